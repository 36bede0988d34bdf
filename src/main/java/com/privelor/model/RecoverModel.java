/*
 * Asks the server to start account recovery for the email address held in a RecoverValues, off the
 * UI thread. The result is a single message string and an error flag, delivered to
 * AsyncResponse.processOutput.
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

public class RecoverModel {

	public class RecoverApi extends AsyncTask<String, String, String> {
		boolean isError = false;
		String response;
		AsyncResponse resp;
		RecoverValues values;

		/**
		 * values must already hold the email address, since it is read on the background thread.
		 */
		public RecoverApi(AsyncResponse resp, RecoverValues values) {
			this.resp = resp;
			this.values = values;
		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",
					AppConstants.security_key));
			pair.add(new BasicNameValuePair("emailid", values.getEmail()));
			pair.add(new BasicNameValuePair("store_id",
					AppConstants.store_id));
			ServerConnection conn = new ServerConnection();
			// The request runs outside the try block, so only a failure while parsing the reply
			// falls to internal_error.
			String xml = conn.getResponse(AppConstants.recover_url, pair);

			try {
				// This matches when the failure text appears anywhere in the reply, not only when
				// it is the whole reply.
				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					response = AppConstants.net_fail_msg;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						response = AppConstants.recover_msg;
						isError = false;
					} else {
						isError = true;
						response = obj.getString("errormsg");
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
			// result is the recovery confirmation text on success, or the server errormsg, network
			// message or internal error otherwise.
			resp.processOutput(result, isError);
		}
	}
}
