/*
 * Lets the user set the order type, the order time and the search location, then stores them for
 * the next search. Starting values come from OrderTypeSettings and from App's current search
 * results, when there are any. Each picker writes into a field, and a refresh method redraws the
 * matching cell. The address comes back from SearchLocationActivityV2 as JSON through
 * onActivityResult under request code 772. In only-ask-for-address mode the address picker opens
 * at once and its result either submits immediately or closes the screen.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.model.RequestTimeSlots;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.ServiceDay;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.BMButton;
import com.galtadex.view.CartOrderTypeCell;
import com.galtadex.view.OrderRequestTimeDialogView;
import com.galtadex.view.SimpleCardCellWithHeader;

import java.util.Date;

public class SearchSettingsActivity extends BaseActivity {

    private static final String TAG = SearchSettingsActivity.class.getSimpleName();

    private CartOrderTypeCell orderTypeCell;
    private SimpleCardCellWithHeader orderTimeCell;
    private SimpleCardCellWithHeader searchAddressCell;
    private BMButton searchButton;

    /**
     * Values 1 (pickup) and 2 (delivery) are set by orderTypeListener. The address label and the
     * empty-address message depend on this value.
     */
    private int orderType;
    /**
     * A null time means ASAP, both when it is shown and when it is saved.
     */
    private Date orderTime;
    private SearchLocation searchLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_settings);

        orderTypeCell = findViewById(R.id.orderTypeCell);
        orderTimeCell = findViewById(R.id.orderTimeCell);
        searchAddressCell = findViewById(R.id.searchAddressCell);
        searchButton = findViewById(R.id.searchBTN);

        setScreenTitle("Search Settings");

        orderType = OrderTypeSettings.getSearchOrderType();
        orderTime = null;
        searchLocation = null;
        // Without current search results, the time stays ASAP and the location stays unset, so the
        // address cell shows its warning.
        if (App.getInstance().searchResults != null){
            orderTime = App.getInstance().searchResults.getDate();
            searchLocation = App.getInstance().searchResults.getLocation();
        }

        orderTimeCell.setOnSimpleCardCellWithHeaderClickListener(orderTimeListener);
        searchAddressCell.setOnSimpleCardCellWithHeaderClickListener(searchAddressListener);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();
            }
        });

        refreshOrderType();
        refreshOrderTime();
        refreshAddress();

        // In this mode the address picker opens straight away, on top of the settings that were
        // just drawn.
        if(isOnlyAskForAddress()){
            pickAddress();
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private void refreshOrderType() {
        try {
            boolean showTitle = true;
            boolean showAnnouncer = true;
            boolean showTooltip = true;
            String logContext = "";

            // All three display options are on and the log context is empty. Because the address
            // label depends on the order type, the address cell is redrawn right after.
            orderTypeCell.setupButtons(showTitle, showAnnouncer, showTooltip, logContext, orderType, orderTypeListener);
            refreshAddress();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshOrderTime() {
        try {
            boolean isAsap = (orderTime == null);
            // The isAsap flag comes from orderTime being null, so clearing the time to null is
            // enough to show ASAP.
            String orderTimeMessage = ServiceDay.formatDateTime(isAsap, orderTime, true);
            orderTimeCell.setDefaultValue("Order time", orderTimeMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAddress() {
        try{
            // 2 = delivery
            String label = orderType == 2 ? "Deliver to address:" : "Search near location:";

            // With no location, the cell switches to its warning style. For example, with delivery
            // (2) it reads "(Tap here to set delivery address)".
            if (searchLocation != null) {
                searchAddressCell.setDefaultValue(label, searchLocation.getFormattedAddress());
            } else {
                String emptyMessage = orderType == 2 ? "(Tap here to set delivery address)" : "(Tap here to set search address)";
                searchAddressCell.setWarningValue(label, emptyMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOrderTimeDialog() {
        try {
            // The slots come from createAsapDefault, not from any restaurant's hours.
            // onAsapUnavailable below is left empty.
            RequestTimeSlots requestTimeSlots = RequestTimeSlots.createAsapDefault();
            DialogHelper.showOrderTimeDialog(this, requestTimeSlots, new OrderRequestTimeDialogView.Listener() {
                @Override
                public void onAsapSelected() {
                    orderTime = null;
                    refreshOrderTime();
                }

                @Override
                public void onTimeSelected(ServiceDay day) {
                    showTimePicker(day);
                }

                @Override
                public void onAsapUnavailable() {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTimePicker(final ServiceDay day) {
        if (day == null) {
            return;
        }

        // For a day whose index is above 0, 1200 (12 * 100) is passed as the preselected hour. For
        // the day with index 0, null is passed and no hour is preselected.
        Integer selectedHour = null;
        if(day.getIndex() > 0) {
            selectedHour = 12 * 100;
        }

        DialogHelper.showTimeDialog(this, day, -1, selectedHour, new ServiceDay.OnHourSelectedListener() {
            @Override
            public void onHourSelected(int hour) {
                // The picked day index and hour are combined into a Date, which replaces ASAP
                // until the user picks ASAP again.
                orderTime = ServiceDay.toDate(day.getIndex(), hour);
                refreshOrderTime();
            }
        });
    }

    private void submitSearch() {
        try {
            // Only the location is required, because the order type and the time always have a
            // value or a meaning (null time is ASAP).
            if (searchLocation == null) {
                showAlert("Please set address / location.", null);
                return;
            }

            // The choices are saved only here, so leaving any other way discards them. RESULT_OK
            // is set before leaving through the same path as the back button.
            OrderTypeSettings.setSearchOrderType(orderType);
            App.getInstance().setSearchTime(orderTime);
            App.getInstance().setSearchLocation(searchLocation);

            setResult(RESULT_OK);
            onBackNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 772 is the request code pickAddress uses. A RESULT_OK without data, or without the JSON
        // extra, changes nothing.
        if (requestCode == 772) {
            if (resultCode == RESULT_OK && data != null) {
                String jsonLocation = data.getStringExtra("SearchLocationActivityV2_SearchLocationJSON");
                if (jsonLocation != null) {
                    searchLocation = SearchLocation.readFromJSONString(jsonLocation);
                    refreshAddress();
                    // In only-ask-for-address mode, a picked address is submitted at once with the
                    // current order type and time.
                    if (isOnlyAskForAddress()) {
                        submitSearch();
                    }
                }
            } else if (resultCode == RESULT_CANCELED && isOnlyAskForAddress()){
                finish();
            }
        }
    }


    private boolean isOnlyAskForAddress() {
        try {
            // The flag is read from the intent on every call and defaults to false when it is
            // missing.
            return getIntent().getBooleanExtra("SearchSettingsActivity_OnlyAskForAddress", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private CartOrderTypeCell.OrderTypeListener orderTypeListener = new CartOrderTypeCell.OrderTypeListener() {
        @Override
        public void onPickupClick() {
            // Selecting pickup sets type 1, redraws the buttons and the address label, and
            // announces the change for accessibility users; delivery does the same with 2.
            orderType = 1;
            refreshOrderType();
            ViewAnnouncer.announceForAccessibility(orderTypeCell, "Pickup selected");
        }

        @Override
        public void onPickupSelected() {
        }

        @Override
        public void onDeliveryClick() {
            orderType = 2;
            refreshOrderType();
            ViewAnnouncer.announceForAccessibility(orderTypeCell, "Delivery selected");
        }

        @Override
        public void onDeliverySelected() {
        }
    };

    private SimpleCardCellWithHeader.OnHeaderClickListener orderTimeListener = new SimpleCardCellWithHeader.OnHeaderClickListener() {
        @Override
        public void onHeaderClick() {
            showOrderTimeDialog();
        }
    };

    private SimpleCardCellWithHeader.OnHeaderClickListener searchAddressListener = new SimpleCardCellWithHeader.OnHeaderClickListener() {
        @Override
        public void onHeaderClick() {
            pickAddress();
        }
    };

    private void pickAddress(){
        SearchLocationActivityV2.launch(this, 772);
    }

    public static void start(BaseActivity sourceActivity) {
        start(sourceActivity, false);
    }

    /**
     * The flag decides whether the screen acts as a full settings page or opens straight into the
     * address picker.
     */
    public static void start(BaseActivity sourceActivity, boolean onlyAskForAddress){
        try {
            Intent intent = new Intent(sourceActivity, SearchSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("SearchSettingsActivity_OnlyAskForAddress", onlyAskForAddress);
            sourceActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
