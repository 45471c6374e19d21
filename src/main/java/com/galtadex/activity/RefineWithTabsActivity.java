/*
 * Presents the restaurant refine filters as fixed, non-swipeable tabs supplied by TabsAdapter.
 * Reset clears the app-wide restaurant filter and closes, while Done only closes. Every exit
 * applies the same fade transition, which is used on non-tablet devices only. The public static
 * isShowing flag is set at the end of onCreate for other code to read.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.adapter.TabsAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.fragment.RefineCuisinesFragment;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTabLayout;
import com.galtadex.view.BMViewPager;

public class RefineWithTabsActivity extends BaseActivity {

	private static final String TAG = RefineWithTabsActivity.class.getSimpleName();

	private BMTabLayout tabLayout;
	private BMViewPager viewPager;
	private BMButton resetButton;
	private BMButton doneButton;
	private TabsAdapter pagerAdapter;

	public static boolean isShowing = false;

	public static void start(BaseActivity activity) {

		try {
			Intent intent = new Intent(activity, RefineWithTabsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			// overridePendingTransition must follow startActivity immediately so the fade applies
			// to this launch.
			applyFadeTransition(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void applyFadeTransition(BaseActivity activity) {
		try {
			if (DeviceInfo.isNotTablet()) {
				activity.overridePendingTransition(R.anim.fade_in_350, R.anim.fade_out_350);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean showsActionBar() {
		return true;
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refine_with_tabs);

		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		resetButton = findViewById(R.id.resetBTN);
		doneButton = findViewById(R.id.doneBTN);

		setScreenTitle("Refine");

		pagerAdapter = new TabsAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With swiping disabled, the tab bar is the only way to change pages.
		viewPager.setSwipeable(false);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(BMTabLayout.MODE_FIXED);

		// Setup buttons
		resetButton.setNegative();
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The reset is skipped when no filter exists; the screen closes either way.
				if (App.getInstance().getRestaurantFilter() != null) {
					App.getInstance().getRestaurantFilter().reset();
				}

				closeWithTransition();
			}
		});

		doneButton.setPositive();
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithTransition();
			}
		});

		// Do not dim background on smaller devices.
		if (DeviceInfo.isNotTablet()) {
			// A dim amount of 0 leaves the screen behind fully visible.
			getWindow().setDimAmount(0);
		}

		isShowing = true;
	}

	/**
	 * Refreshes only the cuisines tab, and does nothing when the adapter returns no cuisines
	 * fragment.
	 */
	public void refreshCurrentFragment() {
		RefineCuisinesFragment fragment = pagerAdapter.getCuisinesFragment();
		if (fragment != null) {
			fragment.refresh();
		}
	}

	/**
	 * The fade is applied right after finish so it replaces this closing animation.
	 */
	private void closeWithTransition() {
		finish();
		applyFadeTransition(this);
	}

	@Override
	protected void onBackNavigation() {
		super.onBackNavigation();
		// Applies the same fade after the base back handling, matching the Reset and Done exits.
		applyFadeTransition(this);
	}
}
