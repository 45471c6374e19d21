/*
 * Holds the settings for one API request: target URL, JSON params, loading text, error-dialog
 * title, the callback fixed at construction and an optional ResponseListener. ApiExecutor reads
 * these fields when it sends the request. The listener gets the raw reply JSON only when its
 * ReturnValue is 1, before the callback gets the response.
 */
package com.galtadex.networking;

import org.json.JSONObject;

public class ApiCall<T> {

    private T callback;
    private String url = null; // API URL
    /**
     * Needed when no prebuilt request is supplied, because ApiExecutor posts params.toString() as
     * the JSON body. A null value ends the send with return value -1.
     */
    private JSONObject params = null; // params to send with the request
    private String loadingMessage = null;
    private String errorTitle = null;
    private ResponseListener listener = null; // called by ApiExecutor when a successful response is received

    public ApiCall(T callback) {
        this.callback = callback;
    }

    public T getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the thread that sent the request, inside ApiExecutor, before the response is handed
     * on.
     */
    public interface ResponseListener {
        void onResponse(JSONObject response);
    }

}
