/*
 * Provides a non-interactive list row that shows the Contact Us success message, plus the
 * RecyclerView holder that wraps it. The message text is never set in code, so it comes from the
 * inflated layout. The constructor only applies the regular typeface and the dark blue color.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * This is a custom view that shows the success message on the Contact Us page
 *
 */
public class ContactUsSuccessMessageCell extends LinearLayout {
    private static final String TAG = ContactUsSuccessMessageCell.class.getSimpleName();

    private TextView messageView;

    public ContactUsSuccessMessageCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_success_message_cell, this);
        // The row is full width and as tall as its content, so it spans the list and grows with
        // the message's line count.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = findViewById(R.id.messageTV);
        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_BLUE_DARK);
    }


    /**
     * The ViewHolder for this custom view
     *
     */
    public static class SuccessMessageViewHolder extends RecyclerView.ViewHolder {
        private SuccessMessageViewHolder(View convertView) {
            super(convertView);
        }


        /**
         * Return a new SuccessMessageViewHolder instance
         *
         */
        public static SuccessMessageViewHolder create(Context c) {
            // Each call builds a fresh cell. The holder keeps no reference to it because nothing
            // is bound later.
            return new SuccessMessageViewHolder(new ContactUsSuccessMessageCell(c));
        }

    }
}
