/*
 * Reads an order's ID and its request and submitted time texts from one JSON object. fromJson
 * returns null for null input; otherwise it returns a summary whose getters only hand back what
 * was parsed.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderSummary2 implements Serializable
{
    private static final String TAG = OrderSummary2.class.getSimpleName();

    private long orderID;
    private String orderRequestTimeText;
    private String orderSubmittedTimeText;

    public static OrderSummary2 fromJson(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            OrderSummary2 orderSummary = new OrderSummary2();

            // A missing or non-numeric OrderID leaves -1.
            orderSummary.orderID = jsonObject.optLong("OrderID", -1);
            orderSummary.orderRequestTimeText = JsonUtils.getString(jsonObject, "OrderRequestTimeText");
            orderSummary.orderSubmittedTimeText = JsonUtils.getString(jsonObject, "OrderSubmittedTimeText");

            return orderSummary;
        }

        return null;
    }

    public long getOrderID()
    {
        return orderID;
    }

    public String getOrderRequestTimeText()
    {
        return orderRequestTimeText;
    }

    public String getOrderSubmittedTimeText()
    {
        return orderSubmittedTimeText;
    }

}
