/*
 * Shows an untitled dialog with a message and, if asked, a horizontal percentage bar on a white
 * rounded card. The constructor picks one of two layouts from includePercentageBar, so progressBar
 * exists only in the percentage layout and setProgress does nothing otherwise. Outside taps do not
 * dismiss the dialog. setMessage shows the trimmed text, or hides the message when it is blank.
 */
package com.galtadex.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;

public class ProgressDialog extends Dialog {

    // region Constants

    private static final String TAG = ProgressDialog.class.getSimpleName();

    // endregion Constants

    // region Views

    private ViewGroup rootView;

    private ViewGroup backgroundView;
    private TextView messageText;
    private ProgressBar progressBar;

    // endregion Views

    // region Constructor

    public ProgressDialog(Context context, boolean includePercentageBar) {
        // Call parent
        super(context, R.style.BMDialogStyle);

        // Remove title bar
        try {
            // Has to come before setContentView; if it fails, the error is printed and
            // construction continues.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Set content view
        View dialog = LayoutInflater.from(context).inflate(includePercentageBar ? R.layout.bm_progress_dialog_with_percentage_bar : R.layout.bm_progress_dialog, null);
        this.setContentView(dialog);

        // Style dialog window
        if (getWindow() != null) {
            // A transparent window lets the card's rounded corners show; getWindow is null-checked
            // first.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Only the outside-touch cancel is turned off, so back press still cancels, since a Dialog
        // is cancelable by default.
        this.setCanceledOnTouchOutside(false);

        // Setup views
        rootView = this.findViewById(R.id.rootVG);
        backgroundView = this.findViewById(R.id.bgVG);
        messageText = this.findViewById(R.id.messageTV);
        if (includePercentageBar) {
            // The plain layout is never searched for this id, which leaves progressBar null; every
            // later use checks for that.
            progressBar = this.findViewById(R.id.horizontalProgressBar);
        }

        // Apply padding
        GradientDrawable clearDrawable = new GradientDrawable();
        clearDrawable.setColor(Color.TRANSPARENT);
        int inset = DeviceInfo.dpToPx(0);
        InsetDrawable insetDrawable = new InsetDrawable(clearDrawable, inset);
        rootView.setBackgroundDrawable(insetDrawable);

        // Style rounded drawable
        GradientDrawable roundedDrawable = new GradientDrawable();
        roundedDrawable.setColor(Color.WHITE);
        roundedDrawable.setCornerRadius(AppStyles.CORNER_RADIUS);
        backgroundView.setBackgroundDrawable(roundedDrawable);

        // Style views
        AppStyles.applyRegularTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_GREY_DARK);
        if (progressBar != null) {
            try {
                // The bar is tinted only on Lollipop and later, so older devices keep the default
                // colour; any failure is printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.getProgressDrawable().setColorFilter(AppStyles.COLOR_GREEN_DARK, PorterDuff.Mode.SRC_IN);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // endregion Constructor

    // region Public Methods

    public void setMessage(CharSequence message) {
        // Show message for non-null non-empty values
        if (message != null && message.toString().trim().length() > 0) {
            // For example, "  Loading  " is shown as "Loading", while blank or null text hides the
            // view and clears it.
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message.toString().trim());
        }
        // Otherwise hide
        else {
            messageText.setVisibility(View.GONE);
            messageText.setText("");
        }
    }

    public void setProgress(int percentage) {
        if (progressBar != null) {
            // The value is passed on unchanged; without a percentage bar the call is ignored.
            progressBar.setProgress(percentage);
        }
    }

    // endregion Public Methods
}
