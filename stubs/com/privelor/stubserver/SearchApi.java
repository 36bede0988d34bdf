// Stand-in for the shop server's the search endpoints: quick search, search categories, advanced search, answered from ShopServer's state.
package com.privelor.stubserver;

class SearchApi extends ShopServer {

	static void register() {
	}
}
