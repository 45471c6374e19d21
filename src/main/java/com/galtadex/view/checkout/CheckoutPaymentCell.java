/*
 * Shows the payment block, built from the ShoppingCart singleton's order info and checkout helper:
 * an icon and a label for the chosen payment method, plus an optional message. ViewHolder.create
 * builds the cell and forwards taps on its card to ClickListener.onPaymentClicked, and bind calls
 * refresh to redraw. The label uses the rust color whenever the method is unknown or the card
 * details are incomplete.
 */
package com.galtadex.view.checkout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.CardTypes;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.BMCardView;
import com.galtadex.view.CellHeaderView;

import java.util.Locale;

public class CheckoutPaymentCell extends LinearLayout {
    private static final String TAG = CheckoutPaymentCell.class.getSimpleName();

    private CellHeaderView header;
    private BMCardView cardView;
    private ImageView iconView;
    private TextView paymentView;
    private TextView messageView;

    public CheckoutPaymentCell(Context context) {
        super(context);
        inflate(context, R.layout.checkout_payment_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = findViewById(R.id.headerView);
        cardView = findViewById(R.id.cardView);
        iconView = findViewById(R.id.paymentIconIV);
        paymentView = findViewById(R.id.paymentTV);
        messageView = findViewById(R.id.paymentMessageTV);
        header.setHeader("Payment");
        AppStyles.applyRegularTypeface(paymentView);
        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_MID);
    }

    /**
     * Payment kinds are checked in a fixed order: cash, then card, then online, then a fallback
     * that shows ??? in rust with no icon. Within card payment, the three helper modes are tested
     * before any stored card. If a mode flag is set, its label wins even when card details exist.
     */
    public void refresh() {
        try {
            if (ShoppingCart.getInstance().getOrderInfo().isCashPayment()) {
                paymentView.setText(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getCashDisplayName());
                paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_payment_cash), AppStyles.COLOR_GREY_DARK);
                iconView.setImageDrawable(icon);
            }
            else if (ShoppingCart.getInstance().getOrderInfo().isCardPayment()) {
                // Mode icons are used untinted here, unlike the cash and card icons, which are
                // tinted dark grey through DrawableTinter.
                if (ShoppingCart.getInstance().getCheckoutHelper().isGooglePaymentMode()) {
                    paymentView.setText(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getGooglePayLabel());
                    paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_google_pay));
                }
                else if (ShoppingCart.getInstance().getCheckoutHelper().isPayPalPaymentMode()) {
                    paymentView.setText(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getPayPalLabel());
                    paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_paypal));
                }
                else if (ShoppingCart.getInstance().getCheckoutHelper().isSrcPaymentMode()) {
                    paymentView.setText(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getClickToPayLabel());
                    paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_src));
                }
                else {
                    // A customer card attached to the helper takes priority and is shown by its
                    // own display number.
                    if (ShoppingCart.getInstance().getCheckoutHelper().getCustomerCreditCard() != null) {
                        paymentView.setText(ShoppingCart.getInstance().getCheckoutHelper().getCustomerCreditCard().getDisplayNumber());
                        paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                        Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_payment_card), AppStyles.COLOR_GREY_DARK);
                        iconView.setImageDrawable(icon);
                    }
                    else {
                        // An entered card is shown only if it is present and CardTypes.isExpired
                        // does not reject its date, and its number passes through maskCardNumber
                        // before display. A null card or an expired date both fall through to the
                        // "(details missing)" label.
                        if (ShoppingCart.getInstance().getCheckoutHelper().getCreditCard() != null && !CardTypes.isExpired(ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().getExpirationDate())) {
                            paymentView.setText(CardTypes.maskCardNumber(ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().getNumber()));
                            paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                            Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_payment_card), AppStyles.COLOR_GREY_DARK);
                            iconView.setImageDrawable(icon);
                        }
                        else {
                            // For example, if getCreditCardDisplayName returned "Card", the label
                            // reads "Card (details missing)", and both the text and the icon turn
                            // rust.
                            paymentView.setText(String.format(Locale.US, "%s (details missing)", ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getCreditCardDisplayName()));
                            paymentView.setTextColor(AppStyles.COLOR_RUST);
                            Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_payment_card), AppStyles.COLOR_RUST);
                            iconView.setImageDrawable(icon);
                        }
                    }
                }
            }
            else if (ShoppingCart.getInstance().getOrderInfo().isOnlinePayment()) {
                // Online payment reuses the tinted card icon and labels it with the payment info's
                // pay-driver display name.
                paymentView.setText(ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo().getPayDriverDisplayName());
                paymentView.setTextColor(AppStyles.COLOR_GREY_DARK);
                Drawable icon = DrawableTinter.tint2(getResources().getDrawable(R.drawable.ic_payment_card), AppStyles.COLOR_GREY_DARK);
                iconView.setImageDrawable(icon);
            }
            else {
                paymentView.setText("???");
                paymentView.setTextColor(AppStyles.COLOR_RUST);
                iconView.setImageDrawable(null);
            }
            // The message row does not depend on the branch above. A non-blank payment message is
            // shown trimmed. A null or whitespace message hides the row with GONE and clears its
            // text, so no stale message remains.
            if (ShoppingCart.getInstance().getOrderInfo().getPaymentMessage() != null && ShoppingCart.getInstance().getOrderInfo().getPaymentMessage().trim().length() > 0) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(ShoppingCart.getInstance().getOrderInfo().getPaymentMessage().trim());
            }
            else {
                messageView.setVisibility(View.GONE);
                messageView.setText("");
            }
        } catch (Exception e) {
            // Errors are only printed. Views set before the failure keep their new values and the
            // rest keep earlier ones, so the cell can show a mix of old and new content.
            e.printStackTrace();
        }
    }

    /**
     * Holders are made only through create, and the private constructor always receives a
     * CheckoutPaymentCell, so the cast always succeeds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckoutPaymentCell cell;

        private ViewHolder(View itemView) {
            super(itemView);
            this.cell = (CheckoutPaymentCell) itemView;
        }

        /**
         * Builds a cell and attaches one click handler to its card. With a null listener, taps do
         * nothing instead of failing.
         */
        public static ViewHolder create(Context context, final ClickListener listener) {
            ViewHolder viewHolder = new ViewHolder(new CheckoutPaymentCell(context));
            viewHolder.cell.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onPaymentClicked();
                }
            });
            return viewHolder;
        }

        public void bind() {
            cell.refresh();
        }
    }

    public interface ClickListener {
        void onPaymentClicked();
    }
}
