/*
 * Requests reward rule content for a customer from RewardRuleModel and hands the reply to the
 * RewardRuleView that owns this controller.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.RewardRuleModel;
import com.privelor.view.RewardRuleView;

public class RewardRuleController {

	Context ctx;
	
	private AsyncResponse resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((RewardRuleView) ctx).updateView(response,isError);
			return response;
		}
	};

	public RewardRuleController(Context c) {
		this.ctx = c;
	}

	public void gethtmlValues(String cust_id) {
		RewardRuleModel modal_obj = new RewardRuleModel();
		modal_obj.rule_api(resp,cust_id);
		
	}

}
