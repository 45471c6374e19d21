/*
 * Builds a six-field card entry form (holder, number, expiry, CVV, billing zip code, address
 * number) from one layout and moves keyboard focus forward and back as the user types. Each
 * field's text watcher first passes the new text to the optional CreditCardFormUpdateListener,
 * then resets that field's error, and may move focus to the next field once the entry looks
 * complete. Backspace listeners on empty fields move focus back one step. setFieldsEnabled decides
 * whether the expiry/CVV row is shown, which changes both these focus routes and, through
 * updateEditorActionListeners, which field gets the keyboard Done listener. The constructor ends
 * with setFieldsEnabled(true, true), so the form starts with every row visible and editable.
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
import com.galtadex.util.EmailValidator;
import com.galtadex.util.KeyboardUtils;

import io.card.payment.CardIOActivity;

/**
 * This view allows a user to enter information for all fields.
 *
 * This view provides dynamic behavior for the field focus
 * while a user enters information.
 */
public class CreditCardFormViewV2 extends LinearLayout {

	/**
	 * For printing out logs.
	 */
	private static final String TAG = CreditCardFormViewV2.class.getSimpleName();

	/**
	 * Each wrapped input is looked up once by id from the inflated layout in the constructor and
	 * is not reassigned afterwards; the watchers and focus methods reach its inner EditText
	 * through getEditText.
	 */
	private BMTextInput holderInput;

	private BMTextInput ccNumberInput;

	/**
	 * Visible only while the form is enabled and card.io reports that it can read a card with the
	 * camera; clicks go to scanButtonClickListener.
	 */
	private BMButton scanButton;

	/**
	 * Row holding the expiry and CVV fields. Its visibility, set in setFieldsEnabled, is read by
	 * the card number watcher and the zip code backspace listener to choose where focus goes.
	 */
	private LinearLayout expiresAndCvvLayout;

	private BMTextInput expiresInput;

	private BMTextInput cvvInput;

	private BMTextInput billingZipcodeInput;

	/**
	 * When enabled this is the last field of the form, and it then carries the keyboard Done
	 * listener instead of the CVV field.
	 */
	private BMTextInput addressNumberInput;

	/**
	 * A listener for when the fields get updated.
	 */
	private CreditCardFormUpdateListener creditCardFormUpdateListener;

	/**
	 * A listener for when the scan button is clicked.
	 */
	private ScanButtonListener scanButtonClickListener;

	/**
	 * Processes an in-action "Done" event from the keyboard
	 */
	private EditorDoneListener onKeyboardActionDoneListener;

	public CreditCardFormViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates straight into this view, so the findViewById calls below search the newly added
		// children.
		this.inflate(context, R.layout.credit_card_form_view_v2, this);

		this.holderInput = this.findViewById(R.id.holderInput);
		this.ccNumberInput = this.findViewById(R.id.ccNumberInput);
		this.scanButton = this.findViewById(R.id.scanBTN);

		this.expiresAndCvvLayout = this.findViewById(R.id.expiresAndCvvLayout);
		this.expiresInput = this.findViewById(R.id.expiresInput);
		this.cvvInput = this.findViewById(R.id.cvvInput);

		this.billingZipcodeInput = this.findViewById(R.id.billingZipcodeInput);
		this.addressNumberInput = this.findViewById(R.id.addressNumberInput);

		this.holderInput.setHint("Card Holder *");
		this.ccNumberInput.setHint("Card Number *");
		this.expiresInput.setHint("Expires MMYY *");
		this.cvvInput.setHint("CVV Code *");
		this.billingZipcodeInput.setHint("Billing Zip Code *");
		this.addressNumberInput.setHint("Billing Address No. *");

		// Next-focus ids set the arrow and next order: holder, number, expiry, CVV, zip code,
		// address number. setFieldsEnabled later points the number field past the expiry row when
		// that row is hidden.
		this.holderInput.getEditText().setNextFocusDownId(R.id.ccNumberInput);
		this.holderInput.getEditText().setNextFocusRightId(R.id.ccNumberInput);

		this.ccNumberInput.getEditText().setNextFocusDownId(R.id.expiresInput);
		this.ccNumberInput.getEditText().setNextFocusRightId(R.id.expiresInput);

		this.expiresInput.getEditText().setNextFocusDownId(R.id.cvvInput);
		this.expiresInput.getEditText().setNextFocusRightId(R.id.cvvInput);

		this.cvvInput.getEditText().setNextFocusDownId(R.id.billingZipcodeInput);
		this.cvvInput.getEditText().setNextFocusRightId(R.id.billingZipcodeInput);

		this.billingZipcodeInput.getEditText().setNextFocusDownId(R.id.addressNumberInput);
		this.billingZipcodeInput.getEditText().setNextFocusRightId(R.id.addressNumberInput);

		// Number keyboards for number, expiry and CVV. Expiry and CVV are capped at 4 characters
		// (MMYY, and a 4-digit CVV). The zip code allows at most 7 characters, with letters typed
		// in upper case.
		this.ccNumberInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.expiresInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.expiresInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		this.cvvInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.cvvInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		this.billingZipcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		this.billingZipcodeInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

		// The click is forwarded only if a listener has been set; with none, tapping the button
		// does nothing.
		this.scanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scanButtonClickListener != null) {
					scanButtonClickListener.onScanButtonClick();
				}
			}
		});
		// The text is forwarded before the error is reset, so a message set through
		// setErrorMessageForHolder lasts only until the next edit. The other watchers below follow
		// the same order.
		this.holderInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String text) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onHolderChanged(text);
				}
				holderInput.setError("");
			}
		});
		this.ccNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String text) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onCcNumberChanged(text);
				}
				ccNumberInput.setError("");

				// Auto-advance is considered only from 15 characters up, and
				// CardTypes.isValidCardNumber decides whether the number is complete. With the
				// expiry row hidden, focus skips straight to the billing zip code.
				if (text != null && text.length() >= 15) {
					if (CardTypes.isValidCardNumber(text)) {
						if (expiresAndCvvLayout != null && expiresAndCvvLayout.getVisibility() == View.VISIBLE) {
							focusExpires();
						} else {
							focusBillingZipcode();
						}
					}
				}
			}
		});
		// Backspace in an empty number field moves focus back to the holder. getText is read
		// inside try, so any exception is only printed and focus stays put.
		this.ccNumberInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
			@Override
			public void onBackspace() {
				try {
					if (ccNumberInput.getText().length() == 0) {
						focusHolder();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		this.expiresInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String value) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onExpiresChanged(value);
				}
				expiresInput.setError("");

				// Advances only for a full 4-character MMYY value that CardTypes accepts as well
				// formed and not expired. An expired date keeps focus here.
				if (value != null && value.length() == 4) {
					if (CardTypes.isValidExpiryFormat(value)) {
						if (!CardTypes.isExpired(value)) {
							focusCvv();
						}
					}
				}
			}
		});
		this.expiresInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
			@Override
			public void onBackspace() {
				try {
					// Steps back only while the number field is enabled; otherwise focus stays on
					// the empty expiry field.
					if (expiresInput.getText().length() == 0 && ccNumberInput.isEnabled()) {
						focusCcNumber();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		this.cvvInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String value) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onCvvChanged(value);
				}
				cvvInput.setError("");

				String cardNumber = ccNumberInput.getText();
				// The card number must be numeric for the sum to count. Example: 16 digits plus a
				// 3-digit CVV, or 15 digits plus a 4-digit CVV, make 19 and move focus to the zip
				// code. 16 digits plus 2 make 18, and focus stays.
				if (cardNumber != null && EmailValidator.isNumeric(cardNumber) && value != null) {
					// move on once card number and CVV together reach 19 characters
					if (cardNumber.length() + value.length() == 19) {
						focusBillingZipcode();
					}
				}
			}
		});
		this.cvvInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
			@Override
			public void onBackspace() {
				try {
					// Backspace in an empty CVV field moves focus back to the expiry field.
					if (cvvInput.getText().length() == 0) {
						focusExpires();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		this.billingZipcodeInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String text) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onBillingZipcodeChanged(text);
				}
				billingZipcodeInput.setError("");
			}
		});
		this.billingZipcodeInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
			@Override
			public void onBackspace() {
				try {
					if (billingZipcodeInput.getText().length() == 0) {
						// An empty zip code steps back to the CVV when the expiry row is shown,
						// and otherwise to the card number. This mirrors the forward route taken
						// by the number watcher.
						if (expiresAndCvvLayout.getVisibility() == View.VISIBLE) {
							focusCvv();
						} else {
							focusCcNumber();
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		this.addressNumberInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String text) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onAddressNumberChanged(text);
				}
				addressNumberInput.setError("");
			}
		});
		this.addressNumberInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
			@Override
			public void onBackspace() {
				try {
					// Backspace in an empty address number field moves focus back to the zip code.
					if (addressNumberInput.getText().length() == 0) {
						focusBillingZipcode();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		// Applies the default state after all listeners exist. onKeyboardActionDoneListener is
		// still null here, so no field dispatches Done until setOnKeyboardActionDoneListener is
		// called.
		this.setFieldsEnabled(true, true);
	}

	public void setCreditCardFormUpdateListener(CreditCardFormUpdateListener updateListener) {
		this.creditCardFormUpdateListener = updateListener;
	}

	public void setScanButtonClickListener(ScanButtonListener scanButtonClickListener) {
		this.scanButtonClickListener = scanButtonClickListener;
	}

	/**
	 * Stores the listener and applies it at once, because the field that should receive it depends
	 * on the current enabled state.
	 */
	public void setOnKeyboardActionDoneListener(EditorDoneListener onKeyboardActionDoneListener) {
		this.onKeyboardActionDoneListener = onKeyboardActionDoneListener;

		this.updateEditorActionListeners();
	}

	/**
	 * isExpiresAndCVVVisible shows or hides the expiry/CVV row and repoints the number field's
	 * next-focus targets. isEnabled enables the holder, number, zip code and address fields and
	 * controls the scan button. The expiry and CVV fields are not enabled or disabled here.
	 * Autofill is offered only on enabled holder, number and zip code fields.
	 */
	public void setFieldsEnabled(boolean isExpiresAndCVVVisible, boolean isEnabled) {
		this.expiresAndCvvLayout.setVisibility(isExpiresAndCVVVisible ? View.VISIBLE : View.GONE);
		if (isExpiresAndCVVVisible) {
			// We can move to the next Edit Text by clicking the right arrow on the keyboard
			this.ccNumberInput.getEditText().setNextFocusDownId(R.id.expiresInput);
			this.ccNumberInput.getEditText().setNextFocusRightId(R.id.expiresInput);
		} else {
			// We can move to the next Edit Text by clicking the right arrow on the keyboard
			this.ccNumberInput.getEditText().setNextFocusDownId(R.id.billingZipcodeInput);
			this.ccNumberInput.getEditText().setNextFocusRightId(R.id.billingZipcodeInput);
		}

		// Must come before updateEditorActionListeners below, which reads
		// addressNumberInput.isEnabled() to pick the field that gets Done.
		this.holderInput.setEnabled(isEnabled);
		this.ccNumberInput.setEnabled(isEnabled);
		this.billingZipcodeInput.setEnabled(isEnabled);
		this.addressNumberInput.setEnabled(isEnabled);
		// The button needs both an enabled form and a camera that card.io can read cards with.
		// Either one missing removes it from the layout.
		this.scanButton.setVisibility(isEnabled && CardIOActivity.canReadCardWithCamera() ?
				View.VISIBLE : View.GONE);

		this.updateEditorActionListeners();
		if (this.holderInput.isEnabled()) {
			// An enabled holder is offered for autofill with the "name" hint. A disabled one is
			// excluded from autofill and gets no hint here.
			KeyboardUtils.setImportantForAutofill(this.holderInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
			KeyboardUtils.setAutofillHints(
					this.holderInput.getEditText(),
					new String[]{"name"});
		} else {
			KeyboardUtils.setImportantForAutofill(
					this.holderInput.getEditText(),
					View.IMPORTANT_FOR_AUTOFILL_NO);
		}

		if (this.ccNumberInput.isEnabled()) {
			// The card number gets the "creditCardNumber" hint only while enabled.
			KeyboardUtils.setImportantForAutofill(this.ccNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
			KeyboardUtils.setAutofillHints(
					this.ccNumberInput.getEditText(),
					new String[]{"creditCardNumber"});
		} else {
			KeyboardUtils.setImportantForAutofill(
					this.ccNumberInput.getEditText(),
					View.IMPORTANT_FOR_AUTOFILL_NO);
		}

		// Expiry, CVV and address number are always excluded from autofill, whatever isEnabled is.
		KeyboardUtils.setImportantForAutofill(this.expiresInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
		KeyboardUtils.setImportantForAutofill(this.cvvInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

		if (this.billingZipcodeInput.isEnabled()) {
			// The zip code gets the "postalCode" hint only while enabled.
			KeyboardUtils.setImportantForAutofill(this.billingZipcodeInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
			KeyboardUtils.setAutofillHints(
					this.billingZipcodeInput.getEditText(),
					new String[]{"postalCode"});
		} else {
			KeyboardUtils.setImportantForAutofill(
					this.billingZipcodeInput.getEditText(),
					View.IMPORTANT_FOR_AUTOFILL_NO);
		}

		KeyboardUtils.setImportantForAutofill(this.addressNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
	}

	/**
	 * The 'onKeyboardActionDoneListener' may be null, in certain situations.
	 */
	private void updateEditorActionListeners() {
		// We only set the listener for the LAST edit text
		if (this.addressNumberInput.isEnabled()) {
			this.addressNumberInput.getEditText().setOnEditorActionListener(this.onKeyboardActionDoneListener);
			// Remove any listener
			this.cvvInput.getEditText().setOnEditorActionListener(null);
		} else { // CVV Code is the last edit text
			// With the address number disabled, the CVV takes the Done listener. Exactly one of
			// the two fields carries it at a time, and the listener passed may be null.
			this.addressNumberInput.getEditText().setOnEditorActionListener(null);
			this.cvvInput.getEditText().setOnEditorActionListener(this.onKeyboardActionDoneListener);
		}
	}

	public void setCCNumber(String ccNumber) {
		this.ccNumberInput.setText(ccNumber);
	}

	public void setExpires(String expires) {
		this.expiresInput.setText(expires);
	}

	public void setCVV(String cvv) {
		this.cvvInput.setText(cvv);
	}

	public void setHolder(String card) {
		this.holderInput.setText(card);
	}

	public void setBillingZipcode(String billingZipcode) {
		this.billingZipcodeInput.setText(billingZipcode);
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumberInput.setText(addressNumber);
	}

	/**
	 * Requests focus, then puts the caret after the last character so further typing appends. Any
	 * exception is printed and swallowed, so a failed focus change does not escape the watcher or
	 * backspace callback that asked for it.
	 */
	private static void focusEditTextAtEnd(EditText editText) {
		try {
			editText.requestFocus();
			editText.setSelection(editText.getText().length());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The watchers and backspace listeners above move focus through these public methods, and
	 * callers may use them to put the user on a given field.
	 */
	public void focusHolder() {
		CreditCardFormViewV2.focusEditTextAtEnd(this.holderInput.getEditText());
	}

	public void focusCcNumber() {
		CreditCardFormViewV2.focusEditTextAtEnd(this.ccNumberInput.getEditText());
	}

	public void focusExpires() {
		CreditCardFormViewV2.focusEditTextAtEnd(this.expiresInput.getEditText());
	}

	public void focusCvv() {
		CreditCardFormViewV2.focusEditTextAtEnd(this.cvvInput.getEditText());
	}

	public void focusBillingZipcode() {
		CreditCardFormViewV2.focusEditTextAtEnd(this.billingZipcodeInput.getEditText());
	}

	/**
	 * Each error setter shows a message on one field. That field's watcher replaces it on the next
	 * edit.
	 */
	public void setErrorMessageForHolder(String errorMessage) {
		this.holderInput.setError(errorMessage);
	}

	public void setErrorMessageForCCNumber(String errorMessage) {
		this.ccNumberInput.setError(errorMessage);
	}

	public void setErrorMessageForExpires(String errorMessage) {
		this.expiresInput.setError(errorMessage);
	}

	public void setErrorMessageForCVV(String errorMessage) {
		this.cvvInput.setError(errorMessage);
	}

	public void setErrorMessageForBillingZipcode(String errorMessage) {
		this.billingZipcodeInput.setError(errorMessage);
	}

	public void setErrorMessageForAddressNumber(String errorMessage) {
		this.addressNumberInput.setError(errorMessage);
	}

	/**
	 * Interface definition for a callback to be invoked when the fields get updated.
	 */
	public interface CreditCardFormUpdateListener {

		/**
		 * Called as a user enters the holder field.
		 */
		void onHolderChanged(String holder);

		/**
		 * Called as a user enters the card number.
		 */
		void onCcNumberChanged(String creditCardNumber);

		/**
		 * Called as a user enters the expiration date.
		 */
		void onExpiresChanged(String expires);

		/**
		 * Called as a user enters the cvv.
		 */
		void onCvvChanged(String cvv);

		/**
		 * Called as a user enters the billing zipcode.
		 */
		void onBillingZipcodeChanged(String billingZipcode);

		/**
		 * Called as a user enters the address number.
		 */
		void onAddressNumberChanged(String addressNumber);

	}

	/**
	 * Interface definition for a callback to be invoked when the scan button is clicked.
	 */
	public interface ScanButtonListener {
		/**
		 * Called only when a listener has been set through setScanButtonClickListener.
		 */
		void onScanButtonClick();
	}

}
