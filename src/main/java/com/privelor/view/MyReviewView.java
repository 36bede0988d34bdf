/*
 * Shows the customer's product reviews. onCreate calls MyReviewController.getReview_api with
 * session_id and cust_id when online, and otherwise shows an alert and closes the progress dialog.
 * updateRevView handles the result. The network-failure message swaps the main layout for a
 * network notice, any other error shows the server's text in no_items, and success copies the rows
 * into MyArrList and runs rev_list. rev_list binds title, reviewer name and review text into each
 * row.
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
import com.privelor.controller.MyReviewController;
import com.privelor.model.MoreValues;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MyReviewView extends baseactivity{
	
	/**
	 * The adapter's backing list; it is cleared and refilled by updateRevView.
	 */
	ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String,Object>>();
	ListView list_myorder;
	MyReviewController ctrl_obj;
	TextView no_items;
	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	
	long r_orderTime = 0, v_orderTime = 0;
	@SuppressLint("NewApi")
	protected void onResume() 
	 {
		super.onResume();
		 // All five footer tabs are greyed, since reviews is not one of them.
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
		
		setFonts(AppConstants.my_review_screen);

		footer_btn();
		header_done();
		// Closed by the offline branch, by updateRevView on error, or by rev_list.onPostExecute.
		showProgDialiog(); 
		
		// On API levels above FROYO, permitAll allows network calls on this thread without
		// StrictMode objecting.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) 
	     {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		 }
		
		header_search.setVisibility(View.GONE);
	    header_text.setText("CUSTOMER REVIEWS");
	    butt_done.setVisibility(View.GONE);
	    main_lay = (RelativeLayout) findViewById(R.id.main_lay);
	    network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
	    list_myorder = (ListView) findViewById(R.id.list_myorder);
	    no_items = (TextView) findViewById(R.id.no_items);
	    no_items.setTypeface(HelveticaNeue_0);
	    
	    ctrl_obj = new MyReviewController(this);

	    // When offline, the review request is never made and the screen stays empty apart from the
	    // alert.
	    if(InternetCheck.isInternetOn(MyReviewView.this) == true)
		{
			ctrl_obj.getReview_api(session_id, cust_id);
		}
		else
		{
			AppConstants.showAlert(MyReviewView.this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}
	
	public void updateRevView(Object response, boolean isError) 
	{
		MoreValues values = (MoreValues) response;
		
		if(isError == true)
		{
			// A response equal to AppConstants.net_fail_msg, ignoring case, hides main_lay and
			// shows the network notice.
			if(AppConstants.net_fail_msg.equalsIgnoreCase(values.getResponse()))
			{
				AppConstants.showAlert(MyReviewView.this, values.getResponse()).show();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			else
			{
				no_items.setVisibility(View.VISIBLE);
				list_myorder.setVisibility(View.GONE);
				// Unlike the downloads screen, this shows the server's own message as the
				// empty-list text.
				no_items.setText(values.getResponse());
			}
			
			hideProgDialog();
		}
		else
		{
			// Clearing before addAll keeps a repeated callback from doubling the rows.
			MyArrList.clear();
			MyArrList.addAll(values.getMore_arr());
			new rev_list().execute();
		}

	}
	
	class rev_list extends AsyncTask<String, String, SimpleAdapter>
	{
		SimpleAdapter adapter;
		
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
				// Keys map to view ids by position, so title, name and rev_details fill title,
				// review_by and review_text.
				String[] from = { "title", "name", "rev_details" };
				int[] to = { R.id.title, R.id.review_by, R.id.review_text };
				
				adapter = new SimpleAdapter(MyReviewView.this, MyArrList, R.layout.customer_list_review, from, to )
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent) 
					{
						View view = super.getView(position,
								convertView, parent);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView review_by = (TextView) view.findViewById(R.id.review_by);
						TextView review_text = (TextView) view.findViewById(R.id.review_text);

						title.setTypeface(HelveticaNeue_0);
						review_by.setTypeface(HelveticaNeue_0);
						review_text.setTypeface(HelveticaNeue_0);
						
						
						return view;
					}
				};
			} catch (Exception e) {
			}	
			// If construction threw, adapter is null, and nothing is printed for that exception.
			return adapter;
		}
		
		@Override
		protected void onPostExecute(SimpleAdapter result) 
		{
			super.onPostExecute(result);
			// This undoes the no_items state that an earlier error may have set.
			no_items.setVisibility(View.GONE);
			list_myorder.setVisibility(View.VISIBLE);
			list_myorder.setAdapter(result);
			hideProgDialog();
		}

	}
}
