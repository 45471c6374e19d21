/*
 * Models one entry of a past-order list built from server JSON and turns it into a one-line
 * summary for display. fromJsonArray walks a JSON array and hands each object to fromJson, which
 * fills the fields and uses -1 for missing numeric keys. copy makes a separate instance with the
 * same field values. Because the constructor is private, these are the only ways to get an
 * instance. getSummary picks its format through isReservation, which tests the prefix of the order
 * type name.
 */
package com.galtadex.model;

import com.galtadex.util.PriceFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistory
implements Serializable
{
    private static final String TAG = OrderHistory.class.getSimpleName();

    // ****************************************
    // *********     Creator     **************
    // ****************************************

    public static OrderHistory copy(final OrderHistory source)
    {
        // Null in gives null out. Otherwise every field is assigned one by one, so a field added
        // to the class must also be added here, or copies will carry its default value.
        OrderHistory destination = null;
        if ( source != null )
        {
            destination = new OrderHistory();
            destination.orderId = source.orderId;
            destination.orderTypeName = source.orderTypeName;
            destination.businessEntityId = source.businessEntityId;
            destination.businessEntityGuid = source.businessEntityGuid;
            destination.businessName = source.businessName;
            destination.orderRequestTime = source.orderRequestTime;
            destination.amountDue = source.amountDue;
            destination.customerNumber = source.customerNumber;
        }
        return destination;
    }

    /**
     * Never returns null: a null array gives an empty list. An element that is not a JSON object
     * makes optJSONObject return null, so fromJson returns null and the element is skipped. For an
     * array of three objects and one number, the list has three entries in array order.
     */
    public static ArrayList<OrderHistory> fromJsonArray(final JSONArray jsonArray)
    {
        final ArrayList<OrderHistory> orderHistories = new ArrayList<>();
        if ( jsonArray != null )
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                final OrderHistory orderHistory = OrderHistory.fromJson(jsonArray.optJSONObject(i));
                if ( orderHistory != null )
                {
                    orderHistories.add(orderHistory);
                }
            }
        }
        return orderHistories;
    }

    /**
     * Missing OrderID, BusinessEntityID or CustomerNumber read as -1, which callers must treat as
     * absent. AmountDue is read as text and parsed by PriceFormatter.parseDecimal into a
     * BigDecimal.
     */
    private static OrderHistory fromJson(final JSONObject jsonObject)
    {
        OrderHistory orderHistory = null;
        if ( jsonObject != null )
        {
            orderHistory = new OrderHistory();
            orderHistory.orderId = jsonObject.optLong("OrderID", -1);
            orderHistory.orderTypeName = JsonUtils.getString(jsonObject, "OrderTypeName");
            orderHistory.businessEntityId = jsonObject.optLong("BusinessEntityID", -1);
            orderHistory.businessEntityGuid = JsonUtils.getString(jsonObject, "BusinessEntityGUID");
            orderHistory.businessName = JsonUtils.getString(jsonObject, "BusinessName");
            orderHistory.orderRequestTime = JsonUtils.getString(jsonObject, "OrderRequestTime");
            orderHistory.amountDue = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "AmountDue"));
            orderHistory.customerNumber = jsonObject.optInt("CustomerNumber", -1);
        }
        return orderHistory;
    }

    // ****************************************
    // *********     Main Content     *********
    // ****************************************

    private long orderId;
    private String orderTypeName;
    private long businessEntityId;
    private String businessEntityGuid;
    private String businessName;
    private String orderRequestTime;
    private BigDecimal amountDue;
    private int customerNumber;

    // ****************************************
    // *********     Constructor     **********
    // ****************************************

    private OrderHistory()
    {

    }

    // ****************************************
    // *********     Helpers     **************
    // ****************************************

    public boolean isReservation()
    {
        // Any type name whose cleaned form begins with 'rese' counts, e.g. ' Reservation ' or
        // 'RESERVE'; a null name gives false.
        return startsWithIgnoreCase(orderTypeName, "rese");
    }

    // Compares the trimmed, lower-cased values
    private static boolean startsWithIgnoreCase(final String text, final String prefix)
    {
        return text != null && prefix != null && text.trim().toLowerCase(Locale.US).startsWith(prefix.trim().toLowerCase(Locale.US));
    }

    /**
     * Reservations read as type, party size and time: type ' Reservation ', 2 guests and time
     * '7:00 PM' give 'Reservation for 2 people on 7:00 PM'. Only a count of exactly 1 uses
     * 'person', so a missing count (-1) reads 'for -1 people'. Other orders start with the
     * formatted amount, then add ' • type' and ' on time' only when those strings are non-blank.
     */
    public String getSummary()
    {
        StringBuilder builder = new StringBuilder();

        if ( isReservation() )
        {
            // isReservation being true means orderTypeName is non-null, so trim() here cannot
            // throw.
            builder.append(orderTypeName.trim()).append(" for ").append(customerNumber).append(" ").append(customerNumber == 1 ? "person" : "people");
            if ( orderRequestTime != null && orderRequestTime.trim().length() > 0 )
            {
                builder.append(" on ").append(orderRequestTime.trim());
            }
        }
        else
        {
            // This runs even when amountDue is null, so the output in that case depends on
            // PriceFormatter.formatWithCurrency.
            builder.append(PriceFormatter.formatWithCurrency(amountDue));
            if ( orderTypeName != null && orderTypeName.trim().length() > 0 )
            {
                builder.append(" \u2022 ").append(orderTypeName.trim());
            }
            if ( orderRequestTime != null && orderRequestTime.trim().length() > 0 )
            {
                builder.append(" on ").append(orderRequestTime.trim());
            }
        }

        String result = builder.toString();
        // Trimming the whole result removes whitespace at both ends, including any that the
        // formatted amount contributes.
        return result.trim();
    }

    // ****************************************
    // *********     Getters     **************
    // ****************************************

    public long getOrderId()
    {
        return orderId;
    }

    public String getOrderTypeName()
    {
        return orderTypeName;
    }

    public long getBusinessEntityId()
    {
        return businessEntityId;
    }

    public String getBusinessEntityGuid()
    {
        return businessEntityGuid;
    }

    public String getBusinessName()
    {
        return businessName;
    }

    public int getCustomerNumber()
    {
        return customerNumber;
    }

}
