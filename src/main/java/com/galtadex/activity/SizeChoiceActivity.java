/*
 * Lets the user pick one size of a menu item and returns the item with that size marked. The
 * caller passes the item built from MenuItem2.copy in the "Item" extra. A tap on a size sets the
 * checked flag on exactly the sizes sharing its ID, stores the list back on the item, returns it
 * under the same "Item" key with RESULT_OK and finishes. A missing item closes the screen with an
 * error.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.SizeAdapter;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.view.SizeCell;

import java.util.ArrayList;

public class SizeChoiceActivity extends BaseActivity {

    private static final String TAG = SizeChoiceActivity.class.getSimpleName();

    private RecyclerView sizeList;
    private SizeAdapter adapter;

    private MenuItem2 item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_choice);

        sizeList = findViewById(R.id.recyclerView);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            item = (MenuItem2) extras.getSerializable("Item");
        }

        if (item == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Choose Size");

        adapter = new SizeAdapter(this, item.getMenuItemSizeList(), sizeSelectedListener);
        sizeList.setLayoutManager(new LinearLayoutManager(this));
        sizeList.setAdapter(adapter);
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private SizeCell.OnSizeClickListener sizeSelectedListener = new SizeCell.OnSizeClickListener() {
        @Override
        public void onSizeClick(MenuItemSize selectedSize) {
            // A tap before the adapter exists, or with no size, is ignored and the screen stays
            // open.
            if (adapter == null || selectedSize == null) {
                return;
            }

            long selectedId = selectedSize.getId();
            ArrayList<MenuItemSize> list = adapter.getSizes();

            if (list == null) {
                return;
            }

            for (MenuItemSize size : list) {
                // Every size is set, not only the tapped one, so an earlier choice is cleared. For
                // example, with IDs 5, 7 and 9, tapping 7 leaves only 7 checked; sizes sharing an
                // ID would all be checked.
                size.setChecked(size.getId() == selectedId);
            }

            if(item != null){
                // The list from the adapter, with its updated checked flags, is stored on the item
                // so the returned item carries the choice.
                item.setMenuItemSizeList(list);
                Intent intent = new Intent();
                intent.putExtra("Item", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };


    public static void start(BaseActivity sourceActivity, MenuItem2 selectedMenuItem, int requestCode) {
        try {
            Intent intent = new Intent(sourceActivity, SizeChoiceActivity.class);
            // startActivityForResult passes the caller's request code, so the caller matches the
            // returned "Item" extra by that code.
            intent.putExtra("Item", MenuItem2.copy(selectedMenuItem));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sourceActivity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
