/*
 * Runs the chain of checks and server calls that puts one menu item into the shopping cart, or
 * edits it, from the item details screen. execute() starts a sequence in which each step calls the
 * next either directly or from a dialog's positive button. The steps are: restaurant opening
 * state, service hours of the item's menu group, conflict with a cart from another restaurant,
 * optional order setup through an OrderFlow, the add or edit request, an auto-applied coupon, and
 * a result returned to the activity. A refusal, a cancelled dialog or a caught exception ends the
 * chain with no further call. The shared ShoppingCart singleton is read at several steps to choose
 * the branch.
 */
package com.galtadex.model;

import android.app.Activity;
import android.content.Intent;

import com.galtadex.R;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.activity.OnboardingCannotDeliverActivity;
import com.galtadex.core.ActivityResultHandler;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DateUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DialogHelper;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AddToCartFlow extends FlowStep
{
	private static final String TAG = AddToCartFlow.class.getSimpleName();
	
	/**
	 * Host screen that shows every dialog, receives the final result intent and is finished at the
	 * end of the chain.
	 */
	private MenuItemDetailsActivity activity;
	private OrderItem cartItem;
	private boolean isUpdate;
	private RestaurantStatus restaurant;
	/**
	 * Set only by startFlow, so it stays null when the cart already belongs to the item's
	 * restaurant; handleResult and the delivery dialog then do nothing with it.
	 */
	private OrderFlow itemOptionsFlow;
	
	private AddToCartFlow()
	{
	}
	
	/**
	 * Instances come only from here, with all four values fixed before execute() runs; isUpdate
	 * selects the edit request over the add request once the cart belongs to the same restaurant.
	 */
	public static AddToCartFlow create(MenuItemDetailsActivity activity, OrderItem cartItem, RestaurantStatus restaurant, boolean isUpdate)
	{ 
		AddToCartFlow addToCartFlow = new AddToCartFlow();
		
		addToCartFlow.activity = activity;
		addToCartFlow.cartItem = cartItem;
		addToCartFlow.restaurant = restaurant;
		addToCartFlow.isUpdate = isUpdate;
		
		return addToCartFlow;
	}
	
	@Override
	public void execute()
	{
		checkOpen();
	}
	
	/**
	 * With a null restaurant nothing happens at all. A restaurant that delivers but offers no
	 * pickup and whose delivery is closed only gets an OK dialog with its own closed message;
	 * every other case moves on.
	 */
	private void checkOpen()
	{
		if (restaurant != null)
		{
			// delivery-only restaurant whose delivery is closed
			if (restaurant.isDelivery() && !restaurant.isPickup() &&
				!restaurant.isDeliveryOpen())
			{
				DialogHelper.showMessageDialog(activity, "Restaurant closed", restaurant.getDeliveryClosedMessage(), null, null, "OK", null);
			}
			else
			{
				checkCart(); // continue
			}
		}
	}
	
	private void checkCart()
	{
		// When the cart already belongs to the item's restaurant, the opening-hours check is
		// skipped and the item goes straight to the service-time check.
		if (ShoppingCart.getInstance().getBusinessEntity() != null &&
			ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null &&
			cartItem != null && ShoppingCart.getInstance().getBusinessEntity().
			getRestaurant().getBusinessEntityID() == cartItem.getBusinessEntityID())
		{
			checkAvailability(); // continue
		}
		else
		{
			if (restaurant != null)
			{
				// check if restaurant is open
				if (restaurant.isOpen())
				{
					checkAvailability(); // continue
				}
				else if (restaurant.isOrderAllowedWhenNotOpen())
				{
					try
					{
						// build message
						String message = null;
						// A negative value gives the generic closed text. Otherwise both times are
						// compared in minutes: for example, opening 540 against now 600 means the
						// opening already passed today, so the text says tomorrow.
						int openingTime = DateUtils.toMinutes(restaurant.getNextOpeningTime());
						
						if (openingTime < 0)
						{
							message = "The restaurant is closed now";
						}
						else
						{
							int timeNow = DateUtils.toMinutes(DateUtils.toTimeInt(new Date()));
							String openingTimeFormatted = DateUtils.formatTimeInt(restaurant.getNextOpeningTime());
							
							message =
								(openingTime >= timeNow) ?
								("The restaurant will open at " + openingTimeFormatted) :
								("The restaurant will open tomorrow at " + openingTimeFormatted);
						}
						message += ", however it allows for ordering ahead.\nDo you want to continue?";
					
						// Only OK continues the chain; Cancel has no listener, so the flow just
						// stops.
						activity.showConfirmDialog("Restaurant closed", message,
							"Cancel", null, "OK", new BmDialog.PositiveListener()
						{
							@Override
							public void onPositive()
							{
								checkAvailability(); // continue
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// Closed and not taking orders ahead: the chain stops after this dialog.
						activity.showConfirmDialog("Restaurant closed", "Sorry, the restaurant is closed now.", "OK", null, null, null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void checkAvailability()
	{
		if (restaurant != null)
		{			
			// The restriction comes from the item's menu-group service settings captured in
			// RestaurantStatus; any value other than NONE asks the user before continuing.
			MenuGroup.ServiceRestriction serviceRestriction = 
				MenuGroup.getServiceRestriction(restaurant.isServiceTimeEnforced(),
				restaurant.getServiceAvailableDayMap(), restaurant.getServiceStartTime(),
				restaurant.getServiceEndTime());
			
			if (serviceRestriction == MenuGroup.ServiceRestriction.NONE)
			{
				checkCartConflict(); // continue
			}
			else
			{
				// build message
				String message = MenuGroup.getRestrictionDialogMessage(restaurant.isServiceTimeEnforced(),
					restaurant.getServiceAvailableDayMap(), restaurant.getServiceStartTime(),
					restaurant.getServiceEndTime());
				
				try
				{
					// check availability
					activity.showConfirmDialog("Item unavailable now", message, "Cancel", null, "Continue",
						new BmDialog.PositiveListener()
					{
						@Override
						public void onPositive()
						{
							checkCartConflict(); // continue
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * An empty cart, meaning no business entity or restaurant, starts order setup. A cart from
	 * another restaurant asks first and then starts setup. A cart for the same restaurant sends
	 * the item straight to the server. A null cartItem with a non-empty cart ends the chain.
	 */
	private void checkCartConflict()
	{
		if (ShoppingCart.getInstance().getBusinessEntity() == null ||
			ShoppingCart.getInstance().getBusinessEntity().getRestaurant() == null)
		{
			startFlow(); // launch flow
		}
		else
		{
			if (cartItem != null)
			{
				if (ShoppingCart.getInstance().getBusinessEntity().
					getRestaurant().getBusinessEntityID() != cartItem.getBusinessEntityID())
				{
					try
					{
						activity.showConfirmDialog("Cart not empty", String.format(Locale.US, "Your cart already " +
							"contains items from another restaurant (%s).\nDo you want to start a " +
							"new order?", ShoppingCart.getInstance().getBusinessEntity().
							getRestaurant().getBusinessName()),
							"Cancel", null, "Yes", new BmDialog.PositiveListener()
						{
							@Override
							public void onPositive()
							{
								startFlow();
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					if (isUpdate)
					{
						updateItem();
					}
					else
					{
						addItem();
					}
				}
			}
		}
	}
	
	/**
	 * Starts order setup from scratch; the new OrderFlow reports the user's choice through
	 * flowCallback, which leads to addItemToCart.
	 */
	private void startFlow()
	{
		itemOptionsFlow = new OrderFlow(activity, null, restaurant, flowCallback);
		
		itemOptionsFlow.reset();
	}
	
	/**
	 * Initialized when the object is built, so it already exists when startFlow hands it to the
	 * OrderFlow.
	 */
	private OrderFlow.OrderCallback flowCallback = new OrderFlow.OrderCallback()
	{
		@Override
		public void onOrderSelected(int orderType, int dateCode, int timeCode,
			Address3 address)
		{
			addItemToCart(orderType, dateCode, timeCode, address);
		}
	};
	
	/**
	 * Creates the server-side cart for the chosen order type, date, time and address. Only a
	 * successful response reaches the delivery-area check; other responses stay with
	 * DefaultResponseHandler.
	 */
	private void addItemToCart(int orderType, int dateCode, int timeCode,
		final Address3 address)
	{
		if (restaurant != null)
		{
			ApiRequests.createShoppingCart(restaurant.getBusinessEntityID(),
				orderType, dateCode, timeCode, address,
				new DefaultResponseHandler(activity)
			{
				@Override
				protected void handleSuccess(JSONObject data,
					ApiCall<ResponseHandler> source)
				{
					checkDeliveryArea(address);
				}
			});
		}
	}
	
	/**
	 * Goes on to addItem unless the new order is for delivery and cannot be delivered. In that
	 * case either the onboarding page opens, with shouldShowPage given the redirect flag, or a
	 * dialog's positive button resumes the existing OrderFlow.
	 */
	private void checkDeliveryArea(Address3 address)
	{
		if (ShoppingCart.getInstance().getOrderInfo() == null ||
			!ShoppingCart.getInstance().getOrderInfo().isDelivery() ||
			ShoppingCart.getInstance().getOrderInfo().getCanDeliver())
		{
			addItem(); // continue
		}
		else
		{
			if (restaurant != null &&
				OnboardingCannotDeliverActivity.shouldShowPage(
				restaurant.isFromRedirect()))
			{
				OnboardingCannotDeliverActivity.start(activity, address);
			}
			else
			{
				try
				{
					DialogHelper.showDeliveryUnavailableDialog(activity, new BmDialog.PositiveListener()
					{
						@Override
						public void onPositive()
						{
							if (itemOptionsFlow != null)
								itemOptionsFlow.continueOrder();
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends cartItem to the server; success continues with the coupon step and reports true to it.
	 */
	private void addItem()
	{
		ApiRequests.addOrderItem(cartItem, new DefaultResponseHandler(activity)
		{
			@Override
			protected void handleSuccess(JSONObject data,
				ApiCall<ResponseHandler> source)
			{
				checkCoupons(true); // continue
			}
			
			// On response code 101 the item is stored through OrderCart instead, the cart is asked
			// to restore, and the details screen closes before the cart screen opens; no result
			// intent is set on this path.
			@Override
			protected void handleCode101(String errorMessage,
				ApiCall<ResponseHandler> source)
			{
				try
				{
					OrderCart.addItem(AddToCartFlow.this.cartItem);
					ShoppingCart.getInstance().requestRestore();
					AddToCartFlow.this.activity.finish();
					MenuNavigator.openShoppingCartAnimated(AddToCartFlow.this.activity);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Mirrors addItem with the edit request, passing false to the coupon step and falling back to
	 * OrderCart.updateItem on code 101.
	 */
	private void updateItem()
	{
		ApiRequests.editOrderItem(cartItem, new DefaultResponseHandler(activity)
		{
			@Override
			protected void handleSuccess(JSONObject data,
				ApiCall<ResponseHandler> source)
			{
				checkCoupons(false); // continue
			}
			
			@Override
			protected void handleCode101(String errorMessage,
				ApiCall<ResponseHandler> source)
			{
				try
				{
					OrderCart.updateItem(AddToCartFlow.this.cartItem);
					ShoppingCart.getInstance().requestRestore();
					AddToCartFlow.this.activity.finish();
					MenuNavigator.openShoppingCartAnimated(AddToCartFlow.this.activity);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The flag handed to finishWithResult is true only when an auto-apply coupon exists and the
	 * server answers code 1. With no coupon or any other code, it is false.
	 */
	private void checkCoupons(final boolean couponsChecked)
	{
		Discount coupon = ActivityResultHandler.getAutoApplyCoupon();
		
		if (coupon != null)
		{
			ApiRequests.addCoupon(coupon.getId(), new ResponseHandler(activity)
			{
				@Override
				public void onResponse(JSONObject data, int code,
					String errorMessage, ApiCall<ResponseHandler> source)
				{
					if (code == 1)
					{
						finishWithResult(true); // continue
					}
					else
					{
						finishWithResult(false); // continue
					}
				}
			});
		}
		else
		{
			finishWithResult(false); // continue
		}
	}
	
	/**
	 * Logs a size-selection event, then returns RESULT_OK with the coupon flag and the
	 * applicable-discount count and closes the screen; the two parts have separate try blocks, so
	 * a tracking failure still returns the result.
	 */
	private void finishWithResult(boolean couponsChecked)
	{
		try
		{
			// Only items with more than one size are tracked. The label is index/count: with three
			// sizes and the second one checked it reads 1/3, and -1/3 if no size id matches the
			// checked one.
			if (cartItem != null &&
				cartItem.getItem() != null &&
				cartItem.getItem().getMenuItemSizeList() != null &&
				cartItem.getItem().getMenuItemSizeList().size() > 1)
			{
				MenuItemSize checkedMenuItemSize = cartItem.getItem().getCheckedSize();
				int index = -1;
				
				for (int i = 0; i < cartItem.getItem().getMenuItemSizeList().size(); ++i)
				{
					if (cartItem.getItem().getMenuItemSizeList().get(i).getId() ==
						checkedMenuItemSize.getId())
					{
						index = i;
						break;
					}
				}
				
				// track this event
				PiwikTracker.trackEvent("item_details", "size_selected",
					String.format(Locale.US, "%d/%d", index, cartItem.getItem().
					getMenuItemSizeList().size()), CustomDimensions.itemDimensions(activity));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// return result
			Intent intent = new Intent();
			
			intent.putExtra("CouponSetAutomatically", couponsChecked);
			intent.putExtra("NumberOfApplicableDiscountsWithFreeItems", ActivityResultHandler.countApplicableCoupons());
			
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			
			// overridePendingTransition must come right after finish() to replace the exit
			// animation; the added-item animation is used only for new items on non-tablet
			// devices.
			if (!isUpdate &&
				DeviceInfo.isNotTablet())
			{
				activity.overridePendingTransition(0, R.anim.added_item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes activity results on to the OrderFlow, which may have opened other screens; before
	 * startFlow there is nothing to pass them to.
	 */
	@Override
	public void handleResult(int requestCode, int resultCode, Intent data)
	{
		if (itemOptionsFlow != null)
		{
			itemOptionsFlow.onActivityResult(requestCode, resultCode, data);
		}
	}
}
