// Stand-in for the shop server's the checkout endpoints: addresses, shipping and payment, reward points, confirm, create, transaction, cancel, cart sync, card page, answered from ShopServer's state.
package com.privelor.stubserver;

class CheckoutApi extends ShopServer {

	static void register() {
	}
}
