package com.galtadex.core.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Each item maps to a header position; the decoration binds that position into one shared holder
 * and draws it pinned above the list.
 */
public abstract class StickyHeaderAdapter extends RecyclerView.a_2<RecyclerView.v> {

    public abstract int getHeaderPositionForItem(int itemPosition);

    public abstract RecyclerView.v createHeaderViewHolder(ViewGroup parent);

    public abstract void bindHeaderViewHolder(RecyclerView.v holder, int headerPosition);

}
