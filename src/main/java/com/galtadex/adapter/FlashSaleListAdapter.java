package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.menu.FlashSale;
import com.galtadex.view.FlashSaleCell;

import java.util.ArrayList;

/**
 * The flash sales of a restaurant, one FlashSaleCell each; empty until setFlashSales is called.
 */
public class FlashSaleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = FlashSaleListAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<FlashSale> flashSales;
    private FlashSaleCell.FlashSaleClickListener listener;

    public FlashSaleListAdapter(Context context, FlashSaleCell.FlashSaleClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return flashSales != null ? flashSales.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return FlashSaleCell.FlashSaleViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((FlashSaleCell.FlashSaleViewHolder) viewHolder).bind(flashSales.get(position));
    }

    public void setFlashSales(ArrayList<FlashSale> flashSales) {
        this.flashSales = flashSales;
        notifyDataSetChanged();
    }
}
