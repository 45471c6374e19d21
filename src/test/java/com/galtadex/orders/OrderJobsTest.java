package com.galtadex.orders;

import static com.galtadex.checkout.CheckoutJobsTest.findList;
import static com.galtadex.checkout.CheckoutJobsTest.findText;
import static com.galtadex.checkout.CheckoutJobsTest.handBack;
import static com.galtadex.checkout.CheckoutJobsTest.latestDialog;
import static com.galtadex.checkout.CheckoutJobsTest.next;
import static com.galtadex.checkout.CheckoutJobsTest.placeOrder;
import static com.galtadex.checkout.CheckoutJobsTest.tapRow;
import static com.galtadex.checkout.CheckoutJobsTest.toPaymentList;
import static com.galtadex.checkout.CheckoutJobsTest.type;
import static com.galtadex.checkout.CheckoutJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.galtadex.AppDriver;
import com.galtadex.R;
import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.activity.OrderFeedbackActivity;
import com.galtadex.activity.OrderHistoryDetailActivity;
import com.galtadex.activity.PhoneNumberActivity;
import com.galtadex.activity.ReservationActivity;
import com.galtadex.activity.ReservationConfirmedActivity;
import com.galtadex.activity.ReservationHistoryDetailActivity;
import com.galtadex.activity.RestaurantActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.activity.SplashActivity;
import com.galtadex.checkout.CheckoutJobsTest;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.standin.StandInServer;
import com.galtadex.view.BMDropDownPickerWithHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An order placed in the app in Past Orders with its details, ordered again, rated,
 * and a reservation made and listed, each started as the app starts it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderJobsTest {

    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        AppDriver.freshNotificationScheduler();
    }

    /** Opens the first order of Past Orders. */
    public static OrderHistoryDetailActivity openOrder(HomeDrawerPhoneActivity home) throws Exception {
        tapRow(home, "Pizza Piazza");
        return next(home, OrderHistoryDetailActivity.class);
    }

    public static OrderHistoryDetailActivity placedOrderDetails() throws Exception {
        Activity paymentList = toPaymentList();
        tapRow(paymentList, "Cash");
        placeOrder(paymentList);
        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        return openOrder(AppDriver.openFromDrawer("Past Orders"));
    }

    @Test
    public void placedOrderShowsInPastOrdersWithItsDetails() throws Exception {
        OrderHistoryDetailActivity details = placedOrderDetails();
        View root = details.findViewById(R.id.recyclerView);
        waitFor(() -> findText(root, "Pepperoni Slice") != null);
        long orderId = StandInServer.data().withArray("orders").get(0).get("OrderID").asLong();
        assertNotNull(findText(root, String.valueOf(orderId)));
        assertNotNull(findText(root, "$3.81"));
        assertNotNull(findText(root, "Cash"));
    }

    @Test
    public void orderAgainFillsTheCartWithTheOrdersItems() throws Exception {
        OrderHistoryDetailActivity details = placedOrderDetails();
        details.findViewById(R.id.orderAgainBTN).performClick();
        waitFor(() -> findText(latestDialog().getWindow().getDecorView(), "Pickup") != null);
        AppDriver.tapText(latestDialog().getWindow().getDecorView(), "Pickup");
        waitFor(() -> findText(latestDialog().getWindow().getDecorView(), "ASAP") != null);
        AppDriver.tapText(latestDialog().getWindow().getDecorView(), "ASAP");
        ShoppingCartOnlyActivity cart = next(details, ShoppingCartOnlyActivity.class);
        waitFor(() -> findText(cart.findViewById(R.id.recyclerView), "Pepperoni Slice") != null);
        assertEquals(1, ShoppingCart.getInstance().getCartItemCount());
    }

    @Test
    public void ratedOrderSendsItsFeedback() throws Exception {
        OrderHistoryDetailActivity details = placedOrderDetails();
        tapRow(details, "Rate");
        OrderFeedbackActivity feedback = next(details, OrderFeedbackActivity.class);
        waitFor(() -> feedback.findViewById(R.id.starFourBTN) != null);
        feedback.findViewById(R.id.starFourBTN).performClick();
        feedback.findViewById(R.id.sendFeedbackBTN).performClick();
        latestDialog().findViewById(R.id.positiveTV).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(4, StandInServer.data().withArray("orders").get(0).get("Feedback").get("ServiceRating").asInt());

        // The details come back with the rating, and so they are reopened from Past Orders.
        handBack(details, feedback);
        assertNotNull(findText(details.findViewById(R.id.recyclerView), "Your Order Rating"));
        assertNotNull(findText(details.findViewById(R.id.recyclerView), "Pepperoni Slice"));
        OrderHistoryDetailActivity reopened = openOrder(AppDriver.openFromDrawer("Past Orders"));
        waitFor(() -> findText(reopened.findViewById(R.id.recyclerView), "Pepperoni Slice") != null);
    }

    /** Opens Golden Wok (101), whose reservations take parties of 2 to 8, and taps Reservation. */
    public static ReservationActivity openReservation() throws Exception {
        CheckoutJobsTest.signIn();
        final BusinessEntity[] entity = new BusinessEntity[1];
        BusinessEntityLoader.loadEntity(CheckoutJobsTest.host, 101, "golden-wok-nyc", new BusinessEntityLoader.EntityCallback() {
            @Override
            public void onError(int returnValue, String message) {
            }

            @Override
            public void onLoaded(BusinessEntity loaded) {
                entity[0] = loaded;
            }
        });
        waitFor(() -> entity[0] != null);
        RestaurantActivity.launch(CheckoutJobsTest.host, entity[0].getRestaurant(), entity[0].getDiscountList(), entity[0].getReviewList());
        RestaurantActivity restaurant = next(CheckoutJobsTest.host, RestaurantActivity.class);
        restaurant.findViewById(R.id.reservationBTN).performClick();
        return next(restaurant, ReservationActivity.class);
    }

    /** Picks the list entry at the position in the dialog the screen shows. */
    public static void pick(int position) {
        ListView list = findList(latestDialog().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void reservationForAChosenDayTimeAndPartyIsConfirmedAndListed() throws Exception {
        ReservationActivity reservation = openReservation();
        View time = reservation.findViewById(R.id.reservationRequestTimeView);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.dayPicker)).getDropDownPicker().performClick();
        pick(2);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.timePicker)).getDropDownPicker().performClick();
        pick(1);
        View party = reservation.findViewById(R.id.reservationPartySizeView);
        party.findViewById(R.id.plusBTN).performClick();
        party.findViewById(R.id.plusBTN).performClick();
        assertNotNull(findText(party, "4 people"));

        reservation.findViewById(R.id.phoneNumberView).findViewById(R.id.cardView).performClick();
        PhoneNumberActivity phone = next(reservation, PhoneNumberActivity.class);
        type(phone, R.id.phoneNumberInput, "2125550177");
        AppDriver.tapText(phone.getWindow().getDecorView(), "Save");
        assertTrue(phone.isFinishing());
        handBack(reservation, phone);

        reservation.findViewById(R.id.placeReservationBTN).performClick();
        latestDialog().findViewById(R.id.positiveTV).performClick();
        ReservationConfirmedActivity confirmed = next(reservation, ReservationConfirmedActivity.class);
        assertNotNull(findText(confirmed.findViewById(R.id.partySizeRV), "4"));
        JsonNode receipt = StandInServer.data().withArray("reservations").get(0).get("Receipt");
        assertNotNull(findText(confirmed.findViewById(R.id.orderIdRV), receipt.get("OrderID").asText()));
        assertNotNull(findText(confirmed.findViewById(R.id.submittedTimeRV), receipt.get("OrderSubmittedTimeText").asText()));
        assertNotNull(findText(confirmed.findViewById(R.id.requestTimeRV), receipt.get("OrderRequestTimeText").asText()));
        assertEquals(4, StandInServer.data().withArray("reservations").get(0).get("Brief").get("CustomerNumber").asInt());

        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        HomeDrawerPhoneActivity home = AppDriver.openFromDrawer("Past Orders");
        tapRow(home, "Golden Wok");
        ReservationHistoryDetailActivity listed = next(home, ReservationHistoryDetailActivity.class);
        assertNotNull(findText(listed.findViewById(R.id.partySizeRV), "4"));
    }

    @Test
    public void reservationOpenedFromALinkDoesNotReopenWhenPastOrdersReloads() throws Exception {
        ReservationActivity reservation = openReservation();
        View time = reservation.findViewById(R.id.reservationRequestTimeView);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.dayPicker)).getDropDownPicker().performClick();
        pick(2);
        ((BMDropDownPickerWithHeader) time.findViewById(R.id.timePicker)).getDropDownPicker().performClick();
        pick(1);
        reservation.findViewById(R.id.placeReservationBTN).performClick();
        latestDialog().findViewById(R.id.positiveTV).performClick();
        next(reservation, ReservationConfirmedActivity.class);
        long orderId = StandInServer.data().withArray("reservations").get(0).get("OrderID").asLong();

        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galtadex://open?deeplink_path=account/orders?orderid=" + orderId)));
        HomeDrawerPhoneActivity home = AppDriver.waitFor(HomeDrawerPhoneActivity.class, 20000);
        ReservationHistoryDetailActivity details = AppDriver.waitFor(ReservationHistoryDetailActivity.class, 10000);
        assertNotNull(findText(details.findViewById(R.id.orderIdRV), String.valueOf(orderId)));

        // Back to Past Orders, which loads its list again.
        details.finish();
        AppDriver.returnTo(home);
        assertNull(AppDriver.waitFor(ReservationHistoryDetailActivity.class, 3000));
    }
}
