/*
 * Shows the customer's special instructions for the order inside a tappable card, read from the
 * ShoppingCart checkout helper. ViewHolder.create builds the cell and routes card taps to
 * ClickListener.onInstructionsClicked, and bind calls refresh to redraw the text.
 */
package com.galtadex.view.checkout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.view.BMCardView;
import com.galtadex.view.CellHeaderView;

import java.util.Locale;

public class CheckoutSpecialInstructionsCell extends LinearLayout {
    private static final String TAG = CheckoutSpecialInstructionsCell.class.getSimpleName();

    private CellHeaderView headerView;
    private BMCardView cardView;
    private TextView instructionsText;

    public CheckoutSpecialInstructionsCell(Context context) {
        super(context);
        inflate(context, R.layout.checkout_special_instructions_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cardView = findViewById(R.id.cardView);
        headerView = findViewById(R.id.headerView);
        instructionsText = findViewById(R.id.specialInstructionsTV);
        headerView.setHeader("Special instructions");
        AppStyles.applyRegularTypeface(instructionsText);
    }

    /**
     * A null or blank note shows a prompt in the alternate grey. Otherwise the trimmed note is
     * wrapped in double quotes and shown in dark grey, so "  no onions " appears as no onions in
     * quotes. The text color is set in both branches because a later refresh can switch the cell
     * between the two states. Exceptions are printed and the previous text stays.
     */
    public void refresh() {
        try {
            String instructions = ShoppingCart.getInstance().getCheckoutHelper().getSpecialInstructions();
            if (instructions == null || instructions.trim().length() <= 0) {
                instructionsText.setText("(Have a special request? Need forks or napkins? Tap here to write a note)");
                instructionsText.setTextColor(AppStyles.COLOR_GREY_ALT);
            }
            else {
                instructionsText.setText(String.format(Locale.US, "\"%s\"", instructions.trim()));
                instructionsText.setTextColor(AppStyles.COLOR_GREY_DARK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ClickListener {
        void onInstructionsClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckoutSpecialInstructionsCell cell;

        /**
         * This is reached only from create, which always passes a CheckoutSpecialInstructionsCell,
         * so the cast succeeds.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            this.cell = (CheckoutSpecialInstructionsCell) itemView;
        }

        /**
         * A null listener is allowed; taps on the card are then ignored.
         */
        public static ViewHolder create(Context context, final ClickListener listener) {
            final ViewHolder viewHolder = new ViewHolder(new CheckoutSpecialInstructionsCell(context));
            viewHolder.cell.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onInstructionsClicked();
                }
            });
            return viewHolder;
        }

        public void bind() {
            cell.refresh();
        }
    }
}
