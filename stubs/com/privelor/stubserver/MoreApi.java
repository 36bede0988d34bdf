// Stand-in for the shop server's the More endpoints: CMS list and content, contact us, stores, and the route look-up, answered from ShopServer's state.
package com.privelor.stubserver;

class MoreApi extends ShopServer {

	static void register() {
	}
}
