/*
 * Loads the customer's product reviews in a background task. execute() takes the session id and
 * customer id, and the task posts them with the security key and store id to the review endpoint.
 * It builds one display map per product_reviews entry. The rows go into a MoreValues made in
 * onPreExecute and are sent with the error flag through send2HomePage. On failure, a message is
 * stored through setResponse.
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

public class MyReviewModel {

	// Cust Review
	public class CustReview extends AsyncTask<String, String, String> {

		ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
		/**
		 * Starts as an empty string, so a successful run returns "" instead of null.
		 */
		String error = "";
		boolean iserror = false;
		AsyncResponse resp;
		MoreValues values;

		public CustReview(AsyncResponse resp) {

			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new holder for each run, made on the UI thread before doInBackground fills it.
			values = new MoreValues();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("customerid", params[1]));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

				String xml = new ServerConnection().getResponse(
						AppConstants.cust_review_url, pair);

				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
					values.setResponse(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						JSONArray json_arr = obj
								.getJSONArray("product_reviews");
						int rev_len = json_arr.length();
						for (int i = 0; i < rev_len; i++) {
							JSONObject json_obj = json_arr.getJSONObject(i);
							HashMap<String, Object> hash = new HashMap<String, Object>();
							// Two spaces are added after every title.
							hash.put("title",
									json_obj.getString("title") + "  ");
							// e.g. product "Bag" created at "T" gives "Reviewed by Bag on T".
							hash.put("name","Reviewed by "+ json_obj.getString("productname")+" on " +json_obj.getString("created_at"));
							hash.put("rev_details",
									json_obj.getString("detail"));

							MyArrList.add(hash);
						}
						iserror = false;
						// On success only the rows are set; the holder's response text is left
						// unset.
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

			// The result string is ignored; the receiver reads the rows or message from values.
			resp.send2HomePage(values, iserror);

		}
	}
}
