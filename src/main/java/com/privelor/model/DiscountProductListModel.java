/*
 * Loads one page of products and caches it. The task copies paging, sort and filter settings from
 * a shared DiscountProductListValues, then posts them with the stored customer id to a URL passed
 * as params[0]. Each product in the reply becomes a HashMap row in MyAryList, and the rows are
 * saved to the RefineList table of MainDataBase. On success the paging and sort state is written
 * back into values and the grid's adapter is refreshed. On every path that reaches onPostExecute,
 * values and the error flag go to resp.send2HomePage.
 */
package com.privelor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.R;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountProductListModel {

	/**
	 * The values object is shared with the caller and changed in place. It is both this task's
	 * input and its output.
	 */
	public class GetDiscountProducts extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		String breadcrum = "";
		String no_of_prd = "";
		String categoryid,sortby,sorttype,filtertype;
		String name, value;
		Context con;
		DiscountProductListValues values;
		int current_page_number, page_limit;
		AsyncResponse resp;
		MainDataBase main_db;
		GridView gview;
		ArrayList<HashMap<String, Object>> MyAryList;

		public GetDiscountProducts(Context con, DiscountProductListValues values,
				AsyncResponse resp,MainDataBase main_db) {
			this.con = con;
			this.values = values;
			this.resp = resp;
			this.main_db=main_db;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The settings are copied on the UI thread before the task starts, so the background
			// work uses these copies.
			categoryid = values.getCategoryid();
			current_page_number = values.getCurrent_page_number();
			page_limit = values.getPage_limit();
			sorttype=values.getSorttype();
			sortby=values.getSortby();
			filtertype = values.getFiltertype();
			gview = values.getGview();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An AsyncTask instance runs only once, so this list starts empty for each task.
				if (MyAryList == null) {
					MyAryList = new ArrayList<HashMap<String, Object>>();
				}
				SharedPreferences mPrefss = PreferenceManager
						.getDefaultSharedPreferences(con);
				// The customer id defaults to "0" when no "cust_id" is stored.
				String customer_id = mPrefss.getString("cust_id", "0");

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("current_page_number",String.valueOf(current_page_number)));
				pair.add(new BasicNameValuePair("page_limit", String.valueOf(page_limit)));
				pair.add(new BasicNameValuePair("sorttype", sorttype));
				pair.add(new BasicNameValuePair("sortby", sortby));
				pair.add(new BasicNameValuePair("customerid", customer_id));
				// When the filter type equals filtertype_discount (case ignored), categoryid and
				// filtertype are left out of the request. Any other filter type sends both. A null
				// filtertype throws and the task reports internal_error.
				if ((filtertype.equalsIgnoreCase(AppConstants.filtertype_discount))) {
				}
				else{
					pair.add(new BasicNameValuePair("categoryid", categoryid));
					pair.add(new BasicNameValuePair("filtertype", filtertype));
				}

				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(params[0], pair);
				// If the task was cancelled during the request, the reply is ignored. AsyncTask
				// then calls onCancelled instead of onPostExecute, so the callback gets nothing.
				if (!isCancelled()) {
					System.out.println("xml*********" + "**********************" + xml);
					// Unlike the other models, this check needs the whole reply to equal
					// net_fail_text (case ignored).
					if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
						error = AppConstants.net_fail_msg;
						values.setError_msg(error);
						iserror = true;
					} else {
						JSONObject obj = new JSONObject(xml);
						String status = obj.getString("status");
						if (status.equalsIgnoreCase("true")) {
							JSONArray json_ary = obj.getJSONArray("assignedproducts");
							int len = json_ary.length();
							for (int i = 0; i < len; i++) {
								JSONObject json_obj = json_ary.getJSONObject(i);
								HashMap<String, Object> hash_map = new HashMap<String, Object>();
								hash_map.put("prd_id", json_obj.getString("product_id"));
								hash_map.put("prd_name",json_obj.getString("custom_label"));
								hash_map.put("wishlist_enable",json_obj.getString("wishlist_enable"));
								hash_map.put("customer_id", customer_id);
								hash_map.put("prd_Img", "");
								hash_map.put("prd_img_url",json_obj.getString("image_url"));
								hash_map.put("prd_price",json_obj.getString("price"));
								hash_map.put("prd_spl_price",json_obj.getString("specialprice"));
								
// The boolean stock flag becomes a localized in-stock or out-of-stock string.
if (json_obj.getBoolean("stock")) {
hash_map.put("prd_status",con.getResources().getString(R.string.in_stk));
} else {
hash_map.put("prd_status",con.getResources().getString(R.string.out_stk));
}
								// Each row records its page number and category alongside the
								// product data.
								hash_map.put("prd_page_no",current_page_number);
								hash_map.put("cat_id", categoryid);
								MyAryList.add(hash_map);
							}
							// If either key is missing, the exception skips the database write.
							// The page is then reported as internal_error, even though its rows
							// are already in MyAryList.
							breadcrum = obj.getString("category_breadcrumb");
							no_of_prd = obj.getString("product_count");
							iserror = false;
							values.setNo_of_prd(no_of_prd);
							values.setSorttype(sorttype);
							values.setSortby(sortby);
							values.setFiltertype(filtertype);
							values.setCategoryid(categoryid);
							values.setCurrent_page_number(current_page_number);
						
						// If the current row count plus one page (prd_per_page) would exceed
						// refine_table_row, delete_content runs in "delete_top" mode with
						// prd_per_page before the insert. For example, with a limit of 100 and 20
						// per page, 90 rows give 110 > 100, so the delete runs; 80 rows give
						// exactly 100, so the insert runs alone.
						if((main_db.no_of_rows("RefineList"))+ AppConstants.prd_per_page > AppConstants.refine_table_row)
						{
							String[] key_fea={"s_no","cat_id","prd_page_no"};
							main_db.delete_content("RefineList",key_fea, null,"delete_top",AppConstants.prd_per_page);
							main_db.insert_prd_table(MyAryList,"RefineList");
						}
						else{
						main_db.insert_prd_table(MyAryList,"RefineList");
						}
						} else {
							String errormsg = obj.getString("errormsg");
							error = errormsg;
							iserror = true;
							values.setError_msg(error);
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				iserror = true;
				values.setError_msg(error);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On every error path, doInBackground has already stored the message in values. Both
			// branches only write the request's paging and sort state back.
			if (iserror) {
				// The error is recorded in values; the caller shows it.
				if (gview == null) {
					iserror = true;
					values.setNo_of_prd(no_of_prd);
					values.setSorttype(sorttype);
					values.setSortby(sortby);
					values.setFiltertype(filtertype);
					values.setCategoryid(categoryid);
					values.setCurrent_page_number(current_page_number);
				} else {
					iserror = true;
					values.setError_msg(error);
					values.setNo_of_prd(no_of_prd);
					values.setSorttype(sorttype);
					values.setSortby(sortby);
					values.setFiltertype(filtertype);
					values.setCategoryid(categoryid);
					values.setCurrent_page_number(current_page_number);
				}

			} else {
				// On success the adapter is assumed to be an ExtendedSimpleAdapter. It is told its
				// data changed so the grid redraws.
				if (gview != null) {
					((ExtendedSimpleAdapter) gview.getAdapter() ).notifyDataSetChanged();
				}
			}
			// Called on both success and error, so the caller decides what to show from the flag
			// and values.
			resp.send2HomePage(values, iserror);
		}
	}

	
}
