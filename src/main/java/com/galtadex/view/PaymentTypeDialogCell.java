/*
 * A row for a payment type dialog. It inflates its layout, applies the app's clickable background,
 * regular typeface and dark grey text, and tints the checkmark with the accent color.
 * setPaymentTypeDialogRow then fills the icon, label and checkmark from a PaymentTypeDialogRow.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.PaymentTypeDialogRow;

public class PaymentTypeDialogCell extends LinearLayout {
    private static final String LOG_TAG = PaymentTypeDialogCell.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView paymentIcon;
    private TextView paymentName;
    private ImageView checkmark;

    public PaymentTypeDialogCell(Context context) {
        super(context);

        inflate(context, R.layout.payment_type_dialog_cell, this);

        rootView = findViewById(R.id.rootVG);
        paymentIcon = findViewById(R.id.paymentIconIV);
        paymentName = findViewById(R.id.paymentNameTV);
        checkmark = findViewById(R.id.checkmarkIV);

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
        AppStyles.applyRegularTypeface(paymentName);
        paymentName.setTextColor(AppStyles.COLOR_GREY_DARK);
        checkmark.setImageDrawable(
                DrawableTinter.tint2(checkmark.getDrawable(), AppStyles.COLOR_ACCENT));
    }

    public void setPaymentTypeDialogRow(PaymentTypeDialogRow paymentTypeDialogRow) {
        try {
            // Card icons get the same dark grey tint as the label. Other icons keep their own
            // colors.
            if(paymentTypeDialogRow.isCard()) {
                paymentIcon.setImageDrawable(
                        DrawableTinter.tint2(getResources().getDrawable(paymentTypeDialogRow.getIconResId()),
                                AppStyles.COLOR_GREY_DARK));
            } else {
                paymentIcon.setImageDrawable(
                        getResources().getDrawable(paymentTypeDialogRow.getIconResId()));
            }

            paymentName.setText(paymentTypeDialogRow.getLabel());
            // The checkmark shows only for rows whose isEnabled is true, and is removed from
            // layout otherwise.
            checkmark.setVisibility(paymentTypeDialogRow.isEnabled() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
