/*
 * Checkout screen where the user picks a delivery address and is either allowed or refused to
 * continue to payment. onCreate reads a delivery fee and an optional validation model from the
 * launching intent's extras. setContinueState then restyles the continue button and swaps its
 * click listener to match the validation result. An address picked elsewhere comes back through
 * onActivityResult under request code 2, and one whose ID differs from selectedAddress is handed
 * to an AddressTask together with addressCallback. The GlobalState dialog-open flag is set true on
 * create and false on destroy, and onResume closes the screen once that flag is cleared, the app
 * is shut down, or no user profile is loaded.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.DebugLog;
import com.galtadex.customwidgets.LightBlueToast;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.AddressCallback;
import com.galtadex.listeners.CheckoutStep;
import com.galtadex.listeners.DeliveryListener;
import com.galtadex.listeners.DismissListener;
import com.galtadex.listeners.MenuListener;
import com.galtadex.model.Address2;
import com.galtadex.model.ContinueToPaymentValidationModel;
import com.galtadex.model.DeliveryAddressSpec;
import com.galtadex.model.DeliveryDetails;
import com.galtadex.model.PendingOrder;
import com.galtadex.tasks.AddressLoadTask;
import com.galtadex.tasks.AddressRequest;
import com.galtadex.tasks.AddressTask;
import com.galtadex.tasks.OrderRepository;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class CheckOutDeliveryAddressActivity extends CustomActivity implements CheckoutStep
{
	/********************************************** ATTRIBUTES *************************************************************************/
	
	MenuListener menuListener;
	/**
	 * The three listener objects here are built in onCreate around this activity and kept in
	 * package-visible fields.
	 */
	DismissListener dismissListener;
	DeliveryListener deliveryListener;
	
	private LinearLayout navBarContainer;
	GlobalState globalState;
	private Typeface typeface;
	private ImageButton backButton;
	private TextView titleView;
	TextView addressValueView;
	private ImageButton menuButton;
	private LinearLayout addressChoiceLayout;
	private TextView chooseAddressView;
	private Button continueButton;
	
	private AddressCallback addressCallback;
	
	ArrayList addressEntries;
	DeliveryAddressSpec addressSelectorSpec;
	
	private View.OnClickListener continueClickListener;
	
	private ContinueToPaymentValidationModel continueValidationModel;
	
	/**
	 * Fee passed in under deliveryFeeToCompare, replaced by zeroAmount when that key is absent, so
	 * it is non-null once extras exist.
	 */
	BigDecimal deliveryFee;
	
	/**
	 * Address currently shown in addressValueView, or null when none was validated;
	 * suchAddressAlreadySet compares incoming picks against it.
	 */
	Address2 selectedAddress;
	
	AddressLoadTask addressLoader;
	AddressTask addressTask;
	
	ProgressIndicator progressIndicator;
	
	ArrayList addressList;
	
	PendingOrder orderInfo;
	OrderRepository orderRepository;
	DeliveryDetails deliveryAddressSpec;
	AddressRequest addressRequest;
	
	/********************************************* METHODS *******************************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_delivery_address_activity);
		
		globalState = GlobalState.getInstance();

		navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
		navBarContainer.setVisibility(View.GONE);

		String errorMethod = "";
		boolean missingExtras = false;

		typeface = globalState.getArialTypeface();
		
		// Marks the checkout as open in GlobalState; onResume finishes this screen once the flag
		// is cleared, and onDestroy clears it.
		globalState.setDialogOpen(true);
		
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackClickListener(this));
		titleView = (TextView) findViewById(R.id.checkout_delivery_address_activity_title);
		chooseAddressView = (TextView) findViewById(R.id.choose_an_address_tv);
		addressValueView = (TextView) findViewById(R.id.address_choice_value);
		continueButton = (Button) findViewById(R.id.continue_to_payment_button);
		menuButton = (ImageButton) findViewById(R.id.menu_button);
		
		titleView.setTypeface(typeface);
		chooseAddressView.setTypeface(typeface);
		continueButton.setTypeface(typeface);
	
		// The menu button is shown and wired only while GlobalState holds a shopping-cart
		// restaurant.
		if (globalState.getShoppingCartRestaurant() != null)
		{
			menuButton.setVisibility(View.VISIBLE);
			menuButton.setOnClickListener(new MenuClickListener(this));
		}
		else
			menuButton.setVisibility(View.GONE);
		
		addressChoiceLayout = (LinearLayout) findViewById(R.id.address_choice_layout);
		addressChoiceLayout.setOnClickListener(new AddressChoiceClickListener(this));

		// These listeners must exist before setContinueState runs below, because its success
		// branch attaches continueClickListener; created afterwards, that branch would attach
		// null.
		addressCallback = new AddressCallbackImpl(this);
		continueClickListener = new ContinueClickListener(this);
		menuListener = new MenuListenerImpl(this);
		dismissListener = new DismissListenerImpl(this);
		deliveryListener = new DeliveryListenerImpl(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			deliveryFee = (BigDecimal) extras.getSerializable("deliveryFeeToCompare");  
			// if it doesn't exist, it will just retrieve null.
    		if (deliveryFee == null)
    			deliveryFee = zeroAmount;
    			
    		continueValidationModel = (ContinueToPaymentValidationModel) extras.getSerializable("serializedContinueToPaymentValidationModel");
    		// Without a validation model no address has been chosen: result 1 with canDeliver
    		// false and type 2 takes the cannot-deliver branch, which greys the button and toasts
    		// the given message.
    		if (continueValidationModel == null)
    		{
    			addressValueView.setText("");
    			selectedAddress = null;
    			setContinueState(1, "", false, "You need to choose an address first", 2);
    		}
    		else
    		{
    			int result = continueValidationModel.getResult();
    			String fee = continueValidationModel.getDeliveryFee();
    			boolean canDeliver = continueValidationModel.canDeliver();
    			String error = continueValidationModel.getErrorMessage();
    			int type = continueValidationModel.getType();
    			Address2 address = continueValidationModel.getAddress();
    			setContinueState(result, fee, canDeliver, error, type);
    			
    			// Only result 1 keeps the model's address; for other results the address text is
    			// cleared, although the button was already styled from the model above.
    			if (result == 1)
    			{
    				addressValueView.setText(AddressFormatter.formatAddress(address));
    				selectedAddress = address;
    			}
    			else
    			{
    				addressValueView.setText("");
    				selectedAddress = null;					
    			}
    		}
		}

		else
		{
			errorMethod = "extras == null !";
			missingExtras = true;
		}

		// Reached only when the intent carried no extras at all; onDestroy still resets the dialog
		// flag set earlier in this method.
		if (missingExtras)
		{
			DebugLog.log("CheckOutDeliveryAddressActivity", errorMethod);
			finish();
		}

	}

	
	
	
	/**
	 * Maps a validation result to the button's look and click behaviour. Result 0 gives an
	 * inactive button whose listener is built from the error and fee, and -1 gives an inactive
	 * button with a DisabledClickListener. Any other value gives an active button wired to
	 * continueClickListener, unless type is 2 and canDeliver is false. The deliveryFee parameter
	 * shadows the field of the same name.
	 */
	final void setContinueState(int result, String deliveryFee, boolean canDeliver, String error, int type)
	{
		if (result == 0)
		{
			continueButton.setBackgroundResource(R.drawable.button_inactive_background);
			continueButton.setTextColor(Color.parseColor(getString(R.color.button_text_color_inactive)));
			continueButton.setOnClickListener(new ContinueMessageListener(this, error, deliveryFee));
		}
		else if (result == -1)
		{
			continueButton.setBackgroundResource(R.drawable.button_inactive_background);
			continueButton.setTextColor(Color.parseColor(getString(R.color.button_text_color_inactive)));
			continueButton.setOnClickListener(new DisabledClickListener (this));
		}
		else
		{
			// Type 2 is the only type whose canDeliver flag is checked; other types with a result
			// besides 0 and -1 always enable the button.
			if (type == 2)
			{
				if (canDeliver)
				{
					continueButton.setBackgroundResource(R.drawable.button_positive_background);
					continueButton.setTextColor(Color.parseColor(getString(R.color.button_text_color)));
					continueButton.setOnClickListener(continueClickListener);
				}
				else
				{
					continueButton.setBackgroundResource(R.drawable.button_inactive_background);
					continueButton.setTextColor(Color.parseColor(getString(R.color.button_text_color_inactive)));
					
					String toastMsg;
					// A null or blank error falls back to the default cannot-deliver string, so
					// the toast still carries a message.
					if (error == null || error.trim().length() == 0)
						toastMsg = getString(R.string.can_not_deliver_default_message);
					else
						toastMsg = error;
					
					// The toast appears at once, and the same text is bound to later taps on the
					// inactive button.
					LightBlueToast toast = LightBlueToast.makeText(this, toastMsg, Toast.LENGTH_LONG);
					toast.show();					
					
					continueButton.setOnClickListener(new ToastClickListener(this, toastMsg));
				}
			}
			else
			{
				continueButton.setBackgroundResource(R.drawable.button_positive_background);
				continueButton.setTextColor(Color.parseColor(getString(R.color.button_text_color)));
				continueButton.setOnClickListener(continueClickListener);
			}
		}
		return;
	}




	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A cleared dialog flag means another screen ended the checkout
		// (CheckOutReceiptActivity.onCreate sets it false), so this step closes too.
		if (globalState.isShutdown() || !globalState.isDialogOpen())
			finish();
		else if (globalState.getUserProfile2() == null)
		{
			// no user profile: leave this screen
			finish();
		}
		
		return;
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 2 with RESULT_OK is handled; other codes and cancelled results are
		// ignored.
		if (requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				// The picked address arrives serialized under serializedAddress. An AddressTask
				// runs only when the address is present and differs by ID from selectedAddress,
				// and addressCallback receives the outcome.
				Address2 address = (Address2) data.getSerializableExtra("serializedAddress");
				if (address != null && !suchAddressAlreadySet(address))
				{
					addressTask = new AddressTask(address, addressCallback);
					addressTask.execute();
				}
			}
		}
		return;
	}
	
	
	
	
	/**
	 * Compares IDs with ==, so a new address with ID 7 against a selected one with ID 7 returns
	 * true and no lookup starts. With no selected address the result is always false.
	 */
	private boolean suchAddressAlreadySet(Address2 address)
	{
		boolean result = false;
		if (selectedAddress != null)
		{
			DebugLog.log("CheckOutDeliveryAddressActivity", "suchAddressAlreadySet: previous address ID: " + selectedAddress.getId());
			DebugLog.log("CheckOutDeliveryAddressActivity", "suchAddressAlreadySet: new address ID: " + address.getId());
			
			if (address.getId() == selectedAddress.getId())
				result = true;
		}
		return result;
	}
	
	
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with setDialogOpen(true) in onCreate, so the flag is false once this screen is
		// gone.
		globalState.setDialogOpen(false);
		DebugLog.log("CheckOutDeliveryAddressActivity", "onDestroy()");
		return;
	}
		
	
}
