package com.galtadex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.galtadex.R;
import com.galtadex.activity.PhoneNumberActivity;
import com.galtadex.core.App;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.deeplink.DeepLink;
import com.galtadex.model.deeplink.FortuneCookieShareLink;
import com.galtadex.model.deeplink.MenuItemLink;
import com.galtadex.model.deeplink.MenuLink;
import com.galtadex.model.deeplink.OrderLink;
import com.galtadex.model.deeplink.ReservationLink;
import com.galtadex.model.deeplink.RestaurantLink;
import com.galtadex.model.deeplink.UnknownLink;
import com.galtadex.push.NotificationPrefs;
import com.galtadex.push.local.OrderFeedbackNotificationReceiver;
import com.galtadex.view.BMTextInput;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rules under deep links, notifications and the contact forms: how each link form is read,
 * how the review preference decides whether the order-feedback reminder is set, and how a phone
 * field keeps its spacing while the user deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void eachLinkFormParsesToItsLink() {
        assertEquals(102, ((MenuLink) DeepLink.parse("galtadex://shortcut_menu?beid=102")).getBusinessEntityID());
        assertEquals(102, ((MenuLink) DeepLink.parse("galtadex://menu?beid=102")).getBusinessEntityID());
        MenuItemLink item = (MenuItemLink) DeepLink.parse("galtadex://menuitem?beid=102&itemid=7");
        assertEquals(7, item.getMenuItemID());
        assertEquals(101, ((RestaurantLink) DeepLink.parse("galtadex://restaurant?beid=101")).getBusinessEntityID());
        assertEquals(101, ((ReservationLink) DeepLink.parse("galtadex://reservation?beid=101")).getBusinessEntityID());

        assertEquals(12345, ((RestaurantLink) DeepLink.parse("https://www.galtadex.com/12345/new-york/golden-wok/info.aspx")).getBusinessEntityID());
        assertEquals(12345, ((ReservationLink) DeepLink.parse("https://www.galtadex.com/12345/new-york/golden-wok/reservation.aspx")).getBusinessEntityID());
        assertEquals(12345, ((MenuLink) DeepLink.parse("https://www.galtadex.com/12345/new-york/golden-wok-menu.aspx")).getBusinessEntityID());
        assertEquals(9, ((MenuItemLink) DeepLink.parse("https://www.galtadex.com/12345/new-york/golden-wok-menu.aspx?itemid=9")).getMenuItemID());
        assertTrue(DeepLink.parse("https://www.galtadex.com/123456/new-york/golden-wok/info.aspx") instanceof UnknownLink);

        // A deeplink_path (also as $deeplink_path) wins over the URL itself.
        assertEquals(103, ((MenuLink) DeepLink.parse("https://links.example/x?$deeplink_path=menu/beid/103")).getBusinessEntityID());
        assertEquals(5, ((MenuItemLink) DeepLink.parse("https://links.example/x?deeplink_path=menuitem/beid/103/itemid/5")).getMenuItemID());
        assertEquals(77, ((FortuneCookieShareLink) DeepLink.parseSimple("sharedcookie/id/77")).getFortuneCookieShareID());
        assertEquals(42, ((OrderLink) DeepLink.parseSimple("account/orders?orderid=42")).getOrderID());
        // A customer link needs a signed-in user; a guest gets nothing for it.
        assertNull(DeepLink.parseSimple("customer/email/demo@example.com"));
        assertTrue(DeepLink.parse("galtadex://autologin/secure/abc") instanceof UnknownLink);
        assertNull(DeepLink.parse(null));
    }

    @Test
    public void reviewPreferenceDecidesTheOrderFeedbackReminder() throws Exception {
        // The reminder is only scheduled between 6:00 and 22:00: run at local noon.
        TimeZone zone = TimeZone.getDefault();
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset)));
        try {
            ShoppingCart.getInstance().resetForBusiness(BusinessEntity.fromJson(
                    new JSONObject("{\"RestaurantInfo\": {\"BusinessEntityID\": 102, \"AllowReviews\": true}}"), new HashMap<>()));
            OrderPayment payment = OrderPayment.createDefault();
            OrderSummary asap = OrderSummary.parse(new JSONObject().put("IsAsap", true));
            assertTrue(OrderFeedbackNotificationReceiver.shouldSchedule(payment, asap));
            assertFalse(OrderFeedbackNotificationReceiver.shouldSchedule(payment, OrderSummary.parse(new JSONObject().put("IsAsap", false))));
            NotificationPrefs.setWriteReviewNotificationEnabled(false);
            assertFalse(OrderFeedbackNotificationReceiver.shouldSchedule(payment, asap));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void backspaceAfterAPhoneSpaceDeletesTheDigitBeforeIt() {
        Intent intent = new Intent(App.getContext(), PhoneNumberActivity.class).putExtra("PhoneNumber", "2125550144");
        PhoneNumberActivity screen = Robolectric.buildActivity(PhoneNumberActivity.class, intent).setup().get();
        EditText field = ((BMTextInput) screen.findViewById(R.id.phoneNumberInput)).getEditText();
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        assertEquals("212 555 0144", field.getText().toString());
        field.setSelection(4);
        keyboard.deleteSurroundingText(1, 0);
        assertEquals("215 550 144", field.getText().toString());
        field.setSelection(8);
        keyboard.deleteSurroundingText(1, 0);
        assertEquals("215 551 44", field.getText().toString());
    }
}
