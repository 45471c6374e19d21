/*
 * Drives re-ordering a past order. start asks for confirmation when the live cart already has
 * items, then proceed either uses the supplied business or loads it from the past order's ID and
 * GUID. startOrderFlow opens an OrderFlow for the business's restaurant, and the user's choice
 * comes back through orderFlowListener. sendSelection posts that choice with the past order's ID.
 * On success onSelectionSent either reports that delivery is unavailable and resumes the flow, or
 * clears the saved OrderCart snapshot, resets the live cart for the business and opens the cart
 * screen. The host must forward activity results through onActivityResult so the embedded
 * OrderFlow receives them.
 */
package com.galtadex.model;

import android.content.Intent;

import com.galtadex.core.BmDialog;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;

import org.json.JSONObject;

public class ReorderFlow {

    private static final String TAG = ReorderFlow.class.getSimpleName();

    private BaseActivity activity;
    private BaseFragment hostFragment;
    private Order pastOrder;
    private BusinessEntity businessEntity;
    private OrderFlow orderFlow;

    /**
     * The callback delivers the order type first, but sendSelection takes it third, so the
     * arguments are reordered here.
     */
    private OrderFlow.OrderCallback orderFlowListener = new OrderFlow.OrderCallback() {
        @Override
        public void onOrderSelected(int orderTypeID, int dayIndex, int timeIndex, Address3 anonymousAddress) {
            sendSelection(dayIndex, timeIndex, orderTypeID, anonymousAddress);
        }
    };

    private ReorderFlow() {
    }

    /**
     * The only way to build an instance; businessEntity may be null, in which case it is fetched
     * from the past order's ID and GUID.
     */
    public static ReorderFlow create(BaseActivity activity, BaseFragment hostFragment, Order pastOrder, BusinessEntity businessEntity) {
        ReorderFlow inst = new ReorderFlow();
        inst.activity = activity;
        inst.hostFragment = hostFragment;
        inst.pastOrder = pastOrder;
        inst.businessEntity = businessEntity;
        return inst;
    }

    /**
     * Uses the item count of the live shopping cart to decide whether confirmation is needed
     * before its contents are replaced.
     */
    public void start() {
        if (ShoppingCart.getInstance().getCartItemCount() > 0) {
            showPrompt();
            return;
        }
        proceed();
    }

    private void showPrompt() {
        // Only the positive button continues; dismissing the dialog ends the flow without any
        // further action.
        DialogHelper.showOrderAgainDialog(activity, null, new BmDialog.PositiveListener() {
            @Override
            public void onPositive() {
                proceed();
            }
        });
    }

    private void proceed() {
        if (businessEntity != null) {
            startOrderFlow();
            return;
        }
        fetchBusinessEntity();
    }

    private void fetchBusinessEntity() {
        // Without a past order there are no IDs to load by, so the flow silently stops here.
        if (pastOrder == null) {
            return;
        }
        BusinessEntityLoader.loadEntity(activity, pastOrder.getBusinessEntityID(), pastOrder.getBusinessEntityGUID(), new BusinessEntityLoader.EntityCallback() {
            @Override
            public void onLoaded(BusinessEntity entity) {
                // The loaded entity is cached so later steps, including the cart reset in
                // onSelectionSent, use it.
                ReorderFlow.this.businessEntity = entity;
                ReorderFlow.this.startOrderFlow();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                DialogHelper.showErrorDialog(ReorderFlow.this.activity, errorMessage, "Oops, internal error!");
            }
        });
    }

    private void startOrderFlow() {
        if (businessEntity == null) {
            return;
        }
        // A new OrderFlow is built on each call, replacing any earlier one that onActivityResult
        // would have forwarded to.
        orderFlow = new OrderFlow(activity, hostFragment, businessEntity.getRestaurant(), orderFlowListener);
        orderFlow.reset();
    }

    private void sendSelection(int dayIndex, int timeIndex, int orderTypeID, Address3 anonymousAddress) {
        if (pastOrder == null) {
            return;
        }
        ApiRequests.addOrderDetailToCart(pastOrder.getOrderID(), orderTypeID, dayIndex, timeIndex, anonymousAddress, new DefaultResponseHandler(activity) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                onSelectionSent();
            }
        });
    }

    private void onSelectionSent() {
        // Delivery was chosen to an address the business cannot deliver to; the user is told and
        // the order flow continues instead of opening the cart.
        if (ShoppingCart.getInstance().getOrderInfo() != null && ShoppingCart.getInstance().getOrderInfo().isDelivery() && !ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
            DialogHelper.showDeliveryUnavailableDialog(activity, new BmDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    if (orderFlow != null) {
                        orderFlow.continueOrder();
                    }
                }
            });
            return;
        }

        // The saved snapshot is cleared before the live cart is reset, so the re-ordered items are
        // not overwritten by an older restorable cart.
        OrderCart.clear();
        ShoppingCart.getInstance().resetForBusiness(businessEntity);

        MenuNavigator.openShoppingCartAnimated(activity);
    }

    /**
     * Does nothing until an OrderFlow has been started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (orderFlow != null) {
            orderFlow.onActivityResult(requestCode, resultCode, data);
        }
    }
}
