/*
 * Prepares Google Pay for checkout. It creates a Wallet payments client for the environment from
 * BraintreeUtils, builds a Braintree GooglePaymentRequest from the cart total and the card
 * networks enabled in PaymentSettings, and checks asynchronously whether the device can pay.
 * checkReadyToPay chains the Play services check, client creation and the Wallet readiness
 * request, and a failure at any of those steps reports false to the callback. The builders return
 * null or an empty object on error instead of throwing.
 */
package com.galtadex.util;

import android.app.Activity;

import com.galtadex.core.BaseActivity;
import com.galtadex.model.PaymentSettings;
import com.galtadex.model.ShoppingCart;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;

/**
 * Helpers for building Google Pay requests and checking Google Pay readiness.
 */
public class GooglePayHelper {
  private static final String TAG = GooglePayHelper.class.getSimpleName();

  private GooglePayHelper() {}

  public static PaymentsClient createPaymentsClient(Activity activity) {
    try {
      return Wallet.getPaymentsClient(activity,
          new Wallet.WalletOptions.Builder()
              .setEnvironment(BraintreeUtils.getWalletEnvironment())
              .build());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The total comes from the shared ShoppingCart's order info, formatted with
   * BraintreeUtils.MONEY_FORMAT, marked final, and fixed to USD. Card networks and auth methods
   * are set for the CARD method. Any exception yields a bare request with no transaction info.
   */
  public static GooglePaymentRequest createPaymentRequest(PaymentSettings s) {
    try {
      TransactionInfo transactionInfo = TransactionInfo.newBuilder()
          .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
          .setTotalPrice(BraintreeUtils.MONEY_FORMAT.format(
              ShoppingCart.getInstance().getOrderInfo().getTotal()))
          .setCurrencyCode("USD")
          .build();

      return new GooglePaymentRequest()
          .transactionInfo(transactionInfo)
          .setAllowedCardNetworks("CARD", buildCardNetworks(s))
          .setAllowedAuthMethods("CARD", buildAuthMethods())
          .allowPrepaidCards(false)
          .billingAddressFormat(1)
          .billingAddressRequired(true)
          .emailRequired(true)
          .phoneNumberRequired(false)
          .shippingAddressRequired(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new GooglePaymentRequest();
  }

  /**
   * Networks are added in the fixed order Visa, Mastercard, Amex, Discover. Example: with only
   * Visa and Discover enabled the result is ["VISA","DISCOVER"]. Null settings throw, the
   * exception is caught, and the result is an empty array.
   */
  public static JSONArray buildCardNetworks(PaymentSettings s) {
    try {
      JSONArray result = new JSONArray();
      if (s.isAndroidPayAllowVisa()) result.put("VISA");
      if (s.isAndroidPayAllowMasterCard()) result.put("MASTERCARD");
      if (s.isAndroidPayAllowAmericanExpress()) result.put("AMEX");
      if (s.isAndroidPayAllowDiscover()) result.put("DISCOVER");
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new JSONArray();
  }

  public static JSONArray buildAuthMethods() {
    return new JSONArray()
        .put("PAN_ONLY")
        .put("CRYPTOGRAM_3DS");
  }

  public interface PaymentReadyCallback {
    void onResult(boolean isReadyToPay);
  }

  /**
   * The callback runs synchronously on the early false exits, or later when the Wallet task
   * completes.
   */
  public static void checkReadyToPay(final BaseActivity activity, final PaymentSettings s,
                                     final PaymentReadyCallback callback) {
    try {
      if (!PlayServicesChecker.isPlayServicesAvailable()) {
        notifyReadyResult(callback, false);
        return;
      }

      PaymentsClient client = createPaymentsClient(activity);
      if (client == null) {
        notifyReadyResult(callback, false);
        return;
      }

      client.isReadyToPay(buildIsReadyRequest(s))
          .addOnCompleteListener(
              new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                  try {
                    // getResult throws for a failed task, and unboxing throws for a null result;
                    // both cases report false.
                    boolean result = task.getResult().booleanValue();
                    notifyReadyResult(callback, result);
                  } catch (Exception e) {
                    e.printStackTrace();
                    notifyReadyResult(callback, false);
                  }
                }
              });
    } catch (Exception e) {
      e.printStackTrace();
      notifyReadyResult(callback, false);
    }
  }

  /**
   * Mirrors buildCardNetworks but uses WalletConstants codes instead of strings and tolerates null
   * settings by adding no networks. Card and tokenized-card payment methods are both added
   * regardless of settings.
   */
  private static IsReadyToPayRequest buildIsReadyRequest(PaymentSettings s) {
    IsReadyToPayRequest.Builder builder = IsReadyToPayRequest.newBuilder();
    builder.addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD);
    builder.addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD);
    if (s != null) {
      if (s.isAndroidPayAllowVisa()) {
        builder.addAllowedCardNetwork(WalletConstants.CARD_NETWORK_VISA);
      }
      if (s.isAndroidPayAllowMasterCard()) {
        builder.addAllowedCardNetwork(WalletConstants.CARD_NETWORK_MASTERCARD);
      }
      if (s.isAndroidPayAllowAmericanExpress()) {
        builder.addAllowedCardNetwork(WalletConstants.CARD_NETWORK_AMEX);
      }
      if (s.isAndroidPayAllowDiscover()) {
        builder.addAllowedCardNetwork(WalletConstants.CARD_NETWORK_DISCOVER);
      }
    }
    return builder.build();
  }

  /**
   * A null callback is ignored, so callers may pass none.
   */
  private static void notifyReadyResult(PaymentReadyCallback callback, boolean isReadyToPay) {
    if (callback != null) {
      callback.onResult(isReadyToPay);
    }
  }
}
