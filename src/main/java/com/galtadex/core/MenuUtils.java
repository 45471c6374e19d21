/*
 * Decides whether to suggest a beverage for a cart. A menu group counts as a beverage group when
 * its trimmed name is beverage, beverages, drink or drinks, ignoring case. shouldShowBeverage
 * needs three things: the drinks-suggestion setting is on, the menu's first beverage group is not
 * the first group of its first category, and the cart has no paid beverage item. Each method
 * returns null or false on missing data or any exception.
 */
package com.galtadex.core;

import com.galtadex.model.ShoppingCart;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.businessentity.menu.Menu;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;

public class MenuUtils {

    // region Constants

    private static final String TAG = MenuUtils.class.getSimpleName();

    // endregion Constants

    // region Public Methods

    public static MenuGroup findBeverageGroup(Menu menu) {
        // Searches category by category and then group by group, so the first match wins; for
        // example, "Drinks" in the second category is returned even if "Beverages" comes later.
        try {
            if (menu != null && menu.getMenuCategoryList() != null) {
                // Loop menu categories
                for (MenuCategory menuCategory : menu.getMenuCategoryList()) {
                    // Loop menu groups
                    if (menuCategory.getMenuGroupList() != null) {
                        for (MenuGroup menuGroup : menuCategory.getMenuGroupList()) {
                            // Found matching name (case-insensitive and trimmed)
                            if (isBeverageName(menuGroup.getName())) {
                                return menuGroup;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean hasMismatchedBeverage(Menu menu) {
        // True only when a beverage group exists and its id differs from that of the first group
        // in the first category; a menu that starts with its beverage group returns false, and so
        // does an empty category list.
        try {
            // Section 1 is beverage, but is not first index of first category
            MenuGroup beverageMenuGroup = findBeverageGroup(menu);
            // Found beverage section
            // First index of category is not beverage
            // Return true
            return beverageMenuGroup != null
                    && menu != null && menu.getMenuCategoryList() != null && menu.getMenuCategoryList().size() > 0
                    && menu.getMenuCategoryList().get(0) != null && menu.getMenuCategoryList().get(0).getMenuGroupList() != null &&
                    menu.getMenuCategoryList().get(0).getMenuGroupList().size() > 0 && menu.getMenuCategoryList().get(0).getMenuGroupList().get(0) != null &&
                    menu.getMenuCategoryList().get(0).getMenuGroupList().get(0).getId() != beverageMenuGroup.getId();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasBeverageItem(ShoppingCart shoppingCart) {
        try {
            if (shoppingCart != null && shoppingCart.getCartItemList() != null && shoppingCart.getBusinessEntity() != null && shoppingCart.getBusinessEntity().getMenu() != null) {
                // Loop purchased non-free cart items (only need to check if consumer needs to add a beverage)
                for (OrderLineItem orderLineItem : shoppingCart.getCartItemList()) {
                    // Free items are skipped, so a free drink on its own still leaves the cart
                    // without a beverage.
                    if (!orderLineItem.isFree() && orderLineItem.getOrderItem() != null && orderLineItem.getOrderItem().getItem() != null && orderLineItem.getOrderItem().getItem() != null) {
                        // Finds the group by the item's menu group id in the business entity's
                        // menu, which is the same menu shouldShowBeverage checks.
                        MenuGroup menuGroup = shoppingCart.getBusinessEntity().getMenu().getMenuGroup(orderLineItem.getOrderItem().getItem().getMenuGroupID());
                        if (menuGroup != null && isBeverageName(menuGroup.getName())) {
                            // Shopping cart contains a beverage
                            return true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean shouldShowBeverage(ShoppingCart shoppingCart) {
        try {
            // The conditions run left to right, so the cart loop runs only when the setting is on
            // and the menu has a misplaced beverage group.
            return App.getInstance().settings != null && App.getInstance().settings.isDrinksSuggestionEnabled()
                    && shoppingCart != null && shoppingCart.getBusinessEntity() != null && shoppingCart.getBusinessEntity().getMenu() != null
                    && hasMismatchedBeverage(shoppingCart.getBusinessEntity().getMenu())
                    && !hasBeverageItem(shoppingCart);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // endregion Public Methods

    // region Private Methods

    private static boolean isBeverageName(String name) {
        try {
            if (name != null) {
                // Found matching name (case-insensitive and trimmed)
                String formatted = name.trim();
                // Only exact matches after trimming count: "  Drinks " matches, while "Soft
                // Drinks" and "Beverage Menu" do not.
                if (formatted.equalsIgnoreCase("beverage") || formatted.equalsIgnoreCase("beverages") || formatted.equalsIgnoreCase("drink") || formatted.equalsIgnoreCase("drinks")) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // endregion Private Methods
}
