// Stand-in for the Google Analytics SDK's HitBuilders: builds hits as plain parameter maps (Measurement Protocol keys).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

	/** The old name of a screen view hit. */
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	/** A screen view hit, with the products, product action and impressions added to it. */
	public static class ScreenViewBuilder {
		private final List<Product> products = new ArrayList<Product>();
		private final Map<String, List<Product>> impressions = new LinkedHashMap<String, List<Product>>();
		private ProductAction productAction;

		public ScreenViewBuilder addProduct(Product product) {
			products.add(product);
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action) {
			productAction = action;
			return this;
		}

		public ScreenViewBuilder addImpression(Product product, String impressionList) {
			List<Product> list = impressions.get(impressionList);
			if (list == null) {
				list = new ArrayList<Product>();
				impressions.put(impressionList, list);
			}
			list.add(product);
			return this;
		}

		/**
		 * Products go under "&pr1..", the action under "&pa" and its fields, impressions under
		 * "&il1nm" (list name) and "&il1pi1..".
		 */
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			for (int i = 0; i < products.size(); i++) {
				hit.putAll(products.get(i).toParams("&pr" + (i + 1)));
			}
			if (productAction != null) {
				hit.putAll(productAction.toParams());
			}
			int listIndex = 1;
			for (Map.Entry<String, List<Product>> e : impressions.entrySet()) {
				String prefix = "&il" + listIndex;
				hit.put(prefix + "nm", e.getKey());
				List<Product> list = e.getValue();
				for (int i = 0; i < list.size(); i++) {
					hit.putAll(list.get(i).toParams(prefix + "pi" + (i + 1)));
				}
				listIndex++;
			}
			return hit;
		}
	}
}
