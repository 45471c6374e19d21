/*
 * Lists the current restaurant's shared coupons and unlocks each one only after the user shares
 * it. A tap first checks the shopping cart, then whether the coupon is already unlocked, and
 * otherwise asks the user to share. Shares through ordinary apps unlock and open the coupon's menu
 * item right away. A Facebook share parks the coupon in pendingCoupon until the SDK callback
 * reports success, cancel or error, and results reach that callback through the CallbackManager
 * created in onCreate. Each share outcome is logged with SharedCouponLogService.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.SharedCouponAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShareApp;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.menu.SharedCoupon;
import com.galtadex.networking.SharedCouponLogService;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.RestaurantNameHeaderView;
import com.galtadex.view.SharedCouponCell;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.HashSet;

public class SharedCouponListActivity extends BaseActivity {

    private static final String TAG = SharedCouponListActivity.class.getSimpleName();

    private RestaurantNameHeaderView headerView;
    private RecyclerView couponList;
    private SharedCouponAdapter adapter;

    /**
     * Menu item IDs of the coupons shared during the life of this screen instance; it lives only
     * in memory.
     */
    private HashSet<Long> sharedCouponIds = new HashSet<>();
    private CallbackManager callbackManager;
    /**
     * Coupon waiting for a Facebook share result; each callback outcome clears it.
     */
    private SharedCoupon pendingCoupon;

    @Override
    protected boolean isLoginRequired() {
        // A login is required on phones but not on tablets.
        return DeviceInfo.isNotTablet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_coupon_list);

        headerView = findViewById(R.id.restaurantNameHeaderView);
        couponList = findViewById(R.id.recyclerView);

        setScreenTitle("Special Deals");

        // The screen needs the business entity, its menu, the menu's coupon collection and the
        // restaurant; if any is missing, it closes with an error.
        if (App.getInstance().businessEntity == null ||
                App.getInstance().businessEntity.getMenu() == null ||
                App.getInstance().businessEntity.getMenu().getSharedCouponCollection() == null ||
                App.getInstance().businessEntity.getRestaurant() == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        headerView.setRestaurantName(App.getInstance().businessEntity.getRestaurant().getBusinessName());
        adapter = new SharedCouponAdapter(this, App.getInstance().businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList(), couponListener);
        couponList.setLayoutManager(new LinearLayoutManager(this));
        couponList.setAdapter(adapter);

        // The manager must exist before any share starts, because performShare passes it to the
        // share and onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    private SharedCouponCell.OnCouponClickListener couponListener = new SharedCouponCell.OnCouponClickListener() {
        @Override
        public void onCouponClick(SharedCoupon coupon) {
            handleCouponSelected(coupon);
        }
    };

    private void handleCouponSelected(SharedCoupon coupon) {
        try {
            // A cart that is already valid for this business blocks every coupon, even one already
            // unlocked. Otherwise an unlocked coupon opens directly, and anything else, including
            // a null coupon, goes to the share prompt.
            if (ShoppingCart.getInstance() != null && ShoppingCart.getInstance().isCartValidForBusiness()) {
                showMessage("You can only use one coupon");

            } else if (coupon != null && sharedCouponIds.contains(coupon.getMenuItemID())) {
                openCouponItem(this, coupon);

            } else {
                promptShare(coupon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void promptShare(final SharedCoupon coupon) {
        showConfirmDialog("Share Coupon", "Please share this Coupon with your friends before adding the Item to your Cart.",
                "Cancel", null, "Share", new BmDialog.PositiveListener() {
            @Override
            public void onPositive() {
                chooseShareTarget(coupon);
            }
        });
    }

    private void chooseShareTarget(final SharedCoupon coupon) {
        ShareApp.showShareChooser(this, "Share Coupon", false, new ShareApp.OnShareAppSelectedListener() {
            @Override
            public void onShareAppSelected(ShareApp target) {
                performShare(target, coupon);
            }
        });
    }

    private void performShare(ShareApp target, SharedCoupon coupon) {
        try {
            // A target with ActivityInfo is an ordinary app. Its coupon is unlocked, opened and
            // logged as unconfirmed with the app's package name before the share itself runs.
            if (target.getActivityInfo() != null) {
                sharedCouponIds.add(coupon.getMenuItemID());
                openCouponItem(this, coupon);
                logShare(coupon, target.getPackageName(), false);
            } else {
                // Facebook share: the coupon is unlocked once the share callback reports success
                pendingCoupon = coupon;
            }

            // The share runs for both kinds of target. The callback and manager only matter on the
            // Facebook path, where they decide whether pendingCoupon unlocks.
            target.share(this, coupon.getShare(), callbackManager, shareCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logShare(SharedCoupon coupon, String channel, boolean confirmed) {
        try {
            // Each log entry carries the coupon's menu item ID, the restaurant's business entity
            // ID, the channel (a package name or "Facebook") and whether the share was confirmed.
            SharedCouponLogService.logSharedCoupon(this, coupon.getMenuItemID(),
                    App.getInstance().businessEntity.getRestaurant().getBusinessEntityID(), channel, confirmed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openCouponItem(BaseActivity activity, SharedCoupon coupon) {
        try {
            // The menu item opens with request code 824. This screen's onActivityResult only
            // forwards results to the Facebook manager.
            RestaurantStatus restaurantStatus = RestaurantStatus.fromBusinessEntity(coupon.getMenuItem(), App.getInstance().businessEntity);
            MenuItemDetailsActivity.launchNewItem(activity, coupon.getMenuItem(),
                    restaurantStatus, 824);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            // Only a confirmed Facebook share unlocks the coupon, opens it and logs it as
            // confirmed. Cancel and error only log it as unconfirmed, so the coupon stays locked.
            if (pendingCoupon != null) {
                sharedCouponIds.add(pendingCoupon.getMenuItemID());
                openCouponItem(SharedCouponListActivity.this, pendingCoupon);
                logShare(pendingCoupon, "Facebook", true);
                pendingCoupon = null;
            }
        }

        @Override
        public void onCancel() {
            if (pendingCoupon != null) {
                logShare(pendingCoupon, "Facebook", false);
                pendingCoupon = null;
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (pendingCoupon != null) {
                logShare(pendingCoupon, "Facebook", false);
                pendingCoupon = null;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(callbackManager != null) {
            // Every result is forwarded, because the Facebook SDK delivers share outcomes to
            // shareCallback only through this manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

}
