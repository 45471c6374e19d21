package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galtadex.view.restaurant.RestaurantRowView;

/**
 * Clickable row of the account and settings screens: one title that opens its screen.
 */
public class SettingRowView extends RestaurantRowView {

    public SettingRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(String title, View.OnClickListener listener) {
        setTitle(title);
        setOnClickListener(listener);
    }
}
