// Stand-in for the shop server's the catalogue endpoints: subcategories, product lists, on-sale and sorted lists, filters, wishlist add and remove, answered from ShopServer's state.
package com.privelor.stubserver;

class CatalogApi extends ShopServer {

	static void register() {
	}
}
