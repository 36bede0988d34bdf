// Stand-in for the shop server's the reward and referral endpoints: history, rules, e-mail settings, referrals, invitations, answered from ShopServer's state.
package com.privelor.stubserver;

class RewardApi extends ShopServer {

	static void register() {
	}
}
