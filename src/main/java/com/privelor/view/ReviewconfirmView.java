/*
 * Shows the checkout review screen, where a buyer picks one billing address and one shipping
 * address and, if not signed in, enters an email before going on to payment and shipping. For a
 * signed-in customer the controller is asked for the address list. updateView takes the resulting
 * ReviewconfirmValues and builds both lists through the setBillAddress and setShipAddress tasks.
 * The address screens opened from here get rc_values and hand an updated copy back through
 * onActivityResult, which rebuilds the lists. Chosen address ids are kept in the shared
 * preferences (getPref), and the flags bill_is_checked and ship_is_checked decide whether Done may
 * proceed.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.ReviewconfirmController;
import com.privelor.model.ReviewconfirmValues;

@SuppressLint("NewApi")
public class ReviewconfirmView extends baseactivity{
	
	/**
	 * Built in onCreate with this activity and getPref; its address request is made only when
	 * cust_id is set.
	 */
	ReviewconfirmController rc_cont;
	TextView guest_email,billing_address,shipping_address,use_differ_billing,edit_billing,use_differ_shipping,edit_shipping;
	ListView billing_list,shipping_list;
	/**
	 * Current billing and shipping address lists. updateView and onActivityResult replace it as a
	 * whole, and every address screen receives it as the serializable "rc_values" extra.
	 */
	ReviewconfirmValues rc_values;
	/**
	 * Set and cleared only by the row checkboxes in the two lists; Done moves on only when both
	 * are true.
	 */
	boolean bill_is_checked =false,ship_is_checked =false;
	/**
	 * Guest email field, made visible only when cust_id is null; Done reads its text even while it
	 * is hidden.
	 */
	EditText email;
	
	
	@Override
	protected void onResume() {
		// Each time the screen returns, all five footer buttons are drawn grey and unselected.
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
@Override protected void onCreate(Bundle savedInstanceState) { 
	
	super.onCreate(savedInstanceState); 
	
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	setContentView(R.layout.review_confirm); 
	
	setFonts(AppConstants.rev_conf_view);
	
	footer_btn();
	
	header_done();
	
	// On API levels above FROYO the thread policy is replaced by one that permits every operation,
	// so disk and network calls on the main thread are not flagged.
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
	}
	
	guest_email = (TextView)findViewById(R.id.guest_email);
	
	email = (EditText)findViewById(R.id.email);
	
	// An empty values object is in place before any load returns, so an address screen opened
	// early still gets a non-null rc_values.
	rc_values = new ReviewconfirmValues();
	
	rc_cont = new ReviewconfirmController(this,getPref);
	
	// A non-null cust_id marks a signed-in customer: saved addresses are requested and the email
	// field stays hidden. A guest makes no request, so the lists stay empty until an address is
	// added, and the email field is shown.
	if(cust_id!=null)
	{
		showProgDialiog();
		if(InternetCheck.isInternetOn(this))
			rc_cont.getAddressList("1",session_id,cust_id);
		else
		{
			// Without a connection the dialog opened above is hidden right after the alert,
			// because no request will arrive to close it.
			AppConstants.showAlert(this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}
	else
	{
		hideProgDialog();
		
		guest_email.setTypeface(Oswald_Bold);
		email.setTypeface(HelveticaNeue_0);
		
		guest_email.setVisibility(View.VISIBLE);
		email.setVisibility(View.VISIBLE);
	}
	
	butt_done.setVisibility(View.VISIBLE);
	
	header_search.setVisibility(View.GONE);
	
	header_text.setText(R.string.review_conf_text);
	
	billing_address = (TextView)findViewById(R.id.billing_address);
	
	use_differ_billing = (TextView)findViewById(R.id.use_differ_billing);
	
	edit_billing = (TextView)findViewById(R.id.edit_billing);
	
	use_differ_shipping = (TextView)findViewById(R.id.use_differ_shipping);
	
	edit_shipping = (TextView)findViewById(R.id.edit_shipping);
	
	shipping_address = (TextView)findViewById(R.id.shipping_address);
	
	shipping_list = (ListView)findViewById(R.id.shipping_list);
	
	billing_list = (ListView)findViewById(R.id.billing_list);
	
	billing_address.setTypeface(Oswald_Bold);
	
	shipping_address.setTypeface(Oswald_Bold);
	
	use_differ_billing.setTypeface(Oswald_Light);
	use_differ_shipping.setTypeface(Oswald_Light);
	
	edit_billing.setTypeface(Oswald_Light);
	edit_shipping.setTypeface(Oswald_Light);
	
	addOnClickListener();
}

/**
 * Wires the two "use different" links, the two edit links and Done. Each address link shows the
 * progress dialog and starts its screen with request code 0, carrying rc_values and is_bill (which
 * list), and mostly is_edit (edit the typed address rather than add one). Results come back in
 * onActivityResult.
 */
public void addOnClickListener()
{
	use_differ_billing.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			showProgDialiog();
			
			Intent in = new Intent(ReviewconfirmView.this,RcAddressView.class);
			Bundle b = new Bundle();
			b.putSerializable("rc_values", rc_values);
			b.putBoolean("is_bill", true);
			b.putBoolean("is_edit", false);
			
			in.putExtras(b);
			
			startActivityForResult(in, 0);
		}
	});
	
	use_differ_shipping.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			showProgDialiog();
			
			Intent in = new Intent(ReviewconfirmView.this,RcAddressView.class);
			Bundle b = new Bundle();
			b.putSerializable("rc_values", rc_values);
			b.putBoolean("is_bill", false);
			b.putBoolean("is_edit", false);
			in.putExtras(b);
			startActivityForResult(in, 0);
		}
	});
	
	edit_billing.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			showProgDialiog();
			
			String billId = getPref.getString("billingaddressId",null);
			
			// With no stored id, or an empty one (an address typed here), the typed address is
			// edited; a saved address's id goes to EditAddrView.
			if(billId==null || billId.isEmpty())
			{
				Intent in = new Intent(ReviewconfirmView.this,RcAddressView.class);
				Bundle b = new Bundle();
				b.putSerializable("rc_values", rc_values);
				b.putBoolean("is_bill", true);
				b.putBoolean("is_edit", true);
				
				in.putExtras(b);
				
				startActivityForResult(in, 0);
			}
			else
			{
				Intent in = new Intent(ReviewconfirmView.this,EditAddrView.class);
				
				in.putExtra("address_ref", "checkout");
				in.putExtra("address_id", billId);
				
				Bundle b = new Bundle();
				b.putSerializable("rc_values", rc_values);
				b.putBoolean("is_bill", true);
				b.putBoolean("is_edit", false);
				
				in.putExtras(b);
				
				startActivityForResult(in, 0);
				
			}
		}
	});
	
	edit_shipping.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			showProgDialiog();
			
			String shipId = getPref.getString("shippingaddressId",null);
			
			if(shipId==null || shipId.isEmpty())
			{
				Intent in = new Intent(ReviewconfirmView.this,RcAddressView.class);
				Bundle b = new Bundle();
				b.putSerializable("rc_values", rc_values);
				b.putBoolean("is_bill", false);
				b.putBoolean("is_edit", true);
				
				in.putExtras(b);
				
				startActivityForResult(in, 0);
			}
			else
			{
				Intent in = new Intent(ReviewconfirmView.this,EditAddrView.class);
				
				in.putExtra("address_ref", "checkout");
				in.putExtra("address_id", shipId);
				
				Bundle b = new Bundle();
				b.putSerializable("rc_values", rc_values);
				b.putBoolean("is_bill", false);
				
				in.putExtras(b);
				
				startActivityForResult(in, 0);
				
			}
		}
	});
	
	
// The checks stop at the first failure, each with its own alert, in this order: email present,
// email valid, billing chosen, shipping chosen. For a signed-in customer both email checks pass at
// once, so only the two address flags count.
butt_done.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String billId = getPref.getString("billingaddressId",null);
			String shipId = getPref.getString("shippingaddressId",null);
			String billId_Data = getPref.getString("billingaddressData",null);
			String shipId_Data = getPref.getString("shippingaddressData",null);
			
			String val = email.getText().toString();
			
			CommonValidation com_val = new CommonValidation();
			
			// Groups as (val non-null and non-empty) || cust_id != null. Example: a guest with an
			// empty field gets the guest_email alert, while a signed-in customer passes with any
			// text.
			if(val != null && !val.isEmpty() || cust_id != null)
			{
				
				if(com_val.checkEmail(val) || cust_id!=null)
				{
				 if(bill_is_checked)
				 {
					 if(ship_is_checked)
					 {
						 //everything is validated, go on to the next step
						 
						 showProgDialiog();
						 
						 // Earlier payment and shipping method choices are removed and, for a
						 // guest, the email is stored. All of this goes in one commit, made before
						 // the next screen starts.
						 SharedPreferences.Editor edit = getPref.edit();
							
						 	edit.remove("paymentMethod");		//just resetting before
							edit.remove("shippingMethod");		//just resetting before
							
							if(cust_id==null)
								edit.putString("guest_email", val);		//set the Email 
							
							edit.commit();
						 
						Intent in = new Intent(ReviewconfirmView.this,PaymentshippingView.class);
						startActivity(in); 
					 }
					 else
					 {
						 AppConstants.showAlert(ReviewconfirmView.this, AppConstants.rew_conf_ship_msg).show();
					 }
					 
				 }
				 else
				 {
					 AppConstants.showAlert(ReviewconfirmView.this, AppConstants.rew_conf_bill_msg).show();
				 }
				}
				else
				{
					AppConstants.showAlert(ReviewconfirmView.this, com_val.email_invalid).show();
				}
			}
			else
			{
				AppConstants.showAlert(ReviewconfirmView.this, AppConstants.guest_email).show();
			}
		}
	});

}

/**
 * The response is cast to ReviewconfirmValues even on error, where getError supplies the alert
 * text. On success both lists are rebuilt with false, so no row is preselected and the user must
 * tick one in each list. The dialog is hidden in both branches.
 */
public void updateView(boolean is_error,Object response)
{
	
	rc_values = (ReviewconfirmValues)response;
	
	if(is_error)
	{
		hideProgDialog();
		
		AppConstants.showAlert(this, rc_values.getError()).show();
		
		if(rc_values.getError().equalsIgnoreCase(AppConstants.net_fail_msg))
		{
		}
	}
	else
	{
		hideProgDialog();
		
		new setBillAddress().execute(false);
		
		new setShipAddress().execute(false);
	}
	
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{
	super.onActivityResult(requestCode, resultCode, data);
	// Switches on resultCode, not requestCode, since every address screen here is started with
	// code 0. RESULT_CANCELED leaves the lists as they are. RESULT_OK expects data carrying an
	// "rc_values" extra.
	switch(resultCode)
	{
	case RESULT_CANCELED:
		break;
		
	case RESULT_OK:
		
		rc_values = (ReviewconfirmValues)data.getExtras().getSerializable("rc_values");
		
		// Both flags default to true when absent, so a result without them rebuilds both lists.
		// With is_check false, only the side named by is_bill is rebuilt. Every rebuild here
		// passes true, which ticks that list's first row.
		boolean is_bill = data.getBooleanExtra("is_bill", true);
		boolean is_check = data.getBooleanExtra("is_check", true);
		
		if(is_check)
		{
			new setBillAddress().execute(true);
			new setShipAddress().execute(true);
		}
		else if(is_bill)
		{
			new setBillAddress().execute(true);
		}
		else
		{
			new setShipAddress().execute(true);
		}
		
		break;
	}
	
}

/**
 * Row holder stored as the view's tag; of its fields only check_details is filled and used by the
 * adapters below.
 */
class AddressListHolder{

	TextView fname_lname,city_addrs,phone_addrs;
	CheckBox check_details;
}

/**
 * Builds the billing adapter from rc_values.getBill_Add_list(), binding each row map's
 * "check_details" value to the row checkbox, and attaches it in onPostExecute. The Boolean
 * argument becomes is_check; when true, the first row is ticked as soon as it is drawn.
 */
public class setBillAddress extends AsyncTask<Boolean, String, ExtendedSimpleAdapter>
{
	boolean is_check=false;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ExtendedSimpleAdapter doInBackground(Boolean... params) {
		
		// execute must be given one Boolean; with no argument this index read fails.
		is_check = params[0];
		
		String from[] = { "check_details" };
		
		int to[] = { R.id.check_details };

		ExtendedSimpleAdapter bill_adapter = new ExtendedSimpleAdapter(ReviewconfirmView.this, rc_values.getBill_Add_list(), R.layout.review_confirm_list, from, to){

		
		// checked_ref and is_checked belong to this adapter instance, so each rebuild starts with
		// no row remembered. checked_ref is the ticked checkbox; is_checked turns true once one
		// tick has replaced another.
		boolean is_checked=false;
		
		CheckBox checked_ref;

		private Context ctx = ReviewconfirmView.this;

		

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				
				final AddressListHolder holder;

				// The parent adapter inflates and binds a row only when none is recycled; a
				// recycled row brings its holder back from the tag.
				if (convertView == null) {

					convertView = super.getView(position, convertView, parent);

					holder = new AddressListHolder();

					

					holder.check_details = (CheckBox)convertView.findViewById(R.id.check_details);
					

					convertView.setTag(holder);

				} else {
					holder = (AddressListHolder) convertView.getTag();
				}

				holder.check_details.setTypeface(HelveticaNeue_0);
				
				final CheckBox ref = holder.check_details;
				
				final int pos = position;
				
				// The listener is set again on every bind because a recycled checkbox may now show
				// another position, and pos must match the row being drawn.
				holder.check_details.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						// Keeps one ticked row. Example: ticking row 0 with checked_ref null makes
						// row 0 current and saves its ids. Ticking row 1 unticks row 0 first,
						// which re-enters this listener with isChecked false and nulls
						// checked_ref. Then row 1 becomes current and its entity_id overwrites
						// billingaddressId.
						if(isChecked)
						{
							if(checked_ref==null)		// new 
							{
								checked_ref=ref;
							}
							else
							{
								checked_ref.setChecked(false);		// uncheck the previous one
								
								is_checked=true;
								
								checked_ref = ref;		// just newly set
							}
							
							ref.setButtonDrawable(getResources().getDrawable(R.drawable.option_selected_large));
							
							SharedPreferences.Editor edit = getPref.edit();
							
							// Each row map must hold "entity_id" and "check_details"; edit_billing
							// later reads the stored id back as billingaddressId.
							edit.putString("billingaddressId",rc_values.getBill_Add_list().get(pos).get("entity_id").toString());
							edit.putString("billingaddressId_Data",rc_values.getBill_Add_list().get(pos).get("check_details").toString());
							
							edit.commit();
							
							bill_is_checked =true;
						}
						else
						{
							checked_ref=null;
							
							ref.setButtonDrawable(getResources().getDrawable(R.drawable.option_deselected_large));
							
							// The id is removed only while is_checked is true, that is, after one
							// row has replaced another. Unticking the only row ever ticked clears
							// bill_is_checked but leaves the stored id.
							if(is_checked)
							{
								SharedPreferences.Editor edit = getPref.edit();
								
								edit.remove("billingaddressId");
								
								edit.commit();
								
								is_checked=false;
							}
							
							bill_is_checked=false;
						}
						
					}
				});
				
				// Runs after the listener is attached, so this tick goes through onCheckedChanged,
				// saves row 0's id and sets bill_is_checked. setChecked(true) on an already ticked
				// box reports no change, so redrawing row 0 does not repeat the save.
				if(is_check && position == 0)
					holder.check_details.setChecked(true);

				return convertView;

			}

		
		};
		
		return bill_adapter;
	}
	
	@Override
	protected void onPostExecute(ExtendedSimpleAdapter result) {
		
		super.onPostExecute(result);
		
		// The adapter is attached here on the UI thread. The list is handed to
		// setListViewHeightBasedOnChildren only after it has the adapter.
		billing_list.setAdapter(result);
		
		setListViewHeightBasedOnChildren(billing_list);
	}
}

/**
 * Shipping counterpart of setBillAddress. It follows the same single-tick rules and first-row
 * preselect, but uses getShip_Add_list and the shipping preference keys and sets ship_is_checked.
 */
public class setShipAddress extends AsyncTask<Boolean, String, ExtendedSimpleAdapter>
{
	boolean is_check;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ExtendedSimpleAdapter doInBackground(Boolean... params) {
		
		is_check = params[0];
		
		String from[] = { "check_details" };
		
		int to[] = { R.id.check_details };

		ExtendedSimpleAdapter ship_adapter = new ExtendedSimpleAdapter(ReviewconfirmView.this, rc_values.getShip_Add_list(), R.layout.review_confirm_list, from, to){

		
		boolean is_checked=false;
		
		CheckBox checked_ref;

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				
				final AddressListHolder holder;

				if (convertView == null) {

					convertView = super.getView(position, convertView, parent);

					holder = new AddressListHolder();

					

					holder.check_details = (CheckBox)convertView.findViewById(R.id.check_details);
					

					convertView.setTag(holder);

				} else {
					holder = (AddressListHolder) convertView.getTag();
				}

				holder.check_details.setTypeface(HelveticaNeue_0);
				
				final CheckBox ref = holder.check_details;
				
				final int pos = position;
				
				holder.check_details.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						if(isChecked)
						{
							if(checked_ref==null)		// new 
							{
								checked_ref=ref;
							}
							else
							{
								checked_ref.setChecked(false);		// uncheck the previous one
								// checked_ref moves to the new row before is_checked is set here.
								// The nested untick of the old row has already run by then, so the
								// result matches the billing list.
								checked_ref = ref;		// just newly set
								
								is_checked=true;
							}
							
							ref.setButtonDrawable(getResources().getDrawable(R.drawable.option_selected_large));
							
							SharedPreferences.Editor edit = getPref.edit();
							
							edit.putString("shippingaddressId",rc_values.getShip_Add_list().get(pos).get("entity_id").toString());
							edit.putString("shippingaddressId_Data",rc_values.getShip_Add_list().get(pos).get("check_details").toString());
							
							edit.commit();
							
							ship_is_checked =true;
						}
						else
						{
							checked_ref=null;
							
							ref.setButtonDrawable(getResources().getDrawable(R.drawable.option_deselected_large));
							
							if(is_checked)
							{
								SharedPreferences.Editor edit = getPref.edit();
								
								edit.remove("shippingaddressId");
								
								edit.commit();
								
								is_checked=false;
							}
							
							ship_is_checked=false;
						}
						
					}
				});
				
				if(is_check && position == 0)
					holder.check_details.setChecked(true);

				return convertView;

			}

		
		};
				
		return ship_adapter;
	}
	
	@Override
	protected void onPostExecute(ExtendedSimpleAdapter result) {
		
		super.onPostExecute(result);
		shipping_list.setAdapter(result);
		
		setListViewHeightBasedOnChildren(shipping_list);
	}
}
}
