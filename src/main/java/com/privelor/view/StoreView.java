/*
 * Asks StoreController for all stores, turns the returned JSON array into one map per store and
 * lists each store's name and address. Tapping a row copies the five fields named in store_keys
 * into extras and opens StoreInfoView, which reads them under the same names. onResume marks the
 * More tab selected and greys the others.
 */
package com.privelor.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.StoreController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store locator: lists the stores from allstore_api; a tap opens StoreInfoView for that store.
 */
public class StoreView extends baseactivity {

	ListView store_list;
	/**
	 * Backs both the adapter and the click handler; list positions match indexes because the
	 * adapter is built from this same list.
	 */
	ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
	/**
	 * These names are both the JSON keys read for each store and the extra names StoreInfoView
	 * reads, so renaming one side alone breaks the other.
	 */
	String[] store_keys = { "name", "address", "phone", "latitude", "longitude" };

	@Override
	protected void onResume() {
		super.onResume();
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		but_more.setTextColor(getResources().getColor(R.color.trendy));
		but_more.setSelected(true);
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
		setContentView(R.layout.activity_store);
		setFonts(AppConstants.ste_loc_screen);
		footer_btn();
		header_done();
		ref = but_more;

		header_text.setText("STORE LOCATOR");
		butt_done.setVisibility(View.GONE);
		store_list = (ListView) findViewById(R.id.store_list);

		store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent info = new Intent(StoreView.this, StoreInfoView.class);
				for (int i = 0; i < store_keys.length; i++) {
					// updateStoreView puts all five keys into every row it adds, so each lookup
					// here finds a value to convert.
					info.putExtra(store_keys[i], MyArrList.get(position).get(store_keys[i]).toString());
				}
				startActivity(info);
			}
		});

		showProgDialiog();
		if (InternetCheck.isInternetOn(this)) {
			new StoreController(this).getStoreValues();
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Callback from StoreController: the JSON text of the "allstores" array, or an error text.
	 */
	public void updateStoreView(String response, boolean isError) {
		hideProgDialog();
		if (isError) {
			AppConstants.showAlert(this, response).show();
			return;
		}
		try {
			JSONArray stores = new JSONArray(response);
			// Cleared before refilling so a repeated response does not duplicate rows; the same
			// list object stays the one the click handler reads.
			MyArrList.clear();
			for (int i = 0; i < stores.length(); i++) {
				JSONObject store = stores.getJSONObject(i);
				HashMap<String, Object> hash_map = new HashMap<String, Object>();
				for (int k = 0; k < store_keys.length; k++) {
					// getString throws when a store lacks any of the keys, so one incomplete store
					// stops the loop, no adapter is set, and internal_error is shown.
					hash_map.put(store_keys[k], store.getString(store_keys[k]));
				}
				MyArrList.add(hash_map);
			}
			// Reuses the address-list row layout: name goes into its fname_lname view and address
			// into its phone view.
			store_list.setAdapter(new SimpleAdapter(this, MyArrList, R.layout.additionaladdr_list,
					new String[] { "name", "address" }, new int[] { R.id.fname_lname, R.id.phone }));
		} catch (Exception e) {
			e.printStackTrace();
			AppConstants.showAlert(this, AppConstants.internal_error).show();
		}
	}
}
