// Stand-in for the Google Analytics SDK's HitBuilders: builds hits as plain maps of what they were given.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("type", "screenview");
			return hit;
		}
	}

	/** A user timing: its category, variable and value in milliseconds. */
	public static class TimingBuilder {
		final Map<String, String> hit = new HashMap<String, String>();

		public TimingBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			hit.put("variable", variable);
			return this;
		}

		public TimingBuilder setValue(long value) {
			hit.put("value", String.valueOf(value));
			return this;
		}

		public Map<String, String> build() {
			hit.put("type", "timing");
			return hit;
		}
	}

	/** A screen view with the products, impressions and product action added to it. */
	public static class ScreenViewBuilder extends AppViewBuilder {
		final Map<String, String> hit = super.build();

		public ScreenViewBuilder addProduct(Product product) {
			hit.put("product" + hit.size(), product.toString());
			return this;
		}

		public ScreenViewBuilder addImpression(Product product, String impressionList) {
			hit.put("impression " + impressionList, product.toString());
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action) {
			hit.put("action", action.toString());
			return this;
		}

		@Override
		public Map<String, String> build() {
			return hit;
		}
	}
}
