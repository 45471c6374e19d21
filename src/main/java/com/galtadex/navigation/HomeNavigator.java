/*
 * Opens the top-level home drawer screen, picking the phone or tablet variant by device type and
 * delegating the launch to BaseActivity.openTopLevel.
 */
package com.galtadex.navigation;

import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.activity.HomeDrawerTabletActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.util.DeviceInfo;

public class HomeNavigator {
    // region Constants & Var
    private static final String TAG = HomeNavigator.class.getSimpleName();
    // endregion

    // region Public Navigation Methods
    public static void openHome(BaseActivity bActivity) {
        try {
            if (DeviceInfo.isNotTablet()) {
                bActivity.openTopLevel(HomeDrawerPhoneActivity.class);
            }
            else { // tablet
                bActivity.openTopLevel(HomeDrawerTabletActivity.class);
            }
        }
        catch (Exception ex) {
            // Failures, including a null bActivity, are only logged, so the caller stays where it
            // is.
            ex.printStackTrace();
        }
    }
    // endregion
}
