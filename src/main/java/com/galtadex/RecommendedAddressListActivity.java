/*
 * Shows recommended addresses passed in the intent as a serialized RecommendedAddressList under
 * "serializedRecommendedAddressList", with a close button and a row click listener. Without extras
 * the activity finishes before building the list. With extras but no list, addresses stays null
 * and is still handed to the AddressAdapter.
 */
package com.galtadex;

import android.os.Bundle;
import android.widget.ImageButton;

import com.galtadex.adapters.AddressAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.RecommendedAddressList;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

@SuppressWarnings("unchecked")
public class RecommendedAddressListActivity extends CustomActivity implements ActivityCallback2 {

	private GlobalState globalState;
	private TextView titleText;
	private ImageButton closeButton;
	
	private LayoutInflater inflater;

	private ListView addressListView;
	private AddressAdapter addressAdapter;
	
	private RecommendedAddressList recommendedAddressList;
	/**
	 * Raw list taken from recommendedAddressList; it stays null when the extra is missing or
	 * deserializes to null.
	 */
	ArrayList addresses;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		globalState = GlobalState.getInstance();
		
		// no title bar
    	requestWindowFeature(1L);
       	
       	setContentView(R.layout.recommended_address_list_activity);
       	
       	inflater = LayoutInflater.from(this);
		
       	titleText = (TextView) findViewById(R.id.recommended_address_list_activity_title);
       	titleText.setTypeface(globalState.getArialTypeface());
       	
       	closeButton = (ImageButton) findViewById(R.id.close_dialog_button);
       	closeButton.setOnClickListener(new CloseButtonListener(this));
       	
       //------------------------------------------------------
       // extract the parameters we need to pre-load data						           	
       //------------------------------------------------------
       boolean isValidIntent = false;
       Bundle extras = getIntent().getExtras();
       if (extras != null) {
    	   recommendedAddressList = (RecommendedAddressList) extras.getSerializable("serializedRecommendedAddressList");
           if (recommendedAddressList != null) {
               addresses = recommendedAddressList.getAddresses();
           }
           // Validity depends only on extras existing, not on the list being found, so the list
           // view is built in either case.
           isValidIntent = true;

       } else {
           AppLog.log("RecommendedAddressListActivity", "extras == null");
       	   // The return stops onCreate so that no list or adapter is built for an activity that is
       	   // already finishing.
       	   this.finish();
           return;
       }

       if (isValidIntent) {
           
	       addressListView = (ListView) findViewById(R.id.recommended_address_list);
	       // The adapter takes the inflater created above, so that inflater must be assigned
	       // before this line.
	       addressAdapter = new AddressAdapter(inflater, addresses);
	       addressListView.setAdapter(addressAdapter);
	       addressListView.setOnItemClickListener(new AddressItemClickListener(this));
       }          
   }

	@Override
	protected void onResume() {
		super.onResume();

		// Only the shutdown flag is checked here; unlike the order screens, this activity neither
		// checks the user profile nor sets up the action bar on resume.
		if (this.globalState.isShutdown())
			this.finish();
	}

}
