/*
 * Builds a four-field card entry form (holder, number, expiry, CVV). It passes each edit to an
 * optional CreditCardFormUpdateListener and moves keyboard focus forward on complete entries and
 * back on backspace in empty fields. The forward route is holder, number, expiry, CVV: a valid
 * number moves to expiry, and a well-formed, unexpired expiry moves to the CVV. setFieldsEnabled
 * changes only the holder and number fields, the scan button and autofill settings. Getters hand
 * out the four wrapped inputs so callers can work on them directly.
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
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.util.CardTypes;
import com.galtadex.util.KeyboardUtils;

import io.card.payment.CardIOActivity;

/**
 * This view allows a user to enter information for all fields.
 *
 * This view provides dynamic behavior for the field focus
 * while a user enters information.
 */
public class CreditCardFormViewV3 extends LinearLayout {

	/**
	 * For printing out logs.
	 */
	private static final String TAG = CreditCardFormViewV3.class.getSimpleName();

	/**
	 * Each wrapped input is looked up once from the inflated layout and kept for the life of the
	 * view. The getters below return these same instances.
	 */
	private BMTextInput holderInput;

	private BMTextInput ccNumberInput;

	/**
	 * Visible only while the form is enabled and card.io can read a card with the camera.
	 */
	private BMButton scanButton;

	private BMTextInput expiresInput;

	private BMTextInput cvvInput;

	/**
	 * A listener for when the fields get updated.
	 */
	private CreditCardFormUpdateListener creditCardFormUpdateListener;

	/**
	 * A listener for when the scan button is clicked.
	 */
	private ScanButtonListener scanButtonClickListener;

	public CreditCardFormViewV3(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates straight into this view, so the findViewById calls below search the newly added
		// children.
		this.inflate(context, R.layout.credit_card_form_view_v3, this);

		this.holderInput = this.findViewById(R.id.holderInput);
		this.ccNumberInput = this.findViewById(R.id.ccNumberInput);
		this.scanButton = this.findViewById(R.id.scanBTN);

		this.expiresInput = this.findViewById(R.id.expiresInput);
		this.cvvInput = this.findViewById(R.id.cvvInput);

		this.holderInput.setHint("Card Holder *");
		this.ccNumberInput.setHint("Card Number *");
		this.expiresInput.setHint("Expires MMYY *");
		this.cvvInput.setHint("CVV Code *");

		this.holderInput.getEditText().setNextFocusDownId(R.id.ccNumberInput);
		this.holderInput.getEditText().setNextFocusRightId(R.id.ccNumberInput);

		this.ccNumberInput.getEditText().setNextFocusDownId(R.id.expiresInput);
		this.ccNumberInput.getEditText().setNextFocusRightId(R.id.expiresInput);

		this.expiresInput.getEditText().setNextFocusDownId(R.id.cvvInput);
		this.expiresInput.getEditText().setNextFocusRightId(R.id.cvvInput);

		this.cvvInput.getEditText().setNextFocusDownId(R.id.billingAddressInput);
		this.cvvInput.getEditText().setNextFocusRightId(R.id.billingAddressInput);

		// Number keyboards for number, expiry and CVV, with expiry (MMYY) and CVV capped at 4
		// characters.
		this.ccNumberInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.expiresInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.expiresInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		this.cvvInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		this.cvvInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

		// The click is forwarded only if a listener has been set.
		this.scanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scanButtonClickListener != null) {
					scanButtonClickListener.onScanButtonClick();
				}
			}
		});
		// The text is forwarded before the error is reset, so an error set through the
		// setErrorMessageFor methods lasts only until the field's next edit. The other watchers
		// follow the same order.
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

				// A number of at least 15 characters that CardTypes.isValidCardNumber accepts
				// moves focus to expiry. Shorter or rejected numbers keep focus here.
				if (text != null && text.length() >= 15) {
					if (CardTypes.isValidCardNumber(text)) {
						focusExpires();
					}
				}
			}
		});
		this.ccNumberInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
			@Override
			public void onBackspace() {
				try {
					// Backspace in an empty number field moves focus back to the holder; any
					// exception is printed and ignored.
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

				// Advances to the CVV only for a full 4-character MMYY value that is well formed
				// and not expired, as judged by CardTypes.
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
					// Steps back only while the number field is enabled, since setFieldsEnabled
					// may have disabled it.
					if (expiresInput.getText().length() == 0 && ccNumberInput.isEnabled()) {
						focusCcNumber();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		// The CVV watcher only forwards the value and resets the error; it never moves focus.
		this.cvvInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
			@Override
			protected void onTextChanged(String value) {
				if (creditCardFormUpdateListener != null) {
					creditCardFormUpdateListener.onCvvChanged(value);
				}
				cvvInput.setError("");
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

		// Starts enabled, after every listener is attached.
		this.setFieldsEnabled(true);
	}

	public void setCreditCardFormUpdateListener(CreditCardFormUpdateListener updateListener) {
		this.creditCardFormUpdateListener = updateListener;
	}

	public void setScanButtonClickListener(ScanButtonListener scanButtonClickListener) {
		this.scanButtonClickListener = scanButtonClickListener;
	}

	/**
	 * Enables or disables only the holder and number fields. Expiry and CVV keep their state.
	 * Autofill hints follow the resulting enabled state, and the scan button is shown only when
	 * enabled and a camera scan is possible.
	 */
	public void setFieldsEnabled(boolean isEnabled) {
		this.holderInput.setEnabled(isEnabled);
		this.ccNumberInput.setEnabled(isEnabled);

		this.scanButton.setVisibility(isEnabled && CardIOActivity.canReadCardWithCamera() ?
				View.VISIBLE : View.GONE);

		// An enabled holder is offered for autofill as "name". A disabled one is excluded from
		// autofill.
		if (this.holderInput.isEnabled()) {
			KeyboardUtils.setImportantForAutofill(this.holderInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
			KeyboardUtils.setAutofillHints(
					this.holderInput.getEditText(),
					new String[]{"name"});
		} else {
			KeyboardUtils.setImportantForAutofill(
					this.holderInput.getEditText(),
					View.IMPORTANT_FOR_AUTOFILL_NO);
		}

		// The card number is offered as "creditCardNumber" only while enabled.
		if (this.ccNumberInput.isEnabled()) {
			KeyboardUtils.setImportantForAutofill(this.ccNumberInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
			KeyboardUtils.setAutofillHints(
					this.ccNumberInput.getEditText(),
					new String[]{"creditCardNumber"});
		} else {
			KeyboardUtils.setImportantForAutofill(
					this.ccNumberInput.getEditText(),
					View.IMPORTANT_FOR_AUTOFILL_NO);
		}

		// Expiry and CVV are always excluded from autofill.
		KeyboardUtils.setImportantForAutofill(this.expiresInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
		KeyboardUtils.setImportantForAutofill(this.cvvInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
	}

	public void setHolder(String value) {
		this.holderInput.setText(value);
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

	/**
	 * Requests focus and puts the caret at the end of the text so typing appends. Exceptions are
	 * printed rather than thrown into the calling watcher or listener.
	 */
	private static void focusEditTextAtEnd(EditText editText) {
		try {
			editText.requestFocus();
			editText.setSelection(editText.getText().length());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void focusHolder() {
		CreditCardFormViewV3.focusEditTextAtEnd(this.holderInput.getEditText());
	}

	public void focusCcNumber() {
		CreditCardFormViewV3.focusEditTextAtEnd(this.ccNumberInput.getEditText());
	}

	public void focusExpires() {
		CreditCardFormViewV3.focusEditTextAtEnd(this.expiresInput.getEditText());
	}

	public void focusCvv() {
		CreditCardFormViewV3.focusEditTextAtEnd(this.cvvInput.getEditText());
	}

	/**
	 * Shows an error on one field until that field's watcher replaces it on the next edit.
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

	/**
	 * These getters return the live inputs, so anything done through them acts on this form's own
	 * fields.
	 */
	public BMTextInput getHolderInput() {
		return this.holderInput;
	}

	public BMTextInput getCcNumberInput() {
		return this.ccNumberInput;
	}

	public BMTextInput getExpiresInput() {
		return this.expiresInput;
	}

	public BMTextInput getCvvInput() {
		return this.cvvInput;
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
