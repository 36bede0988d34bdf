/*
 * Loads a customer's default address. One task posts a session id from params[0] and a customer id
 * from params[1] to the default-address endpoint. On success it returns the whole reply as JSON
 * text; otherwise it returns the server's errormsg, the network failure message or the internal
 * error message, with the error flag set to match.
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

public class DefaultAddrModel {

	public class DefaultAddress extends AsyncTask<String, String, String> {
		String response;
		boolean isError = false;
		AsyncResponse resp;

		public DefaultAddress(AsyncResponse resp) {
			this.resp = resp;
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
			pair.add(new BasicNameValuePair("sessionid", params[0]));
			pair.add(new BasicNameValuePair("customerid", params[1]));
			ServerConnection serv = new ServerConnection();
			String xml = serv.getResponse(AppConstants.def_addr_url, pair);
			try {
				// Any reply that contains net_fail_text is taken as a network failure.
				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					response = AppConstants.net_fail_msg;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						response = obj.toString();
						isError = false;
					} else {
						isError = true;
						String errormsg = obj.getString("errormsg");
						response = errormsg;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = AppConstants.internal_error;
				isError = true;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is the response string returned by doInBackground.
			resp.processOutput(result, isError);
		}

	}

}
