package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.g.v;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;

/**
 * Shows a header and the selected payment type with an icon and an arrow.
 */
public class PaymentTypePickerView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PaymentTypePickerView.class.getSimpleName();
	
	private TextView headerText;
	
	private LinearLayout pickerLayout;
	private ImageView paymentIcon;
	private TextView paymentTypeText;
	private ImageView arrowIcon;
	
	public PaymentTypePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this view itself, so every findViewById below searches the
		// children it adds and must come after this call.
		inflate(context, R.layout.payment_type_picker_view, this);
		this.headerText = (TextView)findViewById(R.id.headerTV);
		this.pickerLayout = (LinearLayout)findViewById(R.id.pickerLayout);
		this.paymentIcon = (ImageView)findViewById(R.id.paymentIconIV);
		this.paymentTypeText = (TextView)findViewById(R.id.paymentTypeTV);
		this.arrowIcon = (ImageView)findViewById(R.id.arrowIV);
		
		AppStyles.applyMediumTypeface(headerText);
		headerText.setTextColor(AppStyles.COLOR_GREY_DARK);
		pickerLayout.setBackgroundDrawable(AppStyles.createPressableCardBackground());
		paymentTypeText.setTextColor(AppStyles.COLOR_GREY_DARK);
		AppStyles.applyRegularTypeface(paymentTypeText);
		arrowIcon.setImageDrawable(DrawableTinter.tint2(arrowIcon.getDrawable(), AppStyles.COLOR_GREY_DARK));
		// The arrow is decoration only; hiding it from accessibility keeps screen readers to the
		// header and the payment type text.
		v.b(arrowIcon, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	}
	
}
