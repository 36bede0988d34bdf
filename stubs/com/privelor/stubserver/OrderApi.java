// Stand-in for the shop server's order endpoints: orders, reorder, share, order detail, downloads, customer reviews, wishlist, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderApi extends ShopServer {

	static void register() {
		register("order_url", OrderApi::orders);
		register("reorder_url", OrderApi::reorder);
		register("share_order_url", OrderApi::share);
		register("ind_order_url", OrderApi::order);
		register("download_url", OrderApi::downloads);
		register("cust_review_url", OrderApi::reviews);
		register("wishlist_url", OrderApi::wishlist);
	}

	static JSONArray ordersOf(String customerId) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = data.getJSONArray("orders");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("customer_id").equals(customerId)) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	static JSONObject orders(Map<String, String> f) throws Exception {
		JSONObject cust = sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONArray mine = ordersOf(cust.getString("id"));
		if (mine.length() == 0) {
			return fail("You have placed no orders.");
		}
		JSONArray list = new JSONArray();
		for (int i = mine.length() - 1; i >= 0; i--) {
			JSONObject o = mine.getJSONObject(i);
			list.put(new JSONObject().put("real_order_id", o.getString("increment_id"))
					.put("order_amount", o.getString("grand_total")).put("order_date", o.getString("created_at"))
					.put("order_status", o.getString("status")));
		}
		return ok().put("order_list", list).put("url", imageUrl(data.getJSONObject("settings").getString("logo")));
	}

	static JSONObject reorder(Map<String, String> f) throws Exception {
		JSONObject cust = sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONObject q = quote(get(f, "quote_id"), false);
		String quoteId = q != null && q.optString("customer_id").equals(cust.getString("id")) ? get(f, "quote_id")
				: customerQuote(cust);
		JSONObject o = find(ordersOf(cust.getString("id")), "increment_id", get(f, "increment_id"));
		if (!data.getJSONObject("settings").getBoolean("reorder_option") || o == null) {
			return fail("This order cannot be ordered again.").put("cart_count", String.valueOf(cartCount(quoteId)));
		}
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject p = product(items.getJSONObject(i).getString("product_id"));
			if (p == null || !p.getBoolean("stock")) {
				return fail(items.getJSONObject(i).getString("name") + " is out of stock.").put("cart_count",
						String.valueOf(cartCount(quoteId)));
			}
		}
		JSONArray lines = quote(quoteId, true).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			int qty = (int) Double.parseDouble(it.getString("qty"));
			JSONObject line = find(lines, "product_id", it.getString("product_id"));
			if (line != null && line.optString("simple_product_id").isEmpty()) {
				line.put("qty", line.getInt("qty") + qty);
				continue;
			}
			lines.put(new JSONObject().put("item_id", newId()).put("product_id", it.getString("product_id"))
					.put("qty", qty).put("simple_product_id", "").put("links", it.getJSONArray("links")));
		}
		return ok().put("cart_count", String.valueOf(cartCount(quoteId)));
	}

	/** Points for sharing an order on Facebook, once per order, while points are on. */
	static JSONObject share(Map<String, String> f) throws Exception {
		JSONObject s = data.getJSONObject("settings");
		JSONObject cust = customer(get(f, "customerid"));
		JSONObject o = cust == null ? null : find(ordersOf(cust.getString("id")), "increment_id", get(f, "order_id"));
		if (o == null || !s.getBoolean("points_status")) {
			return fail("No points can be given for this share.");
		}
		if (o.optBoolean("shared")) {
			return fail("You already earned points for sharing this order.");
		}
		int points = s.getInt("share_points");
		o.put("shared", true);
		cust.put("reward_points", cust.getInt("reward_points") + points);
		cust.getJSONArray("reward_history").put(new JSONObject().put("activity", "Shared order #" + o.getString("increment_id"))
				.put("date", java.time.LocalDate.now().toString()).put("expires", "not_set").put("points", String.valueOf(points)));
		return ok().put("message", "You earned " + points + " points for sharing your order.");
	}

	static JSONObject address(JSONObject a) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : new String[] { "firstname", "lastname", "street", "city", "region", "country", "telephone" }) {
			out.put(k, a.getString(k));
		}
		return out;
	}

	static JSONObject order(Map<String, String> f) throws Exception {
		JSONObject o = find(data.getJSONArray("orders"), "increment_id", get(f, "increment_id"));
		if (o == null || sessionCustomer(o.getString("customer_id"), get(f, "sessionid")) == null) {
			return fail("The order was not found.");
		}
		JSONArray items = new JSONArray();
		JSONArray its = o.getJSONArray("items");
		for (int i = 0; i < its.length(); i++) {
			JSONObject it = its.getJSONObject(i);
			JSONObject p = product(it.getString("product_id"));
			items.put(new JSONObject().put("product_id", it.getString("product_id")).put("name", it.getString("name"))
					.put("qty", it.getString("qty")).put("image", imageUrl(p == null ? "none" : p.getJSONArray("images").getString(0)))
					.put("price", it.getString("price")).put("row_total", it.getString("row_total")));
		}
		JSONObject d = new JSONObject().put("order_date", o.getString("created_at"))
				.put("billingaddress", address(o.getJSONObject("billing")))
				.put("shipping_address", address(o.getJSONObject("shipping")))
				.put("shipping_method", o.getString("shipping_method")).put("payment_method", o.getString("payment_method"))
				.put("sub_total", o.getString("subtotal"));
		for (String k : new String[] { "shipping_amount", "discount_amount", "tax_amount", "grand_total", "reward_points",
				"money_for_points" }) {
			d.put(k, o.getString(k));
		}
		return ok().put("order_data", d.put("items", items));
	}

	/** The links bought in the customer's orders. */
	static JSONObject downloads(Map<String, String> f) throws Exception {
		JSONObject cust = sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONArray list = new JSONArray();
		JSONArray mine = ordersOf(cust.getString("id"));
		for (int i = 0; i < mine.length(); i++) {
			JSONObject o = mine.getJSONObject(i);
			JSONArray items = o.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				JSONObject p = product(items.getJSONObject(j).getString("product_id"));
				JSONArray links = items.getJSONObject(j).getJSONArray("links");
				for (int k = 0; k < links.length(); k++) {
					list.put(new JSONObject().put("order_increment_id", o.getString("increment_id"))
							.put("created_at", o.getString("created_at"))
							.put("link_title", p.getString("name") + " - "
									+ find(p.getJSONArray("links"), "link_id", links.getString(k)).getString("title"))
							.put("status", o.getString("status").equals("complete") ? "available" : "pending")
							.put("remaining_downloads", "Unlimited"));
				}
			}
		}
		return list.length() == 0 ? fail("No downloadable products were found.") : ok().put("downloadable_products", list);
	}

	static JSONObject reviews(Map<String, String> f) throws Exception {
		JSONObject cust = sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONArray list = new JSONArray();
		JSONArray all = data.getJSONArray("reviews");
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getString("customer_id").equals(cust.getString("id"))) {
				list.put(new JSONObject().put("title", r.getString("title"))
						.put("productname", product(r.getString("product_id")).getString("name"))
						.put("created_at", r.getString("created_at")).put("detail", r.getString("detail")));
			}
		}
		return list.length() == 0 ? fail("You have written no reviews.") : ok().put("product_reviews", list);
	}

	static JSONObject wishlist(Map<String, String> f) throws Exception {
		JSONObject cust = sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONArray list = new JSONArray();
		JSONArray ids = cust.getJSONArray("wishlist");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject p = product(ids.getString(i));
			list.put(new JSONObject().put("itemid", ids.getString(i)).put("productid", p.getString("id"))
					.put("name", p.getString("name")).put("image", imageUrl(p.getJSONArray("images").getString(0)))
					.put("price", p.getString("price"))
					.put("specialprice", specialPrice(p))
					.put("type", p.getString("type")).put("qty", "1").put("instock", p.getBoolean("stock") ? "1" : "0"));
		}
		return list.length() == 0 ? fail("Your wishlist is empty.") : ok().put("wishlist-items", list);
	}
}
