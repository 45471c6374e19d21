package com.galtadex.networking;

import okhttp3.z;

/**
 * A call carrying a prebuilt okhttp request, sent as is instead of url/params. It has no handler.
 */
public class RequestCall<BMCallbackInterface> extends ApiCall<BMCallbackInterface> {

    private static final String logTag = RequestCall.class.getSimpleName();

    private z request = null; // prebuilt okhttp request, sent instead of url/params

    public z getRequest() {
        return request;
    }

    public boolean hasCallback() {
        // True only when the request body is a FingerprintDialog, so the progress dialog is shown
        // in upload mode.
        return request != null && request.d() != null && request.d() instanceof FingerprintDialog;
    }

    protected RequestCall() {
        super(null);
    }

}
