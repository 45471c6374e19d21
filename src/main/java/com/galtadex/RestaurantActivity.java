/*
 * Shows one restaurant's detail screen and keeps the shared GlobalState singleton in step with it.
 * onCreate finds the restaurant in one of three places: the current restaurant in global state
 * when there are no launch extras, the restaurant cache keyed by business entity ID, or a
 * RestaurantDownloadTask when the cache has nothing. isReceiverEnabled then either starts a
 * RestaurantListLoader, when the home screen is loaded but no favorites are held, or calls
 * showRestaurantScreen2 directly. showRestaurantScreen2 fills every view, rebuilds the details
 * rows and sets the favorite buttons through updateFavoriteButtons. Global state also carries the
 * current restaurant and menu, the primary order (cleared on stop and on back) and the favorites
 * list.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.galtadex.analytics.AnalyticsLogger;
import com.galtadex.tasks.RestaurantListLoader;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.LoadCallback;
import com.galtadex.model.CachedRestaurant;
import com.galtadex.model.Restaurant;

import java.util.ArrayList;
import java.util.Iterator;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class RestaurantActivity extends CustomActivity implements ActivityCallback2 {

    private TextView nameView, closedTextView, addressView, addressPrefixView, cuisineNameView, cuisinesPrefixView;
    private TextView phoneButton;
    private RatingBar ratingBar;
    private TextView onlineOrderingView, phoneOrdersOnlyView;
    private org.holoeverywhere.widget.Button browseMenuButton, makeReservationButton, readReviewsButton, couponsButton;
    private LinearLayout detailsLayout;
    private TextView titleView;
    private ImageButton backButton;


    /**
     * Covers the screen until showRestaurantScreen2 sets it to GONE, which reveals the filled-in
     * details.
     */
    RelativeLayout coveringLayout;


    GlobalState globalState;

    ProgressIndicator progressDialog;
    RestaurantDownloadTask restaurantDownloadTask;
    RestaurantInfoTask infoTask;
    ProgressIndicator infoProgressDialog;
    RestaurantActionTask actionTask;
    ProgressIndicator actionProgressDialog;
    /**
     * Cancelled in onDestroy when set.
     */
    CustomDialog reviewLoadTask;
    /**
     * Also cancelled in onDestroy when set.
     */
    CustomDialog cuisineTask;
    RestaurantListLoader menuLoadTask;
    RestaurantListLoader menuTask;
    LoadCallback menuLoadListener;
    LoadCallback reviewLoadListener;
    AnalyticsLogger userSettings;

    ImageButton removeFromFavoritesButton;
    ImageButton addToFavoritesButton;

    /**
     * Comes from global state or from the cache, and is otherwise left for the download task.
     * Every view-filling method reads it.
     */
    Restaurant restaurant;
    /**
     * Read from the launch extras or from the restaurant itself. It is the key for the cache
     * lookup and for the favorites match.
     */
    private int businessEntityID;
    private String businessEntityGUID;

    private LinearLayout navBarContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.log("RestaurantActivity", "onCreate()");

        setContentView(R.layout.restaurant_activity);

        globalState = GlobalState.getInstance();
        // Handed to globalState.setupActionBar on each resume.
        navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
        userSettings = globalState.getAnalyticsTracker();

        coveringLayout = (RelativeLayout) findViewById(R.id.covering_layout);

        backButton = (ImageButton) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.restaurant_activity_title);
        titleView.setTypeface(globalState.getArialTypeface());

        backButton.setOnClickListener(new RestaurantBackClickListener(this));

        // The loader that isReceiverEnabled may start reports to this listener.
        menuLoadListener = new FavoriteListLoadListener(this);

        reviewLoadListener = new ReviewLoadListener(this);


        //Initialize Views
        nameView = (TextView) this.findViewById(R.id.restaurant_name);
        addressView = (TextView) this.findViewById(R.id.restaurant_address);
        addressPrefixView = (TextView) this.findViewById(R.id.restaurant_address_prefix);
        cuisineNameView = (TextView) this.findViewById(R.id.restaurant_cuisine_name_list);
        cuisinesPrefixView = (TextView) this.findViewById(R.id.restaurant_cuisines_prefix);

        phoneButton = (TextView) this.findViewById(R.id.restaurant_phone_number_button);
        closedTextView = (TextView) this.findViewById(R.id.we_are_closed_text);

        ratingBar = (RatingBar) this.findViewById(R.id.restaurant_ratingbar);

        onlineOrderingView = (TextView) this.findViewById(R.id.free_online_ordering);
        phoneOrdersOnlyView = (TextView) this.findViewById(R.id.orders_only_accepted_over_the_phone);
        onlineOrderingView.setTypeface(globalState.getArialTypeface());
        phoneOrdersOnlyView.setTypeface(globalState.getArialTypeface());

        browseMenuButton = (org.holoeverywhere.widget.Button) this.findViewById(R.id.browse_menu_button);
        makeReservationButton = (org.holoeverywhere.widget.Button) this.findViewById(R.id.make_reservation_button);
        readReviewsButton = (org.holoeverywhere.widget.Button) this.findViewById(R.id.read_reviews_button);
        couponsButton = (org.holoeverywhere.widget.Button) this.findViewById(R.id.coupons_button);

        detailsLayout = (LinearLayout) this.findViewById(R.id.restaurant_details_layout);

        addToFavoritesButton = (ImageButton) this.findViewById(R.id.add_to_favorites_button);
        removeFromFavoritesButton = (ImageButton) this.findViewById(R.id.remove_from_favorites_button);


        //Launch Extras
        Bundle extras = getIntent().getExtras();

        // Without extras the screen can only reuse the restaurant already held as current in
        // global state. If there is none, onBackPressed starts the list screen and finishes this
        // one while it is still being created.
        if (extras == null) {
            AppLog.log("RestaurantActivity", "extras == null");
            if (globalState.getCurrentRestaurant() != null) {
                restaurant = globalState.getCurrentRestaurant();

                businessEntityID = restaurant.getBusinessEntityID();
                businessEntityGUID = restaurant.getBusinessEntityGUID();
                this.isReceiverEnabled();
            } else {
                AppLog.log("RestaurantActivity", "gState.getCurrentRestaurant() == null");
                onBackPressed();
            }
        } else {
            // Bundle.getInt returns 0 when the key is missing, so a launch without this extra
            // looks up ID 0 in the cache.
            businessEntityID = extras.getInt("BusinessEntityID");
            // May be null. The log line below prints "null" rather than building the string from a
            // null value.
            businessEntityGUID = extras.getString("BusinessEntityGUID");
            AppLog.log("RestaurantActivity", "Retrieved extras: businessEntityID = [" + businessEntityID + "], businessEntityGUID = [" + (businessEntityGUID == null ? "null" : businessEntityGUID) + "]");
            //See if restaurant is already downloaded in global state:
            CachedRestaurant cachedRestaurant = globalState.getCachedRestaurant(businessEntityID);
            // A cache entry with no restaurant object counts as a miss, the same as no entry.
            if ((cachedRestaurant == null) || (cachedRestaurant.getRestaurant() == null)) {
                AppLog.log("RestaurantActivity", "cachedRestaurant == null || cachedRestaurant.getRestaurant() == null: need to download restaurant info");
                //Need to download restaurant's basic info:
                restaurantDownloadTask = new RestaurantDownloadTask(this, businessEntityID, businessEntityGUID);

                // The restaurant field stays null while this task runs, so nothing here touches
                // the detail views yet.
                restaurantDownloadTask.execute();

            } else {
                AppLog.log("RestaurantActivity", "restaurant found in cache");
                restaurant = cachedRestaurant.getRestaurant();
                this.isReceiverEnabled();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A shutdown flag in global state ends the screen at once instead of redrawing it.
        if (globalState.isShutdown()) {
            this.finish();
        } else {
            globalState.setupActionBar(this, navBarContainer, -1);
            // Refreshes the favorite buttons because the favorites list in global state can change
            // while this screen is hidden. If the restaurant is still null and the list is
            // non-empty, the ID comparison throws and updateFavoriteButtons only prints the
            // exception.
            updateFavoriteButtons();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared primary order whenever the screen leaves view.
        globalState.setPrimaryOrder(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return to the screen, the current restaurant in global state takes precedence over
        // the one loaded at creation, and the screen is rebuilt from it. When none is set, the
        // existing content stays as it was.
        if (globalState.getCurrentRestaurant() != null) {
            AppLog.log("RestaurantActivity", "gState.getCurrentRestaurant() != null [" + globalState.getCurrentRestaurant().getName() + "]");
            restaurant = globalState.getCurrentRestaurant();

            businessEntityID = restaurant.getBusinessEntityID();
            businessEntityGUID = restaurant.getBusinessEntityGUID();
            this.isReceiverEnabled();
        } else {
            AppLog.log("RestaurantActivity", "gState.getCurrentRestaurant() == null  --> don't do anything");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (reviewLoadTask != null) {
            reviewLoadTask.cancel();
        }

        if (cuisineTask != null) {
            cuisineTask.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling is not called. The next screen is chosen explicitly below,
        // and the primary order is cleared first.
        globalState.setPrimaryOrder(null);

        Intent nextScreen;

        try {
            // The user's own restaurant list is chosen only when the launching intent set this
            // flag and a user profile exists. Example: the flag is true but there is no profile,
            // so the general RestaurantListActivity opens.
            if ((getIntent().getBooleanExtra("reachedRestaurantDetailsScreenFromUserRestaurantsScreen", false)) && (globalState.getUserProfile2() != null)) {
                nextScreen = new Intent(RestaurantActivity.this, UserRestaurantListActivity.class);
            } else {
                nextScreen = new Intent(RestaurantActivity.this, RestaurantListActivity.class);
            }
        } catch (Exception anyException) {
            anyException.printStackTrace();
            AppLog.log("RestaurantActivity", "onBackPressed: EXCEPTION!");
            nextScreen = new Intent(RestaurantActivity.this, RestaurantListActivity.class);
        }

        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target from the back
        // stack and drops the activities above it, instead of stacking a new copy.
        nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(nextScreen);
        finish();

    }

    final void isReceiverEnabled() {

        // The favorites list is loaded first only when the home screen is loaded and the list is
        // null or empty. Example: home is loaded with a favorites list of size 0, so the loader
        // starts. Home is not loaded, so the screen is drawn at once even with no favorites.
        if ((globalState.isHomeLoaded()) && ((globalState.getFavoriteRestaurantList() == null) || (globalState.getFavoriteRestaurantList().size() == 0))) {
            menuLoadTask = new RestaurantListLoader(menuLoadListener);
            menuLoadTask.execute();
        } else {
            showRestaurantScreen2();
        }

    }

    /**
     * Draws the whole screen from the restaurant field. Any exception inside it sends the user
     * back through onBackPressed.
     */
    final void showRestaurantScreen2() {
        try {
            // Nothing shown here assigns progressDialog, so it is hidden and dismissed only when
            // it has been set.
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

            AppLog.log("RestaurantActivity", "showRestaurantScreen(), restaurant != null");
            // Makes this restaurant the current one and clears the stored menu, so the menu held
            // in global state cannot belong to an earlier restaurant.
            globalState.setCurrentRestaurant(restaurant);
            globalState.setCurrentRestaurantMenu(null);
            coveringLayout.setVisibility(View.GONE);
            //Name
            nameView.setText(restaurant.getName());
            nameView.setTypeface(globalState.getArialTypeface());
            //Ratings
            float restaurantRating = restaurant.getRating();
            ratingBar.setRating(restaurantRating);
            //Address

            addressPrefixView.setTypeface(globalState.getArialTypeface());
            String address1Line = restaurant.getAddress();

            addressView.setText(address1Line);

            cuisinesPrefixView.setTypeface(globalState.getArialTypeface());


            // Cuisine text is set only when it is not blank. For a value such as "  ", the
            // layout's own text stays.
            if (restaurant.getCuisineNames().trim().length() > 0)
                cuisineNameView.setText(restaurant.getCuisineNames());

            //Phone Number
            if (((restaurant.getPhoneAreaCode() != null) && (restaurant.getPhoneAreaCode().length() > 0)) &&
                    ((restaurant.getPhonePrefix() != null) && (restaurant.getPhonePrefix().length() > 0)) &&
                    ((restaurant.getPhoneSuffix() != null) && (restaurant.getPhoneSuffix().length() > 0))) {
                phoneButton.setVisibility(View.VISIBLE);
                phoneButton.setTypeface(globalState.getArialTypeface());

                phoneButton.setOnClickListener(new RestaurantPhoneClickListener(this));
            } else {
                phoneButton.setVisibility(View.GONE);
            }


            //We Are Open/Closed
            boolean isWeOpen = restaurant.isOpen();
            // The closed notice shows only when the restaurant reports it is not open.
            if (isWeOpen)
                closedTextView.setVisibility(View.GONE);
            else {

                closedTextView.setVisibility(View.VISIBLE);
                closedTextView.setTypeface(globalState.getArialTypeface());

            }

            //Set browse menu button listener
            browseMenuButton.setTypeface(globalState.getArialTypeface());
            // The browse-menu button always gets a listener, unlike the conditional buttons below.
            browseMenuButton.setOnClickListener(new BrowseMenuClickListener(this));


            //Determine if there is to be a make reservation button:
            boolean canMakeReservation = restaurant.canMakeReservation();

            if (canMakeReservation) {
                makeReservationButton.setVisibility(View.VISIBLE);
                makeReservationButton.setTypeface(globalState.getArialTypeface());

                makeReservationButton.setOnClickListener(new MakeReservationClickListener(this));
            } else {
                makeReservationButton.setVisibility(View.GONE);
            }

            if (restaurant.hasReviews()) {
                readReviewsButton.setVisibility(View.VISIBLE);
                readReviewsButton.setTypeface(globalState.getArialTypeface());

                readReviewsButton.setOnClickListener(new ReadReviewsClickListener(this));
            } else {
                // INVISIBLE keeps the button's space, so a single missing button does not shift
                // its neighbour. Example: reviews yes, coupons no, so the reviews button shows and
                // the coupons slot stays blank.
                readReviewsButton.setVisibility(View.INVISIBLE);
            }

            if (restaurant.hasCoupons()) {
                couponsButton.setVisibility(View.VISIBLE);
                couponsButton.setTypeface(globalState.getArialTypeface());

                couponsButton.setOnClickListener(new CouponsClickListener(this));
            } else {
                couponsButton.setVisibility(View.INVISIBLE);
            }

            // When both buttons would be empty they become GONE together, which collapses the row
            // instead of leaving two blank slots.
            if ((!restaurant.hasReviews()) && (!restaurant.hasCoupons())) {
                readReviewsButton.setVisibility(View.GONE);
                couponsButton.setVisibility(View.GONE);
            }

            //Determine if online ordering:
            boolean isOnlineOrderingAvailable = restaurant.isOnlineOrderingAvailable();

            // Exactly one of the two ordering labels is visible after this branch.
            if (isOnlineOrderingAvailable) {
                onlineOrderingView.setVisibility(View.VISIBLE);
                phoneOrdersOnlyView.setVisibility(View.GONE);
            } else {
                onlineOrderingView.setVisibility(View.GONE);
                phoneOrdersOnlyView.setVisibility(View.VISIBLE);
            }

            //Details
            this.detailsLayout.removeAllViews();

            //Take out
            View view = globalState.getLayoutInflater().inflate(R.layout.restaurant_additional_info_layout, null);
            TextView titleTextView = (TextView) view.findViewById(R.id.additional_info_title);
            titleTextView.setText(R.string.takeout_title);
            titleTextView.setTypeface(globalState.getArialTypeface());
            TextView valueTextView = (TextView) view.findViewById(R.id.additional_info_value);
            valueTextView.setText(restaurant.isTakeoutAvailable() ? R.string.yes : R.string.no);
            valueTextView.setTypeface(globalState.getArialTypeface());
            this.detailsLayout.addView(view);

            //Delivery

            boolean isDeliveryAvailable = restaurant.isDeliveryAvailable();

            view = globalState.getLayoutInflater().inflate(R.layout.restaurant_additional_info_layout, null);
            titleTextView = (TextView) view.findViewById(R.id.additional_info_title);
            titleTextView.setText(R.string.delivery_title);
            titleTextView.setTypeface(globalState.getArialTypeface());
            valueTextView = (TextView) view.findViewById(R.id.additional_info_value);
            valueTextView.setText(isDeliveryAvailable ? R.string.yes : R.string.no);
            valueTextView.setTypeface(globalState.getArialTypeface());
            this.detailsLayout.addView(view);

            // The fee and minimum rows exist only for delivery restaurants, so the details list
            // has 2 rows without delivery and 4 with it.
            if (isDeliveryAvailable) {
                //Delivery fee
                view = globalState.getLayoutInflater().inflate(R.layout.restaurant_additional_info_layout, null);
                titleTextView = (TextView) view.findViewById(R.id.additional_info_title);
                titleTextView.setText(R.string.delivery_fee_title);
                titleTextView.setTypeface(globalState.getArialTypeface());
                valueTextView = (TextView) view.findViewById(R.id.additional_info_value);
                // Prices are formatted by AddressFormatter.formatPrice before display.
                valueTextView.setText(AddressFormatter.formatPrice(restaurant.getDeliveryFee()));
                valueTextView.setTypeface(globalState.getArialTypeface());
                this.detailsLayout.addView(view);
                //Delivery order minimum fee
                view = globalState.getLayoutInflater().inflate(R.layout.restaurant_additional_info_layout, null);
                titleTextView = (TextView) view.findViewById(R.id.additional_info_title);
                titleTextView.setText(R.string.delivery_minimum_title);
                titleTextView.setTypeface(globalState.getArialTypeface());
                valueTextView = (TextView) view.findViewById(R.id.additional_info_value);
                valueTextView.setText(AddressFormatter.formatPrice(restaurant.getDeliveryMinimum()));
                valueTextView.setTypeface(globalState.getArialTypeface());
                this.detailsLayout.addView(view);
            }
            //Define favorite button visibility behavior:
            updateFavoriteButtons();

            // A pending task code of 2 opens the menu screen right away
            if ((globalState.getSecondaryListener() != null) && (globalState.getSecondaryListener().getTaskCode() == 2)) {

                if (globalState.getCurrentRestaurant() != null && globalState.getCurrentRestaurant().getBusinessEntityID() != restaurant.getBusinessEntityID()) {
                    globalState.setCurrentRestaurant(restaurant);
                    globalState.setCurrentRestaurantMenu(null);
                }

                // The menu screen gets the restaurant object itself as the "serializedRestaurant"
                // extra and reuses an existing menu instance through CLEAR_TOP with SINGLE_TOP.
                Intent menu = new Intent(RestaurantActivity.this, MenuScreenActivityVer2.class);
                menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                menu.putExtra("serializedRestaurant", restaurant);
                startActivity(menu);
                // The primary order is cleared after the menu screen is launched.
                globalState.setPrimaryOrder(null);

            }
        } catch (Exception anyException) {
            AppLog.log("RestaurantActivity", "showRestaurantScreen: EXCEPTION!");

            anyException.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Picks which favorite button to show by checking membership in the global favorites list. Any
     * exception is only printed and leaves the buttons as they were.
     */
    final void updateFavoriteButtons() {
        try {
            ArrayList favoriteRestaurantList = globalState.getFavoriteRestaurantList();

            // A null list is replaced by an empty one that is stored back in global state, so
            // later readers get a list rather than null.
            if (favoriteRestaurantList == null) {
                favoriteRestaurantList = new ArrayList();
                globalState.setFavoriteRestaurantList(favoriteRestaurantList);
            }

            boolean isFavoriteRestaurant = false;

            // Membership is decided by business entity ID alone, and the loop stops at the first
            // match.
            for (Iterator i = favoriteRestaurantList.iterator(); i.hasNext(); ) {
                Restaurant temp = (Restaurant) i.next();

                if (temp.getBusinessEntityID() == restaurant.getBusinessEntityID()) {

                    isFavoriteRestaurant = true;
                    break;
                }
            }

            // A signed-in profile is required for either button. Without one, both stay hidden
            // whatever the list holds.
            if (globalState.getUserProfile2() == null) {
                addToFavoritesButton.setVisibility(View.GONE);
                removeFromFavoritesButton.setVisibility(View.GONE);
            } else if (isFavoriteRestaurant) {
                addToFavoritesButton.setVisibility(View.GONE);
                removeFromFavoritesButton.setVisibility(View.VISIBLE);
            } else {
                addToFavoritesButton.setVisibility(View.VISIBLE);
                removeFromFavoritesButton.setVisibility(View.GONE);
            }
            // Both listeners are attached on every call, whichever button is visible.
            removeFromFavoritesButton.setOnClickListener(new RemoveFavoriteClickListener(this));

            addToFavoritesButton.setOnClickListener(new AddFavoriteClickListener(this));
        } catch (Exception anyException) {
            anyException.printStackTrace();
        }
    }

}
