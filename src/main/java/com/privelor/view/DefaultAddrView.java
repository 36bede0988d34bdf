/*
 * Shows the signed-in customer's default billing and shipping addresses. onCreate asks
 * DefaultAddrController for them using the inherited session_id and cust_id, and updateView either
 * renders the reply or swaps the address layout for the message layout. The progress dialog opened
 * in onCreate is hidden in one of two places: in onCreate when there is no connection, or at the
 * end of updateView.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.DefaultAddrController;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DefaultAddrView extends baseactivity {

	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	TextView net_panel, shippingaddrs, billingaddrs, ship_name, ship_address, ship_city, bill_name, bill_add, bill_city;
	
	DefaultAddrController ctrl_obj;

	/**
	 * No footer tab is highlighted on this screen; all five buttons are greyed and deselected.
	 */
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
		setContentView(R.layout.activity_default_address);
		setFonts(AppConstants.default_add_screen);
		footer_btn();
		header_done();
		
		// StrictMode exists from API 9, so only those versions relax the thread policy here.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		showProgDialiog();
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.GONE);
		header_text.setText("Default ADDRESS");
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);
		shippingaddrs = (TextView) findViewById(R.id.shippingaddrs);
		billingaddrs = (TextView) findViewById(R.id.billingaddrs);
		ship_name = (TextView) findViewById(R.id.ship_name);
		ship_address = (TextView) findViewById(R.id.ship_address);
		ship_city = (TextView) findViewById(R.id.ship_city);
		bill_name = (TextView) findViewById(R.id.bill_name);
		bill_add = (TextView) findViewById(R.id.bill_add);
		bill_city = (TextView) findViewById(R.id.bill_city);
		
		shippingaddrs.setTypeface(HelveticaNeueBold_0);
		billingaddrs.setTypeface(HelveticaNeueBold_0);
		ship_name.setTypeface(HelveticaNeue_0);
		ship_address.setTypeface(HelveticaNeue_0);
		ship_city.setTypeface(HelveticaNeue_0);
		bill_name.setTypeface(HelveticaNeue_0);
		bill_add.setTypeface(HelveticaNeue_0);
		bill_city.setTypeface(HelveticaNeue_0);

		ctrl_obj = new DefaultAddrController(this);
		// Without a connection the alert is shown and both layouts keep the visibility set in the
		// layout file.
		if (InternetCheck.isInternetOn(this))
		ctrl_obj.getDefAddr(session_id, cust_id);
		else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * The error branch tells a network failure, shown as an alert, apart from any other message,
	 * which is shown inline in net_panel; both hide the address layout.
	 */
	public void updateView(String response, boolean isError) {

		if (isError) {
			if(response.equalsIgnoreCase(AppConstants.net_fail_msg)){
				AppConstants.showAlert(this, response).show();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			} else {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				net_panel.setText(response);
			}
		} else {
			try {
				// The reply must hold billing_address and shipping_address objects with firstname,
				// lastname, street, city, telephone, region and postcode; any missing key jumps to
				// the catch below.
				JSONObject obj = new JSONObject(response);
				
				JSONObject bill_obj = obj.getJSONObject("billing_address");
				bill_name.setText(bill_obj.getString("firstname")+", "+bill_obj.getString("lastname"));
				bill_add.setText(bill_obj.getString("street")+", "+bill_obj.getString("city")+", "+bill_obj.getString("telephone"));
				// A region of North with postcode 123 reads North - 123.
				bill_city.setText(bill_obj.getString("region")+ " - " +bill_obj.getString("postcode"));
				
				JSONObject ship_obj = obj.getJSONObject("shipping_address");
				ship_name.setText(ship_obj.getString("firstname")+", "+ship_obj.getString("lastname"));
				ship_address.setText(ship_obj.getString("street")+", "+ship_obj.getString("city")+", "+ship_obj.getString("telephone"));
				ship_city.setText(ship_obj.getString("region")+ " - " +ship_obj.getString("postcode"));
				
				// The address layout is shown only after both blocks are filled, so a reply whose
				// shipping block fails leaves the billing fields set but hidden.
				main_lay.setVisibility(View.VISIBLE);
				network_msg_lay.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				AppConstants.showAlert(this, AppConstants.internal_error).show();
			}
		}
		
		// Runs after every branch, so the dialog from onCreate closes whatever the reply.
		hideProgDialog();
	}
}
