// Stand-in for play-services-auth's Smart Lock CredentialsApi (not rebuilt here). A password
// request answers with the credential a test sets with setDeviceCredential; with none set (or no
// password login asked for) the request is canceled.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class CredentialsApi {
    private static Credential deviceCredential;

    public static synchronized void setDeviceCredential(Credential credential) {
        deviceCredential = credential;
    }

    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        Credential credential;
        synchronized (CredentialsApi.class) {
            credential = request.passwordLoginSupported ? deviceCredential : null;
        }
        return PendingResults.immediatePendingResult(
                new CredentialRequestResult(credential != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED, credential));
    }

    public PendingResult<Status> disableAutoSignIn(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
