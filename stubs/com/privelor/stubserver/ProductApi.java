// Stand-in for the shop server's product endpoints: product detail, add to cart, edit a cart line, social share points, ratings and reviews, answered from ShopServer's state.
package com.privelor.stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductApi extends ShopServer {

	static void register() {
		register("pdt_detail_url", ProductApi::detail);
		register("cart_url", ProductApi::addToCart);
		register("edit_url", ProductApi::editCart);
		register("social_share_url", ProductApi::share);
		register("getRating_url", f -> ok().put("rating_option", data.get("rating_options")));
		register("save_review_url", ProductApi::saveReview);
	}

	static boolean inWishlist(String customerId, String productId) throws Exception {
		JSONObject cust = customer(customerId);
		return cust != null && inArray(cust.getJSONArray("wishlist"), productId);
	}

	static JSONObject detail(Map<String, String> f) throws Exception {
		JSONObject p = product(get(f, "productid"));
		if (p == null) {
			return fail("This product is no longer available.");
		}
		String customerId = get(f, "customerid");
		JSONObject info = new JSONObject().put("name", p.getString("name")).put("type", p.getString("type"))
				.put("wishlist_enable", inWishlist(customerId, p.getString("id")) ? "1" : "0").put("sku", p.getString("sku"))
				.put("price", p.getString("price")).put("special_price", specialPrice(p))
				.put("description", p.getString("description"));
		JSONArray reviews = new JSONArray();
		int stars = 0, votes = 0;
		JSONArray all = data.getJSONArray("reviews");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getString("product_id").equals(p.getString("id"))) {
				reviews.put(new JSONObject().put("title", r.getString("title")).put("nickname", r.getString("nickname"))
						.put("created_at", r.getString("created_at")).put("detail", r.getString("detail")));
				for (Iterator<String> k = r.getJSONObject("ratings").keys(); k.hasNext(); votes++) {
					stars += r.getJSONObject("ratings").getInt(k.next());
				}
			}
		}
		JSONArray related = new JSONArray();
		for (int i = 0; i < p.getJSONArray("related").length(); i++) {
			JSONObject o = product(p.getJSONArray("related").getString(i));
			related.put(new JSONObject().put("product_id", o.getString("id")).put("product_name", o.getString("name"))
					.put("image_url", imageUrl(o.getJSONArray("images").getString(0))).put("price", o.getString("price"))
					.put("specialprice", specialPrice(o)).put("stock", o.getBoolean("stock") ? "1" : "0")
					.put("wishlist_enable", inWishlist(customerId, o.getString("id")) ? "1" : "0"));
		}
		JSONArray codes = new JSONArray();
		for (Iterator<String> k = p.getJSONObject("features").keys(); k.hasNext();) {
			codes.put(k.next());
		}
		JSONArray media = new JSONArray();
		for (int i = 0; i < p.getJSONArray("images").length(); i++) {
			media.put(new JSONObject().put("url", imageUrl(p.getJSONArray("images").getString(i))));
		}
		JSONObject r = ok().put("productInfo", info).put("review_count", String.valueOf(reviews.length()))
				.put("product_rating", String.valueOf(votes == 0 ? 0 : stars * 20 / votes))
				.put("tier_price_info", p.getJSONArray("tier_prices")).put("is_product_reviews", reviews.length() > 0)
				.put("product_reviews", reviews).put("is_description", !p.getString("description").isEmpty())
				.put("stock_status", p.getBoolean("stock")).put("related", related).put("additional_attributes", codes)
				.put("key_features", p.getJSONObject("features"))
				.put("product_images", new JSONObject().put("mediainfo", media));
		if (p.has("configurable")) {
			JSONObject c = p.getJSONObject("configurable"), attrs = new JSONObject();
			for (int i = 0; i < c.getJSONArray("key").length(); i++) {
				String name = c.getJSONArray("key").getString(i);
				attrs.put(name, new JSONArray().put(new JSONObject().put("options", c.getJSONObject("attributes").getJSONArray(name))));
			}
			r.put("key", c.getJSONArray("key")).put("attributes", attrs);
		}
		if (p.has("links")) {
			r.put("download_links", new JSONObject().put("links", p.getJSONArray("links")));
		}
		return r;
	}

	/** Checks the chosen variant or links of a cart line; null when they fit the product. */
	static String options(JSONObject p, Map<String, String> f, JSONObject line) throws Exception {
		String simple = "";
		JSONArray links = new JSONArray();
		if (p.has("configurable")) {
			simple = get(f, "simple_product_id");
			JSONObject attrs = p.getJSONObject("configurable").getJSONObject("attributes");
			JSONArray key = p.getJSONObject("configurable").getJSONArray("key");
			for (int i = 0; i < key.length(); i++) {
				boolean found = false;
				for (int j = 0; j < attrs.getJSONArray(key.getString(i)).length(); j++) {
					found |= inArray(attrs.getJSONArray(key.getString(i)).getJSONObject(j).getJSONArray("products"), simple);
				}
				if (!found) {
					return "Please specify the product's option(s).";
				}
			}
		}
		if (p.has("links")) {
			links = new JSONArray(get(f, "links").isEmpty() ? "[]" : get(f, "links"));
			for (int i = 0; i < links.length(); i++) {
				if (find(p.getJSONArray("links"), "link_id", links.getString(i)) == null) {
					return "The link is not available.";
				}
			}
			if (links.length() == 0) {
				return "Please specify product link(s).";
			}
		}
		line.put("simple_product_id", simple).put("links", links);
		return null;
	}

	/** The quantity asked for, 0 when it is not a number. */
	static int quantity(Map<String, String> f) {
		try {
			return Integer.parseInt(get(f, "qty").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject addToCart(Map<String, String> f) throws Exception {
		JSONObject p = product(get(f, "productid"));
		if (p == null || get(f, "quote_id").isEmpty()) {
			return fail(p == null ? "This product is no longer available." : "Your cart was not found.");
		}
		int qty = quantity(f);
		if (qty < 1) {
			return fail("Please specify the quantity of product(s).");
		}
		if (!p.getBoolean("stock")) {
			return fail("This product is out of stock.");
		}
		JSONObject line = new JSONObject().put("product_id", p.getString("id"));
		String bad = options(p, f, line);
		if (bad != null) {
			return fail(bad);
		}
		JSONArray items = quote(get(f, "quote_id"), true).getJSONArray("items");
		JSONObject same = null;
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (o.getString("product_id").equals(line.getString("product_id"))
					&& o.getString("simple_product_id").equals(line.getString("simple_product_id"))
					&& o.getJSONArray("links").toString().equals(line.getJSONArray("links").toString())) {
				same = o;
			}
		}
		if (same != null) {
			same.put("qty", same.getInt("qty") + qty);
		} else {
			items.put(line.put("item_id", newId()).put("qty", qty));
		}
		return ok().put("cart_count", String.valueOf(cartCount(get(f, "quote_id"))));
	}

	static JSONObject editCart(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		JSONObject line = q == null ? null : find(q.getJSONArray("items"), "item_id", get(f, "item_id"));
		if (line == null || !line.getString("product_id").equals(get(f, "productid"))) {
			return fail("The cart item was not found.");
		}
		int qty = quantity(f);
		if (qty < 1) {
			return fail("Please specify the quantity of product(s).");
		}
		JSONObject changed = new JSONObject(line.toString());
		String bad = options(product(get(f, "productid")), f, changed);
		if (bad != null) {
			return fail(bad);
		}
		line.put("qty", qty).put("simple_product_id", changed.getString("simple_product_id")).put("links", changed.getJSONArray("links"));
		return ok().put("message", "The cart was updated.");
	}

	static JSONObject share(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null) {
			return fail("Please log in to earn points for sharing.");
		}
		if (product(get(f, "product_id")) == null) {
			return fail("This product is no longer available.");
		}
		int points = data.getJSONObject("settings").getInt("share_points");
		cust.put("reward_points", cust.getInt("reward_points") + points);
		return ok().put("message", "Thank you for sharing on " + get(f, "share_type") + ": you earned " + points + " reward points.");
	}

	static JSONObject saveReview(Map<String, String> f) throws Exception {
		JSONObject p = product(get(f, "product_id"));
		if (p == null) {
			return fail("This product is no longer available.");
		}
		JSONObject in = new JSONObject(get(f, "rating"));
		JSONObject stars = new JSONObject();
		JSONArray options = data.getJSONArray("rating_options");
		for (int i = 0; i < options.length(); i++) {
			int v = in.getJSONObject("ratings").optInt(options.getJSONObject(i).getString("id"), 0);
			if (v < 1) {
				return fail("Please rate the product.");
			}
			stars.put(options.getJSONObject(i).getString("id"), (v - 1) % 5 + 1);
		}
		for (String k : new String[] { "nickname", "title", "detail" }) {
			if (in.optString(k).trim().isEmpty()) {
				return fail("Please fill in the nickname, summary and review.");
			}
		}
		data.getJSONArray("reviews").put(new JSONObject().put("product_id", p.getString("id"))
				.put("customer_id", get(f, "customer_id")).put("nickname", in.getString("nickname"))
				.put("title", in.getString("title")).put("detail", in.getString("detail"))
				.put("created_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("ratings", stars));
		return ok().put("message", "Thank you: your review has been saved.");
	}

}
