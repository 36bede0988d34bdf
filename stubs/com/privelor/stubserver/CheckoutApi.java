// Stand-in for the shop server's checkout endpoints: addresses, shipping and payment, reward points, confirm, create, transaction, cancel, cart sync, card page, answered from ShopServer's state.
package com.privelor.stubserver;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CheckoutApi extends ShopServer {

	static void register() {
		register("add_ship_add_url", CheckoutApi::addresses);
		register("set_ship_add_url", CheckoutApi::shippingMethod);
		register("apply_rewardpoints", f -> points(f, true));
		register("remove_rewardpoints", f -> points(f, false));
		register("confirm_order_url", CheckoutApi::confirm);
		register("create_order_url", CheckoutApi::create);
		register("update_txn_url", f -> orderStatus(f, "processing"));
		register("order_cancel", f -> orderStatus(f, "canceled"));
		register("updateCart_url", CheckoutApi::syncCart);
	}

	/** A saved address by id, or else the address JSON the app typed, with its country's name. */
	static JSONObject address(JSONObject cust, String id, String json) throws Exception {
		JSONObject a;
		if (!id.isEmpty()) {
			a = cust == null ? null : find(cust.getJSONArray("addresses"), "entity_id", id);
			if (a == null) {
				return null;
			}
			a = new JSONObject(a.toString());
		} else if (!json.isEmpty()) {
			a = new JSONObject(json);
		} else {
			return null;
		}
		JSONObject c = find(data.getJSONArray("countries"), "country_id", a.optString("country_id"));
		return a.put("country", c == null ? a.optString("country") : c.getString("name"));
	}

	static JSONObject prices(JSONObject q) throws Exception {
		Map<String, BigDecimal> t = CartApi.totals(q);
		return new JSONObject().put("subtotal", CartApi.money(t.get("subtotal"))).put("discount", CartApi.money(t.get("discount")))
				.put("tax", CartApi.money(t.get("tax"))).put("grandtotal", CartApi.money(t.get("grandtotal")))
				.put("shipping_amount", CartApi.money(t.get("shipping")));
	}

	static JSONObject addresses(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		if (q == null || q.getJSONArray("items").length() == 0) {
			return new JSONObject().put("status", "false").put("error_msg", "Your shopping cart is empty.");
		}
		JSONObject cust = AccountApi.sessionCustomer(f);
		if (cust == null && !get(f, "customerid").isEmpty()) {
			return new JSONObject().put("status", "false").put("error_msg", "Please log in again.");
		}
		JSONObject billing = address(cust, get(f, "billingaddressId"), get(f, "billingaddressData"));
		JSONObject shipping = address(cust, get(f, "shippingaddressId"), get(f, "shippingaddressData"));
		if (billing == null || shipping == null) {
			return new JSONObject().put("status", "false").put("error_msg", "Please give a billing and a shipping address.");
		}
		q.put("billing", billing).put("shipping", shipping);
		JSONArray pay = new JSONArray();
		JSONArray pm = data.getJSONArray("payment_methods");
		for (int i = 0; i < pm.length(); i++) {
			pay.put(new JSONObject().put("code", pm.getJSONObject(i).getString("code")).put("title", pm.getJSONObject(i).getString("title")));
		}
		JSONArray ship = new JSONArray();
		JSONArray sm = data.getJSONArray("shipping_methods");
		for (int i = 0; i < sm.length(); i++) {
			ship.put(new JSONObject().put("code", sm.getJSONObject(i).getString("code")).put("value", sm.getJSONObject(i).getString("value")));
		}
		return ok().put("payment_method", pay).put("shippinglist", new JSONObject().put("shipping_method", ship)).put("prices", prices(q));
	}

	static JSONObject shippingMethod(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		if (q == null) {
			return fail("This cart does not exist.");
		}
		if (find(data.getJSONArray("shipping_methods"), "code", get(f, "shipping_method")) == null) {
			return fail("This shipping method is not available.");
		}
		q.put("shipping_method", get(f, "shipping_method"));
		return ok().put("prices", prices(q));
	}

	/** Points are worth exchange_rate money per exchange_point, within the shop's redeem limits. */
	static JSONObject points(Map<String, String> f, boolean apply) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		JSONObject cust = customer(get(f, "customerid"));
		if (q == null || cust == null) {
			return fail("Reward points are for logged-in customers only.");
		}
		JSONObject rule = data.getJSONObject("settings").getJSONObject("reward");
		int n = apply ? Integer.parseInt(get(f, "points_amount")) : 0;
		if (apply && (n < rule.getInt("min_redeem") || n > rule.getInt("max_redeem") || n > cust.getInt("reward_points"))) {
			return fail("You can use " + rule.getInt("min_redeem") + " to " + Math.min(rule.getInt("max_redeem"), cust.getInt("reward_points"))
					+ " points on this order.");
		}
		q.put("reward_points", n);
		Map<String, BigDecimal> t = CartApi.totals(q);
		JSONObject prices = new JSONObject().put("grandtotal", CartApi.money(t.get("grandtotal")))
				.put("subtotal", CartApi.money(t.get("subtotal"))).put("tax_amount", CartApi.money(t.get("tax")))
				.put("discount_amount", CartApi.money(t.get("discount"))).put("shipping_amount", CartApi.money(t.get("shipping")))
				.put("reward_points", String.valueOf(n)).put("money_for_points", CartApi.money(t.get("money_for_points")));
		return ok().put("prices", prices);
	}

	static JSONObject confirm(Map<String, String> f) throws Exception {
		JSONObject q = quote(get(f, "quote_id"), false);
		if (q == null || q.getJSONArray("items").length() == 0) {
			return fail("Your shopping cart is empty.");
		}
		Map<String, BigDecimal> t = CartApi.totals(q);
		JSONArray products = new JSONArray();
		JSONArray items = orderItems(q);
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			products.put(new JSONObject().put("product_name", it.getString("name")).put("price", it.getString("price"))
					.put("qty", String.valueOf(it.getInt("qty"))).put("product_id", it.getString("product_id"))
					.put("image_url", imageUrl(product(it.getString("product_id")).getJSONArray("images").getString(0)))
					.put("row_total", it.getString("row_total")));
		}
		JSONObject list = new JSONObject().put("sub_total", CartApi.money(t.get("subtotal")))
				.put("shipping_amount", CartApi.money(t.get("shipping"))).put("discount_amount", CartApi.money(t.get("discount")))
				.put("tax_amount", CartApi.money(t.get("tax"))).put("total", CartApi.money(t.get("grandtotal")))
				.put("reward_points", String.valueOf(q.optInt("reward_points", 0)))
				.put("money_for_points", CartApi.money(t.get("money_for_points"))).put("product", products);
		return ok().put("confirm_list", list);
	}

	static JSONArray orderItems(JSONObject q) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray items = q.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject line = items.getJSONObject(i);
			BigDecimal price = CartApi.unitPrice(line);
			out.put(new JSONObject().put("product_id", line.getString("product_id")).put("name", CartApi.lineName(line))
					.put("qty", line.getInt("qty")).put("price", CartApi.money(price))
					.put("row_total", CartApi.money(price.multiply(new BigDecimal(line.getInt("qty")))))
					.put("links", line.getJSONArray("links")));
		}
		return out;
	}

	/** The cart becomes an order; the buyer gets a fresh, empty quote. */
	static JSONObject create(Map<String, String> f) throws Exception {
		String quoteId = get(f, "quote_id");
		JSONObject q = quote(quoteId, false);
		if (q == null || q.getJSONArray("items").length() == 0) {
			return fail("Your shopping cart is empty.");
		}
		JSONObject cust = customer(get(f, "customerid"));
		String email = cust != null ? cust.getString("email") : get(f, "email");
		if (email.isEmpty()) {
			return fail("Please give your e-mail address.");
		}
		JSONObject billing = address(cust, get(f, "billingaddressId"), get(f, "billingaddressData"));
		JSONObject shipping = address(cust, get(f, "shippingaddressId"), get(f, "shippingaddressData"));
		JSONObject ship = find(data.getJSONArray("shipping_methods"), "code", new JSONObject(get(f, "shippingMethod")).optString("method"));
		JSONObject pay = find(data.getJSONArray("payment_methods"), "code", new JSONObject(get(f, "paymentMethod")).optString("method"));
		if (billing == null || shipping == null || ship == null || pay == null) {
			return fail("Please give both addresses, a shipping method and a payment method.");
		}
		q.put("shipping_method", ship.getString("code"));
		Map<String, BigDecimal> t = CartApi.totals(q);
		JSONArray orders = data.getJSONArray("orders");
		String incrementId = String.valueOf(100000001 + orders.length());
		orders.put(new JSONObject().put("increment_id", incrementId).put("customer_id", cust == null ? "" : cust.getString("id"))
				.put("email", email).put("created_at", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
				.put("status", "pending").put("items", orderItems(q)).put("billing", billing).put("shipping", shipping)
				.put("shipping_method", ship.getString("value")).put("payment_method", pay.getString("title"))
				.put("subtotal", CartApi.money(t.get("subtotal"))).put("shipping_amount", CartApi.money(t.get("shipping")))
				.put("discount_amount", CartApi.money(t.get("discount"))).put("tax_amount", CartApi.money(t.get("tax")))
				.put("grand_total", CartApi.money(t.get("grandtotal"))).put("reward_points", String.valueOf(q.optInt("reward_points", 0)))
				.put("money_for_points", CartApi.money(t.get("money_for_points"))));
		data.getJSONObject("quotes").remove(quoteId);
		String newQuote = newQuote(cust == null ? "" : cust.getString("id"));
		if (cust != null) {
			cust.put("quote_id", newQuote).put("reward_points", cust.getInt("reward_points") - q.optInt("reward_points", 0));
		}
		return ok().put("order_success", new JSONObject().put("IncrementId", incrementId).put("new_quote_id", newQuote));
	}

	static JSONObject orderStatus(Map<String, String> f, String status) throws Exception {
		JSONObject o = find(data.getJSONArray("orders"), "increment_id", get(f, "increment_id"));
		if (o == null) {
			return fail("This order does not exist.");
		}
		o.put("status", status);
		if (f.containsKey("transaction_data")) {
			o.put("transaction_id", new JSONObject(get(f, "transaction_data")).optString("transaction_id"));
		}
		return ok();
	}

	/** The quote the buyer now works with, and its count, after leaving the card page. */
	static JSONObject syncCart(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customer_id"));
		String q = cust != null ? customerQuote(cust) : quote(get(f, "quote_id"), false) != null ? get(f, "quote_id") : newQuote("");
		return ok().put("quote_id", q).put("total_item_count", String.valueOf(cartCount(q)));
	}

	/** The card-payment page (a GET from CreditCardView's WebView) for the order in the query. */
	static byte[] cardPage(String query) throws Exception {
		String orderId = "";
		for (String pair : String.valueOf(query).split("&")) {
			if (pair.startsWith("orderid=")) {
				orderId = URLDecoder.decode(pair.substring(8), "UTF-8");
			}
		}
		String body;
		synchronized (ShopServer.class) {
			JSONObject o = find(data.getJSONArray("orders"), "increment_id", orderId);
			body = o == null ? "<p>This order does not exist.</p>"
					: "<h1>Card payment</h1><p>Order " + orderId + ": " + data.getJSONObject("settings").getString("currency_symbol")
							+ o.getString("grand_total") + "</p><form><input name=\"card\"><button>Pay</button></form>";
		}
		return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
