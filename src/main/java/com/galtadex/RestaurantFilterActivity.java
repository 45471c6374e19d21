/*
 * Edits the restaurant list filter through a set of toggles and four choice rows. onCreate builds
 * the display lists of sort, cuisine, order-type and distance names and creates filterCriteria: a
 * new FilterSettings, or one built from the filter held in global state, so edits go to this
 * object rather than to the global filter directly. setFilterOption writes one boolean flag into
 * filterCriteria and restyles the matching toggle. isReceiverEnabled redraws every control from
 * filterCriteria and runs on each resume. Click listeners on the toggles, choice rows and the
 * apply, reset and close buttons receive this activity.
 */
package com.galtadex;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtadex.analytics.AnalyticsLogger;
import com.galtadex.customwidgets.AlertDialogHelper;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.model.FilterSettings;

import java.util.ArrayList;
import java.util.Arrays;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class RestaurantFilterActivity extends CustomActivity implements ActivityCallback2 {

    private TextView titleView;

    private Button applyButton, resetButton, closeButton;

    private RelativeLayout freeDeliveryLayout, offersCouponsLayout, openNowLayout;
    private TextView freeDeliveryTopView, freeDeliveryBottomView;
    private ImageView freeDeliveryCheckmark;
    private TextView offersCouponsTopView, offersCouponsBottomView;
    private ImageView offersCouponsCheckmark;
    private TextView openNowView;
    private ImageView openNowCheckmark;

    private TextView sortByLabel, cuisinesLabel, orderTypeLabel, distanceLabel;

    private TextView sortByValueView, cuisinesValueView, orderTypeValueView, distanceValueView;
    private LinearLayout sortByChoiceLayout, cuisinesChoiceLayout, orderTypeChoiceLayout, distanceChoiceLayout;

    GlobalState globalState;
    AnalyticsLogger userSettings;
    private Typeface typeface;
    /**
     * Text colors for a toggle that is on or off, parsed from color resources read as strings.
     * Color.parseColor throws IllegalArgumentException if a string cannot be parsed.
     */
    private int selectedColor, inactiveColor;
    /**
     * Display names for sort codes 0 to 4, in code order.
     */
    ArrayList sortByList;
    ArrayList orderTypeList;
    /**
     * Cuisine names shown as choices, taken from the cart summary when it has any and otherwise
     * from the defaults.
     */
    ArrayList cuisineList;
    ArrayList distanceList;
    /**
     * The filter being edited on this screen. Every toggle and value label is drawn from it.
     */
    FilterSettings filterCriteria;
    AlertDialogHelper sortByOptions, orderTypeOptions, cuisineOptions, distanceOptions;
    private LinearLayout navBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.restaurant_filter_activity);

        globalState = GlobalState.getInstance();
        userSettings = globalState.getAnalyticsTracker();
        typeface = globalState.getArialTypeface();
        selectedColor = Color.parseColor(getString(R.color.button_text_color));
        inactiveColor = Color.parseColor(getString(R.color.button_text_color_inactive));
        navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);

        sortByList = new ArrayList();
        sortByList.add(FilterSettings.getSortByName(0));
        sortByList.add(FilterSettings.getSortByName(1));
        sortByList.add(FilterSettings.getSortByName(2));
        sortByList.add(FilterSettings.getSortByName(3));
        sortByList.add(FilterSettings.getSortByName(4));

        if (globalState.getCartSummary() != null && globalState.getCartSummary().getCuisines() != null && globalState.getCartSummary().getCuisines().size() > 0) {
            // The new ArrayList copies the cart summary's cuisines, so changes to this list do not
            // touch that collection.
            cuisineList = new ArrayList(globalState.getCartSummary().getCuisines());
        } else {
            // Wrapping Arrays.asList in an ArrayList gives a resizable list instead of the
            // fixed-size view over the array.
            cuisineList = new ArrayList(Arrays.asList(FilterSettings.DEFAULT_CUISINES));
        }

        orderTypeList = new ArrayList();
        // Order-type names are listed for codes 12, 1 and 2, in that display order.
        orderTypeList.add(FilterSettings.getOrderTypeName(12));
        orderTypeList.add(FilterSettings.getOrderTypeName(1));
        orderTypeList.add(FilterSettings.getOrderTypeName(2));

        distanceList = new ArrayList();
        // Six distance choices, from 0.5 up to 5.0.
        distanceList.add(FilterSettings.getDistanceName(0.5f));
        distanceList.add(FilterSettings.getDistanceName(1.0f));
        distanceList.add(FilterSettings.getDistanceName(2.0f));
        distanceList.add(FilterSettings.getDistanceName(3.0f));
        distanceList.add(FilterSettings.getDistanceName(4.0f));
        distanceList.add(FilterSettings.getDistanceName(5.0f));


        if (globalState.getRestaurantFilter() == null) {
            //if no filter has been previously selected:
            filterCriteria = new FilterSettings();
        } else {
            //duplicate the data:
            filterCriteria = new FilterSettings(globalState.getRestaurantFilter());
        }

        titleView = (TextView) findViewById(R.id.restaurant_filter_activity_title);
        titleView.setTypeface(typeface);


        freeDeliveryLayout = (RelativeLayout) findViewById(R.id.free_delivery_layout);
        offersCouponsLayout = (RelativeLayout) findViewById(R.id.offers_coupons_layout);
        openNowLayout = (RelativeLayout) findViewById(R.id.open_now_layout);


        freeDeliveryTopView = (TextView) findViewById(R.id.free_delivery_top_TV);
        freeDeliveryBottomView = (TextView) findViewById(R.id.free_delivery_bottom_TV);
        freeDeliveryCheckmark = (ImageView) findViewById(R.id.free_delivery_checkmark);
        offersCouponsTopView = (TextView) findViewById(R.id.offers_coupons_top_TV);
        offersCouponsBottomView = (TextView) findViewById(R.id.offers_coupons_bottom_TV);
        offersCouponsCheckmark = (ImageView) findViewById(R.id.offers_coupons_checkmark);

        openNowView = (TextView) findViewById(R.id.open_now_TV);
        openNowCheckmark = (ImageView) findViewById(R.id.open_now_checkmark);

        freeDeliveryTopView.setTypeface(typeface);
        freeDeliveryBottomView.setTypeface(typeface);
        offersCouponsTopView.setTypeface(typeface);
        offersCouponsBottomView.setTypeface(typeface);
        openNowView.setTypeface(typeface);


        sortByLabel = (TextView) findViewById(R.id.sort_by_text);
        cuisinesLabel = (TextView) findViewById(R.id.cuisines_text);
        orderTypeLabel = (TextView) findViewById(R.id.order_type_text);
        distanceLabel = (TextView) findViewById(R.id.distance_text);
        sortByLabel.setTypeface(typeface);
        cuisinesLabel.setTypeface(typeface);
        orderTypeLabel.setTypeface(typeface);
        distanceLabel.setTypeface(typeface);

        sortByValueView = (TextView) findViewById(R.id.sort_by_choice_value);
        cuisinesValueView = (TextView) findViewById(R.id.cuisines_choice_value);
        orderTypeValueView = (TextView) findViewById(R.id.order_type_choice_value);
        distanceValueView = (TextView) findViewById(R.id.distance_choice_value);
        sortByChoiceLayout = (LinearLayout) findViewById(R.id.sort_by_choice_layout);
        cuisinesChoiceLayout = (LinearLayout) findViewById(R.id.cuisines_choice_layout);
        orderTypeChoiceLayout = (LinearLayout) findViewById(R.id.order_type_choice_layout);
        distanceChoiceLayout = (LinearLayout) findViewById(R.id.distance_choice_layout);

        applyButton = (Button) findViewById(R.id.applyBTN);
        resetButton = (Button) findViewById(R.id.resetBTN);
        closeButton = (Button) findViewById(R.id.closeBTN);
        applyButton.setTypeface(typeface);
        resetButton.setTypeface(typeface);
        closeButton.setTypeface(typeface);

        //Set Listeners
        freeDeliveryLayout.setOnClickListener(new FreeDeliveryClickListener(this));

        offersCouponsLayout.setOnClickListener(new OffersCouponsClickListener(this));
        openNowLayout.setOnClickListener(new OpenNowClickListener(this));


        sortByChoiceLayout.setOnClickListener(new SortByClickListener(this));

        cuisinesChoiceLayout.setOnClickListener(new CuisinesClickListener(this));

        orderTypeChoiceLayout.setOnClickListener(new OrderTypeClickListener(this));

        distanceChoiceLayout.setOnClickListener(new DistanceClickListener(this));

        applyButton.setOnClickListener(new ApplyFilterClickListener(this));

        resetButton.setOnClickListener(new ResetFilterClickListener(this));

        closeButton.setOnClickListener(new CloseFilterClickListener(this));
    }

    /**
     * Handles only IDs 1 (free delivery), 2 (offers and coupons) and 4 (open now). Any other ID,
     * such as 3, changes nothing. The flag is written to filterCriteria before styling, so the
     * screen and the model stay in step.
     */
    final void setFilterOption(int filterID, boolean filterValue) {  //true means enabled (positive, true)
        if (filterID == 1) {
            //Free delivery:
            filterCriteria.setFreeDeliveryEnabled(filterValue);
            if (filterValue == true) {
                // On: the "normal" background, selected text color and a visible checkmark. Off:
                // the "pressed" background, inactive color and an INVISIBLE checkmark, which keeps
                // the checkmark's space so the layout does not shift.
                freeDeliveryLayout.setBackgroundResource(R.drawable.tripple_left_normal);
                freeDeliveryTopView.setTextColor(selectedColor);
                freeDeliveryBottomView.setTextColor(selectedColor);
                freeDeliveryCheckmark.setVisibility(View.VISIBLE);
            } else {
                freeDeliveryLayout.setBackgroundResource(R.drawable.tripple_left_pressed);
                freeDeliveryTopView.setTextColor(inactiveColor);
                freeDeliveryBottomView.setTextColor(inactiveColor);
                freeDeliveryCheckmark.setVisibility(View.INVISIBLE);
            }
        } else if (filterID == 2) {
            //Offers and Coupons:
            filterCriteria.setOffersCouponsEnabled(filterValue);
            if (filterValue == true) {
                // Same on/off styling as free delivery, using the right-hand background drawables.
                offersCouponsLayout.setBackgroundResource(R.drawable.tripple_right_normal);
                offersCouponsTopView.setTextColor(selectedColor);
                offersCouponsBottomView.setTextColor(selectedColor);
                offersCouponsCheckmark.setVisibility(View.VISIBLE);
            } else {
                offersCouponsLayout.setBackgroundResource(R.drawable.tripple_right_pressed);
                offersCouponsTopView.setTextColor(inactiveColor);
                offersCouponsBottomView.setTextColor(inactiveColor);
                offersCouponsCheckmark.setVisibility(View.INVISIBLE);
            }
        } else if (filterID == 4) {
            //Open now:
            filterCriteria.setOpenNowEnabled(filterValue);
            if (filterValue == true) {
                // Open now has a single text view, so only one label is recolored.
                openNowLayout.setBackgroundResource(R.drawable.button_positive_normal);
                openNowView.setTextColor(selectedColor);
                openNowCheckmark.setVisibility(View.VISIBLE);
            } else {
                openNowLayout.setBackgroundResource(R.drawable.button_positive_pressed);
                openNowView.setTextColor(inactiveColor);
                openNowCheckmark.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Sends each stored flag back through setFilterOption, which rewrites the same value and only
     * refreshes its styling. It then shows the names for the stored sort, order type and distance
     * and the cuisines text.
     */
    final void isReceiverEnabled() {
        //Update filter settings:
        setFilterOption(1, filterCriteria.isFreeDeliveryEnabled());
        setFilterOption(2, filterCriteria.isOffersCouponsEnabled());
        setFilterOption(4, filterCriteria.isOpenNowEnabled());

        sortByValueView.setText(FilterSettings.getSortByName(filterCriteria.getSortBy()));
        cuisinesValueView.setText(filterCriteria.getCuisinesText());
        orderTypeValueView.setText(FilterSettings.getOrderTypeName(filterCriteria.getOrderType()));
        distanceValueView.setText(FilterSettings.getDistanceName(filterCriteria.getDistance()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (globalState.isShutdown()) {
            this.finish();
        } else {
            // Redraws from filterCriteria on every resume, after the shutdown check.
            this.isReceiverEnabled();
            globalState.setupActionBar(this, navBarContainer, -1);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() is called explicitly after the superclass back handling.
        super.onBackPressed();
        finish();
    }
}
