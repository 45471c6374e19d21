/*
 * Shows the restaurant list held in the shared GlobalState, filtered by the stored filter settings
 * each time the activity resumes. onCreate binds views and listeners, reads the pending list and
 * three order-type extras, and backs out to the home page when no list exists. Small helper
 * classes (text watcher, click listeners, load callback, comparators) receive this activity.
 * onResume rebuilds a filtered copy of `restaurants` and hands it with the chosen sort type to
 * FilterRestaurantsTask. sortList orders open restaurants before closed ones, and showList
 * switches between the list and empty layouts by posting a runnable onto the list view.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galtadex.adapters.RestaurantAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.RestaurantLoadListener;
import com.galtadex.models.FilterSettings;
import com.galtadex.models.Restaurant;
import com.galtadex.tracking.AnalyticsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class RestaurantListActivity extends CustomActivity implements ActivityCallback2
{
    /**
     * Shared reference taken from GlobalState.getPendingList() in onCreate; onResume only iterates
     * it and collects survivors into a new list, so refiltering on every resume always starts from
     * the full set.
     */
    ArrayList restaurants;//from search
    /**
     * Filled from the intent in onCreate.
     */
    boolean takeOutChecked, deliveryChecked, reservationChecked; //from search

    private ImageButton backButton; //the back button
    private TextView   titleView; //the activity name
    ListView   restaurantList;

    private ImageButton filterButton;
    private ImageButton clearSearchButton;
    int sortMode = 0;
    private int orderType;
    EditText searchFilter;
    RestaurantAdapter adapter;
    RestaurantLoadListener listener;
    GlobalState state;
    AnalyticsLogger settings;
    RelativeLayout emptyList;
    private TextView restaurantListEmpty;
    RelativeLayout emptyFilter;
    private TextView restaurantListEmptyDueToFilter;
    private TextView restaurantListEmptyDueToFilterSuggestion;
    TextView tv;

    private boolean dataLoaded;

    private LinearLayout navBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppLog.log("RestaurantListActivity", "onCreate");
        setContentView(R.layout.restaurant_list_activity);

        state = GlobalState.getInstance();
        settings = state.getAnalyticsTracker();

        //nav bar items
        navBar = (LinearLayout) findViewById(R.id.navBarContainer);
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));
        titleView = (TextView) findViewById(R.id.restaurant_list_activity_title);
        titleView.setSelected(true); //the title only scrolls if is "selected"; true used as parameter just because we need pass something
        titleView.setTypeface(state.getArialTypeface());

        emptyList = (RelativeLayout) this.findViewById(R.id.empty_list_layout);
        restaurantListEmpty = (TextView) this.findViewById(R.id.restaurant_list_empty);
        emptyFilter = (RelativeLayout) this.findViewById(R.id.empty_list_due_to_filter_layout);
        restaurantListEmptyDueToFilter = (TextView) this.findViewById(R.id.restaurant_list_empty_due_to_filter);
        restaurantListEmptyDueToFilterSuggestion = (TextView) this.findViewById(R.id.restaurant_list_empty_due_to_filter_suggestion);

        restaurantListEmpty.setTypeface(state.getArialTypeface());
        restaurantListEmptyDueToFilter.setTypeface(state.getArialTypeface());
        restaurantListEmptyDueToFilterSuggestion.setTypeface(state.getArialTypeface());

        restaurants = state.getPendingList();
        // When an extra is absent, the getBooleanExtra defaults apply: take-out and delivery
        // become true and reservation becomes false.
        takeOutChecked = this.getIntent().getBooleanExtra("takeOutChecked", true);
        deliveryChecked = this.getIntent().getBooleanExtra("deliveryChecked", true);
        reservationChecked = this.getIntent().getBooleanExtra("reservationChecked", false);
        dataLoaded = false;
        orderType = 0;
        tv =  (TextView) findViewById(R.id.resultCountTV);
        // Built around this activity so restaurant-load results can be routed back to it.
        listener = new RestaurantLoadCallback(this);

        searchFilter = (EditText) findViewById(R.id.search_filter_ET);
        searchFilter.addTextChangedListener(new SearchTextWatcher(this));
        searchFilter.setOnEditorActionListener(new SearchEditorActionListener(this));

        clearSearchButton = (ImageButton) findViewById(R.id.clear_search_filter_button);
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));

        //we have a valid restaurant list
        if (restaurants != null)
        {
            // The count reflects the unfiltered pending list: with 12 pending restaurants it reads
            // "12 " followed by the restaurants_nearby string, even if filters later hide some.
            tv    =  (TextView) findViewById(R.id.resultCountTV);
            tv.setTypeface(state.getArialTypeface());
            tv.setText(restaurants.size() + " " + getText(R.string.restaurants_nearby));
            filterButton        = (ImageButton) findViewById(R.id.filterBTN);
            filterButton.setOnClickListener(new FilterClickListener(this));

            // restaurantList is only assigned in this branch, and showList posts onto it, so
            // showList depends on this branch having run.
            restaurantList = (ListView) findViewById(R.id.list);
        }
        else
        {
            AppLog.log("RestaurantListActivity", "RestaurantList is null!");
            // The overridden onBackPressed below starts the home page and finishes this activity,
            // so a missing list never reaches the list screen.
            onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //in case this activity was suspended while the home page activity was destroyed, we need to
        //check for a valid state, and, in this special case, destroy the restaurant list activity as well
        //and not proceed;

        if (!state.isShutdown()){
            state.setupActionBar(this, navBar, -1);
            //filter the list
            ArrayList al  = new ArrayList();

            boolean freeDeliveryChecked;
            boolean offersCouponsChecked;
            boolean openNowChecked;
            int sortType;
            String chosenCuisine;
            int chosenOrderType;
            float chosenDistance;
            // BigDecimal.compareTo ignores scale, so a fee of 0.00 counts as zero and passes the
            // free-delivery test, where equals would not match it.
            BigDecimal maxDeliveryFee = BigDecimal.ZERO;
            FilterSettings fs;

            fs = state.getRestaurantFilter();

            // With no stored filter, a new FilterSettings supplies every value read below.
            if (fs == null) {
                fs = new FilterSettings();
            }

            freeDeliveryChecked = fs.isFreeDeliveryChecked();
            offersCouponsChecked = fs.isOffersCouponsChecked();
            openNowChecked = fs.isOpenNowChecked();
            sortType = fs.getSortType();
            chosenCuisine = fs.getChosenCuisine();
            chosenOrderType = fs.getChosenOrderType();
            chosenDistance = fs.getChosenDistance();

            // Each restaurant runs the enabled checks in order, and the first failing check logs
            // and continues. Only restaurants that pass every check reach al.add, in their
            // original order. For example, with open-now on, a closed restaurant is skipped before
            // the cuisine test is reached.
            for (Iterator iterator2 = restaurants.iterator(); iterator2.hasNext();)
            {
                Restaurant rm = (Restaurant) iterator2.next();

                // Test free delivery
                if (freeDeliveryChecked){
                    // maxDeliveryFee is zero; a restaurant is dropped when
                    // its fee compares greater than it.
                    if ( rm.getDeliveryFee().compareTo(maxDeliveryFee) > 0 ){
                        AppLog.log("RestaurantListActivity", "freeDeliveryChecked && rm.getDeliveryFee() > 0.0f");
                        continue;
                    }
                }

                // Test offers and coupons
                if (offersCouponsChecked){
                    if (!rm.isHaveDiscount()){
                        AppLog.log("RestaurantListActivity", "offersCouponsChecked && !rm.isHaveDiscount()");
                        continue;
                    }
                }

                // Test Open Now
                if (openNowChecked){
                    if (!rm.isBusinessIsOpen()){
                        AppLog.log("RestaurantListActivity", "openNowChecked && !rm.isBusinessIsOpen()");
                        continue;
                    }
                }

                // Test cuisine
                if (!chosenCuisine.equals("All")) {
                    // This is a case-insensitive substring match, so a chosen cuisine of "thai"
                    // keeps a restaurant whose list reads "Thai, Vietnamese". The "All" bypass is
                    // case-sensitive.
                    if (!rm.getCuisineNameList().toLowerCase().contains(chosenCuisine.toLowerCase())){
                        AppLog.log("RestaurantListActivity", "!chosenCuisine.equals(CUISINE_ALL) && !rm.getCuisineNameList().toLowerCase().contains(chosenCuisine.toLowerCase())");
                        continue;
                    }
                }

                // Test chosenOrderType: 2 - delivery only, 1 - pickup only, 12 - delivery or pickup
                if (chosenOrderType == 2) {
                    // Delivery-only means delivery enabled and take-out disabled, so a restaurant
                    // offering both is dropped here.
                    if (!(rm.isDeliveryOrderEnable() && !rm.isTakeOutOrderEnable() )){
                        AppLog.log("RestaurantListActivity", "chosenOrderType == FILTER_ORDER_TYPE_DELIVERY_ONLY && !(rm.isDeliveryOrderEnable() && !rm.isTakeOutOrderEnable() )");
                        continue;
                    }
                }
                if (chosenOrderType == 1) {
                    // Pickup-only mirrors the delivery case: take-out enabled and delivery
                    // disabled, so restaurants offering both are dropped.
                    if (!(!rm.isDeliveryOrderEnable() && rm.isTakeOutOrderEnable() )){
                        AppLog.log("RestaurantListActivity", "chosenOrderType == FILTER_ORDER_TYPE_PICKUP_ONLY && !(!rm.isDeliveryOrderEnable() && rm.isTakeOutOrderEnable() )");
                        continue;
                    }
                }
                if (chosenOrderType == 12) {
                    // Code 12 keeps any restaurant offering at least one of the two. Any other
                    // order-type value, such as 0, skips all three order-type checks.
                    if (!(rm.isDeliveryOrderEnable() || rm.isTakeOutOrderEnable())){
                        AppLog.log("RestaurantListActivity", "chosenOrderType == FILTER_ORDER_TYPE_DELIVERY_OR_PICKUP && !(rm.isDeliveryOrderEnable() || rm.isTakeOutOrderEnable())");
                        continue;
                    }
                }


                // The distance limit is applied whatever the other settings are; a restaurant
                // exactly at chosenDistance is kept because the test is strictly greater.
                if (rm.getDistance() > chosenDistance) {
                    AppLog.log("RestaurantListActivity", "rm.getDistance() > chosenDistance");
                    continue;
                }

                // al is then passed with sortType to FilterRestaurantsTask on the following line.
                al.add(rm);
            }


            //sort the list
            new FilterRestaurantsTask(this, al, sortType).execute();

        }
        else{
            finish();
        }

    }

    /********************************************************************
     * Sorts the restaurants, open ones first, closed ones after
     * @param restaurantsList - the list to sort
     *
     *                      sort types - 1 - distance, 2 - price,
     *                                   3 - name, 4 - rating, other - default
     ********************************************************************/

    final ArrayList sortList(final ArrayList restaurantsList,  final int sortType)
    {
        // First - split the list in two

        try {
            // The partition is built in new lists, so restaurantsList itself is never reordered.
            // The fallback return below therefore yields the input in its original order.
            ArrayList openList   = new ArrayList();
            ArrayList closedList = new ArrayList();

            // split
            for (Iterator iterator2 = restaurantsList.iterator(); iterator2.hasNext();)
            {
                Restaurant rm = (Restaurant) iterator2.next();

                // Open state decides the group before any comparator runs, so a closed restaurant
                // can never sort ahead of an open one, whatever the sort type.
                if (rm.isBusinessIsOpen()){
                    openList.add(rm);
                }
                else{
                    closedList.add(rm);
                }
            }

            // sort parts
            if (sortType == 1)
            {
                // Collections.sort is stable, so restaurants that compare equal keep their
                // filtered order within each group.
                DistanceComparator comparator = new DistanceComparator(this);
                Collections.sort(openList, comparator);
                Collections.sort(closedList, comparator);

            }
            else if (sortType == 2)
            {
                PriceComparator comparator = new PriceComparator(this);
                Collections.sort(openList, comparator);
                Collections.sort(closedList, comparator);
            }
            else if (sortType == 3)
            {
                NameComparator comparator = new NameComparator(this);
                Collections.sort(openList, comparator);
                Collections.sort(closedList, comparator);
            }
            else if (sortType == 4)
            {
                RatingComparator comparator = new RatingComparator(this);
                Collections.sort(openList, comparator);
                Collections.sort(closedList, comparator);
            }
            else
            {
                // Any sort type other than 1 to 4, including 0, falls through to
                // DefaultComparator.
                DefaultComparator comparator = new DefaultComparator(this);
                Collections.sort(openList, comparator);
                Collections.sort(closedList, comparator);
            }

            // recombine the lists
            ArrayList newList = new ArrayList();
            // Open restaurants are added first. For example, with name sort, open [B, A] and
            // closed [C] become [A, B, C].
            newList.addAll(openList);
            newList.addAll(closedList);

            return newList;
        }
        catch(Exception ex){
            // Any exception during splitting or sorting, such as a comparator throwing or a
            // non-Restaurant element failing the cast, is logged and falls through to return the
            // input list.
            ex.printStackTrace();
            AppLog.log("RestaurantListActivity", "sortList: EXCEPTION!");
        }
        return restaurantsList;
    }

    @Override
    public void onBackPressed()
    {
		// After the superclass handling, the home page is started with CLEAR_TOP and SINGLE_TOP,
		// which reuse an existing home instance and remove activities above it. finish() then
		// ensures this activity ends as well.
		super.onBackPressed();
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

    /**************************************************************************
     *  Manages list and empty list layouts
     *
     * @param listEmpty - true if the list is empty
     **************************************************************************/

    private void showList(boolean listEmpty) {
        AppLog.log("RestaurantListActivity", "showList(" + listEmpty + ")");
        // post queues the runnable on the list view's UI thread, so showList can be called from a
        // background task. restaurantList must already have been assigned in onCreate.
        restaurantList.post(new ShowListRunnable(this, listEmpty));
    }
}
