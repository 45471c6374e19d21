/*
 * Backs a two-page pager of feedback screens: a general feedback page and a page for questions
 * about an order. The FRAGMENT_CLASSES array alone fixes the page count, the page order and the
 * class each page is created from, and getPageTitle maps those same classes to two-line tab
 * titles. The fragment manager given to the constructor is also kept, so that getFeedbackFragment
 * can find the live general feedback page among the manager's fragments.
 */
package com.galtadex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtadex.core.BaseFragment;
import com.galtadex.fragment.FeedbackFragment;
import com.galtadex.fragment.OrderFeedbackFragment;

import java.util.List;

public class FeedbackPagerAdapter extends FragmentStatePagerAdapter {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = FeedbackPagerAdapter.class.getSimpleName();
    /**
     * The index in this array is the page position; adding a class here adds a page, and
     * getPageTitle needs a matching branch or that tab's title is blank.
     */
    public static final Class[] FRAGMENT_CLASSES = new Class[]{
            FeedbackFragment.class, OrderFeedbackFragment.class};

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private FragmentManager fragmentManager;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public FeedbackPagerAdapter(FragmentManager fm) {
        super(fm);
        // Kept in a field of its own because the lookup in findFragment needs the manager.
        this.fragmentManager = fm;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getCount() {
        return FRAGMENT_CLASSES.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        try {
            // Reflection needs a public no-argument constructor on each class; if creation throws,
            // the exception is printed and null is returned.
            fragment = (Fragment)FRAGMENT_CLASSES[position].newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays empty for a class with no branch below or for a position outside the array.
        String title = "";

        try {
            Class clazz = FRAGMENT_CLASSES[position];

            if (clazz == FeedbackFragment.class) {
                title = "General\nFeedback";
            } else if (clazz == OrderFeedbackFragment.class) {
                title = "Questions\nabout an order";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------
    public FeedbackFragment getFeedbackFragment() {
        // Returns null when no FeedbackFragment is currently held by the manager, for example
        // before the pager has created that page.
        BaseFragment fragment = findFragment(FeedbackFragment.class);
        return (fragment != null && fragment instanceof FeedbackFragment) ?
                (FeedbackFragment)fragment : null;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Private Methods
    //
    // ----------------------------------------------------------------------------------------------------
    private BaseFragment findFragment(Class clazz) {
        BaseFragment theFragment = null;

        try {
            if (this.fragmentManager != null) {
                // The manager's current fragment list is read on every call and not cached, so the
                // result follows pages as they are created and removed.
                List<Fragment> fragments = this.fragmentManager.getFragments();

                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        // The class must match exactly, so a subclass of the requested fragment is
                        // not found; the first match wins.
                        if (fragment.getClass() == clazz &&
                                fragment instanceof BaseFragment) {
                            theFragment = (BaseFragment)fragment;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return theFragment;
    }
}
