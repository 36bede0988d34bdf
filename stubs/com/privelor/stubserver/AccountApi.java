// Stand-in for the shop server's the account endpoints: login, Facebook login and registration, recover, account info and save, logout, answered from ShopServer's state.
package com.privelor.stubserver;

class AccountApi extends ShopServer {

	static void register() {
	}
}
