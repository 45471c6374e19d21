package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.view.BMButton;

/**
 * This view represents the "Skip Order" button on the Contact Us page
 *
 */
public class ContactUsSkipOrderCell extends LinearLayout {
    private static final String TAG = ContactUsSkipOrderCell.class.getSimpleName();

    private BMButton skipButton;

    public ContactUsSkipOrderCell(Context context) {
        super(context);
        // The layout is inflated with this view as its root, so the button lookup below only works
        // after this call.
        inflate(context, R.layout.contact_us_skip_order_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        skipButton = findViewById(R.id.skipBTN);

        // The first argument and the color's effect come from BMButton; this cell only fixes the
        // green-dark variant.
        skipButton.setSecondaryButtonMode(0, AppStyles.COLOR_GREEN_DARK);
    }


    /**
     * The ViewHolder for this custom view, which includes binding listeners
     *
     */
    public static class SkipOrderViewHolder extends RecyclerView.ViewHolder {
        private ContactUsSkipOrderCell cell;


        /**
         * The cast means this holder must only ever wrap a ContactUsSkipOrderCell; create()
         * guarantees that.
         */
        private SkipOrderViewHolder(View convertView) {
            super(convertView);
            cell = ((ContactUsSkipOrderCell) convertView);
        }


        /**
         * Return a new SkipOrderViewHolder instance
         *
         * @param listener To be invoked when the Skip Order button is clicked
         */
        public static SkipOrderViewHolder create(Context c, final SkipOrderListener listener) {
            final SkipOrderViewHolder holder = new SkipOrderViewHolder(new ContactUsSkipOrderCell(c));

            // The click listener is attached once per holder, not per bind, so recycling never
            // stacks listeners.
            holder.cell.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed and turns the button into a no-op.
                    if (listener != null) {
                        listener.onSkipOrder();
                    }
                }
            });

            return holder;
        }

    }

    public interface SkipOrderListener {
        void onSkipOrder();
    }
}
