// Stand-in for the shop server's search endpoints: quick search, search categories, advanced search, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchApi extends ShopServer {

	static void register() {
		register("quick_search_url", SearchApi::quickSearch);
		register("search_cat_url", SearchApi::categories);
		register("adv_search_url", SearchApi::advancedSearch);
	}

	/** Products shown in the catalogue (the simple children of a configurable product have no category). */
	static boolean visible(JSONObject p) throws Exception {
		return p.getJSONArray("categories").length() > 0;
	}

	/** True when the text holds every word of the terms, case aside. */
	static boolean matches(String text, String terms) {
		for (String w : terms.trim().toLowerCase().split("\\s+")) {
			if (!text.toLowerCase().contains(w)) {
				return false;
			}
		}
		return true;
	}

	static JSONObject quickSearch(Map<String, String> f) throws Exception {
		String keyword = get(f, "keyword");
		JSONArray results = new JSONArray();
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (!keyword.trim().isEmpty() && visible(p) && matches(p.getString("name"), keyword)) {
				results.put(productItem(p, get(f, "customerid")));
			}
		}
		if (results.length() == 0) {
			return fail("No products match your search.");
		}
		return ok().put("searchresults", results);
	}

	static JSONObject categories(Map<String, String> f) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray all = data.getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			list.put(new JSONObject().put("name", c.getString("name")).put("id", String.valueOf(c.getInt("id"))));
		}
		return ok().put("categories", list);
	}

	static JSONObject advancedSearch(Map<String, String> f) throws Exception {
		String cat = get(f, "category_id"), name = get(f, "product_name"), sku = get(f, "sku");
		if (cat.isEmpty() && name.trim().isEmpty() && sku.trim().isEmpty()) {
			return fail("Please choose a category or enter a product name or an SKU.");
		}
		JSONArray results = new JSONArray();
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (visible(p) && (cat.isEmpty() || HomeApi.inCategory(p, Integer.parseInt(cat)))
					&& matches(p.getString("name"), name) && matches(p.getString("sku"), sku)) {
				results.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("name")));
			}
		}
		if (results.length() == 0) {
			return fail("No products match your search.");
		}
		return ok().put("searchresults", results);
	}
}
