/*
 * Shows the reward-point email settings screen and saves the customer's choices. onCreate fetches
 * the settings through RewardEmailSettingsController when a connection is available.
 * updateEmailSettingsView turns the JSON reply into one checkbox per setting, plus indented
 * checkboxes for child settings, and records each one's index and checked state in arr_list.
 * Checkbox listeners keep those records current. The save button sends the whole arr_list through
 * the same controller, and saveEmailSettingsView reports the reply. A progress dialog is shown
 * before each request and hidden when its callback or the offline branch finishes.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.RewardEmailSettingsController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RewardemailView extends baseactivity{

	/**
	 * Created in onCreate before addOnClickListener runs, and used for both the fetch and the
	 * save.
	 */
	RewardEmailSettingsController ctrl_obj;
	LinearLayout settings_lay;
	TextView email_text_header;
	Button save_rew_email_set;
	/**
	 * Holds one HashMap per generated checkbox, in the order the boxes were added to settings_lay,
	 * so each parent is followed by its children. Each map has "index" (string_index) and
	 * "checked" (1 or 0). Entries are only appended, never removed, and the full list is what the
	 * save button sends.
	 */
	ArrayList arr_list=new ArrayList();
	LinearLayout settings_lay_main;
	RelativeLayout main_page_main_lay,network_msg_lay;
	/**
	 * Text size for the generated checkboxes: 14 by default and 21 when width_res is 720. onCreate
	 * sets it before any rows are built.
	 */
	int att_txt_sz=14;
	@Override
	protected void onResume() {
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
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rew_email_settings);
		// On APIs above FROYO, replaces the thread policy with one that permits everything, so
		// StrictMode reports no violations for this thread.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.FROYO)
		{
			android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
			android.os.StrictMode.setThreadPolicy(policy);
		}

		setFonts(AppConstants.rew_email_screen);
		header_done();
		footer_btn();
		butt_done.setVisibility(View.GONE);
		header_text.setText("REWARD POINT SETTINGS");
		but_account.setSelected(true);
		if(width_res==720)
			att_txt_sz=21;
		
		// The dialog is hidden either by the offline branch below or by updateEmailSettingsView.
		showProgDialiog();
		settings_lay=(LinearLayout) findViewById(R.id.settings_lay);
		email_text_header=(TextView) findViewById(R.id.email_text_header);
		
		save_rew_email_set=(Button) findViewById(R.id.save_rew_email_set);
		main_page_main_lay=(RelativeLayout)findViewById(R.id.main_page_main_lay);
		network_msg_lay=(RelativeLayout)findViewById(R.id.network_msg_lay);
		
		email_text_header.setTypeface(Oswald_Light);
		save_rew_email_set.setTypeface(Oswald_Bold);
		
		ctrl_obj=new RewardEmailSettingsController(RewardemailView.this);
		if(InternetCheck.isInternetOn(RewardemailView.this)){
			ctrl_obj.getEmailSettings(cust_id);
		}
		else
		{
			AppConstants.showAlert(RewardemailView.this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		// Registered whatever the connectivity, because each click checks the connection again.
		addOnClickListener();
	
	}
	
	/**
	 * Wires the save button. It shows the dialog and, when online, sends cust_id with arr_list as
	 * the listeners have last updated it; saveEmailSettingsView then hides the dialog.
	 */
	public void addOnClickListener()
	{
		save_rew_email_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgDialiog();
				if(InternetCheck.isInternetOn(RewardemailView.this)){
					ctrl_obj.saveEmailSettings(cust_id, arr_list);
				}
				else
				{
					AppConstants.showAlert(RewardemailView.this, getString(R.string.internet_not_available)).show();
					hideProgDialog();
				}
			}
		});
		
	}

	/**
	 * Builds the settings rows from the fetch reply, or shows an error when isError is set. On
	 * success, result must be a JSON array whose objects carry string_label, string_index, an int
	 * input (0 means unchecked) and an int child. When child is above 0, a child_values array with
	 * the same label, index and input keys is also required.
	 */
	public void updateEmailSettingsView(String result, boolean isError)
	{
		if(isError)
		{
			// The network failure layout is shown only for the first failure while
			// AppConstants.is_network is true. Later failures, and other errors, only show an
			// alert. The progress dialog is hidden on every path.
			if(result.equalsIgnoreCase(AppConstants.net_fail_msg) && AppConstants.is_network)
			{
				AppConstants.is_network=false;
				AppConstants.showAlert(RewardemailView.this, result).show();
				main_page_main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				hideProgDialog();
			}else
			AppConstants.showAlert(RewardemailView.this, result).show();
			hideProgDialog();
		}
		else
		{
			
			// Any JSON problem, such as a missing key or a non-int input, jumps to the catch. Rows
			// already added stay in place, while the main layout is not made visible and the
			// dialog is not hidden.
			try {
				JSONArray email_set_arr=new JSONArray(result);
				int set_arr_len=email_set_arr.length();
				for(int i=0;i<set_arr_len;i++)
				{
					// index of this row's map in arr_list
					final int pos_out=arr_list.size();
					JSONObject set_arr_obj=email_set_arr.getJSONObject(i);
					// For example, given
					// [{"string_label":"A","string_index":"a1","input":1,"child":1,"child_values":[{"string_label":"B","string_index":"b1","input":0}]}],
					// A gets position 0 with checked 1 and B gets position 1 with checked 0, and
					// the layout shows A above B.
					final CheckBox dynamic_check=new CheckBox(this);
					dynamic_check.setText(set_arr_obj.getString("string_label"));
					final HashMap map=new HashMap();
					map.put("index", set_arr_obj.getString("string_index"));
					// The map and the box both start from "input".
					map.put("checked", set_arr_obj.getInt("input"));
					dynamic_check.setChecked(set_arr_obj.getInt("input")!=0);
					// The native check mark is hidden. The left compound drawable stands in for
					// it, and the listeners swap it.
					dynamic_check.setButtonDrawable(android.R.color.transparent);
					dynamic_check.setTextSize(att_txt_sz);
					dynamic_check.setTextColor(Color.parseColor("#666666"));
					dynamic_check.setTypeface(HelveticaNeue_0);
					dynamic_check.setGravity(Gravity.CENTER_VERTICAL);
					dynamic_check.setId(set_arr_len+1);
					dynamic_check.setPadding(30, 5, 5, 5);
					dynamic_check.setCompoundDrawablePadding(10);
					if(set_arr_obj.getInt("input")==0)
						dynamic_check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_unselect, 0, 0, 0);
					else
						dynamic_check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_selected, 0, 0, 0);
					arr_list.add(map);
					settings_lay.addView(dynamic_check);
					// Children are added right after their parent, so positions in arr_list follow
					// the on-screen order.
					if(set_arr_obj.getInt("child")>0)
					{
						JSONArray child_values=set_arr_obj.getJSONArray("child_values");
						int child_arr_len=child_values.length();
						for(int j=0;j<child_arr_len;j++)
						{
							// Captured before map1 is added, so it equals the index map1 will
							// occupy.
							final int pos_in=arr_list.size();
						JSONObject child_values_obj=child_values.getJSONObject(j);
						 final CheckBox dynamic_check_child=new CheckBox(this);
						 dynamic_check_child.setText(child_values_obj.getString("string_label"));
						 final HashMap map1=new HashMap();
							map1.put("index", child_values_obj.getString("string_index"));
							map1.put("checked", child_values_obj.getInt("input"));
							dynamic_check_child.setChecked(child_values_obj.getInt("input")!=0);
							dynamic_check_child.setButtonDrawable(android.R.color.transparent);
						 	dynamic_check_child.setTextSize(att_txt_sz);
						 	dynamic_check_child.setTypeface(HelveticaNeue_0);
						 	dynamic_check_child.setTextColor(Color.parseColor("#666666"));
							dynamic_check_child.setGravity(Gravity.CENTER_VERTICAL);
						 dynamic_check_child.setId(set_arr_len+1);
						 dynamic_check_child.setPadding(70, 5, 0, 5);
						 dynamic_check_child.setCompoundDrawablePadding(10);
							if(child_values_obj.getInt("input")==0)
								dynamic_check_child.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_unselect, 0, 0, 0);
							else
								dynamic_check_child.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_selected, 0, 0, 0);
							// Updates only this child's own map. Toggling the parent does not
							// change its children.
							dynamic_check_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									
									@Override
									@SuppressLint("ShowToast")
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {
										if(isChecked)
											dynamic_check_child.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_selected, 0, 0, 0);
										else
											dynamic_check_child.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_unselect, 0, 0, 0);
										((HashMap)arr_list.get(pos_in)).put("checked", isChecked?1:0);
										
									}
								});
						 	arr_list.add(map1);
						 	settings_lay.addView(dynamic_check_child);
						}
					}
					// Attached after the children are added. pos_out was captured before them, so
					// it still points at the parent's map.
					dynamic_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked)
								dynamic_check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_selected, 0, 0, 0);
							else
								dynamic_check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbx_unselect, 0, 0, 0);
							((HashMap)arr_list.get(pos_out)).put("checked", isChecked?1:0);
							
						}
					});
				}
				// Shown, with the dialog hidden, only after every row has been built.
				main_page_main_lay.setVisibility(View.VISIBLE);
				hideProgDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	
	}
	/**
	 * Handles the save reply. The result text is shown as an alert on every path. The first
	 * network failure while AppConstants.is_network is true also swaps the main layout for the
	 * network message layout. The dialog is hidden at the end in all cases.
	 */
	public void saveEmailSettingsView(String result, boolean isError)
	{
		if(isError)
		{
			if(result.equalsIgnoreCase(AppConstants.net_fail_msg) && AppConstants.is_network)
			{
				AppConstants.is_network=false;
				AppConstants.showAlert(RewardemailView.this, result).show();
				main_page_main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				hideProgDialog();
			}
			else
			AppConstants.showAlert(RewardemailView.this, result).show();
		}
		else
		{
			AppConstants.showAlert(RewardemailView.this, result).show();
		}
		hideProgDialog();
	
	}	
}
