/*
 * Fetches the signed-in customer's downloadable products in a background task and passes them to
 * an AsyncResponse through send2HomePage. execute() takes the session id and then the customer id.
 * The task adds the security key and store id, posts to the download endpoint and turns each
 * downloadable_products entry into a display map. Rows go into a MoreValues made in onPreExecute.
 * On failure, that holder gets a message through setResponse and the error flag is set.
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

public class MyDownloadsModel {

	// download_list
	public class download_list extends AsyncTask<String, String, String> {

		String xml, error;
		boolean iserror = false;
		ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
		AsyncResponse resp;
		MoreValues values;

		public download_list(AsyncResponse resp) {

			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new holder for each run, made on the UI thread before doInBackground, so a run
			// reports only its own rows or message.
			values = new MoreValues();

		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {

			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// Needs two arguments (session id, then customer id); with fewer, this throws and
				// the catch reports an internal error.
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("customerid", params[1]));

				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));

				xml = new ServerConnection().getResponse(
						AppConstants.download_url, pair);

				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
					values.setResponse(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						JSONArray json_arr = obj
								.getJSONArray("downloadable_products");
						int order_len = json_arr.length();
						for (int i = 0; i < order_len; i++) {
							JSONObject json_obj = json_arr.getJSONObject(i);
							HashMap<String, Object> hash = new HashMap<String, Object>();

							// Combined label, e.g. order "1001" created at "T" gives "1001 / T".
							hash.put("number_date", json_obj
									.getString("order_increment_id")
									+ " / "
									+ json_obj.getString("created_at"));
							hash.put("order_no",
									json_obj.getString("order_increment_id"));
							hash.put("date", json_obj.getString("created_at"));
							hash.put("title", json_obj.getString("link_title"));
							String down_status = json_obj.getString("status");
							// Upper-cases the first letter and lower-cases the rest: "pENDING"
							// becomes "Pending"; an empty status throws in substring and the whole
							// list fails as an internal error.
							down_status = down_status.substring(0, 1)
									.toUpperCase()
									+ down_status.substring(1).toLowerCase();

							hash.put("status", down_status);
							// A count of "3" becomes " / 3 " followed by
							// AppConstants.rem_downloads.
							hash.put("remaining_downloads",
									" / "
											+ json_obj
													.getString("remaining_downloads")
											+ " "
											+ AppConstants.rem_downloads);
							MyArrList.add(hash);
						}

						
						// On success setResponse is not called and error stays null, so
						// doInBackground returns null.
						values.setMore_arr(MyArrList);
						iserror = false;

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
}
