/*
 * Lets the shopper pick how to pay during checkout and stores that choice on the shared
 * ShoppingCart checkout helper. onResume fills the adapter, and it fetches the customer's saved
 * cards from the server first only when the restaurant needs a full billing address. A tap first
 * sends the payment type to the server. Only after that succeeds does it set the card payment mode
 * and either return to the checkout page or open a card screen. Card screens report back through
 * onActivityResult under request codes 37 (card form) and 38 (saved-card check), where the
 * returned card is stored before checkout opens and this screen finishes.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.PaymentMethodAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.CustomerCreditCard;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.PaymentCardForm;
import com.galtadex.model.PaymentMethodOption;
import com.galtadex.model.ShoppingCart;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.BillingAddressFormView;
import com.galtadex.view.PaymentMethodCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CheckoutPaymentMethodListActivity extends BaseActivity {

    private static final String TAG = CheckoutPaymentMethodListActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Built in onCreate and refilled on every onResume.
     */
    private PaymentMethodAdapter adapter;

    /**
     * Handles a tap on a payment method cell; the server call is asynchronous, so every cart
     * change after it happens inside its callback.
     */
    private PaymentMethodCell.Listener paymentMethodListener = new PaymentMethodCell.Listener() {
        @Override
        public void onMethodSelected(final PaymentMethodOption option) {

            // Tracking runs before the acceptance check, so a refused card type is still tracked.
            trackPaymentMethod(option);

            // A credit-card option whose card type is not accepted stops here with a toast; no
            // server call is made and the cart is left as it was.
            if(option.getMethod() == PaymentMethodOption.PaymentMethod.CREDIT_CARD && !option.isCreditCardTypeAccepted()){
                showToast("Please choose a different payment method.");
                return;
            }

            // Any card picked earlier is cleared before the new choice is sent, so switching to
            // cash or another method leaves no earlier card in the checkout helper; the card steps
            // below put a new one in.
            ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(PaymentCardForm.empty());
            ShoppingCart.getInstance().getCheckoutHelper().setCustomerCreditCard(null);

            // Payment code sent to the server: 1 for CASH, 3 for CREDIT_CARD_PAY_DRIVER, and 2 for
            // every other method, which includes CREDIT_CARD, GOOGLE_PAYMENT, PAY_PAL and SRC.
            int paymentCode = 2;
            if (option.getMethod() == PaymentMethodOption.PaymentMethod.CASH) {
                paymentCode = 1; // cash code is 1
            } else if (option.getMethod() == PaymentMethodOption.PaymentMethod.CREDIT_CARD_PAY_DRIVER) {
                paymentCode = 3;
            }

            // The rest of the flow runs only in handleSuccess, after the server has accepted the
            // payment type.
            ApiRequests.setPaymentType(
                    paymentCode,
                    new DefaultResponseHandler(CheckoutPaymentMethodListActivity.this) {
                        @Override
                        protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                            try {

                                // Sets a card payment mode for the four methods that have one;
                                // CASH and CREDIT_CARD_PAY_DRIVER leave the mode as it was.
                                if (option.getMethod() == PaymentMethodOption.PaymentMethod.CREDIT_CARD) {
                                    ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.CLASSIC);
                                } else if (option.getMethod() == PaymentMethodOption.PaymentMethod.GOOGLE_PAYMENT) {
                                    ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.GOOGLE_PAYMENT);
                                } else if (option.getMethod() == PaymentMethodOption.PaymentMethod.PAY_PAL) {
                                    ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.PAY_PAL);
                                } else if (option.getMethod() == PaymentMethodOption.PaymentMethod.SRC) {
                                    ShoppingCart.getInstance().getCheckoutHelper().setCcPaymentMode(OrderPayment.CreditCardPaymentMode.SRC);
                                }

                                // Only CREDIT_CARD needs more input; every other method goes
                                // straight back to the checkout page.
                                if(option.getMethod() == PaymentMethodOption.PaymentMethod.CREDIT_CARD){
                                    // A non-null wrapper means a saved card was tapped, and a null
                                    // wrapper means a new card is to be entered.
                                    if(option.getCreditCardWrapper() != null){

                                        // saved card when the restaurant requires a full billing address
                                        if(option.getCreditCardWrapper().getCustomerCreditCard() != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isFullBillingAddressRequired()){
                                            // This path asks the server to check the saved card
                                            // before using it; see chooseSavedCreditCard.
                                            chooseSavedCreditCard(option.getCreditCardWrapper().getCustomerCreditCard());

                                        // for saved cards with pre-filled card info
                                        }else if(option.getCreditCardWrapper().getUserCreditCard() != null){
                                            // The stored card pre-fills the form that
                                            // CreditCardActivity shows.
                                            PaymentCardForm paymentCardForm = PaymentCardForm.fromCard(option.getCreditCardWrapper().getUserCreditCard());
                                            // The restaurant's setting decides whether the form
                                            // asks for a full billing address or only a zip code.
                                            BillingAddressFormView.BillingMode billingMode = ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isFullBillingAddressRequired() ? BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS : BillingAddressFormView.BillingMode.ONLY_BILLING_ZIPCODE;
                                            CreditCardActivity.CreditCardInput input = new CreditCardActivity.CreditCardInput(paymentCardForm, billingMode);
                                            // Request code 37 routes the returned card form to the
                                            // first branch of onActivityResult.
                                            CreditCardActivity.start(CheckoutPaymentMethodListActivity.this, input, 37);
                                        }else{
                                            // Reached when the wrapper gives no usable card, for
                                            // example a customer card at a restaurant that needs
                                            // only a zip code and no user card.
                                            CheckoutPaymentMethodListActivity.this.showError("Oops, error!");
                                        }

                                    // for new cards
                                    }else{
                                        // A new card starts from an empty form and uses the same
                                        // billing mode rule.
                                        PaymentCardForm paymentCardForm = PaymentCardForm.empty();
                                        BillingAddressFormView.BillingMode billingMode = ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isFullBillingAddressRequired() ? BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS : BillingAddressFormView.BillingMode.ONLY_BILLING_ZIPCODE;
                                        CreditCardActivity.CreditCardInput input = new CreditCardActivity.CreditCardInput(paymentCardForm, billingMode);
                                        CreditCardActivity.start(CheckoutPaymentMethodListActivity.this, input, 37);
                                    }
                                }else{

                                    // Non-card methods need no extra input, so checkout opens and
                                    // this screen finishes, which takes it off the back stack.
                                    CheckoutNavigator.openCheckoutPage(CheckoutPaymentMethodListActivity.this);
                                    finish();
                                }

                            } catch (Exception e) {
                                // Errors in this flow are only logged, and the screen stays open.
                                e.printStackTrace();
                            }
                        }


                        @Override
                        protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
                            // On a code 101 reply the cart is asked to restore and this screen
                            // closes without storing a choice.
                            ShoppingCart.getInstance().requestRestore();
                            finish();
                        }
                    }
            );
        }
    };

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        // Analytics dimensions come from the shared current values, not from intent extras.
        return CustomDimensions.currentDimensions();
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_payment_method_list);
        recyclerView = findViewById(R.id.recyclerView);
        setScreenTitle("Choose Payment Method");
        // Rows are loaded in onResume, not here, so they are refreshed each time the screen comes
        // back to the front.
        adapter = new PaymentMethodAdapter(this, paymentMethodListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Saved customer cards are fetched only when the restaurant needs a full billing
            // address; otherwise null is passed in place of a card list.
            if (ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isFullBillingAddressRequired()) {
                ApiRequests.getCreditCards(new DefaultResponseHandler(CheckoutPaymentMethodListActivity.this) {
                    @Override
                    protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                        try {
                            // A missing CustomerCreditCardList key makes optJSONArray return null,
                            // and that null goes straight into parseList.
                            ArrayList<CustomerCreditCard> customerCards = CustomerCreditCard.parseList(json.optJSONArray("CustomerCreditCardList"));
                            adapter.loadPaymentMethods(customerCards);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                adapter.loadPaymentMethods(null);
            }
        } catch (Exception ex) {
            // Any failure while choosing or loading the list is only logged.
            ex.printStackTrace();
        }
    }


    /**
     * Asks the server whether a saved card needs more input before use. The ForceCVV and
     * ForceBillingAddress flags build a check request. When that request reports needsExtraInput,
     * CheckCreditCardActivity collects the input under request code 38. Otherwise the card is
     * stored and checkout opens.
     */
    private void chooseSavedCreditCard(final CustomerCreditCard card) {

        // A null card shows an error and makes no server call.
        if (card == null) {
            showError("Oops, error!");
            return;
        }

        ApiRequests.checkCreditCard(
                card.getCustomerCreditCardID(),
                new DefaultResponseHandler(CheckoutPaymentMethodListActivity.this) {
                    @Override
                    protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {

                        // Flags missing from the reply count as false.
                        boolean forceCvv = json.optBoolean("ForceCVV", false);
                        boolean forceBillingAddress = json.optBoolean("ForceBillingAddress", false);
                        CheckCreditCardActivity.CreditCardCheckRequest ld = new CheckCreditCardActivity.CreditCardCheckRequest(card, forceCvv, forceBillingAddress);

                        if (ld.needsExtraInput()) {
                            CheckCreditCardActivity.start(CheckoutPaymentMethodListActivity.this, ld, 38);
                        } else {
                            // The saved card is written to the checkout helper here only when no
                            // extra input is needed; after a check screen it is written in
                            // onActivityResult instead.
                            ShoppingCart.getInstance().getCheckoutHelper().setCustomerCreditCard(card);

                            CheckoutNavigator.openCheckoutPage(CheckoutPaymentMethodListActivity.this);
                            finish();
                        }
                    }

                    @Override
                    protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
                        // Same code 101 handling as the payment-type call: restore the cart and
                        // close.
                        ShoppingCart.getInstance().requestRestore();
                        finish();
                    }
                }
        );
    }

    /**
     * Takes results from the two card screens. A result counts only with RESULT_OK, non-null data
     * and an extra of the expected type. Anything else, including a cancel, leaves this screen
     * open, and the card cleared by the earlier tap stays cleared.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // card form
        if (requestCode == 37 && resultCode == RESULT_OK && data != null) {

            // The card form returns its PaymentCardForm under outputCreditCard; the instanceof
            // test also rejects a null extra.
            Serializable serializable = data.getSerializableExtra("outputCreditCard");
            if (serializable instanceof PaymentCardForm) {
                PaymentCardForm card = (PaymentCardForm) serializable;
                ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(card);

                CheckoutNavigator.openCheckoutPage(this);
                finish();
            }
        }

        // check card
        else if (requestCode == 38 && resultCode == RESULT_OK && data != null) {
            // The check screen returns the customer card under outputCustomerCreditCard.
            Serializable serializable = data.getSerializableExtra("outputCustomerCreditCard");
            if (serializable instanceof CustomerCreditCard) {
                CustomerCreditCard customerCreditCard = (CustomerCreditCard) serializable;
                ShoppingCart.getInstance().getCheckoutHelper().setCustomerCreditCard(customerCreditCard);

                CheckoutNavigator.openCheckoutPage(this);
                finish();
            }
        }
    }

    @Override
    protected void onBackNavigation() {

        // Tracks the shopper leaving the payment choice before the usual back handling runs.
        trackEvent("resign");

        super.onBackNavigation();
    }


    /**
     * Maps the chosen method to an event name. CREDIT_CARD splits into new or saved, depending on
     * whether a card wrapper is present. A null method throws inside the switch, and that
     * exception is caught and logged.
     */
    private void trackPaymentMethod(PaymentMethodOption option) {

        try {

            String eventName = null;
            switch (option.getMethod()) {
                case GOOGLE_PAYMENT:
                    eventName = "google_pay";
                    break;

                case PAY_PAL:
                    eventName = "paypal";
                    break;

                case SRC:
                    eventName = "src";
                    break;

                case CREDIT_CARD:

                    if (option.getCreditCardWrapper() == null) {
                        eventName = "credit_card_new";
                    } else {
                        eventName = "credit_card_saved";
                    }
                    break;

                case CREDIT_CARD_PAY_DRIVER:
                    eventName = "credit_card_pay_driver";
                    break;

                case CASH:
                    eventName = "cash";
                    break;
            }

            // A method with no case leaves eventName null, and it is reported as error.
            if (eventName == null) {
                eventName = "error";
            }

            trackEvent(eventName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void trackEvent(String eventName){
        // No-op: events are currently not reported.
    }
}
