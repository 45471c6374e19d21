/*
 * Turns a free-text address into a SearchLocation on an AsyncTask background thread, trying three
 * sources in order. First comes an in-memory cache keyed by the exact address text, then the
 * platform Geocoder, and last a blocking proxy request limited to US, Canada and Puerto Rico
 * components. A result from either lookup is added to the static cache, and nothing in this class
 * removes entries. onPostExecute then reports on the main thread: onLocationSelected with the
 * result, or onLocationCleared when every source failed.
 */
package com.galtadex.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.galtadex.model.SearchLocation;
import com.galtadex.model.suggestion.LocationSelectionListener;
import com.galtadex.networking.ApiClient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LocationGeocoder {
    private static final String TAG = LocationGeocoder.class.getSimpleName();

    private static final OkHttpClient httpClient = ApiClient.getHttpClient();
    /**
     * Keys are the exact text passed in, so "Main St" and "main st" are cached separately.
     */
    private static HashMap<String, SearchLocation> geocodeCache = new HashMap<>();

    public static void geocode(Context context, String address, LocationSelectionListener callback) {
        // Each call starts its own task; two calls for the same address both run the lookups if
        // neither has been cached yet.
        new GeocodeTask(context, address, callback).execute();
    }

    private static class GeocodeTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String address;
        private LocationSelectionListener callback;
        /**
         * The outcome read by onPostExecute, which is separate from that method's Void parameter
         * of the same name.
         */
        private SearchLocation result = null;

        public GeocodeTask(Context context, String address, LocationSelectionListener callback) {
            this.context = context;
            this.address = address;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                result = geocodeCache.get(address);
                if (result != null) {
                    DebugLog.log(TAG, "+++ CACHE USED +++");
                    return null;
                }

                try {
                    Geocoder geocoder = new Geocoder(context, Locale.US);
                    // Asks for up to five candidates and lets SearchLocation choose one. A
                    // Geocoder I/O failure is caught here so the proxy request is still tried.
                    List<Address> geocodeResult = geocoder.getFromLocationName(address, 5);
                    result = SearchLocation.parseFirstUSAOrCanadaResultFromList(geocodeResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    DebugLog.log(TAG, "+++ NATIVE GEOCODING USED +++");
                    geocodeCache.put(address, result);
                    return null;
                }

                String url;
                String encodedAddress = URLEncoder.encode(address, StandardCharsets.UTF_8.name());
                url = String.format(Locale.US, "https://geo-proxy.example/Api.ashx?Action=google&Key=android_app&type=geo&language=en&components=country:us|country:ca|country:pr&address=%s", encodedAddress);
                Request request = new Request.Builder().url(url).build();

                Response response = httpClient.newCall(request).execute();
                // An unsuccessful HTTP status leaves result null, which onPostExecute reports as
                // onLocationCleared.
                if (response.isSuccessful()) {
                    JSONObject responseData = new JSONObject(response.body().string());
                    result = SearchLocation.parseFirstUSAOrCanadaResultFromList(responseData);
                    if (result != null) {
                        DebugLog.log(TAG, "+++ GOOGLE GEOCODING API USED +++");
                        geocodeCache.put(address, result);
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // With a null callback the lookup still runs and still fills the cache.
            if (callback != null) {
                if (this.result != null) {
                    callback.onLocationSelected(this.result);
                } else {
                    callback.onLocationCleared();
                }
            }
        }
    }
}
