// Stand-in for the Google Analytics SDK's ecommerce ProductAction: holds the action and transaction fields for a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;

/**
 * Unlike the SDK's ProductAction, which is no Map, this stub is itself a map of the fields set.
 */
public class ProductAction extends LinkedHashMap<String, String> {

	public static final String ACTION_ADD = "add";
	public static final String ACTION_CLICK = "click";

	public ProductAction(String action) {
		put("action", action);
	}

	public ProductAction setTransactionId(String id) {
		put("transaction", id);
		return this;
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		put("affiliation", affiliation);
		return this;
	}

	public ProductAction setProductActionList(String list) {
		put("list", list);
		return this;
	}

	public ProductAction setTransactionShipping(double shipping) {
		put("shipping", String.valueOf(shipping));
		return this;
	}

	public ProductAction setTransactionTax(double tax) {
		put("tax", String.valueOf(tax));
		return this;
	}

	public ProductAction setTransactionRevenue(double revenue) {
		put("revenue", String.valueOf(revenue));
		return this;
	}
}
