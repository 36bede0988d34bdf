/*
 * Supports a store locator with a background request for all stores, a one-off reading of the
 * device location, and a background request for driving directions between two points. store_api
 * starts the store request and then reads the location on the calling thread. It returns latitude
 * and longitude at once, while the store list arrives later through processOutput. Store_Loc_Route
 * is started separately by callers with four coordinate strings, and its raw reply also goes to
 * processOutput.
 */
package com.privelor.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;
import com.privelor.ServerConnectionGet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreModel implements LocationListener{
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	Location location;
	/**
	 * Static, so the last fix found is kept across instances. If no fix has ever been read,
	 * current_loc returns 0 and 0.
	 */
	static double  user_latitude=0,user_longitude=0;
	
	/**
	 * Needs a Context to reach the location service. The returned array is [latitude, longitude].
	 */
	public double[] store_api(AsyncResponse resp,Context ctx){
		new Store_Loc_api(resp).execute();
		
		double[] arr=current_loc(ctx);
		return arr;
	}
	
	public double[] current_loc(Context ctx){
		double[] arr=new double[2];
			LocationManager locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
			List<String> providers=locationManager.getProviders(true);
			
			// The network provider is preferred over GPS. Only enabled providers are listed.
			if(providers.contains(LocationManager.NETWORK_PROVIDER))
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}else if(providers.contains(LocationManager.GPS_PROVIDER)){
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// The callbacks do nothing, so the registration ends once the location is read.
			locationManager.removeUpdates(this);
			// If neither provider is enabled or no last fix exists, location keeps its earlier
			// value (null on a new instance), and the stored static values are returned unchanged.
			if (location != null)
			{
				user_latitude = location.getLatitude();
				user_longitude = location.getLongitude();
				 
				
			}
			arr[0]=user_latitude;
			arr[1]=user_longitude;
			return arr;
	}
	
	class Store_Loc_api extends AsyncTask<String, String, String> {
		boolean isError = false;
		AsyncResponse resp;
		public Store_Loc_api(AsyncResponse resp) {
			this.resp = resp;

		}
		
		

		protected String doInBackground(String... params) {
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
			String xml = new ServerConnection().getResponse(AppConstants.allstore_api, pair);
			String html_content = "";
			try {
				// Here the failure marker is matched with contains instead of equality, so any
				// reply that includes it is treated as a network error.
				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					html_content = AppConstants.net_fail_msg;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status=obj.getString("status");
					if(status.equalsIgnoreCase("true")){
						JSONArray store_arr=obj.getJSONArray("allstores");
						// The stores array is passed on as JSON text for the receiver to parse. A
						// missing status or allstores key ends in the catch.
						html_content=store_arr.toString();
						isError=false;
					}else{
						isError=true;
						html_content="Error";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
				html_content = AppConstants.internal_error;
			}
			return html_content;
		}

		@Override
		protected void onPostExecute(String result) {
			resp.processOutput(result, isError);
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	
	
	  public class Store_Loc_Route extends AsyncTask<String, String, String> {
		  boolean isError=false;
		  AsyncResponse resp;
		  public Store_Loc_Route(AsyncResponse resp) {
				this.resp = resp;
		  }
		  // params: store latitude, store longitude, user latitude, user longitude
		  protected String doInBackground(String... params) {
			  // The origin is the user position and the destination is the store, each written as
			  // "lat,lng". Nothing is URL-encoded, so the parameters must already be plain
			  // numbers.
			  String url= "http://maps.googleapis.com/maps/api/directions/json?origin="+params[2]+","+params[3]+"&destination="+params[0]+","+params[1]+"&sensor=true&mode=Driving";
			  String xml=new ServerConnectionGet().getResponse(url, null);
			  String html_content="";
				try {
					if (xml.contains(AppConstants.net_fail_text)) {
						isError = true;
						html_content = AppConstants.net_fail_msg;
					} else {
						isError = false;
						// The directions reply is returned unparsed, and its status is not checked
						// here.
						html_content=xml;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isError = true;
					html_content = AppConstants.internal_error;
				}
			  return html_content;
		}
		  protected void onPostExecute(String result) {
				resp.processOutput(result, isError);
			}
	  }

}
