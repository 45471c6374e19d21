/*
 * Debounces address autocomplete: each call either folds its text and region into a search thread
 * that is still waiting, or starts a new thread. That thread sleeps in 500 ms steps until no
 * update has arrived for at least 490 ms. It then hands a query of two or more characters to
 * fetchPredictions. fetchPredictions answers from SearchResultCache when it can, and otherwise
 * runs a blocking proxy request filtered to the region's countries. Outcomes are posted to the
 * main looper, so callbacks run on the UI thread. The static pendingSearchThread is the only state
 * shared between calls.
 */
package com.galtadex.core;

import android.os.Handler;
import android.os.Looper;

import com.galtadex.model.suggestion.PlacePrediction;
import com.galtadex.networking.ApiClient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Address suggestions come from a proxy service, with at most one debounced search thread waiting
 * at a time.
 */
public class AddressAutocomplete {
    private static final String TAG = AddressAutocomplete.class.getSimpleName();

    public interface AutocompleteCallback {
        void onSuccess(ArrayList<PlacePrediction> predictions);
        void onFailure();
    }

    public enum SearchRegion {
        ONLY_USA,
        ONLY_CANADA,
        USA_AND_CANADA
    }

    private static final OkHttpClient httpClient = ApiClient.getHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last thread started. It is replaced once it has died or stopped waiting, so an older thread
     * may still be fetching while a newer one waits.
     */
    private static DebouncedSearchThread pendingSearchThread;

    /**
     * While a search is still waiting, a new call only replaces its query and region and restarts
     * the wait. The callback from the first call is kept, and later callbacks are ignored until
     * that thread stops waiting.
     */
    public static void autocomplete(String search, SearchRegion region, AutocompleteCallback callback) {
        // Example: typing "ma" and then "mai" within 490 ms finds the thread alive,
        // updateIfWaiting returns true, and no second thread is started.
        if (pendingSearchThread == null || !pendingSearchThread.isAlive()
                || !pendingSearchThread.updateIfWaiting(search, region)) {
            pendingSearchThread = new DebouncedSearchThread(search, region, callback);
            pendingSearchThread.start();
        }
    }

    /**
     * The list handed on may be null or empty when the response parsed to nothing, and callers
     * receive it as it is.
     */
    private static void notifySuccess(final AutocompleteCallback callback, final ArrayList<PlacePrediction> predictions) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(predictions);
                }
            });
        }
    }

    private static void notifyFailure(final AutocompleteCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Runs on the search thread and blocks it. If an exception is caught here, neither onSuccess
     * nor onFailure is called.
     */
    private static void fetchPredictions(String search, SearchRegion region, AutocompleteCallback callback) {
        try {
            ArrayList<PlacePrediction> predictions = SearchResultCache.getInstance().get(search, region);
            if (predictions != null) {
                notifySuccess(callback, predictions);
            } else {
                // Encoding keeps spaces, '&' and '#' in typed text from breaking the query string.
                String encodedSearch = URLEncoder.encode(search, StandardCharsets.UTF_8.name());
                String sessionToken = SessionToken.getSessionId();
                // ONLY_USA, and any region not matched below (null included), keeps the US-only
                // filter.
                String components = "country:us";
                if (region == SearchRegion.ONLY_CANADA) {
                    components = "country:ca";
                } else if (region == SearchRegion.USA_AND_CANADA) {
                    components = "country:us|country:ca";
                }

                String url = String.format(Locale.US, "https://geo-proxy.example/Api.ashx?Action=google&Key=android_app&type=ac&types=address&language=en&input=%s&components=%s&sessiontoken=%s", encodedSearch, components, sessionToken);
                Request request = new Request.Builder().url(url).build();

                Response response = httpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    JSONObject responseData = new JSONObject(response.body().string());
                    predictions = PlacePrediction.parsePredictions(responseData);
                    // Only non-empty results are cached, so a search that found nothing is sent to
                    // the network again next time.
                    if (predictions != null && predictions.size() > 0) {
                        SearchResultCache.getInstance().put(search, predictions, region);
                    }
                    notifySuccess(callback, predictions);
                } else {
                    notifyFailure(callback);
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one pending search, with its fields read and written under the thread's own lock
     * through the synchronized methods.
     */
    private static class DebouncedSearchThread extends Thread {
        private String query;
        private SearchRegion region;
        private long startTime;
        private AutocompleteCallback callback;
        /**
         * Flips to false once, in finishWaiting. After that, updateIfWaiting refuses updates, so
         * the query that gets fetched is fixed.
         */
        private boolean waiting = true;

        public DebouncedSearchThread(String query, SearchRegion region, AutocompleteCallback callback) {
            updateQuery(query, region);
            this.callback = callback;
        }

        public synchronized void updateQuery(String newQuery, SearchRegion newRegion) {
            query = newQuery;
            region = newRegion;
            // Each update restarts the quiet period, which is what delays the fetch while the user
            // keeps typing.
            startTime = System.currentTimeMillis();
        }

        private synchronized boolean updateIfWaiting(String newQuery, SearchRegion newRegion) {
            if (!waiting) {
                return false;
            }
            updateQuery(newQuery, newRegion);
            return true;
        }

        /**
         * Example: an update at t=300 ms is checked at t=500 (200 < 490, keep waiting) and again
         * at t=1000 (700 ≥ 490, finish). A fetch therefore starts between about 490 and 1000 ms
         * after the last update.
         */
        private synchronized boolean finishWaiting(long allowTime) {
            if (System.currentTimeMillis() - startTime < allowTime) {
                return false;
            }
            waiting = false;
            return true;
        }

        @Override
        public void run() {
            long loopCycle = 500;
            // Sitting just under loopCycle, this lets a query left unchanged for a whole sleep
            // pass on the first check.
            long allowTime = 490;
            do {
                try {
                    sleep(loopCycle);
                } catch (InterruptedException e) {
                    // An interrupt only ends the sleep early; the loop checks the quiet period
                    // again.
                    e.printStackTrace();
                }
            } while (!finishWaiting(allowTime));

            // Queries shorter than two characters end the thread with no callback at all.
            if (query != null && query.length() >= 2 && callback != null) {
                AddressAutocomplete.fetchPredictions(query, region, callback);
            }
        }
    }
}
