/*
 * Builds the home screen's category and banner lists, either from the local database or from a
 * home-page server request, and keeps shared preferences in step with the server's settings.
 * ResumeVersionCheck asks the update endpoint for the current catalog and home-page versions and
 * compares them with the stored "prd_version" and "home_version". It records the result as
 * "is_version_update", "is_cat_update" and "is_home_update". HomePage reads those flags to choose
 * between the cached tables and a refetch that rewrites them. On a resume, ResumeVersionCheck
 * starts HomePage with "resume" and no callback, so fresh data reaches only the database and
 * preferences. Both tasks send the stored "quoteid" and "cust_id" with their requests.
 */
package com.privelor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;
import com.privelor.baseactivity;
import com.privelor.view.LicenseView;
import com.privelor.view.SplashView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageModel {
	
	/*Store Category details to array list*/
	public ArrayList<HashMap<String,Object>>parseCategory(JSONArray categoryinfo){
		// Each category object becomes a map keyed id, cat_name, parent_id, product_count (as a
		// string) and has_child_cat. parent_id is fixed to "0", which is the value HomePage's
		// cached lookups filter on.
		ArrayList<HashMap<String,Object>>MyArrList=new ArrayList<HashMap<String,Object>>();
		try{			
			int cat_len=categoryinfo.length();
			for (int i = 0; i < cat_len; i++) {
				HashMap<String,Object> hmap=new HashMap<String,Object>();
				JSONObject cat_obj=categoryinfo.getJSONObject(i);
				hmap.put("id", cat_obj.get("id"));
				hmap.put("cat_name", cat_obj.get("name"));
				hmap.put("parent_id", "0");
				hmap.put("product_count", ""+cat_obj.getInt("product_count"));
				hmap.put("has_child_cat",cat_obj.get("children_category_count"));			
				MyArrList.add(hmap);
			}
		}catch(Exception e){
			// The exception stops the loop, so the maps built so far are returned: if the entry at
			// index 3 is malformed, the list holds entries 0 to 2.
			e.printStackTrace();
		}
		return MyArrList;
	}
	
	/*Store banner images to array list and database*/
	public ArrayList<HashMap<String,Object>>StoreBanner(JSONArray bannerimages,MainDataBase db_obj){
		ArrayList<HashMap<String,Object>>banner_img=new ArrayList<HashMap<String,Object>>();
		try {
			int ban_len=bannerimages.length();
			for (int i = 0; i < ban_len; i++) {
				HashMap<String,Object> hmap=new HashMap<String,Object>();
				JSONObject ban_obj=bannerimages.getJSONObject(i);
				hmap.put("position", ban_obj.get("position"));
				String img= ban_obj.get("imageurl").toString();
				hmap.put("imageurl", img);
				banner_img.add(hmap);
			}
			// The database insert runs only after every entry parses. A failure earlier skips the
			// insert but still returns the partial list.
			db_obj.insert_banner(banner_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return banner_img;		
	}
	
	
	/**
	 * Loads home-page data off the UI thread. Its fields carry the results from doInBackground to
	 * onPostExecute, where they are passed to resp, or, when resp is null, the hosting screen's
	 * progress dialog is hidden.
	 */
	public class HomePage extends AsyncTask<String, String, String>{
		ArrayList<HashMap<String,Object>>MyArrList=new ArrayList<HashMap<String,Object>>();
		ArrayList<HashMap<String,Object>>banner_img=new ArrayList<HashMap<String,Object>>();
		boolean is_update=false,is_theme=false,is_error=false,db_exists;
		HomePageValues values=new HomePageValues();
		MainDataBase db_obj;
		int cart_count=0;
		Context con;
		AsyncResponse resp;
		Bitmap logo;
		
		
		public HomePage(Context con,AsyncResponse resp) {
			this.con=con;
			this.resp=resp;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// db_exists decides whether the cached tables are consulted, both on the cache
				// path and on every failure fallback.
				db_obj=new MainDataBase(con, "MagentoDB", null, 1);
				db_exists=db_obj.doesDatabaseExist(con,"MagentoDB");
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(con);			
				String quoteid=pref.getString("quoteid", "null");
				String cust_id=pref.getString("cust_id", "null");
				// The default is "", so a missing flag fails the "false" test below and a first
				// run always goes to the server.
				String is_version_update=pref.getString("is_version_update", "");
				// Cached data is used only when the database exists and ResumeVersionCheck last
				// stored "false", meaning neither version changed.
				if (db_exists&&is_version_update.equalsIgnoreCase("false")) {
					boolean is_item_exists=false;
					String cat_columns[]={"parent_id"};
					String cat_values[]={"0"};
					// Only top-level rows (parent_id "0") count as cached categories. If none
					// exist, values keeps its initial empty list.
					is_item_exists=db_obj.isItemExists("CategoryList", true, cat_columns, cat_values);
					if(is_item_exists){
						MyArrList.clear();
						MyArrList=db_obj.retrieve_category(0,"main_page");
						values.setMyArrList(MyArrList);
					}
					is_item_exists=db_obj.isItemExists("Banner", true, null, null);
					if(is_item_exists){
						banner_img=db_obj.retrieve_banner();
						values.setBanner_img(banner_img);
					}
				}else{
					List<NameValuePair>pair=new ArrayList<NameValuePair>();
					pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
					pair.add(new BasicNameValuePair("customer_id", cust_id));
					pair.add(new BasicNameValuePair("quote_id", quoteid));
					ServerConnection connect=new ServerConnection();
					String xml=connect.getResponse(AppConstants.home_page_url, pair);
					System.out.println("response:::::::::::::::"+xml);
					if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
						// A "resume" run reports nothing to a screen, so the error and cached
						// fallback are skipped.
						if (!params[0].equalsIgnoreCase("resume")) {
							is_error=true;
							values.setError(AppConstants.net_fail_msg);
							if (db_exists) {
								boolean is_item_exists=false;
								String cat_columns[]={"parent_id"};
								String cat_values[]={"0"};
								is_item_exists=db_obj.isItemExists("CategoryList", true, cat_columns, cat_values);
								if(is_item_exists){
									MyArrList.clear();
									MyArrList=db_obj.retrieve_category(0,"main_page");
									values.setMyArrList(MyArrList);
								}
								is_item_exists=db_obj.isItemExists("Banner", true, null, null);
								if(is_item_exists){
									banner_img=db_obj.retrieve_banner();
									values.setBanner_img(banner_img);
								}
							}
						}						
					}else{
						JSONObject obj=new JSONObject(xml);
						String status=obj.getString("status");
						if(status.equalsIgnoreCase("true")){
							JSONObject in_obj=obj.getJSONObject("message");
							String catalog_version=in_obj.getString("catalog_version");
							String homepage_version=in_obj.getString("homepage_version");
							String guest_checkout=in_obj.getString("guest_checkout");
							// These flags default to "true", so a part whose flag was never
							// written is refreshed.
							String prd_check=pref.getString("is_cat_update", "true");
							String home_check=pref.getString("is_home_update", "true");
							boolean points_status=in_obj.getBoolean("points_status");
							SharedPreferences.Editor editor1=pref.edit();
							editor1.putString("guest_checkout", guest_checkout);
							editor1.putBoolean("points_status", points_status);
							editor1.putString("currency", in_obj.getString("currency_symbol")+" ");
							editor1.commit();
							SharedPreferences.Editor editor4=pref.edit();
							// When both parts changed, all three tables are truncated and
							// refilled, and both new versions are recorded.
							if (prd_check.equalsIgnoreCase("true") && home_check.equalsIgnoreCase("true")) {
								db_obj.delete_content("CategoryList", null, null, "trunc_tab", 0);
								db_obj.delete_content("Logo", null, null, "trunc_tab", 0);
								db_obj.delete_content("Banner", null, null, "trunc_tab", 0);
								JSONArray categoryinfo=in_obj.getJSONArray("categoryinfo");
								MyArrList=parseCategory(categoryinfo);
								db_obj.insert_cat_table(MyArrList, true);
								Log.d("test:::", "1check");
								JSONArray bannerimages=in_obj.getJSONArray("bannerimages");
								banner_img=StoreBanner(bannerimages, db_obj);
								db_obj.insert_logo(in_obj.getString("logo"));
								editor4.putString("more_arr", in_obj.getJSONArray("cms_list").toString());
								editor4.putString("prd_version", catalog_version);
								editor4.putString("home_version", homepage_version);
								editor4.commit();
							}else{
								// Only the catalog changed: categories are reloaded and
								// prd_version is stored, while home_version stays old until its
								// own refresh.
								if (prd_check.equalsIgnoreCase("true")) {
									db_obj.delete_content("CategoryList", null, null, "trunc_tab", 0);
									JSONArray categoryinfo=in_obj.getJSONArray("categoryinfo");
									MyArrList=parseCategory(categoryinfo);
									db_obj.insert_cat_table(MyArrList, true);
									Log.d("test2:::", "2ndcheck");
									editor4.putString("prd_version", catalog_version);
									editor4.commit();									
								}else{
									boolean is_item_exists=false;
									String cat_columns[]={"parent_id"};
									String cat_values[]={"0"};
									// The catalog is unchanged, so cached categories are reused.
									// If the table is empty, it is refilled from this response
									// without touching prd_version.
									is_item_exists=db_obj.isItemExists("CategoryList", true, cat_columns, cat_values);
									if(is_item_exists){
										MyArrList.clear();
										MyArrList=db_obj.retrieve_category(0,"main_page");
									}else{
										JSONArray categoryinfo=in_obj.getJSONArray("categoryinfo");
										db_obj.delete_content("CategoryList", null, null, "trunc_tab", 0);
										MyArrList=parseCategory(categoryinfo);
										db_obj.insert_cat_table(MyArrList, true);
										Log.d("test3:::", "3ndcheck");
									}
								}
								// The home part changed: the banners, logo and CMS list are
								// replaced and the new home_version is stored.
								if (home_check.equalsIgnoreCase("true")) {
									editor4.putString("home_version", homepage_version);
									db_obj.delete_content("Logo", null, null, "trunc_tab", 0);
									db_obj.delete_content("Banner", null, null, "trunc_tab", 0);
									JSONArray bannerimages=in_obj.getJSONArray("bannerimages");
									banner_img=StoreBanner(bannerimages, db_obj);
									db_obj.insert_logo(in_obj.getString("logo"));
									editor4.putString("more_arr", in_obj.getJSONArray("cms_list").toString());
									editor4.commit();
								}else{
									boolean is_item_exists=false;
									is_item_exists=db_obj.isItemExists("Banner", true, null, null);
									if (is_item_exists) {
										banner_img=db_obj.retrieve_banner();
									}else{
										JSONArray bannerimages=in_obj.getJSONArray("bannerimages");
										banner_img=StoreBanner(bannerimages, db_obj);
									}
									is_item_exists=db_obj.isItemExists("Logo", true, null, null);
									if (is_item_exists) {
										db_obj.insert_logo(in_obj.getString("logo"));
									}
									editor4.putString("more_arr", in_obj.getJSONArray("cms_list").toString());
									editor4.commit();
								}
							}							
							// These session and feature settings are written on every successful
							// response, whichever refresh branch ran.
							String customer_name=in_obj.getString("customer_name");
							String quote_id=in_obj.getString("quoteid");
							String cart_count=in_obj.getString("cart_count");
							String currency_symbol=in_obj.getString("currency_symbol");
							editor4.putString("quoteid", quote_id);
							editor4.putString("cart_count", cart_count);
							editor4.putString("currency", currency_symbol);
							editor4.putString("customer_name", customer_name);
							editor4.putString("Theme_exists", "true");
							// The server sends bare colour codes, so "#" is prefixed to give
							// stored values of the form "#" plus the server's code.
							editor4.putString("normal_color","#"+in_obj.getString("normal_color"));
							editor4.putString("highlight_color","#"+in_obj.getString("highlighted_color"));
							editor4.putBoolean("storelocator_status", in_obj.getBoolean("storelocator_status"));
							editor4.putBoolean("qrcode_status", in_obj.getBoolean("qrcode_status"));
							editor4.putBoolean("wishlist_option", in_obj.getBoolean("wishlist_option"));
							editor4.putBoolean("reorder_option", in_obj.getBoolean("reorder_option"));
							editor4.putBoolean("filter_option", in_obj.getBoolean("filter_option"));
							editor4.putBoolean("rating_review", in_obj.getBoolean("rating_review"));
							editor4.putBoolean("guest_checkout", in_obj.getBoolean("guest_checkout"));
							editor4.putString("google_tracking",in_obj.getString("google_tracking"));
							editor4.commit();
							// On a resume, values stays empty because only the database and
							// preferences were meant to change.
							if (!params[0].equalsIgnoreCase("resume")) {
								is_error=false;
								values.setError("");
								values.setMyArrList(MyArrList);
								values.setBanner_img(banner_img);
							}
						}else if (!params[0].equalsIgnoreCase("resume")) {
							is_error=true;
							values.setError(obj.getString("errormsg"));
							if (db_exists) {
								boolean is_item_exists=false;
								String cat_columns[]={"parent_id"};
								String cat_values[]={"0"};
								is_item_exists=db_obj.isItemExists("CategoryList", true, cat_columns, cat_values);
								if(is_item_exists){
									MyArrList.clear();
									MyArrList=db_obj.retrieve_category(0,"main_page");
									values.setMyArrList(MyArrList);
								}
								is_item_exists=db_obj.isItemExists("Banner", true, null, null);
								if(is_item_exists){
									banner_img=db_obj.retrieve_banner();
									values.setBanner_img(banner_img);
								}
							}
						}
					}					
				}
			} catch (Exception e) {
				// Any exception, such as a missing JSON key, reports internal_error with the same
				// cached fallback when not resuming.
				e.printStackTrace();
				if (!params[0].equalsIgnoreCase("resume")) {
					is_error=true;
					values.setError(AppConstants.internal_error);
					if (db_exists) {
						boolean is_item_exists=false;
						String cat_columns[]={"parent_id"};
						String cat_values[]={"0"};
						is_item_exists=db_obj.isItemExists("CategoryList", true, cat_columns, cat_values);
						if(is_item_exists){
							MyArrList.clear();
							MyArrList=db_obj.retrieve_category(0,"main_page");
							values.setMyArrList(MyArrList);
						}
						is_item_exists=db_obj.isItemExists("Banner", true, null, null);
						if(is_item_exists){
							banner_img=db_obj.retrieve_banner();
							values.setBanner_img(banner_img);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Runs on the UI thread once loading ends. The database is closed before anything
				// is reported.
				db_obj.close();
				// With no callback (the resume case), only the hosting screen's progress dialog is
				// dismissed, matched by its type.
				if (resp==null) {
					if (con instanceof baseactivity) {
						((baseactivity) con). hideProgDialog();
					}else if (con instanceof SplashView) {
						((SplashView) con).hideProgDialog();
					}else if (con instanceof LicenseView) {
						((LicenseView) con).hideProgDialog();
					}
				}else{
					// The lists in values may be empty if neither the server nor the cache
					// supplied rows.
					resp.send2HomePage(values,is_error);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Fetches current versions and settings from the update endpoint, turns the version comparison
	 * into refresh flags for HomePage, and then either chains HomePage or reports to resp.
	 */
	public class ResumeVersionCheck extends AsyncTask<String, String, String>{
		Context con;
		AsyncResponse resp;
		String alert_msg,xml1;
		boolean error,is_resume;
		
		public ResumeVersionCheck(AsyncResponse resp,Context con,boolean is_resume) {
			this.resp=resp;
			this.con=con;
			this.is_resume=is_resume;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(con);			
				String quoteid=pref.getString("quoteid", "null");
				String cust_id=pref.getString("cust_id", "null");
				List<NameValuePair>pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("customerid", cust_id));
				pair.add(new BasicNameValuePair("quote_id", quoteid));
				// The caller's first parameter is sent as logout_reference.
				pair.add(new BasicNameValuePair("logout_reference", params[0]));
				ServerConnection conn=new ServerConnection();
				String xml=conn.getResponse(AppConstants.home_page_update_url, pair);
				System.out.println("************************"+xml);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					alert_msg=AppConstants.net_fail_msg;
					error=true;
				}else{
					JSONObject obj=new JSONObject(xml);
					String status=obj.getString("status");
					if(status.equalsIgnoreCase("true")){
						JSONArray cms_list=obj.getJSONArray("cms_list");
						String catalog_version=obj.getString("catalog_version");
						String homepage_version=obj.getString("homepage_version");
						SharedPreferences.Editor editor=pref.edit();
						String quote_id=obj.getString("quoteid");
						String cart_count=obj.getString("cart_count");
						String currency_symbol=obj.getString("currency_symbol");
						String guest_checkout=obj.getString("guest_checkout");
						boolean points_status=obj.getBoolean("points_status");
						// Both are null before any HomePage refresh has stored them.
						String prd_version=pref.getString("prd_version", null);
					 	String home_version=pref.getString("home_version", null);
					 	// Example: stored prd_version "5" and home_version "2", server catalog "6"
					 	// and homepage "2". That gives is_cat_update "true" and is_home_update
					 	// "false", so HomePage refreshes categories only. A single null stored
					 	// version counts as changed, because equalsIgnoreCase(null) is false.
					 	if (prd_version==null && home_version==null) {
					 		editor.putString("is_version_update", "true");
					 		 editor.putString("is_cat_update", "true");
					 		 editor.putString("is_home_update", "true");
						}else if (!catalog_version.equalsIgnoreCase(prd_version)&& !homepage_version.equalsIgnoreCase(home_version)) {
							editor.putString("is_version_update", "true");
					 		 editor.putString("is_cat_update", "true");
					 		 editor.putString("is_home_update", "true");
						}else if (!catalog_version.equalsIgnoreCase(prd_version)) {
							editor.putString("is_version_update", "true");
					 		editor.putString("is_cat_update", "true");
					 		editor.putString("is_home_update", "false");
						}
						else if(!homepage_version.equalsIgnoreCase(home_version)){
							editor.putString("is_version_update", "true");
					 		editor.putString("is_home_update", "true");
					 		editor.putString("is_cat_update", "false");
						}else {
							editor.putString("is_version_update", "false");
							editor.putString("is_cat_update", "false");
					 		editor.putString("is_home_update", "false");
						}
						// The new versions are stored by HomePage once it has refetched, so a
						// failed refetch leaves them differing and the refresh pending.
						editor.putString("quoteid", quote_id);
						editor.putString("cart_count", cart_count);
						editor.putString("currency", currency_symbol);
						editor.putString("more_arr", cms_list.toString());
						editor.putString("guest_checkout", guest_checkout);
						editor.putBoolean("points_status", points_status);
						editor.putBoolean("storelocator_status", obj.getBoolean("storelocator_status"));
						editor.putBoolean("qrcode_status", obj.getBoolean("qrcode_status"));
						editor.putBoolean("wishlist_option", obj.getBoolean("wishlist_option"));
						editor.putBoolean("reorder_option", obj.getBoolean("reorder_option"));
						editor.putBoolean("filter_option", obj.getBoolean("filter_option"));
						editor.putBoolean("rating_review", obj.getBoolean("rating_review"));
						editor.putBoolean("guest_checkout", obj.getBoolean("guest_checkout"));
						editor.putString("google_tracking",obj.getString("google_tracking"));
						editor.commit();
						error=false;
					}else{
						String errormsg=obj.getString("errormsg");
						alert_msg=errormsg;
						error=true;
					}
				}
			} catch (Exception e) {
				// After an exception, error and alert_msg keep their initial values, false and
				// null.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On a resume, HomePage is chained with "resume" and no callback. Otherwise the
			// message and error flag go to resp.
			if (is_resume) {
				new HomePage(con,null).execute("resume");
			}else{
				resp.processOutput(alert_msg, error);
			}
		}
	}
	
}
