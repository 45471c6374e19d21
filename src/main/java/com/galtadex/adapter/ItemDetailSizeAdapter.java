/*
 * Lays out a menu item's size options as cards that all use one column width and share the same
 * size listener. setMenuItems wraps each size in a typed row, works out the column width from the
 * space the caller reports and then refreshes; binding hands each card its size and that width.
 * findSelectedPosition scans the same rows for the first size marked checked.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.ItemDetailSizeCardCell;

import java.util.ArrayList;

public class ItemDetailSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = ItemDetailSizeAdapter.class.getSimpleName();

    /**
     * Base row that carries only a view type, so other row kinds could share the list; every row
     * built by setMenuItems is an ItemRow of type 1.
     */
    private static class Row {
        private int type;

        private Row(int type) {
            this.type = type;
        }
    }

    private static class ItemRow extends Row {
        private MenuItemSize item;

        private ItemRow(MenuItemSize item) {
            super(1);
            this.item = item;
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private ArrayList<Row> rows;
    private ItemDetailSizeCardCell.SizeCardListener listener;
    /**
     * Set together with rows in setMenuItems, so every bound card gets the width computed for the
     * current list.
     */
    private int columnWidth = 0;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public ItemDetailSizeAdapter(Context context, ItemDetailSizeCardCell.SizeCardListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemViewType(int position) {
        // Stays -1 when no rows are set or the position is out of range.
        int viewType = -1;

        try {
            if (rows != null) {
                viewType = rows.get(position).type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return this.rows != null ? this.rows.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;

        if (i == 1) {
            viewHolder = ItemDetailSizeCardCell.SizeCardViewHolder.create(context, this.listener);
        } else {
            // Any other type gets a holder around an empty plain View, so this method never
            // returns null.
            viewHolder = new RecyclerView.ViewHolder(new View(context)) {
            };
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (rows != null) {
                Row row = rows.get(i);

                if (row instanceof ItemRow) {
                    // Binds only when the row kind and the holder kind agree; a mismatched pair is
                    // skipped without notice.
                    if (viewHolder instanceof ItemDetailSizeCardCell.SizeCardViewHolder) {
                        ItemRow item = (ItemRow)row;
                        ((ItemDetailSizeCardCell.SizeCardViewHolder)viewHolder).bind(item.item,
                                this.columnWidth);
                    }
                }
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
    public void setMenuItems(
            ArrayList<MenuItemSize> menuItems, int availableWidth) {
        // Half of the width left after 80dp, clamped to 120dp..220dp
        int columnWidth = (availableWidth - DeviceInfo.dpToPx(80)) / 2;

        // Worked example in the pixel units the helper returns: if dpToPx gives 240 for 80, 360
        // for 120 and 660 for 220, a width of 1080 gives (1080 - 240) / 2 = 420, which is kept;
        // 2000 gives 880, which is cut to 660; 800 gives 280, which is raised to 360.
        int minWidth = DeviceInfo.dpToPx(120);
        int maxWidth = DeviceInfo.dpToPx(220);

        if (columnWidth < minWidth) {
            columnWidth = minWidth;
        } else if (columnWidth > maxWidth) {
            columnWidth = maxWidth;
        }

        // A null size list gives an empty row list, not null, so the adapter shows nothing.
        ArrayList<Row> rows = new ArrayList<>();

        if (menuItems != null) {
            for (MenuItemSize item : menuItems) {
                ItemRow row = new ItemRow(item);
                rows.add(row);
            }
        }

        // Rows and width are swapped in before a single full refresh, so no card is drawn with the
        // old width next to the new rows.
        this.rows = rows;
        this.columnWidth = columnWidth;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first checked size, or -1 when none is checked, no rows exist or a
     * read fails; this index equals the adapter position because each row maps to exactly one
     * cell.
     */
    public int findSelectedPosition() {
        int position = -1;

        try {
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    Row row = rows.get(i);

                    if (row.type == 1) {
                        if (row instanceof ItemRow) {
                            ItemRow itemRow = (ItemRow)row;

                            if (itemRow.item != null && itemRow.item.isChecked()) {
                                position = i;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }
}
