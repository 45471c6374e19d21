package com.galtadex.checkout;

import static com.galtadex.checkout.CheckoutJobsTest.findText;
import static com.galtadex.checkout.CheckoutJobsTest.latestDialog;
import static com.galtadex.checkout.CheckoutJobsTest.next;
import static com.galtadex.checkout.CheckoutJobsTest.placeOrder;
import static com.galtadex.checkout.CheckoutJobsTest.tapRow;
import static com.galtadex.checkout.CheckoutJobsTest.toPaymentList;
import static com.galtadex.checkout.CheckoutJobsTest.type;
import static com.galtadex.checkout.CheckoutJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galtadex.R;
import com.galtadex.activity.CheckCreditCardActivity;
import com.galtadex.activity.CheckoutOnlyActivity;
import com.galtadex.activity.CheckoutPaymentMethodListActivity;
import com.galtadex.activity.CreditCardActivity;
import com.galtadex.activity.DuplicateOrderActivity;
import com.galtadex.activity.ReceiptActivity;
import com.galtadex.activity.SMSVerificationActivity;
import com.galtadex.activity.TipActivity;
import com.galtadex.model.ShoppingCart;
import com.galtadex.standin.StandInServer;
import com.galtadex.util.DeviceSupport;
import com.galtadex.view.BMTextInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/**
 * The rules checkout rests on: the card form's number, expiry and CVV checks, the tip
 * percentages, and the order answers 202 (declined card), 203 (SMS verification) and 303
 * (duplicate order).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CheckoutRulesTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    @Test
    public void cardFormRejectsABadNumberExpiryAndCvvWithTheCodesMessages() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Credit card");
        CreditCardActivity card = next(list, CreditCardActivity.class);
        View root = card.getWindow().getDecorView();
        type(card, R.id.holderInput, "Dana Diner");
        type(card, R.id.ccNumberInput, "4111111111111112");
        type(card, R.id.expiresInput, "1399");
        type(card, R.id.cvvInput, "12");
        type(card, R.id.billingZipcodeInput, "10010");
        card.findViewById(R.id.saveBTN).performClick();
        assertNotNull(findText(root, "Card Number is not valid"));
        assertNotNull(findText(root, "Expiration Date is not valid"));
        assertNotNull(findText(root, "CVV Code is not valid"));
        assertFalse(card.isFinishing());

        type(card, R.id.ccNumberInput, "4111111111111111");
        type(card, R.id.expiresInput, "0120");
        type(card, R.id.cvvInput, "123");
        card.findViewById(R.id.saveBTN).performClick();
        assertNotNull(findText(root, "Card is expired"));
        assertFalse(card.isFinishing());
    }

    @Test
    public void tipButtonsTakeTheirPercentOfTheSubtotal() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Cash");
        next(list, CheckoutOnlyActivity.class);
        TipActivity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        tip.findViewById(R.id.tip15BTN).performClick();
        // 15% of the 3.50 subtotal is 0.525, sent rounded to 0.53.
        waitFor(() -> tip.isFinishing());
        assertEquals(0, new BigDecimal("0.53").compareTo(ShoppingCart.getInstance().getTipAmountChosenByCustomer()));

        TipActivity large = Robolectric.buildActivity(TipActivity.class).setup().get();
        type(large, R.id.tipInput, "2.00");
        large.findViewById(R.id.applyBTN).performClick();
        // Over 40% of the subtotal asks first.
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "uncommon"));
        assertFalse(large.isFinishing());
    }

    @Test
    public void typingOverTheSelectedTipReplacesIt() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Cash");
        next(list, CheckoutOnlyActivity.class);
        TipActivity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        type(tip, R.id.tipInput, "2.00");
        EditText field = ((BMTextInput) tip.findViewById(R.id.tipInput)).getEditText();
        // The whole amount selected, a key typed replaces it.
        field.selectAll();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        assertEquals("1", field.getText().toString());
        tip.findViewById(R.id.applyBTN).performClick();
        waitFor(() -> tip.isFinishing());
        assertEquals(0, BigDecimal.ONE.compareTo(ShoppingCart.getInstance().getTipAmountChosenByCustomer()));
    }

    @Test
    public void clickToPayIsOfferedOnceTheDeviceSupportsIt() throws Exception {
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 102) ((ObjectNode) r).put("clickToPay", true);
        CheckoutPaymentMethodListActivity unsupported = toPaymentList();
        waitFor(() -> findText(unsupported.findViewById(R.id.recyclerView), "Cash") != null);
        assertNull(findText(unsupported.findViewById(R.id.recyclerView), "Click to Pay"));

        DeviceSupport.initCheckout(unsupported); // as the splash screen does
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Click to Pay");
        CheckoutOnlyActivity checkout = next(list, CheckoutOnlyActivity.class);
        waitFor(() -> checkout.findViewById(R.id.srcButtonLayout) != null);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.srcButtonLayout).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.placeOrderBTN).getVisibility());
    }

    @Test
    public void restaurantNeedingTheFullBillingAddressOffersPayPalAndChecksASavedCardWithoutIt() throws Exception {
        // Pizza Piazza asks for the full billing address and takes PayPal; the saved card holds its zip code alone.
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 102) ((ObjectNode) r).put("fullBillingAddress", true).put("payPal", true);
        ((ObjectNode) StandInServer.data().withArray("customers").get(0)).withArray("Cards").addObject()
                .put("CustomerCreditCardID", 7).put("UseCount", 1).put("BinNumber", "411111").put("Last4", "1111").put("CreditCardTypeID", 1).put("CardZipcode", "10010");
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "1111");
        assertNotNull(findText(list.findViewById(R.id.recyclerView), "PayPal"));
        CheckCreditCardActivity check = next(list, CheckCreditCardActivity.class);
        assertEquals(View.VISIBLE, check.findViewById(R.id.billingAddressFormView).getVisibility());
    }

    @Test
    public void declinedCardOffersToChooseAnotherPayment() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        CheckoutJobsTest.handBack(list, CheckoutJobsTest.enterCard(list, "4000000000000002"));
        CheckoutOnlyActivity checkout = next(list, CheckoutOnlyActivity.class);
        checkout.findViewById(R.id.placeOrderBTN).performClick();
        waitFor(() -> latestDialog() != null && findText(latestDialog().getWindow().getDecorView(), "declined") != null);
        latestDialog().findViewById(R.id.positiveTV).performClick();
        next(checkout, CheckoutPaymentMethodListActivity.class);
        assertEquals(0, StandInServer.data().withArray("orders").size());
    }

    @Test
    public void phoneThatNeedsSmsIsVerifiedBeforeTheOrderGoesThrough() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        ShoppingCart.getInstance().getCheckoutHelper().setPhoneNumber("2125550123");
        tapRow(list, "Cash");
        CheckoutOnlyActivity checkout = next(list, CheckoutOnlyActivity.class);
        checkout.findViewById(R.id.placeOrderBTN).performClick();
        SMSVerificationActivity sms = next(checkout, SMSVerificationActivity.class);
        // One step at a time: the code step's fields and buttons wait for the code to be sent.
        assertFalse(sms.findViewById(R.id.verificationCodeInput).isShown() || sms.findViewById(R.id.continueBTN).isShown());
        type(sms, R.id.phoneNumberInput, "2125550123");
        sms.findViewById(R.id.sendVerificationCodeBTN).performClick();
        latestDialog().findViewById(R.id.positiveTV).performClick();
        waitFor(() -> StandInServer.lastOtp() != null && sms.findViewById(R.id.enterVerificationCodeLL).getVisibility() == View.VISIBLE);
        assertFalse(sms.findViewById(R.id.phoneNumberInput).isShown() || sms.findViewById(R.id.sendVerificationCodeBTN).isShown());
        type(sms, R.id.verificationCodeInput, StandInServer.lastOtp());
        sms.findViewById(R.id.continueBTN).performClick();
        waitFor(sms::isFinishing);
        CheckoutJobsTest.handBack(checkout, sms);
        next(checkout, ReceiptActivity.class);
        assertEquals(1, StandInServer.data().withArray("orders").size());
    }

    @Test
    public void sameOrderWithinMinutesIsPlacedAgainOnlyWhenConfirmed() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Cash");
        placeOrder(list);
        list = toPaymentList();
        tapRow(list, "Cash");
        CheckoutOnlyActivity checkout = next(list, CheckoutOnlyActivity.class);
        checkout.findViewById(R.id.placeOrderBTN).performClick();
        DuplicateOrderActivity duplicate = next(checkout, DuplicateOrderActivity.class);
        assertTrue(findText(duplicate.getWindow().getDecorView(), "Pizza Piazza") != null);
        assertEquals(1, StandInServer.data().withArray("orders").size());
        android.widget.TextView explanation = duplicate.findViewById(R.id.explanationTV);
        ((android.text.Spanned) explanation.getText()).getSpans(0, explanation.length(), android.text.style.ClickableSpan.class)[0].onClick(explanation);
        CheckoutJobsTest.handBack(checkout, duplicate);
        next(checkout, ReceiptActivity.class);
        assertEquals(2, StandInServer.data().withArray("orders").size());
    }
}
