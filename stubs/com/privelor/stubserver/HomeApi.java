// Stand-in for the shop server's start endpoints: the licence check (always refused here), the
// home page and the version check, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi extends ShopServer {

	static void register() {
		register("license_url", f -> fail("This copy of the app has no licence."));
		register("home_page_url", HomeApi::home);
		register("home_page_update_url", HomeApi::versionCheck);
	}

	/** The quote the caller works with: the customer's, the one it holds, or a new guest quote. */
	static String currentQuote(String customerId, String quoteId) throws Exception {
		JSONObject cust = customer(customerId);
		if (cust != null) {
			return customerQuote(cust);
		}
		return quote(quoteId, false) != null ? quoteId : newQuote("");
	}

	static JSONObject home(Map<String, String> f) throws Exception {
		JSONObject s = data.getJSONObject("settings");
		String quoteId = currentQuote(get(f, "customer_id"), get(f, "quote_id"));
		JSONObject cust = customer(get(f, "customer_id"));
		JSONObject m = new JSONObject();
		m.put("catalog_version", s.getString("catalog_version"));
		m.put("homepage_version", s.getString("homepage_version"));
		m.put("guest_checkout", s.getBoolean("guest_checkout"));
		m.put("points_status", s.getBoolean("points_status"));
		m.put("currency_symbol", s.getString("currency_symbol"));
		JSONArray cats = new JSONArray();
		JSONArray all = data.getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getInt("parent") == 0) {
				cats.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
						.put("product_count", productCount(c.getInt("id")))
						.put("children_category_count", hasChildren(c.getInt("id"))));
			}
		}
		m.put("categoryinfo", cats);
		JSONArray banners = new JSONArray();
		JSONArray b = data.getJSONArray("banners");
		for (int i = 0; i < b.length(); i++) {
			banners.put(new JSONObject().put("position", String.valueOf(i + 1)).put("imageurl", imageUrl(b.getString(i))));
		}
		m.put("bannerimages", banners);
		m.put("logo", imageUrl(s.getString("logo")));
		m.put("cms_list", cmsList());
		m.put("customer_name", cust == null ? "" : cust.getString("firstname"));
		m.put("quoteid", quoteId);
		m.put("cart_count", String.valueOf(cartCount(quoteId)));
		m.put("normal_color", s.getString("normal_color"));
		m.put("highlighted_color", s.getString("highlighted_color"));
		flags(m, s);
		return ok().put("message", m);
	}

	static JSONObject versionCheck(Map<String, String> f) throws Exception {
		JSONObject s = data.getJSONObject("settings");
		// After a logout the app asks for a fresh guest quote.
		String quoteId = get(f, "logout_reference").equals("1") ? newQuote("")
				: currentQuote(get(f, "customerid"), get(f, "quote_id"));
		JSONObject r = ok();
		r.put("cms_list", cmsList());
		r.put("catalog_version", s.getString("catalog_version"));
		r.put("homepage_version", s.getString("homepage_version"));
		r.put("quoteid", quoteId);
		r.put("cart_count", String.valueOf(cartCount(quoteId)));
		r.put("currency_symbol", s.getString("currency_symbol"));
		r.put("guest_checkout", s.getBoolean("guest_checkout"));
		r.put("points_status", s.getBoolean("points_status"));
		flags(r, s);
		return r;
	}

	static void flags(JSONObject r, JSONObject s) throws Exception {
		for (String k : new String[] { "storelocator_status", "qrcode_status", "wishlist_option", "reorder_option",
				"filter_option", "rating_review" }) {
			r.put(k, s.getBoolean(k));
		}
		r.put("google_tracking", s.getString("google_tracking"));
	}

	static JSONArray cmsList() throws Exception {
		JSONArray list = new JSONArray();
		JSONArray pages = data.getJSONArray("cms_pages");
		for (int i = 0; i < pages.length(); i++) {
			JSONObject p = pages.getJSONObject(i);
			list.put(new JSONObject().put("page_identifier", p.getString("id")).put("title", p.getString("title")));
		}
		return list;
	}

	static boolean hasChildren(int id) throws Exception {
		return find(data.getJSONArray("categories"), "parent", id) != null;
	}

	/** Products in the category and the categories below it. */
	static int productCount(int id) throws Exception {
		int n = 0;
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (inCategory(products.getJSONObject(i), id)) {
				n++;
			}
		}
		return n;
	}

	static boolean inCategory(JSONObject product, int id) throws Exception {
		JSONArray cats = product.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			for (int c = cats.getInt(i); c != 0; c = find(data.getJSONArray("categories"), "id", c).getInt("parent")) {
				if (c == id) {
					return true;
				}
			}
		}
		return false;
	}
}
