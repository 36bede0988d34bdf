// Stand-in for the shop server's reward and referral endpoints: history, rules, e-mail settings, referrals, invitations, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardApi extends ShopServer {

	static void register() {
		register("reward_history_url", RewardApi::history);
		register("rew_rule_api", RewardApi::rules);
		register("rew_get_email_set_api", RewardApi::emailSettings);
		register("rew_save_email_set_api", RewardApi::saveEmailSettings);
		register("rew_referal_url", RewardApi::referrals);
		register("resend_invite_url", RewardApi::resend);
		register("send_invite_url", RewardApi::invite);
	}

	static JSONObject history(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null) {
			return fail("Please log in to see your reward points.");
		}
		JSONArray list = new JSONArray();
		JSONArray h = cust.getJSONArray("reward_history");
		for (int i = h.length() - 1; i >= 0; i--) {
			JSONObject t = h.getJSONObject(i);
			list.put(new JSONObject().put("Decsription_of_activity", t.getString("activity"))
					.put("activation", t.getString("date")).put("expireson", t.getString("expires"))
					.put("points", t.getString("points")));
		}
		return ok().put("rewards_points_available", String.valueOf(cust.getInt("reward_points")))
				.put("highlimit", data.getJSONObject("settings").getString("reward_highlimit")).put("transaction", list);
	}

	static JSONObject rules(Map<String, String> f) throws Exception {
		if (customer(get(f, "customerid")) == null) {
			return new JSONObject().put("status", "false");
		}
		JSONObject r = data.getJSONObject("settings").getJSONObject("reward_rules");
		return ok().put("Rewardrules", new JSONObject().put("REWARD POINTS RULES", r.getJSONArray("rules"))
				.put("REWARD POINTS BALANCE INFORMATION", r.getJSONArray("balance")));
	}

	static JSONObject setting(JSONObject option, JSONObject chosen) throws Exception {
		String index = option.getString("index");
		return new JSONObject().put("string_label", option.getString("label")).put("string_index", index)
				.put("input", chosen.optInt(index, 1));
	}

	static JSONObject emailSettings(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null) {
			return new JSONObject().put("status", "false");
		}
		JSONObject chosen = cust.getJSONObject("reward_emails");
		JSONArray list = new JSONArray();
		JSONArray options = data.getJSONObject("settings").getJSONArray("reward_email_options");
		for (int i = 0; i < options.length(); i++) {
			JSONArray children = options.getJSONObject(i).getJSONArray("children");
			JSONArray values = new JSONArray();
			for (int j = 0; j < children.length(); j++) {
				values.put(setting(children.getJSONObject(j), chosen));
			}
			list.put(setting(options.getJSONObject(i), chosen).put("child", children.length()).put("child_values", values));
		}
		return ok().put("emailsettings", list);
	}

	/** Keeps each "<string_index>=1|0" field the form carries. */
	static JSONObject saveEmailSettings(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null) {
			return new JSONObject().put("status", "false").put("message", "Please log in to change your settings.");
		}
		JSONObject chosen = cust.getJSONObject("reward_emails");
		for (Map.Entry<String, String> e : f.entrySet()) {
			if (chosen.has(e.getKey())) {
				chosen.put(e.getKey(), e.getValue().equals("1") ? 1 : 0);
			}
		}
		return ok().put("message", "Your e-mail settings were saved.");
	}

	static JSONObject referrals(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null) {
			return fail("Please log in to see your referrals.");
		}
		JSONArray list = cust.getJSONArray("invitations");
		return list.length() == 0 ? fail("You have not invited anyone yet.") : ok().put("invitation_list", list);
	}

	static JSONObject resend(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		JSONObject inv = cust == null ? null : find(cust.getJSONArray("invitations"), "invitation_id", get(f, "id"));
		if (inv == null) {
			return fail("The invitation was not found.");
		}
		inv.put("mailStatus", "1").put("status", "Invited").put("resent", String.valueOf(inv.getInt("resent") + 1));
		return ok().put("message", "The invitation to " + inv.getString("email") + " was sent again.");
	}

	/** Invitations for comma-joined "names" and "emails", paired by position. */
	static JSONObject invite(Map<String, String> f) throws Exception {
		JSONObject cust = customer(get(f, "customerid"));
		if (cust == null) {
			return fail("Please log in to invite friends.");
		}
		String[] names = get(f, "names").split("\\s*,\\s*");
		String[] emails = get(f, "emails").split("\\s*,\\s*");
		if (get(f, "emails").isEmpty() || names.length != emails.length) {
			return fail("Please give a name and an e-mail for each friend.");
		}
		JSONArray list = cust.getJSONArray("invitations");
		for (String e : emails) {
			if (find(data.getJSONArray("customers"), "email", e) != null || find(list, "email", e) != null) {
				return fail(e + " is already a customer or invited.");
			}
		}
		for (int i = 0; i < emails.length; i++) {
			list.put(new JSONObject().put("invitation_id", newId()).put("name", names[i]).put("email", emails[i])
					.put("status", "Invited").put("type", "E-mail").put("point", "0").put("resent", "0")
					.put("mailStatus", "1"));
		}
		return ok().put("message", emails.length + " invitation(s) sent.");
	}
}
