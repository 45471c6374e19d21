/*
 * Drives a two-page sign-in / sign-up pager. The static FRAGMENT_CLASSES array is the single
 * source of page order: the page count, fragment creation, titles and position lookup all read it,
 * so reordering it moves a page and its title together. getItem builds a fresh fragment by
 * reflection whenever the pager asks for one. The nested FragmentPageListener uses the same array
 * to turn a selected page index back into the live fragment held by the FragmentManager, and
 * passes that fragment to its subclass.
 */
package com.galtadex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtadex.core.BaseFragment;
import com.galtadex.fragment.LoginFragment;
import com.galtadex.fragment.SignupWithPasswordFragment;

import java.util.List;

public class AuthPagerAdapter extends FragmentStatePagerAdapter
{
    private static final String TAG = AuthPagerAdapter.class.getSimpleName();
    /**
     * Index 0 is the sign-in page and index 1 the sign-up page; getSignInPosition and
     * getNewUserPosition derive their values from this order.
     */
    public static final Class[] FRAGMENT_CLASSES =
    {
        LoginFragment.class,
        SignupWithPasswordFragment.class
    };

    private FragmentManager fragmentManager;


    public AuthPagerAdapter(FragmentManager fm)
    {
        super(fm);
        fragmentManager = fm;
    }


    @Override
    public int getCount()
    {
        return FRAGMENT_CLASSES.length;
    }

    @Override
    public Fragment getItem(int i)
    {
        try
        {
            // Each call creates a new instance through the class's public no-argument constructor,
            // with no arguments bundle; if that fails, the exception is printed and the pager
            // receives null.
            return (Fragment) FRAGMENT_CLASSES[i].newInstance();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int i)
    {
        try
        {
            Class fragmentClass = FRAGMENT_CLASSES[i];
            // The title is chosen by class identity rather than by index, so it stays with its
            // fragment if the array is reordered; an index outside the array throws, is caught,
            // and yields an empty title.
            if (fragmentClass == LoginFragment.class)
                return "Sign in";
            else
            if (fragmentClass == SignupWithPasswordFragment.class)
                return "New user?";
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return "";
    }


    /*
    *       Internal functions
    *   ========================
    * */

    private int indexOf(Class fragmentClass)
    {
        // Linear scan with reference equality on the class objects; returns -1 when the class is
        // not in the array.
        for (int i = 0 ; i < FRAGMENT_CLASSES.length ; i++)
        {
            if (FRAGMENT_CLASSES[i] == fragmentClass)
                return i;
        }
        return -1;
    }


    /**
     * With the current array this returns 0.
     */
    public int getSignInPosition() {
        return indexOf(LoginFragment.class);
    }

    /**
     * With the current array this returns 1.
     */
    public int getNewUserPosition() {
        return indexOf(SignupWithPasswordFragment.class);
    }


    /**
     * Subclasses implement only onFragmentSelected; the scroll callbacks are deliberately empty.
     */
    public static abstract class FragmentPageListener implements ViewPager.OnPageChangeListener
    {
        private FragmentManager fragmentManager;

        public FragmentPageListener(FragmentManager fm) {
            fragmentManager = fm;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) { }
        @Override
        public void onPageScrollStateChanged(int i) { }

        @Override
        public void onPageSelected(int i)
        {
            try
            {
                if (fragmentManager != null)
                {
                    // Only fragments currently added to this manager can match, so it must be the
                    // same manager the pager adapter uses.
                    List<Fragment> fragments = fragmentManager.getFragments();
                    Class fragmentClass = FRAGMENT_CLASSES[i];

                    if (fragments != null)
                    {
                        for (Fragment fragment : fragments)
                        {
                            // The match needs the exact runtime class (a subclass would not match)
                            // and a BaseFragment; only the first match is reported.
                            if (fragment.getClass() == fragmentClass && fragment instanceof BaseFragment) {
                                onFragmentSelected((BaseFragment) fragment);
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }

        /**
         * Receives the fragment shown at the newly selected page; not called when no matching
         * fragment is attached at that moment.
         */
        protected abstract void onFragmentSelected(BaseFragment fragment);
    }

}
