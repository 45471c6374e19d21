/*
 * Builds a checkout row of preset tip buttons and a custom-tip button, filling them from the
 * ShoppingCart singleton. The nested TipCellViewHolder creates the cell and wires its clicks once.
 * Its refresh then calls refreshTips, which picks up to four flat or up to four percent presets,
 * stores each preset's amount as a BigDecimal tag on its button, and marks the button that matches
 * the cart's current tip. Clicks read that tag back and pass it to TipSelectionListener, so
 * refreshTips must run before a preset tap carries an amount. The static hasTipOptions lets
 * callers ask, without a cell, whether the cart offers at least two presets of either kind.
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
import com.galtadex.util.ToastUtils;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.TipButton;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CheckoutTipCellV2 extends LinearLayout {
    private static final String TAG = CheckoutTipCellV2.class.getSimpleName();

    private CellHeaderView headerView;
    private LinearLayout buttonsLayout;
    /**
     * The four preset slots. refreshTips fills them in order and hides the unused ones, and each
     * visible one holds its tip amount as a BigDecimal view tag.
     */
    private TipButton tipNo1Button;
    private TipButton tipNo2Button;
    private TipButton tipNo3Button;
    private TipButton tipNo4Button;
    private TipButton customTipButton;
    /**
     * Shown in place of buttonsLayout when the business does not allow customer-entered tips.
     */
    private TextView noTipsText;

    public CheckoutTipCellV2(Context context) {
        super(context);
        // Inflates the layout into this LinearLayout itself, so the findViewById calls below find
        // children of this cell.
        inflate(context, R.layout.checkout_tip_cell_v2, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        headerView = findViewById(R.id.headerView);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        tipNo1Button = findViewById(R.id.tipNo1BTN);
        tipNo2Button = findViewById(R.id.tipNo2BTN);
        tipNo3Button = findViewById(R.id.tipNo3BTN);
        tipNo4Button = findViewById(R.id.tipNo4BTN);
        customTipButton = findViewById(R.id.customTipBTN);
        noTipsText = findViewById(R.id.noTipsOnlineTV);

        headerView.setHeader("Add Tip");

        // Preset labels use 16sp for their first line; the custom button's size is set on each
        // refresh instead.
        tipNo1Button.setLineOneSizeInSp(16);
        tipNo2Button.setLineOneSizeInSp(16);
        tipNo3Button.setLineOneSizeInSp(16);
        tipNo4Button.setLineOneSizeInSp(16);

        AppStyles.applyRegularTypeface(noTipsText);
        noTipsText.setTextColor(AppStyles.COLOR_GREY_MID);
    }

    /**
     * Rebuilds the buttons from the cart on every call. Flat tips take priority: the percent list
     * is used only when the flat list is null or empty, and only the first four entries of either
     * list are shown. For flat [2, 5, 10] the first three buttons read $2, $5 and $10, and the
     * fourth stays hidden. Any exception, such as a null object along the cart chain, is printed,
     * and the cell keeps whatever state it had reached.
     */
    public void refreshTips() {
        try {
            if (ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isCustomerInputTipAllowed()) {
                buttonsLayout.setVisibility(VISIBLE);
                noTipsText.setVisibility(GONE);

                // Hide every preset first so that slots left over from an earlier refresh with
                // more options do not stay visible with stale tags; isTipSelected also skips
                // hidden buttons.
                tipNo1Button.setVisibility(GONE);
                tipNo2Button.setVisibility(GONE);
                tipNo3Button.setVisibility(GONE);
                tipNo4Button.setVisibility(GONE);

                ArrayList<Integer> flatTips = ShoppingCart.getInstance().getShowTipFlatTuple();
                ArrayList<Integer> percentTips = ShoppingCart.getInstance().getShowTipPercTuple();

                if (flatTips != null && flatTips.size() > 0) {
                    // The label shows the raw integer after a literal dollar sign. The tag holds
                    // the BigDecimal from PriceFormatter.fromInteger, which is what a click sends
                    // and what selection compares.
                    int flatTip1 = flatTips.get(0);
                    BigDecimal tipNo1 = PriceFormatter.fromInteger(flatTip1);
                    tipNo1Button.setLines("$" + flatTip1);
                    tipNo1Button.setTag(tipNo1);
                    tipNo1Button.setVisibility(VISIBLE);

                    if (flatTips.size() > 1) {
                        int flatTip2 = flatTips.get(1);
                        BigDecimal tipNo2 = PriceFormatter.fromInteger(flatTip2);
                        tipNo2Button.setLines("$" + flatTip2);
                        tipNo2Button.setTag(tipNo2);
                        tipNo2Button.setVisibility(VISIBLE);
                    }
                    if (flatTips.size() > 2) {
                        int flatTip3 = flatTips.get(2);
                        BigDecimal tipNo3 = PriceFormatter.fromInteger(flatTip3);
                        tipNo3Button.setLines("$" + flatTip3);
                        tipNo3Button.setTag(tipNo3);
                        tipNo3Button.setVisibility(VISIBLE);
                    }
                    if (flatTips.size() > 3) {
                        int flatTip4 = flatTips.get(3);
                        BigDecimal tipNo4 = PriceFormatter.fromInteger(flatTip4);
                        tipNo4Button.setLines("$" + flatTip4);
                        tipNo4Button.setTag(tipNo4);
                        tipNo4Button.setVisibility(VISIBLE);
                    }
                } else if (percentTips != null && percentTips.size() > 0) {
                    int percTip1 = percentTips.get(0);
                    // Percent presets store the amount returned by
                    // PercentConverter.percentToAmount, and the button shows both the percentage
                    // and that amount formatted with currency.
                    BigDecimal tipNo1 = PercentConverter.percentToAmount(percTip1);
                    tipNo1Button.setLines(percTip1 + "%", PriceFormatter.formatWithCurrency(tipNo1));
                    tipNo1Button.setTag(tipNo1);
                    tipNo1Button.setVisibility(VISIBLE);

                    if (percentTips.size() > 1) {
                        int percTip2 = percentTips.get(1);
                        BigDecimal tipNo2 = PercentConverter.percentToAmount(percTip2);
                        tipNo2Button.setLines(percTip2 + "%", PriceFormatter.formatWithCurrency(tipNo2));
                        tipNo2Button.setTag(tipNo2);
                        tipNo2Button.setVisibility(VISIBLE);
                    }
                    if (percentTips.size() > 2) {
                        int percTip3 = percentTips.get(2);
                        BigDecimal tipNo3 = PercentConverter.percentToAmount(percTip3);
                        tipNo3Button.setLines(percTip3 + "%", PriceFormatter.formatWithCurrency(tipNo3));
                        tipNo3Button.setTag(tipNo3);
                        tipNo3Button.setVisibility(VISIBLE);
                    }
                    if (percentTips.size() > 3) {
                        int percTip4 = percentTips.get(3);
                        BigDecimal tipNo4 = PercentConverter.percentToAmount(percTip4);
                        tipNo4Button.setLines(percTip4 + "%", PriceFormatter.formatWithCurrency(tipNo4));
                        tipNo4Button.setTag(tipNo4);
                        tipNo4Button.setVisibility(VISIBLE);
                    }
                }

                // Relabel the custom button with one line at 18sp on each refresh; only the
                // no-match branch below adds the current tip amount and drops the size to 16sp.
                customTipButton.setLines("Custom Tip");
                customTipButton.setLineOneSizeInSp(18);

                // Exactly one of the five buttons ends up selected. Presets are checked in order 1
                // to 4 and the first match wins; if no visible preset equals the cart tip, the
                // custom button is selected. Example: presets $2, $5 and $10 with a cart tip of 7
                // select Custom Tip, which then shows 7 formatted.
                if (isTipSelected(tipNo1Button)) {
                    tipNo1Button.setSelected(true);
                    tipNo2Button.setSelected(false);
                    tipNo3Button.setSelected(false);
                    tipNo4Button.setSelected(false);
                    customTipButton.setSelected(false);
                } else if (isTipSelected(tipNo2Button)) {
                    tipNo1Button.setSelected(false);
                    tipNo2Button.setSelected(true);
                    tipNo3Button.setSelected(false);
                    tipNo4Button.setSelected(false);
                    customTipButton.setSelected(false);
                } else if (isTipSelected(tipNo3Button)) {
                    tipNo1Button.setSelected(false);
                    tipNo2Button.setSelected(false);
                    tipNo3Button.setSelected(true);
                    tipNo4Button.setSelected(false);
                    customTipButton.setSelected(false);
                } else if (isTipSelected(tipNo4Button)) {
                    tipNo1Button.setSelected(false);
                    tipNo2Button.setSelected(false);
                    tipNo3Button.setSelected(false);
                    tipNo4Button.setSelected(true);
                    customTipButton.setSelected(false);
                } else {
                    tipNo1Button.setSelected(false);
                    tipNo2Button.setSelected(false);
                    tipNo3Button.setSelected(false);
                    tipNo4Button.setSelected(false);
                    customTipButton.setSelected(true);
                    customTipButton.setLines("Custom Tip", PriceFormatter.formatWithCurrency(ShoppingCart.getInstance().getOrderInfo().getTip()));
                    customTipButton.setLineOneSizeInSp(16);
                }
            } else {
                // When customer tips are off, only the message shows; the preset buttons keep
                // their previous visibility and tags inside the hidden layout.
                buttonsLayout.setVisibility(GONE);
                noTipsText.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the button is visible and its tag equals the cart's current tip by compareTo,
     * which ignores scale, so 5 and 5.00 match. A null tip, a null tag or a tag that is not a
     * BigDecimal throws inside the try and yields false.
     */
    private static boolean isTipSelected(TipButton tipButton) {
        try {
            if (tipButton.getVisibility() == VISIBLE) {
                BigDecimal tipAmount = (BigDecimal) tipButton.getTag();
                if (ShoppingCart.getInstance().getOrderInfo().getTip().compareTo(tipAmount) == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs at least two entries in the flat list or, failing that, in the percent list. A single
     * preset, null lists or an exception from the cart all give false, even though refreshTips
     * would still show a single preset.
     */
    public static boolean hasTipOptions() {
        try {
            ArrayList<Integer> flatTips = ShoppingCart.getInstance().getShowTipFlatTuple();
            ArrayList<Integer> percentTips = ShoppingCart.getInstance().getShowTipPercTuple();
            if (flatTips != null && flatTips.size() >= 2) {
                return true;
            } else if (percentTips != null && percentTips.size() >= 2) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Callbacks from the holder's click handlers: a preset tap passes the amount stored on the
     * button, and the custom tap passes nothing.
     */
    public interface TipSelectionListener {
        void onTipSelected(BigDecimal tipAmount);
        void onCustomTipClick();
    }

    /**
     * Pairs one CheckoutTipCellV2 with its click wiring. The constructor is private and only
     * create calls it with a new cell, which is why the cast in the constructor holds.
     */
    public static class TipCellViewHolder extends RecyclerView.ViewHolder {
        private CheckoutTipCellV2 cell;

        private TipCellViewHolder(View itemView) {
            super(itemView);
            cell = (CheckoutTipCellV2) itemView;
        }

        public static TipCellViewHolder create(final Context context, final TipSelectionListener listener) {
            final TipCellViewHolder holder = new TipCellViewHolder(new CheckoutTipCellV2(context));

            // One handler serves all four presets and reads the tapped button's tag. If the tag is
            // not a BigDecimal, as before the first refresh, or the listener is null, it shows an
            // error toast instead of calling back.
            View.OnClickListener tipListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof BigDecimal && listener != null) {
                        BigDecimal tipAmount = (BigDecimal) tag;
                        listener.onTipSelected(tipAmount);
                    } else {
                        ToastUtils.showToast(context, "Oops, error!");
                    }
                }
            };
            holder.cell.tipNo1Button.setOnClickListener(tipListener);
            holder.cell.tipNo2Button.setOnClickListener(tipListener);
            holder.cell.tipNo3Button.setOnClickListener(tipListener);
            holder.cell.tipNo4Button.setOnClickListener(tipListener);

            // The custom button needs no tag; it only asks the listener to collect an amount, and
            // a null listener makes the tap do nothing.
            holder.cell.customTipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCustomTipClick();
                    }
                }
            });

            return holder;
        }

        /**
         * Re-reads the cart; call this after the tip changes so that the selection and the custom
         * label follow it.
         */
        public void refresh() {
            cell.refreshTips();
        }
    }
}
