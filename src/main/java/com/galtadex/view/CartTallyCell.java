/*
 * Wraps a TallyView that shows itemized order totals, and provides a RecyclerView holder for it.
 * TallyViewHolder.create builds the cell and sends taps on the TallyView's delete button to a
 * DeleteListener. The holder's bindTally and setDeleteVisible pass straight through the cell to
 * the TallyView's populate and refresh.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.businessentity.BusinessDetails;

/**
 * Displays itemized order totals.
 */
public class CartTallyCell extends LinearLayout {

    private static final String TAG = CartTallyCell.class.getSimpleName();

    private TallyView tallyView;

    public CartTallyCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_tally_cell, this);
        // The cell is built in code, so it sets full-width params for itself.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tallyView = findViewById(R.id.tallyView);
    }

    public void setDeleteVisible(boolean visible) {
        // Only the delete flag is passed here; the totals come from an earlier bindTally call.
        tallyView.refresh(visible);
    }

    public void bindTally(BusinessDetails businessDetails, OrderSummary orderSummary, String paymentMethodName, boolean showDelete) {
        tallyView.populate(businessDetails, orderSummary, paymentMethodName, showDelete);
    }


    //Click Listener
    public interface DeleteListener {
        void onDelete();
    }


    //View Holder
    public static class TallyViewHolder extends RecyclerView.ViewHolder {

        private CartTallyCell cell;

        private TallyViewHolder(View itemView) {
            super(itemView);
            cell = (CartTallyCell) itemView;
        }

        public static TallyViewHolder create(Context context, final DeleteListener listener) {
            TallyViewHolder viewHolder = new TallyViewHolder(new CartTallyCell(context));
            // The listener is attached only if the delete button exists when the holder is made; a
            // button added later never reaches the listener.
            if(viewHolder.cell != null && viewHolder.cell.tallyView != null && viewHolder.cell.tallyView.getDeleteButton() != null) {
                viewHolder.cell.tallyView.getDeleteButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener makes delete taps do nothing.
                        if(listener != null) {
                            listener.onDelete();
                        }
                    }
                });
            }
            return viewHolder;
        }

        public void setDeleteVisible(boolean deleteVisible) {
            cell.setDeleteVisible(deleteVisible);
        }

        public void bindTally(BusinessDetails businessDetails, OrderSummary orderSummary, String paymentMethodName, boolean showDelete) {
            cell.bindTally(businessDetails, orderSummary, paymentMethodName, showDelete);
        }
    }
}
