/*
 * Shows the order review screen and drives order placement, keeping checkout state in the
 * ShoppingCart singleton's checkout helper. onCreateView builds the CheckoutAdapter with one
 * listener per cell type. If a Braintree client can be created, it also collects device data,
 * prepares a Visa profile and registers nonce, error and cancel callbacks. placeOrder checks
 * address, contact info and card, then routes by payment mode to Google Pay, PayPal, Visa's
 * confirm callback or a direct submitOrder; wallet nonces come back through the nonce callback
 * into submitOrder. Server replies that ask for SMS verification or duplicate confirmation open
 * activities, and their results in onActivityResult submit the order again.
 */
package com.galtadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.activity.AskForRatingActivity;
import com.galtadex.activity.DuplicateOrderActivity;
import com.galtadex.activity.ReceiptActivity;
import com.galtadex.activity.SMSVerificationActivity;
import com.galtadex.activity.SpecialInstructionsActivity;
import com.galtadex.activity.TipActivity;
import com.galtadex.adapter.CheckoutAdapter;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.CardEntryTracker;
import com.galtadex.core.CreditCardStore;
import com.galtadex.core.RestaurantOrderTracker;
import com.galtadex.core.analytics.FirebaseTracker;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.OrderSummary2;
import com.galtadex.model.OrderSummary3;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.PaymentCardForm;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserCreditCard;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.push.local.OrderFeedbackNotificationReceiver;
import com.galtadex.util.BraintreeUtils;
import com.galtadex.util.DateUtils;
import com.galtadex.util.DeviceSupport;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.GooglePayHelper;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.LoadingDialogs;
import com.galtadex.util.PercentConverter;
import com.galtadex.util.PrivacyNavigator;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.checkout.CheckoutContactInfoCell;
import com.galtadex.view.checkout.CheckoutHeaderView;
import com.galtadex.view.checkout.CheckoutPaymentCell;
import com.galtadex.view.checkout.CheckoutPlaceOrderCell;
import com.galtadex.view.checkout.CheckoutSpecialInstructionsCell;
import com.galtadex.view.checkout.CheckoutTipCell;
import com.galtadex.view.checkout.CheckoutTipCellV2;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.VisaPaymentSummary;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONObject;

public class CheckoutFragment extends BaseFragment {

    private static final String TAG2 = CheckoutFragment.class.getSimpleName();

    /**
     * Static, so it is shared across instances; applyPendingTip reads it and resets it to false
     * whenever the order is not yet placed.
     */
    public static boolean tipPending = false;

    private CheckoutHeaderView headerView;
    private RecyclerView recyclerView;
    private CheckoutAdapter adapter;
    /**
     * Null when BraintreeUtils cannot create a client; Google Pay, PayPal and Visa tokenizing then
     * end in error toasts instead.
     */
    private com.braintreepayments.api.BraintreeFragment braintreeClient;

    /**
     * Optional; notified after each refreshCheckout that actually rebuilds the list.
     */
    private ReadOnlyShoppingCartFragment.CartRefreshListener cartListener;

    private CheckoutContactInfoCell.ClickListener contactInfoListener = new CheckoutContactInfoCell.ClickListener() {
        @Override
        public void onInfoClicked() {
            CheckoutNavigator.openContactInfo(getBaseActivity());
        }
    };

    private CheckoutPaymentCell.ClickListener paymentListener = new CheckoutPaymentCell.ClickListener() {
        @Override
        public void onPaymentClicked() {
            openPaymentSelection();
        }
    };

    private CheckoutTipCell.TipListener tipListener = new CheckoutTipCell.TipListener() {
        @Override
        public void onTipWithCash() {
            // Every preset tip is submitted with saveTip true, so on success it is also recorded
            // as the customer's chosen tip.
            submitTip(PercentConverter.tipWithCash(), true);
        }

        @Override
        public void onTip10() {
            submitTip(PercentConverter.getTip10Amount(), true);
        }

        @Override
        public void onTip15() {
            submitTip(PercentConverter.getTip15Amount(), true);
        }

        @Override
        public void onTip20() {
            submitTip(PercentConverter.getTip20Amount(), true);
        }

        @Override
        public void onCustomTip() {
            // Both tip cell versions open the custom tip screen with the same request code 2000.
            TipActivity.launch(CheckoutFragment.this, 2000);
        }
    };

    private CheckoutTipCellV2.TipSelectionListener tipV2Listener = new CheckoutTipCellV2.TipSelectionListener() {
        @Override
        public void onTipSelected(BigDecimal tipAmount) {
            submitTip(tipAmount, true);
        }

        @Override
        public void onCustomTipClick() {
            TipActivity.launch(CheckoutFragment.this, 2000);
        }
    };

    private CheckoutSpecialInstructionsCell.ClickListener specialInstructionsListener = new CheckoutSpecialInstructionsCell.ClickListener() {
        @Override
        public void onInstructionsClicked() {
            try {
                // The current instructions are passed along with request code 800; the edited text
                // returns in onActivityResult under that code.
                SpecialInstructionsActivity.launchForResult(
                        CheckoutFragment.this,
                        ShoppingCart.getInstance().getCheckoutHelper().getSpecialInstructions(),
                        800);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private CheckoutPlaceOrderCell.PlaceOrderListener placeOrderListener = new CheckoutPlaceOrderCell.PlaceOrderListener() {
        @Override
        public void onPlaceOrder() {
            // Passing null means no Visa confirm callback is pending, so in Visa mode this path
            // only shows an error toast.
            placeOrder(null);
        }

        @Override
        public void onPolicyAccepted() {
            PrivacyNavigator.openPrivacyPolicy(getBaseActivity());
        }
    };

    private com.pelvinex.checkout.CheckoutManager.ConfirmCallback visaListener = new com.pelvinex.checkout.CheckoutManager.ConfirmCallback() {
        @Override
        public void onConfirm(com.pelvinex.checkout.CheckoutManager.ConfirmCallback.DoneCallback done) {
            // Visa's confirm step runs the same validation as the place-order button; its done
            // callback is invoked only when the checks pass and the payment mode is Visa.
            placeOrder(done);
        }

        @Override
        public void onSummaryReady(VisaPaymentSummary visaPaymentSummary) {
            // Statuses map to 0 for cancel, 1 for success, 2 for error and 3 for failure. An
            // unrecognised status stays -1 and, like error and failure, shows a toast; cancel is
            // silent.
            int state = -1;
            switch (visaPaymentSummary.getStatus()) {
                case "payment.cancel":
                    state = 0;
                    break;
                case "payment.success":
                    state = 1;
                    break;
                case "payment.failure":
                    state = 3;
                    break;
                case "payment.error":
                    state = 2;
                    break;
                default:
                    break;
            }

            switch (state) {
                case 1:
                    if (braintreeClient != null) {
                        LoadingDialogs.showProgress(getBaseActivity());
                        // Tokenizing turns the Visa summary into a payment nonce. The nonce
                        // listener registered in onCreateView then submits the order, while the
                        // error and cancel listeners dismiss this progress dialog.
                        com.braintreepayments.api.VisaCheckout.tokenize(braintreeClient, visaPaymentSummary);
                    } else {
                        ToastUtils.showToast(getContext(), "Oops, error!");
                    }
                    break;
                case 0:
                    break;
                default:
                    ToastUtils.showToast(getContext(), "Oops, error!");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_checkout, container, false);
        this.headerView = root.findViewById(R.id.checkoutHeaderView);
        this.recyclerView = root.findViewById(R.id.recyclerView);

        getBaseActivity().setTitle("Review Your Order");

        // Without a checkout helper and payment info, no adapter or Braintree client is created
        // and the activity is finished after a toast.
        if (ShoppingCart.getInstance().getCheckoutHelper() != null
                && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo() != null) {
            this.adapter = new CheckoutAdapter(getContext(),
                    contactInfoListener, paymentListener, tipListener, tipV2Listener, specialInstructionsListener, placeOrderListener,
                    visaListener);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            // The device data and Visa profile gathered below are stored on the shared checkout
            // helper, the same object submitOrder passes to the API.
            braintreeClient = BraintreeUtils.createBraintreeClient(getBaseActivity());
            if (braintreeClient != null) {
                com.braintreepayments.api.DataCollector.collectDeviceData(braintreeClient, new com.braintreepayments.api.interfaces.BraintreeResponseListener<String>() {
                    @Override
                    public void onResponse(String deviceData) {
                        try {
                            ShoppingCart.getInstance().getCheckoutHelper().setDeviceData(deviceData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                com.braintreepayments.api.VisaCheckout.createProfileBuilder(braintreeClient, new com.braintreepayments.api.interfaces.BraintreeResponseListener<Profile.Builder>() {
                    @Override
                    public void onResponse(Profile.Builder builder) {
                        try {
                            // The Visa profile is built from the current payment info, and the
                            // list is rebuilt once the profile is stored.
                            Profile profile = DeviceSupport.buildVisaProfile(builder, ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo());
                            ShoppingCart.getInstance().getCheckoutHelper().setSrcProfile(profile);
                            refreshCheckout();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                braintreeClient.addListener(
                        new com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener() {
                            @Override
                            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                                try {
                                    // Nonces from the Google Pay, PayPal and Visa flows started in
                                    // placeOrder and onSummaryReady arrive here and are stored on
                                    // the checkout helper before submitOrder sends them.
                                    ShoppingCart.getInstance().getCheckoutHelper().setPaymentMethodNonce(paymentMethodNonce);
                                    submitOrder();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                braintreeClient.addListener(
                        new com.braintreepayments.api.interfaces.BraintreeErrorListener() {
                            @Override
                            public void onError(Exception error) {
                                if (error != null) {
                                    PiwikTracker.trackBraintreeError(error.getMessage());
                                }
                                LoadingDialogs.dismissProgress(getBaseActivity());
                                // Configuration errors are only tracked and close the progress
                                // dialog; every other error also shows a toast.
                                if (!(error instanceof com.braintreepayments.api.exceptions.ConfigurationException)) {
                                    ToastUtils.showToast(getContext(), "Error");
                                }
                            }
                        });
                braintreeClient.addListener(
                        new com.braintreepayments.api.interfaces.BraintreeCancelListener() {
                            @Override
                            public void onCancel(int requestCode) {
                                // Closes the progress dialog opened before a wallet request, so a
                                // cancelled payment leaves the screen usable.
                                LoadingDialogs.dismissProgress(getBaseActivity());
                            }
                        });
            }
        } else {
            ToastUtils.showToast(getContext(), "Oops, error!");
            finishActivity();
        }

        return root;
    }

    public void setCartListener(ReadOnlyShoppingCartFragment.CartRefreshListener cartListener) {
        this.cartListener = cartListener;
    }

    public void reloadItems() {
        try {
            // Only hides the cart tally; any exception, for example when no adapter was built, is
            // printed and ignored.
            this.adapter.hideCartTally();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshCheckout() {
        try {
            // Nothing refreshes while the activity is finishing, and a cart flagged for restore
            // closes the screen instead of redrawing it.
            if (!isActivityFinishing()) {
                if (ShoppingCart.getInstance().isNeedsRestore()) {
                    finishActivity();
                } else {
                    this.headerView.updateHeader();
                    this.adapter.buildItems();
                    if (this.cartListener != null) {
                        this.cartListener.onRefresh();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void applyPendingTip() {
        // A placed order closes the screen and leaves tipPending untouched. Otherwise a pending
        // tip is submitted with saveTip false, so it is not recorded as the customer's choice. The
        // flag is cleared even when no tip amount is available.
        if (ShoppingCart.getInstance().isOrderPlaced()) {
            finishActivity();
        } else {
            if (tipPending) {
                BigDecimal tip = PercentConverter.pendingTip();
                if (tip != null) {
                    submitTip(tip, false);
                }
            }
            tipPending = false;
        }
    }

    private void openPaymentSelection() {
        CheckoutNavigator.startCheckoutFlow(getBaseActivity(), false);
    }

    private void submitTip(final BigDecimal tipAmount, final boolean saveTip) {
        ApiRequests.setTipAmount(tipAmount, new DefaultResponseHandler(getBaseActivity()) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
                // saveTip only decides whether the amount is remembered on the cart; the server
                // call is the same either way.
                if (saveTip) {
                    ShoppingCart.getInstance().setTipAmountChosenByCustomer(tipAmount);
                }
                refreshCheckout();
            }

            @Override
            protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
                // Code 101 flags the cart for restore and closes the screen, the same handling
                // submitOrder uses.
                ShoppingCart.getInstance().requestRestore();
                finishActivity();
            }
        });
    }

    private void placeOrder(final com.pelvinex.checkout.CheckoutManager.ConfirmCallback.DoneCallback visaDone) {
        try {
            String message = null;

            // Checks run in this order, and the first failure sets the message. They are: delivery
            // without an address, delivery to an address that cannot be served, missing contact
            // info, then a classic card payment with neither an entered card nor a saved card.
            // Server messages that are null or blank fall back to fixed text.
            if (ShoppingCart.getInstance().getOrderInfo().isDelivery()
                    && !ShoppingCart.getInstance().getOrderInfo().hasCustomerAddress()) {
                // No address set
                message = ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage();
                if (message == null || message.trim().length() <= 0) {
                    message = "Please set a proper delivery address.";
                }
            } else if (ShoppingCart.getInstance().getOrderInfo().isDelivery()
                    && !ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
                // Has address, but it cannot be delivered
                message = ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage();
                if (message == null || message.trim().length() <= 0) {
                    message = "Please set a proper delivery address.";
                }
            } else if (!ShoppingCart.getInstance().getCheckoutHelper().hasRequiredContactInfo()) {
                // no contact info set
                message = "Please provide contact info.";
            } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()
                    && ShoppingCart.getInstance().getCheckoutHelper().isClassicPaymentMode()
                    && (ShoppingCart.getInstance().getCheckoutHelper().getCreditCard() == null
                    || ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().isEmpty())
                    && ShoppingCart.getInstance().getCheckoutHelper().getCustomerCreditCard() == null) {
                // credit card not set
                message = "Please set a credit card.";
            }

            // A validation message shows an error dialog and stops here. Otherwise card payments
            // are routed by wallet mode, and any other case goes straight to submitOrder.
            if (message != null && message.trim().length() > 0) {
                DialogHelper.showErrorDialog(getBaseActivity(), message, "Oops, cannot place order");
            } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()
                    && ShoppingCart.getInstance().getCheckoutHelper().isGooglePaymentMode()) {
                // Use Google Pay
                if (braintreeClient != null) {
                    // The progress dialog is dismissed by the Braintree error or cancel listener;
                    // on success the nonce listener submits the order.
                    LoadingDialogs.showProgress(getBaseActivity());
                    GooglePaymentRequest request = GooglePayHelper.createPaymentRequest(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo());
                    com.braintreepayments.api.GooglePayment.requestPayment(braintreeClient, request);
                } else {
                    ToastUtils.showToast(getContext(), "Oops, cannot use Google Pay");
                }
            } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()
                    && ShoppingCart.getInstance().getCheckoutHelper().isPayPalPaymentMode()) {
                // Use PayPal
                if (braintreeClient != null) {
                    LoadingDialogs.showProgress(getBaseActivity());
                    PayPalRequest request = new PayPalRequest();
                    // Starts a billing agreement with a default PayPalRequest; the resulting nonce
                    // returns through the same nonce listener.
                    com.braintreepayments.api.PayPal.requestBillingAgreement(braintreeClient, request);
                } else {
                    ToastUtils.showToast(getContext(), "Oops, cannot use PayPal");
                }
            } else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()
                    && ShoppingCart.getInstance().getCheckoutHelper().isSrcPaymentMode()) {
                // Use Visa Checkout
                if (visaDone != null) {
                    // In Visa mode the order continues only through the done callback handed in by
                    // onConfirm.
                    visaDone.onDone();
                } else {
                    ToastUtils.showToast(getContext(), "Oops, cannot use \"Click to Pay\"");
                }
            } else {
                // Place the order directly
                submitOrder();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitOrder() {
        ApiRequests.submitOrder(
                ShoppingCart.getInstance().getCheckoutHelper(),
                new DefaultResponseHandler(getBaseActivity()) {
                    @Override
                    public void onResponse(JSONObject response, int statusCode, String reasonPhrase, ApiCall<ResponseHandler> call) {
                        try {
                            // The bypass flag is reset on every response before the default
                            // handling dispatches to the code handlers, so a bypass set after
                            // request 450 covers a single submission.
                            ShoppingCart.getInstance().getCheckoutHelper().setBypassDuplicateOrderCheck(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        super.onResponse(response, statusCode, reasonPhrase, call);
                    }

                    @Override
                    protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
                        try {
                            // A card typed into the form is stored locally only after the order
                            // succeeds, and only if the store does not already hold it.
                            if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()
                                    && ShoppingCart.getInstance().getCheckoutHelper().isClassicPaymentMode()
                                    && ShoppingCart.getInstance().getCheckoutHelper().getCreditCard() != null
                                    && !ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().isEmpty()) {
                                UserCreditCard newCard = UserCreditCard.fromCheckoutCreditCard(
                                        ShoppingCart.getInstance().getCheckoutHelper().getCreditCard());
                                if (newCard != null && !CreditCardStore.hasCard(newCard)) {
                                    CreditCardStore.saveCard(newCard);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        OrderSummary orderSummary = null;
                        OrderSummary2 receiptInfo = null;
                        String commissionDisclosure = "";
                        Date estimateDate = null;
                        // A null response leaves both summaries and the estimate null and the
                        // disclosure empty; these values are still passed to the receipt screen.
                        if (response != null) {
                            orderSummary = OrderSummary.parse(response.optJSONObject("OrderInfo"));
                            receiptInfo = OrderSummary2.fromJson(response.optJSONObject("ReceiptInfo"));
                            commissionDisclosure = JsonUtils.getString(response, "CommissionDisclosure");
                            estimateDate = DateUtils.parseIso(JsonUtils.getString(response, "OrderEstimateDateTime"));
                        }

                        // A feedback notification is scheduled only when both summaries parsed and
                        // shouldSchedule accepts this checkout and order.
                        if (orderSummary != null
                                && receiptInfo != null
                                && OrderFeedbackNotificationReceiver.shouldSchedule(
                                ShoppingCart.getInstance().getCheckoutHelper(),
                                orderSummary)) {
                            NotificationScheduler.getInstance().scheduleOrderFeedback(receiptInfo.getOrderID());
                            OrderFeedbackNotificationReceiver.scheduleNext();
                        }

                        // Track placed orders
                        try {
                            if (ShoppingCart.getInstance().getBusinessEntity() != null
                                    && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null) {
                                RestaurantOrderTracker.recordOrder(ShoppingCart.getInstance().getBusinessEntity().getRestaurant());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        FirebaseTracker.trackPlaceOrder();
                        AskForRatingActivity.incrementReceiptViewCount();

                        if (orderSummary != null && receiptInfo != null) {
                            try {
                                // Logged only when both summaries parsed, since both IDs come from
                                // them.
                                CardEntryTracker.logCardEntry((int) orderSummary.getBusinessEntityID(), (int) receiptInfo.getOrderID());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        ReceiptActivity.startReceiptActivity(CheckoutFragment.this, orderSummary, receiptInfo, commissionDisclosure, estimateDate, 410);
                    }

                    @Override
                    protected void handleCode101(String message, ApiCall<ResponseHandler> call) {
                        ShoppingCart.getInstance().requestRestore();
                        finishActivity();
                    }

                    @Override
                    protected void handleCode202(String message, ApiCall<ResponseHandler> call) {
                        // Code 202 offers a Payment button that reopens payment selection; the
                        // Cancel button has no listener.
                        DialogHelper.showMessageDialog(getBaseActivity(),
                                "Error", message, "Cancel", null, "Payment", new BmDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        openPaymentSelection();
                                    }
                                });
                    }

                    @Override
                    protected void handleCode203(String message, ApiCall<ResponseHandler> call) {
                        // Code 203 starts SMS verification with request code 430; onActivityResult
                        // submits again on success or shows the returned error.
                        SMSVerificationActivity.launch(CheckoutFragment.this, 430);
                    }

                    @Override
                    protected void handleCode303(JSONObject response, int statusCode, String reasonPhrase, ApiCall<ResponseHandler> call) {
                        // Code 303 opens the duplicate order screen with request code 450 when the
                        // details parse, and confirming there submits again with the duplicate
                        // check bypassed. Otherwise the reason phrase is shown in an error dialog.
                        OrderSummary3 duplicateOrderInfo = OrderSummary3.parse(response.optJSONObject("DuplicateOrderInfo"));
                        if (duplicateOrderInfo != null) {
                            DuplicateOrderActivity.start(CheckoutFragment.this, duplicateOrderInfo, 450);
                        } else {
                            DialogHelper.showErrorDialog(getBaseActivity(), reasonPhrase, "Duplicate order!");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 800:
                // Only RESULT_OK with data stores the new instructions and rebuilds the list; any
                // other result leaves them unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (data != null) {
                            String specialInstructions = data.getStringExtra("SpecialInstructions");
                            ShoppingCart.getInstance().getCheckoutHelper().setSpecialInstructions(specialInstructions);
                            refreshCheckout();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 430:
                if (resultCode == Activity.RESULT_OK) {
                    // Phone number verified, place the order again
                    submitOrder();
                } else if (resultCode == 10) {
                    // SMS verification failed, show its error message
                    try {
                        // The dialog is posted 500 ms later on the fragment's view, and its
                        // message falls back to "Error!" when the extra is missing or blank.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String message = null;
                                    if (data != null) {
                                        message = data.getStringExtra("SMSVerificationActivity_ErrorMessage");
                                    }
                                    if (message == null || message.trim().length() <= 0) {
                                        message = "Error!";
                                    }
                                    DialogHelper.showErrorDialog(getBaseActivity(), message, "Error!");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 450:
                if (resultCode == Activity.RESULT_OK) {
                    // Duplicate order confirmed, place the order again allowing duplicates
                    try {
                        // The bypass lasts for one submission, because submitOrder's response
                        // handler resets it on the next response.
                        ShoppingCart.getInstance().getCheckoutHelper().setBypassDuplicateOrderCheck(true);
                        submitOrder();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this fragment is destroyed, the card form, saved card, nonce, device data and Visa
        // profile are cleared from the shared checkout helper, so they do not carry over into a
        // later checkout.
        if (ShoppingCart.getInstance().getCheckoutHelper() != null) {
            ShoppingCart.getInstance().getCheckoutHelper().setCreditCard(PaymentCardForm.empty());
            ShoppingCart.getInstance().getCheckoutHelper().setCustomerCreditCard(null);
            ShoppingCart.getInstance().getCheckoutHelper().setPaymentMethodNonce(null);
            ShoppingCart.getInstance().getCheckoutHelper().setDeviceData(null);
            ShoppingCart.getInstance().getCheckoutHelper().setSrcProfile(null);
        }
    }

}
