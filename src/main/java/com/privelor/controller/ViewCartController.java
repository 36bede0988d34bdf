/*
 * Drives the cart screen: it loads the cart, reads the options for an edit, deletes an item and
 * changes a quantity, each through a new ViewCartModel task. Each operation has its own callback,
 * which forwards to the matching ViewCartView method, so the Context must be that view. Loading,
 * editing and deleting reply through send2HomePage, while the quantity update replies through
 * processOutput.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.ViewCartModel;
import com.privelor.view.ViewCartView;

public class ViewCartController {

	Context ctx;
	
	AsyncResponse cart_resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			((ViewCartView) ctx).updateCartView(response,isError);
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			return null;
		}
	};
	
	AsyncResponse edit_resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			((ViewCartView) ctx).editCartView(response,isError);
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			return null;
		}
	};
	
	AsyncResponse delete_resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			((ViewCartView) ctx).deleteCartView(response,isError);
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			return null;
		}
	};
	
	/**
	 * Unlike the other three callbacks, this one reacts to processOutput, so the quantity task
	 * must report through that method.
	 */
	AsyncResponse qty_resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((ViewCartView) ctx).qtyCartView(response,isError);
			return null;
		}
	};
	

	public ViewCartController(Context c) {
		this.ctx = c;
	}

	public void getCartDetails(String q_id,String cur_sym) {
		ViewCartModel model_obj = new ViewCartModel();
		// The task receives the quote id first, then the currency symbol.
		model_obj.new cartDetails(cart_resp).execute(q_id, cur_sym);
	}

	public void editCart(String q_id, String prd_type, String item_id, String prd_id,String qty) {
		ViewCartModel model_obj = new ViewCartModel();
		// Here the quote id goes last, after the product type, item id, product id and quantity.
		model_obj.new getSelectedOptions(edit_resp).execute(prd_type,item_id,prd_id,qty,q_id);
		
	}

	public void deleteCart(String q_id, String item_id) {
		ViewCartModel model_obj = new ViewCartModel();
		// The item id comes before the quote id here, the reverse of qtyUpdateCart.
		model_obj.new delete_product(delete_resp).execute(item_id,q_id);
		
	}
	
	
	public void qtyUpdateCart(String q_id, String item_id, String qty) {
		ViewCartModel model_obj = new ViewCartModel();
		// The order here is quote id, item id, then quantity.
		model_obj.new qty_update(qty_resp).execute(q_id,item_id,qty);
	}

}
