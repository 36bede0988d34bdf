/*
 * Screen for entering a new address, made up of a country spinner, a state spinner or a free-text
 * state field, name, phone, street, city and zip fields, and a checkbox. onCreate asks the
 * controller for countries, and a country selection asks for that country's states. Done validates
 * the form, swaps the country and state names for ids and asks the controller to create the
 * address. The public update methods take a result and an error flag and refresh the form. Names
 * and ids sit in paired lists at matching indexes, and the progress dialog is shown before each
 * request and hidden on every reply or failure branch.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddNewAddrView extends baseactivity {

	LinearLayout main_lay, network_msg_lay;
	Context context, ctx;
	/**
	 * Country names shown in the ctry spinner; ctry_id_ary holds each one's id at the same index,
	 * so the two lists are cleared and filled together.
	 */
	List<String> ctry_ary = new ArrayList<String>();
	List<String> ctry_id_ary = new ArrayList<String>();
	/**
	 * State names and ids, paired by index like the country lists.
	 */
	List<String> state_ary = new ArrayList<String>();
	List<String> state_id_ary = new ArrayList<String>();
	/**
	 * region keeps the last selected state name so it can be reselected when a new state list is
	 * loaded; country_id is the id preselected once countries arrive.
	 */
	String region, country_id="0";
	TextView fname_text, lname_text, phone_text, street_text, city_text,
			zip_text, country_text, state_text;
	EditText fname_edit, lname_edit, phone_edit, street_edit, city_edit,
			zip_edit, state_edit;
	Spinner ctry, state;
	CheckBox check_box;
	AddNewAddrController ctrl_obj;
	/**
	 * Spinner row text size, passed to setTextSize and so taken as scaled pixels; onCreate may
	 * change it by screen width and density.
	 */
	private int spin_text_size = 14;
	/**
	 * True when the last state list had exactly one entry, so the state_edit text is used and the
	 * state id sent is "0".
	 */
	boolean is_state_edit = false;
	RelativeLayout state_lay;
	/**
	 * Elapsed-realtime stamps of the last accepted Done and OK taps, used to drop repeat taps
	 * within 1000 ms.
	 */
	long doneTime = 0;
	long okTime = 0;

	/**
	 * Every footer button is set to grey and unselected, so no footer tab looks active on this
	 * screen.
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
		setContentView(R.layout.add_new_address);
		setFonts(AppConstants.add_new_add_screen);
		footer_btn();
		header_done();

		// Lifts StrictMode thread checks on versions after Froyo, so main-thread work done by the
		// controller calls below is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The dialog stays up until the country list has been handled or the offline alert is
		// shown.
		showProgDialiog();

		context = this;
		butt_done.setVisibility(View.VISIBLE);
		header_search.setVisibility(View.GONE);
		header_text.setText("ADD NEW ADDRESS");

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

		// Spinner text size by width in pixels and density: width 480 gives 14, width 600 gives
		// 24, width 720 at density 1.5 gives 20. Wider screens, or 720 at another density such as
		// 3.0, keep the default of 14.
		if (width_res <= 480) {
			spin_text_size = 14;
		} else if (width_res <= 600) {
			spin_text_size = 24;
		} else if (width_res <= 720 && density == 1.5) {
			spin_text_size = 20;
		} else if (width_res <= 720 && density == 2.0) {
			spin_text_size = 14;
		} else if (width_res <= 720 && density == 1.0) {
			spin_text_size = 14;
		}

		ctrl_obj = new AddNewAddrController(this);

		// Offline, no country request is made, so the spinners stay empty.
		if (InternetCheck.isInternetOn(this)) {
			ctrl_obj.getCountry();
		} else {
			AppConstants.showAlert(AddNewAddrView.this,
					getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}

		addOnClickListener();

	}

	public void addOnClickListener() {
		// A country selection requests that country's states by the id at the same position in
		// ctry_id_ary.
		ctry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				showProgDialiog();
				if (InternetCheck.isInternetOn(context)) {
					ctrl_obj.getState(ctry_id_ary.get(position));
				} else {
					AppConstants.showAlert(context,
							getString(R.string.internet_not_available)).show();
					hideProgDialog();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the name is kept here; the state id is looked up by spinner position when
				// Done is tapped.
				region = state_ary.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The checkbox uses custom drawables, so each change swaps the selected and unselected
		// image.
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_box
							.setButtonDrawable(R.drawable.checkbx_selected);
				} else {
					check_box
							.setButtonDrawable(R.drawable.checkbx_unselect);
				}
			}
		});

		butt_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounce: with the last accepted tap at 5000 ms, a tap at 5400 ms is 400 ms
				// later and is ignored. doneTime is updated at the end even when validation fails.
				if (SystemClock.elapsedRealtime() - doneTime >= 1000) {

					showProgDialiog();
					AddressValues values_obj = new AddressValues();
					// Only the first and last names are trimmed; the other fields are passed as
					// typed.
					values_obj.setFname(fname_edit.getText().toString().trim());
					values_obj.setLname(lname_edit.getText().toString().trim());
					values_obj.setPhone(phone_edit.getText().toString());
					values_obj.setStreet(street_edit.getText().toString());
					values_obj.setCity(city_edit.getText().toString());
					values_obj.setZipcode(zip_edit.getText().toString());
					// Validation sees the country and state display names (the prompts while a
					// list never loaded); if it passes, the country is replaced by its id below.
					values_obj.setCountry(ctry.getSelectedItem() == null ? AppConstants.sel_cnty : ctry.getSelectedItem().toString());
					if (is_state_edit) {
						values_obj.setState(state_edit.getText().toString());
					} else {
						// With no selected state, the state prompt constant is passed to
						// validation instead of null.
						values_obj.setState(state.getSelectedItem() == null ? AppConstants.sel_st : state.getSelectedItem().toString());
					}
					values_obj.setChecked(check_box.isChecked());

					CommonValidation validation = new CommonValidation();
					boolean status = validation.address_validation(
							AddNewAddrView.this, values_obj);

					if (status) {
						// The selected position indexes the id list because names and ids were
						// added in the same order. From here, the country field holds an id rather
						// than a name.
						values_obj.setCountry(ctry_id_ary.get(ctry
								.getSelectedItemPosition()));
						if (is_state_edit) {
							// A typed state has no id, so "0" is sent.
							values_obj.setState_id("0");
						} else {
							values_obj.setState_id(state_id_ary.get(state
									.getSelectedItemPosition()));
						}
						if (InternetCheck.isInternetOn(context)) {
							ctrl_obj.createAddress(values_obj, cust_id,
									session_id);
						} else {
							AppConstants.showAlert(context,
									getString(R.string.internet_not_available))
									.show();
							hideProgDialog();
						}
					} else {
						hideProgDialog();
					}
					doneTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	/**
	 * result is cast to CtryStateValues in both cases. On error its message is shown, and if it
	 * matches the network-failure text, ignoring case, the form is hidden behind the network
	 * message layout.
	 */
	public void updateCtryView(Object result, boolean isError) {
		CtryStateValues values_obj = (CtryStateValues) result;
		if (isError) {
			AppConstants.showAlert(AddNewAddrView.this,
					values_obj.getError_msg()).show();
			if (AppConstants.net_fail_msg
					.equalsIgnoreCase(values_obj.getError_msg())) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			hideProgDialog();
		} else {
			// The lists are replaced rather than appended to, so a repeated response does not
			// duplicate entries.
			ctry_ary.clear();
			ctry_id_ary.clear();
			ctry_ary.addAll(values_obj.getAry());
			ctry_id_ary.addAll(values_obj.getId_ary());
			ctry_adapter();
		}
	}

	/**
	 * The adapter wraps ctry_ary itself. Both overrides style their row with the screen font,
	 * spin_text_size and one colour: getView for the closed spinner, getDropDownView for the open
	 * list.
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
				View view = super.getDropDownView(position, convertView, parent);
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
		// Preselects the entry whose id equals country_id. The dialog is hidden here, not in
		// updateCtryView, so it stays up until the spinner is filled.
		ctry.setSelection(ctry_id_ary.indexOf(country_id));
		hideProgDialog();
	}

	/**
	 * Error handling matches updateCtryView; a successful reply refills the state lists and picks
	 * the spinner or the text field.
	 */
	public void updateStateView(Object result, boolean isError) {
		CtryStateValues values_obj = (CtryStateValues) result;
		if (isError) {
			AppConstants.showAlert(AddNewAddrView.this,
					values_obj.getError_msg()).show();
			if (AppConstants.net_fail_msg
					.equalsIgnoreCase(values_obj.getError_msg())) {
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}
			hideProgDialog();
		} else {
			state_ary.clear();
			state_id_ary.clear();
			state_ary.addAll(values_obj.getAry());
			state_id_ary.addAll(values_obj.getId_ary());
			// A one-entry list hides the spinner layout and shows state_edit, and hides the dialog
			// here because state_adapter is skipped. A three-entry list shows the spinner and goes
			// through state_adapter.
			if (state_ary.size() == 1) {
				is_state_edit = true;
				state_lay.setVisibility(View.GONE);
				state_edit.setVisibility(View.VISIBLE);
				hideProgDialog();
			} else {
				is_state_edit = false;
				state_edit.setVisibility(View.GONE);
				state_lay.setVisibility(View.VISIBLE);
				state_adapter();
			}
		}
	}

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
				View view = super.getDropDownView(position, convertView, parent);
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
		// Reselects the earlier state name if the new list contains it.
		state.setSelection(state_ary.indexOf(region));
		hideProgDialog();
	}

	/**
	 * result is a message string: on error it is shown in a plain alert, otherwise in a
	 * non-cancelable alert whose OK button closes the screen.
	 */
	public void updateAddressView(String result, boolean isError) {
		hideProgDialog();
		if (isError) {
			AppConstants.showAlert(AddNewAddrView.this, result).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddNewAddrView.this);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(result)
					.setCancelable(false)
					.setPositiveButton(
							getResources()
									.getString(R.string.alert_pos_but),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// OK closes the screen at most once per 1000 ms, so a quick
									// double tap calls finish only once.
									if (SystemClock.elapsedRealtime() - okTime >= 1000) {
										finish();
										okTime = SystemClock.elapsedRealtime();
									}
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
