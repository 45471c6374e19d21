/*
 * Builds the home screen, where the user picks delivery or pickup, opens search settings, looks
 * for restaurants near the device, or jumps to favorite or recent restaurants. onCreateView binds
 * the views, wires their listeners and runs refreshContent, which picks the restaurant section to
 * show; onFragmentShown runs that choice again each time the fragment returns. The nearby search
 * is a chain of steps: location availability, then the fine-location permission (request 255,
 * answered in onRequestPermissionsResult), then an optional device-only notice, then a
 * LocationFinder lookup. The lookup stores its result as the app's search location and then shows
 * HomeAndSearchFragment.
 */
package com.galtadex.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galtadex.R;
import com.galtadex.activity.HomeDrawerBaseActivity;
import com.galtadex.activity.SearchSettingsActivity;
import com.galtadex.core.App;
import com.galtadex.core.AppUpdateChecker;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.ChannelStorage;
import com.galtadex.core.LocationFinder;
import com.galtadex.core.RecentRestaurants;
import com.galtadex.model.BriefFavoriteRestaurant;
import com.galtadex.model.Customer;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.model.RestaurantFilter;
import com.galtadex.model.SearchLocation;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.LoadingDialogs;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.BMButton;
import com.galtadex.view.BriefFavoriteRestaurantsView;
import com.galtadex.view.HomeFakeSearchBox;
import com.galtadex.view.RecentRestaurantsView;
import com.galtadex.view.SearchOrderTypePickerView;

import java.util.List;

/**
 * The view fields are set only in onCreateView, so refreshContent and onOrientationSet rely on it
 * having run first.
 */
public class HomeFragment extends BaseFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private ViewGroup contentContainer;
    private SearchOrderTypePickerView orderTypePicker;
    private HomeFakeSearchBox searchBox;
    private BMButton searchButton;

    private LinearLayout notLoggedInLayout;
    private BMButton loginButton;

    private BriefFavoriteRestaurantsView favoritesView;
    private RecentRestaurantsView recentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_nested_home, container, false);

        contentContainer = v.findViewById(R.id.contentVG);
        orderTypePicker = v.findViewById(R.id.searchOrderTypePickerView);
        searchBox = v.findViewById(R.id.fakeSearchBox);
        searchButton = v.findViewById(R.id.searchBTN);
        notLoggedInLayout = v.findViewById(R.id.notLoggedInLayout);
        loginButton = v.findViewById(R.id.loginBTN);
        favoritesView = v.findViewById(R.id.briefFavoriteRestaurantsView);
        recentView = v.findViewById(R.id.recentRestaurantsView);

        orderTypePicker.setDarkTheme();
        orderTypePicker.setClickListener(new SearchOrderTypePickerView.OrderTypeClickListener() {
            @Override
            public void onDeliveryClicked() {
                // OrderTypeSettings keeps 2 (delivery, its "default") and 1 (pickup, its
                // "delivery" type).
                OrderTypeSettings.setDefaultOrderType();
                // orderTypeListener is an optional app-wide hook; the null check lets the setting
                // change go ahead when no listener is registered.
                if (App.getInstance().orderTypeListener != null) {
                    App.getInstance().orderTypeListener.onOrderTypeChanged();
                }
                // Called after the stored setting changes, so the picker redraws to match the new
                // order type.
                orderTypePicker.refreshSelection();
                // Screen-reader users hear the result, since the tap alone gives them no spoken
                // feedback.
                ViewAnnouncer.announceForAccessibility(orderTypePicker, "Delivery selected");
            }

            @Override
            public void onPickupClicked() {
                // Same sequence as delivery: store the type, notify the app-wide listener, redraw
                // the picker, announce.
                OrderTypeSettings.setDeliveryOrderType();
                if (App.getInstance().orderTypeListener != null) {
                    App.getInstance().orderTypeListener.onOrderTypeChanged();
                }
                orderTypePicker.refreshSelection();
                ViewAnnouncer.announceForAccessibility(orderTypePicker, "Pickup selected");
            }

            @Override
            public void onScheduledDeliveryClicked() {

            }

            @Override
            public void onScheduledPickupClicked() {

            }
        });

        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from opening search settings is printed and swallowed, so a failed
                // launch leaves the home screen as it was.
                try {
                    SearchSettingsActivity.start(getBaseActivity(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchButton.setText("Find Nearby Restaurants");
        searchButton.setIconWithAutoTint(R.drawable.ripple_btn_icon_home_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findNearbyRestaurants();
            }
        });

        loginButton.setSecondaryButtonMode(0, -1);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openLogin((Object) getBaseActivity());
            }
        });

        // Both listeners are field initializers, so they already exist by the time onCreateView
        // hands them to the views.
        favoritesView.setBriefFavoriteRestaurantClickListener(favoritesListener);
        recentView.setRecentRestaurantClickListener(recentListener);

        // Fills the sections right away, because onFragmentShown refreshes only once a view
        // exists.
        refreshContent();

        return v;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // While the fragment has no view there is nothing to refresh, and refreshContent would
        // announce on a null view.
        if (getView() != null) {
            refreshContent();
        }
    }

    /**
     * Picks one restaurant section in priority order: favorites if the customer has any, else
     * recent restaurants if any, else the login prompt, which appears only when signed out. For
     * example, a signed-in user with no favorites and no recents sees none of the three.
     */
    private void refreshContent() {
        try {
            // The title is cleared on every refresh, so a title left by another screen does not
            // carry over.
            getBaseActivity().setTitle("");
            ViewAnnouncer.announceForAccessibility(getView(), "Home");
            // The toolbar gets an Upgrade button, which opens the upgrade dialog, only when an
            // update is reported.
            if (AppUpdateChecker.isUpdateAvailable()) {
                getBaseActivity().addToolbarButton(R.drawable.ic_arrow_upward_white_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showUpgradeDialog(getBaseActivity());
                    }
                }, "Upgrade");
            }
            orderTypePicker.refreshSelection();
            // These views may be missing from the inflated layout; without them, only the title,
            // announcement and picker are updated.
            if (notLoggedInLayout == null || favoritesView == null || recentView == null) {
                return;
            }
            Customer customer = App.getInstance().user;
            // Favorites win only when the list exists and holds at least one entry; a null
            // customer or an empty list falls through to recents.
            if (customer != null &&
                    App.getInstance().user.getBriefFavoriteRestaurantList() != null &&
                    App.getInstance().user.getBriefFavoriteRestaurantList().size() > 0) {
                notLoggedInLayout.setVisibility(View.GONE);
                recentView.setVisibility(View.GONE);
                favoritesView.setVisibility(View.VISIBLE);
                favoritesView.setRestaurants(App.getInstance().user.getBriefFavoriteRestaurantList());
            } else {
                favoritesView.setVisibility(View.GONE);

                List<RecentRestaurant> recentRestaurants = RecentRestaurants.getRecentRestaurants();
                if (recentRestaurants != null && recentRestaurants.size() > 0) {
                    recentView.setVisibility(View.VISIBLE);
                    recentView.showRestaurants(recentRestaurants);
                    notLoggedInLayout.setVisibility(View.GONE);
                } else {
                    recentView.setVisibility(View.GONE);
                    // With no favorites and no recents, the login prompt depends only on sign-in
                    // state.
                    notLoggedInLayout.setVisibility( (App.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE) );
                }
            }
        } catch (Exception e) {
            // An exception here is printed and skips the remaining visibility updates, so the
            // sections keep their earlier state.
            e.printStackTrace();
        }
    }

    /**
     * Location availability is checked first; the permission is asked for only when location can
     * be used at all.
     */
    private void findNearbyRestaurants() {
        if (LocationFinder.isLocationAvailable()) {
            if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationAccess();
            } else {
                // 255 is the request code that onRequestPermissionsResult checks, so the two must
                // stay the same; the answer arrives later through that callback.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 255);
            }
        } else {
            DialogHelper.showLocationDisabledDialog(getBaseActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 255) {
            // An empty grantResults array counts as a denial and shows the same explanation
            // dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationAccess();
            } else {
                DialogHelper.showPermissionDialog(getBaseActivity(), "Location permission missing",
                        "If you want to find nearby restaurants, you need to allow the app to use your device's location.\nIn order to do it go to \"App info\" -> \"Permissions\", and turn the \"Location\" switch on.");
            }
        }
    }

    private void requestLocationAccess() {

        // In the device-only case the lookup starts from the dialog's negative callback, whether
        // or not it was cancelled, since the flag is ignored.
        if ( LocationFinder.isGpsOnly() ) {
            DialogHelper.showDeviceOnlyDialog(getBaseActivity(), new BmDialog.NegativeListener() {
                @Override
                public void onNegative(boolean cancelled) {
                    startLocationLookup();
                }
            });
        } else {
            startLocationLookup();
        }
    }

    private void startLocationLookup() {
        requestCurrentLocation(null);
    }

    private void requestCurrentLocation(final RestaurantFilter restaurantFilter) {
        // Each of the three LocationFinder callbacks calls hideLoading first, so the progress
        // dialog shown here closes on every outcome.
        LoadingDialogs.showProgressDialog(getBaseActivity(), "Getting current location...", false);
        new LocationFinder(new LocationFinder.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                try {
                    getBaseActivity().hideLoading();
                    // The coordinates become the app's search location before the fragment switch,
                    // so they are in place when HomeAndSearchFragment shows; the switch happens
                    // only inside a HomeDrawerBaseActivity.
                    App.getInstance().setSearchLocation(SearchLocation.fromCurrentLocation(location.getLatitude(), location.getLongitude()));
                    // start search
                    if (getBaseActivity() instanceof HomeDrawerBaseActivity) {
                        ((HomeDrawerBaseActivity) getBaseActivity()).showFragment(HomeAndSearchFragment.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                try {
                    getBaseActivity().hideLoading();
                    // A timeout only shows an error; the user must tap the search button again to
                    // retry.
                    getBaseActivity().showError("Oops, couldn't find your location... please try again.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoProvider() {
                try {
                    getBaseActivity().hideLoading();
                    // Having no provider leads to the same dialog shown when location is
                    // unavailable at the start.
                    DialogHelper.showLocationDisabledDialog(getBaseActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).requestLocation();
    }

    private BriefFavoriteRestaurantsView.RestaurantClickListener favoritesListener = new BriefFavoriteRestaurantsView.RestaurantClickListener() {
        @Override
        public void onShowMoreClicked() {
            // If the host is not a HomeDrawerBaseActivity, the cast throws, the exception is
            // printed, and the tap does nothing.
            try {
                ((HomeDrawerBaseActivity) getBaseActivity()).showFragment(FavoritesFragment.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRestaurantClicked(BriefFavoriteRestaurant restaurant, int position) {
            // A null restaurant is ignored, so no menu opens.
            if (restaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(), restaurant.getBusinessEntityId(), restaurant.getBusinessEntityGUID());
            }
        }
    };

    private RecentRestaurantsView.RecentRestaurantClickListener recentListener = new RecentRestaurantsView.RecentRestaurantClickListener() {
        @Override
        public void onShowMoreClicked() {
            try {
                ((HomeDrawerBaseActivity) getBaseActivity()).showFragment(RecentRestaurantsFragment.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRestaurantClicked(RecentRestaurant restaurant, int position) {
            if (restaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(), restaurant.getBusinessEntityID(), restaurant.getBusinessEntityGUID());
                // Only taps on recent restaurants record the "home_recentmenu" channel, after the
                // menu is opened; favorite taps record none.
                ChannelStorage.saveChannel("home_recentmenu");
            }
        }
    };

    @Override
    public void onOrientationSet(int orientation) {
        super.onOrientationSet(orientation);
        try {
            // Only tablets change width; on phones the container keeps its layout width in both
            // orientations.
            if (DeviceInfo.isTablet()) {
                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                //Adjusting the layout params
                if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the content is held to 500 dp, converted to pixels, instead of
                    // spanning the wide screen; portrait fills the parent.
                    layoutParams.width = DeviceInfo.dpToPx(500);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // Reassigning the params makes the view request a new layout with the changed
                // width.
                contentContainer.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
