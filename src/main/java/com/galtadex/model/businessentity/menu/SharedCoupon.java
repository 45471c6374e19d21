/*
 * Describes a coupon tied to one menu item: the item id, an amount and share data parsed from
 * JSON. The matching MenuItem2 is not read from JSON and must be set with setMenuItem before
 * getDescription can return text.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.model.Share;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedCoupon implements Serializable
{

	private static final String TAG = SharedCoupon.class.getSimpleName();

	private long       menuItemID;
	private BigDecimal amount;

	private Share      share;

	private MenuItem2  menuItem;

	private SharedCoupon()
	{
		// nothing
	}

	public static ArrayList<SharedCoupon> fromJsonArray(JSONArray jArray)
	{
		ArrayList<SharedCoupon> list = new ArrayList<>();

		if(jArray != null) {

			for(int i = 0; i < jArray.length(); i++) {

				JSONObject jObj = jArray.optJSONObject(i);

				SharedCoupon newItem = fromJsonObject(jObj);
				if(newItem != null) {
					list.add(newItem);
				}
			}
		}

		return list;
	}

	private static SharedCoupon fromJsonObject(JSONObject jObject)
	{
		if(jObject != null) {
			SharedCoupon model = new SharedCoupon();
			
			model.menuItemID   = jObject.optLong("MenuItemID", -1);
			// The amount arrives as a string and is parsed by PriceFormatter.parseDecimal rather
			// than read as a JSON number.
			model.amount       = PriceFormatter.parseDecimal(JsonUtils.getString(jObject, "Amount"));
			model.share        = Share.parse(jObject.optJSONObject("ShareData"));

			return model;
		}

		return null;
	}

	/**
	 * Returns "Save X off Name" when the amount exceeds the price of the item's first size; for
	 * example, amount 12.00 and price 9.00 give a difference of 3.00, which is formatted with
	 * currency. Otherwise it returns the trimmed item name. It returns an empty string when no
	 * item or name is set, or when any step throws.
	 */
	public String getDescription()
	{
		try {

			if(menuItem != null  &&  menuItem.getName() != null  &&  menuItem.getName().trim().length() > 0) {
				String savings = null;

				if(menuItem.getMenuItemSizeList() != null  &&  menuItem.getMenuItemSizeList().size() > 0) {
					MenuItemSize myItem = menuItem.getMenuItemSizeList().get(0);

					if(myItem.getPrice() != null  &&  amount != null) {
						try {
							BigDecimal diff = amount.subtract(myItem.getPrice());
							if(diff.compareTo(BigDecimal.ZERO) > 0) {
								savings = PriceFormatter.formatWithCurrency(diff);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if(savings != null  &&  savings.trim().length() > 0) {
					return String.format(Locale.US, "Save %s off %s", savings.trim(), menuItem.getName().trim());
				} else {
					return menuItem.getName().trim();
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public long getMenuItemID()
	{
		return menuItemID;
	}

	public BigDecimal getAmount()
	{
		return amount;
	}

	public Share getShare()
	{
		return share;
	}

	public MenuItem2 getMenuItem()
	{
		return menuItem;
	}

	public void setMenuItem(MenuItem2 menuItem)
	{
		this.menuItem = menuItem;
	}
}
