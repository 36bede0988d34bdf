package com.privelor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link inside the WebView instead of handing it to the browser.
 */
public class myWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the URL is handled here, after loading it into the same
		// view.
		return true;
	}
}
