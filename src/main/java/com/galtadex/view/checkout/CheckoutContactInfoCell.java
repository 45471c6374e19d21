/*
 * Shows the checkout contact block: a card whose header is fixed and whose text is rebuilt from
 * the shared cart's checkout helper on each bind. A RecyclerView adapter gets a holder through
 * ViewHolder.create, which builds the cell and routes taps on the card to
 * ClickListener.onInfoClicked. The adapter then calls bind, which runs refreshInfo. The cell
 * stores no contact data of its own; every refresh reads the current ShoppingCart singleton.
 */
package com.galtadex.view.checkout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMCardView;
import com.galtadex.view.CellHeaderView;

import java.util.Locale;

public class CheckoutContactInfoCell extends LinearLayout {
    private static final String TAG = CheckoutContactInfoCell.class.getSimpleName();

    private CellHeaderView headerView;
    private BMCardView cardView;
    private TextView infoText;

    public CheckoutContactInfoCell(Context context) {
        super(context);
        inflate(context, R.layout.checkout_contact_info_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cardView = findViewById(R.id.cardView);
        headerView = findViewById(R.id.headerView);
        infoText = findViewById(R.id.infoTV);
        headerView.setHeader("Contact info");
        AppStyles.applyRegularTypeface(infoText);
        infoText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * Builds two lines, the name and then the phone, and puts ??? in place of any part that is
     * null, blank or invalid. For example, a first name of " Sam ", a null last name and an
     * invalid phone give "Sam ???" over "???". Any exception is printed and the previous text
     * stays.
     */
    public void refreshInfo() {
        try {
            OrderPayment op = ShoppingCart.getInstance().getCheckoutHelper();
            String firstName = "???";
            if (op.getFirstName() != null && op.getFirstName().trim().length() > 0) {
                firstName = op.getFirstName().trim();
            }
            String lastName = "???";
            if (op.getLastName() != null && op.getLastName().trim().length() > 0) {
                lastName = op.getLastName().trim();
            }
            String phoneNumber = "???";
            // The phone is formatted only after isValidPhone accepts it, so formatPhoneNumber
            // never sees a value that check rejects.
            if (op.getPhoneNumber() != null && PhoneUtils.isValidPhone(op.getPhoneNumber())) {
                phoneNumber = PhoneUtils.formatPhoneNumber(op.getPhoneNumber());
            }
            infoText.setText(String.format(Locale.US, "%s %s\n%s", firstName, lastName, phoneNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckoutContactInfoCell cell;

        /**
         * Holders come only from create, which always passes a CheckoutContactInfoCell, so this
         * cast always succeeds.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            this.cell = (CheckoutContactInfoCell) itemView;
        }

        public static ViewHolder create(Context context, final ClickListener listener) {
            final ViewHolder viewHolder = new ViewHolder(new CheckoutContactInfoCell(context));
            viewHolder.cell.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onInfoClicked();
                }
            });
            return viewHolder;
        }

        public void bind() {
            cell.refreshInfo();
        }
    }

    public interface ClickListener {
        void onInfoClicked();
    }
}
