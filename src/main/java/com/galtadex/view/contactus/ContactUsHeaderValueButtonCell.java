/*
 * Shows a header line, an optional value line and an action button, and forwards button taps to a
 * HeaderButtonListener. The holder's create wires the button once, and bind passes the header and
 * value to setHeaderValue, which hides the value container when there is nothing to show.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.view.BMButton;

public class ContactUsHeaderValueButtonCell extends LinearLayout {
    private static final String TAG = ContactUsHeaderValueButtonCell.class.getSimpleName();

    private TextView headerText;
    private LinearLayout valueContainer;
    private TextView valueText;
    private BMButton actionButton;

    public ContactUsHeaderValueButtonCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_header_value_button_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        headerText = findViewById(R.id.headerTV);
        valueContainer = findViewById(R.id.valueButtonLL);
        valueText = findViewById(R.id.valueTV);
        actionButton = findViewById(R.id.buttonBTN);

        AppStyles.applyMediumTypeface(headerText);
        headerText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(valueText);
        valueText.setTextColor(AppStyles.COLOR_GREY_MID);

        actionButton.setSecondaryButtonMode(0, AppStyles.COLOR_GREEN_DARK);
    }

    /**
     * A null or whitespace-only value hides the whole value container and empties its text, so a
     * recycled row does not keep an earlier value. Any other value is shown untrimmed, and the
     * header is set as given.
     */
    public void setHeaderValue(String headerString, String valueString) {
        headerText.setText(headerString);
        if (valueString != null && valueString.trim().length() > 0) {
            valueContainer.setVisibility(VISIBLE);
            valueText.setText(valueString);
        } else {
            valueContainer.setVisibility(GONE);
            valueText.setText("");
        }
    }

    public interface HeaderButtonListener {
        void onActionClick();
    }

    public static class HeaderValueButtonViewHolder extends RecyclerView.ViewHolder {
        private ContactUsHeaderValueButtonCell cell;

        private HeaderValueButtonViewHolder(View itemView) {
            super(itemView);
            cell = (ContactUsHeaderValueButtonCell) itemView;
        }

        public static HeaderValueButtonViewHolder create(Context context, final HeaderButtonListener listener) {
            HeaderValueButtonViewHolder holder = new HeaderValueButtonViewHolder(new ContactUsHeaderValueButtonCell(context));

            // A null listener makes the button do nothing when tapped.
            holder.cell.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick();
                    }
                }
            });

            return holder;
        }

        /**
         * Header-only form; it is the same as passing a null value, so the value container is
         * hidden.
         */
        public void bind(String headerString) {
            bind(headerString, null);
        }

        public void bind(String headerString, String valueString) {
            cell.setHeaderValue(headerString, valueString);
        }
    }
}
