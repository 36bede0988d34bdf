/*
 * Asks the license endpoint, sending only the security key, whether the app is licensed, and
 * passes the outcome to an AsyncResponse. A string carries the server's message or error text, and
 * a boolean marks the error.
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

public class LicenseModel {
	
	public class LicenseCheck extends AsyncTask<String, String, String>{
		String error="";
		boolean iserror=false;
		AsyncResponse resp;

		public LicenseCheck(AsyncResponse resp) {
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
				String xml_rep=new ServerConnection().getResponse(AppConstants.license_url, pair);
				// The literal "network" marks a failed connection.
				if (xml_rep.equalsIgnoreCase("network")) {
					error=AppConstants.net_fail_msg;
					iserror=true;
				}else{
					JSONObject object=new JSONObject(xml_rep);
					String status=object.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// On success, the server's message is passed in the error field with
						// iserror false.
						error=object.getString("message");
						iserror=false;
					}else{
						error=object.getString("errormsg");
						iserror=true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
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
