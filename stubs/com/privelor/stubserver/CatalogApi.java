// Stand-in for the shop server's catalogue endpoints: subcategories, product lists, on-sale and sorted lists, filters, wishlist add and remove, answered from ShopServer's state.
package com.privelor.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CatalogApi extends ShopServer {

	static void register() {
		register("cat_url", CatalogApi::children);
		register("pdt_list_url", CatalogApi::productList);
		register("discount_url", CatalogApi::sorted);
		register("sort_url", CatalogApi::sorted);
		register("filter_attr_url", f -> ok().put("filter_info",
				new JSONArray().put(filterGroup("Color", "color")).put(filterGroup("Size", "size"))));
		register("filter_resp_url", CatalogApi::filtered);
		register("wishlist_add_url", f -> wishlist(f, true));
		register("wishlist_delete_url", f -> wishlist(f, false));
	}

	static JSONObject children(Map<String, String> f) throws Exception {
		JSONArray cats = data.getJSONArray("categories");
		JSONObject parent = find(cats, "id", get(f, "categoryid"));
		if (parent == null) {
			return fail("No such category.");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			if (c.getInt("parent") == parent.getInt("id")) {
				list.put(new JSONObject().put("category_id", c.getString("id"))
						.put("children_category_count", HomeApi.hasChildren(c.getInt("id"))).put("name", c.getString("name"))
						.put("product_count", String.valueOf(HomeApi.productCount(c.getInt("id"))))
						.put("image_url", imageUrl("cat" + c.getString("id"))));
			}
		}
		// "true" when products sit in the parent category itself, not only in its children.
		boolean own = false;
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			own |= inArray(products.getJSONObject(i).getJSONArray("categories"), parent.getString("id"));
		}
		return ok().put("category_children", list).put("products_available", String.valueOf(own));
	}

	/** The products of a category and of the categories below it, in the shop's order. */
	static List<JSONObject> inCategory(String id) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (id.equals("0") ? !p.isNull("special_price") : HomeApi.inCategory(p, Integer.parseInt(id))) {
				list.add(p);
			}
		}
		return list;
	}

	/** One page of items for the customer who asks. */
	static JSONArray page(List<JSONObject> list, Map<String, String> f) throws Exception {
		int limit = Integer.parseInt(get(f, "page_limit"));
		int from = (Integer.parseInt(get(f, "current_page_number")) - 1) * limit;
		JSONArray items = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + limit, list.size()); i++) {
			items.put(productItem(list.get(i), get(f, "customerid")));
		}
		return items;
	}

	static JSONObject productList(Map<String, String> f) throws Exception {
		if (find(data.getJSONArray("categories"), "id", get(f, "categoryid")) == null) {
			return fail("No such category.");
		}
		return ok().put("assignedproducts", page(inCategory(get(f, "categoryid")), f));
	}

	/** On-sale products (no category sent) or a category's products, sorted by price or name. */
	static JSONObject sorted(Map<String, String> f) throws Exception {
		String cat = f.containsKey("categoryid") ? get(f, "categoryid") : "0";
		JSONObject c = find(data.getJSONArray("categories"), "id", cat);
		if (c == null && !cat.equals("0")) {
			return fail("No such category.");
		}
		List<JSONObject> list = inCategory(cat);
		Comparator<JSONObject> by = get(f, "sortby").equals("name")
				? Comparator.comparing(p -> p.optString("name").toLowerCase())
				: Comparator.comparingDouble(p -> Double.parseDouble(p.isNull("special_price") ? p.optString("price") : p.optString("special_price")));
		list.sort(get(f, "sorttype").equals("desc") ? by.reversed() : by);
		return ok().put("assignedproducts", page(list, f)).put("category_breadcrumb", c == null ? "On sale" : c.getString("name"))
				.put("product_count", String.valueOf(list.size()));
	}

	/** A filter group: the distinct values of one product field, none picked. */
	static JSONObject filterGroup(String name, String field) throws Exception {
		JSONArray options = new JSONArray();
		List<String> seen = new ArrayList<String>();
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			String v = products.getJSONObject(i).optString(field);
			if (!v.isEmpty() && !seen.contains(v)) {
				seen.add(v);
				options.put(new JSONObject().put("label", v).put("value", v).put("status", "false"));
			}
		}
		return new JSONObject().put("name", name).put("options", options);
	}

	/** Products of the category ("0": on sale) matching every picked group: names "Color,Size", values "Red,Blue:M". */
	static JSONObject filtered(Map<String, String> f) throws Exception {
		String cat = get(f, "category_id");
		if (!cat.equals("0") && find(data.getJSONArray("categories"), "id", cat) == null) {
			return fail("No such category.");
		}
		String[] names = get(f, "name").isEmpty() ? new String[0] : get(f, "name").split(",");
		String[] values = get(f, "value").split(":");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : inCategory(cat)) {
			boolean match = true;
			for (int g = 0; g < names.length; g++) {
				match &= g < values.length && java.util.Arrays.asList(values[g].split(",")).contains(p.optString(names[g].toLowerCase()));
			}
			if (match) {
				list.add(p);
			}
		}
		return ok().put("product_list", page(list, f)).put("product_count", String.valueOf(list.size()));
	}

	/** Adds the product to, or takes it from, the logged-in customer's wishlist. */
	static JSONObject wishlist(Map<String, String> f, boolean add) throws Exception {
		JSONObject cust = sessionCustomer(get(f, "customerid"), get(f, "sessionid"));
		if (cust == null) {
			return fail(NO_SESSION);
		}
		String id = get(f, "productid");
		if (product(id) == null) {
			return fail("No such product.");
		}
		JSONArray list = cust.getJSONArray("wishlist");
		if (add && !inArray(list, id)) {
			list.put(id);
		}
		if (!add) {
			if (!inArray(list, id)) {
				return fail("This product is not in your wishlist.");
			}
			for (int i = list.length() - 1; i >= 0; i--) {
				if (list.getString(i).equals(id)) {
					list.remove(i);
				}
			}
		}
		return ok();
	}
}
