/*
 * Shows the receipt for a reservation that was just placed. onCreate reads the ReservationRequest
 * passed by start and fills the header plus the order number, placed time, request time and party
 * size rows. When the extra is missing, it hides the detail rows instead. The Done button sets
 * RESULT_OK before finishing, which the reservation screen that launched this one uses to close
 * itself as well.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.ReservationRequest;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.BMButton;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.ReceiptHeaderView;
import com.galtadex.view.ReceiptRowView;

import java.util.Locale;
import java.util.Map;

public class ReservationConfirmedActivity extends BaseActivity{

    private final static String TAG = ReservationConfirmedActivity.class.getSimpleName();

    // VIEWS
    private ReceiptHeaderView receiptHeaderView;
    private CellHeaderView reservationDetailsHeader;
    private ReceiptRowView orderIdRow;
    private ReceiptRowView submittedTimeRow;
    private ReceiptRowView requestTimeRow;
    private ReceiptRowView partySizeRow;
    private BMButton doneButton;

    // DATA
    private ReservationRequest reservationHelper;

    ///////////////////////////
    //   ACTIVITY LIFECYCLE
    ///////////////////////////

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_confirmed);

        // VIEWS
        receiptHeaderView = findViewById(R.id.receiptHeaderView);
        reservationDetailsHeader = findViewById(R.id.reservationDetailsHeaderView);
        orderIdRow = findViewById(R.id.orderIdRV);
        submittedTimeRow = findViewById(R.id.submittedTimeRV);
        requestTimeRow = findViewById(R.id.requestTimeRV);
        partySizeRow = findViewById(R.id.partySizeRV);
        doneButton = findViewById(R.id.doneBTN);

        // NAVIGATION
        prepareToolbar();

        // The toolbar is refreshed only when BaseActivity provides one after prepareToolbar.
        if (getToolbar() != null) {
            getToolbar().refresh();
        }

        // PARAMS FROM BUNDLE
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The key matches the extra written by start. The request is expected to carry the
            // receipt info loaded from the server response.
            reservationHelper = (ReservationRequest)bundle.getSerializable("ReservationHelper");
        }

        if (reservationHelper != null) {

            // ---------------------------------------------------------------------------------
            // 1. HEADER
            // ---------------------------------------------------------------------------------

            receiptHeaderView.setup("Reservation placed with", reservationHelper.getBusinessName());

            // The header's rays are updated after the first global layout pass, when the views
            // have been laid out. The listener removes itself on its first call, so later layout
            // passes do not repeat the update.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    receiptHeaderView.updateRays();
                    getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // ---------------------------------------------------------------------------------
            // 1. RESERVATION DETAILS
            // ---------------------------------------------------------------------------------

            // HEADER

            reservationDetailsHeader.setHeader("Reservation Details");
            reservationDetailsHeader.setMarginTop(DeviceInfo.dpToPx(20));
            reservationDetailsHeader.setMarginBottom(DeviceInfo.dpToPx(8));

            // RESERVATION TID, TIMESTAMP & REQUESTED RESERVATION TIMESTAMP

            String orderId = (reservationHelper.getReceiptInfo() != null ? String.format(Locale.US, "%d", reservationHelper.getReceiptInfo().getOrderID()) : "-");

            // The order number falls back to "-" when the request has no receipt info; the two
            // time rows below use the same fallback.
            orderIdRow.setValues("Order #", orderId);

            String submittedDate = (reservationHelper.getReceiptInfo() != null ? reservationHelper.getReceiptInfo().getOrderSubmittedTimeText() : "-");

            submittedTimeRow.setValues("Placed Time", submittedDate);

            String requestTime = (reservationHelper.getReceiptInfo() != null ? reservationHelper.getReceiptInfo().getOrderRequestTimeText() : "-");

            requestTimeRow.setValues("Request Time", requestTime);

            // PARTY SIZE

            partySizeRow.setValues("Party Size", String.format(Locale.US, "%d", reservationHelper.getPartySize()));
        }
        else {

            ///////////////////////////////
            // ERROR HANDLING
            ///////////////////////////////

            reservationDetailsHeader.setVisibility(View.GONE);
            // Without a request, only the header view and the Done button stay meaningful; every
            // detail row is hidden.
            orderIdRow.setVisibility(View.GONE);
            submittedTimeRow.setVisibility(View.GONE);
            requestTimeRow.setVisibility(View.GONE);
            partySizeRow.setVisibility(View.GONE);
        }

        // ---------------------------------------------------------------------------------
        // 2. 'DONE' BUTTON
        // ---------------------------------------------------------------------------------

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done is the only path shown here that sets an OK result.
                onDonePressed();
            }
        });
    }

    ///////////////////////////
    //   ACTIVITY TRANSITIONS
    ///////////////////////////

    public static void start (BaseActivity activity, ReservationRequest reservationRequest, int requestCode) {

        try {

            Intent intent = new Intent(activity, ReservationConfirmedActivity.class);

            // The request travels as a Serializable extra under the key that onCreate reads.
            intent.putExtra("ReservationHelper", reservationRequest);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The caller's request code comes back with the result, which lets the reservation
            // screen match it in its onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////
    //   BM OVERRIDES
    ///////////////////////////

    protected void onDonePressed () {
        // RESULT_OK tells the launching reservation screen to finish as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean isTopLevelScreen () {
        return false;
    }

    @Override
    protected boolean isBackEnabled () {
        return true;
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {

        try {

            ReservationRequest reservationRequest = null;

            if (getIntent() != null && getIntent().getExtras() != null) {
                // Read from the intent, not the field, so the result does not depend on onCreate.
                // If the receipt info is absent, the order ID call below throws, and the catch
                // returns null.
                reservationRequest = (ReservationRequest)getIntent().getExtras().getSerializable("ReservationHelper");
            }

            if (reservationRequest == null) {
                return null;
            }

            return CustomDimensions.buildDimensions((int)reservationRequest.getBusinessEntityID(),
                    (int)reservationRequest.getReceiptInfo().getOrderID());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
