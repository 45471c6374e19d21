package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galtadex.core.BaseActivity;
import com.galtadex.fragment.FlashSaleItemListFragment;

/**
 * Hosts FlashSaleItemListFragment for the flash sale whose id it was launched with.
 */
public class FlashSaleItemListActivity extends BaseActivity {

    private static final String TAG = FlashSaleItemListActivity.class.getSimpleName();

    private static final String KEY_FLASH_SALE_ID = "FlashSaleID";

    public static void launch(BaseActivity activity, long flashSaleId) {
        Intent intent = new Intent(activity, FlashSaleItemListActivity.class);
        intent.putExtra(KEY_FLASH_SALE_ID, flashSaleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlashSaleItemListFragment fragment = new FlashSaleItemListFragment();
        fragment.setFlashSaleId(getIntent().getLongExtra(KEY_FLASH_SALE_ID, -1));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
