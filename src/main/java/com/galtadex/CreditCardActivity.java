/*
 * Collects and validates credit card details for a payment. onCreate wires the fields and
 * listeners, reads the required payment settings (accepted card types and whether a billing
 * address is needed) and an optional card to prefill, then fills still-empty fields from the card
 * cached in global state. checkCardNumber runs length, Luhn and prefix checks to detect the card
 * type and selects it when the settings accept it; validateForm applies the same checks plus
 * expiry, CVV, holder, address and zipcode rules. onActivityResult fills fields from a card scan
 * or a chosen address. selectedCardType is the shared selection that isReceiverEnabled renders.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtadex.customwidgets.AlertDialogHelper;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.MessageToast;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.Address2;
import com.galtadex.models.CardType;
import com.galtadex.models.CreditCard3;
import com.galtadex.models.PaymentSettings;
import com.galtadex.tracking.AnalyticsLogger;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class CreditCardActivity extends CustomActivity implements ActivityCallback2
{
	GlobalState gs;
	
	// Flurry Analytics Tracker
	private AnalyticsLogger analytics;
		
	private Typeface typeface;
	private TextView titleView;
	private LinearLayout ccTypeChoiceLayout;
	private TextView ccTypeValueView;
	
	EditText cardNumberEditText;
	private LinearLayout addressLayout;
	private ImageButton clearCacheButton;
	
	EditText expirationDateEditText;	
	EditText cvvEditText;
	EditText holderNameEditText;
	EditText cardAddressEditText;
	EditText zipcodeEditText;
		
	private Button cancelButton;
	private Button scanButton;
	private Button continueButton;
	
	/**
	 * Required: onCreate finishes without it, and the address rule, type detection and acceptance
	 * checks all read it.
	 */
	private PaymentSettings paymentSettings;
		
	AlertDialogHelper cardTypeDialogHelper;
	
	private int validTextColor;
	private int hintTextColor;
	
	/**
	 * Set from the prefilled card or by checkCardNumber; null means no type is chosen, which
	 * validateForm reports as an error.
	 */
	CardType selectedCardType;
	
	CustomDialog loadingDialog;
		
	// ---------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		gs = GlobalState.getInstance();		
				
		setContentView(R.layout.credit_card_activity);
		
    	AddressFormatter.apply(this, findViewById(R.id.root_layout));
		
    	analytics = gs.getAnalyticsTracker();
		typeface = gs.getArialTypeface();
		
		// Both colors come from string resources parsed as color strings; isReceiverEnabled
		// switches the card type label between them.
		validTextColor = Color.parseColor(getString(R.color.text_color_level_2));
		hintTextColor = Color.parseColor(getString(R.color.text_color_hint));
		
		titleView = (TextView)findViewById(R.id.credit_card_activity_title);
		titleView.setTypeface(typeface);
				
		ccTypeChoiceLayout = (LinearLayout)findViewById(R.id.cc_type_choice_layout);
		ccTypeValueView = (TextView)findViewById(R.id.cc_type_choice_value);
		
		cardNumberEditText = (EditText)findViewById(R.id.card_number_ET);
		addressLayout = (LinearLayout)findViewById(R.id.set_from_address_layout);
		clearCacheButton = (ImageButton)findViewById(R.id.cc_info_clear_cache_button);
		
		expirationDateEditText = (EditText)findViewById(R.id.expiration_date_ET);
		cvvEditText = (EditText)findViewById(R.id.cvv_code_ET);
		holderNameEditText = (EditText)findViewById(R.id.holder_name_ET);
		cardAddressEditText = (EditText)findViewById(R.id.card_address_ET);
		zipcodeEditText = (EditText)findViewById(R.id.billing_zipcode_ET);
		
		cancelButton = (Button)findViewById(R.id.cancelBTN);
		cancelButton.setTypeface(typeface);
		
		continueButton = (Button)findViewById(R.id.continueBTN);
		continueButton.setTypeface(typeface);
		
		scanButton = (Button)findViewById(R.id.scanBTN);
		scanButton.setTypeface(typeface);
		
		// -------------------------------------------------------------------------
		
		cardAddressEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		// special behavior for expiration date edittext
		expirationDateEditText.addTextChangedListener(new ExpirationTextWatcher(this));
		
		addressLayout.setOnClickListener(new AddressClickListener(this));
		clearCacheButton.setOnClickListener(new ClearCacheClickListener(this));
		
		cardNumberEditText.addTextChangedListener(new CardNumberTextWatcher(this));
		
		zipcodeEditText.setOnEditorActionListener(new ZipcodeEditorListener(this));
		
		zipcodeEditText.addTextChangedListener(new ZipcodeTextWatcher(this));
		
		// ----------------------------------------------
				
		boolean mustExit = false;
		// Without extras or payment settings the activity finishes, because validation and type
		// detection depend on the settings.
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			paymentSettings = (PaymentSettings)b.getSerializable("serializedPaymentSettings");
			if (paymentSettings == null)
			{
				mustExit = true;
			}
		}
		else
		{
			AppLog.log("CreditCardActivity", "extras NULL");
			mustExit = true;
		}
		
		if (!mustExit)
		{
			// The accepted types are handed to the type chooser's click listener, and the same
			// list is searched again by checkCardNumber and isCardTypeAccepted.
			ArrayList acceptedCardTypes = paymentSettings.getCardTypes();
							
			// -------------------------------------------------------------------------
			
            // If the extras contain a "serializedCreditCard" object,
            // the CC details are loaded from it.
			
			CreditCard3 sourceCC = null;
            // b is non-null here, because mustExit stays false only when extras were present.
            sourceCC = (CreditCard3)b.getSerializable("serializedCreditCard");
            
            if (sourceCC != null)
            {
            	// The type from the prefilled card is shown by the isReceiverEnabled call further
            	// down, which runs after all fields are set.
            	this.selectedCardType = sourceCC.getCardType();
            	cardNumberEditText.setText(sourceCC.getNumber());
            	expirationDateEditText.setText(sourceCC.getExpirationDate());
            	cvvEditText.setText(sourceCC.getCvv());
            	holderNameEditText.setText(sourceCC.getHolderName());
            	cardAddressEditText.setText(sourceCC.getAddress());
            	zipcodeEditText.setText(sourceCC.getZipcode());
            }
			
			// -------------------------------------------------------------------------
			
			ccTypeChoiceLayout.setOnClickListener(new CardTypeClickListener(this, acceptedCardTypes));
			
			// Only the hint changes here; validateForm enforces the requirement when the form is
			// checked.
			if (paymentSettings.isAddressRequired())
			{
				cardAddressEditText.setHint(R.string.card_address_required_hint);
			}
			else
			{
				cardAddressEditText.setHint(R.string.card_address_optional_hint);
			}
			
			scanButton.setOnClickListener(new ScanClickListener(this));
			cancelButton.setOnClickListener(new CancelClickListener(this));
			continueButton.setOnClickListener(new ContinueClickListener(this));
			
			// Renders the selected card type, or the hint in hint color when none is selected.
			isReceiverEnabled();
			
			// -------------------------------------------------------------------------
			// -------------------------------------------------------------------------
			
			// AUTO FILL CREDIT CARD INFORMATION IF POSSIBLE
			
			if (cardNumberEditText.getText().toString().trim().length()==0)
			{
				// CREDIT CARD NUMBER EDIT TEXT IS EMPTY
				AppLog.log("CreditCardActivity", "credit card number edittext is empty");
				
				// Each cached value is used only when its field is still empty, so a card passed
				// in the extras takes precedence over the cache field by field.
				if ((gs.getCachedCreditCard()!=null) && (gs.getCachedCreditCard().getNumber()!=null))
				{
					AppLog.log("CreditCardActivity", "there is cc number in cache --> reusing");
					
					// Posted to the view's message queue, so the cached number is applied after
					// onCreate returns instead of immediately.
					cardNumberEditText.post(new CachedNumberRunnable(this));
				}
				else
				{
					AppLog.log("CreditCardActivity", "cc number is not in cache --> don't do anything");
				}
			}
			else
			{
				// CREDIT CARD NUMBER EDIT TEXT IS FILLED IN
				AppLog.log("CreditCardActivity", "credit card number edittext is filled in --> don't do anything");
			}
			
			
			if (cardAddressEditText.getText().toString().trim().length()==0)
			{
				// CREDIT CARD ADDRESS EDIT TEXT IS EMPTY
				AppLog.log("CreditCardActivity", "credit card address edittext is empty");
				
				if ((gs.getCachedCreditCard()!=null) && (gs.getCachedCreditCard().getAddress()!=null))
				{
					AppLog.log("CreditCardActivity", "there is cc address in cache --> reusing");
					
					cardAddressEditText.setText(gs.getCachedCreditCard().getAddress());
				}
				else
				{
					AppLog.log("CreditCardActivity", "cc address is not in cache --> don't do anything");
				}
			}
			else
			{
				// CREDIT CARD ADDRESS EDIT TEXT IS FILLED IN
				AppLog.log("CreditCardActivity", "credit card address edittext is filled in --> don't do anything");
			}
			
			
			if (zipcodeEditText.getText().toString().trim().length()==0)
			{
				// CREDIT CARD ZIPCODE EDIT TEXT IS EMPTY
				AppLog.log("CreditCardActivity", "credit card zipcode edittext is empty");
				
				if ((gs.getCachedCreditCard()!=null) && (gs.getCachedCreditCard().getZipcode()!=null))
				{
					AppLog.log("CreditCardActivity", "there is cc zipcode in cache --> reusing");
					
					zipcodeEditText.setText(gs.getCachedCreditCard().getZipcode());
				}
				else
				{
					AppLog.log("CreditCardActivity", "cc zipcode is not in cache --> don't do anything");
				}
			}
			else
			{
				// CREDIT CARD ZIPCODE EDIT TEXT IS FILLED IN
				AppLog.log("CreditCardActivity", "credit card zipcode edittext is filled in --> don't do anything");
			}
			
			
			if (holderNameEditText.getText().toString().trim().length()==0)
			{
				// CREDIT CARD HOLDER EDIT TEXT IS EMPTY
				AppLog.log("CreditCardActivity", "credit card holder edittext is empty");
				
				if ((gs.getCachedCreditCard()!=null) && (gs.getCachedCreditCard().getHolderName()!=null))
				{
					AppLog.log("CreditCardActivity", "there is cc holder in cache --> reusing");
					
					holderNameEditText.setText(gs.getCachedCreditCard().getHolderName());
				}
				else
				{
					AppLog.log("CreditCardActivity", "cc holder is not in cache --> don't do anything");
				}
			}
			else
			{
				// CREDIT CARD HOLDER EDIT TEXT IS FILLED IN
				AppLog.log("CreditCardActivity", "credit card holder edittext is filled in --> don't do anything");
			}
		}
		else
		{
			finish();
		}
		
	} // end of method onCreate()

	// -----------------------------------------------------------------------------------
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// If the application has been SHUTDOWN, then this activity must be
		// closed immediately...
		if (gs.isShutdown() == true)
		{
			finish();
			return;						
		}
		
		// Without a user profile this activity is closed as well
		if (gs.getUserProfile2() == null)
		{
			finish();
			return;
		}
		
	} // end of method onResume()
	
	// -----------------------------------------------------------------------------------
	
	final void isReceiverEnabled()
	{		
		// -------------------------------------------
		// CC TYPE
		
		if (selectedCardType != null)
		{
			ccTypeValueView.setText(selectedCardType.getName());
			ccTypeValueView.setTextColor(validTextColor);
		}
		else
		{
			ccTypeValueView.setText(R.string.credit_card_type_hint);
			ccTypeValueView.setTextColor(hintTextColor);
		}
		
		// -------------------------------------------
		
	} // end of method isReceiverEnabled()
	
	// -----------------------------------------------------------------------------------
	
	/**
	 * This method checks if the user has introduced all the credit card
	 * data correctly. If yes, it returns null. If no, it returns a string
	 * containing the error messages.
	 */
	final String validateForm()
	{
		// Each failing check appends a "- message" line ending in a newline, so several problems
		// are reported together; e.g. an empty number and an empty CVV give two lines. The method
		// returns null only when nothing was appended.
		StringBuilder error = new StringBuilder();
		
		String number = cardNumberEditText.getText().toString().trim();
		String expDate = expirationDateEditText.getText().toString().trim();
		String cvv = cvvEditText.getText().toString().trim();
		String holderName = holderNameEditText.getText().toString().trim();
		String address = cardAddressEditText.getText().toString().trim();
		String zipcode = zipcodeEditText.getText().toString().trim();
		
		// -------------------------------------------------------------------------
		
		// CHECK CARD TYPE SELECTED
		if (selectedCardType == null)
		{
			error.append("- ").append(getString(R.string.cc_validation_type_not_selected)).append("\n");
		}
		
		// -------------------------------------------------------------------------
		
		// CHECK CARD NUMBER
		if (number.length() == 0)
		{
			error.append("- ").append(getString(R.string.cc_validation_number_empty)).append("\n");
		}
		
		// The type match runs only when both a type and a number exist; numbers shorter than 13
		// characters fail before matchesCardType is called, which keeps the prefix substrings in
		// range.
		if ((selectedCardType != null) && (number.length() > 0))
		{
			if ((number.length() < 13) || !matchesCardType(selectedCardType.getId(), number))
			{
				error.append("- ").append(getString(R.string.cc_validation_number_doesnt_match_type)).append("\n");
			}
		}
		
		// The Luhn test runs on every non-empty number, independently of the type test, so one
		// number can produce both the mismatch and the invalid message.
		if (number.length() > 0)
		{
			if (!isValidLuhn(number))
			{
				error.append("- ").append(getString(R.string.cc_validation_number_invalid)).append("\n");
			}
		}
		

		// -------------------------------------------------------------------------
		
		// CHECK CARD EXPIRATION DATE
		if (expDate.length() == 0)
		{
			error.append("- ").append(getString(R.string.cc_validation_expiration_date_empty)).append("\n");
		}
		else if  (expDate.length() != 4)
		{
			error.append("- ").append(getString(R.string.cc_validation_expiration_date_wrong_length)).append("\n");
		}
		else if (!isValidExpiryDate(expDate))
		{
			error.append("- ").append(getString(R.string.cc_validation_expiration_date_wrong_format)).append("\n");
		}
		else if (isExpiredDate(expDate))
		{
			error.append("- ").append(getString(R.string.cc_validation_card_expired)).append("\n");
		}
		
		// -------------------------------------------------------------------------
		
		// CHECK CARD CVV NUMBER
		if (cvv.length() == 0)
		{
			error.append("- ").append(getString(R.string.cc_validation_cvv_empty)).append("\n");
		}
		else if ((cvv.length() != 3) && (cvv.length() != 4))
		{
			error.append("- ").append(getString(R.string.cc_validation_cvv_wrong_length)).append("\n");
		}
		
		// -------------------------------------------------------------------------
		
		// CHECK CARD HOLDER NAME
		if (holderName.length() == 0)
		{
			error.append("- ").append(getString(R.string.cc_validation_holder_empty)).append("\n");
		}

		// -------------------------------------------------------------------------
		
		// CHECK CREDIT CARD BILLING ADDRESS IF REQUIRED
		if (paymentSettings.isAddressRequired())
		{
			if (address.length() == 0)
			{
				error.append("- ").append(getString(R.string.cc_validation_address_number_empty)).append("\n");
			}
		}
		
		// -------------------------------------------------------------------------
		
		// CHECK CREDIT CARD BILLING ZIPCODE
		if (zipcode.length() == 0)
		{
			error.append("- ").append(getString(R.string.cc_validation_zipcode_empty)).append("\n");
		}
		else if (zipcode.length() != 5)
		{
			error.append("- ").append(getString(R.string.cc_validation_zipcode_wrong_length)).append("\n");
		}

		// -------------------------------------------------------------------------		
		
        StringBuilder sb = error;
        
        // Trimming drops the trailing newline, but any appended message still leaves a positive
        // length.
        if (sb.toString().trim().length() > 0)        	
        	return sb.toString();        	
        else
        	return null;  
	}
	
	// -----------------------------------------------------------------------------------
	
	private boolean isVisa(String number)
	{
		boolean result = false;
		
		String ss1 = number.substring(0, 1);				
		// Visa: starts with 4 and is 13 or 16 digits long; e.g. a 16-digit number starting with 4
		// matches, a 15-digit one does not. Every isX helper takes substrings of the number, so it
		// needs at least as many characters as the prefix it tests.
		if (((number.length() == 13) && (ss1.equals("4"))) || (((number.length() == 16) && (ss1.equals("4")))))
			result = true;
		
		return result;
	}
	
	private boolean isMasterCard(String number)
	{
		boolean result = false;
		
		String ss1 = number.substring(0, 2);
		// Mastercard: 16 digits with a two-digit prefix from 51 through 55.
		if ((number.length() == 16) &&
				((ss1.equals("51")) || 
				 (ss1.equals("52")) || 
				 (ss1.equals("53")) || 
				 (ss1.equals("54")) || 
				 (ss1.equals("55"))))
			result = true;
		
		return result;
	}
	
	private boolean isAmericanExpress(String number)
	{
		boolean result = false;
		
		String ss1 = number.substring(0, 2);
		// American Express: 15 digits starting with 34 or 37.
		if ((number.length() == 15) && ((ss1.equals("34")) || (ss1.equals("37"))))
			result = true;
		
		return result;
	}
	
	private boolean isDinersClub(String number)
	{
		boolean result = false;

		String ss1 = number.substring(0, 2);
		// Diners Club: 14 digits starting with 30, 36 or 38.
		if ((number.length() == 14) && ((ss1.equals("30")) || (ss1.equals("36")) || (ss1.equals("38"))))
			result = true;
		
		return result;
	}
	
	private boolean isEnRoute(String number)
	{
		boolean result = false;
		
		String ss1 = number.substring(0, 4);
		// Four-character prefix, so the number must have at least four characters before this
		// runs.
		if ((number.length() == 15) && ((ss1.equals("2014")) || (ss1.equals("2149"))))
			result = true;
		
		return result;
	}
	
	private boolean isDiscover(String number)
	{
		boolean result = false;
		
		String ss1 = number.substring(0, 2);
		String ss2 = number.substring(0, 4);
		
		// Discover: 16 digits starting with 6011 or with 65.
		if (
				(number.length() == 16)
				&&
				(
						(ss2.equals("6011"))
						||
						(ss1.equals("65"))
				)
			)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	private boolean isJcb(String number)
	{
		boolean result = false;
		
		String ss1 = number.substring(0, 2);		
		String ss2 = number.substring(0, 4);
		
		// JCB: either 16 digits starting with 35, or 15 digits starting with 2131 or 1800.
		if (((number.length() == 16) && ((ss1.equals("35"))))
				||
				((number.length() == 15) && ((ss2.equals("2131"))
						|| 
						(ss2.equals("1800"))))
			)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	private boolean matchesCardType(int ccTypeId, String number)
	{
		boolean result = false;
	
        // Ids 1 to 7 follow the same mapping as detectCardType and getCardTypeName; any other id
        // never matches, so validateForm reports a type mismatch for it.
        switch (ccTypeId)
        {
        	case 1 :
        		result = isVisa(number);
        		break;
        	case 2 :
        		result = isMasterCard(number);
        		break;
        	case 3 :
        		result = isAmericanExpress(number);
        		break;
        	case 4 :
        		result = isDinersClub(number);
        		break;
        	case 5 :
        		result = isEnRoute(number);
        		break;
        	case 6 :
        		result = isDiscover(number);
        		break;
        	case 7 :
        		result = isJcb(number);
        		break;
        	default:
        		result = false;
        }
		
        return result;
	}
	
	// -----------------------------------------------------------------------------------
	
	/**
	 * This method checks the credit card number that the user has introduced
	 * and guesses the card type if possible.
	 * If it can guess the card type, then we verify if this credit card type
	 * is accepted by this particular restaurant. If it is, then we automatically
	 * select the said credit card type.
	 */
	final void checkCardNumber()
	{
		try
		{
			// CHECKING CARD NUMBER TO SEE IF IT'S REAL
			String number = cardNumberEditText.getText().toString();
			
			// Below 13 digits no prefix rule can match, so detection is skipped and the current
			// selection stays as it is.
			if (number.length() < 13)
			{
				AppLog.log("CreditCardActivity", "CC Number shorter than 13 digits");
				return;
			}
			
			// The Luhn test runs before detection, so only numbers with a correct check digit can
			// select a type.
			if (!isValidLuhn(number))
			{
				AppLog.log("CreditCardActivity", "CC Number doesn't pass Luhn check");
				return;
			}
			
			// CHECKING DETECTED CC TYPE TO SEE IF IT IS AMONG
			// ACCEPTED CC TYPES BY THIS RESTAURANT
			int ccType = detectCardType(number);
			AppLog.log("CreditCardActivity", "ccType = " + ccType);
			
			if (ccType == -1)
			{
				AppLog.log("CreditCardActivity", "CC Number doesn't match any CC Type");
				return;
			}
			
			// Finding the accepted CardType whose id equals the detected card type
			Iterator it = paymentSettings.getCardTypes().iterator();
			// The first accepted type with the detected id becomes the selection; if none has that
			// id, the selection is left unchanged.
			while (it.hasNext())
			{
				CardType ct = (CardType)it.next();
				if (ct.getId() == ccType)
				{
					// SELECT THE CC TYPE
					selectedCardType = ct;
					isReceiverEnabled();
					
					AppLog.log("CreditCardActivity", "Entered CC Number matches one of the available CC Types");
					
					return;
				}
			}
			
			AppLog.log("CreditCardActivity", "CC Number is valid, but this CC Type is not supported by the restaurant");		
		} 
		catch(Exception e)
		{
			// Any exception, such as a parse failure on a non-digit character inside isValidLuhn,
			// is logged and leaves the selection untouched.
			e.printStackTrace();
			AppLog.log("CreditCardActivity", "Exception caught!: " + e.getMessage());
		}
	} // end of method checkCardNumber()
	
	// -----------------------------------------------------------------------------------
	
	private boolean isValidLuhn(String number)
	{
		// Walks the digits right to left and doubles every second one; a doubled value over 9
		// becomes temp % 10 + 1, which equals temp - 9 for 10 to 18. E.g. "79927398713" sums to
		// 70, which is divisible by 10, so it passes. An empty string sums to 0 and returns true;
		// both callers only pass numbers that are not empty.
		boolean result = false;
		int i = number.length() - 1; 
		int sum = 0;
		boolean odd = false;
		
		while( i >= 0 )
		{
			// Integer.parseInt throws NumberFormatException for any non-digit character, and that
			// exception propagates to the caller.
			int k = Integer.parseInt(number.substring( i, i + 1 ));
			if( odd==true )
			{
				int temp = k * 2;
				if (temp > 9)
					k = (temp % 10) + 1;
				else
					k = temp;
			}
			
			sum += k;
			i--;
			odd = (odd) ? false : true;
		}
		
		if (sum % 10 == 0)
			result = true;
		else
			result = false;
		
		return result;
	} // end of method isValidLuhn
	
	// -----------------------------------------------------------------------------------
	
	private boolean isValidExpiryDate(String expiryDate)
	{
		boolean result = true;
		
		// 'expiryDate' should be of this format: "MMYY"
		
		String ss1 = expiryDate.substring(0, 2);
		String ss2 = expiryDate.substring(2, 4);
		
		try
		{
			int month = Integer.parseInt(ss1);
			if ((month < 1) || (month > 12))
			{
				result = false;				
			}
			else
			{
				int year = Integer.parseInt(ss2);
				// A sign can make the year negative; e.g. "12-5" parses the year as -5 and is
				// rejected, while other bad characters fail through the parse exception.
				if ((year < 00) || (year > 99))
				{
					result = false;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	} // end of method isValidExpiryDate
	
	// -----------------------------------------------------------------------------------
	
	// returns true if the "MMYY" date lies before the current month
	private boolean isExpiredDate(String expDate)
	{
		// Starts as true, so a parse failure in the try block is treated as an expired card.
		boolean isExpired = true;
		
		try
		{
			String monthCode = "";
			String yearCode = "";
			
			String allNumbers = expDate;
			monthCode = allNumbers.substring(0, 2);
			yearCode = allNumbers.substring(2, 4);
			
			int ccMonthNumber = Integer.parseInt(monthCode);		
			int ccYearNumber = Integer.parseInt(yearCode);
			
			Calendar now = Calendar.getInstance();
			int currentMonthNumber = now.get(Calendar.MONTH) + 1;
			int currentYearNumber = now.get(Calendar.YEAR);
			String yearStr = Integer.toString(currentYearNumber);			
			// Takes the last two characters of the four-digit current year, so both sides are
			// compared as two-digit years.
			int currentYearNumberShort = Integer.parseInt(yearStr.substring(2, 4));
			
			AppLog.log("CreditCardActivity", "ccMonthNumber: " + ccMonthNumber);
			AppLog.log("CreditCardActivity", "ccYearNumber: " + ccYearNumber);
			AppLog.log("CreditCardActivity", "currentMonthNumber: " + currentMonthNumber);
			AppLog.log("CreditCardActivity", "currentYearNumberShort: " + currentYearNumberShort);
			
			// ----------------
			
		    if (  ((currentYearNumberShort > ccYearNumber))
		    	||
		    	  ((currentYearNumberShort==ccYearNumber)&&(currentMonthNumber>ccMonthNumber))
		       )
		    	isExpired = true;
		    else
		    	isExpired = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isExpired;
	} // end of method isExpiredDate()
		
	// -----------------------------------------------------------------------------------
	
	// Returns the card type id (1 to 7 inclusive), or -1 if no type matches.
	private int detectCardType(String number)
	{
		// Types are tested in a fixed order and the first match wins. The result is -1 when
		// nothing matches or when a prefix test throws on a number that is too short.
		int result = -1;
		
		try
		{
			// VISA
			if (isVisa(number))
				result = 1;
			// MASTERCARD
			else if (isMasterCard(number))
				result = 2;
			// AMERICAN EXPRESS
			else if (isAmericanExpress(number))
				result = 3;
			// DINERS CLUB
			else if (isDinersClub(number))
				result = 4;
			// EnRoute
			else if (isEnRoute(number))
				result = 5;
			// DISCOVER
			else if (isDiscover(number))
				result = 6;
			// JCB
			else if (isJcb(number))
				result = 7;
			else
				result = -1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	} // end of method detectCardType
	
	// -----------------------------------------------------------------------------------
	
	private String getCardTypeName(int beCardTypeId)
	{
		// Used for the scan warning toast; an unknown id gives an empty string.
		String result = "";
		
		switch(beCardTypeId)
		{
			case 1:
				result = "Visa";
				break;
				
			case 2:
				result = "MasterCard";
				break;
				
			case 3:
				result = "American Express";
				break;
				
			case 4:
				result = "Diners Club";
				break;
				
			case 5:
				result = "EnRoute";
				break;
				
			case 6:
				result = "Discover";
				break;
				
			case 7:
				result = "JCB";
				break;
		}
		
		return result;
	} // end of method getCardTypeName()
	
	// -----------------------------------------------------------------------------------
	
	private boolean isCardTypeAccepted(int beCardTypeId)
	{
		// Linear search over the accepted types; false is returned both when no id matches and
		// when an exception is thrown.
		boolean result = false;
		
		try
		{
			Iterator it = paymentSettings.getCardTypes().iterator();
			while (it.hasNext())
			{
				CardType ct = (CardType)it.next();
				if (ct.getId() == beCardTypeId)
				{
					result = true;
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	} // end of method isCardTypeAccepted()
	
	// -----------------------------------------------------------------------------------
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 8 is the card scan, whose result is read from the
		// io.card.payment.scanResult extra.
		if(requestCode == 8)
		{
			// Analytics
			boolean scanResultNotNull = false;
			
			// Check if scan activity returned a credit card
			if (data != null)
			{
				if(data.hasExtra("io.card.payment.scanResult"))
				{
					CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
					
					scanResultNotNull = true;
					
					// fill credit card number
					cardNumberEditText.setText(scanResult.cardNumber);
										
					// warn if the detected card type is not accepted by the restaurant
					int ccTypeId = detectCardType(scanResult.cardNumber);
					// This only warns: the scanned number stays in the field, and the type is not
					// selected here.
					if ((ccTypeId != -1) && !CreditCardActivity.this.isCardTypeAccepted(ccTypeId))
					{
						MessageToast.makeText(this, CreditCardActivity.this.getCardTypeName(ccTypeId) +
								" card type is not accepted by this restaurant", Toast.LENGTH_LONG).show();
					}	
										
					// fill expiry Month/Year,  if available
					if (scanResult.isExpiryValid())
					{
						String yearStr = Integer.toString(scanResult.expiryYear);
						// The expiry is written as MMYY; e.g. expiryMonth 3 with a four-digit year
						// ending in 27 gives "0327". A year that is not four digits leaves the
						// field unchanged.
						if (yearStr.length() == 4)
						{
							String shortYearStr = yearStr.substring(2, 4);
							expirationDateEditText.setText(String.format(Locale.ENGLISH, "%02d%s", scanResult.expiryMonth, shortYearStr));
						}
					}
					
					// CVV
					if (scanResult.cvv != null)
					{
						cvvEditText.setText(scanResult.cvv);
					}
					
					// postal code
					if (scanResult.zip != null)
					{
						zipcodeEditText.setText(scanResult.zip);
					}
				}
			}
			// ScanFeatureUsed is recorded on every return from the scan, including returns without
			// a card.
			if (analytics != null)
			{
				analytics.setParam("ScanFeatureUsed", "Yes");
				
				if (scanResultNotNull)
				{
					// User used the feature successfully
					analytics.setParam("ScanFeatureUsedSuccessfully", "Yes");
				}
				else
				{
					// User didn't use the feature successfully.
					if (analytics.getParam("ScanFeatureUsedSuccessfully") == null)
					{
						// Note: First check if this "yes" value was not previously set to "yes"
						// if it wasn't previously set, then only then set it to "no".
						analytics.setParam("ScanFeatureUsedSuccessfully", "No");
					}
				}
			}
			else
			{
				AppLog.log("CreditCardActivity", "FLURRY LOGGER IS NULL !!");
			}
		}
		else if(requestCode == 2) // ADDRESS CHOICE --> an address was returned
		{
			// Only an OK result carrying an address changes the fields and records the autofill
			// parameter.
			if(resultCode == RESULT_OK)
			{
				Address2 a2 = (Address2)data.getSerializableExtra("serializedAddress");
				
				if (a2 != null)
				{
					fillFromAddress(a2);
					
					if (analytics != null)
					{
						analytics.setParam("AutofillCCAddressUsed", "Yes");
					}
					else
					{
						AppLog.log("CreditCardActivity", "FLURRY LOGGER IS NULL !!");
					}
				}
			}
		}
		
	} // end of method onActivityResult
	
	// -----------------------------------------------------------------------------------
	
	private void fillFromAddress(Address2 address)
	{
		try
		{
			// Replaces both address and zipcode, even if the user had already typed values into
			// them.
			this.cardAddressEditText.setText(address.getStreetAddress());
			this.zipcodeEditText.setText(address.getZipcode());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppLog.log("CreditCardActivity", "setFromAddress: EXCEPTION!");
		}
	} // end of method fillFromAddress()
	
	// -----------------------------------------------------------------------------------
	
	
	
}
