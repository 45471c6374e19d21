/*
 * Shows a cart floating action button with a white icon and a green tint that darkens while
 * pressed, plus a rounded badge holding the cart's item count. The constructor styles both views
 * and calls refreshItemCount once. Later cart changes appear only when the host calls
 * refreshItemCount again.
 */
package com.galtadex.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.DisplayUtils;
import com.galtadex.util.DrawableTinter;

import java.util.Locale;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DeviceInfo;

public class FlashSaleCartButton extends RelativeLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = FlashSaleCartButton.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private FloatingActionButton cartButton;
    private TextView itemCountView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public FlashSaleCartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.flash_sale_cart_button, this);

        cartButton = findViewById(R.id.cartFAB);
        itemCountView = findViewById(R.id.itemCountTV);

        cartButton.setImageDrawable(DrawableTinter.tint2(cartButton.getDrawable(), Color.WHITE));
        // ColorStateList uses the color of the first matching spec. The negated pressed state
        // matches whenever the button is not pressed, so the first entry pairs with plain green
        // and the second with the darker shade.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_pressed },
                new int[] { android.R.attr.state_pressed }
        };
        int[] colors = new int[] {
                AppStyles.COLOR_GREEN,
                ColorUtils.darkenColorSlightly(AppStyles.COLOR_GREEN)
        };
        ColorStateList stateList = new ColorStateList(states, colors);
        cartButton.setBackgroundTintList(stateList);

        AppStyles.applyRegularTypeface(itemCountView);
        itemCountView.setTextColor(Color.WHITE);

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#E16D3C"));
        // The 20 dp radius is converted to pixels, so the badge keeps the same roundness on every
        // screen density.
        bgDrawable.setCornerRadius(DeviceInfo.dpToPx(20));
        itemCountView.setBackgroundDrawable(bgDrawable);

        // Sets the initial badge state, so a non-empty cart is counted as soon as the view is
        // built.
        refreshItemCount();
    }

    /*********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void refreshItemCount() {
        // Counts above zero are shown as text formatted with Locale.US, which keeps the digits
        // Western. Zero or a negative count clears and hides the badge; for example, 3 shows "3"
        // and 0 removes the badge from the layout.
        int count = ShoppingCart.getInstance().getCartItemCount();
        if (count > 0) {
            itemCountView.setText(String.format(Locale.US, "%d", count));
            itemCountView.setVisibility(View.VISIBLE);
        }
        else {
            itemCountView.setText("");
            itemCountView.setVisibility(View.GONE);
        }
    }

}
