package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;

/**
 * LoginEntranceTopView
 * This widget displays the icons and brand label on the top of our login page.  It switches between a
 * generic branding layout and a layout shown when an item is being added to the cart.
 */
public class LoginEntranceTopView extends LinearLayout {
    private static final String logTag = LoginEntranceTopView.class.getSimpleName();

    // Layout
    private LinearLayout genericContextLayout, addItemContextLayout;

    // First-level
    private ImageView logoView;

    // Second-level (item selection)
    private ImageView cartIconView;
    private TextView cartSubtitleView;

    public LoginEntranceTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.login_entrance_top_view, this);

        // Set up the layout elements here
        genericContextLayout = findViewById(R.id.genericContextLayout);

        logoView = findViewById(R.id.bmLogoIV);

        addItemContextLayout = findViewById(R.id.addItemContextLayout);

        cartIconView = findViewById(R.id.cartIV);
        cartSubtitleView = findViewById(R.id.cartSubtitleTV);

        // This tints the drawables declared in the inflated layout, so it must run after inflate
        // and the findViewById calls.
        logoView.setImageDrawable(DrawableTinter.tint2(logoView.getDrawable(), AppStyles.COLOR_GREEN));
        cartIconView.setImageDrawable(DrawableTinter.tint2(cartIconView.getDrawable(), AppStyles.COLOR_GREEN));

        AppStyles.applyLightTypeface(cartSubtitleView);
        cartSubtitleView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    public void setAddItemMode(boolean addItemMode) {
        // Exactly one of the two context layouts is visible after each call. The choice is not
        // applied until this method is called, so until then both keep their visibility from the
        // XML.
        if (addItemMode) {
            // Hide the generic context layout
            genericContextLayout.setVisibility(GONE);
            addItemContextLayout.setVisibility(VISIBLE);
        } else {
            genericContextLayout.setVisibility(VISIBLE);
            addItemContextLayout.setVisibility(GONE);
        }
    }
}
