package com.galtadex.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.activity.CheckoutContactInfoActivity;
import com.galtadex.activity.CheckoutOnlyActivity;
import com.galtadex.activity.CheckoutPaymentMethodListActivity;
import com.galtadex.activity.CreditCardActivity;
import com.galtadex.activity.FortuneCookieActivity;
import com.galtadex.activity.ReceiptActivity;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.OrderItem;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.standin.StandInServer;
import com.galtadex.view.BMTextInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Contact info, payment method and a card typed by hand, placing the order, the
 * receipt and its prompts, and the fortune cookie, each started as the app starts it, against the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CheckoutJobsTest {

    public static BaseActivity host;

    @Before
    public void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Signs in as the login screen does, from a screen of the app. */
    public static void signIn() throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ApiExecutor.executeInBackground(ApiRequests2.login("demo@example.com", "demo1234", null));
        waitFor(() -> App.getInstance().user != null);
    }

    /** Signs in and puts one of each named Pizza Piazza (102) item into a pickup cart, as the menu screens do. */
    public static void cartWith(String... names) throws Exception {
        signIn();
        final BusinessEntity[] entity = new BusinessEntity[1];
        BusinessEntityLoader.loadEntity(host, 102, "", new BusinessEntityLoader.EntityCallback() {
            @Override
            public void onError(int returnValue, String message) {
            }

            @Override
            public void onLoaded(BusinessEntity loaded) {
                entity[0] = loaded;
            }
        });
        waitFor(() -> entity[0] != null);
        App.getInstance().businessEntity = entity[0];
        ShoppingCart.getInstance().resetForBusiness(entity[0]);
        ShoppingCart.getInstance().setTipAmountChosenByCustomer(null);
        ApiRequests.createShoppingCart(102, 1, 0, -1, null, null);
        waitFor(() -> ShoppingCart.getInstance().getOrderInfo() != null);
        for (String name : names) {
            for (MenuCategory category : entity[0].getMenu().getMenuCategoryList())
                for (MenuGroup group : category.getMenuGroupList())
                    for (MenuItem2 item : group.getMenuItemList())
                        if (item.getName().equals(name)) {
                            item.getMenuItemSizeList().get(0).setChecked(true);
                            final int count = ShoppingCart.getInstance().getCartItemCount();
                            ApiRequests.addOrderItem(new OrderItem(item, 102), null);
                            waitFor(() -> ShoppingCart.getInstance().getCartItemCount() == count + 1);
                        }
        }
    }

    /** The screen the activity started, created and resumed as Android does. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the one that started it for a result. */
    public static void handBack(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the list row that shows the text. */
    public static void tapRow(Activity activity, String text) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> findText(list, text) != null);
        View view = findText(list, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((BMTextInput) activity.findViewById(id)).setText(text);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** From the cart's Continue to the checkout page, paying with the named method (cash; a card goes through the card form). */
    public static CheckoutPaymentMethodListActivity toPaymentList(String... items) throws Exception {
        cartWith(items.length > 0 ? items : new String[]{"Pepperoni Slice"});
        CheckoutNavigator.startCheckout(host);
        return next(host, CheckoutPaymentMethodListActivity.class);
    }

    public static ReceiptActivity placeOrder(Activity paymentList) throws Exception {
        CheckoutOnlyActivity checkout = next(paymentList, CheckoutOnlyActivity.class);
        waitFor(() -> checkout.findViewById(R.id.placeOrderBTN) != null);
        checkout.findViewById(R.id.placeOrderBTN).performClick();
        return next(checkout, ReceiptActivity.class);
    }

    public static CreditCardActivity enterCard(CheckoutPaymentMethodListActivity list, String number) throws Exception {
        tapRow(list, "Credit card");
        CreditCardActivity card = next(list, CreditCardActivity.class);
        type(card, R.id.holderInput, "Dana Diner");
        type(card, R.id.ccNumberInput, number);
        type(card, R.id.expiresInput, "1230");
        type(card, R.id.cvvInput, "123");
        type(card, R.id.billingZipcodeInput, "10010");
        card.findViewById(R.id.saveBTN).performClick();
        return card;
    }

    @Test
    public void contactInfoIsAskedAndSavedAtCheckout() throws Exception {
        cartWith("Pepperoni Slice");
        ShoppingCart.getInstance().getCheckoutHelper().setPhoneNumber("");
        CheckoutNavigator.startCheckout(host);
        CheckoutContactInfoActivity contact = next(host, CheckoutContactInfoActivity.class);
        type(contact, R.id.phoneNumberInput, "2125550188");
        contact.findViewById(R.id.continueBTN).performClick();
        next(contact, CheckoutPaymentMethodListActivity.class);
        assertEquals("2125550188", ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber());
    }

    @Test
    public void cardTypedByHandPaysForTheOrder() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        CreditCardActivity card = enterCard(list, "4111111111111111");
        assertTrue(card.isFinishing());
        handBack(list, card);
        ReceiptActivity receipt = placeOrder(list);
        assertTrue(findText(receipt.findViewById(R.id.paymentMethodRV), "Credit card") != null);
        assertEquals(1, StandInServer.data().withArray("orders").size());
        assertEquals("1111", StandInServer.data().withArray("customers").get(0).withArray("Cards").get(0).get("Last4").asText());
    }

    @Test
    public void cashOrderShowsItsReceiptAndThenTheFortuneCookie() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Cash");
        ReceiptActivity receipt = placeOrder(list);
        long orderId = StandInServer.data().withArray("orders").get(0).get("OrderID").asLong();
        assertNotNull(findText(receipt.findViewById(R.id.orderIdRV), String.valueOf(orderId)));
        assertNotNull(findText(receipt.findViewById(R.id.paymentMethodRV), "Cash"));
        assertNotNull(findText(receipt.findViewById(R.id.tallyView), "$3.81"));
        assertTrue(ShoppingCart.getInstance().isCartEmpty());

        receipt.findViewById(R.id.doneBTN).performClick();
        FortuneCookieActivity cookie = next(receipt, FortuneCookieActivity.class);
        assertEquals(orderId, cookie.getIntent().getLongExtra("OrderID", -1));
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void reviewRequestOnTheFirstReceiptThenTheAppRatingPrompt() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Cash");
        ReceiptActivity first = placeOrder(list);
        View review = first.findViewById(R.id.receiptRequestReviewView);
        waitFor(() -> review.getVisibility() == View.VISIBLE);
        review.findViewById(R.id.actionBTN).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(first).getNextStartedActivity().getAction());

        // The next order at the same restaurant asks no review; the second receipt asks to rate the app.
        list = toPaymentList("Caesar Salad");
        tapRow(list, "Cash");
        ReceiptActivity second = placeOrder(list);
        com.galtadex.AppDriver.run(500);
        assertTrue(second.findViewById(R.id.receiptRequestReviewView).getVisibility() != View.VISIBLE);
        second.findViewById(R.id.doneBTN).performClick();
        com.galtadex.activity.AskForRatingActivity ask = next(second, com.galtadex.activity.AskForRatingActivity.class);
        com.galtadex.AppDriver.tapText(ask.findViewById(R.id.enjoyQuestionView), "Yes");
        com.galtadex.AppDriver.tapText(ask.findViewById(R.id.ratingQuestionView), "Yes, sure");
        assertTrue(shadowOf(ask).getNextStartedActivity().getDataString().contains("com.galtadex"));
    }

    @Test
    public void fortuneCookieIsCrackedAndShared() throws Exception {
        CheckoutPaymentMethodListActivity list = toPaymentList();
        tapRow(list, "Cash");
        ReceiptActivity receipt = placeOrder(list);
        receipt.findViewById(R.id.doneBTN).performClick();
        FortuneCookieActivity cookie = next(receipt, FortuneCookieActivity.class);
        waitFor(() -> cookie.findViewById(R.id.crackBTN).getVisibility() == View.VISIBLE);
        cookie.findViewById(R.id.crackBTN).performClick();
        String fortune = StandInServer.data().withArray("orders").get(0).get("Fortune").asText();
        waitFor(() -> ((TextView) cookie.findViewById(R.id.messageTV)).getText().toString().contains(fortune));

        cookie.findViewById(R.id.actionBTN).performClick();
        android.widget.ListView apps = findList(latestDialog().getWindow().getDecorView());
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        waitFor(() -> StandInServer.data().withArray("orders").get(0).has("ShareID"));
        long shareId = StandInServer.data().withArray("orders").get(0).get("ShareID").asLong();

        // The friend opens the shared cookie.
        FortuneCookieActivity.launchForShare(host, shareId);
        FortuneCookieActivity shared = next(host, FortuneCookieActivity.class);
        waitFor(() -> shared.findViewById(R.id.crackBTN).getVisibility() == View.VISIBLE);
        shared.findViewById(R.id.crackBTN).performClick();
        waitFor(() -> ((TextView) shared.findViewById(R.id.messageTV)).getText().toString().contains(fortune));
    }

    public static android.widget.ListView findList(View root) {
        if (root instanceof android.widget.ListView) return (android.widget.ListView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
