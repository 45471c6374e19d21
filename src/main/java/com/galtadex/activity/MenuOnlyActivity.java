/*
 * Hosts a MenuFragment that shows one restaurant's menu, taking the business entity either from
 * the shopping cart or by loading it with the ID and GUID from the intent. Once the entity is
 * available it is stored on App, shown in the fragment, and pending navigation runs: a menu item
 * ID extra or a stored deep link opens item details, the restaurant screen or a reservation retry,
 * and a group ID extra scrolls the menu. The stored deep link is cleared after a load, on
 * non-network load errors and on back navigation.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.core.ActivityResultHandler;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.RecentRestaurants;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.fragment.MenuFragment;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.deeplink.MenuItemLink;
import com.galtadex.model.deeplink.ReservationLink;
import com.galtadex.model.deeplink.RestaurantLink;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.util.DialogHelper;

import java.util.Map;

public class MenuOnlyActivity extends BaseActivity {
    private static final String TAG = MenuOnlyActivity.class.getSimpleName();

    private MenuFragment menuFragment;

    /**
     * Each ID extra defaults to -1 when absent; the lookups below act only on positive values.
     */
    private long businessEntityId;
    private String businessEntityGuid;
    private boolean isShoppingCartRestaurant;

    private long menuItemId;
    private long groupToJumpToId;

    // Set when a pending link was found after the business entity loaded
    private boolean awaitingNavigation;

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.restaurantDimensions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_only);

        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            businessEntityId = bundle.getLong("BusinessEntityID", -1);
            businessEntityGuid = bundle.getString("BusinessEntityGUID");
            isShoppingCartRestaurant = bundle.getBoolean("IsShoppingCartRestaurant", false);

            menuItemId = bundle.getLong("MenuItemID", -1);
            groupToJumpToId = bundle.getLong("GroupToJumpToID", -1);
        }

        // Cart restaurants skip the ID check because their entity comes from ShoppingCart; any
        // other launch needs both a non-negative ID and a GUID.
        if ((businessEntityId < 0 || businessEntityGuid == null) && !isShoppingCartRestaurant) {
            showMessage("Oops, error!");
            onBackNavigation();

            return;
        }

        if (isShoppingCartRestaurant) {
            BusinessEntity businessEntity = ShoppingCart.getInstance().getBusinessEntity();

            if (businessEntity != null) {
                // Stored on App exactly as the network path does, then run through the same
                // display and scroll steps.
                App.getInstance().businessEntity = businessEntity;

                onBusinessEntityLoaded(businessEntity);
                scrollToGroupIfNeeded(businessEntity);
            }
        } else {
            BusinessEntityLoader.loadEntity(this, businessEntityId, businessEntityGuid, businessEntityListener);
        }
    }

    private BusinessEntityLoader.EntityCallback businessEntityListener = new BusinessEntityLoader.EntityCallback() {
        @Override
        public void onLoaded(BusinessEntity businessEntity) {
            App.getInstance().businessEntity = businessEntity;

            onBusinessEntityLoaded(businessEntity);

            scrollToGroupIfNeeded(businessEntity);
        }

        @Override
        public void onError(int errorCode, String message) {
            // -1 shows the fragment's network error with a retry that reloads using the same ID
            // and GUID; 0 also removes the restaurant from recents; every code except -1 clears
            // the deep link and shows a dialog whose confirm navigates back.
            if (errorCode == -1) {
                menuFragment.showNetworkError(new MenuFragment.NetworkRetryListener() {
                    @Override
                    public void onRetry() {
                        BusinessEntityLoader.loadEntity(MenuOnlyActivity.this, businessEntityId, businessEntityGuid, businessEntityListener);
                    }
                });
            } else {
                if (errorCode == 0) {
                    RecentRestaurants.removeRecentRestaurant(businessEntityId);
                }

                App.getInstance().clearDeepLink();

                DialogHelper.showErrorDialog(MenuOnlyActivity.this, message, "Oops, internal error!", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        onBackNavigation();
                    }
                });
            }
        }
    };

    /**
     * A positive menuItemId extra takes priority over a stored deep link; in both cases the deep
     * link is cleared at the end so a later load does not act on it again.
     */
    private void onBusinessEntityLoaded(BusinessEntity businessEntity) {
        menuFragment.showRestaurant(businessEntity);

        // If this activity was started as a result of a menu item deep link, need to open that item details activity.
        if (menuItemId > 0) {
            openMenuItemDetails(menuItemId);

            // Make sure item details activity only opens once.
            menuItemId = -1;
        } else if (App.getInstance().getDeepLink() != null) {
            awaitingNavigation = true;

            menuFragment.setMenuReady(true);

            if (App.getInstance().getDeepLink() instanceof RestaurantLink) {
                RestaurantActivity.launch(this, businessEntity.getRestaurant(), businessEntity.getDiscountList(), businessEntity.getReviewList());
            } else if (App.getInstance().getDeepLink() instanceof ReservationLink && businessEntity.getRestaurant().isReservation()) {
                menuFragment.retryReservationRequest();
            } else if (App.getInstance().getDeepLink() instanceof MenuItemLink) {
                openMenuItemDetails(((MenuItemLink) App.getInstance().getDeepLink()).getMenuItemID());
            }
        }

        App.getInstance().clearDeepLink();
    }

    private void scrollToGroupIfNeeded(BusinessEntity businessEntity) {
        try {
            if (groupToJumpToId > 0 && businessEntity != null && businessEntity.getMenu() != null) {
                MenuGroup groupToJumpTo = businessEntity.getMenu().getMenuGroup(groupToJumpToId);

                if (groupToJumpTo != null && menuFragment != null) {
                    menuFragment.showMenuGroup(groupToJumpTo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the menu through the fragment's getRestaurantInfo, which onBusinessEntityLoaded calls
     * after showRestaurant; an ID not found in the menu opens nothing, and 824 is passed as the
     * request code.
     */
    private void openMenuItemDetails(long menuItemId) {
        MenuItem2 menuItem = null;

        try {
            if (menuFragment.getRestaurantInfo() != null && menuFragment.getRestaurantInfo().getMenu() != null) {
                menuItem = menuFragment.getRestaurantInfo().getMenu().getMenuItem(menuItemId);
            }

            if (menuItem != null) {
                MenuItemDetailsActivity.launchNewItem(this, menuItem, RestaurantStatus.fromBusinessEntity(menuItem, menuFragment.getRestaurantInfo()), 824);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnData) {
        super.onActivityResult(requestCode, resultCode, returnData);

        // Every result goes to both coupon handlers; this activity does no filtering by request
        // code before calling them.
        ActivityResultHandler.onCouponActivityResult(this, requestCode, resultCode, returnData);
        ActivityResultHandler.onCouponActivityResultWithFreeItems(this, requestCode, resultCode, returnData);
    }

    @Override
    protected void onBackNavigation() {
        // Clears the stored deep link before leaving so the next screen that checks it does not
        // repeat this navigation.
        App.getInstance().clearDeepLink();

        super.onBackNavigation();
    }
}
