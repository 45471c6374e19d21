/*
 * Card that shows the contact phone number under a header, or a grey prompt when none is set. Taps
 * on the card go to an optional listener, which is read at tap time.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;
import com.galtadex.core.AppStyles;

public class OrderDetailPhoneNumberView extends LinearLayout {
    private static final String TAG = OrderDetailPhoneNumberView.class.getSimpleName();

    private BMCardView cardView;
    private CellHeaderView headerView;
    private TextView phoneNumberText;

    public interface OnPhoneNumberClickListener {
        void onPhoneNumberClick();
    }

    private OnPhoneNumberClickListener clickListener;

    public OrderDetailPhoneNumberView(Context context, AttributeSet attr) {
        super(context, attr);

        inflate(context, R.layout.order_detail_phone_number_view, this);

        cardView = findViewById(R.id.cardView);
        headerView = findViewById(R.id.headerView);
        phoneNumberText = findViewById(R.id.phoneNumberTV);

        //Styles
        headerView.setHeader("Contact phone number");
        // Sets a 20dp top margin, converted to pixels for the current screen.
        headerView.setMarginTop(DeviceInfo.dpToPx(20));
        AppStyles.applyRegularTypeface(phoneNumberText);

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no listener has been set.
                if (clickListener != null)
                    clickListener.onPhoneNumberClick();
            }
        });
    }

    public void setPhoneNumber(String number) {
        // A blank value such as "   " shows the prompt. Any other value is displayed in the form
        // returned by PhoneUtils.formatPhoneNumber.
        if (number != null && number.trim().length() > 0) {
            phoneNumberText.setTextColor(AppStyles.COLOR_GREY_DARK);
            phoneNumberText.setText(PhoneUtils.formatPhoneNumber(number));
        }
        else {
            phoneNumberText.setTextColor(AppStyles.COLOR_GREY_ALT);
            phoneNumberText.setText("(Tap here to set phone number)");
        }
    }

    public void setOnPhoneNumberClickListener(OnPhoneNumberClickListener listener) {
        this.clickListener = listener;
    }
}
