/*
 * Hosts a horizontal RecyclerView of size cards driven by ItemDetailSizeAdapter. A tap on a card
 * reaches the adapter callback, which forwards the size to the collection listener set by the view
 * holder factory. setSizes pushes the list and card width into the adapter, and on its first
 * successful call it scrolls the selected size to the start edge. The holder's saveState and
 * restoreState keep the scroll position in the cell's scrollState field, so saveState must run
 * before restoreState has anything to restore.
 */
package com.galtadex.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.ItemDetailSizeAdapter;
import com.galtadex.model.businessentity.menu.MenuItemSize;

import java.util.ArrayList;

/**
 * ItemDetailSizeCardCollectionCell
 * In the options picker screen for a MenuItem2, the user will need to choose a specific size when
 * ordering the item.  This widget can display an array of MenuItemSize objects to the user and
 * allow them to select one of them.
 */
public class ItemDetailSizeCardCollectionCell extends LinearLayout {
    private static final String logTag = ItemDetailSizeCardCollectionCell.class.getSimpleName();

    // Layout
    private RecyclerView recyclerView;
    private ItemDetailSizeAdapter adapter;

    // Listener
    private SizeCardCollectionListener listener;

    // State
    private boolean pendingScroll = false;
    private Parcelable scrollState;

    public ItemDetailSizeCardCollectionCell(Context context) {
        super(context);

        inflate(context, R.layout.item_detail_size_card_collection_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        recyclerView = findViewById(R.id.recyclerView);
        // The callback reads the listener field only when a tap happens. A listener assigned after
        // construction, as create does, is therefore still used.
        adapter = new ItemDetailSizeAdapter(context, new ItemDetailSizeCardCell.SizeCardListener() {
            @Override
            public void onSizeSelected(MenuItemSize size) {
                if (listener != null) {
                    listener.onSizeSelected(size);
                }
            }
        });
        // Horizontal and not reversed, so the cards scroll sideways in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Scroll to the selected size on the first bind
        pendingScroll = true;
    }

    public void setSizes(ArrayList<MenuItemSize> sizes, int widthPx) {
        try {
            adapter.setMenuItems(sizes, widthPx);

            // Ensure that the selected item is visible
            if (pendingScroll) {
                scrollToSelected();
            }
            // This is cleared even when the scroll fails or nothing is selected, so later rebinds
            // leave the user's scroll position alone. If the adapter call throws, this line is
            // skipped and the scroll stays pending for the next call.
            pendingScroll = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToSelected() {
        try {
            int position = adapter.findSelectedPosition();
            // A result of -1 is treated as no selection, and the list is left where it is.
            if (position != -1) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // An offset of 0 places the selected card flush with the start edge of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Listener definitions
    public interface SizeCardCollectionListener {
        public void onSizeSelected(MenuItemSize size);
    }


    // View Holder definitions
    public static class SizeCardCollectionViewHolder extends RecyclerView.ViewHolder {
        private ItemDetailSizeCardCollectionCell cell;

        private SizeCardCollectionViewHolder(View itemView) {
            super(itemView);

            cell = (ItemDetailSizeCardCollectionCell) itemView;
        }

        public static SizeCardCollectionViewHolder create(Context context, SizeCardCollectionListener listener) {
            SizeCardCollectionViewHolder holder = new SizeCardCollectionViewHolder(new ItemDetailSizeCardCollectionCell(context));
            // A null listener is allowed; the adapter callback's null check then drops the taps.
            holder.cell.listener = listener;
            return holder;
        }

        public void bind(ArrayList<MenuItemSize> sizeList, int widthPx) {
            cell.setSizes(sizeList, widthPx);
        }

        public void restoreState() {
            try {
                LinearLayoutManager layoutManager = (LinearLayoutManager)cell.recyclerView.getLayoutManager();
                // Reapplies the position that saveState stored on this same cell.
                layoutManager.onRestoreInstanceState(cell.scrollState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveState() {
            try {
                // Set our scroll state from the horizontal widget
                LinearLayoutManager layoutManager = (LinearLayoutManager)cell.recyclerView.getLayoutManager();
                // The position is stored on the cell rather than the holder, and restoreState
                // reads it back from there.
                cell.scrollState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
