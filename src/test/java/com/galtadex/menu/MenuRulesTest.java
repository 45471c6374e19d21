package com.galtadex.menu;

import static com.galtadex.menu.MenuJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtadex.core.BaseActivity;
import com.galtadex.model.OrderItem;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.standin.StandInServer;
import com.galtadex.util.DateUtils;
import com.galtadex.util.PriceFormatter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The rules the menu and the item details rest on: group availability by day and time, size
 * prices on the menu, the item total, and required modifier groups.
 */
@RunWith(RobolectricTestRunner.class)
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

    static MenuItem2 findItem(BusinessEntity entity, String name) {
        for (MenuCategory category : entity.getMenu().getMenuCategoryList())
            for (MenuGroup group : category.getMenuGroupList())
                for (MenuItem2 item : group.getMenuItemList())
                    if (name.equals(item.getName())) return item;
        throw new AssertionError(name);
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
}
