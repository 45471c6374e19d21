/*
 * Shows a restaurant's menu categories in a list, with an order-type line and a delivery fee line,
 * behind a covering layout that hides the screen until a menu is shown. onCreate reads the
 * restaurant from the intent extra and fills the info views. It then either shows a complete
 * cached restaurant and menu through displayMenu2 or starts a RestaurantDownloadTask with this
 * activity. onRestart picks what to show from GlobalState, using the cache or a download when the
 * menu is missing, and finishes when there is no restaurant. displayMenu2 stores the pair it shows
 * as GlobalState's current restaurant and menu, which is what onRestart later reads.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galtadex.adapters.MenuListAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.interfaces.ActivityCallback2;
import com.galtadex.model.CachedRestaurant;
import com.galtadex.model.CartState;
import com.galtadex.model.Restaurant;
import com.galtadex.model.RestaurantMenu;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

/**
 * The list of menu categories of a restaurant.
 */
public class MenuScreenActivityVer2 extends CustomActivity implements ActivityCallback2 {

    /**
     * Process-wide singleton that supplies the typeface, the restaurant cache, the current and
     * shopping-cart restaurant and menu, and the menuLoaded and shutdown flags.
     */
    GlobalState globalState;

    /**
     * Set from the intent extra, replaced by the cached copy in onCreate and by GlobalState's
     * current restaurant at the end of onRestart, and read by onBackPressed.
     */
    Restaurant restaurant;
    /**
     * onBackPressed copies this into GlobalState only when it and restaurant are both non-null.
     */
    RestaurantMenu menu;

    /* UI Elements */
    private LinearLayout navBar;
    RelativeLayout coveringLayout;
    private TextView restaurantNameView;
    private TextView titleView;
    private ImageButton backButton;
    ListView menuListView;
    private TextView orderTypeView;
    private TextView deliveryInfoView;

    /* Miscellaneous */
    MenuListAdapter adapter;
    /**
     * Holds the last task started by onCreate or onRestart; each new start replaces the reference.
     */
    RestaurantDownloadTask downloadTask;

    CartState cartState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("MenuScreenActivityVer2", "onCreate()");
        // The layout must be set before any findViewById call, or those calls return null and the
        // casts and setters below fail.
        setContentView(R.layout.menu_screen_activity_ver2);
        globalState = GlobalState.getInstance();
        navBar = (LinearLayout)findViewById(R.id.navBarContainer);

        // The covering layout stays visible until the menu is displayed
        coveringLayout = (RelativeLayout)findViewById(R.id.covering_layout);

        restaurantNameView = (TextView)findViewById(R.id.restaurant_name);
        // Every text view on this screen gets the same Arial typeface from GlobalState.
        restaurantNameView.setTypeface(globalState.getArialTypeface());

        titleView = (TextView)findViewById(R.id.menu_screen_activity_title);
        titleView.setTypeface(globalState.getArialTypeface());

        backButton = (ImageButton)findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackButtonListener(this));

        menuListView = (ListView)findViewById(R.id.menuLV);

        orderTypeView = (TextView)findViewById(R.id.available_order_type);
        orderTypeView.setTypeface(globalState.getArialTypeface());
        deliveryInfoView = (TextView)findViewById(R.id.delivery_info);
        deliveryInfoView.setTypeface(globalState.getArialTypeface());

        // Get the restaurant that was passed in the intent extras
        restaurant = (Restaurant)getIntent().getSerializableExtra("serializedRestaurant");
        // The cast result is null when the extra is absent. The else branch does not run then, so
        // no info view or list is touched before the activity closes.
        if (restaurant == null) {
            // Without a restaurant there is nothing to show
            AppLog.log("MenuScreenActivityVer2", "restaurant from extras is null!");
            finish();
        } else {
            // The info comes from the passed object right away, so the order type and fees are
            // visible while the covering layout still hides the list.
            showRestaurantInfo(restaurant);

            // What if the restaurant was passed in the Bundle, but is not
            // complete? If it exists in the cache, then we don't need to
            // download, otherwise, we do.
            CachedRestaurant cachedRestaurant = globalState.getCachedRestaurant(restaurant.getBusinessEntityID());
            // A cache entry counts only when both its restaurant and its menu are present; an
            // entry missing either one is treated like a miss.
            if (cachedRestaurant == null || cachedRestaurant.getRestaurant() == null
                    || cachedRestaurant.getMenu() == null) {
                AppLog.log("MenuScreenActivityVer2",
                        "Restaurant not in cache or information incomplete - need to download");
                downloadTask = new RestaurantDownloadTask(this, restaurant);
                downloadTask.execute();

            } else {
                AppLog.log("MenuScreenActivityVer2",
                        "Restaurant info & menu found in cache - no need to download");
                // The field takes the cached object, so onBackPressed and later code use the same
                // instance that displayMenu2 shows.
                restaurant = cachedRestaurant.getRestaurant();
                displayMenu2(cachedRestaurant.getMenu(), cachedRestaurant.getRestaurant());
            }
        }
    }// end onCreate

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.log("MenuScreenActivityVer2", "onRestart()");
        // The extra is read here only for logging. The catch covers missing extras or a null
        // restaurant, so the restore logic below still runs.
        try {
            AppLog.log("MenuScreenActivityVer2",
                    "restaurant name from intent: "
                            + ((Restaurant)getIntent().getExtras().getSerializable("serializedRestaurant"))
                                    .getBusinessName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls only log. The catch keeps a failure here from skipping the display logic.
        try {
            if (globalState.getCurrentRestaurant() != null) {
                AppLog.log("MenuScreenActivityVer2",
                        "gState.getCurrentRestaurant().getBusinessName(): "
                                + globalState.getCurrentRestaurant().getBusinessName());
            } else {
                AppLog.log("MenuScreenActivityVer2", "gState.getCurrentRestaurant() == null");
            }
            if (globalState.getCurrentRestaurantMenu() != null) {
                AppLog.log("MenuScreenActivityVer2",
                        "gState.getCurrentRestaurantMenu().getBusinessEntityID(): "
                                + globalState.getCurrentRestaurantMenu().getBusinessEntityID());
            } else {
                AppLog.log("MenuScreenActivityVer2", "gState.getCurrentRestaurantMenu() == null");
            }
            if (globalState.getShoppingCartRestaurant() != null) {
                AppLog.log("MenuScreenActivityVer2",
                        "gState.getShoppingCartRestaurant().getBusinessName(): "
                                + globalState.getShoppingCartRestaurant().getBusinessName());
            } else {
                AppLog.log("MenuScreenActivityVer2", "gState.getShoppingCartRestaurant() == null");
            }
            if (globalState.getShoppingCartRestaurantMenu() != null) {
                AppLog.log("MenuScreenActivityVer2",
                        "gState.getShoppingCartRestaurantMenu().getBusinessEntityID(): "
                                + globalState.getShoppingCartRestaurantMenu().getBusinessEntityID());
            } else {
                AppLog.log("MenuScreenActivityVer2",
                        "gState.getShoppingCartRestaurantMenu() == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finish is deferred so that the menuLoaded reset and the restaurant refresh below run on
        // every path, including the failing ones.
        boolean shouldFinish = false;
        // When menuLoaded is set, the cart pair is used; otherwise the current pair is used. For
        // either pair, restaurant and menu present means show them, and restaurant only means use
        // the cache or download. A null restaurant means finish, even if a menu is present.
        if (globalState.isMenuLoaded()) {

            if (globalState.getShoppingCartRestaurant() != null
                    && globalState.getShoppingCartRestaurantMenu() != null) {
                AppLog.log("MenuScreenActivityVer2",
                        "displayMenu(gState.getShoppingCartRestaurantMenu(), gState.getShoppingCartRestaurant());");
                displayMenu2(globalState.getShoppingCartRestaurantMenu(),
                        globalState.getShoppingCartRestaurant());

            } else if (globalState.getShoppingCartRestaurant() != null
                    && globalState.getShoppingCartRestaurantMenu() == null) {

                // The cache is keyed by the restaurant's business entity ID.
                CachedRestaurant cachedRestaurant = globalState
                        .getCachedRestaurant(globalState.getShoppingCartRestaurant().getBusinessEntityID());
                if (cachedRestaurant == null || cachedRestaurant.getRestaurant() == null
                        || cachedRestaurant.getMenu() == null) {
                    AppLog.log("MenuScreenActivityVer2",
                            "Restaurant not in cache or information incomplete - need to download");
                    downloadTask = new RestaurantDownloadTask(this,
                            globalState.getShoppingCartRestaurant());
                    downloadTask.execute();
                } else {
                    AppLog.log("MenuScreenActivityVer2",
                            "Restaurant info & menu found in cache - no need to download");

                    // TODO: Is this necessary?
                    globalState.setShoppingCartRestaurant(cachedRestaurant.getRestaurant());
                    globalState.setShoppingCartRestaurantMenu(cachedRestaurant.getMenu());
                    globalState.setCurrentRestaurant(cachedRestaurant.getRestaurant());
                    globalState.setCurrentRestaurantMenu(cachedRestaurant.getMenu());
                    displayMenu2(cachedRestaurant.getMenu(), cachedRestaurant.getRestaurant());
                }
            } else {
                // Without a shopping cart restaurant there is nothing to show
                AppLog.log("MenuScreenActivityVer2",
                        "shoppingCartRestaurant is null! - nothing I can do - finish()");
                shouldFinish = true;
            }
        } else {
            // Same three cases as above, on GlobalState's current restaurant and menu.
            if (globalState.getCurrentRestaurant() != null
                    && globalState.getCurrentRestaurantMenu() != null) {
                AppLog.log("MenuScreenActivityVer2",
                        "displayMenu(gState.getCurrentRestaurantMenu(), gState.getCurrentRestaurant());");
                displayMenu2(globalState.getCurrentRestaurantMenu(),
                        globalState.getCurrentRestaurant());

            } else if (globalState.getCurrentRestaurant() != null
                    && globalState.getCurrentRestaurantMenu() == null) {

                CachedRestaurant cachedRestaurant = globalState
                        .getCachedRestaurant(globalState.getCurrentRestaurant().getBusinessEntityID());
                if (cachedRestaurant == null || cachedRestaurant.getRestaurant() == null
                        || cachedRestaurant.getMenu() == null) {
                    AppLog.log("MenuScreenActivityVer2",
                            "Restaurant not in cache or information incomplete - need to download");
                    downloadTask = new RestaurantDownloadTask(this,
                            globalState.getCurrentRestaurant());
                    downloadTask.execute();
                } else {
                    AppLog.log("MenuScreenActivityVer2",
                            "Restaurant info & menu found in cache - no need to download");

                    // TODO: Is this necessary?
                    globalState.setCurrentRestaurant(cachedRestaurant.getRestaurant());
                    globalState.setCurrentRestaurantMenu(cachedRestaurant.getMenu());
                    displayMenu2(cachedRestaurant.getMenu(), cachedRestaurant.getRestaurant());
                }
            } else {
                // Without a current restaurant there is nothing to show
                AppLog.log("MenuScreenActivityVer2",
                        "currentRestaurant is null! - nothing I can do - finish()");
                shouldFinish = true;
            }
        }

        // Reset the menuLoaded boolean to false
        globalState.setMenuLoaded(false);
        // After a direct or cached display, this is the restaurant just shown, because
        // displayMenu2 stored it as current.
        restaurant = globalState.getCurrentRestaurant();
        if (shouldFinish) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A set shutdown flag closes this screen on every resume. Otherwise the action bar is
        // built into navBar.
        if (globalState.isShutdown()) {
            finish();
        } else {
            globalState.setupActionBar(this, navBar, -1);
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.log("MenuScreenActivityVer2", "onBackPressed()");
        // Back does not pop the stack; it explicitly returns to RestaurantActivity.
        Intent i = new Intent(this, RestaurantActivity.class);

        // The shared current pair is updated only when both fields are set; otherwise GlobalState
        // keeps whatever it already holds.
        if (restaurant != null && menu != null) {
            // Set the current restaurant and menu
            globalState.setCurrentRestaurant(restaurant);
            globalState.setCurrentRestaurantMenu(menu);
        }

        // With CLEAR_TOP and SINGLE_TOP, an existing RestaurantActivity in the task has the
        // activities above it removed and receives this intent through onNewIntent instead of
        // being recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("MenuScreenActivityVer2", "onDestroy() !!!");
    }

    /**
     * Create a new adapter and update the list view with the new RestaurantMenu
     * object
     * 
     * @param menu - object that contains the menu data, including scroll
     *            sections
     * @param restaurant - object that contains details about the
     *            actual restaurant
     */
    final void displayMenu2(RestaurantMenu menu, Restaurant restaurant) {

        // This is repeated because the downloaded or cached restaurant can differ from the object
        // first shown by onCreate.
        showRestaurantInfo(restaurant);

        // Storing the pair as current lets onRestart's non-menuLoaded path redisplay it without a
        // cache lookup or download.
        globalState.setCurrentRestaurant(restaurant);
        globalState.setCurrentRestaurantMenu(menu);

        // Remove the covering layout since we are done downloading and
        // displaying
        coveringLayout.setVisibility(View.GONE);

        // When the name is null, the view keeps its previous text.
        if (restaurant.getBusinessName() != null) {
            restaurantNameView.setText(restaurant.getBusinessName());
        }

        // Each call builds a fresh adapter and fresh listeners, so repeated displays from
        // onRestart replace the earlier ones rather than adding to them.
        adapter = new MenuListAdapter(this, menu);

        menuListView.setAdapter(adapter);

        // set a listener when user clicks on a menu category.
        menuListView.setOnItemClickListener(new MenuItemClickListener(this, restaurant, menu));

        menuListView.setOnScrollListener(new MenuScrollListener(this));

        // The runnable is queued on the list's UI-thread message queue, so it runs after this
        // method returns and the new adapter is in place.
        menuListView.post(new MenuPostRunnable(this, restaurant));
    }

    /**
     * Maps the two availability flags to one of four strings. For example, delivery true and
     * pickup false gives the delivery-only text. The fee line is shown only when delivery is
     * available.
     */
    private void showRestaurantInfo(Restaurant restaurant) {

        boolean isDeliveryAvailable = restaurant.isDeliveryAvailable();
        boolean isPickupAvailable = restaurant.isPickupAvailable();

        if (isDeliveryAvailable && isPickupAvailable) {
            orderTypeView.setText(R.string.available_delivery_and_pickup);
        } else if (isDeliveryAvailable && !isPickupAvailable) {
            orderTypeView.setText(R.string.available_delivery_only);
        } else if (!isDeliveryAvailable && isPickupAvailable) {
            orderTypeView.setText(R.string.available_pickup_only);
        } else {
            orderTypeView.setText(R.string.available_neither_delivery_nor_pickup);
        }

        if (isDeliveryAvailable) {
            deliveryInfoView.setVisibility(View.VISIBLE);
            deliveryInfoView.setText("Delivery Min: "
                    + CurrencyUtil.formatPrice(restaurant.getDeliveryMinimum())
                    + ", Delivery Fee: "
                    + CurrencyUtil.formatPrice(restaurant.getDeliveryFee()));
        } else {
            deliveryInfoView.setVisibility(View.GONE);
            // The text is cleared so the hidden view keeps no fees from a previously shown
            // restaurant.
            deliveryInfoView.setText("");
        }
    }


}
