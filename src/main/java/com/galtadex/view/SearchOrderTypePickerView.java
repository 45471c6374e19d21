/*
 * Two-option toggle between delivery and pickup; OrderTypeSettings.isDefaultOrderType being true
 * means delivery is selected. refreshSelection restyles both options from that setting and the
 * current theme, and both theme setters call it, so the options get their styling only once one of
 * these runs. Taps do not change the setting here; they only tell the click listener which action
 * was asked for.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.util.ColorUtils;

public class SearchOrderTypePickerView extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = SearchOrderTypePickerView.class.getSimpleName();

    public interface OrderTypeClickListener {
        void onDeliveryClicked();
        void onScheduledDeliveryClicked();
        void onPickupClicked();
        void onScheduledPickupClicked();
    }

    /**
     * Chooses the color set used by styleOption; a change shows only after refreshSelection runs.
     */
    private boolean lightTheme = true;

    private TextView deliveryText;
    private TextView pickupText;

    private OrderTypeClickListener clickListener;

    public SearchOrderTypePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_order_type_picker_view, this);

        deliveryText = findViewById(R.id.deliveryTV);
        pickupText = findViewById(R.id.pickupTV);

        deliveryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Tapping delivery while delivery is already selected reports the scheduled
                    // variant; tapping it while pickup is selected reports a plain switch to
                    // delivery.
                    if (OrderTypeSettings.isDefaultOrderType()) {
                        clickListener.onScheduledDeliveryClicked();
                    } else {
                        clickListener.onDeliveryClicked();
                    }
                }
            }
        });

        pickupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Mirrors the delivery case: with delivery selected the tap reports a switch
                    // to pickup, and with pickup already selected it reports the scheduled
                    // variant.
                    if (OrderTypeSettings.isDefaultOrderType()) {
                        clickListener.onPickupClicked();
                    } else {
                        clickListener.onScheduledPickupClicked();
                    }
                }
            }
        });
    }

    public void refreshSelection() {
        boolean is_delivery_selected = OrderTypeSettings.isDefaultOrderType();
        // Both flags come from the same setting, so exactly one option is styled as selected.
        boolean is_pickup_selected = !OrderTypeSettings.isDefaultOrderType();

        styleOption(deliveryText, true, is_delivery_selected);
        styleOption(pickupText, false, is_pickup_selected);
    }

    private void styleOption(TextView v, boolean isDelivery, boolean selected) {

        // Light theme: green border, with green fill and white text when selected, or white fill
        // and green text when not. Dark theme: white border, with white fill and dark grey text
        // when selected, or transparent fill and white text when not.
        int border_color = lightTheme ? AppStyles.COLOR_GREEN : Color.WHITE;
        int selected_color = lightTheme ? AppStyles.COLOR_GREEN : Color.WHITE;
        int selected_text = lightTheme ? Color.WHITE : AppStyles.COLOR_GREY_DARK;
        int unselected_color = lightTheme ? Color.WHITE : Color.TRANSPARENT;
        // Only unselected options change when pressed, to a slightly darker white in the light
        // theme or a partly transparent light grey in the dark theme.
        int unselected_pressed = lightTheme ? ColorUtils.darkenColorSlightly(unselected_color) : Color.parseColor("#88DDDDDD");

        GradientDrawable normal_gd = new GradientDrawable();
        normal_gd.setColor(selected ? selected_color : unselected_color);
        normal_gd.setStroke(2, border_color);

        GradientDrawable pressed_gd = new GradientDrawable();
        pressed_gd.setColor(selected ? selected_color : unselected_pressed);
        pressed_gd.setStroke(2, border_color);

        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // delivery rounds its left corners and pickup its right ones.
        float[] radii = isDelivery ?
                new float[] { AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, 0f, 0f, 0f, 0f, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS } :
                new float[] { 0f, 0f, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, AppStyles.CORNER_RADIUS, 0f, 0f };

        normal_gd.setCornerRadii(radii);
        pressed_gd.setCornerRadii(radii);
        StateListDrawable tabbed_drawable = new StateListDrawable();
        // The pressed entry must come before the wildcard, because a StateListDrawable uses the
        // first matching entry and the wildcard matches every state.
        tabbed_drawable.addState(new int[] {android.R.attr.state_pressed }, pressed_gd);
        tabbed_drawable.addState(StateSet.WILD_CARD, normal_gd);

        v.setBackground(tabbed_drawable);

        AppStyles.applyRegularTypeface(v);
        v.setTextColor(selected ? selected_text : border_color);

        // Appending a selected marker lets screen readers announce which option is active.
        if (selected) {
            v.setContentDescription(v.getText() + ". Selected.");
        } else {
            v.setContentDescription(v.getText());
        }
    }

    public void setLightTheme() {
        this.lightTheme = true;
        refreshSelection();
    }

    public void setDarkTheme() {
        this.lightTheme = false;
        refreshSelection();
    }

    public void setClickListener(OrderTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
