// Stand-in for the shop server's the cart endpoints: view, quantity, delete, selected options, coupons, answered from ShopServer's state.
package com.privelor.stubserver;

class CartApi extends ShopServer {

	static void register() {
	}
}
