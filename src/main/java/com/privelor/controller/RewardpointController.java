/*
 * Starts a reward history request for a customer as a RewardpointModal inner task and passes the
 * result to the RewardpointView holding this controller.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.RewardpointModal;
import com.privelor.view.RewardpointView;

public class RewardpointController {
	
	
	Context ctx;
	AsyncResponse async_obj = new AsyncResponse() {
		
		// In this controller replies arrive through send2HomePage as an Object, not through
		// processOutput as a String.
		@Override
		public void send2HomePage(Object response, boolean isError) {
			System.out.println("okkkkkkkkkkkkkkkkkkkkkkkkkkkk");
			((RewardpointView) ctx).Updateviewinfo(response,isError);
		
		}

		@Override
		public String processOutput(String response, boolean isError) {
			return null;
		}
	};
	public RewardpointController(Context ctx)
    {
            this.ctx = ctx;
    }

	public void getdetails(String cust_id,String session_info) {
		RewardpointModal modal_obj=new RewardpointModal();
		// The task is an inner class bound to the new modal instance; the customer id and the
		// session info go in as varargs in that order.
		modal_obj.new api_rewardhistory(async_obj).execute(new String[]{cust_id,session_info});
		
	}
	

}
