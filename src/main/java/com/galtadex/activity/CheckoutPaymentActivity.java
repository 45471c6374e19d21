/*
 * Runs the payment step of checkout. It lets the user pick how to pay and, for classic card
 * payment, fill in, scan or pick a card, then stores it in the shared cart's checkout helper.
 * Payment-type choices go to the server through ApiRequests.setPaymentType, and every reply is
 * forwarded to checkoutCallback, whose success path calls refreshForm to redraw the screen from
 * the cart and the working creditCard. The form view's listeners copy each edit back into
 * creditCard, which is what validation and the hand-off read. Continue, or the keyboard's done
 * action, validates and then leaves in the way isStartCheckoutFlow selects.
 */
package com.galtadex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.dialog.CardPickerDialog;
import com.galtadex.dialog.PaymentTypeDialog;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.CreditCardStore;
import com.galtadex.core.AppStyles;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.model.CreditCard;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.PaymentCardForm;
import com.galtadex.model.PaymentSettings;
import com.galtadex.model.PaymentTypeDialogRow;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserCreditCard;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.CardTypes;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMCardView;
import com.galtadex.view.BMDropDownPicker;
import com.galtadex.view.BMDropDownPickerWithHeader;
import com.galtadex.view.CreditCardFormView;
import com.galtadex.view.PaymentTypePickerView;
import com.galtadex.view.SwitchView;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import com.galtadex.util.DialogHelper;

public class CheckoutPaymentActivity extends BaseActivity {

  private static final String TAG = CheckoutPaymentActivity.class.getSimpleName();

  private PaymentTypePickerView paymentTypePicker;
  private LinearLayout onlinePaymentLayout;
  private BMDropDownPickerWithHeader ccPickerWithHeader;
  private BMDropDownPicker ccPicker;
  private CreditCardFormView creditCardFormView;
  private BMCardView saveCardView;
  private SwitchView saveSwitchView;
  private TextView paymentMessageView;
  private BMButton continueButton;

  /**
   * Read from the IsStartCheckoutFlow extra. When true, a saved card id may arrive with the
   * intent, and finishing opens the checkout page before closing. When false, finishing only
   * closes this screen.
   */
  private boolean isStartCheckoutFlow;
  /**
   * Working copy of the card shown in the form. It is replaced when the user picks a card and
   * updated field by field by the form listeners. It stays null only when onCreate closes early,
   * which is why those listeners check for null.
   */
  private CreditCard creditCard;

  /**
   * Shared reply handler for all three payment-type requests. A successful reply redraws the form
   * from the updated cart. A network error asks the cart to restore itself and closes this screen.
   */
  DefaultResponseHandler checkoutCallback = new DefaultResponseHandler(this) {
    @Override
    protected void handleSuccess(JSONObject data, ApiCall<ResponseHandler> request) {
      refreshForm();
    }

    @Override
    protected void handleNetworkError(ApiCall<ResponseHandler> request) {
      ShoppingCart.getInstance().requestRestore();
      CheckoutPaymentActivity.this.finish();
    }
  };

  @Override
  protected boolean showsActionBar() {
    return true;
  }

  @Override
  protected boolean isBackEnabled() {
    return false;
  }

  /**
   * Wires the views and then picks the starting card. In the start flow it uses the saved card
   * whose id came in the UserCreditCardID extra, else an empty card; a missing extra gives -1,
   * which matches only a card with that id. In the review flow it uses the card already held by
   * the checkout helper if that is non-empty, else the first saved card of an accepted type, else
   * an empty card.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Besides blocking screenshots, FLAG_SECURE keeps the card fields out of the recent-apps
    // thumbnail. A failure here is only logged, so the screen still opens.
    try {
      // Block screenshots of this screen
      getWindow().setFlags(
              WindowManager.LayoutParams.FLAG_SECURE,
              WindowManager.LayoutParams.FLAG_SECURE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    setContentView(R.layout.activity_checkout_payment);

    paymentTypePicker = findViewById(R.id.paymentTypePicker);
    onlinePaymentLayout = findViewById(R.id.creditCardOnlinePaymentLayout);
    ccPickerWithHeader = findViewById(R.id.ccPickerWithHeader);
    ccPicker = ccPickerWithHeader.getDropDownPicker();
    creditCardFormView = findViewById(R.id.creditCardFormView);
    saveCardView = findViewById(R.id.saveCardView);
    saveSwitchView = findViewById(R.id.saveSwitchView);
    paymentMessageView = findViewById(R.id.paymentMessageTV);
    continueButton = findViewById(R.id.continueBTN);

    setScreenTitle("Payment");

    // Without a checkout helper and its payment info there is nothing to show. The screen reports
    // an error and closes before any listener is attached or any card is chosen.
    if (ShoppingCart.getInstance().getCheckoutHelper() == null
        || ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo() == null) {

      showError("Oops, error!");
      finish();

    } else {

      isStartCheckoutFlow = getIntent().getBooleanExtra("IsStartCheckoutFlow", false);

      paymentTypePicker.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          showPaymentTypeDialog();
        }
      });

      ccPickerWithHeader.setHeader("Choose Credit Card");
      ccPicker.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          showCardPicker();
        }
      });

      // Each callback copies one edited field into creditCard, so onContinueClicked validates
      // exactly what is in the form.
      creditCardFormView.setCreditCardFormUpdateListener(new CreditCardFormView.CreditCardFormUpdateListener() {
        @Override public void onCardNumberChanged(String newValue) {
          if (creditCard != null) { creditCard.setNumber(newValue); }
        }

        @Override public void onExpiresChanged(String newValue) {
          if (creditCard != null) { creditCard.setExpiration(newValue); }
        }

        @Override public void onCvvChanged(String newValue) {
          if (creditCard != null) { creditCard.setCvv(newValue); }
        }

        @Override public void onHolderChanged(String newValue) {
          if (creditCard != null) { creditCard.setCardHolder(newValue); }
        }

        @Override public void onBillingZipcodeChanged(String newValue) {
          if (creditCard != null) { creditCard.setBillingZipcode(newValue); }
        }

        @Override public void onAddressNumberChanged(String newValue) {
          if (creditCard != null) { creditCard.setAddressNumber(newValue); }
        }
      });

      creditCardFormView.setScanButtonClickListener(new CreditCardFormView.ScanButtonClickListener() {
        @Override public void onScanClick() {
          requestCameraAndScan();
        }
      });

      creditCardFormView.setOnKeyboardActionDoneListener(new EditorDoneListener() {
        @Override protected void onDone() {
          onContinueClicked();
        }
      });

      saveSwitchView.setTitle("Save for future use");
      // The click flips the switch by hand and mirrors its new state into the card's new-card
      // flag. refreshForm later reads that flag back to set the switch, so the two stay in step.
      saveSwitchView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            if (creditCard != null) {
              saveSwitchView.setChecked(!saveSwitchView.isChecked());
              creditCard.setNewCard(saveSwitchView.isChecked());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

      AppStyles.applyRegularTypeface(paymentMessageView);
      paymentMessageView.setTextColor(AppStyles.COLOR_GREY_DARK);

      continueButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onContinueClicked();
        }
      });

      if (isStartCheckoutFlow) {

        // An id that matches no saved card, including the default -1 in the usual case, falls
        // through to an empty card.
        UserCreditCard savedCard = findSavedCard(getIntent().getLongExtra("UserCreditCardID", -1));
        if (savedCard != null) {
          creditCard = CreditCard.fromUserCard(savedCard);
        } else {
          creditCard = CreditCard.createEmpty();
        }

      } else {

        if (ShoppingCart.getInstance().getCheckoutHelper().getCreditCard() != null &&
                !ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().isEmpty()) {
          creditCard = CreditCard.fromPaymentCardForm(ShoppingCart.getInstance().getCheckoutHelper().getCreditCard());
        } else {
          UserCreditCard lastUsedCard = findDefaultCard(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo());
          if (lastUsedCard != null) {
            creditCard = CreditCard.fromUserCard(lastUsedCard);
          } else {
            creditCard = CreditCard.createEmpty();
          }
        }

      }

      // These calls only record analytics. Any failure is logged and does not stop the form from
      // being filled.
      try {
        PiwikTracker.trackEvent("checkout_payment_info", "context", isStartCheckoutFlow ? "Forced" : "Review");
        PiwikTracker.trackEvent("checkout_payment_info", "saved_credit_cards_count", String.format(Locale.US, "%d", savedCardCount()));
        PiwikTracker.trackEvent("checkout_payment_info", "can_scan_cards", String.format(Locale.US, "%s (%s)",
                CardIOActivity.canReadCardWithCamera() ? "Yes" : "No", System.getProperty("os.arch")));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // This must run after creditCard is assigned, because refreshForm reads it unguarded.
      refreshForm();

    }

  }

  /**
   * Redraws every view from the cart's order info and creditCard. The card section shows only for
   * card payment in classic mode. The saved-card picker shows only when the user has at least one
   * saved card. Any exception is logged and leaves the views as far as they got.
   */
  private void refreshForm() {
    try {

      paymentTypePicker.refresh();

      if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()
          && ShoppingCart.getInstance().getCheckoutHelper().isClassicPaymentMode()) {
        onlinePaymentLayout.setVisibility(View.VISIBLE);
      } else {
        onlinePaymentLayout.setVisibility(View.GONE);
      }

      ccPickerWithHeader.setVisibility(savedCardCount() <= 0 ? View.GONE : View.VISIBLE);

      // When creditCard matches a stored card, the picker shows its masked number, the form
      // switches to saved-card mode and the save option hides. Otherwise the picker reads New Card
      // and the save option shows.
      if (CreditCardStore.hasCard(UserCreditCard.fromCheckoutCreditCard(creditCard.toPaymentCardForm()))) {
        ccPicker.setValue(CardTypes.maskCardNumber(creditCard.getNumber()));
        creditCardFormView.setFormMode(CreditCardFormView.FormMode.SAVED_CARD);
        saveCardView.setVisibility(View.GONE);
      } else {
        ccPicker.setValue("New Card");
        creditCardFormView.setFormMode(CreditCardFormView.FormMode.NEW_CARD);
        saveCardView.setVisibility(View.VISIBLE);
      }

      creditCardFormView.setCCNumber(creditCard.getNumber());
      creditCardFormView.setExpires(creditCard.getExpiration());
      creditCardFormView.setCVV(creditCard.getCvv());
      creditCardFormView.setHolder(creditCard.getCardHolder());
      creditCardFormView.setBillingZipcode(creditCard.getBillingZipcode());
      creditCardFormView.setAddressNumber(creditCard.getAddressNumber());

      saveSwitchView.setChecked(creditCard.isNewCard());

      // The message shows only for cash or online payment and only when it has non-blank text. For
      // example, a message of "  " is hidden and the view's text is cleared.
      if (ShoppingCart.getInstance().getOrderInfo().getPaymentMessage() != null
              && ShoppingCart.getInstance().getOrderInfo().getPaymentMessage().trim().length() > 0
          && (ShoppingCart.getInstance().getOrderInfo().isCashPayment()
                  || ShoppingCart.getInstance().getOrderInfo().isOnlinePayment())) {
        paymentMessageView.setVisibility(View.VISIBLE);
        paymentMessageView.setText(ShoppingCart.getInstance().getOrderInfo().getPaymentMessage().trim());
      } else {
        paymentMessageView.setVisibility(View.GONE);
        paymentMessageView.setText("");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds one row per payment type the restaurant allows. With exactly one row there is nothing
   * to choose, so it shows an informational dialog only. With two or more rows it shows a picker.
   * With no rows it does nothing.
   */
  private void showPaymentTypeDialog() {
    try {
      ArrayList<PaymentTypeDialogRow> paymentRows = PaymentTypeDialogRow.createRows(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo());
      if (paymentRows.size() == 1) {
        showConfirmDialog("Choose Payment Method", String.format(Locale.US, "This restaurant supports only one type of payment:\n\n%s", paymentRows.get(0).getLabel()),
                null, null, "OK", null);
        PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "Single Method Dialog");
      } else if (paymentRows.size() > 1) {
        // The Google Pay, PayPal and credit card choices first set the card payment mode on the
        // checkout helper and then send payment type 2. Pay-driver sends 3 and cash sends 1, and
        // neither of those changes the mode. The form is redrawn only when the server reply
        // succeeds.
        showListDialog("Choose Payment Method", new PaymentTypeDialog(this, paymentRows), new PaymentTypeDialog.PaymentTypeListener() {
          @Override public void onGooglePaySelected() {
            ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.GOOGLE_PAYMENT);
            choosePaymentModeOnline();
            PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "Google Pay");
          }

          @Override public void onPayPalSelected() {
            ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.PAY_PAL);
            choosePaymentModeOnline();
            PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "PayPal");
          }

          @Override public void onCreditCardSelected() {
            ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.CLASSIC);
            choosePaymentModeOnline();
            PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "Credit Card");
          }

          @Override public void onPayDriverSelected() {
            choosePayDriverPayment();
            PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "Credit Card Pay Driver");
          }

          @Override public void onCashSelected() {
            chooseCashPayment();
            PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "Cash");
          }
        });
        try {
          // Cancelling only records analytics; no payment type is sent, so the current choice
          // stays.
          dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
              PiwikTracker.trackEvent("checkout_payment_info", "tap_payment_method_picker", "No");
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends payment type 1 and forwards the reply to checkoutCallback, so success and network errors
   * are handled in one place.
   */
  private void chooseCashPayment() {
    ApiRequests.setPaymentType(1, new ResponseHandler(this) {
      @Override public void onResponse(JSONObject data, int statusCode, String errorCode, ApiCall<ResponseHandler> request) {
        checkoutCallback.onResponse(data, statusCode, errorCode, request);
      }
    });
  }

  /**
   * Sends payment type 2 for every online choice; the specific mode was set on the checkout helper
   * beforehand.
   */
  private void choosePaymentModeOnline() {
    ApiRequests.setPaymentType(2, new ResponseHandler(this) {
      @Override public void onResponse(JSONObject data, int statusCode, String errorCode, ApiCall<ResponseHandler> request) {
        checkoutCallback.onResponse(data, statusCode, errorCode, request);
      }
    });
  }

  /**
   * Sends payment type 3, routed through the same shared reply handler.
   */
  private void choosePayDriverPayment() {
    ApiRequests.setPaymentType(3, new ResponseHandler(this) {
      @Override public void onResponse(JSONObject data, int statusCode, String errorCode, ApiCall<ResponseHandler> request) {
        checkoutCallback.onResponse(data, statusCode, errorCode, request);
      }
    });
  }

  /**
   * A picked saved card replaces creditCard only if the restaurant's payment info allows its
   * number. Otherwise a toast explains and the current card stays. Choosing New Card resets
   * creditCard to an empty card. Each accepted choice redraws the form, which also sets the picker
   * label and form mode.
   */
  private void showCardPicker() {
    try {
      showListDialog("Choose Credit Card", new CardPickerDialog(this), new CardPickerDialog.CardPickerListener() {
        @Override public void onSavedCardSelected(UserCreditCard savedCard) {
          if (ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isCreditCardAllowed(savedCard.getNumber())) {
            creditCard = CreditCard.fromUserCard(savedCard);
            refreshForm();
            PiwikTracker.trackEvent("checkout_payment_info", "card_picker", "Saved Credit Card - Accepted");
          } else {
            showToast("Sorry, this card type is not accepted by the restaurant.");
            PiwikTracker.trackEvent("checkout_payment_info", "card_picker", "Saved Credit Card - Not Accepted");
          }
        }

        @Override public void onNewCardSelected() {
          creditCard = CreditCard.createEmpty();
          refreshForm();
          PiwikTracker.trackEvent("checkout_payment_info", "card_picker", "New Credit Card");
        }
      });
      try {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface dialog) {
            PiwikTracker.trackEvent("checkout_payment_info", "card_picker", "No");
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Branches on the order's payment kind. Cash, online, and card payment outside classic mode
   * store an empty card form and finish. Classic card payment finishes only after every field
   * passes validation. If the order matches none of these kinds, the tap does nothing.
   */
  private void onContinueClicked() {
    try {

      if (ShoppingCart.getInstance().getOrderInfo().isCashPayment()) {

        ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(PaymentCardForm.empty());
        completeCheckout();

      } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()) {

        if (ShoppingCart.getInstance().getCheckoutHelper().isClassicPaymentMode()) {

          // All six checks run even after one fails, so every bad field shows its error on the
          // same tap. A null or blank message counts as valid and clears that field's error.
          boolean cardNumberValid = true, expirationValid = true, cvvValid = true, holderValid = true,
                  zipValid = true, addressValid = true;

          // Only the card number check is given the restaurant's payment info; the other messages
          // come from the card alone.
          String ccNumberMsg = CardTypes.validateCardNumber(creditCard.getNumber(), ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo());
          creditCardFormView.setErrorMessageForCCNumber(ccNumberMsg);
          if (ccNumberMsg != null && ccNumberMsg.trim().length() > 0) {
            cardNumberValid = false;
          }

          String expiresMsg = creditCard.getExpirationError();
          creditCardFormView.setErrorMessageForExpires(expiresMsg);
          if (expiresMsg != null && expiresMsg.trim().length() > 0) {
            expirationValid = false;
          }

          String cvvMsg = creditCard.getCvvError();
          creditCardFormView.setErrorMessageForCVV(cvvMsg);
          if (cvvMsg != null && cvvMsg.trim().length() > 0) {
            cvvValid = false;
          }

          String holderMsg = creditCard.getCardHolderError();
          creditCardFormView.setErrorMessageForHolder(holderMsg);
          if (holderMsg != null && holderMsg.trim().length() > 0) {
            holderValid = false;
          }

          String zipMsg = creditCard.getBillingZipError();
          creditCardFormView.setErrorMessageForBillingZipcode(zipMsg);
          if (zipMsg != null && zipMsg.trim().length() > 0) {
            zipValid = false;
          }

          String addressMsg = creditCard.getAddressNumberError();
          creditCardFormView.setErrorMessageForAddressNumber(addressMsg);
          if (addressMsg != null && addressMsg.trim().length() > 0) {
            addressValid = false;
          }

          if (cardNumberValid && expirationValid && cvvValid && holderValid && zipValid && addressValid) {

            try {
              // The save-for-future-use answer is recorded only for cards that are not already
              // stored, which matches when refreshForm shows the save option.
              if (!CreditCardStore.hasCard(UserCreditCard.fromCheckoutCreditCard(creditCard.toPaymentCardForm()))) {
                PiwikTracker.trackEvent("checkout_payment_info", "save_for_future_use", creditCard.isNewCard() ? "Yes" : "No");
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

            // The checkout helper is how the next step receives the card, so the validated form is
            // stored there before leaving.
            ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(creditCard.toPaymentCardForm());
            completeCheckout();

          } else {
            PiwikTracker.trackEvent("checkout_payment_info", "tap_continue", "Invalid Data");
          }

        } else {

          ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(PaymentCardForm.empty());
          completeCheckout();

        }

      } else if (ShoppingCart.getInstance().getOrderInfo().isOnlinePayment()) {

        ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(PaymentCardForm.empty());
        completeCheckout();

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records a successful continue. In the start flow it opens the checkout page and closes this
   * screen. In the review flow it only closes, returning to whatever screen opened it.
   */
  private void completeCheckout() {
    PiwikTracker.trackEvent("checkout_payment_info", "tap_continue", "Yes");
    if (isStartCheckoutFlow) {
      CheckoutNavigator.openCheckoutPage(CheckoutPaymentActivity.this);
      finish();
    } else {
      finish();
    }
  }

  /**
   * A null list from the store counts as zero cards, which hides the saved-card picker.
   */
  private static int savedCardCount() {
    List<UserCreditCard> cards = CreditCardStore.getCardsForCurrentUser();
    return cards != null ? cards.size() : 0;
  }

  /** The current user's saved card with this id, or null. */
  private static UserCreditCard findSavedCard(long id) {
    List<UserCreditCard> cards = CreditCardStore.getCardsForCurrentUser();
    if (cards != null) {
      for (UserCreditCard card : cards) {
        if (card.getId() == id) {
          return card;
        }
      }
    }
    return null;
  }

  /** The current user's first saved card of a type the restaurant accepts, or null. */
  private static UserCreditCard findDefaultCard(PaymentSettings acceptedCardTypes) {
    List<UserCreditCard> cards = CreditCardStore.getCardsForCurrentUser();
    if (cards != null && acceptedCardTypes != null) {
      for (UserCreditCard card : cards) {
        if (acceptedCardTypes.isCreditCardAllowed(card.getNumber())) {
          return card;
        }
      }
    }
    return null;
  }

  /**
   * Launches the scanner at once if camera access is already granted. Otherwise it asks for access
   * with request code 254, and onRequestPermissionsResult continues from there.
   */
  private void requestCameraAndScan() {
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      launchCardScanner();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.CAMERA }, 254);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is read because only one permission was requested. An empty result, as
    // when the request is interrupted, counts as denied and shows the hint about enabling the
    // camera.
    if (requestCode == 254) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        launchCardScanner();
      } else {
        DialogHelper.showMessageDialog(this, "Camera permission missing",
                "If you want to use the card scanner, you need to allow the app to use your device's camera.\nIn order to do it go to \"App info\" -> \"Permissions\", and turn the \"Camera\" switch on.", null, null, "OK", null);
      }
    }
  }

  /**
   * The scanner is asked to require an expiry date but not a CVV or postal code. Request code 55
   * ties its result to onActivityResult. A launch failure is logged and shown as a toast.
   */
  private void launchCardScanner() {
    try {
      Intent scanIntent = new Intent(this, CardIOActivity.class);
      scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
      scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
      scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
      startActivityForResult(scanIntent, 55);
      PiwikTracker.trackEvent("checkout_payment_info", "card_io", null);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.showToast(this, "Oops, error!");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      if (requestCode == 55) {
        // A missing result or a result without scan data is recorded as "not scanned" and leaves
        // the form unchanged.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
          io.card.payment.CreditCard scannedCard = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
          if (scannedCard != null) {
            creditCardFormView.setCCNumber(scannedCard.cardNumber != null ? scannedCard.cardNumber : "");
            // The four-digit year is cut to its last two digits and appended to the two-digit
            // month. For example, month 3 and year 2027 give "0327". Any failure here falls to the
            // outer catch, which shows an error toast.
            String year = String.format(Locale.US, "%d", scannedCard.expiryYear).substring(2, 4);
            creditCardFormView.setExpires(String.format(Locale.US, "%02d%s", scannedCard.expiryMonth, year));
            // The CVV and postal code are written only when the scan returned them, so a scan does
            // not wipe values the user already typed.
            if (scannedCard.cvv != null && scannedCard.cvv.length() > 0) {
              creditCardFormView.setCVV(scannedCard.cvv);
            }
            if (scannedCard.postalCode != null && scannedCard.postalCode.length() > 0) {
              creditCardFormView.setBillingZipcode(scannedCard.postalCode);
            }
            // The scanned values go straight into the form view, whose text watchers pass them on
            // to creditCard.
          }
          PiwikTracker.trackEvent("checkout_payment_info", "card_io_scanned", "Yes");
        } else {
          PiwikTracker.trackEvent("checkout_payment_info", "card_io_scanned", "No");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.showToast(App.getContext(), "Oops, error!");
    }
  }

}
