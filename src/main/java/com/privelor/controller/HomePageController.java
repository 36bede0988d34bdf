/*
 * Runs the home-page data load and the version check on one shared HomePageModel. The home_api
 * result goes to MainActivity. The version check reports to whichever of baseactivity, SplashView
 * or LicenseView the context is.
 */
package com.privelor.controller;

import android.content.Context;

import com.privelor.AsyncResponse;
import com.privelor.MainActivity;
import com.privelor.baseactivity;
import com.privelor.model.HomePageModel;
import com.privelor.view.LicenseView;
import com.privelor.view.SplashView;

public class HomePageController {

	HomePageModel model_obj;
	Context con;

	public HomePageController(Context mcon) {
		con = mcon;
		model_obj = new HomePageModel();
	}

	public void home_api(String session_id) {
		// session_id is not passed on; the task always starts with the argument "start".
		model_obj.new HomePage(con, response).execute("start");
	}

	/**
	 * The cast is unconditional, so home_api needs a MainActivity context.
	 */
	AsyncResponse response = new AsyncResponse() {

		@Override
		public String processOutput(String output, boolean is_error) {
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			((MainActivity) con).getHomeDetail(output, is_error);
		}
	};
	
	public void updateHomeApi(boolean flag)
	{
		// The flag goes into the task constructor, and the task argument is always "0".
		model_obj.new ResumeVersionCheck(resp,con,flag).execute("0");
	}
	
	AsyncResponse resp = new AsyncResponse()
	{

		@Override
		public String processOutput(String output, boolean is_error) {
			if(con instanceof baseactivity)
			{
				((baseactivity)con).updateHomePageVersion(output, is_error);
			}
			else if(con instanceof SplashView)
			{
				((SplashView)con).updateHomePageVersion(output, is_error);
			}
			else if(con instanceof LicenseView)
			{
				((LicenseView)con).updateHomePageVersion(output, is_error);
			}
			return null;
		}

		@Override
		public void send2HomePage(Object output, boolean is_error) {
			
		}
		
	};

}
