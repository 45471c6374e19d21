/*
 * Holds the order id matched from an orders?orderid= path by DeepLink.parsePath; the public
 * constructor leaves the query map empty.
 */
package com.galtadex.model.deeplink;

import java.util.HashMap;

public class OrderLink extends DeepLink {

	private long orderID;
	
	OrderLink(HashMap<String, String> queryParams, long orderID) {
		super(queryParams);
		
		this.orderID = orderID;
	}

	public OrderLink(int orderID) {
		this(null, orderID);
	}

	public long getOrderID() {
		return orderID;
	}	
	
}
