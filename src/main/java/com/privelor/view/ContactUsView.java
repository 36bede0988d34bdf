/*
 * Contact form that collects name, email, telephone and comment and sends them through
 * ContactUsController. A submit tap fills a ContactUsvalues and checks it with CommonValidation.
 * If it is valid and the device is online, the tap calls contact_api. The controller's answer
 * comes back through updateView, which shows it and clears the form on success. The progress
 * dialog opens on each accepted tap and closes on each way out: failed validation, no network, or
 * the reply.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.ContactUsController;
import com.privelor.model.ContactUsvalues;

public class ContactUsView extends baseactivity
{
	
	TextView name,email,telephone,comment,submit_text;
	
	EditText name_edit,email_edit,telephone_edit,comment_edit;
	
	RelativeLayout submit;
	
	ContactUsController ctrl_obj;
	
	/**
	 * Time of the last accepted submit tap; taps within 1000 ms of it are ignored.
	 */
	long sub_time = 0;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		
		// Highlights only the more tab in the footer bar.
		but_more.setTextColor(getResources().getColor(R.color.trendy));
		but_more.setSelected(true);
		
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		but_account.setSelected(false);
		
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.contactus);
		
		setFonts(AppConstants.contact_us_screen);
		
		header_done();
		
		// Nothing is loaded when the form opens, so the progress dialog is closed right away.
		hideProgDialog();
		
		header_text.setText("CONTACT US");
		
		footer_btn();
		
		
		// allow network calls on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		ref = but_more;
		but_more.setSelected(true);
		
		
		
		butt_done.setVisibility(View.GONE);
		butt_done.setEnabled(false);
		
		header_text.setText("CONTACT US");
		
		name = (TextView)findViewById(R.id.name);
		name_edit = (EditText)findViewById(R.id.name_edit);
		
		email = (TextView)findViewById(R.id.email);
		email_edit = (EditText)findViewById(R.id.email_edit);
		
		telephone = (TextView)findViewById(R.id.telephone);
		telephone_edit = (EditText)findViewById(R.id.telephone_edit);
		
		comment = (TextView)findViewById(R.id.comment);
		comment_edit = (EditText)findViewById(R.id.comment_edit);
		
		submit = (RelativeLayout)findViewById(R.id.submit);
		submit_text = (TextView)findViewById(R.id.submit_text);
		
		
		name.setTypeface(HelveticaNeue_0);
		name_edit.setTypeface(HelveticaNeue_0);
		
		email.setTypeface(HelveticaNeue_0);
		email_edit.setTypeface(HelveticaNeue_0);
		
		telephone.setTypeface(HelveticaNeue_0);
		telephone_edit.setTypeface(HelveticaNeue_0);
		
		comment.setTypeface(HelveticaNeue_0);
		comment_edit.setTypeface(HelveticaNeue_0);
		
		submit_text.setTypeface(Oswald_Bold);
		
		ctrl_obj = new ContactUsController(ContactUsView.this);
		
		addOnClickListener();
		
	}
	
	/**
	 * The fields are cleared only after a successful submit, so a failed one keeps what was typed.
	 */
	public void updateView(String response,boolean isError)
	{
		AppConstants.showAlert(ContactUsView.this, response).show();
		
		if(!isError)
		{
			name_edit.setText("");
			email_edit.setText("");
			telephone_edit.setText("");
			comment_edit.setText("");
		}
		
		hideProgDialog();
	}
	
	public void addOnClickListener()
	{
		submit.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// ignore repeated taps within a second
				if((SystemClock.elapsedRealtime() - sub_time) < 1000)
		        {
		            return;
		        }
				
				showProgDialiog();
				
				ContactUsvalues val_obj = new ContactUsvalues();
				
				// Only the name is trimmed; the other fields are passed as typed.
				val_obj.setName(name_edit.getText().toString().trim());
				val_obj.setEmail(email_edit.getText().toString());
				val_obj.setTelephone(telephone_edit.getText().toString());
				val_obj.setComment(comment_edit.getText().toString());
				
				CommonValidation validation = new CommonValidation();
				
				// A failed check ends the tap with only the dialog closed; nothing is sent.
				boolean status =  validation.contact_validation(ContactUsView.this, val_obj);
				
				if(status)
				{
					if(InternetCheck.isInternetOn(ContactUsView.this))
					{
						ctrl_obj.contact_api(val_obj);
					}
					
					else
					{
						AppConstants.showAlert(ContactUsView.this,getString(R.string.internet_not_available)).show();
						hideProgDialog();
						
					}
				}
				
				else
				{
					hideProgDialog();
				}
				
				// Stored after every accepted tap, valid or not, so even a rejected form blocks
				// another submit for a second.
				sub_time = SystemClock.elapsedRealtime();
			}
		});
		
	}
	
}
