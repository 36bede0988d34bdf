// Stand-in for the Google Analytics SDK's ecommerce ProductAction: holds the action and transaction fields for a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductAction {

	public static final String ACTION_ADD = "add";
	public static final String ACTION_CLICK = "click";

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public ProductAction(String action) {
		put("&pa", action);
	}

	public ProductAction setTransactionId(String id) {
		put("&ti", id);
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		put("&ta", affiliation);
		return this;
	}

	public ProductAction setProductActionList(String list) {
		put("&pal", list);
		return this;
	}

	public ProductAction setTransactionShipping(double shipping) {
		put("&ts", String.valueOf(shipping));
		return this;
	}

	public ProductAction setTransactionTax(double tax) {
		put("&tt", String.valueOf(tax));
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		put("&tr", String.valueOf(revenue));
		return this;
	}

	private void put(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/** The fields as hit parameters ("&pa", "&ti", ...). Used by HitBuilders. */
	public Map<String, String> toParams() {
		return new HashMap<String, String>(fields);
	}

	@Override
	public String toString() {
		return "ProductAction" + fields;
	}
}
