/*
 * Runs the shopping cart screen. It lists the cart's items, lets the user switch between delivery
 * and pickup, and shows coupons, the price breakdown and an order note. It also enables or blocks
 * checkout. State is shared through the GlobalState singleton, and its flags decide in onStart
 * whether the cart is reloaded by a task, redrawn at once, or a delivery-type or restaurant task
 * is started. The static displayShoppingCartScreen redraws the whole screen from the shoppingCart
 * and currentRestaurant fields, calling the order-type and checkout helpers first. onCreate must
 * run before everything else, because it binds every view and builds the click and load listeners
 * that later steps reuse. The note survives pauses through GlobalState setters written in onPause
 * and read back in onResume.
 */
package com.galtadex;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.MessageToast;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.CartLoadListener;
import com.galtadex.models.CartItem;
import com.galtadex.models.IncludedModifier;
import com.galtadex.models.Restaurant;
import com.galtadex.models.ShoppingCart;
import com.galtadex.tasks.AddressTask;
import com.galtadex.tasks.CardEntryHandler;
import com.galtadex.tasks.CartLoadTask;
import com.galtadex.tasks.CartPreferences;
import com.galtadex.tasks.DeliveryTypeTask;
import com.galtadex.tracking.AnalyticsLogger;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * The helper classes built here take this activity as an argument. The static methods read and
 * write its package-private and private fields directly, so those fields act as the screen's
 * shared state.
 */
public class ShoppingCartActivity extends CustomActivity implements ActivityCallback2 {

    /**
     * These three layouts are switched together. Both load paths hide notEmptyLayout and
     * coveringLayout and show emptyLayout before a cart or restaurant task starts.
     */
    LinearLayout notEmptyLayout;
    RelativeLayout emptyLayout;
    RelativeLayout coveringLayout;
    /**
     * Its delivery, pickup and coupon flags and its fee labels shape the screen. It is read from
     * GlobalState in onCreate and again on every onResume. The display code checks it for null
     * before most uses; updateOrderTypeLayouts does not, and relies on its catch.
     */
    Restaurant currentRestaurant;
    CustomDialog customDialog;
    private TextView restaurantNameLabel;
    private LinearLayout deliveryAndPickupLayout;
    private LinearLayout onlyDeliveryLayout;
    private LinearLayout onlyPickupLayout;
    private LinearLayout deliveryButtonLayout;
    private LinearLayout pickupButtonLayout;
    private TextView deliveryButtonText;
    private TextView pickupButtonText;
    private TextView onlyDeliveryButtonText;
    private TextView onlyPickupButtonText;
    private ImageView deliveryCheckmark;
    private ImageView pickupCheckmark;
    private LinearLayout couponsLayout;
    private LinearLayout couponsChoiceLayout;
    private TextView couponsAvailableLabel;
    private TextView chosenCouponLabel;
    private ImageButton couponDeleteButton;
    private TextView totalValue;
    private TextView subtotalValue;
    private TextView taxValue;
    private TextView discountValue;
    private LinearLayout discountLayout;
    private TextView onlineOrderFeeValue;
    private LinearLayout onlineOrderFeeLayout;
    private TextView deliveryFeeValue;
    private LinearLayout deliveryFeeLayout;
    private TextView ccProcessingFeeValue;
    private LinearLayout ccProcessingFeeLayout;
    private TextView tipValue;
    private LinearLayout tipLayout;
    private TextView titleLabel;
    private TextView subtotalLabel;
    private TextView taxLabel;
    private TextView discountLabel;
    private TextView onlineOrderFeeLabel;
    private TextView deliveryFeeLabel;
    private TextView ccProcessingFeeLabel;
    private TextView tipLabel;
    private TextView totalLabel;
    private TextView promoCodeLabel;
    private TextView instructionsLabel;
    private TextView applyPromoButton;
    private Button cancelButton;
    private Button checkoutButton;
    private ImageView searchButton;
    private CheckBox saveNoteCheckBox;
    private LinearLayout itemsLayout;
    /**
     * The menu button and the add-more-food row built in displayShoppingCartScreen share this one
     * instance, so both run the same handler.
     */
    private View.OnClickListener menuClickListener;
    ImageButton menuButton;
    /**
     * Built in onCreate but never attached there. updateCheckoutButton puts it on the checkout
     * button only when the cart allows checkout; otherwise a CheckoutBlockedListener takes its
     * place.
     */
    private View.OnClickListener checkoutClickListener;
    CartPreferences cartPreferences;
    DeliveryTypeTask fetchTask;
    AddressTask priceTask;
    OrderTask orderTask;
    CartLoadTask cartLoadTask;
    /**
     * Created once in onCreate and passed to every CartLoadTask, both from onStart and from
     * retrieveShoppingCart. It must exist before onStart runs.
     */
    CartLoadListener cartLoadListener;
    RestaurantLoadTask restaurantLoadTask;
    String pendingNote;
    private Typeface typeface;
    private LinearLayout navBarContainer;
    GlobalState globalState;
    /**
     * Every item and price on screen is read from this cart. If it is null when
     * displayShoppingCartScreen runs, the item loop throws and the method's catch finishes the
     * activity.
     */
    ShoppingCart shoppingCart;
    private ImageButton backButton;

    /**
     * Holds the delivery fee from the previous redraw, so the fee toast appears only when the
     * amount changes. Because it starts at zeroAmount, the first delivery redraw with a non-zero
     * fee, such as 3.99, shows the toast.
     */
    BigDecimal previousDeliveryFee = zeroAmount;
    PendingTask pendingTask;
    private LayoutInflater inflater;
    AnalyticsLogger session;
    CardEntryHandler paymentTask;
    EditText promoCodeInput;
    EditText instructionsInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.shopping_cart_activity);
        globalState = GlobalState.getInstance();
        session = globalState.getAnalyticsTracker();
        navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
        // The shared navigation bar is hidden on this screen.
        navBarContainer.setVisibility(View.GONE);
        typeface = globalState.getArialTypeface();
        inflater = LayoutInflater.from(this);
        // Reading the restaurant here, not only in onResume, matters because onStart runs before
        // onResume. onStart can redraw the cart at once, and that redraw needs the restaurant.
        currentRestaurant = globalState.getShoppingCartRestaurant();
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackButtonListener(this));
        notEmptyLayout = (LinearLayout) findViewById(R.id.not_empty_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        coveringLayout = (RelativeLayout) findViewById(R.id.covering_layout);
        searchButton = (ImageView) findViewById(R.id.search_for_restaurants_button);
        searchButton.setOnClickListener(new SearchClickListener(this));
        itemsLayout = (LinearLayout) findViewById(R.id.shopping_cart_items_linear_layout);
        restaurantNameLabel = (TextView) findViewById(R.id.restaurant_name);
        restaurantNameLabel.setTypeface(typeface);
        menuClickListener = new MenuClickListener(this);
        menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(menuClickListener);
        titleLabel = (TextView) findViewById(R.id.shopping_cart_activity_title);
        titleLabel.setTypeface(typeface);
        deliveryAndPickupLayout = (LinearLayout) findViewById(R.id.delivery_and_pickup_layout);
        onlyDeliveryLayout = (LinearLayout) findViewById(R.id.only_delivery_layout);
        onlyPickupLayout = (LinearLayout) findViewById(R.id.only_pickup_layout);
        deliveryButtonLayout = (LinearLayout) findViewById(R.id.delivery_button_layout);
        pickupButtonLayout = (LinearLayout) findViewById(R.id.pickup_button_layout);
        deliveryButtonText = (TextView) findViewById(R.id.delivery_button_tv);
        pickupButtonText = (TextView) findViewById(R.id.pickup_button_tv);
        onlyDeliveryButtonText = (TextView) findViewById(R.id.only_delivery_button_tv);
        onlyPickupButtonText = (TextView) findViewById(R.id.only_pickup_button_tv);
        deliveryButtonText.setTypeface(typeface);
        pickupButtonText.setTypeface(typeface);
        onlyDeliveryButtonText.setTypeface(typeface);
        onlyPickupButtonText.setTypeface(typeface);
        deliveryCheckmark = (ImageView) findViewById(R.id.delivery_checkmark_iv);
        pickupCheckmark = (ImageView) findViewById(R.id.pickup_checkmark_iv);
        couponsLayout = (LinearLayout) findViewById(R.id.coupons_layout);
        couponsChoiceLayout = (LinearLayout) findViewById(R.id.coupons_choice_layout);
        couponsAvailableLabel = (TextView) findViewById(R.id.coupons_available_tv);
        couponsAvailableLabel.setTypeface(typeface);
        couponsChoiceLayout.setOnClickListener(new CouponClickListener(this));
        chosenCouponLabel = (TextView) findViewById(R.id.chosen_coupon_tv);
        couponDeleteButton = (ImageButton) findViewById(R.id.coupon_delete_button);
        couponDeleteButton.setOnClickListener(new CouponDeleteListener(this));
        promoCodeLabel = (TextView) findViewById(R.id.promo_code_tv);
        promoCodeInput = (EditText) findViewById(R.id.promo_code_ET);
        instructionsLabel = (TextView) findViewById(R.id.order_instructions_tv);
        instructionsInput = (EditText) findViewById(R.id.order_instructions_ET);
        saveNoteCheckBox = (CheckBox) findViewById(R.id.is_save_order_note);
        subtotalValue = (TextView) findViewById(R.id.price_subtotal_value);
        taxValue = (TextView) findViewById(R.id.price_tax_value);
        discountLayout = (LinearLayout) findViewById(R.id.price_discount_LL);
        onlineOrderFeeLayout = (LinearLayout) findViewById(R.id.price_online_order_fee_LL);
        deliveryFeeLayout = (LinearLayout) findViewById(R.id.price_delivery_fee_LL);
        ccProcessingFeeLayout = (LinearLayout) findViewById(R.id.price_cc_processing_fee_LL);
        tipLayout = (LinearLayout) findViewById(R.id.price_tip_LL);
        discountValue = (TextView) findViewById(R.id.price_discount_value);
        onlineOrderFeeValue = (TextView) findViewById(R.id.price_online_order_fee_value);
        deliveryFeeValue = (TextView) findViewById(R.id.price_delivery_fee_value);
        ccProcessingFeeValue = (TextView) findViewById(R.id.price_cc_processing_fee_value);
        tipValue = (TextView) findViewById(R.id.price_tip_value);
        totalValue = (TextView) findViewById(R.id.price_total_value);
        instructionsInput.setOnEditorActionListener(new InstructionsEditorActionListener(this));
        subtotalLabel = (TextView) findViewById(R.id.price_subtotal_tv);
        taxLabel = (TextView) findViewById(R.id.price_tax_tv);
        discountLabel = (TextView) findViewById(R.id.price_discount_tv);
        onlineOrderFeeLabel = (TextView) findViewById(R.id.price_online_order_fee_tv);
        deliveryFeeLabel = (TextView) findViewById(R.id.price_delivery_fee_tv);
        ccProcessingFeeLabel = (TextView) findViewById(R.id.price_cc_processing_fee_tv);
        tipLabel = (TextView) findViewById(R.id.price_tip_tv);
        totalLabel = (TextView) findViewById(R.id.price_total_tv);
        subtotalLabel.setTypeface(typeface);
        taxLabel.setTypeface(typeface);
        discountLabel.setTypeface(typeface);
        onlineOrderFeeLabel.setTypeface(typeface);
        deliveryFeeLabel.setTypeface(typeface);
        ccProcessingFeeLabel.setTypeface(typeface);
        tipLabel.setTypeface(typeface);
        totalLabel.setTypeface(typeface);
        promoCodeLabel.setTypeface(typeface);
        instructionsLabel.setTypeface(typeface);
        applyPromoButton = (TextView) findViewById(R.id.apply_promo_code_button);
        applyPromoButton.setTypeface(typeface);
        applyPromoButton.setOnClickListener(new ApplyPromoListener(this));
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        checkoutButton = (Button) findViewById(R.id.checkout_button);
        checkoutButton.setTypeface(typeface);
        checkoutClickListener = new CheckoutClickListener(this);
        // Both listeners built at the end of onCreate are used only later: the load listener by
        // the tasks started in onStart, and the checkout listener by updateCheckoutButton.
        cartLoadListener = new CartLoadListenerImpl(this);
    }

    @Override
    protected void onPause() {
        
        super.onPause();
        // The whole save sits in one try, so a failure here only prints a stack trace and does not
        // stop the pause.
        try {
            // save the order note and the state of its checkbox via global state:
            globalState.setLastSearchQuery(instructionsInput.getText().toString());
            globalState.setLocationEnabled(saveNoteCheckBox.isChecked());
            // The flag just written is read back. With the box ticked, a draft such as "ring bell"
            // also becomes the saved note. With it unticked, the saved note is cleared to null,
            // while the draft text is still stored through setLastSearchQuery.
            if (globalState.isLocationEnabled()) {
                globalState.setSavedOrderNote(globalState.getLastSearchQuery());
            } else {
                globalState.setSavedOrderNote((String) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        
        super.onResume();

        // A shutdown flag set elsewhere closes this screen as soon as it returns to the
        // foreground.
        if (globalState.isShutdown()) {
            finish();
        } else {
            currentRestaurant = globalState.getShoppingCartRestaurant();
            // restore the order note and the state of its checkbox from global state:
            String savedOrderNote = globalState.getLastSearchQuery();
            // A null draft leaves the field's current text in place instead of clearing it.
            if (savedOrderNote != null) {
                instructionsInput.setText(savedOrderNote);
            }
            saveNoteCheckBox.setChecked(globalState.isLocationEnabled());
        }
    }

    @Override
    protected void onStart() {
        
        super.onStart();

        // A forced retrieve of the shopping cart was requested...
        if (globalState.isSplashShown()) {
            AppLog.log("ShoppingCartActivity", "gState.isForceShoppingCartRetrieve() - forced shopping cart to be retrieved");
            // The cart content and the menu button are hidden while the load task runs, leaving
            // only emptyLayout visible.
            coveringLayout.setVisibility(View.GONE);
            notEmptyLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.INVISIBLE);

            // load the cart if there is one, otherwise load the restaurant
            if (globalState.getShoppingCart() != null) {
                AppLog.log("ShoppingCartActivity", "gState.getShoppingCart() != null  -->  retrieving shopping cart");
                cartLoadTask = new CartLoadTask(globalState.getShoppingCart(), cartLoadListener);
                cartLoadTask.execute();
            } else {
                AppLog.log("ShoppingCartActivity", "gState.getShoppingCart() == null  -->  cannot retrieve shopping cart!");
                restaurantLoadTask = new RestaurantLoadTask(this);
                restaurantLoadTask.execute();
            }

            // The flag is cleared right after the task starts, so later onStart calls take one of
            // the other two branches instead of reloading again.
            globalState.setSplashShown(false);
        }

        else if (globalState.isReorderPending() || globalState.isPaymentPending()) {
            // Both pending flags are cleared before the cart is read, so each pending reorder or
            // payment leads to one direct redraw only.
            globalState.setReorderPending(false);
            globalState.setPaymentPending(false);
            shoppingCart = globalState.getShoppingCart();
            if (shoppingCart != null) {
                // This redraw happens at once, inside onStart. onResume runs afterwards and may
                // put the draft from getLastSearchQuery over the note that the redraw restored.
                displayShoppingCartScreen(this);
            } else {
                // With no cart to show, the screen simply closes.
                finish();
            }
        }

        else {
            // Only 1 and 2 start a DeliveryTypeTask. Any other value, such as 0, falls through to
            // the restaurant load.
            int selectedRow = globalState.getSelectedRow();
            // 2 is delivery, 1 is pickup
            if (selectedRow == 2 || selectedRow == 1) {
                fetchTask = new DeliveryTypeTask(selectedRow, false, new DeliveryTypeListener(this));
                fetchTask.execute();
            } else {
                restaurantLoadTask = new RestaurantLoadTask(this);
                restaurantLoadTask.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        
        // Item rows are removed before super.onDestroy. Any failure in that step is only printed
        // and does not block destruction.
        try {
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.log("ShoppingCartActivity", "ON DESTROY ---------------------------------------------------");
        super.onDestroy();
    }

    /**
     * Redraws the whole cart screen from shoppingCart and currentRestaurant: order-type toggle,
     * checkout button, item rows, coupon area, each price line and the saved note. It returns true
     * when drawing completes. Any exception is printed, the activity is finished and false is
     * returned. It is static and takes the activity as a parameter, and every field is reached
     * through the weak reference made at its start.
     */
    static boolean displayShoppingCartScreen(ShoppingCartActivity activity) {
        AppLog.log("ShoppingCartActivity", "displayShoppingCartScreen()");
        try {
        	
            WeakReference<ShoppingCartActivity> weakActivity = new WeakReference<ShoppingCartActivity>(activity);
            
            // The toggle and checkout button are set up first. Each helper has its own catch, so a
            // failure there does not stop the item list from being drawn.
            updateOrderTypeLayouts(weakActivity.get());
            updateCheckoutButton(weakActivity.get());
            
            // Remove all the previous views from the shopping cart:
            weakActivity.get().itemsLayout.removeAllViews();

            // Retrieve the cart items from the shopping cart:
            ArrayList<CartItem> cartItems = weakActivity.get().shoppingCart.getCartItems();
            // A null or empty item list skips both the item rows and the add-more-food row,
            // leaving itemsLayout empty after the removeAllViews call.
            if ((cartItems != null) && (cartItems.size() > 0)) {
                for (CartItem item : cartItems) {
                    View v = weakActivity.get().inflater.inflate(R.layout.ordered_item_layout, null);
                    TextView choiceTypeText = (TextView) v.findViewById(R.id.choice_type_text);
                    TextView chosenValuesText = (TextView) v.findViewById(R.id.chosen_values_text);
                    TextView quantityText = (TextView) v.findViewById(R.id.quantityTV);
                    TextView priceText = (TextView) v.findViewById(R.id.price_for_chosen_values_text);
                    LinearLayout orderItemDescriptionLayout = (LinearLayout) v.findViewById(R.id.ordered_item_description_layout);
                    ImageButton deleteButton = (ImageButton) v.findViewById(R.id.order_item_delete_button);
                    LinearLayout cannotModifyLayout = (LinearLayout) v.findViewById(R.id.cannot_modify_message_layout);
                    TextView cannotModifyText = (TextView) v.findViewById(R.id.cannot_modify_message_text);
                    cannotModifyText.setTypeface(weakActivity.get().typeface);

                    // name column:
                    String name = item.getName();
                    StringBuilder builder = new StringBuilder();

                    // "modifiers" column:
                    ArrayList<IncludedModifier> modifiers = item.getModifiers();
                    if (modifiers != null) {
                        // Modifier names are joined with ", " and no separator follows the last
                        // one. For example, Cheese and Bacon give "Cheese, Bacon". A null list
                        // adds nothing.
                        for (int j = 0; j < modifiers.size(); j++) {
                            builder.append(modifiers.get(j).getName());
                            if (j < (modifiers.size() - 1)) {
                                builder.append(", ");
                            }
                        }
                    }

                    // Chosen Values:
                    String specialInstructions = item.getSpecialInstructions();
                    // If we have a special instruction, then add the special
                    // instructions:
                    if ((specialInstructions != null) && (specialInstructions.trim().length() > 0)) {
                        // The " - " separator is added only when the modifiers produced non-blank
                        // text. Modifiers Cheese and Bacon plus the instruction "no onions" give
                        // "Cheese, Bacon - no onions"; with no modifiers the result is just "no
                        // onions".
                        if (builder.toString().trim().length() > 0) {
                            builder.append(" - ");
                        }
                        builder.append(specialInstructions);
                    }
                    String chosenValues = builder.toString();

                    choiceTypeText.setText(name);
                    chosenValuesText.setText(chosenValues);
                    // The second line is hidden when the joined text is blank, for example when
                    // there are no modifiers and no instructions.
                    if ((chosenValues != null) && (chosenValues.trim().length() > 0)) {
                        chosenValuesText.setVisibility(View.VISIBLE);
                    } else {
                        chosenValuesText.setVisibility(View.GONE);
                    }
                    quantityText.setText(Integer.toString(item.getQuantity()));
                    priceText.setText(CurrencyUtil.format(item.getPrice()));

                    // Each row builds its own fade-in and fade-out animations, countdown and
                    // listeners, so no row shares these objects with another. The fade-in listener
                    // holds the countdown, which was built with the fade-out animation. The
                    // fade-out listener holds the same message layout.
                    Animation anim1 = AnimationUtils.loadAnimation(weakActivity.get(), R.anim.toast_fade_in);
                    Animation anim2 = AnimationUtils.loadAnimation(weakActivity.get(), R.anim.toast_fade_out);
                    ToastCountdown countDownTimer = new ToastCountdown(2000L, 100L, cannotModifyLayout, anim2);
                    FadeInListener fadeInListener = new FadeInListener(cannotModifyLayout, countDownTimer);
                    FadeOutListener fadeOutListener = new FadeOutListener(cannotModifyLayout);
                    anim1.setAnimationListener(fadeInListener);
                    anim2.setAnimationListener(fadeOutListener);

                    // Click on the delete button to remove the order item:
                    deleteButton.setOnClickListener(new DeleteItemListener(weakActivity.get(), item));

                    // Tapping the description passes the item, its cannot-modify layout, the
                    // fade-in animation and the weak reference to ItemClickListener.
                    orderItemDescriptionLayout
                            .setOnClickListener(new ItemClickListener(item, cannotModifyLayout, anim1, weakActivity));
                    weakActivity.get().itemsLayout.addView(v);
                    // A divider is added after every row, including the last, so one also sits
                    // just above the add-more-food row.
                    View divider = weakActivity.get().inflater.inflate(R.layout.rounded_list_divider, null);
                    weakActivity.get().itemsLayout.addView(divider);
                }
                // Added once, after all items, and only when the cart has items. It reuses
                // menuClickListener from onCreate.
                View addMoreFoodLayout = weakActivity.get().inflater.inflate(R.layout.add_more_food_layout, null);
                TextView addMoreFoodText = (TextView) addMoreFoodLayout.findViewById(R.id.add_more_food_tv);
                addMoreFoodText.setTypeface(weakActivity.get().typeface);
                LinearLayout addMoreFoodLL = (LinearLayout) addMoreFoodLayout.findViewById(R.id.add_more_food_LL);
                addMoreFoodLL.setOnClickListener(weakActivity.get().menuClickListener);
                weakActivity.get().itemsLayout.addView(addMoreFoodLayout);
            }

            // show the coupon section only if the restaurant has coupons enabled:
            if ((weakActivity.get().currentRestaurant != null) && (weakActivity.get().currentRestaurant.isCouponsEnabled())) {
                weakActivity.get().couponsLayout.setVisibility(View.VISIBLE);
                // A non-blank coupon name is shown in the level-2 text colour with the delete
                // button visible. A null or blank name shows the none-selected hint in the hint
                // colour and hides the delete button.
                String coupon = weakActivity.get().shoppingCart.getChosenCouponName();
                if ((coupon != null) && (coupon.trim().length() > 0)) {
                    weakActivity.get().chosenCouponLabel.setText(coupon);
                    weakActivity.get().chosenCouponLabel.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.text_color_level_2)));
                    weakActivity.get().couponDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    weakActivity.get().chosenCouponLabel.setText(R.string.none_selected);
                    weakActivity.get().chosenCouponLabel.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.text_color_hint)));
                    weakActivity.get().couponDeleteButton.setVisibility(View.GONE);
                }
            } else {
                weakActivity.get().couponsLayout.setVisibility(View.GONE);
            }

            // Subtotal, tax and total are shown exactly as the cart reports them. Nothing is
            // recomputed here.
            weakActivity.get().subtotalValue.setText(CurrencyUtil.format(weakActivity.get().shoppingCart.getSubtotal()));
            weakActivity.get().taxValue.setText(CurrencyUtil.format(weakActivity.get().shoppingCart.getTax()));
            weakActivity.get().totalValue.setText(CurrencyUtil.format(weakActivity.get().shoppingCart.getTotal()));

            BigDecimal discount = weakActivity.get().shoppingCart.getDiscount();
            // The discount is always shown with a leading minus. compareTo, not equals, decides
            // whether the row is hidden, so equal values with different scales still count as a
            // match.
            weakActivity.get().discountValue.setText("-" + CurrencyUtil.format(discount));
            if (discount.compareTo(zeroAmount) == 0) {
                weakActivity.get().discountLayout.setVisibility(View.GONE);
            } else {
                weakActivity.get().discountLayout.setVisibility(View.VISIBLE);
            }

            BigDecimal deliveryFee = weakActivity.get().shoppingCart.getDeliveryFee();
            String deliveryFeeLabel = CurrencyUtil.getDeliveryFeeLabel(weakActivity.get(), weakActivity.get().currentRestaurant);
            // Only show the flash message if the order type is 'Delivery' and
            // the delivery fee value has changed:
            if ((weakActivity.get().shoppingCart.getOrderType() == 2) && (deliveryFee.compareTo(weakActivity.get().previousDeliveryFee) != 0)) {
                String message = deliveryFeeLabel + " is " + CurrencyUtil.format(deliveryFee);
                MessageToast.makeText(weakActivity.get(), message, 0).show();
            }
            // Stored on every redraw, even for pickup. If a fee of 2.50 was recorded while on
            // pickup, switching to delivery at 2.50 shows no toast.
            weakActivity.get().previousDeliveryFee = deliveryFee;
            weakActivity.get().deliveryFeeLabel.setText(deliveryFeeLabel);
            weakActivity.get().deliveryFeeValue.setText(CurrencyUtil.format(deliveryFee));
            // For delivery the fee row is shown whatever the amount, so a zero delivery fee still
            // appears. For any other order type the row is hidden.
            if (weakActivity.get().shoppingCart.getOrderType() == 2) {
                weakActivity.get().deliveryFeeLayout.setVisibility(View.VISIBLE);
            } else {
                weakActivity.get().deliveryFeeLayout.setVisibility(View.GONE);
            }

            BigDecimal onlineOrderFee = weakActivity.get().shoppingCart.getOnlineOrderFee();
            weakActivity.get().onlineOrderFeeValue.setText(CurrencyUtil.format(onlineOrderFee));
            // The online-order fee row appears only for a non-zero fee. Its label is set only
            // then, and only when the restaurant is known. A null or blank restaurant label falls
            // back to the default string.
            if (onlineOrderFee.compareTo(zeroAmount) == 0) {
                weakActivity.get().onlineOrderFeeLayout.setVisibility(View.GONE);
            } else {
                weakActivity.get().onlineOrderFeeLayout.setVisibility(View.VISIBLE);
                if (weakActivity.get().currentRestaurant != null) {
                    String onlineOrderFeeLabel = weakActivity.get().currentRestaurant.getOnlineOrderFeeLabel();
                    if ((onlineOrderFeeLabel == null) || (onlineOrderFeeLabel.trim().length() <= 0)) {
                        weakActivity.get().onlineOrderFeeLabel.setText(R.string.online_order_fee);
                    } else {
                        weakActivity.get().onlineOrderFeeLabel.setText(onlineOrderFeeLabel);
                    }
                }
            }

            BigDecimal ccProcessingFee = weakActivity.get().shoppingCart.getCcProcessingFee();
            String ccProcessingLabel = CurrencyUtil.getCcProcessingFeeLabel(weakActivity.get(), weakActivity.get().currentRestaurant);
            weakActivity.get().ccProcessingFeeLabel.setText(ccProcessingLabel);

            // if the fee is positive...
            if (ccProcessingFee.compareTo(zeroAmount) > 0) {
                weakActivity.get().ccProcessingFeeValue.setText(CurrencyUtil.format(ccProcessingFee));
                weakActivity.get().ccProcessingFeeLayout.setVisibility(View.VISIBLE);
            }

            // otherwise...
            else {
                // A fee of zero or below is shown as formatted zeroAmount, and its row is hidden,
                // so negative values never appear.
                weakActivity.get().ccProcessingFeeValue.setText(CurrencyUtil.format(zeroAmount));
                weakActivity.get().ccProcessingFeeLayout.setVisibility(View.GONE);
            }

            BigDecimal tip = weakActivity.get().shoppingCart.getTip();
            weakActivity.get().tipValue.setText(CurrencyUtil.format(tip));
            // Only an exact zero hides the tip row. Any other amount, including a negative one, is
            // shown.
            if (tip.compareTo(zeroAmount) == 0) {
                weakActivity.get().tipLayout.setVisibility(View.GONE);
            } else {
                weakActivity.get().tipLayout.setVisibility(View.VISIBLE);
            }

            // The restaurant name is written only when both the restaurant and its name are
            // non-null. Otherwise the label keeps its earlier text.
            if (weakActivity.get().currentRestaurant != null) {
                String restaurantName = weakActivity.get().currentRestaurant.getName();
                if (restaurantName != null) {
                    weakActivity.get().restaurantNameLabel.setText(restaurantName);
                    weakActivity.get().restaurantNameLabel.setSelected(true);
                }
            }

            // Finally, restore the saved order note:
            String savedOrderNote = weakActivity.get().globalState.getSavedOrderNote();
            // A null saved note leaves the field unchanged. When this method runs from onStart,
            // onResume later sets the field again from getLastSearchQuery if that value is
            // non-null.
            if (savedOrderNote != null) {
                weakActivity.get().instructionsInput.setText(savedOrderNote);
            }

            CurrencyUtil.adjustLayout(weakActivity.get(), weakActivity.get().findViewById(R.id.root_layout));
        }

        catch (Exception e) {
            e.printStackTrace();
            // Finishing is wrapped in its own try, so even a failure there still ends in returning
            // false.
            try {
                WeakReference<ShoppingCartActivity> weakActivity = new WeakReference<ShoppingCartActivity>(activity);
                weakActivity.get().finish();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Picks which order-type control to show from the restaurant's delivery and pickup flags. It
     * starts a DeliveryTypeTask when the cart's order type is unset or not allowed. A null
     * restaurant or cart throws inside the try, which only prints the trace and leaves the layouts
     * as they were.
     */
    private static void updateOrderTypeLayouts(ShoppingCartActivity activity) {
        try {
            WeakReference<ShoppingCartActivity> weakActivity = new WeakReference<ShoppingCartActivity>(activity);
            boolean deliveryEnabled = weakActivity.get().currentRestaurant.isDeliveryEnabled();
            boolean pickupEnabled = weakActivity.get().currentRestaurant.isPickupEnabled();
            int orderType = weakActivity.get().shoppingCart.getOrderType();

            // if delivery and pickup are both enabled...
            if (deliveryEnabled && pickupEnabled) {
                weakActivity.get().deliveryAndPickupLayout.setVisibility(View.VISIBLE);
                weakActivity.get().onlyDeliveryLayout.setVisibility(View.GONE);
                weakActivity.get().onlyPickupLayout.setVisibility(View.GONE);
                // if pickup selected:
                if (orderType == 1) {
                    // Only the side not selected gets a listener, and the selected side's listener
                    // is cleared. Tapping the current choice therefore does nothing.
                    setOrderTypeSelection(weakActivity.get(), 1); // set
                                                                  // pickup
                                                                  // selected
                    weakActivity.get().deliveryButtonLayout.setOnClickListener(new DeliverySelectListener(weakActivity));
                    weakActivity.get().pickupButtonLayout.setOnClickListener(null);
                }
                // if delivery selected:
                else if (orderType == 2) {
                    setOrderTypeSelection(weakActivity.get(), 2); // set
                                                                  // delivery
                                                                  // selected
                    weakActivity.get().pickupButtonLayout.setOnClickListener(new PickupSelectListener(weakActivity));
                    weakActivity.get().deliveryButtonLayout.setOnClickListener(null);
                }
                // if nothing set, we default to delivery selected:
                else {
                    // Any order type other than 1 or 2, such as 0, starts a task for delivery
                    // instead of drawing a selection. The toggle's look stays as it was until a
                    // later redraw.
                    weakActivity.get().fetchTask = new DeliveryTypeTask(2, false, new DeliveryTypeListener(weakActivity.get()));
                    weakActivity.get().fetchTask.execute();
                }
            }
            // if only delivery is enabled...
            else if (deliveryEnabled && !pickupEnabled) {
                weakActivity.get().deliveryAndPickupLayout.setVisibility(View.GONE);
                weakActivity.get().onlyDeliveryLayout.setVisibility(View.VISIBLE);
                weakActivity.get().onlyPickupLayout.setVisibility(View.GONE);
                // switch to delivery if not currently selected:
                if (orderType != 2) {
                    // The single-option layouts get no listeners here. A type that does not match
                    // starts a task that requests the only allowed type, which is 2 in this case.
                    weakActivity.get().fetchTask = new DeliveryTypeTask(2, false, new DeliveryTypeListener(weakActivity.get()));
                    weakActivity.get().fetchTask.execute();
                }
            }
            // if only pickup is enabled...
            else if (!deliveryEnabled && pickupEnabled) {
                weakActivity.get().deliveryAndPickupLayout.setVisibility(View.GONE);
                weakActivity.get().onlyDeliveryLayout.setVisibility(View.GONE);
                weakActivity.get().onlyPickupLayout.setVisibility(View.VISIBLE);
                // switch to pickup if not currently selected:
                if (orderType != 1) {
                    // Same rule for a pickup-only restaurant: any type other than 1 requests
                    // pickup.
                    weakActivity.get().fetchTask = new DeliveryTypeTask(1, false, new DeliveryTypeListener(weakActivity.get()));
                    weakActivity.get().fetchTask.execute();
                }
            }
            // neither delivery NOR pickup are enabled...
            else {
                // With neither option enabled, all three controls are hidden. No task is started
                // and the cart's order type is left unchanged.
                weakActivity.get().deliveryAndPickupLayout.setVisibility(View.GONE);
                weakActivity.get().onlyDeliveryLayout.setVisibility(View.GONE);
                weakActivity.get().onlyPickupLayout.setVisibility(View.GONE);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the two-part toggle. The chosen side gets the normal background, the active text
     * colour and a visible checkmark; the other side gets the pressed background, the inactive
     * colour and a hidden checkmark. Values other than 1 or 2 change nothing.
     */
    private static void setOrderTypeSelection(ShoppingCartActivity activity, int orderType) {
        try {
            WeakReference<ShoppingCartActivity> weakActivity = new WeakReference<ShoppingCartActivity>(activity);
            // if delivery selected:
            if (orderType == 2) {
                weakActivity.get().deliveryButtonLayout.setBackgroundResource(R.drawable.tripple_left_normal);
                weakActivity.get().pickupButtonLayout.setBackgroundResource(R.drawable.tripple_right_pressed);
                weakActivity.get().deliveryButtonText.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.button_text_color)));
                weakActivity.get().pickupButtonText.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.button_text_color_inactive)));
                weakActivity.get().deliveryCheckmark.setVisibility(View.VISIBLE);
                weakActivity.get().pickupCheckmark.setVisibility(View.INVISIBLE);
            }
            // if pickup selected:
            else if (orderType == 1) {
                weakActivity.get().deliveryButtonLayout.setBackgroundResource(R.drawable.tripple_left_pressed);
                weakActivity.get().pickupButtonLayout.setBackgroundResource(R.drawable.tripple_right_normal);
                weakActivity.get().deliveryButtonText.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.button_text_color_inactive)));
                weakActivity.get().pickupButtonText.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.button_text_color)));
                weakActivity.get().deliveryCheckmark.setVisibility(View.INVISIBLE);
                weakActivity.get().pickupCheckmark.setVisibility(View.VISIBLE);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button always keeps a click listener. It has checkoutClickListener when the cart allows
     * checkout, and otherwise a CheckoutBlockedListener that carries the reason from the cart.
     */
    private static void updateCheckoutButton(ShoppingCartActivity activity) {
        try {
            WeakReference<ShoppingCartActivity> weakActivity = new WeakReference<ShoppingCartActivity>(activity);
            boolean checkoutEnabled = weakActivity.get().shoppingCart.isCheckoutEnabled();
            String reason = weakActivity.get().shoppingCart.getCheckoutBlockedMessage();
            // if checkout allowed, set the button appearance:
            if (checkoutEnabled) {
                weakActivity.get().checkoutButton.setBackgroundResource(R.drawable.button_positive_background);
                weakActivity.get().checkoutButton.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.button_text_color)));
                weakActivity.get().checkoutButton.setOnClickListener(weakActivity.get().checkoutClickListener);
            }
            // if checkout not allowed, set the button appearance to disabled:
            else {
                weakActivity.get().checkoutButton.setBackgroundResource(R.drawable.button_inactive_background);
                weakActivity.get().checkoutButton.setTextColor(Color.parseColor(weakActivity.get().getString(R.color.button_text_color_inactive)));
                // A null or blank reason is replaced with the default string resource, so the
                // blocked listener is always given non-blank text.
                if ((reason == null) || (reason.trim().length() == 0)) {
                    reason = weakActivity.get().getString(R.string.can_not_check_out_default_message);
                }
                weakActivity.get().checkoutButton.setOnClickListener(new CheckoutBlockedListener(weakActivity, reason));
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the loading steps of the forced branch in onStart, but leaves the isSplashShown flag
     * untouched. Like the other static helpers, it takes the activity as a parameter.
     */
    static void retrieveShoppingCart(ShoppingCartActivity activity) {
        try {
            WeakReference<ShoppingCartActivity> weakActivity = new WeakReference<ShoppingCartActivity>(activity);
            weakActivity.get().coveringLayout.setVisibility(View.GONE);
            weakActivity.get().notEmptyLayout.setVisibility(View.GONE);
            weakActivity.get().emptyLayout.setVisibility(View.VISIBLE);
            weakActivity.get().menuButton.setVisibility(View.INVISIBLE);

            // attempt to load the cart:
            if (weakActivity.get().globalState.getShoppingCart() != null) {
                AppLog.log("ShoppingCartActivity", "gState.getShoppingCart() != null  -->  retrieving shopping cart");
                weakActivity.get().cartLoadTask = new CartLoadTask(weakActivity.get().globalState.getShoppingCart(), weakActivity.get().cartLoadListener);
                weakActivity.get().cartLoadTask.execute();
            } else {
                AppLog.log("ShoppingCartActivity", "gState.getShoppingCart() == null  -->  cannot retrieve shopping cart!");
                weakActivity.get().restaurantLoadTask = new RestaurantLoadTask(weakActivity.get());
                weakActivity.get().restaurantLoadTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called explicitly after the default back handling.
        finish();
    }
}
