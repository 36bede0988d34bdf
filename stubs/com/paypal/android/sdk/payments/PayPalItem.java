// Stand-in for the PayPal Android SDK's PayPalItem: one line of a purchase.
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

public class PayPalItem {

	final int quantity;
	final BigDecimal price;

	/**
	 * Keeps only quantity and price; the SDK keeps every field.
	 */
	public PayPalItem(String name, Integer quantity, BigDecimal price, String currency, String sku) {
		this.quantity = quantity;
		this.price = price;
	}

	public static BigDecimal getItemTotal(PayPalItem[] items) {
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < items.length; i++) {
			total = total.add(items[i].price.multiply(BigDecimal.valueOf(items[i].quantity)));
		}
		return total;
	}
}
