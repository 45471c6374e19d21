/*
 * Lets the user enter a new payment card or edit the billing details of a saved one, then hands
 * the edited card back to the calling screen as the activity result. onCreate reads a
 * CreditCardInput from the launching Intent and wires listeners on CreditCardFormViewV3 and
 * BillingAddressFormView, which write each edited value into the working creditCard. The same
 * listeners move focus between the card and billing fields. Saving, by button or by the zip
 * field's done action, runs submitCreditCard. It validates every field and returns the card only
 * when all pass. An optional camera scan fills in the card number after the camera permission is
 * granted.
 */
package com.galtadex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.CardEntryTracker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.PaymentCardForm;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.CardTypes;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.EmailValidator;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInputEditText;
import com.galtadex.view.BillingAddressFormView;
import com.galtadex.view.CreditCardFormViewV3;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.Serializable;

public class CreditCardActivity extends BaseActivity {

    //region ----- Static Fields -----

    private static final String TAG = CreditCardActivity.class.getSimpleName();

    //endregion
    //region ----- Fields -----

    private CreditCardFormViewV3 cardFormView;
    private BillingAddressFormView billingAddressFormView;
    private BMButton saveButton;

    /**
     * Request read from the "Input" extra. Its creditCard keeps the original values and decides
     * whether the card fields are editable. Its billingAddressMode decides which billing fields
     * are filled, used for focus moves and validated.
     */
    private CreditCardInput input;
    /**
     * Working card that every form listener writes into and that submitCreditCard validates and
     * returns. It is built by PaymentCardForm.copy from input.creditCard, and input.creditCard is
     * still read separately for the original values.
     */
    private PaymentCardForm creditCard;

    //endregion

    //region ----- BaseActivity -----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card);

        cardFormView = findViewById(R.id.creditCardFormView);
        billingAddressFormView = findViewById(R.id.billingAddressFormView);
        saveButton = findViewById(R.id.saveBTN);

        // The key must match the one written in start. A missing extra or card ends the screen
        // before any view is wired, so the rest of onCreate and every listener can rely on input
        // and input.creditCard being non-null.
        input = (CreditCardInput) getIntent().getSerializableExtra("Input");
        if (input == null || input.creditCard == null) {
            showToast("Oops, error!");
            finish();
            return;
        }

        creditCard = PaymentCardForm.copy(input.creditCard);
        setScreenTitle("Credit Card");

        // Card fields are enabled only for an empty incoming card, that is a new card. A saved
        // card is shown read-only, and only its billing details are meant to change.
        cardFormView.setFieldsEnabled(input.creditCard.isEmpty());
        cardFormView.setCreditCardFormUpdateListener(new CreditCardFormViewV3.CreditCardFormUpdateListener() {
            @Override
            public void onHolderChanged(String holder) {
                if (creditCard != null) creditCard.setHolder(holder);
            }

            @Override
            public void onCcNumberChanged(String ccNumber) {
                // The number is stored only for a new card. For a saved card the field holds a
                // masked number, and this guard keeps that masked text out of creditCard.
                if (input.creditCard.isEmpty() && creditCard != null) creditCard.setNumber(ccNumber);
            }

            @Override
            public void onExpiresChanged(String expires) {
                if (creditCard != null) creditCard.setExpirationDate(expires);
            }

            @Override
            public void onCvvChanged(String cvv) {
                if (creditCard != null) creditCard.setCvv(cvv);
            }
        });
        cardFormView.setScanButtonClickListener(new CreditCardFormViewV3.ScanButtonListener() {
            @Override
            public void onScanButtonClick() {
                scanCard();
            }
        });
        // Jumps to the next billing field once the CVV looks complete, judged by the digit count
        // of number plus CVV. For example, a 16-digit number with a 3-digit CVV, or a 15-digit
        // number with a 4-digit CVV, both give 19 and move focus. Nothing moves when the stored
        // number is null or not all numeric.
        cardFormView.getCvvInput().getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (creditCard == null) return;
                String ccNumber = creditCard.getNumber();
                if (ccNumber != null && EmailValidator.isNumeric(ccNumber)) {
                    if (text != null && ccNumber.length() + text.length() == 19) {
                        if (input.billingAddressMode == BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS) {
                            billingAddressFormView.focusAddress();
                        }
                        else if (input.billingAddressMode == BillingAddressFormView.BillingMode.ONLY_BILLING_ZIPCODE) {
                            billingAddressFormView.focusZipcode();
                        }
                    }
                }
            }
        });

        // The mode is set before the fields are filled below, so the address, city and state
        // setters only run for a form that shows them.
        billingAddressFormView.setMode(input.billingAddressMode);
        billingAddressFormView.setBillingAddressFormUpdateListener(new BillingAddressFormView.BillingAddressFormUpdateListener() {
            @Override
            public void onAddressChanged(String address) {
                if (creditCard != null) creditCard.setBillingAddress(address);
            }

            @Override
            public void onAptUnitSuiteChanged(String aptUnitSuite) {
                if (creditCard != null) creditCard.setBillingAptUnitSuite(aptUnitSuite);
            }

            @Override
            public void onCityChanged(String city) {
                if (creditCard != null) creditCard.setBillingCity(city);
            }

            @Override
            public void onStateChanged(String state) {
                if (creditCard != null) creditCard.setBillingState(state);
            }

            @Override
            public void onZipcodeChanged(String zipcode) {
                if (creditCard != null) creditCard.setBillingZipcode(zipcode);
            }
        });
        // Backspace in an already empty address field sends focus back to the CVV, reversing the
        // forward jump above. Any exception is printed and swallowed so a key press cannot crash
        // the screen.
        billingAddressFormView.getBillingAddressInput().getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    int length = billingAddressFormView.getBillingAddressInput().getText().length();
                    if (length == 0) cardFormView.focusCvv();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // Backspace in an empty zip field steps back to the previous visible field. That is the
        // city when the full address is shown, and the CVV when only the zip is shown.
        billingAddressFormView.getBillingZipcodeInput().getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    int length = billingAddressFormView.getBillingZipcodeInput().getText().length();
                    if (length == 0) {
                        if (input.billingAddressMode == BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS) {
                            billingAddressFormView.focusCity();
                        }
                        else if (input.billingAddressMode == BillingAddressFormView.BillingMode.ONLY_BILLING_ZIPCODE) {
                            cardFormView.focusCvv();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The keyboard's done action on the zip field, the last billing field, saves the form just
        // like the save button.
        billingAddressFormView.getBillingZipcodeInput().getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                submitCreditCard();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCreditCard();
            }
        });

        // A saved card is shown with its number masked by CardTypes.maskCardNumber. The street,
        // unit, city and state are filled only in full-address mode, but the zip is filled in
        // every mode. Focus starts at the expiry date, since the holder and number come prefilled.
        // A new card starts at the holder field instead.
        if (!input.creditCard.isEmpty()) {
            cardFormView.setHolder(input.creditCard.getHolder());
            cardFormView.setCCNumber(CardTypes.maskCardNumber(input.creditCard.getNumber()));
            cardFormView.setExpires(input.creditCard.getExpirationDate());
            cardFormView.setCVV(input.creditCard.getCvv());

            if (input.billingAddressMode == BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS) {
                billingAddressFormView.setBillingAddress(input.creditCard.getBillingAddress());
                billingAddressFormView.setBillingAptUnitSuite(input.creditCard.getBillingAptUnitSuite());
                billingAddressFormView.setBillingCity(input.creditCard.getBillingCity());
                billingAddressFormView.setBillingState(input.creditCard.getBillingState());
            }
            billingAddressFormView.setBillingZipcode(input.creditCard.getBillingZipcode());

            cardFormView.focusExpires();
        }
        else {
            cardFormView.focusHolder();
        }

        // Clears any earlier scan or manual-entry record each time this screen is created.
        // onActivityResult sets it again after a scan.
        CardEntryTracker.reset();
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    //endregion

    //region ----- Logic -----

    private void submitCreditCard() {
        // Every validator runs and every field's error is set, even after an earlier field has
        // failed, so the user sees all problems at once. A null or blank error string counts as
        // valid. Any exception is printed, and the screen stays open with no result.
        try {
            boolean isValid = true;

            String holderError = CardTypes.validateCardHolder(creditCard.getHolder());
            cardFormView.setErrorMessageForHolder(holderError);
            isValid = holderError == null || holderError.trim().length() <= 0;

            String ccNumberError;
            // When the shopping cart's checkout helper has payment info, the number is validated
            // against it. Otherwise only the number itself is checked.
            if (ShoppingCart.getInstance().getCheckoutHelper() != null && ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo() != null) ccNumberError = CardTypes.validateCardNumber(creditCard.getNumber(), ShoppingCart.getInstance().getCheckoutHelper().getPaymentInfo());
            else ccNumberError = CardTypes.validateCardNumber(creditCard.getNumber());

            cardFormView.setErrorMessageForCCNumber(ccNumberError);
            isValid = isValid && (ccNumberError == null || ccNumberError.trim().length() <= 0);

            String expiresError = CardTypes.validateExpiry(creditCard.getExpirationDate());
            cardFormView.setErrorMessageForExpires(expiresError);
            isValid = isValid && (expiresError == null || expiresError.trim().length() <= 0);

            String cvvError = CardTypes.validateCvv(creditCard.getCvv());
            cardFormView.setErrorMessageForCVV(cvvError);
            isValid = isValid && (cvvError == null || cvvError.trim().length() <= 0);

            // The street, city and state are checked only in full-address mode, matching the
            // fields that mode shows and fills.
            if (input.billingAddressMode == BillingAddressFormView.BillingMode.FULL_BILLING_ADDRESS) {
                String billingAddressError = CardTypes.validateBillingAddress(creditCard.getBillingAddress());
                billingAddressFormView.getBillingAddressInput().setError(billingAddressError);
                isValid = isValid && (billingAddressError == null || billingAddressError.trim().length() <= 0);

                String billingCityError = CardTypes.validateBillingCity(creditCard.getBillingCity());
                billingAddressFormView.getBillingCityInput().setError(billingCityError);
                isValid = isValid && (billingCityError == null || billingCityError.trim().length() <= 0);

                String billingStateError = CardTypes.validateBillingState(creditCard.getBillingState());
                billingAddressFormView.getBillingStateDropDown().setError(billingStateError);
                isValid = isValid && (billingStateError == null || billingStateError.trim().length() <= 0);
            }

            // The zip is validated in every mode, since both modes show the zip field.
            String billingZipcodeError = CardTypes.validateBillingZip(creditCard.getBillingZipcode());
            billingAddressFormView.getBillingZipcodeInput().setError(billingZipcodeError);
            isValid = isValid && (billingZipcodeError == null || billingZipcodeError.trim().length() <= 0);

            if (isValid) {
                Intent intent = new Intent();
                // The caller receives the working card under "outputCreditCard" with RESULT_OK.
                // When a check fails, the screen stays open with its errors shown.
                intent.putExtra("outputCreditCard", creditCard);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    //region ----- Logic -----

    private void scanCard() {
        // The scanner opens at once if the camera is already allowed. Otherwise the permission is
        // requested, and onRequestPermissionsResult continues the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCardScanner();
        } else {
            // This request code must equal the one checked in onRequestPermissionsResult.
            // Otherwise the grant never opens the scanner.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 254);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 254) {
            // An empty grantResults array, as when the request is cancelled, is treated like a
            // denial and shows the dialog on how to enable the camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCardScanner();
            }
            else {
                DialogHelper.showPermissionDialog(this, "Camera permission missing",
                        "If you want to use the card scanner, you need to allow the app to use your device's camera.\n" +
                                "In order to do it go to \"App info\" -> \"Permissions\", and turn the \"Camera\" switch on.");
            }
        }
    }

    private void launchCardScanner() {
        try {
            Intent scanIntent = new Intent(this, CardIOActivity.class);
            // The scanner is asked only for the number, with no expiry, CVV or postal code
            // required. The user completes those fields by hand, starting at the expiry date where
            // focus moves after the scan.
            scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
            // With the card image requested, onActivityResult takes the presence of the captured
            // image extra as a camera scan and its absence as manual entry.
            scanIntent.putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, true);

            // Request code 55 ties this launch to the check in onActivityResult. Failures to
            // launch are printed and shown as a toast.
            startActivityForResult(scanIntent, 55);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            showToast("Oops, error!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without a scan result, such as a cancelled scan, leave the form untouched.
        if (requestCode == 55 && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard card = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (card != null) {
                // A null scanned number clears the field instead of passing null to the view.
                cardFormView.setCCNumber(card.cardNumber != null ? card.cardNumber : "");
                // The postal code is only filled when present, since the scan does not require
                // one.
                if (card.postalCode != null && card.postalCode.length() > 0) billingAddressFormView.setBillingZipcode(card.postalCode);

                cardFormView.focusExpires();

                // Records how the number was obtained, as a scan or a manual entry, for the number
                // just placed in the form.
                if (data.hasExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE)) CardEntryTracker.setScanned(card.cardNumber);
                else CardEntryTracker.setManualEntry(card.cardNumber);
            }
        }
    }

    //endregion

    //region ----- Static Methods -----

    public static void start(BaseActivity fromActivity, CreditCardInput input, int resultCode) {
        try {
            Intent intent = new Intent(fromActivity, CreditCardActivity.class);
            intent.putExtra("Input", input);
            // With SINGLE_TOP and CLEAR_TOP, an instance already on top of the task is reused, and
            // any activities above an existing instance are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The resultCode argument is the request code the caller's onActivityResult will see
            // with the "outputCreditCard" extra. Launch failures are printed and swallowed.
            fromActivity.startActivityForResult(intent, resultCode);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    //region ----- Serialization -----

    public static class CreditCardInput implements Serializable {
        /**
         * The outer activity reads both fields directly. Being Serializable lets the object travel
         * as the "Input" extra, which works only if the card and mode values serialize too.
         */
        private PaymentCardForm creditCard;
        private BillingAddressFormView.BillingMode billingAddressMode;

        public CreditCardInput(PaymentCardForm creditCard,
                               BillingAddressFormView.BillingMode billingAddressMode) {
            this.creditCard = creditCard;
            this.billingAddressMode = billingAddressMode;
        }
    }

    //endregion
}
