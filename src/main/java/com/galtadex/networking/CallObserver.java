package com.galtadex.networking;

/**
 * Class to get notifications of request call/response received
 */
public class CallObserver {

    private static final String logTag = CallObserver.class.getSimpleName();

    public static void onRequestStarted(ApiCall apiCall) {

    }

    public static void onResponseReceived(ApiResponse apiResponse) {

    }

}
