/*
 * A compact title and value row that behaves like the large row but inflates its own layout and
 * keeps no root field. One constructor serves XML. The other builds rows in code for
 * ReceiptRowViewHolder, which an adapter can create and bind.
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

public class ReceiptRowView extends LinearLayout {
    private static final String TAG = ReceiptRowView.class.getSimpleName();

    private TextView titleView;
    private TextView valueView;

    public ReceiptRowView(Context context) {
        super(context);
        inflate(context, R.layout.receipt_row_view, this);
        // Sets full width and wrapped height for rows built in code; exceptions are only printed.
        try {
            setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }

    public ReceiptRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_row_view, this);

        initViews();
    }

    /**
     * Runs after inflate in both constructors so the lookups find the children. It is also where
     * the row is made focusable in touch mode.
     */
    private void initViews() {
        titleView = findViewById(R.id.titleTV);
        valueView = findViewById(R.id.valueTV);

        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_MID);

        AppStyles.applyRegularTypeface(valueView);
        valueView.setTextColor(AppStyles.COLOR_GREY_DARK);

        setFocusableInTouchMode(true);
    }

    /**
     * Null becomes an empty string, so a recycled row does not keep old text when a field is null.
     */
    public void setValues(String title, String value) {
        titleView.setText(title != null ? title : "");
        valueView.setText(value != null ? value : "");
    }

    public static class ReceiptRowViewHolder extends RecyclerView.ViewHolder {

        private ReceiptRowView rowView;

        private ReceiptRowViewHolder(View itemView) {
            super(itemView);

            this.rowView = (ReceiptRowView) itemView;
        }

        public static ReceiptRowViewHolder create(Context context) {
            return new ReceiptRowViewHolder(new ReceiptRowView(context));
        }

        public void bind(String title, String value) {
            rowView.setValues(title, value);
        }

    }

}
