/*
 * Keeps a snapshot of an in-progress order so it can be restored outside the live ShoppingCart,
 * stored as one serialized object under the "restorable_shopping_cart" preference key.
 * restoreFromSession copies the live ShoppingCart into a new snapshot, and the static mutators
 * edit the snapshot and persist it through save after each change. getInstance loads the snapshot
 * once and then deletes the stored copy, so the preference holds data again only after the next
 * save. isValid and canCheckout decide whether the snapshot is complete enough to use, and clear
 * drops it.
 */
package com.galtadex.model;

import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.model.businessentity.menu.FlashSale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class OrderCart implements Serializable {
    private static final String TAG = OrderCart.class.getSimpleName();

    /**
     * Shared snapshot that every static method reads and replaces; it stays null until a load or
     * restoreFromSession supplies one.
     */
    private static volatile OrderCart instance = null;

    private long businessEntityID;
    private String businessEntityGUID;
    private ArrayList<OrderItem> orderItemList;
    private int orderTypeID;
    private boolean isAsap;
    private Date orderRequestTime;
    private long deliveryAddressID;
    private Address3 anonymousAddress;
    /**
     * Set to -1 by restoreFromSession when no discount in the business's list matches the
     * summary's discount name.
     */
    private long discountID;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String specialInstructions;

    /**
     * Returns the cached snapshot, or loads it when there is none; the result can be null, which
     * is why every caller checks it.
     */
    public static OrderCart getInstance() {
        if (instance == null) {
            synchronized (OrderCart.class) {
                // The stored copy is removed right after reading, so a null load leaves the cache
                // null and the next call loads again.
                instance = load();
                try {
                    PreferenceStorage.removePreference("restorable_shopping_cart");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    private OrderCart() {
    }

    /**
     * Copies the live cart into a fresh snapshot and persists it, but only when the business,
     * restaurant, menu, order summary and at least one line item are all present; otherwise
     * nothing changes.
     */
    public static void restoreFromSession() {
        try {
            ShoppingCart cart = ShoppingCart.getInstance();
            if (cart == null) {
                return;
            }
            BusinessEntity businessEntity = cart.getBusinessEntity();
            OrderSummary orderSummary = cart.getOrderInfo();
            ArrayList<OrderLineItem> orderLineItems = cart.getCartItemList();
            if (businessEntity != null && businessEntity.getRestaurant() != null && businessEntity.getMenu() != null
                    && orderSummary != null && orderLineItems != null && orderLineItems.size() > 0) {
                // A cart whose items match one of the menu's flash sale groups is never
                // snapshotted.
                if (FlashSale.hasMatchingMenuGroup(businessEntity.getMenu().getFlashSaleList(), orderLineItems)) {
                    return;
                }
                // Snapshot the current cart so it can be restored later
                OrderCart cartProxy = new OrderCart();
                cartProxy.businessEntityID = businessEntity.getRestaurant().getBusinessEntityID();
                cartProxy.businessEntityGUID = businessEntity.getRestaurant().getBusinessEntityGUID();
                ArrayList<OrderItem> items = new ArrayList<>();
                for (OrderLineItem lineItem : orderLineItems) {
                    // Each line item's OrderItem is copied, and copies that come back null are
                    // dropped, so the snapshot can hold fewer items than the cart.
                    OrderItem orderItem = OrderItem.copy(lineItem.getOrderItem());
                    if (orderItem != null) {
                        items.add(orderItem);
                    }
                }
                cartProxy.orderItemList = items;
                cartProxy.orderTypeID = orderSummary.getOrderTypeID();
                cartProxy.isAsap = orderSummary.isAsap();
                cartProxy.orderRequestTime = orderSummary.getOrderRequestTime();
                cartProxy.deliveryAddressID = orderSummary.getCustomerAddressID();
                cartProxy.anonymousAddress = cart.getAnonymousAddress();
                cartProxy.discountID = -1;
                // The snapshot stores the discount ID rather than the name, found by an exact name
                // match; a blank name, a missing list or no match leaves -1.
                String discountName = orderSummary.getDiscountName();
                ArrayList<Discount> discounts = businessEntity.getDiscountList();
                if (discountName != null && discountName.trim().length() > 0 && discounts != null) {
                    for (Discount discount : discounts) {
                        if (discountName.equals(discount.getName())) {
                            cartProxy.discountID = discount.getId();
                            break;
                        }
                    }
                }
                // Contact fields stay null when the cart has no checkout helper.
                if (cart.getCheckoutHelper() != null) {
                    cartProxy.firstName = cart.getCheckoutHelper().getFirstName();
                    cartProxy.lastName = cart.getCheckoutHelper().getLastName();
                    cartProxy.phoneNumber = cart.getCheckoutHelper().getPhoneNumber();
                    cartProxy.specialInstructions = cart.getCheckoutHelper().getSpecialInstructions();
                }
                // The new snapshot replaces the cached one before save, because save writes
                // whatever the shared field holds.
                instance = cartProxy;
                save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an item to the snapshot and persists it; null items and a missing snapshot are
     * ignored.
     */
    public static void addItem(OrderItem item) {
        if (item == null) {
            return;
        }
        try {
            OrderCart inst = getInstance();
            if (inst == null) {
                return;
            }
            // Items that belong to a different business than the snapshot are rejected, so one
            // snapshot never mixes businesses.
            if (inst.businessEntityID != item.getBusinessEntityID()) {
                return;
            }
            ArrayList<OrderItem> list = inst.orderItemList;
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(item);
            save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the first stored item with the same order item ID; a negative ID, another business
     * or no match leaves the snapshot unchanged and unsaved.
     */
    public static void updateItem(OrderItem item) {
        try {
            if (item == null || item.getOrderItemID() < 0) {
                return;
            }
            OrderCart inst = getInstance();
            if (inst == null) {
                return;
            }
            if (inst.businessEntityID != item.getBusinessEntityID()) {
                return;
            }
            ArrayList<OrderItem> list = inst.orderItemList;
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); ++i) {
                OrderItem item1 = list.get(i);
                if (item1.getOrderItemID() == item.getOrderItemID()) {
                    list.set(i, item);
                    save();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first stored item with a matching order item ID, under the same guards as
     * updateItem, and saves only when something was removed.
     */
    public static void removeItem(OrderItem item) {
        try {
            if (item == null || item.getOrderItemID() < 0) {
                return;
            }
            OrderCart inst = getInstance();
            if (inst == null) {
                return;
            }
            if (inst.businessEntityID != item.getBusinessEntityID()) {
                return;
            }
            ArrayList<OrderItem> list = inst.orderItemList;
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); ++i) {
                OrderItem item1 = list.get(i);
                if (item1.getOrderItemID() == item.getOrderItemID()) {
                    list.remove(i);
                    save();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOrderType(int orderType) {
        // Only 1 and 2 are accepted, the same two values isValid requires; any other value is
        // ignored.
        if (orderType != 2
                && orderType != 1) {
            return;
        }
        try {
            OrderCart inst = getInstance();
            if (inst != null) {
                inst.orderTypeID = orderType;
                save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDeliveryAddressID(long addressID) {
        // Negative IDs are ignored; zero is accepted and stored.
        if (addressID < 0) {
            return;
        }
        try {
            OrderCart inst = getInstance();
            if (inst != null) {
                inst.deliveryAddressID = addressID;
                save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAnonymousAddress(Address3 anonymousAddress) {
        if (anonymousAddress == null) {
            return;
        }
        try {
            OrderCart inst = getInstance();
            if (inst != null) {
                inst.anonymousAddress = anonymousAddress;
                save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative time marks the order as ASAP and stamps the current moment, for example time -1
     * sets isAsap true; otherwise ServiceDay.toDate turns the day index and time into the
     * requested date.
     */
    public static void setRequestTime(int dayIndex, int time) {
        try {
            OrderCart inst = getInstance();
            if (inst == null) {
                return;
            }
            if (time < 0) {
                inst.isAsap = true;
                inst.orderRequestTime = new Date();
                save();
                return;
            }
            inst.isAsap = false;
            inst.orderRequestTime = ServiceDay.toDate(dayIndex, time);
            save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a snapshot exists with a non-negative business ID, a non-blank GUID, at least
     * one item and an order type of 1 or 2; for example, an ID of 0 passes but an empty item list
     * fails.
     */
    public static boolean isValid() {
        OrderCart inst = getInstance();
        if (inst == null || inst.businessEntityID < 0
                || inst.businessEntityGUID == null || inst.businessEntityGUID.trim().length() <= 0
                || inst.orderItemList == null || inst.orderItemList.size() <= 0
                || !(inst.orderTypeID == 1 || inst.orderTypeID == 2)) {
            return false;
        }
        return true;
    }

    /**
     * A snapshot can be used only when the live cart is empty or flagged as needing restore, and
     * the snapshot itself is valid.
     */
    public static boolean canCheckout() {
        return (ShoppingCart.getInstance().isCartEmpty() || ShoppingCart.getInstance().isNeedsRestore()) && isValid();
    }

    /**
     * Writes the current shared value, so after clear it asks storage to store null under the same
     * key; failures are printed and swallowed.
     */
    private static void save() {
        try {
            PreferenceStorage.putSerializable("restorable_shopping_cart", instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the read or the cast fails.
     */
    private static OrderCart load() {
        try {
            return (OrderCart) PreferenceStorage.getSerializable("restorable_shopping_cart");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops the cached snapshot and persists that empty state.
     */
    public static void clear() {
        instance = null;
        save();
    }

    public long getBusinessEntityID() {
        return businessEntityID;
    }

    public String getBusinessEntityGUID() {
        return businessEntityGUID;
    }

    public ArrayList<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public int getOrderTypeID() {
        return orderTypeID;
    }

    public boolean isAsap() {
        return isAsap;
    }

    public Date getOrderRequestTime() {
        return orderRequestTime;
    }

    public long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    public Address3 getAnonymousAddress() {
        return anonymousAddress;
    }

    public long getDiscountID() {
        return discountID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

}
