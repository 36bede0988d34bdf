/*
 * Shows the password recovery screen and sends the typed email for recovery. On Send, the email is
 * wrapped in a RecoverValues and checked with CommonValidation; if it passes, it goes to
 * RecoverController while a progress dialog is up. updateView is the result handler: it hides the
 * dialog and shows the response text in an alert. send_time is shared between taps and limits
 * sends to one per second.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.RecoverController;
import com.privelor.model.RecoverValues;

public class RecoverView extends baseactivity {

	TextView forgot_title;
	TextView forgot_note;
	EditText forgot_email;
	TextView forgot_send;

	long send_time = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Marks the account tab as current (trendy color, selected) and greys the other four
		// footer tabs each time the screen returns to the front.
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

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_forgot_password);
		setFonts(AppConstants.recover_screen);
		header_done();
		footer_btn();

		// On API levels above Froyo, replaces the main-thread StrictMode policy with one that
		// permits all operations.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Keeps the account tab as the selected footer item; the header's done button is hidden
		// and disabled because sending goes through forgot_send instead.
		ref = but_account;
		but_account.setSelected(true);
		butt_done.setVisibility(View.GONE);
		butt_done.setEnabled(false);

		header_text.setText("RECOVER PASSWORD");

		forgot_title = (TextView) findViewById(R.id.forgot_title);
		forgot_note = (TextView) findViewById(R.id.forgot_note);

		forgot_email = (EditText) findViewById(R.id.forgot_email);
		

		forgot_send = (TextView) findViewById(R.id.forgot_send);

		forgot_title.setTypeface(Oswald_Light);
		forgot_note.setTypeface(HelveticaNeue_0);
		forgot_email.setTypeface(HelveticaNeue_0);
		forgot_send.setTypeface(Oswald_Bold);

		addOnClickListener();

	}
	
	public void addOnClickListener() {
		forgot_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - send_time >= 1000L) {

					showProgDialiog();

					RecoverValues val_obj = new RecoverValues();
					val_obj.setEmail(forgot_email.getText().toString());
					
					CommonValidation validation = new CommonValidation();
					boolean status = validation.recover_validation(RecoverView.this, val_obj);

					// When validation fails, the dialog is hidden here; when it passes, the dialog
					// stays up for the request and updateView hides it.
					if (status) {
						RecoverController ctrl_obj = new RecoverController(RecoverView.this);
						ctrl_obj.call_recover_api(val_obj);
					}
					else {
						hideProgDialog();
					}

					// Stamped only for accepted taps, so the one-second window runs from the last
					// send attempt.
					send_time = SystemClock.elapsedRealtime();
				}

			}
		});
	}
	
	public void updateView(String response, boolean iserror)
	{
		hideProgDialog();
		
		if(iserror)
		{
			AppConstants.showAlert(RecoverView.this, response).show();
		}
		else
		{
			// A success response is shown the same way as an error; if building or showing that
			// alert throws, a generic internal error alert is shown instead.
			try{
				AppConstants.showAlert(RecoverView.this, response).show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				AppConstants.showAlert(RecoverView.this, AppConstants.internal_error).show();
			}
		}

	}

}
