// Stand-in for the shop server's the product endpoints: product detail, add to cart, edit a cart line, social share points, ratings and reviews, answered from ShopServer's state.
package com.privelor.stubserver;

class ProductApi extends ShopServer {

	static void register() {
	}
}
