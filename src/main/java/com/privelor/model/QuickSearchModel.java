/*
 * Runs a product search off the UI thread and hands the parsed rows to an AsyncResponse. Two
 * request shapes share one task, and the URL passed in params[1] selects between them: a filter
 * request or a keyword search. For a filter request the rows are written into the RefineList table
 * of the MainDataBase, and only the page number and product count reach the caller. For a keyword
 * search the rows travel back inside the DiscountProductListValues. Every outcome, including
 * failures, is reported through send2HomePage together with the isError flag.
 */
package com.privelor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.R;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuickSearchModel {
	/**
	 * Expected params: [0] keyword, [1] request URL, and for filter requests also [2] attribute
	 * name, [3] attribute value, [4] page number and [5] category id.
	 */
	public class getSearchResult extends AsyncTask<String, String, String> {
		boolean isError;
		String error;
		Context ctx;
		MainDataBase db_obj;
		/**
		 * Collects one map per product and is shared by the database insert and the keyword
		 * result, so each task instance should be executed only once.
		 */
		ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
		DiscountProductListValues values = new DiscountProductListValues();
		AsyncResponse resp;

		public getSearchResult(AsyncResponse resp, Context ctx,
				MainDataBase db_obj) {
			this.resp = resp;
			this.ctx = ctx;
			this.db_obj = db_obj;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			SharedPreferences mPrefss = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			// Falls back to "0" when no customer id has been stored, and the same value is copied
			// into every row.
			String customer_id = mPrefss.getString("cust_id", "0");
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("customerid", customer_id));
				// The filter endpoint is paged and filtered by category, while the keyword
				// endpoint needs only the keyword and the store id.
				if (params[1].equals(AppConstants.filter_resp_url)) {
					pair.add(new BasicNameValuePair("name", params[2]));
					pair.add(new BasicNameValuePair("value", params[3]));
					pair.add(new BasicNameValuePair("current_page_number",
							params[4]));
					pair.add(new BasicNameValuePair("page_limit", ""
							+ AppConstants.prd_per_page));
					pair.add(new BasicNameValuePair("category_id", params[5]));
					// A non-numeric page string throws here, and the catch below turns it into
					// internal_error.
					values.setCurrent_page_number(Integer.parseInt(params[4]));
				} else {
					pair.add(new BasicNameValuePair("keyword", params[0]));
					pair.add(new BasicNameValuePair("store_id",
							AppConstants.store_id));
				}

				String xml = new ServerConnection().getResponse(params[1],
						pair);
				// Once the task is cancelled, AsyncTask calls onCancelled instead of
				// onPostExecute, so the caller gets no callback.
				if (isCancelled()) {
					return null;
				}
				System.out
						.println("@@@@@@@@@@@@@@@@@@@@@@@/search/product::" + xml);
				// ServerConnection signals a network failure by returning this text instead of a
				// JSON body.
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					isError = true;
					values.setResponse(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {

						JSONArray json_ary;
						// The two endpoints return their products under different array keys.
						if (params[1].equals(AppConstants.filter_resp_url)) {
							json_ary = obj.getJSONArray("product_list");
						} else {
							json_ary = obj.getJSONArray("searchresults");
						}

						int len = json_ary.length();
						for (int i = 0; i < len; i++) {
							JSONObject json_obj = json_ary.getJSONObject(i);
							HashMap<String, Object> hash_map = new HashMap<String, Object>();
							hash_map.put("prd_id",
									json_obj.getString("product_id"));
							hash_map.put("prd_name",
									json_obj.getString("custom_label"));
							hash_map.put("prd_Img", "");
							hash_map.put("prd_img_url",
									json_obj.getString("image_url"));
							hash_map.put("customer_id", customer_id);
							hash_map.put("prd_price",
									json_obj.getString("price"));
							hash_map.put("prd_spl_price",
									json_obj.getString("specialprice"));
							hash_map.put("wishlist_enable",
									json_obj.getString("wishlist_enable"));
							// stock must be a JSON boolean, and it becomes a localized in-stock or
							// out-of-stock label.
							if (json_obj.getBoolean("stock")) {
								hash_map.put("prd_status",
										ctx.getResources().getString(
												R.string.in_stk));
							} else {
								hash_map.put("prd_status",
										ctx.getResources().getString(
												R.string.out_stk));
							}

							// These read params[4] and params[5] for every row, so a call with
							// fewer parameters throws and is reported as internal_error.
							hash_map.put("cat_id", params[5]);
							hash_map.put("prd_page_no", params[4]);
							MyAryList.add(hash_map);
						}

						isError = false;
						error = "";
						if (params[1].equals(AppConstants.filter_resp_url)) {
							// Filter results are not returned in values; the caller reads the
							// stored page back from RefineList using cat_id and prd_page_no.
							values.setNo_of_prd(obj.getString("product_count"));

							// Make room in the RefineList cache before inserting this page
							int no_rows = db_obj.no_of_rows("RefineList");
							// For example, if prd_per_page were 10 and refine_table_row were 100,
							// a table holding 95 rows gives 105 > 100, so one page of rows is
							// deleted before the insert, while a table holding 90 rows skips the
							// delete.
							if (no_rows + AppConstants.prd_per_page > AppConstants.refine_table_row) {
								String[] key_fea = { "s_no", "cat_id",
										"prd_page_no" };
								db_obj.delete_content("RefineList", key_fea,
										null, "delete_top",
										AppConstants.prd_per_page);

								db_obj.insert_prd_table(MyAryList,
										"RefineList");
							} else {
								db_obj.insert_prd_table(MyAryList,
										"RefineList");
							}
						} else {
							values.setMyAryList(MyAryList);
						}

					} else {
						String errormsg = obj.getString("errormsg");
						error = errormsg;
						isError = true;
						values.setResponse(error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				isError = true;
				values.setResponse(error);
			}

			// The returned string is not used: onPostExecute reads values and isError instead.
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2HomePage(values, isError);
		}
	}
}
