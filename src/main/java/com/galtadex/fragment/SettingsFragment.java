/*
 * Settings screen with one row that opens NotificationSettingsActivity through the base activity.
 * Each time the base class reports the fragment as shown, it sets the screen title and announces
 * "Settings" for accessibility.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtadex.R;
import com.galtadex.activity.NotificationSettingsActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.SettingRowView;

public class SettingsFragment extends BaseFragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    private SettingRowView notificationSettingsRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        notificationSettingsRow = view.findViewById(R.id.notificationSettingsRow);
        // setup takes the row label and the click handler in one call.
        notificationSettingsRow.setup("Notification Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().openActivity(NotificationSettingsActivity.class);
            }
        });

        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        // change the nav bar title
        getBaseActivity().setScreenTitle("Settings");

        // announce
        ViewAnnouncer.announceForAccessibility(getView(), "Settings");
    }

}
