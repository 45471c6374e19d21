/*
 * Gets one location fix from every enabled provider, limited by a 20-second timeout.
 * requestLocation cancels any earlier request, registers this listener with the GPS, network and
 * passive providers and starts a TimeoutTask. The first fix unregisters the listener and cancels
 * the timer; a timeout unregisters it and reports onTimeout. The last fix and its time are static
 * and shared by all instances, and a fix arriving within 500 ms of the previous one is not
 * reported. When neither GPS nor network is enabled, the caller gets onNoProvider instead.
 */
package com.galtadex.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;

public class LocationFinder implements LocationListener {

    // region Constants

    private static final String TAG = LocationFinder.class.getSimpleName();

    // endregion Constants

    // region Members

    private static LocationManager locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);

    /**
     * Static, so the 500 ms filter compares against fixes received by any instance;
     * lastLocationTime starts at 0, so the first fix is always reported.
     */
    private static Location lastLocation;
    private static long lastLocationTime;

    private LocationCallback callback;

    private TimeoutTask timeoutTask;

    // endregion Members

    // region Static Methods

    public static boolean isLocationAvailable() {
        // The passive provider is not counted, so it alone never makes a location available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsOnly() {
        boolean result = false;
        try {
            result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void setLastLocation(Location location) {
        lastLocation = location;
        lastLocationTime = System.currentTimeMillis();
    }

    // endregion Static Methods

    // region Constructor

    public LocationFinder(LocationCallback callback) {
        this.callback = callback;
    }

    // endregion Constructor

    // region Public Methods

    public void requestLocation() {
        try {
            // Clears a previous registration and timer so that repeated calls do not stack
            // listeners or timeouts.
            locationManager.removeUpdates(this);
            if (timeoutTask != null) {
                timeoutTask.cancel(true);
            }

            ArrayList<String> matchingProviders = new ArrayList<String>();
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                matchingProviders.add(locationManager.getProvider(LocationManager.GPS_PROVIDER).getName());
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                matchingProviders.add(locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getName());
            }

            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                matchingProviders.add(locationManager.getProvider(LocationManager.PASSIVE_PROVIDER).getName());
            }

            if (isLocationAvailable()) {
                for (String provider : matchingProviders) {
                    // Asks for updates at least 100 ms and 1 m apart; only the first fix matters,
                    // because onLocationChanged unregisters the listener.
                    locationManager.requestLocationUpdates(provider, 100, 1, this);
                }

                timeoutTask = new TimeoutTask();
                // Runs on the thread pool so that its 20-second sleep does not queue behind other
                // AsyncTasks on the default serial executor.
                timeoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (callback != null) {
                callback.onNoProvider();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stop updates
        try {
            locationManager.removeUpdates(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Cancel timeout
        if (timeoutTask != null) {
            timeoutTask.cancel(true);
        }

        // Ignore immediate locations
        if (System.currentTimeMillis() - lastLocationTime > 500) {
            // For example, a fix 300 ms after the last stored one is stored but not reported,
            // while one at 800 ms is reported.
            if (callback != null) {
                callback.onLocation(location);
            }
        }

        // The fix is stored even when it was filtered out, so every fix restarts the 500 ms
        // window.
        setLastLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Not used
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Not used
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Not used
    }

    // endregion Public Methods

    // region Nested Types

    public interface LocationCallback {

        public void onTimeout();

        public void onLocation(Location location);

        public void onNoProvider();
    }

    private class TimeoutTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // cancel(true) interrupts this sleep, and a cancelled AsyncTask skips
                // onPostExecute, so onTimeout fires only when no fix arrived within 20 s.
                Thread.sleep(1000 * 20);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                locationManager.removeUpdates(LocationFinder.this);
                if (callback != null) {
                    callback.onTimeout();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // endregion Nested Types
}
