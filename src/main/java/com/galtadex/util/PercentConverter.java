package com.galtadex.util;

import com.galtadex.model.OrderSummary;
import com.galtadex.model.ShoppingCart;

import java.math.BigDecimal;

/**
 * Tip amounts for the checkout tip buttons, computed from the cart's subtotal.
 */
public class PercentConverter {
	private static final String TAG = PercentConverter.class.getSimpleName();

	/** The percentage of the cart's subtotal, rounded to cents; zero without an order. */
	public static BigDecimal percentToAmount(int percent) {
		OrderSummary order = ShoppingCart.getInstance().getOrderInfo();
		if (order == null || order.getSubtotal() == null) {
			return BigDecimal.ZERO.setScale(2);
		}
		return order.getSubtotal().multiply(BigDecimal.valueOf(percent))
				.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
	}

	public static BigDecimal getTip10Amount() {
		return percentToAmount(10);
	}

	public static BigDecimal getTip15Amount() {
		return percentToAmount(15);
	}

	public static BigDecimal getTip20Amount() {
		return percentToAmount(20);
	}

	/** Tipping the driver in cash leaves no tip on the online order. */
	public static BigDecimal tipWithCash() {
		return BigDecimal.ZERO.setScale(2);
	}

	/** The tip the customer chose on the tip screens, to apply again; null when none was chosen. */
	public static BigDecimal pendingTip() {
		return ShoppingCart.getInstance().getTipAmountChosenByCustomer();
	}

	public static boolean isTipWithCashSelected() {
		return isCurrentTip(tipWithCash());
	}

	public static boolean isTip10Selected() {
		return isCurrentTip(getTip10Amount());
	}

	public static boolean isTip15Selected() {
		return isCurrentTip(getTip15Amount());
	}

	public static boolean isTip20Selected() {
		return isCurrentTip(getTip20Amount());
	}

	private static boolean isCurrentTip(BigDecimal amount) {
		OrderSummary order = ShoppingCart.getInstance().getOrderInfo();
		return order != null && order.getTip() != null && order.getTip().compareTo(amount) == 0;
	}
}
