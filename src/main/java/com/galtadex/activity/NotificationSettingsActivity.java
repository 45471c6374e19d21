/*
 * Shows notification settings chosen by Android version. On Android 8 (O) and later, sound and
 * vibration belong to notification channels managed in system settings, so the in-app preference
 * block is hidden and the button opens the channel settings. On older versions the button opens
 * the App Info page and the block is shown. Each switch takes its initial state from
 * NotificationPrefs; on click it flips the stored value and mirrors it on the view. Turning off
 * the review switch also calls the scheduler's cancelOrderFeedback.
 */
package com.galtadex.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.push.NotificationNavigator;
import com.galtadex.push.NotificationPrefs;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.BMButton;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.SwitchView;

public class NotificationSettingsActivity extends BaseActivity {
    private static final String TAG = NotificationSettingsActivity.class.getSimpleName();
    private TextView messageTextView;
    private BMButton actionButton;
    private LinearLayout notificationPreferencesLayout;
    private CellHeaderView preferencesHeader;
    /**
     * Sound and vibration toggles inside notificationPreferencesLayout, which is visible only
     * below Android O.
     */
    private SwitchView soundSwitch, vibrateSwitch;
    private CellHeaderView getNotifiedHeader;
    private SwitchView reviewSwitch;
    private SwitchView abandonedCartSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        messageTextView = findViewById(R.id.messageTV);
        actionButton = findViewById(R.id.actionBTN);
        notificationPreferencesLayout = findViewById(R.id.notificationPreferencesLayout);
        preferencesHeader = findViewById(R.id.notificationPreferencesHeader);
        soundSwitch = findViewById(R.id.soundSwitchView);
        vibrateSwitch = findViewById(R.id.vibrateSwitchView);
        getNotifiedHeader = findViewById(R.id.getNotifiedHeader);
        reviewSwitch = findViewById(R.id.writeReviewSwitchView);
        abandonedCartSwitch = findViewById(R.id.abandonedCartSwitchView);

        // set action bar title
        setScreenTitle("Notification Settings");

        // apply styling
        AppStyles.applyRegularTypeface(messageTextView);
        messageTextView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // Android O (API 26) is where notification channels begin, and that is what decides which
        // page the action button opens.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            messageTextView.setText("You can customize this app's notification behavior (turn on/off, set sound, vibration etc.) by tapping the button below.");

            actionButton.setText("Manage Notifications");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationNavigator.openChannelSettings(NotificationSettingsActivity.this);
                }
            });

            // Hidden because on these versions the system channel settings, not these switches,
            // control sound and vibration.
            notificationPreferencesLayout.setVisibility(View.GONE);
        } else {
            messageTextView.setText("You can toggle the notifications for this app by opening the \"App Info\" page and tapping the \"Notifications\" row.");

            actionButton.setText("Open App Info");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationNavigator.openAppSettings(NotificationSettingsActivity.this);
                }
            });

            // Older versions have no channels, so the app's own preference switches are offered
            // here.
            notificationPreferencesLayout.setVisibility(View.VISIBLE);
        }

        preferencesHeader.setHeader("Preferences");
        // dpToPx converts density-independent units, so the header spacing looks the same across
        // screen densities.
        preferencesHeader.setMarginTop(DeviceInfo.dpToPx(20));
        preferencesHeader.setMarginBottom(DeviceInfo.dpToPx(8));
        soundSwitch.setTitle("Enable sound");
        // The stored preference is read each time the screen is created, so the switch reflects
        // the saved value and not the layout's default.
        soundSwitch.setChecked(NotificationPrefs.isSoundEnabled());
        soundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from storage, not from the switch's current state, and the
                // view is then set to match. For example, a stored true becomes false and the
                // switch is unchecked.
                boolean oldValue = NotificationPrefs.isSoundEnabled();
                boolean newValue = !oldValue;
                NotificationPrefs.setSoundEnabled(newValue);
                soundSwitch.setChecked(newValue);
            }
        });

        vibrateSwitch.setTitle("Enable vibrations");
        vibrateSwitch.setChecked(NotificationPrefs.isVibrateEnabled());
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldValue = NotificationPrefs.isVibrateEnabled();
                boolean newValue = !oldValue;
                NotificationPrefs.setVibrateEnabled(newValue);
                vibrateSwitch.setChecked(newValue);
            }
        });

        // Header and switches for the kinds of notifications the user can opt in to or out of.
        getNotifiedHeader.setHeader("Get Notified");
        getNotifiedHeader.setMarginTop(DeviceInfo.dpToPx(20));
        getNotifiedHeader.setMarginBottom(DeviceInfo.dpToPx(8));
        reviewSwitch.setTitle("Write a Review");
        reviewSwitch.setChecked(NotificationPrefs.isWriteReviewNotificationEnabled());
        reviewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldValue = NotificationPrefs.isWriteReviewNotificationEnabled();
                boolean newValue = !oldValue;
                NotificationPrefs.setWriteReviewNotificationEnabled(newValue);
                reviewSwitch.setChecked(newValue);

                // if we just disabled the setting
                if(newValue == false) {
                    NotificationScheduler.getInstance().cancelOrderFeedback();
                }
            }
        });

        abandonedCartSwitch.setTitle("Abandoned Cart");
        abandonedCartSwitch.setChecked(NotificationPrefs.isAbandonedCartNotificationEnabled());
        abandonedCartSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldValue = NotificationPrefs.isAbandonedCartNotificationEnabled();
                boolean newValue = !oldValue;
                // Only the stored flag changes here; unlike the review switch, turning this off
                // cancels nothing.
                NotificationPrefs.setAbandonedCartNotificationEnabled(newValue);
                abandonedCartSwitch.setChecked(newValue);
            }
        });
    }

    /**
     * Hooks read by BaseActivity; this screen reports that it is not top-level and that back
     * navigation is enabled.
     */
    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
