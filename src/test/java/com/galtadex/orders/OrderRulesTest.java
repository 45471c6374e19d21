package com.galtadex.orders;

import static com.galtadex.checkout.CheckoutJobsTest.findList;
import static com.galtadex.checkout.CheckoutJobsTest.findText;
import static com.galtadex.checkout.CheckoutJobsTest.latestDialog;
import static com.galtadex.checkout.CheckoutJobsTest.next;
import static com.galtadex.checkout.CheckoutJobsTest.placeOrder;
import static com.galtadex.checkout.CheckoutJobsTest.tapRow;
import static com.galtadex.checkout.CheckoutJobsTest.toPaymentList;
import static com.galtadex.checkout.CheckoutJobsTest.waitFor;
import static com.galtadex.orders.OrderJobsTest.openOrder;
import static com.galtadex.orders.OrderJobsTest.openReservation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galtadex.AppDriver;
import com.galtadex.R;
import com.galtadex.activity.OrderFeedbackActivity;
import com.galtadex.activity.OrderHistoryDetailActivity;
import com.galtadex.activity.ReservationActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.model.ShoppingCart;
import com.galtadex.standin.StandInServer;
import com.galtadex.util.DateUtils;
import com.galtadex.view.BMDropDownPickerWithHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules orders and reservations rest on: reservation times within the restaurant's hours and
 * its party-size limits, a reservation needing a phone number, feedback needing a rating, and
 * ordering again when an item is no longer on the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderRulesTest {

    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        AppDriver.freshNotificationScheduler();
    }

    @Test
    public void reservationOffersOnlyOpenTimesAndTheServerHoldsThePartySizeLimits() throws Exception {
        ReservationActivity reservation = openReservation();
        View time = reservation.findViewById(R.id.reservationRequestTimeView);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.dayPicker)).getDropDownPicker().performClick();
        OrderJobsTest.pick(1);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.timePicker)).getDropDownPicker().performClick();
        // Tomorrow's Golden Wok hours, Sunday first as the stand-in keeps them.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        JsonNode hours = null;
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 101) hours = r.get("hours").get(tomorrow.get(Calendar.DAY_OF_WEEK) - 1).get(0);
        Map<String, Integer> times = new HashMap<>();
        for (int t = 0; t < 2400; t += (t % 100 == 45 ? 55 : 15)) times.put(DateUtils.formatTimeInt(t), t);
        ListView offered = findList(latestDialog().getWindow().getDecorView());
        assertTrue(offered.getCount() > 0);
        for (int i = 0; i < offered.getChildCount(); i++) {
            int t = times.get(((TextView) findText(offered.getChildAt(i), ":")).getText().toString().trim());
            assertTrue(t + " outside " + hours, t >= hours.get(0).asInt() && t < hours.get(1).asInt());
        }
        OrderJobsTest.pick(0);

        View party = reservation.findViewById(R.id.reservationPartySizeView);
        party.findViewById(R.id.minusBTN).performClick();
        assertNotNull(findText(party, "2 people"));
        for (int i = 0; i < 7; i++) party.findViewById(R.id.plusBTN).performClick();
        assertNotNull(findText(party, "9 people"));
        reservation.findViewById(R.id.placeReservationBTN).performClick();
        latestDialog().findViewById(R.id.positiveTV).performClick();
        waitFor(() -> findText(latestDialog().getWindow().getDecorView(), "Parties of 2 to 8 people can book here.") != null);
        assertEquals(0, StandInServer.data().withArray("reservations").size());
    }

    @Test
    public void reservationWithoutAPhoneNumberShowsTheCodesMessage() throws Exception {
        ((com.fasterxml.jackson.databind.node.ObjectNode) StandInServer.data().withArray("customers").get(0)).put("Phone", "");
        ReservationActivity reservation = openReservation();
        // Tomorrow, whose hours are all ahead whatever the time now.
        View time = reservation.findViewById(R.id.reservationRequestTimeView);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.dayPicker)).getDropDownPicker().performClick();
        OrderJobsTest.pick(1);
        reservation.findViewById(R.id.placeReservationBTN).performClick();
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "Please enter a contact phone number."));
        assertEquals(0, StandInServer.data().withArray("reservations").size());
    }

    @Test
    public void feedbackIsNotSentWithoutARating() throws Exception {
        OrderHistoryDetailActivity details = OrderJobsTest.placedOrderDetails();
        tapRow(details, "Rate");
        OrderFeedbackActivity feedback = next(details, OrderFeedbackActivity.class);
        feedback.findViewById(R.id.sendFeedbackBTN).performClick();
        assertNotNull(findText(latestDialog().getWindow().getDecorView(), "Please rate the order first."));
        assertFalse(feedback.isFinishing());
        assertFalse(StandInServer.data().withArray("orders").get(0).has("Feedback"));
    }

    @Test
    public void orderAgainLeavesOutAnItemNoLongerOnTheMenu() throws Exception {
        Activity list = toPaymentList("Pepperoni Slice", "Caesar Salad");
        tapRow(list, "Cash");
        placeOrder(list);
        // The salad is off today's menu.
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 102) ((ArrayNode) r.get("menu")).remove(1);
        StandInServer.menusChanged();
        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        OrderHistoryDetailActivity details = openOrder(AppDriver.openFromDrawer("Past Orders"));
        details.findViewById(R.id.orderAgainBTN).performClick();
        waitFor(() -> findText(latestDialog().getWindow().getDecorView(), "Pickup") != null);
        AppDriver.tapText(latestDialog().getWindow().getDecorView(), "Pickup");
        waitFor(() -> findText(latestDialog().getWindow().getDecorView(), "ASAP") != null);
        AppDriver.tapText(latestDialog().getWindow().getDecorView(), "ASAP");
        ShoppingCartOnlyActivity cart = next(details, ShoppingCartOnlyActivity.class);
        waitFor(() -> findText(cart.findViewById(R.id.recyclerView), "Pepperoni Slice") != null);
        assertEquals(1, ShoppingCart.getInstance().getCartItemCount());
    }
}
