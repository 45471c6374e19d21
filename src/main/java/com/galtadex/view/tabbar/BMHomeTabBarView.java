package com.galtadex.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.fragment.AccountFragment;
import com.galtadex.fragment.FavoritesFragment;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.fragment.OrderHistoryFragment;
import com.galtadex.fragment.RecentRestaurantsFragment;
import com.galtadex.model.TabItem;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

import java.util.ArrayList;

/**
 * Bottom tab bar of the phone home screen: one tab per top-level fragment of the drawer, the tab
 * of the fragment shown is highlighted.
 */
public class BMHomeTabBarView extends LinearLayout {
    private static final String TAG = BMHomeTabBarView.class.getSimpleName();

    private ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private TabClickListener tabClickListener;

    public BMHomeTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(AppStyles.COLOR_OFF_WHITE);

        tabs.add(new TabItem("Home", R.drawable.room_drawer_home_ic, HomeAndSearchFragment.class));
        tabs.add(new TabItem("Recents", R.drawable.room_drawer_clock_ic, RecentRestaurantsFragment.class));
        tabs.add(new TabItem("My Restaurants", R.drawable.room_drawer_heart_ic, FavoritesFragment.class));
        tabs.add(new TabItem("Orders", R.drawable.room_drawer_history_ic, OrderHistoryFragment.class));
        tabs.add(new TabItem("Account", R.drawable.room_drawer_user_ic, AccountFragment.class));

        for (final TabItem tab : tabs) {
            TextView tabView = new TextView(context);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0, DeviceInfo.dpToPx(6), 0, DeviceInfo.dpToPx(6));
            tabView.setTextSize(11);
            tabView.setText(tab.getTitle());
            AppStyles.applyRegularTypeface(tabView);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(tab.getTargetClass());
                    }
                }
            });
            addView(tabView);
            tabViews.add(tabView);
        }
        updateSelection(null);
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Highlights the tab of the given fragment in green; with a fragment no tab has, none is.
     */
    public void updateSelection(BaseFragment currentFragment) {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = currentFragment != null && currentFragment.getClass() == tabs.get(i).getTargetClass();
            int color = selected ? AppStyles.COLOR_GREEN : AppStyles.COLOR_GREY_DARK;
            TextView tabView = tabViews.get(i);
            tabView.setTextColor(color);
            tabView.setSelected(selected);
            try {
                tabView.setCompoundDrawablesWithIntrinsicBounds(null, DrawableTinter.tint2(getContext().getResources().getDrawable(tabs.get(i).getPosition()), color), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface TabClickListener {
        void onTabClick(Class fragmentClass);
    }
}
