/*
 * Submits the contact form values through a new ContactusModel task and shows the outcome on
 * ContactUsView through processOutput. send2HomePage does nothing.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.ContactUsvalues;
import com.privelor.model.ContactusModel;
import com.privelor.view.ContactUsView;

public class ContactUsController {

	Context ctx;
	
	public ContactUsController(Context mctx)
	{
		ctx = mctx;
	}
	
	public void contact_api(ContactUsvalues contact_vls)
	{
		ContactusModel model_obj = new ContactusModel();
		model_obj.new submit_cntct(resp, contact_vls).execute();
	}
	
	/**
	 * The cast is unchecked, so only a ContactUsView context works.
	 */
	AsyncResponse resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((ContactUsView)ctx).updateView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
}
