/*
 * Lists the logged-in user's saved addresses. onCreate binds views and attaches listeners.
 * onResume rebuilds the adapter from the user profile on every return, so the list reflects the
 * profile's addresses at each resume, and then switches between the list and an empty-state layout
 * through a posted runnable. Back navigation returns to UserProfileActivity.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galtadex.adapters.AddressListAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.interfaces.ActivityCallback2;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class AddressListActivity extends CustomActivity implements ActivityCallback2 {

	private GlobalState globalState;
	private TextView titleView;
	private LinearLayout navBar;
	
	private ImageButton backButton;
	
	RelativeLayout emptyListLayout;
	private TextView emptyListText;
	ListView addressList;
	private AddressListAdapter addressAdapter;
	private ArrayList addresses;
	private Button addButton;

	private LayoutInflater layoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_activity);
		
		globalState = GlobalState.getInstance();
		
		navBar = (LinearLayout) findViewById(R.id.navBarContainer);
		titleView = (TextView) findViewById(R.id.address_list_activity_title);
		titleView.setTypeface(globalState.getArialTypeface());
		layoutInflater = LayoutInflater.from(this);
		
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackPressListener(this));
		
		emptyListLayout = (RelativeLayout) findViewById(R.id.empty_list_layout);
		emptyListText = (TextView) findViewById(R.id.user_address_list_empty);
		emptyListText.setTypeface(globalState.getArialTypeface());

		addressList = (ListView) findViewById(R.id.address_list);
		addressList.setOnHierarchyChangeListener(new HierarchyChangeListener2(this));
		
		addButton = (Button) findViewById(R.id.add_address_button);
		addButton.setTypeface(globalState.getArialTypeface());
		addButton.setOnClickListener(new AddAddressButtonListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// is app shutting down?
		if(globalState.isShutdown()){
			finish();
		} else{
			// show addresses only if the user is logged in
			if(globalState.getUserProfile2() == null){
				this.finish();
			} else{
				// If reading the profile's addresses throws, an empty list is used instead, so the
				// adapter still receives a list and the empty layout is chosen.
				try{
					this.addresses = globalState.getUserProfile2().getAddresses();
				} catch(Exception e){
					this.addresses = new ArrayList();
				}
				
				this.addressAdapter = new AddressListAdapter(this, layoutInflater, addresses);

				this.addressList.setAdapter(this.addressAdapter);

				// A null list and an empty list both select the empty-state layout.
				if (addresses != null && addresses.size() > 0) {
					showList(true);
				} else {
					showList(false);
				}
				
				globalState.setupActionBar(this, navBar, -1);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, UserProfileActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing UserProfileActivity forward and
		// drops the activities above it, instead of stacking a new copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}
	
	private void showList(boolean show) {
		AppLog.log("AddressListActivity", "showList(" + show + ")");
		// The visibility change is posted to the list view's message queue, so it runs after the
		// adapter set in onResume, not inside this call.
		this.addressList.post(new ShowListRunnable3(this, show));
	}
}
