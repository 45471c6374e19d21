/*
 * Phone form of the home screen. It wraps the shared fragment host in a DrawerLayout with an
 * action-bar toggle and adds a bottom tab bar. Drawer clicks handled in the base class close the
 * drawer through the callback registered in onCreate. Tab clicks switch fragments through
 * showFragment, and refreshDrawer is extended so the tab bar's selection follows the current
 * fragment. Back first closes an open drawer, then returns to the home/search fragment, and only
 * after that leaves the activity.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.galtadex.R;
import com.galtadex.core.BaseFragment;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMDrawerLayout;
import com.galtadex.view.HomeDrawerView;
import com.galtadex.view.tabbar.BMHomeTabBarView;

public class HomeDrawerPhoneActivity extends HomeDrawerBaseActivity
{
    private static final String TAG = HomeDrawerPhoneActivity.class.getSimpleName();

    private BMDrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView backgroundView;

    private BMHomeTabBarView tabBarView;

    //region Lifecycle
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls; toolbar and drawerView are the
        // base-class fields that its refresh logic reads.
        setContentView(R.layout.activity_home_drawer);

        // Normal views
        toolbar = findViewById(R.id.toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);
        backgroundView = findViewById(R.id.backgroundIV);
        drawerView = findViewById(R.id.drawerView);
        tabBarView = findViewById(R.id.tabBarView);

        setSupportActionBar(toolbar);

        // Set static image
        DrawableTinter.loadImage(R.drawable.bg_image_home, backgroundView);

        // Set up drawer toggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_closed)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }
        };
        // The toggle links the toolbar's home button to the drawer; its two overrides only call
        // the default behaviour.
        drawerLayout.setDrawerListener(drawerToggle);

        // Gives the base class's drawer listeners a way to close this layout's drawers after each
        // click.
        setDrawerCloseListener(new HomeDrawerView.DrawerCallback()
        {
            @Override
            public void onDone()
            {
                if(drawerLayout!=null) drawerLayout.closeDrawers();
            }
        });

        // Same guard as the drawer rows: tapping the selected tab again leaves the current
        // fragment in place.
        tabBarView.setTabClickListener(new BMHomeTabBarView.TabClickListener()
        {
            @Override
            public void onTabClick(Class fragmentClass)
            {
                try
                {
                    BaseFragment currentFragment=getCurrentFragment();

                    if( (currentFragment==null || currentFragment.getClass()!=fragmentClass) )
                    {
                        showFragment(fragmentClass);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    //endregion

    //region Others
    @Override
    protected void refreshDrawer()
    {
        super.refreshDrawer();

        // The try keeps an exception from the tab bar, including a null tabBarView, from reaching
        // callers such as showFragment and onResume.
        try
        {
            tabBarView.updateSelection(getCurrentFragment());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //endregion

    //region Override methods
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Make sure to propagate the event to the drawer toggle
        if(drawerToggle.onOptionsItemSelected(item))
        {
            // Reached only when the toggle handled the home-button press, so the keyboard is
            // hidden as the drawer opens or closes.
            KeyboardUtils.hideKeyboard(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Syncs the drawer indicator with the drawer's open state, which is known only once
        // onCreate and state restore have finished.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed()
    {
        // Check if drawer is open
        if(drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawers();
        }
        else
        {
            BaseFragment currentFragment=getCurrentFragment();

            // From any fragment other than home/search, back shows home/search instead of closing.
            // For example, back from order history shows home/search, and a second back exits.
            if(currentFragment!=null && !(currentFragment instanceof HomeAndSearchFragment) )
            {
                showFragment(HomeAndSearchFragment.class);
            }
            else
            {
                super.onBackPressed();
            }
        }
    }
    //endregion

    //region Memory cleanups
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Asks the JVM for a garbage collection after teardown; the JVM may ignore the request.
        System.gc();
    }
    //endregion
}
