/*
 * Loads the subcategories of one category, preferring a copy in the local database and otherwise
 * fetching them from the server and caching them. SubCatDbCheck checks for rows with this
 * parent_id. It then either reads them with their product_available flag or calls Get_cat and
 * stores the result. onPostExecute closes the database and sends a SubCatValues with an error flag
 * to send2HomePage. The fields error, product_available and MyArrList are shared between Get_cat
 * and the task steps, and values mirrors them.
 */
package com.privelor.model;

import android.content.Context;
import android.graphics.Bitmap;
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

public class SubCatModel {
	
	public class SubCatDbCheck extends AsyncTask<String, String, String>{
		public SubCatDbCheck(Context con,AsyncResponse resp,String cat_id){
			this.con=con;
			this.resp=resp;
			this.cat_id=cat_id;
		}
		/**
		 * error starts false and only Get_cat sets it true, so a cache hit always reports success.
		 */
		boolean error=false,is_db_exists;
		ArrayList<HashMap<String, Object>> MyArrList=new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> imagelist=new ArrayList<HashMap<String, Object>>();
		String alert_msg,xml,cat_name,product_available="";
		MainDataBase main_db;
		Bitmap logo;
		Context con;
		AsyncResponse resp;
		SubCatValues values=new SubCatValues();
		String cat_id;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			boolean is_item_exists,state;
			String[] key_ref={"parent_id"};
			String[] val_ref={cat_id+""};
			// Opened here and closed in onPostExecute, so every path through doInBackground leaves
			// it assigned.
			main_db=new MainDataBase(con, "MagentoDB", null, 1);
			is_db_exists=main_db.doesDatabaseExist(con, "MagentoDB");
			if(is_db_exists){
				is_item_exists=main_db.isItemExists("CategoryList", true , key_ref, val_ref);
				if(is_item_exists){
					// cat_id must be a decimal integer string here, or parseInt throws.
					int main_id=Integer.parseInt(cat_id);
					MyArrList.clear();
					MyArrList=main_db.retrieve_category(main_id, "sub");
					String[] key_sub={"product_available"};
					String[] value=main_db.retrieve_partic_field("CategoryList", key_sub, "cat_id", cat_id);
					// Any stored value other than "true" in any letter case becomes "false".
					// "TRUE" is kept exactly as stored.
					if(value[0].equalsIgnoreCase("true")){
						product_available=value[0];
					}else{
						product_available="false";
					}
					error=false;
					values.setProduct_available(product_available);
					values.setMyArrList(MyArrList);
				}else{
					state=Get_cat();
					// Get_cat returns false on success, so only a parsed reply is written to the
					// cache. On failure nothing is stored, and the error message Get_cat set is
					// sent.
					if(!state){
						main_db.insert_cat_table(MyArrList,false);
						String[] key={"product_available"};
						String[] val={product_available};
						// The flag is saved on the parent's row, matched by cat_id, and that is
						// where the cache-hit branch reads it back.
						main_db.update_table("CategoryList", key, val, "cat_id", cat_id);
						error=false;
						values.setProduct_available(product_available);
						values.setMyArrList(MyArrList);
					}
				}
			}else{
				state=Get_cat();
				if(!state){
					main_db.insert_cat_table(MyArrList,false);
					String[] key={"product_available"};
					String[] val={product_available};
					main_db.update_table("CategoryList", key, val, "cat_id", cat_id);
					error=false;
					values.setProduct_available(product_available);
					values.setMyArrList(MyArrList);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			main_db.close();
			// On failure the latest product_available and list are copied into values again before
			// delivery.
			if(error){
				error=true;
				values.setProduct_available(product_available);
				values.setMyArrList(MyArrList);
			}
			resp.send2HomePage(values, error);
		}
		
		/**
		 * Fetches the children from the server. It returns false after a successful parse, meaning
		 * the data is ready, and true when the request fails, the server rejects it or the reply
		 * can't be read.
		 */
		public boolean Get_cat(){
			boolean state=true;
			try{
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
			pair.add(new BasicNameValuePair("categoryid",cat_id));
			pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
			xml = new ServerConnection().getResponse(AppConstants.cat_url, pair);
			if(xml.equalsIgnoreCase(AppConstants.net_fail_text)){
				alert_msg=AppConstants.net_fail_msg;
				error=true;
				values.setError_msg(alert_msg);
				values.setProduct_available(product_available);
				values.setMyArrList(MyArrList);
			}else{
				JSONObject obj = new JSONObject(xml);
				String status=obj.getString("status");
				if(status.equalsIgnoreCase("true")){
					// The list is cleared before parsing so no stale children remain. Each child
					// map also carries parent_id, which is what the cache lookup matches on.
					MyArrList.clear();
					JSONArray json_ary=obj.getJSONArray("category_children");
					int len=json_ary.length();
					for(int i=0;i<len;i++){
						JSONObject json_obj=json_ary.getJSONObject(i);
						HashMap<String, Object> hash_map=new HashMap<String, Object>();
						hash_map.put("id",json_obj.getString("category_id"));
						// Read with getBoolean, so the reply must hold a boolean or the string
						// true or false here. A number throws and ends in the catch.
						hash_map.put("has_child_cat",json_obj.getBoolean("children_category_count"));
						hash_map.put("cat_name",json_obj.getString("name"));
						hash_map.put("product_count",json_obj.getString("product_count"));
						hash_map.put("has_child_cat",json_obj.getBoolean("children_category_count"));
						// prd_Img starts empty, and imageurl holds the address the image comes
						// from.
						hash_map.put("prd_Img","");
						hash_map.put("imageurl",json_obj.getString("image_url"));
						hash_map.put("parent_id",cat_id);
						MyArrList.add(hash_map);
					}
					product_available=obj.getString("products_available");
					error=false;
					values.setProduct_available(product_available);
					values.setMyArrList(MyArrList);
					state=false;
				}else{
					String errormsg=obj.getString("errormsg");
					alert_msg=errormsg;
					error=true;
					values.setError_msg(alert_msg);
					values.setProduct_available(product_available);
					values.setMyArrList(MyArrList);
					state=true;
				}
			}
			}catch(Exception e){
				state=true;
				e.printStackTrace();
				alert_msg=AppConstants.internal_error;
				error=true;
				values.setError_msg(alert_msg);
			}
			return state;
		}
	}
}
