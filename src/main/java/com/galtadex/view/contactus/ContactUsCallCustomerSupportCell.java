/*
 * Shows a single call-button row for a contact screen and forwards taps on it to a
 * CallSupportListener. The holder's create builds the cell and attaches the click handler once;
 * there is no bind step because the cell holds no data.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.view.BMButton;

public class ContactUsCallCustomerSupportCell extends LinearLayout {
    private static final String TAG = ContactUsCallCustomerSupportCell.class.getSimpleName();

    private BMButton callButton;

    public ContactUsCallCustomerSupportCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_call_customer_support_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        callButton = findViewById(R.id.callBTN);

        // Styles the button in secondary mode with mid grey before the icon is added.
        callButton.setSecondaryButtonMode(0, AppStyles.COLOR_GREY_MID);
        // drawable resource id of the call icon
        callButton.setIconWithAutoTint(R.drawable.ic_call);
    }

    public interface CallSupportListener {
        void onCallClick();
    }

    public static class CallSupportViewHolder extends RecyclerView.ViewHolder {
        private ContactUsCallCustomerSupportCell cell;

        private CallSupportViewHolder(View itemView) {
            super(itemView);
            cell = (ContactUsCallCustomerSupportCell) itemView;
        }

        /**
         * Builds a fresh cell for each holder, so each holder has its own button and click
         * handler.
         */
        public static CallSupportViewHolder create(Context context, final CallSupportListener listener) {
            CallSupportViewHolder holder = new CallSupportViewHolder(new ContactUsCallCustomerSupportCell(context));

            // A null listener turns taps into no-ops rather than failing.
            holder.cell.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCallClick();
                    }
                }
            });

            return holder;
        }
    }
}
