/*
 * Pages two refine tabs in a fragment pager, filters first and cuisines second. TAB_CLASSES sets
 * the count and order, getItem makes a new fragment of the class at that position by reflection,
 * and getPageTitle names it. getCuisinesFragment looks up the cuisines fragment the fragment
 * manager already holds instead of making a new one.
 */
package com.galtadex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtadex.core.BaseFragment;
import com.galtadex.fragment.RefineCuisinesFragment;
import com.galtadex.fragment.RefineFiltersFragment;

import java.util.List;

public class TabsAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

	private static final String TAG = TabsAdapter.class.getSimpleName();

	/**
	 * The index in this array is the tab position, so reordering it changes both pages and titles.
	 */
	private static final Class[] TAB_CLASSES = {RefineFiltersFragment.class,RefineCuisinesFragment.class};

	private FragmentManager fragmentManager;

	public TabsAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getCount() {
		return TAB_CLASSES.length;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		try{

			Class fragmentClass = TAB_CLASSES[position];

			// newInstance needs a public no-argument constructor; if it fails, the error is
			// printed and null is returned.
			fragment = (Fragment) fragmentClass.newInstance();
			return fragment;
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// An unknown class or a bad position leaves the title empty.
		String title = "";

		try{

			Class fragmentClass = TAB_CLASSES[position];

			if(fragmentClass==RefineFiltersFragment.class){
				title = "Filters";
			}
			else if(fragmentClass==RefineCuisinesFragment.class){
				title = "Cuisines";
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return title;
	}

	private BaseFragment findFragment(Class fragmentClass){

		BaseFragment targetFragment = null;

		try{

			if(fragmentManager!=null){
				List<Fragment> fragments = fragmentManager.getFragments();
				if(fragments!=null){
					for(Fragment fragment:fragments){
						// Matches the exact class, not subclasses, and takes the first match.
						if(fragment.getClass()==fragmentClass&&fragment instanceof BaseFragment){
							targetFragment = (BaseFragment)fragment;
							break;
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return targetFragment;
	}

	public RefineCuisinesFragment getCuisinesFragment(){
		BaseFragment f = findFragment(RefineCuisinesFragment.class);
		if(f!=null&&f instanceof RefineCuisinesFragment){
			return (RefineCuisinesFragment)f;
		}
		return null;
	}

}
