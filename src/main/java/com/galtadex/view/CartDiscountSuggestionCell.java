package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.DiscountApplication;

/**
 * Suggests a coupon: a locked one tells how much more to add to reach its minimum, an unlocked
 * one can be applied now.
 */
public class CartDiscountSuggestionCell extends LinearLayout {

    private static final String TAG = CartDiscountSuggestionCell.class.getSimpleName();

    private BMCardView card;
    private TextView messageText;

    public CartDiscountSuggestionCell(Context context) {
        super(context);
        inflate(context, R.layout.cart_discount_suggestion_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        card = findViewById(R.id.cardView);
        messageText = findViewById(R.id.messageTV);
        AppStyles.applyMediumTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_GREEN);
    }

    public interface OnSuggestionClickListener {
        void onLockedClick();
        void onUnlockedClick();
    }

    //View Holder
    public static class CartDiscountSuggestionViewHolder extends RecyclerView.ViewHolder {

        private CartDiscountSuggestionCell cell;
        private DiscountApplication suggestion;

        private CartDiscountSuggestionViewHolder(View itemView) {
            super(itemView);
            cell = (CartDiscountSuggestionCell) itemView;
        }

        public static CartDiscountSuggestionViewHolder create(Context context, final OnSuggestionClickListener listener) {
            final CartDiscountSuggestionViewHolder holder = new CartDiscountSuggestionViewHolder(new CartDiscountSuggestionCell(context));
            holder.cell.card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || holder.suggestion == null) return;
                    if (holder.suggestion.getType() == DiscountApplication.LockState.LOCKED) {
                        listener.onLockedClick();
                    } else {
                        listener.onUnlockedClick();
                    }
                }
            });
            return holder;
        }

        public void bind(DiscountApplication suggestion) {
            this.suggestion = suggestion;
            if (suggestion == null || suggestion.getDiscount() == null) {
                cell.messageText.setText("");
                return;
            }
            String name = suggestion.getDiscount().getName() != null ? suggestion.getDiscount().getName().trim() : "";
            String unavailableMessage = suggestion.getDiscount().getUnavailableMessage();
            if (suggestion.getType() == DiscountApplication.LockState.LOCKED && unavailableMessage != null && unavailableMessage.trim().length() > 0) {
                cell.messageText.setText(String.format("%s\n%s", name, unavailableMessage.trim()));
            } else {
                cell.messageText.setText(String.format("Apply coupon: %s", name));
            }
        }
    }
}
