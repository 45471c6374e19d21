/*
 * Shows the caller's list of MenuItemSize entries in a RecyclerView with a single cell type, each
 * cell built with the same click listener. onBindViewHolder passes the size at each position to
 * its holder, and getSizes returns the same list, so callers index it with the adapter's
 * positions.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.view.SizeCell;

import java.util.ArrayList;

public class SizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = SizeAdapter.class.getSimpleName();

    // Members
    private Context context;
    /**
     * Held by reference; a null list shows zero rows.
     */
    private ArrayList<MenuItemSize> sizes;
    private SizeCell.OnSizeClickListener listener;

    public SizeAdapter(Context aContext, ArrayList<MenuItemSize> listing1, SizeCell.OnSizeClickListener listener) {
        super();
        context = aContext;
        sizes = listing1;
        this.listener = listener;
    }

    // RecyclerView
    @Override
    public int getItemCount() {
        if(sizes != null) {
            return sizes.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With one cell type, viewType is ignored and every holder gets the same listener.
        return SizeCell.SizeViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if(sizes != null) {
                // An out-of-range position or wrong holder type throws, and the catch leaves that
                // row unbound.
                MenuItemSize size = sizes.get(position);
                ((SizeCell.SizeViewHolder)holder).bind(size);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Getters
    public ArrayList<MenuItemSize> getSizes() {
        // The same list object the adapter shows, not a copy.
        return sizes;
    }
}
