// Stand-in for the Google Analytics SDK's ecommerce Product: holds the fields set on it for a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;

public class Product extends LinkedHashMap<String, String> {

	public Product setName(String name) {
		put("name", name);
		return this;
	}

	public Product setCategory(String category) {
		put("category", category);
		return this;
	}

	public Product setPrice(double price) {
		put("price", String.valueOf(price));
		return this;
	}

	public Product setQuantity(int quantity) {
		put("quantity", String.valueOf(quantity));
		return this;
	}

	public Product setPosition(int position) {
		put("position", String.valueOf(position));
		return this;
	}

	public Product setCustomDimension(int index, String value) {
		put("dimension" + index, value);
		return this;
	}
}
