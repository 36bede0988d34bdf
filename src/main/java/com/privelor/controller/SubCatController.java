/*
 * Looks up the subcategories of a main category through a SubCatModel task, which also gets the
 * Context, and passes the result to the SubCatView holding this controller.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.SubCatModel;
import com.privelor.view.SubCatView;

public class SubCatController {
	
	
	Context ctx;
	
	AsyncResponse resp = new AsyncResponse() {
		
		
		// Results come through send2HomePage as an Object; processOutput does nothing here except
		// return null.
		@Override
		public void send2HomePage(Object response, boolean isError) {
			((SubCatView) ctx).updateView(response,isError);
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			return null;
		}
	};

	public SubCatController(Context c) {
		this.ctx = c;
	}

	public void getSubCategories(String main_cat_id) {
			
			
			SubCatModel model_obj = new SubCatModel();
			model_obj.new SubCatDbCheck(ctx,resp,main_cat_id).execute();
						
		}

}
