/*
 * Shows a flash sale's service name and, unless the sale hides its time, a time row whose title
 * depends on the order type. FlashSaleCell and FlashSaleItemListHeaderCell both host this view and
 * call setFlashSale on every bind. That is why the time row's visibility is set explicitly in both
 * branches for reused cells.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FlashSale;

public class FlashSaleTimeView extends LinearLayout {

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = FlashSaleTimeView.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private TextView serviceTitleView;
    private TextView serviceValueView;
    private LinearLayout timeLayout;
    private TextView timeTitleView;
    private TextView timeValueView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public FlashSaleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.flash_sale_time_view, this);

        serviceTitleView = findViewById(R.id.serviceTitleTV);
        serviceValueView = findViewById(R.id.serviceValueTV);
        timeLayout = findViewById(R.id.timeLL);
        timeTitleView = findViewById(R.id.timeTitleTV);
        timeValueView = findViewById(R.id.timeValueTV);

        AppStyles.applyMediumTypeface(serviceTitleView);
        serviceTitleView.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyMediumTypeface(timeTitleView);
        timeTitleView.setTextColor(AppStyles.COLOR_GREY);
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setFlashSale(FlashSale flashSale) {
        try {

            // The service name is always set, even when the time row is hidden.
            serviceValueView.setText(flashSale.getServiceName());

            // When isTimeHidden is true, the whole time row is hidden, title and value together.
            // Its old text stays in the hidden views.
            boolean hasTime = !flashSale.isTimeHidden();
            if (hasTime) {
                timeLayout.setVisibility(View.VISIBLE);
                // Defaults to "Time" for order types other than 1 and 2. Type 1 gives "Pickup
                // Time" and 2 gives "Delivery Time", matching the header cell's labels.
                String timeTitle = "Time";
                if (flashSale.getOrderType() == 1) {
                    timeTitle = "Pickup Time";
                } else if (flashSale.getOrderType() == 2) {
                    timeTitle = "Delivery Time";
                }
                timeTitleView.setText(timeTitle);
                timeValueView.setText(flashSale.getTimeText());
            }
            else {
                timeLayout.setVisibility(View.GONE);
            }

        }
        catch (Exception ex) {
            // A null sale or a failing getter is printed, and any fields not yet set stay as they
            // were.
            ex.printStackTrace();
        }
    }

}
