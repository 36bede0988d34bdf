/*
 * Loads the customer's saved addresses for the review and confirm step in the background. Each
 * address becomes a map of display strings, and the same maps fill both the billing and the
 * shipping list of a ReviewconfirmValues. When the points_status preference is set, the reward
 * point figures from the same reply are also saved to the default SharedPreferences. The outcome
 * goes to send2HomePage with the error flag.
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
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewconfirmModel {
	public class AddressList extends AsyncTask<String, String, String> {
		boolean iserror = false;
		String response;
		AsyncResponse resp;
		Context context;
		SharedPreferences sPref;
		ArrayList<HashMap<String, Object>> add_list = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> add_list1 = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> add_list2 = new ArrayList<HashMap<String, Object>>();
		ReviewconfirmValues rc_values;

		public AddressList(AsyncResponse resp, Context context,
				SharedPreferences sPref) {
			this.resp = resp;
			this.context = context;
			this.sPref = sPref;
			rc_values = new ReviewconfirmValues();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Expected params: [0] the value sent as default, [1] session id and [2] customer id.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("sessionid", params[1]));
				pair.add(new BasicNameValuePair("customerid", params[2]));
				pair.add(new BasicNameValuePair("default", params[0]));
				ServerConnection conn = new ServerConnection();
				String xml = conn.getResponse(
						AppConstants.multiple_add_url,
						pair);
				System.out.println("@@@@@@@@@@@@@@" + xml);
				// Unlike the other tasks, this one compares against the literal "network" instead
				// of AppConstants.net_fail_text.
				if (xml.equalsIgnoreCase("network")) {
					iserror = true;
					rc_values.setError(AppConstants.net_fail_msg);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						JSONArray addressary = obj
								.getJSONArray("multiple_address");

						// When points are enabled, a reply without reward_points throws here, and
						// the whole load is reported as internal_error even if addresses were
						// present.
						if (sPref.getBoolean("points_status", false)) {
							JSONObject rewardPoints = obj
									.getJSONObject("reward_points");
							rewardPointsValue(rewardPoints);
						}

						int len = addressary.length();
						for (int i = 0; i < len; i++) {
							HashMap<String, Object> hash = new HashMap<String, Object>();
							JSONObject in_obj = addressary.getJSONObject(i);
							hash.put("entity_id",
									in_obj.get("entity_id").toString());
							// For firstname F, lastname L, street S, city C, region R and postcode
							// P, this gives "F, L\nS, C\nR - P". The three shorter keys below hold
							// the same pieces split by line.
							hash.put("check_details", in_obj.get("firstname")
									.toString()
									+ ", "
									+ in_obj.get("lastname").toString()
									+ "\n"
									+ in_obj.get("street").toString()
									+ ", "
									+ in_obj.get("city").toString()
									+ "\n"
									+ in_obj.get("region").toString()
									+ " - "
									+ in_obj.get("postcode").toString());
							hash.put("country_id", in_obj.get("country_id"));

							hash.put("fname_lname", in_obj.get("firstname")
									.toString()
									+ ", "
									+ in_obj.get("lastname").toString());
							hash.put(
									"phone_addrs",
									in_obj.get("street").toString() + ", "
											+ in_obj.get("city").toString());
							hash.put("city_addrs", in_obj.get("region")
									.toString()
									+ " - "
									+ in_obj.get("postcode").toString());
							// The same map object goes into both lists, so editing an entry
							// through one list also changes it in the other.
							add_list1.add(hash);
							add_list2.add(hash);
						}
						rc_values.setBill_Add_list(add_list1);
						rc_values.setShip_Add_list(add_list2);
						iserror = false;
					} else {
						iserror = true;
						rc_values.setError(obj.getString("errormsg"));
						// Reward points are saved even when the address request fails, so the
						// balance can still be shown.
						if (sPref.getBoolean("points_status", false)) {
							JSONObject rewardPoints = obj
									.getJSONObject("reward_points");
							rewardPointsValue(rewardPoints);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				rc_values.setError(AppConstants.internal_error);
			}
			// The returned text is ignored, because onPostExecute passes rc_values instead.
			return rc_values.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2HomePage(rc_values, iserror);
		}

		/**
		 * Runs on the background thread and replaces the sPref field with the default preferences.
		 * If any key is missing, the JSONException skips commit, so none of the six values are
		 * written.
		 */
		public void rewardPointsValue(JSONObject rewardPoints) {

			sPref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor e = sPref.edit();

			try {
				e.putString("currentbalance",
						rewardPoints.getString("currentbalance"));
				e.putString("minRedeemPoint",
						rewardPoints.getString("minRedeemPoint"));
				e.putString("maxRedeemPoint",
						rewardPoints.getString("maxRedeemPoint"));
				e.putString("moneyforpoint",
						rewardPoints.getString("moneyforpoint"));
				e.putString("exchange_point",
						rewardPoints.getString("exchange_point"));
				e.putString("exchange_rate",
						rewardPoints.getString("exchange_rate"));
				e.commit();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}
}
