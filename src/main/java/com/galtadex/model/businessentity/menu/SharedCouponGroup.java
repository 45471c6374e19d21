/*
 * Groups shared coupons under one menu group id and matches them against order lines or menu items
 * by menu item id. fromJsonObject parses the group together with its CouponList.
 * findMatchingCoupon and hasMatchingCoupon search this group's own list, while the static
 * hasSharedCouponFor searches the list held on the app-wide menu instead.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.core.App;
import com.galtadex.model.OrderLineItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class SharedCouponGroup implements Serializable
{

	private static final String TAG = SharedCouponGroup.class.getSimpleName();

	private long                     menuGroupID;
	private ArrayList<SharedCoupon>  sharedCouponList;

	private SharedCouponGroup()
	{
		// nothing
	}

	public static SharedCouponGroup fromJsonObject(JSONObject jObject)
	{
		if(jObject != null) {
			SharedCouponGroup model = new SharedCouponGroup();

			model.menuGroupID          = jObject.optLong("MenuGroupID", -1);
			// A missing CouponList yields an empty list, since SharedCoupon.fromJsonArray returns
			// a new list for null input.
			model.sharedCouponList     = SharedCoupon.fromJsonArray(jObject.optJSONArray("CouponList"));

			return model;
		}

		return null;
	}

	/**
	 * Returns the first coupon whose menu item id equals a line item's menu item id, scanning
	 * line items in order; any exception, such as a null in that chain, yields null.
	 */
	public SharedCoupon findMatchingCoupon(ArrayList<OrderLineItem> menuItemList)
	{
		try {

			if(sharedCouponList != null  &&  menuItemList != null) {
				for(OrderLineItem orderItem: menuItemList) {
					long itemId = orderItem.getOrderItem().getItem().getId();

					for(SharedCoupon pCoupon : sharedCouponList) {
						if(pCoupon.getMenuItemID() == itemId) {
							return pCoupon;
						}
					}
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public boolean hasMatchingCoupon(ArrayList<OrderLineItem> menuItemList)
	{
		SharedCoupon coupon = findMatchingCoupon(menuItemList);
		return (coupon != null);
	}

	/**
	 * Walks from the App singleton down to the shared coupon list and returns false if any link is
	 * null or an exception is thrown. It returns true as soon as any coupon's menu item id equals
	 * the item's id.
	 */
	public static boolean hasSharedCouponFor(MenuItem2 menuItem)
	{
		try {

			if(menuItem != null  &&
					App.getInstance().businessEntity != null  &&
					App.getInstance().businessEntity.getMenu() != null  &&
					App.getInstance().businessEntity.getMenu().getSharedCouponCollection() != null  &&
					App.getInstance().businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList() != null) {

				for(SharedCoupon pCoupon : App.getInstance().businessEntity.getMenu().getSharedCouponCollection().getSharedCouponList()) {
					if(pCoupon.getMenuItemID() == menuItem.getId()) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public long getMenuGroupID()
	{
		return menuGroupID;
	}

	public ArrayList<SharedCoupon> getSharedCouponList()
	{
		return sharedCouponList;
	}
}
