// Stand-in for the shop server: a small in-memory shop on the JDK's HTTP server, seeded from
// stubs/shop-data.json. Every endpoint the app calls (AppConstants' URLs, "/api/<name>") reads
// and changes that state; it also serves the images it names and the licence check.
package com.privelor.stubserver;

import com.privelor.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer {

	/** One endpoint: the form fields in, the JSON reply out. */
	public interface Api {
		JSONObject handle(Map<String, String> form) throws Exception;
	}

	static final Map<String, Api> apis = new HashMap<String, Api>();
	static HttpServer server;
	/** The shop's whole state: the seed data, changed by every call. */
	public static JSONObject data;
	/** Every request received, in order: path and form fields. */
	public static final java.util.List<String> log = new java.util.ArrayList<String>();
	static int nextId = 1000;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		reset();
		HomeApi.register();
		CatalogApi.register();
		SearchApi.register();
		ProductApi.register();
		CartApi.register();
		AccountApi.register();
		AddressApi.register();
		OrderApi.register();
		RewardApi.register();
		CheckoutApi.register();
		MoreApi.register();
		URL base = new URL(AppConstants.base_url);
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/", ShopServer::serve);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Back to the seed data. */
	public static synchronized void reset() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "shop-data.json")), StandardCharsets.UTF_8));
		log.clear();
	}

	static void register(String name, Api api) {
		apis.put(name, api);
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/api/")) {
				String name = path.substring(5);
				Map<String, String> form = parseForm(new String(body, StandardCharsets.ISO_8859_1));
				Api api = apis.get(name);
				if (api == null) {
					send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONObject reply;
				synchronized (ShopServer.class) {
					log.add(name + " " + form);
					if (get(form, "securitykey").equals(data.getJSONObject("settings").getString("security_key"))) {
						reply = api.handle(form);
					} else {
						reply = refused(name);
					}
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/custompayment/")) {
				send(ex, 200, "text/html; charset=utf-8", CheckoutApi.cardPage(ex.getRequestURI().getRawQuery()));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path.substring(5)));
			} else if (path.startsWith("/maps/")) {
				byte[] route = MoreApi.route(parseForm(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
				send(ex, 200, "application/json; charset=utf-8", route);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static Map<String, String> parseForm(String body) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "ISO-8859-1");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1");
			form.put(k, v);
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---- helpers shared by the endpoint classes ----

	static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "true");
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("status", "false").put("errormsg", msg);
	}

	static final String BAD_KEY = "This app is not allowed to use the shop.";

	/** A request without the shop's security key, refused under the error key its caller reads. */
	static JSONObject refused(String name) throws Exception {
		if (name.equals("add_ship_add_url") || name.equals("cntct_url")) {
			return new JSONObject().put("status", "false").put("error_msg", BAD_KEY);
		}
		if (name.equals("rew_save_email_set_api")) {
			return new JSONObject().put("status", "false").put("message", BAD_KEY);
		}
		return fail(BAD_KEY);
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	static String imageUrl(String name) {
		return AppConstants.base_url + "/img/" + name + ".png";
	}

	static String get(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v;
	}

	/** The element of an array whose field equals the value (compared as text), or null. */
	static JSONObject find(JSONArray arr, String field, Object value) throws Exception {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			if (String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	static final String NO_SESSION = "Your session has expired. Please log in again.";

	/** The customer whose session this is (the app holds "S" + customer id), or null. */
	static JSONObject sessionCustomer(String customerId, String sessionId) throws Exception {
		return sessionId.equals("S" + customerId) ? customer(customerId) : null;
	}

	static JSONObject customer(String id) throws Exception {
		return find(data.getJSONArray("customers"), "id", id);
	}

	static JSONObject product(String id) throws Exception {
		return find(data.getJSONArray("products"), "id", id);
	}

	/** The cart of a quote id, made empty when the id is unknown and create is set. */
	static JSONObject quote(String id, boolean create) throws Exception {
		JSONObject quotes = data.getJSONObject("quotes");
		if (!quotes.has(id) && create) {
			quotes.put(id, new JSONObject().put("items", new JSONArray()).put("coupon", ""));
		}
		return quotes.optJSONObject(id);
	}

	/** A fresh, empty quote, for a guest (customerId "") or a customer. */
	static String newQuote(String customerId) throws Exception {
		String id = "Q" + newId();
		quote(id, true).put("customer_id", customerId);
		return id;
	}

	/** The customer's own quote, made when it has none. */
	static String customerQuote(JSONObject cust) throws Exception {
		String q = cust.optString("quote_id", "");
		if (q.isEmpty() || quote(q, false) == null) {
			q = newQuote(cust.getString("id"));
			cust.put("quote_id", q);
		}
		return q;
	}

	static int cartCount(String quoteId) throws Exception {
		JSONObject q = quote(quoteId, false);
		int n = 0;
		if (q != null) {
			JSONArray items = q.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				n += items.getJSONObject(i).getInt("qty");
			}
		}
		return n;
	}

	/** A product as the list endpoints give it, for the customer who asks. */
	static JSONObject productItem(JSONObject p, String customerId) throws Exception {
		JSONObject cust = customer(customerId);
		boolean inWishlist = cust != null && inArray(cust.getJSONArray("wishlist"), p.getString("id"));
		return new JSONObject().put("product_id", p.getString("id")).put("custom_label", p.getString("name"))
				.put("price", p.getString("price"))
				.put("specialprice", specialPrice(p))
				.put("wishlist_enable", inWishlist ? "1" : "0").put("stock", p.getBoolean("stock"))
				.put("image_url", imageUrl(p.getJSONArray("images").getString(0)));
	}

	/** The special price as the app reads it: "not_set" when there is none. */
	static String specialPrice(JSONObject p) throws Exception {
		return p.isNull("special_price") ? "not_set" : p.getString("special_price");
	}

	static boolean inArray(JSONArray arr, String value) throws Exception {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A solid square PNG whose colour comes from the image's name. */
	static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int[] rgb = new int[32 * 32];
		java.util.Arrays.fill(rgb, name.hashCode());
		img.setRGB(0, 0, 32, 32, rgb, 0, 32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
