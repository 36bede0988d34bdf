/*
 * Collects a billing or shipping address for the review-and-confirm step, either blank or
 * prefilled from a JSON address kept in shared preferences. onCreate requests the country list.
 * Country and state lists arrive through updateCtryView and updateStateView, which fill parallel
 * name and id lists and build styled spinners, and picking a country requests that country's
 * states. When the state list has exactly one entry, a free-text field replaces the state spinner.
 * Submit validates the form, stores the address JSON under the billing key, the shipping key or
 * both, updates the address lists inside rc_values and returns them with RESULT_OK.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Screen state lives in fields shared by onCreate, the listeners and the two update methods. The
 * progress dialog is shown before each list request and hidden once the matching list is displayed
 * or the request fails.
 */
@SuppressLint("NewApi")
public class RcAddressView extends baseactivity {
	Context context;
	LinearLayout main_lay, network_msg_lay;
	EditText fname_edit, lname_edit, phone_edit, street_edit, city_edit,
			zip_edit, state_edit;
	TextView fname_text, lname_text, phone_text, street_text, city_text,
			zip_text, country_text, state_text, submit_btn;
	Spinner ctry,state;
	CheckBox check_box;
	AddNewAddrController ctrl_obj;
	/**
	 * Names and ids are kept as parallel lists, so the spinner position of a name is also the
	 * index of its id. Both lists of a pair must always be refilled together.
	 */
	List<String> ctry_ary = new ArrayList<String>();
	List<String> ctry_id_ary = new ArrayList<String>();
	/**
	 * States use the same pairing, and state_id_ary is read by spinner position when saving.
	 */
	List<String> state_ary = new ArrayList<String>();
	List<String> state_id_ary = new ArrayList<String>();
	/**
	 * Both flags come from the launching intent. is_bill chooses the billing or shipping keys and
	 * labels, and is_edit prefills the form from the stored JSON.
	 */
	boolean is_bill, is_edit;
	/**
	 * Received from the caller, updated with the new billing or shipping entry on submit, and sent
	 * back in the result.
	 */
	ReviewconfirmValues rc_values;
	RelativeLayout state_lay;
	/**
	 * None of the five footer tabs is highlighted on this screen, so each one is reset to grey and
	 * unselected every time the screen resumes.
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
	 /**
	  * Country id to preselect once the country list loads; edit mode replaces it with the stored
	  * country_id.
	  */
	 String country_id = "0";
	 String region_id = "0";
	 /**
	  * Region name to preselect in the state spinner. Edit mode sets it from stored data, and
	  * afterwards it follows the state spinner selection.
	  */
	 String region;
	 /**
	  * True while the state list holds exactly one entry. In that case the typed state_edit text
	  * and a state id of "0" are saved instead of the spinner values.
	  */
	 boolean is_state_edit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_new_address);
		setFonts(AppConstants.rev_conf_add_view);
		footer_btn();
		header_done();
		// permitAll switches off the thread policy checks, so disk and network work on the main
		// thread is not rejected. StrictMode is only touched on releases newer than Froyo.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Stays up until the country list is shown, the request fails, or the connection check
		// below fails.
		showProgDialiog();
		butt_done.setVisibility(View.VISIBLE);
		header_search.setVisibility(View.GONE);
		context = this;
		// The caller must supply extras, because a null bundle fails here. rc_values must be a
		// serialized ReviewconfirmValues.
		Bundle b = getIntent().getExtras();
		rc_values = (ReviewconfirmValues) b.getSerializable("rc_values");
		is_bill = b.getBoolean("is_bill");
		is_edit = b.getBoolean("is_edit");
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
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		state_edit = (EditText) findViewById(R.id.state_edit);
		state_lay = (RelativeLayout) findViewById(R.id.state_lay);

		// Font style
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
		submit_btn.setTypeface(Oswald_Bold);
		state_edit.setTypeface(HelveticaNeue_0);

		submit_btn.setAllCaps(true);
		submit_btn.setVisibility(View.VISIBLE);
		img_back.setVisibility(View.GONE);
		// The done button acts as cancel on this screen; its click handler closes the screen
		// without setting a result.
		butt_done.setText(getResources().getString(R.string.cancel));

		// is_bill picks the header, checkbox and submit labels from paired string resources, with
		// the checkbox and submit texts swapped between the two modes.
		if (is_bill) {
			check_box.setText(getResources().getString(R.string.bill_check_text));
			header_text.setText(getResources().getString(R.string.bill_head));
			submit_btn.setText(getResources().getString(
					R.string.ship_check_text));
		} else {
			check_box.setText(getResources().getString(R.string.ship_check_text));
			header_text.setText(getResources().getString(R.string.ship_head));
			submit_btn.setText(getResources().getString(
					R.string.bill_check_text));
		}

		// The stored JSON is read from the key for the current mode. If it is absent or a key is
		// missing, the exception is caught and fields filled before the failure keep their text.
		if(is_edit){
			String data;
			if(is_bill){
				data = getPref.getString("billingaddressData", null);
			}else{
				data = getPref.getString("shippingaddressData", null);
			}
			Toast.makeText(this, "edit", Toast.LENGTH_LONG).show();
			try {
				JSONObject obj = new JSONObject(data);
				fname_edit.setText(obj.getString("firstname"));
				lname_edit.setText(obj.getString("lastname"));
				phone_edit.setText(obj.getString("telephone"));
				street_edit.setText(obj.getString("street"));
				city_edit.setText(obj.getString("city"));
				zip_edit.setText(obj.getString("postcode"));
				// country_id and region are kept so ctry_adapter and state_adapter can preselect
				// them when the lists arrive. region also seeds the free-text state field.
				country_id = obj.getString("country_id");
				region = obj.getString("region");
				state_edit.setText(region);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Spinner font size based on screen width and density
		if (width_res <= 480) {
			spin_text_size = 14;
		} else if (width_res <= 600) {
			spin_text_size = 24;
		}

		else if (width_res <= 720 && density == 1.5) {
			spin_text_size = 20;
		}

		else if (width_res <= 720 && density == 2.0) {
			spin_text_size = 14;
		}

		else if (width_res <= 720 && density == 1.0) {
			spin_text_size = 14;
		}
		
		// The controller is created before the country request. With no connection, an alert is
		// shown and the dialog closed, leaving both spinners empty.
		ctrl_obj = new AddNewAddrController(this);
		if (InternetCheck.isInternetOn(RcAddressView.this)) {
			ctrl_obj.getCountry();
		} else {
			AppConstants.showAlert(RcAddressView.this,
					getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}

		addOnClickListener();
	}

	/**
	 * Attaches every listener for the form; onCreate calls it once, after the country request has
	 * started.
	 */
	public void addOnClickListener() {
		ctry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Every country selection starts a fresh state request. The dialog is closed by
				// updateStateView or, without a connection, right here.
				showProgDialiog();
				if (InternetCheck.isInternetOn(RcAddressView.this)) {
					// The position maps into ctry_id_ary because that list is filled in the same
					// order as the adapter's ctry_ary.
					ctrl_obj.getState(ctry_id_ary.get(position));
				} else {
					AppConstants.showAlert(RcAddressView.this,
							getString(R.string.internet_not_available)).show();
					hideProgDialog();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		state.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// region follows the user's choice so that a later state_adapter call reselects it
				// by name.
				region = state_ary.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		check_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean is_check) {
				// Custom drawables replace the default box, so each change must set the matching
				// image.
				if (is_check) {
					check_box.setButtonDrawable(R.drawable.checkbx_selected);
				} else {
					check_box.setButtonDrawable(R.drawable.checkbx_unselect);
				}
			}
		});

		butt_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps less than 1000 ms after the last accepted one are ignored; for example, a
				// second tap 400 ms later does nothing.
				if ((SystemClock.elapsedRealtime() - backTime) >= 1000) {
					// Finishing without setResult means the calling screen receives
					// RESULT_CANCELED.
					cart_count(cart_count);
					finish();
					backTime = SystemClock.elapsedRealtime();
				}
			}
		});

		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same one-second guard, timed from doneTime. doneTime is refreshed at
				// the end of every accepted tap, whether or not the address was saved.
				if ((SystemClock.elapsedRealtime() - doneTime) >= 1000) {
					showProgDialiog();
					AddressValues values_obj = new AddressValues();
					String save_fname, save_lname, save_city, save_zipcode, save_phone, save_street, save_country, save_state;

					save_fname = fname_edit.getText().toString();
					save_lname = lname_edit.getText().toString();
					save_city = city_edit.getText().toString();
					save_zipcode = zip_edit.getText().toString();
					save_phone = phone_edit.getText().toString();
					save_street = street_edit.getText().toString();
					if(is_state_edit){
						save_state = state_edit.getText().toString();	
					}else{
						// Spinner text is used only when the state list has more than one entry;
						// the prompt stands for a list that never loaded.
						save_state = state.getSelectedItem() == null ? AppConstants.sel_st : state.getSelectedItem().toString();
					}
					// Without a loaded country list, the sel_cnty constant is passed to validation
					// in place of a country name.
					save_country = ctry.getSelectedItem() == null ? AppConstants.sel_cnty : ctry.getSelectedItem().toString();

					values_obj.setFname(save_fname);
					values_obj.setLname(save_lname);
					values_obj.setPhone(save_phone);
					values_obj.setStreet(save_street);
					values_obj.setCity(save_city);
					values_obj.setZipcode(save_zipcode);
					values_obj.setCountry(save_country);
					values_obj.setState(save_state);
					values_obj.setChecked(check_box.isChecked());

					// Validation sees display names; the country name is swapped for its id only
					// after validation passes.
					CommonValidation validation = new CommonValidation();
					boolean status = false;
					status = validation.address_validation(RcAddressView.this,
							values_obj);

					// values_obj now takes the country id and a state id from the parallel id
					// lists, by spinner position.
					if (status) {
						values_obj.setCountry(ctry_id_ary.get(ctry
								.getSelectedItemPosition()));
						// A typed state has no id in the list, so "0" is stored as its region_id.
						if(is_state_edit){
							values_obj.setState_id("0");
						}else{
							values_obj
							.setState_id(state_id_ary.get(state
									.getSelectedItemPosition()));								
						}
						try {
							// Every key read in edit mode is written here, so this screen can
							// reopen a saved address. country and region_id are stored as well.
							JSONObject obj = new JSONObject();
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

							SharedPreferences.Editor edit = getPref.edit();
							// When the box is checked, the same JSON goes under both keys, and
							// both address lists in rc_values receive the new summary entry.
							if (check_box.isChecked()) {
								String bill_ref = getPref.getString("billingaddressData", null);
								String ship_ref = getPref.getString("shippingaddressData", null);
								
								// check_details joins the fields into three lines. With first name
								// A, last name B, street S, city C, state T and zip Z, it reads
								// "A, B", newline, "S, C", newline, "T - Z".
								HashMap<String,Object> hash = new HashMap<String, Object>();
								hash.put("entity_id", "");
								hash.put("check_details", save_fname+", "+save_lname+"\n"+save_street+", "+save_city+"\n"+save_state+" - "+save_zipcode);
								hash.put("country_id", ctry_id_ary.get(ctry.getSelectedItemPosition()));
							
								ArrayList<HashMap<String, Object>> ref_obj = rc_values.getBill_Add_list();
								// With no stored billing JSON, the entry is inserted at index 0.
								// Otherwise index 0 is taken as the entry saved earlier and
								// replaced, so repeated saves do not pile up; remove(0) needs a
								// non-empty list.
								if(bill_ref==null){
									ref_obj.add(0, hash);
									rc_values.setBill_Add_list(ref_obj);
									
								}else{
									ref_obj.remove(0);
									ref_obj.add(0, hash);
									rc_values.setBill_Add_list(ref_obj);
								}
								// The shipping list gets the same insert-or-replace at index 0,
								// decided by the stored shipping JSON.
								ArrayList<HashMap<String, Object>> ship_ref_obj = rc_values.getShip_Add_list();
								if(ship_ref==null){
									ship_ref_obj.add(0,hash);
									rc_values.setShip_Add_list(ship_ref_obj);
								}else{
									ship_ref_obj.remove(0);
									ship_ref_obj.add(0,hash);
									rc_values.setShip_Add_list(ship_ref_obj);
								}
								// The id keys and their _Data entries are removed for both sides
								// before the new JSON is written under both data keys.
								edit.remove("billingaddressId");
								edit.remove("shippingaddressId");
								edit.remove("billingaddressId_Data");
								edit.remove("shippingaddressId_Data");
								edit.putString("billingaddressData", obj.toString());
								edit.putString("shippingaddressData", obj.toString());
							} else if (is_bill) {
								String bill_ref = getPref.getString("billingaddressData", null);
								HashMap<String,Object> hash = new HashMap<String, Object>();
								hash.put("entity_id", "");
								hash.put("check_details", save_fname+", "+save_lname+"\n"+save_street+", "+save_city+"\n"+save_state+" - "+save_zipcode);
								hash.put("country_id", ctry_id_ary.get(ctry.getSelectedItemPosition()));
								
								ArrayList<HashMap<String, Object>> ref_obj = rc_values.getBill_Add_list();
								if(bill_ref==null){
									ref_obj.add(0, hash);
									rc_values.setBill_Add_list(ref_obj);
								}else{
									ref_obj.remove(0);
									ref_obj.add(0, hash);
									rc_values.setBill_Add_list(ref_obj);
								}
								
								edit.remove("billingaddressId");
								edit.remove("billingaddressId_Data");
								edit.putString("billingaddressData", obj.toString());
							} else {
								String ship_ref = getPref.getString("shippingaddressData", null);
								HashMap<String,Object> hash = new HashMap<String, Object>();
								hash.put("entity_id", "");
								hash.put("check_details", save_fname+", "+save_lname+"\n"+save_street+", "+save_city+"\n"+save_state+" - "+save_zipcode);
								hash.put("country_id", ctry_id_ary.get(ctry.getSelectedItemPosition()));
								
								ArrayList<HashMap<String, Object>> ref_obj = rc_values.getShip_Add_list();
								if(ship_ref==null){
									ref_obj.add(0, hash);
									rc_values.setShip_Add_list(ref_obj);
								}else{
									ref_obj.remove(0);
									ref_obj.add(0, hash);
									rc_values.setShip_Add_list(ref_obj);
								}
								
								edit.remove("shippingaddressId");
								edit.remove("shippingaddressId_Data");
								edit.putString("shippingaddressData",
										obj.toString());
							}
							// commit writes synchronously, so the stored JSON is in place before
							// the screen finishes.
							edit.commit();
							// The class named in a result intent does not route it; the result
							// goes to whichever activity started this one, with rc_values, the
							// mode and the checkbox state.
							Intent in = new Intent(RcAddressView.this,
									ReviewconfirmView.class);
							Bundle b = new Bundle();
							b.putSerializable("rc_values", rc_values);
							b.putBoolean("is_bill", is_bill);
							b.putBoolean("is_check", check_box.isChecked());
							in.putExtras(b);
							setResult(RESULT_OK, in);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Validation failed, so only the dialog is closed and the form keeps what
						// was typed.
						hideProgDialog();
					}
					doneTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	/**
	 * An error response shows its message, and a message matching net_fail_msg (ignoring case)
	 * swaps the form for the network message layout. On success, both country lists are cleared
	 * before refilling, so a repeated response does not duplicate entries, and the spinner is
	 * rebuilt.
	 */
	public void updateCtryView(Object response, boolean iserror) {
		CtryStateValues values = (CtryStateValues) response;
		if (iserror) {
			AppConstants.showAlert(RcAddressView.this, values.getError_msg())
					.show();
			if (AppConstants.net_fail_msg
					.equalsIgnoreCase(values.getError_msg())) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			hideProgDialog();
		} else {
			ctry_ary.clear();
			ctry_id_ary.clear();
			ctry_ary.addAll(values.getAry());
			ctry_id_ary.addAll(values.getId_ary());
			ctry_adapter();
		}
	}

	/**
	 * Read on every row draw, so the size chosen in onCreate applies to both spinners; it defaults
	 * to 14.
	 */
	private int spin_text_size = 14;

	/**
	 * Errors are handled as in updateCtryView. A single state switches to the free-text field and
	 * closes the dialog here, since no adapter is built. Any other count, including zero, shows
	 * the spinner through state_adapter.
	 */
	public void updateStateView(Object response, boolean iserror) {
		CtryStateValues values = (CtryStateValues) response;
		if (iserror) {
			AppConstants.showAlert(RcAddressView.this, values.getError_msg())
					.show();
			if (AppConstants.net_fail_msg
					.equalsIgnoreCase(values.getError_msg())) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			hideProgDialog();
		} else {
			state_ary.clear();
			state_id_ary.clear();
			state_ary.addAll(values.getAry());
			state_id_ary.addAll(values.getId_ary());
			if(state_ary.size()==1){
				is_state_edit = true;
				state_lay.setVisibility(View.GONE);
				state_edit.setVisibility(View.VISIBLE);
				hideProgDialog();
			}else{
				is_state_edit = false;
				state_edit.setVisibility(View.GONE);
				state_lay.setVisibility(View.VISIBLE);
				state_adapter();		
			}
		}
	}

	/**
	 * Builds the country spinner, giving both the closed view and the dropdown rows the same font,
	 * size and colour. The TextView casts hold because the platform row layouts are plain
	 * TextViews.
	 */
	public void ctry_adapter() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ctry_ary) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(HelveticaNeue_0);
				((TextView) v).setTextSize(spin_text_size);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.c_333333));
				return v;
			}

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
		ctry.setPrompt("Select Country");
		// Preselects the stored or default country by looking up country_id among the ids, then
		// closes the dialog opened in onCreate.
		ctry.setSelection(ctry_id_ary.indexOf(country_id));
		hideProgDialog();
	}

	/**
	 * Gives the state spinner, fed by state_ary, the same styling as the country spinner.
	 */
	public void state_adapter() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, state_ary) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(HelveticaNeue_0);
				((TextView) v).setTextSize(spin_text_size);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.c_333333));
				return v;
			}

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
		state.setPrompt("Select State");
		// Reselects region by its name rather than by id, then closes the dialog opened by the
		// country selection.
		state.setSelection(state_ary.indexOf(region));
		hideProgDialog();
	}

	// Timestamps of the last accepted taps, used to ignore repeated clicks within a second
	long doneTime = 0;
	long okTime = 0;
	long backTime = 0;
}
