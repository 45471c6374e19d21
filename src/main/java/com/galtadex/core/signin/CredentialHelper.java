/*
 * Looks up a password credential saved with the Google Play services Credentials API and hands its
 * e-mail and password to a receiver. When Play Services is missing it answers at once. Otherwise
 * it builds a short-lived client, asks for credentials once that client connects, checks the
 * result and then disconnects. Each path, including every caught exception, ends with the receiver
 * getting either both values or two nulls, while the optional callback tells which path ended the
 * lookup. The anonymous listeners all close over the same final receiver, callback, client and
 * request.
 */
package com.galtadex.core.signin;

import android.os.Bundle;

import com.galtadex.core.App;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.PlayServicesChecker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

public class CredentialHelper {
    private static final String TAG = CredentialHelper.class.getSimpleName();

    /**
     * Gets the outcome once the lookup ends; a pair of nulls stands for no usable credential,
     * whatever the cause.
     */
    public interface CredentialReceiver {
        void onCredentialResult(String email, String password);
    }

    /**
     * Reports which path ended the lookup; in the result handler it fires before the receiver
     * does.
     */
    public interface CredentialCallback {
        void onUnavailable();
        void onStatusError(int statusCode);
        void onCredentialFound();
        void onFailed();
    }

    /**
     * No-op callback used by request, so callers who only want the values need not implement all
     * four methods.
     */
    private static final CredentialCallback emptyCallback = new CredentialCallback() {
        @Override
        public void onUnavailable() {}

        @Override
        public void onStatusError(int statusCode) {}

        @Override
        public void onCredentialFound() {}

        @Override
        public void onFailed() {}
    };

    public static void request(final CredentialReceiver receiver) {
        requestCredentials(receiver, emptyCallback);
    }

    public static void requestCredentials(final CredentialReceiver receiver, final CredentialCallback callback) {
        try {
            // Without Play Services no client is built; the receiver gets nulls first, then the
            // callback gets onUnavailable.
            if (!PlayServicesChecker.isPlayServicesAvailable()) {
                if (receiver != null)
                    receiver.onCredentialResult(null, null);
                if (callback != null)
                    callback.onUnavailable();
                return;
            }

            final GoogleApiClient client = new GoogleApiClient.Builder(App.getInstance())
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            // Asks for password credentials, the kind whose id and password are read in the result
            // handler.
            final CredentialRequest cr = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .build();

            final ResultCallback<CredentialRequestResult> resultCallback = new ResultCallback<CredentialRequestResult>() {
                @Override
                public void onResult(CredentialRequestResult result) {
                    try {
                        String email = null;
                        String password = null;

                        // Only a stored credential with a valid e-mail id and a non-blank password is accepted
                        if (result.getStatus() != null && result.getStatus().isSuccess() &&
                                result.getCredential() != null && result.getCredential().getId() != null && EmailValidator.isValidEmail(result.getCredential().getId()) &&
                                result.getCredential().getPassword() != null && result.getCredential().getPassword().trim().length() > 0) {
                            email = result.getCredential().getId();
                            password = result.getCredential().getPassword();
                            if (callback != null)
                                callback.onCredentialFound();
                        }
                        else {
                            // Also reached when the status succeeded but the credential failed a
                            // check, for example an id that is not an e-mail, so onStatusError can
                            // carry a success code; with a null status no callback fires here at
                            // all.
                            if (result.getStatus() != null && callback != null)
                                callback.onStatusError(result.getStatus().getStatusCode());
                        }

                        // The receiver runs after the callback, with nulls unless every check
                        // above passed.
                        if (receiver != null)
                            receiver.onCredentialResult(email, password);
                    }
                    catch (Exception e) {
                        e.printStackTrace();

                        if (receiver != null)
                            receiver.onCredentialResult(null, null);
                        if (callback != null)
                            callback.onFailed();
                    }

                    // The client is dropped after the result is handled, in its own try so that a
                    // disconnect error cannot cause a second failure report.
                    try {
                        if (client.isConnected())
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
                    if (receiver != null)
                        receiver.onCredentialResult(null, null);
                    if (callback != null)
                        callback.onFailed();
                }
            };

            GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    try {
                        // The request is sent only once connected; its result arrives later on
                        // resultCallback.
                        Auth.CredentialsApi.request(client, cr).setResultCallback(resultCallback);
                    }
                    catch (Exception e) {
                        e.printStackTrace();

                        if (receiver != null)
                            receiver.onCredentialResult(null, null);
                        if (callback != null)
                            callback.onFailed();
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                    if (receiver != null)
                        receiver.onCredentialResult(null, null);
                    if (callback != null)
                        callback.onFailed();
                }
            };

            // Listeners are registered before connect so that no connection event is missed.
            client.registerConnectionCallbacks(connectionCallbacks);
            client.registerConnectionFailedListener(connectionFailedListener);
            client.connect();
        }
        catch (Exception e) {
            e.printStackTrace();

            if (receiver != null)
                receiver.onCredentialResult(null, null);
            if (callback != null)
                callback.onFailed();
        }
    }
}
