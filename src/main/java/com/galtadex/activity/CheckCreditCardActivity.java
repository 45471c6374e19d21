/*
 * Collects the extra details a saved card needs before use (a CVV, a billing address, or both) and
 * returns the completed card to the caller. Callers use start, which packs a
 * CreditCardCheckRequest under the "Input" extra. onCreate reads it back, shows only the sections
 * the request forces, and works on the card returned by CustomerCreditCard.copyOf. Listeners on
 * the CVV field and the billing form write every edit into that card, so validateAndFinish
 * validates the card rather than the views. When every shown section passes, it returns the card
 * as "outputCustomerCreditCard" with RESULT_OK.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.CustomerCreditCard;
import com.galtadex.util.CardTypes;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.BMTextInputEditText;
import com.galtadex.view.BillingAddressFormView;

import java.io.Serializable;

public class CheckCreditCardActivity extends BaseActivity
{
    private static final String TAG = CheckCreditCardActivity.class.getSimpleName();

    private TextView creditCardText, cvvMessageText;
    private LinearLayout cvvLayout;
    private BMTextInput cvvInput;
    private BillingAddressFormView billingAddressFormView;
    private BMButton continueButton;

    /**
     * Request read from the intent in onCreate. Its two force flags decide which sections are
     * shown and validated, and which field gets focus and the Done action.
     */
    private CheckCreditCardActivity.CreditCardCheckRequest input;
    /**
     * Card that gathers the user's edits and is returned as the result; every listener skips
     * writing when it is null.
     */
    private CustomerCreditCard creditCard;


    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean hasInputForm() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_credit_card);

        creditCardText = findViewById(R.id.creditCardTV);
        cvvLayout = findViewById(R.id.cvvLayout);
        cvvMessageText = findViewById(R.id.cvvMessageTV);
        cvvInput = findViewById(R.id.cvvInput);
        billingAddressFormView = findViewById(R.id.billingAddressFormView);
        continueButton = findViewById(R.id.continueBTN);

        input = (CheckCreditCardActivity.CreditCardCheckRequest) getIntent().getSerializableExtra("Input");
        // Without a request, a card, or at least one forced section there is nothing to ask, so
        // the screen reports an error and closes. The return keeps onCreate from touching the
        // missing data. For example, forceCVV=false with forceBillingAddress=false makes
        // needsExtraInput false and lands here.
        if (input == null || input.customerCreditCard == null || !input.needsExtraInput()) {
            showError("Oops, error!");
            finish();
            return;
        }
        creditCard = CustomerCreditCard.copyOf(input.customerCreditCard);

        setScreenTitle("Credit Card");

        // Initialize the page
        creditCardText.setText(input.customerCreditCard.getDisplayNumber());
        creditCardText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(creditCardText);

        cvvLayout.setVisibility(input.forceCVV ? View.VISIBLE : View.GONE);

        cvvMessageText.setTextColor(AppStyles.COLOR_GREY);
        AppStyles.applyRegularTypeface(cvvMessageText);
        cvvInput.setHint("CVV Code *");
        cvvInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The number input type brings up a numeric keyboard and the LengthFilter caps the CVV at
        // 4 characters; for example, a fifth digit typed after "1234" is rejected.
        cvvInput.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        // Each change is copied into the card so validateAndFinish sees it, and any shown error is
        // cleared by passing an empty message.
        cvvInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String value) {
                if (creditCard != null) {
                    creditCard.setCvv(value);
                }
                cvvInput.setError("");
            }
        });

        // The form is hidden unless billing is forced, but its update listener is attached either
        // way; only forced sections are validated later.
        billingAddressFormView.setVisibility(input.forceBillingAddress ? View.VISIBLE : View.GONE);
        billingAddressFormView.setMode(BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS);
        billingAddressFormView.setBillingAddressFormUpdateListener(new BillingAddressFormView.BillingAddressFormUpdateListener() {
            @Override
            public void onAddressChanged(String value) {
                if (creditCard != null) {
                    creditCard.setCardAddress(value);
                }
            }

            @Override
            public void onAptUnitSuiteChanged(String value) {
                if (creditCard != null) {
                    creditCard.setCardAptUnitSuite(value);
                }
            }

            @Override
            public void onCityChanged(String value) {
                if (creditCard != null) {
                    creditCard.setCardCity(value);
                }
            }

            @Override
            public void onStateChanged(String value) {
                if (creditCard != null) {
                    creditCard.setCardState(value);
                }
            }

            @Override
            public void onZipcodeChanged(String value) {
                if (creditCard != null) {
                    creditCard.setCardZipcode(value);
                }
            }
        });
        // Prefills the form from the incoming card's saved billing fields, so the user edits them
        // rather than retyping them.
        if (input.forceBillingAddress) {
            billingAddressFormView.setBillingAddress(input.customerCreditCard.getCardAddress());
            billingAddressFormView.setBillingAptUnitSuite(input.customerCreditCard.getCardAptUnitSuite());
            billingAddressFormView.setBillingCity(input.customerCreditCard.getCardCity());
            billingAddressFormView.setBillingState(input.customerCreditCard.getCardState());
            billingAddressFormView.setBillingZipcode(input.customerCreditCard.getCardZipcode());
        }
        // With both sections shown, backspace in an empty address field moves focus back up to the
        // CVV. The length-0 check means backspace still deletes normally while there is text.
        if (input.forceCVV && input.forceBillingAddress) {
            billingAddressFormView.getBillingAddressInput().getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
                @Override
                public void onBackspace() {
                    try {
                        if (billingAddressFormView.getBillingAddressInput().getText().length() == 0) {
                            cvvInput.focusInput();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Backspace in an empty zip field moves focus back to the city. Both backspace handlers
        // print and swallow any exception, so a key press cannot crash the screen.
        if (input.forceBillingAddress) {
            billingAddressFormView.getBillingZipcodeInput().getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
                @Override
                public void onBackspace() {
                    try {
                        if (billingAddressFormView.getBillingZipcodeInput().getText().length() == 0) {
                            billingAddressFormView.focusCity();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Focus goes to the first shown section: the CVV when it is forced, otherwise the address.
        if (input.forceCVV) {
            cvvInput.focusInput();
        }
        else if (input.forceBillingAddress) {
            billingAddressFormView.focusAddress();
        }

        EditorDoneListener doneListener = new EditorDoneListener() {
            @Override
            protected void onDone() {
                validateAndFinish();
            }
        };
        // The Done action is attached to the last shown field: the zip code when the billing form
        // is shown, else the CVV field.
        if (input.forceBillingAddress) {
            billingAddressFormView.getBillingZipcodeInput().getEditText().setOnEditorActionListener(doneListener);
        }
        else if (input.forceCVV) {
            cvvInput.getEditText().setOnEditorActionListener(doneListener);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndFinish();
            }
        });
    }


    /**
     * Checks only the forced sections, reading values from creditCard, which the listeners keep
     * current. Each check's message is set on its field, and a non-null, non-blank message marks
     * the input invalid, so every failing field shows its error in one pass. If any check fails
     * the screen stays open and no result is set. Exceptions are printed and swallowed.
     */
    private void validateAndFinish() {
        try {
            boolean validInput = true;
            String error;

            if (input.forceCVV) {
                error = CardTypes.validateCvv(creditCard.getCvv());
                cvvInput.setError(error);
                if (error != null && error.trim().length() > 0) {
                    validInput = false;
                }
            }
            if (input.forceBillingAddress) {
                error = CardTypes.validateBillingAddress(creditCard.getCardAddress());
                billingAddressFormView.getBillingAddressInput().setError(error);
                if (error != null && error.trim().length() > 0) {
                    validInput = false;
                }

                error = CardTypes.validateBillingCity(creditCard.getCardCity());
                billingAddressFormView.getBillingCityInput().setError(error);
                if (error != null && error.trim().length() > 0) {
                    validInput = false;
                }

                error = CardTypes.validateBillingState(creditCard.getCardState());
                billingAddressFormView.getBillingStateDropDown().setError(error);
                if (error != null && error.trim().length() > 0) {
                    validInput = false;
                }

                error = CardTypes.validateBillingZip(creditCard.getCardZipcode());
                billingAddressFormView.getBillingZipcodeInput().setError(error);
                if (error != null && error.trim().length() > 0) {
                    validInput = false;
                }
            }

            if (validInput) {
                // Return the credit card
                Intent resultIntent = new Intent();
                resultIntent.putExtra("outputCustomerCreditCard", creditCard);
                // setResult is called before finish so the caller's onActivityResult receives the
                // card together with the request code given to start.
                setResult(Activity.RESULT_OK, resultIntent);

                finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the screen for a result, passing the request as a Serializable extra under "Input",
     * the key onCreate reads. With CLEAR_TOP and SINGLE_TOP, if an instance already exists in the
     * task, the activities above it are cleared and that instance receives the intent instead of a
     * new copy being created. A failure to start is printed and ignored.
     */
    public static void start(BaseActivity activity, CheckCreditCardActivity.CreditCardCheckRequest input, int requestCode) {
        try {
            Intent intent = new Intent(activity, CheckCreditCardActivity.class);
            intent.putExtra("Input", input);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializable bundle of the card plus the two flags that decide which extra details the
     * screen asks for.
     */
    public static class CreditCardCheckRequest implements Serializable
    {
        private CustomerCreditCard customerCreditCard;
        private boolean forceCVV, forceBillingAddress;

        public CreditCardCheckRequest(CustomerCreditCard mCard, boolean forceCVV, boolean forceBillingAddress) {
            this.customerCreditCard = mCard;
            this.forceCVV = forceCVV;
            this.forceBillingAddress = forceBillingAddress;
        }

        /**
         * True when at least one section must be shown; for example, forceCVV=true with
         * forceBillingAddress=false gives true and shows only the CVV field.
         */
        public boolean needsExtraInput() {
            return forceCVV || forceBillingAddress;
        }
    }
}
