/*
 * Carries an order id from an ORDER_FEEDBACK push message; fromPushMessage uses the public
 * constructor, so its query map is empty.
 */
package com.galtadex.model.deeplink;

import java.util.HashMap;

public class OrderFeedbackLink extends DeepLink {

	private long orderID;
	
	OrderFeedbackLink(HashMap<String, String> queryParams, long orderID) {
		super(queryParams);
		
		this.orderID = orderID;
	}

	public OrderFeedbackLink(long orderID) {
		this(null, orderID);
	}

	public long getOrderID() {
		return orderID;
	}	
	
}
