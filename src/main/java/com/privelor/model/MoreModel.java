/*
 * Holds two background tasks for the "More" screen, and each reports to an AsyncResponse on the UI
 * thread. log_out sends the caller's pairs to the logout endpoint and clears the login keys in the
 * default shared preferences. It then asks the home page update endpoint for fresh catalog, cart
 * and CMS data, stores that data and reports through processOutput. more_api fetches the CMS page
 * list, fills the caller's MoreValues with page_id/title rows and a response text, and reports
 * through send2HomePage. A network-failure reply or any caught exception becomes an alert message
 * with the error flag set.
 */
package com.privelor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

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

/**
 * Has no state of its own, and both tasks are inner classes, so they are built through an
 * instance, as in new MoreModel().new log_out(resp, pair, con).
 */
public class MoreModel {
	public class log_out extends AsyncTask<String, String, String> {

		/**
		 * alert_msg is only assigned on failure, so a successful logout reaches processOutput as
		 * null with error false.
		 */
		String loginXml, alert_msg;
		boolean error;
		AsyncResponse resp;
		List<NameValuePair> pair;
		Context con;

		/**
		 * pair goes unchanged to the logout endpoint, and con is used only to reach the default
		 * shared preferences.
		 */
		public log_out(AsyncResponse resp, List<NameValuePair> pair, Context con) {
			this.resp = resp;
			this.pair = pair;
			this.con = con;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Runs on the background thread, so the preference commits below happen off the UI
				// thread; any exception is reported as an internal error.
				loginXml = new ServerConnection().getResponse(
						AppConstants.logout_url, pair);

				System.out.println("************************" + loginXml
						+ "***" + pair);

				// A reply equal to "network" in any case counts as a connection failure, and
				// preferences are left untouched.
				if (loginXml.equalsIgnoreCase("network")) {
					alert_msg = AppConstants.net_fail_msg;
					error = true;
				} else {

					// A non-JSON reply or a missing "status" key throws into the catch below, but
					// the status value itself does not gate the local logout.
					JSONObject loginObj = new JSONObject(loginXml);
					loginObj.getString("status");

					SharedPreferences getpref = PreferenceManager
							.getDefaultSharedPreferences(con);
					SharedPreferences.Editor loginEditor = getpref.edit();
					loginEditor.putString("login", "false");

					loginEditor.remove("session_id");
					loginEditor.remove("cust_id");
					loginEditor.remove("quoteid");

					// commit writes synchronously, so the reads just below already see the removed
					// keys.
					loginEditor.commit();

					// Home Page update url

					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(con);
					// Both keys were just removed, so these reads return the fallback string
					// "null", and that is what is sent as customerid and quote_id.
					String quoteid = pref.getString("quoteid", "null");
					String cust_id = pref.getString("cust_id", "null");

					List<NameValuePair> pair = new ArrayList<NameValuePair>();

					pair.add(new BasicNameValuePair("securitykey",
							AppConstants.security_key));
					pair.add(new BasicNameValuePair("customerid", cust_id));
					pair.add(new BasicNameValuePair("quote_id", quoteid));
					// execute() must be given at least one argument; with none, this throws, and
					// the catch reports an internal error.
					pair.add(new BasicNameValuePair("logout_reference",
							params[0]));

					String xml = new ServerConnection().getResponse(
							AppConstants.home_page_update_url, pair);

					System.out.println("************************" + xml + "***"
							+ pair);

					if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
						alert_msg = AppConstants.net_fail_msg;
						error = true;
					} else {
						JSONObject obj = new JSONObject(xml);
						String status = obj.getString("status");

						// Only a "true" status (any case) stores the new versions, quote, cart
						// count, currency and CMS list; any other status leaves the cleared
						// preferences as they are.
						if (status.equalsIgnoreCase("true")) {
							JSONArray cms_list = obj.getJSONArray("cms_list");

							SharedPreferences.Editor editor = pref.edit();
							editor.putString("prd_version",
									obj.getString("catalog_version"));
							editor.putString("home_version",
									obj.getString("homepage_version"));
							String quote_id = obj.getString("quoteid");
							String cart_count = obj.getString("cart_count");
							String currency_symbol = obj
									.getString("currency_symbol");
							editor.putString("quoteid", quote_id);
							editor.putString("cart_count", cart_count);
							editor.putString("currency", currency_symbol);
							// The CMS list is kept as its JSON text under "more_arr".
							editor.putString("more_arr", cms_list.toString());
							editor.commit();
						}
						// Not reached after a network failure on the second call, which stays
						// reported as an error.
						error = false;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				alert_msg = AppConstants.internal_error;
				error = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread; error is true when a call failed or an exception was caught.
			resp.processOutput(alert_msg, error);
		}

	}

	// More Api
	public class more_api extends AsyncTask<String, String, String> {

		/**
		 * Holds the failure message, or on success the raw cms_list JSON text; every path copies
		 * it into values through setResponse.
		 */
		String error;
		boolean iserror;
		ArrayList<HashMap<String, Object>> more_arr = new ArrayList<HashMap<String, Object>>();
		AsyncResponse resp;
		MoreValues values;

		public more_api(AsyncResponse resp, MoreValues values) {

			this.resp = resp;
			this.values = values;

		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before doInBackground and seeds the list with the rows the
			// holder already has.
			more_arr.addAll(values.getMore_arr());
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));

				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

				// A null first argument sends the request without customer_id.
				if (params[0] != null)
					pair.add(new BasicNameValuePair("customer_id", params[0]));

				String xml = new ServerConnection().getResponse(
						AppConstants.cms_list_url, pair);

				System.out.println("@@@@@@@@@@@@@@@@@@XML::::" + xml + "***"
						+ pair);

				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					values.setResponse(error);
					iserror = true;

				} else {

					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					// Cleared once the reply has parsed, so fresh rows replace the seeded ones;
					// after a network-failure reply the seed stays here and is not written back.
					more_arr.clear();

					if (status.equalsIgnoreCase("true")) {

						JSONArray json_arr = obj.getJSONArray("cms_list");
						int more_len = json_arr.length();
						for (int i = 0; i < more_len; i++) {

							JSONObject json_obj = json_arr.getJSONObject(i);
							HashMap<String, Object> hash = new HashMap<String, Object>();
							// Each entry becomes one map: page_identifier under "page_id" and
							// title under "title"; an empty cms_list gives an empty list and still
							// counts as success.
							hash.put("page_id",
									json_obj.getString("page_identifier"));
							hash.put("title", json_obj.getString("title"));
							more_arr.add(hash);

						}

						error = json_arr.toString();

						iserror = false;
						values.setMore_arr(more_arr);
						values.setResponse(error);

					} else {
						error = obj.getString("errormsg");
						values.setResponse(error);

						iserror = true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				values.setResponse(error);
				iserror = true;
			}

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The returned result is ignored; the receiver reads the rows or message from values,
			// plus the iserror flag.
			resp.send2HomePage(values, iserror);
		}
	}

}
