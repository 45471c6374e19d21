/*
 * Signs the user out of Google on this device by chaining three asynchronous steps on one shared
 * client. Once connected it turns off credential auto sign-in; when that answers it signs out of
 * Google Sign-In; when that answers it disconnects. Each step starts whatever status the previous
 * one returned. Connection failures, suspensions and exceptions end the chain silently, and
 * nothing is reported back to the caller.
 */
package com.galtadex.core.signin;

import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.util.PlayServicesChecker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleSignInClient {
    private static final String TAG = GoogleSignInClient.class.getSimpleName();

    /**
     * Shared by connect2 and every callback below; a second connect2 call replaces it, so the
     * later steps act on the newest client.
     */
    private static GoogleApiClient apiClient;

    // Once connected: disables credential auto sign-in, signs out of Google, then disconnects.
    public static void connect2() {
        try {
            if (!PlayServicesChecker.isPlayServicesAvailable())
                return;

            // Both APIs are added because the chain calls into each: the Credentials API for
            // disableAutoSignIn and the Sign-In API for signOut.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(App.getInstance().getString(R.string.google_server_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();

            apiClient = new GoogleApiClient.Builder(App.getInstance())
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            apiClient.connect();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static finals are set when the class initialises, before connect2 can run, so the
     * builder never receives null listeners.
     */
    private static final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            try {
                Auth.CredentialsApi.disableAutoSignIn(apiClient).setResultCallback(signOutCallback);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionSuspended(int i) {}
    };

    private static final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {}
    };

    private static final ResultCallback<Status> signOutCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status status) {
            try {
                Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(disconnectCallback);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static final ResultCallback<Status> disconnectCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status status) {
            try {
                // Disconnects only if the client is still connected, after sign-out has answered.
                if (apiClient.isConnected())
                    apiClient.disconnect();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
