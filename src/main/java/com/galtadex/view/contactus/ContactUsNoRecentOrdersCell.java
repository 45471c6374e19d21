/*
 * Displays a fixed empty-state message in mid grey for a list with no recent orders; its view
 * holder only creates the cell and has no bind or listener.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

public class ContactUsNoRecentOrdersCell extends LinearLayout {
    private static final String TAG = ContactUsNoRecentOrdersCell.class.getSimpleName();

    private TextView emptyText;

    public ContactUsNoRecentOrdersCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_no_recent_orders_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emptyText = findViewById(R.id.noRecentOrdersTV);

        AppStyles.applyRegularTypeface(emptyText);
        emptyText.setTextColor(AppStyles.COLOR_GREY_MID);
    }

    /**
     * There is no data to bind, so the holder keeps no reference to the cell.
     */
    public static class NoRecentOrdersViewHolder extends RecyclerView.ViewHolder {
        private NoRecentOrdersViewHolder(View itemView) {
            super(itemView);
        }

        public static NoRecentOrdersViewHolder create(Context context) {
            return new NoRecentOrdersViewHolder(new ContactUsNoRecentOrdersCell(context));
        }
    }
}
