/*
 * Counts app launches in PreferenceStorage under one key.
 */
package com.galtadex.core;

public class SplashLaunchCounter {

    private static final String TAG = SplashLaunchCounter.class.getSimpleName();

    public static boolean isFirstLaunch() {
        // True only after the first incrementLaunchCount call: before it the count is 0, and after
        // the second it is 2.
        return getLaunchCount() == 1;
    }

    public static int getLaunchCount() {
        return PreferenceStorage.getInt("SplashLaunchCounter_Count", 0);
    }

    public static void incrementLaunchCount() {
        saveLaunchCount(getLaunchCount() + 1);
    }

    private static void saveLaunchCount(int count) {
        PreferenceStorage.putInt("SplashLaunchCounter_Count", count);
    }
}
