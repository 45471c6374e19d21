package com.galtadex.view.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.view.BMButton;
import com.galtadex.view.CellHeaderView;

import java.util.Locale;

/**
 * Party size picker with minus and plus buttons, limited to the range given to configure.
 */
public class ReservationPartySizeView extends LinearLayout {

    private BMButton minusButton;
    private BMButton plusButton;
    private TextView partySizeView;

    private int partySize;
    private int minPartySize = 1;
    private int maxPartySize = Integer.MAX_VALUE;
    private PartySizeListener listener;

    public interface PartySizeListener {
        void onPartySizeChanged(int pickedCount);
    }

    public ReservationPartySizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.quantity_picker_view, this);

        ((CellHeaderView) findViewById(R.id.headerView)).setHeader("Party size");
        minusButton = findViewById(R.id.minusBTN);
        plusButton = findViewById(R.id.plusBTN);
        partySizeView = findViewById(R.id.quantityTV);

        AppStyles.applyMediumTypeface(partySizeView);
        partySizeView.setTextColor(AppStyles.COLOR_GREY_DARK);

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePartySize(partySize - 1);
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePartySize(partySize + 1);
            }
        });
    }

    /**
     * A minimum below 1 counts as 1; the listener hears only changes made with the buttons.
     */
    public void configure(int minPartySize, int maxPartySize, PartySizeListener listener) {
        this.minPartySize = Math.max(1, minPartySize);
        this.maxPartySize = Math.max(this.minPartySize, maxPartySize);
        this.listener = listener;
    }

    public void setPartySize(int partySize) {
        this.partySize = partySize;

        // E.g. 1 gives "1 person" and 4 gives "4 people".
        partySizeView.setText(String.format(Locale.US, "%d %s", partySize, partySize == 1 ? "person" : "people"));

        if (partySize <= minPartySize) {
            minusButton.setInactive();
        } else {
            minusButton.setNegative();
        }
        if (partySize >= maxPartySize) {
            plusButton.setInactive();
        } else {
            plusButton.setPositive();
        }
    }

    private void changePartySize(int newPartySize) {
        if (newPartySize >= minPartySize && newPartySize <= maxPartySize && newPartySize != partySize) {
            setPartySize(newPartySize);
            if (listener != null) {
                listener.onPartySizeChanged(newPartySize);
            }
        }
    }
}
