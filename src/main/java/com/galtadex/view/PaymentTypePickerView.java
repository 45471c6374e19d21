/*
 * A settings-style row that shows the cart's current payment type as an icon and a label, with a
 * header and a trailing arrow. The constructor builds and styles the child views once. refresh()
 * is meant to be called whenever the cart's payment choice may have changed: it reads the
 * ShoppingCart singleton, picks one PaymentTypeDialogRow.PaymentMethod, and copies the matching
 * row's icon and label into the view. Nothing is cached between calls, so each refresh reflects
 * the cart's state at that moment.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.galtadex.R;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.PaymentTypeDialogRow;
import com.galtadex.model.ShoppingCart;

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
	
	/**
	 * Inflating with this as the root attaches the layout's children directly to this
	 * LinearLayout, so the findViewById calls right below can find them. The arrow reuses whatever
	 * drawable the layout gave arrowIV and passes it through DrawableTinter.tint2 with the dark
	 * grey. It is also excluded from accessibility, so screen readers read only the header and the
	 * payment label.
	 */
	public PaymentTypePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.payment_type_picker_view, this);
		this.headerText = findViewById(R.id.headerTV);
		this.pickerLayout = findViewById(R.id.pickerLayout);
		this.paymentIcon = findViewById(R.id.paymentIconIV);
		this.paymentTypeText = findViewById(R.id.paymentTypeTV);
		this.arrowIcon = findViewById(R.id.arrowIV);
		
		AppStyles.applyMediumTypeface(headerText);
		headerText.setTextColor(AppStyles.COLOR_GREY_DARK);
		pickerLayout.setBackgroundDrawable(AppStyles.createPressableCardBackground());
		paymentTypeText.setTextColor(AppStyles.COLOR_GREY_DARK);
		AppStyles.applyRegularTypeface(paymentTypeText);
		arrowIcon.setImageDrawable(DrawableTinter.tint2(arrowIcon.getDrawable(), AppStyles.COLOR_GREY_DARK));
		ViewCompat.setImportantForAccessibility(arrowIcon, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	}
	
	/**
	 * Shows the cart's payment type: cash (1), pay-driver (3), or for card payments (2) the chosen
	 * mode, with the icon and label of its payment type dialog row.
	 */
	public void refresh() {
		// Any exception, such as a null order or checkout helper from the cart, is caught and
		// printed, and the icon and label keep whatever an earlier call set.
		try {
			OrderSummary order = ShoppingCart.getInstance().getOrderInfo();
			OrderPayment payment = ShoppingCart.getInstance().getCheckoutHelper();
			// The checks run in a fixed order and the first true one wins. An order flagged as
			// cash is shown as CASH even if a Google or PayPal mode is also set on the checkout
			// helper. An order flagged by isOnlinePayment() maps to CREDIT_CARD_PAY_DRIVER. Only
			// when neither order flag is set do the checkout helper's modes decide, and plain
			// CREDIT_CARD is the fallback.
			PaymentTypeDialogRow.PaymentMethod method = order.isCashPayment() ? PaymentTypeDialogRow.PaymentMethod.CASH
					: order.isOnlinePayment() ? PaymentTypeDialogRow.PaymentMethod.CREDIT_CARD_PAY_DRIVER
					: payment.isGooglePaymentMode() ? PaymentTypeDialogRow.PaymentMethod.GOOGLE_PAYMENT
					: payment.isPayPalPaymentMode() ? PaymentTypeDialogRow.PaymentMethod.PAY_PAL
					: PaymentTypeDialogRow.PaymentMethod.CREDIT_CARD;
			// The loop has no break, so if several rows share the method, the last one's icon and
			// label are the ones left showing. If no row matches, the view is left unchanged.
			for (PaymentTypeDialogRow row : PaymentTypeDialogRow.createRows(payment.getPaymentInfo())) {
				if (row.getMethod() == method) {
					// Only card rows have their icon passed through DrawableTinter.tint2 with the
					// dark grey; other rows show their drawable as loaded.
					paymentIcon.setImageDrawable(row.isCard()
							? DrawableTinter.tint2(getResources().getDrawable(row.getIconResId()), AppStyles.COLOR_GREY_DARK)
							: getResources().getDrawable(row.getIconResId()));
					paymentTypeText.setText(row.getLabel());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
