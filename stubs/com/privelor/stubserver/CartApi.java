// Stand-in for the shop server's cart endpoints: view, quantity, delete, selected options, coupons, answered from ShopServer's state.
package com.privelor.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CartApi extends ShopServer {

	static void register() {
		register("view_cart_url", CartApi::view);
		register("qty_update_url", CartApi::qty);
		register("cart_delete_url", CartApi::delete);
		register("selectedOptions_url", CartApi::selectedOptions);
		register("add_coupon", f -> coupon(f, true));
		register("remove_coupon", f -> coupon(f, false));
	}

	static JSONObject view(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		if (q == null) {
			return fail("This cart does not exist.");
		}
		JSONObject info = new JSONObject().put("items_count", String.valueOf(cartCount(get(f, "quote_id"))));
		JSONArray lines = new JSONArray();
		JSONArray items = q.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject line = items.getJSONObject(i);
			JSONObject p = product(line.getString("product_id"));
			BigDecimal price = unitPrice(line);
			lines.put(new JSONObject().put("item_id", line.getString("item_id")).put("product_id", p.getString("id"))
					.put("name", lineName(line)).put("qty", String.valueOf(line.getInt("qty")))
					.put("image_url", imageUrl(p.getJSONArray("images").getString(0))).put("type", p.getString("type"))
					.put("base_price", money(price)).put("base_row_total", money(price.multiply(new BigDecimal(line.getInt("qty")))))
					.put("stock", p.getBoolean("stock") ? "1" : "0"));
		}
		Map<String, BigDecimal> t = totals(q);
		JSONObject coupon = find(data.getJSONArray("coupons"), "code", q.optString("coupon"));
		info.put("grandtotal", money(t.get("grandtotal"))).put("subtotal", money(t.get("subtotal")))
				.put("discount_amount", money(t.get("discount"))).put("tax_amount", money(t.get("tax")))
				.put("shipping_amount", money(t.get("shipping"))).put("coupon_code", coupon == null ? "" : coupon.getString("code"))
				.put("coupon_name", coupon == null ? "" : coupon.getString("name")).put("productiteminfo", lines);
		return ok().put("checkinstock", "true").put("info", info);
	}

	static JSONObject qty(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		if (q == null) {
			return fail("This cart does not exist.");
		}
		JSONObject cart = new JSONObject(get(f, "cart"));
		for (java.util.Iterator<String> it = cart.keys(); it.hasNext();) {
			String itemId = it.next();
			JSONObject line = find(q.getJSONArray("items"), "item_id", itemId);
			int n = cart.getJSONObject(itemId).getInt("qty");
			if (line == null || n < 1) {
				return fail("The cart item could not be updated.");
			}
			line.put("qty", n);
		}
		return ok().put("message", "The cart was updated.");
	}

	static JSONObject delete(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		JSONObject line = q == null ? null : find(q.getJSONArray("items"), "item_id", get(f, "item_id"));
		if (line == null) {
			return fail("This item is not in the cart.");
		}
		JSONArray items = q.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i) == line) {
				items.remove(i);
			}
		}
		return ok().put("cart_count", String.valueOf(cartCount(get(f, "quote_id"))));
	}

	static JSONObject selectedOptions(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		JSONObject line = q == null ? null : find(q.getJSONArray("items"), "item_id", get(f, "item_id"));
		if (line == null) {
			return fail("This item is not in the cart.");
		}
		JSONObject p = product(line.getString("product_id"));
		JSONArray labels = new JSONArray();
		JSONObject values = new JSONObject();
		JSONObject conf = p.optJSONObject("configurable");
		for (int i = 0; conf != null && i < conf.getJSONArray("key").length(); i++) {
			String label = conf.getJSONArray("key").getString(i);
			JSONArray options = conf.getJSONObject("attributes").getJSONArray(label);
			for (int k = 0; k < options.length(); k++) {
				if (inArray(options.getJSONObject(k).getJSONArray("products"), line.optString("simple_product_id"))) {
					labels.put(label);
					values.put(label, options.getJSONObject(k).getString("id"));
				}
			}
		}
		return ok().put("selected_configurable_options_label", labels).put("selected_configurable_options_values", values)
				.put("selected_downloadble_links_values", line.optJSONArray("links") == null ? new JSONArray() : line.getJSONArray("links"));
	}

	/** A coupon applies its percentage to the subtotal; removing it drops the discount. */
	static JSONObject coupon(Map<String, String> f, boolean apply) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		if (q == null || q.getJSONArray("items").length() == 0) {
			return fail("Your shopping cart is empty.");
		}
		JSONObject c = find(data.getJSONArray("coupons"), "code", get(f, "couponcode"));
		if (apply && c == null) {
			return fail("The coupon code \"" + get(f, "couponcode") + "\" is not valid.");
		}
		q.put("coupon", apply ? c.getString("code") : "");
		Map<String, BigDecimal> t = totals(q);
		JSONObject prices = new JSONObject().put("subtotal", money(t.get("subtotal"))).put("discount", money(t.get("discount")))
				.put("tax", money(t.get("tax"))).put("grandtotal", money(t.get("grandtotal")))
				.put("shipping_amount", money(t.get("shipping")));
		return ok().put("prices", prices).put("coupon_code", apply ? c.getString("code") : "")
				.put("coupon_name", apply ? c.getString("name") : "");
	}

	// ---- pricing, shared with CheckoutApi ----

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static BigDecimal effectivePrice(JSONObject p) throws Exception {
		return new BigDecimal(p.isNull("special_price") ? p.getString("price") : p.getString("special_price"));
	}

	/** The chosen variant's price, or the product's price plus its chosen links. */
	static BigDecimal unitPrice(JSONObject line) throws Exception {
		JSONObject p = product(line.getString("product_id"));
		if (!line.optString("simple_product_id").isEmpty()) {
			return effectivePrice(product(line.getString("simple_product_id")));
		}
		BigDecimal price = effectivePrice(p);
		JSONArray links = line.optJSONArray("links");
		for (int i = 0; links != null && i < links.length(); i++) {
			price = price.add(new BigDecimal(find(p.getJSONArray("links"), "link_id", links.getString(i)).getString("price")));
		}
		return price;
	}

	/** The variant's own name for a configurable line; a downloadable line names its links. */
	static String lineName(JSONObject line) throws Exception {
		if (!line.optString("simple_product_id").isEmpty()) {
			return product(line.getString("simple_product_id")).getString("name");
		}
		JSONObject p = product(line.getString("product_id"));
		JSONArray links = line.optJSONArray("links");
		StringBuilder name = new StringBuilder(p.getString("name"));
		for (int i = 0; links != null && i < links.length(); i++) {
			name.append(i == 0 ? " - " : ", ").append(find(p.getJSONArray("links"), "link_id", links.getString(i)).getString("title"));
		}
		return name.toString();
	}

	/** subtotal, discount (negative), shipping, tax, money_for_points and grandtotal of a quote. */
	static Map<String, BigDecimal> totals(JSONObject q) throws Exception {
		Map<String, BigDecimal> t = new java.util.HashMap<String, BigDecimal>();
		BigDecimal sub = BigDecimal.ZERO;
		JSONArray items = q.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			sub = sub.add(unitPrice(items.getJSONObject(i)).multiply(new BigDecimal(items.getJSONObject(i).getInt("qty"))));
		}
		JSONObject c = find(data.getJSONArray("coupons"), "code", q.optString("coupon"));
		BigDecimal discount = c == null ? BigDecimal.ZERO
				: sub.multiply(new BigDecimal(c.getInt("percent"))).divide(new BigDecimal(-100)).setScale(2, RoundingMode.HALF_UP);
		JSONObject m = find(data.getJSONArray("shipping_methods"), "code", q.optString("shipping_method"));
		BigDecimal shipping = m == null ? BigDecimal.ZERO : new BigDecimal(m.getString("price"));
		BigDecimal tax = sub.add(discount).multiply(new BigDecimal(data.getJSONObject("settings").getString("tax_rate")))
				.setScale(2, RoundingMode.HALF_UP);
		JSONObject rule = data.getJSONObject("settings").getJSONObject("reward");
		BigDecimal moneyForPoints = new BigDecimal(q.optInt("reward_points", 0)).multiply(new BigDecimal(rule.getInt("exchange_rate")))
				.divide(new BigDecimal(rule.getInt("exchange_point")), 2, RoundingMode.HALF_UP);
		t.put("subtotal", sub);
		t.put("discount", discount);
		t.put("shipping", shipping);
		t.put("tax", tax);
		t.put("money_for_points", moneyForPoints);
		t.put("grandtotal", sub.add(discount).add(shipping).add(tax).subtract(moneyForPoints));
		return t;
	}
}
