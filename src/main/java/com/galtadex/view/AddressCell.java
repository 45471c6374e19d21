/*
 * Displays one saved address as a tappable card with a delete button, for use as a RecyclerView
 * row. The view holder owns the cell and installs both click listeners once, when it is created.
 * The listeners read the currently bound address at click time, so binding a new address redirects
 * clicks without touching them.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Address3;

public class AddressCell extends LinearLayout {

    private static final String logTag = AddressCell.class.getSimpleName();

    private BMCardView cardView;
    private TextView addressText;
    private DeleteButton deleteButton;

    public AddressCell(Context context) {
        super(context);

        inflate(context, R.layout.address_cell, this);
        // Full width and wrapped height so each row spans the list.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.cardView = findViewById(R.id.cardView);
        this.addressText = findViewById(R.id.addressTV);
        this.deleteButton = findViewById(R.id.deleteBTN);

        AppStyles.applyRegularTypeface(addressText);
        addressText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * A null address is ignored, leaving the previous text and description in place.
     */
    public void setUserAddress(Address3 address) {
        if (address != null) {
            addressText.setText(address.getFormattedAddress());
            // Built from the displayed text, so the spoken description matches what is shown.
            deleteButton.setContentDescription("Delete Address: " + addressText.getText());
        }
    }

    public static class AddressCellViewHolder extends RecyclerView.ViewHolder {

        private AddressCell cell;
        private Address3 address;

        private AddressCellViewHolder(View itemView) {
            super(itemView);
            cell = (AddressCell) itemView;
        }

        /**
         * The only way to build a holder, since its constructor is private; each holder creates
         * its own AddressCell.
         */
        public static AddressCellViewHolder create(final Context context, final AddressCellListener listener) {
            final AddressCellViewHolder holder = new AddressCellViewHolder(new AddressCell(context));
            holder.cell.cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while no address is bound or no listener was given.
                    if ((holder.address != null) && (listener != null))
                        listener.onAddressClick(holder.address);
                }
            });
            holder.cell.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((holder.address != null) && (listener != null))
                        listener.onDeleteClick(holder.address);
                }
            });
            return holder;
        }

        /**
         * Binding null clears the click target but, through setUserAddress, keeps the old text
         * visible.
         */
        public void bind(Address3 address) {
            this.address = address;
            cell.setUserAddress(address);
        }

    }

    public interface AddressCellListener {
        void onAddressClick(Address3 address);
        void onDeleteClick(Address3 address);
    }

}
