/*
 * Shows the contents of the cart returned by ShoppingCart.getInstance() as a RecyclerView list: an
 * "Items" header, one row per line item, then a tally row. buildRows stores one type code per row
 * in cellTypes, at construction and again in refresh. getItemCount and getItemViewType read only
 * that list. onBindViewHolder reads the cart again to fetch each line item, so refresh must follow
 * any cart change or the rows and the cart list go out of step.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.OrderLineItem;
import com.galtadex.model.ShoppingCart;
import com.galtadex.view.CartItemCell;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.CellHeaderView;

import java.util.ArrayList;

public class CartItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes stored in cellTypes and handed to RecyclerView as view types; each code
     * selects both the holder created and how it is bound.
     */
    private static final int TYPE_HEADER_ROW_ITEMS = 1;
    private static final int TYPE_MENU_ITEM = 2;
    private static final int TYPE_TALLY_ROW = 3;

    private static final String TAG = CartItemsAdapter.class.getSimpleName();

    private Context context;

    /**
     * One entry per visible row, in display order; rebuilt from scratch by buildRows.
     */
    private ArrayList<Integer> cellTypes;

    public CartItemsAdapter(Context context) {
        this.context = context;
        buildRows();
    }

    @Override
    public int getItemCount() {
        if (cellTypes != null) {
            return cellTypes.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if(cellTypes != null) {
                // A position outside the list throws IndexOutOfBoundsException, which is caught so
                // the method returns -1 instead.
                return cellTypes.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER_ROW_ITEMS) {
            holder = CellHeaderView.HeaderViewHolder.create(context);
        }
        else if (viewType == TYPE_MENU_ITEM) {
            holder = CartItemCell.CartItemViewHolder.create(context);
        }
        else if (viewType == TYPE_TALLY_ROW) {
            holder = CartTallyCell.TallyViewHolder.create(context, null);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_HEADER_ROW_ITEMS) {
                CellHeaderView.HeaderViewHolder h = (CellHeaderView.HeaderViewHolder) holder;
                h.bindHeader("Items");
            }
            else if (viewType == TYPE_MENU_ITEM) {
                // The header always sits at position 0, so item rows are shifted by one: with 3
                // items the rows are [1, 2, 2, 2, 3] and position 3 binds cart item 2.
                OrderLineItem lineItem = ShoppingCart.getInstance().getCartItemList().get(position - 1);
                CartItemCell.CartItemViewHolder h = (CartItemCell.CartItemViewHolder) holder;
                h.bind(lineItem, false);
            }
            else if (viewType == TYPE_TALLY_ROW) {
                CartTallyCell.TallyViewHolder h = (CartTallyCell.TallyViewHolder) holder;
                // The tally holder gets no cart data here; binding only hides its delete control.
                h.setDeleteVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildRows() {
        cellTypes = new ArrayList<>();
        // An empty cart yields no rows at all, not even the header or tally.
        if (!ShoppingCart.getInstance().isCartEmpty()) {
            cellTypes.add(TYPE_HEADER_ROW_ITEMS);
            // If the item list is null the header is followed directly by the tally row.
            if (ShoppingCart.getInstance().getCartItemList() != null) {
                int itemCount = ShoppingCart.getInstance().getCartItemList().size();
                for (int i = 0; i < itemCount; i++)
                    cellTypes.add(TYPE_MENU_ITEM);
            }
            cellTypes.add(TYPE_TALLY_ROW);
        }
    }

    public void refresh() {
        buildRows();
        // Rows are recomputed first so getItemCount is correct when RecyclerView rebinds every
        // visible row.
        notifyDataSetChanged();
    }

}
