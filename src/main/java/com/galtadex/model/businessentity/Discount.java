/*
 * Parses discount records from JSON and decides whether each one can be used with the current
 * shopping cart. fromJsonArray feeds each array element to fromJson; getUnavailableMessage reads
 * the cart's order type and subtotal from the ShoppingCart singleton, and isApplicable reduces
 * that message to a yes or no.
 */
package com.galtadex.model.businessentity;

import com.galtadex.model.ShoppingCart;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Discount implements Serializable {

    private static final String TAG = Discount.class.getSimpleName();

    private long id;
    private String name;
    private BigDecimal toAmount;
    private boolean isPickupAllowed;
    private boolean isDeliveryAllowed;
    private String note;
    private BigDecimal amount;
    private int basisTypeID;
    private String discountMenuItemName;
    private boolean isSingleUse;

    private Discount() {

    }

    /**
     * Always returns a list, which is empty for a null array; elements that are not JSON objects
     * yield null from fromJson and are skipped.
     */
    public static ArrayList<Discount> fromJsonArray(JSONArray array) {
        ArrayList<Discount> list = new ArrayList<>();
        Discount discount;

        if(array != null) {
            for(int i = 0; i < array.length(); i++) {
                discount = fromJson(array.optJSONObject(i));
                if(discount != null) {
                    list.add(discount);
                }
            }
        }

        return list;
    }

    private static Discount fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }

        Discount result = new Discount();

        // Missing numeric fields default to -1 and missing flags to false, so a discount with
        // neither order-type flag is reported unusable for both pickup and delivery.
        result.id = json.optLong("DiscountID", -1);
        result.name = JsonUtils.getString(json, "DiscountName");
        result.toAmount = PriceFormatter.parseDecimal(JsonUtils.getString(json, "ToAmount"));
        result.isPickupAllowed = json.optBoolean("PickupOrderEnable", false);
        result.isDeliveryAllowed = json.optBoolean("DeliveryOrderEnable", false);
        result.note = JsonUtils.getString(json, "Note");
        result.amount = PriceFormatter.parseDecimal(JsonUtils.getString(json, "Amount"));
        result.basisTypeID = json.optInt("BasisTypeID", -1);
        result.discountMenuItemName = JsonUtils.getString(json, "DiscountMenuItemName");
        result.isSingleUse = json.optBoolean("IsSingleUseDiscount", false);

        return result;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getToAmount() {
        return toAmount;
    }

    public boolean isPickupAllowed() {
        return isPickupAllowed;
    }

    public boolean isDeliveryAllowed() {
        return isDeliveryAllowed;
    }

    public String getNote() {
        return note;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getBasisTypeID() {
        return basisTypeID;
    }

    public boolean isSingleUse() {
        return isSingleUse;
    }

    public boolean hasDiscountMenuItemName() {
        return discountMenuItemName != null && discountMenuItemName.trim().length() > 0;
    }

    /**
     * Returns null when the discount can be used, otherwise the first reason found, with the order
     * type checked before the minimum amount. If any lookup or comparison throws, the exception is
     * printed and null is returned, which isApplicable treats as usable.
     */
    public String getUnavailableMessage() {
        String message = null;

        try {
            // order type 1 is pickup, 2 is delivery
            int orderType = ShoppingCart.getInstance().getOrderInfo().getOrderTypeID();

            if(!isPickupAllowed && orderType == 1) {
                message = "Not applicable for pickup";
            } else if(!isDeliveryAllowed && orderType == 2) {
                message = "Not applicable for delivery";
            } else {
                BigDecimal subTotal = ShoppingCart.getInstance().getOrderInfo().getSubtotal();
                // toAmount acts as the minimum subtotal: with toAmount 20.00 and subtotal 15.50,
                // the difference 4.50 is formatted with currency into the message, while an equal
                // or larger subtotal gives no message.
                if(toAmount.compareTo(subTotal) > 0) {
                    BigDecimal amountDifference = toAmount.subtract(subTotal);
                    message = String.format(Locale.US, "Add %s more to use this coupon", PriceFormatter.formatWithCurrency(amountDifference));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    public boolean isApplicable() {
        String message = getUnavailableMessage();

        // A blank message counts the same as null.
        return message == null || message.trim().length() == 0;
    }

    /**
     * Compares trimmed, lower-cased names, so " Save10 " matches "save10"; a null or blank value
     * on either side never matches.
     */
    public boolean matchesName(String m) {
        return m != null && m.trim().length() > 0 && name != null && name.trim().length() > 0 &&
                m.trim().toLowerCase(Locale.US).equals(
                        name.trim().toLowerCase(Locale.US));
    }

}
