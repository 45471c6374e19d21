/*
 * Onboarding screen for a user whose address the current restaurant does not deliver to; the
 * address arrives as the "UserAddress" extra. It shows the restaurant name and short address on a
 * green background. It then geocodes the full address, resets the order type, stores the location
 * in App and starts SearchService. Results reach searchCallback through searchBinding, which is
 * registered in onResume and unregistered in onPause. The callback counts open restaurants in
 * App's searchResults and offers the view-restaurants button only when at least two are open.
 * PreferenceStorage records the first display, so shouldShowPage lets the page appear once.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.ChannelStorage;
import com.galtadex.core.LocationGeocoder;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.Address3;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.suggestion.LocationSelectionListener;
import com.galtadex.navigation.HomeNavigator;
import com.galtadex.networking.SearchService;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMProgressBar;
import com.galtadex.view.NumberInCircleView;

public class OnboardingCannotDeliverActivity extends BaseActivity {
    private static final String TAG = OnboardingCannotDeliverActivity.class.getSimpleName();
    private ViewGroup rootView;
    private TextView titleTextView, restaurantNameTextView, doesntDeliverTextView, addressTextView, searchTextView;
    private ImageView closeButton;
    private NumberInCircleView restaurantCountView;
    private BMProgressBar progressBar;
    private BMButton viewRestaurantsButton, nevermindButton;
    /**
     * Delivers SearchService events to searchCallback, but only between register and unregister.
     */
    private SearchService.SearchReceiver searchBinding;
    private Address3 userAddress;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_cannot_deliver);

        // The action bar is hidden because this layout supplies its own title and close button.
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        rootView = findViewById(R.id.rootVG);
        titleTextView = findViewById(R.id.titleTV);
        closeButton = findViewById(R.id.closeBTN);
        restaurantNameTextView = findViewById(R.id.restaurantNameTV);
        doesntDeliverTextView = findViewById(R.id.doesntDeliverTV);
        addressTextView = findViewById(R.id.addressTV);
        restaurantCountView = findViewById(R.id.numberInCircleView);
        progressBar = findViewById(R.id.progressBar);
        searchTextView = findViewById(R.id.searchTV);
        viewRestaurantsButton = findViewById(R.id.viewRestaurantsBTN);
        nevermindButton = findViewById(R.id.nevermindBTN);

        // Built in onCreate so that onResume can register it.
        searchBinding = new SearchService.SearchReceiver(this, searchCallback);

        // get parameters
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            userAddress = (Address3) bundle.getSerializable("UserAddress");
        }

        // Without an address nothing can be shown or searched, so the screen shows an error and
        // closes before any styling or geocoding.
        if(userAddress == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        // apply styling
        rootView.setBackgroundColor(AppStyles.COLOR_GREEN);

        AppStyles.applyRegularTypeface(titleTextView);
        // White stands out against the green background.
        titleTextView.setTextColor(Color.WHITE);

        // The close icon is tinted white to match the other text on the green background.
        closeButton.setImageDrawable(DrawableTinter.tint2(closeButton.getDrawable(), Color.WHITE));

        AppStyles.applyMediumTypeface(restaurantNameTextView);
        restaurantNameTextView.setTextColor(Color.WHITE);

        AppStyles.applyRegularTypeface(doesntDeliverTextView);
        doesntDeliverTextView.setTextColor(Color.WHITE);

        AppStyles.applyRegularTypeface(addressTextView);
        addressTextView.setTextColor(Color.WHITE);

        AppStyles.applyRegularTypeface(searchTextView);
        searchTextView.setTextColor(Color.WHITE);

        viewRestaurantsButton.setSecondaryButtonMode();

        nevermindButton.setSecondaryButtonMode(AppStyles.COLOR_GREEN, -1);

        // set data
        try {
            restaurantNameTextView.setText(App.getInstance().businessEntity.getRestaurant().getBusinessName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The short form is for display; the full formatted address is what gets geocoded below.
        addressTextView.setText(userAddress.getShortFormattedAddress());

        // set listeners
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nevermindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewRestaurantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Kept in its own try so that a failure to save the channel still lets the
                    // home screen open.
                    ChannelStorage.saveChannel("onboarding_2");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Finishing before opening home keeps this screen out of the back stack, so
                    // going back from home does not return here.
                    finish();
                    HomeNavigator.openHome(OnboardingCannotDeliverActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Geocodes the typed address. On success the order type goes back to its default and the
        // location is stored in App before the search service is started.
        LocationGeocoder.geocode(this, userAddress.getFormattedAddress(), new LocationSelectionListener() {
            @Override
            public void onLocationSelected(SearchLocation searchLocation) {
                try {
                    // reset the order type to its default
                    OrderTypeSettings.setDefaultOrderType();

                    // start the search
                    App.getInstance().setSearchLocation(searchLocation);
                    SearchService.start(OnboardingCannotDeliverActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocationCleared() {
                // With no location no search starts, so the progress bar and count stay in their
                // initial states.
                showError("Oops, error!");
            }
        });

        // mark page displayed
        markPageDisplayed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events arrive only while the screen is in the foreground; a search that ends while the
        // screen is paused does not update it.
        if(searchBinding != null)
            searchBinding.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(searchBinding != null)
            searchBinding.unregister();
    }

    private SearchService.SearchListener searchCallback = new SearchService.SearchListener() {
        @Override
        public void onSearchStart() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                restaurantCountView.setVisibility(View.INVISIBLE);
                searchTextView.setText("Searching for available restaurants...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing to update mid-search; the progress bar shown in onSearchStart stays up until the
        // search ends.
        @Override
        public void onSearchInProgress() {

        }

        @Override
        public void onSearchEnd(int flag, String error) {
            try {
                progressBar.setVisibility(View.INVISIBLE);

                // Counts only restaurants whose isOpen is true; a null result list counts as zero.
                int availableCount = 0;
                if(App.getInstance().searchResults.getRestaurants() != null) {
                    for(BriefRestaurant briefRestaurant : App.getInstance().searchResults.getRestaurants()) {
                        if(briefRestaurant.isOpen()) {
                            availableCount++;
                        }
                    }
                }

                // At least two open restaurants are needed before the count and button appear. One
                // open restaurant hides both and clears the text; three shows the number 3.
                if(availableCount >= 2) {
                    restaurantCountView.setVisibility(View.VISIBLE);
                    restaurantCountView.setNumber(availableCount);
                    searchTextView.setText("available restaurants found");
                    viewRestaurantsButton.setVisibility(View.VISIBLE);
                } else {
                    restaurantCountView.setVisibility(View.INVISIBLE);
                    searchTextView.setText("");
                    viewRestaurantsButton.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * False until markPageDisplayed has stored true under this key.
     */
    public static boolean hasPageBeenDisplayed() {
        return PreferenceStorage.getBoolean("OnboardingCannotDeliverActivity_HasThePageAlreadyBeenDisplayed", false);
    }

    public static void markPageDisplayed() {
        PreferenceStorage.putBoolean("OnboardingCannotDeliverActivity_HasThePageAlreadyBeenDisplayed", true);
    }

    /**
     * All five conditions must hold: settings are loaded, onboarding is enabled, the caller
     * reports no delivery, the page has not been shown before, and the cart is empty. For example,
     * a cart with items returns false even on a first visit.
     */
    public static boolean shouldShowPage(boolean cannotDeliver) {
        if((App.getInstance().settings != null) && App.getInstance().settings.isOnBoardingEnabled() && cannotDeliver && !hasPageBeenDisplayed() && ShoppingCart.getInstance().isCartEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Opened with plain startActivity, so no result comes back. The flags reuse an instance
     * already on top, and any failure is only printed.
     */
    public static void start(BaseActivity baseActivity, Address3 address3) {
        try {
            Intent intent = new Intent(baseActivity, OnboardingCannotDeliverActivity.class);
            intent.putExtra("UserAddress", address3);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            baseActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
