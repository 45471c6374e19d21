/*
 * Callbacks through which network code drives a screen's loading indicator, progress value,
 * messages and dialogs, and reports network errors.
 */
package com.galtadex.networking;

public interface RequestListener {

    void onNetworkError(ApiCall<ResponseHandler> data);

    void showMessage(String message, boolean scrollToTop);

    void showLoading(String message);

    void showLoading(String message, boolean withPercentage);

    void updateProgressDialog(int value);

    void showDialog(String title, String message);

    void hideLoading();

}
