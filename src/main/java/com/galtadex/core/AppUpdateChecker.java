/*
 * Asks the Play Core update manager, asynchronously, whether a newer app version exists, and
 * caches the answer in a static flag that isUpdateAvailable reads; the flag stays false until a
 * successful result arrives.
 */
package com.galtadex.core;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateChecker {

    private static final String TAG = AppUpdateChecker.class.getSimpleName();

    /**
     * Written only from the success callback, so it reflects the latest successful check; failures
     * leave the previous value unchanged.
     */
    private static boolean updateAvailable = false;

    private AppUpdateChecker() {
    }

    public static void checkForUpdates(Context context) {

        // Errors creating the manager or requesting the info are logged and leave the flag
        // untouched.
        try {

            final AppUpdateManager mgr = AppUpdateManagerFactory.create(context);
            Task<AppUpdateInfo> updateInfo = mgr.getAppUpdateInfo();

            updateInfo.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo result) {
                    onUpdateInfo(result);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void onUpdateInfo(AppUpdateInfo updateInfo) {
        if (updateInfo != null) {
            updateAvailable = updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        }
    }

    public static boolean isUpdateAvailable() {
        return updateAvailable;
    }

}
