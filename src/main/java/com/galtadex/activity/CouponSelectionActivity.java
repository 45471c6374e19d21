/*
 * Lists a restaurant's coupons and applies the one the shopper taps to the current cart. Callers
 * pass the restaurant ID, name and discount list as intent extras through startCouponSelection,
 * and onCreate closes the screen with an error if any of them is missing. A tap counts only when
 * the cart belongs to this restaurant. Tapping the coupon already on the order just closes the
 * screen, while an applicable coupon is sent to the server and success returns RESULT_OK to the
 * caller.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.CouponAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.CouponSelectionCell;
import com.galtadex.view.RestaurantNameHeaderView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CouponSelectionActivity extends BaseActivity {

    private static final String TAG = CouponSelectionActivity.class.getSimpleName();

    private RestaurantNameHeaderView restaurantNameHeader;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    private ArrayList<Discount> discounts;
    private String restaurantName;
    /**
     * -1 marks an ID missing from the extras, which onCreate treats as an error.
     */
    private long businessEntityId;


    @Override
    protected Map<Integer, String> getCustomDimensions() {

        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Only a positive ID builds dimensions; a missing extra gives -1 and the method
                // returns null.
                long entityId = getIntent().getExtras().getLong("BusinessEntityID", -1);
                if (entityId > 0) {
                    return CustomDimensions.buildDimensions((int) entityId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_selection);

        restaurantNameHeader = findViewById(R.id.restaurantNameHeaderView);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(CouponSelectionActivity.this));

        setScreenTitle("Coupons");

        // get params
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The list is read back as the ArrayList that startCouponSelection put in.
            discounts = (ArrayList<Discount>) extras.getSerializable("DiscountList");
            restaurantName = extras.getString("BusinessName");
            businessEntityId = extras.getLong("BusinessEntityID", -1);
        }

        // Any missing extra shows an error and finishes before the adapter is built, so later code
        // can rely on all three values.
        if (discounts == null || restaurantName == null || businessEntityId == -1) {
            showError("Oops, error!");
            finish();
            return;
        }

        restaurantNameHeader.setRestaurantName(restaurantName);

        // Whether the cart comes from this restaurant is read once here for the adapter; the tap
        // handler checks it again on each tap.
        adapter = new CouponAdapter(CouponSelectionActivity.this, discounts, couponListener, hasCartFromThisRestaurant());
        recyclerView.setAdapter(adapter);
    }


    private CouponSelectionCell.OnDiscountClickListener couponListener = new CouponSelectionCell.OnDiscountClickListener() {
        @Override
        public void onDiscountClicked(Discount discount) {

            try {
                if (hasCartFromThisRestaurant()) {
                    // Tapping the coupon already named on the order closes the screen with no
                    // server call and no result.
                    if (discount.matchesName(ShoppingCart.getInstance().getOrderInfo().getDiscountName())) {
                        finish();
                    } else if (discount.isApplicable()) {
                        // A coupon is sent to the server only when it is applicable right now;
                        // otherwise a toast explains it and nothing changes.
                        applyCoupon(discount.getId());
                    } else {
                        showToast("This coupon cannot be applied now.");
                    }
                } else {
                    showToast("Please add an item from this restaurant first.");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showError("Ooops, error!");
            }
        }
    };


    /**
     * True only when every link from cart to restaurant is present and that restaurant's ID equals
     * businessEntityId; a missing link or an exception gives false.
     */
    private boolean hasCartFromThisRestaurant() {
        try {
            return ShoppingCart.getInstance() != null
                    && ShoppingCart.getInstance().getBusinessEntity() != null
                    && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null
                    && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID() == businessEntityId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private void applyCoupon(long discountId) {

        // The reply is forwarded to applyCouponCallback, so the success and code 101 handling live
        // in one DefaultResponseHandler.
        ApiRequests.addCoupon(
                discountId,
                new ResponseHandler(CouponSelectionActivity.this) {
                    @Override
                    public void onResponse(JSONObject responseObj, int statusCode, String subCode, ApiCall<ResponseHandler> call) {
                        applyCouponCallback.onResponse(responseObj, statusCode, subCode, call);
                    }
                }
        );
    }

    private DefaultResponseHandler applyCouponCallback = new DefaultResponseHandler(CouponSelectionActivity.this) {

        @Override
        protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
            // RESULT_OK reaches the caller only when it started this screen with a request code
            // above zero.
            setResult(BaseActivity.RESULT_OK);
            finish();
        }

        @Override
        protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
            // On a code 101 reply the cart is asked to restore, this screen closes and the
            // shopping cart opens.
            ShoppingCart.getInstance().requestRestore();

            finish();
            MenuNavigator.openShoppingCartAnimated(CouponSelectionActivity.this);
        }
    };


    /**
     * Starts the screen without asking for a result, because -1 fails the requestCode > 0 check
     * below.
     */
    public static void startCouponSelection(
            BaseActivity activity,
            long businessEntityId,
            String restaurantName,
            ArrayList<Discount> discounts) {

        startCouponSelection(activity, businessEntityId, restaurantName, discounts, -1);
    }

    public static void startCouponSelection(
            BaseActivity activity,
            long businessEntityId,
            String restaurantName,
            ArrayList<Discount> discounts,
            int requestCode) {

        try {
            Intent intent = new Intent(activity, CouponSelectionActivity.class);

            intent.putExtra("BusinessEntityID", businessEntityId);
            intent.putExtra("BusinessName", restaurantName);
            intent.putExtra("DiscountList", discounts);
            // If this screen is already in the task, the activities above it are cleared and that
            // instance is brought to the front instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // A zero or negative code uses startActivity, so no result comes back.
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

        } catch (Exception ex) {
            // Failures while building or starting the intent are only logged.
            ex.printStackTrace();
        }
    }
}
