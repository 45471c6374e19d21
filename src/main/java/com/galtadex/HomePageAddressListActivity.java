/*
 * Shows the saved addresses in a list with a close button and keeps that list current. An address
 * returned through onActivityResult is checked against the loaded list; if it is new, the list is
 * reloaded and given a fresh adapter. onResume does the same reload, so changes made on other
 * screens appear when the user comes back.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import com.galtadex.adapters.AddressAdapter;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.Address2;

import java.util.ArrayList;
import java.util.Iterator;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class HomePageAddressListActivity extends CustomActivity implements ActivityCallback2 {
  
  private GlobalState globalState;
  
  private TextView titleView;
  private ImageButton closeButton;
  
  ListView addressList;
  
  private AddressAdapter addressAdapter;
  
  ArrayList addresses;
  
  LinearLayout headerLayout;
  LinearLayout footerLayout;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    this.globalState = GlobalState.getInstance();
    
    // no title bar
    this.requestWindowFeature(1L);
    
    this.setContentView(R.layout.homepage_address_list_dialog);
    
    this.titleView = (TextView) this.findViewById(R.id.homepage_address_list_title);
    this.titleView.setTypeface(this.globalState.getArialTypeface());
    
    this.closeButton = (ImageButton) this.findViewById(R.id.close_dialog_button);
    this.closeButton.setOnClickListener(new CloseClickListener(this));
    
    
    // Loaded before the adapter is built, since the adapter is created from this list.
    this.addresses = AddressFormatter.getSavedAddresses(this);
    
    this.addressList = (ListView) this.findViewById(R.id.address_list);
    
    this.headerLayout = (LinearLayout) this.findViewById(R.id.header_LL);
    this.footerLayout = (LinearLayout) this.findViewById(R.id.footer_LL);
    
    this.addressAdapter = new AddressAdapter(this, addresses);
    this.addressList.setAdapter(addressAdapter);
    this.addressList.setOnItemClickListener(new AddressItemClickListener(this));
    this.addressList.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    // Request code 1 returns an address in the serializedAddress extra; other codes and cancelled
    // results are ignored.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        
        Address2 newAddress = (Address2) data.getSerializableExtra("serializedAddress");
        
        boolean isHere = false;
        
        // Duplicates are found with Address2.equals, and a match stops the scan so the address is
        // not stored again.
        for (Iterator iterator = this.addresses.iterator(); iterator.hasNext();) {
          
          Address2 tempAddress = (Address2) iterator.next();
          
          if (tempAddress.equals(newAddress)) {
            
            isHere = true;
            break;
          }
        }
        
        if (isHere == false) {
          
          // Stored as a quick address only when no user profile is loaded; with a profile the list
          // is still reloaded, but nothing is added here.
          if (this.globalState.getUserProfile2() == null) {
            this.globalState.addQuickAddress(newAddress);
          }
          
          this.addresses = AddressFormatter.getSavedAddresses(this);
          
          // A new adapter is set rather than the old one updated, because addresses now refers to
          // a freshly loaded list.
          this.addressAdapter = new AddressAdapter(this, this.addresses);
          
          this.addressList.setAdapter(this.addressAdapter);
          
        }
      }
    }
    
    return;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Finishes when a back press on the home screen has set the shutdown flag.
    if (this.globalState.isShutdown()) {
      this.finish();
    }
    else {
      
      this.addresses = AddressFormatter.getSavedAddresses(this);
      
      this.addressAdapter = new AddressAdapter(this, this.addresses);
      
      this.addressList.setAdapter(this.addressAdapter);
      
    }
    
  }

}
