// Stand-in for the PayPal Android SDK's PayPalItem: one line of a purchase (name, quantity, unit price, currency, SKU).
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

public class PayPalItem {

	private final String name;
	private final Integer quantity;
	private final BigDecimal price;
	private final String currency;
	private final String sku;

	public PayPalItem(String name, Integer quantity, BigDecimal price, String currency, String sku) {
		this.name = name;
		this.quantity = quantity;
		this.price = price;
		this.currency = currency;
		this.sku = sku;
	}

	/** The sum of price times quantity over the items. */
	public static BigDecimal getItemTotal(PayPalItem[] items) {
		BigDecimal total = BigDecimal.ZERO;
		if (items != null) {
			for (PayPalItem item : items) {
				total = total.add(item.price.multiply(BigDecimal.valueOf(item.quantity.longValue())));
			}
		}
		return total;
	}

	public String getName() {
		return name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getSku() {
		return sku;
	}
}
