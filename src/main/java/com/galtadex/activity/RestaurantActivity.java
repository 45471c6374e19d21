/*
 * Shows a restaurant's details screen built from a BusinessDetails and optional discount and
 * review lists, all passed as serialized intent extras; the activity finishes at once if the
 * restaurant is absent. onCreate binds each section view to the restaurant and wires taps to
 * dialing, map directions, coupon selection, reservation times, reviews and home-screen shortcuts.
 * The restaurant, discountList and reviewList fields are set once in onCreate and read by every
 * listener afterwards. Saving or removing a favorite needs a login; both a successful login
 * (request code 55) and a successful favorite request rebind the icon buttons.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.model.businessentity.Review;
import com.galtadex.model.ServiceDay;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;
import com.galtadex.util.ShortcutSupport;
import com.galtadex.view.BMButton;
import com.galtadex.view.RestaurantDetailsHeaderView;
import com.galtadex.view.restaurant.RestaurantCouponsReservationView;
import com.galtadex.view.restaurant.RestaurantCuisinesView;
import com.galtadex.view.restaurant.RestaurantIconButtonsLayout;
import com.galtadex.view.restaurant.RestaurantOrderInfoView;
import com.galtadex.view.restaurant.RestaurantRowView;
import com.galtadex.view.restaurant.RestaurantStoreHoursRowView;
import com.galtadex.view.restaurant.RestaurantStoreMessageView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RestaurantActivity extends BaseActivity {

    private final static String tag = RestaurantActivity.class.getSimpleName();

    private RestaurantDetailsHeaderView headerView;

    private RestaurantStoreMessageView storeMessageView;

    private RestaurantOrderInfoView orderInfoView;

    private RestaurantCouponsReservationView couponsReservationView;

    private RestaurantIconButtonsLayout iconButtonsLayout;

    private RestaurantCuisinesView cuisinesView;

    private RestaurantRowView addressRow;

    private RestaurantRowView phoneNumberRow;

    private RestaurantStoreHoursRowView storeHoursRow;

    private RestaurantRowView paymentTypesRow;

    private BMButton createShortcutButton;


    /**
     * Required: onCreate finishes when this is null, so the bindings in onCreate can dereference
     * it without further checks.
     */
    private BusinessDetails restaurant;

    /**
     * Null when the extra was absent; passed through unchanged to the coupons view and to coupon
     * selection.
     */
    private ArrayList<Discount> discountList;

    private ArrayList<Review> reviewList;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean lockPortraitOrientation() {
        // Portrait lock is requested only on devices that are not tablets, so tablets may rotate.
        return DeviceInfo.isNotTablet();
    }

    /**
     * Stores the three values under the keys "Restaurant", "DiscountList" and "ReviewList", which
     * onCreate and getCustomDimensions read back; any exception while launching is printed and
     * swallowed, so the caller stays on its own screen.
     */
    public static void launch(BaseActivity activity, BusinessDetails restaurant, ArrayList<Discount> discountList, ArrayList<Review> reviewList) {
        try {
            Intent intent = new Intent(activity, RestaurantActivity.class);
            intent.putExtra("Restaurant", restaurant);
            intent.putExtra("DiscountList", discountList);
            intent.putExtra("ReviewList", reviewList);
            // With SINGLE_TOP, an instance already at the top of the task receives the intent
            // instead of a new instance being created, so onCreate does not run again for it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 824 lets the caller identify this screen's result, which is RESULT_OK
            // after back navigation.
            activity.startActivityForResult(intent, 824);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Reads the restaurant from the intent rather than the field, so the result does
                // not depend on onCreate having run.
                BusinessDetails be = (BusinessDetails) getIntent().getExtras().getSerializable("Restaurant");
                if (be != null) {
                    // The cast narrows the entity ID to int; null is returned when there are no
                    // extras, no restaurant or an exception.
                    return CustomDimensions.buildDimensions((int) be.getBusinessEntityID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the later bindings fail with a null
        // view.
        setContentView(R.layout.activity_restaurant);

        headerView = findViewById(R.id.restaurantDetailsHeaderView);
        storeMessageView = findViewById(R.id.storeMessageView);
        orderInfoView = findViewById(R.id.orderInfoView);
        couponsReservationView = findViewById(R.id.couponsReservationView);
        iconButtonsLayout = findViewById(R.id.iconButtonsLayout);
        cuisinesView = findViewById(R.id.cuisinesView);
        addressRow = findViewById(R.id.addressRow);
        phoneNumberRow = findViewById(R.id.phoneNumberRow);
        storeHoursRow = findViewById(R.id.storeHoursRow);
        paymentTypesRow = findViewById(R.id.paymentTypesRow);
        createShortcutButton = findViewById(R.id.createShortcutBTN);


        // get data
        Bundle extras = getIntent().getExtras();
        // Without extras all three fields stay null, and the restaurant check below ends the
        // screen.
        if (extras != null) {
            restaurant = (BusinessDetails) extras.getSerializable("Restaurant");
            // Unchecked casts; a missing list extra leaves the field null rather than empty.
            discountList = (ArrayList<Discount>) extras.getSerializable("DiscountList");
            reviewList = (ArrayList<Review>) extras.getSerializable("ReviewList");
        }

        // The return is required because finish does not stop onCreate, and every binding below
        // dereferences restaurant.
        if (restaurant == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Restaurant details");

        // header details
        headerView.showDetails(restaurant, reviewList);
        // reviews click listener
        headerView.setRestaurantDetailsHeaderClickListener(new RestaurantDetailsHeaderView.HeaderClickListener() {
            @Override
            public void onReviewsClicked() {
                try {

                    // Passes the same possibly null review list along, so the reviews screen shows
                    // exactly what the header counted.
                    ReviewsActivity.launch(RestaurantActivity.this, restaurant, reviewList);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // store message
        storeMessageView.setStoreMessage(restaurant.getStoreMessage());
        // order info texts
        orderInfoView.setRestaurant(restaurant);
        // coupons / reservation
        couponsReservationView.setRestaurant(restaurant, discountList, couponsListener);
        // icon buttons
        iconButtonsLayout.setRestaurant(restaurant, iconButtonsListener);
        // cuisines
        cuisinesView.setCuisines(restaurant.getCuisineNameList());
        // address row
        addressRow.setIconAndValue(R.drawable.ic_location, AddressFormatter.formatBusinessAddress(restaurant));
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressFormatter.openMapDirections(RestaurantActivity.this, restaurant);
            }
        });
        // phone row
        phoneNumberRow.setIconAndValue(R.drawable.ic_phone_small_plain, PhoneUtils.formatPhoneNumber(restaurant.getPhoneNumber()));
        phoneNumberRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(restaurant != null){
                    PhoneUtils.dialPhone(RestaurantActivity.this, restaurant.getPhoneNumber());
                }
            }
        });
        // store hours
        storeHoursRow.setStoreHours(restaurant);
        // accepted payment types
        paymentTypesRow.setIconAndValue(R.drawable.ic_credit_card, restaurant.getAcceptedPaymentTypes());

        // shortcut button
        createShortcutButton.setVisibility(ShortcutSupport.isPinShortcutSupported() ? View.VISIBLE : View.GONE);
        // Visibility is set above from pin-shortcut support, so on unsupported devices this button
        // is never shown.
        createShortcutButton.setSecondaryButtonMode();
        createShortcutButton.setIconWithAutoTint(R.drawable.ic_home_screen);
        createShortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Legacy devices get a confirmation dialog before the shortcut is created; other
                // devices create it directly.
                if (ShortcutSupport.isLegacyDevice()) {
                    showAddToHomeDialog();
                }
                else {
                    addToHomeScreen();
                }
            }
        });
    }

    /**
     * Created as a field initializer before onCreate, but restaurant is read only when a button is
     * tapped, so it sees the value onCreate assigned.
     */
    private RestaurantCouponsReservationView.CouponsReservationListener couponsListener = new RestaurantCouponsReservationView.CouponsReservationListener() {
        @Override
        public void onCouponsClicked() {
            if(restaurant != null){
                CouponSelectionActivity.startCouponSelection(RestaurantActivity.this, restaurant.getBusinessEntityID(),
                        restaurant.getBusinessName(), discountList);
            }
        }

        @Override
        public void onReservationClicked() {
            // The null check for restaurant happens inside showReservationTimes.
            showReservationTimes();
        }
    };

    /**
     * The same listener instance is handed to the layout in onCreate and on every later rebind.
     */
    private RestaurantIconButtonsLayout.ButtonsListener iconButtonsListener = new RestaurantIconButtonsLayout.ButtonsListener() {
        @Override
        public void onCallClicked() {
            if(restaurant != null){
                PhoneUtils.dialPhone(RestaurantActivity.this, restaurant.getPhoneNumber());
            }
        }

        @Override
        public void onMapClicked() {
            AddressFormatter.openMapDirections(RestaurantActivity.this, restaurant);
        }

        @Override
        public void onSaveClicked() {
            // When logged out, login opens with request code 55; the favorite action is not
            // retried afterwards, since onActivityResult only rebinds the buttons.
            if (App.getInstance().isLoggedIn()) {
                addToFavorites();
            }
            else {
                // 55: login request code, handled in onActivityResult
                LoginNavigator.openLoginForResult(RestaurantActivity.this, 55);
            }
        }

        @Override
        public void onRemoveClicked() {
            if (App.getInstance().isLoggedIn()) {
                removeFromFavorites();
            }
            else {
                LoginNavigator.openLoginForResult(RestaurantActivity.this, 55);
            }
        }
    };

    private void showAddToHomeDialog() {
        try {
            // Locale.US keeps formatting independent of the device locale; a null business name
            // throws here, and the catch below then means no dialog appears.
            String msg = String.format(Locale.US, "Do you want to add %s to your device's Home screen?", restaurant.getBusinessName().trim());
            showConfirmDialog("Add to Home screen", msg,
                    "Cancel", null, "OK",
                    new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            addToHomeScreen();
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToHomeScreen() {
        ShortcutSupport.createShortcut(restaurant);
    }

    /**
     * Both save and remove forward to favoriteChangeHandler so they share one success path:
     * redrawing the icon buttons against the restaurant.
     */
    private void addToFavorites() {
        if(restaurant != null){
            // Adding sends both the entity ID and GUID, while removal sends only the ID.
            ApiRequests.addFavoriteRestaurant(restaurant.getBusinessEntityID(), restaurant.getBusinessEntityGUID(), new ResponseHandler(RestaurantActivity.this) {
                @Override
                public void onResponse(JSONObject response, int run_id, String error, ApiCall<ResponseHandler> apiCall) {
                    // All four arguments are forwarded unchanged, so the shared handler decides
                    // between success and error for both requests.
                    favoriteChangeHandler.onResponse(response, run_id, error, apiCall);
                }
            });
        }
    }

    private void removeFromFavorites() {
        if(restaurant != null){
            // Forwards into the same shared handler as addToFavorites, so a successful removal
            // also rebinds the icon buttons.
            ApiRequests.deleteFavoriteRestaurant(restaurant.getBusinessEntityID(), new ResponseHandler(this) {
                @Override
                public void onResponse(JSONObject response, int run_id, String error, ApiCall<ResponseHandler> apiCall) {
                    favoriteChangeHandler.onResponse(response, run_id, error, apiCall);
                }
            });
        }
    }

    /**
     * Shared by the save and remove requests; on success it only rebinds the icon buttons so their
     * state follows the restaurant.
     */
    private DefaultResponseHandler favoriteChangeHandler = new DefaultResponseHandler(RestaurantActivity.this) {
        @Override
        protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
            // Called only on success; errors are left to the DefaultResponseHandler base behavior.
            iconButtonsLayout.setRestaurant(restaurant, iconButtonsListener);
        }
    };

    private void showReservationTimes() {
        if(restaurant != null){
            ApiRequests.getRequestDateTimes(restaurant.getBusinessEntityID(), restaurant.getBusinessEntityGUID(),
                    new DefaultResponseHandler(this) {
                        @Override
                        protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                            // optJSONArray yields null when "RequestDateTimeList" is missing or
                            // not an array; only a non-null, non-empty day list opens the
                            // reservation screen, and anything else shows the error.
                            ArrayList<ServiceDay> serviceDays = ServiceDay.fromJsonArray(response.optJSONArray("RequestDateTimeList"));
                            if (serviceDays != null && serviceDays.size() > 0) {
                                ReservationActivity.start(RestaurantActivity.this, restaurant, serviceDays);
                            }
                            else {
                                RestaurantActivity.this.showError("Oops, error!");
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code passed to LoginNavigator by both the save and remove handlers;
        // other codes are left to the base class.
        if (requestCode == 55) {
            // login result
            if (resultCode == RESULT_OK) {
                // Only a successful login rebinds the buttons; a cancelled login leaves them as
                // they were.
                iconButtonsLayout.setRestaurant(restaurant, iconButtonsListener);
            }
        }
    }

    @Override
    protected void onBackNavigation() {
        // The result is set before the base back handling runs, so the caller that used request
        // code 824 receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackNavigation();
    }
}
