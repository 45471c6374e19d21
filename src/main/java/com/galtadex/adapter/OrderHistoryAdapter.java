/*
 * Shows one OrderHistoryCell row per order in a list supplied by the caller, all of a single view
 * type. The list reference is stored as given, and setOrders swaps in a new list and redraws every
 * row; row clicks go to the listener passed in.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.Order;
import com.galtadex.view.OrderHistoryCell;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = OrderHistoryAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<Order> orders;
    private OrderHistoryCell.OnOrderClickListener listener;



    public OrderHistoryAdapter(Context context, ArrayList<Order> orders, OrderHistoryCell.OnOrderClickListener listener)
    {
        this.context = context;
        // Stores the caller's list reference itself, so later edits to that list appear only after
        // the adapter is notified.
        this.orders = orders;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return OrderHistoryCell.OrderHistoryViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            if (orders != null)
            {
                // The cast holds because onCreateViewHolder makes only this holder type.
                Order order = orders.get(position);
                ((OrderHistoryCell.OrderHistoryViewHolder) holder).bind(order);
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }



    /**
     * A null list is accepted and shows zero rows.
     */
    public void setOrders(ArrayList<Order> orders)
    {
        this.orders = orders;
        notifyDataSetChanged();
    }

}
