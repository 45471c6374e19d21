/*
 * Lists discounts in a RecyclerView that uses one coupon selection cell type, created with the
 * click listener and bound with the sortByBest flag. The list is given once to the constructor
 * and, when sortByBest is set, sorted in place before being kept, so the caller's list is
 * reordered as well. No method here replaces the list after construction.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.view.CouponSelectionCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CouponAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<Discount> coupons;
    private CouponSelectionCell.OnDiscountClickListener listener;
    /**
     * Decides whether setCoupons sorts, and is also passed to every bound cell.
     */
    private boolean sortByBest;


    public CouponAdapter(Context context, ArrayList<Discount> coupons,
                         CouponSelectionCell.OnDiscountClickListener listener,
                         boolean sortByBest) {
        this.context = context;
        this.listener = listener;
        this.sortByBest = sortByBest;
        setCoupons(coupons);
    }

    @Override
    public int getItemCount() {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return CouponSelectionCell.CouponViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A position outside the list is caught and printed, leaving the holder unbound.
        try {
            if(coupons != null) {
                Discount discount = coupons.get(position);
                ((CouponSelectionCell.CouponViewHolder) viewHolder).bind(discount, sortByBest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void setCoupons(ArrayList<Discount> coupons) {
        if(sortByBest && coupons != null) {
            // matching coupons first, then applicable ones, then by id
            Collections.sort(coupons, new Comparator<Discount>() {
                @Override
                public int compare(Discount d1, Discount d2) {
                    try {
                        // The name to match is read from the cart's order info on every
                        // comparison; with no order info, matchesName receives null.
                        String matchTo = null;
                        if(ShoppingCart.getInstance() != null && ShoppingCart.getInstance().getOrderInfo() != null) {
                            matchTo = ShoppingCart.getInstance().getOrderInfo().getDiscountName();
                        }

                        boolean d1Match = d1.matchesName(matchTo);
                        boolean d2Match = d2.matchesName(matchTo);
                        if(d1Match && !d2Match) {
                            return -1;
                        } else if (!d1Match && d2Match) {
                            return 1;
                        }
                        boolean d1App = d1.isApplicable();
                        boolean d2App = d2.isApplicable();
                        if(d1App && !d2App) {
                            return -1;
                        } else if(!d1App && d2App) {
                            return 1;
                        }

                        // Ascending id is the last tie-break: ids 7 and 3 give 4, so id 3 sorts
                        // first.
                        return (int)(d1.getId() - d2.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A comparison that throws treats the pair as equal.
                    return 0;
                }
            });
        }

        // Kept without copying, so the adapter and the caller share one list.
        this.coupons = coupons;

    }
}
