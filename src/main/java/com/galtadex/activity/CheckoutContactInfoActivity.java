/*
 * Contact-info step of checkout that collects first name, last name and phone number and stores
 * them on the shopping cart's checkout helper. It then either continues into the checkout flow or
 * closes. The fields are prefilled from the helper, and focus goes to the first empty name. When
 * the user's consent is missing, a consent switch is shown and saving first sends that choice with
 * updateConsentInfo. Otherwise validateAndSave goes straight to proceedAfterSave.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.NotificationPreferences;
import com.galtadex.model.ShoppingCart;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMCardView;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.ConsentSwitchView;

import java.util.Map;

import org.json.JSONObject;

public class CheckoutContactInfoActivity extends BaseActivity
{
    private static final String TAG = CheckoutContactInfoActivity.class.getSimpleName();

    /**
     * Set from the "IsStartCheckoutFlow" extra, defaulting to false; proceedAfterSave uses it to
     * choose between starting checkout and finishing.
     */
    private boolean startCheckoutFlow;

    private BMTextInput firstNameInput, lastNameInput, phoneNumberInput;
    private BMCardView consentCard;
    private ConsentSwitchView consentSwitch;
    private BMButton continueButton;


    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean hasInputForm() {
        return true;
    }

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.currentDimensions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_contact_info);

        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        phoneNumberInput = findViewById(R.id.phoneNumberInput);
        consentCard = findViewById(R.id.consentCardView);
        consentSwitch = findViewById(R.id.consentSV);
        continueButton = findViewById(R.id.continueBTN);

        // Name fields are filled by autofill with a "name" hint; the phone field is left out.
        KeyboardUtils.setImportantForAutofill(firstNameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(firstNameInput.getEditText(), new String[]{"name"});
        KeyboardUtils.setImportantForAutofill(lastNameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(lastNameInput.getEditText(), new String[]{"name"});
        KeyboardUtils.setImportantForAutofill(phoneNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        setScreenTitle("Contact Info");

        startCheckoutFlow = getIntent().getBooleanExtra("IsStartCheckoutFlow", false);
        // Every later step reads and writes the cart's checkout helper, so without it the screen
        // reports an error and closes. The return keeps onCreate from going on.
        if (ShoppingCart.getInstance() == null || ShoppingCart.getInstance().getCheckoutHelper() == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        firstNameInput.setHint("First name");
        // Editing a field clears its error by passing an empty message; the same pattern is used
        // for all three fields.
        firstNameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                firstNameInput.setError("");
            }
        });

        lastNameInput.setHint("Last name");
        lastNameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                lastNameInput.setError("");
            }
        });

        phoneNumberInput.setHint("Phone number");
        phoneNumberInput.setMode(BMTextInput.InputMode.PHONE_NUMBER);
        phoneNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                phoneNumberInput.setError("");
            }
        });
        // Done on the phone field, the last one, submits the same way as the continue button.
        phoneNumberInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                validateAndSave();
            }
        });

        // The next-focus ids chain first name to last name to phone for both downward and
        // rightward moves.
        firstNameInput.getEditText().setNextFocusDownId(R.id.lastNameInput);
        firstNameInput.getEditText().setNextFocusRightId(R.id.lastNameInput);
        lastNameInput.getEditText().setNextFocusDownId(R.id.phoneNumberInput);
        lastNameInput.getEditText().setNextFocusRightId(R.id.phoneNumberInput);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });

        // Set default values
        if (ShoppingCart.getInstance().getCheckoutHelper().getFirstName() != null
                && ShoppingCart.getInstance().getCheckoutHelper().getFirstName().trim().length() > 0)
        {
            firstNameInput.setText(ShoppingCart.getInstance().getCheckoutHelper().getFirstName().trim());
        }
        if (ShoppingCart.getInstance().getCheckoutHelper().getLastName() != null
                && ShoppingCart.getInstance().getCheckoutHelper().getLastName().trim().length() > 0)
        {
            lastNameInput.setText(ShoppingCart.getInstance().getCheckoutHelper().getLastName().trim());
        }
        // The saved phone is shown only when it passes isValidPhone, and then in PhoneUtils'
        // display format. Names are shown trimmed, and blank ones are skipped.
        if (ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber() != null
                && PhoneUtils.isValidPhone(ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber()))
        {
            phoneNumberInput.setText(PhoneUtils.formatPhoneNumber(ShoppingCart.getInstance().getCheckoutHelper().getPhoneNumber()));
        }
        // Focus lands on the first empty name. When both names are filled, the phone field gets
        // focus with the cursor placed after its text, even if that text is empty.
        if (firstNameInput.getText().trim().length() == 0) {
            firstNameInput.getEditText().requestFocus();
        }
        else if (lastNameInput.getText().trim().length() == 0) {
            lastNameInput.getEditText().requestFocus();
        }
        else {
            phoneNumberInput.getEditText().setSelection(phoneNumberInput.getText().length());
            phoneNumberInput.getEditText().requestFocus();
        }

        // Show/hide the SMS condition switch
        if (App.getInstance().user != null && App.getInstance().user.isConsentMissing()) {
            consentCard.setVisibility(View.VISIBLE);
            consentSwitch.setTitle("Text me about order status and offers");
            consentSwitch.setDescription("You can opt-out at any time in your Account settings");
            // The switch starts checked, and each tap flips its state through the click listener.
            consentSwitch.setChecked(true, true);
            consentSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    consentSwitch.setChecked(!consentSwitch.isChecked(), true);
                }
            });
        }
        else {
            // Hiding the card also makes validateAndSave skip the consent request, because it
            // checks this visibility.
            consentCard.setVisibility(View.GONE);
        }
    }

    /**
     * Validates all three fields in one pass, so each shows its own message. PhoneUtils strips
     * spaces from the phone before it is checked, and that stripped value is what gets stored; for
     * example, an entry with spaces between digit groups is saved without them. Names must be
     * non-blank and are saved trimmed. Any exception is printed and swallowed, leaving the screen
     * open.
     */
    private void validateAndSave() {
        try {
            String firstName = firstNameInput.getText(),
                    lastName = lastNameInput.getText(),
                    phoneNumber = PhoneUtils.stripSpaces(phoneNumberInput.getText());

            // Start checking for correct inputs
            boolean validInput = true;
            if (firstName == null || firstName.trim().length() == 0) {
                firstNameInput.setError("First name must not be empty");
                validInput = false;
            }
            else {
                firstNameInput.setError("");
            }
            if (lastName == null || lastName.trim().length() == 0) {
                lastNameInput.setError("Last name must not be empty");
                validInput = false;
            }
            else {
                lastNameInput.setError("");
            }
            // Emptiness is checked first, so a blank entry gets the empty message rather than the
            // format one.
            if (phoneNumber == null || phoneNumber.trim().length() == 0) {
                phoneNumberInput.setError("Phone number must not be empty");
                validInput = false;
            }
            else if (!PhoneUtils.isValidPhone(phoneNumber))
            {
                phoneNumberInput.setError("Phone number has invalid format");
                validInput = false;
            }
            else {
                phoneNumberInput.setError("");
            }

            if (validInput) {
                // Update the contact info and return
                ShoppingCart.getInstance().getCheckoutHelper().setFirstName(firstName.trim());
                ShoppingCart.getInstance().getCheckoutHelper().setLastName(lastName.trim());
                ShoppingCart.getInstance().getCheckoutHelper().setPhoneNumber(phoneNumber);

                // The consent card's visibility, set in onCreate, decides whether the consent
                // choice must be sent before continuing.
                if (consentCard.getVisibility() == View.VISIBLE) {
                    saveContactInfo(consentSwitch.isChecked());
                }
                else {
                    proceedAfterSave();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the preferences from App's user and the switch state through
     * NotificationPreferences.fromRestaurant, then sends them. onResponse is overridden instead of
     * handleSuccess and ignores the response code, so proceedAfterSave runs whenever a response is
     * delivered.
     */
    private void saveContactInfo(boolean asConsent) {
        ApiRequests.updateConsentInfo(
            NotificationPreferences.fromRestaurant(App.getInstance().user, asConsent),
            new DefaultResponseHandler(this) {
                @Override
                public void onResponse(JSONObject response, int responseCode,
                                       String rawResponse,
                                       ApiCall<ResponseHandler> apiCall) {
                    proceedAfterSave();
                }
            }
        );
    }

    /**
     * Runs once the contact info is stored, either directly or after the consent request.
     */
    private void proceedAfterSave() {
        if (startCheckoutFlow) {
            CheckoutNavigator.startCheckoutFlow(this, true);
        }
        else {
            finish();
        }
    }
}
