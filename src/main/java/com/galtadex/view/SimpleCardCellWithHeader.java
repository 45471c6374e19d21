/*
 * Card with an optional header above a single value text. setValue fills both, and setDefaultValue
 * and setWarningValue just choose the text colour. A tap anywhere on the card goes to
 * OnHeaderClickListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class SimpleCardCellWithHeader extends LinearLayout {
    private static final String TAG = SimpleCardCellWithHeader.class.getSimpleName();

    private BMCardView cardView;
    private CellHeaderView headerView;
    private TextView valueView;

    public SimpleCardCellWithHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        inflate(context, R.layout.simple_card_cell_with_header, this);

        cardView = findViewById(R.id.cardView);
        headerView = findViewById(R.id.headerView);
        valueView = findViewById(R.id.valueTV);

        AppStyles.applyRegularTypeface(valueView);
    }

    public void setValue(String header, String value, int textColor) {
        try {
            // A null or blank header is cleared and set to GONE, so it takes no space. Otherwise
            // the trimmed text is shown.
            if (header != null && header.trim().length() > 0) {
                headerView.setHeader(header.trim());
                headerView.setVisibility(VISIBLE);
            } else {
                headerView.setHeader("");
                headerView.setVisibility(GONE);
            }

            // The value is trimmed, and a null or whitespace-only value becomes empty text.
            valueView.setText(value != null && value.trim().length() > 0 ? value.trim() : "");
            valueView.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal value text in the standard dark grey.
     */
    public void setDefaultValue(String header, String value) {
        setValue(header, value, AppStyles.COLOR_GREY_DARK);
    }

    /**
     * Warning variant: the same layout with the alternate grey colour.
     */
    public void setWarningValue(String header, String value) {
        setValue(header, value, AppStyles.COLOR_GREY_ALT);
    }

    /**
     * The listener goes on the whole card, not only the header, and each call replaces the
     * previous one. A null listener still makes the card clickable, but taps do nothing.
     */
    public void setOnSimpleCardCellWithHeaderClickListener(final OnHeaderClickListener listener) {
        try {
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
