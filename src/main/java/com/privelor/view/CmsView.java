/*
 * Shows one content page in a WebView; the "page_id" extra picks the page and "page_title" sets
 * the header. onCreate asks CmsController for the page, and the controller answers through
 * updateView with HTML text or an error message. On success the HTML is loaded into the WebView.
 * On the network-failure message the page is swapped for a network message panel.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.CmsController;
import com.privelor.myWebViewClient;

@SuppressLint("NewApi")
public class CmsView extends baseactivity
{
	
	WebView webview;
	
	RelativeLayout main_lay;
	
	LinearLayout network_msg_lay;

	String page_title;
	
	String page_id;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Highlights only the more tab in the footer bar.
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cms);
		
		setFonts(AppConstants.cms_screen);
		
		footer_btn();
		header_done();
		
		showProgDialiog();
		
		ref = but_more;
		
		but_more.setSelected(true);
		
		// allow network calls on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		header_search.setVisibility(View.GONE);
		butt_done.setVisibility(View.GONE);
		
		header_text.setVisibility(View.VISIBLE);
		
		main_lay = (RelativeLayout)findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout)findViewById(R.id.network_msg_lay);
		webview = (WebView)findViewById(R.id.webview);
		
		// Both extras are read at once; getExtras() returns null when the starting intent carried
		// no extras.
		page_id = getIntent().getExtras().getString("page_id");
		page_title = getIntent().getExtras().getString("page_title");
		
		header_text.setText(page_title);

		CmsController ctrl_obj = new CmsController(CmsView.this);
		
		if(InternetCheck.isInternetOn(CmsView.this))
		{
			ctrl_obj.call_cms(page_id);
		}
		else
		{
			AppConstants.showAlert(CmsView.this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}
	
	/**
	 * After an ordinary error the page stays as it was behind the alert; only
	 * AppConstants.net_fail_msg hides the content and shows the network panel.
	 */
	public void updateView(String response,boolean isError)
	{
		
		if(isError)
		{
			hideProgDialog();
			AppConstants.showAlert(CmsView.this, response).show();
			
			if(response.equalsIgnoreCase(AppConstants.net_fail_msg))
			{
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			
		}
		
		else
		{
			main_lay.setVisibility(View.VISIBLE);
			network_msg_lay.setVisibility(View.GONE);
			
			// JavaScript and the client are set before the HTML loads, so both apply to this page.
			webview.getSettings().setJavaScriptEnabled(true);

			webview.setWebViewClient(new myWebViewClient());
			
			// Given as HTML text, not URL data, so a '#' or '%' in the page is shown as written.
			webview.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
			// Pinch zoom is on with the on-screen zoom buttons hidden, and the wide viewport lets
			// the page use its own viewport width.
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setDisplayZoomControls(false); 
			webview.getSettings().setUseWideViewPort(true); 
			hideProgDialog();
		}
	}

}
