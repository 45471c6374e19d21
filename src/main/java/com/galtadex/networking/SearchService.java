/*
 * Runs a restaurant search on the IntentService worker thread and streams the results into the
 * app-wide search results held by App. start records that a search happened, saves a non-current
 * location as recent, resets the cancel flag and launches the service. onHandleIntent reads the
 * location, order type, optional date and keywords from those search results and posts the
 * request. It parses the response token by token with Jackson and posts each restaurant to the
 * main thread as soon as it is read. Progress is announced through three local broadcasts, which
 * SearchReceiver turns into SearchListener callbacks.
 */
package com.galtadex.networking;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtadex.core.App;
import com.galtadex.core.RecentLocations;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.util.DateUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStreamReader;

import org.json.JSONObject;

public class SearchService extends IntentService {
    private static final String TAG = SearchService.class.getSimpleName();

    /**
     * Read by the parse loops. cancelAll clears it and start sets it again, so a cancelled search
     * does not block the next one.
     */
    private static boolean active = true;
    /**
     * Set by start after the service is launched, and cleared at the end of onHandleIntent,
     * including after a failed request.
     */
    private static boolean inProgress = false;


    public SearchService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These defaults are sent in the end broadcast if the response never supplies ReturnValue
        // or Message, for example when the request throws.
        int returnValue = -1;
        String message = "";

        broadcastStart();

        Handler mainHandler = new Handler(Looper.getMainLooper());

        try {
            // Clearing happens on the main thread, where the later addRestaurant posts also run.
            // Posts to one Handler run in order, so the clear runs before any new result is added.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (App.getInstance().searchResults != null) {
                            App.getInstance().searchResults.clearRestaurants();
                            App.getInstance().searchResults.setTimestamp(System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // create parameters
            JSONObject paramsJson = new JSONObject();
            // These reads run on the worker thread and need searchResults and its location to be
            // set. Otherwise the exception skips the request, and the end broadcast reports -1.
            paramsJson.put("Latitude", App.getInstance().searchResults.getLocation().getLatitude());
            paramsJson.put("Longitude", App.getInstance().searchResults.getLocation().getLongitude());
            paramsJson.put("OrderTypeID", OrderTypeSettings.getSearchOrderType());
            if (App.getInstance().searchResults.getDate() != null) {
                paramsJson.put("ScheduleTime", DateUtils.formatIso(App.getInstance().searchResults.getDate()));
            }
            paramsJson.put("Keywords", App.getInstance().searchResults.getSearchQuery() != null ? App.getInstance().searchResults.getSearchQuery() : "");


            // execute request and parse results
            HttpRequest request = HttpRequest.post("https://api.example/AppEndUser.aspx?action=restaurant.searchadv");
            request.send(paramsJson.toString());
            InputStreamReader inputStreamReader = request.reader();

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


            // The body is read token by token so that each restaurant can be shown before the
            // whole response has arrived. Unknown restaurant properties are ignored because of the
            // mapper setting above.
            JsonParser parser = objectMapper.getFactory().createParser(inputStreamReader);

            JsonToken token = parser.nextToken();
            while (token != null && active) {
                // Only the three known field names are acted on. For each one, the loop steps to
                // the value token before reading it; every other token is passed over by the
                // nextToken at the bottom.
                String fieldName = parser.getCurrentName();
                if ("ReturnValue".equals(fieldName)) {
                    token = parser.nextToken();
                    returnValue = parser.getIntValue();
                } else if ("Message".equals(fieldName)) {
                    token = parser.nextToken();
                    message = parser.getValueAsString();
                } else if ("RestaurantList".equals(fieldName)) {
                    token = parser.nextToken();
                    if (token == JsonToken.START_ARRAY) {
                        // readValue consumes one whole restaurant object and leaves the parser on
                        // its closing brace, so the next nextToken moves to the following element
                        // or to END_ARRAY. A list of two restaurants therefore posts two adds and
                        // two InProgress broadcasts.
                        do {
                            token = parser.nextToken();
                            if (token == JsonToken.START_OBJECT) {
                                final BriefRestaurant restaurant = objectMapper.readValue(parser, BriefRestaurant.class);
                                if (restaurant != null) {
                                    restaurant.updateMoreInfo();
                                    restaurant.propagateBusinessInfo();

                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (App.getInstance().searchResults != null) {
                                                    App.getInstance().searchResults.addRestaurant(restaurant);
                                                }
                                                broadcastInProgress();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            }
                        } while (token != JsonToken.END_ARRAY && active);
                    }
                }
                token = parser.nextToken();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // These copies exist for the anonymous Runnable, which can only capture effectively final
        // locals.
        final int finalReturnValue = returnValue;
        final String finalMessage = message;

        // Posted after all restaurant posts, so the filters are rebuilt from the complete list
        // before End is broadcast. A response {ReturnValue:1, Message:"ok", RestaurantList:[two
        // items]} ends with End carrying 1 and "ok".
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (App.getInstance().getRestaurantFilter() != null && App.getInstance().searchResults != null) {
                    App.getInstance().getRestaurantFilter().refreshFilters(App.getInstance().searchResults.getRestaurants());
                }

                broadcastEnd(finalReturnValue, finalMessage);
            }
        });


        inProgress = false;
    }


    private void broadcastStart() {
        try {
            Intent intent = new Intent("SearchService_Start");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent once per added restaurant, from the main-thread post.
     */
    private void broadcastInProgress() {
        try {
            Intent intent = new Intent("SearchService_InProgress");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void broadcastEnd(int returnValue, String message) {
        try {
            Intent intent = new Intent("SearchService_End");
            intent.putExtra("ReturnValue", returnValue);
            intent.putExtra("Message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects App's searchResults to hold a location. Any exception is printed, and the service is
     * then not started.
     */
    public static void start(Context context) {
        try {
            PreferenceStorage.putBoolean("SearchService_AdvancedSearchEverPerformedBefore", true);

            if (!App.getInstance().searchResults.getLocation().isCurrentLocation()) {
                RecentLocations.saveRecentLocation(App.getInstance().searchResults.getLocation());
            }


            active = true;
            context.startService(new Intent(context, SearchService.class));
            inProgress = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports the static flag, so it reflects the latest start call rather than a specific search.
     */
    public static boolean isInProgress() {
        return inProgress;
    }

    /**
     * Stops the parse loop of a running search early.
     */
    public static void cancelAll() {
        active = false;
    }


    /**
     * Bridges the three SearchService broadcasts to a SearchListener. Call register before
     * starting a search and unregister with the same context when done; the receivers stay
     * registered with LocalBroadcastManager until then.
     */
    public static class SearchReceiver {
        private Context context;
        private SearchListener listener;

        private BroadcastReceiver startReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    listener.onSearchStart();
                }
            }
        };

        private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    listener.onSearchInProgress();
                }
            }
        };

        private BroadcastReceiver endReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // -1 matches the service's default when no ReturnValue was parsed.
                    int returnValue = intent.getIntExtra("ReturnValue", -1);
                    String message = intent.getStringExtra("Message");
                    if (listener != null) {
                        listener.onSearchEnd(returnValue, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        public SearchReceiver(Context context, SearchListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void register() {
            try {
                LocalBroadcastManager.getInstance(context).registerReceiver(startReceiver, new IntentFilter("SearchService_Start"));
                LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver, new IntentFilter("SearchService_InProgress"));
                LocalBroadcastManager.getInstance(context).registerReceiver(endReceiver, new IntentFilter("SearchService_End"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(startReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(endReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static interface SearchListener {
        void onSearchStart();

        void onSearchInProgress();

        void onSearchEnd(int returnValue, String message);
    }

    /**
     * True once start has run at least once, since start writes this preference before launching
     * the search.
     */
    public static boolean hasPerformedBefore() {
        return PreferenceStorage.getBoolean("SearchService_AdvancedSearchEverPerformedBefore", false);
    }
}
