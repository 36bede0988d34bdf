// Stand-in for the Google Analytics SDK's ecommerce Product: holds the fields set on it for a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Product {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public Product setName(String name) {
		put("nm", name);
		return this;
	}

	public Product setCategory(String category) {
		put("ca", category);
		return this;
	}

	public Product setPrice(double price) {
		put("pr", String.valueOf(price));
		return this;
	}

	public Product setQuantity(int quantity) {
		put("qt", String.valueOf(quantity));
		return this;
	}

	public Product setPosition(int position) {
		put("ps", String.valueOf(position));
		return this;
	}

	public Product setCustomDimension(int index, String value) {
		put("cd" + index, value);
		return this;
	}

	private void put(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/** The fields, each key prefixed, e.g. "&pr1nm". Used by HitBuilders. */
	public Map<String, String> toParams(String prefix) {
		Map<String, String> out = new HashMap<String, String>();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			out.put(prefix + e.getKey(), e.getValue());
		}
		return out;
	}

	@Override
	public String toString() {
		return "Product" + fields;
	}
}
