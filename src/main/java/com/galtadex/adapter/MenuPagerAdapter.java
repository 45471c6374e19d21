/*
 * Pages through the restaurant's menu categories, one MenuCategoryFragment per category. No
 * category list is kept here: every call re-reads it from the owning MenuFragment's restaurant
 * info, so the page count and titles follow whatever menu that fragment currently holds, and any
 * missing link gives zero pages. Each page fragment receives only its index and the total count
 * through CategoryPosition. applySearchQuery passes a search string to every live category
 * fragment, and findCategoryIndex maps a menu group to the page that contains it.
 */
package com.galtadex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtadex.fragment.MenuCategoryFragment;
import com.galtadex.fragment.MenuFragment;
import com.galtadex.model.businessentity.menu.CategoryPosition;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends FragmentStatePagerAdapter
{
    private static final String TAG = MenuPagerAdapter.class.getSimpleName();

    private MenuFragment menuFragment;
    private FragmentManager fragmentManager;


    public MenuPagerAdapter(MenuFragment fragment, FragmentManager fm, ArrayList<MenuCategory> menuCategories)
    {
        super(fm);
        this.menuFragment = fragment;
        this.fragmentManager = fm;
    }


    /*
    *       Internal functions
    *   ========================
    * */

    private ArrayList<MenuCategory> getCategories()
    {
        try
        {
            MenuFragment fragment = menuFragment;
            // Each link in the chain is checked; a null anywhere yields null, which getCount
            // reports as zero pages.
            if (fragment != null && fragment.getRestaurantInfo() != null && fragment.getRestaurantInfo().getMenu() != null) {
                return fragment.getRestaurantInfo().getMenu().getMenuCategoryList();
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return null;
    }


    /*
    *       Pager implementation
    *   ==========================
    * */

    @Override
    public Fragment getItem(int i)
    {
        try
        {
            ArrayList<MenuCategory> categories = getCategories();
            if (categories != null) {
                // Example: page 2 of 5 categories is created with CategoryPosition(2, 5); no
                // category object is handed over.
                return MenuCategoryFragment.newInstance(new CategoryPosition(i, categories.size()));
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount()
    {
        ArrayList<MenuCategory> categories = getCategories();
        // Re-reads the categories on each call instead of caching the count.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int i)
    {
        try
        {
            ArrayList<MenuCategory> categories = getCategories();
            // An index outside the list throws, is caught, and yields an empty title.
            if (categories != null)
                return categories.get(i).getName();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return "";
    }


    /*
    *       Query
    *   ===========
    * */

    public void applySearchQuery(String query)
    {
        try
        {
            FragmentManager fm = this.fragmentManager;
            if (fm != null)
            {
                // Only fragments the manager currently holds receive the query; a category page
                // created later does not get it from this call.
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null)
                {
                    for (Fragment fragment : fragments) {

                        if (fragment instanceof MenuCategoryFragment)
                        {
                            MenuCategoryFragment categoryFragment = (MenuCategoryFragment) fragment;
                            MenuAdapter adapter = categoryFragment.getItemsAdapter();
                            // Category fragments with no adapter yet are skipped.
                            if (adapter != null) {
                                adapter.setQuery(query);
                            }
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


    public int findCategoryIndex(MenuGroup menuGroup)
    {
        try
        {
            ArrayList<MenuCategory> categories = getCategories();
            if (menuGroup != null && categories != null)
            {
                // Categories are scanned in page order and the first one holding a group with the
                // same id wins, so the result is that page's index; it is -1 for a null group, no
                // categories, or no match.
                for (int i = 0 ; i < categories.size() ; i++)
                {
                    ArrayList<MenuGroup> groups = categories.get(i).getMenuGroupList();
                    if (groups != null)
                    {
                        for (MenuGroup group : groups) {
                            if (group.getId() == menuGroup.getId()) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return -1;
    }

}
