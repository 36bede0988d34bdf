// Stand-in for the shop server's account endpoints: login, Facebook login and registration, recover, account info and save, logout, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountApi extends ShopServer {

	static void register() {
		register("login_url", AccountApi::login);
		register("fblogin_url", AccountApi::fbLogin);
		register("recover_url", f -> byEmail(get(f, "emailid")) != null ? ok()
				: fail("There is no account with this e-mail address."));
		register("cust_info_url", AccountApi::info);
		register("cust_save_url", AccountApi::save);
		// Sessions live in the app ("S" + customer id); the server only says whether it knew it.
		register("logout_url", f -> new JSONObject().put("status", String.valueOf(get(f, "sessionid").startsWith("S")
				&& customer(get(f, "sessionid").substring(1)) != null)));
	}

	static JSONObject byEmail(String email) throws Exception {
		JSONArray all = data.getJSONArray("customers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The customer whose session the form carries, or null. */
	static JSONObject sessionCustomer(Map<String, String> f) throws Exception {
		return sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
	}

	/** Customers registered through Facebook have no password. */
	static boolean passwordIs(JSONObject cust, String password) throws Exception {
		return cust.has("password") && cust.getString("password").equals(password);
	}

	static JSONObject login(Map<String, String> f) throws Exception {
		JSONObject cust = byEmail(get(f, "emailid"));
		if (cust == null || !passwordIs(cust, get(f, "password"))) {
			return fail("Invalid login or password.");
		}
		String quote = keepGuestCart(cust, get(f, "quoteid"));
		return ok().put("customerDetails", new JSONObject().put("sessionid", "S" + cust.getString("id"))
				.put("customerid", cust.getString("id")))
				.put("customer_quote_id", quote).put("cart_count", String.valueOf(cartCount(quote))).put("flag", false);
	}

	/** Facebook login (customer_type=facebook: logs in or registers) and plain registration. */
	static JSONObject fbLogin(Map<String, String> f) throws Exception {
		JSONObject reg = new JSONObject(get(f, "customer_register"));
		boolean facebook = get(f, "customer_type").equals("facebook");
		JSONObject cust = byEmail(reg.getString("email"));
		if (cust != null && !facebook) {
			return fail("There is already an account with this e-mail address.");
		}
		if (cust == null) {
			cust = new JSONObject().put("id", newId()).put("email", reg.getString("email"))
					.put("firstname", reg.getString("firstname")).put("lastname", reg.getString("lastname"))
					.put("quote_id", "").put("default_billing", "").put("default_shipping", "").put("reward_points", 0)
					.put("wishlist", new JSONArray()).put("addresses", new JSONArray()).put("reward_history", new JSONArray())
					.put("reward_emails", new JSONObject(data.getJSONObject("settings").getJSONObject("reward_email_defaults").toString()))
					.put("invitations", new JSONArray());
			if (!facebook) {
				cust.put("password", reg.getString("password"));
			}
			data.getJSONArray("customers").put(cust);
		}
		String quote = keepGuestCart(cust, get(f, "quoteid"));
		return ok().put("sessionid", "S" + cust.getString("id")).put("customerid", cust.getString("id"))
				.put("quote_id", quote).put("cart_count", String.valueOf(cartCount(quote)));
	}

	/** The customer's quote, given the lines of the guest quote the app sent, which is then gone. */
	static String keepGuestCart(JSONObject cust, String guestQuoteId) throws Exception {
		String quote = customerQuote(cust);
		JSONObject guest = quote(guestQuoteId, false);
		if (guest != null && guest.getString("customer_id").isEmpty()) {
			JSONArray lines = guest.getJSONArray("items");
			JSONArray customerLines = quote(quote, false).getJSONArray("items");
			for (int i = 0; i < lines.length(); i++) {
				customerLines.put(lines.getJSONObject(i));
			}
			data.getJSONObject("quotes").remove(guestQuoteId);
		}
		return quote;
	}

	static JSONObject info(Map<String, String> f) throws Exception {
		JSONObject cust = sessionCustomer(f);
		if (cust == null) {
			return fail(NO_SESSION);
		}
		return ok().put("customerInfo", new JSONArray().put(new JSONObject().put("email", cust.getString("email"))
				.put("firstname", cust.getString("firstname")).put("lastname", cust.getString("lastname"))));
	}

	static JSONObject save(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null || !passwordIs(cust, get(f, "currentpassword"))) {
			return fail("The current password is not correct.");
		}
		JSONObject d = new JSONObject(get(f, "customerData"));
		JSONObject other = byEmail(d.getString("email"));
		if (other != null && other != cust) {
			return fail("There is already an account with this e-mail address.");
		}
		cust.put("email", d.getString("email")).put("firstname", d.getString("firstname"))
				.put("lastname", d.getString("lastname")).put("password", get(f, "newpassword"));
		return ok();
	}
}
