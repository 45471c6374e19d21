package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galtadex.core.BaseActivity;
import com.galtadex.fragment.FlashSaleShoppingCartFragment;

/**
 * Hosts FlashSaleShoppingCartFragment; the cart is loaded again whenever the screen shows, so
 * also after an item was edited there.
 */
public class FlashSaleShoppingCartActivity extends BaseActivity {

    private static final String TAG = FlashSaleShoppingCartActivity.class.getSimpleName();

    private FlashSaleShoppingCartFragment fragment;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, FlashSaleShoppingCartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new FlashSaleShoppingCartFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.onCartUpdated();
    }
}
