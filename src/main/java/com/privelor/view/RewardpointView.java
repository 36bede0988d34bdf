/*
 * Shows the customer's reward points and their history. onCreate asks RewardpointController for
 * details when online. Updateviewinfo takes the reply as a RewardpointValue: on error it shows
 * either the network layout or a message, and on success it sets the progress bar range and value,
 * shows "<points> pts" in the header button, and starts list_setadapter. That task builds a
 * SimpleAdapter over list_history and attaches it on the UI thread. list_history is the state
 * shared between the reply handler and the adapter's rows.
 */
package com.privelor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CustomTypefaceSpan;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.RewardpointController;
import com.privelor.model.RewardpointValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardpointView extends baseactivity {
	/**
	 * Each row holds points, Decsription_of_activity, activation and expireson. Updateviewinfo
	 * replaces it with the model's list, and the adapter reads it by position.
	 */
	List<HashMap<String, Object>> list_history = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	ListView list_reward;
	ProgressBar bar;
	RelativeLayout content;
	View view_his;
	LinearLayout network_msg_lay;
	RelativeLayout main_lay;
	TextView no_items,outof;
	@Override
	protected void onResume() {
		// Marks the account tab as this screen's tab and greys the others when this screen resumes.
		super.onResume();
		
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.trendy));
		but_account.setSelected(true);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rewardpoints);
		
		setFonts(AppConstants.rew_pnt_screen);
		header_done();
		butt_done.setVisibility(View.GONE);
		header_text.setText("REWARD POINTS");
		footer_btn();
		but_account.setSelected(true);
		
		bar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		list_reward = (ListView) findViewById(R.id.reward_list);
		view_his = findViewById(R.id.view_his);
		content = (RelativeLayout) findViewById(R.id.content);
		main_lay=(RelativeLayout)findViewById(R.id.main_lay);
		network_msg_lay=(LinearLayout) findViewById(R.id.network_msg_lay);
		no_items=(TextView)findViewById(R.id.no_items);
		outof=(TextView)findViewById(R.id.outof);
		
		// Hidden by the offline branch, by either error branch of Updateviewinfo, or by
		// list_setadapter.onPostExecute.
		showProgDialiog();
		if(InternetCheck.isInternetOn(RewardpointView.this))
		{
			RewardpointController con_obj = new RewardpointController(
					this);
			con_obj.getdetails(cust_id, session_id);
		}else
		{
			AppConstants.showAlert(RewardpointView.this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Receives the details reply. response is cast to RewardpointValue even on error, because the
	 * error text and the history list are both read from it.
	 */
	public void Updateviewinfo(Object response, boolean isError) {
		
		RewardpointValue value_obj = (RewardpointValue) response;
		list_history.clear();
		list_history = value_obj.getList_history();
		if (isError) {
			// A network failure replaces the main layout with the network message. Any other error
			// shows its text in no_items in place of the list.
			if(AppConstants.net_fail_msg.equalsIgnoreCase(value_obj.getError_msg())) {
				AppConstants.showAlert(RewardpointView.this, value_obj.getError_msg()).show();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);

				hideProgDialog();
			}
			else
			{
				no_items.setVisibility(View.VISIBLE);
				no_items.setText(value_obj.getError_msg());
				list_reward.setVisibility(View.GONE);

				hideProgDialog();
			}
			
		} else {
			String high_limit="";
			// max_point must parse as an int, or parseInt throws. For example, "500" gives the
			// label "/500" and a bar maximum of 500.
			high_limit = value_obj.getMax_point();
			outof.setText("/"+high_limit);
			bar.setMax(Integer.parseInt(high_limit));
			// Builds the list asynchronously while the header and bar are filled in below.
			new list_setadapter().execute();
			String firstWord =value_obj.getPoint();
		           String secondWord = " pts";

		           // bold points value followed by a light " pts" suffix
		           Spannable s1 = new SpannableString(firstWord+secondWord);
		          
		           // For a points value of "120", the bold span covers characters 0 to 3 and the
		           // light span covers 3 to 7, which is " pts".
		           s1.setSpan(new CustomTypefaceSpan("Oswald", Oswald_Bold), 0, firstWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		           s1.setSpan(new CustomTypefaceSpan("Oswald", Oswald_Light), firstWord.length(), firstWord.length() + secondWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		           butt_done.setText(s1);
			butt_done.setTextColor(getResources().getColor(R.color.trendy));
			butt_done.setVisibility(View.VISIBLE);
			// The literal text "null" sets the bar to 0; any other value must parse as an int.
			if (value_obj.getPoint().equalsIgnoreCase("null")) {
				bar.setProgress(0);
			} else {
				bar.setProgress(Integer.parseInt(value_obj.getPoint()));
			}
		}
	}

	/**
	 * doInBackground only constructs the adapter; onPostExecute runs on the UI thread, attaches it
	 * and reveals the list views.
	 */
	class list_setadapter extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Paired by order with the view ids below, so "points" fills reward_points1 and
			// "expireson" fills expires_time.
			String[] from = { "points", "Decsription_of_activity", "activation","expireson" };
			adapter = new SimpleAdapter(RewardpointView.this, list_history,
					R.layout.list_reward, from, new int[] {R.id.reward_points1, R.id.review_product, R.id.current_time, R.id.expires_time
							}) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// super.getView binds the four mapped values; the fonts and the expiry label
					// are applied afterwards.
					View view = super.getView(position, convertView, parent);
					TextView current_time=(TextView)view.findViewById(R.id.current_time);
					TextView expires_time=(TextView)view.findViewById(R.id.expires_time);
					TextView review_product= (TextView)view.findViewById(R.id.review_product);
					TextView expire_text=(TextView)view.findViewById(R.id.point_expires);
					TextView points=(TextView)view.findViewById(R.id.reward_points1);
					current_time.setTypeface(HelveticaNeue_0);
					expires_time.setTypeface(HelveticaNeue_0);
					review_product.setTypeface(HelveticaNeue_0);
					points.setTypeface(Oswald_Light);
					// Rows whose "expireson" is "not_set" have both the expiry value and its label
					// cleared; other rows get the label back, as a recycled view may have lost it.
					if(list_history.get(position).get("expireson").toString().equalsIgnoreCase("not_set"))
					{
						expires_time.setText("");
						expire_text.setText("");
					}
					else
					{
						expire_text.setText("Expires on:");
					}
					
					return view;
				}
			};
			// The result is unused; onPostExecute ignores it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			list_reward.setAdapter(adapter);
			view_his.setVisibility(View.VISIBLE);
			list_reward.setVisibility(View.VISIBLE);
			main_lay.setVisibility(View.VISIBLE);

			hideProgDialog();
		}

	}
}
