/*
 * Runs a reservation form for one restaurant that arrives in the launching intent's extras under
 * "serializedRestaurant"; without it the activity finishes before any listener is wired. onCreate
 * fills in the restaurant's minimum-party and policy texts, wires the date, time, party-size,
 * notes and button listeners, and starts an AvailabilityTask for the restaurant's id and location
 * id. The Reservation object is the shared state: updateSummaryViews renders it into the choice
 * labels, and buildValidationErrors reads it, together with the logged-in profile from
 * GlobalState, to build "- " messages and restyle the submit button. Notes are copied from the
 * field into the reservation on pause and on every validation.
 */
package com.galtadex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.AvailabilityCallback;
import com.galtadex.listeners.ReservationCallback;
import com.galtadex.models.Reservation;
import com.galtadex.models.Restaurant;
import com.galtadex.tasks.AvailabilityTask;
import com.galtadex.tasks.SubmitTask;
import com.galtadex.tracking.AnalyticsLogger;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ReservationActivityVer2 extends CustomActivity implements ActivityCallback2
{
	/**
	 * Parsed once in onCreate from color resources read as strings; marks date and time labels as
	 * chosen or still showing a hint.
	 */
	private int primaryTextColor;
    private int hintTextColor;

    CustomDialog infoDialog;
    CustomDialog alertDialog;
    CustomDialog confirmDialog;
    CustomDialog errorDialog;

    Restaurant restaurant;
    /**
     * Created fresh in onCreate and changed in place: notes on pause and on validation, party size
     * in updateSummaryViews.
     */
    Reservation reservation;
    
    ReservationCallback reservationCallback;
    AvailabilityCallback availabilityCallback;
    AvailabilityTask availabilityTask;
    SubmitTask submitTask;
    
    ReservationDataLoader dataLoader;

    ArrayList timeSlotList;
    ArrayList partySizeList;

    private PlaceReservationClickListener placeReservationListener;
    
    GlobalState gs;

    LayoutInflater layoutInflater;

    AnalyticsLogger sessionData;

    private LinearLayout navBarContainer;
    private ImageButton backButton;

    private TextView titleText;
    private TextView restaurantNameText;
    private TextView dateTimeText;

    private TextView partySizeTitle;
    private TextView notesTitle;

    private LinearLayout loginPromptLayout;
    private TextView loginPromptText;
    private Button loginButton;

    private TextView minimumCustomerText;
    private TextView policyText;

    private LinearLayout dateChoiceLayout;
    private TextView dateChoiceValue;
    private LinearLayout timeChoiceLayout;
    TextView timeChoiceValue;

    private TextView partySizeDecrement;
    TextView partySizeNumber;
    private TextView partySizeIncrement;

    EditText notesField;

    private Button nevermindButton;
    private Button placeReservationButton;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_activity_ver2);
		AddressFormatter.setupUI(this,findViewById(R.id.root_layout));
		gs=GlobalState.getInstance();

        navBarContainer = (LinearLayout)findViewById(R.id.navBarContainer);

        sessionData = gs.getAnalyticsTracker();
        layoutInflater=LayoutInflater.from(this);

        backButton = (ImageButton)findViewById(R.id.back_button);

        titleText = (TextView)findViewById(R.id.reservation_activity_title);
        restaurantNameText = (TextView)findViewById(R.id.restaurant_name);

        titleText.setTypeface(gs.getArialTypeface());
        restaurantNameText.setTypeface(gs.getArialTypeface());

		reservation=new Reservation();

        primaryTextColor = Color.parseColor(this.getString(R.color.text_color_level_2));
        hintTextColor = Color.parseColor(this.getString(R.color.text_color_hint));

        // finish() does not end onCreate, so this flag keeps the rest of setup from running when
        // no restaurant was supplied.
        boolean successfullyFoundInitialArguments = true;

        //get restaurant from input intent

	    Bundle args=getIntent().getExtras();
		// Both a missing extras bundle and a missing restaurant in it end the activity.
		if(args!=null)
		{
            restaurant=(Restaurant) args.getSerializable("serializedRestaurant");
            if(restaurant!=null)
            {
                String restaurantName = restaurant.getName();
                if(restaurantName!=null)
                {
                    restaurantNameText.setText(restaurantName);
                }
                reservation.setRestaurant(restaurant);
            }
            else
            {
                successfullyFoundInitialArguments = false;
                finish();
            }
		}
		else
		{
            successfullyFoundInitialArguments = false;
			finish();
		}

        if (successfullyFoundInitialArguments)
        {
            backButton.setOnClickListener(new ReservationBackClickListener(this));

            dateTimeText = (TextView)findViewById(R.id.reservation_date_and_time_tv);

            partySizeTitle = (TextView)findViewById(R.id.party_size_title);
            notesTitle = (TextView)findViewById(R.id.notes_title);

            loginPromptLayout = (LinearLayout)findViewById(R.id.reservation_please_log_in_layout);
            loginPromptText = (TextView)findViewById(R.id.reservation_please_log_in_text);
            loginButton = (Button)findViewById(R.id.login_button);

            minimumCustomerText = (TextView)findViewById(R.id.reservation_minimum_customer_number_text);
            policyText = (TextView)findViewById(R.id.reservation_policy_text);

            dateChoiceLayout = (LinearLayout)findViewById(R.id.reservation_date_choice_layout);
            dateChoiceValue = (TextView)findViewById(R.id.reservation_date_choice_value);

            timeChoiceLayout = (LinearLayout)findViewById(R.id.reservation_time_choice_layout);
            timeChoiceValue = (TextView)findViewById(R.id.reservation_time_choice_value);

            partySizeDecrement = (TextView)findViewById(R.id.party_size_decrement_button);
            partySizeNumber = (TextView)findViewById(R.id.party_size_number);
            partySizeIncrement = (TextView)findViewById(R.id.party_size_increment_button);

            loginPromptText.setTypeface(gs.getArialTypeface());
            loginButton.setTypeface(gs.getArialTypeface());

            minimumCustomerText.setTypeface(gs.getArialTypeface());
            policyText.setTypeface(gs.getArialTypeface());

            dateTimeText.setTypeface(gs.getArialTypeface());

            partySizeTitle.setTypeface(gs.getArialTypeface());
            notesTitle.setTypeface(gs.getArialTypeface());

            partySizeNumber.setTypeface(gs.getArialTypeface());

            notesField = (EditText)findViewById(R.id.notes_ET);
            notesField.setOnEditorActionListener(new NotesEditorActionListener(this));

            // Zero or less means no minimum: the text is hidden, and further down the value is
            // raised to 1 before it reaches the party-size listeners; e.g. -3 or 0 becomes 1,
            // while 4 stays 4.
            int minimumCustomers = restaurant.getMinimumCustomers();

            if(minimumCustomers <= 0)
            {
                minimumCustomerText.setVisibility(View.GONE);
            }
            else
            {
                minimumCustomerText.setVisibility(View.VISIBLE);
                minimumCustomerText.setText(getString(R.string.reservation_minimum_customer_number_text) + " " + minimumCustomers);
            }


            String restaurantPolicy = restaurant.getPolicy();

            if(restaurantPolicy == null || restaurantPolicy.trim().length() == 0)
            {
                policyText.setVisibility(View.GONE);
            }
            else
            {
                policyText.setVisibility(View.VISIBLE);
                policyText.setText(restaurantPolicy);
            }

            dateChoiceLayout.setOnClickListener(new DateChoiceClickListener(this));

            timeChoiceLayout.setOnClickListener(new TimeChoiceClickListener(this));

            if(minimumCustomers <= 0)
            {
                minimumCustomers = 1;
            }

            if(reservation.getPartySize()>0)
            {
                partySizeNumber.setText(AddressFormatter.formatNumber(reservation.getPartySize()));
            }

            partySizeDecrement.setOnClickListener(new PartySizeDecrementListener(this, minimumCustomers));
            partySizeIncrement.setOnClickListener(new PartySizeIncrementListener(this, minimumCustomers));

            nevermindButton = (Button)findViewById(R.id.nevermind_button);
            nevermindButton.setTypeface(gs.getArialTypeface());
             nevermindButton.setOnClickListener(new NevermindClickListener(this));

            placeReservationButton = (Button)findViewById(R.id.place_reservation_button);
            placeReservationButton.setTypeface(gs.getArialTypeface());
            placeReservationListener = new PlaceReservationClickListener(this);
            placeReservationButton.setOnClickListener(placeReservationListener);

            loginButton.setOnClickListener(new LoginClickListener(this));

            reservationCallback = new ReservationCallbackHandler(this);
            availabilityCallback = new AvailabilityCallbackHandler(this);

            // Uses the restaurant's id and location id and passes reservationCallback as the
            // task's callback.
            availabilityTask = new AvailabilityTask(reservation.getRestaurant().getId(),reservation.getRestaurant().getLocationId(),reservationCallback);

            availabilityTask.execute();
        }

        // the views are only set up when the restaurant was found
        if (successfullyFoundInitialArguments)
        {
            // Renders first, so the party size may already default to the restaurant minimum
            // before validation decides how the submit button looks.
            refreshSummaryViews();
            buildValidationErrors();
        }
	}
	
	@Override
    protected void onResume()
	{
        super.onResume();

        // Skips all view work while shutting down; otherwise it revalidates, because the profile
        // may differ from when onCreate ran, and shows the login prompt only while no profile
        // exists.
        if (gs.isShutdown())
        {
            finish();
        }
        else
        {
            buildValidationErrors();

            if (gs.getUserProfile2() == null)
            {
                loginPromptLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                loginPromptLayout.setVisibility(View.GONE);
            }

            gs.setupActionBar(this, navBarContainer, -1);
        }
    }

    @Override
    protected void onPause()
	{
		super.onPause();
		
		reservation.setNotes(notesField.getText().toString());// storing not on submit only, but on exiting the screen
    }

    final void refreshSummaryViews()
	{
        // Passes the time_button string as the placeholder shown when no time is chosen.
        updateSummaryViews(getString(R.string.time_button));
	}
	
	/**
	 * finalValueStr is only shown when the reservation has no time with display text; a null value
	 * becomes an empty label.
	 */
	private void updateSummaryViews(String finalValueStr)
	{
		// A date counts as chosen only when both the date object and its value are non-null; the
		// time check uses its display text instead.
		if(reservation.getDate()!=null && reservation.getDate().getValue()!=null)
		{
			dateChoiceValue.setText(reservation.getDate().getDisplayText());
            dateChoiceValue.setTextColor(primaryTextColor);
        }
		else
		{
			dateChoiceValue.setText(R.string.date_button);
            dateChoiceValue.setTextColor(hintTextColor);
		}
		if(reservation.getTime()!=null && reservation.getTime().getDisplayText()!=null)
		{	
			timeChoiceValue.setText(reservation.getTime().getDisplayText());
            timeChoiceValue.setTextColor(primaryTextColor);
		}
		else
		{
            timeChoiceValue.setText(finalValueStr == null ? "" : finalValueStr);
            timeChoiceValue.setTextColor(hintTextColor);
		}
		// A positive party size is shown as it is. Otherwise a restaurant minimum above 0 is
		// written into the reservation itself, e.g. a minimum of 4 with size 0 sets the size to 4
		// and shows "4"; with no minimum the label shows the party_size_button hint.
		if(reservation.getPartySize()>0)
		{
            // update partyNumber field with current number
			int i=reservation.getPartySize();
            partySizeNumber.setText(AddressFormatter.formatNumber(i));
            partySizeNumber.setTextColor(Color.parseColor(this.getString(R.color.text_color_level_2)));
        }
        else
        {
            if((restaurant!=null)&&(restaurant.getMinimumCustomers()>0))
            {
            // if there is preset minimum number of customers: set it to partyNumber field and reservation object
            reservation.setPartySize(restaurant.getMinimumCustomers());
            partySizeNumber.setText(AddressFormatter.formatNumber(restaurant.getMinimumCustomers()));
            partySizeNumber.setTextColor(Color.parseColor(this.getString(R.color.text_color_level_2)));
            }
            else
            {
                partySizeNumber.setText(R.string.party_size_button);
                partySizeNumber.setTextColor(Color.parseColor(this.getString(R.color.text_color_hint)));
            }
        }
		// Null notes leave whatever the field already holds.
		if(reservation.getNotes()!=null)
		{
            notesField.setText(reservation.getNotes());
        }
	}

    /**
     * Only switches background and text color; the click listener stays attached in both states.
     */
    private void setSubmitEnabled(boolean enabled)
    {
        if (enabled)
        {
            placeReservationButton.setBackgroundResource(R.drawable.button_positive_background);
            placeReservationButton.setTextColor(Color.parseColor(this.getString(R.color.button_text_color)));
        }
        else
        {
            placeReservationButton.setBackgroundResource(R.drawable.button_inactive_background);
            placeReservationButton.setTextColor(Color.parseColor(this.getString(R.color.button_text_color_inactive)));
        }
    }

    // Collects the messages for missing reservation data and enables the submit button only if there are none
    final String buildValidationErrors()
    {
        // Copies the current notes into the reservation so validation and any later use see the
        // latest text.
        reservation.setNotes(notesField.getText().toString());

        StringBuilder stringBuilder=new StringBuilder();

        // A missing profile gives the not-logged-in message; a profile lacking a first name, last
        // name or email gives the personal-info message instead.
        if(gs.getUserProfile2() == null)
        {
            stringBuilder.append("- ").append(getString(R.string.reservation_user_not_logged_in)).append("\n");
        }
        else
        {
            if(gs.getUserProfile2().getFirstName() == null || gs.getUserProfile2().getLastName() == null|| gs.getUserProfile2().getEmail() == null)
            {
                stringBuilder.append("- ").append(getString(R.string.reservation_personal_info_not_known)).append("\n");
            }
        }

        if(reservation.getRestaurant() == null || reservation.getRestaurant().getName() == null)
        {
            stringBuilder.append("- ").append(getString(R.string.reservation_restaurant_not_known)).append("\n");
        }

        if(reservation.getDate() == null || reservation.getDate().getValue() == null)
        {
            stringBuilder.append("- ").append(getString(R.string.reservation_date_not_selected)).append("\n");
        }

        if(reservation.getTime() == null || reservation.getTime().getDisplayText() == null)
        {
            // Without a chosen time, the message depends on the label: if it reads the
            // store_closed string, the closed message replaces the generic one.
            if(timeChoiceValue.getText().toString().equals(getString(R.string.store_closed)))
            {
                stringBuilder.append("- ").append(getString(R.string.store_closed_validation_message)).append("\n");
            }
            else
            {
                stringBuilder.append("- ").append(getString(R.string.reservation_time_not_selected)).append("\n");
            }
        }

        // With a minimum of 4, for example, a size of 2 gives the too-small message and a size of
        // 4 passes.
        if(reservation.getPartySize() == 0) // in case party size is just not chosen yet
        {
            stringBuilder.append("- ").append(getString(R.string.reservation_party_size_is_zero)).append("\n");
        }
        else if(reservation.getPartySize() < restaurant.getMinimumCustomers())
        {
            stringBuilder.append("- ").append(getString(R.string.reservation_party_size_too_little)).append("\n");
        }

        String validationMessages = stringBuilder.toString();

        // Submit styling follows the result: active when there are no messages, inactive
        // otherwise.
        if(validationMessages.length()==0)
        {
            setSubmitEnabled(true);
        }
        else
        {
            setSubmitEnabled(false);
        }

        return validationMessages;
    }
}
