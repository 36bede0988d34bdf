/*
 * Fetches CMS content for a page id through a new CmsModel task and passes the result and error
 * flag to the CmsView that created this controller.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.model.CmsModel;
import com.privelor.view.CmsView;

public class CmsController {
	
	Context ctx;
	public CmsController(Context mctx)
	{
		ctx= mctx;
	}
	
	public void call_cms(String page_id)
	{
		CmsModel model_obj = new CmsModel();
		model_obj.new GetCmsContent(resp).execute(page_id);
	}
	
	/**
	 * The cast is unchecked, so the context must be a CmsView.
	 */
	AsyncResponse resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			((CmsView)ctx).updateView(output, is_error);
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
	};
}
