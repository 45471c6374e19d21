/*
 * Holds the receipt part of an order detail response: the order id and two display time texts,
 * filled by fromJson, which returns null for null input.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * No constructor is declared, so the implicit public one can also create instances, with orderId 0
 * and null texts.
 */
public class ReceiptInfo
implements Serializable
{
    private static final String TAG = ReceiptInfo.class.getSimpleName();

    // ****************************************
    // *********     Creator     **************
    // ****************************************

    public static ReceiptInfo fromJson(final JSONObject jsonObject)
    {
        ReceiptInfo receiptInfo = null;
        if ( jsonObject != null )
        {
            receiptInfo = new ReceiptInfo();
            // A missing OrderID becomes -1, unlike the 0 left by the implicit constructor.
            receiptInfo.orderId = jsonObject.optLong("OrderID", -1);
            receiptInfo.orderRequestTimeText = JsonUtils.getString(jsonObject, "OrderRequestTimeText");
            receiptInfo.orderSubmittedTimeText = JsonUtils.getString(jsonObject, "OrderSubmittedTimeText");
        }
        return receiptInfo;
    }

    // ****************************************
    // *********     Main Content     *********
    // ****************************************

    private long orderId;
    private String orderRequestTimeText;
    private String orderSubmittedTimeText;

    // ****************************************
    // *********     Getters     **************
    // ****************************************

    public long getOrderId()
    {
        return orderId;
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
