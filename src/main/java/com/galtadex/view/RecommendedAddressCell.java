/*
 * Single-row cell that shows one address's formatted text on a clickable background; the layout is
 * inflated and styled once in the constructor, and setRecommendedAddress only swaps the text.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Address2;

public class RecommendedAddressCell extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = RecommendedAddressCell.class.getSimpleName();

    /**
     * Callback type for reporting a chosen address; nothing in this cell invokes it.
     */
    public interface AddressSelectionListener {
        void onAddressSelected(Address2 address);
    }

    private ViewGroup rootView;
    private TextView addressText;

    public RecommendedAddressCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.recommended_address_cell, this);

        rootView = findViewById(R.id.rootVG);
        addressText = findViewById(R.id.addressTV);

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
        AppStyles.applyRegularTypeface(addressText);
        addressText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    public void setRecommendedAddress(final Address2 address) {
        // A null address leaves the previous text in place, so a reused cell keeps showing its old
        // address.
        if (address != null) {
            addressText.setText(address.getFormattedAddress());
        }
    }
}
