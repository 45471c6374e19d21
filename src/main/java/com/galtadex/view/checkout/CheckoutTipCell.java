/*
 * Shows the tip chooser. When the restaurant allows customer-entered tips, it offers five buttons:
 * cash, 10, 15 and 20 percent, and a custom amount. Otherwise a note replaces the buttons.
 * ViewHolder.create forwards each button's tap to the matching TipListener method. bind calls
 * refresh, which relabels the buttons with amounts from PercentConverter and marks the current
 * choice. The cell keeps no tip state; the cart and PercentConverter decide both the amounts and
 * the selected button.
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
import com.galtadex.util.PercentConverter;
import com.galtadex.util.PriceFormatter;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.TipButton;

public class CheckoutTipCell extends LinearLayout {
    private static final String TAG = CheckoutTipCell.class.getSimpleName();

    private CellHeaderView header;
    private TextView noTipsOnlineText;
    private LinearLayout buttonsLayout;
    private TipButton tipWithCashButton;
    private TipButton tip10Button;
    private TipButton tip15Button;
    private TipButton tip20Button;
    private TipButton customTipButton;

    public CheckoutTipCell(Context context) {
        super(context);
        inflate(context, R.layout.checkout_tip_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = findViewById(R.id.headerView);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        tipWithCashButton = findViewById(R.id.tipWithCashBTN);
        tip10Button = findViewById(R.id.tip10BTN);
        tip15Button = findViewById(R.id.tip15BTN);
        tip20Button = findViewById(R.id.tip20BTN);
        customTipButton = findViewById(R.id.customTipBTN);
        noTipsOnlineText = findViewById(R.id.noTipsOnlineTV);
        header.setHeader("Add Tip");
        AppStyles.applyRegularTypeface(noTipsOnlineText);
        noTipsOnlineText.setTextColor(AppStyles.COLOR_GREY_MID);
    }

    /**
     * Labels are rewritten on every refresh, so the amounts reflect whatever PercentConverter
     * returns at bind time. The first-line size is set after each setLines call. The two-line cash
     * label uses 14 sp. The percentage labels and a custom label with an amount use 16 sp. The
     * plain custom label uses 18 sp.
     */
    public void refresh() {
        try {
            if (ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isCustomerInputTipAllowed()) {
                buttonsLayout.setVisibility(VISIBLE);
                noTipsOnlineText.setVisibility(GONE);
                tipWithCashButton.setLines("Tip w/\nCash");
                tipWithCashButton.setLineOneSizeInSp(14);
                tip10Button.setLines("10%", PriceFormatter.formatWithCurrency(PercentConverter.getTip10Amount()));
                tip10Button.setLineOneSizeInSp(16);
                tip15Button.setLines("15%", PriceFormatter.formatWithCurrency(PercentConverter.getTip15Amount()));
                tip15Button.setLineOneSizeInSp(16);
                tip20Button.setLines("20%", PriceFormatter.formatWithCurrency(PercentConverter.getTip20Amount()));
                tip20Button.setLineOneSizeInSp(16);
                customTipButton.setLines("Other tip");
                customTipButton.setLineOneSizeInSp(18);
                // Selection checks run in a fixed order, cash and then 10, 15 and 20 percent, and
                // the first match wins. Each branch sets every button explicitly, so exactly one
                // button ends up selected and a rebound cell drops any earlier selection.
                if (PercentConverter.isTipWithCashSelected()) {
                    tipWithCashButton.setSelected(true);
                    tip10Button.setSelected(false);
                    tip15Button.setSelected(false);
                    tip20Button.setSelected(false);
                    customTipButton.setSelected(false);
                }
                else if (PercentConverter.isTip10Selected()) {
                    tipWithCashButton.setSelected(false);
                    tip10Button.setSelected(true);
                    tip15Button.setSelected(false);
                    tip20Button.setSelected(false);
                    customTipButton.setSelected(false);
                }
                else if (PercentConverter.isTip15Selected()) {
                    tipWithCashButton.setSelected(false);
                    tip10Button.setSelected(false);
                    tip15Button.setSelected(true);
                    tip20Button.setSelected(false);
                    customTipButton.setSelected(false);
                }
                else if (PercentConverter.isTip20Selected()) {
                    tipWithCashButton.setSelected(false);
                    tip10Button.setSelected(false);
                    tip15Button.setSelected(false);
                    tip20Button.setSelected(true);
                    customTipButton.setSelected(false);
                }
                else {
                    tipWithCashButton.setSelected(false);
                    tip10Button.setSelected(false);
                    tip15Button.setSelected(false);
                    tip20Button.setSelected(false);
                    customTipButton.setSelected(true);
                    customTipButton.setLines("Other tip", PriceFormatter.formatWithCurrency(ShoppingCart.getInstance().getOrderInfo().getTip()));
                    customTipButton.setLineOneSizeInSp(16);
                }
            }
            else {
                // When tips are not allowed, only visibility changes; the hidden buttons keep
                // their last labels and selection.
                buttonsLayout.setVisibility(GONE);
                noTipsOnlineText.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            // Errors, such as a missing business entity, are only printed. Buttons set before the
            // failure keep their new state and the rest keep their old state.
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckoutTipCell cell;

        /**
         * Only create calls this, always with a CheckoutTipCell, so the cast succeeds.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            this.cell = (CheckoutTipCell) itemView;
        }

        /**
         * Each of the five buttons gets its own handler. With a null listener, every tap does
         * nothing.
         */
        public static ViewHolder create(Context context, final TipListener listener) {
            final ViewHolder viewHolder = new ViewHolder(new CheckoutTipCell(context));
            viewHolder.cell.tipWithCashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onTipWithCash();
                }
            });
            viewHolder.cell.tip10Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onTip10();
                }
            });
            viewHolder.cell.tip15Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onTip15();
                }
            });
            viewHolder.cell.tip20Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onTip20();
                }
            });
            viewHolder.cell.customTipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onCustomTip();
                }
            });
            return viewHolder;
        }

        public void bind() {
            cell.refresh();
        }
    }

    public interface TipListener {
        void onTipWithCash();
        void onTip10();
        void onTip15();
        void onTip20();
        void onCustomTip();
    }
}
