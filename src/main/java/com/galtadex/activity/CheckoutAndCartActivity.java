/*
 * Hosts a checkout fragment and a read-only cart fragment, both looked up from the same layout,
 * and links them. The checkout fragment is given cartListener, through which it can ask the cart
 * fragment to refresh. On create it loads the checkout items, and on every resume it applies any
 * pending tip before refreshing checkout.
 */
package com.galtadex.activity;

import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.fragment.CheckoutFragment;
import com.galtadex.fragment.ReadOnlyShoppingCartFragment;

import java.util.Map;

public class CheckoutAndCartActivity extends BaseActivity
{
    private static final String TAG = CheckoutAndCartActivity.class.getSimpleName();

    private CheckoutFragment checkoutFragment;
    private ReadOnlyShoppingCartFragment cartFragment;

    /**
     * The null check covers a call that arrives before onCreate has looked up the cart fragment.
     */
    private ReadOnlyShoppingCartFragment.CartRefreshListener cartListener = new ReadOnlyShoppingCartFragment.CartRefreshListener() {
        @Override
        public void onRefresh() {
            if (cartFragment != null) {
                cartFragment.refreshCart();
            }
        }
    };


    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.currentDimensions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_and_cart);

        checkoutFragment = (CheckoutFragment) getSupportFragmentManager().findFragmentById(R.id.checkoutFragment);
        cartFragment = (ReadOnlyShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.readOnlyShoppingCartFragment);

        checkoutFragment.setCartListener(cartListener);
        checkoutFragment.reloadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkoutFragment != null) {
            checkoutFragment.applyPendingTip();
            checkoutFragment.refreshCheckout();
        }
    }
}
