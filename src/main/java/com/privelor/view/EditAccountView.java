/*
 * Lets the signed-in customer view and change their name, email and password. onCreate builds the
 * form, shows a progress dialog and asks EditAccountController for the current details, which
 * arrive in updateInfoView. The done button gathers all six fields into an EditAccountValues,
 * checks them with CommonValidation and, when they pass and the device is online, hands them to
 * the controller's save call, whose outcome arrives in updateSaveView. The progress dialog is
 * hidden directly on each local failure path and otherwise in one of those two methods.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.EditAccountController;
import com.privelor.model.EditAccountValues;

@SuppressLint("NewApi")
public class EditAccountView extends baseactivity {

	/**
	 * Elapsed-realtime of the last accepted save tap, used to ignore repeat taps; starting at 0
	 * lets the first tap through once the device has been up for over a second.
	 */
	long saveTime = 0;
	Context context;
	EditText fname_edit, lname_edit, email_edit, oldpass_edit, newpass_edit,
			confirm_edit;
	TextView fname_text, lname_text, email_text, old_pass, newpass_text,
			confirm_pass;
	EditAccountController ctrl_obj;
	RelativeLayout main_lay;
	LinearLayout network_msg_lay;

	@Override
	protected void onResume() {
		super.onResume();
		// All five footer tabs are reset to grey and unselected, so none shows as active while
		// this screen is open.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_myaccount_info);
		setFonts(AppConstants.edit_acc_screen);
		header_done(); // header
		footer_btn(); // footer

		// Allowing everything lifts the thread policy's checks, such as the one on network access
		// from the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		context = this;
		header_search.setVisibility(View.GONE);
		header_text.setVisibility(View.VISIBLE);
		header_text.setText("EDIT MY ACCOUNT INFO");

		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);

		fname_text = (TextView) findViewById(R.id.fname_text);
		fname_edit = (EditText) findViewById(R.id.fname_edit);
		lname_text = (TextView) findViewById(R.id.lname_text);
		lname_edit = (EditText) findViewById(R.id.lname_edit);
		email_text = (TextView) findViewById(R.id.email_text);
		email_edit = (EditText) findViewById(R.id.email_edit);
		old_pass = (TextView) findViewById(R.id.old_pass);
		oldpass_edit = (EditText) findViewById(R.id.oldpass_edit);
		newpass_text = (TextView) findViewById(R.id.newpass_text);
		newpass_edit = (EditText) findViewById(R.id.newpass_edit);
		confirm_pass = (TextView) findViewById(R.id.confirm_pass);
		confirm_edit = (EditText) findViewById(R.id.confirm_edit);
		fname_text.setTypeface(HelveticaNeue_0);
		fname_edit.setTypeface(HelveticaNeue_0);
		lname_text.setTypeface(HelveticaNeue_0);
		lname_edit.setTypeface(HelveticaNeue_0);
		email_text.setTypeface(HelveticaNeue_0);
		email_edit.setTypeface(HelveticaNeue_0);
		old_pass.setTypeface(HelveticaNeue_0);
		oldpass_edit.setTypeface(HelveticaNeue_0);
		newpass_text.setTypeface(HelveticaNeue_0);
		newpass_edit.setTypeface(HelveticaNeue_0);
		confirm_pass.setTypeface(HelveticaNeue_0);
		confirm_edit.setTypeface(HelveticaNeue_0);

		// The dialog stays up until updateInfoView runs, or is hidden at once in the offline
		// branch below.
		showProgDialiog();
		ctrl_obj = new EditAccountController(this);
		if (InternetCheck.isInternetOn(EditAccountView.this)) {
			ctrl_obj.getInfo_api(cust_id, session_id);
		} else {
			AppConstants
					.showAlert(EditAccountView.this,
							getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		addOnClickListener();
	}

	/**
	 * The object must be an EditAccountValues or the cast fails. On error, a message equal
	 * (ignoring case) to net_fail_msg swaps the form for the network message layout, while any
	 * other error keeps the form visible. On success only name and email are filled in, so the
	 * password fields start empty.
	 */
	public void updateInfoView(Object object, boolean error) {
		EditAccountValues values = (EditAccountValues) object;
		if (error) {
			AppConstants.showAlert(EditAccountView.this, values.getError_msg())
					.show();
			if (values.getError_msg().equalsIgnoreCase(
					AppConstants.net_fail_msg)) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			} else {
				main_lay.setVisibility(View.VISIBLE);
				network_msg_lay.setVisibility(View.GONE);
			}
		} else {
			main_lay.setVisibility(View.VISIBLE);
			network_msg_lay.setVisibility(View.GONE);
			fname_edit.setText(values.getFirstname());
			lname_edit.setText(values.getLastname());
			email_edit.setText(values.getEmail());
		}
		hideProgDialog();
	}

	/**
	 * The dialog is hidden and the message shown first. On success a second, non-cancelable dialog
	 * repeats the message, and its button is the way on to MyaccountView.
	 */
	public void updateSaveView(String message, boolean error) {
		hideProgDialog();
		AppConstants.showAlert(EditAccountView.this, message).show();
		if (!error) {
			SharedPreferences.Editor editor = getPref.edit();
			// The stored display name joins the fields with one space, e.g. "Ann" and "Lee" give
			// "Ann Lee".
			editor.putString("customer_name", fname_edit.getText() + " "
					+ lname_edit.getText());
			// commit writes synchronously, so the new name is saved before the next screen opens.
			editor.commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					EditAccountView.this);
			builder.setTitle(AppConstants.alert_title);
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(AppConstants.alert_pos_but,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intents = new Intent(
											EditAccountView.this,
											MyaccountView.class);
									startActivity(intents);
									// Finishing removes this form from the back stack, so Back
									// does not return to it.
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void addOnClickListener() {
		// Save Btn
		butt_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps within 1000 ms of the last accepted one are ignored, e.g. with saveTime
				// 5000 a tap at 5600 is dropped (600) but one at 6000 is accepted.
				if (SystemClock.elapsedRealtime() - saveTime >= 1000) {
					showProgDialiog();
					EditAccountValues values_obj = new EditAccountValues();
					values_obj.setFirstname(fname_edit.getText().toString());
					values_obj.setLastname(lname_edit.getText().toString());
					values_obj.setEmail(email_edit.getText().toString());
					values_obj.setOld_pwd(oldpass_edit.getText().toString());
					values_obj.setNew_pwd(newpass_edit.getText().toString());
					values_obj.setC_pwd(confirm_edit.getText().toString());
					CommonValidation validation = new CommonValidation();
					boolean status = validation.edit_acc_validation(
							EditAccountView.this, values_obj);
					// A failed check sends nothing and only hides the dialog.
					if (status) {
						if (InternetCheck.isInternetOn(context)) {
							ctrl_obj.saveInfo_api(cust_id, values_obj);
						} else {
							AppConstants
									.showAlert(context,
											getString(R.string.internet_not_available))
									.show();
							hideProgDialog();
						}
					} else {
						hideProgDialog();
					}
					// The timestamp is updated after every accepted tap, whatever its outcome, so
					// the one-second window counts from this point.
					saveTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}
}
