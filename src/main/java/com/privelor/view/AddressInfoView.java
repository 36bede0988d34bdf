/*
 * Presents a menu of three address options: add a new address, the default address and the
 * additional addresses, each opening its own activity. onCreate sets up the shared header and
 * footer, hides the progress dialog, binds the three views and then attaches their listeners. Each
 * accepted tap shows the progress dialog before starting the next screen, and per-option
 * timestamps drop repeated taps.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.R;
import com.privelor.baseactivity;

@SuppressLint("NewApi")
public class AddressInfoView extends baseactivity {

	TextView add_new_addr, def_addr,additional_addr;
	/**
	 * Each field holds the elapsedRealtime of the last accepted tap for one option; starting at 0
	 * lets the first tap through once the device has been up at least a second.
	 */
	long newTime = 0,defTime=0,addTime=0;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_info);

		setFonts(AppConstants.address_info_screen);
		footer_btn();
		header_done();

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}

		// This screen loads no data, so any progress dialog still showing is hidden at once.
		hideProgDialog();
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.GONE);
		header_text.setText("ADDRESS INFO");

		add_new_addr = (TextView) findViewById(R.id.add_new_addr);
		def_addr = (TextView) findViewById(R.id.def_addr);
		additional_addr = (TextView) findViewById(R.id.additional_addr);

		add_new_addr.setTypeface(HelveticaNeue_0);
		def_addr.setTypeface(HelveticaNeue_0);
		additional_addr.setTypeface(HelveticaNeue_0);

		// This must follow the findViewById calls, since the listeners are set on those fields.
		addOnClickListener();

	}

	// Each option ignores repeated taps within one second of the last accepted tap.
	public void addOnClickListener() {

		add_new_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// For example, a tap at 5000 ms sets newTime to 5000; a tap at 5600 gives 600,
				// below 1000, and is dropped; a tap at 6000 passes. Only accepted taps update the
				// timestamp.
				if ((SystemClock.elapsedRealtime() - newTime) >= 1000) {
					showProgDialiog();
					Intent in = new Intent(AddressInfoView.this, AddNewAddrView.class);
					startActivity(in);
					newTime = SystemClock.elapsedRealtime();
				}
			}
		});

		def_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((SystemClock.elapsedRealtime() - defTime) >= 1000) {
					showProgDialiog();
					Intent in = new Intent(AddressInfoView.this, DefaultAddrView.class);
					startActivity(in);
					defTime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		additional_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((SystemClock.elapsedRealtime() - addTime) >= 1000) {
					showProgDialiog();
					Intent in = new Intent(AddressInfoView.this, AdditionalAddrView.class);
					startActivity(in);
					addTime = SystemClock.elapsedRealtime();
				}
			}
		});

	}

}
