package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;

/**
 * Top of the cart: the cart's restaurant name and a button back to its menu.
 */
public class CartHeaderCell extends LinearLayout {

    private static final String TAG = CartHeaderCell.class.getSimpleName();

    public interface OnCartHeaderCellClickListener {
        void onMenuClick();
    }

    private TextView restaurantNameText;
    private BMButton menuButton;
    private OnCartHeaderCellClickListener listener;

    public CartHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cart_header_cell, this);

        restaurantNameText = findViewById(R.id.restaurantNameTV);
        menuButton = findViewById(R.id.menuBTN);

        AppStyles.applyMediumTypeface(restaurantNameText);
        restaurantNameText.setTextColor(AppStyles.COLOR_GREY_DARK);
        menuButton.setSecondaryButtonMode();
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick();
                }
            }
        });
    }

    public void setOnCartHeaderCellClickListener(OnCartHeaderCellClickListener listener) {
        this.listener = listener;
    }

    public void setMenuVisible(boolean visible) {
        menuButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * An empty cart has no restaurant, and the name is then cleared.
     */
    public void updateRestaurantName() {
        String name = null;
        if (ShoppingCart.getInstance().getBusinessEntity() != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null) {
            name = ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName();
        }
        restaurantNameText.setText(name != null ? name.trim() : "");
    }
}
