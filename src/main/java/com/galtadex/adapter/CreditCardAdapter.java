/*
 * Shows card options in a RecyclerView, one wrapper cell per CardOption, each created with the
 * same delete listener. The list is empty until setCards supplies one, which replaces it and
 * redraws every row.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.CardOption;
import com.galtadex.view.CreditCardWrapperCell;

import java.util.ArrayList;

public class CreditCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CreditCardAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<CardOption> cards;
    private CreditCardWrapperCell.DeleteListener listener;

    public CreditCardAdapter(Context context, CreditCardWrapperCell.DeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return CreditCardWrapperCell.CreditCardWrapperViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A bad position is caught and printed, leaving the holder unbound.
        try {
            if(cards != null) {
                CardOption card = cards.get(position);
                ((CreditCardWrapperCell.CreditCardWrapperViewHolder) viewHolder).bind(card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCards(ArrayList<CardOption> cards) {
        // The list is kept as passed, not copied; a null list shows zero rows.
        this.cards = cards;
        notifyDataSetChanged();
    }
}
