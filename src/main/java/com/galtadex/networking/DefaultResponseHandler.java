package com.galtadex.networking;

import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.navigation.LoginNavigator;

import org.json.JSONObject;

/**
 * A Default ResponseHandler that has error handlers for the most common return codes.
 */
public abstract class DefaultResponseHandler extends ResponseHandler {


    private static final String logTag = DefaultResponseHandler.class.getSimpleName();

    public DefaultResponseHandler(RequestListener host) {
        super(host);
    }

    @Override
    public void onResponse(JSONObject responseJSON, int returnCode, String message, ApiCall<ResponseHandler> call) {
        if (returnCode == -1) {
            // -1 is a network failure and no server reply.
            handleNetworkError(call);
        } else if (returnCode == 1) {
            handleSuccess(responseJSON, call);
        } else if (returnCode == 2) {
            // Code 2 reaches the handler only after the automatic re-login in sendWithRetry failed
            // or could not be tried.
            showLoginPrompt(message, call);
        } else if (returnCode == 5) {
            handleCode5(message, call);
        } else if (returnCode == 101) {
            handleCode101(message, call);
        } else if (returnCode == 102) {
            handleCode102(message, call);
        } else if (returnCode == 202) {
            handleCode202(message, call);
        } else if (returnCode == 203) {
            handleCode203(message, call);
        } else if (returnCode == 303) {
            handleCode303(responseJSON, returnCode, message, call);
        } else {
            showError(message, call);
        }
    }

    /**
     * Show a dialog that informs the user that something went wrong.
     *
     * @param message      reason for the failure
     * @param apiCall      ApiCall object that was sent
     */
    protected void showError(String message, ApiCall<ResponseHandler> apiCall) {
        try {
            RequestListener businessActivity = getContext();
            if (businessActivity != null) {
                // The call's error title heads the error dialog, above the message.
                businessActivity.showDialog(apiCall != null ? apiCall.getErrorTitle() : null, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompt the user to log in
     *
     * @param message      message to show, a default text is used when empty
     * @param responseCall ApiCall object that was sent
     */
    protected void showLoginPrompt(String message, ApiCall<ResponseHandler> responseCall) {
        try {
            final RequestListener host = getContext();
            // Only a BaseActivity host can show this dialog; other hosts get nothing.
            if (host != null && host instanceof BaseActivity) {
                String bodyText = message;
                if (bodyText == null || bodyText.trim().length() == 0) {
                    bodyText = "Please log in first.";
                }

                ((BaseActivity) host).showConfirmDialog("Log in", bodyText, "Cancel",
                        null, "Log in", new BmDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                try {
                                    LoginNavigator.openLogin((Object) (BaseActivity) host);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle return code 5
     *
     * @param message fail reason
     * @param request the request that was sent
     */
    protected void handleCode5(String message, ApiCall<ResponseHandler> request) {
        showError(message, request);
    }

    /**
     * Handle return code 101
     *
     * @param message      fail reason
     * @param responseCall the request that was sent
     */
    protected void handleCode101(String message, ApiCall<ResponseHandler> responseCall) {
        showError(message, responseCall);
    }

    /**
     * Handle return code 102
     *
     * @param message fail reason
     * @param request the ApiCall object that was sent
     */
    protected void handleCode102(String message, ApiCall<ResponseHandler> request) {
        showError(message, request);
    }

    /**
     * Handle return code 202
     *
     * @param message fail reason
     * @param request the request that was sent
     */
    protected void handleCode202(String message, ApiCall<ResponseHandler> request) {
        showError(message, request);
    }

    /**
     * Handle return code 203
     * @param message fail reason
     * @param request the request that was sent
     */
    protected void handleCode203(String message, ApiCall<ResponseHandler> request) {
        showError(message, request);
    }

    /**
     * Handle return code 303
     * @param returnCode 303
     * @param request the request that was sent
     */
    protected void handleCode303(JSONObject responseJSON, int returnCode, String message, ApiCall<ResponseHandler> request) {
        showError(message, request);
    }

    /**
     * Action to take when the request failed (return code was -1)
     * @param request the request that was sent
     */
    protected void handleNetworkError(ApiCall<ResponseHandler> request) {
        try {
            RequestListener host = getContext();
            if (host != null) {
                host.onNetworkError(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action to take when return code was 1 (successful)
     * @param responseJSON server response data
     */
    protected void handleSuccess(JSONObject responseJSON, ApiCall<ResponseHandler> request) {

    }

}
