/*
 * Fetches a customer's wishlist from the store server and removes products from it, using two
 * AsyncTasks that report back to the caller through AsyncResponse on the UI thread. GetWishList
 * posts the security key, session, customer and store ids, turns each returned item into a HashMap
 * held in a MoreValues, and hands it to send2HomePage. DeleteWatchList posts a product removal.
 * When the server confirms it and the local MagentoDB database exists, it rewrites that product's
 * cached row with wishlist_enable "0" in the ProductList and RefineList tables, then reports
 * through processOutput. The outer main_db field is shared, and each DeleteWatchList constructor
 * sets it.
 */
package com.privelor.model;

import android.annotation.SuppressLint;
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

public class MyWishlistModel {
	private MainDataBase main_db;

	/**
	 * Expects params[0] as the customer id and params[1] as the session id. values is created in
	 * onPreExecute, so the task must be started with execute, which runs that step before
	 * doInBackground.
	 */
	public class GetWishList extends AsyncTask<String, String, String> {
		MoreValues values;

		public GetWishList(AsyncResponse resp) {
			this.resp = resp;
		}

		AsyncResponse resp;
		String error = "";
		int qty1;
		boolean iserror = false;
		ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
		Context context;
		boolean is_db_exists;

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
				pair.add(new BasicNameValuePair("sessionid", params[1]));
				pair.add(new BasicNameValuePair("customerid", params[0]));
				pair.add(new BasicNameValuePair("store_id",
						AppConstants.store_id));

				String xml = new ServerConnection().getResponse(
						AppConstants.wishlist_url, pair);

				System.out
						.println("@@@@@@@@@@@@@@@@@@XML:::/wishlist/list::"
								+ xml);
				// A reply equal to the network-failure text means the server could not be reached,
				// and the message is stored in values so the caller can read it.
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror = true;
					values.setResponse(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						JSONArray ary = obj.getJSONArray("wishlist-items");
						int len = ary.length();
						// Each item becomes one map. prd_Img is left empty and only the image URL
						// is kept.
						for (int i = 0; i < len; i++) {
							JSONObject in_obj = ary.getJSONObject(i);
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("itemid", in_obj.get("itemid"));
							hash.put("productid", in_obj.get("productid"));
							hash.put("prd_name", in_obj.getString("name"));
							hash.put("prd_Img", "");
							hash.put("prd_img_url", in_obj.getString("image"));
							hash.put("prd_price", in_obj.getString("price"));
							hash.put("prd_specialprice",
									in_obj.getString("specialprice"));
							hash.put("prd_type", in_obj.getString("type"));
							String str = in_obj.getString("qty");

							// Quantity arrives as a decimal string, and only the part before the
							// first dot is kept, so "2.0000" becomes "2".
							hash.put("qty", str.split("\\.")[0]);
							String state;
							// Only an instock value of "1" counts as in stock. "0", an empty
							// string or any other value gives "Out of Stock".
							if (in_obj.getString("instock").equalsIgnoreCase(
									"1")) {
								state = "In Stock";

							} else {
								state = "Out of Stock";

							}
							hash.put("prd_status", state);
							MyAryList.add(hash);
						}
						iserror = false;
						values.setMore_arr(MyAryList);

					} else {
						error = obj.getString("errormsg");
						iserror = true;
						values.setResponse(error);
					}

				}
			} catch (Exception e) {
				// A missing key or malformed JSON ends here. Items already parsed are not handed
				// on, because setMore_arr is only reached after the loop finishes.
				e.printStackTrace();
				error = AppConstants.internal_error;
				iserror = true;
				values.setResponse(error);
			}
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The returned string is ignored. The caller gets values and the flag, and on error it
			// reads the message set through setResponse.
			resp.send2HomePage(values, iserror);
		}
	}

	/**
	 * Expects params[0] as the customer id, params[1] as the session id and params[3] as the
	 * product id.
	 */
	public class DeleteWatchList extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		String error = "";
		boolean iserror = false;
		Context context;
		String tableName;
		boolean is_db_exists;

		public DeleteWatchList(AsyncResponse resp, Context context,
				String tableName) {

			this.resp = resp;
			this.context = context;
			this.tableName = tableName;
			// The database is opened and its existence checked here, on the constructing thread,
			// so doInBackground relies on this earlier check.
			main_db = new MainDataBase(context, "MagentoDB", null, 1);
			is_db_exists = main_db.doesDatabaseExist(context, "MagentoDB");

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The customer id written to the local row comes from preferences, defaulting to "0",
			// not from params[0].
			String customer_id = pref.getString("cust_id", "0");

			try {
				// Parsing happens before the request, so a non-numeric product id goes straight to
				// the catch with the internal error and no network call.
				int product_id = Integer.parseInt(params[3]);
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("sessionid", params[1]));
				pair.add(new BasicNameValuePair("customerid", params[0]));
				pair.add(new BasicNameValuePair("productid", params[3]));
				pair.add(new BasicNameValuePair("store_id",
						AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.wishlist_delete_url, pair);

				System.out.println("#######XML::::/wishlist/remove::" + xml);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						iserror = false;
						// On success the error string carries the product id back to
						// processOutput, where iserror false tells the caller to read it that way.
						error = product_id + "";

						if (is_db_exists) {
							// during deletion from website, if the prd is
							// present in db
							// then we can delete the else we dont need to do

							ArrayList<HashMap<String, Object>> prd_ary;
							prd_ary = new ArrayList<HashMap<String, Object>>();
							System.out.println("product id" + params[3]);

							// For ProductList the product is looked up with true first, and with
							// false only if that finds nothing. Any other table name tries false
							// alone.
							if (tableName.equalsIgnoreCase("ProductList")) {
								prd_ary = main_db.retrieve_particular_product(
										params[3], true);
								if (prd_ary.size() == 0) {
									prd_ary = main_db
											.retrieve_particular_product(
													params[3], false);
								}
							} else {
								prd_ary = main_db.retrieve_particular_product(
										params[3], false);
							}

							// If no local row is found there is no cached copy to update, and the
							// server removal stands on its own.
							if (prd_ary.size() != 0) {
								deleteWishtList(prd_ary, customer_id, main_db);
								// update DB
							}
						}

					} else {
						error = obj.getString("errormsg");
						iserror = true;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
			}
			// The return value is unused, because onPostExecute reads the error and iserror fields
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(error, iserror);
		}

		/**
		 * Builds one update row from the first matching record, copying its cached fields and
		 * setting wishlist_enable to "0" for the given customer. prd_ary must be non-empty and
		 * hold every copied key. Otherwise get(0) or toString throws, and doInBackground reports
		 * the internal error even though the server removal succeeded.
		 */
		public void deleteWishtList(ArrayList<HashMap<String, Object>> prd_ary,
				String customerId, MainDataBase main_db) {
			ArrayList<HashMap<String, Object>> prd_ary1;
			HashMap<String, Object> hash_map = new HashMap<String, Object>();
			hash_map.clear();
			prd_ary1 = new ArrayList<HashMap<String, Object>>();

			hash_map.put("prd_id",
					Integer.parseInt(prd_ary.get(0).get("prd_id").toString()));
			hash_map.put("prd_name", prd_ary.get(0).get("prd_name").toString());

			hash_map.put("wishlist_enable", "0");
			hash_map.put("customer_id", customerId);
			hash_map.put("prd_Img", "");
			hash_map.put("prd_img_url", prd_ary.get(0).get("prd_img_url")
					.toString());
			hash_map.put("prd_price", prd_ary.get(0).get("prd_price")
					.toString());
			hash_map.put("prd_spl_price",
					prd_ary.get(0).get("prd_spl_price").toString());
			hash_map.put("prd_status", prd_ary.get(0).get("prd_status")
					.toString());
			hash_map.put("prd_page_no", prd_ary.get(0).get("prd_page_no")
					.toString());
			hash_map.put("cat_id",
					Integer.parseInt(prd_ary.get(0).get("cat_id").toString()));

			System.out.print("catid"
					+ Integer.parseInt(prd_ary.get(0).get("cat_id").toString())
					+ "prd_page_no"
					+ prd_ary.get(0).get("prd_page_no").toString()
					+ "prd_img_url"
					+ prd_ary.get(0).get("prd_img_url").toString());

			prd_ary1.add(hash_map);

			// The same row goes to both tables, so the cached wishlist flag is cleared in each.
			main_db.update_prd_table(prd_ary1, "ProductList");
			main_db.update_prd_table(prd_ary1, "RefineList");

		}

	}

}
