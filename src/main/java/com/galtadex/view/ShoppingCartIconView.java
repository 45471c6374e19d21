/*
 * Shows a cart icon tinted white with a rounded badge holding the item count from the ShoppingCart
 * singleton. updateCount refreshes the badge and the spoken description. The constructors call it
 * once, and after that the view changes only when a caller invokes it again.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

import java.util.Locale;

public class ShoppingCartIconView extends RelativeLayout {
    private static final String TAG = ShoppingCartIconView.class.getSimpleName();

    private ImageView iconView;
    private TextView countView;

    public ShoppingCartIconView(Context context) {
        super(context);
        initViews();
    }

    public ShoppingCartIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    /**
     * Shared by both constructors. It inflates first so the findViewById calls below can find the
     * children.
     */
    private void initViews() {
        inflate(getContext(), R.layout.shopping_cart_icon_view, this);

        iconView = findViewById(R.id.cartIV);

        countView = findViewById(R.id.itemCountTV);
        AppStyles.applyRegularTypeface(countView);
        countView.setTextColor(Color.WHITE);

        iconView.setImageDrawable(DrawableTinter.tint2(iconView.getDrawable(), Color.WHITE));

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.parseColor("#D14900"));
        // A 20dp corner radius rounds the badge, so short counts appear as a circle or pill.
        backgroundDrawable.setCornerRadius(DeviceInfo.dpToPx(20));
        countView.setBackgroundDrawable(backgroundDrawable);
        updateCount();
    }

    public void updateCount() {
        // The count is read fresh from the singleton on every call; the view stores none.
        int itemCount = ShoppingCart.getInstance().getCartItemCount();
        String accessibilityItemLabel = "";
        if (itemCount > 0) {
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            countView.setText(String.format(Locale.US, "%d", itemCount));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setText("");
            // With zero or fewer items the badge is hidden entirely.
            countView.setVisibility(View.GONE);
        }

        // Plural suffix: 0 gives "0 items", 1 gives "1 item" and 3 gives "3 items".
        if (itemCount != 1) {
            accessibilityItemLabel = "s";
        }

        try {
            setContentDescription("Shopping cart icon, " + itemCount + " item" + accessibilityItemLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
