/*
 * Displays the coupons of a restaurant received as a serialized extra, with the restaurant name as
 * a header. When the extras or the restaurant are missing, the list is shown empty rather than
 * closing the screen. onCreate also flags the restaurant held in global state as having had its
 * coupons shown. onResume finishes on shutdown and otherwise sets up the navigation bar.
 */
package com.galtadex;

import android.os.Bundle;
import android.widget.ImageButton;

import com.galtadex.adapters.CouponsListAdapter;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.Restaurant;

import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class CouponsActivity extends CustomActivity implements ActivityCallback2
{
	private GlobalState gs;
	
	private LinearLayout navBarContainer;
	private ImageButton backButton;
	private TextView titleView;
	private TextView restaurantNameView;
	
	private ListView couponsListView;
	private CouponsListAdapter couponsAdapter;
	
	private ArrayList coupons;
	
	Restaurant restaurant;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupons_activity);
		
		gs = GlobalState.getInstance();
		
		navBarContainer = (LinearLayout)findViewById(R.id.navBarContainer);
		backButton = (ImageButton)findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.coupons_activity_title);
		titleView.setTypeface(gs.getArialTypeface());
		
		restaurantNameView = (TextView)findViewById(R.id.restaurant_name);
		restaurantNameView.setTypeface(gs.getArialTypeface());
		
		// The name view keeps its layout text when the restaurant or its name is null.
		String restaurantName = null;
		
		Bundle b = getIntent().getExtras();		
		if (b != null)
		{		
			restaurant = (Restaurant)b.getSerializable("serializedRestaurant");
			if (restaurant != null)
			{
				restaurantName = restaurant.getName();
				if (restaurantName != null)
				{
					restaurantNameView.setText(restaurantName);
				}
			}
		}
		
		backButton.setOnClickListener(new CouponsBackListener(this));
		
		couponsListView = (ListView)findViewById(R.id.coupons_list);
		if (restaurant != null)
		{
			coupons = restaurant.getCoupons();
		}
		else
		{
			// An empty list keeps the adapter usable when no restaurant was passed, so the screen
			// opens with no rows.
			coupons = new ArrayList();
		}
		
		couponsAdapter = new CouponsListAdapter(this, coupons);
		couponsListView.setAdapter(couponsAdapter);
		
		// This marks the restaurant held in global state, which is not necessarily the one
		// received in the extras.
		if (gs.getCurrentRestaurant() != null)
		{
			gs.getCurrentRestaurant().setCouponsShown(true);
		}		
		
	} // end of method onCreate()

	// -----------------------------------------------------------------------------------
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// if the application has been SHUTDOWN, then this activity must be
		// closed immediately...
		if (gs.isShutdown())
		{
			finish();
			return;
		}
		
		// adjusting the navigation bar design
		this.gs.setupActionBar(this, this.navBarContainer, -1);		
	}
	
	// -----------------------------------------------------------------------------------
	
}
