/*
 * Loads store data, the device location and a route between two points through StoreModel, with
 * one callback for each kind of reply. resp updates a StoreView and resp_route draws on a
 * StoreInfoView. Each method therefore works only when the Context is the matching screen type.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.StoreModel;
import com.privelor.view.StoreInfoView;
import com.privelor.view.StoreView;

public class StoreController {

	Context ctx;
	
	AsyncResponse resp = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((StoreView) ctx).updateStoreView(response, isError);
			return response;
		}
	};
	
	AsyncResponse resp_route = new AsyncResponse() {
		
		@Override
		public void send2HomePage(Object response, boolean isError) {
			
		}
		
		@Override
		public String processOutput(String response, boolean isError) {
			((StoreInfoView) ctx).drawRoute(response, isError);
			return response;
		}
	};
	
	
	public StoreController(Context ctx) {
		this.ctx =ctx;
	}

	/**
	 * Returns the array that store_api gives back directly; the model also receives resp, which
	 * sends its reply to updateStoreView.
	 */
	public double[] getStoreValues() {
		
		StoreModel model_obj = new StoreModel();
		double arr[] = model_obj.store_api(resp,ctx);
		return arr;
	}
	
	public double[] getCurrentLoc() {
		
		StoreModel model_obj = new StoreModel();
		double arr[] = model_obj.current_loc(ctx);
		return arr;
	}
	
	public void  getRoute(String str_lat, String str_lon, double my_dlat, double my_dlon) {
		StoreModel model_obj = new StoreModel();
		// The doubles become text by string concatenation, so 12.5 is passed as "12.5"; the target
		// coordinates come first, then the device's own.
		model_obj.new Store_Loc_Route(resp_route).execute(str_lat, str_lon, ""+my_dlat, ""+my_dlon);
	}

}
