/*
 * Reads two comma-separated text fields, checks them with CommonValidation and posts them, with
 * the security key and cust_id, through SendinviteController. The progress dialog opened before
 * the request stays up until the controller calls update_result, which closes it and shows the
 * reply. onResume greys out every footer tab and leaves none selected.
 */
package com.privelor.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.SendinviteController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Invites friends: comma-separated names and e-mails, paired by position, sent to send_invite_url.
 */
public class SendinvitationView extends baseactivity {

	EditText ref_names, ref_emails;
	Button send_butt;

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the tabs in onResume rather than onCreate means they are cleared again each
		// time the screen comes back to the front.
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
		// Android only accepts a window feature request before content is added, so this has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_invitation);
		setFonts(AppConstants.send_invite_screen);
		footer_btn();
		header_done();

		header_text.setText("INVITE FRIENDS");
		butt_done.setVisibility(View.GONE);
		ref_names = (EditText) findViewById(R.id.ref_names);
		ref_emails = (EditText) findViewById(R.id.ref_emails);
		send_butt = (Button) findViewById(R.id.send_butt);
		ref_names.setTypeface(HelveticaNeue_0);
		ref_emails.setTypeface(HelveticaNeue_0);
		send_butt.setTypeface(Oswald_Bold);

		send_butt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvite();
			}
		});
	}

	void sendInvite() {
		String names = ref_names.getText().toString();
		String emails = ref_emails.getText().toString();
		CommonValidation valid = new CommonValidation();
		// Checks the counts match and no name or e-mail is blank; it shows no alert itself. Input
		// of only commas splits into nothing, which it would pass.
		if (!valid.sendinvitation_valid(this, names, emails, names.split(",").length)) {
			AppConstants.showAlert(this, "Please enter a name and an e-mail for each invitee").show();
			return;
		}
		// Connectivity is checked after validation, so a bad form reports its own error even when
		// offline.
		if (!InternetCheck.isInternetOn(this)) {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			return;
		}
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
		pair.add(new BasicNameValuePair("customerid", cust_id));
		pair.add(new BasicNameValuePair("names", names));
		pair.add(new BasicNameValuePair("emails", emails));
		// The request runs through the controller, which answers by calling update_result; that
		// call is the only place this dialog is hidden.
		showProgDialiog();
		new SendinviteController(this).getdetails(pair);
	}

	/**
	 * Callback from SendinviteController: the server's message, or the error text.
	 */
	public void update_result(String result, boolean isError) {
		hideProgDialog();
		// The fields are cleared only on success, so a failed send keeps the typed lists for
		// another try.
		if (!isError) {
			ref_names.setText("");
			ref_emails.setText("");
		}
		AppConstants.showAlert(this, result).show();
	}
}
