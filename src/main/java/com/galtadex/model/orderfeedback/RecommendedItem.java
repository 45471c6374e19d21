/*
 * Wraps a copied menu item from a past order as a recommendation the customer can select, and lets
 * it be shared on Facebook. fromCartItems turns an order's cart into unselected recommendations,
 * and OrderFeedbackHelper reads their selection state when building its JSON. shareOnFacebook
 * posts a link taken from the helper's restaurant URL.
 */
package com.galtadex.model.orderfeedback;

import android.net.Uri;

import com.galtadex.util.ToastUtils;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.CartItem;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendedItem implements FeedbackItem, Serializable {
    // PRIVATE STATIC FIELDS
    private static final String TAG = RecommendedItem.class.getSimpleName();

    // PRIVATE FIELDS

    private MenuItem2 menuItem;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    // CONSTRUCTOR

    private RecommendedItem() {
    }

    // PUBLIC STATIC METHODS

    public static ArrayList<RecommendedItem> fromCartItems(ArrayList<CartItem> cartItems) {
        // Never null. A null cart gives an empty list, and cart items that cannot be converted are
        // skipped, so the list may be shorter than the cart.
        ArrayList<RecommendedItem> recommendedItems = new ArrayList<>();

        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                RecommendedItem recommendedItem = fromCartItem(cartItem);
                if (recommendedItem != null) {
                    recommendedItems.add(recommendedItem);
                }
            }
        }

        return recommendedItems;
    }

    private static RecommendedItem fromCartItem(CartItem cartItem) {
        try {
            // A cart item missing its order item or menu item produces null instead of an entry.
            if (cartItem != null && cartItem.getOrderItem() != null && cartItem.getOrderItem().getItem() != null) {
                // Holds what MenuItem2.copy returns, not the cart's own instance.
                MenuItem2 menuItem = MenuItem2.copy(cartItem.getOrderItem().getItem());
                RecommendedItem recommendedItem = new RecommendedItem();
                recommendedItem.menuItem = menuItem;
                recommendedItem.selected = false;
                return recommendedItem;
            }
        } catch (Exception ex) {
            // A failure while copying is printed and treated like a missing item.
            ex.printStackTrace();
        }

        return null;
    }

    public void shareOnFacebook(BaseActivity activity, OrderFeedbackHelper helper, CallbackManager callbackManager, FacebookCallback<Sharer.Result> fbCallback) {
        try {
            // A blank or missing item name, or a null helper, shows an error toast and returns
            // before any dialog is created.
            if (menuItem == null || menuItem.getName() == null || menuItem.getName().trim().length() == 0 || helper == null) {
                ToastUtils.showToast(activity, "Oops, error!");
                return;
            }

            // Builds the dialog only when ShareDialog reports it can show link content; otherwise
            // it shows a "cannot share" toast.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // def: share on facebook
                ShareLinkContent.Builder shareContentBuilder = new ShareLinkContent.Builder();
                // Uses the restaurant's trimmed online order URL when it has text, and otherwise
                // the fixed fallback address. The item itself adds nothing to the shared content.
                if (helper.getRestaurantUrl() != null && helper.getRestaurantUrl().trim().length() > 0) {
                    shareContentBuilder.setContentUrl(Uri.parse(helper.getRestaurantUrl().trim()));
                } else {
                    shareContentBuilder.setContentUrl(Uri.parse("http://www.orderfood.example/"));
                }

                ShareLinkContent shareLinkContent = shareContentBuilder.build();

                ShareDialog shareDialog = new ShareDialog(activity);
                // Registering before show routes the share result through callbackManager to
                // fbCallback.
                shareDialog.registerCallback(callbackManager, fbCallback);
                shareDialog.show(shareLinkContent);
            } else {
                ToastUtils.showToast(activity, "Oops, cannot share");
            }
        } catch (Exception ex) {
            // Any failure while building or showing the dialog is printed and reported with the
            // same error toast.
            ex.printStackTrace();
            ToastUtils.showToast(activity, "Oops, error!");
        }
    }

    // GETTERS AND SETTERS

    public MenuItem2 getMenuItem() {
        return menuItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
