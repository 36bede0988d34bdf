/*
 * Two background tasks for product search: one fetches the category list, the other searches by
 * category, product name and SKU. Both post form pairs with the security key and store id, treat a
 * reply equal to AppConstants.net_fail_text as a connection failure, require a JSON "status" of
 * "true", and report to an AsyncResponse on the UI thread.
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

public class AdvancedSearchModel {
	/**
	 * On success the whole categories array goes through processOutput's message argument as JSON
	 * text, so there the message is data rather than a readable text.
	 */
	public class GetSearchCategory extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		/**
		 * Replaced by the parsed array on success; stays empty otherwise.
		 */
		JSONArray ary = new JSONArray();
		AsyncResponse resp;

		public GetSearchCategory(AsyncResponse obj) {
			this.resp = obj;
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
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.search_cat_url, pair);
				System.out
						.println("************************cat list:::/category/getAll/::"
								+ xml);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						ary = obj.getJSONArray("categories");
						error = ary.toString();
						iserror = false;

					} else {
						iserror = true;
						error = obj.getString("errormsg");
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

	/**
	 * Searches products with the filters held in the AdvancedSearchValues given to the constructor
	 * and returns the matches in a MoreValues.
	 */
	public class AdvancedSearch extends AsyncTask<String, String, String> {
		String error = "";
		boolean isError = false;
		/**
		 * Each map has the keys id and prd_name, copied from a result's id and name fields.
		 */
		ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
		MoreValues values_obj = new MoreValues();
		AsyncResponse resp;
		AdvancedSearchValues values;

		public AdvancedSearch(AsyncResponse obj, AdvancedSearchValues val_obj) {
			this.resp = obj;
			this.values = val_obj;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				// All three filters and the store id are sent on every call.
				pair.add(new BasicNameValuePair("category_id", values
						.getCat_id()));
				pair.add(new BasicNameValuePair("product_name", values
						.getPdt_name()));
				pair.add(new BasicNameValuePair("sku", values.getSku()));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.adv_search_url, pair);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					isError = true;
					error = AppConstants.net_fail_msg;
					values_obj.setResponse(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						JSONArray ary = obj.getJSONArray("searchresults");
						for (int i = 0; i < ary.length(); i++) {
							HashMap<String, Object> hmap = new HashMap<String, Object>();
							JSONObject in_obj = ary.getJSONObject(i);
							hmap.put("id", in_obj.getString("id"));
							hmap.put("prd_name", in_obj.getString("name"));
							MyAryList.add(hmap);
						}
						isError = false;
						// An empty searchresults array still counts as success and yields an empty
						// list.
						values_obj.setMore_arr(MyAryList);
					} else {
						isError = true;
						error = obj.getString("errormsg");
						values_obj.setResponse(error);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
				error = AppConstants.internal_error;
				values_obj.setResponse(error);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// values_obj holds the result list on success and only the response message on
			// failure.
			resp.send2HomePage(values_obj, isError);
		}

	}
}
