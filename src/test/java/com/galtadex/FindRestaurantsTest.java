package com.galtadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.activity.KeywordSuggestionsActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.RefineWithTabsActivity;
import com.galtadex.activity.SearchLocationActivityV2;
import com.galtadex.activity.SearchResultsFeedbackActivity;
import com.galtadex.activity.SearchSettingsActivity;
import com.galtadex.activity.SplashActivity;
import com.galtadex.core.App;
import com.galtadex.model.SearchLocation;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.standin.StandInServer;
import com.galtadex.view.BMTextInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Finding restaurants from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindRestaurantsTest {

    private static final double FLATIRON_LAT = 40.7411, FLATIRON_LNG = -73.9897;

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Signed in as the seed customer (as the login screen does), searching near the point, at home. */
    private HomeDrawerPhoneActivity searchNear(double lat, double lng) {
        ApiExecutor.sendRequest(ApiRequests2.login("demo@example.com", "demo1234", null));
        App.getInstance().setSearchLocation(SearchLocation.fromCurrentLocation(lat, lng));
        return AppDriver.launchTo(HomeDrawerPhoneActivity.class);
    }

    private static void openDrawer(HomeDrawerPhoneActivity home) {
        ((androidx.drawerlayout.widget.DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(android.view.Gravity.START, false);
        AppDriver.run(500);
    }

    private static View content(HomeDrawerPhoneActivity home) {
        return home.findViewById(R.id.contentFrame);
    }

    @Test
    public void guestSearchFromTheHomeSearchBoxListsRestaurantsNearIt() {
        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);
        AppDriver.tap(home.findViewById(R.id.fakeSearchBox));
        SearchSettingsActivity settings = AppDriver.waitFor(SearchSettingsActivity.class, 3000);
        SearchLocationActivityV2 picker = AppDriver.waitFor(SearchLocationActivityV2.class, 3000);

        picker.getSearchToolbar().getSearchEditText().setText("Flatiron");
        assertTrue(AppDriver.waitForText(picker.findViewById(R.id.recyclerView), "175 5th Avenue", 5000));
        AppDriver.tapText(picker.findViewById(R.id.recyclerView), "175 5th Avenue");
        AppDriver.run(1500);
        AppDriver.returnResult(picker, settings);

        assertEquals(FLATIRON_LAT, App.getInstance().searchResults.getLocation().getLatitude(), 0.001);
        assertTrue(settings.isFinishing());
        AppDriver.returnTo(home);
        assertTrue(AppDriver.waitForText(content(home), "Pizza Piazza", 10000));
    }

    @Test
    public void linkOpenedWhileFindNearbyAwaitsAFixLoadsItsMenuPromptly() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);
        AppDriver.tapText(content(home), "Find Nearby Restaurants");
        // GPS only: the user keeps that mode, and the lookup waits up to 20 s for a fix
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Getting current location..."));

        // meanwhile the user opens a restaurant link: its menu loads without waiting for the lookup
        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galtadex://menu?beid=102")));
        assertNotNull("the link stays on the splash screen", AppDriver.waitFor(HomeDrawerPhoneActivity.class, 8000));
        MenuOnlyActivity menu = AppDriver.waitFor(MenuOnlyActivity.class, 5000);
        assertTrue(AppDriver.waitForText(menu.getWindow().getDecorView(), "Pepperoni Slice", 5000));
    }

    @Test
    public void searchWithoutLocationShowsItsMessage() {
        SearchSettingsActivity settings = AppDriver.start(SearchSettingsActivity.class, new android.content.Intent());

        AppDriver.tap(settings.findViewById(R.id.searchBTN));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(dialog.getWindow().getDecorView()).contains("Please set address / location."));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void searchNearLocationShowsRestaurantsInReach() {
        HomeDrawerPhoneActivity home = searchNear(FLATIRON_LAT, FLATIRON_LNG);

        assertTrue(AppDriver.waitForText(content(home), "Pizza Piazza", 10000));
        List<String> texts = AppDriver.visibleTexts(content(home));
        assertTrue(texts.toString(), texts.contains("Golden Wok"));
        assertFalse(texts.toString(), texts.contains("Taco Norte"));
    }

    @Test
    public void searchWhereNothingDeliversShowsNoRestaurants() {
        HomeDrawerPhoneActivity home = searchNear(41.8789, -87.6359);

        assertTrue(AppDriver.waitForText(content(home), "No restaurants found", 10000));
    }

    @Test
    public void keywordSuggestionNarrowsTheSearch() {
        HomeDrawerPhoneActivity home = searchNear(FLATIRON_LAT, FLATIRON_LNG);
        AppDriver.waitForText(content(home), "Golden Wok", 10000);

        AppDriver.tapText(content(home), "Search restaurants");
        KeywordSuggestionsActivity keywords = AppDriver.waitFor(KeywordSuggestionsActivity.class, 3000);
        keywords.getSearchToolbar().getSearchEditText().setText("piz");
        assertTrue(AppDriver.waitForText(keywords.findViewById(R.id.recyclerView), "Pizza Piazza", 5000));
        View list = keywords.findViewById(R.id.recyclerView);
        assertEquals("a suggestion row spans the list", list.getWidth(), ((android.view.ViewGroup) list).getChildAt(0).getWidth());
        AppDriver.tapText(keywords.findViewById(R.id.recyclerView), "Pizza Piazza");
        AppDriver.returnTo(home);

        assertTrue(AppDriver.waitForText(content(home), "Pizza Piazza", 10000));
        assertFalse(AppDriver.visibleTexts(content(home)).contains("Golden Wok"));
    }

    @Test
    public void refineByCuisineFiltersTheResults() {
        HomeDrawerPhoneActivity home = searchNear(FLATIRON_LAT, FLATIRON_LNG);
        AppDriver.waitForText(content(home), "Pizza Piazza", 10000);

        AppDriver.tapText(content(home), "Refine");
        RefineWithTabsActivity refine = AppDriver.waitFor(RefineWithTabsActivity.class, 3000);
        AppDriver.tapText(refine.findViewById(R.id.tabLayout), "Cuisines");
        AppDriver.tapText(refine.findViewById(R.id.viewPager), "Chinese");
        AppDriver.tap(refine.findViewById(R.id.doneBTN));
        AppDriver.returnTo(home);

        List<String> texts = AppDriver.visibleTexts(content(home));
        assertTrue(texts.toString(), texts.contains("Golden Wok"));
        assertFalse(texts.toString(), texts.contains("Pizza Piazza"));
    }

    @Test
    public void suggestARestaurantIsStoredByTheServer() {
        HomeDrawerPhoneActivity home = searchNear(FLATIRON_LAT, FLATIRON_LNG);
        AppDriver.waitForText(content(home), "Suggest a Restaurant", 10000);

        AppDriver.tapText(content(home), "Suggest a Restaurant");
        SearchResultsFeedbackActivity feedback = AppDriver.waitFor(SearchResultsFeedbackActivity.class, 3000);
        ((BMTextInput) feedback.findViewById(R.id.messageInput)).getEditText().setText("Please add Noodle Bar on 23rd St");
        AppDriver.tap(feedback.findViewById(R.id.sendBTN));
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        AppDriver.run(2000);

        JsonNode stored = StandInServer.data().path("feedback").get(0);
        assertEquals("system.submitsalesfeedback", stored.path("Kind").asText());
        assertTrue(stored.toString().contains("Noodle Bar"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void openedRestaurantIsListedAsRecentlyVisited() {
        HomeDrawerPhoneActivity home = searchNear(FLATIRON_LAT, FLATIRON_LNG);
        AppDriver.waitForText(content(home), "Pizza Piazza", 10000);

        AppDriver.tapText(content(home), "Pizza Piazza");
        MenuOnlyActivity menu = AppDriver.waitFor(MenuOnlyActivity.class, 3000);
        AppDriver.run(3000);
        menu.finish();
        AppDriver.returnTo(home);
        openDrawer(home);
        AppDriver.tapText(home.findViewById(R.id.drawerView), "Recently Visited");

        assertTrue(AppDriver.visibleTexts(content(home)).contains("Pizza Piazza"));
        AppDriver.tapText(content(home), "Clear");
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(AppDriver.visibleTexts(content(home)).contains("No Recently Visited Restaurants"));
    }

    @Test
    public void favoritesAreListedAndRemoved() {
        HomeDrawerPhoneActivity home = searchNear(FLATIRON_LAT, FLATIRON_LNG);

        openDrawer(home);
        AppDriver.tapText(home.findViewById(R.id.drawerView), "My Restaurants");
        assertTrue(AppDriver.waitForText(content(home), "Golden Wok", 5000));
        AppDriver.tapText(content(home), "Delete");
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");

        assertTrue(AppDriver.waitForText(content(home), "No favorites found", 5000));
        assertEquals(0, StandInServer.data().path("customers").get(0).path("Favorites").size());
    }
}
