package com.galtadex.menu;

import static com.galtadex.menu.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galtadex.R;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.OrderItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.standin.StandInServer;
import com.galtadex.util.DateUtils;
import com.galtadex.util.PriceFormatter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The rules the menu and the item details rest on: group availability by day and time, size
 * prices on the menu, the item total, required modifier groups, open/closed status and the
 * delivery area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MenuRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    /** Pizza Piazza's menu, loaded as the menu screen loads it. */
    private static BusinessEntity loadPizzaPiazza() throws InterruptedException {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final BusinessEntity[] loaded = new BusinessEntity[1];
        BusinessEntityLoader.loadEntity(host, 102, "pizza-piazza-nyc", new BusinessEntityLoader.EntityCallback() {
            @Override
            public void onError(int returnValue, String message) {
            }

            @Override
            public void onLoaded(BusinessEntity entity) {
                loaded[0] = entity;
            }
        });
        waitFor(() -> loaded[0] != null);
        return loaded[0];
    }

    private static void check(ModifierGroup group, String option) {
        for (ModifierBuilderDetail detail : group.getModifierDetailList())
            detail.setChecked(detail.getModifier().getName().equals(option));
    }

    @Test
    public void groupAvailabilityByDayAndTime() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        HashMap<Integer, Boolean> days = new HashMap<>();
        days.put(today, false);
        assertEquals(MenuGroup.ServiceRestriction.DAY_RESTRICTION, MenuGroup.getServiceRestriction(false, days, -1, -1));
        assertEquals("Not available today!", MenuGroup.getRestrictionMessage(false, days, -1, -1));

        days.put(today, true);
        // A window that does not hold the present time.
        int start = DateUtils.toTimeInt(new Date()) < 1200 ? 2200 : 100;
        assertEquals(MenuGroup.ServiceRestriction.TIMEFRAME_RESTRICTION, MenuGroup.getServiceRestriction(true, days, start, start + 100));
        assertEquals("Only available from " + DateUtils.formatTimeInt(start) + " to " + DateUtils.formatTimeInt(start + 100),
                MenuGroup.getRestrictionMessage(true, days, start, start + 100));
        assertEquals(MenuGroup.ServiceRestriction.NONE, MenuGroup.getServiceRestriction(false, days, start, start + 100));
        assertEquals(MenuGroup.ServiceRestriction.NONE, MenuGroup.getServiceRestriction(true, null, 0, 2359));
    }

    @Test
    public void sizePricesTotalsAndRequiredModifiers() throws Exception {
        BusinessEntity entity = loadPizzaPiazza();
        MenuItem2 pizza = findItem(entity, "Margherita Pizza");
        assertEquals(PriceFormatter.formatWithCurrency(new BigDecimal("11.00")) + "+", pizza.getPriceToDisplayOnMenuPage());
        assertEquals(PriceFormatter.formatWithCurrency(new BigDecimal("3.50")), findItem(entity, "Pepperoni Slice").getPriceToDisplayOnMenuPage());

        OrderItem order = new OrderItem(MenuItem2.copy(pizza), 102);
        MenuItemSize large = order.getItem().getMenuItemSizeList().get(1);
        for (MenuItemSize size : order.getItem().getMenuItemSizeList()) size.setChecked(size == large);
        ModifierGroup crust = large.getRequiredModifierTypeList().get(0);
        assertEquals("Choose one option", crust.getSelectionDescription());
        assertFalse(large.isValid());

        check(crust, "Gluten free");
        check(large.getOptionalModifierTypeList().get(0), "Pepperoni");
        assertTrue(large.isValid());
        order.setQuantity(2);
        // (15.00 + 2.00 + 1.50) x 2
        assertEquals(0, new BigDecimal("37.00").compareTo(order.getTotalPrice()));
    }

    /** The item details screen of an item of Pizza Piazza, opened as a menu item tap opens it. */
    private static MenuItemDetailsActivity openItem(String name) throws InterruptedException {
        BusinessEntity entity = loadPizzaPiazza();
        // As the menu screen does once its restaurant is loaded.
        App.getInstance().businessEntity = entity;
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MenuItem2 item = findItem(entity, name);
        MenuItemDetailsActivity.launchNewItem(menu, item, RestaurantStatus.fromBusinessEntity(item, entity), 824);
        return Robolectric.buildActivity(MenuItemDetailsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTV)).getText().toString();
    }

    @Test
    public void requiredModifierAndClosedRestaurantStopTheOrder() throws Exception {
        ShoppingCart.getInstance().clear();
        // Closed all week; the stand-in still allows ordering ahead.
        ArrayNode week = null;
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 102) week = (ArrayNode) r.get("hours");
        JsonNode openWeek = week.deepCopy();
        for (JsonNode day : week) ((ArrayNode) day).removeAll();
        try {
            MenuItemDetailsActivity details = openItem("Margherita Pizza");
            details.findViewById(R.id.actionBTN).performClick();
            assertEquals("Please choose required options first", latestDialogMessage());

            details = openItem("Pepperoni Slice");
            details.findViewById(R.id.actionBTN).performClick();
            assertEquals("The restaurant is closed now, however it allows for ordering ahead.\nDo you want to continue?", latestDialogMessage());
        } finally {
            week.removeAll();
            week.addAll((ArrayNode) openWeek);
        }
    }

    @Test
    public void deliveryOutsideTheAreaIsRefused() throws Exception {
        ShoppingCart.getInstance().clear();
        ObjectNode pizzaPiazza = null;
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 102) pizzaPiazza = ((ObjectNode) r).put("radius", 0.1).put("deliveryMin", "0.00");
        ApiExecutor.executeInBackground(ApiRequests2.login("demo@example.com", "demo1234", null));
        waitFor(() -> App.getInstance().user != null);

        // Delivery to the saved address, 0.4 miles away: the item is refused when it is added.
        MenuItemDetailsActivity details = openItem("Pepperoni Slice");
        details.findViewById(R.id.actionBTN).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deliveryBTN).findViewById(R.id.rootVG).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN).performClick();
        ListView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.customViewContainer).findViewById(R.id.listLV);
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        waitFor(() -> "Sorry! This restaurant cannot deliver to that address.".equals(latestDialogMessage()));
        assertTrue(ShoppingCart.getInstance().isCartEmpty());

        // Within a mile it is added; when the area shrinks again, the cart refuses to go on to checkout.
        pizzaPiazza.put("radius", 1.0);
        MenuItemDetailsActivity inArea = openItem("Pepperoni Slice");
        inArea.findViewById(R.id.actionBTN).performClick();
        waitFor(inArea::isFinishing);
        pizzaPiazza.put("radius", 0.1);
        ShoppingCartOnlyActivity cart = openCart(Robolectric.buildActivity(BaseActivity.class).setup().get());
        waitFor(() -> !ShoppingCart.getInstance().getOrderInfo().getCanDeliver());
        clickRow(cart, R.id.recyclerView, "Continue", R.id.continueBTN);
        assertEquals(ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage(), latestDialogMessage());
    }
}
