/*
 * Hosts the navigation drawer: a green header showing the user or a guest login button, and a list
 * of drawer rows. setData rebuilds the full entry list on each call. It marks the row whose target
 * fragment class equals the current content's class as selected, then fills the header and hands
 * the list to the adapter. The adapter is created on the first call and only given new items
 * afterwards.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.HomeDrawerAdapter;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.fragment.AboutFragment;
import com.galtadex.fragment.AccountFragment;
import com.galtadex.fragment.FavoritesFragment;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.fragment.OrderHistoryFragment;
import com.galtadex.fragment.RecentRestaurantsFragment;
import com.galtadex.fragment.SettingsFragment;
import com.galtadex.model.DefaultTabEntry;
import com.galtadex.model.TabEntry;
import com.galtadex.model.TabItem;
import com.galtadex.util.DeviceInfo;

import java.util.ArrayList;

public class HomeDrawerView extends LinearLayout {

	private static final String TAG = HomeDrawerView.class.getSimpleName();

	private LinearLayout headerView;
	private TextView usernameView;
	private TextView emailView;
	private BMButton loginButton;
	private RecyclerView recyclerView;
	private HomeDrawerAdapter adapter;
	private ShadowView shadowView;


	public interface DrawerCallback {
		void onDone();
	}

	public HomeDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.home_drawer_view, this);

		headerView = findViewById(R.id.headerLL);
		usernameView = findViewById(R.id.usernameTV);
		emailView = findViewById(R.id.emailTV);
		loginButton = findViewById(R.id.loginBTN);
		recyclerView = findViewById(R.id.recyclerView);
		shadowView = findViewById(R.id.shadowView);

		headerView.setBackgroundColor(AppStyles.COLOR_GREEN);

		AppStyles.applyMediumTypeface(usernameView);
		usernameView.setTextColor(Color.WHITE);

		AppStyles.applyRegularTypeface(emailView);
		emailView.setTextColor(Color.WHITE);

		loginButton.setSecondaryButtonMode(0, Color.WHITE);

		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		// The shadow is shown on phones and hidden on tablets.
		if (DeviceInfo.isNotTablet()) {
			shadowView.setVisibility(View.VISIBLE);
		}
		else {
			shadowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Selection state and the header are computed only here, so call this again whenever login
	 * state or the shown fragment changes.
	 */
	public void setData(final HomeDrawerCell.OnDrawerItemClickListener listener, BaseFragment homeContent, OnClickListener loginListener) {
		ArrayList<TabEntry> entries = new ArrayList<TabEntry>();

		entries.add(new TabItem("Home", R.drawable.room_drawer_home_ic, HomeAndSearchFragment.class));
		entries.add(new TabItem("Recently Visited", R.drawable.room_drawer_clock_ic, RecentRestaurantsFragment.class));
		entries.add(new TabItem("My Restaurants", R.drawable.room_drawer_heart_ic, FavoritesFragment.class));
		entries.add(new TabItem("Past Orders", R.drawable.room_drawer_history_ic, OrderHistoryFragment.class));
		entries.add(new TabItem("My Account", R.drawable.room_drawer_user_ic, AccountFragment.class));
		// Non-TabItem entries sit between groups of rows; the adapter decides how they are drawn.
		entries.add(new DefaultTabEntry());
		// A null target class means the row opens no fragment, so it can never be marked selected.
		entries.add(new TabItem("Rate Us on Play Store", R.drawable.room_drawer_rate_us_ic, null));
		entries.add(new TabItem("Contact Us", R.drawable.room_drawer_phone_ic, null));
		entries.add(new DefaultTabEntry());
		entries.add(new TabItem("About Us", R.drawable.room_drawer_about_ic, AboutFragment.class));
		entries.add(new TabItem("Settings", R.drawable.room_drawer_settings_ic, SettingsFragment.class));
		// Log out and the entry before it are added only while isLoggedIn reports true.
		if (App.getInstance().isLoggedIn()) {
			entries.add(new DefaultTabEntry());
			entries.add(new TabItem("Log out", R.drawable.room_drawer_logout_ic, null));
		}

		// With no current content, items keep the selection flag they were built with.
		if (homeContent != null) {
			for (TabEntry entry : entries) {
				if (entry instanceof TabItem) {
					TabItem item = (TabItem) entry;
					// Matching uses exact class equality, so a subclass of a target fragment does
					// not select the row. Every TabItem is written here, so a previously selected
					// row is cleared.
					item.setSelected(item.getTargetClass() != null && homeContent.getClass() == item.getTargetClass());
				}
			}
		}

		// The header follows whether a user object is present, which is checked separately from
		// the isLoggedIn test used for the Log out row.
		if(App.getInstance().user != null) {
			usernameView.setText(App.getInstance().user.getFullName());
			emailView.setText(App.getInstance().user.getEmail());
			// Clears any login listener left over from a guest state.
			loginButton.setOnClickListener(null);

			emailView.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);

		}else {
			usernameView.setText("Welcome, Guest!");
			emailView.setText("");
			loginButton.setOnClickListener(loginListener);

			emailView.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}

		// Later calls only replace the items; the listener passed on those calls is not given to
		// the existing adapter.
		if (adapter != null) {
			adapter.setItems(entries);
		}
		else {
			adapter = new HomeDrawerAdapter(getContext(), entries, listener);
			recyclerView.setAdapter(adapter);
		}
	}

}
