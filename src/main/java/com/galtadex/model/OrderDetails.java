/*
 * Gathers the full details of one order from a details JSON object, together with a copy of the
 * Order it belongs to. fromJson fills the cart items, summaries, receipt, address and feedback but
 * leaves the order unset. fromJsonWithHistory runs fromJson and then attaches a copy of the given
 * Order, while fromHistoryJson builds a smaller instance with only the phone number and receipt.
 * The attached Order supplies the cache key through getKey, so an instance built by fromJson alone
 * has a null key until setOrderHistory is called.
 */
package com.galtadex.model;

import com.galtadex.core.cache.Keyed;
import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * A model to hold the Order History details with the cart item list.
 */
public class OrderDetails implements Keyed<Object>, Serializable {
    private static final String TAG = OrderDetails.class.getSimpleName();
    private Order orderHistory;
    private ArrayList<OrderLineItem> cartItemList;
    private OrderSummary orderInfo;
    private String phoneNumber;
    private boolean enableOrderFeedback;
    private boolean canReOrder;
    private String commissionDisclosure;
    private Date orderEstimateDateTime;
    private OrderSummary2 receiptInfo;
    private Address3 deliveryAddress;
    private FeedbackInfo orderFeedbackInfo;

    private OrderDetails() {
    }


    /* ****************** */
    /* Json Parses */
    /* ****************** */

    public static OrderDetails fromJsonWithHistory(JSONObject json, Order orderHistory) {
        // Both inputs are required here, unlike fromHistoryJson, so every result of this factory
        // carries an order and a non-null key.
        if (json == null || orderHistory == null) return null;

        OrderDetails details = OrderDetails.fromJson(json);
        if (details != null) {
            // A copy is stored, so the details keep their own Order object apart from the
            // caller's.
            details.orderHistory = Order.copy(orderHistory);
        }
        return details;
    }

    public static OrderDetails fromJson(JSONObject json) {
        if (json == null) return null;

        OrderDetails info = new OrderDetails();
        // Left null on purpose: the factories that take an Order attach it afterwards, and
        // getOrderId returns null until then.
        info.orderHistory = null;

        info.cartItemList = OrderLineItem.parseOrderItems(json);
        info.orderInfo = OrderSummary.parse(json.optJSONObject("OrderInfo"));
        info.phoneNumber = JsonUtils.getString(json,"PhoneNumber");
        info.enableOrderFeedback = json.optBoolean("EnableOrderFeedback", false);
        info.canReOrder = json.optBoolean("CanReOrder", false);
        info.commissionDisclosure = JsonUtils.getString(json,"CommissionDisclosure");
        info.orderEstimateDateTime = DateUtils.parseIso(JsonUtils.getString(json,"OrderEstimateDateTime"));
        info.receiptInfo = OrderSummary2.fromJson(json.optJSONObject("ReceiptInfo"));

        // The second key is only tried when the first lookup produced null.
        Address3 address = Address3.fromJson(json.optJSONObject("AddressInfo"));
        if (address == null) {
            // in case the key is different
            address = Address3.fromJson(json.optJSONObject("DeliveryAddressInfo"));
        }
        info.deliveryAddress = address;

        info.orderFeedbackInfo = FeedbackInfo.fromJson(json.optJSONObject("OrderFeedbackInfo"));

        return info;
    }

    /**
     * A null orderHistory is accepted here: Order.copy returns null, so the key stays null. All
     * fields other than the phone number and receipt keep their defaults, meaning null lists and
     * objects and false flags.
     */
    public static OrderDetails fromHistoryJson(JSONObject json, Order orderHistory) {
        if (json == null) return null;

        OrderDetails info = new OrderDetails();
        info.orderHistory = Order.copy(orderHistory);

        info.phoneNumber = JsonUtils.getString(json,"PhoneNumber");
        info.receiptInfo = OrderSummary2.fromJson(json.optJSONObject("ReceiptInfo"));

        return info;
    }

    /* ****************** */
    /* Getters */
    /* ****************** */

    public Order getOrderHistory() {
        return orderHistory;
    }

    public void setOrderHistory(Order orderHistory) {
        // Stores the given reference as is, without the copy the factories make, so later reads
        // see the caller's own object.
        this.orderHistory = orderHistory;
    }

    public ArrayList<OrderLineItem> getCartItemList() {
        return cartItemList;
    }

    public OrderSummary getOrderInfo() {
        return orderInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEnableOrderFeedback() {
        return enableOrderFeedback;
    }

    public boolean isCanReOrder() {
        return canReOrder;
    }

    public String getCommissionDisclosure() {
        return commissionDisclosure;
    }

    public Date getOrderEstimateDateTime() {
        return orderEstimateDateTime;
    }

    public OrderSummary2 getReceiptInfo() {
        return receiptInfo;
    }

    public Address3 getDeliveryAddress() {
        return deliveryAddress;
    }

    public FeedbackInfo getOrderFeedbackInfo() {
        return orderFeedbackInfo;
    }

    @Override
    public Object getKey() {
        // The key comes from the attached Order, so two details built for the same order ID share
        // a key. Without an order the key is null.
        return getOrderId();
    }
    
    /**
     * Boxed so that "no order attached" can be told apart from any real ID, including the -1 parse
     * default.
     */
    public Long getOrderId() {
        if (orderHistory != null) {
            return orderHistory.getOrderID();
        }
        return null;
    }

    /* ****************** */
    /* Subclasses */
    /* ****************** */

    public static class FeedbackInfo implements Serializable {
        private int serviceRating;
        private String note;

        public FeedbackInfo() {
        }

        public static FeedbackInfo fromJson(JSONObject json) {
            if (json == null) return null;

            FeedbackInfo info = new FeedbackInfo();
            // A missing rating becomes -1, which lies outside any real rating value.
            info.serviceRating = json.optInt("ServiceRating",-1);
            info.note = JsonUtils.getString(json, "Note");

            return info;
        }

        public int getServiceRating() {
            return serviceRating;
        }

        public String getNote() {
            return note;
        }
    }

}
