package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.menu.FlashSale;
import com.galtadex.view.FlashSaleItemListHeaderCell;
import com.galtadex.view.MenuItemCell;

/**
 * One flash sale: its header cell first, then the items of the sale's menu group. Empty until
 * setFlashSale is called.
 */
public class FlashSaleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FlashSaleItemAdapter.class.getSimpleName();

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private FlashSale flashSale;
    private MenuItemCell.OnItemClickListener listener;

    public FlashSaleItemAdapter(Context context, MenuItemCell.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (flashSale == null) {
            return 0;
        }
        // A sale whose group is not in the menu shows only its header.
        return 1 + (flashSale.getMenuGroup() != null && flashSale.getMenuGroup().getMenuItemList() != null
                ? flashSale.getMenuGroup().getMenuItemList().size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            return FlashSaleItemListHeaderCell.FlashSaleHeaderViewHolder.create(context);
        }
        return MenuItemCell.MenuItemViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            ((FlashSaleItemListHeaderCell.FlashSaleHeaderViewHolder) viewHolder).bind(flashSale);
        } else {
            ((MenuItemCell.MenuItemViewHolder) viewHolder).bind(flashSale.getMenuGroup().getMenuItemList().get(position - 1));
        }
    }

    public void setFlashSale(FlashSale flashSale) {
        this.flashSale = flashSale;
        notifyDataSetChanged();
    }
}
