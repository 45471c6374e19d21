/*
 * Button styled for Facebook sign-in that starts the Facebook SDK login flow when tapped. The
 * constructor applies the look and installs the button's own click listener. setReadPermissions
 * changes which permissions the next tap requests, and setAnalytics_clickListener registers a
 * callback that runs after every tap. Login only starts when the view's context is a BaseActivity.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

public class BMFacebookButton extends AppCompatButton {

    @SuppressWarnings("unused")
    private static final String TAG = BMFacebookButton.class.getSimpleName();

    /**
     * Permissions requested when setReadPermissions was never called or was given null.
     */
    private static final List<String> DEFAULT_READ_PERMISSIONS =
            Arrays.asList("public_profile", "email");


    /**
     * ==============================================================================================
     * Data =========================================================================================
     * ==============================================================================================
     */

    private List<String> readPermissions;


    /**
     * ==============================================================================================
     * Analytics ====================================================================================
     * ==============================================================================================
     */

    private com.galtadex.view.BMFacebookButton.AnalyticsClickListener analyticsClickListener;

    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMFacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The whole setup is wrapped, so a failure (such as a missing drawable) is printed and
        // leaves the button partly styled instead of breaking inflation.
        try {
            AppStyles.applyRegularTypeface(this);
            setTextSize(18);
            setPadding(DeviceInfo.dpToPx(8), getPaddingTop(), DeviceInfo.dpToPx(8), getPaddingBottom());
            setTextColor(Color.WHITE);
            setText("Connect with Facebook");
            // Clearing the transformation method keeps the label's letter case as written, rather
            // than letting a button style turn it into all caps.
            setTransformationMethod(null);
            setBackgroundDrawable(AppStyles.createFacebookButtonBackground());

            // Image
            setCompoundDrawablesWithIntrinsicBounds(DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_facebook_logo_facebook_facebook_logo_facebook_white), Color.WHITE), null, null, null);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // LoginManager is given an Activity, so any other context, such as an
                        // application context, skips login without error. The cast relies on this
                        // check.
                        if (getContext() instanceof BaseActivity) {
                            List<String> permissions = (readPermissions != null) ? readPermissions : DEFAULT_READ_PERMISSIONS;
                            LoginManager.getInstance().logInWithReadPermissions((BaseActivity) getContext(), permissions);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the login attempt on every tap, whether login started, was
                    // skipped or threw. The callback therefore counts taps, not successful logins.
                    if (analyticsClickListener != null) {
                        analyticsClickListener.onClick();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ==============================================================================================
     * Accessors ====================================================================================
     * ==============================================================================================
     */

    public void setReadPermissions(List<String> permissions) {
        // Stored as given and read on each tap. Null falls back to DEFAULT_READ_PERMISSIONS.
        this.readPermissions = permissions;
    }


    /**
     * Callback for tap tracking that takes no arguments. It is invoked from the button's click
     * listener, so it runs on the main thread.
     */
    public interface AnalyticsClickListener {
        void onClick();
    }


    public void setAnalytics_clickListener(com.galtadex.view.BMFacebookButton.AnalyticsClickListener analyticsClickListener) {
        this.analyticsClickListener = analyticsClickListener;
    }
}
