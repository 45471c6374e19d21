package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.fragment.ShoppingCartFragment;

import java.util.Map;

/**
 * Cart screen on phones, hosting just the shopping cart fragment; tablets show the same fragment
 * beside the menu in MenuAndShoppingCartActivity.
 */
public class ShoppingCartOnlyActivity extends BaseActivity {

    private static final String TAG = ShoppingCartOnlyActivity.class.getSimpleName();

    private ShoppingCartFragment shoppingCartFragment;

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.currentDimensions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_only);

        shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.shoppingCartFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 824: an item edited from the cart, or a coupon or promo code applied
        if (requestCode == 824 && resultCode == RESULT_OK) {
            shoppingCartFragment.refreshCartView();
        }
    }

    /**
     * As beside the menu: a logged-in user's cart is synced with the server, otherwise only the
     * local cart is redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.getInstance().isLoggedIn()) {
            shoppingCartFragment.onResumeRefresh();
        } else {
            shoppingCartFragment.refreshCartView();
        }
    }
}
