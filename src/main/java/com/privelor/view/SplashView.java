/*
 * Launcher activity: it records its start time, registers for push and shows a non-cancellable
 * progress dialog while LicenseController checks the license. updateAccessDenied stores the
 * outcome under "has_license" and either asks HomePageController for home data or opens
 * LicenseView. updateHomePageVersion then opens MainActivity. Both paths call finish, so Back does
 * not return to the splash.
 */
package com.privelor.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.android.gcm.GCMRegistrar;
import com.privelor.AppConstants;
import com.privelor.GCMIntentService;
import com.privelor.MainActivity;
import com.privelor.R;
import com.privelor.controller.HomePageController;
import com.privelor.controller.LicenseController;

import java.util.Date;

/**
 * Launcher: registers for push, checks the license, then loads home data and opens MainActivity;
 * a refused license opens LicenseView.
 */
public class SplashView extends Activity {

	/**
	 * Public and static, so it can be read from outside this activity; it holds milliseconds since
	 * the epoch and is set again on every onCreate.
	 */
	public static long last_screen_time;
	ProgressDialog progDialog;
	SharedPreferences getPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		last_screen_time = new Date().getTime();
		getPref = PreferenceManager.getDefaultSharedPreferences(this);

		GCMIntentService.setSenderId(getString(R.string.gcm_sender_id));
		GCMRegistrar.register(this, GCMIntentService.PROJECT_NUMBER);

		progDialog = new ProgressDialog(this);
		// The user cannot dismiss the dialog while the license check runs; only hideProgDialog
		// closes it.
		progDialog.setCancelable(false);
		progDialog.show();
		new LicenseController(this).licenseCheck();
	}

	// granted is true when the license server accepted this app
	public void updateAccessDenied(String result, boolean granted) {
		Editor edit = getPref.edit();
		edit.putBoolean("has_license", granted);
		// commit writes synchronously, so the flag is already stored when the next screen starts.
		edit.commit();
		if (granted) {
			new HomePageController(this).updateHomeApi(false);
		} else {
			hideProgDialog();
			Intent i = new Intent(this, LicenseView.class);
			i.putExtra("status", false);
			startActivity(i);
			finish();
		}
	}

	public void updateHomePageVersion(String response, boolean serviceError) {
		hideProgDialog();
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("logout", "false");
		startActivity(i);
		finish();
	}

	public void hideProgDialog() {
		// The guard makes a second call, or a call after the dialog is already gone, do nothing.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}
}
