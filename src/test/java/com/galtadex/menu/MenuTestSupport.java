package com.galtadex.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.fragment.MenuFragment;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.navigation.MenuNavigator;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Steps shared by the menu and cart tests: waiting for the stand-in's replies, opening a menu as
 * a search result does, and tapping list rows and screens as a user does.
 */
class MenuTestSupport {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens Pizza Piazza (102) as a search result does and waits for its menu. */
    static MenuOnlyActivity openMenu() throws InterruptedException {
        BaseActivity results = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MenuNavigator.openRestaurantMenu(results, 102, "pizza-piazza-nyc");
        Intent started = shadowOf(results).getNextStartedActivity();
        assertEquals(MenuOnlyActivity.class.getName(), started.getComponent().getClassName());
        MenuOnlyActivity menu = Robolectric.buildActivity(MenuOnlyActivity.class, started).setup().get();
        MenuFragment fragment = (MenuFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        waitFor(() -> fragment.getRestaurantInfo() != null);
        return menu;
    }

    static MenuItem2 findItem(BusinessEntity entity, String name) {
        for (MenuCategory category : entity.getMenu().getMenuCategoryList())
            for (MenuGroup group : category.getMenuGroupList())
                for (MenuItem2 item : group.getMenuItemList())
                    if (name.equals(item.getName())) return item;
        throw new AssertionError(name);
    }

    /** The first view under root whose text starts with the given text. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the view with the given id in the list row that shows the given text. */
    static void clickRow(Activity activity, int listId, String text, int clickableId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> findText(list, text) != null);
        for (int i = 0; i < list.getChildCount(); i++)
            if (findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).findViewById(clickableId).performClick();
                return;
            }
    }

    /** Runs a screen started for a result and hands its result back, as Android does. */
    static Activity answer(Activity caller, Class<? extends Activity> screen) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static void handBack(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The action bar's cart button. */
    static ShoppingCartOnlyActivity openCart(Activity screen) {
        screen.findViewById(R.id.shoppingCartIconView).performClick();
        return (ShoppingCartOnlyActivity) answer(screen, ShoppingCartOnlyActivity.class);
    }
}
