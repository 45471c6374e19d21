package com.galtadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.fragment.HomeFragment;
import com.galtadex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start from the launcher through the sign-in chain to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void launcherReachesHomeWithDrawer() {
        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);

        assertNotNull("the splash never opened the home screen", home);
        assertNotNull("settings come from the server", App.getInstance().settings);
        HomeAndSearchFragment homeAndSearch = (HomeAndSearchFragment) home.getCurrentFragment();
        assertTrue(homeAndSearch.getCurrentFragment() instanceof HomeFragment);
        int[] cart = new int[2], bar = new int[2];
        home.findViewById(R.id.shoppingCartIconView).getLocationInWindow(cart);
        home.findViewById(R.id.toolbar).getLocationInWindow(bar);
        assertEquals("the cart button ends the home bar", bar[0] + home.findViewById(R.id.toolbar).getWidth(),
                cart[0] + home.findViewById(R.id.shoppingCartIconView).getWidth());
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        AppDriver.run(500);
        List<String> drawer = AppDriver.visibleTexts(home.findViewById(R.id.drawerView));
        assertTrue(drawer.toString(), drawer.containsAll(List.of("Login", "Home", "Recently Visited", "My Restaurants", "Past Orders", "Contact Us", "Settings")));
    }

    @Test
    public void storedLoginIsSignedInOnStart() {
        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");

        HomeDrawerPhoneActivity home = AppDriver.launchTo(HomeDrawerPhoneActivity.class);

        assertNotNull(home);
        assertEquals("demo@example.com", App.getInstance().user.getEmail());
        HomeAndSearchFragment homeAndSearch = (HomeAndSearchFragment) home.getCurrentFragment();
        // no search location yet: the home screen shows the customer's saved restaurants
        assertTrue(homeAndSearch.getCurrentFragment() instanceof HomeFragment);
        assertTrue(AppDriver.visibleTexts(homeAndSearch.getView()).contains("Golden Wok"));
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        AppDriver.run(500);
        assertTrue(AppDriver.visibleTexts(home.findViewById(R.id.drawerView)).contains("Log out"));
        AppDriver.tapText(homeAndSearch.getView(), "Golden Wok");
        MenuOnlyActivity menu = AppDriver.waitFor(MenuOnlyActivity.class, 5000);
        assertTrue(AppDriver.waitForText(menu.getWindow().getDecorView(), "Beef Lo Mein", 5000));
    }

    @Test
    public void upgradeRequiredStopsOnSplash() {
        StandInServer.data().with("version").put("MinimumVersion", "99");

        AppDriver.launch();

        assertNull(AppDriver.waitFor(HomeDrawerPhoneActivity.class, 8000));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.visibleTexts(dialog.getWindow().getDecorView()).contains("Upgrade the app"));
    }
}
