/*
 * Shows the reward point rules as HTML in a WebView. onCreate asks RewardRuleController for the
 * rules for cust_id and shows a progress dialog. updateView receives either the page or an error
 * message and hides the dialog in both cases. A network failure can swap the page for the network
 * message layout.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.privelor.AppConstants;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.RewardRuleController;
import com.privelor.myWebViewClient;

@SuppressLint("NewApi")
public class RewardRuleView extends baseactivity{

	WebView webview;
	RelativeLayout main_page_main_lay,network_msg_lay;
	
	@Override
	protected void onResume() {
		super.onResume();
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
	
@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	setContentView(R.layout.activity_rew_rule);
	
	setFonts(AppConstants.rew_pont_rule);
	
	header_done();
	
	header_text.setText("REWARD POINT RULES");
	
	footer_btn();
	butt_done.setVisibility(View.GONE);
	// The account tab is marked selected here, but onResume runs after onCreate and draws all five
	// footer buttons unselected again.
	but_account.setSelected(true);
	
	main_page_main_lay = (RelativeLayout)findViewById(R.id.main_page_main_lay);
	network_msg_lay = (RelativeLayout)findViewById(R.id.network_msg_lay);
	
	
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
	}
	
	webview = (WebView)findViewById(R.id.webview);
	
	RewardRuleController ctrl_obj = new RewardRuleController(this);
	
	// The progress dialog stays up until updateView hides it in either branch.
	ctrl_obj.gethtmlValues(cust_id);
	showProgDialiog();
}

/**
 * html_values is the page when isError is false and the error text when it is true.
 */
public void updateView(String html_values,boolean isError)
{
	if(isError)
	{ 
		// The layout swap happens only for the network failure message while
		// AppConstants.is_network is still true. The flag is cleared first, so later failures that
		// reach this check only get the alert.
		if(html_values.equalsIgnoreCase(AppConstants.net_fail_msg) && AppConstants.is_network)
		{
			AppConstants.is_network = false;
			AppConstants.showAlert(this, html_values).show();
			
			main_page_main_lay.setVisibility(View.GONE);
			network_msg_lay.setVisibility(View.VISIBLE);
		}
		else
		{
			AppConstants.showAlert(this, html_values).show();
		}
		hideProgDialog();
	}
	
	else
	{
		webview.getSettings().setJavaScriptEnabled(true);
	
		webview.setWebViewClient(new myWebViewClient());
		// Given as HTML text, not URL data, so a '#' or '%' in the rules is shown as written.
		// JavaScript is turned on before the load so scripts in the page run.
		webview.loadDataWithBaseURL(null, html_values, "text/html", "UTF-8", null);
		// Zoom controls are off and the wide viewport is disabled, so the page is laid out at the
		// WebView's own width.
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setDisplayZoomControls(false);
	
		webview.getSettings().setUseWideViewPort(false);
		main_page_main_lay.setVisibility(View.VISIBLE);
		hideProgDialog();
	}
	
}
}
