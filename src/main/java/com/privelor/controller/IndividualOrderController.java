/*
 * Fetches one order's details with a new IndividualOrderModel task and shows them on
 * IndividualOrderView. The callback casts without a check, so the context must be that view.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.IndividualOrderModel;
import com.privelor.view.IndividualOrderView;

public class IndividualOrderController {
	
	Context ctx;
	public IndividualOrderController(Context mctx)
	{
		ctx = mctx;
	}
	
	public void getOrderinfo_api(String session_id, String order_id)
	{
		IndividualOrderModel model_obj = new IndividualOrderModel();
		// Arguments are the session id, then the order id.
		model_obj.new GetOrderInfo(resp).execute(session_id,order_id);
	}
	
	/**
	 * Only processOutput forwards the result; send2HomePage ignores it.
	 */
	AsyncResponse resp = new AsyncResponse()
	{
		@Override
		public void send2HomePage(Object output, boolean is_error) {
		}

		@Override
		public String processOutput(String output, boolean is_error) {
			((IndividualOrderView)ctx).updateView(output, is_error);
			return null;
		}
	};

}
