/*
 * Opens menu and cart screens, choosing the phone-only activity or the tablet combined activity
 * through DeviceInfo. Restaurant menus carry the business ID and GUID with
 * IsShoppingCartRestaurant false, while cart-restaurant menus and the cart itself set it true and
 * pass no business extras. Optional jump targets are added only when positive. The cart is opened
 * with a scene transition where the platform supports one.
 */
package com.galtadex.navigation;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;

import com.galtadex.activity.MenuAndShoppingCartActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.util.DeviceInfo;

public class MenuNavigator {
    // region Constants & Var
    private static final String TAG = MenuNavigator.class.getSimpleName();
    // endregion

    // region Menu Navigation Methods
    public static void openRestaurantMenu(BaseActivity bActivity, long businessEntityID, String businessGUID) {
        // -1 is the no-item value; it fails the positive check below, so no MenuItemID extra is
        // added.
        MenuNavigator.openRestaurantMenuItem(bActivity, businessEntityID, businessGUID, -1);
    }

    public static void openRestaurantMenuItem(BaseActivity bActivity, long businessEntityID, String businessGUID, long menuItemIDToJump) {
        try {
            // init values into intent to be delivered to menu activity
            Class<?> menuClassName = DeviceInfo.isNotTablet() ? MenuOnlyActivity.class: MenuAndShoppingCartActivity.class;
            Intent menuIntent = new Intent(bActivity, menuClassName);
            menuIntent.putExtra("BusinessEntityID", businessEntityID);
            menuIntent.putExtra("BusinessEntityGUID", businessGUID);
            menuIntent.putExtra("IsShoppingCartRestaurant", false);

            // Only IDs above zero are sent, so 0 and negative values both mean "open at the top".
            if (menuItemIDToJump > 0) {
                menuIntent.putExtra("MenuItemID", menuItemIDToJump);
            }

            // On phones only SINGLE_TOP is set, so activities above an existing menu are not
            // cleared. On tablets CLEAR_TOP also pops everything above an existing menu-and-cart
            // screen.
            if (DeviceInfo.isNotTablet()) {
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            else {
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            bActivity.startActivity(menuIntent);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void openCartRestaurantMenu(BaseActivity bActivity) {
        MenuNavigator.openCartRestaurantMenuAtGroup(bActivity, -1);
    }

    public static void openCartRestaurantMenuAtGroup(BaseActivity bActivity, long groupIDToJump) {
        try {
            // init values into intent to be delivered to menu activity
            Class<?> menuClassName = DeviceInfo.isNotTablet() ? MenuOnlyActivity.class : MenuAndShoppingCartActivity.class;
            Intent menuIntent = new Intent(bActivity, menuClassName);
            // No business ID or GUID is sent here; the flag alone marks the menu as belonging to
            // the restaurant already in the cart.
            menuIntent.putExtra("IsShoppingCartRestaurant", true);

            // As with menu items, a group ID is added only when above zero, so -1 opens the menu
            // without jumping.
            if (groupIDToJump > 0) {
                menuIntent.putExtra("GroupToJumpToID", groupIDToJump);
            }

            if (DeviceInfo.isNotTablet()) {
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            else {
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            bActivity.startActivity(menuIntent);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void openShoppingCartAnimated(BaseActivity bActivity) {
        try {
            // On tablets the cart lives inside the combined menu-and-cart activity, so the same
            // flag marks which restaurant it shows.
            Class<?> className = DeviceInfo.isNotTablet() ? ShoppingCartOnlyActivity.class : MenuAndShoppingCartActivity.class;
            Intent intent = new Intent(bActivity, className);
            intent.putExtra("IsShoppingCartRestaurant", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // makeSceneTransitionAnimation exists only from API 21 (Lollipop), so older devices
            // fall back to a plain start with no transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Add options
                ActivityOptions animationOptions = ActivityOptions.makeSceneTransitionAnimation(bActivity);

                bActivity.startActivity(intent, animationOptions.toBundle());
            }
            else {
                bActivity.startActivity(intent);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // endregion
}
