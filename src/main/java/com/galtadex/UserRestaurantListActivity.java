/*
 * Lists restaurants for a logged-in user, with a back button, an empty-state layout and the
 * navigation bar. Each onResume starts a new RestaurantListLoader whose result goes to
 * RestaurantsLoadCallback. The screen instead closes when the shutdown flag is set or no profile
 * exists. showList4 passes a show or hide flag to a runnable posted with a short delay.
 */
package com.galtadex;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galtadex.adapters.RestaurantListAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.LoadCallback;
import com.galtadex.listeners.RestaurantsListener;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.tasks.RestaurantListLoader;

import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class UserRestaurantListActivity extends CustomActivity implements
		ActivityCallback2 {

	GlobalState globalState;
	RestaurantListAdapter restaurantAdapter;
	ArrayList restaurants;
	RestaurantsListener restaurantsListener;
	RestaurantListLoader loader;
	LoadCallback loadCallback;

	private TextView titleText;
	private ImageButton backButton;
	ListView restaurantListView;
	RelativeLayout emptyListLayout;
	private TextView emptyListText;
	private LinearLayout navBarContainer;

	int listCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_restaurant_list_activity);

		globalState = GlobalState.getInstance();

		navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
		titleText = (TextView) findViewById(R.id.user_restaurant_list_activity_title);
		titleText.setTypeface(globalState.getArialTypeface());

		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new RestaurantBackButtonListener(this));

		emptyListLayout = (RelativeLayout) findViewById(R.id.empty_list_layout);
		emptyListText = (TextView) findViewById(R.id.user_restaurant_list_empty);
		emptyListText.setTypeface(globalState.getArialTypeface());

		restaurantListView = (ListView) findViewById(R.id.user_restaurant_list);
		// HierarchyChangeListener is notified whenever rows are added to or removed from the list
		// view.
		restaurantListView
				.setOnHierarchyChangeListener(new HierarchyChangeListener(this));

		restaurantsListener = new RestaurantsCallback(this);

		loadCallback = new RestaurantsLoadCallback(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (globalState.isShutdown()) {
			finish();
		} else if (globalState.getUserProfile2() == null) {
			finish();
		} else {
			// A new loader is created on every resume, so returning to the screen fetches the list
			// again.
			loader = new RestaurantListLoader(loadCallback);
			loader.execute();
			globalState.setupActionBar(this, navBarContainer, -1);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void showList4(boolean shouldShow) {
		AppLog.debug("UserRestaurantListActivity", "showList(" + shouldShow + ")");
		// The 5 ms delay lets the list view finish its current work before ShowListRunnable2 runs
		// with the requested flag.
		restaurantListView.postDelayed(new ShowListRunnable2(this, shouldShow),
				5);
	}
}
