/*
 * Sends invitation details as name-value pairs through a SendinviteModal task and shows the
 * outcome on the SendinvitationView that owns this controller.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.SendinviteModal;
import com.privelor.view.SendinvitationView;

import java.util.List;

import org.apache.http.NameValuePair;

public class SendinviteController {
	
Context ctx;
	
	AsyncResponse async_obj = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((SendinvitationView) ctx).update_result(response,isError);
			return null;
		}
	};

	public SendinviteController(Context ctx)
	    {
	            this.ctx = ctx;
	    }

		public void getdetails(List<NameValuePair> pair) {
			SendinviteModal modal_obj = new SendinviteModal();
			// The pairs go to the task constructor, so execute takes no arguments; the reply
			// reaches update_result through processOutput.
			modal_obj.new apicall(async_obj,pair).execute();
			
		}

}
