/*
 * Runs the product-detail screen's server calls as AsyncTask subclasses: fetching a product's
 * details, adding or updating a cart item, adding to the wishlist, and recording a social share.
 * Each task builds form pairs headed by the security key and posts them through ServerConnection
 * on a background thread. It keeps the outcome in its own fields, because doInBackground always
 * returns null. onPostExecute then hands a message and an error flag to the AsyncResponse callback
 * on the main thread. WishListAdd also calls addWishtList on the enclosing instance to mirror a
 * successful add into the local MagentoDB tables.
 */
package com.privelor.model;

import android.content.Context;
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
import org.json.JSONObject;

public class ProductDetailModel {

	/**
	 * Fetches one product's details, where params[0] is the product id. On success the callback
	 * receives the whole response JSON re-serialised as a string; on failure it receives a
	 * readable message with the error flag set.
	 */
	public class GetProductDetail extends AsyncTask<String, String, String> {
		AsyncResponse det_resp;
		Context con;

		public GetProductDetail(AsyncResponse det_resp, Context con) {
			this.det_resp = det_resp;
			this.con = con;
		}

		/**
		 * Set in doInBackground and read in onPostExecute. The response field carries either the
		 * JSON text or the error message, so callers must check the flag before parsing it.
		 */
		boolean iserror = false;
		String error;
		String response;

		protected String doInBackground(String... params) {
			try {
				// Falls back to "0" when no customer id is stored, so the request still carries a
				// customerid value.
				String customer_id = PreferenceManager
						.getDefaultSharedPreferences(con).getString("cust_id",
								"0");
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("productid", params[0]));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				pair.add(new BasicNameValuePair("customerid", customer_id));
				ServerConnection server_conn = new ServerConnection();
				String xml = server_conn.getResponse(AppConstants.pdt_detail_url, pair);
				System.out.println("****" + xml);
				// The literal "network" returned by getResponse is treated as a connection failure
				// and checked before parsing, since it is not JSON.
				if(xml.equalsIgnoreCase("network"))
				{
					error=AppConstants.net_fail_msg;
					iserror=true;
					response=error;
				}
				else
				{
					JSONObject obj = new JSONObject(xml);
					// A status other than "true" (compared without case) means the server refused,
					// and its errormsg field becomes the message.
					if (obj.getString("status").equalsIgnoreCase("true")) {
						iserror = false;
						response = obj.toString();
					} else {
						error = obj.getString("errormsg");
						iserror = true;
						response=error;
					}
				}
			} catch (Exception e) {
				// Any exception, including a JSON parse failure or a missing status field, is
				// reported as the generic internal error rather than propagated.
				e.printStackTrace();
				iserror=true;
				response=AppConstants.internal_error ;
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Passes the response field rather than result, because doInBackground returns null.
			det_resp.processOutput(response, iserror);
		}

	}

	/**
	 * Adds a product to the cart quote described by the ProductDetailValues. params[0] is the
	 * chosen simple product id for configurable products and params[1] the links value for
	 * downloadable ones; other types ignore params. On success the callback gets the response JSON
	 * as a string.
	 */
	public class add_to_cart extends AsyncTask<String, String, String> {

		AsyncResponse resp;
		ProductDetailValues values;

		public add_to_cart(AsyncResponse resp, ProductDetailValues values) {
			this.resp = resp;
			this.values = values;
		}

		String xml;
		String alert_msg;
		boolean error;

		protected String doInBackground(String... params) {
			try {

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", values.getQuoteid()));
				pair.add(new BasicNameValuePair("productid", values
						.getPrd_id()));
				pair.add(new BasicNameValuePair("qty", values
						.getQty()));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				// A null product type throws here and is caught below as an internal error. For a
				// configurable product an empty params[0] omits simple_product_id entirely. For a
				// downloadable product params[1] must be present, or the index error is likewise
				// reported as an internal error.
				if (values.getPrd_type().equalsIgnoreCase("configurable")) {
					if (!params[0].equalsIgnoreCase(""))
						pair.add(new BasicNameValuePair("simple_product_id",
								params[0]));
				} else if (values.getPrd_type()
						.equalsIgnoreCase("downloadable")) {
					pair.add(new BasicNameValuePair("links", params[1]));
				}
				ServerConnection server_conn = new ServerConnection();
				xml = server_conn.getResponse(AppConstants.cart_url, pair);

				if(xml.equalsIgnoreCase("network"))
				{
					alert_msg=AppConstants.net_fail_msg;
					error=true;
				}
				else
				{
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						error=false;
						alert_msg=obj.toString();
					}
					else{
						alert_msg = obj.getString("errormsg");
						error=true;
					}
				}

			} catch (Exception e) {
				error=true;
				alert_msg=AppConstants.internal_error ;	
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(alert_msg, error);

		}

	}

	/**
	 * Edits an existing cart line. It sends the same fields as add_to_cart plus item_id to the
	 * edit endpoint, and on success passes the server's message field rather than the whole JSON.
	 */
	public class update_cart extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		ProductDetailValues values;

		public update_cart(AsyncResponse resp, ProductDetailValues values) {
			this.resp = resp;
			this.values = values;
		}

		String xml;
		String qty;
		String itm_id;
		String p_id;
		String p_type;
		String q_id;
		String error;
		boolean isError = false;

		/**
		 * Copies the values on the main thread before the background step runs, so setter calls on
		 * the shared ProductDetailValues after execute returns do not change the request.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			qty = values.getQty();
			q_id = values.getQuoteid();
			p_id = values.getPrd_id();
			p_type = values.getPrd_type();
			itm_id = values.getItem_id();
		}

		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", q_id));
				pair.add(new BasicNameValuePair("productid", p_id));
				pair.add(new BasicNameValuePair("qty", qty));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				pair.add(new BasicNameValuePair("item_id", itm_id));
				// Same product-type rules as add_to_cart: params[0] only for configurable (skipped
				// when empty), params[1] only for downloadable.
				if (p_type.equalsIgnoreCase("configurable")) {
					if (!params[0].equalsIgnoreCase(""))
						pair.add(new BasicNameValuePair("simple_product_id",
								params[0]));
				} else if (p_type.equalsIgnoreCase("downloadable")) {
					pair.add(new BasicNameValuePair("links", params[1]));
				}
				ServerConnection server_conn = new ServerConnection();
				xml = server_conn.getResponse(AppConstants.edit_url, pair);
				if(xml.equalsIgnoreCase("network"))
				{
					error=AppConstants.net_fail_msg;
					isError=true;
				}else{
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						error = obj.getString("message");
						isError = false;
					} else {
						error = obj.getString("errormsg");
						isError = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				isError=true;
				error	= AppConstants.internal_error ;
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(error, isError);

		}

	}

	/**
	 * Posts a caller-built pair list (params[0]) to the wishlist endpoint and, on success, marks
	 * the product as wishlisted in the local cache. tableName picks which cached copy to read:
	 * "ProductList" reads with true, anything else with false.
	 */
	public class WishListAdd extends
			AsyncTask<List<NameValuePair>, String, String> {
		Context context;
		AsyncResponse resp;
		String error = "";
		String tabelName;
		ArrayList<HashMap<String, Object>> prd_ary = new ArrayList<HashMap<String, Object>>();
		private MainDataBase main_db;
		boolean is_db_exists;
		boolean iserror=false;
		public WishListAdd(AsyncResponse resp, Context context, String tableName) {
			this.resp = resp;
			this.context = context;
			this.tabelName = tableName;
			// Opening the helper and checking for the database file happen in the constructor,
			// which runs on the calling thread rather than in the background.
			main_db = new MainDataBase(context, "MagentoDB", null, 1);
			is_db_exists = main_db.doesDatabaseExist(context,
					"MagentoDB");

		}

		protected String doInBackground(List<NameValuePair>... params) {
			try {
				// The "0" fallback is also what gets written as customer_id into the cached rows.
				String customer_id = PreferenceManager
						.getDefaultSharedPreferences(context).getString(
								"cust_id", "0");
				List<NameValuePair> pair1 = params[0];
			
				ServerConnection server_conn = new ServerConnection();
				String xml = server_conn.getResponse(AppConstants.wishlist_add_url, pair1);
				
				System.out.println("*************" + xml + "::" + pair1);
				if(xml.equalsIgnoreCase("network"))
				{
					error=AppConstants.net_fail_msg;
					iserror=true;
				}else{
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						// The product id is read from the fourth entry of the caller's list, so
						// callers must place the product id at index 3.
						String productId=pair1.get(3).getValue();
						if (is_db_exists) {
							prd_ary.clear();
							if (tabelName.equalsIgnoreCase("ProductList")) {
								prd_ary = main_db.retrieve_particular_product(
										productId, true);
							} else {
								prd_ary = main_db.retrieve_particular_product(
										productId, false);
							}
							// When the cache has no row for the product, nothing is written, but
							// the add is still reported as a success.
							if (prd_ary.size() != 0) {
								addWishtList(prd_ary, customer_id, main_db);
							}
							iserror=false;
							error = AppConstants.wish_success;
						}else{
							error=obj.getString("errormsg");
							iserror=true;
						}
					} else {
						error=obj.getString("errormsg");
						iserror=true;
					}
				}
				

			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(error, iserror);

		}

	}

	/**
	 * Records a share on the server. params must hold the customer id, share type and product id
	 * in that order; fewer than three throws inside the try and is reported as the internal error.
	 * On success the callback gets the server's message field.
	 */
	public class SocialShare extends AsyncTask<String, String, String> {
		AsyncResponse resp;
		String error;
		boolean isError;

		public SocialShare(AsyncResponse resp) {
			this.resp = resp;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("customerid", params[0]));
				pair.add(new BasicNameValuePair("share_type", params[1]));
				pair.add(new BasicNameValuePair("product_id", params[2]));

				ServerConnection server_conn = new ServerConnection();
				String xml = server_conn
						.getResponse(AppConstants.social_share_url, pair);

				if(xml.equalsIgnoreCase("network"))
				{
					error=AppConstants.net_fail_msg;
					isError=true;
				}else{
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("status").equalsIgnoreCase("true")) {
						error = obj.getString("message");
						isError = false;
					} else {
						error = obj.getString("errormsg");
						isError = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				isError=true;
				error		= AppConstants.internal_error ;
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(error, isError);

		}

	}

	/**
	 * Builds one row from the first entry of prd_ary, with wishlist_enable forced to "1" and an
	 * empty prd_Img, and passes it to update_prd_table for both the ProductList and RefineList
	 * tables. prd_id and cat_id are stored as Integer, the rest as strings. A non-numeric value or
	 * a missing key throws, which WishListAdd's try turns into the internal error message. The
	 * caller only calls this with a non-empty prd_ary.
	 */
	public void addWishtList(ArrayList<HashMap<String, Object>> prd_ary,
			String customerId, MainDataBase main_db) {
		ArrayList<HashMap<String, Object>> prd_ary1 = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hash_map = new HashMap<String, Object>();
		hash_map.clear();
		prd_ary1.clear();
		hash_map.put("prd_id", Integer.parseInt(prd_ary.get(0).get("prd_id")
				.toString()));
		hash_map.put("prd_name", prd_ary.get(0).get("prd_name").toString());
		hash_map.put("wishlist_enable", "1");
		hash_map.put("customer_id", customerId);
		hash_map.put("prd_Img", "");
		hash_map.put("prd_img_url", prd_ary.get(0).get("prd_img_url")
				.toString());
		hash_map.put("prd_price", prd_ary.get(0).get("prd_price").toString());
		hash_map.put("prd_spl_price", prd_ary.get(0).get("prd_spl_price")
				.toString());
		hash_map.put("prd_status", prd_ary.get(0).get("prd_status").toString());
		hash_map.put("prd_page_no", prd_ary.get(0).get("prd_page_no")
				.toString());
		hash_map.put("cat_id", Integer.parseInt(prd_ary.get(0).get("cat_id")
				.toString()));
		System.out.print("catid"
				+ Integer.parseInt(prd_ary.get(0).get("cat_id").toString())
				+ "prd_page_no"
				+ prd_ary.get(0).get("prd_page_no").toString()
				+ "prd_img_url"
				+ prd_ary.get(0).get("prd_img_url").toString());
		prd_ary1.add(hash_map);
		main_db.update_prd_table(prd_ary1, "ProductList");
		main_db.update_prd_table(prd_ary1, "RefineList");
	}
}
