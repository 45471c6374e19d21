/*
 * Gathers checkout data from app state and sets up a checkout button with placeholder objects.
 * buildVisaProfile turns payment settings into a list of accepted cards on a profile builder.
 * createPurchaseInfo copies the cart total, the tip and the purchaser's details into a
 * PurchaseInfo. initCheckout records in a static flag whether the button setup succeeded. That
 * flag is the only state the methods share, so they can be called in any order.
 */
package com.galtadex.util;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.galtadex.core.App;
import com.galtadex.model.PaymentSettings;
import com.galtadex.model.ShoppingCart;
import com.pelvinex.checkout.CheckoutButton;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.VisaPaymentSummary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceSupport {
	private static final String TAG = DeviceSupport.class.getSimpleName();
	
	private DeviceSupport() {
	}
	
	
	/**
	 * Only initCheckout writes this flag: true after a setup that threw nothing, false after one
	 * that failed. It stays false until initCheckout runs.
	 */
	private static boolean initialized = false;
	
	
	public static Profile buildVisaProfile(Profile.Builder builder, @Nullable PaymentSettings paymentSettings) {
		builder.putString("GaltaDex");
		// With null settings no card array is added at all. With settings whose four flags are all
		// off, an empty array is still added.
		if (paymentSettings != null) {
			// Add supported card types
			List<String> cardTypes = new ArrayList<>();
			if (paymentSettings.isSrcAllowVisa()) {
				cardTypes.add("VISA");
			}
			if (paymentSettings.isSrcAllowMasterCard()) {
				cardTypes.add("MASTERCARD");
			}
			if (paymentSettings.isSrcAllowAmericanExpress()) {
				cardTypes.add("AMEX");
			}
			if (paymentSettings.isSrcAllowDiscover()) {
				cardTypes.add("DISCOVER");
			}
			// The order follows the checks above, so settings that allow only Visa and Amex give
			// {"VISA", "AMEX"}.
			builder.putArray(cardTypes.toArray(new String[cardTypes.size()]));
		}
		return builder.build();
	}
	
	public static PurchaseInfo createPurchaseInfo() {
		try {
			// Each value is read once here and captured by the callback below, so later cart edits
			// never reach a PurchaseInfo that is already built.
			final BigDecimal amount = ShoppingCart.getInstance().getOrderInfo().getTotal();
			final BigDecimal tipAmount = ShoppingCart.getInstance().getOrderInfo().getTip();
			
			// Retrieve the delivery details from the shopping cart
			final String firstName = ShoppingCart.getInstance().getCheckoutHelper().getFirstName();
			final String lastName = ShoppingCart.getInstance().getCheckoutHelper().getLastName();
			final String phone = ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber();
			final String email = App.getInstance().user.getEmail();
			
			PurchaseInfo.PurchaseInfoBuilder builder = new PurchaseInfo.PurchaseInfoBuilder(amount, "");
			builder.setAmount(tipAmount);
			builder.setFlag(false);
			builder.setAltFlag(true);

			// Add the purchaser's information
			builder.addAttribute(new com.pelvinex.checkout.ResultCallback2() {
				@Override
				public void onResult(Object params, com.pelvinex.checkout.ValueCallback callback) {
					// Runs when the checkout library asks for the attribute. Any failure while
					// building the JSON is passed to the callback as a null value instead of being
					// thrown.
					try {
						JSONObject purchaserInfo = new JSONObject();
						purchaserInfo.put("userFirstName", firstName);
						purchaserInfo.put("userLastName", lastName);
						purchaserInfo.put("userPhone", phone);
						purchaserInfo.put("userEmail", email);
						// pass value to callback
						callback.onValue(purchaserInfo);
					}
					catch (Exception ex) {
						// send error response to callback
						callback.onValue(null);
					}
				}
			});
			return builder.build();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Any exception while reading the cart or the user makes the result null, so callers
			// must check for null.
			return null;
		}
	}

	public static void initCheckout(Activity activity) {
		try {
			CheckoutButton visaCheckoutButton = new CheckoutButton(activity);
			// Setup uses an empty profile, empty purchase info and callbacks that do nothing, so
			// success only shows that a button can be set up on this activity.
			visaCheckoutButton.setUp(activity, new Profile(new JSONObject()), new PurchaseInfo(new JSONObject()),
					new com.pelvinex.checkout.CheckoutManager.ConfirmCallback() {
						@Override
						public void onConfirm(com.pelvinex.checkout.CheckoutManager.ConfirmCallback.DoneCallback doneCallback) {
						}

						@Override
						public void onSummaryReady(VisaPaymentSummary visaPaymentSummary) {

						}
					});
			initialized = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			initialized = false;
		}
	}
	public static boolean isInitialized() {
		return initialized;
	}
}
