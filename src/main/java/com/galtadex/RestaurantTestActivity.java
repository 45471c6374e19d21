/*
 * Minimal activity that only inflates the restaurant_test_activity layout on creation, with no
 * listeners or state.
 */
package com.galtadex;

import android.os.Bundle;

import com.galtadex.customwidgets.CustomActivity;

public class RestaurantTestActivity extends CustomActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_test_activity);
    }
}
