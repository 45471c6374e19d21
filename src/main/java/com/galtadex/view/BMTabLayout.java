/*
 * Scrollable tab bar in the app's grey and dark-blue colours, whose tab titles get the medium
 * typeface as tabs are added. It sets typefaces by reaching into TabLayout's own child views.
 * setTabTitleTypeface reapplies a typeface to every existing tab.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtadex.core.AppStyles;
import com.google.android.material.tabs.TabLayout;

public class BMTabLayout extends TabLayout {

    private static final String TAG = BMTabLayout.class.getSimpleName();

    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected titles use COLOR_GREY_MID, while the selected title and the indicator use
        // COLOR_BLUE_DARK.
        setTabTextColors(AppStyles.COLOR_GREY_MID, AppStyles.COLOR_BLUE_DARK);
        setSelectedTabIndicatorColor(AppStyles.COLOR_BLUE_DARK);
    }

    public void setTabTitleTypeface(Typeface typeface) {
        try {
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = getTabAt(i);
                setTabTypeface(tab, typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTabTypeface(TabLayout.Tab tab, Typeface typeface) {
        try {
            // Assumes child 0 is the strip holding one container per tab, in position order, with
            // the title as a TextView among that container's children. If the hierarchy differs,
            // the cast or lookup throws and the error is only printed.
            ViewGroup tabGroup = ((ViewGroup) getChildAt(0));
            ViewGroup tabContainerGroup = (ViewGroup) tabGroup.getChildAt(tab.getPosition());
            int subTabCount = tabContainerGroup.getChildCount();
            for (int j = 0; j < subTabCount; j++) {
                View tabSubView = tabContainerGroup.getChildAt(j);
                if (tabSubView instanceof TextView) {
                    ((TextView) tabSubView).setTypeface(typeface);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        super.addTab(tab);
        // The typeface is applied after super.addTab, so the tab's view already exists in the
        // strip. Only this single-argument overload is overridden.
        setTabTypeface(tab, AppStyles.TYPEFACE_MEDIUM);
    }
}
