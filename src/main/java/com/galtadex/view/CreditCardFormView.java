/*
 * A credit card entry form with six text inputs (number, expiry, CVV, holder, billing zip, billing
 * address number) and a camera scan button. Each input's text watcher passes the new text to the
 * update listener and sets an empty error on that field. The number, expiry and CVV watchers also
 * move focus forward once the entry looks complete, and backspace on an empty field moves focus
 * back. setFormMode chooses which groups are visible and enabled, then decides which field carries
 * the keyboard done action and the autofill hints. The constructor ends in NEW_CARD mode, and
 * callers push validation messages in through the setErrorMessageFor methods.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.util.CardTypes;
import com.galtadex.util.KeyboardUtils;

import io.card.payment.CardIOActivity;

public class CreditCardFormView extends LinearLayout {

    private static final String TAG = CreditCardFormView.class.getSimpleName();

    private LinearLayout numberAndScanLayout;
    private BMTextInput ccNumberInput;
    private BMButton scanButton;
    private LinearLayout expiresAndCvvLayout;
    private BMTextInput expiresInput;
    private BMTextInput cvvInput;
    private BMTextInput holderInput;
    private BMTextInput billingZipcodeInput;
    private BMTextInput addressNumberInput;

    /**
     * All three listeners are optional, and every call on them is null-checked.
     */
    private CreditCardFormUpdateListener formUpdateListener;
    private ScanButtonClickListener scanButtonClickListener;
    /**
     * updateEditorActions attaches this to whichever of the address number or CVV fields is the
     * last editable one.
     */
    private EditorDoneListener keyboardDoneListener;

    public CreditCardFormView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.credit_card_form_view, this);

        numberAndScanLayout = findViewById(R.id.ccNumberAndScanLayout);
        ccNumberInput = findViewById(R.id.ccNumberInput);
        scanButton = findViewById(R.id.scanBTN);
        expiresAndCvvLayout = findViewById(R.id.expiresAndCvvLayout);
        expiresInput = findViewById(R.id.expiresInput);
        cvvInput = findViewById(R.id.cvvInput);
        holderInput = findViewById(R.id.holderInput);
        billingZipcodeInput = findViewById(R.id.billingZipcodeInput);
        addressNumberInput = findViewById(R.id.addressNumberInput);

        ccNumberInput.setHint("Card Number *");
        expiresInput.setHint("Expires MMYY *");
        cvvInput.setHint("CVV Code *");
        holderInput.setHint("Card Holder *");
        billingZipcodeInput.setHint("Billing Zip Code *");
        addressNumberInput.setHint("Billing Address No. *");

        // Set the next focus IDs
        ccNumberInput.getEditText().setNextFocusDownId(R.id.expiresInput);
        ccNumberInput.getEditText().setNextFocusRightId(R.id.expiresInput);

        // The focus chains are number to expiry to CVV and holder to zip to address. setFormMode
        // redirects the number field to the holder in the ADD_CARD and EDIT_CARD modes.
        expiresInput.getEditText().setNextFocusDownId(R.id.cvvInput);
        expiresInput.getEditText().setNextFocusRightId(R.id.cvvInput);

        holderInput.getEditText().setNextFocusDownId(R.id.billingZipcodeInput);
        holderInput.getEditText().setNextFocusRightId(R.id.billingZipcodeInput);

        billingZipcodeInput.getEditText().setNextFocusDownId(R.id.addressNumberInput);
        billingZipcodeInput.getEditText().setNextFocusRightId(R.id.addressNumberInput);

        // Unlike expiry and CVV, the number field has no length filter.
        ccNumberInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        expiresInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Expiry is capped at four digits in MMYY form, for example 0427, and CVV is also capped
        // at four.
        expiresInput.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});

        cvvInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        cvvInput.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});

        // The zip field takes letters with caps on and up to 7 characters, so it is not limited to
        // digits.
        billingZipcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        billingZipcodeInput.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping scan does nothing.
                if (scanButtonClickListener != null) {
                    scanButtonClickListener.onScanClick();
                }
            }
        });

        ccNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (formUpdateListener != null) {
                    formUpdateListener.onCardNumberChanged(text);
                }

                // Sets an empty error message on every edit, so a validation message set earlier
                // is replaced as soon as the user types.
                ccNumberInput.setError("");

                // The field advances once there are at least 15 characters that
                // CardTypes.isValidCardNumber accepts. Focus goes to expiry when the expiry/CVV
                // row is visible, as in NEW_CARD; otherwise it goes to the holder, as in ADD_CARD.
                if (text != null && text.length() >= 15 && CardTypes.isValidCardNumber(text)) {
                    if (expiresAndCvvLayout != null && expiresAndCvvLayout.getVisibility() == View.VISIBLE) {
                        focusExpires();
                    } else {
                        focusHolder();
                    }
                }
            }
        });

        expiresInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (formUpdateListener != null) {
                    formUpdateListener.onExpiresChanged(text);
                }

                expiresInput.setError("");

                // Moves to CVV only when the fourth character is typed and CardTypes accepts the
                // format and does not judge the date expired.
                if (text != null && text.length() == 4 && CardTypes.isValidExpiryFormat(text) && !CardTypes.isExpired(text)) {
                    focusCvv();
                }
            }
        });

        expiresInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    // Backspace on an empty expiry field goes back to the number field only when
                    // that field is editable.
                    if (expiresInput.getText().length() == 0 && ccNumberInput.isEnabled()) {
                        focusCardNumber();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cvvInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (formUpdateListener != null) {
                    formUpdateListener.onCvvChanged(text);
                }

                cvvInput.setError("");

                String cardNumber = ccNumberInput.getText();
                // Advances when the number and CVV lengths add up to 19. For example, 16 digits
                // plus a 3-digit CVV advance, and so do 15 digits plus 4.
                if (cardNumber != null && text != null && cardNumber.length() + text.length() == 19) {
                    focusHolder();
                }
            }
        });

        cvvInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    // Backspace on an empty CVV field returns to expiry.
                    if (cvvInput.getText().length() == 0) {
                        focusExpires();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holderInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (formUpdateListener != null) {
                    formUpdateListener.onHolderChanged(text);
                }

                holderInput.setError("");
            }
        });

        holderInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    if (holderInput.getText().length() == 0) {
                        // Backspace on an empty holder field goes to CVV when the expiry/CVV row
                        // is shown, otherwise to the number field if it is enabled. In EDIT_CARD
                        // neither condition holds, so focus stays put.
                        if (expiresAndCvvLayout.getVisibility() == View.VISIBLE) {
                            focusCvv();
                        } else if (ccNumberInput.isEnabled()) {
                            focusCardNumber();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        billingZipcodeInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (formUpdateListener != null) {
                    formUpdateListener.onBillingZipcodeChanged(text);
                }

                billingZipcodeInput.setError("");
            }
        });

        billingZipcodeInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    // Backspace on an empty zip field returns to the holder field.
                    if (billingZipcodeInput.getText().length() == 0) {
                        focusHolder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addressNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                if (formUpdateListener != null) {
                    formUpdateListener.onAddressNumberChanged(text);
                }

                addressNumberInput.setError("");
            }
        });

        addressNumberInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    // Backspace on an empty address number field returns to the zip field.
                    if (addressNumberInput.getText().length() == 0) {
                        focusBillingZipcode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starting in NEW_CARD sets visibility, enabled flags, the done action and autofill even
        // if the caller never calls setFormMode.
        setFormMode(FormMode.NEW_CARD);
    }

    // Listeners

    public void setCreditCardFormUpdateListener(CreditCardFormUpdateListener creditCardFormUpdateListener) {
        this.formUpdateListener = creditCardFormUpdateListener;
    }

    public void setScanButtonClickListener(ScanButtonClickListener scanButtonClickListener) {
        this.scanButtonClickListener = scanButtonClickListener;
    }

    public void setOnKeyboardActionDoneListener(EditorDoneListener keyboardDoneListener) {
        this.keyboardDoneListener = keyboardDoneListener;
        // Re-run so the new listener lands on whichever field is currently last.
        updateEditorActions();
    }

    public void setFormMode(FormMode formMode) {
        // In ADD_CARD and EDIT_CARD the number row is shown but expiry and CVV are hidden and
        // disabled. The number is editable and the scan button visible (when the camera can read
        // cards) only in ADD_CARD.
        if (formMode == FormMode.ADD_CARD || formMode == FormMode.EDIT_CARD) {
            numberAndScanLayout.setVisibility(VISIBLE);
            scanButton.setVisibility(formMode == FormMode.ADD_CARD && CardIOActivity.canReadCardWithCamera() ? VISIBLE : GONE);
            ccNumberInput.setEnabled(formMode == FormMode.ADD_CARD);
            ccNumberInput.getEditText().setNextFocusDownId(R.id.holderInput);
            ccNumberInput.getEditText().setNextFocusRightId(R.id.holderInput);
            expiresAndCvvLayout.setVisibility(GONE);
            expiresInput.setEnabled(false);
            cvvInput.setEnabled(false);
            holderInput.setEnabled(true);
            billingZipcodeInput.setEnabled(true);
            addressNumberInput.setEnabled(true);
        } else if (formMode == FormMode.SAVED_CARD) {
            numberAndScanLayout.setVisibility(GONE);
            scanButton.setVisibility(GONE);
            ccNumberInput.setEnabled(false);
            expiresAndCvvLayout.setVisibility(VISIBLE);
            expiresInput.setEnabled(true);
            cvvInput.setEnabled(true);
            holderInput.setEnabled(false);
            billingZipcodeInput.setEnabled(false);
            addressNumberInput.setEnabled(false);
        } else if (formMode == FormMode.NEW_CARD) {
            numberAndScanLayout.setVisibility(VISIBLE);
            scanButton.setVisibility(CardIOActivity.canReadCardWithCamera() ? VISIBLE : GONE);
            ccNumberInput.setEnabled(true);
            expiresAndCvvLayout.setVisibility(VISIBLE);
            expiresInput.setEnabled(true);
            cvvInput.setEnabled(true);
            holderInput.setEnabled(true);
            billingZipcodeInput.setEnabled(true);
            addressNumberInput.setEnabled(true);
        }

        // This must run after the enabled flags are set, because updateEditorActions reads
        // addressNumberInput.isEnabled.
        updateEditorActions();

        // Set autofill
        if (ccNumberInput.isEnabled()) {
            KeyboardUtils.setImportantForAutofill(ccNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
            KeyboardUtils.setAutofillHints(ccNumberInput.getEditText(), new String[] {"creditCardNumber"});
        } else {
            KeyboardUtils.setImportantForAutofill(ccNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        KeyboardUtils.setImportantForAutofill(expiresInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        KeyboardUtils.setImportantForAutofill(cvvInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        if (holderInput.isEnabled()) {
            KeyboardUtils.setImportantForAutofill(holderInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
            KeyboardUtils.setAutofillHints(holderInput.getEditText(), new String[] {"name"});
        } else {
            KeyboardUtils.setImportantForAutofill(holderInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        if (billingZipcodeInput.isEnabled()) {
            KeyboardUtils.setImportantForAutofill(billingZipcodeInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
            KeyboardUtils.setAutofillHints(billingZipcodeInput.getEditText(), new String[] {"postalCode"});
        } else {
            KeyboardUtils.setImportantForAutofill(billingZipcodeInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        KeyboardUtils.setImportantForAutofill(addressNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
    }

    private void updateEditorActions() {
        // Only one field carries the done action, and the other is cleared. The address number has
        // it in every mode except SAVED_CARD, where CVV is the last editable field.
        if (addressNumberInput.isEnabled()) {
            addressNumberInput.getEditText().setOnEditorActionListener(keyboardDoneListener);
            cvvInput.getEditText().setOnEditorActionListener(null);
        } else {
            addressNumberInput.getEditText().setOnEditorActionListener(null);
            cvvInput.getEditText().setOnEditorActionListener(keyboardDoneListener);
        }
    }

    public void setCCNumber(String ccNumber) {
        ccNumberInput.setText(ccNumber);
    }

    public void setExpires(String expires) {
        expiresInput.setText(expires);
    }

    public void setCVV(String cvv) {
        cvvInput.setText(cvv);
    }

    public void setHolder(String holder) {
        holderInput.setText(holder);
    }

    public void setBillingZipcode(String zipcode) {
        billingZipcodeInput.setText(zipcode);
    }

    public void setAddressNumber(String addressNumber) {
        addressNumberInput.setText(addressNumber);
    }

    /**
     * Requests focus and then puts the caret at the end, so further typing appends. Failures are
     * printed rather than thrown.
     */
    private static void focusEditText(EditText editText) {
        try {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void focusCardNumber() {
        focusEditText(ccNumberInput.getEditText());
    }

    public void focusExpires() {
        focusEditText(expiresInput.getEditText());
    }

    public void focusCvv() {
        focusEditText(cvvInput.getEditText());
    }

    public void focusHolder() {
        focusEditText(holderInput.getEditText());
    }

    public void focusBillingZipcode() {
        focusEditText(billingZipcodeInput.getEditText());
    }

    /**
     * The caller sets these after its own validation, and the field's next edit replaces the
     * message with an empty one.
     */
    public void setErrorMessageForCCNumber(String errorMessage) {
        ccNumberInput.setError(errorMessage);
    }

    public void setErrorMessageForExpires(String errorMessage) {
        expiresInput.setError(errorMessage);
    }

    public void setErrorMessageForCVV(String errorMessage) {
        cvvInput.setError(errorMessage);
    }

    public void setErrorMessageForHolder(String errorMessage) {
        holderInput.setError(errorMessage);
    }

    public void setErrorMessageForBillingZipcode(String errorMessage) {
        billingZipcodeInput.setError(errorMessage);
    }

    public void setErrorMessageForAddressNumber(String errorMessage) {
        addressNumberInput.setError(errorMessage);
    }

    // Public classes

    public enum FormMode {
        SAVED_CARD, NEW_CARD, ADD_CARD, EDIT_CARD
    }

    public interface ScanButtonClickListener {
        void onScanClick();
    }

    /**
     * Each method receives the field's full current text after every change.
     */
    public interface CreditCardFormUpdateListener {
        void onCardNumberChanged(String cardNumber);
        void onExpiresChanged(String expires);
        void onCvvChanged(String cvv);
        void onHolderChanged(String holder);
        void onBillingZipcodeChanged(String billingZipcode);
        void onAddressNumberChanged(String addressNumber);
    }
}
