/*
 * Fetches one order's details in the background and passes the outcome to an AsyncResponse. A
 * single string carries either the order JSON or an error message, and a boolean tells which.
 */
package com.privelor.model;

import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IndividualOrderModel {
	public class GetOrderInfo extends AsyncTask<String, String, String>{
		String error="";
		AsyncResponse resp;
		boolean iserror=false;

		public GetOrderInfo(AsyncResponse resp) {
			this.resp=resp;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair>pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				// params[0] is the session id and params[1] the order's increment id. Both must be
				// supplied.
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("increment_id", params[1]));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				ServerConnection connect=new ServerConnection();
				String xml=connect.getResponse(AppConstants.ind_order_url, pair);
				// The literal "network" marks a failed connection.
				if (xml.equalsIgnoreCase("network")) {
					error=AppConstants.net_fail_msg;
					iserror=true;
				}else{
					JSONObject object=new JSONObject(xml);
					if (object.getString("status").equalsIgnoreCase("true")) {
						JSONObject order_data=object.getJSONObject("order_data");
						// On success, the order_data object's JSON text travels in the error
						// field. iserror false tells the callback to treat it as data.
						error=order_data.toString();
						iserror=false;
					}else{
						error=object.getString("errormsg");
						iserror=true;		
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing key, becomes internal_error.
				error=AppConstants.internal_error;
				iserror=true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(error, iserror);			
		}
		
	}
}
