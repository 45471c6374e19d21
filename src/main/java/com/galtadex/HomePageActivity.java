/*
 * Drives the home screen, where the user picks what to search from: a saved address, the current
 * device location, or nothing. The text view at the top is set only through resetAddress,
 * setSelectedAddress and showCurrentLocation. Those three also keep the GlobalState selected
 * address and the latitude and longitude fields from being set at the same time. A location fix
 * arrives through the LocationListener callbacks, stops further updates and is handed to a
 * LocationTask. onResume also routes onward to the shopping cart or a restaurant page, according
 * to flags left in GlobalState, unless the shutdown flag set by onBackPressed is on.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.MessageToast;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.Address2;
import com.galtadex.models.CartSummary;
import com.galtadex.models.PendingOrder;
import com.galtadex.tracking.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HomePageActivity extends CustomActivity implements LocationListener, ActivityCallback2 {
  
  GlobalState globalState;
  
  private LinearLayout navBarContainer;
  private LinearLayout appVersionLayout;
  
  /**
   * Raw list reloaded from AddressFormatter in onCreate and onResume; its elements are cast to
   * Address2 wherever they are read.
   */
  private ArrayList addresses = new ArrayList();
  
  private TextView currentAddressView;
  
  RelativeLayout mainLayout;
  LinearLayout basePanelLayout;
  
  private ImageView localizationButton;
  private ImageView findButton;
  private ImageView signInButton;
  private ImageView myRestaurantsButton;
  private ImageView historyOrdersButton;
  
  //views for the bottom buttons panel
  LinearLayout bottomButtonsLayout;
  LinearLayout loggedInButtonsLayout;
  LinearLayout loggedOutButtonsLayout;
  
  /*
   * PARAMETERS FOR THE SEARCH
   */
  
  // 666 marks an unset coordinate
  float latitude = (float) 666.;
  float longitude = (float) 666.;
  
  // dialogs
  ProgressIndicator searchDialog;
  ProgressIndicator providerDialog;
  ProgressIndicator progressDialog;
  
  // tasks
  
  GeocodeTask geocodeTask;
  PendingTask pendingTask;
  SearchTask searchTask;
  
  // location manager
  LocationManager locationManager;
  
  CustomDialog menuDialog;
  
  AnalyticsLogger analyticsLogger;
  

  /**
   * Time in milliseconds of the previous location fix, used to throttle the analytics event in
   * onLocationChanged; it starts at 0 and is overwritten on every fix.
   */
  long lastLocationTime;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);  
    
    setContentView(R.layout.homepage_activity_ver2);
    
    this.globalState = GlobalState.getInstance();
    this.analyticsLogger = this.globalState.getAnalyticsTracker();
    
    this.navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
    this.appVersionLayout = (LinearLayout) findViewById(R.id.app_version_layout);
    
    this.addresses = AddressFormatter.getSavedAddresses(this);
    
    this.currentAddressView = (TextView) findViewById(R.id.current_address_TV);
    
    // currentAddressView must already be assigned here, because the address setters this call can
    // reach write straight into that view.
    this.isReceiverEnabled();
    
    this.currentAddressView.setOnClickListener(new LocationClickListener(this));
    
    this.mainLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
    this.basePanelLayout = (LinearLayout) findViewById(R.id.base_panel_layout);

    
    this.localizationButton = (ImageView) findViewById(R.id.localizationBTN);
    this.localizationButton.setOnClickListener(new LocalizationClickListener(this));
    
    this.findButton = (ImageView) findViewById(R.id.findBTN);
    this.findButton.setOnClickListener(new FindClickListener(this));
   
    /*
     * INITIALIZE GUI VIEWS FOR BOTTOM BUTTONS
     */
    
    this.bottomButtonsLayout = (LinearLayout) findViewById(R.id.bottom_buttons_layout);
    this.loggedInButtonsLayout = (LinearLayout) findViewById(R.id.logged_in_bottom_buttons_layout);
    this.loggedOutButtonsLayout = (LinearLayout) findViewById(R.id.logged_out_bottom_buttons_layout);
    
    this.signInButton = (ImageView) findViewById(R.id.sign_in_button);
    this.myRestaurantsButton = (ImageView) findViewById(R.id.my_restaurants_button);
    this.historyOrdersButton = (ImageView) findViewById(R.id.history_orders_button);
    
    this.signInButton.setOnClickListener(new SignInClickListener(this));
    this.myRestaurantsButton.setOnClickListener(new MyRestaurantsClickListener(this));
    this.historyOrdersButton.setOnClickListener(new HistoryOrdersClickListener(this));
    
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    
    // Clears any selection on every start. onResume runs after onStart and calls isReceiverEnabled
    // again, so a lone saved address is reselected while a location-based choice is dropped.
    this.resetAddress();
    
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // The flag is set by onBackPressed; finishing instead of redrawing lets one back press close
    // each screen that checks it as that screen resumes.
    if (this.globalState.isShutdown()) {
      this.finish();
    }
    else {
      
      this.mainLayout.post(new MainLayoutRunnable(this));
      
      
      AppLog.log(HomePageActivity.class.getSimpleName(), "DENSITY: " + this.getResources().getDisplayMetrics().density);
      
      // Reloaded so that addresses changed on other screens are seen before the preselection check
      // that follows.
      this.addresses = AddressFormatter.getSavedAddresses(this);
      
      this.isReceiverEnabled();
      
      this.globalState.setupActionBar(this, this.navBarContainer, 0);    
     
      AppLog.log("HomePageActivity", "gState.isGoToShoppingCartWhenAppStarts(): " + this.globalState.isCartLoaded());
      
      // With no secondary listener, the only routing is to the shopping cart, and the cart-loaded
      // flag is cleared first so that coming back here does not open the cart again.
      if (this.globalState.getSecondaryListener() == null) {
        
        if (this.globalState.isCartLoaded() == true) {
          
          this.globalState.setCartLoaded(false);
          
          this.globalState.setMapReady(true);
          
          Intent newIntent = new Intent(this, ShoppingCartActivity.class);
          // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target and removes the
          // activities above it instead of stacking a new copy.
          newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          this.startActivity(newIntent);
          
        }
      }
      else {
        
        int secondaryListenerActionType = this.globalState.getSecondaryListener().getActionType();
        
        // Action types 1 and 2 both open the restaurant page for the listener's business entity.
        // Only type 1 clears the listener afterwards, so a type 2 listener stays in GlobalState.
        // Any other type is discarded without navigating.
        if (secondaryListenerActionType == 1
            || secondaryListenerActionType == 2
            ) {   
          Intent newIntent = new Intent(this, RestaurantActivity.class);
          newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          
          //setting the extras
          newIntent.putExtra("BusinessEntityGUID", this.globalState.getSecondaryListener().getBusinessEntityGuid());
          newIntent.putExtra("BusinessEntityID", this.globalState.getSecondaryListener().getBusinessEntityId());
         
          this.startActivity(newIntent);
          
          //remove the pending order from listener
          if (secondaryListenerActionType == 1) {
            this.globalState.setSecondaryListener((PendingOrder) null);
          }
        }
        else {
          this.globalState.setSecondaryListener((PendingOrder) null);
        }
        
        // Cleared in every branch that has a listener, so the cart flag never survives a
        // listener-driven resume.
        this.globalState.setCartLoaded(false);
        
      }

    }
    
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 2 returns the chosen address in the serializedAddress extra; a cancelled result
    // or a missing address leaves the current choice as it was.
    if (requestCode == 2) {
      if (resultCode == RESULT_OK) {
        Address2 chosenAddress = (Address2) data.getSerializableExtra("serializedAddress");
        if (chosenAddress != null) {
          this.setSelectedAddress(chosenAddress);
        }
      }
    }
  }
  
  @Override
  public void onLocationChanged(Location location) {
    
    // The Home event is logged only when more than 500 ms have passed since the previous fix.
    // Because the time is updated on every fix, fixes at t, t+300 and t+600 log only the first:
    // each 300 ms gap is measured from the fix just before it.
    if (this.analyticsLogger != null) {
      long now = AddressFormatter.getNowMillis();
      if (now - this.lastLocationTime > 500) {
        this.analyticsLogger.logEvent("Home", true);
      }
      this.lastLocationTime = now;
    }
    else {
      AppLog.log("HomePageActivity", "FLURRY LOGGER IS NULL !!");
    }
    
    // One fix is enough. Updates are removed and the manager is dropped, so the null checks in
    // onProviderDisabled and onDestroy skip a second removal.
    if (this.locationManager != null) {
      this.locationManager.removeUpdates(this);
      this.locationManager = null;
    }
    
    AppLog.log("HomePageActivity", location.getLatitude() + " - " + location.getLongitude());
    
    if (this.geocodeTask != null) {
      this.geocodeTask.cancel(true);
    }
    
    new LocationTask(this, location).execute();
    
    
    AppLog.log("HomePageActivity", "before checking the location type");
    
    // The extras are read only for logging. If getExtras returns null, the exception is caught
    // here, so this lookup cannot stop the method.
    try {
      
      Bundle extras = location.getExtras();
      if (extras.containsKey("networkLocationType")) {
        AppLog.log("HomePageActivity", "LOCATION TYPE: " + extras.getString("networkLocationType"));
      }
      else {
        AppLog.log("HomePageActivity", "Cannot determine location type");
      }
    
    } catch (Exception exc) {
      AppLog.log("HomePageActivity", "Exception: Cannot determine location type");
      exc.printStackTrace();
    }
    
    AppLog.log("HomePageActivity", "after checking the location type");
    
    return;
  }

  @Override
  public void onProviderDisabled(String provider) {
    
    AppLog.log("HomePageActivity", "Provider disabled");
    
    MessageToast.makeText(this, (String) this.getText(R.string.location_providers_disabled), Toast.LENGTH_SHORT).show();
    
    // Same teardown as after a successful fix, so no further callbacks arrive once the provider is
    // gone.
    if (this.locationManager != null) {
      this.locationManager.removeUpdates(this);
      this.locationManager = null;
    }
    
    // The provider dialog may never have been created, hence the null check.
    if (this.providerDialog != null) {
      
      this.providerDialog.hide();
      this.providerDialog.dismiss();
    }
    
    return;
  }

  @Override
  public void onProviderEnabled(String provider) {
    AppLog.log("HomePageActivity", "Provider enabled");
    return;
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    AppLog.log("HomePageActivity", "Status changed " + status);
    return;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    
    // Unregisters when no fix ever arrived, so the LocationManager stops calling back into a
    // destroyed activity.
    if (this.locationManager != null) {
      this.locationManager.removeUpdates(this);
      this.locationManager = null;
    }
    
    return;
  }

  private void searchNearby(float latitude, float longitude) {
    
    // Cached results in the cart summary are reused only when its coordinates equal these exactly,
    // as floats, and it actually holds results.
    boolean useCachedResult = false;
    
    if (this.globalState.getCartSummary() != null
        && this.globalState.getCartSummary().getLatitude() == latitude && this.globalState.getCartSummary().getLongitude() == longitude
        ) {
      
      //there are cached coordinates
      
      if (this.globalState.getCartSummary().getSearchResults() != null) {
        
        AppLog.log("HomePageActivity", "there are cached search results for these coordinates");
        
        Calendar oneHourBack = Calendar.getInstance();
        oneHourBack.add(Calendar.MINUTE, -60);
        Date dateOneHourBack = oneHourBack.getTime();
            
        // A null search date counts as fresh. Otherwise the results are fresh unless the cutoff
        // one hour back is after the search date. Example: searched at 10:30 and now 11:15 gives a
        // cutoff of 10:15, which is not after 10:30, so the results are reused. At 11:45 the
        // cutoff 10:45 is after 10:30, so the summary is dropped and a new search runs.
        if (this.globalState.getCartSummary().getSearchDate() == null || dateOneHourBack.after(this.globalState.getCartSummary().getSearchDate()) == false) {
          
          AppLog.log("HomePageActivity", "the search results not too old --> can reuse");
          
          useCachedResult = true;
        }
        else {
          
          AppLog.log("HomePageActivity", "the search result was in cache for too long --> removing");
          
          // The whole cart summary is cleared, not only its results, so the coordinate match above
          // fails next time too.
          this.globalState.setCartSummary((CartSummary) null);
        }
      }
      
    }
    
    if (useCachedResult == false) {  
      this.searchTask = new SearchTask(this, latitude, longitude);
      this.searchTask.execute();
    }
    
    else {
      
      // On reuse, the cached results become the pending list, and the selected address is saved
      // under lastAddress before the list screen opens.
      this.globalState.setPendingList(this.globalState.getCartSummary().getSearchResults());
      
      this.globalState.saveModelToFile("lastAddress", this.globalState.getSelectedAddress());
      
      Intent newIntent = new Intent(this, RestaurantListActivity.class);
      newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(newIntent);
    }
  }

  // with two entries in the list, the one that is not "add new address" gets preselected
  private void isReceiverEnabled() {
    
    // Lists of any other size leave the current selection untouched. The first entry whose label
    // differs wins, and resetAddress runs only when both entries carry the add-new-address label.
    if (this.addresses != null && this.addresses.size() == 2) {
      
      for (Iterator iterator = this.addresses.iterator(); iterator.hasNext();) {
        
        Address2 address = (Address2) iterator.next();
        
        if (address.getLabel().equals(this.getString(R.string.add_new_address)) == false) {
          this.setSelectedAddress(address);
          return;
        }
      }
      
      this.resetAddress();
    }
  }
  
  @Override
  public void onBackPressed() {
    
    // Setting the shutdown flag makes this and every other screen that checks it in onResume
    // finish as it comes back to the front.
    super.onBackPressed();
      
    this.globalState.setShutdown(true);
    this.finish();
  }
  
  /**
   * Puts the screen into the no-selection state: no saved address, both coordinates back at the
   * 666 marker, and the text in the hint colour.
   */
  final void resetAddress() {
    this.globalState.setSelectedAddress((Address2) null);
    this.latitude = (float) 666.;
    this.longitude = (float) 666.;
    
    this.currentAddressView.setText(this.getString(R.string.no_address_chosen));
    
    // If the colour fails to parse, only the colour change is lost; the text set above stays.
    try {
      this.currentAddressView.setTextColor(Color.parseColor(this.getString(R.color.text_color_hint)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * The coordinates go back to the marker because the chosen saved address, not a location fix,
   * now defines the search.
   */
  private void setSelectedAddress(Address2 selectedAddress) {
    this.globalState.setSelectedAddress(selectedAddress);
    this.latitude = (float) 666.;
    this.longitude = (float) 666.;
    
    this.currentAddressView.setText(AddressFormatter.formatAddress(selectedAddress));
    
    try {
        this.currentAddressView.setTextColor(Color.parseColor(this.getString(R.color.text_color_level_1)));
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
  
  /**
   * Opposite of setSelectedAddress: the fix's coordinates are kept, narrowed to float, and the
   * saved address is cleared, so only one source of position is set at a time.
   */
  private void showCurrentLocation(Location location, String fullAddress) {
    this.globalState.setSelectedAddress((Address2) null);
    this.latitude = (float) location.getLatitude();
    this.longitude = (float) location.getLongitude();
    
    this.currentAddressView.setText(fullAddress);
    
    try {
      this.currentAddressView.setTextColor(Color.parseColor(this.getString(R.color.main_green_color)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
