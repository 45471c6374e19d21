/*
 * Holds a menu group's shared coupons parsed from JSON and tells whether a cart or a single menu
 * item has a matching coupon. parse builds the collection. findCouponForCart and hasCouponForCart
 * match cart items against this instance's list by menu item id. The static hasCouponForItem reads
 * the collection held by the app-wide business entity's menu instead.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.core.App;
import com.galtadex.model.CartItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class SharedCouponCollection implements Serializable {
    // PRIVATE STATIC FIELDS
    private static final String TAG = SharedCouponCollection.class.getSimpleName();

    // PRIVATE FIELDS

    private long menuGroupId;
    /**
     * findCouponForCart treats a null list as having no coupons.
     */
    private ArrayList<SharedCoupon> coupons;

    // CONSTRUCTOR

    private SharedCouponCollection() {
    }

    // STATIC METHODS

    public static SharedCouponCollection parse(JSONObject json) {
        // Stays null when json is null, so callers must check the result.
        SharedCouponCollection collection = null;

        if (json != null) {
            collection = new SharedCouponCollection();
            // A missing MenuGroupID leaves -1 as the group id.
            collection.menuGroupId = json.optLong("MenuGroupID", -1);
            collection.coupons = SharedCoupon.fromJsonArray(json.optJSONArray("CouponList"));
        }

        return collection;
    }

    // PUBLIC METHODS

    public SharedCoupon findCouponForCart(ArrayList<CartItem> cartItems) {
        try {
            if (coupons != null && cartItems != null) {
                // Cart order decides the result. For a cart [A, B] and coupons [couponB, couponA],
                // A is checked against every coupon first, so couponA is returned even though
                // couponB comes first in the list.
                for (CartItem cartItem : cartItems) {
                    long menuItemId = cartItem.getOrderItem().getItem().getId();
                    for (SharedCoupon coupon : coupons) {
                        if (coupon.getMenuItemID() == menuItemId) {
                            return coupon;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception thrown while matching, such as from a cart item without an order item,
            // is printed, and the method then returns null.
            ex.printStackTrace();
        }

        return null;
    }

    public boolean hasCouponForCart(ArrayList<CartItem> cartItems) {
        return findCouponForCart(cartItems) != null;
    }

    /**
     * Being static, it ignores any instance's coupons and checks the collection reached through
     * App.getInstance(). Each link in that chain is null-checked, and a missing link returns
     * false.
     */
    public static boolean hasCouponForItem(MenuItem menuItem) {
        try {
            if (menuItem != null
                    && App.getInstance().businessEntity != null
                    && App.getInstance().businessEntity.getMenu() != null
                    && App.getInstance().businessEntity.getMenu().getSharedCouponCollection() != null
                    && App.getInstance().businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList() != null) {

                ArrayList<SharedCoupon> coupons = App.getInstance().businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList();
                for (SharedCoupon coupon : coupons) {
                    if (coupon.getMenuItemID() == menuItem.getId()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    // GETTERS AND SETTERS

    public long getMenuGroupId() {
        return menuGroupId;
    }

    public ArrayList<SharedCoupon> getCoupons() {
        return coupons;
    }
}
