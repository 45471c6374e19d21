/*
 * Shows a header, a card number field and a scan button from one layout, styled with AppStyles
 * colours and typefaces. The container itself is focusable, and whenever it gains focus it hands
 * that focus on to the number field, so focusing the view puts the user in the field. The caller
 * wires scan clicks through setScanButtonOnClickListener and reaches the field through
 * getCCNumberEditText.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * This view allows a user to enter a credit card number and scan a credit card.
 */
public class CreditCardNumberWithScanButtonView extends LinearLayout {

	/**
	 * For printing out logs.
	 */
	private static final String TAG = CreditCardNumberWithScanButtonView.class.getSimpleName();

	private TextView headerTextView;

	private BMEditText ccNumberEditText;

	private BMButton scanButton;

	public CreditCardNumberWithScanButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflate(context, R.layout.credit_card_number_with_scan_button_view, this);

		this.headerTextView = this.findViewById(R.id.headerTV);
		this.ccNumberEditText = this.findViewById(R.id.ccNumberET);
		this.scanButton = this.findViewById(R.id.scanBTN);

		AppStyles.applyMediumTypeface(this.headerTextView);
		this.headerTextView.setTextColor(AppStyles.COLOR_GREY_DARK);

		this.scanButton.setBackgroundColor(AppStyles.COLOR_BLUE_DARK);

		// Being focusable, also in touch mode, lets the container receive focus, which the
		// listener below then forwards to the number field.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					if (ccNumberEditText != null) {
						ccNumberEditText.requestFocus();
					}
				}
			}
		});
	}

	public void setScanButtonOnClickListener(OnClickListener onClickListener) {
		this.scanButton.setOnClickListener(onClickListener);
	}

	public BMEditText getCCNumberEditText() {
		return this.ccNumberEditText;
	}

}
