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
	
	
	private static boolean initialized = false;
	
	
	public static Profile buildVisaProfile(Profile.a_2 builder, @Nullable PaymentSettings paymentSettings) {
		builder.a("GaltaDex");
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
			builder.a(cardTypes.toArray(new String[cardTypes.size()]));
		}
		return builder.a();
	}
	
	public static PurchaseInfo createPurchaseInfo() {
		try {
			final BigDecimal amount = ShoppingCart.getInstance().getTotals().getTotal();
			final BigDecimal tipAmount = ShoppingCart.getInstance().getTotals().getTip();
			
			// Retrieve the delivery details from the shopping cart
			final String firstName = ShoppingCart.getInstance().getDeliveryInfo().getFirstName();
			final String lastName = ShoppingCart.getInstance().getDeliveryInfo().getLastName();
			final String phone = ShoppingCart.getInstance().getDeliveryInfo().getPhone();
			final String email = App.getInstance().user.getEmail();
			
			PurchaseInfo.a_2 builder = new PurchaseInfo.a_2(amount, "");
			builder.a(tipAmount);
			builder.a(false);
			builder.b(true);

			// Add the purchaser's information
			builder.a(new com.pelvinex.checkout.c_2() {
				@Override
				public void a(Object params, com.pelvinex.checkout.d_2 callback) {
					try {
						JSONObject purchaserInfo = new JSONObject();
						purchaserInfo.put("userFirstName", firstName);
						purchaserInfo.put("userLastName", lastName);
						purchaserInfo.put("userPhone", phone);
						purchaserInfo.put("userEmail", email);
						// pass value to callback
						callback.a(purchaserInfo);
					}
					catch (Exception ex) {
						// send error response to callback
						callback.a(null);
					}
				}
			});
			return builder.a();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static void initCheckout(Activity activity) {
		try {
			CheckoutButton visaCheckoutButton = new CheckoutButton(activity);
			visaCheckoutButton.a(activity, new Profile(new JSONObject()), new PurchaseInfo(new JSONObject()),
					new com.pelvinex.checkout.b_2.b_3() {
						@Override
						public void a(com.pelvinex.checkout.b_2.b_3.a_2 doneCallback) {
						}

						@Override
						public void a(VisaPaymentSummary visaPaymentSummary) {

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
