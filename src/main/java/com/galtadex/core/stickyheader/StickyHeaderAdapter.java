/*
 * Abstract RecyclerView adapter contract used by StickyHeaderDecoration: it maps an item position
 * to its section header position, then creates and binds the floating header's view holder.
 */
package com.galtadex.core.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition);

}
