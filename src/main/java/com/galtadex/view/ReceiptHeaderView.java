/*
 * Builds the receipt header: a green root that holds the success text, the order type and the
 * restaurant name in white, plus a gradient band and a rays image. The constructor inflates the
 * layout and sets every color and typeface once. setup then fills the two variable texts, and
 * updateRays draws the rays bitmap at the view's current size.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DrawableTinter;

public class ReceiptHeaderView extends RelativeLayout {
    private static final String TAG = ReceiptHeaderView.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView raysView;
    private TextView successView;
    private LinearLayout gradientLayout;
    private TextView orderTypeView;
    private TextView restaurantNameView;

    public ReceiptHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_header_view, this);

        rootView = findViewById(R.id.rootVG);
        raysView = findViewById(R.id.raysIV);
        gradientLayout = findViewById(R.id.gradientLL);
        orderTypeView = findViewById(R.id.orderTypeTV);
        restaurantNameView = findViewById(R.id.restaurantNameTV);
        successView = findViewById(R.id.successTV);

        // The gradient has four stops spaced evenly from top to bottom. The first stop is this
        // green passed through withAlpha with 0.0f, and it blends into plain green over the top
        // third. The lower two thirds stay plain green.
        int color = AppStyles.COLOR_GREEN;

        rootView.setBackgroundColor(AppStyles.COLOR_GREEN);

        AppStyles.applyMediumTypeface(successView);
        successView.setTextColor(Color.WHITE);

        AppStyles.applyRegularTypeface(orderTypeView);
        orderTypeView.setTextColor(Color.WHITE);

        AppStyles.applyMediumTypeface(restaurantNameView);
        restaurantNameView.setTextColor(Color.WHITE);

        gradientLayout.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ColorUtils.withAlpha(color, 0.0f),
                        color,
                        color,
                        color
                }
        ));

        setFocusableInTouchMode(true);
    }

    /**
     * A null argument is shown as empty text instead of being passed to setText.
     */
    public void setup(String orderType, String restaurantName) {
        orderTypeView.setText(orderType != null ? orderType : "");
        restaurantNameView.setText(restaurantName != null ? restaurantName : "");
    }

    /**
     * getWidth and getHeight return 0 until layout has run, so a call before layout asks for a
     * zero-sized bitmap. The bitmap does not follow later size changes unless this is called
     * again.
     */
    public void updateRays() {
        raysView.setImageBitmap(DrawableTinter.createSunburst(getWidth(), getHeight()));
    }

}
