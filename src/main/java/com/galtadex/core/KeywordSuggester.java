/*
 * Debounces keyword-suggestion requests as the user types and delivers the results on the main
 * thread. suggest() either starts a background SuggestTask or, while that task is still waiting,
 * hands it the newer query. The task waits until the query has stopped changing for a moment.
 * fetchSuggestions then checks the shared recentResults map, keyed by the URL-encoded query,
 * before making a blocking HTTP request. Parsed results are cached and passed to deliver(), which
 * posts the listener callback to the main looper.
 */
package com.galtadex.core;

import android.os.Handler;
import android.os.Looper;

import com.galtadex.model.Suggestion2;
import com.galtadex.networking.ApiClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class KeywordSuggester {

    private static final String TAG = KeywordSuggester.class.getSimpleName();

    private static final okhttp3.OkHttpClient client = ApiClient.getHttpClient();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private KeywordSuggester() {}

    /**
     * Parsed suggestions keyed by the URL-encoded query. Nothing here removes entries, so a
     * repeated query is answered from this map without a request.
     */
    private static final HashMap<String, ArrayList<Suggestion2>> recentResults = new HashMap<>();

    public interface SuggestListener {
        void onSuggestions(ArrayList<Suggestion2> suggestions);
    }

    private static class SuggestTask extends Thread {
        private String query;
        private SuggestListener listener;
        /**
         * Read by suggest() on the calling thread to decide whether a running task can still
         * absorb a new query; volatile, so that thread sees the task leave its wait.
         */
        private volatile boolean searching;
        /**
         * Clock time of the latest updateQuery call; run() compares it with the current time to
         * decide whether to keep waiting.
         */
        private long lastUpdateTime;

        public SuggestTask(String query, SuggestListener listener) {
            super();
            updateQuery(query);
            this.listener = listener;
        }

        public void updateQuery(String query) {
            this.query = query;
            this.lastUpdateTime = System.currentTimeMillis();
        }

        /**
         * Each pass sleeps 300 ms and loops again if the query changed less than 290 ms ago, so
         * only the last query is fetched once typing pauses. Example: suggest calls at 0, 100 and
         * 250 ms leave lastUpdateTime at 250. At about 300 ms the gap is 50, so it sleeps again;
         * at about 600 ms the gap is 350, and it fetches the 250 ms query. A null query, one under
         * two characters, or a null listener fetches nothing.
         */
        @Override
        public void run() {
            // wait until the query has not changed for a short while
            do {
                searching = true;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (System.currentTimeMillis() - lastUpdateTime < 290);
            searching = false;

            if (query != null && query.length() >= 2 && listener != null) {
                fetchSuggestions(query, listener);
            }
        }
    }

    private static SuggestTask pendingTask;

    public static void suggest(String query, SuggestListener listener) {
        // A new task starts when none exists, the old one has finished, or it has already left its
        // wait; in that last case the old task still fetches its own query. Otherwise only the
        // waiting task's query changes, and the listener it was created with stays in use.
        if (pendingTask == null || !pendingTask.isAlive() || !pendingTask.searching) {
            pendingTask = new SuggestTask(query, listener);
            pendingTask.start();
        } else {
            pendingTask.updateQuery(query);
        }
    }

    private static void fetchSuggestions(String query, SuggestListener listener) {
        try {
            final String encodedQuery = URLEncoder.encode(query, "UTF-8");

            ArrayList<Suggestion2> result = recentResults.get(encodedQuery);
            if (result != null) {
                deliver(listener, result);
                return;
            }

            String url = String.format(Locale.US,
                    "http://suggest-search.example/2013-01-01/suggest?suggester=keyword_suggester&q=%s",
                    encodedQuery);
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
            okhttp3.Response response = client.newCall(request).execute();
            // Only a successful response is parsed, cached and delivered. On any other response,
            // or when encoding, the call or parsing throws, the listener is never called.
            if (response.isSuccessful()) {
                final ArrayList<Suggestion2> suggestions = Suggestion2.parseSuggestions(new JSONObject(response.body().string()));
                recentResults.put(encodedQuery, suggestions);
                deliver(listener, suggestions);
            }
            response.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deliver(final SuggestListener listener, final ArrayList<Suggestion2> suggestions) {
        // fetchSuggestions runs on the task thread, so the callback is posted to the main-looper
        // handler to run on the UI thread; cached hits go through the same path.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuggestions(suggestions);
                }
            }
        });
    }

}
