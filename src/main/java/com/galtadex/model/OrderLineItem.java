/*
 * Parses an order's line items and their modifiers from a JSON response and can rebuild each item
 * against the restaurant's menu. parseOrderItems reads the OrderItemList and OrderModifierList
 * arrays and groups modifiers under their line item by order item ID. buildOrderItems calls it,
 * then handles each non-free line: it looks up the menu item size and menu item, copies the menu
 * item, and marks the ordered size and modifiers as checked. It then wraps the copy in an
 * OrderItem. Lines whose size or menu item is not found are left out of the built list.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderLineItem implements Serializable {
	private static final String TAG = OrderLineItem.class.getSimpleName();

	/**
	 * Looked up in the menu by buildOrderItems; -1 when the JSON lacks MenuItemSizeID.
	 */
	private long menuItemSizeID;
	private String menuItemSizeDesc;

	/**
	 * Joins this line to its modifiers in parseOrderItems and is copied onto the built OrderItem;
	 * -1 when absent.
	 */
	private long orderItemID;

	private int quantity;
	private String orderItemInfo;
	private String orderItemNote;
	/**
	 * Free lines skip the menu lookup in buildOrderItems and keep a null orderItem.
	 */
	private boolean isFree;

	private BigDecimal price;

	/**
	 * Set by parseOrderItems to the modifiers whose orderItemID matches this line; stays null for
	 * lines made only by parseOrderItemArray.
	 */
	private ArrayList<OrderModifier> orderModifierInternalList;

	/**
	 * One modifier row from OrderModifierList. It points back to its line through orderItemID and
	 * to a menu modifier detail through modifierBuilderDetailID.
	 */
	public static class OrderModifier implements Serializable {
		private long orderModifierID;
		private long orderItemID;

		private long modifierBuilderDetailID;
		private String menuModifierName;
		private BigDecimal price;
		private String modifierBuilderTypeName;

		private OrderModifier() {
		}

		public String getMenuModifierName() {
			return menuModifierName;
		}

		public String getModifierBuilderTypeName() {
			return modifierBuilderTypeName;
		}

		/**
		 * Always returns a list, empty for a null array. Array slots that are not JSON objects are
		 * skipped instead of failing the parse.
		 */
		public static ArrayList<OrderModifier> parseOrderModifiers(JSONArray jsonArray) {
			ArrayList<OrderModifier> result = new ArrayList<OrderModifier>();
			if (jsonArray != null) {
				for (int index = 0; index < jsonArray.length(); ++index) {
					JSONObject jsonObject = jsonArray.optJSONObject(index);
					OrderModifier orderModifier = parseOrderModifier(jsonObject);
					if (orderModifier != null) {
						result.add(orderModifier);
					}
				}
			}
			return result;
		}
		private static OrderModifier parseOrderModifier(JSONObject jsonObject) {
			if (jsonObject != null) {
				OrderModifier orderModifier = new OrderModifier();
				// Missing numeric IDs default to -1, and the price string goes through
				// PriceFormatter.parseDecimal.
				orderModifier.orderModifierID = jsonObject.optLong("OrderModifierID", -1);
				orderModifier.orderItemID = jsonObject.optLong("OrderItemID", -1);

				orderModifier.modifierBuilderDetailID = jsonObject.optLong("ModifierBuilderDetailID", -1);
				orderModifier.menuModifierName = JsonUtils.getString(jsonObject, "MenuModifierName");
				orderModifier.price = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "Price"));

				orderModifier.modifierBuilderTypeName = JsonUtils.getString(jsonObject, "ModifierBuilderTypeName");

				return orderModifier;
			}
			return null;
		}
	}


	/**
	 * Menu-backed item built by buildOrderItems; null for free lines and for lines that were only
	 * parsed.
	 */
	private OrderItem orderItem;

	private OrderLineItem() {
	}

	/**
	 * Returns null only for a null object; otherwise it returns a list that may be empty. The
	 * grouping is a nested scan costing items times modifiers comparisons. Example: items with IDs
	 * 7 and 8 and modifiers tagged 7, 7 and 8 get lists of two and one. An item and a modifier
	 * that both lack OrderItemID share -1 and are grouped together.
	 */
	public static ArrayList<OrderLineItem> parseOrderItems(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		ArrayList<OrderLineItem> orderItems = parseOrderItemArray(jsonObject.optJSONArray("OrderItemList"));

		ArrayList<OrderModifier> orderModifiers = OrderModifier.parseOrderModifiers(jsonObject.optJSONArray("OrderModifierList"));

		// parseOrderItemArray and parseOrderModifiers both always return a list, so this branch
		// runs for any non-null input. Every item gets a list, which is empty when nothing
		// matches.
		if (orderItems != null && orderModifiers != null) {
			for (OrderLineItem orderItem : orderItems) {
				long orderItemID = orderItem.orderItemID;
				ArrayList<OrderModifier> internalList = new ArrayList<OrderModifier>();
				for (OrderModifier orderModifier : orderModifiers) {
					if (orderModifier.orderItemID == orderItemID) {
						internalList.add(orderModifier);
					}
				}
				orderItem.orderModifierInternalList = internalList;
			}
		}

		return orderItems != null? orderItems : new ArrayList<OrderLineItem>();
	}
	/**
	 * Returns null when the JSON, the business entity, its restaurant, its menu or the menu's
	 * category list is missing; otherwise it returns a possibly empty list. Result order follows
	 * the parsed order of the lines.
	 */
	public static ArrayList<OrderLineItem> buildOrderItems(JSONObject jsonObject, BusinessEntity $businessEntity) {
		if (jsonObject == null || $businessEntity == null || $businessEntity.getRestaurant() == null
			|| $businessEntity.getMenu() == null || $businessEntity.getMenu().getMenuCategoryList() == null) {
			return null;
		}

		ArrayList<OrderLineItem> finalList = new ArrayList<OrderLineItem>();

		ArrayList<OrderLineItem> orderItems = parseOrderItems(jsonObject);

		if (orderItems != null) {
			for (OrderLineItem orderLineItem : orderItems) {
				// Free lines are kept as parsed, without a menu lookup or an OrderItem.
				if (orderLineItem.isFree) {
					orderLineItem.orderItem = null;
					finalList.add(orderLineItem);
					continue;
				}

				// A line whose size ID or menu item is not in the menu fails the checks below and
				// is dropped from finalList.
				MenuItemSize orderMenuItemSize = $businessEntity.getMenu().getMenuItemSize(orderLineItem.menuItemSizeID);
				if (orderMenuItemSize != null) {
					MenuItem2 menuItem = $businessEntity.getMenu().getMenuItem(orderMenuItemSize.getMenuItemID());
					if (menuItem != null) {
						// work on a copy so the menu itself keeps its selection state
						MenuItem2 $menuItem = MenuItem2.copy(menuItem);
						if ($menuItem != null && $menuItem.getMenuItemSizeList() != null) {
							for (MenuItemSize $menuItemSize : $menuItem.getMenuItemSizeList()) {

								// Checks exactly the ordered size and clears the others, so the
								// copy reflects what was ordered and not an earlier selection.
								$menuItemSize.setChecked($menuItemSize.getId() == orderMenuItemSize.getId());

								if ($menuItemSize.isChecked()) {

									if (orderLineItem.orderModifierInternalList != null && orderLineItem.orderModifierInternalList.size() > 0) {

										// Required groups come before optional ones, and both are
										// searched the same way for each ordered modifier.
										ArrayList<ModifierGroup> modifierGroupList = new ArrayList<ModifierGroup>();
										if ($menuItemSize.getRequiredModifierTypeList() != null) {
											for (ModifierGroup modifierGroup : $menuItemSize.getRequiredModifierTypeList()) {
												modifierGroupList.add(modifierGroup);
											}
										}

										if ($menuItemSize.getOptionalModifierTypeList() != null) {
											for (ModifierGroup modifierGroup : $menuItemSize.getOptionalModifierTypeList()) {
												modifierGroupList.add(modifierGroup);
											}
										}

										// select the modifiers that were part of the order
										for (OrderModifier orderModifier : orderLineItem.orderModifierInternalList) {
											long modifierBuilderDetailID = orderModifier.modifierBuilderDetailID;
											// The break below ends only the search inside one
											// group, so a detail ID present in several groups is
											// checked in each. Example: for an ordered modifier
											// with detail ID 42, where groups A and B each hold a
											// 42, both details get checked.
											for (ModifierGroup modifierGroup : modifierGroupList) {
												if (modifierGroup.getModifierDetailList() != null) {
													for (ModifierBuilderDetail modifierBuilderDetail : modifierGroup.getModifierDetailList()) {
														if (modifierBuilderDetail.getId() == modifierBuilderDetailID) {
															modifierBuilderDetail.setChecked(true);
															break;
														}
													}
												}
											}
										}
									}



									// The OrderItem wraps the prepared copy with the restaurant's
									// business entity ID. It takes the ID, quantity and note from
									// the parsed line; quantity is -1 when the JSON lacked it.
									OrderItem orderItem = new OrderItem($menuItem, $businessEntity.getRestaurant().getBusinessEntityID());
									orderItem.setOrderItemID(orderLineItem.orderItemID);
									orderItem.setQuantity(orderLineItem.quantity);
									orderItem.setSpecialInstructions(orderLineItem.orderItemNote);

									orderLineItem.orderItem = orderItem;
									finalList.add(orderLineItem);
								}
							}
						}
					}
				}
			}
		}

		return finalList;
	}

	public long getMenuItemSizeID() {
		return menuItemSizeID;
	}

	public String getMenuItemSizeDesc() {
		return menuItemSizeDesc;
	}

	public long getOrderItemID() {
		return orderItemID;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getOrderItemInfo() {
		return orderItemInfo;
	}

	public String getOrderItemNote() {
		return orderItemNote;
	}

	public boolean isFree() {
		return isFree;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public ArrayList<OrderModifier> getOrderModifierInternalList() {
		return orderModifierInternalList;
	}

	public OrderItem getOrderItem() {
		return orderItem;
	}

	private static ArrayList<OrderLineItem> parseOrderItemArray(JSONArray jsonArray) {
		ArrayList<OrderLineItem> result = new ArrayList<OrderLineItem>();
		if (jsonArray != null) {
			for (int index = 0; index < jsonArray.length(); ++index) {
				JSONObject jsonObject = jsonArray.optJSONObject(index);
				OrderLineItem orderItem = parseOrderItem(jsonObject);
				if (orderItem != null) {
					result.add(orderItem);
				}
			}
		}
		return result;
	}

	/**
	 * Missing numbers default to -1 and IsFree to false; text fields come through
	 * JsonUtils.getString.
	 */
	private static OrderLineItem parseOrderItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			OrderLineItem orderItem = new OrderLineItem();
			orderItem.menuItemSizeID = jsonObject.optLong("MenuItemSizeID", -1);
			orderItem.menuItemSizeDesc = JsonUtils.getString(jsonObject, "MenuItemSizeDesc");

			orderItem.orderItemID = jsonObject.optLong("OrderItemID", -1);

			orderItem.quantity = jsonObject.optInt("Quantity", -1);
			orderItem.orderItemInfo = JsonUtils.getString(jsonObject, "OrderItemInfo");
			orderItem.orderItemNote = JsonUtils.getString(jsonObject, "OrderItemNote");
			orderItem.isFree = jsonObject.optBoolean("IsFree", false);
			orderItem.price = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "Price"));

			return orderItem;
		}
		return null;
	}
}
