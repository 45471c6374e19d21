package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;

import java.util.List;

/**
 * Container that shows HomeFragment to logged-out users and NestedSearchFragment to logged-in ones
 * inside contentFrame.
 */
public class HomeAndSearchFragment extends BaseFragment {
    private static final String TAG = HomeAndSearchFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_and_search, container, false);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        updateContentFragment();
    }

    /**
     * Logged in means a search session that has a location, not App user as checked in other
     * fragments: a signed-in customer or a guest has one once a location is set.
     */
    public boolean isLoggedIn() {
        return App.getInstance().searchResults.getLocation() != null;
    }

    /**
     * Swaps the child only when it no longer matches the login state; otherwise the current child
     * is just told it is shown again.
     */
    public void updateContentFragment() {
        try {
            final boolean loggedIn = isLoggedIn();
            final BaseFragment fragment = getCurrentFragment();
            if (fragment != null) {
                if (fragment instanceof HomeFragment && loggedIn) {
                    // From HomeFragment to NestedSearchFragment
                    showFragment(NestedSearchFragment.class);
                } else if (fragment instanceof NestedSearchFragment && !loggedIn) {
                    // From NestedSearchFragment to HomeFragment
                    showFragment(HomeFragment.class);
                } else {
                    fragment.onFragmentShown();
                }
            } else {
                // No fragment is shown yet
                if (loggedIn) {
                    showFragment(NestedSearchFragment.class);
                } else {
                    showFragment(HomeFragment.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFragment(Class clazz) {
        try {
            // Needs a public no-argument constructor; any failure is logged and leaves the current
            // child in place.
            final BaseFragment fragment = (BaseFragment) clazz.newInstance();
            if (fragment != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentFrame, fragment)
                        .commitNowAllowingStateLoss();
                // Called right away instead of waiting for the transaction, so the new child
                // refreshes as soon as it is shown.
                fragment.onFragmentShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-null child, which is the only one since showFragment always replaces
     * contentFrame; null when none exists or on error.
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = null;
        try {
            final FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                final List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null) {
                            currentFragment = (BaseFragment) fragment;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentFragment;
    }
}
