/*
 * Holds three background tasks for a customer's orders, each posting form pairs with the security
 * key and reporting back through an AsyncResponse. order_list takes a session id, a customer id
 * and an amount prefix. It builds one row per order_list entry in a fresh MoreValues and passes it
 * to send2HomePage. reorder and share_order post one order's details and pass a message string
 * with an error flag to processOutput. A network-failure reply or a caught exception sets that
 * flag and supplies a fixed message.
 */
package com.privelor.model;

import android.annotation.SuppressLint;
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

public class MyOrderModel {

	// get the order list
	public class order_list extends AsyncTask<String, String, String> {

		String xml, error;
		/**
		 * Not set in the success branch, so the Java default false is what a successful run
		 * reports.
		 */
		boolean iserror;
		ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
		AsyncResponse resp;
		MoreValues values;

		public order_list(AsyncResponse resp) {

			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			values = new MoreValues();

		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {

			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// execute() needs three arguments: session id, customer id and a string put in
				// front of every amount.
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("customerid", params[1]));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

				xml = new ServerConnection().getResponse(AppConstants.order_url,
						pair);

				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror = true;
					values.setResponse(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						JSONArray json_arr = obj.getJSONArray("order_list");
						int order_len = json_arr.length();

						for (int i = 0; i < order_len; i++) {
							JSONObject json_obj = json_arr.getJSONObject(i);
							HashMap<String, Object> hash = new HashMap<String, Object>();

							hash.put("order_no",
									json_obj.getString("real_order_id"));
							// e.g. params[2] "P" with order_amount "25.00" stores "P25.00".
							hash.put("amount", params[2]
									+ json_obj.getString("order_amount"));
							hash.put("date", json_obj.getString("order_date"));

							hash.put("status",
									json_obj.getString("order_status"));
							// view other details
							hash.put("url", obj.get("url"));

							MyArrList.add(hash);
						}

						// On success no response text is set and error stays null, so null is
						// returned.
						values.setMore_arr(MyArrList);

					} else {
						error = obj.getString("errormsg");
						iserror = true;

						values.setResponse(error);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
				values.setResponse(error);

			}

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			resp.send2HomePage(values, iserror);

		}
	}

	// Reorder
	public class reorder extends AsyncTask<String, String, String> {

		String xml, error;
		boolean iserror = false;
		AsyncResponse resp;

		public reorder(AsyncResponse resp) {

			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// Arguments are params[0] session id, params[1] customer id, params[2] quote id
				// and params[3] increment id; they are added in a different order from the
				// argument order.
				pair.add(new BasicNameValuePair("customerid", params[1]));
				pair.add(new BasicNameValuePair("quote_id", params[2]));
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("increment_id", params[3]));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

				xml = new ServerConnection().getResponse(
						AppConstants.reorder_url, pair);

				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {

						// Both branches pass the whole reply as JSON text; only iserror tells the
						// receiver which case it was.
						error = obj.toString();
						iserror = false;
					} else {
						error = obj.toString();
						iserror = true;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				iserror = true;
			}

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			resp.processOutput(error, iserror);

		}
	}

	// Share
	public class share_order extends AsyncTask<String, String, String> {

		String xml, error;
		boolean iserror = false;
		AsyncResponse resp;

		public share_order(AsyncResponse resp) {

			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// Arguments are params[0] customer id and params[1] order id; "status" is always
				// sent as "1".
				pair.add(new BasicNameValuePair("customerid", params[0]));
				pair.add(new BasicNameValuePair("order_id", params[1]));
				pair.add(new BasicNameValuePair("status", "1"));

				xml = new ServerConnection().getResponse(
						AppConstants.share_order_url, pair);

				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						// The success text comes from "message" and the failure text from
						// "errormsg"; if the key is missing, getString throws and an internal
						// error is reported.
						error = obj.getString("message");
						iserror = false;
					} else {
						error = obj.getString("errormsg");
						iserror = true;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				iserror = true;
			}

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			resp.processOutput(error, iserror);

		}
	}

}
