/*
 * Starts advanced-search tasks for AdvancedSearchView: one loads the search categories, and the
 * other runs a search with the given values. Each runs on a new AdvancedSearchModel.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.AdvancedSearchModel;
import com.privelor.model.AdvancedSearchValues;
import com.privelor.view.AdvancedSearchView;

public class AdvancedSearchController {

	Context ctx;
	public AdvancedSearchController(Context mctx)
	{
		ctx = mctx;
	}
	
	public void getCategories()
	{
		AdvancedSearchModel model_obj = new AdvancedSearchModel();
		model_obj.new GetSearchCategory(cat_resp).execute();
	}
	
	/**
	 * Categories arrive only through processOutput, and the context must be an AdvancedSearchView
	 * or the cast throws.
	 */
	AsyncResponse cat_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((AdvancedSearchView)ctx).updateCategoryView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};
	
	public void searchResult(AdvancedSearchValues adv_vls)
	{
		AdvancedSearchModel model_obj = new AdvancedSearchModel();
		model_obj.new AdvancedSearch(search_resp,adv_vls).execute();	
	}
	
	/**
	 * Search results are forwarded only from send2HomePage, and processOutput does nothing here.
	 */
	AsyncResponse search_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			((AdvancedSearchView)ctx).updateSearchView(output, is_error);
		}
		
	};
	
}
