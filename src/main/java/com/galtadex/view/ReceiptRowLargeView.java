/*
 * A title and value row in mid and dark grey that can be built from XML or from code. The
 * code-only constructor also makes the row full width with wrapped height.
 * ReceiptRowLargeViewHolder uses that constructor to hand these rows to a RecyclerView and bind
 * text into them.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class ReceiptRowLargeView extends LinearLayout {
    private static final String TAG = ReceiptRowLargeView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView titleView;
    private TextView valueView;

    public ReceiptRowLargeView(Context context) {
        super(context);
        inflate(context, R.layout.receipt_row_large_view, this);
        // Rows built in code get MATCH_PARENT width and WRAP_CONTENT height; the XML constructor
        // takes its size from attributes instead. Any failure here is printed and construction
        // carries on.
        try {
            setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }

    public ReceiptRowLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_row_large_view, this);

        initViews();
    }

    /**
     * Both constructors share this, and it must run after inflate, because the findViewById
     * lookups need the inflated children.
     */
    private void initViews() {
        rootView = findViewById(R.id.rootVG);
        titleView = findViewById(R.id.titleTV);
        valueView = findViewById(R.id.valueTV);

        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_MID);

        AppStyles.applyRegularTypeface(valueView);
        valueView.setTextColor(AppStyles.COLOR_GREY_DARK);

        setFocusableInTouchMode(true);
    }

    public void setValues(String title, String value) {
        titleView.setText(title != null ? title : "");
        valueView.setText(value != null ? value : "");
    }

    public static class ReceiptRowLargeViewHolder extends RecyclerView.ViewHolder {

        private ReceiptRowLargeView rowView;

        /**
         * The constructor is private, so create is the only way to build a holder, and the cast
         * always receives a ReceiptRowLargeView.
         */
        private ReceiptRowLargeViewHolder(View itemView) {
            super(itemView);

            this.rowView = (ReceiptRowLargeView) itemView;
        }

        public static ReceiptRowLargeViewHolder create(Context context) {
            return new ReceiptRowLargeViewHolder(new ReceiptRowLargeView(context));
        }

        public void bind(String title, String value) {
            rowView.setValues(title, value);
        }

    }

}
