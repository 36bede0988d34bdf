/*
 * Fetches the children of one category through SubCatController and lists them by name.
 * openCategory picks the next screen: a child flagged as having children reopens SubCatView with
 * its own id and name; otherwise ProductListView opens at page "1" with prd_per_page items and ref
 * "from_cat". updateView is the callback: it stores the rows, shows or hides the view-all link
 * from product_available, and binds the list.
 */
package com.privelor.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.SubCatController;
import com.privelor.model.SubCatValues;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the children of the category in the "cat_id"/"cat_name" extras. A child without children
 * opens its product list, any other opens this screen again; "view all" lists the parent's own
 * products when the server says it has some.
 */
public class SubCatView extends baseactivity {

	ListView sub_cat_list;
	TextView view_all;
	String cat_id, cat_name;
	/**
	 * updateView replaces this field with the list from SubCatValues; the click handler reads the
	 * field at tap time, so it always sees the latest list.
	 */
	ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();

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
		setContentView(R.layout.activity_sub_cat);
		setFonts(AppConstants.sub_cat_screen);
		footer_btn();
		header_done();

		cat_id = getIntent().getExtras().getString("cat_id");
		cat_name = getIntent().getExtras().getString("cat_name");

		header_text.setText(cat_name);
		butt_done.setVisibility(View.GONE);
		sub_cat_list = (ListView) findViewById(R.id.sub_cat_list);
		view_all = (TextView) findViewById(R.id.view_all);
		view_all.setTypeface(Oswald_Bold);

		view_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// has_child is false, so this always opens the product list for the current
				// category and never goes a level deeper.
				openCategory(cat_id, cat_name, false);
			}
		});

		sub_cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row map holds id, cat_name and has_child_cat. The flag is compared ignoring
				// case, so "False" also means no children, while any other value, "0" included,
				// opens the subcategory screen.
				HashMap<String, Object> child = MyArrList.get(position);
				// Same rule as MainActivity: "false" opens the product list, anything else the
				// subcategories.
				openCategory(child.get("id").toString(), child.get("cat_name").toString(),
						!child.get("has_child_cat").toString().equalsIgnoreCase("false"));
			}
		});

		showProgDialiog();
		if (InternetCheck.isInternetOn(this)) {
			new SubCatController(this).getSubCategories(cat_id);
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Both targets receive cat_id and cat_name, so a reopened SubCatView finds the two extras its
	 * onCreate reads.
	 */
	void openCategory(String id, String name, boolean has_child) {
		Intent next;
		if (has_child) {
			next = new Intent(SubCatView.this, SubCatView.class);
		} else {
			next = new Intent(SubCatView.this, ProductListView.class);
			next.putExtra("ref", "from_cat");
			next.putExtra("page_no", "1");
			// The page size goes as a string, like the other extras set here.
			next.putExtra("limit", String.valueOf(AppConstants.prd_per_page));
		}
		next.putExtra("cat_id", id);
		next.putExtra("cat_name", name);
		startActivity(next);
	}

	/**
	 * Callback from SubCatController with a SubCatValues.
	 */
	public void updateView(Object response, boolean isError) {
		// The cast comes before the error check, so the controller must pass a SubCatValues on
		// both paths; the error text is also read from it.
		SubCatValues values = (SubCatValues) response;
		hideProgDialog();
		if (isError) {
			AppConstants.showAlert(this, values.getError_msg()).show();
		} else {
			MyArrList = values.getMyArrList();
			// The value is the receiver of equalsIgnoreCase, so any text other than "true" in any
			// case, e.g. "yes", hides the link.
			if (values.getProduct_available().equalsIgnoreCase("true")) {
				view_all.setVisibility(View.VISIBLE);
			} else {
				view_all.setVisibility(View.GONE);
			}
			// Only cat_name is shown, placed in the row's R.id.list TextView.
			sub_cat_list.setAdapter(new SimpleAdapter(this, MyArrList, R.layout.category_list_view,
					new String[] { "cat_name" }, new int[] { R.id.list }));
		}
	}
}
