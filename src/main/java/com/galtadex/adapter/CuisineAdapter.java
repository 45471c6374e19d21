/*
 * Shows cuisine options as checkable cells in a RecyclerView, each created with the same click
 * listener. setCuisines replaces the list, and getCuisines returns that same list so callers can
 * read or change the options the cells are bound to. refresh redraws every row without touching
 * the list, so changes made to the shared list become visible.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.CuisineOption;
import com.galtadex.view.CuisineCheckableCell;

import java.util.ArrayList;

public class CuisineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CuisineAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<CuisineOption> cuisines;
    private CuisineCheckableCell.CuisineClickListener listener;

    public CuisineAdapter(Context context, CuisineCheckableCell.CuisineClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.cuisines != null ? this.cuisines.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return CuisineCheckableCell.CuisineViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // A null list or bad position is caught and printed, leaving the holder unbound.
            CuisineOption cuisine = cuisines.get(position);
            ((CuisineCheckableCell.CuisineViewHolder) viewHolder).bind(cuisine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCuisines(ArrayList<CuisineOption> cuisines) {
        this.cuisines = cuisines;
        notifyDataSetChanged();
    }

    public ArrayList<CuisineOption> getCuisines() {
        // Returns the stored list itself, not a copy.
        return cuisines;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
