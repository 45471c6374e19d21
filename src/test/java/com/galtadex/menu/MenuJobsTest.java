package com.galtadex.menu;

import static com.galtadex.menu.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galtadex.R;
import com.galtadex.activity.MenuFeedbackActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.RestaurantActivity;
import com.galtadex.activity.ReviewsActivity;
import com.galtadex.activity.SplashActivity;
import com.galtadex.core.App;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.standin.StandInServer;
import com.galtadex.util.DateUtils;
import com.galtadex.view.BMTextInput;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A restaurant's menu, its details, reviews, call and map, saving it, menu feedback,
 * sharing and the home-screen shortcut, each started as the app starts it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MenuJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    @Test
    public void menuOpensWithItsCategories() throws Exception {
        MenuOnlyActivity menu = openMenu();
        TextView name = menu.findViewById(R.id.restaurantNameTV);
        assertEquals("Pizza Piazza", name.getText().toString());
        androidx.viewpager.widget.ViewPager pager = menu.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Salads", pager.getAdapter().getPageTitle(1).toString());
        // Pizza Piazza's default payment type is 2, a card.
        assertNotNull(findText(menu.getWindow().getDecorView(), "Pay\nwith Card"));
    }

    @Test
    public void detailsReviewsCallMapAndSaveFromTheMenuHeader() throws Exception {
        MenuOnlyActivity menu = openMenu();
        menu.findViewById(R.id.clickableHeaderLL).performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(RestaurantActivity.class.getName(), details.getComponent().getClassName());
        RestaurantActivity restaurant = Robolectric.buildActivity(RestaurantActivity.class, details).setup().get();
        TextView hours = restaurant.findViewById(R.id.storeHoursRow).findViewById(R.id.hoursTV);
        waitFor(() -> hours.getText().toString().startsWith(DateUtils.formatTimeInt(0) + " - "));

        restaurant.findViewById(R.id.reviewsBTN).performClick();
        assertEquals(ReviewsActivity.class.getName(), shadowOf(restaurant).getNextStartedActivity().getComponent().getClassName());
        restaurant.findViewById(R.id.phoneNumberRow).performClick();
        Intent dial = shadowOf(restaurant).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().contains("2125550102"));
        restaurant.findViewById(R.id.addressRow).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(restaurant).getNextStartedActivity().getAction());

        // Saving needs a login: the login screen opens first.
        restaurant.findViewById(R.id.saveBTN).performClick();
        assertNotNull(shadowOf(restaurant).getNextStartedActivity());
        ApiExecutor.executeInBackground(ApiRequests2.login("demo@example.com", "demo1234", null));
        waitFor(() -> App.getInstance().user != null);

        TextView saveTitle = restaurant.findViewById(R.id.saveBTN).findViewById(R.id.titleTV);
        restaurant.findViewById(R.id.saveBTN).performClick();
        waitFor(() -> "Remove".contentEquals(saveTitle.getText()));
        assertTrue(App.getInstance().user.hasBriefFavoriteRestaurant(102));
        restaurant.findViewById(R.id.saveBTN).performClick();
        waitFor(() -> "Save".contentEquals(saveTitle.getText()));
    }

    @Test
    public void shareTheMenuThroughTheChooser() throws Exception {
        MenuOnlyActivity menu = openMenu();
        menu.findViewById(R.id.secondIconBTN).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.food-orders.example/pizza-piazza-nyc?utm_medium=share_menu&utm_source=android_app", send.getStringExtra(Intent.EXTRA_TEXT));
        // The chosen app is reported back to ShareBroadcastReceiver.
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER));
    }

    @Test
    public void homeScreenShortcutOpensTheMenu() throws Exception {
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        MenuOnlyActivity menu = openMenu();
        menu.findViewById(R.id.clickableHeaderLL).performClick();
        RestaurantActivity restaurant = Robolectric.buildActivity(RestaurantActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        restaurant.findViewById(R.id.createShortcutBTN).performClick();
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("galtadex://shortcut_menu?beid=102", pinned.getIntent().getDataString());
        assertEquals(SplashActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
    }

    @Test
    public void reportAMenuProblem() throws Exception {
        MenuOnlyActivity menu = openMenu();
        clickRow(menu, R.id.recyclerView, "Send Feedback on Menu", R.id.menuFeedbackBTN);
        Activity feedback = answer(menu, MenuFeedbackActivity.class);
        ((BMTextInput) feedback.findViewById(R.id.nameInput)).setText("Dana Diner");
        ((BMTextInput) feedback.findViewById(R.id.emailInput)).setText("demo@example.com");
        ((BMTextInput) feedback.findViewById(R.id.messageInput)).setText("The salad price is out of date.");
        feedback.findViewById(R.id.sendBTN).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveTV).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
    }
}
