/*
 * Hosts only the checkout fragment from its layout. On every resume it applies any pending tip and
 * then refreshes checkout, skipping both if the fragment was not found.
 */
package com.galtadex.activity;

import android.os.Bundle;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.fragment.CheckoutFragment;

import java.util.Map;

public class CheckoutOnlyActivity extends BaseActivity
{
    private static final String TAG = CheckoutOnlyActivity.class.getSimpleName();

    private CheckoutFragment checkoutFragment;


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
        setContentView(R.layout.activity_checkout_only);

        checkoutFragment = (CheckoutFragment) getSupportFragmentManager().findFragmentById(R.id.checkoutFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against findFragmentById having returned null in onCreate.
        if (checkoutFragment != null) {
            checkoutFragment.applyPendingTip();
            checkoutFragment.refreshCheckout();
        }
    }
}
