/*
 * Drives order confirmation through tasks on one shared ConfirmOrderModel: loading the quote's
 * order list, creating the order, updating payment and updating the cart. Order creation picks its
 * callback by isPaypal, so a PayPal order's result goes to CallPaypal and any other to
 * updateNormalOrder. The cart callback reports to baseactivity, not ConfirmOrderView, so
 * updateCart needs a context of that type.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.baseactivity;
import com.privelor.model.ConfirmOrderModel;
import com.privelor.view.ConfirmOrderView;

import java.util.List;

import org.apache.http.NameValuePair;

public class ConfirmOrderController {
	
	Context ctx;
	ConfirmOrderModel model;
	public ConfirmOrderController(Context mctx)
	{
		ctx= mctx;
		model = new ConfirmOrderModel();
	}
	
	public void getConfirmOrderList(String q_id)
	{
		model.new getConfirmOrderList(resp,q_id).execute();
	}
	
	AsyncResponse resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((ConfirmOrderView)ctx).updateView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	
	public void createOrder(String quote_id, String cust_id, String billing_id, String shipping_id, String billing_data,
			String shipping_data, String payment_method, String ship_method, boolean isPaypal, String customerEmail)
	{
		// Both branches pass identical arguments, this controller's context included; only the
		// callback differs.
		if(isPaypal)
		{
			model.new CreateOrder(ctx,create_resp,quote_id,cust_id,billing_id,shipping_id,billing_data,
				shipping_data,payment_method,ship_method,customerEmail).execute();
		}
		else
		{
			model.new CreateOrder(ctx,normal_order_resp,quote_id,cust_id,billing_id,shipping_id,billing_data,
					shipping_data,payment_method,ship_method,customerEmail).execute();
		}
		
	}
	
	/**
	 * Used only when isPaypal is true, and it hands the creation output to the view's CallPaypal.
	 */
	AsyncResponse create_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((ConfirmOrderView)ctx).CallPaypal(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	AsyncResponse normal_order_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((ConfirmOrderView)ctx).updateNormalOrder(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	public void updateOrder(String action,List<NameValuePair> pair_values,String order_ref)
	{
		// The pair values go into the task constructor; the action and order reference are
		// passed as task arguments, in that order.
		model.new updatePayment(pair_values,order_resp).execute(action,order_ref);
	}
	
	AsyncResponse order_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((ConfirmOrderView)ctx).updateTransId(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	public void updateCart(String q_id, String cust_id)
	{
		// The task gets the quote id, then the customer id.
		model.new updateCart(cart_resp).execute(q_id,cust_id);
	}
	
	/**
	 * The cast is to baseactivity, so the context must be one for this callback not to throw.
	 */
	AsyncResponse cart_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((baseactivity)ctx).updateCartQuoteValues(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};

}
