/*
 * Profile screen showing the logged-in user's name, email and default address above four image
 * tiles, each with its own click listener. Content is filled in onResume rather than onCreate, so
 * the profile in GlobalState is read every time the screen returns to the foreground. Without a
 * profile the screen hands over to the login page, and a set shutdown flag closes it. After the
 * texts are filled, grid sizing is deferred to GridSizeAdjuster posted on the contents layout.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.Address2;
import com.galtadex.tracking.AnalyticsLogger;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class UserProfileActivity extends CustomActivity implements
		ActivityCallback2 {

	GlobalState globalState;
	AnalyticsLogger analyticsLogger;
	LayoutInflater inflater;

	private TextView profileHeader;
	private TextView userNamesText;
	private TextView userEmailText;
	private TextView addressLine1Text;
	private TextView addressLine2Text;

	LinearLayout titleBarLayout;
	LinearLayout contentsLayout;
	LinearLayout navBarContainer;

	private DisplayMetrics displayMetrics;

	ImageView myRestaurantsImage;
	ImageView historyOrdersImage;
	ImageView addressesImage;
	ImageView moreImage;

	CustomDialog loadingDialog;
	CustomDialog errorDialog;
	ProfileLoader profileLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_activity);

		globalState = GlobalState.getInstance();
		analyticsLogger = globalState.getAnalyticsTracker();

		titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
		contentsLayout = (LinearLayout) findViewById(R.id.contents_layout);
		navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);

		profileHeader = (TextView) findViewById(R.id.user_profile_information_header);
		profileHeader.setTypeface(globalState.getArialTypeface());

		inflater = LayoutInflater.from(this);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		myRestaurantsImage = (ImageView) findViewById(R.id.my_restaurants_image);
		historyOrdersImage = (ImageView) findViewById(R.id.history_orders_image);
		addressesImage = (ImageView) findViewById(R.id.addresses_image);
		moreImage = (ImageView) findViewById(R.id.more_image);

		myRestaurantsImage
				.setOnClickListener(new MyRestaurantsClickListener(this));
		historyOrdersImage
				.setOnClickListener(new HistoryOrdersClickListener(this));
		addressesImage.setOnClickListener(new AddressesClickListener(this));
		moreImage.setOnClickListener(new MoreClickListener(this));

		userNamesText = (TextView) findViewById(R.id.user_names);
		userEmailText = (TextView) findViewById(R.id.user_email);
		addressLine1Text = (TextView) findViewById(R.id.user_default_address_line_1);
		addressLine2Text = (TextView) findViewById(R.id.user_default_address_line_2);

		userNamesText.setTypeface(globalState.getArialTypeface());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked first, so a required upgrade closes this screen before anything is drawn or
		// loaded.
		if (globalState.isShutdown()) {
			finish();
		} else {
			globalState.setupActionBar(this, navBarContainer, 4);

			if (globalState.getUserProfile2() != null) {
				isReceiverEnabled();
			} else {
				// start the LoginPageActivity
				Intent loginPageIntent = new Intent(this,
						LoginPageActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task and removes
				// screens above it instead of stacking a new copy; the extra tells it the user
				// came from the navigation bar, and this screen finishes so Back does not return
				// to an empty profile.
				loginPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				loginPageIntent.putExtra("reachedLoginScreenFromNavBar", true);
				startActivity(loginPageIntent);

				finish();
			}
		}
	}

	/**
	 * Fills the profile texts from GlobalState. When logged in, the name is set only if both first
	 * and last names exist, and the email only if present; otherwise earlier text stays. The
	 * logged-out branch resets every field, and both branches end by scheduling grid sizing.
	 */
	final void isReceiverEnabled() {

		if (globalState.getUserProfile2() != null) {
			// user is logged in
			String firstNames = globalState.getUserProfile2().getFirstName();
			String lastNames = globalState.getUserProfile2().getLastName();

			if (firstNames != null && lastNames != null) {
				userNamesText.setText(firstNames + " " + lastNames);
			}

			String email = globalState.getUserProfile2().getEmail();

			if (email != null) {
				userEmailText.setText(email);
				userEmailText.setVisibility(View.VISIBLE);
			}

			ArrayList<Address2> addresses = globalState
					.getUserProfile2().getAddresses();

			Address2 defaultAddress = null;

			// The first address flagged as default wins. If none is flagged, or the list is null
			// or empty, both address lines are cleared and hidden. Example: [A, B default, C
			// default] shows B.
			if (addresses != null && addresses.size() > 0) {
				for (Address2 loop : addresses) {
					if (loop.isDefault()) {
						// this is the default address
						defaultAddress = loop;
						break;
					}
				}
			}

			if (defaultAddress != null) {
				addressLine1Text.setText(AddressFormatter
						.formatLine1(defaultAddress));
				addressLine2Text.setText(AddressFormatter
						.formatLine2(defaultAddress));
				addressLine1Text.setVisibility(View.VISIBLE);
				addressLine2Text.setVisibility(View.VISIBLE);
			} else {
				addressLine1Text.setText("");
				addressLine2Text.setText("");
				addressLine1Text.setVisibility(View.GONE);
				addressLine2Text.setVisibility(View.GONE);
			}

		} else {
			// user is not logged in
			userNamesText.setText(R.string.you_are_not_logged_in);
			userEmailText.setText("");
			userEmailText.setVisibility(View.GONE);

			addressLine1Text.setText("");
			addressLine2Text.setText("");
			addressLine1Text.setVisibility(View.GONE);
			addressLine2Text.setVisibility(View.GONE);
		}

		adjustGridSize2();
	}

	/**
	 * Posting to contentsLayout runs GridSizeAdjuster later on the main thread instead of
	 * measuring views inline.
	 */
	final void adjustGridSize2() {

		AppLog.debug("UserProfileActivity", "adjustGridSize()");

		contentsLayout.post(new GridSizeAdjuster(this));
	}

}
