package com.galtadex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.galtadex.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;


import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galtadex.AppDriver;
import com.galtadex.R;
import com.galtadex.activity.AskForRatingActivity;
import com.galtadex.activity.ContactUsActivity;
import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.activity.LicensesActivity;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.RestaurantActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.activity.SplashActivity;
import com.galtadex.checkout.CheckoutJobsTest;
import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.model.OrderCart;
import com.galtadex.model.ShoppingCart;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.push.FCMListener;
import com.galtadex.push.local.CartNotificationReceiver;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.push.local.SignUpNotificationReceiver;
import com.galtadex.standin.StandInServer;
import com.galtadex.view.BMTextInput;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Contact us, rating the app, about and licences, deep links, push and local
 * notifications and analytics, each reached as the app reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    static Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Delivers a PendingIntent's broadcast to the receiver it names, as the system does. */
    static void fire(PendingIntent pendingIntent) throws Exception {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(App.getContext(), intent);
        AppDriver.run(300);
    }

    @Test
    public void contactUsSendsAMessage() {
        AppDriver.openFromDrawer("Contact Us");
        ContactUsActivity contact = AppDriver.waitFor(ContactUsActivity.class, 2000);
        View screen = contact.getWindow().getDecorView();
        AppDriver.tapText(screen, "Problem with the app");
        ((BMTextInput) screen.findViewById(R.id.nameInput)).setText("Pat");
        ((BMTextInput) screen.findViewById(R.id.emailInput)).setText("pat@example.com");
        ((BMTextInput) screen.findViewById(R.id.phoneNumberInput)).setText("2125550144");
        ((BMTextInput) screen.findViewById(R.id.messageInput)).setText("The map does not open.");
        screen.findViewById(R.id.submitBTN).performClick();
        waitFor(() -> StandInServer.data().withArray("feedback").toString().contains("The map does not open."));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void contactUsAboutAnOrderSendsTheChosenOrder() throws Exception {
        Activity paymentList = CheckoutJobsTest.toPaymentList();
        CheckoutJobsTest.tapRow(paymentList, "Cash");
        CheckoutJobsTest.placeOrder(paymentList);
        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        AppDriver.openFromDrawer("Contact Us");
        View screen = AppDriver.waitFor(ContactUsActivity.class, 2000).getWindow().getDecorView();
        AppDriver.tapText(screen, "Problem with an order");
        assertTrue(AppDriver.waitForText(screen, "Pizza Piazza", 5000));
        AppDriver.tapText(screen, "Pizza Piazza");
        ((BMTextInput) screen.findViewById(R.id.phoneNumberInput)).setText("2125550199");
        ((BMTextInput) screen.findViewById(R.id.messageInput)).setText("The slice was cold.");
        screen.findViewById(R.id.submitBTN).performClick();
        ArrayNode sent = StandInServer.data().withArray("feedback");
        waitFor(() -> sent.toString().contains("The slice was cold."));
        assertEquals(StandInServer.data().withArray("orders").get(0).get("OrderID").asLong(), sent.get(sent.size() - 1).get("OrderID").asLong());
    }

    @Test
    public void contactUsSendsTheTypedNameAfterTheScreenComesBack() {
        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        AppDriver.openFromDrawer("Contact Us");
        ContactUsActivity contact = AppDriver.waitFor(ContactUsActivity.class, 2000);
        View screen = contact.getWindow().getDecorView();
        AppDriver.tapText(screen, "Problem with the app");
        BMTextInput name = screen.findViewById(R.id.nameInput);
        assertEquals("Dana Diner", name.getText());
        name.setText("Pat Doe");
        ((BMTextInput) screen.findViewById(R.id.messageInput)).setText("Please call me back.");
        // Away briefly, as to the support dialer, and back.
        AppDriver.returnTo(contact);
        screen.findViewById(R.id.submitBTN).performClick();
        ArrayNode sent = StandInServer.data().withArray("feedback");
        waitFor(() -> sent.toString().contains("Please call me back."));
        assertEquals("Pat Doe", sent.get(sent.size() - 1).get("Name").asText());
    }

    @Test
    public void enjoyingUsersAreSentToTheStoreRating() {
        AskForRatingActivity ask = Robolectric.buildActivity(AskForRatingActivity.class).setup().get();
        View screen = ask.getWindow().getDecorView();
        // One question at a time: the follow-ups wait for the first answer.
        assertFalse(screen.findViewById(R.id.ratingQuestionView).isShown() || screen.findViewById(R.id.feedbackQuestionView).isShown());
        AppDriver.tapText(screen.findViewById(R.id.enjoyQuestionView), "Yes");
        AppDriver.run(1500);
        assertFalse(screen.findViewById(R.id.enjoyQuestionView).isShown() || screen.findViewById(R.id.feedbackQuestionView).isShown());
        AppDriver.tapText(screen.findViewById(R.id.ratingQuestionView), "Yes, sure");
        Intent store = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galtadex", store.getDataString());
    }

    @Test
    public void aboutOpensTheLicences() {
        HomeDrawerPhoneActivity home = AppDriver.openFromDrawer("About Us");
        AppDriver.tapText(home.findViewById(R.id.contentFrame), "View Open Source Licenses");
        LicensesActivity licenses = AppDriver.waitFor(LicensesActivity.class, 2000);
        WebView web = licenses.findViewById(R.id.webView);
        assertEquals("file:///android_asset/bm-android-licenses.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void restaurantLinkOpensItsScreen() {
        // A restaurant link opens the menu, which then opens the restaurant's details.
        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galtadex://restaurant?beid=101")));
        assertNotNull(AppDriver.waitFor(HomeDrawerPhoneActivity.class, 20000));
        assertNotNull(AppDriver.waitFor(MenuOnlyActivity.class, 10000));
        assertNotNull(AppDriver.waitFor(RestaurantActivity.class, 20000));
    }

    @Test
    public void pushMessageOpensItsLink() throws Exception {
        FCMListener listener = Robolectric.buildService(FCMListener.class).create().get();
        listener.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("Title", "Pizza night").addData("Message", "20% off today")
                .addData("DeeplinkPath", "menu/beid/102").addData("Channel", "promo").build());
        Notification notification = onlyNotification();
        assertEquals("Pizza night", shadowOf(notification).getContentTitle().toString());
        fire(notification.contentIntent);
        assertNotNull(AppDriver.waitFor(SplashActivity.class, 2000));
        assertNotNull(AppDriver.waitFor(HomeDrawerPhoneActivity.class, 20000));
        assertNotNull(AppDriver.waitFor(MenuOnlyActivity.class, 10000));
    }

    @Test
    public void orderFeedbackAlarmFiresItsNotification() throws Exception {
        AppDriver.freshNotificationScheduler();
        NotificationScheduler.getInstance().scheduleOrderFeedback(4242);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE));
        fire(alarms.getNextScheduledAlarm().operation);
        Notification notification = onlyNotification();
        assertEquals("Did you enjoy your food? Let us know!", shadowOf(notification).getContentText().toString());
    }

    /** The alarm the app has set, or null. */
    static PendingIntent scheduledAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE));
        return alarms.getScheduledAlarms().isEmpty() ? null : alarms.peekNextScheduledAlarm().operation;
    }

    static String receiverOf(PendingIntent alarm) {
        return shadowOf(alarm).getSavedIntent().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void leavingWithFoodInTheCartSetsTheCartReminderWhichOpensTheCart() throws Exception {
        AppDriver.freshNotificationScheduler();
        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);
        MenuNavigator.openRestaurantMenu(home, 102, "pizza-piazza-nyc");
        MenuOnlyActivity menu = AppDriver.waitFor(MenuOnlyActivity.class, 2000);
        boolean shown = AppDriver.waitForText(menu.getWindow().getDecorView(), "Pepperoni Slice", 10000);
        assertTrue(AppDriver.visibleTexts(menu.getWindow().getDecorView()).toString(), shown);
        AppDriver.tapText(menu.getWindow().getDecorView(), "Pepperoni Slice");
        MenuItemDetailsActivity details = AppDriver.waitFor(MenuItemDetailsActivity.class, 2000);
        details.findViewById(R.id.actionBTN).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickupBTN).findViewById(R.id.rootVG).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN).performClick();
        waitFor(() -> !ShoppingCart.getInstance().isCartEmpty());

        AppDriver.leaveApp();
        assertEquals(CartNotificationReceiver.class.getName(), receiverOf(scheduledAlarm()));
        fire(scheduledAlarm());
        Notification notification = onlyNotification();
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("You left some food in the cart! Tap here to satisfy your hunger.", shadowOf(notification).getContentText().toString());
        fire(notification.contentIntent);
        assertNotNull(AppDriver.waitFor(SplashActivity.class, 2000));
        assertNotNull(AppDriver.waitFor(HomeDrawerPhoneActivity.class, 20000));
        assertNotNull(AppDriver.waitFor(ShoppingCartOnlyActivity.class, 10000));
    }

    @Test
    public void leavingAsAGuestSetsTheSignUpInviteAndComingBackCancelsIt() throws Exception {
        AppDriver.freshNotificationScheduler();
        ShoppingCart.getInstance().clear();
        OrderCart.clear();
        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);
        AppDriver.leaveApp();
        assertEquals(SignUpNotificationReceiver.class.getName(), receiverOf(scheduledAlarm()));
        AppDriver.comeBack(home);
        assertNull(scheduledAlarm());
    }

    @Test
    public void appOpenFromALinkReachesTheTracker() {
        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galtadex://menu?beid=102&utm_source=newsletter")));
        waitFor(() -> StandInServer.data().withArray("hits").toString().contains("app_open"));
    }
}
