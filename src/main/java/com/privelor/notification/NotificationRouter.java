package com.privelor.notification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

@SuppressWarnings({ "unused" })
public class NotificationRouter extends Activity {
// msg, page, message and pDialog are never read in this class, and onCreate sets up no layout.
String msg="";
String page;
String message; 
private ProgressDialog pDialog;
/**
 * Called when the activity is first created.
 * @param savedInstanceState If the activity is being re-initialized after
 *     previously being shut down then this Bundle contains the data it most
 *     recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
 */

	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
	 }
	 
	
}
