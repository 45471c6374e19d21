/*
 * Tablet form of the home screen. It uses a layout without a DrawerLayout or tab bar, so no close
 * callback is registered and the base class's click handlers skip closing. It also passes
 * orientation changes to the current fragment.
 */
package com.galtadex.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.galtadex.R;
import com.galtadex.core.BaseFragment;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.HomeDrawerView;

public class HomeDrawerTabletActivity extends HomeDrawerBaseActivity
{
    private static final String TAG = HomeDrawerTabletActivity.class.getSimpleName();

    private ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_drawer_tablet);

        toolbar = findViewById(R.id.toolbar);
        backgroundView = findViewById(R.id.backgroundIV);
        drawerView = findViewById(R.id.drawerView);

        setSupportActionBar(toolbar);

        // Set static image
        DrawableTinter.loadImage(R.drawable.bg_image_home, backgroundView);

        try
        {
            if(getSupportActionBar()!=null)
            {
                // The toolbar is reached as the custom view's parent; if there is no custom view,
                // the exception is caught and the default insets stay. Otherwise the start inset
                // becomes 16 dp and the end inset 0.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                ((Toolbar)getSupportActionBar().getCustomView().getParent())
                        .setContentInsetsAbsolute(DeviceInfo.dpToPx(16), 0);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Passes the new orientation value to the current fragment; nothing happens when no
        // fragment is shown.
        if(newConfig!=null)
        {
            BaseFragment currentFragment=getCurrentFragment();

            if(currentFragment!=null)
            {
                currentFragment.onOrientationSet(newConfig.orientation);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A garbage-collection request only; the JVM may ignore it.
        System.gc();
    }
}
