/*
 * Connects each screen fragment to its hosting BaseActivity and to screen analytics. When a
 * subclass is shown, onFragmentShown clears the activity title, refreshes the action bar and
 * reports a class-derived screen name to Firebase and Piwik. After the activity is created, the
 * current orientation is passed to onOrientationSet, which subclasses override. Calls into the
 * activity are wrapped so that an error is printed instead of thrown.
 */
package com.galtadex.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galtadex.core.analytics.FirebaseTracker;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.analytics.ScreenNames;
import com.galtadex.fragment.HomeAndSearchFragment;

public class BaseFragment extends Fragment {

    // region Constants

    private static final String TAG = Fragment.class.getSimpleName();

    // endregion Constants

    // region Accessor Methods

    public BaseActivity getBaseActivity() {
        // Casts the host activity, so a host that is not a BaseActivity throws here and a detached
        // fragment yields null; the callers below catch both cases.
        return ((BaseActivity) getActivity());
    }

    // endregion Accessor Methods

    // region Listener Methods

    public void onFragmentShown() {
        DebugLog.log(TAG, "*** " + this.getClass().getSimpleName() + " onFragmentShown ***");
        try {
            getBaseActivity().setScreenTitle("");
            getBaseActivity().updateActionBar();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The instanceof test also excludes subclasses of HomeAndSearchFragment, and every other
        // fragment sends the same screen name to both trackers.
        if (!(this instanceof HomeAndSearchFragment)) {
            // Firebase tracking
            final String screenName = ScreenNames.getScreenName(this.getClass());
            FirebaseTracker.trackScreen(screenName);

            // Piwik tracking
            PiwikTracker.trackScreen(screenName);
        }
    }

    // endregion Listener Methods

    // region Overridden Methods

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Subclasses override onOrientationSet to react to the starting orientation; the base
            // version only logs.
            onOrientationSet(getResources().getConfiguration().orientation);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion Overridden Methods

    // region Public Methods

    public void finishActivity() {
        try {
            getActivity().finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActivityFinishing() {
        boolean result = false;
        try {
            // With no host activity the call throws, the exception is caught, and the method
            // reports false.
            result = getActivity().isFinishing();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onOrientationSet(int orientation) {
        DebugLog.log(TAG, "* " + this.getClass().getSimpleName() + " onOrientationSet *");
    }

    // endregion Public Methods
}
