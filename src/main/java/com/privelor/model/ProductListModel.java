/*
 * Loads one page of products for a category. It serves the page from the local MagentoDB
 * ProductList table when that page is cached, and otherwise fetches it from the server and caches
 * it. ProductListDBCheck reads category, reference, page and limit from a ProductListValues in the
 * background, may evict old rows to keep the table under a size cap, and fills a SubCatValues
 * result. onPostExecute hands that result and the error flag to send2HomePage on the main thread.
 * getProductList is the network step and shares MyAryList, error and alert_msg with the caching
 * code.
 */
package com.privelor.model;

import android.content.Context;
import android.content.Intent;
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

public class ProductListModel{
	public class ProductListDBCheck extends AsyncTask<String, String, String>
	{
    String cat_id;
    String ref;
    String alert_msg = "";
    boolean error = false;
    ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
    ProductListValues values;
    String no_of_prd = "0";
    String xml;
    MainDataBase main_db;
    String page_no;
    String limit;
    Context con;
    Intent in;
    boolean is_db_exists;
    

	/**
	 * Result object passed to send2HomePage. Its page number is set on every run, while the list
	 * and product count are set only on the paths below.
	 */
	SubCatValues values_obj=new SubCatValues();
	AsyncResponse resp;
	public ProductListDBCheck(Context con,AsyncResponse resp,ProductListValues values) {
		this.con=con;
		this.resp=resp;
		this.values=values;
	}

	@Override
	protected void onPreExecute() {
			super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {

		cat_id = values.getCat_id();
		ref = values.getRef();
		page_no = values.getPage_no();
		limit =values.getLimit();
		values_obj.setPage_no(page_no);

		main_db = new MainDataBase(con, "MagentoDB", null, 1);
		is_db_exists = main_db.doesDatabaseExist(con,"MagentoDB");
		if(is_db_exists){
			String[] key_ref = { "cat_id", "prd_page_no" };
			String[] val_ref = { cat_id + "", page_no };
			// A page counts as cached when a ProductList row matches both cat_id and prd_page_no.
			boolean is_item_exists = main_db.isItemExists("ProductList", true,key_ref, val_ref);
			if(is_item_exists){	
				// Cached rows are loaded only when ref is "from_cat"; for any other ref the result
				// carries just the page number and no error.
				if(ref.equalsIgnoreCase("from_cat")){
					MyAryList.clear();
					MyAryList = main_db.retrieve_product(cat_id, page_no, true);
					String[] key_sub={"breadcrum","no_of_prd"};
					// Index 1 is taken because no_of_prd is the second key requested here, whereas
					// the fetch path below asks only for no_of_prd and reads index 0.
					no_of_prd = main_db.retrieve_partic_field("CategoryList", key_sub,"cat_id", cat_id)[1];
					error = false;	
					values_obj.setProduct_available(no_of_prd);
					values_obj.setMyArrList(MyAryList);
				}
			}else{
				int no_rows = main_db.no_of_rows("ProductList");
				boolean state;
				// Evicts before fetching when the new page could overflow the cap. For example,
				// with 95 rows, 10 per page and a cap of 100, 105 > 100, so delete_top removes 10
				// rows first.
				if(no_rows + AppConstants.prd_per_page > AppConstants.tot_table_row){
					String[] key_fea = { "s_no", "cat_id","prd_page_no" };
					main_db.delete_content("ProductList", key_fea, null, "delete_top", AppConstants.prd_per_page);
					state = getProductList();
				}else{
					state = getProductList();
				}			
				// getProductList returns false on success and true on failure, so rows are cached
				// only when the state is false. Cancellation also returns false, which caches
				// whatever was collected.
				if(!state){
					main_db.insert_prd_table(MyAryList,"ProductList");
					if(ref.equalsIgnoreCase("from_cat")){
						String[] key_sub={"no_of_prd"};
						no_of_prd = main_db.retrieve_partic_field("CategoryList", key_sub,"cat_id", cat_id)[0];
						error = false;
						values_obj.setProduct_available(no_of_prd);
						values_obj.setMyArrList(MyAryList);
					}
				}				
			}
	}else{
		// Same eviction, fetch and cache steps as the uncached-page branch above, taken when the
		// database file does not exist.
		int no_rows = main_db.no_of_rows("ProductList");
		boolean state;
		if(no_rows + AppConstants.prd_per_page > AppConstants.tot_table_row){
			String[] key_fea = { "s_no", "cat_id","prd_page_no" };
			main_db.delete_content("ProductList", key_fea, null, "delete_top", AppConstants.prd_per_page);
			state = getProductList();
		}else{
			state = getProductList();
		}		
		if(!state){
			main_db.insert_prd_table(MyAryList,"ProductList");
			if(ref.equalsIgnoreCase("from_cat")){
				String[] key_sub={"no_of_prd"};
				no_of_prd = main_db.retrieve_partic_field("CategoryList", key_sub,"cat_id", cat_id)[0];
				error = false;
				values_obj.setProduct_available(no_of_prd);
				values_obj.setMyArrList(MyAryList);
	
			}
		}
	}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
	super.onPostExecute(result);
		ref.equalsIgnoreCase("from_cat");
		// On error the message, count and list are attached here; on success values_obj was
		// already filled in doInBackground.
		if(error){
			error=true;
			values_obj.setError_msg(alert_msg);
			values_obj.setProduct_available(no_of_prd);
			values_obj.setMyArrList(MyAryList);
		}
		resp.send2HomePage(values_obj, error);
	}
	 
	/**
	 * Fetches the page from the server and appends one row map per product to MyAryList. Each row
	 * is tagged with the page number and category id so the cached rows match the later cat_id and
	 * prd_page_no lookup. The stock flag becomes a localized status string from resources.
	 */
	public boolean getProductList(){
		
		  String customer_id = PreferenceManager.getDefaultSharedPreferences(con).getString("cust_id","0");
	 
			try{

				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("categoryid", cat_id));
				pair.add(new BasicNameValuePair("current_page_number", page_no));
				pair.add(new BasicNameValuePair("page_limit", limit));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				pair.add(new BasicNameValuePair("customerid", customer_id));
				ServerConnection server_conn = new ServerConnection();
				xml = server_conn.getResponse(AppConstants.pdt_list_url, pair);
				
				// Checked only after the request returns, so cancelling does not interrupt the
				// network call itself.
				if (isCancelled()) {
					return false;
	            }else {
	            	System.out.println("*******************" + xml );
	            	// Here the failure sentinel comes from AppConstants.net_fail_text rather than
	            	// a literal.
	            	if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {

	        			alert_msg = AppConstants.net_fail_msg;
	        			error = true;
	        			values_obj.setError_msg(alert_msg);
						values_obj.setProduct_available(no_of_prd);
						values_obj.setMyArrList(MyAryList);
	        			return true;

	        		} else {

	        			JSONObject obj = new JSONObject(xml);
	        			if (obj.getString("status").equalsIgnoreCase("true")) {
	        				JSONArray json_ary = obj.getJSONArray("assignedproducts");
	        				int len = json_ary.length();
	        				for (int i = 0; i < len; i++) {
	        					JSONObject json_obj = json_ary.getJSONObject(i);
	        					HashMap<String, Object> hash_map = new HashMap<String, Object>();
	        					hash_map.put("prd_id", json_obj.getString("product_id"));
	        					hash_map.put("prd_name", json_obj.getString("custom_label"));
	        					hash_map.put("wishlist_enable", json_obj.getString("wishlist_enable"));
	        					hash_map.put("customer_id", customer_id);
	        					hash_map.put("prd_Img", "");
	        					hash_map.put("prd_img_url", json_obj.getString("image_url"));
	        					hash_map.put("prd_price", json_obj.getString("price"));
	        					hash_map.put("prd_spl_price",json_obj.getString("specialprice"));
	        					// A stock value that is not a boolean throws, which lands in the
	        					// catch below and returns true.
	        					if (json_obj.getBoolean("stock")) {

	        						hash_map.put("prd_status", con.getResources().getString(R.string.in_stk));

	        					} else {

	        						hash_map.put("prd_status", con.getResources().getString(R.string.out_stk));

	        					}
	        					hash_map.put("prd_page_no", page_no);
	        					hash_map.put("cat_id", cat_id);
	        					MyAryList.add(hash_map);
	        				}
	        				error = false;
	        				values_obj.setProduct_available(no_of_prd);
							values_obj.setMyArrList(MyAryList);   				
	        				return false;

	        			} else {

	        				alert_msg = obj.getString("errormsg");
	        				error = true;
	        				values_obj.setError_msg(alert_msg);
							values_obj.setProduct_available(no_of_prd);
							values_obj.setMyArrList(MyAryList);
	        				return true;

	        			}
	        		}
	            }	
			
			}catch (Exception e) {
				// Any parse or lookup failure returns true, so nothing is inserted into the cache.
				// Rows appended before the failure stay in MyAryList and reach the callback
				// through onPostExecute.
				e.printStackTrace();
				alert_msg = AppConstants.internal_error;
				error = true;
				return true;
		   }	
			
		}
	}
}
