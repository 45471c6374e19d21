/*
 * Sends ApiCall objects over OkHttp and turns the replies into ApiResponse values. executeAsync
 * and executeInBackground start an AsyncCallTask, whose doInBackground runs sendWithRetry. That
 * method calls the blocking sendRequest. When the server answers with return value 2 while a
 * session is saved, it logs in again with the stored credentials and resends the call once.
 * sendRequest runs the call's ResponseListener on the worker thread, and onPostExecute later
 * passes the response to the call's ResponseHandler on the UI thread.
 */
package com.galtadex.networking;

import android.os.AsyncTask;

import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.signin.IdTokenFetcher;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiExecutor {


    private static final String logTag = ApiExecutor.class.getSimpleName();


    public static boolean enabled = true;

    /**
     * The field is final, so this class keeps the client it received when the class loaded;
     * sendRequest uses it when no client is passed.
     */
    private static final OkHttpClient httpClient = ApiClient.getHttpClient();

    /**
     * Blocking method to execute this ApiCall object.
     */
    private static ApiResponse sendRequest(ApiCall<ResponseHandler> call, final ProgressResponseBody.ProgressListener listener, OkHttpClient client) {
        // Starts as the -1 error result, so a non-success HTTP status, a thrown exception or an
        // unparsable body all return -1 with the call attached; the method never returns null.
        ApiResponse response = ApiResponse.error(call);

        CallObserver.onRequestStarted(call);

        try {
            Request request;
            // A prebuilt request skips URL and params; its body gets the progress listener when it
            // is a ProgressResponseBody.
            if (call instanceof RequestCall && ((RequestCall) call).getRequest() != null) { // Prebuilt request - use it as is
                request = ((RequestCall) call).getRequest();
                if (request.body() != null && request.body() instanceof ProgressResponseBody) {
                    if (listener != null) {
                        ((ProgressResponseBody) request.body()).setProgressListener(listener);
                    }
                }
            } else {
                // Plain calls POST params as JSON to the call URL; a null URL or null params
                // throws here and ends as the -1 result.
                request = new Request.Builder()
                        .url(call.getUrl())
                        .post(RequestBody.create(ApiClient.JSON_MEDIA_TYPE, call.getParams().toString()))
                        .build();
            }

            if (client == null) {
                client = httpClient;
            }
            // Blocks the current thread until the server replies, which is why the public paths
            // run it inside a background task.
            Response okResponse = client.newCall(request).execute();
            if (okResponse.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(okResponse.body().string());
                response = ApiResponse.fromJson(jsonObject, call);
            } else if (okResponse.code() == 400) {
                ApiClient.reset();
            }
            okResponse.close();
            // Only return value 1 triggers the listener. It runs before CallObserver and before
            // the handler sees the response, so cart updates made in listeners are already in
            // place when the UI reacts. If the listener throws, the catch below keeps the response
            // that was already parsed.
            if (response.getReturnValue() == 1 && (call.getListener() != null)) {// call the response listener if needed
                call.getListener().onResponse(response.getResponseJSON());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reset HTTP/2 stream also resets ApiClient; any other exception is only printed.
            if (e instanceof okhttp3.internal.http2.StreamResetException) {
                ApiClient.reset();
            }
        }

        CallObserver.onResponseReceived(response);
        return response;
    }

    /**
     * Sends the request; on return value 2 logs in again with the stored credentials and resends it
     */
    public static ApiResponse sendWithRetry(ApiCall<ResponseHandler> call, final ProgressResponseBody.ProgressListener listener, OkHttpClient client) {
        ApiResponse response = sendRequest(call, listener, client);

        // The retry starts only on return value 2 while a session is saved. The version request is
        // sent first and its result is ignored; then sendStoredSession logs in. The resend goes
        // through sendRequest rather than this method, so a second 2 is returned as it is and
        // cannot loop.
        if (response.getReturnValue() == 2 && BusinessEntityUtils.isLoggedIn()) {
            sendRequest(ApiRequests2.getVersion(null), listener, client);
            ApiResponse loginResponse = sendStoredSession(listener, client);
            if (loginResponse != null && loginResponse.getReturnValue() == 1) {
                return sendRequest(call, listener, client); // Send the original request again after successful login
            }
        }
        return response;
    }

    /**
     * Blocking variant with no progress listener and the shared client. Unlike the private method
     * of the same name, it still retries after a re-login.
     */
    public static ApiResponse sendRequest(ApiCall<ResponseHandler> call) {
        return sendWithRetry(call, null, null);
    }

    public static ApiResponse sendSessionRequest() {
        return sendStoredSession(null, null);
    }

    /**
     * Picks one login path in this order: saved email with password (both non-blank), else the
     * saved Facebook user ID, else a freshly fetched Google ID token. Returns null when no path
     * applies, when the Google token is blank, or when anything throws. Login calls carry a null
     * handler, so no UI receives them. They use sendRequest, so a 2 during login never starts
     * another login.
     */
    public static ApiResponse sendStoredSession(ProgressResponseBody.ProgressListener listener, OkHttpClient client) {
        try {
            String savedEmail = BusinessEntityUtils.getSavedUserName();
            String savedPassword = BusinessEntityUtils.getSavedPassword();
            String savedToken = BusinessEntityUtils.getSavedFacebookUserId();
            boolean useGoogleToken = BusinessEntityUtils.isLoggedInWithGoogle();
            if (savedEmail != null && savedEmail.trim().length() > 0 && savedPassword != null && savedPassword.trim().length() > 0) {
                ApiCall<ResponseHandler> loginCall = ApiRequests2.login(savedEmail, savedPassword, null);
                return sendRequest(loginCall, listener, client);
            } else if (savedToken != null && savedToken.trim().length() > 0) {
                ApiCall<ResponseHandler> loginCall = ApiRequests2.loginFacebook(savedToken, null);
                return sendRequest(loginCall, listener, client);
            } else if (useGoogleToken) {
                String idToken = IdTokenFetcher.fetchIdToken();
                if (idToken != null && idToken.trim().length() > 0) {
                    ApiCall<ResponseHandler> loginCall = ApiRequests2.loginGoogle(idToken, null);
                    return sendRequest(loginCall, listener, client);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the call off the UI thread without a loading dialog; the handler still gets the
     * response in onPostExecute.
     */
    public static void executeAsync(ApiCall<ResponseHandler> call) {
        AsyncCallTask task = new AsyncCallTask(call, false);
        task.execute();
    }

    /**
     * Same as executeAsync, but shows the loading dialog while the handler has a host.
     */
    public static void executeInBackground(ApiCall<ResponseHandler> call) {
        AsyncCallTask task = new AsyncCallTask(call, true);
        task.execute();
    }

    /**
     * Task to execute this ApiCall in a background thread.
     * Optionally shows a progress dialog on the callback's host and
     * delivers the ApiResponse to the callback in onPostExecute().
     */
    private static class AsyncCallTask extends AsyncTask<Void, Integer, Void> {
        private ApiCall<ResponseHandler> call;
        private ApiResponse result;
        private boolean showProgress = false;

        // Listens to the progress of the request body and updates the dialog
        private ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long totalBytes) {
                // Zero or unknown totals are skipped so nothing is divided by zero; for example,
                // 512 of 2048 bytes gives (int)(51200 / 2048) = 25 percent.
                if (totalBytes > 0) {
                    int progress = (int) (bytesWritten * 100.0F / totalBytes);
                    publishProgress(progress);
                }
            }
        };

        public AsyncCallTask(ApiCall<ResponseHandler> bmApiCall, boolean showProgress) {
            this.call = bmApiCall;
            this.showProgress = showProgress;
        }

        /**
         * Checked again at every UI step, so a call without a handler or host, or one started with
         * showProgress false, never touches dialogs.
         */
        private boolean hasActiveView() {
            return (showProgress &&
                    call != null &&
                    call.getCallback() != null &&
                    call.getCallback().getContext() != null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (hasActiveView()) {
                // Upload mode is used only for a RequestCall whose body is a ProgressResponseBody;
                // a null loading message is shown as empty text.
                boolean isFileUpload = call instanceof RequestCall && ((RequestCall) call).hasCallback();

                call.getCallback().getContext().showLoading(call.getLoadingMessage() != null ? call.getLoadingMessage() : "", isFileUpload);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No client is passed, so the shared one is used; upload progress reaches
            // onProgressUpdate through publishProgress.
            result = sendWithRetry(call, progressListener, null);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (hasActiveView()) {
                call.getCallback().getContext().updateProgressDialog(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            if (hasActiveView()) {
                call.getCallback().getContext().hideLoading();
            }

            // Calls built with a null handler finish without any delivery; handleResponse runs
            // here on the UI thread.
            if (result != null && result.getCall() != null && result.getCall().getCallback() != null) {
                result.getCall().getCallback().handleResponse(result.getResponseJSON(),
                        result.getReturnValue(), result.getMessage(), result.getCall());
            }
        }
    }
}
