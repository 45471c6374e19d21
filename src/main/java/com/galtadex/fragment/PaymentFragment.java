/*
 * Drives the checkout payment screen. It reads an OrderPayment from the host activity's intent
 * extras and checks the shared ShoppingCart singleton. From those two it renders the payment type,
 * saved card, tip buttons, tally, message and place-order button. User actions (payment type, tip,
 * card edit or delete, placing the order) either call ApiRequests or open another activity under a
 * request code that onActivityResult matches. Successful server changes lead back to
 * updatePaymentView and the optional paymentDoneListener. Server errors clear the cart and finish
 * the activity with result 13. onCreateView must run first, because it assigns orderDetailsHelper
 * and the response handler that later callbacks use.
 */
package com.galtadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.activity.CreditCardActivity;
import com.galtadex.activity.ReceiptActivity;
import com.galtadex.activity.TipActivity;
import com.galtadex.util.DateUtils;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PercentConverter;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.CreditCardStore;
import com.galtadex.core.BmDialog;
import com.galtadex.core.RestaurantOrderTracker;
import com.galtadex.model.PaymentCardForm;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.OrderSummary2;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserCreditCard;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.push.local.OrderFeedbackNotificationReceiver;
import com.galtadex.view.BMButton;
import com.galtadex.view.BillingAddressFormView;
import com.galtadex.view.InformativeMessageView;
import com.galtadex.view.PaymentCreditCardView;
import com.galtadex.view.PaymentTipButtonsView;
import com.galtadex.view.PaymentTypeView;
import com.galtadex.view.RestaurantNameHeaderView;
import com.galtadex.view.TallyView;

import java.math.BigDecimal;

import org.json.JSONObject;

public class PaymentFragment extends BaseFragment {
    private static final String TAG = PaymentFragment.class.getSimpleName();

    private RestaurantNameHeaderView restaurantNameHeaderView;

    private ViewGroup tiledBackground;

    private PaymentTypeView paymentTypeView;
    private InformativeMessageView paymentMessageView;
    private LinearLayout creditCardOnlinePaymentLayout;
    private PaymentCreditCardView paymentCreditCardView;
    private PaymentTipButtonsView paymentTipButtonsView;

    private TallyView tallyView;

    private BMButton placeOrderButton;

    /**
     * Assigned only in the successful branch of onCreateView. All three payment-type requests
     * forward their responses here, so one success path (re-render and notify) and one error path
     * (clear cart, result 13, finish) serve cash, card and pay-driver choices.
     */
    private DefaultResponseHandler orderResponseHandler;

    /**
     * Read from the intent extra "OrderDetailsHelper". It holds the chosen credit card, is the
     * body passed to submitOrder, and is handed back under the same key by returnOrderDetails.
     */
    private OrderPayment orderDetailsHelper;

    /**
     * Optional and null-checked at every use. It is notified only after a server-side change
     * (payment type or tip) or a returning tip screen succeeds, so a cart view elsewhere can
     * reload totals.
     */
    private ReadOnlyShoppingCartFragment.CartRefreshListener paymentDoneListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_payment, container, false);

        restaurantNameHeaderView = fragmentView.findViewById(R.id.restaurantNameHeaderView);
        tiledBackground = fragmentView.findViewById(R.id.tiledBackgroundVG);
        paymentTypeView = fragmentView.findViewById(R.id.paymentTypeView);
        paymentMessageView = fragmentView.findViewById(R.id.paymentMessageView);
        creditCardOnlinePaymentLayout = fragmentView.findViewById(R.id.creditCardOnlinePaymentLayout);
        paymentCreditCardView = fragmentView.findViewById(R.id.paymentCreditCardView);
        paymentTipButtonsView = fragmentView.findViewById(R.id.paymentTipButtonsView);
        tallyView = fragmentView.findViewById(R.id.tallyView);
        placeOrderButton = fragmentView.findViewById(R.id.placeOrderBTN);

        // Extras may be null when the activity was started without any. In that case
        // orderDetailsHelper stays null and the guard below closes the screen.
        Bundle b = getBaseActivity().getIntent().getExtras();
        if (b != null) {
            orderDetailsHelper = (OrderPayment) b.getSerializable("OrderDetailsHelper");
        }

        // Checks each link of the cart chain that the rest of the class dereferences. If any link
        // is missing, the screen toasts and finishes without wiring listeners or rendering.
        if (orderDetailsHelper == null || ShoppingCart.getInstance() == null || ShoppingCart.getInstance().getBusinessEntity() == null || ShoppingCart.getInstance().getBusinessEntity().getRestaurant() == null || ShoppingCart.getInstance().getOrderInfo() == null) {
            ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            finishActivity();
        } else {
            getBaseActivity().setScreenTitle("Payment");

            // The header and the background are guarded separately, so a failure in one does not
            // skip the other or the wiring that follows.
            try {
                restaurantNameHeaderView.setRestaurantName(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (AppStyles.getTiledBackground() != null) {
                    tiledBackground.setBackgroundDrawable(AppStyles.getTiledBackground());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            paymentCreditCardView.setOnCreditCardClickListener(creditCardListener);
            paymentTipButtonsView.setTipButtonClickListener(tipButtonsListener);

            // On success it re-renders from the now-updated cart and notifies the listener. On
            // error it drops the whole cart and ends the activity with result 13 instead of
            // showing the message.
            orderResponseHandler = new DefaultResponseHandler(getBaseActivity()) {
                @Override
                protected void handleSuccess(JSONObject responseBody, ApiCall<ResponseHandler> apiResponse) {
                    updatePaymentView();

                    if (paymentDoneListener != null) {
                        paymentDoneListener.onRefresh();
                    }
                }

                @Override
                protected void showError(String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                    ShoppingCart.getInstance().clear();
                    getBaseActivity().setResult(13);
                    finishActivity();
                }
            };

            // The first render happens after the handler and click listeners exist, because
            // updatePaymentView installs paymentTypeListener and reads orderDetailsHelper.
            updatePaymentView();

            // Analytics only, and failures are swallowed. Cash availability depends on the order
            // mode. For example, a pickup order at a restaurant where canPayCashAtPickup is true
            // logs "Yes" even if cash on delivery is off.
            try {
                boolean cashIsAvailable = ShoppingCart.getInstance().getOrderInfo().isPickup() ? ShoppingCart.getInstance().getBusinessEntity().getRestaurant().canPayCashAtPickup() : ShoppingCart.getInstance().getBusinessEntity().getRestaurant().canPayCashOnDelivery();
                PiwikTracker.trackEvent("cart_payment", "cash_is_available", cashIsAvailable ? "Yes" : "No");

                // For pickup, only online card payment counts. For delivery, online payment takes
                // precedence over paying the driver ("Other"). An order that is neither pickup nor
                // delivery logs no cc event.
                if (ShoppingCart.getInstance().getOrderInfo().isPickup()) {
                    PiwikTracker.trackEvent("cart_payment", "cc_is_available", ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isPayCreditCardOnline() ? "Online" : "No");
                } else if (ShoppingCart.getInstance().getOrderInfo().isDelivery()) {
                    if (ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isPayCreditCardOnline()) {
                        PiwikTracker.trackEvent("cart_payment", "cc_is_available", "Online");
                    } else if (ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isCreditCardPayDriverAvailable()) {
                        PiwikTracker.trackEvent("cart_payment", "cc_is_available", "Other");
                    } else {
                        PiwikTracker.trackEvent("cart_payment", "cc_is_available", "No");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fragmentView;
    }

    public void setPaymentDoneListener(ReadOnlyShoppingCartFragment.CartRefreshListener paymentDoneListener) {
        this.paymentDoneListener = paymentDoneListener;
    }

    /**
     * Rebuilds the whole screen from the cart and orderDetailsHelper, and every state change calls
     * it. Tip buttons are reset each time and the tally is refreshed. Any exception shows a toast
     * and closes the activity rather than leaving a half-drawn screen.
     */
    private void updatePaymentView() {
        try {
            paymentTypeView.setListener(paymentTypeListener);

            // The card entry section appears only when the order info reports a card payment, so
            // switching to cash hides it on the next render.
            creditCardOnlinePaymentLayout.setVisibility(ShoppingCart.getInstance().getOrderInfo().isCardPayment() ? View.VISIBLE : View.GONE);

            paymentCreditCardView.setCreditCard(orderDetailsHelper.getCreditCard());
            paymentTipButtonsView.reset();

            tallyView.refresh(false);

            updatePlaceOrderButton();

            // Message precedence runs: a non-blank server payment message first (trimmed), then
            // fixed texts for non-card orders, then the card processing notice. For example, a
            // cash pickup with a blank message at a restaurant that forces pay at restaurant shows
            // "Pay in Store at time of pick up."
            if (ShoppingCart.getInstance().getOrderInfo().getPaymentMessage() != null && ShoppingCart.getInstance().getOrderInfo().getPaymentMessage().trim().length() > 0) {
                paymentMessageView.setVisibility(View.VISIBLE);

                paymentMessageView.setMessage(ShoppingCart.getInstance().getOrderInfo().getPaymentMessage().trim());
            } else if (!ShoppingCart.getInstance().getOrderInfo().isCardPayment()) {
                paymentMessageView.setVisibility(View.VISIBLE);

                if (ShoppingCart.getInstance().getOrderInfo().isPickup() && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isPickupForcePayAtRestaurant()) {
                    paymentMessageView.setMessage("Pay in Store at time of pick up.\nWe accept cash tips.");
                } else if (ShoppingCart.getInstance().getOrderInfo().isDelivery() && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isCreditCardPayDriverAvailable()) {
                    paymentMessageView.setMessage("Please pay with Cash or Credit Card to driver.\nWe accept cash tips.");
                } else {
                    paymentMessageView.setMessage("We accept cash tips.");
                }
            } else {
                String paymentNotice = ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getCreditCardProcessingMessage();

                if (paymentNotice != null && paymentNotice.trim().length() > 0) {
                    paymentMessageView.setVisibility(View.VISIBLE);

                    paymentMessageView.setMessage(paymentNotice);
                } else {
                    // Text is cleared as well as hidden, so a notice from an earlier render cannot
                    // reappear later.
                    paymentMessageView.setVisibility(View.GONE);
                    paymentMessageView.setMessage("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            finishActivity();
        }
    }

    /**
     * The button stays clickable in both cases. With a reason it only shows that reason in a
     * dialog; otherwise it goes to the confirm dialog. The only reason computed is a card payment
     * whose card is null or empty.
     */
    private void updatePlaceOrderButton() {
        try {
            String cannotPlaceOrderReason = null;

            if (ShoppingCart.getInstance().getOrderInfo().isCardPayment() && (orderDetailsHelper.getCreditCard() == null || orderDetailsHelper.getCreditCard().isEmpty())) {
                cannotPlaceOrderReason = "Please set a credit card.";
            }

            if (cannotPlaceOrderReason != null && cannotPlaceOrderReason.trim().length() > 0) {
                final String message = cannotPlaceOrderReason;
                placeOrderButton.setPositive();

                placeOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showMessageDialog(getBaseActivity(), "Oops, cannot place order", message, null, null, "OK", null);
                    }
                });
            } else {
                placeOrderButton.setPositive();

                placeOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPlaceOrder();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the host can hide the totals. A later updatePaymentView refreshes the tally but
     * does not make it visible again.
     */
    public void hideTally() {
        tallyView.setVisibility(View.GONE);
    }

    /**
     * Maps the payment type view's choices onto server requests. Deselect callbacks only log
     * analytics and send nothing.
     */
    private PaymentTypeView.PaymentTypeListener paymentTypeListener = new PaymentTypeView.PaymentTypeListener() {
        @Override
        public void onChooseCash() {
            chooseCashPayment();
        }

        @Override
        public void onCashNotSelected() {
            PiwikTracker.trackEvent("cart_payment", "choose_cash", "No");
        }

        @Override
        public void onChooseCreditCard() {
            try {
                // A delivery order whose payment info allows paying the driver by card uses the
                // third payment type instead of online card payment.
                if (ShoppingCart.getInstance().getOrderInfo().isDelivery() && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().isCreditCardPayDriverAvailable()) {
                    chooseOtherCreditCardPayment();
                } else {
                    chooseCreditCardPayment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreditCardNotSelected() {
            PiwikTracker.trackEvent("cart_payment", "choose_cc", "No");
        }
    };

    /**
     * onCardClick opens the card editor under request 1000, passing PaymentCardForm.copy of the
     * current card. The billing mode is full address or zipcode only, depending on the restaurant
     * flag. orderDetailsHelper changes only when that request returns OK with a card.
     */
    private PaymentCreditCardView.Listener creditCardListener = new PaymentCreditCardView.Listener() {
        @Override
        public void onCardClick() {
            CreditCardActivity.start(getBaseActivity(), new CreditCardActivity.CreditCardInput(PaymentCardForm.copy(orderDetailsHelper.getCreditCard()),
                    ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isFullBillingAddressRequired()
                            ? BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS : BillingAddressFormView.BillingMode.ONLY_BILLING_ZIPCODE), 1000);
        }

        @Override
        public void onDeleteClick() {
            confirmDeleteCreditCard();
        }
    };

    /**
     * Preset tips go straight to the server, using amounts computed by PercentConverter. Custom
     * tips open TipActivity under request 2000, and that screen's result triggers the refresh.
     */
    private PaymentTipButtonsView.Listener tipButtonsListener = new PaymentTipButtonsView.Listener() {
        @Override
        public void onTipWithCashClick() {
            submitTip(PercentConverter.tipWithCash());

            PiwikTracker.trackEvent("cart_payment", "tip_button_clicked", "Tip with cash");

        }

        @Override
        public void onTip10Click() {
            submitTip(PercentConverter.getTip10Amount());

            PiwikTracker.trackEvent("cart_payment", "tip_button_clicked", "10%");

        }

        @Override
        public void onTip15Click() {
            submitTip(PercentConverter.getTip15Amount());

            PiwikTracker.trackEvent("cart_payment", "tip_button_clicked", "15%");

        }

        @Override
        public void onTip20Click() {
            submitTip(PercentConverter.getTip20Amount());

            PiwikTracker.trackEvent("cart_payment", "tip_button_clicked", "20%");
        }

        @Override
        public void onCustomTipClick() {
            TipActivity.launch(PaymentFragment.this, 2000);

            PiwikTracker.trackEvent("cart_payment", "tip_button_clicked", "Custom Tip");

            // Runs after TipActivity has already been launched, so a failure reading the
            // restaurant flag loses only this event.
            try {
                PiwikTracker.trackEvent("cart_payment", "edit_tip", ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isCustomerInputTipAllowed() ? "Yes" : "No");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Deleting sets an empty card form rather than null, then re-renders. This recomputes the card
     * view and the place-order button's reason from the new value.
     */
    private void confirmDeleteCreditCard() {
        getBaseActivity().showConfirmDialog("Delete Credit Card", "Are you sure you want to delete Credit Card?",
                "Cancel", null,
                "OK", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        orderDetailsHelper.setCreditCard(PaymentCardForm.empty());
                        updatePaymentView();
                    }
                });
    }

    /**
     * Placing requires an explicit OK. Cancelling logs "No Key" when the dialog's checkbox was
     * ticked and "No" otherwise.
     */
    private void confirmPlaceOrder() {
        getBaseActivity().showConfirmDialog("Place order", "Are you sure you want to place order?",
                "Cancel", new BmDialog.NegativeListener(){
                    @Override
                    public void onNegative(boolean isChecked) {
                        PiwikTracker.trackEvent("cart_payment", "placed_order", isChecked ? "No Key" : "No");
                    }
                },
                "OK", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        placeOrder();
                    }
                });
    }

    /**
     * Sends payment type 1 for cash. Error code 1 is logged as "Yes" and any other code as
     * "Error", and then the response goes to orderResponseHandler to render or close the screen.
     */
    private void chooseCashPayment() {
        ApiRequests.setPaymentType(1, new ResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject responseBody, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                if ((errorCode != 1)) {
                    PiwikTracker.trackEvent("cart_payment", "choose_cash", "Error");
                }

                if (errorCode == 1) {
                    PiwikTracker.trackEvent("cart_payment", "choose_cash", "Yes");
                }

                orderResponseHandler.onResponse(responseBody, errorCode, errorMessage, apiResponse);
            }
        });
    }

    /**
     * Payment type 2 is sent for card payment, except for delivery orders that can pay the driver.
     */
    private void chooseCreditCardPayment() {
        ApiRequests.setPaymentType(2, new ResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject responseBody, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                if ((errorCode != 1)) {
                    PiwikTracker.trackEvent("cart_payment", "choose_cc", "Error");
                }

                if (errorCode == 1) {
                    PiwikTracker.trackEvent("cart_payment", "choose_cc", "Yes");
                }

                orderResponseHandler.onResponse(responseBody, errorCode, errorMessage, apiResponse);
            }
        });
    }

    /**
     * Payment type 3 is reached only from onChooseCreditCard when a delivery order allows paying
     * the driver. It is logged under the same "choose_cc" event as type 2.
     */
    private void chooseOtherCreditCardPayment() {
        ApiRequests.setPaymentType(3, new ResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject responseBody, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                if ((errorCode != 1)) {
                    PiwikTracker.trackEvent("cart_payment", "choose_cc", "Error");
                }

                if (errorCode == 1) {
                    PiwikTracker.trackEvent("cart_payment", "choose_cc", "Yes");
                }

                orderResponseHandler.onResponse(responseBody, errorCode, errorMessage, apiResponse);
            }
        });
    }

    /**
     * Uses its own handler with the same success and error behaviour as orderResponseHandler. The
     * onResponse override only delegates to the base class.
     */
    private void submitTip(BigDecimal tipAmount) {
        ApiRequests.setTipAmount(tipAmount, new DefaultResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject responseBody, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                super.onResponse(responseBody, errorCode, errorMessage, apiResponse);
            }

            @Override
            protected void handleSuccess(JSONObject responseBody, ApiCall<ResponseHandler> apiResponse) {
                updatePaymentView();

                if (paymentDoneListener != null) {
                    paymentDoneListener.onRefresh();
                }
            }

            @Override
            protected void showError(String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                ShoppingCart.getInstance().clear();
                getBaseActivity().setResult(13);
                finishActivity();
            }
        });
    }

    /**
     * Submits orderDetailsHelper and logs the outcome by error code. super.onResponse then
     * dispatches to handleSuccess or showError.
     */
    private void placeOrder() {
        ApiRequests.submitOrder(orderDetailsHelper, new DefaultResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject responseBody, int errorCode, String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                if ((errorCode != 1)) {
                    PiwikTracker.trackEvent("cart_payment", "placed_order", "Error");
                }

                if (errorCode == 1) {
                    PiwikTracker.trackEvent("cart_payment", "placed_order", "Yes");
                }

                super.onResponse(responseBody, errorCode, errorMessage, apiResponse);
            }

            @Override
            protected void handleSuccess(JSONObject responseBody, ApiCall<ResponseHandler> apiResponse) {
                // Saves a newly entered card locally only if it is non-empty, not already stored,
                // and not already in CreditCardStore. Any failure here is swallowed so the receipt
                // still opens.
                try {
                    if (!orderDetailsHelper.getCreditCard().isEmpty() && !orderDetailsHelper.getCreditCard().isStored()) {
                        UserCreditCard allowedUserCreditCard = UserCreditCard.fromCheckoutCreditCard(orderDetailsHelper.getCreditCard());

                        if (!CreditCardStore.hasCard(allowedUserCreditCard)) {
                            CreditCardStore.saveCard(allowedUserCreditCard);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null body yields null summaries, which both the feedback check and the receipt
                // screen receive as-is.
                OrderSummary orderInfo = responseBody != null ? OrderSummary.parse(responseBody.optJSONObject("OrderInfo")) : null;
                OrderSummary2 receiptInfo = responseBody != null ? OrderSummary2.fromJson(responseBody.optJSONObject("ReceiptInfo")) : null;

                // Feedback is scheduled only when receipt info parsed and shouldSchedule accepts
                // this order, using the receipt's order ID.
                if (receiptInfo != null && OrderFeedbackNotificationReceiver.shouldSchedule(orderDetailsHelper, orderInfo)) {
                    NotificationScheduler.getInstance().scheduleOrderFeedback(receiptInfo.getOrderID());
                    OrderFeedbackNotificationReceiver.scheduleNext();
                }

                try {
                    if (ShoppingCart.getInstance().getBusinessEntity() != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null) {
                        RestaurantOrderTracker.recordOrder(ShoppingCart.getInstance().getBusinessEntity().getRestaurant());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The receipt opens under request 410. When it returns OK, this activity also
                // finishes with OK. A missing body passes an empty disclosure and a null estimate
                // time.
                ReceiptActivity.startReceiptActivity(PaymentFragment.this, orderInfo, receiptInfo,
                        responseBody != null ? JsonUtils.getString(responseBody, "CommissionDisclosure") : "",
                        responseBody != null ? DateUtils.parseIso(JsonUtils.getString(responseBody, "OrderEstimateDateTime")) : null, 410);
            }

            // An order failure ends checkout the same way as a payment-type or tip failure: the
            // cart is cleared and the result is 13.
            @Override
            protected void showError(String errorMessage, ApiCall<ResponseHandler> apiResponse) {
                ShoppingCart.getInstance().clear();
                getBaseActivity().setResult(13);
                finishActivity();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited card arrives in "outputCreditCard". A cancelled editor, missing data or a
        // null card leaves the current card untouched.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PaymentCardForm creditCard = (PaymentCardForm) data.getSerializableExtra("outputCreditCard");

                if (creditCard != null) {
                    orderDetailsHelper.setCreditCard(creditCard);

                    updatePaymentView();
                }
            }
        } else if (requestCode == 2000) {
            // A result of 13 from the tip screen is passed up, so the caller sees the same code as
            // for a failure here.
            if (resultCode == Activity.RESULT_OK) {
                updatePaymentView();

                if (paymentDoneListener != null) {
                    paymentDoneListener.onRefresh();
                }
            } else if (resultCode == 13) {
                getBaseActivity().setResult(13);
                finishActivity();
            }
        } else if (requestCode == 3000) {
            // Handled exactly like the tip screen's result: OK refreshes and notifies, and 13 is
            // passed up.
            if (resultCode == Activity.RESULT_OK) {
                updatePaymentView();
                if (paymentDoneListener != null) {
                    paymentDoneListener.onRefresh();
                }
            } else if (resultCode == 13) {
                getBaseActivity().setResult(13);
                finishActivity();
            }
        } else if (requestCode == 410) {
            // Only OK closes this screen. Any other result from the receipt leaves payment open.
            if (resultCode == Activity.RESULT_OK) {
                getBaseActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        }
    }

    /**
     * Hands the current orderDetailsHelper back with RESULT_CANCELED under the key it was read
     * from. This carries card changes made here back to the caller.
     */
    public void returnOrderDetails() {
        Intent data = new Intent();
        data.putExtra("OrderDetailsHelper", orderDetailsHelper);

        getBaseActivity().setResult(Activity.RESULT_CANCELED, data);
        finishActivity();
    }
}
