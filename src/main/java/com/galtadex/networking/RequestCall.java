package com.galtadex.networking;

import okhttp3.Request;

/**
 * A call carrying a prebuilt okhttp request, sent as is instead of url/params. It has no handler.
 */
public class RequestCall<T> extends ApiCall<T> {

    private static final String logTag = RequestCall.class.getSimpleName();

    private Request request = null; // prebuilt okhttp request, sent instead of url/params

    public Request getRequest() {
        return request;
    }

    public boolean hasCallback() {
        // True only when the request body is a ProgressResponseBody, so the progress dialog is shown
        // in upload mode.
        return request != null && request.body() != null && request.body() instanceof ProgressResponseBody;
    }

    protected RequestCall() {
        super(null);
    }

}
