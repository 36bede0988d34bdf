/*
 * Lists the customer's downloadable products. onCreate asks MyDownloadsController for them using
 * session_id and cust_id, or, when offline, shows an alert instead. updateView handles the result.
 * The network-failure message swaps the main layout for a network notice, any other error shows a
 * fixed "no downloads" text, and success copies the rows into MyArrList and runs the downloads
 * task. That task builds an adapter binding four fields and colours each row's status.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.MyDownloadsController;
import com.privelor.model.MoreValues;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MyDownloadsView extends baseactivity{
	
	/**
	 * The backing list for the adapter, refilled in place by updateView.
	 */
	ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String,Object>>();
	ListView list_myorder;
	MyDownloadsController ctrl_obj;
	TextView no_items;
	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	
	long r_orderTime = 0, v_orderTime = 0;
	@SuppressLint("NewApi")
	protected void onResume() 
	 {
		super.onResume();
		 // Greys all five footer tabs, since this screen belongs to none of them.
		 but_cart.setTextColor(getResources().getColor(R.color.c_999999));
			but_cart.setSelected(false);
			
			but_more.setTextColor(getResources().getColor(R.color.c_999999));
			but_more.setSelected(false);
			
			but_account.setTextColor(getResources().getColor(R.color.c_999999));
			but_account.setSelected(false);
			
			but_home.setTextColor(getResources().getColor(R.color.c_999999));
			but_home.setSelected(false);
			
			but_search.setTextColor(getResources().getColor(R.color.c_999999));
			but_search.setSelected(false);
		 
	 }
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_orders);
		
		setFonts(AppConstants.my_down_view);

		footer_btn();
		header_done();
		// Hidden again in the offline branch, on either error path in updateView, or in
		// downloads.onPostExecute.
		showProgDialiog();
		
		// Above FROYO, permitAll lifts StrictMode's thread checks, network access included.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) 
	     {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		 }
		
		header_search.setVisibility(View.GONE);
	    header_text.setText("MY DOWNLOADS");
	    butt_done.setVisibility(View.GONE);
	    main_lay = (RelativeLayout) findViewById(R.id.main_lay);
	    network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
	    list_myorder = (ListView) findViewById(R.id.list_myorder);
	    no_items = (TextView) findViewById(R.id.no_items);
	    no_items.setTypeface(HelveticaNeue_0);
	    
	    ctrl_obj = new MyDownloadsController(this);
		
		if(InternetCheck.isInternetOn(MyDownloadsView.this) == true)
		{
			ctrl_obj.getDownloads_api(session_id, cust_id);
		}
		else
		{
			AppConstants.showAlert(MyDownloadsView.this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	    
	    
	}
	
	public void updateView(Object response, boolean isError) 
	{
		MoreValues values = (MoreValues) response;
		
		if(isError == true)
		{
			// A case-insensitive match against AppConstants.net_fail_msg decides between the
			// network notice and the empty-list text.
			if(AppConstants.net_fail_msg.equalsIgnoreCase(values.getResponse()))
			{
				AppConstants.showAlert(MyDownloadsView.this, values.getResponse()).show();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			else
			{
				no_items.setVisibility(View.VISIBLE);
				// Other errors show a fixed resource string rather than the server's text.
				no_items.setText(getResources().getString(R.string.no_down_prd));
				list_myorder.setVisibility(View.GONE);
			}
			hideProgDialog();
		}
		else
		{
			// Clearing first means a repeated callback replaces the rows instead of appending
			// duplicates.
			MyArrList.clear();
			MyArrList.addAll(values.getMore_arr());
			new downloads().execute();
		}

	}
	
	class downloads extends AsyncTask<String, String, SimpleAdapter>
	{
		SimpleAdapter adapter;
		String xml;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();		
		}
		
		@SuppressLint("NewApi")
		@Override
		protected SimpleAdapter doInBackground(String... paramss) 
		{
			try 
			{
				// Keys map to view ids by position: number_date, status, title and
				// remaining_downloads go to number_date, status, title and rem_downloads.
				String[] from = { "number_date", "status", "title", "remaining_downloads" };
				int[] to = { R.id.number_date, R.id.status, R.id.title, R.id.rem_downloads };
				
				adapter = new SimpleAdapter(MyDownloadsView.this, MyArrList, R.layout.my_downloads_list, from, to )
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent) 
					{
						View view = super.getView(position,
								convertView, parent);
						TextView number_date = (TextView) view.findViewById(R.id.number_date);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView rem_down = (TextView) view.findViewById(R.id.rem_downloads);
						TextView status = (TextView) view.findViewById(R.id.status);
						
						number_date.setTypeface(HelveticaNeue_0);
						title.setTypeface(HelveticaNeue_0);

						status.setTypeface(HelveticaNeue_0);
						rem_down.setTypeface(HelveticaNeue_0);
						
						// This reads the status text that super.getView has just bound, so it must
						// follow that call. "available" in any case turns green; anything else,
						// empty included, turns red.
						if(status.getText().toString().equalsIgnoreCase("available"))
						{
							status.setTextColor(getResources().getColor(R.color.c_44b549));
						}
						else
						{
							status.setTextColor(getResources().getColor(R.color.c_cc0000));
						}
				
						return view;
					}
				};
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// This is null if building the adapter threw.
			return adapter;
		}
		
		@Override
		protected void onPostExecute(SimpleAdapter result) 
		{
			super.onPostExecute(result);
			// Shows the list and hides no_items, undoing the state an earlier error may have left.
			list_myorder.setVisibility(View.VISIBLE);
			no_items.setVisibility(View.GONE);
			list_myorder.setAdapter(result);
			hideProgDialog();
		}

	}
}
