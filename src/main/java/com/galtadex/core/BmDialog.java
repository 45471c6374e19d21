/*
 * Shows a styled dialog with a COLOR_RUST header, one content area and up to two footer buttons.
 * The constructor inflates the layout, finds the views, applies rounded backgrounds and wires the
 * buttons and cancel handling. Callers then pick one content mode (message, list or custom view)
 * and configure the buttons; each button setter reruns updateButtonBackgrounds. Cancelling always
 * reports onNegative(true), while the negative button reports onNegative(false). Tablets get a
 * horizontal inset computed from the screen size, and phones use a fixed -30dp inset.
 */
package com.galtadex.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;

public class BmDialog extends Dialog {

    // region Constants

    private static final String TAG = BmDialog.class.getSimpleName();

    // endregion Constants

    // region Views

    private ViewGroup rootView;

    private ViewGroup backgroundView;

    private ViewGroup headerView;
    private TextView headerText;

    private TextView messageText;

    private ListView listView;

    private FrameLayout customViewContainer;

    private TextView negativeButton;
    private TextView positiveButton;

    // endregion Views

    // region Members

    private String negativeText;

    private String positiveText;

    /**
     * Mirrors the cancelable flag through the setCancelable override, so the root click handler
     * can read it.
     */
    private boolean cancelable;

    /**
     * The constructor sets this false, so outside taps do nothing until a caller enables them.
     */
    private boolean canceledOnTouchOutside;

    private NegativeListener negativeListener;
    private PositiveListener positiveListener;

    /**
     * Lets the older-platform hierarchy listener shrink the list at most once per showList call.
     */
    private boolean listResized = false;

    private int insetY = DeviceInfo.dpToPx(0);
    /**
     * Field initializers run after the Dialog constructor and before the constructor body, so
     * applyRootInset below already sees these values.
     */
    private int insetX = DeviceInfo.isTablet() ? computeInset() : DeviceInfo.dpToPx(-30);

    // endregion Members

    // region Constructor

    @SuppressWarnings("UnusedParameters")
    public BmDialog(Context context) {
        // Call parent
        super(context, R.style.BMDialogStyle);

        // Remove title bar
        try {
            // Has to run before setContentView; if it fails, the error is printed and construction
            // continues.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set content view
        View dialog = LayoutInflater.from(context).inflate(R.layout.bm_dialog, null);
        this.setContentView(dialog);

        // Style dialog window
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Handle cancel
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        // Back press and the root click handler both go through cancel, so the negative listener
        // receives backPressed=true for them.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (negativeListener != null) {
                    negativeListener.onNegative(true);
                }
            }
        });

        // Change dialog width to match parent
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the existing window attributes so that only the size changes: full width, with
        // height wrapping the content.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        // Setup views
        rootView = this.findViewById(R.id.rootVG);
        backgroundView = this.findViewById(R.id.bgVG);
        headerView = this.findViewById(R.id.headerVG);
        headerText = this.findViewById(R.id.headerTV);
        messageText = this.findViewById(R.id.messageTV);
        listView = this.findViewById(R.id.listLV);
        customViewContainer = this.findViewById(R.id.customViewContainer);
        negativeButton = this.findViewById(R.id.negativeTV);
        positiveButton = this.findViewById(R.id.positiveTV);

        applyRootInset();

        // A tap that reaches the root view cancels the dialog only when cancelable and
        // canceledOnTouchOutside are both true.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && canceledOnTouchOutside) {
                    cancel();
                }
            }
        });

        // Style rounded drawable
        GradientDrawable roundedDrawable = new GradientDrawable();
        roundedDrawable.setColor(Color.WHITE);
        float roundedTop = DeviceInfo.dpToPx(20);
        float roundedBottom = AppStyles.CORNER_RADIUS;
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, giving the card 20dp top corners and CORNER_RADIUS bottom corners.
        roundedDrawable.setCornerRadii(new float[] { roundedTop, roundedTop, roundedTop, roundedTop, roundedBottom, roundedBottom, roundedBottom, roundedBottom });
        backgroundView.setBackgroundDrawable(roundedDrawable);

        // Style rounded drawable
        GradientDrawable roundedHeaderDrawable = new GradientDrawable();
        roundedHeaderDrawable.setColor(AppStyles.COLOR_RUST);
        float roundedHeader = AppStyles.CORNER_RADIUS;
        // Only the header's top corners are rounded; its bottom edge meets the content square.
        roundedHeaderDrawable.setCornerRadii(new float[] { roundedHeader, roundedHeader, roundedHeader, roundedHeader, 0, 0, 0, 0 });
        headerView.setBackgroundDrawable(roundedHeaderDrawable);

        // Style views
        AppStyles.applyMediumTypeface(headerText);
        headerText.setTextColor(Color.WHITE);
        AppStyles.applyRegularTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyMediumTypeface(negativeButton);
        negativeButton.setTextColor(Color.WHITE);
        AppStyles.applyMediumTypeface(positiveButton);
        positiveButton.setTextColor(Color.WHITE);

        // Listen buttons
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false lets listeners tell a tap apart from a cancel, and dismiss does
                // not fire the cancel listener, so onNegative runs once.
                if (negativeListener != null) {
                    negativeListener.onNegative(false);
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onPositive();
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // endregion Constructor

    // region Public Methods

    @Override
    public void setTitle(CharSequence title) {
        // The window title gets a single space, and the visible title goes to headerText, with
        // null shown as empty.
        super.setTitle(" ");
        headerText.setText(title != null ? title : "");
    }

    /**
     * The three content modes exclude each other: each shows its own view and hides the other two.
     */
    public void showMessage(CharSequence message) {
        messageText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        customViewContainer.setVisibility(View.GONE);

        messageText.setText(message != null ? message : "");
    }

    public void showList(BaseAdapter listAdapter, AdapterView.OnItemClickListener listMenuItemClickListener) {
        // Reset flag
        listResized = false;

        messageText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        customViewContainer.setVisibility(View.GONE);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listMenuItemClickListener);

        // On API 10 and lower only, the list is shrunk once when the list, header and negative
        // button heights together exceed 85% of the screen height; for example, on an 800 px tall
        // screen the limit is 680 px.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Use OnHierarchyChangeListener for GB
            listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (listView.getHeight() + headerView.getHeight() + negativeButton.getHeight() > (DeviceInfo.getHeightPixels() * 0.85) && !listResized) {
                        resizeList(listView);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    // Do nothing
                }
            });
        }
    }

    public void selectListItem(int position) {
        try {
            // Selection applies only while list mode is active with an adapter; otherwise the call
            // is ignored.
            if (listView.getVisibility() == View.VISIBLE && listView.getAdapter() != null) {
                listView.setSelection(position);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resizeList(final ListView listView) {
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Stores 95% of the current height in the layout params, truncated by the cast; for
        // example, 600 px becomes 570.
        lp.height = (int) (listView.getHeight() * 0.95);

        // Update field
        listResized = true;
    }

    public void showCustomView(View view) {
        messageText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        customViewContainer.setVisibility(View.VISIBLE);

        customViewContainer.removeAllViews();
        customViewContainer.addView(view);
    }

    public void setNegativeButton(String buttonText, NegativeListener negativeListener) {
        this.negativeText = buttonText;
        // A null text keeps the old label but hides the button, because updateButtonBackgrounds
        // decides visibility from negativeText; the listener is stored either way.
        if (buttonText != null) {
            negativeButton.setText(negativeText);
        }

        this.negativeListener = negativeListener;
        updateButtonBackgrounds();
    }

    public void setPositiveButton(String buttonText, PositiveListener positiveListener) {
        this.positiveText = buttonText;
        if (buttonText != null) {
            positiveButton.setText(positiveText);
        }

        this.positiveListener = positiveListener;
        updateButtonBackgrounds();
    }

    /**
     * Rebuilds both button backgrounds from the current texts. When both buttons are present, the
     * negative one takes the rounded bottom-left corner and the positive one the bottom-right; a
     * lone button rounds both bottom corners. Fills are grey and green with slightly darker
     * borders, and a button whose text is null is hidden.
     */
    private void updateButtonBackgrounds() {
        final boolean hasNegative = negativeText != null;
        final boolean hasPositive = positiveText != null;

        float[] defaultNegativeRoundedRect = new float[] { 0, 0, 0, 0, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS };
        float[] defaultPositiveRoundedRect = new float[] { 0, 0, 0, 0, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS };
        float[] leftNegativeRoundedRect = new float[] { 0, 0, 0, 0, 0, 0, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS };
        float[] rightPositiveRoundedRect = new float[] { 0, 0, 0, 0, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, 0, 0 };

        float[] negativeRoundedRect = (hasNegative && hasPositive) ? leftNegativeRoundedRect : defaultNegativeRoundedRect;
        float[] positiveRoundedRect = (hasNegative && hasPositive) ? rightPositiveRoundedRect : defaultPositiveRoundedRect;

        int negativeFill = AppStyles.COLOR_GREY;
        int negativeBorder = ColorUtils.darkenColorSlightly(AppStyles.COLOR_GREY);
        int positiveFill = AppStyles.COLOR_GREEN;
        int positiveBorder = ColorUtils.darkenColorSlightly(AppStyles.COLOR_GREEN);

        negativeButton.setBackgroundDrawable(ColorUtils.createSelectorBackground(negativeFill, negativeBorder, negativeRoundedRect));
        positiveButton.setBackgroundDrawable(ColorUtils.createSelectorBackground(positiveFill, positiveBorder, positiveRoundedRect));

        negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    private void applyRootInset() {
        GradientDrawable clearDrawable = new GradientDrawable();
        clearDrawable.setColor(Color.TRANSPARENT);
        // The transparent inset drawable becomes the root background, so a new insetX takes effect
        // only when this drawable is rebuilt, as setHorizontalInset does.
        InsetDrawable insetDrawable = new InsetDrawable(clearDrawable, insetX, insetY, insetX, insetY);
        rootView.setBackgroundDrawable(insetDrawable);
    }

    public void setHorizontalInsetDp(int leftRight) {
        this.setHorizontalInset(DeviceInfo.dpToPx(leftRight));
    }

    public void setHorizontalInset(int leftRight) {
        this.insetX = leftRight;
        applyRootInset();
    }

    /**
     * Limits the card to five sixths of the smaller screen side minus 100 px and centres it; for
     * example, a 1200x1920 px screen gives 1100, a 916 px card and an inset of (1200-916)/2 = 142
     * px per side.
     */
    private static int computeInset() {
        int minDisaplySize =  Math.min(DeviceInfo.getWidthPixels(), DeviceInfo.getHeightPixels()) - 100;
        int maxWidth = (int) (minDisaplySize * (5.f / 6));
        return (DeviceInfo.getWidthPixels() - maxWidth) / 2;
    }

    public void refreshInset() {
        // Only tablets recompute; phones keep the last inset, whether that is the -30dp default or
        // one a caller set.
        if (DeviceInfo.isTablet()) {
            setHorizontalInset(computeInset());
        }
    }

    // endregion Public Methods

    // region Nested Types

    public interface NegativeListener {
        /**
         * backPressed is true for any cancel, including taps outside the card, and false for the
         * negative button.
         */
        void onNegative(boolean backPressed);
    }

    public interface PositiveListener {
        void onPositive();
    }

    // endregion Nested Types
}
