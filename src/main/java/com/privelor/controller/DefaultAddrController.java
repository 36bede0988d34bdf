/*
 * Loads the customer's default address with a new DefaultAddrModel task and passes the result to
 * the DefaultAddrView that owns this controller.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.DefaultAddrModel;
import com.privelor.view.DefaultAddrView;

public class DefaultAddrController {

	Context ctx;
	public DefaultAddrController(Context mctx) 
	{
		ctx = mctx;
	}
	public void getDefAddr(String session_id,String cust_id)
	{
		DefaultAddrModel model_obj = new DefaultAddrModel();
		// The argument order is the session id, then the customer id.
		model_obj.new DefaultAddress(resp).execute(session_id,cust_id);
	}
	/**
	 * Only processOutput acts, and the context is cast without a check, so it must be a
	 * DefaultAddrView.
	 */
	AsyncResponse resp = new AsyncResponse() {

		@Override
		public String processOutput(String output, boolean is_error) {
			((DefaultAddrView) ctx).updateView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {

		}
	};
	
	
}
