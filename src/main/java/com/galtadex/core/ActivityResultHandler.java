/*
 * Picks coupons for the shared ShoppingCart singleton and reacts to the coupon screen's results.
 * The private helpers calculateCouponValue and pickBestCoupon rank discounts by their worth
 * against the order's discount-applicable subtotal. getAutoApplyCoupon and selectCouponToApply
 * build on those helpers with different filters, and selectCouponToApply also weighs how near the
 * subtotal is to each coupon's ToAmount. The result handlers act only on request code 824, the
 * same code openCouponSelection passes when it opens the coupon screen, and then show a snackbar
 * or a one-time dialog. The static couponDialogShown flag is set only after that dialog is shown;
 * from then on it suppresses later dialogs and makes countApplicableCoupons return zero.
 */
package com.galtadex.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.galtadex.activity.CouponSelectionActivity;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.model.businessentity.DiscountApplication;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.PriceFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ActivityResultHandler
{
	private static final String logTag = ActivityResultHandler.class.getSimpleName();
	/**
	 * Set once showAvailableCouponsDialog has shown its dialog. Nothing in this class clears it,
	 * so that dialog appears at most once while the class stays loaded.
	 */
	private static boolean couponDialogShown = false;
	
	/**
	 * Opens the coupon screen with the cart restaurant's ID, GUID and discount list. Any
	 * exception, such as one from a missing business entity, is printed and nothing opens.
	 */
	private static void openCouponSelection(final BaseActivity activity)
	{
		try
		{
			CouponSelectionActivity.startCouponSelection(activity,
				ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID(),
				ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityGUID(),
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList(),
				824);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns App's login state unchanged; isSessionReady below makes the same check.
	 */
	public static boolean isUserSessionValid()
	{
		if (App.getInstance().isLoggedIn())
			return true;
		else
			return false;
	}
	
	
	/**
	 * Returns the highest-value auto-apply coupon. It returns null when the user is logged out,
	 * nothing qualifies, there is no order, or the order's discount name already equals that
	 * coupon's name. An exception also yields null.
	 */
	public static Discount getAutoApplyCoupon()
	{
		try
		{
			if (!ActivityResultHandler.isUserSessionValid())
				return null;
			
			Discount autoApplyCoupon = ActivityResultHandler.findBestAutoApplyCoupon();
			
			if (autoApplyCoupon != null &&
				ShoppingCart.getInstance().getOrderInfo() != null)
			{
				
				// A null or blank discount name counts as nothing applied. The name comparison
				// uses equals, so it is exact and case-sensitive.
				boolean isAlreadyApplied = (ShoppingCart.getInstance().getOrderInfo().getDiscountName() != null 
					&& ShoppingCart.getInstance().getOrderInfo().getDiscountName().trim().length() != 0 
					&& ShoppingCart.getInstance().getOrderInfo().getDiscountName().equals(autoApplyCoupon.getName()));
				
				if (isAlreadyApplied)
				{
					return null;
				}
				else
				{
					return autoApplyCoupon;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Keeps only discounts that are reusable, applicable and name no menu item, then returns the
	 * one worth most for the current order. It returns null when the cart has no business entity,
	 * no discounts or no order.
	 */
	private static Discount findBestAutoApplyCoupon(){
		try
		{
			
			if (ShoppingCart.getInstance().getBusinessEntity() != null &&
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList() != null && 
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList().size() > 0 &&
				ShoppingCart.getInstance().getOrderInfo() != null) 
			{
				
				ArrayList<Discount> discountList = ShoppingCart.getInstance().getBusinessEntity().getDiscountList();
				OrderSummary currentOrder = ShoppingCart.getInstance().getOrderInfo();
				ArrayList<Discount> applicableCoupons = new ArrayList<Discount>();

				for (Discount coupon : discountList)
				{			
					
					if (!coupon.isSingleUse()
						&& !coupon.hasDiscountMenuItemName()
						&& coupon.isApplicable())
					{
						applicableCoupons.add(coupon);
					}
				}

				return pickBestCoupon(currentOrder, applicableCoupons);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns the coupon whose calculateCouponValue is strictly the greatest and above zero.
	 * Coupons worth zero never win, and on a tie the earlier coupon in the list is kept. Example:
	 * values 3, 5, 5 pick the second coupon, and values 0, 0 give null. An exception stops the
	 * scan and returns the best coupon found so far.
	 */
	private static Discount pickBestCoupon(final OrderSummary orderInfo, final ArrayList<Discount> couponList){
		
		BigDecimal highAmountSoFar = BigDecimal.ZERO;
		Discount autoApplyCoupon = null;
		BigDecimal orderTotal;
		
		try
		{
			for (Discount coupon : couponList)
			{
				orderTotal = calculateCouponValue(orderInfo, coupon);
				if (orderTotal.compareTo(highAmountSoFar) > 0)
				{
					autoApplyCoupon = coupon;
					highAmountSoFar = orderTotal;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return autoApplyCoupon;
	}
	
	/**
	 * Basis type 2 returns the discount amount as it stands, and basis type 1 treats the amount as
	 * a percentage of the discount-applicable subtotal. Example: a subtotal of 40.00 with amount
	 * 15 gives 40.00 × 15 × 0.01 = 6.00. Any other basis type, a null amount or an exception gives
	 * zero.
	 */
	private static BigDecimal calculateCouponValue(final OrderSummary orderInfo, final Discount discount){
		
		BigDecimal returnValue = BigDecimal.ZERO;
		
		try{
		
			if (discount.getBasisTypeID() == 2)
			{
				returnValue = discount.getAmount();
			}
			else if (discount.getBasisTypeID() == 1)
			{	
				// Percentage Off
				returnValue = orderInfo.getDiscountApplicableSubtotal().multiply(discount.getAmount()).multiply(PriceFormatter.parseDecimal("0.01"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (returnValue == null)
			return BigDecimal.ZERO;
		
		
		return returnValue;
	}
	
	/**
	 * Acts only on a successful result for request 824 that carries data, and only when the
	 * CouponSetAutomatically extra is true. A missing extra counts as false.
	 */
	public static void onCouponActivityResult(final BaseActivity activity, int requestCode, int resultCode, Intent data){
		try
		{
			if (requestCode == 824
				&& resultCode == Activity.RESULT_OK
				&& data != null )
			{
				boolean couponSetAutomatically = data.getBooleanExtra("CouponSetAutomatically", false);
				
				if (couponSetAutomatically)
				{
					// Posting to the decor view runs the snackbar on the UI thread 300 ms later,
					// instead of inside the result callback.
					activity.getWindow().getDecorView().postDelayed(new Runnable(){
						
						@Override
						public void run()
						{
							showCouponAddedSnackbar(activity);
						}
					}, 300);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the applied discount's trimmed name for 5000 ms with a View Coupons action that
	 * reopens the coupon screen. It does nothing when there is no non-blank discount name, no
	 * activity or no content view.
	 */
	public static void showCouponAddedSnackbar(BaseActivity activity)
	{
		
		try{
	          if (ShoppingCart.getInstance().getOrderInfo() != null
	              && ShoppingCart.getInstance().getOrderInfo().getDiscountName() != null
	              && ShoppingCart.getInstance().getOrderInfo().getDiscountName().trim().length() > 0
	              && activity != null)
	          {
	        	  
	        	  // A final copy, so the click listener below can capture the activity.
	        	  final BaseActivity fActivity = activity;
	              
	      		  View rootView = activity.findViewById(android.R.id.content);
	              if (rootView != null)
	              {
	                  
	            	  Snackbar snackBar = Snackbar.make(rootView,
	                          String.format(Locale.US, "Coupon added\n%s", ShoppingCart.getInstance().getOrderInfo().getDiscountName().trim()),
	                          5000);
	                  snackBar.setAction("View Coupons", new View.OnClickListener()
	                  {
	                      @Override
	                      public void onClick(View v)
	                      {
	                          openCouponSelection(fActivity);
	                      }
	                  });
	                  snackBar.setActionTextColor(Color.WHITE);
	                  snackBar.show();
	              }
	          }
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same check as isUserSessionValid: true exactly when App reports a login.
	 */
	public static boolean isSessionReady(){
		if (App.getInstance().isLoggedIn())
			return true;
		else
			return false;
	}
	
	/**
	 * Counts discounts that are reusable and applicable. It returns zero when the user is logged
	 * out, the coupons dialog was already shown, the cart has no discounts, or any discount lacks
	 * a menu item name. Example: three discounts that all name menu items, two of them reusable
	 * and applicable, give 2.
	 */
	public static int countApplicableCoupons()
	{
		try
		{
			if (!isSessionReady())
				return 0;
			
			if (couponDialogShown)
				return 0;
			
			if (ShoppingCart.getInstance().getBusinessEntity() == null ||
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList() == null || 
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList().size() <= 0)
			{
				return 0;
			}
			
			ArrayList<Discount> discountList = ShoppingCart.getInstance().getBusinessEntity().getDiscountList();
			
			int numberOfApplicableDiscounts = 0;
			
			for (Discount discount : discountList)
			{
				
				// A single discount without a menu item name ends the count at zero, whatever the
				// other discounts are.
				if (!discount.hasDiscountMenuItemName())
				{
					return 0;
				}
				if (!discount.isSingleUse() && discount.isApplicable())
				{
					numberOfApplicableDiscounts++;
				}
			}
			
			return numberOfApplicableDiscounts;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Opens the coupons-available dialog when a successful 824 result reports a positive
	 * NumberOfApplicableDiscountsWithFreeItems. The whole method is skipped once the dialog has
	 * been shown.
	 */
	public static void onCouponActivityResultWithFreeItems(BaseActivity activity, int requestCode, int resultCode, Intent data)
	{
		try
		{
			if (couponDialogShown)
				return;
			
			if (requestCode == 824
				&& resultCode == Activity.RESULT_OK
				&& data != null)
			{
				
				int numberOfDiscountsWithFreeItems = data.getIntExtra("NumberOfApplicableDiscountsWithFreeItems", 0);
				if (numberOfDiscountsWithFreeItems > 0)
				{
					showAvailableCouponsDialog(activity, numberOfDiscountsWithFreeItems);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds singular or plural text from the count, and returns silently for zero or less,
	 * leaving couponDialogShown false. The flag is set only after DialogHelper returns, so an
	 * exception there leaves later dialogs possible.
	 */
	private static void showAvailableCouponsDialog(final BaseActivity activity, int numberOfApplicableDiscounts)
	{
		String promoText;
		
		try
		{
			if (numberOfApplicableDiscounts == 1)
			{
				promoText = "There is 1 coupon available for your current order.";
			}
			else if (numberOfApplicableDiscounts > 1)
			{
				promoText = String.format(Locale.US, "There are %d coupons available for your current order.", numberOfApplicableDiscounts);
			}
			else
			{
				return;
			}
			
			DialogHelper.showMessageDialog(activity,
				"Coupons available",
				promoText,
				"Cancel",
				null,
				"View Coupons",
				new BmDialog.PositiveListener()
				{
					@Override
					public void onPositive()
					{
						openCouponSelection(activity);
					}
				});
			couponDialogShown = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Chooses a coupon to apply when none is applied yet. Eligible discounts are reusable and
	 * allow the order's pickup or delivery mode. A coupon whose ToAmount is above the subtotal by
	 * at most 5.00 takes priority and is returned LOCKED. Otherwise a coupon the subtotal already
	 * meets is returned UNLOCKED. It returns null when the cart lacks data, a discount name is
	 * already set, nothing qualifies, or an exception occurs.
	 */
	public static DiscountApplication selectCouponToApply(){
		try
		{
			if (ShoppingCart.getInstance().getBusinessEntity() == null ||
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList() == null || 
				ShoppingCart.getInstance().getBusinessEntity().getDiscountList().size() <= 0 ||
				ShoppingCart.getInstance().getOrderInfo() == null)
			{
				return null;
			}
			
			if (ShoppingCart.getInstance().getOrderInfo().getDiscountName() != null && ShoppingCart.getInstance().getOrderInfo().getDiscountName().trim().length() > 0)
			{
				// A coupon is already applied, don't apply another
				return null;
			}
			
			ArrayList<Discount> eligibleDiscountList = new ArrayList<Discount>();
			
			for (Discount discount : ShoppingCart.getInstance().getBusinessEntity().getDiscountList())
			{
				if (!discount.isSingleUse())
				{
					// The add below is this if's only statement, so a discount that allows neither
					// of the order's modes is skipped.
					if ((ShoppingCart.getInstance().getOrderInfo().isPickup() && discount.isPickupAllowed())
						|| (ShoppingCart.getInstance().getOrderInfo().isDelivery() && discount.isDeliveryAllowed()))
					
					eligibleDiscountList.add(discount);
				}
			}
			
			BigDecimal closeToTargetDelta = PriceFormatter.parseDecimal("5.00");
			ArrayList<Discount> closeCandidates = new ArrayList<Discount>();
			
			for (Discount discount : eligibleDiscountList)
			{
				// Example: ToAmount 25.00 and subtotal 22.00 give 3.00, which lies in the range
				// above 0 up to 5.00, so the discount is close. A subtotal of 25.00 or more gives
				// 0 or less and excludes it.
				BigDecimal difference = discount.getToAmount().subtract(ShoppingCart.getInstance().getOrderInfo().getDiscountApplicableSubtotal());
				
				if (difference.compareTo(BigDecimal.ZERO) > 0 && difference.compareTo(closeToTargetDelta) <= 0)
				{
					closeCandidates.add(discount);
				}
			}
			
			if (closeCandidates.size() > 0)
			{
				// There are one or more candidates that are "close" to their target amounts
				
				if (closeCandidates.size() == 1)
				{
					// Only one candidate is close, so apply it
					return DiscountApplication.create(closeCandidates.get(0), DiscountApplication.LockState.LOCKED);
				}
				
				// There are more than one candidates that are close to their target amounts
				// 
				// Sort from low ToAmount to high ToAmount
				// (This way the candidate with the lowest ToAmount will be first in the list).
				 
				Collections.sort(closeCandidates, new Comparator()
				{
					
					// Orders by ToAmount, lowest first. If the comparison throws, for instance on
					// a null ToAmount, the pair is treated as equal.
					public int compare(Object discountCandidate1, Object discountCandidate2)
					{
						return a((Discount)discountCandidate1, (Discount)discountCandidate2);
					}
					
					public int a(Discount discountCandidate1, Discount discountCandidate2)
					{
						try
						{
							return discountCandidate1.getToAmount().compareTo(discountCandidate2.getToAmount());
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return 0;
						}
					}
				});
				
				// After sorting, index 0 holds the lowest ToAmount. Only coupons that share
				// exactly that amount go on to the value comparison, and compareTo makes 10.0
				// equal 10.00.
				Discount lowestToAmountCoupon = closeCandidates.get(0);
				ArrayList<Discount> couponList = new ArrayList<Discount>();
				couponList.add(lowestToAmountCoupon);
				
				// Check for other coupons with the same ToAmount
				for (int i = 1; i < closeCandidates.size(); i++)
				{
					Discount discount = closeCandidates.get(i);
					
					if (discount.getToAmount().compareTo(lowestToAmountCoupon.getToAmount()) == 0)
					{
						couponList.add(discount);
					}
				}
				
				Discount autoApplyCoupon = pickBestCoupon(ShoppingCart.getInstance().getOrderInfo(), couponList);
								
				if (autoApplyCoupon != null)
				{
					return DiscountApplication.create(autoApplyCoupon, DiscountApplication.LockState.LOCKED);
				}
				else
				{
					// If none of the tied coupons is worth more than zero, the first of them is
					// applied anyway.
					return DiscountApplication.create(couponList.get(0), DiscountApplication.LockState.LOCKED);
				}
			}
			else
			{
				// No "close" candidates were found
				
				// Find coupons where DiscountApplicableSubtotal >= ToAmount
				ArrayList<Discount> discountCandidates = new ArrayList<Discount>();
				
				for (Discount discount : eligibleDiscountList)
				{
					// A subtotal equal to ToAmount counts as met.
					if (ShoppingCart.getInstance().getOrderInfo().getDiscountApplicableSubtotal().compareTo(discount.getToAmount()) >= 0)
					{
						discountCandidates.add(discount);
					}
				}
				
				if (discountCandidates.size() > 0)
				{
					Discount highestValueCoupon = pickBestCoupon(ShoppingCart.getInstance().getOrderInfo(), discountCandidates);
					
					if (highestValueCoupon == null)
					{
						// No coupons produce savings; choose the one with the highest minimum order amount
						
						// Sort from low to high ToAmount
						// (This way the candidate with the lowest ToAmount will be first in the list).
						// 
						// Note: discountCandidates must not be null at this point.
						Collections.sort(discountCandidates, new Comparator()
						{
							
							public int compare(Object discountCandidate1, Object discountCandidate2)
							{
								return a((Discount)discountCandidate1, (Discount)discountCandidate2);
							}
							
							public int a(Discount discountCandidate1, Discount discountCandidate2)
							{
								try
								{
									return discountCandidate1.getToAmount().compareTo(discountCandidate2.getToAmount());
								}
								catch (Exception e)
								{
									e.printStackTrace();
									return 0;
								}
							}
						});
						highestValueCoupon = discountCandidates.get(discountCandidates.size() - 1);
					}
					
					
					// If no discount is applied, the candidate is returned directly. If
					// the applied one is worth as much or more, the method falls through to null.
					Discount appliedDiscount = ShoppingCart.getInstance().findAppliedDiscount();
					if (appliedDiscount == null)
					{
						return DiscountApplication.create(highestValueCoupon, DiscountApplication.LockState.UNLOCKED);
					}
					
					BigDecimal appliedDiscountValue = calculateCouponValue(ShoppingCart.getInstance().getOrderInfo(), appliedDiscount);

					if (calculateCouponValue(ShoppingCart.getInstance().getOrderInfo(), highestValueCoupon).compareTo(appliedDiscountValue) > 0)
					{
						// Only return highestValueCoupon if it is of a higher value than the current coupon value.
						return DiscountApplication.create(highestValueCoupon, DiscountApplication.LockState.UNLOCKED);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}	
}
