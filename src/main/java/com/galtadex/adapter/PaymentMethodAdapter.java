/*
 * Lists the payment choices for checkout, one PaymentMethodCell per option. The list stays empty
 * until loadPaymentMethods builds the options from the checkout payment info, the restaurant and
 * the customer's saved cards. Every row uses the same holder type and the same listener. A failure
 * while loading clears the list.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.CustomerCreditCard;
import com.galtadex.model.PaymentMethodOption;
import com.galtadex.model.ShoppingCart;
import com.galtadex.view.PaymentMethodCell;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = PaymentMethodAdapter.class.getSimpleName();

    private Context context;
    private PaymentMethodCell.Listener listener;

    /**
     * Null until loaded and after a failed load; getItemCount reports 0 in both cases.
     */
    private ArrayList<PaymentMethodOption> paymentMethods;

    public PaymentMethodAdapter(Context context, PaymentMethodCell.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(paymentMethods != null) {
            return paymentMethods.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is ignored.
        return PaymentMethodCell.ViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            PaymentMethodOption method = paymentMethods.get(position);
            PaymentMethodCell.ViewHolder h = (PaymentMethodCell.ViewHolder) holder;
            h.bind(method);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole list is replaced on each call, with options derived from the cart's checkout
     * payment info and restaurant plus the given cards.
     */
    public void loadPaymentMethods(ArrayList<CustomerCreditCard> customerCreditCardList) {
        try {
            this.paymentMethods = PaymentMethodOption.buildPaymentMethods(
                    ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo(),
                    ShoppingCart.getInstance().getBusinessEntity().getRestaurant(),
                    customerCreditCardList);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed build clears the list rather than keeping the previous options.
            this.paymentMethods = null;
        }
        // Runs on success and on failure, so the list is redrawn with the new options or as empty.
        notifyDataSetChanged();
    }

}
