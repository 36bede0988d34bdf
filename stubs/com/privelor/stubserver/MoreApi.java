// Stand-in for the shop server's More endpoints: CMS list and content, contact us, stores, and the route look-up, answered from ShopServer's state.
// The route look-up replaces Google Directions: StoreModel's GET to maps.googleapis.com reaches this
// server through the JVM proxy settings (http.proxyHost/http.proxyPort), and the route is worked out
// from the two points: the straight-line distance, a time at a set speed and two steps.
package com.privelor.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MoreApi extends ShopServer {

	/** Driving speed the route times are worked out at. */
	static final double KMH = 30;

	static void register() {
		register("cms_list_url", f -> ok().put("cms_list", HomeApi.cmsList()));
		register("cms_content_url", MoreApi::cmsContent);
		register("cntct_url", MoreApi::contact);
		register("allstore_api", f -> ok().put("allstores", data.getJSONArray("stores")));
	}

	static JSONObject cmsContent(Map<String, String> f) throws Exception {
		JSONObject page = find(data.getJSONArray("cms_pages"), "id", get(f, "page_identifier"));
		if (page == null) {
			return fail("This page does not exist.");
		}
		return ok().put("cms_content", page.getString("content"));
	}

	/** Keeps the message in the shop's "contact_messages". */
	static JSONObject contact(Map<String, String> f) throws Exception {
		if (get(f, "name").trim().isEmpty() || get(f, "email").trim().isEmpty() || get(f, "comment").trim().isEmpty()) {
			return new JSONObject().put("status", "false").put("error_msg", "Please give your name, e-mail and comment.");
		}
		if (!data.has("contact_messages")) {
			data.put("contact_messages", new JSONArray());
		}
		data.getJSONArray("contact_messages").put(new JSONObject().put("name", get(f, "name")).put("email", get(f, "email"))
				.put("telephone", get(f, "telephone")).put("comment", get(f, "comment")));
		return ok().put("message", "Thank you, " + get(f, "name") + ". We will answer you soon.");
	}

	/** The Directions answer for the query's origin and destination ("lat,lon" each). */
	static JSONObject route(Map<String, String> q) throws Exception {
		String[] from = get(q, "origin").split(","), to = get(q, "destination").split(",");
		double lat1 = Double.parseDouble(from[0]), lon1 = Double.parseDouble(from[1]);
		double lat2 = Double.parseDouble(to[0]), lon2 = Double.parseDouble(to[1]);
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		// Great-circle distance on a sphere of radius 6371 km, not the road distance Google
		// Directions gives; the status is always OK, where Google can answer ZERO_RESULTS.
		int metres = (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(Math.toRadians(lat2)),
				Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
						- Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(dLon)));
		String[] dirs = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		String dir = dirs[(int) Math.round(((bearing + 360) % 360) / 45) % 8];
		// There are always two halves of the distance in one compass direction, unlike Google's
		// turn-by-turn steps.
		JSONArray steps = new JSONArray()
				.put(step("Head <b>" + dir + "</b>", metres / 2))
				.put(step("Continue <b>" + dir + "</b> to your destination", metres - metres / 2));
		JSONObject leg = leg(metres).put("steps", steps);
		return new JSONObject().put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))))
				.put("status", "OK");
	}

	static JSONObject step(String html, int metres) throws Exception {
		return leg(metres).put("html_instructions", html);
	}

	/** Distance and duration, as Google gives them: a value and a text. */
	static JSONObject leg(int metres) throws Exception {
		int seconds = (int) Math.round(metres / (KMH * 1000 / 3600));
		int mins = Math.max(1, Math.round(seconds / 60f));
		String distance = metres < 1000 ? metres + " m" : String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000.0);
		return new JSONObject().put("distance", new JSONObject().put("text", distance).put("value", metres))
				.put("duration", new JSONObject().put("text", mins + (mins == 1 ? " min" : " mins")).put("value", seconds));
	}
}
