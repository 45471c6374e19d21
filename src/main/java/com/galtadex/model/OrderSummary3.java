/*
 * Reads a short order summary from one JSON object: the ID, order type, business name, amount due,
 * the order time, and the payload's current time.
 */
package com.galtadex.model;

import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONObject;

public class OrderSummary3 implements Serializable {
	private static final String TAG = OrderSummary3.class.getSimpleName();
	
	public static OrderSummary3 parse(JSONObject json) {
		if (json != null) {
			OrderSummary3 obj = new OrderSummary3();
			// Missing integer IDs become -1.
			obj.orderID = json.optInt("OrderID", -1);
			// Timestamp parsing is left to DateUtils.parseIso and the amount to
			// PriceFormatter.parseDecimal. Those helpers decide what a missing or bad value gives.
			obj.orderDateTime = DateUtils.parseIso(JsonUtils.getString(json, "OrderDateTime"));
			obj.nowDateTime = DateUtils.parseIso(JsonUtils.getString(json, "NowDateTime"));
			obj.orderTypeID = json.optInt("OrderTypeID", -1);
			obj.businessName = JsonUtils.getString(json, "BusinessName");
			obj.amountDue = PriceFormatter.parseDecimal(JsonUtils.getString(json, "AmountDue"));
			return obj;
		}
		// A null object yields null, not an empty summary.
		return null;
	}
		
	// attributes --------------------------------------------------------------
	
	private int orderID;
	private Date orderDateTime;
	private Date nowDateTime;
	private int orderTypeID;
	private String businessName;
	private BigDecimal amountDue;
	
	private OrderSummary3() {
	}
	
	public int getOrderID() {
		return orderID;
	}
	
	public Date getOrderDateTime() {
		return orderDateTime;
	}

	public Date getNowDateTime() {
		return nowDateTime;
	}

	public int getOrderTypeID() {
		return orderTypeID;
	}
	
	public String getBusinessName() {
		return businessName;
	}
	
	public BigDecimal getAmountDue() {
		return amountDue;
	}
	
}
