/*
 * Shows the flash sale shopping cart and handles item edits, single-item deletes, clearing the
 * cart and the continue button. The delete and clear requests, and the cart fetch in
 * onCartUpdated, all end in apiCallback. On success, apiCallback refreshes the view from
 * ShoppingCart; on any error it treats the session as expired, clears both carts and finishes. The
 * cart fetch goes through responseHandler first, which catches status -1 and offers a retry.
 * ShoppingCart and OrderCart are shared app state that this code reads and clears. The login
 * result comes back through onActivityResult with request code 420.
 */
package com.galtadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.CartAdapter;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.BMButton;
import com.galtadex.view.CartItemCell;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.RestaurantNameHeaderView;

import org.json.JSONObject;

public class FlashSaleShoppingCartFragment extends BaseFragment {

    private static final String TAG = FlashSaleShoppingCartFragment.class.getSimpleName();


    private ViewGroup backgroundView;

    private RestaurantNameHeaderView restaurantHeader;

    private RecyclerView recyclerView;

    private RelativeLayout overlayLayout;

    private PermanentMessageView messageView;

    private BMButton continueButton;

    private CartAdapter cartAdapter;

    /**
     * The shared final step for the cart requests: success calls refreshCart, and any error ends
     * the session on this screen.
     */
    private DefaultResponseHandler apiCallback;

    /**
     * Used for the cart fetch. It adds a network-problem overlay with retry in front of
     * apiCallback.
     */
    private ResponseHandler responseHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flash_sale_shopping_cart, container, false);


        backgroundView = view.findViewById(R.id.tiledBackgroundVG);
        restaurantHeader = view.findViewById(R.id.restaurantNameHeaderView);
        recyclerView = view.findViewById(R.id.recyclerView);
        overlayLayout = view.findViewById(R.id.overlayRL);
        messageView = view.findViewById(R.id.permanentMessageView);
        continueButton = view.findViewById(R.id.continueBTN);


        // set up cart display

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        // Only the item-click/delete listener and the tally delete listener are given; every other
        // slot is null.
        cartAdapter = new CartAdapter(getBaseActivity(), null, cartItemListener, null, null, null, cartTallyListener, null);

        recyclerView.setAdapter(cartAdapter);


        try {
            backgroundView.setBackgroundDrawable(AppStyles.getTiledBackground());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create standard callback
        apiCallback = new DefaultResponseHandler(getBaseActivity()) {

            @Override
            protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> apiResponse) {
                refreshCart();
            }

            @Override
            protected void showError(String message, ApiCall<ResponseHandler> apiResponse) {

                // Every error, whatever its message, is handled as an expired session: both carts
                // are cleared and the screen closes.
                ToastUtils.showToast(getBaseActivity(), "Sorry, your session has expired");

                ShoppingCart.getInstance().clear();
                OrderCart.clear();

                finishActivity();
            }
        };

        responseHandler = new ResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject json, int status, String message, final ApiCall<ResponseHandler> apiResponse) {

                // Status -1 shows the connection message. Tapping it hides the message and resends
                // the same call, which returns to this handler.
                if (status == -1) {
                    // show message
                    overlayLayout.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageView.setVisibility(View.GONE);
                            // retry on click
                            ApiExecutor.executeInBackground(apiResponse);
                        }
                    });

                } else {
                    // Every other status, success or error, goes on to the standard callback.
                    apiCallback.handleResponse(json, status, message, apiResponse);
                }
            }
        };

        return view;
    }


    /**
     * Does nothing until ShoppingCart has order info. A guest is sent to login with request code
     * 420. A signed-in user with a non-blank cannot-check-out message gets an alert on tap.
     * Otherwise the button keeps whatever listener it had before. Any exception is logged and
     * ignored.
     */
    private void updateContinueButton() {

        try {
            if (ShoppingCart.getInstance().getOrderInfo() != null) {

                if (!App.getInstance().isLoggedIn()) {

                    continueButton.setPositive();
                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                LoginNavigator.openLoginForResult(FlashSaleShoppingCartFragment.this, 420);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } else {
                    continueButton.setPositive();

                    final String message = ShoppingCart.getInstance().getOrderInfo().getCanNotCheckOutMessage();

                    // Messages that are only whitespace, such as "  ", trim to length 0 and attach
                    // no alert.
                    if (message != null && message.trim().length() > 0) {

                        continueButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                getBaseActivity().showAlert(message, "Oops, cannot continue");
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();  // show no error message
        }
    }



    private void confirmDeleteItem(final OrderLineItem cartItem) {

        if (cartItem != null) {

            // The item's description is appended to the prompt so the user sees which line will be
            // removed.
            getBaseActivity().showConfirmDialog("Delete Item",
                    "Are you sure you want to delete this Item?\n\n" + cartItem.getOrderItemInfo(),
                    "Cancel", new BmDialog.NegativeListener() {
                        @Override
                        public void onNegative(boolean isChecked) {
                            // The negative label records whether the dialog's check box was
                            // ticked.
                            PiwikTracker.trackEvent("cart", "delete_item", isChecked?"No Key":"No");
                        }
                    },
                    "OK",
                    new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            deleteItem(cartItem);
                        }
                    });
        }

    }

    /**
     * Sends the delete request for one line. Status 1 counts as success and 101 gets its own
     * cleanup. Every status then reaches apiCallback, so a non-1 status also runs the
     * session-expired path there.
     */
    private void deleteItem(final OrderLineItem cartItem) {

        if (cartItem != null) {

            ApiRequests.deleteOrderItem(cartItem.getOrderItemID(), new ResponseHandler(getBaseActivity()) {
                @Override
                public void onResponse(JSONObject json, int status, String message, ApiCall<ResponseHandler> apiResponse) {

                    if ((status != 1)) {
                        PiwikTracker.trackEvent("cart", "delete_item", "Error");
                    }

                    if (status == 1) {

                        // After a successful delete, an empty or missing item list clears both the
                        // server-side session mirror and the local cart.
                        if (ShoppingCart.getInstance().getCartItemList() == null || ShoppingCart.getInstance().getCartItemList().size() == 0) {
                            // clear user's session if no cart items remain
                            ShoppingCart.getInstance().clear();
                            OrderCart.clear(); // update local cart
                        }

                        if (cartAdapter != null) cartAdapter.refresh();

                        PiwikTracker.trackEvent("cart", "delete_item", "Yes");

                    } else if (status == 101) {

                        // For status 101, a list of exactly 1 item means this was the last one, so
                        // both carts are cleared; with more items, only this item is removed from
                        // OrderCart.
                        if (ShoppingCart.getInstance().getCartItemList() != null && ShoppingCart.getInstance().getCartItemList().size() == 1) {
                            // clear user's session if this was the last item
                            ShoppingCart.getInstance().clear();
                            OrderCart.clear(); // update local cart

                        } else {

                            // remove the current item from app cart
                            OrderCart.removeItem(cartItem.getOrderItem());
                        }

                    }

                    // Passed on for every status: success refreshes the cart, and any error closes
                    // the screen.
                    apiCallback.handleResponse(json, status, message, apiResponse);
                }
            });
        }
    }

    private void confirmClearCart() {

        getBaseActivity().showConfirmDialog("Clear Order",
                "Are you sure you want to clear this order?",
                "Cancel", new BmDialog.NegativeListener() {
                    @Override
                    public void onNegative(boolean isChecked) {
                        PiwikTracker.trackEvent("cart", "empty_cart", isChecked?"No Key":"No", ShoppingCart.getInstance().getCartItemCount());
                    }
                },
                "OK",
                new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        clearCart();
                    }
                });

    }

    private void clearCart() {

        // The count is captured before the request, so the tracked events report the items that
        // were cleared, not the count afterwards.
        final int cartCount = ShoppingCart.getInstance().getCartItemCount();

        ApiRequests.emptyShoppingCart(new ResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject json, int status, String message, ApiCall<ResponseHandler> apiResponse) {

                if ((status != 1)) {
                    PiwikTracker.trackEvent("cart", "empty_cart", "Error", cartCount);
                }

                if (status == 1) {
                    PiwikTracker.trackEvent("cart", "empty_cart", "Yes", cartCount);

                } else if (status == 101) {

                    // Status 101 clears both carts locally before apiCallback handles the error.
                    ShoppingCart.getInstance().clear();
                    OrderCart.clear(); // update local cart
                }

                apiCallback.handleResponse(json, status, message, apiResponse);
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 420 matches the login request made by the continue button.
        if (requestCode == 420) {

            // A successful login closes the cart screen, and result 13 is handled as an expired
            // session. Any other result leaves the screen open.
            if( resultCode == Activity.RESULT_OK ) {

                finishActivity();

            } else if (resultCode == 13) {

                ToastUtils.showToast(getContext(), "Sorry, your session has expired");

                ShoppingCart.getInstance().clear();
                OrderCart.clear();

                finishActivity();
            }
        }
    }

    /**
     * Redraws from ShoppingCart: the continue button, the restaurant header when the entity and
     * restaurant exist, and the list. It then shows the empty-cart overlay or hides it.
     */
    public void refreshCart() {

        // update continue button
        updateContinueButton();

        if (ShoppingCart.getInstance().getBusinessEntity() != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null) {
            // set up restaurant header
            restaurantHeader.setRestaurantName(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName());
        }

        if (cartAdapter != null) cartAdapter.refresh();


        // An order that is already placed is shown the same way as an empty cart.
        if (ShoppingCart.getInstance().isCartEmpty() == true || ShoppingCart.getInstance().isOrderPlaced() == true) {

            // show message
            overlayLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setMessage("You didn't add any food", R.drawable.empty_cart);

        } else {

            overlayLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the view at once. It stops if the activity is gone or finishing, so no request
     * starts for a closing screen.
     */
    public void onCartUpdated() {

        refreshCart();

        if (getBaseActivity() == null || getBaseActivity().isFinishing()) return;

        // An invalid local cart calls the onCartEmpty hook instead of fetching. A valid one
        // fetches the cart through responseHandler, whose success path refreshes again.
        if (!OrderCart.isValid()) {
            // cart is currently empty
            onCartEmpty();

        } else {
            // fetch cart data from server
            ApiRequests.getShoppingCart(responseHandler);
        }
    }

    /**
     * Hook for an empty cart; it does nothing here.
     */
    public void onCartEmpty() {
    }



    private CartItemCell.OnCartItemClickListener cartItemListener = new CartItemCell.OnCartItemClickListener() {

        @Override
        public void onFreeItemClick(OrderLineItem cartItem) {
        }

        @Override
        public void onItemClick(OrderLineItem cartItem) {

            // This throws when the cart item has no order item.
            RestaurantStatus itemSelection = RestaurantStatus.fromBusinessEntity(cartItem.getOrderItem().getItem(), ShoppingCart.getInstance().getBusinessEntity());

            // Opens the details screen in edit mode for this line, with request code 824.
            MenuItemDetailsActivity.launchEditItem(getBaseActivity(), cartItem.getOrderItem(), itemSelection, 824);

            PiwikTracker.trackEvent("cart", "edit_item");

        }

        @Override
        public void onDeleteClick(OrderLineItem cartItem) {

            // Deleting goes through a confirmation dialog first; only OK sends the request.
            confirmDeleteItem(cartItem);
        }


    };

    /**
     * The delete action on the tally cell clears the whole cart, again after a confirmation
     * dialog.
     */
    private CartTallyCell.DeleteListener cartTallyListener = new CartTallyCell.DeleteListener() {
        @Override
        public void onDelete() {
            confirmClearCart();
        }
    };
}
