/*
 * Holds one past order parsed from JSON and turns its fields into display text. fromJsonArray
 * passes each array element to fromJson, which fills every field and falls back to -1 or false
 * when a key is missing. It also nests a ConfirmationInfo that holds only a status number. The
 * type number drives isPickup, isDelivery, isReservation and getOrderTypeName, and those in turn
 * choose the wording of getDescription and getConfirmationText. The constructor is private and no
 * setter is shown, so instances come only from the parsers and copy and are not changed
 * afterwards.
 */
package com.galtadex.model;

import android.text.SpannableString;

import com.galtadex.core.AppStyles;
import com.galtadex.util.DateUtils;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Serializable {
    private static final String TAG = Order.class.getSimpleName();

    private long orderID;
    private int orderTypeID;
    private int businessEntityID;
    private String businessEntityGUID;
    private String businessName;
    private Date orderDateTime;
    private Date orderRequestTime;
    private BigDecimal amountDue;
    private int customerNumber;

    private boolean isASAP;
    private Date estimateDateTime;
    private ConfirmationInfo confirmationInfo;


    private Order() {
    }

    /**
     * Returns null for a null input. The dates and the amount are copied as references, so the
     * copy shares those objects with the source. The nested ConfirmationInfo is rebuilt through
     * copyOf instead.
     */
    public static Order copy(Order o) {
        if (o != null) {
            Order order = new Order();
            order.orderID = o.orderID;
            order.orderTypeID = o.orderTypeID;
            order.businessEntityID = o.businessEntityID;
            order.businessEntityGUID = o.businessEntityGUID;
            order.businessName = o.businessName;
            order.orderDateTime = o.orderDateTime;
            order.orderRequestTime = o.orderRequestTime;
            order.amountDue = o.amountDue;
            order.customerNumber = o.customerNumber;
            order.isASAP = o.isASAP;
            order.estimateDateTime = o.estimateDateTime;

            order.confirmationInfo = ConfirmationInfo.copyOf(o.confirmationInfo);
            return order;
        }
        return null;
    }

    /* ****************** */
    /* Json Parsers */
    /* ****************** */

    public static ArrayList<Order> fromJsonArray(JSONArray array) {
        ArrayList<Order> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An element that is not a JSON object gives null from optJSONObject, and fromJson
                // returns null for it, so it is dropped and the list can be shorter than the
                // array.
                Order slider = Order.fromJson(array.optJSONObject(i));
                if (slider != null) {
                    list.add(slider);
                }
            }
        }
        return list;
    }

    private static Order fromJson(JSONObject json) {
        if (json == null) return null;

        Order order = new Order();
        // A missing number becomes -1. That matches none of the type checks below, so such an
        // order reads as an unknown type and getOrderTypeName gives an empty name.
        order.orderID = json.optLong("OrderID", -1);
        order.orderTypeID = json.optInt("OrderTypeID", -1);
        order.businessEntityID = json.optInt("BusinessEntityID", -1);
        order.businessEntityGUID = JsonUtils.getString(json, "BusinessEntityGUID");
        order.businessName = JsonUtils.getString(json, "BusinessName");
        order.orderDateTime = DateUtils.parseIso(JsonUtils.getString(json, "OrderDateTime"));
        order.orderRequestTime = DateUtils.parseIso(JsonUtils.getString(json, "OrderRequestTime"));
        order.amountDue = PriceFormatter.parseDecimal(JsonUtils.getString(json, "AmountDue"));
        order.customerNumber = json.optInt("CustomerNumber", -1);

        order.isASAP = json.optBoolean("IsASAP", false);
        order.estimateDateTime = DateUtils.parseIso(JsonUtils.getString(json, "EstimateDateTime"));
        // Stays null when the key is absent, and getConfirmationText then returns an empty
        // unstyled span.
        order.confirmationInfo = ConfirmationInfo.fromJson(json.optJSONObject("ConfirmationInfo"));

        return order;
    }

    /* ***************** */
    /* Getters */
    /* ***************** */

    public boolean isPickup() {
        // Type 3 (Dine-in, per getOrderTypeName) has no predicate of its own, so it falls into the
        // non-reservation branch of getDescription.
        return orderTypeID == 1;
    }

    public boolean isDelivery() {
        return orderTypeID == 2;
    }

    public boolean isReservation() {
        return orderTypeID == 4;
    }

    public String getOrderTypeName() {
        switch (orderTypeID) {
            case 1:
                return "Pickup";
            case 2:
                return "Delivery";
            case 3:
                return "Dine-in";
            case 4:
                return "Reservation";
            default:
                return "";
        }
    }

    /**
     * A reservation with customerNumber 1 reads "Reservation for 1 person on <date>", and with 4
     * it reads "... 4 people ...". Any other type reads "<amount> • <type name>" followed by "
     * ASAP" or " on <request time>".
     */
    public String getDescription(boolean isCompact) {
        StringBuilder text = new StringBuilder();

        if (isReservation()) {
            text.append("Reservation for ");
            text.append(customerNumber);
            text.append(" ");
            text.append(customerNumber == 1 ? "person" : "people");
            text.append(" on ");
            text.append(DateUtils.formatDateAndTime(orderRequestTime));

        } else { // other order types
            text.append( PriceFormatter.formatWithCurrency(amountDue) );
            text.append(" \u2022 ");
            text.append(getOrderTypeName());
            // In compact mode an ASAP order still takes the " on " branch and shows its requested
            // time instead of the word ASAP.
            if (isASAP && !isCompact) { // draw ASAP
                text.append(" ASAP");
            } else {
                text.append(" on ");
                text.append(DateUtils.formatDateAndTime(orderRequestTime));
            }
        }

        // Trimming removes only leading and trailing spaces. A blank type name still leaves a
        // double space in the middle of the text.
        return text.toString().trim();
    }

    public SpannableString getConfirmationText() {
        // Unlike the other paths, this returns a span with no typeface or colour applied.
        if (confirmationInfo == null) return new SpannableString("");
        String text = "";
        int color = AppStyles.COLOR_GREY;
        switch (confirmationInfo.orderConfirmStatusID) {
            case 1: // Unconfirmed
                text = "\u2718 UNCONFIRMED";
                color = AppStyles.COLOR_ORANGE;
                break;
            case 2:
                text = "\u2714 CONFIRMED";
                color = AppStyles.COLOR_GREEN;
                break;
            // Status 3 only has wording for pickup and delivery. Any other type gets empty text,
            // still coloured green.
            case 3:
                text = "";
                if (isPickup()) {
                    text = "\u2714 READY TO PICKUP";
                } else if (isDelivery()) {
                    text = "\u2714 OUT FOR DELIVERY";
                }
                color = AppStyles.COLOR_GREEN;
                break;
        }
        // A status that matches no case, including the -1 parse default, reaches here with empty
        // text and the grey colour.
        return EmailValidator.createStyledText(text, AppStyles.TYPEFACE_MEDIUM, color);
    }

    public String getEstimateText() {
        if (estimateDateTime != null) {
            return "Estimated: " + DateUtils.formatDateAndTime(estimateDateTime);
        }
        return "";
    }

    public long getOrderID() {
        return orderID;
    }

    public int getBusinessEntityID() {
        return businessEntityID;
    }

    public String getBusinessEntityGUID() {
        return businessEntityGUID;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Date getOrderDateTime() {
        return orderDateTime;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    /* ****************** */
    /* Subclasses */
    /* ****************** */

    public static class ConfirmationInfo implements Serializable {
        private int orderConfirmStatusID; // 1=Unconfirmed, 2=Confirmed, 3=Ready for pickup or out for delivery

        /**
         * Returns null for null. Otherwise the copy is a separate object, so the copy and the
         * source never share a ConfirmationInfo.
         */
        private static ConfirmationInfo copyOf(ConfirmationInfo c) {
            if (c != null) {
                ConfirmationInfo info = new ConfirmationInfo();
                info.orderConfirmStatusID = c.orderConfirmStatusID;
                return info;
            }
            return null;
        }

        private static ConfirmationInfo fromJson(JSONObject json) {
            if (json == null) return null;

            ConfirmationInfo confirmationInfo = new ConfirmationInfo();
            // A missing status becomes -1, which getConfirmationText renders as empty grey text.
            confirmationInfo.orderConfirmStatusID = json.optInt("OrderConfirmStatusID", -1);

            return confirmationInfo;
        }
    }
}
