/*
 * Fetches details for a place ID through OkHttp's asynchronous enqueue and reports the outcome on
 * the main thread. The request carries the current SessionToken. Once any response arrives,
 * SessionToken.resetSessionId is called before the body is read. The body's "result" object is
 * parsed into a SearchLocation. A network failure, a parse error or a null parse result each lead
 * to onLocationCleared.
 */
package com.galtadex.core;

import android.os.Handler;
import android.os.Looper;

import com.galtadex.model.SearchLocation;
import com.galtadex.model.suggestion.LocationSelectionListener;
import com.galtadex.networking.ApiClient;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PlaceDetailsFetcher {
    private static final String TAG = PlaceDetailsFetcher.class.getSimpleName();

    private static final OkHttpClient httpClient = ApiClient.getHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void fetchPlaceDetails(final String placeID, final LocationSelectionListener callback) {
        try {
            String sessionToken = SessionToken.getSessionId();
            String url = String.format(Locale.US, "https://geo-proxy.example/Api.ashx?Action=google&Key=android_app&type=details&fields=formatted_address,address_component,geometry,place_id&language=en&placeid=%s&sessiontoken=%s", placeID, sessionToken);
            Request request = new Request.Builder().url(url).build();

            // enqueue returns at once and OkHttp calls back on its own worker thread, which is why
            // delivery goes through mainHandler.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Covers connection errors, timeouts and cancellation, where no response
                    // exists.
                    deliverFailure(callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The reset happens for any response, HTTP error codes included, and
                        // before parsing, so an unreadable body still ends the session.
                        SessionToken.resetSessionId();

                        JSONObject responseData = new JSONObject(response.body().string());
                        // A body with no "result" object passes null on to the parser.
                        responseData = responseData.optJSONObject("result");

                        SearchLocation location = SearchLocation.parseResultObject(responseData);
                        if (location != null) {
                            deliverLocation(callback, location);
                        } else {
                            deliverFailure(callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        deliverFailure(callback);
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while building or enqueueing the request land here, and then no
            // callback is made.
            e.printStackTrace();
        }
    }

    /**
     * Hops to the main thread; a null callback is skipped there as in deliverFailure.
     */
    private static void deliverLocation(final LocationSelectionListener callback, final SearchLocation location) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationSelected(location);
                }
            });
        }
    }

    private static void deliverFailure(final LocationSelectionListener callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationCleared();
                }
            });
        }
    }
}
