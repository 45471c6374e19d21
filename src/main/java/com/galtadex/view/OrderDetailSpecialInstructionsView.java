/*
 * Card that shows the order's special instructions under a header, quoted, or a grey prompt when
 * there are none. Taps on the card go to an optional listener that can be set at any time after
 * construction.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.core.AppStyles;

public class OrderDetailSpecialInstructionsView extends LinearLayout {
    private static final String TAG = OrderDetailSpecialInstructionsView.class.getSimpleName();

    private BMCardView cardView;
    private CellHeaderView headerView;
    private TextView instructionsText;

    public interface OnSpecialInstructionsClickListener {
        void onSpecialInstructionsClick();
    }

    private OnSpecialInstructionsClickListener clickListener;

    public OrderDetailSpecialInstructionsView(Context context, AttributeSet attr) {
        super(context, attr);

        inflate(context, R.layout.order_detail_special_instructions_view, this);

        cardView = findViewById(R.id.cardView);
        headerView = findViewById(R.id.headerView);
        instructionsText = findViewById(R.id.specialInstructionsTV);

        //Styles
        headerView.setHeader("Special instructions");
        // Sets a 20dp top margin, converted to pixels for the current screen.
        headerView.setMarginTop(DeviceInfo.dpToPx(20));
        AppStyles.applyRegularTypeface(instructionsText);

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no listener has been set.
                if (clickListener != null)
                    clickListener.onSpecialInstructionsClick();
            }
        });
    }

    /**
     * Null or whitespace-only text shows the prompt instead of an empty pair of quotes.
     */
    public void setSpecialInstructions(String instructions) {
        if (instructions != null && instructions.trim().length() > 0) {
            instructionsText.setTextColor(AppStyles.COLOR_GREY_DARK);
            // Trims the text, then wraps it in double quotes: "  no onions " shows as "no onions"
            // inside quotes.
            instructionsText.setText("\""  + instructions.trim() + "\"");
        }
        else {
            instructionsText.setTextColor(AppStyles.COLOR_GREY_ALT);
            instructionsText.setText("(Tap here to enter a note)");
        }
    }

    public void setOnSpecialInstructionsClickListener(OnSpecialInstructionsClickListener listener) {
        this.clickListener = listener;
    }
}
