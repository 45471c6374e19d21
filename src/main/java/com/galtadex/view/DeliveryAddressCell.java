/*
 * Renders one row of a delivery address list in one of three modes: a saved user address, a search
 * location, or an "add a new address" prompt. Each setter sets four things: the confirmation
 * label's visibility, the add icon's visibility, the address text and its color. Calling any
 * setter therefore fully replaces the previous mode on a reused cell.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.Address3;
import com.galtadex.model.SearchLocation;
import com.galtadex.util.DrawableTinter;

public class DeliveryAddressCell extends LinearLayout {

    private static final String TAG = DeliveryAddressCell.class.getSimpleName();


    private ViewGroup rootView;
    private TextView requiresConfirmationView;
    private ImageView addIcon;
    private TextView addressView;


    public DeliveryAddressCell(Context context) {
        super(context);
        inflate(context, R.layout.delivery_address_cell, this);

        rootView = findViewById(R.id.rootVG);
        requiresConfirmationView = findViewById(R.id.requiresConfirmationTV);
        addIcon = findViewById(R.id.addIV);
        addressView = findViewById(R.id.addressTV);

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
        AppStyles.applyRegularTypeface(requiresConfirmationView);
        requiresConfirmationView.setTextColor(AppStyles.COLOR_RUST);
        addIcon.setImageDrawable(DrawableTinter.tint2(addIcon.getDrawable(), Color.parseColor("#999999")));
        AppStyles.applyRegularTypeface(addressView);
    }


    public void setUserAddress(Address3 address) {
        try {
            requiresConfirmationView.setVisibility(GONE);
            addIcon.setVisibility(GONE);
            // Exceptions, such as one from a null address, are printed and leave the view changes
            // made so far in place.
            addressView.setText(address.getFormattedAddress());
            addressView.setTextColor(AppStyles.COLOR_GREY_DARK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as a saved user address, except that the confirmation label is made visible.
     */
    public void setSearchLocation(SearchLocation location) {
        try {
            requiresConfirmationView.setVisibility(VISIBLE);
            addIcon.setVisibility(GONE);
            addressView.setText(location.getFormattedAddress());
            addressView.setTextColor(AppStyles.COLOR_GREY_DARK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text uses the same grey as the add icon's tint, so icon and text match. This is the only
     * mode that shows the icon.
     */
    public void setAddNewAddress() {
        try {
            requiresConfirmationView.setVisibility(GONE);
            addIcon.setVisibility(VISIBLE);
            addressView.setText("Add a new address");
            addressView.setTextColor(Color.parseColor("#999999"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
