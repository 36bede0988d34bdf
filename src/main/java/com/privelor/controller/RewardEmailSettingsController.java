/*
 * Fetches and saves a customer's reward email settings through a new RewardEmailSettingsModel on
 * each call, and routes each reply back to the RewardemailView that created this controller. Loads
 * reply through resp and saves through resp_save. Both callbacks cast the stored Context, so the
 * constructor must receive a RewardemailView or every reply throws ClassCastException.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.RewardEmailSettingsModel;
import com.privelor.view.RewardemailView;

import java.util.ArrayList;

public class RewardEmailSettingsController 
{
	Context ctx; 
	
	/**
	 * Only processOutput forwards the reply here, so the model must report through that method for
	 * the view to update.
	 */
	AsyncResponse resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((RewardemailView) ctx).updateEmailSettingsView(response,isError);
			return null;
		}
	};
	
	AsyncResponse resp_save = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((RewardemailView) ctx).saveEmailSettingsView(response,isError);
			return null;
		}
	};
	
	public RewardEmailSettingsController(Context ctx)
    {
            this.ctx = ctx;
    }
	
	public void getEmailSettings(String cust_id) {
		RewardEmailSettingsModel model_obj = new RewardEmailSettingsModel();
		model_obj.getEmailSettingsValues(cust_id, resp);

	}
	
	public void saveEmailSettings(String cust_id, ArrayList arr) {
		RewardEmailSettingsModel model_obj = new RewardEmailSettingsModel();
		// The list reaches the model as given; because ArrayList is raw, nothing checks the
		// element type at compile time.
		model_obj.saveEmailSettingsValues(cust_id, arr, resp_save);

	}



	
}
