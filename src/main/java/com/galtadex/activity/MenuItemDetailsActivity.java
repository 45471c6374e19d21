/*
 * Shows one order item as a scrolling list of cells where the user picks a size, modifiers,
 * quantity and special instructions, then hands the item to AddToCartFlow as a new or edited cart
 * entry. Static launch helpers pack the order item, an edit-mode flag and the restaurant status
 * into the intent; onCreate reads them back, keeps a copy of the item for change detection, and
 * builds the adapter with one listener per cell type. Cell listeners either change orderItem in
 * place or start a chooser activity whose result, keyed by request code 10, 20 or 30, is merged
 * back in onActivityResult. After every change the adapter receives the updated model and
 * refreshActionButton recomputes the button's label, price, style and click action.
 */
package com.galtadex.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.ItemDetailAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.core.transition.TransitionListener;
import com.galtadex.model.AddToCartFlow;
import com.galtadex.model.FlowStep;
import com.galtadex.model.OrderItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PriceFormatter;
import com.galtadex.util.TransitionFactory;
import com.galtadex.view.BMButton;
import com.galtadex.view.ItemDetailInfoCell;
import com.galtadex.view.ItemDetailModifierSelectorCell;
import com.galtadex.view.ItemDetailQuantityCell;
import com.galtadex.view.ItemDetailSizeCardCollectionCell;
import com.galtadex.view.ItemDetailSizeRadioButtonCell;
import com.galtadex.view.ItemDetailSizeSelectorCell;
import com.galtadex.view.ItemDetailSpecialInstructionsCell;
import com.facebook.CallbackManager;

import java.util.Locale;
import java.util.Map;

public class MenuItemDetailsActivity extends BaseActivity {
    private static final String TAG = MenuItemDetailsActivity.class.getSimpleName();

    /**
     * Keys shared by the launch helpers, onCreate and saved state; the helpers and the readers
     * must use the same constants or the extras come back null.
     */
    private static final String KEY_ORDERITEM = "OrderItem";
    private static final String KEY_ISEDITMODE = "IsEditMode";
    private static final String KEY_RESTAURANT_STATUS = "ItemDetailsHelper";

    private ViewGroup rootView;
    private RecyclerView recyclerView;
    private BMButton actionButton;

    private OrderItem orderItem;
    /**
     * Snapshot of the item as it arrived; in edit mode refreshActionButton compares the working
     * item against it to detect that nothing was changed.
     */
    private OrderItem originalOrderItem;
    /**
     * True only when started through launchEditItem; it switches the button label to update and
     * turns off the shared-element enter animation.
     */
    private boolean isEditMode;
    private RestaurantStatus restaurantStatus;

    private ItemDetailAdapter itemAdapter;

    /**
     * Created on each add-to-order click and kept so onActivityResult can forward request codes
     * this activity does not handle itself.
     */
    private FlowStep navigator;

    // Facebook callback manager, fed from onActivityResult
    private CallbackManager callbackManager;

    @Override
    protected boolean isCartVisible() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.itemDimensions(this);
    }

    /**
     * The shared-element enter animation is used only for new items, on Lollipop or later, and on
     * non-tablet devices; edit mode always gets the plain entry.
     */
    public static boolean canUseSharedElementTransition(boolean isEditMode) {
        return !isEditMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceInfo.isNotTablet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_item_details);

        rootView = findViewById(R.id.rootVG);
        recyclerView = findViewById(R.id.recyclerView);
        actionButton = findViewById(R.id.actionBTN);

        callbackManager = CallbackManager.Factory.create();

        setScreenTitle("Item Details");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderItem = (OrderItem) bundle.getSerializable(KEY_ORDERITEM);
            // Taken before any edits are applied, so it reflects the item exactly as the launching
            // screen passed it.
            originalOrderItem = OrderItem.copy(orderItem);
            isEditMode = bundle.getBoolean(KEY_ISEDITMODE);
            restaurantStatus = (RestaurantStatus) bundle.getSerializable(KEY_RESTAURANT_STATUS);
        }

        // Later code such as refreshActionButton and the cell listeners uses both without null
        // checks, so a missing extra ends the activity here instead of after the adapter is built.
        if (orderItem == null || restaurantStatus == null) {
            showMessage("Oops, error!");
            finish();
            return;
        }

        itemAdapter = new ItemDetailAdapter(this, isEditMode, orderItem, restaurantStatus,
                infoCellListener,
                sizeSelectorListener,
                radioButtonListener,
                cardCollectionListener,
                modifierSelectorListener,
                quantityListener,
                specialInstructionsListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(itemAdapter);

        try {
            if (canUseSharedElementTransition(isEditMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Removes the darkening behind this window so the shared element animates over an
                // undimmed background.
                getWindow().setDimAmount(0.0f);

                getWindow().setSharedElementEnterTransition(TransitionFactory.createSharedElementEnterTransition());
                getWindow().setEnterTransition(TransitionFactory.createEnterTransition());

                if (getWindow().getSharedElementEnterTransition() != null) {
                    // When the shared-element animation ends the adapter collapses, and the
                    // listener removes itself so a later transition on the same window does not
                    // collapse it again.
                    getWindow().getSharedElementEnterTransition().addListener(new TransitionListener() {
                        @Override
                        public void onTransitionEnd(Transition transition) {
                            try {
                                if (itemAdapter != null) {
                                    itemAdapter.collapse();
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().getSharedElementEnterTransition().removeListener(this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (itemAdapter != null) {
                    // No transition to wait for, collapse right away.
                    itemAdapter.collapse();
                }
            }

            // Holds every enter transition, shared-element or not, until the global layout
            // listener below has built the rows, so nothing animates into an empty list.
            supportPostponeEnterTransition();

            // The first global layout is the earliest point where rootView has a real width; the
            // adapter uses that width to pick the selected size card, builds its rows, and only
            // then is the postponed transition released and the listener removed so this runs
            // once.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        if (itemAdapter != null) {
                            itemAdapter.setSelectedCardIndex(rootView.getWidth());
                            itemAdapter.buildItems();
                        }

                        supportStartPostponedEnterTransition();

                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the initial label and price; without it the button keeps its layout defaults until
        // the first edit.
        refreshActionButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Only the order item is saved; isEditMode, originalOrderItem and restaurantStatus are
            // restored from the launch intent in onCreate.
            outState.putSerializable(KEY_ORDERITEM, orderItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            // onRestoreInstanceState runs after onCreate, so the adapter already exists; the saved
            // item replaces the one rebuilt from the intent, keeping edits made before the
            // activity was recreated.
            orderItem = (OrderItem) savedInstanceState.getSerializable(KEY_ORDERITEM);

            if (orderItem == null) {
                showMessage("Oops, error!");
                finish();
            } else {
                if (itemAdapter != null) {
                    itemAdapter.setItemModel(orderItem);
                }

                refreshActionButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A resultCode of zero or below starts the screen without expecting a result. If an instance
     * is already in the task, CLEAR_TOP with SINGLE_TOP removes activities above it and reuses it
     * rather than stacking a second copy.
     */
    public static void launchNewItem(BaseActivity activity, MenuItem2 menuItem, RestaurantStatus restaurantStatus, int resultCode) {
        try {
            Intent intent = new Intent(activity, MenuItemDetailsActivity.class);
            intent.putExtra(KEY_ORDERITEM, new OrderItem(MenuItem2.copy(menuItem), restaurantStatus.getBusinessEntityID()));
            intent.putExtra(KEY_ISEDITMODE, false);
            intent.putExtra(KEY_RESTAURANT_STATUS, restaurantStatus);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (resultCode > 0) {
                activity.startActivityForResult(intent, resultCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same extras and flags as launchNewItem, but it always starts for a result; a non-null
     * options bundle can carry the scene transition that onCreate sets up for new items.
     */
    public static void launchNewItemWithOptions(BaseActivity activity, MenuItem2 menuItem, RestaurantStatus restaurantStatus, ActivityOptions options, int resultCode) {
        try {
            Intent intent = new Intent(activity, MenuItemDetailsActivity.class);
            intent.putExtra(KEY_ORDERITEM, new OrderItem(MenuItem2.copy(menuItem), restaurantStatus.getBusinessEntityID()));
            intent.putExtra(KEY_ISEDITMODE, false);
            intent.putExtra(KEY_RESTAURANT_STATUS, restaurantStatus);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (options != null) {
                activity.startActivityForResult(intent, resultCode, options.toBundle());
            } else {
                activity.startActivityForResult(intent, resultCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the existing cart OrderItem as is with edit mode on, which changes the button to
     * update and, once the user makes no change, to a reminder message.
     */
    public static void launchEditItem(BaseActivity activity, OrderItem orderItem, RestaurantStatus restaurantStatus, int resultCode) {
        try {
            Intent intent = new Intent(activity, MenuItemDetailsActivity.class);
            intent.putExtra(KEY_ORDERITEM, orderItem);
            intent.putExtra(KEY_ISEDITMODE, true);
            intent.putExtra(KEY_RESTAURANT_STATUS, restaurantStatus);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (resultCode > 0) {
                activity.startActivityForResult(intent, resultCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ItemDetailInfoCell.ExpandListener infoCellListener = new ItemDetailInfoCell.ExpandListener() {
        @Override
        public void onToggled(boolean visible) {
            if (visible) {
                // Only expanding scrolls to the top so the opened info cell is in view; collapsing
                // leaves the scroll position alone.
                recyclerView.smoothScrollToPosition(0);
            }
        }

        @Override
        public void onAnimationEnd() {
            // Nudge the list so it re-lays out after the animation.
            recyclerView.scrollBy(0, 0);
        }
    };

    private ItemDetailSizeSelectorCell.SizeSelectorListener sizeSelectorListener = new ItemDetailSizeSelectorCell.SizeSelectorListener() {
        @Override
        public void onSizeSelectorClicked() {
            if (orderItem != null) {
                // Request code 10 is matched in onActivityResult, where a returned item replaces
                // orderItem's item wholesale.
                SizeChoiceActivity.start(MenuItemDetailsActivity.this, orderItem.getItem(), 10);
            }
        }
    };

    private ItemDetailSizeRadioButtonCell.SizeRadioButtonListener radioButtonListener = new ItemDetailSizeRadioButtonCell.SizeRadioButtonListener() {
        @Override
        public void onSizeSelected(MenuItemSize size) {
            selectChoice(size);
        }
    };

    private ItemDetailSizeCardCollectionCell.SizeCardCollectionListener cardCollectionListener = new ItemDetailSizeCardCollectionCell.SizeCardCollectionListener() {
        @Override
        public void onSizeSelected(MenuItemSize size) {
            selectChoice(size);
        }
    };

    /**
     * Checks only the size whose id equals the chosen one and unchecks all others, e.g. ids 1, 2,
     * 3 with 2 chosen become false, true, false, so getCheckedSize then returns the pick. A null
     * size or missing size list changes nothing, not even the button.
     */
    private void selectChoice(MenuItemSize size) {
        if (size != null && orderItem != null && orderItem.getItem() != null && orderItem.getItem().getMenuItemSizeList() != null) {
            for (MenuItemSize s : orderItem.getItem().getMenuItemSizeList()) {
                s.setChecked(s.getId() == size.getId());
            }

            if (itemAdapter != null) {
                itemAdapter.setItemModel(orderItem);
            }

            refreshActionButton();
        }
    }

    private ItemDetailModifierSelectorCell.OnModifierSelectedListener modifierSelectorListener = new ItemDetailModifierSelectorCell.OnModifierSelectedListener() {
        @Override
        public void onModifierSelected(ModifierGroup modifierGroup) {
            // Request code 20 brings the edited group back into onActivityResult, which swaps it
            // into the checked size.
            ModifierChoiceActivity.start(MenuItemDetailsActivity.this, modifierGroup, 20);
        }
    };

    private ItemDetailQuantityCell.OnQuantityChangedListener quantityListener = new ItemDetailQuantityCell.OnQuantityChangedListener() {
        @Override
        public void onQuantityChanged(int quantity) {
            // orderItem is used without a null check because onCreate finishes before the adapter
            // and its cells exist when it is null.
            orderItem.setQuantity(quantity);

            if (itemAdapter != null) {
                itemAdapter.setItemModelSilently(orderItem);
            }

            refreshActionButton();
        }
    };

    private ItemDetailSpecialInstructionsCell.SpecialInstructionsListener specialInstructionsListener = new ItemDetailSpecialInstructionsCell.SpecialInstructionsListener() {
        @Override
        public void onSpecialInstructionsClicked() {
            if (orderItem != null) {
                // Request code 30 returns the edited text, which onActivityResult stores on
                // orderItem.
                SpecialInstructionsActivity.launchForResult(MenuItemDetailsActivity.this, orderItem.getSpecialInstructions(), 30);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 10, 20 and 30 come from the size, modifier and instruction choosers started by the
        // cell listeners; any result that is not RESULT_OK or has no data leaves the item
        // unchanged.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MenuItem2 menuItem = (MenuItem2) data.getSerializableExtra("Item");
                    if(menuItem != null) {
                        orderItem.setItem(menuItem);

                        if (itemAdapter != null) {
                            itemAdapter.setItemModel(orderItem);
                        }

                        refreshActionButton();
                    }
                }
            }
        } else if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ModifierGroup modifierGroup = (ModifierGroup) data.getSerializableExtra("ModifierType");
                    if (modifierGroup != null && orderItem != null && orderItem.getItem() != null) {
                        // The returned group replaces the one with the same id in the checked
                        // size's required or optional list, chosen by the returned group's own
                        // isRequired flag; e.g. a required group with id 7 against required ids 5,
                        // 7 replaces index 1. With no id match nothing is replaced, yet the
                        // adapter and button still refresh.
                        MenuItemSize selectedSize = orderItem.getItem().getCheckedSize();
                        if (selectedSize != null) {
                            if (modifierGroup.isRequired()) {
                                for (int i = 0; i < selectedSize.getRequiredModifierTypeList().size(); i++) {
                                    ModifierGroup current = selectedSize.getRequiredModifierTypeList().get(i);
                                    if (current.getId() == modifierGroup.getId()) {
                                        selectedSize.getRequiredModifierTypeList().set(i, modifierGroup);
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < selectedSize.getOptionalModifierTypeList().size(); i++) {
                                    ModifierGroup current = selectedSize.getOptionalModifierTypeList().get(i);
                                    if (current.getId() == modifierGroup.getId()) {
                                        selectedSize.getOptionalModifierTypeList().set(i, modifierGroup);
                                        break;
                                    }
                                }
                            }

                            if (itemAdapter != null) {
                                itemAdapter.setItemModel(orderItem);
                            }

                            refreshActionButton();
                        }
                    }
                }
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String specialInstructions = data.getStringExtra("SpecialInstructions");

                    // A missing extra keeps the current instructions; any returned string,
                    // including one the user cleared, overwrites them.
                    if (specialInstructions != null) {
                        orderItem.setSpecialInstructions(specialInstructions);

                        if (itemAdapter != null) {
                            itemAdapter.setItemModel(orderItem);
                        }

                        refreshActionButton();
                    }
                }
            }
        } else {
            // Results not owned by this screen are offered to both the add-to-cart flow, once one
            // has been created, and the Facebook callback manager.
            if (navigator != null) {
                navigator.handleResult(requestCode, resultCode, data);
            }

            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private View.OnClickListener addToOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh flow is built from the current orderItem on every click, so it always sees
            // the latest edits and edit mode.
            navigator = AddToCartFlow.create(MenuItemDetailsActivity.this, orderItem, restaurantStatus, isEditMode);
            navigator.execute();
        }
    };

    private View.OnClickListener requiredOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selection mode is enabled and the rows rebuilt so the cells are redrawn with that
            // mode on after the user is told what is missing.
            showMessage("Please choose required options first");

            if (itemAdapter != null) {
                itemAdapter.setSelectionEnabled(true);
                itemAdapter.buildItems();
            }
        }
    };

    /**
     * Chooses one of five button states in order: online ordering off, restaurant closed without
     * after-hours orders, edit with no change, checked size valid, or required options missing.
     * Only the first two are negative and have no click action. Locale.US keeps the label format
     * independent of device settings. Any exception, such as a null checked size, stops the update
     * at that point after printing the trace.
     */
    private void refreshActionButton() {
        try {
            if (restaurantStatus.isOnlineOrderingEnabled()) {
                if (restaurantStatus.isOpen() || restaurantStatus.isOrderAllowedWhenNotOpen()) {
                    actionButton.setText(String.format(Locale.US, "%s (%s)", (isEditMode ? "Update Item" : "Add to Order"), PriceFormatter.formatWithCurrency(orderItem.getTotalPrice())));

                    if (isEditMode && orderItem.isSameAs(originalOrderItem)) {
                        actionButton.setPositive();

                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMessage("You didn't change anything");
                            }
                        });
                    } else if (orderItem.getItem().getCheckedSize().isValid()) {
                        actionButton.setPositive();
                        actionButton.setOnClickListener(addToOrderClickListener);
                    } else {
                        actionButton.setPositive();
                        actionButton.setOnClickListener(requiredOptionsClickListener);
                    }
                } else {
                    actionButton.setText("Sorry, closed now!");

                    actionButton.setNegative();
                    actionButton.setOnClickListener(null);
                }
            } else {
                actionButton.setText("Online ordering unavailable");

                actionButton.setNegative();
                actionButton.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
