/*
 * Shows the More screen: a list of content pages plus store locator, contact and logout entries.
 * onCreate builds the header and footer, shows logout only for a logged-in customer, wires the tap
 * listeners, then calls get_more_contents. That method parses the page list cached in preferences
 * under "more_arr", or, with no cache, asks MoreController for it. updateView takes a MoreValues
 * result and caches its raw response for later visits. Both paths fill the shared more_arr list
 * and start more_list, which builds the adapter. Each tap target ignores repeat taps within 1000
 * ms using its own timestamp field.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.MainActivity;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.MoreController;
import com.privelor.model.MainDataBase;
import com.privelor.model.MoreValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MoreView extends baseactivity{
	
	ListView list_more;
	MoreController ctrl_obj;
	MainDataBase db_obj;
	boolean db_exists;
	/**
	 * Per-target times of the last accepted tap, from SystemClock.elapsedRealtime(); each starts
	 * at 0, so the first tap always passes.
	 */
	long logoutTime = 0, moreselTime = 0, storeTime = 0, ctcTime = 0;
	/**
	 * Read from preferences in onCreate with a default of false, so the store locator row and its
	 * divider stay hidden unless the flag was stored as true.
	 */
	boolean storelocator_status;
	TextView store_locator, contact, logout;
	View contact_view, view2, log_view;
	
	@SuppressLint("NewApi")
	protected void onResume() 
	 {
		super.onResume();
		// Re-highlights the More tab and greys the other four. This is needed because onPause
		// greys but_more when another screen opens on top.
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		
		but_more.setTextColor(getResources().getColor(R.color.trendy));
		but_more.setSelected(true);
		
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		but_account.setSelected(false);
		
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
		
	 }
	 @Override
		protected void onPause() {
		 super.onPause();
			// Closes the progress dialog that each tap handler opens just before starting another
			// activity.
			hideProgDialog();
				but_more.setTextColor(getResources().getColor(R.color.c_999999));
		 
		 
			System.out.println("this is moreview pause method");
		}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		
		setFonts(AppConstants.more_view);

		footer_btn();
		header_done();
		// Stays up until more_list.onPostExecute, or until an offline or error path calls
		// hideProgDialog.
		showProgDialiog(); 
		
		// On API levels above FROYO, permitAll lets this thread make network calls without
		// StrictMode objecting.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) 
	     {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		 }
		
		header_search.setVisibility(View.GONE);
		butt_done.setVisibility(View.GONE);
		header_text.setVisibility(View.VISIBLE);
		header_text.setText("More");
		
		ref = but_more;
		but_more.setSelected(true);
		


	 	storelocator_status = getPref.getBoolean("storelocator_status", false);	
		
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
		
		but_account.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		
		but_home.setSelected(false);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		
		but_cart.setSelected(false);
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		
		img_back.setVisibility(View.GONE);
		img_back.setEnabled(false);
		
		list_more = (ListView) findViewById(R.id.list_more);
		
		store_locator = (TextView) findViewById(R.id.store_locator);
		contact = (TextView) findViewById(R.id.contact);
		logout = (TextView) findViewById(R.id.logout);
		contact_view = findViewById(R.id.contact_view);
		view2 = findViewById(R.id.view2);
		log_view = findViewById(R.id.log_view);
		
		contact.setTypeface(HelveticaNeue_0);
		logout.setTypeface(HelveticaNeue_0);
		
		if(storelocator_status == false)
		{
			store_locator.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}
		
		ctrl_obj = new MoreController(this);
		
		// Logout is offered only when cust_id is non-null and non-empty; a null or "" id hides the
		// row and its divider.
		if(cust_id != null && !cust_id.isEmpty() )
		{
			log_view.setVisibility(View.VISIBLE);
			logout.setVisibility(View.VISIBLE);
		}
		else
		{
			log_view.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
		}
		
		// Listeners are attached before the list loads, so the fixed rows work even while the page
		// list is still being fetched.
		addonClickListener();
	    get_more_contents();

	}

	public void updateView(Object response, boolean isError) 
	{
		// On error, getResponse() holds the message shown in the alert, and the list is left as it
		// was.
		MoreValues values = (MoreValues) response;
		
		if(isError == true)
		{
			AppConstants.showAlert(MoreView.this, values.getResponse()).show();
			hideProgDialog();
		}
		else
		{
			// more_arr is cleared and refilled rather than replaced, because the adapter built by
			// more_list reads this same list object.
			more_arr.clear();
			more_arr.addAll(values.getMore_arr());
			SharedPreferences.Editor e = getPref.edit();
			// The raw response is cached so the next get_more_contents parses it locally. It must
			// be a JSON array of objects with page_identifier and title, or that parse throws.
			e.putString("more_arr", values.getResponse());
			e.commit();
			new more_list().execute();
		}

	}
	
	public void updateLogView(String response, boolean isError) 
	{
		// Marks the user as logged out and drops session_id and cust_id from preferences. commit()
		// writes synchronously, before MainActivity starts below.
		SharedPreferences.Editor e = getPref.edit();
		e.putString("login", "false");
		e.putString("is_version_update", "true");
		e.remove("session_id");
		e.remove("cust_id");
		e.commit();
		
		// Requests the page list again with the current more_arr, using the same online check as
		// get_more_contents.
		MoreValues val = new MoreValues();
		val.setMore_arr(more_arr);			
		if(InternetCheck.isInternetOn(MoreView.this) == true)
		{
			ctrl_obj.api_call(cust_id, val);
		}
		else
		{
			AppConstants.showAlert(MoreView.this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		
		db_obj = new MainDataBase(this, "MagentoDB", null, 1);
		// To check DB is exist or not
		db_exists = db_obj.doesDatabaseExist(this, "MagentoDB");
		db_obj.delete_content("CategoryList", null, null, "trunc_tab", 0);
        
        // NEW_TASK together with CLEAR_TOP returns to MainActivity and finishes any activities
        // above it in its task. The "logout" extra is set to "true".
        Intent ii = new Intent(MoreView.this, MainActivity.class);
	    ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    ii.putExtra("logout", "true");
   	    startActivity(ii);
	}
	
	public void addonClickListener()
	{
		store_locator.setOnClickListener(new View.OnClickListener() 
	 	{

			@Override
			public void onClick(View v) 
			{
				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - storeTime < 1000){
		        }
				else
				{
					but_more.setSelected(true);
					showProgDialiog(); 
					Intent intent = new Intent(MoreView.this,StoreView.class);
					startActivity(intent);
					// The time is stored only after a tap is accepted. For example, accepted at
					// 5000 ms, a tap at 5600 gives 600 < 1000 and is ignored, while one at 6100
					// gives 1100 and opens again.
					storeTime = SystemClock.elapsedRealtime();
				}			
			}
		});
		
		contact.setOnClickListener(new View.OnClickListener() 
	 	{

			@Override
			public void onClick(View v) 
			{
				if (SystemClock.elapsedRealtime() - ctcTime < 1000){
		        }
				else
				{
					showProgDialiog(); 
					Intent intent = new Intent(MoreView.this,ContactUsView.class);
					startActivity(intent);
					
					ctcTime = SystemClock.elapsedRealtime();
				}
				
			}
		});

		logout.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				if (SystemClock.elapsedRealtime() - logoutTime < 1000){
				}
				else
				{
					showProgDialiog(); 
					// device_token may be absent, in which case null is sent as appId.
					String android_id = PreferenceManager.getDefaultSharedPreferences(MoreView.this).getString("device_token", null);
					List<NameValuePair> pair = new ArrayList<NameValuePair>();
					// The logout form carries four pairs: the app security key, the session id,
					// the device token and the store id.
					pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
					pair.add(new BasicNameValuePair("sessionid", session_id));
					pair.add(new BasicNameValuePair("appId", android_id));
					pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
					if(InternetCheck.isInternetOn(MoreView.this) == true)
					{
						ctrl_obj.api_logout(pair, "1");
					}
					else
					{
						AppConstants.showAlert(MoreView.this,getString(R.string.internet_not_available)).show();
						hideProgDialog();
					}
					// The timestamp is updated even when offline, so the alert cannot be
					// re-triggered within a second.
					logoutTime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		
	}
	
	public void get_more_contents()
	{
		try 
		{
			// The value is null on the first visit and after nothing has been cached; that case
			// goes to the network branch below.
			String more_val = getPref.getString("more_arr", null);
			
			getPref.getString("customer_name", "");
			
			// Cleared before either path, so both the cached parse and the fetched result rebuild
			// the list from empty.
			more_arr.clear();
			HashMap<String, Object> hash;
			JSONObject json_obj;
			
			if(more_val != null)
			{
				// getJSONObject and getString throw if an element or key is missing. That is
				// caught at the end of the method and printed, and more_list is then not started.
				JSONArray json_arr = new JSONArray(more_val);
				int more_len = json_arr.length();
				
				for (int i = 0; i < more_len; i++)
				{
					json_obj = json_arr.getJSONObject(i);	
					hash = new HashMap<String, Object>();
					// For example, {"page_identifier":"about","title":"About"} becomes a map with
					// page_id=about and title=About; only "title" is displayed.
					hash.put("page_id", json_obj.getString("page_identifier"));
					hash.put("title", json_obj.getString("title"));
					more_arr.add(hash);
				}
				
				// The cached path builds the list at once, with no network call.
				new more_list().execute();
			}
			else
			{
			
				// The now-empty more_arr is handed to the controller along with cust_id.
				MoreValues val = new MoreValues();
				val.setMore_arr(more_arr);			
				if(InternetCheck.isInternetOn(MoreView.this) == true)
				{
					ctrl_obj.api_call(cust_id, val);
				}
				else
				{
					AppConstants.showAlert(MoreView.this,getString(R.string.internet_not_available)).show();
					hideProgDialog();
				}			
				
			}
				
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * Builds the list adapter in doInBackground and attaches it in onPostExecute on the UI thread.
	 * The adapter is backed directly by more_arr.
	 */
	class more_list extends AsyncTask<String, String, SimpleAdapter>
	{
		SimpleAdapter adapter;
		long moreTime;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
		}
		
		@Override
		protected SimpleAdapter doInBackground(String... paramss) 
		{
			try 
			{
				String[] from = { "title" };
				// The only binding is "title" into more_list_text; page_id is read only in the
				// click handler.
				int[] to = { R.id.more_list_text };
				
				adapter = new SimpleAdapter(MoreView.this, more_arr, R.layout.more_list_view, from, to )
				{
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) 
					{
						View view = super.getView(position, convertView, parent);
						TextView btn = (TextView) view.findViewById(R.id.more_list_text);
			            btn.setTypeface(HelveticaNeue_0);
			            btn.setOnClickListener(new View.OnClickListener()
			            {
			                @Override
			                public void onClick(View v) 
			                {
			                	if (SystemClock.elapsedRealtime() - moreselTime < 1000){
				                }
				                else
				                {
			                     	 showProgDialiog(); 
                                     // The page id is both stored in the static
                                     // AppConstants.more_page_id and sent as an extra, together
                                     // with the title, to CmsView.
                                     AppConstants.more_page_id = more_arr.get(position).get("page_id").toString();
                                    Intent intent = new Intent(MoreView.this, CmsView.class);
                                     intent.putExtra("page_title", more_arr.get(position).get("title").toString());
                                     intent.putExtra("page_id",more_arr.get(position).get("page_id").toString());
                                     startActivity(intent);
                                     moreselTime = SystemClock.elapsedRealtime();
				                }	
			                 }
			                 });
						return view;
					}
				};
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		// If construction threw, adapter is still null and onPostExecute sets a null adapter.
		return adapter;
		}

		@Override
		protected void onPostExecute(SimpleAdapter result) 
		{
			super.onPostExecute(result);	
			hideProgDialog(); 
			list_more.setAdapter(result);
			setListViewHeightBasedOnChildren(list_more);			
		}

	}


}
