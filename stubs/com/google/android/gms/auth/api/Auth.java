// Stand-in for play-services-auth's Auth entry point (sign-in is not rebuilt here, and
// play-services-auth is deliberately not a dependency). Its Apis plug into the real
// GoogleApiClient of play-services-base through a client that connects on the spot.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API", new LocalApiClient.Builder<GoogleSignInOptions>(), new Api.ClientKey<LocalApiClient>());
    public static final Api<Api.ApiOptions.NoOptions> CREDENTIALS_API =
            new Api<>("Auth.CREDENTIALS_API", new LocalApiClient.Builder<Api.ApiOptions.NoOptions>(), new Api.ClientKey<LocalApiClient>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}
