/*
 * Keeps one saved copy of the current order so it can be restored later. The copy is held in a
 * static field and mirrored to preference storage under a fixed key. captureFromShoppingCart
 * snapshots the live cart into a fresh instance. The add, update and remove methods and
 * setRequestTimestamp edit that snapshot, and each change is written back through persist.
 * getInstance loads from storage lazily when nothing is held, isValid and canRestore decide
 * whether the snapshot is usable, and clear drops it and persists the null.
 */
package com.galtadex.model;

import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.FlashSale;

import java.io.Serializable;
import java.util.ArrayList;

public class RestorableShoppingCart implements Serializable {
	
	private static final String TAG = RestorableShoppingCart.class.getSimpleName();
	
	/**
	 * Shared by every static method and the one object persist writes; it is null when nothing was
	 * captured or loaded.
	 */
	private static volatile RestorableShoppingCart instance = null;
	
	private long cartId;						// businessEntityID
	private String businessEntityName;			// Restaurant.businessEntityGUID
	private ArrayList<OrderItem> items;			// Order items
	/**
	 * isValid accepts only 1 or 2 here.
	 */
	private int orderType;						// 1 or 2
	private long requestTimestamp;				// Requested time
	private Address3 deliveryAddress;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String orderNote;
	
	private RestorableShoppingCart() {
		
	}

	public static RestorableShoppingCart getInstance() {
		
		// When load finds nothing or fails, instance stays null, so each later call reads storage
		// again until a cart is captured.
		if (instance == null) {
			synchronized (RestorableShoppingCart.class) {
				instance = load();
			}
		}
		
		return instance;
		
	}
	
	public static void captureFromShoppingCart() {
		
		try {
			
			ShoppingCart cart = ShoppingCart.getInstance();
			if (cart != null) {
								
				BusinessEntity be = cart.getBusinessEntity();
				OrderSummary orderInfo = cart.getOrderInfo();
				ArrayList<OrderLineItem> items = cart.getCartItemList();
				
				// A snapshot is taken only when the restaurant, menu, order summary and a
				// non-empty item list are all present; otherwise the previously saved snapshot is
				// left as it is.
				if (be != null && be.getRestaurant() != null && be.getMenu() != null 
						&& orderInfo != null && items != null && items.size() > 0) {
					
					// When FlashSale.hasMatchingMenuGroup reports a match for these items, nothing
					// is saved and the earlier snapshot stays.
					if (!FlashSale.hasMatchingMenuGroup(be.getMenu().getFlashSaleList(), items)) {
						
						RestorableShoppingCart shoppingCart = new RestorableShoppingCart();
						
						shoppingCart.cartId = be.getRestaurant().getBusinessEntityID();
						shoppingCart.businessEntityName = be.getRestaurant().getBusinessEntityGUID();
						
						ArrayList<OrderItem> _orderItems = new ArrayList<OrderItem>();
						for (OrderLineItem ci : items) {
							// Each line item's order item goes through OrderItem.copy, and null
							// results are left out of the snapshot.
							OrderItem _oi = OrderItem.copy(ci.getOrderItem());
							if (_oi != null) {
								_orderItems.add(_oi);
							}
						}
						shoppingCart.items = _orderItems;
						
						shoppingCart.orderType = orderInfo.getOrderTypeID();
						// The request timestamp is taken from getCustomerAddressID.
						shoppingCart.requestTimestamp = orderInfo.getCustomerAddressID();
						shoppingCart.deliveryAddress = cart.getAnonymousAddress();
						
						if (cart.getCheckoutHelper() != null) {
							shoppingCart.firstName = cart.getCheckoutHelper().getFirstName();
							shoppingCart.lastName = cart.getCheckoutHelper().getLastName();
							shoppingCart.phoneNumber = cart.getCheckoutHelper().getPhoneNumber();
							shoppingCart.orderNote = cart.getCheckoutHelper().getSpecialInstructions();
						}
						
						// The new object must replace the held instance before persist runs,
						// because persist writes whatever instance holds.
						instance = shoppingCart;
						
						persist();
						
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void addItem(OrderItem item) {
		
		if (item != null) {
			
			try {
				
				RestorableShoppingCart shoppingCart = getInstance();
				// The call is ignored when nothing is saved or when the item's business entity ID
				// differs from cartId.
				if (shoppingCart != null && shoppingCart.cartId == item.getBusinessEntityID()) {
					
					ArrayList<OrderItem> _items = shoppingCart.items;
					if (_items == null) {
						_items = new ArrayList<OrderItem>();
					}
					
					_items.add(item);
					
					persist();
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static void updateItem(OrderItem item) {
		
		try {
			
			// Negative IDs are ignored. The loop replaces only the first item with an equal ID and
			// persists once. For example, with stored IDs [4, 7, 7] and item ID 7, only position 1
			// is replaced.
			if (item != null && item.getOrderItemID() >= 0) {
				
				RestorableShoppingCart shoppingCart = getInstance();
				if (shoppingCart != null && shoppingCart.cartId == item.getBusinessEntityID()) {
					
					ArrayList<OrderItem> _items = shoppingCart.items;
					if (_items != null) {
						
						for (int i=0; i<_items.size(); i++) {
							
							if (_items.get(i).getOrderItemID() == item.getOrderItemID()) {
								
								_items.set(i, item);
								
								persist();
								
								break;
								
							}
							
						}
						
					}
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void removeItem(OrderItem item) {
		
		try {
			
			// Matching works as in updateItem: only the first entry with an equal ID is removed,
			// so a duplicate ID stays in the list.
			if (item != null && item.getOrderItemID() >= 0) {
				
				RestorableShoppingCart shoppingCart = getInstance();
				if (shoppingCart != null && shoppingCart.cartId == item.getBusinessEntityID()) {
					
					ArrayList<OrderItem> _items = shoppingCart.items;
					if (_items != null) {
						
						for (int i=0; i<_items.size(); i++) {
							
							if (_items.get(i).getOrderItemID() == item.getOrderItemID()) {
								
								_items.remove(i);
								
								persist();
								
								break;
								
							}
							
						}
						
					}
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void setRequestTimestamp(long requestTimestamp) {
		
		// Negative timestamps are ignored; zero is accepted.
		if (requestTimestamp >= 0) {
			
			try {
				
				RestorableShoppingCart shoppingCart = getInstance();
				if (shoppingCart != null) {
					
					shoppingCart.requestTimestamp = requestTimestamp;
					persist();
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	public static boolean isValid() {
		
		RestorableShoppingCart shoppingCart = getInstance();
		if (shoppingCart != null) {
			
			// For example, cartId 12 with a non-blank name, two items and orderType 2 passes,
			// while orderType 0 or an empty item list fails. A null snapshot gives false.
			return (shoppingCart.cartId >= 0 
					&& shoppingCart.businessEntityName != null && shoppingCart.businessEntityName.trim().length() > 0
					&& shoppingCart.items != null && shoppingCart.items.size() > 0
					&& (shoppingCart.orderType == 1 || shoppingCart.orderType == 2));
			
		}
		
		return false;
		
	}
	
	/**
	 * Indicates whether the saved order may be restored: the current shopping cart is empty
	 * or already restored, and the saved order is valid.
	 */
	public static boolean canRestore() {
		return (ShoppingCart.getInstance().isCartEmpty() || ShoppingCart.getInstance().isNeedsRestore()) && isValid();
	}
	
	private static void persist() {
		
		try {
			
			// A failed write is printed and swallowed, so callers cannot tell whether the snapshot
			// was saved.
			PreferenceStorage.putSerializable("restorable_shopping_cart", instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static RestorableShoppingCart load() {
		
		RestorableShoppingCart obj = null;
		
		try {
			// A read failure is printed and gives null, which getInstance treats as having no
			// saved cart.
			obj = PreferenceStorage.getSerializable("restorable_shopping_cart");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
		
	}
	
	public static void clear() {
		
		// Persisting the null instance passes null to storage under the same key as the saved
		// snapshot.
		instance = null;
		
		persist();
		
	}

	/**
	 * @return the cartId
	 */
	public long getCartId() {
		return cartId;
	}

	/**
	 * @return the businessEntityName
	 */
	public String getBusinessEntityName() {
		return businessEntityName;
	}

	/**
	 * @return the items
	 */
	public ArrayList<OrderItem> getItems() {
		return items;
	}

	/**
	 * @return the orderType
	 */
	public int getOrderType() {
		return orderType;
	}

	/**
	 * @return the requestTimestamp
	 */
	public long getRequestTimestamp() {
		return requestTimestamp;
	}

	/**
	 * @return the deliveryAddress
	 */
	public Address3 getDeliveryAddress() {
		return deliveryAddress;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @return the orderNote
	 */
	public String getOrderNote() {
		return orderNote;
	}

}
