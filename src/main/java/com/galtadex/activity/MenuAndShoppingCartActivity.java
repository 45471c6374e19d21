/*
 * Hosts a menu fragment and a shopping cart fragment for one restaurant. The restaurant comes
 * either from intent extras (an ID and GUID loaded through BusinessEntityLoader) or, when
 * IsShoppingCartRestaurant is set, from the entity already held by ShoppingCart. Both paths store
 * it in App.getInstance().businessEntity. Then onBusinessLoaded shows it in the menu and acts on a
 * pending menu item or deep link, and selectGroupToJumpTo scrolls to a requested group. Cart
 * changes re-run the menu fragment's onResume, and results from the item details screen (request
 * 824) refresh the cart. skipNextResume keeps the first onResume after onCreate or onNewIntent to
 * a plain cart redraw.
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
import com.galtadex.fragment.ShoppingCartFragment;
import com.galtadex.model.OrderCart;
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

public class MenuAndShoppingCartActivity extends BaseActivity {

    private static final String TAG = MenuAndShoppingCartActivity.class.getSimpleName();

    private MenuFragment menuFragment;
    private ShoppingCartFragment shoppingCartFragment;

    /**
     * -1 from the extras marks "no entity id"; if there are no extras at all it stays 0.
     */
    private long businessEntityId;
    private String businessEntityGuid;
    private boolean isShoppingCartRestaurant;
    /**
     * Item to open once the restaurant is shown; values of 0 or below mean none, and it is reset
     * to -1 after use.
     */
    private long menuItemId;
    private long groupToJumpToId;
    /**
     * Set by onCreate and onNewIntent and cleared by the next onResume, so that onResume only
     * redraws the cart.
     */
    private boolean skipNextResume;

    private boolean navigatedToRestaurant;


    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.restaurantDimensions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_and_shopping_cart);

        skipNextResume = true;

        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.shoppingCartFragment);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras these fields keep their defaults (0, null, false), so the check below
            // fails because the GUID is null.
            businessEntityId = extras.getLong("BusinessEntityID", -1);
            businessEntityGuid = extras.getString("BusinessEntityGUID");
            // Either loading direct with a specific entityId & guid or loading from the Shopping Cart
            isShoppingCartRestaurant = extras.getBoolean("IsShoppingCartRestaurant", false);
            menuItemId = extras.getLong("MenuItemID", -1);
            groupToJumpToId = extras.getLong("GroupToJumpToID", -1);
        }

        // && binds tighter than ||, so this reads (id >= 0 and GUID present) or opened from the
        // cart. For example, id 0 with a GUID passes, and id -1 passes only with the cart flag.
        if (businessEntityId >= 0 && businessEntityGuid != null ||
                isShoppingCartRestaurant) {

            if (isShoppingCartRestaurant) {
                // Loading from the shopping cart, so get the BusinessEntity from the cart itself (don't need to load)
                BusinessEntity entity = ShoppingCart.getInstance().getBusinessEntity();
                // An empty cart ends the screen here, and the return skips registering the cart
                // listener.
                if (entity == null) {
                    showToast("Your Cart is empty");
                    finish();
                    return;
                } else {
                    App.getInstance().businessEntity = entity;
                    onBusinessLoaded(entity);
                    selectGroupToJumpTo(entity);
                }

            } else {
                // Opening a new restaurant, so load the entity now
                BusinessEntityLoader.loadEntity(this, businessEntityId, businessEntityGuid, businessLoadCallback);
            }


            // Registered on both load paths so the menu fragment re-renders whenever the cart
            // contents change.
            shoppingCartFragment.setCartChangeListener(new ShoppingCartFragment.CartChangeListener() {
                @Override
                public void onCartChanged() {
                    if (menuFragment != null) {
                        menuFragment.onResume();
                    }
                }
            });

        } else {
            // Neither a usable id/GUID pair nor the cart flag was given, so there is nothing to
            // show.
            showError("Oops, error!");
            onBackNavigation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        skipNextResume = true;

        if (intent != null) {
            boolean fromShoppingCart = intent.getBooleanExtra("IsShoppingCartRestaurant", false);
            // Read on every new intent, so a missing extra resets the jump target to -1 instead of
            // reusing the previous one.
            groupToJumpToId = intent.getLongExtra("GroupToJumpToID", -1);

            // A new intent without the cart flag, or with an empty cart, leaves the current
            // restaurant on screen. menuItemId is not read from the new intent.
            if (fromShoppingCart && ShoppingCart.getInstance().getBusinessEntity() != null) {
                App.getInstance().businessEntity = ShoppingCart.getInstance().getBusinessEntity();
                onBusinessLoaded(ShoppingCart.getInstance().getBusinessEntity());
                selectGroupToJumpTo(ShoppingCart.getInstance().getBusinessEntity());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coupon results are handed to both handlers; each one checks the request code itself.
        ActivityResultHandler.onCouponActivityResult(this, requestCode, resultCode, data);
        ActivityResultHandler.onCouponActivityResultWithFreeItems(this, requestCode, resultCode, data);

        // 824: the menu item details screen opened from openMenuItem()
        if (requestCode == 824 && resultCode == RESULT_OK) {
            refreshCartView();
        }
    }


    private BusinessEntityLoader.EntityCallback businessLoadCallback = new BusinessEntityLoader.EntityCallback() {
        @Override
        public void onLoaded(BusinessEntity businessEntity) {
            App.getInstance().businessEntity = businessEntity;
            onBusinessLoaded(businessEntity);
            selectGroupToJumpTo(businessEntity);
        }

        @Override
        public void onError(int errorType, String errorMessage) {
            // -1 means a network failure, and the retry reloads with the same id, GUID and
            // callback. 0 also drops the restaurant from the recent list. Every other error shows
            // a dialog and leaves the screen.
            if (errorType == -1) {
                // Show a network failure, with a retry option
                menuFragment.showNetworkError(new MenuFragment.NetworkRetryListener() {
                    @Override
                    public void onRetry() {
                        BusinessEntityLoader.loadEntity(MenuAndShoppingCartActivity.this, businessEntityId, businessEntityGuid, businessLoadCallback);
                    }
                });

            } else {
                if (errorType == 0) {
                    RecentRestaurants.removeRecentRestaurant(businessEntityId);
                }
                App.getInstance().clearDeepLink();
                DialogHelper.showErrorDialog(MenuAndShoppingCartActivity.this, errorMessage, "Oops, internal error!", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        MenuAndShoppingCartActivity.this.onBackNavigation();
                    }
                });
            }
        }
    };

    private void onBusinessLoaded(BusinessEntity entity) {
        // First load the business in the menu fragment
        menuFragment.showRestaurant(entity);

        // A pending menu item takes precedence over a deep link; any deep link is then just
        // cleared at the end. The id is reset to -1 so a later reload from onNewIntent does not
        // reopen the item.
        if (menuItemId > 0) {
            // Open a new item
            openMenuItem(menuItemId);
            menuItemId = -1;

        } else if (App.getInstance().getDeepLink() != null) {
            // Navigate to a specific page (reservation, etc.)
            navigatedToRestaurant = true;

            // The menu is marked ready before the deep link is acted on.
            menuFragment.setMenuReady(true);

            // A reservation link is only followed when the restaurant accepts reservations;
            // otherwise it falls through to the final branch and just refreshes the cart.
            if (App.getInstance().getDeepLink() instanceof RestaurantLink) {
                // Open the restaurant profile
                RestaurantActivity.launch(this, entity.getRestaurant(), entity.getDiscountList(), entity.getReviewList());

            } else if (App.getInstance().getDeepLink() instanceof ReservationLink && entity.getRestaurant().isReservation()) {
                // Open the reservation dialog
                menuFragment.retryReservationRequest();

            } else if (App.getInstance().getDeepLink() instanceof MenuItemLink) {
                // Open the given item
                if (!openMenuItem(((MenuItemLink) App.getInstance().getDeepLink()).getMenuItemID())) {
                    // The linked item was not found in the menu, so the cart is refreshed instead.
                    refreshCartView();
                }

            } else {
                refreshCartView();
            }

        } else {
            refreshCartView();
        }

        // Clear the deep-link
        App.getInstance().clearDeepLink();
    }

    private void selectGroupToJumpTo(BusinessEntity entity) {
        try {
            // Only positive group ids jump; -1 or 0 leaves the menu where it is. Errors during the
            // lookup are printed and ignored.
            if (groupToJumpToId > 0 && entity != null && entity.getMenu() != null) {
                MenuGroup group = entity.getMenu().getMenuGroup(groupToJumpToId);
                if (group != null && menuFragment != null) {
                    menuFragment.showMenuGroup(group);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the menu item with the given id if it can be found in the menu.
     *
     * @return true if we opened an item
     */
    private boolean openMenuItem(long itemId) {
        // Looks the item up through the menu fragment's restaurant info; onBusinessLoaded calls
        // showRestaurant before calling this. It returns false when the menu is missing, the item
        // is missing, or an exception occurs.
        try {
            MenuItem2 selectedItem = null;
            if (menuFragment.getRestaurantInfo() != null &&
                    menuFragment.getRestaurantInfo().getMenu() != null) {

                selectedItem = menuFragment.getRestaurantInfo().getMenu().getMenuItem(itemId);
            }
            if (selectedItem != null) {
                // The request code 824 is matched in onActivityResult to refresh the cart when
                // this screen returns RESULT_OK.
                MenuItemDetailsActivity.launchNewItem(
                        MenuAndShoppingCartActivity.this,
                        selectedItem,
                        RestaurantStatus.fromBusinessEntity(selectedItem, menuFragment.getRestaurantInfo()),
                        824);

                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Signed-in users get onResumeRefresh; others get only refreshCartView.
     */
    private void refreshCartView() {
        if (App.getInstance().isLoggedIn()) {
            shoppingCartFragment.onResumeRefresh();
        } else {
            shoppingCartFragment.refreshCartView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate() or onNewIntent() only the cart view is refreshed here
        if (!skipNextResume && OrderCart.canCheckout()) {
            refreshCartView();
        } else {
            shoppingCartFragment.refreshCartView();
        }
        skipNextResume = false;
    }

    @Override
    protected void onBackNavigation() {
        // Dropping the deep link here keeps it from being acted on the next time this screen loads
        // a restaurant.
        App.getInstance().clearDeepLink();
        super.onBackNavigation();
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }
}
