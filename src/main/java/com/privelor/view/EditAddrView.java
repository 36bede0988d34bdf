/*
 * Lets the user edit a saved address. onCreate asks AddNewAddrController for the address, and the
 * public update* methods fill the form and the country and state spinners from the responses
 * handed to them. Each spinner shows names, and a parallel list holds the id at the same index, so
 * one spinner position picks both. Picking a country asks for its states, and a one-entry state
 * list swaps the spinner for a free-text field. On Done, a validated address either goes back to
 * the checkout review screen through SharedPreferences and an activity result, or is sent to the
 * server with updateAddress.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.AddNewAddrController;
import com.privelor.model.AddressValues;
import com.privelor.model.CtryStateValues;
import com.privelor.model.ReviewconfirmValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class EditAddrView extends baseactivity {

	/**
	 * Set to this activity in onCreate so the anonymous listeners can pass it to InternetCheck and
	 * AppConstants.showAlert.
	 */
	Context context;
	/**
	 * When an error message equals AppConstants.net_fail_msg, main_lay is hidden and
	 * network_msg_lay is shown. A successful address load in updateParticularAddrView switches
	 * them back.
	 */
	LinearLayout main_lay, network_msg_lay;

	TextView fname_text, lname_text, phone_text, street_text, city_text,
			zip_text, country_text, state_text;

	EditText fname_edit, lname_edit, phone_edit, street_edit, city_edit,
			zip_edit;
	Spinner ctry, state;
	AddNewAddrController ctrl_obj;

	/**
	 * Country names for the spinner. ctry_id_ary holds each country's id at the same index, and
	 * updateCtryView refills both together so the indexes stay aligned.
	 */
	List<String> ctry_ary = new ArrayList<String>();
	List<String> ctry_id_ary = new ArrayList<String>();

	/**
	 * State names and ids, kept aligned the same way by updateStateView. state_id_ary is read only
	 * while the spinner, not the free-text field, is in use.
	 */
	List<String> state_ary = new ArrayList<String>();
	List<String> state_id_ary = new ArrayList<String>();

	/**
	 * country_id and region hold the selection to restore. ctry_adapter and state_adapter reselect
	 * them whenever their list arrives. When address_ref equals "checkout" (ignoring case), the
	 * edit goes back to the review screen instead of the server.
	 */
	String country_id = "0", region, region_id = "0",address_id,address_ref;

	CheckBox check_box;

	/**
	 * Keeps this default of 14 for widths above 720, and for 720-wide screens whose density is not
	 * in onCreate's table.
	 */
	private int spin_text_size = 14;

	/**
	 * Times of the last handled Done tap and the last handled dialog OK tap. A tap within 1000 ms
	 * of these is ignored.
	 */
	long doneTime = 0, okTime = 0;
	
	/**
	 * is_state_edit is true while the free-text state field replaces the spinner. is_bill is read
	 * only from checkout extras. Otherwise it keeps Java's default of false, and the screen uses
	 * the shipping texts.
	 */
	boolean is_state_edit=false,is_bill;

	EditText state_edit;
	RelativeLayout state_lay;
	/**
	 * Review data passed in by the checkout flow. Done edits its address lists in place and
	 * returns it.
	 */
	ReviewconfirmValues rc_values;
	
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
		setContentView(R.layout.add_new_address);
		setFonts(AppConstants.edit_address_screen);
		footer_btn();
		header_done();

		// Lifts StrictMode thread-policy checks for the current thread on releases newer than
		// Froyo.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		context = this;

		// The progress dialog stays up until a response handler or an offline branch hides it.
		showProgDialiog();

		butt_done.setVisibility(View.VISIBLE);
		header_search.setVisibility(View.GONE);
		header_text.setText("Edit ADDRESS");

		main_lay = (LinearLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);

		fname_text = (TextView) findViewById(R.id.fname_text);
		fname_edit = (EditText) findViewById(R.id.fname_edit);

		lname_text = (TextView) findViewById(R.id.lname_text);
		lname_edit = (EditText) findViewById(R.id.lname_edit);

		phone_text = (TextView) findViewById(R.id.phone_text);
		phone_edit = (EditText) findViewById(R.id.phone_edit);

		street_text = (TextView) findViewById(R.id.street_text);
		street_edit = (EditText) findViewById(R.id.street_edit);

		city_text = (TextView) findViewById(R.id.city_text);
		city_edit = (EditText) findViewById(R.id.city_edit);

		zip_text = (TextView) findViewById(R.id.zip_text);
		zip_edit = (EditText) findViewById(R.id.zip_edit);

		country_text = (TextView) findViewById(R.id.country_text);
		ctry = (Spinner) findViewById(R.id.ctry);
		state_text = (TextView) findViewById(R.id.state_text);
		state = (Spinner) findViewById(R.id.state);
		check_box = (CheckBox) findViewById(R.id.check_box);

		state_edit = (EditText) findViewById(R.id.state_edit);
		state_lay = (RelativeLayout) findViewById(R.id.state_lay);

		fname_text.setTypeface(HelveticaNeue_0);
		fname_edit.setTypeface(HelveticaNeue_0);
		lname_text.setTypeface(HelveticaNeue_0);
		lname_edit.setTypeface(HelveticaNeue_0);
		phone_text.setTypeface(HelveticaNeue_0);
		phone_edit.setTypeface(HelveticaNeue_0);
		street_text.setTypeface(HelveticaNeue_0);
		street_edit.setTypeface(HelveticaNeue_0);
		city_text.setTypeface(HelveticaNeue_0);
		city_edit.setTypeface(HelveticaNeue_0);
		zip_text.setTypeface(HelveticaNeue_0);
		zip_edit.setTypeface(HelveticaNeue_0);
		country_text.setTypeface(HelveticaNeue_0);
		state_text.setTypeface(HelveticaNeue_0);
		check_box.setTypeface(HelveticaNeue_0);
		state_edit.setTypeface(HelveticaNeue_0);

		check_box.setButtonDrawable(R.drawable.checkbx_unselect);

		address_id = getIntent().getStringExtra("address_id");
		address_ref = getIntent().getStringExtra("address_ref");
		
		// Example: width 720 at density 1.5 fails the first two tests and gets 20. Width 1080
		// matches no branch and keeps 14.
		if (width_res <= 480)
			spin_text_size = 14;
		else if (width_res <= 600)
			spin_text_size = 24;
		else if (width_res <= 720 && density == 1.5f)
			spin_text_size = 20;
		else if (width_res <= 720 && density == 2.0f)
			spin_text_size = 14;
		else if (width_res <= 720 && density == 1.0f)
			spin_text_size = 14;

		ctrl_obj = new AddNewAddrController(this);

		// Offline, only an alert is shown, and the form is never filled.
		if (InternetCheck.isInternetOn(this)){
			ctrl_obj.getAddrInfo(address_id, session_id, cust_id);	
		}
		else {
			AppConstants.showAlert(this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		
		// Only the checkout flow supplies rc_values and is_bill.
		if(address_ref.equalsIgnoreCase("checkout")){
			Bundle b=getIntent().getExtras();
			rc_values=(ReviewconfirmValues)b.getSerializable("rc_values");
			this.is_bill=b.getBoolean("is_bill");
		}
		
		// Header and checkbox texts follow whether the billing or the shipping address is being
		// edited.
		if (is_bill){
			check_box.setText(getResources().getString(R.string.bill_check_text));
			header_text.setText(getResources().getString(R.string.edit_bill_head));
		}
		else{
			check_box.setText(getResources().getString(R.string.ship_check_text));
			header_text.setText(getResources().getString(R.string.edit_ship_head));
		}
		
		addOnClickListener();
	}

	public void addOnClickListener() {

		// Each country selection records that country's id and requests its states. When offline,
		// it shows an alert and hides the progress dialog.
		ctry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selected, long l) {

				showProgDialiog();
				// The spinner position indexes ctry_id_ary directly, because the adapter shows
				// ctry_ary in the same order.
				country_id = ctry_id_ary.get(selected);
				if (InternetCheck.isInternetOn(context))
					ctrl_obj.getState(country_id);
				else {
					AppConstants.showAlert(context,getString(R.string.internet_not_available)).show();
					hideProgDialog();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selected, long l) {

				// Keeps the state name so state_adapter can reselect it if the list is rebuilt.
				region = state_ary.get(selected);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Custom images replace the default check mark, so the drawable must be swapped on
				// every change.
				if (isChecked)
					check_box.setButtonDrawable(R.drawable.checkbx_selected);
				else
					check_box.setButtonDrawable(R.drawable.checkbx_unselect);
			}
		});

		butt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - doneTime < 1000) {
					return;
				}

				showProgDialiog();

				// The address is filled with display names first, because validation checks what
				// the user sees.
				AddressValues values_obj = new AddressValues();
				
				String save_fname = fname_edit.getText().toString();
				String save_lname = lname_edit.getText().toString();				
				String save_city = city_edit.getText().toString();
				String save_zipcode = zip_edit.getText().toString();
				String save_phone = phone_edit.getText().toString();
				String save_street = street_edit.getText().toString();
				// The state comes from the free-text field when the chosen country has no state
				// list, and from the spinner otherwise (its prompt while the list never loaded).
				String save_state,save_country;
				if(is_state_edit)
					save_state = state_edit.getText().toString();
				else
					save_state = state.getSelectedItem() == null ? AppConstants.sel_st : state.getSelectedItem().toString();
				
				save_country = ctry.getSelectedItem() == null ? AppConstants.sel_cnty : ctry.getSelectedItem().toString();

				// The country goes in as its display name here. After validation it is replaced by
				// its id.
				values_obj.setFname(fname_edit.getText().toString());
				values_obj.setLname(lname_edit.getText().toString());
				values_obj.setPhone(phone_edit.getText().toString());
				values_obj.setStreet(street_edit.getText().toString());
				values_obj.setCity(city_edit.getText().toString());
				values_obj.setZipcode(zip_edit.getText().toString());
				values_obj.setCountry(save_country);
				
				if(is_state_edit)
					values_obj.setState(state_edit.getText().toString());
				else
					values_obj.setState(save_state);
				
				values_obj.setChecked(check_box.isChecked());

				// When validation fails, only the progress dialog is hidden, and the form stays
				// open for correction.
				CommonValidation validation = new CommonValidation();
				boolean status = validation.address_validation(
						EditAddrView.this, values_obj);

				if (status) {
					// Swaps the country name for the id at the same spinner position, so position
					// 3 gives ctry_id_ary.get(3). A free-text state gets id "0", the same marker
					// updateParticularAddrView reads as a free-text region.
					values_obj.setCountry(ctry_id_ary.get(ctry.getSelectedItemPosition()));
					if(is_state_edit)
						values_obj.setState_id("0");
					else
						values_obj.setState_id(state_id_ary.get(state.getSelectedItemPosition()));
					
				// Checkout edits are kept locally and returned to the review screen. No server
				// update is sent here.
				if(address_ref.equalsIgnoreCase("checkout")){
					
					try{
						
						// The full address as JSON, stored under the billing and/or shipping data
						// preference keys.
						JSONObject obj=new JSONObject();
	
						obj.put("firstname", save_fname);
						obj.put("lastname", save_lname);
						obj.put("city", save_city);
						obj.put("country", save_country);
						obj.put("country_id", ctry_id_ary.get(ctry.getSelectedItemPosition()));
						obj.put("region", save_state);
						obj.put("region_id", values_obj.getState_id());
						obj.put("postcode", save_zipcode);
						obj.put("telephone", save_phone);
						obj.put("street", save_street);
	
						// A summary row for the review lists. check_details reads "First,
						// Last\nStreet, City\nState - Zip", and entity_id is left empty.
						HashMap<String,Object> hash=new HashMap<String, Object>();
						hash.put("entity_id", "");
						hash.put("check_details", save_fname+", "+save_lname+"\n"+save_street+", "+save_city+"\n"+save_state+" - "+save_zipcode);
						hash.put("country_id", ctry_id_ary.get(ctry.getSelectedItemPosition()));
	
						SharedPreferences.Editor edit=getPref.edit();

						// With the box checked, the same address replaces both the billing and the
						// shipping entry.
						if(check_box.isChecked()){
							
							String bill_ref=getPref.getString("billingaddressData", null);
							String ship_ref=getPref.getString("shippingaddressData", null);
							ArrayList<HashMap<String, Object>> ref_obj=rc_values.getBill_Add_list();
							
							// With no saved data under the key, the new row is inserted at index 0
							// and earlier rows shift down. Otherwise row 0 is treated as the
							// earlier edit and replaced.
							if(bill_ref==null){
								ref_obj.add(0, hash);
								rc_values.setBill_Add_list(ref_obj);
							}
							else{
								ref_obj.remove(0);
								ref_obj.add(0, hash);
								rc_values.setBill_Add_list(ref_obj);
							}
							
							ArrayList<HashMap<String, Object>> ship_ref_obj=rc_values.getShip_Add_list();
							
							if(ship_ref==null){
								ship_ref_obj.add(0, hash);
								rc_values.setShip_Add_list(ship_ref_obj);
							}
							else{
								ship_ref_obj.remove(0);
								ship_ref_obj.add(0, hash);
								rc_values.setShip_Add_list(ship_ref_obj);
							}
							
							// Removing the id keys leaves only the new address data in these
							// preferences.
							edit.remove("billingaddressId");
							edit.remove("shippingaddressId");
							
							edit.remove("billingaddressId_Data");
							edit.remove("shippingaddressId_Data");
							
							edit.putString("billingaddressData", obj.toString());
							edit.putString("shippingaddressData", obj.toString());
						}
						else{
							
							// Unchecked, only the list and keys chosen by is_bill change.
							String ref=null;
							ArrayList<HashMap<String, Object>> ref_obj;
							if(is_bill){
								ref=getPref.getString("billingaddressData", null);

								ref_obj=rc_values.getBill_Add_list();
								if(ref==null){
									ref_obj.add(0, hash);
									rc_values.setBill_Add_list(ref_obj);
								}
								else{
									ref_obj.remove(0);
									ref_obj.add(0, hash);
									rc_values.setBill_Add_list(ref_obj);
								}
								
								edit.remove("billingaddressId");
								edit.remove("billingaddressId_Data");
								edit.putString("billingaddressData", obj.toString());
							}
							else{
								ref=getPref.getString("shippingaddressData", null);

								ref_obj=rc_values.getShip_Add_list();
								if(ref==null){
									ref_obj.add(0, hash);
									rc_values.setShip_Add_list(ref_obj);
								}
								else{
									ref_obj.remove(0);
									ref_obj.add(0, hash);
									rc_values.setShip_Add_list(ref_obj);
								}
								
								edit.remove("shippingaddressId");
								edit.remove("shippingaddressId_Data");
								edit.putString("shippingaddressData", obj.toString());
							}
	
								
							
						}
						
						// commit writes the preferences synchronously, before the activity
						// finishes.
						edit.commit();
						
						// The result carries the edited rc_values, is_bill and the checkbox state
						// back to the activity that started this screen.
						Intent in=new Intent(EditAddrView.this, ReviewconfirmView.class);
						Bundle b=new Bundle();
						b.putSerializable("rc_values", rc_values);
						b.putBoolean("is_bill", is_bill);
						b.putBoolean("is_check", check_box.isChecked());
						in.putExtras(b);
						setResult(RESULT_OK, in);
						finish();
						
					}catch(Exception e){e.printStackTrace();}
					
				} else {
					
						// Outside checkout, the id-based address is sent to the server under the
						// address_id from the intent.
						if (InternetCheck.isInternetOn(context))
							ctrl_obj.updateAddress(
								values_obj, cust_id,session_id,address_id);
						else {
							AppConstants.showAlert(context,getString(R.string.internet_not_available)).show();
							hideProgDialog();
						}
					
					}

				} else
					hideProgDialog();

				// Set after every handled tap, whether validation passed or failed.
				doneTime = SystemClock.elapsedRealtime();

			}
		});

	}

	/**
	 * On error it shows the message, and a network failure also swaps in the network layout. On
	 * success it replaces both country lists and rebuilds the spinner, which hides the progress
	 * dialog.
	 */
	public void updateCtryView(Object response, boolean iserror) {
		CtryStateValues values = (CtryStateValues) response;
		if (iserror) {
			AppConstants.showAlert(this, values.getError_msg()).show();
			// The comparison ignores case.
			if (AppConstants.net_fail_msg.equalsIgnoreCase(values.getError_msg())) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			
			hideProgDialog();
		} else {
			// Both lists are cleared before refilling, so names and ids stay index-aligned.
			ctry_ary.clear();
			ctry_id_ary.clear();
			ctry_ary.addAll(values.getAry());
			ctry_id_ary.addAll(values.getId_ary());
			ctry_adapter();
		}
	}

	/**
	 * Handles a state list the same way as updateCtryView, then picks between the spinner and the
	 * free-text field.
	 */
	public void updateStateView(Object response, boolean iserror) {
		CtryStateValues values = (CtryStateValues) response;
		if (iserror) {
			AppConstants.showAlert(this, values.getError_msg()).show();
			if (AppConstants.net_fail_msg.equalsIgnoreCase(values.getError_msg())) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			
			hideProgDialog();
		} else {
			state_ary.clear();
			state_id_ary.clear();
			state_ary.addAll(values.getAry());
			state_id_ary.addAll(values.getId_ary());

			// a single entry means the country has no states list: use free text
			if(state_ary.size()==1){
				// Done then reads state_edit and sends state id "0". No progress is pending here,
				// because no adapter is built.
				is_state_edit=true;
				state_lay.setVisibility(View.GONE);
				state_edit.setVisibility(View.VISIBLE);
				hideProgDialog();
			}
			else{
				// With several states the spinner returns, and state_adapter reselects region and
				// hides the progress dialog.
				is_state_edit=false;
				state_edit.setVisibility(View.GONE);
				state_lay.setVisibility(View.VISIBLE);
				state_adapter();
			}
		}
	}

	/**
	 * A successful response is the address as a JSON string. It fills the text fields, then
	 * selects the country and the state.
	 */
	public void updateParticularAddrView(String response, boolean iserror) {
		if (iserror) {
			AppConstants.showAlert(this, response).show();
			if (AppConstants.net_fail_msg.equalsIgnoreCase(response)) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			
			hideProgDialog();
		} else {
			try {
				JSONObject obj = new JSONObject(response);
				fname_edit.setText(obj.getString("firstname"));
				lname_edit.setText(obj.getString("lastname"));
				phone_edit.setText(obj.getString("telephone"));
				street_edit.setText(obj.getString("street"));
				city_edit.setText(obj.getString("city"));
				zip_edit.setText(obj.getString("postcode"));

				// The ids are stored before selecting, so if the country or state list arrives
				// later, its adapter still reselects them.
				country_id = obj.getString("country_id");
				region = obj.getString("region");
				region_id = obj.getString("region_id");
				String rg_str = obj.getString("region");

				// indexOf gives -1 when the country list is not loaded yet or lacks this id.
				ctry.setSelection(ctry_id_ary.indexOf(country_id));
				
				// A region_id of "0" marks a free-text region, so its name goes into state_edit
				// rather than the spinner.
				if(region_id.equalsIgnoreCase("0")){
				    state_edit.setText(rg_str);
				}else{
					state.setSelection(state_ary.indexOf(rg_str));
				}
				
				main_lay.setVisibility(View.VISIBLE);
				network_msg_lay.setVisibility(View.GONE);
				hideProgDialog();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides the progress dialog first in both cases. On success it shows the server message in a
	 * dialog that leads to AdditionalAddrView.
	 */
	public void updateAddressView(String response, boolean isError) {


		hideProgDialog();
		
		if (isError) {			
			AppConstants.showAlert(EditAddrView.this,response).show();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					EditAddrView.this);

			builder.setTitle(getResources().getString(R.string.alert_title));
			// Not cancelable, so only the OK button closes it.
			builder.setMessage(response).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.alert_pos_but),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {

									
									if (SystemClock.elapsedRealtime() - okTime < 1000) {
										return;
									}
									
									// This screen is finished before AdditionalAddrView starts, so
									// Back does not return to it.
									finish();
									Intent intent = new Intent(
											EditAddrView.this,
											AdditionalAddrView.class);				
									startActivity(intent);
									
									okTime = SystemClock.elapsedRealtime();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * Builds the country adapter over the ctry_ary list itself. It styles both the closed spinner
	 * and its dropdown rows with the screen font, spin_text_size and one color, reselects
	 * country_id, and hides the progress dialog.
	 */
	public void ctry_adapter() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ctry_ary) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because simple_spinner_item's root view is a TextView.
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(HelveticaNeue_0);
				((TextView) v).setTextSize(spin_text_size);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.c_333333));
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super
						.getDropDownView(position, convertView, parent);
				((TextView) view).setTypeface(HelveticaNeue_0);
				((TextView) view).setTextSize(spin_text_size);
				((TextView) view).setTextColor(getResources().getColor(
						R.color.c_333333));
				return view;
			}
		};

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ctry.setAdapter(dataAdapter);
		// The selection is restored from country_id, whether it came from the loaded address or a
		// user pick.
		ctry.setSelection(ctry_id_ary.indexOf(country_id));
		hideProgDialog();

	}

	/**
	 * Mirrors ctry_adapter for states, restoring the selection by state name rather than by id.
	 */
	public void state_adapter() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, state_ary) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(HelveticaNeue_0);
				((TextView) v).setTextSize(spin_text_size);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.c_333333));
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super
						.getDropDownView(position, convertView, parent);
				((TextView) view).setTypeface(HelveticaNeue_0);
				((TextView) view).setTextSize(spin_text_size);
				((TextView) view).setTextColor(getResources().getColor(
						R.color.c_333333));
				return view;
			}
		};

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.setAdapter(dataAdapter);
		// region comes from the loaded address or from the last spinner pick.
		state.setSelection(state_ary.indexOf(region));
		hideProgDialog();
	}
	
}
