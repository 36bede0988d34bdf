/*
 * Asks LicenseModel to run a license check with no arguments and reports the outcome to the
 * calling screen.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.baseactivity;
import com.privelor.model.LicenseModel;
import com.privelor.view.SplashView;

public class LicenseController {
	
	Context ctx;
	LicenseModel model_obj;
	public LicenseController(Context mctx)
	{
		ctx = mctx;
		model_obj = new LicenseModel();
	}
	
	public void licenseCheck()
	{
		model_obj.new LicenseCheck(lic_resp).execute();
	}
	
	/**
	 * Either a baseactivity or the splash screen receives the access result (true when granted);
	 * other contexts are ignored.
	 */
	AsyncResponse lic_resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			// The error flag is inverted before forwarding: is_error true arrives as false, and
			// false as true. LicenseView is not handled here, unlike in HomePageController's
			// version callback.
			if(ctx instanceof baseactivity)
			{
				((baseactivity)ctx).updateAccessDenied(output, !is_error);
			}
			else if(ctx instanceof SplashView)
			{
				((SplashView)ctx).updateAccessDenied(output, !is_error);
			}
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};

}
