/*
 * Shows the details of a past reservation from an OrderDetails passed in the intent. onCreate
 * requires both the details and their order history, otherwise it shows an error and closes. It
 * then fills the restaurant name header, the order number, placed time, request time and party
 * size rows. It also hands the details to a help cell whose callbacks dial the restaurant or the
 * support number, and the View Menu button opens the restaurant's menu by its entity ID and GUID.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.OrderDetails;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.OrderHistoryDetailHelp2Cell;
import com.galtadex.view.ReceiptRowView;

import java.util.Locale;
import java.util.Map;

public class ReservationHistoryDetailActivity extends BaseActivity{

    private final static String TAG = ReservationHistoryDetailActivity.class.getSimpleName();

    // VIEWS
    private LinearLayout headerLayout;
    private TextView restaurantNameView;
    private BMButton viewMenuButton;
    private CellHeaderView reservationDetailsHeader;
    private ReceiptRowView orderIdRow;
    private ReceiptRowView submittedTimeRow;
    private ReceiptRowView requestTimeRow;
    private ReceiptRowView partySizeRow;
    /**
     * The help cell receives the whole details object plus helpCellListener and reports call
     * requests back through it.
     */
    private OrderHistoryDetailHelp2Cell helpCell;

    // DATA
    private OrderDetails orderHistoryDetail;

    ///////////////////////////
    //   ACTIVITY LIFECYCLE
    ///////////////////////////

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_history_detail);

        // VIEWS
        headerLayout = findViewById(R.id.headerLL);
        restaurantNameView = findViewById(R.id.restaurantNameTV);
        viewMenuButton = findViewById(R.id.viewMenuBTN);
        reservationDetailsHeader = findViewById(R.id.reservationDetailsHeaderView);
        orderIdRow = findViewById(R.id.orderIdRV);
        submittedTimeRow = findViewById(R.id.submittedTimeRV);
        requestTimeRow = findViewById(R.id.requestTimeRV);
        partySizeRow = findViewById(R.id.partySizeRV);
        helpCell = findViewById(R.id.helpCell);

        // PARAMS FROM BUNDLE
        Bundle bundle = getIntent().getExtras();
 
        if (bundle != null) {
            // The key matches the extra written by start.
            this.orderHistoryDetail = (OrderDetails)bundle.getSerializable("OrderHistoryDetail");
        }

        // Every row below reads from getOrderHistory without further checks, so both objects must
        // be present before any binding starts.
        if (this.orderHistoryDetail == null || this.orderHistoryDetail.getOrderHistory() == null) {

            showMessage("Oops, error!");
            this.finish();
            return;
        }

        setScreenTitle("Reservation Details");

        // ---------------------------------------------------------------------------------
        // 1. HEADER
        // ---------------------------------------------------------------------------------

        headerLayout.setBackgroundColor(Color.WHITE);

        AppStyles.applyMediumTypeface(restaurantNameView);
        restaurantNameView.setTextColor(AppStyles.COLOR_GREY_DARK);
        // A null business name is shown as an empty string.
        restaurantNameView.setText((this.orderHistoryDetail.getOrderHistory().getBusinessName() != null ? this.orderHistoryDetail.getOrderHistory().getBusinessName() : ""));

        // ---------------------------------------------------------------------------------
        // 2. RESERVATION DETAILS
        // ---------------------------------------------------------------------------------

        // HEADER

        reservationDetailsHeader.setHeader("Reservation Details");
        reservationDetailsHeader.setMarginTop(DeviceInfo.dpToPx(20));
        reservationDetailsHeader.setMarginBottom(DeviceInfo.dpToPx(8));

        // RESERVATION TID, TIMESTAMP & REQUESTED RESERVATION TIMESTAMP

        String orderId = String.format(Locale.US, "%d", this.orderHistoryDetail.getOrderHistory().getOrderID());

        // The order number always comes from the order history, which was checked above, so unlike
        // the time rows it has no "-" fallback.
        orderIdRow.setValues("Order #", orderId);

        // Both time rows fall back to "-" when the details carry no receipt info.
        String submittedDate = (this.orderHistoryDetail.getReceiptInfo() != null ? this.orderHistoryDetail.getReceiptInfo().getOrderSubmittedTimeText() : "-");

        submittedTimeRow.setValues("Placed Time", submittedDate);

        String requestTime = (this.orderHistoryDetail.getReceiptInfo() != null ? this.orderHistoryDetail.getReceiptInfo().getOrderRequestTimeText() : "-");

        requestTimeRow.setValues("Request Time", requestTime);

        // PARTY SIZE

        partySizeRow.setValues("Party Size", String.format(Locale.US, "%d", this.orderHistoryDetail.getOrderHistory().getCustomerNumber()));

        // ---------------------------------------------------------------------------------
        // RECEIPT HELP CELL
        // ---------------------------------------------------------------------------------

        helpCell.setOrderHistoryDetail(this.orderHistoryDetail, helpCellListener);

        // ---------------------------------------------------------------------------------
        // 3. VIEW MENU BUTTON
        // ---------------------------------------------------------------------------------

        viewMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-checked at click time, even though onCreate already finished the screen when
                // these were absent.
                if (orderHistoryDetail == null || orderHistoryDetail.getOrderHistory() == null) {
                    return;
                }

                // The menu is opened with both the entity ID and the GUID from the order history.
                MenuNavigator.openRestaurantMenu(ReservationHistoryDetailActivity.this, orderHistoryDetail.getOrderHistory().getBusinessEntityID(),
                        orderHistoryDetail.getOrderHistory().getBusinessEntityGUID());
            }
        });

        // The new-session flag is cleared only after the details have been validated and bound; an
        // early finish skips it.
        App.getInstance().clearNewSessionFlag();
    }

    ///////////////////////////
    //   CALLBACKS
    ///////////////////////////

    private OrderHistoryDetailHelp2Cell.ActionListener helpCellListener = new OrderHistoryDetailHelp2Cell.ActionListener() {

        // Field initializers run when the activity is constructed, before onCreate, so this
        // listener already exists when onCreate passes it to the help cell. Both callbacks dial
        // whichever number the cell passes in.
        @Override
        public void onCallRestaurant(String businessPhone) {
            PhoneUtils.dialPhone(ReservationHistoryDetailActivity.this, businessPhone);
        }

        @Override
        public void onCallSupport(String servicePhone) {
            PhoneUtils.dialPhone(ReservationHistoryDetailActivity.this, servicePhone);
        }
    };

    ///////////////////////////
    //   ACTIVITY TRANSITIONS
    ///////////////////////////

    public static void start (BaseActivity activity, OrderDetails orderHistoryDetail) {

        try {

            Intent intent = new Intent(activity, ReservationHistoryDetailActivity.class);

            intent.putExtra("OrderHistoryDetail", orderHistoryDetail);

            // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, delivering the new
            // intent through onNewIntent instead of rerunning onCreate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            activity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////
    //   BM OVERRIDES
    ///////////////////////////

    @Override
    protected boolean isTopLevelScreen () {
        // The screen reports itself as top level on phones and as not top level on tablets.
        return DeviceInfo.isNotTablet();
    }

    @Override
    protected boolean isBackEnabled () {
        return true;
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {

        try {

            OrderDetails orderDetails = null;

            if (getIntent() != null && getIntent().getExtras() != null) {
                orderDetails = (OrderDetails)getIntent().getExtras().getSerializable("OrderHistoryDetail");
            }

            if (orderDetails == null) {
                return null;
            }

            // Any exception, for example from a null order history, is printed, and null is
            // returned.
            return CustomDimensions.buildDimensions(orderDetails.getOrderHistory().getBusinessEntityID(),
                    (int)orderDetails.getOrderHistory().getOrderID());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
