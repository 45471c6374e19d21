/*
 * Reports whether Google Play services is usable, checking against the application instance from
 * App so no activity is needed. Any status other than SUCCESS, or an exception from the check,
 * yields false.
 */
package com.galtadex.util;

import com.galtadex.core.App;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checker for Google Play services availability.
 */
public class PlayServicesChecker {
  private static final String TAG = PlayServicesChecker.class.getSimpleName();

  public static boolean isPlayServicesAvailable() {
    try {
      return GoogleApiAvailability.getInstance()
          .isGooglePlayServicesAvailable(App.getInstance()) == ConnectionResult.SUCCESS;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
