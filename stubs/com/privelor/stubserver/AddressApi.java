// Stand-in for the shop server's the address endpoints: default and additional addresses, countries and regions, create, update, delete, answered from ShopServer's state.
package com.privelor.stubserver;

class AddressApi extends ShopServer {

	static void register() {
	}
}
