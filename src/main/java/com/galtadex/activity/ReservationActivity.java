/*
 * Collects a table reservation request for one restaurant and submits it. onCreate reads the
 * restaurant and its list of service days from the intent. It builds a ReservationRequest that
 * defaults to the first day and that day's first hour, passes it to ReservationRestoreManager,
 * then binds it to the views. Each field view opens a picker, dialog or editor activity; editor
 * results come back through onActivityResult by request code, are written into the request, and
 * all views are rebound by updateViews. The place button validates, goes through login when signed
 * out (saving the request first), asks for confirmation, posts the request and opens the
 * confirmation screen, whose OK result closes this screen too.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.ReservationRestoreManager;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.core.analytics.FirebaseTracker;
import com.galtadex.model.ReservationRequest;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.view.BMButton;
import com.galtadex.view.OrderDetailPhoneNumberView;
import com.galtadex.view.OrderDetailSpecialInstructionsView;
import com.galtadex.view.OrderDetailUserNameView;
import com.galtadex.view.RestaurantNameHeaderView;
import com.galtadex.view.reservation.ReservationNoteView;
import com.galtadex.view.reservation.ReservationPartySizeView;
import com.galtadex.view.reservation.ReservationRequestTimeView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ReservationActivity extends BaseActivity{

    private static final String TAG = ReservationActivity.class.getSimpleName();

    // VIEWS
    private RestaurantNameHeaderView restaurantNameHeaderView;
    private ReservationNoteView reservationNoteView;
    private OrderDetailUserNameView firstNameView;
    private OrderDetailUserNameView lastNameView;
    private ReservationRequestTimeView requestTimeView;
    private ReservationPartySizeView partySizeView;
    private OrderDetailPhoneNumberView phoneNumberView;
    private OrderDetailSpecialInstructionsView specialInstructionsView;
    private BMButton placeReservationButton;

    // PARAMS
    private BusinessDetails restaurant;
    /**
     * Days offered for booking, in the order the day picker shows them; element 0 becomes the
     * default day. onCreate finishes the screen when this or the restaurant is absent from the
     * intent.
     */
    private ArrayList<ServiceDay> orderDateTimes;

    // HELPER DTO
    private ReservationRequest reservationHelper;

    ///////////////////////////
    //   LISTENERS
    ///////////////////////////

    private OrderDetailUserNameView.OnUserNameClickListener firstNameClickListener = new OrderDetailUserNameView.OnUserNameClickListener() {
        @Override
        public void onUserNameClick() {

            // Opens the single-line editor prefilled with the current first name; the edited text
            // comes back under request code 630 in the "OutText" extra, which onActivityResult
            // stores in the request.
            EditTextActivity.EditTextArgs args = new EditTextActivity.EditTextArgs("First name", EditTextActivity.TextMode.SINGLE_LINE_TEXT, reservationHelper.getFirstName());

            EditTextActivity.launchForResult(ReservationActivity.this, args, 630);
        }
    };

    private OrderDetailUserNameView.OnUserNameClickListener lastNameClickListener = new OrderDetailUserNameView.OnUserNameClickListener() {
        @Override
        public void onUserNameClick() {

            // Same flow as the first name, but under request code 640 and storing the last name.
            EditTextActivity.EditTextArgs args = new EditTextActivity.EditTextArgs("Last name", EditTextActivity.TextMode.SINGLE_LINE_TEXT, reservationHelper.getLastName());

            EditTextActivity.launchForResult(ReservationActivity.this, args, 640);
        }
    };

    /**
     * The time view only reports taps; the day and hour are actually chosen in the dialogs opened
     * here, whose listeners write into the request.
     */
    private ReservationRequestTimeView.TimeSelectionListener requestTimeListener = new ReservationRequestTimeView.TimeSelectionListener() {
        @Override
        public void onDayClicked() {
            showDayPicker();
        }

        @Override
        public void onTimeClicked() {
            showTimePicker();
        }
    };

    private ReservationPartySizeView.PartySizeListener partySizeListener = new ReservationPartySizeView.PartySizeListener() {
        @Override
        public void onPartySizeChanged(int pickedCount) {
            // The picked count is stored in the request and every view is rebound, so the party
            // size view always shows the stored value.
            if (reservationHelper != null) {
                reservationHelper.setPartySize(pickedCount);
                updateViews();
            }
        }
    };

    private OrderDetailPhoneNumberView.OnPhoneNumberClickListener phoneNumberListener = new OrderDetailPhoneNumberView.OnPhoneNumberClickListener() {
        @Override
        public void onPhoneNumberClick() {

            if (reservationHelper != null) {
                // The result returns under request code 7, with the number in the "PhoneNumber"
                // extra.
                PhoneNumberActivity.start(ReservationActivity.this, reservationHelper.getPhoneNumber(), 7);
            }
        }
    };

    private OrderDetailSpecialInstructionsView.OnSpecialInstructionsClickListener specialInstructionsListener = new OrderDetailSpecialInstructionsView.OnSpecialInstructionsClickListener() {
        @Override
        public void onSpecialInstructionsClick() {

            if (reservationHelper != null) {
                // The result returns under request code 11, with the text in the
                // "SpecialInstructions" extra.
                SpecialInstructionsActivity.launchForResult(ReservationActivity.this, reservationHelper.getSpecialInstructions(), 11);
            }
        }
    };

    private ServiceDay.OnDaySelectedListener dayChosenListener = new ServiceDay.OnDaySelectedListener() {
        @Override
        public void onDaySelected(ServiceDay day) {

            if (reservationHelper == null || day == null) {
                return;
            }

            reservationHelper.setChosenDay(day);

            // Choosing a day resets the hour to that day's first listed hour, so an hour from the
            // previous day is never kept. A day with no hours gets -1, which placeReservation
            // rejects as no hour chosen.
            ArrayList<Integer> hours = day.getFormattedHourList();

            if (hours != null && hours.size() > 0) {
                reservationHelper.setChosenHour(hours.get(0));
            }
            else {
                reservationHelper.setChosenHour(-1);
            }

            updateViews();
        }
    };

    private ServiceDay.OnHourSelectedListener timeChosenListener = new ServiceDay.OnHourSelectedListener() {
        @Override
        public void onHourSelected(int hour) {

            // Negative hours are ignored, so the -1 "no hour" marker can never be stored through
            // the time dialog.
            if (reservationHelper == null || hour < 0) {
                return;
            }

            reservationHelper.setChosenHour(hour);
            updateViews();
        }
    };

    ///////////////////////////
    //   ACTIVITY LIFECYCLE
    ///////////////////////////

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        // VIEWS
        restaurantNameHeaderView = findViewById(R.id.restaurantNameHeaderView);
        reservationNoteView = findViewById(R.id.reservationNoteView);
        firstNameView = findViewById(R.id.firstNameView);
        lastNameView = findViewById(R.id.lastNameView);
        requestTimeView = findViewById(R.id.reservationRequestTimeView);
        partySizeView = findViewById(R.id.reservationPartySizeView);
        phoneNumberView = findViewById(R.id.phoneNumberView);
        specialInstructionsView = findViewById(R.id.specialInstructionsView);
        placeReservationButton = findViewById(R.id.placeReservationBTN);

        // BUNDLE
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // The keys match the extras written by start.
            restaurant = (BusinessDetails)bundle.getSerializable("Restaurant");
            orderDateTimes = (ArrayList<ServiceDay>)bundle.getSerializable("OrderDateTimeList");
        }

        // Both extras are required. Without them the screen shows an error and closes before any
        // listener is wired or the request is built, so reservationHelper stays null; the null
        // checks elsewhere rely on this.
        if (restaurant == null || orderDateTimes == null) {

            showMessage("Oops, error!");
            this.finish();
            return;
        }

        setScreenTitle("Reservation");

        ///////////////////////////////
        // UI INITIALIZATION
        ///////////////////////////////

        // ---------------------------------------------------------------------------------
        // 1. HEADER VIEW
        // ---------------------------------------------------------------------------------

        restaurantNameHeaderView.setRestaurantName(restaurant.getBusinessName());

        // ---------------------------------------------------------------------------------
        // 2. RESERVATION NOTE VIEW
        // ---------------------------------------------------------------------------------

        reservationNoteView.setReservationNote(restaurant.getReservationNote());

        // ---------------------------------------------------------------------------------
        // 3. NAME VIEWS
        // ---------------------------------------------------------------------------------

        firstNameView.setOnUserNameClickListener(firstNameClickListener);
        lastNameView.setOnUserNameClickListener(lastNameClickListener);

        // ---------------------------------------------------------------------------------
        // 4. REQUEST TIME VIEW
        // ---------------------------------------------------------------------------------

        requestTimeView.setReservationTimeHandler(requestTimeListener);

        // ---------------------------------------------------------------------------------
        // 5. PARTY SIZE VIEW
        // ---------------------------------------------------------------------------------

        partySizeView.configure(restaurant.getReservationMinimumCustomerNumber(), Integer.MAX_VALUE, partySizeListener);

        // ---------------------------------------------------------------------------------
        // 6. PHONE NUMBER VIEW
        // ---------------------------------------------------------------------------------

        phoneNumberView.setOnPhoneNumberClickListener(phoneNumberListener);

        // ---------------------------------------------------------------------------------
        // 7. SPECIAL INSTRUCTIONS VIEW
        // ---------------------------------------------------------------------------------

        specialInstructionsView.setOnSpecialInstructionsClickListener(specialInstructionsListener);

        // ---------------------------------------------------------------------------------
        // 8. 'PLACE RESERVATION' BUTTON
        // ---------------------------------------------------------------------------------

        placeReservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button performs no checks itself; validation, login and confirmation all go
                // through placeReservation.
                placeReservation();
            }
        });

        // ---------------------------------------------------------------------------------
        // 9. RESERVATION DTO
        // ---------------------------------------------------------------------------------

        ServiceDay defaultDay = null;
        // -1 means no hour. It stays -1 when the day list is empty or the first day has no hours,
        // and defaultDay stays null only for an empty list. For example, a first day whose hour
        // list starts with 18 gives defaultHour 18.
        int defaultHour = -1;

        if (orderDateTimes.size() > 0) {

            defaultDay = orderDateTimes.get(0);

            ArrayList<Integer> defaultDayHours = defaultDay.getFormattedHourList();

            if (defaultDayHours != null && defaultDayHours.size() > 0) {
                defaultHour = defaultDayHours.get(0);
            }
        }

        // The request is built from the restaurant and the defaults first, so the restore step
        // below has an object to write into.
        this.reservationHelper = ReservationRequest.create(restaurant, defaultDay, defaultHour);

        ///////////////////////////////
        // RESTORE LAST RESERVATION IF AVAILABLE
        ///////////////////////////////

        ReservationRestoreManager.restoreReservation(this.reservationHelper, this.restaurant, this.orderDateTimes);
        // The restore runs on the freshly built request before the first updateViews, so whatever
        // it changes is what the screen first shows. The clear call follows on every creation,
        // whether or not anything was restored.
        ReservationRestoreManager.clearRestoreData();

        // AND FINALLY UPDATE VIEWS

        updateViews();
    }

    ///////////////////////////
    //   DATA BINDING
    ///////////////////////////

    private void updateViews () {

        // Nothing is bound until the request exists.
        if (reservationHelper == null) {
            return;
        }

        // FIRSTNAME & LASTNAME

        if (OrderDetailUserNameView.isNameMissing()) {

            // The name views are shown only when the static name check reports a missing name. The
            // names are bound below either way, so hidden views still hold the current values.
            firstNameView.setVisibility(View.VISIBLE);
            lastNameView.setVisibility(View.VISIBLE);
        }
        else {

            firstNameView.setVisibility(View.GONE);
            lastNameView.setVisibility(View.GONE);
        }

        firstNameView.setFirstName(reservationHelper.getFirstName());
        lastNameView.setLastName(reservationHelper.getLastName());

        // REQUEST TIME

        requestTimeView.bindTimeInfo(this.reservationHelper);

        // PARTY SIZE

        partySizeView.setPartySize(reservationHelper.getPartySize());

        // PHONE NUMBER

        phoneNumberView.setPhoneNumber(reservationHelper.getPhoneNumber());

        // SPECIAL INSTRUCTIONS

        specialInstructionsView.setSpecialInstructions(reservationHelper.getSpecialInstructions());
    }

    ///////////////////////////
    //   DIALOGS & ACTIONS
    ///////////////////////////

    private void showDayPicker () {

        // The current day's index lets the dialog mark it; -1 is passed when no day is chosen yet.
        int chosenDayIndex = (reservationHelper != null && reservationHelper.getChosenDay() != null ? reservationHelper.getChosenDay().getIndex() : -1);

        // An empty day list shows a message instead of an empty dialog.
        if (orderDateTimes == null || orderDateTimes.size() <= 0) {
            showMessage("Oops, no days to choose from!");
            return;
        }

        DialogHelper.showDayDialog(this, orderDateTimes, chosenDayIndex, dayChosenListener);
    }

    private void showTimePicker () {

        // Nothing happens before the request exists.
        if (reservationHelper == null) {
            return;
        }

        ServiceDay chosenDay = reservationHelper.getChosenDay();

        // A day must be chosen before hours can be listed.
        if (chosenDay == null) {
            showMessage("Please choose a day first");
            return;
        }

        ArrayList<Integer> chosenDayFormattedHourList = chosenDay.getFormattedHourList();

        // A chosen day whose hour list is null or empty is reported as closed, and no dialog
        // opens.
        if (chosenDayFormattedHourList == null || chosenDayFormattedHourList.size() <= 0) {
            showMessage("Restaurant is closed for selected day");
            return;
        }

        // The current hour is passed so that the dialog can preselect it.
        DialogHelper.showTimeDialog(this, chosenDay, reservationHelper.getChosenHour(), null, timeChosenListener);
    }

    private void placeReservation () {

        // The try covers both validation and dispatch. Any exception thrown here, including from a
        // null request, is printed and shown only as a generic error message.
        try {

            String errorMsg = null;

            // The checks run in a fixed order and only the first failure is reported. The name
            // checks apply only when the name check reports a missing name, and whitespace-only
            // values count as empty because of trim. For example, a blank first name and a blank
            // phone number show only the first-name message.
            if (OrderDetailUserNameView.isNameMissing() && (reservationHelper.getFirstName() == null || reservationHelper.getFirstName().trim().length() == 0)) {
                errorMsg = "Please enter your first name.";
            }
            else if (OrderDetailUserNameView.isNameMissing() && (reservationHelper.getLastName() == null || reservationHelper.getLastName().trim().length() == 0)) {
                errorMsg = "Please enter your last name.";
            }
            else if (reservationHelper.getChosenDay() == null || reservationHelper.getChosenHour() < 0) {
                errorMsg = "Please choose requested reservation day & hour.";
            }
            else if (reservationHelper.getPhoneNumber() == null || reservationHelper.getPhoneNumber().trim().length() == 0) {
                errorMsg = "Please enter a contact phone number.";
            }

            // A null message means every check passed.
            if (errorMsg != null && errorMsg.trim().length() > 0) {
                showAlert(errorMsg, "Oops, cannot place reservation");
                return;
            }

            ///////////////////////////////
            // IF NOT LOGGED IN, SAVE INFO & FORCE AUTHENTICATION
            ///////////////////////////////

            if (App.getInstance().isLoggedIn()) {
                // A signed-in user goes straight to the confirmation dialog.
                confirmReservation();
            }
            else {
                // The request is saved before the login screen opens under code 16. When login
                // returns OK, onActivityResult only refreshes the name and rebinds the views; the
                // reservation is sent only after the place button is tapped again.
                ReservationRestoreManager.saveRestoreData(this.reservationHelper);
                LoginNavigator.openLoginForResult(this, 16);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showMessage("Oops, error!");
        }
    }

    private void confirmReservation () {

        // Only the OK button submits; Cancel has no listener, so it just closes the dialog.
        showConfirmDialog("Place reservation", "Are you sure you want to place reservation?", "Cancel", null, "OK", new BmDialog.PositiveListener() {
            @Override
            public void onPositive() {
                submitReservation();
            }
        });
    }

    private void submitReservation () {

        // DefaultResponseHandler receives this activity; only the success path is overridden here.
        ApiRequests.placeReservation(reservationHelper, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject result, ApiCall<ResponseHandler> apiCall) {

                // The reservation is tracked only after the server reports success.
                FirebaseTracker.trackPlaceReservation();

                if (reservationHelper != null) {
                    // The receipt info from the response is loaded into the request before it is
                    // passed on, so the confirmation screen can show the order number and times.
                    reservationHelper.loadReceiptInfo(result);
                }

                // Request code 22 lets onActivityResult close this screen when the confirmation
                // returns OK.
                ReservationConfirmedActivity.start(ReservationActivity.this, reservationHelper, 22);
            }
        });
    }

    ///////////////////////////
    //   ACTIVITY RESULT CALLBACK
    ///////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The BaseActivity handling runs first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);

        // The codes match the launches: 630 first name, 640 last name, 7 phone, 11 special
        // instructions, 16 login, 22 confirmation. Because the codes differ, at most one branch of
        // the two if chains runs.
        if (requestCode == 630) {

            if (resultCode == RESULT_OK && data != null) {

                // getStringExtra returns null when the extra is absent, and that null is stored as
                // given. The name checks in placeReservation then treat it as empty.
                String pickedFirstName = data.getStringExtra("OutText");

                if (reservationHelper != null) {
                    reservationHelper.setFirstName(pickedFirstName);
                    updateViews();
                }
            }
        }
        else if (requestCode == 640) {

            if (resultCode == RESULT_OK && data != null) {

                String pickedLastName = data.getStringExtra("OutText");

                if (reservationHelper != null) {
                    reservationHelper.setLastName(pickedLastName);
                    updateViews();
                }
            }
        }

        if (requestCode == 7) {

            if (resultCode == RESULT_OK && data != null) {

                String pickedPhoneNumber = data.getStringExtra("PhoneNumber");

                if (reservationHelper != null) {
                    reservationHelper.setPhoneNumber(pickedPhoneNumber);
                    updateViews();
                }
            }
        }
        else if (requestCode == 11) {

            if (resultCode == RESULT_OK && data != null) {

                String pickedInstructions = data.getStringExtra("SpecialInstructions");

                if (reservationHelper != null) {
                    reservationHelper.setSpecialInstructions(pickedInstructions);
                    updateViews();
                }
            }
        }
        else if (requestCode == 16) {

            // The login result carries no data that is read here; only the result code matters.
            if (resultCode == RESULT_OK) {

                if (reservationHelper != null) {

                    // The name held by the request is refreshed and the views are rebound, which
                    // also re-evaluates whether the name views are shown.
                    reservationHelper.refreshName();
                    updateViews();
                }
            }
        }
        else if (requestCode == 22) {

            if (resultCode == RESULT_OK) {
                // Only an OK result from the confirmation screen, which its Done button sets,
                // closes this screen; any other result keeps the form open.
                this.finish();
            }
        }
    }

    ///////////////////////////
    //   ACTIVITY TRANSITIONS
    ///////////////////////////

    public static void start (BaseActivity activity, BusinessDetails business, ArrayList<ServiceDay> orderDateTimes) {

        // A failure to launch is only printed, and the caller is not told.
        try {

            Intent intent = new Intent (activity, ReservationActivity.class);

            intent.putExtra("Restaurant", business);
            intent.putExtra("OrderDateTimeList", orderDateTimes);

            // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task has the activities
            // above it cleared and receives the new intent through onNewIntent instead of being
            // recreated. In that case onCreate does not rerun, and the fields read there keep
            // their earlier values.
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
        return false;
    }

    @Override
    protected boolean isBackEnabled () { return true; }

    @Override
    protected Map<Integer, String> getCustomDimensions() {

        // The restaurant is read again from the intent extras, not from the field, so the result
        // does not depend on onCreate having run. Missing extras or any exception give null.
        try {

            BusinessDetails restaurant = null;

            if (getIntent() != null && getIntent().getExtras() != null) {
                restaurant = (BusinessDetails)getIntent().getExtras().getSerializable("Restaurant");
            }

            if (restaurant == null) {
                return null;
            }

            return CustomDimensions.buildDimensions((int)restaurant.getBusinessEntityID());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
