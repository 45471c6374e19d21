/*
 * Records which app the user picked from a share chooser as an analytics event. createIntent packs
 * the event category, action and custom dimensions as extras. The chooser adds the chosen
 * component, and onReceive sends the event labelled with that component's class name.
 */
package com.galtadex.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galtadex.core.analytics.PiwikTracker;

import java.util.HashMap;

public class ShareBroadcastReceiver extends BroadcastReceiver {

    private static final String logTag = ShareBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ComponentName comp = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            String category = intent.getStringExtra("ShareBroadcastReceiver_AnalyticsCategory");
            String action = intent.getStringExtra("ShareBroadcastReceiver_AnalyticsAction");
            // Absent dimensions give null, which is passed on unchanged; an extra of another type
            // throws and is caught below.
            HashMap<Integer, String> customDimensions = (HashMap<Integer, String>) intent.getSerializableExtra("ShareBroadcastReceiver_AnalyticsCustomDimensions");
            // Nothing is tracked unless a component was chosen and both category and action are
            // non-blank.
            if (comp != null && category != null && category.trim().length() > 0 && action != null && action.trim().length() > 0) {
                PiwikTracker.trackEvent(category, action, comp.getClassName(), customDimensions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent createIntent(Context context, String analyticsCategory, String analyticsAction, HashMap<Integer, String> customDimensions) {
        try {
            Intent intent = new Intent(context, ShareBroadcastReceiver.class);
            intent.putExtra("ShareBroadcastReceiver_AnalyticsCategory", analyticsCategory);
            intent.putExtra("ShareBroadcastReceiver_AnalyticsAction", analyticsAction);
            intent.putExtra("ShareBroadcastReceiver_AnalyticsCustomDimensions", customDimensions);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on failure; the empty Intent carries none of the analytics extras.
        return new Intent();
    }

}
