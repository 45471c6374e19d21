package com.galtadex.menu;

import static com.galtadex.menu.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galtadex.AppDriver;
import com.galtadex.R;
import com.galtadex.activity.AddressActivity;
import com.galtadex.activity.CouponSelectionActivity;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.ModifierChoiceActivity;
import com.galtadex.activity.OrderSettingsActivity;
import com.galtadex.activity.PromoCodeActivity;
import com.galtadex.activity.SharedCouponListActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.activity.SpecialInstructionsActivity;
import com.galtadex.core.App;
import com.facebook.login.LoginManager;
import com.galtadex.fragment.ShoppingCartFragment;
import com.galtadex.model.CheckableItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.networking.SharedCouponLogService;
import com.galtadex.standin.StandInServer;
import com.galtadex.util.PriceFormatter;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.BMTextInputAutocomplete;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * An item with size, modifiers, quantity and instructions added from the menu, the
 * cart's edit / delete / clear, and a coupon and a promo code applied and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CartJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    @Before
    public void emptyCart() {
        ShoppingCart.getInstance().clear();
    }

    static void refresh(ShoppingCartOnlyActivity cart) {
        ((ShoppingCartFragment) cart.getSupportFragmentManager().findFragmentById(R.id.shoppingCartFragment)).refreshCartView();
    }

    static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** From the menu: Margherita, large, gluten-free crust, pepperoni, two of them, a note. */
    static ShoppingCartOnlyActivity addPizzaFromTheMenu() throws Exception {
        MenuOnlyActivity menu = openMenu();
        clickRow(menu, R.id.recyclerView, "Margherita Pizza", R.id.cardView);
        MenuItemDetailsActivity details = (MenuItemDetailsActivity) answer(menu, MenuItemDetailsActivity.class);

        clickRow(details, R.id.recyclerView, "Large", R.id.clickableLL);
        for (String[] choice : new String[][]{{"Crust", "Gluten free"}, {"Toppings", "Pepperoni"}}) {
            clickRow(details, R.id.recyclerView, choice[0], R.id.cardView);
            Activity modifiers = answer(details, ModifierChoiceActivity.class);
            clickRow(modifiers, R.id.recyclerView, choice[1], R.id.cardView);
            modifiers.findViewById(R.id.saveBTN).performClick();
            handBack(details, modifiers);
        }
        clickRow(details, R.id.recyclerView, "Quantity", R.id.plusBTN);
        clickRow(details, R.id.recyclerView, "Special", R.id.cardView);
        Activity note = answer(details, SpecialInstructionsActivity.class);
        ((BMTextInput) note.findViewById(R.id.specialInstructionsInput)).setText("Well done");
        note.findViewById(R.id.saveBTN).performClick();
        handBack(details, note);

        TextView action = details.findViewById(R.id.actionBTN);
        assertTrue(action.getText().toString().contains(PriceFormatter.formatWithCurrency(new BigDecimal("37.00"))));
        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickupBTN).findViewById(R.id.rootVG).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN) != null);
        clickDialog(R.id.asapBTN);
        waitFor(details::isFinishing);
        handBack(menu, details);
        return openCart(menu);
    }

    @Test
    public void addItemWithSizeModifiersAndInstructionsToTheCart() throws Exception {
        ShoppingCartOnlyActivity cart = addPizzaFromTheMenu();
        assertEquals(1, ShoppingCart.getInstance().getCartItemList().size());
        assertEquals(0, new BigDecimal("37.00").compareTo(ShoppingCart.getInstance().getCartItemList().get(0).getPrice()));
        RecyclerView rows = cart.findViewById(R.id.recyclerView);
        waitFor(() -> findText(rows, "Margherita Pizza") != null);
        assertTrue(findText(rows, "\"Well done\"") != null);
    }

    /** Adds plain items (no size choice or modifiers) for pickup, as the menu's item tap does, and opens the cart. */
    static ShoppingCartOnlyActivity cartWith(String... names) throws Exception {
        MenuOnlyActivity menu = openMenu();
        BusinessEntity entity = App.getInstance().businessEntity;
        for (String name : names) {
            MenuItemDetailsActivity.launchNewItem(menu, findItem(entity, name), RestaurantStatus.fromBusinessEntity(findItem(entity, name), entity), 824);
            MenuItemDetailsActivity details = (MenuItemDetailsActivity) answer(menu, MenuItemDetailsActivity.class);
            details.findViewById(R.id.actionBTN).performClick();
            if (ShoppingCart.getInstance().getBusinessEntity() == null) {
                ShadowDialog.getLatestDialog().findViewById(R.id.pickupBTN).findViewById(R.id.rootVG).performClick();
                waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN) != null);
                clickDialog(R.id.asapBTN);
            }
            waitFor(details::isFinishing);
            handBack(menu, details);
        }
        ShoppingCartOnlyActivity cart = openCart(menu);
        waitFor(() -> findText(cart.findViewById(R.id.recyclerView), names[0]) != null);
        return cart;
    }

    @Test
    public void editDeleteAndClearTheCart() throws Exception {
        ShoppingCartOnlyActivity cart = cartWith("Pepperoni Slice", "Caesar Salad");
        assertEquals(2, ShoppingCart.getInstance().getCartItemList().size());

        // Edit: two slices instead of one.
        clickRow(cart, R.id.recyclerView, "Pepperoni Slice", R.id.cardView);
        MenuItemDetailsActivity edit = (MenuItemDetailsActivity) answer(cart, MenuItemDetailsActivity.class);
        clickRow(edit, R.id.recyclerView, "Quantity", R.id.plusBTN);
        edit.findViewById(R.id.actionBTN).performClick();
        waitFor(() -> ShoppingCart.getInstance().getCartItemList().get(0).getQuantity() == 2);

        // Delete the salad, after confirming.
        refresh(cart);
        clickRow(cart, R.id.recyclerView, "Caesar Salad", R.id.deleteBTN);
        clickDialog(R.id.positiveTV);
        waitFor(() -> ShoppingCart.getInstance().getCartItemList().size() == 1);

        // Clear the order from the tally row.
        clickRow(cart, R.id.recyclerView, "Total", R.id.deleteBTN);
        clickDialog(R.id.positiveTV);
        waitFor(() -> ShoppingCart.getInstance().isCartEmpty());
    }

    /** A copy as Android hands it to a screen it rebuilds: written to a Parcel and read back. */
    static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void itemDetailsRebuiltFromSavedStateShowAndAddTheChosenQuantity() throws Exception {
        MenuOnlyActivity menu = openMenu();
        BusinessEntity entity = App.getInstance().businessEntity;
        MenuItem2 slice = findItem(entity, "Pepperoni Slice");
        MenuItemDetailsActivity.launchNewItem(menu, slice, RestaurantStatus.fromBusinessEntity(slice, entity), 824);
        Intent launch = shadowOf(menu).getNextStartedActivity();
        Intent kept = throughParcel(launch, Intent.CREATOR);
        ActivityController<MenuItemDetailsActivity> controller = Robolectric.buildActivity(MenuItemDetailsActivity.class, launch).setup();
        clickRow(controller.get(), R.id.recyclerView, "Quantity", R.id.plusBTN);

        // Android destroys the screen in the background and rebuilds it from the launch intent and the saved state.
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        MenuItemDetailsActivity details = Robolectric.buildActivity(MenuItemDetailsActivity.class, kept).setup(throughParcel(saved, Bundle.CREATOR)).get();
        AppDriver.run(300);
        TextView action = details.findViewById(R.id.actionBTN);
        assertEquals("2 items", ((TextView) details.findViewById(R.id.quantityTV)).getText().toString());
        assertTrue(action.getText().toString(), action.getText().toString().contains(PriceFormatter.formatWithCurrency(new BigDecimal("7.00"))));
        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickupBTN).findViewById(R.id.rootVG).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.asapBTN) != null);
        clickDialog(R.id.asapBTN);
        waitFor(details::isFinishing);
        assertEquals(2, ShoppingCart.getInstance().getCartItemList().get(0).getQuantity());
    }

    @Test
    public void couponAndPromoCodeApplyAndComeOff() throws Exception {
        for (JsonNode r : StandInServer.data().withArray("restaurants"))
            if (r.get("id").asInt() == 102) ((ObjectNode) r.withArray("coupons").get(0)).put("PickupOrderEnable", true);
        ShoppingCartOnlyActivity cart = cartWith("Caesar Salad");

        // $8 is under the coupon's $25 minimum: the list says how much is missing and a tap is refused.
        clickRow(cart, R.id.recyclerView, "Coupons", R.id.couponsBTN);
        Activity coupons = answer(cart, CouponSelectionActivity.class);
        assertTrue(findText(coupons.findViewById(R.id.recyclerView), "Add " + PriceFormatter.formatWithCurrency(new BigDecimal("17.00")) + " more") != null);
        clickRow(coupons, R.id.recyclerView, "$3 off", R.id.cardView);
        assertEquals("This coupon cannot be applied now.", ShadowToast.getTextOfLatestToast());

        // With four more salads it applies, and comes off again from the cart.
        cart = cartWith("Caesar Salad", "Caesar Salad", "Caesar Salad", "Caesar Salad");
        clickRow(cart, R.id.recyclerView, "Coupons", R.id.couponsBTN);
        coupons = answer(cart, CouponSelectionActivity.class);
        clickRow(coupons, R.id.recyclerView, "$3 off", R.id.cardView);
        waitFor(() -> "$3 off $25 delivery".equals(ShoppingCart.getInstance().getOrderInfo().getDiscountName()));
        assertEquals(0, new BigDecimal("3.00").compareTo(ShoppingCart.getInstance().getOrderInfo().getDiscount()));
        refresh(cart);
        clickRow(cart, R.id.recyclerView, "$3 off", R.id.deleteBTN);
        clickDialog(R.id.positiveTV);
        waitFor(() -> ShoppingCart.getInstance().getOrderInfo().getDiscountName().isEmpty());

        // The same coupon by its promo code.
        refresh(cart);
        clickRow(cart, R.id.recyclerView, "Coupons", R.id.promoCodeBTN);
        Activity promo = answer(cart, PromoCodeActivity.class);
        ((BMTextInput) promo.findViewById(R.id.promoCodeInput)).setText("PIZZA3");
        promo.findViewById(R.id.applyBTN).performClick();
        waitFor(() -> "$3 off $25 delivery".equals(ShoppingCart.getInstance().getOrderInfo().getDiscountName()));
    }

    @Test
    public void orderSettingsSwitchTheCartToDelivery() throws Exception {
        ShoppingCartOnlyActivity cart = cartWith("Pepperoni Slice");
        assertFalse(AppDriver.visibleTexts(cart.findViewById(R.id.tallyView)).toString().contains("Delivery fee"));
        clickRow(cart, R.id.recyclerView, "Order settings", R.id.cardView);
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Activity settings = answer(cart, OrderSettingsActivity.class);
        settings.findViewById(R.id.orderTypeCell).findViewById(R.id.deliveryBTN).findViewById(R.id.rootVG).performClick();

        // A guest types the address on the address screen.
        settings.findViewById(R.id.deliveryAddressCell).findViewById(R.id.cardView).performClick();
        Activity address = answer(settings, AddressActivity.class);
        ((BMTextInputAutocomplete) address.findViewById(R.id.addressAutocomplete)).getAutoCompleteTextView().setText("201 Park Avenue South");
        ((BMTextInput) address.findViewById(R.id.crossStreetInput)).setText("17th Street");
        ((BMTextInput) address.findViewById(R.id.cityInput)).setText("New York");
        ((BMTextInput) address.findViewById(R.id.zipcodeInput)).setText("10003");
        address.findViewById(R.id.stateDropDown).findViewById(R.id.editText).requestFocus();
        ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.listLV);
        for (int i = 0; i < states.getAdapter().getCount(); i++)
            if ("NY".equals(((CheckableItem) states.getAdapter().getItem(i)).getName())) states.performItemClick(states, i, i);
        address.findViewById(R.id.actionBTN).performClick();
        handBack(settings, address);

        settings.findViewById(R.id.applyBTN).performClick();
        waitFor(settings::isFinishing);
        assertTrue(ShoppingCart.getInstance().getOrderInfo().isDelivery());
        assertEquals("201 Park Avenue South", ShoppingCart.getInstance().getAnonymousAddress().getStreet());
        refresh(cart);
        AppDriver.run(300);
        assertTrue(AppDriver.visibleTexts(cart.findViewById(R.id.tallyView)).contains("$1.99"));
    }

    @Test
    public void shareToUnlockACoupon() throws Exception {
        LoginManager.setDeviceAccount(new JSONObject().put("id", "fb-7"));
        // The deals screen needs a login on phones.
        ApiExecutor.executeInBackground(ApiRequests2.login("demo@example.com", "demo1234", null));
        waitFor(() -> App.getInstance().user != null);
        MenuOnlyActivity menu = openMenu();
        menu.findViewById(R.id.sharedCouponsCarouselView).performClick();
        Activity coupons = answer(menu, SharedCouponListActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        waitFor(() -> findText(list, "Garlic Knots Deal") != null);
        list.getChildAt(0).performClick();
        clickDialog(R.id.positiveTV);
        ListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.listLV);
        targets.performItemClick(targets, 0, 0);

        // Facebook reports the post: the deal's item opens and the share is logged.
        waitFor(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        Activity details = answer(coupons, MenuItemDetailsActivity.class);
        assertTrue(findText(details.getWindow().getDecorView(), "Garlic Knots Deal") != null);
        Robolectric.buildService(SharedCouponLogService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> StandInServer.data().withArray("shareLogs").size() == 1);
        assertEquals("Facebook", StandInServer.data().withArray("shareLogs").get(0).path("SharePlatformName").asText());
    }
}
