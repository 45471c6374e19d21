/*
 * Runs the final checkout step: onCreate binds every view and reads payment settings, the date and
 * time lists and the chosen date and time from the launching intent's extras, then closes the
 * screen if the settings, the date list or the chosen date is missing. isReceiverEnabled redraws
 * the whole screen from the shared shopping cart, the cart restaurant and paymentSettings. It runs
 * again when new settings arrive, when a card is picked or removed and when the card picker
 * returns. Payment-mode and time-slot taps start background tasks whose callbacks store the
 * result, dismiss loadingDialog and redraw. updatePlaceOrderButton re-checks phone, card, date and
 * time after each change and attaches the real order listener only when it collects no error.
 */
package com.galtadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtadex.analytics.AnalyticsLogger;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.DeliveryListener;
import com.galtadex.listeners.DeliveryListener2;
import com.galtadex.listeners.OrderTimeChosenListener;
import com.galtadex.listeners.PaymentOptionsCallback;
import com.galtadex.listeners.TipChoiceListener;
import com.galtadex.models.CreditCard3;
import com.galtadex.models.CustomerInfo;
import com.galtadex.models.DeliveryAddressSpec;
import com.galtadex.models.OrderInfo;
import com.galtadex.models.PaymentOption;
import com.galtadex.models.PaymentSettings;
import com.galtadex.models.Restaurant;
import com.galtadex.models.ShoppingCart;
import com.galtadex.tasks.AddressLoader;
import com.galtadex.tasks.AddressRequest;
import com.galtadex.tasks.CartUpdateTask;
import com.galtadex.tasks.OrderSubmitTask;
import com.galtadex.tasks.PaymentOptionsTask;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class CheckOutPaymentActivity extends CustomActivity implements
        ActivityCallback2 {
    /**
     * The card chosen in the picker, or null when none is chosen. It is set in onActivityResult
     * and cleared by the delete button. While the cart's payment type is 2 and this is null,
     * validation blocks the order.
     */
    CreditCard3 selectedCreditCard = null;

    private LinearLayout cardButtonLayout;
    private TextView cashButtonText, cardButtonText, onlyCashButtonText, onlyCardButtonText;
    private ImageView cashCheckmark, cardCheckmark;

    private LinearLayout creditCardAndTipLayout;
    private LinearLayout creditCardChoiceLayout;
    private TextView creditCardText;
    private TextView chosenCreditCardName, chosenCreditCardExpireDate;
    private LinearLayout chosenCreditCardInfoLayout;
    private ImageButton creditCardDeleteButton;
    private TextView creditCardProcessingFee, creditCardProcessingMessage;
    /**
     * The row that offers card choice and, while a card is selected, the chosen-card info row both
     * use this listener, so they open the same picker with the same request code.
     */
    private View.OnClickListener creditCardChoiceListener;

    private TextView addTipText, addTipNote;
    private LinearLayout tipChoiceLayout;
    private TextView tipChoiceValue;
    private TextView tip10Button, tip15Button, tip20Button;

    private LinearLayout placeOrderLayout;
    private TextView placeOrderText;
    /**
     * Only updatePlaceOrderButton attaches this listener to the place-order row, and only when
     * validation finds no errors. Otherwise the row gets a listener that shows the errors in a
     * toast.
     */
    private OnClickListener placeOrderListener;

    /**
     * These are parsed once in onCreate from color resource strings. textColorLevel2 marks chosen
     * date and time values and textColorHint marks placeholders. The two button colors style the
     * place-order text.
     */
    private int textColorLevel2, textColorHint, buttonTextColor,
            buttonTextColorInactive;

    private LinearLayout deliveryLayout;
    private TextView deliverToText;
    private TextView deliveryAddressLine1;
    private TextView deliveryAddressLine2;

    private LinearLayout pickupLayout;
    private TextView pickupAtText;
    private TextView restaurantNameText;
    private TextView pickupAddressLine1;
    private TextView pickupAddressLine2;

    EditText phoneNumberField;
    private TextView phoneNumberDescription;

    private TextView paymentOptionsTitle;
    private LinearLayout cashAndCardLayout, onlyCashLayout, onlyCardLayout;
    private LinearLayout cashButtonLayout;
    private TextView orderRequestDateTimeText;
    private LinearLayout orderRequestDateLayout;
    private TextView orderRequestDateValue;
    private LinearLayout orderRequestTimeLayout;
    /**
     * Its displayed text also acts as state: updatePlaceOrderButton compares it with the
     * store_closed string to choose which time error to report.
     */
    TextView orderRequestTimeValue;

    private LinearLayout priceCcFeeLayout;
    private TextView priceCcFeeText, priceCcFeeValue;
    private LinearLayout priceTipLayout;
    private TextView priceTipText, priceTipValue;
    private TextView priceOrderTotalText, priceOrderTotalValue;

    /**
     * Both listeners skip the update when isTipAlreadySet matches the new tip. Otherwise each
     * starts an AddressLoader with that tip and this activity. tipListenerA is the one handed to
     * the tip dialog.
     */
    TipChoiceListener tipListenerA;
    TipChoiceListener tipListenerB;

    /**
     * Each of these task fields keeps only the most recently started task. A new tap replaces the
     * reference without touching the earlier task.
     */
    OrderSubmitTask orderSubmitTask;
    CustomDialog confirmDialog;
    CustomDialog dateDialog;
    CustomDialog tipDialog;

    CartUpdateTask cartUpdateTask;
    PaymentOptionsTask paymentOptionsTask;
    AddressRequest storeStatusTask;
    DeliveryListener deliveryListener;
    DeliveryListener2 pickupListener;
    AddressLoader tipUpdateTask;
    PaymentOptionsCallback paymentOptionsCallback;
    OrderTimeChosenListener orderTimeChosenListener;
    ShoppingCart shoppingCart;
    private Restaurant storeInfo;

    CustomDialog timeDialog, pickupDialog;
    /**
     * These are raw lists read from the intent extras. The date list must be present for the
     * screen to stay open. The time list may be null and goes straight into the time dialog.
     */
    ArrayList orderRequestDates, orderRequestTimes;
    /**
     * The chosen date must arrive in the extras. The chosen time may be null;
     * orderTimeChosenListener replaces it when a slot is picked, and it is passed to
     * OrderSubmitTask as is.
     */
    OrderInfo chosenOrderRequestDate;
    DeliveryAddressSpec chosenOrderRequestTime;

    ProgressIndicator loadingDialog;
    CustomDialog busyDialog;

    GlobalState globalState;
    /**
     * This starts as the value from the extras. paymentOptionsCallback overwrites it with each
     * PaymentOptionsTask result, and updatePaymentOptions and the card-message block read it on
     * every redraw.
     */
    PaymentSettings paymentSettings;

    private Typeface typeface;
    LayoutInflater layoutInflater;
    private LinearLayout emptyLayout, navBarContainer;
    private ImageButton backButton, menuButton;
    private TextView titleText;
    AnalyticsLogger appSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before any findViewById call below, or every lookup
        // returns null.
        setContentView(R.layout.checkout_payment_activity);
        AddressFormatter.setupRootView(CheckOutPaymentActivity.this,
                findViewById(R.id.root_layout));
        globalState = GlobalState.getInstance();
        appSession = globalState.getAnalyticsTracker();

        navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
        // This screen draws its own title, back and menu buttons, so the shared navigation bar
        // container is hidden.
        navBarContainer.setVisibility(View.GONE);

        typeface = globalState.getArialTypeface();
        // The active flag is set here and cleared in onDestroy. onVersionsError checks it before
        // showing its message.
        globalState.setIsActivityActive(true);
        layoutInflater = LayoutInflater.from(this);
        // The color resources are read as strings and parsed once, so later redraws reuse the int
        // values.
        textColorLevel2 = Color.parseColor(getString(R.color.text_color_level_2));
        textColorHint = Color.parseColor(getString(R.color.text_color_hint));
        buttonTextColor = Color.parseColor(getString(R.color.button_text_color));
        buttonTextColorInactive = Color.parseColor(getString(R.color.button_text_color_inactive));

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        menuButton = (ImageButton) findViewById(R.id.menu_button);
        titleText = (TextView) findViewById(R.id.checkout_payment_activity_title);
        titleText.setTypeface(typeface);

        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The menu button shows only while the cart has a restaurant. Tapping it sets the
        // return-to-cart flag in global state and then finishes this screen.
        if (globalState.getShoppingCartRestaurant() != null) {
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalState.setReturnToShoppingCart(true);
                    finish();
                }
            });
        } else {
            menuButton.setVisibility(View.GONE);
        }

        deliveryLayout = (LinearLayout)findViewById(R.id.delivery_layout);
        deliverToText = (TextView)findViewById(R.id.deliver_to);
        deliverToText.setTypeface(typeface);
        deliveryAddressLine1 = (TextView)findViewById(R.id.delivery_address_line_1);
        deliveryAddressLine2 = (TextView)findViewById(R.id.delivery_address_line_2);


        pickupLayout = (LinearLayout)findViewById(R.id.pickup_layout);
        pickupAtText = (TextView)findViewById(R.id.pickup_at);
        pickupAtText.setTypeface(typeface);
        restaurantNameText = (TextView)findViewById(R.id.restaurant_name);
        restaurantNameText.setTypeface(typeface);
        pickupAddressLine1 = (TextView)findViewById(R.id.pickup_address_line_1);
        pickupAddressLine2 = (TextView)findViewById(R.id.pickup_address_line_2);

        phoneNumberField = (EditText) findViewById(R.id.phone_number_ET);
        // setRawInputType opens the phone keypad without adding the phone-number formatting that
        // setInputType would apply, so the spacing added by formatPhoneNumber stays as written.
        phoneNumberField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumberField.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            public boolean onEditorAction (android.widget.TextView v, int actionId, KeyEvent event) {
                // Pressing Done re-runs validation. Returning false lets the keyboard's default
                // Done handling continue.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    AppLog.log("CheckOutPaymentActivity", "onEditorAction(): IME_ACTION_DONE");
                    updatePlaceOrderButton();
                }
                return false;
            }
        });
        // The phone field is filled from the device line number first, and only when that number
        // is exactly 10 characters. Otherwise it falls back to the profile's three phone parts.
        boolean phoneNumberAutocompleted = false;
        // try to get users phone number from TelephonyManager
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceNumber = manager.getLine1Number();
        if(deviceNumber != null) {
            AppLog.log("CheckOutPaymentActivity", "extracted phone number is not null");
            // Any length other than 10 is rejected, for example an 11-character number with a
            // leading country digit. The profile fallback below is then used.
            if(deviceNumber.length() == 10) {
                AppLog.log("CheckOutPaymentActivity", "extracted phone number has length of 10 --> OK!");
                phoneNumberField.setText(formatPhoneNumber(deviceNumber));
                phoneNumberAutocompleted = true;
            } else AppLog.log("CheckOutPaymentActivity", "extracted phone number is not 10 digit long... --> WRONG");
        } else AppLog.log("CheckOutPaymentActivity", "extracted phone number is null ! --> WRONG");

        if(!phoneNumberAutocompleted) {
            // The try covers a null profile or any failure in its getters; in those cases the
            // field is left empty.
            try {
                CustomerInfo profile = globalState.getUserProfile2();
                String phNumPart0 = profile.getPhoneAreaCode();
                String phNumPart1 = profile.getPhonePrefix();
                String phNumPart2 = profile.getPhoneLineNumber();
                // All three parts must be non-null. For example "555", "123" and "4567" give "555
                // 123 4567", the same 12-character form the text watcher produces.
                if (phNumPart0 != null && phNumPart1 != null && phNumPart2 != null) {
                    phoneNumberField.setText(joinPhoneParts(phNumPart0, phNumPart1, phNumPart2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        phoneNumberDescription = (TextView) findViewById(R.id.phone_number_description_TV);


        paymentOptionsTitle = (TextView) findViewById(R.id.payment_options_title);
        paymentOptionsTitle.setTypeface(typeface);
        cashAndCardLayout = (LinearLayout) findViewById(R.id.cash_and_card_layout);
        onlyCashLayout = (LinearLayout) findViewById(R.id.only_cash_layout);
        onlyCardLayout = (LinearLayout) findViewById(R.id.only_card_layout);
        cashButtonLayout = (LinearLayout) findViewById(R.id.cash_button_layout);
        cardButtonLayout = (LinearLayout) findViewById(R.id.card_button_layout);
        cashButtonText = (TextView) findViewById(R.id.cash_button_tv);
        cardButtonText = (TextView) findViewById(R.id.card_button_tv);
        onlyCashButtonText = (TextView) findViewById(R.id.only_cash_button_tv);
        onlyCardButtonText = (TextView) findViewById(R.id.only_card_button_tv);
        cashCheckmark = (ImageView) findViewById(R.id.cash_checkmark_iv);
        cardCheckmark = (ImageView) findViewById(R.id.card_checkmark_iv);
        cashButtonText.setTypeface(typeface);
        cardButtonText.setTypeface(typeface);
        onlyCashButtonText.setTypeface(typeface);
        onlyCardButtonText.setTypeface(typeface);

        creditCardAndTipLayout = (LinearLayout) findViewById(R.id.credit_card_and_tip_layout);
        creditCardChoiceLayout = (LinearLayout) findViewById(R.id.credit_card_choice_layout);
        creditCardText = (TextView) findViewById(R.id.credit_card_tv);
        chosenCreditCardName = (TextView) findViewById(R.id.chosen_credit_card_name_tv);
        chosenCreditCardExpireDate = (TextView) findViewById(R.id.chosen_credit_card_expire_date_tv);
        chosenCreditCardInfoLayout = (LinearLayout) findViewById(R.id.chosen_credit_card_info_layout);
        creditCardDeleteButton = (ImageButton) findViewById(R.id.credit_card_delete_button);
        creditCardProcessingFee = (TextView) findViewById(R.id.credit_card_processing_fee_tv);
        creditCardProcessingMessage = (TextView) findViewById(R.id.credit_card_processing_message_tv);
        creditCardText.setTypeface(typeface);
        creditCardProcessingMessage.setTypeface(typeface);

        addTipText = (TextView)findViewById(R.id.add_a_tip_tv);
        addTipNote = (TextView)findViewById(R.id.add_a_tip_note_tv);
        tipChoiceLayout = (LinearLayout)findViewById(R.id.tip_choice_layout);
        tipChoiceValue = (TextView)findViewById(R.id.tip_choice_value);
        tip10Button = (TextView)findViewById(R.id.tip_10_button);
        tip15Button = (TextView)findViewById(R.id.tip_15_button);
        tip20Button = (TextView)findViewById(R.id.tip_20_button);
        addTipText.setTypeface(typeface);
        tip10Button.setTypeface(typeface);
        tip15Button.setTypeface(typeface);
        tip20Button.setTypeface(typeface);

        orderRequestDateTimeText = (TextView)findViewById(R.id.order_request_date_and_time_tv);
        orderRequestDateLayout = (LinearLayout)findViewById(R.id.order_request_date_choice_layout);
        orderRequestDateValue = (TextView)findViewById(R.id.order_request_date_choice_value);
        orderRequestTimeLayout = (LinearLayout)findViewById(R.id.order_request_time_choice_layout);
        orderRequestTimeValue = (TextView)findViewById(R.id.order_request_time_choice_value);
        orderRequestDateTimeText.setTypeface(typeface);

        priceCcFeeLayout = (LinearLayout) findViewById(R.id.price_cc_fee_LL);
        priceCcFeeText = (TextView) findViewById(R.id.price_cc_fee_tv);
        priceCcFeeValue = (TextView) findViewById(R.id.price_cc_fee_value);
        priceTipLayout = (LinearLayout) findViewById(R.id.price_tip_LL);
        priceTipText = (TextView) findViewById(R.id.price_tip_tv);
        priceTipValue = (TextView) findViewById(R.id.price_tip_value);
        priceOrderTotalText = (TextView) findViewById(R.id.price_order_total_tv);
        priceOrderTotalValue = (TextView) findViewById(R.id.price_order_total_value);
        priceCcFeeText.setTypeface(typeface);
        priceTipText.setTypeface(typeface);
        priceOrderTotalText.setTypeface(typeface);

        placeOrderLayout = (LinearLayout) findViewById(R.id.place_your_order_layout);
        placeOrderText = (TextView) findViewById(R.id.place_your_order_tv);
        placeOrderText.setTypeface(typeface);

        // A new date dialog is built on each tap from orderRequestDates. Unlike the time dialog,
        // it is given no listener here.
        orderRequestDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog = new CustomDialog(CheckOutPaymentActivity.this, orderRequestDates);
                dateDialog.show();
            }
        });

        // deliveryListener is assigned further down in onCreate, but it is read only when the row
        // is tapped, and by then it is set.
        orderRequestTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog = new CustomDialog(CheckOutPaymentActivity.this, orderRequestTimes, deliveryListener);
                timeDialog.show();
            }
        });

        // A time slot is reloaded if none is chosen yet or its label differs from the
        // tapped one.
        deliveryListener = new DeliveryListener() {
            @Override
            public void onDeliveryOptionClicked(DeliveryAddressSpec selectedMode) {
                String selectedModeName = selectedMode.getLabel();
                String chosenModeName = chosenOrderRequestTime != null ? chosenOrderRequestTime.getLabel() : null;
                if(!selectedModeName.equals(chosenModeName)) {
                    // AddressRequest gets orderTimeChosenListener, which dismisses loadingDialog
                    // and stores the slot when the request finishes. That listener is also
                    // assigned later in onCreate, before any tap can happen.
                    storeStatusTask = new AddressRequest(selectedMode, orderTimeChosenListener);
                    storeStatusTask.execute();
                    loadingDialog.show();
                }
            }
        };

        // Only a non-null, non-blank string refreshes the date and time rows. The string becomes
        // the placeholder shown when no time is chosen.
        pickupListener = new DeliveryListener2() {
            @Override
            public void onDeliveryOptionClicked(String pickupTime) {
                if(pickupTime != null) {
                    if( pickupTime.trim().length() > 0) {
                        updateOrderDateAndTime(pickupTime);
                    }
                }
            }
        };


        tipListenerA = new TipChoiceListener() {
            @Override
            public void onTipChoiceChosen(BigDecimal newTip) {
                if(isTipAlreadySet( newTip) == false) {
                    tipUpdateTask = new AddressLoader(newTip, CheckOutPaymentActivity.this); //context
                    tipUpdateTask.execute();
                }
            }
        };

        tipListenerB = new TipChoiceListener() {
            @Override
            public void onTipChoiceChosen(BigDecimal newTip) {
                if(isTipAlreadySet( newTip) == false)  {
                    tipUpdateTask = new AddressLoader(newTip, CheckOutPaymentActivity.this); //context
                    tipUpdateTask.execute();
                }
            }
        };

        // A fresh tip dialog is built on each tap and given tipListenerA. Unlike the percentage
        // buttons, choosing from it does not show loadingDialog here.
        tipChoiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog = new CustomDialog(CheckOutPaymentActivity.this, tipListenerA);
                tipDialog.show();
            }
        });

        // Each percentage button highlights itself in white with an "on" background and resets the
        // other two. The loading dialog is shown only when a task actually starts, so tapping the
        // percentage that is already set leaves no dialog open.
        tip10Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipChoiceValue.setText(TipCalculator.getTenPercentLabel(CheckOutPaymentActivity.this));
                tip10Button.setTextColor(Color.WHITE);
                tip10Button.setBackgroundResource(R.drawable.percent_selector_left_on);
                tip15Button.setTextColor(getResources().getColor(R.color.button_text_color));
                tip15Button.setBackgroundResource(R.drawable.percent_selector_middle);
                tip20Button.setTextColor(getResources().getColor(R.color.button_text_color));
                tip20Button.setBackgroundResource(R.drawable.percent_selector_right);

                // The tip amount comes from TipCalculator, given this activity. isTipAlreadySet
                // then compares its formatted value with the cart's current tip.
                BigDecimal newTipValue = TipCalculator
                        .getTenPercentTip(CheckOutPaymentActivity.this);

                if(isTipAlreadySet( newTipValue) == false) {
                    tipUpdateTask = new AddressLoader(newTipValue, CheckOutPaymentActivity.this); //context
                    tipUpdateTask.execute();
                    loadingDialog.setTitleText(getString(R.string.updating_order_total));
                    loadingDialog.show();
                }
            }
        });
        // This is the same flow as the 10% button: the label, button styles and tip amount are
        // taken for fifteen percent, and the update runs only if that differs from the cart tip.
        tip15Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipChoiceValue.setText(TipCalculator.getFifteenPercentLabel(CheckOutPaymentActivity.this));
                tip10Button.setTextColor(getResources().getColor(R.color.button_text_color));
                tip10Button.setBackgroundResource(R.drawable.percent_selector_left_off);
                tip15Button.setTextColor(Color.WHITE);
                tip15Button.setBackgroundResource(R.drawable.percent_selector_middle_on);
                tip20Button.setTextColor(getResources().getColor(R.color.button_text_color));
                tip20Button.setBackgroundResource(R.drawable.percent_selector_right);

                BigDecimal newTipValue = TipCalculator
                        .getFifteenPercentTip(CheckOutPaymentActivity.this);
                if(isTipAlreadySet( newTipValue) == false) {
                    tipUpdateTask = new AddressLoader(newTipValue, CheckOutPaymentActivity.this); //context
                    tipUpdateTask.execute();
                    loadingDialog.setTitleText(getString(R.string.updating_order_total));
                    loadingDialog.show();
                }
            }
        });

        // This is the same flow as the other two buttons, using the twenty-percent label and
        // amount, with the right-hand segment highlighted.
        tip20Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipChoiceValue.setText(TipCalculator.getTwentyPercentLabel(CheckOutPaymentActivity.this));
                tip10Button.setTextColor(getResources().getColor(R.color.button_text_color));
                tip10Button.setBackgroundResource(R.drawable.percent_selector_left_off);
                tip15Button.setTextColor(getResources().getColor(R.color.button_text_color));
                tip15Button.setBackgroundResource(R.drawable.percent_selector_middle);
                tip20Button.setTextColor(Color.WHITE);
                tip20Button.setBackgroundResource(R.drawable.percent_selector_right_on);

                BigDecimal newTipValue = TipCalculator
                        .getTwentyPercentTip(CheckOutPaymentActivity.this);

                if(isTipAlreadySet( newTipValue) == false) {
                    tipUpdateTask = new AddressLoader(newTipValue, CheckOutPaymentActivity.this); //context
                    tipUpdateTask.execute();
                    loadingDialog.setTitleText(getString(R.string.updating_order_total));
                    loadingDialog.show();
                }

            }
        });

        creditCardChoiceListener =  new OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(CheckOutPaymentActivity.this,
                        CreditCardChoiceActivity2.class);
                // Request code 7 must match the case in onActivityResult. That is where the
                // returned card is read and the screen redrawn.
                startActivityForResult(intent, 7);
                overridePendingTransition( R.anim.open_next, R.anim.close_main);
            }
        };
        creditCardChoiceLayout.setOnClickListener(creditCardChoiceListener);

        // Clearing the card and calling isReceiverEnabled resets the chosen-card row and re-runs
        // validation. With payment type 2 the place-order row then becomes inactive again.
        creditCardDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCreditCard = null;
                isReceiverEnabled();
                Toast.makeText(CheckOutPaymentActivity.this, R.string.credit_card_deleted_message, Toast.LENGTH_SHORT).show();
            }
        });

        // This stores the new settings, dismisses loadingDialog, turns off shopping-cart caching
        // and redraws. Null settings instead close the screen. The redraw may start another
        // PaymentOptionsTask if the options now allow only one mode.
        paymentOptionsCallback = new PaymentOptionsCallback() {
            @Override
            public void onPaymentSettingsArrived(PaymentSettings paymentSettings) {
                CheckOutPaymentActivity.this.paymentSettings = paymentSettings;
                loadingDialog.dismiss();
                globalState.setShoppingCartCaching(false);
                if(paymentSettings != null) {
                    CheckOutPaymentActivity.this.isReceiverEnabled();
                } else {
                    AppLog.log("CheckOutPaymentActivity", "onPaymentSettingsArrived(): paymentSettings is null");
                    finish();
                }
            }
            // The versions error message is shown only while the active flag is set. After
            // onDestroy clears it, the error is ignored.
            public void onVersionsError() {
                if( globalState.isActivityActive()) {
                    AppLog.log("CheckOutPaymentActivity", "onVersionsError(): GlobalState.isActivityActive");
                    VersionsError.showVersionsErrorMessage( CheckOutPaymentActivity.this);
                }
            }
        };

        // The slot from AddressRequest is stored even when null. The not-chosen string is passed
        // as the placeholder, so a null slot shows that text and validation reports a missing
        // time.
        orderTimeChosenListener = new OrderTimeChosenListener() {
            @Override
            public void onOrderTimeChosen(DeliveryAddressSpec chosenTimeSlot) {
                loadingDialog.dismiss();
                AppLog.log("CheckOutPaymentActivity", "OrderTimeChosenListener.onOrderTimeChosen(): trying to set this as requested time: \"" + (chosenTimeSlot != null ? chosenTimeSlot.getLabel() : null) + "\"");
                chosenOrderRequestTime = chosenTimeSlot;
                updateOrderDateAndTime(getString(R.string.order_request_time_not_chosen));
            }
        };
        placeOrderListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spaces added for display are removed before sending, so "555 123 4567" goes
                // out as "5551234567".
                String phoneNumber = stripSpaces(phoneNumberField.getText().toString());
                int paymentType = shoppingCart.getPaymentType();

                // Analytics gets the payment type together with the fixed values 1 and true before
                // the submit task starts.
                appSession.placeOrder(paymentType, 1, true);

                // OrderSubmitTask receives everything validation checked, plus the card, which is
                // null for cash orders.
                orderSubmitTask = new OrderSubmitTask(CheckOutPaymentActivity.this,
                        phoneNumber, paymentType, chosenOrderRequestDate, chosenOrderRequestTime,
                        selectedCreditCard);
                orderSubmitTask.execute();
                loadingDialog.setTitleText(getString(R.string.submitting_order));
                loadingDialog.show();
            }
        };
        // This watcher reformats the text as soon as it reaches 10 characters, then re-runs
        // validation on every change.
        phoneNumberField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After setText the text is 12 characters long, so the nested onTextChanged call
                // skips this branch and does not loop. setSelection(12) puts the cursor after the
                // last digit.
                if(s.length() == 10) {
                    s = formatPhoneNumber(s.toString());
                    phoneNumberField.setText(s);
                    phoneNumberField.setSelection(12);
                }
                updatePlaceOrderButton();
            }
        });

        Bundle extras = getIntent().getExtras();
        String errorMessage = "";
        boolean isReceiverEnabled = false;
        // The local isReceiverEnabled only records whether the required extras arrived. It is a
        // separate thing from the method of the same name called below.
        if(extras == null) {
            errorMessage = "extras == null !";
        } else {
            paymentSettings = (PaymentSettings) extras.getSerializable("serializedPaymentSettings");
            orderRequestDates = (ArrayList) extras.getSerializable("serializedOrderRequestDateList");
            orderRequestTimes = (ArrayList) extras.getSerializable("serializedOrderRequestTimeList");
            chosenOrderRequestDate = (OrderInfo) extras.getSerializable("serializedChosenOrderRequestDate");
            chosenOrderRequestTime = (DeliveryAddressSpec) extras.getSerializable("serializedChosenOrderRequestTime");
            // Only settings, the date list and the chosen date are required. The time list and the
            // chosen time may be null, and a null chosen time shows the not-chosen placeholder.
            if(paymentSettings != null && orderRequestDates != null && chosenOrderRequestDate != null) {
                isReceiverEnabled = true;
            } else {
                errorMessage = "some serialized data is null !";
            }
        }

        if(isReceiverEnabled == false) {
            AppLog.log("CheckOutPaymentActivity", errorMessage);
            finish();
        } else {
            // The cart must be assigned before isReceiverEnabled, which reads it throughout. On
            // the finish path it stays null, and updatePlaceOrderButton then reports only the
            // server-response error.
            shoppingCart = globalState.getShoppingCart();
            isReceiverEnabled();
            // This fills the date and time rows and passes the not-chosen string as the
            // placeholder for a missing time.
            showTimeNotChosen();
        }
    }

    /**
     * Redraws the screen in a fixed order: payment options, then address, fee, card row, tip,
     * price lines and total, with validation last so it sees the fresh state. The whole body sits
     * in a try, so an exception such as a null restaurant is printed and the remaining steps are
     * skipped.
     */
    final void isReceiverEnabled() {
        try {
            emptyLayout.setVisibility(View.GONE);
            // The restaurant is re-read from global state on every redraw instead of being kept
            // from onCreate.
            storeInfo = globalState.getShoppingCartRestaurant();

            // updatePaymentOptions may start a PaymentOptionsTask. Its callback calls this method
            // again with the new settings.
            updatePaymentOptions();

            int orderType = shoppingCart.getOrderType();
            // Order type 1 shows the pickup address built from the restaurant as "city, state
            // zip". Type 2 shows the selected delivery address. Any other value leaves both
            // layouts as they were.
            if(orderType == 1) {
                pickupLayout.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.GONE);
                restaurantNameText.setText(storeInfo.getName());
                pickupAddressLine1.setText(storeInfo.getAddress());
                pickupAddressLine2.setText(storeInfo.getCity() + ", " + storeInfo.getState() + " " + storeInfo.getZip());
                orderRequestDateTimeText.setText(R.string.order_request_date_and_time_header_for_pickup);
            } else if (orderType == 2) {
                pickupLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryAddressLine1.setText( AddressFormatter.getAddressLine1(globalState.getSelectedAddress()));
                deliveryAddressLine2.setText( AddressFormatter.getAddressLine2(globalState.getSelectedAddress()));
                orderRequestDateTimeText.setText(R.string.order_request_date_and_time_header_for_delivery);
            }
            String creditCardProcessingFeeDescr = storeInfo.getCreditCardFeeDescription();
            boolean hasCreditCardProcessingFee = storeInfo.hasCreditCardProcessingFee();
            BigDecimal creditCardProcessingFeeValue = shoppingCart.getCreditCardProcessingFee();
            AppLog.log("CheckOutPaymentActivity", "hasCreditCardProcessingFee: " + hasCreditCardProcessingFee);
            AppLog.log("CheckOutPaymentActivity", "creditCardProcessingFee: " + creditCardProcessingFeeValue);
            // The fee line appears only when the restaurant has a card fee and the cart's fee is
            // above zeroAmount. The label falls back to "Online Order CC Fee" when the description
            // is null or blank; for example "  Service Fee " becomes "Service Fee: " followed by
            // the formatted price.
            if(hasCreditCardProcessingFee == true && creditCardProcessingFeeValue.compareTo(zeroAmount) > 0) {
                creditCardProcessingFee.setVisibility(View.VISIBLE);
                String labelToUse =  ( creditCardProcessingFeeDescr != null
                        && creditCardProcessingFeeDescr.trim().length() > 0
                        ? creditCardProcessingFeeDescr.trim()
                        : "Online Order CC Fee");
                creditCardProcessingFee.setText(labelToUse + ": "
                        + AddressFormatter.formatPrice(creditCardProcessingFeeValue));
            }
            else creditCardProcessingFee.setVisibility(View.GONE);

            // With no card, the info row loses its background and click listener, so it can no
            // longer be tapped. With a card, it shows the type name and "Expires: month/year" and
            // reopens the picker when tapped.
            if(selectedCreditCard == null) {
                chosenCreditCardName.setText(R.string.none_selected);
                chosenCreditCardExpireDate.setVisibility(View.GONE);
                chosenCreditCardExpireDate.setText("");
                chosenCreditCardInfoLayout.setBackgroundResource(0);
                chosenCreditCardInfoLayout.setOnClickListener(null);
                creditCardDeleteButton.setVisibility(View.GONE);
            } else {
                chosenCreditCardName.setText(selectedCreditCard.getCardType().getName());
                chosenCreditCardExpireDate.setVisibility(View.VISIBLE);
                chosenCreditCardExpireDate.setText("Expires: " + selectedCreditCard.getExpirationMonth() + "/" + selectedCreditCard.getExpirationYear());
                chosenCreditCardInfoLayout.setBackgroundResource(R.drawable.list_selector);
                chosenCreditCardInfoLayout.setOnClickListener(creditCardChoiceListener);
                creditCardDeleteButton.setVisibility(View.VISIBLE);
            }
            tipChoiceValue.setText(AddressFormatter.formatPrice(shoppingCart.getTip()));

            // The fee and tip price lines apply only to payment type 2. Each line is shown only
            // when its amount is above zeroAmount, and otherwise it is set to zero and hidden. For
            // any other type both lines are zeroed and hidden.
            if(shoppingCart.getPaymentType() == 2) {
                BigDecimal ccFeeDif = shoppingCart.getCreditCardProcessingFee();
                String processingFeeDescr = AddressFormatter.getProcessingFeeLabel(this, storeInfo);
                priceCcFeeText.setText(processingFeeDescr);
                if(ccFeeDif.compareTo(zeroAmount) > 0) {
                    priceCcFeeValue.setText(AddressFormatter.formatPrice(ccFeeDif));
                    priceCcFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    priceCcFeeValue.setText(AddressFormatter.formatPrice(zeroAmount));
                    priceCcFeeLayout.setVisibility(View.GONE);
                }

                BigDecimal tip = shoppingCart.getTip();
                if(tip.compareTo(zeroAmount) > 0) {
                    priceTipValue.setText(AddressFormatter.formatPrice(tip));
                    priceTipLayout.setVisibility(View.VISIBLE);
                } else {
                    priceTipValue.setText(AddressFormatter.formatPrice(zeroAmount));
                    priceTipLayout.setVisibility(View.GONE);
                }

                // A null message leaves the previous text and visibility of the processing message
                // unchanged. A blank message clears and hides it.
                if(paymentSettings != null) {
                    String message = paymentSettings.getCreditCardProcessingMessage();
                    if (message != null) {
                        if (message.trim().length() > 0) {
                            creditCardProcessingMessage.setText(message);
                            creditCardProcessingMessage.setVisibility(View.VISIBLE);
                        } else {
                            creditCardProcessingMessage.setText("");
                            creditCardProcessingMessage.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                priceCcFeeValue.setText(AddressFormatter.formatPrice(zeroAmount));
                priceCcFeeLayout.setVisibility(View.GONE);
                priceTipValue.setText(AddressFormatter.formatPrice(zeroAmount));
                priceTipLayout.setVisibility(View.GONE);
            }
            // The total is always taken from the cart, so it reflects whatever fee and tip the
            // cart currently holds.
            priceOrderTotalValue.setText(AddressFormatter.formatPrice(shoppingCart.getOrderTotal()));

            updatePlaceOrderButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showTimeNotChosen() {
        updateOrderDateAndTime(getString(R.string.order_request_time_not_chosen));
    }


    /**
     * The parameter is the text shown when no time is chosen, with null shown as an empty string.
     * validation later reads this text back, so passing the store_closed string changes which
     * error appears.
     */
    private void updateOrderDateAndTime( String orderRequestTimeNotChosen) {
        if(chosenOrderRequestDate != null) {
            orderRequestDateValue.setText(chosenOrderRequestDate.getLabel());
            orderRequestDateValue.setTextColor(textColorLevel2);
        } else {
            orderRequestDateValue.setText(R.string.order_request_date_not_chosen);
            orderRequestDateValue.setTextColor(textColorHint);
        }
        if(chosenOrderRequestTime != null) {
            orderRequestTimeValue.setText(chosenOrderRequestTime.getLabel());
            orderRequestTimeValue.setTextColor(textColorLevel2);
        } else {
            orderRequestTimeValue.setText( orderRequestTimeNotChosen == null ? "" :
                    orderRequestTimeNotChosen);
            orderRequestTimeValue.setTextColor(textColorHint);
        }
        updatePlaceOrderButton();
    }


    /**
     * Scans the options: type 1 names the cash buttons and type 2 names the card buttons; if
     * several options share a type, the last name wins. With both modes present, the currently
     * selected side gets no listener and the other side starts a PaymentOptionsTask for its own
     * type. With a single mode, the cart is switched to it without a loading dialog when it
     * differs. With neither, every payment section is hidden.
     */
    private void updatePaymentOptions() {
        try {
            paymentOptionsTitle.setVisibility(View.VISIBLE);
            boolean cashMode = false;
            boolean cardMode = false;

            for( PaymentOption po : paymentSettings.getPaymentOptions()) {
                if(po.getType() == 1) {
                    cashButtonText.setText(po.getName());
                    onlyCashButtonText.setText(po.getName());
                    cashMode = true;
                } else if (po.getType() == 2) {
                    cardButtonText.setText(po.getName());
                    onlyCardButtonText.setText(po.getName());
                    cardMode = true;
                }
            }

            int paymentType = shoppingCart.getPaymentType();
            if(cashMode && cardMode) {
                cashAndCardLayout.setVisibility(View.VISIBLE);
                onlyCashLayout.setVisibility(View.GONE);
                onlyCardLayout.setVisibility(View.GONE);
                // For example, a cart with payment type 2 highlights card and makes only the cash
                // button tappable. Tapping cash highlights it at once and then reloads the
                // settings for type 1.
                if(paymentType == 2) {
                    showPaymentMode(2);
                    cashButtonLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPaymentMode(1);
                            paymentOptionsTask = new PaymentOptionsTask(1,
                                    paymentOptionsCallback);
                            paymentOptionsTask.execute();
                            loadingDialog.setTitleText(getString(R.string.reloading_payment_settings));
                            loadingDialog.show();
                        }
                    });
                    cardButtonLayout.setOnClickListener(null);
                }
                else {
                    showPaymentMode(1);
                    cardButtonLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPaymentMode(2);
                            paymentOptionsTask = new PaymentOptionsTask(2,
                                    paymentOptionsCallback);
                            paymentOptionsTask.execute();
                            loadingDialog.setTitleText(getString(R.string.reloading_payment_settings));
                            loadingDialog.show();
                        }
                    });
                    cashButtonLayout.setOnClickListener(null);
                }
            }
            else if(cashMode) {
                creditCardAndTipLayout.setVisibility(View.GONE);
                cashAndCardLayout.setVisibility(View.GONE);
                onlyCashLayout.setVisibility(View.VISIBLE);
                onlyCardLayout.setVisibility(View.GONE);
                // Only cash is offered, so a cart not already on type 1 is switched by reloading
                // the settings for type 1. This happens silently, without loadingDialog.
                if(paymentType != 1) {
                    paymentOptionsTask = new PaymentOptionsTask(1,
                            paymentOptionsCallback);
                    paymentOptionsTask.execute();
                }
            }
            else if(cardMode) {
                creditCardAndTipLayout.setVisibility(View.VISIBLE);
                cashAndCardLayout.setVisibility(View.GONE);
                onlyCashLayout.setVisibility(View.GONE);
                onlyCardLayout.setVisibility(View.VISIBLE);
                // Only card is offered, so a cart on any other type is switched to type 2 the same
                // way. The card-and-tip section stays visible.
                if(paymentType != 2) {
                    paymentOptionsTask = new PaymentOptionsTask(2,
                            paymentOptionsCallback);
                    paymentOptionsTask.execute();
                }
            }
            else {
                creditCardAndTipLayout.setVisibility(View.GONE);
                cashAndCardLayout.setVisibility(View.GONE);
                onlyCashLayout.setVisibility(View.GONE);
                onlyCardLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPaymentMode(int type) { // type == 1 --> cash, type == 2 --> card
        // Any value other than 1 falls into the card branch. Besides styling the two buttons, this
        // shows or hides the card-and-tip section.
        if(type == 1) {
            creditCardAndTipLayout.setVisibility(View.GONE);
            cashButtonLayout.setBackgroundResource(R.drawable.tripple_left_normal);
            cardButtonLayout.setBackgroundResource(R.drawable.tripple_right_pressed);
            cashButtonText.setTextColor(Color.parseColor(getString(R.color.button_text_color)));
            cardButtonText.setTextColor(Color.parseColor(getString(R.color.button_text_color_inactive)));
            cashCheckmark.setVisibility(View.VISIBLE);
            cardCheckmark.setVisibility(View.INVISIBLE);
        } else { // type == 2
            creditCardAndTipLayout.setVisibility(View.VISIBLE);
            cashButtonLayout.setBackgroundResource(R.drawable.tripple_left_pressed);
            cardButtonLayout.setBackgroundResource(R.drawable.tripple_right_normal);
            cashButtonText.setTextColor(Color.parseColor(getString(R.color.button_text_color_inactive)));
            cardButtonText.setTextColor(Color.parseColor(getString(R.color.button_text_color)));
            cashCheckmark.setVisibility(View.INVISIBLE);
            cardCheckmark.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one "- message" line per problem found. For example, an empty phone field plus a
     * missing date gives two lines, which the inactive row's toast shows together. A null cart
     * yields only the server-response error.
     */
    final void updatePlaceOrderButton() {
        AppLog.log("CheckOutPaymentActivity", "setPlaceYourOrderLayout()");
        StringBuilder errors = new StringBuilder();
        if(shoppingCart != null) {
            int paymentType = shoppingCart.getPaymentType();
            // The length check counts the display spaces, so a fully entered "555 123 4567" is 12
            // characters and passes. Any shorter text, such as 11 characters, is reported as too
            // short.
            if(phoneNumberField.getText().toString().trim().length() == 0)
                errors.append("- ").append(
                        getString(R.string.checkout_validation_empty_phone_number)).append("\n");
            else if(phoneNumberField.getText().toString().length() < 12)
                errors.append("- ").append(
                        getString(R.string.checkout_validation_phone_number_less_than_10_digits)).append("\n");
            if(paymentType == 2 && selectedCreditCard == null)
                errors.append("- ").append(
                        getString(R.string.checkout_validation_credit_card_not_selected)).append("\n");
            if(chosenOrderRequestDate == null)
                errors.append("- ").append(
                        getString(R.string.checkout_validation_order_date_not_selected)).append("\n");
            // A missing time is reported as the store being closed only when the time row's text
            // equals the store_closed string; otherwise it is reported as not selected.
            if(chosenOrderRequestTime == null) {
                if(orderRequestTimeValue.getText().toString().equals(getString(R.string.store_closed)))
                    errors.append("- ").append(
                            getString(R.string.store_closed_validation_message)).append("\n");
                else
                    errors.append("- ").append(
                            getString(R.string.checkout_validation_order_time_not_selected)).append("\n");
            }
        } else {
            errors.append("- ").append("Error getting server response").append("\n");
        }

        // The error text is captured in a final local so the inner listener can use it. Since a
        // new listener is made on each call, the toast always shows the errors from the latest
        // check.
        final String errorsStr = errors.toString();
        if(errorsStr.trim().length() == 0) {
            placeOrderLayout.setBackgroundResource(R.drawable.button_positive_background);
            placeOrderText.setTextColor(buttonTextColor);
            placeOrderLayout.setOnClickListener(placeOrderListener);
        } else {
            placeOrderLayout.setBackgroundResource(R.drawable.button_inactive_background);
            placeOrderText.setTextColor(buttonTextColorInactive);
            placeOrderLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(CheckOutPaymentActivity.this, errorsStr, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Joins the three parts with single spaces; for example "555", "123" and "4567" give "555 123
     * 4567".
     */
    private String joinPhoneParts( String phNumPart0, String phNumPart1, String phNumPart2) {
        try {
            return  phNumPart0 + " " + phNumPart1 + " " + phNumPart2;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("CheckOutPaymentActivity", "makePhoneNumberWithSpaces(String, String, String): EXCEPTION!");
        }
        return "";
    }

    /**
     * Splits the first 10 characters into 3, 3 and 4; for example "5551234567" becomes "555 123
     * 4567". Characters after the tenth are dropped. Input shorter than 10, or null, throws inside
     * the try and returns "".
     */
    private String formatPhoneNumber( String phoneNumber) {
        try {
            return joinPhoneParts(phoneNumber.substring(0, 3),
                            phoneNumber.substring(3, 6),
                            phoneNumber.substring(6, 10));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("CheckOutPaymentActivity", "makePhoneNumberWithSpaces(String): EXCEPTION!");
        }
        return "";
    }

    /**
     * Only space characters are removed, so other separators such as dashes stay. A null argument
     * throws inside the try and returns "".
     */
    final String stripSpaces( String phoneNumber) {
        try {
            return phoneNumber.trim().replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("CheckOutPaymentActivity", "removeSpacesFromPhoneNumber(String): EXCEPTION!");
        }
        return "";
    }

    /**
     * Compares the AddressFormatter.formatDecimal strings of the cart tip and the new tip rather
     * than the BigDecimal values, so two amounts count as equal whenever they format the same.
     * With no cart or no cart tip it returns false, and the caller starts an update.
     */
    private boolean isTipAlreadySet(BigDecimal newTip) {
        boolean suchTipAlreadySet = false;
        if(shoppingCart != null) {
            if(shoppingCart.getTip() != null) {
                String suchTip = AddressFormatter.formatDecimal( shoppingCart.getTip());
                String newTipString = AddressFormatter.formatDecimal( newTip);
                AppLog.log("CheckOutPaymentActivity", "suchTipAlreadySet: shopping cart tip: " + suchTip);
                AppLog.log("CheckOutPaymentActivity", "suchTipAlreadySet: new tip: " + newTipString);
                if( newTipString.equals( suchTip)) suchTipAlreadySet = true;
            }
        }
        return suchTipAlreadySet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 7:
                if(resultCode == Activity.RESULT_OK)
                    selectedCreditCard = (CreditCard3) intent.getSerializableExtra("serializedCreditCard");
                isReceiverEnabled();
                break;
            default: break;
        }
    }


    @Override
    protected void onResume() {
        // This check runs on every return to the screen, including when the card picker closes, so
        // an expired session closes checkout at that point.
        super.onResume();
        // The screen stays open only when the app is not shut down, the logged-out flag is not set
        // and a user profile exists; every other case closes it.
        if(!globalState.isShutdown() && !globalState.isIntentionallyLoggedOut()) {
            if(globalState.getUserProfile2() == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops onVersionsError from showing its message after this screen is
        // gone.
        globalState.setIsActivityActive(false);
        AppLog.log("CheckOutPaymentActivity", "onDestroy()");
    }

}
