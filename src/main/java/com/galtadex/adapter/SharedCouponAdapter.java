/*
 * Shows the caller's list of SharedCoupon objects in a RecyclerView, one coupon per row and a
 * single cell type. Every holder is built with the one click listener given to the constructor,
 * and onBindViewHolder passes the coupon at that position to its holder.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.menu.SharedCoupon;
import com.galtadex.view.SharedCouponCell;

import java.util.ArrayList;

public class SharedCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = SharedCouponAdapter.class.getSimpleName();

    // Members
    private Context context;
    /**
     * Held by reference; a null list shows zero rows.
     */
    private ArrayList<SharedCoupon> coupons;
    private SharedCouponCell.OnCouponClickListener listener;

    public SharedCouponAdapter(Context aContext, ArrayList<SharedCoupon> listing1, SharedCouponCell.OnCouponClickListener listener) {
        super();
        context = aContext;
        coupons = listing1;
        this.listener = listener;
    }

    // RecyclerView
    @Override
    public int getItemCount() {
        if(coupons != null) {
            return coupons.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With one cell type, viewType is ignored and every holder gets the same listener.
        return SharedCouponCell.CouponViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if(coupons != null) {
                // An out-of-range position or wrong holder type throws, and the catch leaves the
                // row unbound.
                SharedCoupon item = coupons.get(position);
                ((SharedCouponCell.CouponViewHolder)holder).bind(item);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
