/*
 * Lets the user refine a product list in one of two ways: by choosing one of four sort orders, or
 * by ticking filter values grouped by attribute. The header's done button then opens the matching
 * results screen. onCreate builds the sort rows and asks RefineController for the filter
 * attributes, and updateFilterView fills the expandable filter list from them. The ref string
 * records which panel is showing. In sort mode, done starts the intent prepared by the last tapped
 * sort row; in filter mode, it joins the ticked values found in ary and opens QuickSearchView.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.ExpandableAdapter;
import com.privelor.ExpandableListAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.RefineController;
import com.privelor.model.OptionValues;
import com.privelor.model.Refinevalues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RefineView extends baseactivity {

	TextView sort_buttn_sort;
	TextView filter_buttn_sort;
	TextView sort_buttn_filter;
	TextView filter_buttn_filter;
	RelativeLayout relay_filter;
	RelativeLayout relay_sort;
	ListView list_refine_sort;

	ExpandableListView expListView;

	ArrayList<String> groups = new ArrayList<String>();
	List<List<OptionValues>> children = new ArrayList<List<OptionValues>>();
	/**
	 * Passed to ExpandableAdapter and read by the done button as the list of chosen filter values,
	 * matched against each child's getValue().
	 */
	ArrayList ary = new ArrayList();
	ExpandableAdapter adapter;

	ExpandableListAdapter listAdapter;
	List<String> listDataHeader = new ArrayList<String>();
	HashMap<String, ArrayList<HashMap<String, Object>>> listDataChild = new HashMap<String, ArrayList<HashMap<String, Object>>>();

	/**
	 * Which panel is active, "sort" or "filter"; the done button acts only on these two values,
	 * compared ignoring case.
	 */
	String ref = "sort";

	ArrayList<HashMap<String, Object>> arr_sort = new ArrayList<HashMap<String, Object>>();
	/**
	 * The sort row currently highlighted; clicked turns true once a row has been tapped, and only
	 * then are ref_text read and intent started.
	 */
	TextView ref_text;
	long sortTime = 0;
	long doneTime = 0;
	boolean clicked = false;

	boolean filter_option;

	String filtertype = "";
	String api_url = "";

	String cat_id;

	Intent intent;
	
	RefineController ctrl_obj;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Greys and deselects all five footer tabs so none shows as current.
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
	@TargetApi(9)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.refine_product_sort);
		setFonts(AppConstants.refine_view);
		header_done();
		footer_btn();
		// The dialog opened here is closed by updateFilterView or, with no connection, in the else
		// branch below.
		showProgDialiog();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		header_text.setText("Refine");

		// Requires a cat_id extra; without extras, or with a null value, this line or the next
		// throws.
		cat_id = getIntent().getExtras().getString("cat_id");

		// A cat_id of "0" picks the discount filter type and discount_url; any other id, e.g.
		// "12", picks the normal filter type and sort_url. Both values travel in the sort intent.
		filtertype = cat_id.equalsIgnoreCase("0") ? AppConstants.filtertype_discount : AppConstants.filtertype_normal;
		api_url = cat_id.equalsIgnoreCase("0") ? AppConstants.discount_url : AppConstants.sort_url;

		sort_buttn_sort = (TextView) findViewById(R.id.sort_buttn_sort);
		filter_buttn_sort = (TextView) findViewById(R.id.filter_buttn_sort);
		sort_buttn_filter = (TextView) findViewById(R.id.sort_buttn_filter);
		filter_buttn_filter = (TextView) findViewById(R.id.filter_buttn_filter);

		relay_filter = (RelativeLayout) findViewById(R.id.relay_filter);
		relay_sort = (RelativeLayout) findViewById(R.id.relay_sort);
		list_refine_sort = (ListView) findViewById(R.id.list_refine_sort);
		expListView = (ExpandableListView) findViewById(R.id.list_refine_filter);

		sort_buttn_sort.setTypeface(Oswald_Light);
		filter_buttn_sort.setTypeface(Oswald_Light);
		sort_buttn_filter.setTypeface(Oswald_Light);
		filter_buttn_filter.setTypeface(Oswald_Light);

		// The filter_option preference defaults to false, which hides and disables the switch to
		// the filter panel and leaves the user in sort mode.
		filter_option = getPref.getBoolean("filter_option", false);
		if (!filter_option) {
			filter_buttn_sort.setVisibility(View.GONE);
			filter_buttn_sort.setEnabled(false);
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sort_type", AppConstants.sorttype_asc);
		map.put("sort_by", AppConstants.sortby_price);
		map.put("name", "Price : Low to High");

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("sort_type", AppConstants.sorttype_desc);
		map1.put("sort_by", AppConstants.sortby_price);
		map1.put("name", "Price : High to Low");

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("sort_type", AppConstants.sorttype_asc);
		map2.put("sort_by", AppConstants.sortby_name);
		map2.put("name", "Name : Ascending to Descending");

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("sort_type", AppConstants.sorttype_desc);
		map3.put("sort_by", AppConstants.sortby_name);
		map3.put("name", "Name : Descending to Ascending");

		// Rows are shown in list order and getView looks them up by position, so the order of
		// these adds decides which sort each row triggers.
		arr_sort.add(map);
		arr_sort.add(map1);
		arr_sort.add(map2);
		arr_sort.add(map3);

		loadSortValues();

		ctrl_obj = new RefineController(this);
		// Attributes are requested only when a connection is present; otherwise an alert is shown
		// and the dialog closed, leaving the filter list empty.
		if(InternetCheck.isInternetOn(this))
		{
			ctrl_obj.getAttributes();
		}
		else
		{
			AppConstants.showAlert(this,getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		

		addOnClickListener();
	}

	/*
	 * All Event Listener goes here
	 */
	public void addOnClickListener() {
		filter_buttn_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ref = "filter";
				relay_sort.setVisibility(View.GONE);
				relay_filter.setVisibility(View.VISIBLE);
				list_refine_sort.setVisibility(View.GONE);
				expListView.setVisibility(View.VISIBLE);
			}
		});

		sort_buttn_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ref = "sort";
				relay_filter.setVisibility(View.GONE);
				relay_sort.setVisibility(View.VISIBLE);
				list_refine_sort.setVisibility(View.VISIBLE);
				expListView.setVisibility(View.GONE);
			}
		});

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Returning false keeps the default expand and collapse handling after the group is
			// marked checked.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				view.setSelected(true);
				parent.setItemChecked(groupPosition, true);
				return false;
			}
		});

		butt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - doneTime >= 1000L) {
					if (ref.equalsIgnoreCase("sort")) {

						// Nothing happens in sort mode until a sort row has been tapped, since
						// intent is only built then.
						if (clicked) {
							showProgDialiog();
							startActivity(intent);
						}
					}
					else if (ref.equalsIgnoreCase("filter")) {

						String[] ss = new String[groups.size()];

						String value = "";
						String group_names = "";

						// Builds two strings. value holds the chosen values, comma-separated
						// within a group and with groups separated by ":". group_names holds the
						// names of groups that have at least one chosen value. For example, picks
						// a and b in group X, none in Y, and c in Z give value "a,b:c" and
						// group_names "X,Z".
						for (int i = 0; i < groups.size(); i++) {

							int count = children.get(i).size();

							StringBuffer st = new StringBuffer("");
							for (int j = 0; j < children.get(i).size(); j++) {
								// Each child is checked against every entry of ary, so a value
								// appears once per matching entry. Values within a group follow
								// the child order, not the order of picking.
								for (int k = 0; k < ary.size(); k++) {
									if (children.get(i).get(j).getValue().equals(ary.get(k))) {
										st.append(ary.get(k) + ",");
									}
								}
							}

							value += st.toString();

							if (value.endsWith(",")) {
								value = value.substring(0, value.length() - 1);
								value += ":";

							}
							// group_names gains a name only when that group contributed a value,
							// which keeps it aligned with the ":"-separated groups in value.
							if (!(st.toString().length() == 0)) {
								group_names += groups.get(i) + ",";
							}

						}

						if (value.endsWith(":")) {
							value = value.substring(0, value.length() - 1);
						}

						if (group_names.endsWith(",")) {
							group_names = group_names.substring(0, group_names.length() - 1);
						}

						showProgDialiog();

						// A new local intent, separate from the sort intent field, sends the
						// joined strings to QuickSearchView with the filter results URL.
						Intent intent = new Intent(RefineView.this, QuickSearchView.class);
						intent.putExtra("api_url", AppConstants.filter_resp_url);
						intent.putExtra("name", group_names);
						intent.putExtra("value", value);
						intent.putExtra("cat_id", cat_id);
						startActivity(intent);
					}
				}

				// Stamped on every tap, accepted or ignored, so any tap less than a second after
				// the previous one does nothing.
				doneTime = SystemClock.elapsedRealtime();
			}
		});

	}
	
	public void updateFilterView(Object response, boolean iserror)
	{
		// The response is cast to Refinevalues before iserror is checked, so errors also arrive as
		// a Refinevalues carrying the message.
		Refinevalues values = (Refinevalues) response;
		
		if (iserror) {
			AppConstants.showAlert(RefineView.this, values.getError_msg()).show();
		}
		else {
			// Both data sets are cleared before refilling, so a repeated response replaces the
			// previous lists rather than adding to them.
			listDataHeader.clear();
			listDataChild.clear();
			listDataHeader.addAll(values.getArraylist());
			listDataChild.putAll(values.getHashmap());

			groups.clear();
			children.clear();
			groups.addAll(values.getGroups());
			children.addAll(values.getChildren());
			// A fresh adapter wraps the refilled groups and children and shares ary, the
			// chosen-value list the done button reads.
			adapter = new ExpandableAdapter(groups, children, RefineView.this, ary, HelveticaNeue_0, width_res);
			expListView.setAdapter(adapter);
		}
		
		// Runs on error and success alike, closing the dialog opened in onCreate.
		hideProgDialog();

	}

	private void loadSortValues() {

		String[] from = { "name" };

		int[] to = { R.id.textview_sort };

		SimpleAdapter adapter = new SimpleAdapter(RefineView.this, arr_sort, R.layout.list_sort, from, to) {
			@Override
			public View getView(final int position, View view, ViewGroup parent) {

				final int pos = position;

				view = super.getView(position, view, parent);
				final TextView textview_sort = (TextView) view.findViewById(R.id.textview_sort);

				textview_sort.setTypeface(HelveticaNeue_0);
				// Each bind starts the row unhighlighted; a row is highlighted only by a tap.
				textview_sort.setSelected(false);

				textview_sort.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Every tap rebuilds intent from this row's map. For example, position 1
						// gives sorttype sorttype_desc and sortby sortby_price, plus the screen's
						// filtertype, cat_id and api_url.
						intent = new Intent(RefineView.this, DiscountProductListView.class);
						intent.putExtra("sorttype", arr_sort.get(pos).get("sort_type").toString());
						intent.putExtra("sortby", arr_sort.get(pos).get("sort_by").toString());
						intent.putExtra("filtertype", filtertype);
						intent.putExtra("cat_id", cat_id);
						intent.putExtra("api_url", api_url);

						// Keeps a single highlighted row: after the first tap, the previously
						// highlighted row is cleared before this one is marked.
						if (clicked) {
							ref_text.setSelected(false);
							textview_sort.setSelected(true);
							ref_text = textview_sort;
						}
						else {
							ref_text = textview_sort;
							textview_sort.setSelected(true);
							clicked = true;
						}
						sortTime = SystemClock.elapsedRealtime();
					}
				});
				return view;
			}
		};
		list_refine_sort.setAdapter(adapter);
	}

}
