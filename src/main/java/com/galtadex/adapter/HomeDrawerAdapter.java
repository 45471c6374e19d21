/*
 * Shows the home drawer's entries from a list the caller supplies, picking the cell by each
 * entry's runtime type. TabItem entries become clickable drawer cells, each bound to its item and
 * all sharing one listener, while DefaultTabEntry entries become separator cells that are never
 * bound. The list can be swapped with setItems, which redraws every row.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.DefaultTabEntry;
import com.galtadex.model.TabEntry;
import com.galtadex.model.TabItem;
import com.galtadex.view.HomeDrawerCell;
import com.galtadex.view.HomeDrawerSeparatorCell;

import java.util.ArrayList;

public class HomeDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = HomeDrawerAdapter.class.getSimpleName();

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private HomeDrawerCell.OnDrawerItemClickListener listener;
    /**
     * Holds the caller's list itself, not a copy, so changes to it show only after setItems or
     * another notify call.
     */
    private ArrayList<TabEntry> items;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public HomeDrawerAdapter(Context context, ArrayList<TabEntry> items, HomeDrawerCell.OnDrawerItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for an entry of neither type or for an out-of-range position, since the
        // exception is caught.
        int viewType = -1;

        try {
            TabEntry item = items.get(position);

            // TabItem is tested first, so an entry that is both a TabItem and a DefaultTabEntry
            // gets the drawer cell.
            if (item instanceof TabItem) {
                viewType = 1;
            } else if (item instanceof DefaultTabEntry) {
                viewType = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 gets a drawer cell and 2 a separator; these numbers must stay in step with
        // getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 1) {
            viewHolder = HomeDrawerCell.DrawerCellHolder.create(context, listener);
        } else if (viewType == 2) {
            viewHolder = HomeDrawerSeparatorCell.SeparatorCellHolder.create(context);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            // Recomputes the view type instead of checking the holder's class; separators carry no
            // data and are left unbound.
            if (getItemViewType(i) == 1) {
                TabItem item = (TabItem)items.get(i);
                ((HomeDrawerCell.DrawerCellHolder)viewHolder).bind(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------
    public void setItems(ArrayList<TabEntry> items) {
        // Replaces the list as a whole and refreshes every row.
        this.items = items;
        notifyDataSetChanged();
    }
}
