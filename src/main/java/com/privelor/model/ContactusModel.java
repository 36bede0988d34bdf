/*
 * Sends the contact form. One task posts name, email, telephone, trimmed comment and the store id
 * to the contact endpoint, then gives the callback either the server's message or its error text.
 * Unlike the other models, the failure text here is read from "error_msg".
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

public class ContactusModel {

	/**
	 * Fields are read from the ContactUsvalues object at run time, not copied in the constructor.
	 */
	public class submit_cntct extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AsyncResponse resp;
		ContactUsvalues values;

		public submit_cntct(AsyncResponse resp, ContactUsvalues values) {
			this.resp = resp;
			this.values = values;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String comm=values.getComment();
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("name", values.getName()));
				pair.add(new BasicNameValuePair("email", values.getEmail()));
				pair.add(new BasicNameValuePair("telephone", values
						.getTelephone()));
				// Only the comment is trimmed. If the comment is null, trim throws and the task
				// reports internal_error.
				pair.add(new BasicNameValuePair("comment", comm.trim()));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(AppConstants.cntct_url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject o_obj = new JSONObject(xml);
					String status = o_obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// Success text comes from the reply's "message" key.
						error = o_obj.getString("message");
						iserror = false;
					} else {
						error = o_obj.getString("error_msg");
						iserror = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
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
