package com.galtadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtadex.R;
import com.galtadex.adapter.CartAdapter;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.util.AlertDialogs;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.AppSession;
import com.galtadex.model.Cart;
import com.galtadex.model.CartItem;
import com.galtadex.model.MenuItemFactory;
import com.galtadex.model.MenuItemSelection;
import com.galtadex.networking.ApiCallback;
import com.galtadex.networking.ApiClient;
import com.galtadex.networking.ApiResponse;
import com.galtadex.networking.ApiResponseHandler;
import com.galtadex.networking.NetworkRetry;
import com.galtadex.view.BMButton;
import com.galtadex.view.CartItemCell;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.RestaurantNameHeaderView;

import org.json.JSONObject;

/**
 * The cart screen for flash sale orders. Server status codes decide what happens to the local cart
 * and the session.
 */
public class FlashSaleShoppingCartFragment extends BaseFragment {

    private static final String TAG = FlashSaleShoppingCartFragment.class.getSimpleName();


    private ViewGroup backgroundView;

    private RestaurantNameHeaderView restaurantHeader;

    private RecyclerView recyclerView;

    private RelativeLayout overlayLayout;

    private PermanentMessageView messageView;

    private BMButton continueButton;

    private CartAdapter cartAdapter;

    private ApiCallback apiCallback;

    private ApiResponseHandler responseHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flash_sale_shopping_cart, container, false);


        backgroundView = (ViewGroup) view.findViewById(R.id.tiledBackgroundVG);
        restaurantHeader = (RestaurantNameHeaderView) view.findViewById(R.id.restaurantNameHeaderView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.overlayRL);
        messageView = (PermanentMessageView) view.findViewById(R.id.permanentMessageView);
        continueButton = (BMButton) view.findViewById(R.id.continueBTN);


        // set up cart display

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        cartAdapter = new CartAdapter(getBaseActivity(), cartItemListener, cartTallyListener);

        recyclerView.setAdapter(cartAdapter);


        try {
            backgroundView.setBackgroundDrawable(AppStyles.getTiledBackground());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create standard callback
        apiCallback = new ApiCallback(getBaseActivity()) {

            @Override
            protected void onSuccess(JSONObject json, ApiResponse<ApiResponseHandler> apiResponse) {
                refreshCart();
            }

            @Override
            protected void onFailure(String message, ApiResponse<ApiResponseHandler> apiResponse) {

                ToastUtils.showToast(getContext(), "Sorry, your session has expired");

                AppSession.getInstance().clearSession();
                Cart.clear();

                reset();
            }
        };

        responseHandler = new ApiResponseHandler(getBaseActivity()) {
            @Override
            public void handleResponse(JSONObject json, int status, String message, final ApiResponse<ApiResponseHandler> apiResponse) {

                // Status -1 shows a retry message instead of the failure path, so a lost
                // connection does not clear the session.
                if (status == -1) {
                    // show message
                    overlayLayout.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageView.setVisibility(View.GONE);
                            // retry on click
                            NetworkRetry.retry(apiResponse);
                        }
                    });

                } else {
                    apiCallback.handleResponse(json, status, message, apiResponse);
                }
            }
        };

        return view;
    }


    /**
     * The button keeps its old listener when neither branch sets one, for example when the block
     * message is empty.
     */
    private void updateContinueButton() {

        try {
            if (AppSession.getInstance().getOrderSettings() != null) {

                if (AppSession.getInstance().getOrderSettings().requiresLogin()) {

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

                    final String message = AppSession.getInstance().getOrderSettings().getBlockMessage();

                    if (message != null && message.trim().length() > 0) {

                        continueButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialogs.showMessage(getBaseActivity(), message, "Oops, cannot continue");
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();  // show no error message
        }
    }



    private void confirmDeleteItem(final CartItem cartItem) {

        if (cartItem != null) {

            AlertDialogs.showConfirmDialog(getBaseActivity(), "Delete Item",
                    "Are you sure you want to delete this Item?\n\n" + cartItem.getName(),
                    "Cancel", new BmDialog.NegativeListener() {
                        @Override
                        public void onNegative(boolean isChecked) {
                            // Logs "No Key" when the dialog's check box is checked and "No" when
                            // it is not.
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

    private void deleteItem(final CartItem cartItem) {

        if (cartItem != null) {

            ApiClient.removeCartItem(cartItem.getId(), new ApiResponseHandler(getBaseActivity()) {
                @Override
                public void handleResponse(JSONObject json, int status, String message, ApiResponse<ApiResponseHandler> apiResponse) {

                    if ((status != 1)) {
                        PiwikTracker.trackEvent("cart", "delete_item", "Error");
                    }

                    // Status 1 means the server removed the item. The session is cleared when no
                    // cart items remain.
                    if (status == 1) {

                        if (AppSession.getInstance().getCartItems() == null || AppSession.getInstance().getCartItems().size() == 0) {
                            // clear user's session if no cart items remain
                            AppSession.getInstance().clearSession();
                            Cart.clear(); // update local cart
                        }

                        if (cartAdapter != null) cartAdapter.refreshItems();

                        PiwikTracker.trackEvent("cart", "delete_item", "Yes");

                    } else if (status == 101) {

                        if (AppSession.getInstance().getCartItems() != null && AppSession.getInstance().getCartItems().size() == 1) {
                            // clear user's session if this was the last item
                            AppSession.getInstance().clearSession();
                            Cart.clear(); // update local cart

                        } else {

                            // remove the current item from app cart
                            Cart.removeItem(cartItem.getItemDetails());
                        }

                    }

                    // Every status also goes through apiCallback, so a non-success status reaches
                    // its failure handling after the local updates above.
                    apiCallback.handleResponse(json, status, message, apiResponse);
                }
            });
        }
    }

    private void confirmClearCart() {

        AlertDialogs.showConfirmDialog(getBaseActivity(), "Clear Order",
                "Are you sure you want to clear this order?",
                "Cancel", new BmDialog.NegativeListener() {
                    @Override
                    public void onNegative(boolean isChecked) {
                        PiwikTracker.trackEvent("cart", "empty_cart", isChecked?"No Key":"No", AppSession.getInstance().getCartCount());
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

        // The count is captured before the request so analytics report the size the cart had
        // before clearing.
        final int cartCount = AppSession.getInstance().getCartCount();

        ApiClient.clearCart(new ApiResponseHandler(getBaseActivity()) {
            @Override
            public void handleResponse(JSONObject json, int status, String message, ApiResponse<ApiResponseHandler> apiResponse) {

                if ((status != 1)) {
                    PiwikTracker.trackEvent("cart", "empty_cart", "Error", cartCount);
                }

                if (status == 1) {
                    PiwikTracker.trackEvent("cart", "empty_cart", "Yes", cartCount);

                } else if (status == 101) {

                    AppSession.getInstance().clearSession();
                    Cart.clear(); // update local cart
                }

                apiCallback.handleResponse(json, status, message, apiResponse);
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 420 is the request code passed to LoginLauncher by the continue button.
        if (requestCode == 420) {

            if( resultCode == Activity.RESULT_OK ) {

                reset();

            } else if (resultCode == 13) {

                ToastUtils.showToast(getContext(), "Sorry, your session has expired");

                AppSession.getInstance().clearSession();
                Cart.clear();

                reset();
            }
        }
    }

    public void refreshCart() {

        // update continue button
        updateContinueButton();

        if (AppSession.getInstance().getCurrentMenu() != null && AppSession.getInstance().getCurrentMenu().getRestaurant() != null) {
            // set up restaurant header
            restaurantHeader.setRestaurantName(AppSession.getInstance().getCurrentMenu().getRestaurant().getName());
        }

        if (cartAdapter != null) cartAdapter.refreshItems();


        // The empty message also covers a pending order, which hides the cart under the overlay.
        if (AppSession.getInstance().isCartEmpty() == true || AppSession.getInstance().hasPendingOrder() == true) {

            // show message
            overlayLayout.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setMessage("You didn't add any food", R.drawable.empty_cart);

        } else {

            overlayLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    public void onCartUpdated() {

        refreshCart();

        // The cart is refreshed first, and no network call is made once the activity is gone or
        // finishing.
        if (getBaseActivity() == null || getBaseActivity().isFinishing()) return;

        if (Cart.isEmpty()) {
            // cart is currently empty
            onCartEmpty();

        } else {
            // fetch cart data from server
            ApiClient.fetchCart(responseHandler);
        }
    }

    /**
     * Does nothing here; an empty cart only triggers the refresh above.
     */
    public void onCartEmpty() {
    }



    private CartItemCell.CartItemListener cartItemListener = new CartItemCell.CartItemListener() {

        @Override
        public void onItemClick(CartItem cartItem) {
        }

        @Override
        public void onEditItem(CartItem cartItem) {

            // This throws when the cart item has no item details.
            MenuItemSelection itemSelection = MenuItemSelection.create(cartItem.getItemDetails().getMenuItem(), AppSession.getInstance().getCurrentMenu());

            itemSelection.setAllowModification(true);

            MenuItemDetailsActivity.launch(getBaseActivity(), MenuItemFactory.create(cartItem.getItemDetails()), itemSelection, 824);

            PiwikTracker.trackEvent("cart", "edit_item");

        }

        @Override
        public void onDeleteItem(CartItem cartItem) {

            confirmDeleteItem(cartItem);
        }


    };

    private CartTallyCell.CartTallyListener cartTallyListener = new CartTallyCell.CartTallyListener() {
        @Override
        public void onClearClicked() {
            confirmClearCart();
        }
    };
}
