package com.galtadex.view.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.model.businessentity.BusinessDetails;

/**
 * Call, map and save (or remove, once saved) buttons under a restaurant's details.
 */
public class RestaurantIconButtonsLayout extends LinearLayout {
    private static final String TAG = RestaurantIconButtonsLayout.class.getSimpleName();

    public interface ButtonsListener {
        void onCallClicked();
        void onMapClicked();
        void onSaveClicked();
        void onRemoveClicked();
    }

    private RestaurantIconButton callButton;
    private RestaurantIconButton mapButton;
    private RestaurantIconButton saveButton;
    private View separatorView;

    public RestaurantIconButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_icon_buttons_layout, this);

        callButton = findViewById(R.id.callBTN);
        mapButton = findViewById(R.id.mapBTN);
        saveButton = findViewById(R.id.saveBTN);
        separatorView = findViewById(R.id.separatorView);

        callButton.setIconAndTitle(R.drawable.ic_phone_small_plain, "Call");
        mapButton.setIconAndTitle(R.drawable.ic_location, "Map");
    }

    /**
     * The save button reflects the logged-in user's saved restaurants at the time of the call, so
     * callers call this again after a save or remove to flip it.
     */
    public void setRestaurant(BusinessDetails restaurant, final ButtonsListener listener) {
        final boolean saved = restaurant != null && App.getInstance().user != null
                && App.getInstance().user.hasBriefFavoriteRestaurant(restaurant.getBusinessEntityID());
        saveButton.setIconAndTitle(saved ? R.drawable.ic_heart_filled : R.drawable.ic_heart, saved ? "Remove" : "Save");

        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCallClicked();
            }
        });
        mapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMapClicked();
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (saved) {
                    listener.onRemoveClicked();
                } else {
                    listener.onSaveClicked();
                }
            }
        });
    }

    public void setSeparatorViewVisible(boolean visible) {
        separatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
