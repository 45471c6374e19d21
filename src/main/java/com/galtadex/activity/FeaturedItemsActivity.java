/*
 * Shows featured items in a vertical staggered grid whose column count comes from getSpanCount.
 * Phones get one column, tablets get two in portrait and three in landscape. The screen only
 * continues for a logged-in user and otherwise finishes at once. Taps on a cell go through the
 * shared itemListener to MenuNavigator, which opens either that menu item or the restaurant's
 * whole menu. On a configuration change the adapter and layout manager are rebuilt, so the column
 * count follows the new orientation.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galtadex.R;
import com.galtadex.adapter.FeaturedItemAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.businessentity.menu.FeaturedItem;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.FeaturedItemCell;

public class FeaturedItemsActivity extends BaseActivity
{
    private static final String TAG = FeaturedItemsActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    private FeaturedItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_items);

        this.recyclerView = findViewById(R.id.recyclerView);
        // Checked after setContentView and before the adapter exists, so a logged-out user sees
        // nothing and the grid is never set up.
        if (!App.getInstance().isLoggedIn())
        {
            finish();
            return;
        }
        setScreenTitle("Yummy food around");

        this.adapter = new FeaturedItemAdapter(this, this.itemListener);
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(),
            StaggeredGridLayoutManager.VERTICAL));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            // getSpanCount reads the current orientation at call time, so a new layout manager
            // picks up the new column count; the adapter is replaced with a fresh instance rather
            // than reused.
            this.adapter = new FeaturedItemAdapter(this, this.itemListener);
            this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(),
                StaggeredGridLayoutManager.VERTICAL));
            this.recyclerView.setAdapter(this.adapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener is already
     * non-null when it is handed to the adapter.
     */
    private FeaturedItemCell.FeaturedItemClickListener itemListener
        = new FeaturedItemCell.FeaturedItemClickListener()
    {
        @Override
        public void onItemClick(FeaturedItem item)
        {
            try
            {
                // Both ids of the business entity plus the menu item id identify the target; the
                // same pair without the item id opens the whole menu in onMenuClick.
                MenuNavigator.openRestaurantMenuItem(FeaturedItemsActivity.this,
                    item.getBusinessEntityID(), item.getBusinessEntityGUID(),
                    item.getMenuItemID());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onMenuClick(FeaturedItem item)
        {
            try
            {
                MenuNavigator.openRestaurantMenu(FeaturedItemsActivity.this,
                    item.getBusinessEntityID(), item.getBusinessEntityGUID());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public static void start(BaseActivity activity)
    {
        activity.startActivity(new Intent(activity, FeaturedItemsActivity.class));
    }

    /**
     * Worked cases: tablet in landscape gives 3; tablet in any other orientation gives 2;
     * non-tablet gives 1; any exception also falls back to 1. Orientation comes from the App
     * instance's resources, not from this activity.
     */
    public static int getSpanCount()
    {
        try
        {
            if (DeviceInfo.isTablet())
            {
                if (App.getInstance().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE)
                {
                    return 3;
                }
                else
                {
                    return 2;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 1;
    }
}
