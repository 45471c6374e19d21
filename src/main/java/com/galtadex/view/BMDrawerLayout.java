package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * App drawer layout: the home screen's navigation drawer and the search results' filter drawer.
 */
public class BMDrawerLayout extends DrawerLayout {

    public BMDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes whichever drawer is open.
     */
    public void closeDrawer() {
        closeDrawers();
    }
}
