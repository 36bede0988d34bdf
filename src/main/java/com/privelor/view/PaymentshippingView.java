/*
 * Drives the checkout review screen: it asks the controller to attach the saved shipping and
 * billing addresses to the quote, then shows the shipping and payment choices, coupon and reward
 * point controls, and the order totals. onCreate binds views, sets fonts and starts the address
 * request; the controller answers through updateView, which fills two hidden spinners via
 * set_adapter and writes the totals. Coupon and reward point actions go back to the controller,
 * which answers through updatePrice and updatePriceAfterRewpts. Chosen methods are kept in shared
 * preferences, where the place order button reads them before opening ConfirmOrderView.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.PaymentshippingController;
import com.privelor.model.PaymentshippingValues;

public class PaymentshippingView extends baseactivity {

	TextView shipbig, shipsmall, ship_option_box, paybig, paysmall,
			pay_option_box, gift, coupon, rewardpoints, rewptequalamount,
			sub_total, sub_total_value, sub_shipping, sub_shipping_value,
			sub_tax, sub_tax_value, grand_total, grand_total_value, placeorder,discount,discount_value;
	EditText gift_option_box, coupon_option_box, rewardpt_option_box;
	Spinner ship, pay;

	RelativeLayout main_lay;

	// Network Msg Layout
	LinearLayout network_msg_lay;

	// Network Panel
	TextView net_panel;

	/**
	 * Last full response passed to updateView; its ship and pay lists are indexed by spinner
	 * position, and its grand total is what reward point validation checks against.
	 */
	PaymentshippingValues pc_values;
	PaymentshippingController pc_cont;

	/**
	 * Text size for spinner drop-down rows, picked in onCreate from screen width and density;
	 * stays 14 when no case matches.
	 */
	int spin_text_size = 14;

	boolean is_first_load = true;

	// data from shared pref
	SharedPreferences s;

	
	String coupon_code,rewpts_count;
	/**
	 * c_status mirrors whether the server holds an applied coupon and picks apply or remove on the
	 * coupon button; isReward is passed to ConfirmOrderView when the order is placed.
	 */
	boolean c_status=false,iscoupon=false,isReward=false;

	RelativeLayout removecoupon,loginuser;

	ImageView remove_reward_points;
	
	TextView apply_gift,rewpts,rewpts_value,apply_coupon,apply_rewardpts;
	private Context context;
	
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

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_shipping);

		setFonts(AppConstants.payment_screen);
		footer_btn();
		header_done();
		context=this;
		
		// Lifts StrictMode checks for this thread on versions after Froyo, so disk or network
		// access done on it is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		
		// The dialog opened here is closed by updateView, or right away when there is no
		// connection.
		showProgDialiog();
		pc_cont = new PaymentshippingController(this);
		pc_values = new PaymentshippingValues();

		// Header done button
		butt_done.setVisibility(View.GONE);

		header_text.setText(R.string.review_conf_text);

		loginuser = (RelativeLayout) findViewById(R.id.loginuser);
		removecoupon = (RelativeLayout) findViewById(R.id.removecoupon);
		shipbig = (TextView) findViewById(R.id.shipbig);
		shipsmall = (TextView) findViewById(R.id.shipsmall);
		ship_option_box = (TextView) findViewById(R.id.ship_option_box);
		paybig = (TextView) findViewById(R.id.paybig);
		paysmall = (TextView) findViewById(R.id.paysmall);
		pay_option_box = (TextView) findViewById(R.id.pay_option_box);
		gift = (TextView) findViewById(R.id.gift);
		apply_gift = (TextView) findViewById(R.id.apply_gift);
		coupon = (TextView) findViewById(R.id.coupon);
		apply_coupon = (TextView) findViewById(R.id.apply_coupon);
		rewardpoints = (TextView) findViewById(R.id.rewardpoints);
		apply_rewardpts = (TextView) findViewById(R.id.apply_rewardpts);
		rewptequalamount = (TextView) findViewById(R.id.rewptequalamount);
		sub_total = (TextView) findViewById(R.id.sub_total);
		sub_total_value = (TextView) findViewById(R.id.sub_total_value);
		sub_shipping = (TextView) findViewById(R.id.sub_shipping);
		sub_shipping_value = (TextView) findViewById(R.id.sub_shipping_value);
		sub_tax = (TextView) findViewById(R.id.sub_tax);
		sub_tax_value = (TextView) findViewById(R.id.sub_tax_value);
		grand_total = (TextView) findViewById(R.id.grand_total);
		grand_total_value = (TextView) findViewById(R.id.grand_total_value);
		placeorder = (TextView) findViewById(R.id.placeorder);
		gift_option_box = (EditText) findViewById(R.id.gift_option_box);
		coupon_option_box = (EditText) findViewById(R.id.coupon_option_box);
		rewardpt_option_box = (EditText) findViewById(R.id.rewardpt_option_box);
		discount = (TextView) findViewById(R.id.discount);
		discount_value = (TextView) findViewById(R.id.discount_value);
		rewpts = (TextView) findViewById(R.id.rewpts);
		rewpts_value = (TextView) findViewById(R.id.rewpts_value);
				

		main_lay = (RelativeLayout) findViewById(R.id.main_lay);

		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);

		// Network Panel
		net_panel = (TextView) findViewById(R.id.net_panel);
		
		remove_reward_points = (ImageView) findViewById(R.id.remove_reward_points);

		// Setting fonts
		
		shipbig.setTypeface(Oswald_Bold);
		paybig.setTypeface(Oswald_Bold);
		apply_gift.setTypeface(Oswald_Bold);
		apply_coupon.setTypeface(Oswald_Bold);
		apply_rewardpts.setTypeface(Oswald_Bold);
		placeorder.setTypeface(Oswald_Bold);

		grand_total.setTypeface(HelveticaNeueBold_0);
		grand_total_value.setTypeface(HelveticaNeueBold_0);

		shipsmall.setTypeface(HelveticaNeue_0);
		ship_option_box.setTypeface(HelveticaNeue_0);
		paysmall.setTypeface(HelveticaNeue_0);
		pay_option_box.setTypeface(HelveticaNeue_0);
		gift.setTypeface(HelveticaNeue_0);
		coupon.setTypeface(HelveticaNeue_0);
		rewardpoints.setTypeface(HelveticaNeue_0);
		rewptequalamount.setTypeface(HelveticaNeue_0);
		sub_total.setTypeface(HelveticaNeue_0);
		sub_total_value.setTypeface(HelveticaNeue_0);
		sub_shipping.setTypeface(HelveticaNeue_0);
		sub_shipping_value.setTypeface(HelveticaNeue_0);
		gift_option_box.setTypeface(HelveticaNeue_0);
		coupon_option_box.setTypeface(HelveticaNeue_0);
		rewardpt_option_box.setTypeface(HelveticaNeue_0);
		discount.setTypeface(HelveticaNeue_0);
		discount_value.setTypeface(HelveticaNeue_0);
		rewpts_value.setTypeface(HelveticaNeue_0);
		
		// Hidden spinners, opened from the option boxes
		ship = new Spinner(this);
		pay = new Spinner(this);

		main_lay.addView(ship, new RelativeLayout.LayoutParams(0, 0));
		main_lay.addView(pay, new RelativeLayout.LayoutParams(0, 0));
	

		
		
		System.out.println("Points status+++++"+getPref
		.getBoolean("points_status", false));

		// The points_status flag decides whether the whole reward point block is shown or hidden.
		if(getPref
				.getBoolean("points_status", false))
		{
			rewpts.setVisibility(View.VISIBLE);
			remove_reward_points.setVisibility(View.VISIBLE);
			rewardpoints.setVisibility(View.VISIBLE);
			rewptequalamount.setVisibility(View.VISIBLE);
			rewardpt_option_box.setVisibility(View.VISIBLE);
			rewptequalamount.setVisibility(View.VISIBLE);
			rewpts_value.setVisibility(View.VISIBLE);
			apply_rewardpts.setVisibility(View.VISIBLE);
		}else
		{
			rewpts.setVisibility(View.GONE);
			remove_reward_points.setVisibility(View.GONE);
			rewardpoints.setVisibility(View.GONE);
			rewptequalamount.setVisibility(View.GONE);
			rewardpt_option_box.setVisibility(View.GONE);
			rewptequalamount.setVisibility(View.GONE);
			rewpts_value.setVisibility(View.GONE);
			apply_rewardpts.setVisibility(View.GONE);
		}
		
		
		s = PreferenceManager.getDefaultSharedPreferences(this);
		
		System.out.println("customer id************" + (s.getString("cust_id", "")));
		
		
		loginuser.setVisibility(View.VISIBLE);
		
						
		// Builds the balance line from saved values, e.g. a balance of 200 worth 2.00 with
		// currency "$" reads "of 200 Reward point(s) ($2.00) available".
		rewptequalamount.setText("of " +s.getString("currentbalance", "")
				+ " Reward point(s) ("+currency+s.getString("moneyforpoint", "")+") available");
		
		rewpts_value.setText("$0.00");

		
		
		// Worked cases: width 480 gives 14, width 600 gives 24, width 720 at density 1.5 gives 20,
		// and width 1080 matches nothing and keeps 14.
		if (width_res <= 480)
			spin_text_size = 14;
		else if (width_res <= 600)
			spin_text_size = 24;
		else if (width_res <= 720 && density == 1.5)
			spin_text_size = 20;
		else if (width_res <= 720 && density == 2.0)
			spin_text_size = 14;
		else if (width_res <= 720 && density == 1.0)
			spin_text_size = 14;
		
	
		String bill_id = getPref.getString("billingaddressId", null);
		String ship_id = getPref.getString("shippingaddressId", null);
		String bill_data = getPref.getString("billingaddressData", null);
		String ship_data = getPref.getString("shippingaddressData", null);
		
		
		
		// A saved address id wins over saved address data, so the controller gets one or the other
		// for each address; with a null or empty id the data is passed as stored.
		if (bill_id!=null && !(bill_id.isEmpty()))
			bill_data = null;
		if (ship_id!=null && !(ship_id.isEmpty()))
			ship_data = null;
		
		
		// The controller's answer comes back through updateView, which builds the spinner lists
		// used below.
		if (InternetCheck.isInternetOn(PaymentshippingView.this))
			pc_cont.addShippingAddress(session_id, cust_id, quoteid, ship_id, ship_data, bill_id, bill_data);
	
		else {
			AppConstants.showAlert(PaymentshippingView.this,
					getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		addOnClickListener();
	}

	public void addOnClickListener() {
		// The visible option boxes only forward taps to the hidden spinners, which own the choice
		// lists.
		ship_option_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ship.performClick();
			}
		});
		pay_option_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay.performClick();
			}
		});

		ship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Title and code lists are parallel, so the same position picks the name shown and
				// the code sent to the server.
				String mtd_name = pc_values.getShip_title().get(position);
				ship_option_box.setText(mtd_name);
				String mtd_code = pc_values.getShip_code().get(position);

				// Saved before the server call so placeorder can check that a shipping method was
				// chosen.
				SharedPreferences.Editor edit = getPref.edit();
				edit.putString("shippingMethod", mtd_code);
				edit.putString("shippingMethodName", mtd_name);
				edit.commit();

				showProgDialiog();
				
				
				// The quote is repriced for the new shipping method; a fresh progress dialog is
				// opened because this call needs a reply.
				if (InternetCheck.isInternetOn(PaymentshippingView.this))
					pc_cont.setShippingMethod(quoteid, mtd_code);
				else {
					AppConstants
							.showAlert(
									PaymentshippingView.this,
									getString(R.string.internet_not_available)).show();
					hideProgDialog();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		pay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Payment choice is only stored locally; no server call is made until the order is
				// confirmed.
				String mtd_name = pc_values.getPay_title().get(position);
				pay_option_box.setText(mtd_name);

				SharedPreferences.Editor edit = getPref.edit();
				edit.putString("paymentMethod", pc_values.getPay_code().get(
						position));
				edit.putString("paymentMethodName", mtd_name);
				edit.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		apply_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The typed code is checked for emptiness first, so nothing is sent, and no dialog
				// opens, for an empty box.
				coupon_code = coupon_option_box.getText().toString();
				System.out.println("coupon code1:" +coupon_code);
				boolean status = new CommonValidation().checkCouponEmpty(PaymentshippingView.this,
						coupon_code);
				if (status) {
					
					showProgDialiog();
					
					// While c_status is true the server holds an applied coupon, and the button
					// (REMOVE) removes it; c_status changes only when updatePrice is called with
					// is_coupon set.
					if(!c_status){
						
						if (InternetCheck.isInternetOn(context))
							pc_cont.applyCoupon(quoteid, coupon_code);
						else {
							AppConstants
									.showAlert(
											context,
											getString(R.string.internet_not_available)).show();
							hideProgDialog();

						}	
						
						// Set as soon as the apply request is issued; the button label changes
						// only when updatePrice reports the server's coupon status.
						iscoupon=true;
						
						removecoupon.setVisibility(View.VISIBLE);
						s = PreferenceManager.getDefaultSharedPreferences(PaymentshippingView.this);   
						
						
						
					} else if (InternetCheck.isInternetOn(context))
						pc_cont.removeCoupon(quoteid, coupon_code);
					else {
						AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
						hideProgDialog();
					}
					 
					
				}
			}
		});

		
		apply_rewardpts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation gets the grand total from pc_values, which only updateView refreshes,
				// so it uses the total of the last full response.
				rewpts_count = rewardpt_option_box.getText().toString().trim();
				boolean status = new CommonValidation().checkRewardptsEmpty(PaymentshippingView.this,
						rewpts_count,pc_values.getGrandtotal());
				
				if (status) {
					showProgDialiog();
					rewpts.setVisibility(View.VISIBLE);
					rewpts_value.setVisibility(View.VISIBLE);
					
						if (InternetCheck.isInternetOn(context))
							pc_cont.apply_reward_points(quoteid, rewpts_count);
						else {
							AppConstants
									.showAlert(
											context,
											getString(R.string.internet_not_available)).show();
							hideProgDialog();

						}
					
				}
						
			}
		});
		
		remove_reward_points.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal runs the same check as applying, so the box must still hold a valid
				// point count for the request to be sent.
				rewpts_count = rewardpt_option_box.getText().toString().trim();
				boolean status = new CommonValidation().checkRewardptsEmpty(PaymentshippingView.this,
						rewpts_count,pc_values.getGrandtotal());
				
				if (status) {
					showProgDialiog();
					rewpts.setVisibility(View.VISIBLE);
					rewpts_value.setVisibility(View.VISIBLE);
					
						if (InternetCheck.isInternetOn(context))
							pc_cont.removeRewardPoints(quoteid, rewpts_count);
						else {
							AppConstants
									.showAlert(
											context,
											getString(R.string.internet_not_available)).show();
							hideProgDialog();

						}
					
				}
						
			}
		});
		placeorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both method codes are read back from preferences where the spinner listeners
				// stored them; an empty default means no choice has been made.
				String ship=getPref.getString("shippingMethod", "");
				String pay=getPref.getString("paymentMethod", "");
				boolean status = new CommonValidation().checkPaymentShipping(PaymentshippingView.this,
						ship,pay);
				if (status) {
					// The dialog opened here is not closed by this screen before ConfirmOrderView
					// starts.
					showProgDialiog();
						Intent i = new Intent(PaymentshippingView.this,
								ConfirmOrderView.class);
						i.putExtra("isReward", isReward);
						startActivity(i);						
					}
			}
		});

	}

	/**
	 * Receives the controller's full response; on error it hides the form and shows the network
	 * message panel, otherwise it rebuilds both spinners and writes all totals.
	 */
	public void updateView(Object response, boolean is_error) {
		// Replaces the field, so the spinner listeners index into this response's lists from now
		// on.
		pc_values = (PaymentshippingValues) response;
		if (is_error) {
			hideProgDialog();
			AppConstants.showAlert(this, pc_values.getError()).show();

			// Both branches swap the form for the message layout; only the non-network case writes
			// the error text into the panel.
			if (pc_values.getError().equalsIgnoreCase(AppConstants.net_fail_msg)) {

				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			} else {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				// Showing Message
				net_panel.setText(pc_values.getError());
			}
		} else {
			hideProgDialog();
			set_adapter();
			
			sub_total_value.setText(currency+pc_values
					.getSubtotal());
			// A negative discount such as "-5.00" becomes "-$5.00"; a value without a minus sign
			// is shown as it came.
			discount_value.setText(pc_values.getDiscount().replace("-", "-$"));
			sub_shipping_value.setText( currency+pc_values
					.getShipping_amount());
			sub_tax_value.setText(currency+pc_values
					.getTax());
			grand_total_value.setText(currency+pc_values
					.getGrandtotal());
		}
	}

	/**
	 * Builds adapters over the titles of the current pc_values; drop-down rows are restyled with
	 * the screen font, the computed spin_text_size and a dark grey color.
	 */
	public void set_adapter() {
		ArrayAdapter<String> ship_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pc_values.getShip_title()) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				((TextView) v).setTypeface(HelveticaNeue_0);
				((TextView) v).setTextSize(spin_text_size);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.c_333333));

				return v;
			}
		};

		ship_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		
		ship.setAdapter(ship_adapter);
		// Position 0 is selected on every rebuild, so earlier choices are not carried over when
		// the lists are reloaded.
		ship.setSelection(0);
		ship.setSelected(true);
		ship.setPrompt("Select Shipping Option");

		ArrayAdapter<String> pay_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pc_values.getPay_title()) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				((TextView) v).setTypeface(HelveticaNeue_0);
				((TextView) v).setTextSize(spin_text_size);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.c_333333));

				return v;
			}
		};

		pay_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		
		pay.setAdapter(pay_adapter);
		pay.setSelection(0);
		pay.setSelected(true);
		pay.setPrompt("Select Payment Option");

	}
	
	/**
	 * Handles coupon and price replies; the local pc_values and the c_status parameter shadow the
	 * fields, so the stored response is left as it was and only this.c_status is updated.
	 */
	public void updatePrice(Object response, boolean is_error,boolean is_coupon, boolean c_status){
	
		
		
		hideProgDialog();
		
		PaymentshippingValues pc_values = (PaymentshippingValues) response;
		if (is_error) {
			
			hideProgDialog();
			AppConstants.showAlert(PaymentshippingView.this, pc_values.getError())
					.show();

			pc_values.getError().equalsIgnoreCase(
					AppConstants.net_fail_msg);
		} else {
			
			// Coupon state is touched only for coupon replies, so other price updates keep the
			// current button label.
			if(is_coupon){			
			this.c_status=c_status;
				if(c_status){					
					apply_coupon.setText("REMOVE");
				}else{					
					apply_coupon.setText("APPLY");
				}
			}
			
			
			
			sub_total_value.setText(currency+pc_values
					.getSubtotal());
			// Same minus sign rewrite as updateView but with the configured currency, e.g. "-5.00"
			// becomes "-€5.00" when currency is "€".
			discount_value.setText(pc_values.getDiscount().replace("-", "-"+currency));
			sub_shipping_value.setText( currency+pc_values
					.getShipping_amount());
			sub_tax_value.setText(currency+pc_values
					.getTax());
			grand_total_value.setText(currency+pc_values
					.getGrandtotal());
			
		}
		
		
		
		
	}
	
/**
 * Handles reward point replies; rewpts_status true shows the applied amount and the remove icon,
 * false hides them, and the grand total is then read from preferences rather than from the
 * response.
 */
public void updatePriceAfterRewpts(Object response, boolean is_error,boolean is_rewpts, boolean rewpts_status){
		
		hideProgDialog();
		
		PaymentshippingValues pc_values = (PaymentshippingValues) response;
		if (is_error) {
			
			hideProgDialog();
			AppConstants.showAlert(PaymentshippingView.this, pc_values.getError())
					.show();

			pc_values.getError().equalsIgnoreCase(
					AppConstants.net_fail_msg);
		} else {
			
			if(is_rewpts){			
			
				if(rewpts_status){					
					remove_reward_points.setVisibility(View.VISIBLE);
					rewpts.setVisibility(View.VISIBLE);
					rewpts_value.setVisibility(View.VISIBLE);
					// Applied amount and count come from preferences, e.g. money_for_points "2.50"
					// with currency "$" shows "-$2.50".
					rewpts_value.setText("-"+currency+s.getString("money_for_points", ""));
					rewpts.setText("RewardPoints("+s.getString("reward_points", "")+")");
					// Carried to ConfirmOrderView by the place order button.
					isReward=true;
				}else{					
					remove_reward_points.setVisibility(View.GONE);
					rewpts.setVisibility(View.GONE);
					rewpts_value.setVisibility(View.GONE);
					isReward=false;
				}
			}			
				s = PreferenceManager.getDefaultSharedPreferences(PaymentshippingView.this);   

			// Only the grand total is refreshed here; subtotal, shipping, tax and discount keep
			// their previous values.
			grand_total_value.setText(currency+s.getString("grandtotal", ""));
			
		}
	}
	

}
