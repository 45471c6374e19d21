/*
 * Application subclass that keeps the process-wide state of a restaurant-ordering app: the user
 * profile, selected address, current and cart restaurant and menu, shopping cart, order flags,
 * fonts, display size and shared helpers. onCreate builds the shared objects once and stores the
 * instance for the static getInstance, so callers must not use getInstance before the platform has
 * run onCreate. The cart, cart restaurant and cart menu, quick addresses, cached card, saved order
 * note and logout flag are mirrored to app-private files through saveModelToFile and
 * readModelFromFile. Their setters write through at once, and their getters read back lazily when
 * the in-memory field is null. A separate in-memory restaurant cache holds at most three entries,
 * each fresh for 60 minutes, and setupActionBar builds the shared top bar, whose cart badge reads
 * the persisted cart state.
 */
package com.galtadex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.DialogBuilder;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.ActivityListener;
import com.galtadex.models.CachedRestaurant;
import com.galtadex.models.CartSummary;
import com.galtadex.models.CommunicationManager;
import com.galtadex.models.CreditCard2;
import com.galtadex.models.CustomerInfo;
import com.galtadex.models.DeliveryInfo;
import com.galtadex.models.FilterSettings;
import com.galtadex.models.HistoryOrder;
import com.galtadex.models.Order;
import com.galtadex.models.OrderSummary;
import com.galtadex.models.Restaurant;
import com.galtadex.models.RestaurantMenu;
import com.galtadex.models.ShoppingCart;
import com.galtadex.models.Address2;
import com.galtadex.receivers.NetworkConnectivityReceiver;
import com.galtadex.tracking.AnalyticsLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pinterest.pinit.PinIt;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Application;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class GlobalState extends Application implements ActivityCallback2
{
	/**
	 * Screen density factor read in onCreate, used to convert dp to pixels: at 2.0, 48 dp becomes
	 * 96 px.
	 */
	private float density;

	private NetworkConnectivityReceiver networkReceiver;
	private IntentFilter intentFilter;

    /**
     * Set in onCreate and never cleared, so getInstance returns null only before the Application
     * has been created.
     */
    private static GlobalState instance;
    private HttpClient httpClient;
    private LayoutInflater layoutInflater;
    private ImageLoaderConfiguration imageLoaderConfig;
    private HashMap imageCacheMap;
    private Activity currentActivity;
    private DecimalFormat priceFormat;
    /**
     * Pixel size of the default display, captured once in onCreate; rotation does not refresh
     * these unless a caller uses the setters.
     */
    private int displayWidth,displayHeight;	
    private Typeface blackboardTypeface;
    boolean dialogOpen;
    boolean activityResumed;
	private String appVersion;
    private int startupMode;
    private boolean cartLoaded = false;
    private ArrayList pendingList;
    private ArrayList quickAddresses;
    /**
     * Static, so every instance shares one map; onCreate rebuilds it on each start through
     * initStateAbbreviations.
     */
    private static Map stateAbbreviations;
	private CommunicationManager primaryListener;
	private ActivityListener secondaryListener;
	private CustomDialog retrieveCartDialog;
	/**
	 * The context the cached retrieve-cart dialog was built with; getRetrieveCartDialog compares
	 * against it by reference to decide on a rebuild.
	 */
	private Context retrieveCartDialogContext;
	private Typeface arialTypeface;
	private CustomerInfo userProfile;
    private boolean menuLoaded = false;
    private Restaurant currentRestaurant;
    private RestaurantMenu currentMenu;
    private Restaurant shoppingCartRestaurant;
    private RestaurantMenu shoppingCartMenu;
    private DeliveryInfo deliveryInfo;
    private ShoppingCart shoppingCart;
    /**
     * Restaurant cache kept only in memory; getCachedRestaurantList hands out this same list, so
     * callers that add or remove entries change the cache itself.
     */
    private ArrayList cachedRestaurants;
    private CartSummary cartSummary;
    private CreditCard2 cachedCreditCard;
    private String savedOrderNote;
    private AnalyticsLogger analyticsTracker;
    private boolean homeLoaded = false; 
    private boolean shutdown = false;
    private boolean splashShown = false;
	private boolean checkoutPending = false;
	private boolean mapReady = false;
	private boolean locationPrompted = false;
	private Order primaryOrder;
	private Order secondaryOrder;
	private Order tertiaryOrder;
	private boolean reorderPending = false;
	private boolean paymentPending = false;
	private boolean orderPlaced = false;
	/**
	 * -1 means no row is selected; clearSelectedRow restores that value.
	 */
	private int selectedRow = -1;
	private int selectedTab = 0;
	private String lastSearchQuery;
	private Address2 selectedAddress;
	private boolean locationEnabled;
	private FilterSettings restaurantFilter;

	@Override
    public void onCreate() 
    {
        super.onCreate();
        
		PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
        PinIt.setDebugMode(true);
        
        // Stored before the remaining setup so the static accessor works as soon as any later step
        // triggers code that calls getInstance.
        instance = this;
        layoutInflater = LayoutInflater.from(this);
        
        // Initialized before the lookup so the field holds a non-null string even when the package
        // lookup throws and only the stack trace is printed.
        appVersion = "";
        try 
        {
        	appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} 
        catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
        
        // One HTTP client for the whole process, exposed through getHttpClient and replaceable
        // through setHttpClient.
        httpClient = AddressFormatter.createHttpClient();
        
        // The connectivity receiver and its filter for CONNECTIVITY_ACTION are only created here;
        // this method does not register them, which is left to callers of getNetworkReceiver and
        // getIntentFilter.
        networkReceiver = new NetworkConnectivityReceiver();
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        
		analyticsTracker = new AnalyticsLogger();

        restaurantFilter = new FilterSettings();
        
        // init typeface
        arialTypeface = Typeface.createFromAsset(getAssets(), "fonts/ArialRoundedMTBold.ttf");
        // Both fonts are loaded from assets once and shared; createFromAsset throws when a file is
        // missing, which would stop onCreate at this point.
        blackboardTypeface = Typeface.createFromAsset(getAssets(), "fonts/BlackboardUltra.otf");
        
        // Runs before any activity exists, so getPriceFormat and getStateAbbreviations never see a
        // null field once the app is up.
        initDecimalFormat();
        initStateAbbreviations();
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	// Raw pixel dimensions of the default display at startup, in the orientation the device is
    	// in at that moment.
    	displayWidth = display.getWidth();
    	displayHeight = display.getHeight();
    	
    	DisplayMetrics metrics = new DisplayMetrics();  
    	display.getMetrics(metrics);
    	// density is the scale factor against a 160 dpi baseline, so a 320 dpi screen gives 2.0.
    	density = metrics.density;
    	
        // After this call getStartupMode returns 3 until setStartupMode is called again.
        applyStartupMode();
        
		// Create global configuration and initialize ImageLoader with this configuration
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(3)
		.denyCacheImageMultipleSizesInMemory()
		.build();
        
		// The library needs this one-time init before any image load call, so it sits in
		// Application.onCreate ahead of all activities; three loader threads, and only one decoded
		// size per image kept in memory.
		ImageLoader.getInstance().init(imageLoaderConfig);

		imageCacheMap = new HashMap();
    }
    
	private void initDecimalFormat() 
	{
		priceFormat = new DecimalFormat();
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);
		priceFormat.setGroupingUsed(false);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        dfs.setDecimalSeparator('.');                
        priceFormat.setDecimalFormatSymbols(dfs);
	}

	/**
	 * Both the normal path and the catch branch set mode 3, so startup ends in mode 3 either way.
	 */
	private void applyStartupMode() 
	{
		try 
        {
			setStartupMode(3);
		}
        catch (Exception e) 
        {
			e.printStackTrace();
			setStartupMode(3);
		}
	} 
    
    /**
     * Built with the context passed in, then reused for later callers that pass the same context.
     * A different context gets a newly built dialog.
     */
    public CustomDialog getRetrieveCartDialog(Context context)
	{
		AppLog.log("GlobalState", "getRetrieveShoppingCartDialog()");
		// The context check is by identity (!=), not equals, so any other context object, even of
		// the same activity class, causes a new dialog to be built and cached.
		if(retrieveCartDialog == null || retrieveCartDialogContext != context)
		{
			AppLog.log("GlobalState", "retrieveShoppingCartDialog == null  --> need to create");
			retrieveCartDialogContext = context;
			retrieveCartDialog = new DialogBuilder(context)
			.setTitle(R.string.retrieve_shopping_cart_dialog_title)
			.setMessage(R.string.retrieve_shopping_cart_dialog_message)
			.setCancelable(true)
			.create();
		}
		else
		{
			AppLog.log("GlobalState", "retrieveShoppingCartDialog != null  --> using existing reference");
		}

		return retrieveCartDialog;
	}
	
	/**
	 * Inflates the shared action bar, wires its four buttons to start activities from the given
	 * activity, highlights the button for tabIndex, fills the cart badge and puts the bar into
	 * linearContainer as its only child.
	 */
	public void setupActionBar(final Activity activity, LinearLayout linearContainer, int tabIndex)
	{
    	View view = layoutInflater.inflate(R.layout.actionbar_layout, null);
    	
		ImageButton homepageButton = (ImageButton) view.findViewById(R.id.homepage_button);
		homepageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
	    		Intent intent = new Intent(activity, ContainerActivity.class); 
	    		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ContainerActivity to the top
	    		// of the task instead of stacking a second copy.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		});
		
		ImageButton shoppingCartButton = (ImageButton) view.findViewById(R.id.shopping_cart_button);
		shoppingCartButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The cart button does nothing on the profile and cart screens; every other
				// activity that uses this bar must be a ContainerActivity, because the next line
				// casts to it.
				if(activity instanceof ProfileInfoActivity || activity instanceof ShoppingCartActivity)
					return;
				
				ContainerActivity containerActivity = (ContainerActivity)activity;
				String deliveryAddress = containerActivity.addressField.getText().toString();
				// An empty address field blocks navigation to the cart and shows a long toast
				// instead.
				if(deliveryAddress == null || deliveryAddress.equals(""))
				{
					Toast.makeText(activity, R.string.delivery_address_missing, Toast.LENGTH_LONG).show();
					return;
				}

				// With the location prompt enabled and location on in the container, the typed
				// address must match the selected address text exactly (case-sensitive equals), or
				// the cart is not opened.
				if(GaltaDexConstants.PROMPT_UPDATE_LOCATION_ENABLED)
				{
					if(containerActivity.locationEnabled)
					{
				    	if(!getSelectedAddress().getAddress().equals(deliveryAddress))
				    	{
				    		Toast.makeText(activity, R.string.delivery_address_changed, Toast.LENGTH_LONG).show();
				    		return;
				    	}
					}
				}
				
	    		// Same reorder flag as the home button, so returning to the cart reuses an
	    		// existing cart screen.
	    		Intent intent = new Intent(activity, ShoppingCartActivity.class); 
	    		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		});
		
		ImageButton shareButton = (ImageButton) view.findViewById(R.id.share_button);
		shareButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
	    		Intent intent = new Intent(activity, ShareActivity.class); 
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		});
		
		ImageButton profileButton = (ImageButton) view.findViewById(R.id.profile_button);
		profileButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
	    		Intent intent = new Intent(activity, ProfileInfoActivity.class); 
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		});
		
		// Tab 0 shows the home button in its selected image and tab 4 the profile button; any
		// other index leaves all four buttons in their normal selector images.
		if(tabIndex == 0)
		{
			homepageButton.setImageResource(R.drawable.nav_home_btn02);
			shoppingCartButton.setImageResource(R.drawable.nav_basket_btn_selector);
			shareButton.setImageResource(R.drawable.nav_share_btn_selector);
			profileButton.setImageResource(R.drawable.nav_profile_btn_selector);
		}
		else if(tabIndex == 4)
		{
			homepageButton.setImageResource(R.drawable.nav_home_btn_selector);
			shoppingCartButton.setImageResource(R.drawable.nav_basket_btn_selector);
			shareButton.setImageResource(R.drawable.nav_share_btn_selector);
			profileButton.setImageResource(R.drawable.nav_profile_btn02);
		}
		else
		{
			homepageButton.setImageResource(R.drawable.nav_home_btn_selector);
			shoppingCartButton.setImageResource(R.drawable.nav_basket_btn_selector);
			shareButton.setImageResource(R.drawable.nav_share_btn_selector);
			profileButton.setImageResource(R.drawable.nav_profile_btn_selector);
		}
		
		// The badge uses the stored selected tab, not the tabIndex argument, so the two can differ
		// when setSelectedTab was not updated first.
		setCartItemCount(view, getSelectedTab());
		
		// Clearing the container first means repeated calls replace the bar rather than stacking
		// copies.
		linearContainer.removeAllViews();
		linearContainer.addView(view);
	}

	/**
	 * Sets the cart badge text and visibility; the work is posted to the view's message queue, so
	 * it runs later on the UI thread, after the current layout pass.
	 */
	private void setCartItemCount(View view, final int tabIndex) 
	{
		AppLog.log("GlobalState", "setShoppingCartItemCount");
		try 
		{
			final TextView textCount = (TextView)view.findViewById(R.id.shopping_cart_item_count);
			textCount.setTypeface(arialTypeface);
			textCount.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Made visible first, then hidden again by any branch that must not show a
					// count.
					textCount.setVisibility(View.VISIBLE);
					// Hidden on tabs 0 and 4, and when the cart, its list or its entries are
					// missing; each getShoppingCart call may load the cart from file the first
					// time.
					if(tabIndex == 0 || tabIndex == 4 || getShoppingCart() == null || getShoppingCart().getCartList() == null || getShoppingCart().getCartList().size() == 0)
					{
						textCount.setVisibility(View.INVISIBLE);
					}
					else if(getShoppingCartRestaurant() == null)
					{
						textCount.setVisibility(View.INVISIBLE);
					}
					else if(textCount != null)
					{
						// The badge shows the number of entries in the cart list, for example "2"
						// for two entries.
						String cartItemCountString = String.valueOf(getShoppingCart().getCartList().size());
						textCount.setText(cartItemCountString); 
					}
					else 
					{
						textCount.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when there is no active network at all (null info) or when it exists but is
	 * not connected.
	 */
	public boolean isNetworkAvailable(Context context) 
    {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Serializes the object with Java serialization into an app-private file. MODE_PRIVATE
	 * overwrites any earlier file of that name; failures such as a non-serializable object are
	 * only logged, so callers get no signal. A null object is written as a null reference, so a
	 * later read returns null.
	 */
	public void saveModelToFile(String filename, Object object)
	{
		AppLog.log("GlobalState", "saveModelToFile ("+filename+")");
		try 
		{ 
			FileOutputStream outputStream = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE); 
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream); 

			objectOutputStream.writeObject(object);
			objectOutputStream.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "saveModelToFile FAILED! ("+filename+")");
		}
	}
	
	/**
	 * Returns the deserialized object, or null when the file is missing, cannot be read or cast
	 * back, or holds a null reference; callers cast the result to the type they saved.
	 */
	public Object readModelFromFile(String filename)
	{
		AppLog.log("GlobalState", "readModelFromFile ("+filename+")");
		Object cartObject = null;
		try 
		{ 
			FileInputStream inputStream = getApplicationContext().openFileInput(filename); 
			ObjectInputStream objectInputStream = new ObjectInputStream(inputStream); 
			cartObject = objectInputStream.readObject();
			objectInputStream.close();
			// A stored null reference reads back without an exception, so it is logged separately
			// from the failure case.
			if(cartObject == null)
			{
				AppLog.log("GlobalState", "readModelFromFile returns null !! ("+filename+")");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "EXCEPTION: readModelFromFile returns null !! ("+filename+")");
		}
		return cartObject;
	}    
	
	// ################## GETTERS / SETTERS  ####################
	
	public static GlobalState getInstance()
	{
		// Static accessor to the single Application object set in onCreate.
		return instance;
	}
	
	public LayoutInflater getLayoutInflater() 
	{
		return layoutInflater;
	}
	
	public CustomerInfo getUserProfile() 
	{
		// Logs the profile on every call, so the getters below that call this several times
		// produce several log lines.
		AppLog.log("GlobalState", "getUserProfile(): " + userProfile);
		return userProfile;
	}

	public void setUserProfile(CustomerInfo userProfile) 
	{
		this.userProfile = userProfile;
	}

	public HttpClient getHttpClient() 
	{
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) 
	{
		this.httpClient = httpClient;
	}

	public ArrayList getPendingList() 
	{
		return pendingList;
	}

	public void setPendingList(ArrayList pendingList) 
	{
		this.pendingList = pendingList;
	}

	/**
	 * Returns the profile's favorite list, or null when there is no profile or it has no list; any
	 * exception from the profile is logged and also yields null.
	 */
	public ArrayList getFavoriteRestaurantList()
	{
		ArrayList favoriteRestaurantList = null;
		try
		{
			if(getUserProfile() == null)
			{
				AppLog.log("GlobalState", "getFavoriteRestaurantList: userProfile is null!");
			}
			else if(getUserProfile().getFavoriteRestaurantList() == null)
			{
				AppLog.log("GlobalState", "getFavoriteRestaurantList: favoriteRestaurantList is null");
			}
			else
			{
				favoriteRestaurantList = getUserProfile().getFavoriteRestaurantList();	
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "getFavoriteRestaurantList: EXCEPTION!");
		}
		return favoriteRestaurantList;
	}
	
	/**
	 * Returns true only when a profile existed and accepted the list; with no profile nothing is
	 * stored and false is returned. The list is not written to a file here.
	 */
	public boolean setFavoriteRestaurantList(ArrayList favoriteRestaurantList) 
	{
		boolean isSuccess = false;
		try
		{
			if(getUserProfile() == null)
			{
				AppLog.log("GlobalState", "setFavoriteRestaurantList: userProfile is null!");
			}
			else 
			{
				getUserProfile().setFavoriteRestaurantList(favoriteRestaurantList);
				isSuccess = true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "setFavoriteRestaurantList: EXCEPTION!");
		}
		return isSuccess;
	}

	public int getSelectedTab()
	{
		return selectedTab;
	}

	public void setSelectedTab(int selectedTab)
	{
		this.selectedTab = selectedTab;
	}

	public String getLastSearchQuery()
	{
		return lastSearchQuery;
	}

	public void setLastSearchQuery(String lastSearchQuery)
	{
		this.lastSearchQuery = lastSearchQuery;
	}

	public boolean isLocationEnabled()
	{
		return locationEnabled;
	}

	public void setLocationEnabled(boolean locationEnabled)
	{
		this.locationEnabled = locationEnabled;
	}

	public Typeface getArialTypeface()
	{
		return arialTypeface;
	}

	public void setArialTypeface(Typeface arialTypeface)
	{
		this.arialTypeface = arialTypeface;
	}

	public ArrayList getQuickAddresses() 
	{
		try 
		{
			// Both null and empty count as not loaded, so an empty in-memory list causes a file
			// read on every call.
			if(quickAddresses == null || quickAddresses.size() == 0)
			{
				// May still be null after this when no file exists or the read fails; a stored
				// object of another type makes the cast throw, which the catch only prints.
				quickAddresses = (ArrayList)readModelFromFile("quickAddressList");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return quickAddresses;
	}

	/**
	 * Writes through to the file at once, including a null list, which a later read then returns
	 * as null.
	 */
	public void setQuickAddresses(ArrayList quickAddresses) 
	{
		this.quickAddresses = quickAddresses;
		saveModelToFile("quickAddressList", quickAddresses);
	}

	/**
	 * If the list has not been loaded in memory yet, it is read from the stored file first. A new
	 * list is started only when none is stored.
	 */
	public void addQuickAddress(Address2 quickAddress)
	{
		// getQuickAddresses also assigns the field when it reads the file, so quickAddresses below
		// is the same list it returned.
		if(getQuickAddresses() == null)
			quickAddresses = new ArrayList();
		
		// Duplicates are not checked; the same address added twice is stored twice.
		quickAddresses.add(quickAddress);
		
		saveModelToFile("quickAddressList", quickAddresses);
	}

	/**
	 * Returns the shared static map itself, so changes by a caller affect every later lookup.
	 */
	public Map getStateAbbreviations()
	{
		return stateAbbreviations;
	}
	
	/**
	 * Maps lower-case full names of US states, territories, military regions and Canadian
	 * provinces to two-letter codes; lookups must pass lower-case names, for example "new york"
	 * gives "NY" while "New York" gives null.
	 */
	private void initStateAbbreviations() 
	{
		stateAbbreviations = new HashMap();
        stateAbbreviations.put("alabama","AL");stateAbbreviations.put("alaska","AK");stateAbbreviations.put("alberta","AB");stateAbbreviations.put("american samoa","AS");stateAbbreviations.put("arizona","AZ");stateAbbreviations.put("arkansas","AR");stateAbbreviations.put("armed forces (ae)","AE");stateAbbreviations.put("armed forces americas","AA");
        stateAbbreviations.put("armed forces pacific","AP");stateAbbreviations.put("british columbia","BC");stateAbbreviations.put("california","CA");stateAbbreviations.put("colorado","CO");stateAbbreviations.put("connecticut","CT");stateAbbreviations.put("delaware","DE");stateAbbreviations.put("district of columbia","DC");stateAbbreviations.put("florida","FL");
        stateAbbreviations.put("georgia","GA");stateAbbreviations.put("guam","GU");stateAbbreviations.put("hawaii","HI");stateAbbreviations.put("idaho","ID");stateAbbreviations.put("illinois","IL");stateAbbreviations.put("indiana","IN");stateAbbreviations.put("iowa","IA");
        stateAbbreviations.put("kansas","KS");stateAbbreviations.put("kentucky","KY");stateAbbreviations.put("louisiana","LA");stateAbbreviations.put("maine","ME");stateAbbreviations.put("manitoba","MB");stateAbbreviations.put("maryland","MD");stateAbbreviations.put("massachusetts","MA");stateAbbreviations.put("michigan","MI");
        stateAbbreviations.put("minnesota","MN");stateAbbreviations.put("mississippi","MS");stateAbbreviations.put("missouri","MO");stateAbbreviations.put("montana","MT");stateAbbreviations.put("nebraska","NE");stateAbbreviations.put("nevada","NV");stateAbbreviations.put("new brunswick","NB");
        stateAbbreviations.put("new hampshire","NH");stateAbbreviations.put("new jersey","NJ");stateAbbreviations.put("new mexico","NM");stateAbbreviations.put("new york","NY");stateAbbreviations.put("newfoundland","NF");stateAbbreviations.put("north carolina","NC");
        stateAbbreviations.put("north dakota","ND");stateAbbreviations.put("northwest territories","NT");stateAbbreviations.put("nova scotia","NS");stateAbbreviations.put("nunavut","NU");stateAbbreviations.put("ohio","OH");stateAbbreviations.put("oklahoma","OK");
        stateAbbreviations.put("ontario","ON");stateAbbreviations.put("oregon","OR");stateAbbreviations.put("pennsylvania","PA");stateAbbreviations.put("prince edward island","PE");stateAbbreviations.put("puerto rico","PR");stateAbbreviations.put("quebec","PQ");
        stateAbbreviations.put("rhode island","RI");stateAbbreviations.put("saskatchewan","SK");stateAbbreviations.put("south carolina","SC");stateAbbreviations.put("south dakota","SD");stateAbbreviations.put("tennessee","TN");stateAbbreviations.put("texas","TX");stateAbbreviations.put("utah","UT");
        stateAbbreviations.put("vermont","VT");stateAbbreviations.put("virgin islands","VI");stateAbbreviations.put("virginia","VA");stateAbbreviations.put("washington","WA");stateAbbreviations.put("west virginia","WV");stateAbbreviations.put("wisconsin","WI");stateAbbreviations.put("wyoming","WY");
        stateAbbreviations.put("yukon territory","YT");
	}

	public FilterSettings getRestaurantFilter()
	{
		return restaurantFilter;
	}

	public void setRestaurantFilter(FilterSettings restaurantFilter) 
	{
		this.restaurantFilter = restaurantFilter;
	}

	public void setDisplayWidth(int displayWidth)
	{
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight()
	{
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight)
	{
		this.displayHeight = displayHeight;
	}

	/**
	 * The try only guards the log line, so an exception from getName or getId is printed and the
	 * field is still returned.
	 */
	public Restaurant getCurrentRestaurant()
	{
		try 
		{
			if(currentRestaurant != null)
			{
				AppLog.log("GlobalState", "### getCurrentRestaurant: " + currentRestaurant.getName() + " ["+currentRestaurant.getId()+"]");
			}
			else
			{
				AppLog.log("GlobalState", "### getCurrentRestaurant: currentRestaurant is null!");							
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return currentRestaurant;
	}
	
	public void setCurrentRestaurant(Restaurant currentRestaurant)
	{
		try 
		{
			if(currentRestaurant != null)
			{
				AppLog.log("GlobalState", "### setCurrentRestaurant: " + currentRestaurant.getName() + " ["+currentRestaurant.getId()+"]");
			}
			else
			{
				AppLog.log("GlobalState", "### setCurrentRestaurant: currentRestaurant is null!");		
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Assigned after the logging block, so a failure while logging never prevents the update.
		this.currentRestaurant = currentRestaurant;
	}

	public RestaurantMenu getCurrentRestaurantMenu()
	{
		try 
		{
			if(currentMenu != null)
			{
				AppLog.log("GlobalState", "### getCurrentRestaurantMenu: " + currentMenu.getName());
			}
			else
			{
				AppLog.log("GlobalState", "### getCurrentRestaurantMenu: currentRestaurantMenu is null!");				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return currentMenu;
	}
	
	public void setCurrentRestaurantMenu(RestaurantMenu currentMenu)
	{
		try 
		{
			if(currentMenu != null)
			{
				AppLog.log("GlobalState", "### setCurrentRestaurantMenu: " + currentMenu.getName());				
			}
			else
			{
				AppLog.log("GlobalState", "### setCurrentRestaurantMenu: currentRestaurantMenu is null!");				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.currentMenu = currentMenu;
	}
	
	public boolean isMenuLoaded() 
	{
		return menuLoaded;
	}
	
	public void setMenuLoaded(boolean menuLoaded) 
	{
		this.menuLoaded = menuLoaded;
	}

	public Address2 getSelectedAddress() 
	{
		return selectedAddress;
	}

	public void setSelectedAddress(Address2 selectedAddress) 
	{
		this.selectedAddress = selectedAddress;
	}

	public Restaurant getShoppingCartRestaurant() 
	{
		// Lazily restores the cart restaurant from its file when the in-memory field is null, for
		// example after the process was restarted.
		if(shoppingCartRestaurant == null)
		{
			shoppingCartRestaurant = (Restaurant)readModelFromFile("shoppingCartRestaurant");
		}
		
		try 
		{
			if(shoppingCartRestaurant != null)
			{
				AppLog.log("GlobalState", "### getShoppingCartRestaurant: " + shoppingCartRestaurant.getName() + " ["+shoppingCartRestaurant.getId()+"]");				
			}
			else
			{
				AppLog.log("GlobalState", "### getShoppingCartRestaurant: shoppingCartRestaurant is null!");								
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return shoppingCartRestaurant;
	}
	
	public void setShoppingCartRestaurant(Restaurant shoppingCartRestaurant) 
	{
		try 
		{
			if(shoppingCartRestaurant != null)
			{
				AppLog.log("GlobalState", "### setShoppingCartRestaurant: " + shoppingCartRestaurant.getName() + " ["+shoppingCartRestaurant.getId()+"]");				
			}
			else
			{
				AppLog.log("GlobalState", "### setShoppingCartRestaurant: shoppingCartRestaurant is null!");								
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The field and file are updated together; setting null writes a null reference, so a
		// later getter call that finds the field null reads the file and gets null again.
		this.shoppingCartRestaurant = shoppingCartRestaurant;
		saveModelToFile("shoppingCartRestaurant", shoppingCartRestaurant);
	}

	public RestaurantMenu getShoppingCartRestaurantMenu()
	{
		if(shoppingCartMenu == null)
		{
			// Same lazy restore as the cart restaurant, from its own file name.
			shoppingCartMenu = (RestaurantMenu)readModelFromFile("shoppingCartRestaurantMenu");			
		}

		try 
		{
			if(shoppingCartMenu != null)
			{
				AppLog.log("GlobalState", "### getShoppingCartRestaurantMenu: " + shoppingCartMenu.getName());				
			}
			else
			{
				AppLog.log("GlobalState", "### getShoppingCartRestaurantMenu: shoppingCartRestaurantMenu is null!");				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return shoppingCartMenu;
	}
	
	public void setShoppingCartRestaurantMenu(RestaurantMenu shoppingCartMenu)
	{
		try 
		{
			if(shoppingCartMenu != null)
			{
				AppLog.log("GlobalState", "### setShoppingCartRestaurantMenu: " + shoppingCartMenu.getName());				
			}
			else
			{
				AppLog.log("GlobalState", "### setShoppingCartRestaurantMenu: shoppingCartRestaurantMenu is null!");								
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		this.shoppingCartMenu = shoppingCartMenu;
		// Written through immediately, like the cart restaurant, so both survive a process
		// restart.
		saveModelToFile("shoppingCartRestaurantMenu", shoppingCartMenu);				
	}

	public ShoppingCart getShoppingCart() 
	{
		if(shoppingCart == null)
		{
			// Loaded from file only while the field is null; afterwards the in-memory cart is
			// returned without touching the file.
			shoppingCart = (ShoppingCart)readModelFromFile("shoppingCart");			
		}
		
		return shoppingCart;
	}
	
	public void setShoppingCart(ShoppingCart shoppingCart) 
	{
		this.shoppingCart = shoppingCart;
		
		// The field is set before this call, so getShoppingCart already returns the new cart if
		// the helper reads it; the file write comes last.
		AddressFormatter.updateShoppingCart(shoppingCart);
		saveModelToFile("shoppingCart", shoppingCart);
	}

	public boolean isShutdown()
	{
		// Only logs when the flag is set; the value itself is a plain in-memory flag that no code
		// here sets except setShutdown.
		if(shutdown)
		{
			AppLog.log("GlobalState", "----- SHUTDOWN APPLICATION -----");
		}
		return shutdown;
	}

	public void setShutdown(boolean shutdown)
	{
		this.shutdown = shutdown;
	}

	public boolean isDialogOpen()
	{
		return dialogOpen;
	}

	public void setDialogOpen(boolean dialogOpen)
	{
		this.dialogOpen = dialogOpen;
	}

	public boolean isActivityResumed()
	{
		return activityResumed;
	}

	public void setActivityResumed(boolean activityResumed) 
	{
		this.activityResumed = activityResumed;
	}
	
	public boolean isCheckoutPending() 
	{
		return checkoutPending;
	}
	
	public void setCheckoutPending(boolean checkoutPending) 
	{
		this.checkoutPending = checkoutPending;
	}

	public boolean isOrderPlaced() 
	{
		return orderPlaced;
	}
	
	public void setOrderPlaced(boolean orderPlaced) 
	{
		this.orderPlaced = orderPlaced;
	}

	public NetworkConnectivityReceiver getNetworkReceiver() 
	{
		return networkReceiver;
	}

	public void setNetworkReceiver(NetworkConnectivityReceiver networkReceiver)
	{
		this.networkReceiver = networkReceiver;
	}

	public IntentFilter getIntentFilter()
	{
		return intentFilter;
	}

	public void setIntentFilter(IntentFilter intentFilter)
	{
		this.intentFilter = intentFilter;
	}

	public DeliveryInfo getDeliveryInfo()
	{
		return deliveryInfo;
	}

	public void setDeliveryInfo(DeliveryInfo deliveryInfo) 
	{
		this.deliveryInfo = deliveryInfo;
	}

	public ArrayList getCachedRestaurantList()
	{
		try 
		{
			if(cachedRestaurants != null && cachedRestaurants.size() > 0)
			{
				// Current time in milliseconds, used only to log how old each entry is.
				long currentTime = Calendar.getInstance().getTime().getTime();
				AppLog.log("GlobalState", "getCachedRestaurantList: THE RESTAURANTS IN CACHE -------------------------");
				for (CachedRestaurant cachedRestaurant: (ArrayList<CachedRestaurant>)cachedRestaurants)
				{
					String menuString = "(menu unknown)";
					if(cachedRestaurant.getMenu() != null)
						menuString = "(menu KNOWN)";
					// Age of an entry: a download 90000 ms ago logs as 90 seconds.
					long milsseconds = currentTime - cachedRestaurant.getDownloadDate().getTime();
					long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(milsseconds);
					AppLog.log("GlobalState", "getCachedRestaurantList: "+cachedRestaurant.getRestaurant().getName()+menuString+" ["+ timeInSeconds +" seconds]");
				}
				AppLog.log("GlobalState", "getCachedRestaurantList: -----------------------------------------------");
			}
		} 
		catch (Exception e)
		{
			// A null entry, restaurant or date makes logging throw; the exception is only printed
			// and the list is still returned.
			e.printStackTrace();
		}
		
		return cachedRestaurants;
	}

	/**
	 * Replaces the whole cache list; callers that mutated the list returned by the getter call
	 * this to store it back.
	 */
	public void setCachedRestaurantList(ArrayList cachedRestaurants) 
	{
		this.cachedRestaurants = cachedRestaurants;
		
		// call the garbage collector!!
		System.gc();
	}
	
	/**
	 * Looks up a cache entry by restaurant id; returns it only while it is fresh, removes a stale
	 * one from the cache, and returns null when absent or stale.
	 */
	public CachedRestaurant getCachedRestaurant(int restaurantId)
	{
		// This is the live cache list, so the removal further down changes the cache itself.
		ArrayList cachedRestaurantList = getCachedRestaurantList();
		CachedRestaurant currentCachedRestaurant = null;
		int restaurantFoundIndex = -1;
		
		if(cachedRestaurantList == null || cachedRestaurantList.size() == 0)
		{
			AppLog.log("GlobalState", "getCachedRestaurant: list null or empty");
			return null;
		}
		else
		{
			Date currentDateShifted = null;
			Date cachedRestaurantDownloadDate = null;
			for (int i = 0; i < cachedRestaurantList.size(); i++)
			{
				currentCachedRestaurant = (CachedRestaurant)cachedRestaurantList.get(i);
				if(currentCachedRestaurant != null)
				{
					// Only the first entry with a matching id is examined; the loop stops there
					// either way.
					if(currentCachedRestaurant.getRestaurantId() == restaurantId)
					{
						if(currentCachedRestaurant.getRestaurant() != null)
						{
							AppLog.log("GlobalState", "getCachedRestaurant: restaurant found in cache [" + currentCachedRestaurant.getRestaurant().getName() + "]");								
						}
						else
						{
							AppLog.log("GlobalState", "getCachedRestaurant: restaurant found in cache [" + currentCachedRestaurant.getRestaurantId() + "]");																
						}
						
						// entries older than 60 minutes are stale
						Calendar instance = Calendar.getInstance();
						// With now at 12:00, currentDateShifted is 11:00; a download at 11:15 is
						// fresh, one at 10:50 is stale.
						instance.add(Calendar.MINUTE, -60);
						currentDateShifted = instance.getTime();
						cachedRestaurantDownloadDate = currentCachedRestaurant.getDownloadDate();

						AppLog.log("GlobalState", "getCachedRestaurant: currentDateShifted: " + currentDateShifted.toString());
						AppLog.log("GlobalState", "getCachedRestaurant: cachedRestaurantDownloadDate: " + cachedRestaurantDownloadDate.toString());							

						// Uses not-after, so an entry downloaded exactly at the shifted time still
						// counts as fresh.
						if(!currentDateShifted.after(cachedRestaurantDownloadDate))
						{
							AppLog.log("GlobalState", "getCachedRestaurant: return cached restaurant");
							return currentCachedRestaurant;
						}
						else
						{
							AppLog.log("GlobalState", "getCachedRestaurant: restaurant info is too old");								
							restaurantFoundIndex = i;
							break;
						}
					}
				}
			}
			
			// Only reached for a stale entry; a missing id leaves restaurantFoundIndex at -1 and
			// nothing is removed.
			if(restaurantFoundIndex != -1)
			{
				try 
				{
					AppLog.log("GlobalState", "getCachedRestaurant: removing restaurant [" + ((CachedRestaurant)getCachedRestaurantList().get(restaurantFoundIndex)).getRestaurant().getName() + "]");
				} 
				catch (Exception e) 
				{
					AppLog.log("GlobalState", "getCachedRestaurant: removing restaurant [" + ((CachedRestaurant)getCachedRestaurantList().get(restaurantFoundIndex)).getRestaurantId() + "]");					
				}
				// Removal is by index on the same list that was scanned, so the stale entry itself
				// is removed.
				getCachedRestaurantList().remove(restaurantFoundIndex);
			}
			AppLog.log("GlobalState", "getCachedRestaurant: return null");
			return null;
		}
	}

	/**
	 * returns "true" if the restaurant was not found in the list or was found and removed successfully
	 * returns "false" only in case of some error
	 */
	public boolean removeCachedRestaurant(int restaurantId)
	{
		try 
		{
			ArrayList cachedRestaurantList = getCachedRestaurantList();
			CachedRestaurant currentCachedRestaurant = null;
			
			if(cachedRestaurantList == null || cachedRestaurantList.size() == 0)
			{
				AppLog.log("GlobalState", "removeCachedRestaurant: list null or empty");
				return true;
			}
			else
			{
				for (int i = 0; i < cachedRestaurantList.size(); i++)
				{
					currentCachedRestaurant = (CachedRestaurant)cachedRestaurantList.get(i);
					// A null entry makes this call throw, which the outer catch turns into a false
					// result.
					if(currentCachedRestaurant.getRestaurantId() == restaurantId)
					{
						currentCachedRestaurant = (CachedRestaurant) cachedRestaurantList.remove(i);
						if(currentCachedRestaurant != null)
						{
							AppLog.log("GlobalState", "removeCachedRestaurant: restaurant " + restaurantId + " removed successfully");
							return true;
						}
						else
						{
							AppLog.log("GlobalState", "removeCachedRestaurant: failed removing restaurant " + restaurantId);							
							return false;
						}
					}
				}
				
				AppLog.log("GlobalState", "removeCachedRestaurant: restaurant " + restaurantId + " was not found in cache");
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "removeCachedRestaurant: EXCEPTION!");
			return false;
		}
		
		return true;
	}
		
	/**
	 * Adds or replaces a cache entry by restaurant id and returns true whenever the entry is
	 * accepted; an entry without a restaurant is rejected with false before the cache is touched.
	 */
	public boolean addCachedRestaurant(CachedRestaurant newCachedRestaurant)
	{
		if(newCachedRestaurant == null || newCachedRestaurant.getRestaurant() == null)
		{
			AppLog.log("GlobalState", "addCachedRestaurant: the restaurant passed as a parameter is corrupted!");
			return false;
		}
		
		ArrayList currentCachedRestaurantList = getCachedRestaurantList();
		
		// A null cache gets a new list holding just this entry.
		if(currentCachedRestaurantList == null)
		{
			AppLog.log("GlobalState", "addCachedRestaurant: list is null -> create list and add the restaurant");
			currentCachedRestaurantList = new ArrayList();
			currentCachedRestaurantList.add(newCachedRestaurant);
			setCachedRestaurantList(currentCachedRestaurantList);
			return true;
		}
		else if(currentCachedRestaurantList.size() == 0)
		{
			AppLog.log("GlobalState", "addCachedRestaurant: list is empty -> add the restaurant");
			currentCachedRestaurantList.add(newCachedRestaurant);
			setCachedRestaurantList(currentCachedRestaurantList);
			return true;
		}
		else
		{
			boolean restaurantFound = false;
			int restaurantFoundIndex = -1;
			
			for (int i = 0; i < currentCachedRestaurantList.size(); i++)
			{
				CachedRestaurant currentCachedRestaurant = (CachedRestaurant)currentCachedRestaurantList.get(i);
				if(currentCachedRestaurant != null)
				{
					// Entries with the same id are replaced in place, so the cache never gets a
					// second entry for one restaurant through this method.
					if(currentCachedRestaurant.getRestaurantId() == newCachedRestaurant.getRestaurantId())
					{
		    			AppLog.log("GlobalState", "addCachedRestaurant: the restaurant already exists in cache -> will be replaced");
						restaurantFound = true;
						restaurantFoundIndex = i;
						break;
					}
				}
			}
			
			if(restaurantFound)
			{
				currentCachedRestaurantList.set(restaurantFoundIndex, newCachedRestaurant);
				setCachedRestaurantList(currentCachedRestaurantList);
				AppLog.log("GlobalState", "addCachedRestaurant: restaurant replaced");
				return true;
			}
			else
			{
		    	AppLog.log("GlobalState", "addCachedRestaurant: the restaurant was not found in cache -> adding");

		    	// The cache holds at most three entries: adding a fourth distinct restaurant
		    	// evicts the oldest by download date.
		    	if(currentCachedRestaurantList.size() >= 3)
		    	{
		    		AppLog.log("GlobalState", "addCachedRestaurant: the cache count limit reached --> need to remove the oldest entry");
		        	
		    		// First sort the list by date
					Collections.sort(currentCachedRestaurantList, new Comparator<CachedRestaurant>()
					{
						public int compare(CachedRestaurant r1, CachedRestaurant r2)
						{
							// Ascending by download date, so index 0 holds the oldest entry after
							// sorting; equal dates compare as -1, leaving their relative order to
							// the sort.
							if(r1.getDownloadDate().after(r2.getDownloadDate()))
							{
								return 1;
							}
							else
							{
								return -1;
							}
						}
					});
					
					try 
					{
						for (CachedRestaurant cachedRestaurant: (ArrayList<CachedRestaurant>)currentCachedRestaurantList)
						{
							if(cachedRestaurant.getRestaurant() != null)
							{
								AppLog.log("GlobalState", "addCachedRestaurant: cached restaurant: "+cachedRestaurant.getRestaurant().getName()+", date: "+cachedRestaurant.getDownloadDate());																
							}
							else
							{
								AppLog.log("GlobalState", "addCachedRestaurant: cached restaurant: "+cachedRestaurant.getRestaurantId()+", date: "+cachedRestaurant.getDownloadDate());								
							}
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// now remove the oldest from list and put on its position the new one
					currentCachedRestaurantList.remove(0);					
					// The new entry takes index 0 in place of the evicted one; for example dates
					// 10:00, 10:30 and 11:00 lose the 10:00 entry and the new one sits first, and
					// the next eviction sorts again before removing.
					currentCachedRestaurantList.add(0, newCachedRestaurant);
					AppLog.log("GlobalState", "addCachedRestaurant: replaced old entry with the new one");
					
					try 
					{
						for (CachedRestaurant cachedRestaurant: (ArrayList<CachedRestaurant>)currentCachedRestaurantList)
						{
							if(cachedRestaurant.getRestaurant() != null)
							{
								AppLog.log("GlobalState", "addCachedRestaurant: cached restaurant: "+cachedRestaurant.getRestaurant().getName()+", date: "+cachedRestaurant.getDownloadDate());								
							}
							else
							{
								AppLog.log("GlobalState", "addCachedRestaurant: cached restaurant: "+cachedRestaurant.getRestaurantId()+", date: "+cachedRestaurant.getDownloadDate());								
							}
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					// Stored back even though the list was changed in place, matching the other
					// add paths.
					setCachedRestaurantList(currentCachedRestaurantList);
					
					return true;
		    	}
		    	else
		    	{
					AppLog.log("GlobalState", "addCachedRestaurant: the cache count limit is not reached yet --> adding");					
					// Below the limit the entry is simply appended at the end.
					currentCachedRestaurantList.add(newCachedRestaurant);
					setCachedRestaurantList(currentCachedRestaurantList);
					
					return true;
		    	}
			}
		}
	}

	public void setImageLoaderConfiguration(ImageLoaderConfiguration imageLoaderConfig) 
	{
		this.imageLoaderConfig = imageLoaderConfig;
	}

	public HashMap getImageCacheMap() 
	{
		return imageCacheMap;
	}

	public CartSummary getCartSummary() 
	{
		// Created on first use and then reused, so this getter never returns null.
		if(cartSummary == null)
		{
			cartSummary = new CartSummary();
		}
		
		return cartSummary;
	}

	public void setCartSummary(CartSummary cartSummary) 
	{
		this.cartSummary = cartSummary;
	}

	public CreditCard2 getCachedCreditCard()
	{
		if(cachedCreditCard == null)
		{
			// Lazily restored from its own file like the other persisted fields; the setter below
			// writes through to the same name.
			cachedCreditCard = (CreditCard2)readModelFromFile("cachedCreditCardFilename");
		}
		return cachedCreditCard;
	}

	public void setCachedCreditCard(CreditCard2 cachedCreditCard) 
	{
		this.cachedCreditCard = cachedCreditCard;
		
		saveModelToFile("cachedCreditCardFilename", cachedCreditCard);
	}

	public String getSavedOrderNote()
	{
		if(savedOrderNote == null)
		{
			// The note is persisted as a serialized String; null is returned when no note was ever
			// saved.
			savedOrderNote = (String)readModelFromFile("savedOrderNoteFilename");
		}
		return savedOrderNote;
	}

	public void setSavedOrderNote(String savedOrderNote)
	{
		this.savedOrderNote = savedOrderNote;
		
		saveModelToFile("savedOrderNoteFilename", savedOrderNote);
	}

	public boolean isCartLoaded() 
	{
		return cartLoaded;
	}

	public void setCartLoaded(boolean cartLoaded)
	{
		this.cartLoaded = cartLoaded;
	}

	public float getDensity()
	{
		return density;
	}

	public void setDensity(float density)
	{
		this.density = density;
	}

	public Typeface getBlackboardTypeface() 
	{
		return blackboardTypeface;
	}

	public void setBlackboardTypeface(Typeface blackboardTypeface)
	{
		this.blackboardTypeface = blackboardTypeface;
	}

	public boolean isSplashShown() 
	{
		return splashShown;
	}

	public void setSplashShown(boolean splashShown)
	{
		this.splashShown = splashShown;
	}

	public boolean isHomeLoaded() 
	{
		return homeLoaded;
	}
	
	public void setHomeLoaded(boolean homeLoaded) 
	{
		this.homeLoaded = homeLoaded;
	}
	
	public boolean isMapReady()
	{
		return mapReady;
	}
	
	public void setMapReady(boolean mapReady)
	{
		this.mapReady = mapReady;
	}
	
	public ArrayList getCachedHistoryOrderList()
	{
		// Returns null both when there is no profile and when its history is null or empty, so
		// callers cannot tell an empty history from a missing one.
		ArrayList cachedHistoryOrderList = null;
		try 
		{
			if(getUserProfile() == null)
			{
				AppLog.log("GlobalState", "getCachedHistoryOrderList: userProfile is null");								
			}
			else 
			{
				if(getUserProfile().getHistoryOrderList() == null || getUserProfile().getHistoryOrderList().size() == 0)
				{
					AppLog.log("GlobalState", "getCachedHistoryOrderList: historyOrderList is null or empty");								
				}
				else
				{
					AppLog.log("GlobalState", "getCachedHistoryOrderList: no cache timeout is set  --> just return the list");
					cachedHistoryOrderList = getUserProfile().getHistoryOrderList(); 	
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "getCachedHistoryOrderList: EXCEPTION!");
		}
		
		return cachedHistoryOrderList;
	}

	/**
	 * Stores the history on the profile only; returns false when there is no profile, and nothing
	 * is written to a file here.
	 */
	public boolean setCachedHistoryOrderList(ArrayList historyOrderList)
	{
		boolean isSuccess = false;
		try 
		{
			if(getUserProfile() == null)
			{
				AppLog.log("GlobalState", "setCachedHistoryOrderList: userProfile is null");								
			}
			else 
			{
				getUserProfile().setHistoryOrderList(historyOrderList);
				isSuccess = true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "setCachedHistoryOrderList: EXCEPTION!");
		}
		return isSuccess;
	}
	
	/**
	 * Linear scan of the profile's history for the first order with this id; returns null when the
	 * list is missing, no id matches, or an entry is null and the call throws.
	 */
	public HistoryOrder getCachedHistoryOrder(int orderId) 
	{
		HistoryOrder cachedHistoryOrder = null;
		try 
		{ 
			ArrayList cachedHistoryOrderList = getCachedHistoryOrderList();
			
			if(cachedHistoryOrderList == null)
			{
				AppLog.log("GlobalState", "getCachedHistoryOrder: cachedHistoryOrderList is null");								
			}
			else
			{
				Iterator iterator = cachedHistoryOrderList.iterator();
				while (iterator.hasNext()) 
				{
					HistoryOrder historyOrder = (HistoryOrder) iterator.next();
					if(historyOrder.getOrderId() == orderId)
					{
						cachedHistoryOrder = historyOrder;
						AppLog.log("GlobalState", "getCachedHistoryOrder: historyOrder for orderID="+orderId+" has been found");								
						return cachedHistoryOrder;
					}
				}
				AppLog.log("GlobalState", "getCachedHistoryOrder: there is no historyOrder for orderID="+orderId+" in cache");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "getCachedHistoryOrder: EXCEPTION!");
		}
		return cachedHistoryOrder;
	}
	
	/**
	 * Attaches details and the restaurant to the order object held in the profile's history list,
	 * so later lookups see them; returns false when no order with that id is cached.
	 */
	public boolean addCachedHistoryOrderDetails(int orderId, OrderSummary orderDetails, Restaurant restaurant) 
	{
		boolean isSuccess = false;
		try 
		{ 
			HistoryOrder cachedHistoryOrder = getCachedHistoryOrder(orderId);
			
			if(cachedHistoryOrder == null)
			{
				AppLog.log("GlobalState", "addCachedHistoryOrderDetails: there is no historyOrder for orderID="+orderId+" in cache");
			}
			else
			{
				// The object is the list element itself, not a copy, so these setters change the
				// cached history directly.
				cachedHistoryOrder.setOrderDetails(orderDetails);
				cachedHistoryOrder.setRestaurant(restaurant);
				AppLog.log("GlobalState", "addCachedHistoryOrderDetails: added orderDetails to cache for orderID="+orderId);
				isSuccess = true;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			AppLog.log("GlobalState", "addCachedHistoryOrderDetails: EXCEPTION!");
		}
		return isSuccess;
	}

	public Order getPrimaryOrder() 
	{
		return primaryOrder;
	}
	
	public void setPrimaryOrder(Order primaryOrder) 
	{
		this.primaryOrder = primaryOrder;
	}

	public Order getSecondaryOrder() 
	{
		return secondaryOrder;
	}

	public void setSecondaryOrder(Order secondaryOrder) 
	{
		this.secondaryOrder = secondaryOrder;
	}

	public Order getTertiaryOrder() 
	{
		return tertiaryOrder;
	}

	public void setTertiaryOrder(Order tertiaryOrder) 
	{
		this.tertiaryOrder = tertiaryOrder;
	}

	public boolean isReorderPending() 
	{
		return reorderPending;
	}

	public void setReorderPending(boolean reorderPending) 
	{
		this.reorderPending = reorderPending;
	}

	public boolean isPaymentPending() 
	{
		return paymentPending;
	}

	public void setPaymentPending(boolean paymentPending)
	{
		this.paymentPending = paymentPending;
	}

	public boolean isLocationPrompted() 
	{
		return locationPrompted;
	}
	
	public void setLocationPrompted(boolean currentLocationPrompted) 
	{
		this.locationPrompted = currentLocationPrompted;
	}

	public int getSelectedRow()
	{
		return selectedRow;
	}

	public void setSelectedRow(int selectedRow)
	{
		this.selectedRow = selectedRow;
	}
	
	public void clearSelectedRow()
	{
		// -1 is the no-selection value the field starts with.
		this.selectedRow = -1;
	}

	public boolean isIntentionallyLoggedOut() 
	{
		// Not cached in memory: every call reads the file, and a missing file or a failed read
		// counts as not logged out.
		Boolean isIntentionallyLoggedOut = (Boolean) readModelFromFile("isIntentionallyLoggedOutFilename");
		return isIntentionallyLoggedOut != null ? isIntentionallyLoggedOut : false;
	}

	public void setIntentionallyLoggedOut(boolean isIntentionallyLoggedOut)
	{
		// The boolean is autoboxed to a Boolean so it can be serialized, matching the cast in the
		// getter.
		saveModelToFile("isIntentionallyLoggedOutFilename", isIntentionallyLoggedOut);
	}

	/**
	 * Returns the shared formatter built in initDecimalFormat; DecimalFormat is not thread-safe,
	 * so sharing it across threads needs outside coordination.
	 */
	public DecimalFormat getPriceFormat()
	{
		return priceFormat;
	}

	public String getAppVersion() 
	{
		return appVersion;
	}

	public void setStartupMode(int mode)
	{
		startupMode = mode;
	}

	public int getStartupMode()
	{
		return startupMode;
	}

	public Activity getCurrentActivity() 
	{
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) 
	{
		this.currentActivity = currentActivity;
		// A null activity is stored without logging.
		if(currentActivity != null)
		{
			AppLog.log("GlobalState", "current activity set to " + currentActivity.getClass().getSimpleName());
		}
	}

	public CommunicationManager getPrimaryListener()
	{
		return primaryListener;
	}

	public void setPrimaryListener(CommunicationManager primaryListener)
	{
		this.primaryListener = primaryListener;
	}

	public ActivityListener getSecondaryListener() 
	{
		return secondaryListener;
	}

	public void setSecondaryListener(ActivityListener listener) 
	{
		this.secondaryListener = listener;
	}

	public AnalyticsLogger getAnalyticsTracker()
	{
		return analyticsTracker;
	}

	public void setAnalyticsTracker(AnalyticsLogger analyticsTracker)
	{
		this.analyticsTracker = analyticsTracker;
	}
}
