/*
 * Shows one store's details, taken from the Intent extras, then asks StoreController for a driving
 * route from getCurrentLoc's position to the store. drawRoute is the callback: it closes the
 * progress dialog, reads distance, duration and the turn-by-turn steps from the first leg of the
 * first route, and lists them. onResume marks the More tab selected and greys the others.
 */
package com.privelor.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.StoreController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One store and the driving route to it from the user's position.
 */
public class StoreInfoView extends baseactivity {

	TextView store_name, store_address, store_phone, route_distance, route_duration;
	ListView route_steps;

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
		setContentView(R.layout.activity_store_info);
		setFonts(AppConstants.ste_loc_info);
		footer_btn();
		header_done();
		ref = but_more;

		butt_done.setVisibility(View.GONE);
		store_name = (TextView) findViewById(R.id.store_name);
		store_address = (TextView) findViewById(R.id.store_address);
		store_phone = (TextView) findViewById(R.id.store_phone);
		route_distance = (TextView) findViewById(R.id.route_distance);
		route_duration = (TextView) findViewById(R.id.route_duration);
		route_steps = (ListView) findViewById(R.id.route_steps);
		store_name.setTypeface(Oswald_Bold);

		// The caller (StoreView) puts name, address, phone, latitude and longitude.
		Bundle b = getIntent().getExtras();
		header_text.setText(b.getString("name"));
		store_name.setText(b.getString("name"));
		store_address.setText(b.getString("address"));
		store_phone.setText(b.getString("phone"));

		// The dialog is shown before the connectivity check, so the offline branch must hide it
		// itself.
		showProgDialiog();
		if (InternetCheck.isInternetOn(this)) {
			StoreController ctrl_obj = new StoreController(this);
			// The store's coordinates go to getRoute as the strings the extras held, and the
			// current position as the two doubles from getCurrentLoc.
			double[] my_loc = ctrl_obj.getCurrentLoc();
			ctrl_obj.getRoute(b.getString("latitude"), b.getString("longitude"), my_loc[0], my_loc[1]);
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Callback from StoreController: the raw Google Directions JSON, or an error text.
	 */
	public void drawRoute(String response, boolean isError) {
		hideProgDialog();
		if (isError) {
			AppConstants.showAlert(this, response).show();
			return;
		}
		try {
			// Only routes[0].legs[0] is read. A response with an empty routes array makes
			// getJSONObject(0) throw, which lands in the catch and shows internal_error instead of
			// a route.
			JSONObject leg = new JSONObject(response).getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0);
			route_distance.setText(leg.getJSONObject("distance").getString("text"));
			route_duration.setText(leg.getJSONObject("duration").getString("text"));
			JSONArray steps = leg.getJSONArray("steps");
			ArrayList<String> step_list = new ArrayList<String>();
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				// Html.fromHtml turns the marked-up instruction into plain text, and each row gets
				// its step distance appended, e.g. "Turn left onto Main St (0.2 km)".
				step_list.add(Html.fromHtml(step.getString("html_instructions")).toString() + " ("
						+ step.getJSONObject("distance").getString("text") + ")");
			}
			// The category row layout is reused here; each step string is placed in its R.id.list
			// TextView.
			route_steps.setAdapter(new ArrayAdapter<String>(this, R.layout.category_list_view, R.id.list, step_list));
		} catch (Exception e) {
			e.printStackTrace();
			AppConstants.showAlert(this, AppConstants.internal_error).show();
		}
	}
}
