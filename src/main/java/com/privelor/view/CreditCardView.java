/*
 * Shows the payment page for an order inside a WebView. The pay_mtd extra picks the server path,
 * and the inherited quoteid and the IncrementId from default shared preferences are appended as
 * query parameters.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privelor.AppConstants;
import com.privelor.R;
import com.privelor.baseactivity;

public class CreditCardView extends baseactivity {

	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	WebView webview;
	String pay_mtd, url;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cms);
		setFonts(AppConstants.ste_loc_info1);
		footer_btn();
		header_done();
		showProgDialiog();
		
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		header_search.setVisibility(View.GONE);
		butt_done.setVisibility(View.GONE);
		header_text.setVisibility(View.VISIBLE);
		header_text.setText("Payment info");
		
		main_lay = (RelativeLayout)findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout)findViewById(R.id.network_msg_lay);
		webview = (WebView)findViewById(R.id.webview);
		img_back.setVisibility(View.GONE);
		img_back.setEnabled(false);
		
		// The intent must carry extras and pay_mtd must be present; either missing throws here. A
		// pay_mtd containing ccavenue anywhere, such as ccavenue_card, takes the ccavenue request
		// path, and any other value goes to paymentProcess.
		pay_mtd = getIntent().getExtras().getString("pay_mtd");
		// Null if never stored; string concatenation then writes the text null into the URL.
		String IncrementId = PreferenceManager.getDefaultSharedPreferences(this).getString("IncrementId", null);
		if(pay_mtd.contains("ccavenue")){
			url = AppConstants.base_url_credit_card + "/custompayment/ccavenue/request?" + "payment_method="+pay_mtd+"&quoteid="+quoteid+"&orderid="+IncrementId;
		} else {
			url = AppConstants.base_url_credit_card + "/custompayment/process/paymentProcess?" + "payment_method="+pay_mtd+"&quoteid="+quoteid+"&orderid="+IncrementId; 
		}
		System.out.println("**************"+url);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;// true always
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					System.out.println("WebView Url" + url);
				}
			});
		
		webview.loadUrl(url);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setDomStorageEnabled(true);
		// loadUrl returns before the page has loaded, so the dialog is hidden as soon as setup
		// ends.
		hideProgDialog();
	}
}
