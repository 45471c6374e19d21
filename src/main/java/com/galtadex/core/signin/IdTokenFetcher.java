/*
 * Gets a Google ID token for the server client id by silent sign-in, without showing any sign-in
 * screen. fetchIdToken blocks the calling thread through trySilentSignIn, while requestIdToken2
 * connects asynchronously and delivers the token to a callback. Both use buildClient for the
 * client setup. Both answer null when Play Services is missing, the connection fails or sign-in
 * does not succeed.
 */
package com.galtadex.core.signin;

import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.util.PlayServicesChecker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

public class IdTokenFetcher {
    private static final String TAG = IdTokenFetcher.class.getSimpleName();

    /**
     * Builds an unconnected client whose sign-in options ask for an ID token for the server client
     * id, plus e-mail and profile; returns null if building throws.
     */
    private static GoogleApiClient buildClient() {
        try {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(App.getInstance().getString(R.string.google_server_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();

            return new GoogleApiClient.Builder(App.getInstance())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the token of the silently signed-in account, or null when no account came back or
     * anything threw.
     */
    public static String fetchIdToken() {
        try {
            GoogleSignInAccount gsa = trySilentSignIn();
            if (gsa != null)
                return gsa.getIdToken();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // Blocking; must not run on the main thread.
    private static GoogleSignInAccount trySilentSignIn() {
        try {
            if (!PlayServicesChecker.isPlayServicesAvailable())
                return null;

            // Each call builds a fresh client, so no connection is shared between calls.
            GoogleApiClient client = buildClient();
            if (client != null) {
                // Waits up to 15 seconds for the connection, then up to another 15 for the sign-in
                // result, so a single call can block for about 30 seconds.
                ConnectionResult connectionResult = client.blockingConnect(15, TimeUnit.SECONDS);
                if (connectionResult.isSuccess()) {
                    GoogleSignInResult signInResult = Auth.GoogleSignInApi.silentSignIn(client).await(15, TimeUnit.SECONDS);
                    // The client is disconnected right after the sign-in answer arrives, before
                    // its outcome is checked.
                    client.disconnect();
                    if (signInResult.isSuccess())
                        return signInResult.getSignInAccount();
                }
                else {
                    return null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Called with the token, or with null on every failure path of requestIdToken2.
     */
    public interface TokenCallback {
        void onToken(String token);
    }

    public static void requestIdToken2(final TokenCallback tokenCallback) {
        try {
            if (!PlayServicesChecker.isPlayServicesAvailable()) {
                if (tokenCallback != null)
                    tokenCallback.onToken(null);
                return;
            }

            // A null client from buildClient makes the register call below throw, and the outer
            // catch then reports null.
            final GoogleApiClient client = buildClient();

            final ResultCallback<GoogleSignInResult> callback = new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult result) {
                    if (tokenCallback != null) {
                        // Needs both a successful result and an account; otherwise the callback
                        // still runs, with null.
                        if (result.isSuccess() && result.getSignInAccount() != null)
                            tokenCallback.onToken(result.getSignInAccount().getIdToken());
                        else
                            tokenCallback.onToken(null);
                    }

                    // Disconnects after the token callback has run, regardless of the result.
                    try {
                        if (client != null && client.isConnected())
                            client.disconnect();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    if (tokenCallback != null)
                        tokenCallback.onToken(null);
                }
            };

            GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    try {
                        // Silent sign-in starts only after connect; its result goes to callback,
                        // which disconnects the client.
                        Auth.GoogleSignInApi.silentSignIn(client).setResultCallback(callback);
                    }
                    catch (Exception e) {
                        e.printStackTrace();

                        if (tokenCallback != null)
                            tokenCallback.onToken(null);
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                    if (tokenCallback != null)
                        tokenCallback.onToken(null);
                }
            };

            client.registerConnectionCallbacks(connectionCallbacks);
            client.registerConnectionFailedListener(connectionFailedListener);
            client.connect();
        }
        catch (Exception e) {
            e.printStackTrace();

            if (tokenCallback != null)
                tokenCallback.onToken(null);
        }
    }
}
