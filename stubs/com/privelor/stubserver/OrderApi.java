// Stand-in for the shop server's the order endpoints: orders, reorder, share, order detail, downloads, customer reviews, wishlist, answered from ShopServer's state.
package com.privelor.stubserver;

class OrderApi extends ShopServer {

	static void register() {
	}
}
