/*
 * Reads and saves a customer's reward email preferences through two background tasks, each started
 * by a public method with the customer id. The read task returns the emailsettings JSON array as
 * raw text for the caller to parse. The save task sends each setting as its own form field and
 * returns the server message. Both report through AsyncResponse.processOutput with an error flag.
 */
package com.privelor.model;

import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RewardEmailSettingsModel {

	public void getEmailSettingsValues(String cust_id, AsyncResponse resp) {

		Rew_Email_Settings task = new Rew_Email_Settings(resp);
		// Each call creates a new task, because an AsyncTask instance can be executed only once.
		task.execute(new String[] { cust_id });
	}

	/**
	 * arr must hold HashMaps that each contain an "index" key and a "checked" key. These become
	 * the field names and values of the save request.
	 */
	public void saveEmailSettingsValues(String cust_id, ArrayList arr,
			AsyncResponse resp) {

		Rew_save_Email_Settings task = new Rew_save_Email_Settings(arr, resp);
		task.execute(new String[] { cust_id });
	}

	class Rew_Email_Settings extends AsyncTask<String, String, String> {

		boolean isError = false;

		AsyncResponse resp;

		public Rew_Email_Settings(AsyncResponse resp) {

			this.resp = resp;
		}

		@Override
		protected String doInBackground(String... params) {

			String html_content = "";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();

			pair.add(new BasicNameValuePair("securitykey",
					AppConstants.security_key));
			pair.add(new BasicNameValuePair("customerid", params[0]));

			ServerConnection set_conn = new ServerConnection();
			String xml = set_conn.getResponse(
					AppConstants.rew_get_email_set_api, pair);
			try {
				if (xml.equalsIgnoreCase("network")) {

					isError = true;
					html_content = AppConstants.net_fail_msg;

				} else {

					JSONObject obj = new JSONObject(xml);

					String status = obj.getString("status");

					if (status.equalsIgnoreCase("true")) {

						JSONArray set_arr = obj.getJSONArray("emailsettings");
						// The array is passed on as JSON text, not as parsed objects, so the
						// caller must parse it again.
						html_content = set_arr.toString();

						isError = false;

					} else {

						isError = true;
						// A false status yields the fixed text "Error" rather than a message from
						// the server.
						html_content = "Error";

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

	class Rew_save_Email_Settings extends AsyncTask<String, String, String> {

		boolean isError = false;

		AsyncResponse resp;
		ArrayList arr;

		public Rew_save_Email_Settings(ArrayList arr, AsyncResponse resp) {

			this.arr = arr;
			this.resp = resp;
		}

		@Override
		protected String doInBackground(String... params) {

			String html_content = "";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();

			pair.add(new BasicNameValuePair("securitykey",
					AppConstants.security_key));
			pair.add(new BasicNameValuePair("customerid", params[0]));

			int arr_len = arr.size();
			// For example, an entry {index: "7", checked: true} adds the field 7=true, and the
			// Boolean is sent through its toString.
			for (int i = 0; i < arr_len; i++) {

				// A map missing either key throws a NullPointerException here. This loop runs
				// before the try block, so that exception is not caught below.
				String key = ((HashMap) arr.get(i)).get("index").toString();

				String value = ((HashMap) arr.get(i)).get("checked").toString();
				pair.add(new BasicNameValuePair(key, value));

			}

			ServerConnection set_conn = new ServerConnection();
			String xml = set_conn.getResponse(
					AppConstants.rew_save_email_set_api, pair);
			try {
				if (xml.equalsIgnoreCase("network")) {

					isError = true;
					html_content = AppConstants.net_fail_msg;

				} else {

					JSONObject obj = new JSONObject(xml);

					String status = obj.getString("status");

					// The server message is returned on both success and failure; only isError
					// tells them apart.
					if (status.equalsIgnoreCase("true")) {

						html_content = obj.getString("message");

						isError = false;

					} else {

						isError = true;
						html_content = obj.getString("message");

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
			// result is the server message, the network failure text, or internal_error.
			resp.processOutput(result, isError);

		}

	}

}
