// Stand-in for the shop server's address endpoints: default and additional addresses, countries and regions, create, update, delete, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AddressApi extends ShopServer {

	static final String[] FIELDS = { "firstname", "lastname", "street", "city", "region", "region_id", "postcode",
			"country_id", "telephone" };

	static void register() {
		register("def_addr_url", AddressApi::defaults);
		register("multiple_add_url", AddressApi::list);
		register("ctry_url", f -> ok().put("country_list", countryList()));
		register("state_url", AddressApi::regions);
		register("get_par_addr_url", AddressApi::one);
		register("create_add", AddressApi::create);
		register("update_addr_url", AddressApi::update);
		register("delete_addr_url", AddressApi::delete);
	}

	static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.getString(k));
		}
		return o;
	}

	static JSONObject address(JSONObject cust, String id) throws Exception {
		return find(cust.getJSONArray("addresses"), "entity_id", id);
	}

	static JSONObject defaults(Map<String, String> f) throws Exception {
		JSONObject cust = AccountApi.sessionCustomer(f);
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONObject bill = address(cust, cust.getString("default_billing"));
		JSONObject ship = address(cust, cust.getString("default_shipping"));
		if (bill == null || ship == null) {
			return fail("You have no default address yet.");
		}
		String[] keys = { "firstname", "lastname", "street", "city", "telephone", "region", "postcode" };
		return ok().put("billing_address", pick(bill, keys)).put("shipping_address", pick(ship, keys));
	}

	/** The customer's addresses, for checkout (default=1) and the address book (default=0). */
	static JSONObject list(Map<String, String> f) throws Exception {
		JSONObject cust = AccountApi.sessionCustomer(f);
		JSONObject r = cust == null ? fail(NO_SESSION) : ok();
		if (cust != null) {
			JSONArray list = new JSONArray();
			JSONArray all = cust.getJSONArray("addresses");
			for (int i = 0; i < all.length(); i++) {
				list.put(pick(all.getJSONObject(i), "entity_id", "firstname", "lastname", "street", "city", "region",
						"postcode", "country_id"));
			}
			r.put("multiple_address", list);
		}
		JSONObject s = data.getJSONObject("settings");
		if (s.getBoolean("points_status")) {
			// The rule: exchange_point points are worth exchange_rate in money; moneyforpoint is what the balance is worth.
			JSONObject rule = s.getJSONObject("reward");
			int balance = 0;
			if (cust != null) {
				balance = cust.getInt("reward_points");
			}
			r.put("reward_points", new JSONObject()
					.put("currentbalance", String.valueOf(balance))
					.put("minRedeemPoint", rule.getString("min_redeem"))
					.put("maxRedeemPoint", rule.getString("max_redeem"))
					.put("moneyforpoint", String.format(java.util.Locale.ROOT, "%.2f",
							balance * rule.getDouble("exchange_rate") / rule.getInt("exchange_point")))
					.put("exchange_point", rule.getString("exchange_point"))
					.put("exchange_rate", rule.getString("exchange_rate")));
		}
		return r;
	}

	static JSONArray countryList() throws Exception {
		JSONArray list = new JSONArray();
		JSONArray all = data.getJSONArray("countries");
		for (int i = 0; i < all.length(); i++) {
			list.put(pick(all.getJSONObject(i), "name", "country_id"));
		}
		return list;
	}

	static JSONObject regions(Map<String, String> f) throws Exception {
		JSONObject c = find(data.getJSONArray("countries"), "country_id", get(f, "country_id"));
		return c == null ? fail("Unknown country.") : ok().put("region_list", c.getJSONArray("regions"));
	}

	static JSONObject one(Map<String, String> f) throws Exception {
		JSONObject cust = AccountApi.sessionCustomer(f);
		JSONObject a = cust == null ? null : address(cust, get(f, "address_id"));
		if (a == null) {
			return fail(cust == null ? NO_SESSION : "No such address.");
		}
		return ok().put("info", new JSONObject().put("billing_address", pick(a, FIELDS)))
				.put("country", new JSONObject().put("country_list", countryList()));
	}

	/** Checks the sent address's country and region, then copies it into a; the refusal, or null. */
	static String fill(JSONObject cust, JSONObject a, Map<String, String> f) throws Exception {
		JSONObject sent = new JSONObject(get(f, "customer_address"));
		JSONObject c = find(data.getJSONArray("countries"), "country_id", sent.getString("country_id"));
		if (c == null) {
			return "Please choose a country.";
		}
		JSONObject region = find(c.getJSONArray("regions"), "region_id", sent.getString("region_id"));
		if (c.getJSONArray("regions").length() > 0 && region == null) {
			return "Please choose a state.";
		}
		for (String k : FIELDS) {
			a.put(k, sent.getString(k));
		}
		if (sent.getBoolean("is_default_billing")) {
			cust.put("default_billing", a.getString("entity_id"));
		}
		if (sent.getBoolean("is_default_shipping")) {
			cust.put("default_shipping", a.getString("entity_id"));
		}
		return null;
	}

	static JSONObject create(Map<String, String> f) throws Exception {
		JSONObject cust = AccountApi.sessionCustomer(f);
		if (cust == null) {
			return fail(NO_SESSION);
		}
		JSONObject a = new JSONObject().put("entity_id", newId());
		String error = fill(cust, a, f);
		if (error != null) {
			return fail(error);
		}
		cust.getJSONArray("addresses").put(a);
		return ok();
	}

	static JSONObject update(Map<String, String> f) throws Exception {
		JSONObject cust = AccountApi.sessionCustomer(f);
		JSONObject a = cust == null ? null : address(cust, get(f, "address_id"));
		if (a == null) {
			return fail(cust == null ? NO_SESSION : "No such address.");
		}
		String error = fill(cust, a, f);
		return error == null ? ok() : fail(error);
	}

	static JSONObject delete(Map<String, String> f) throws Exception {
		JSONObject cust = AccountApi.sessionCustomer(f);
		JSONArray all = cust == null ? new JSONArray() : cust.getJSONArray("addresses");
		for (int i = 0; i < all.length(); i++) {
			String id = all.getJSONObject(i).getString("entity_id");
			if (id.equals(get(f, "address_id"))) {
				all.remove(i);
				for (String k : new String[] { "default_billing", "default_shipping" }) {
					if (cust.getString(k).equals(id)) {
						cust.put(k, "");
					}
				}
				return ok();
			}
		}
		return fail(cust == null ? NO_SESSION : "No such address.");
	}
}
