// Stand-in for play-services-auth's GoogleSignInApi (sign-in is not rebuilt here). It answers for
// the device account that a test sets with setDeviceAccount; with none set, sign-in is canceled.
// The sign-in intent names the Google sign-in action, which no activity of this build handles.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static GoogleSignInAccount deviceAccount;

    public static synchronized void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
    }

    private static synchronized GoogleSignInResult currentResult() {
        return new GoogleSignInResult(deviceAccount, deviceAccount != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return currentResult();
    }

    public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(currentResult());
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
