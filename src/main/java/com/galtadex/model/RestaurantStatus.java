/*
 * Captures, in one serializable object, a restaurant's ordering flags together with the
 * service-time settings of the menu group that holds a given item. AddToCartFlow reads these
 * values to decide whether the restaurant is open, takes orders ahead or delivers, and whether the
 * item is served right now. Except for isFromRedirect, every value is fixed when
 * fromBusinessEntity builds the object.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.util.HashMap;

import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;

public class RestaurantStatus implements Serializable
{
	private static final String TAG = RestaurantStatus.class.getSimpleName();
	
	private long businessEntityID;
	private String businessEntityGUID;
	private boolean isOnlineOrderingEnabled;
	private boolean isOpen;
	private boolean isOrderAllowedWhenNotOpen;
	private boolean isDelivery;
	private boolean isPickup;
	private boolean isDeliveryOpen;
	private String deliveryClosedMessage;
	/**
	 * Raw value from the restaurant; AddToCartFlow converts it to minutes and treats a negative
	 * result as having no known opening time.
	 */
	private int nextOpeningTime;
	
	private boolean disableMenuItemInstructions;
	
	private boolean isServiceTimeEnforced;
	/**
	 * Passed as it is, together with the start and end times, to MenuGroup when the service
	 * restriction and its message are computed.
	 */
	private HashMap<Integer, Boolean> serviceAvailableDayMap;
	private int serviceStartTime;
	private int serviceEndTime;
	
	/**
	 * The factory does not fill this; it stays false until setFromRedirect is called and is then
	 * passed to OnboardingCannotDeliverActivity.shouldShowPage.
	 */
	private boolean isFromRedirect;
	
	private RestaurantStatus()
	{
	}
	
	/**
	 * Returns null when the item, the entity, its restaurant or its menu is missing, and also when
	 * the item's menu group ID finds no group, so every non-null result carries service-time
	 * values.
	 */
	public static RestaurantStatus fromBusinessEntity(MenuItem2 menuItem, BusinessEntity restaurant)
	{
		if (menuItem != null && restaurant != null &&
			restaurant.getRestaurant() != null &&
			restaurant.getMenu() != null)
		{
			RestaurantStatus restaurantStatus = new RestaurantStatus();
			
			restaurantStatus.businessEntityID = restaurant.getRestaurant().getBusinessEntityID();
			restaurantStatus.businessEntityGUID = restaurant.getRestaurant().getBusinessEntityGUID();
			restaurantStatus.isOnlineOrderingEnabled = restaurant.getRestaurant().isOnlineOrderingEnabled();
			restaurantStatus.isOpen = restaurant.getRestaurant().isOpen();
			restaurantStatus.isOrderAllowedWhenNotOpen = restaurant.getRestaurant().isOrderAllowedWhenNotOpen();
			restaurantStatus.isDelivery = restaurant.getRestaurant().isDelivery();
			restaurantStatus.isPickup = restaurant.getRestaurant().isPickup();
			restaurantStatus.isDeliveryOpen = restaurant.getRestaurant().isDeliveryOpen();
			restaurantStatus.deliveryClosedMessage = restaurant.getRestaurant().getDeliveryClosedMessage();
			restaurantStatus.nextOpeningTime = restaurant.getRestaurant().getNextOpeningTime();
			restaurantStatus.disableMenuItemInstructions = restaurant.getRestaurant().isDisableMenuItemInstructions();
			
			MenuGroup menuGroup = restaurant.getMenu().getMenuGroup(menuItem.getMenuGroupID());
			if (menuGroup != null)
			{
				restaurantStatus.isServiceTimeEnforced = menuGroup.isServiceTimeEnforced();
				restaurantStatus.serviceAvailableDayMap = menuGroup.getServiceAvailableDayMap();
				restaurantStatus.serviceStartTime = menuGroup.getServiceStartTime();
				restaurantStatus.serviceEndTime = menuGroup.getServiceEndTime();
			}
			else
			{
				return null;
			}
			
			return restaurantStatus;
		}
		
		return null;
	}

	public long getBusinessEntityID()
	{
		return businessEntityID;
	}

	public String getBusinessEntityGUID()
	{
		return businessEntityGUID;
	}

	public boolean isOnlineOrderingEnabled()
	{
		return isOnlineOrderingEnabled;
	}

	public boolean isOpen()
	{
		return isOpen;
	}

	public boolean isOrderAllowedWhenNotOpen()
	{
		return isOrderAllowedWhenNotOpen;
	}

	public boolean isDelivery()
	{
		return isDelivery;
	}

	public boolean isPickup()
	{
		return isPickup;
	}

	public boolean isDeliveryOpen()
	{
		return isDeliveryOpen;
	}

	public String getDeliveryClosedMessage()
	{
		return deliveryClosedMessage;
	}

	public int getNextOpeningTime()
	{
		return nextOpeningTime;
	}

	public boolean isDisableMenuItemInstructions()
	{
		return disableMenuItemInstructions;
	}
	
	public boolean isServiceTimeEnforced()
	{
		return isServiceTimeEnforced;
	}

	public HashMap<Integer, Boolean> getServiceAvailableDayMap()
	{
		return serviceAvailableDayMap;
	}

	public int getServiceStartTime()
	{
		return serviceStartTime;
	}

	public int getServiceEndTime()
	{
		return serviceEndTime;
	}

	public boolean isFromRedirect()
	{
		return isFromRedirect;
	}

	public void setFromRedirect(boolean isFromRedirect)
	{
		this.isFromRedirect = isFromRedirect;
	}
}
