/*
 * Rebuilds cart lines from a server order JSON against the restaurant's loaded menu. build parses
 * the item and modifier arrays and attaches to each item the modifiers that carry its order item
 * id. For each paid item it then finds the size and the menu item in the menu, copies the menu
 * item, marks the stored size and the stored modifier details as checked on the copy, and wraps
 * the copy in an OrderItem. Free items are kept without an OrderItem, and paid items whose size or
 * menu item is not in the menu are dropped. The nested modifier type is private and is read only
 * by build.
 */
package com.galtadex.model;

import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.util.PriceFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartItem implements Serializable {

    private static final String TAG = CartItem.class.getSimpleName();


    private long menuItemSizeId;
    private long orderItemId;
    private int quantity;
    private String info;
    private String note;
    private boolean free;
    private BigDecimal price;
    /**
     * Set by build's grouping step to a fresh list per item, possibly empty.
     */
    private ArrayList<OrderModifierInternal> modifiers;
    /**
     * Null for free items. For paid items it is the OrderItem built around the copied menu item,
     * carrying this line's id, quantity and note.
     */
    private OrderItem orderItem;


    private CartItem() {
    }

    /**
     * Returns null when the JSON, the business entity, its restaurant, its menu or the menu's
     * category list is missing; otherwise it returns a list that may be empty. The list can hold
     * fewer entries than OrderItemList, because paid items that cannot be resolved are skipped.
     */
    public static ArrayList<CartItem> build(JSONObject json, BusinessEntity businessEntity) {
        ArrayList<CartItem> result = null;

        if ((json != null) && (businessEntity != null) && (businessEntity.getRestaurant() != null)
                && (businessEntity.getMenu() != null) && (businessEntity.getMenu().getMenuCategoryList() != null)) {
            ArrayList<CartItem> cartItems = parseList(json.optJSONArray("OrderItemList"));
            ArrayList<OrderModifierInternal> orderModifierList = OrderModifierInternal.parseList(json.optJSONArray("OrderModifierList"));

            // Updating cart item modifiers
            if ((cartItems != null) && (orderModifierList != null)) {
                // Both parseList calls return non-null lists, so this grouping always runs; it is
                // a nested scan over items times modifiers. Example: items with OrderItemID 7 and
                // 8 and modifiers tagged 7, 7, 8 give item 7 two modifiers and item 8 one. A
                // modifier whose id matches no item is dropped.
                for (CartItem cartItem : cartItems) {
                    long orderItemId = cartItem.orderItemId;
                    ArrayList<OrderModifierInternal> modifierList = new ArrayList<>();
                    for (OrderModifierInternal orderModifier : orderModifierList) {
                        if (orderModifier.orderItemId == orderItemId) {
                            modifierList.add(orderModifier);
                        }
                    }

                    // Each item gets its own list, so two items never share one; an item with no
                    // matching modifiers gets an empty list.
                    cartItem.modifiers = modifierList;
                }
            }

            // Build result
            result = new ArrayList<>();
            if (cartItems != null) {
                for (CartItem cartItem : cartItems) {
                    // Building and adding order item
                    if (cartItem.free) {
                        // Free items skip the menu lookup, so they stay in the result even when
                        // their size is no longer in the menu.
                        cartItem.orderItem = null;
                        result.add(cartItem);
                    } else {
                        MenuItemSize menuItemSize;

                        // A size id that is not in the current menu, including the -1 default,
                        // leaves menuItemSize null, and the item is dropped from the result.
                        menuItemSize = businessEntity.getMenu().getMenuItemSize(cartItem.menuItemSizeId);
                        if (menuItemSize != null) {
                            MenuItem2 menuItem;

                            // The size refers back to its menu item by id; if that item is missing
                            // from the menu, the cart line is dropped as well.
                            menuItem = businessEntity.getMenu().getMenuItem(menuItemSize.getMenuItemID());
                            if (menuItem != null) {
                                MenuItem2 clonedMenuItem;

                                // Selections are applied to the object returned by MenuItem2.copy,
                                // and that copy is what the OrderItem wraps.
                                clonedMenuItem = MenuItem2.copy(menuItem);
                                if ((clonedMenuItem != null) && (clonedMenuItem.getMenuItemSizeList() != null)) {
                                    // Every size on the copy is visited, so sizes other than the
                                    // stored one are explicitly set to unchecked.
                                    for (MenuItemSize menuItemSizeIt : clonedMenuItem.getMenuItemSizeList()) {
                                        // Mark only the stored size as selected
                                        menuItemSizeIt.setChecked(menuItemSizeIt.getId() == menuItemSize.getId());

                                        // Couple size with modifiers
                                        if (menuItemSizeIt.isChecked()) {
                                            // Setting selected modifiers
                                            if ((cartItem.modifiers != null) && (cartItem.modifiers.size() > 0)) {
                                                // Required groups are added first, then optional
                                                // ones. Both kinds are searched the same way, so a
                                                // detail id is found whichever kind of group holds
                                                // it.
                                                ArrayList<ModifierGroup> modifierList = new ArrayList<>();
                                                if (menuItemSizeIt.getRequiredModifierTypeList() != null) {
                                                    for (ModifierGroup modifierType : menuItemSizeIt.getRequiredModifierTypeList()) {
                                                        modifierList.add(modifierType);
                                                    }
                                                }
                                                if (menuItemSizeIt.getOptionalModifierTypeList() != null) {
                                                    for (ModifierGroup modifierType: menuItemSizeIt.getOptionalModifierTypeList()) {
                                                        modifierList.add(modifierType);
                                                    }
                                                }

                                                // For each stored modifier, every group is scanned,
                                                // and in each group the first detail with the same
                                                // id is checked. The break leaves only that group,
                                                // so a detail id present in two groups is checked in
                                                // both.
                                                for (OrderModifierInternal orderModifier : cartItem.modifiers) {
                                                    long modifierDetailId = orderModifier.modifierDetailId;

                                                    for (ModifierGroup modifierType : modifierList) {
                                                        if (modifierType.getModifierDetailList() != null) {
                                                            for (ModifierBuilderDetail modifierDetail : modifierType.getModifierDetailList()) {
                                                                // Selecting modifier detail with same id
                                                                if (modifierDetail.getId() == modifierDetailId) {
                                                                    modifierDetail.setChecked(true);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // The OrderItem is created inside the checked-size
                                            // branch, so the cart line is added once for each size
                                            // on the copy whose id equals the stored size id.
                                            OrderItem orderItem = new OrderItem(clonedMenuItem, businessEntity.getRestaurant().getBusinessEntityID());
                                            orderItem.setOrderItemID(cartItem.orderItemId);
                                            orderItem.setQuantity(cartItem.quantity);
                                            orderItem.setSpecialInstructions(cartItem.note);
                                            cartItem.orderItem = orderItem;
                                            result.add(cartItem);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }


        return result;
    }


    //<editor-fold desc="Getters">
    public long getOrderItemId() {
        return orderItemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getInfo() {
        return info;
    }

    public boolean isFree() {
        return free;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }
    //</editor-fold>


    //<editor-fold desc="Json deserialization">

    private static ArrayList<CartItem> parseList(JSONArray json) {
        // Never returns null: an absent array gives an empty list, and null entries from
        // optJSONObject are skipped.
        ArrayList<CartItem> list = new ArrayList<>();

        if (json != null) {
            for (int i = 0; i < json.length(); ++i) {
                CartItem cartItem = parseItem(json.optJSONObject(i));
                if (cartItem != null) {
                    list.add(cartItem);
                }
            }
        }

        return list;
    }

    private static CartItem parseItem(JSONObject json) {
        CartItem result = null;

        if (json != null) {
            result = new CartItem();

            // Missing ids and quantity default to -1, and build looks the -1 size id up in the
            // menu like any other id.
            result.menuItemSizeId = json.optLong("MenuItemSizeID", -1);
            result.orderItemId = json.optLong("OrderItemID", -1);
            result.quantity = json.optInt("Quantity", -1);

            result.info = JsonUtils.getString(json, "OrderItemInfo");
            result.note = JsonUtils.getString(json, "OrderItemNote");

            result.free = json.optBoolean("IsFree", false);
            // Price is kept only for getPrice; build does not pass it to the OrderItem.
            result.price = PriceFormatter.parseDecimal(JsonUtils.getString(json, "Price"));
        }

        return result;
    }
    //</editor-fold>


    //<editor-fold desc="Modifiers">
    private static class OrderModifierInternal implements Serializable {

        /**
         * build uses orderItemId to group a modifier under its cart line and modifierDetailId to
         * select the matching menu modifier detail.
         */
        private long orderModifierId;
        private long orderItemId;
        private long modifierDetailId;
        private String name;
        private BigDecimal price;


        //<editor-fold desc="Json deserialization">

        public static ArrayList<OrderModifierInternal> parseList(JSONArray json) {
            // Same contract as the outer parseList: it never returns null, and null entries are
            // skipped.
            ArrayList<OrderModifierInternal> list = new ArrayList<>();

            if (json != null) {
                for (int i = 0; i < json.length(); ++i) {
                    OrderModifierInternal orderModifier = parse(json.optJSONObject(i));
                    if (orderModifier != null) {
                        list.add(orderModifier);
                    }
                }
            }

            return list;
        }

        private static OrderModifierInternal parse(JSONObject json) {
            OrderModifierInternal result = null;

            if (json != null) {
                result = new OrderModifierInternal();

                result.orderModifierId = json.optLong("OrderModifierID", -1);
                result.orderItemId = json.optLong("OrderItemID", -1);
                // A missing detail id defaults to -1, so such a modifier checks a detail only if
                // some detail in the menu has id -1.
                result.modifierDetailId = json.optLong("ModifierBuilderDetailID", -1);
                result.name = JsonUtils.getString(json, "MenuModifierName");
                result.price = PriceFormatter.parseDecimal(JsonUtils.getString(json, "Price"));
            }

            return result;
        }
        //</editor-fold>
    }
    //</editor-fold>
}
