/*
 * Shows the home screen: it highlights the home tab, asks HomePageController for the home data
 * when a connection is available, then lays out a category list and a banner flipper from the
 * result. getHomeDetail takes that result as a HomePageValues object with an error flag, shows any
 * alert and, when categories exist, starts cat_list_display. That task builds a SimpleAdapter
 * whose rows open either a product list or a sub-category screen, then sizes the list and adds the
 * banner images. The progress dialog shown in onCreate is hidden once the list is built, when the
 * data has no categories, when there is no connection, or when the activity pauses.
 */
package com.privelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;
import com.privelor.controller.HomePageController;
import com.privelor.model.HomePageValues;
import com.privelor.view.DiscountProductListView;
import com.privelor.view.ProductListView;
import com.privelor.view.SubCatView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MainActivity extends baseactivity {

	String logout_ref;
	RelativeLayout text_lay, main_lay;
	ArrayList<HashMap<String, Object>> ban_image_lay = new ArrayList<HashMap<String, Object>>();
	ListView catList;
	LinearLayout network_msg_lay;
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
	ViewFlipper myViewFlipper;
	/**
	 * Time of the last accepted category tap, compared with elapsedRealtime to drop taps less than
	 * a second apart.
	 */
	long catTime = 0;
	/**
	 * Same guard for the on-sale tap.
	 */
	long disTime = 0;
	 /**
	  * Set from the launching intent; when true, msg is shown as an alert once the home data
	  * arrives without error.
	  */
	 boolean flag = false;
	 String msg = "";

	@Override
	protected void onResume() {
		super.onResume();
		
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		but_account.setSelected(false);
		but_home.setTextColor(getResources().getColor(R.color.trendy));
		but_home.setSelected(true);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
		
		}

	protected void onPause() {
		super.onPause();
		// The dialog shown before starting another screen is dismissed as this one leaves the
		// foreground, and the home tab is greyed.
		hideProgDialog();
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setFonts(AppConstants.home_screen);
		footer_btn();
		header_home();
		getLogo();
		// On API levels above Froyo, StrictMode thread checks are turned off for the main thread,
		// so work such as network access there is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ref = but_home;
		but_home.setSelected(true);
		// Disabling the home button means tapping it on the home screen does nothing.
		but_home.setEnabled(false);

		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);

		but_account.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.c_999999));

		but_search.setSelected(false);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		
		but_cart.setSelected(false);
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		
		// The launching intent must carry extras, since getExtras() is used without a null check;
		// getBoolean returns false when "flag" is missing, so msg is read only when the flag is
		// set.
		logout_ref = getIntent().getExtras().getString("logout");
		 flag = getIntent().getExtras().getBoolean("flag");
		
		if(flag){
		msg = getIntent().getExtras().getString("msg");
		}

		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		text_lay = (RelativeLayout) findViewById(R.id.text_lay);
		myViewFlipper = (ViewFlipper) findViewById(R.id.banner_image);
		catList = ((ListView) findViewById(R.id.list));
		TextView text_shop = ((TextView) findViewById(R.id.shop));
		text_shop.setTypeface(Oswald_Light);
		//call home api from controller class
		showProgDialiog();
		if (InternetCheck.isInternetOn(MainActivity.this)) {
			HomePageController homt_cont = new HomePageController(MainActivity.this);
			homt_cont.home_api(logout_ref);

		} else {
			AppConstants.showAlert(MainActivity.this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}

		addOnClickListener();
	}

	/**
	 * values_obj must be a HomePageValues. An error shows its error text, otherwise the flag's
	 * message is shown if set; either way the banner and category lists are still read from
	 * values.
	 */
	public void getHomeDetail(Object values_obj, boolean is_error) {
		HomePageValues values = (HomePageValues)values_obj;
		if (is_error) {
			AppConstants.showAlert(MainActivity.this, values.getError()).show();
		}else if(flag){
			AppConstants.showAlert(MainActivity.this, msg).show();
		}
		
		getLogo();
		// The cart badge is refreshed from the "cart_count" preference, which is null when never
		// stored.
		cart_count = getPref.getString("cart_count", null);
		cart_count(cart_count);
		
		ban_image_lay = values.getBanner_img();
		MyAryList = values.getMyArrList();
		// With categories the progress dialog is left up for cat_list_display to hide; without
		// them the network message layout replaces the main layout and the dialog is hidden here.
		if (MyAryList.size() != 0) {
			network_msg_lay.setVisibility(View.GONE);
			main_lay.setVisibility(View.VISIBLE);
			new cat_list_display().execute();
		} else {
			network_msg_lay.setVisibility(View.VISIBLE);
			main_lay.setVisibility(View.GONE);
			hideProgDialog();
		}
	}

	public void disp_banner() throws OutOfMemoryError, Exception {
	}

	/**
	 * any one tap on Onsale sign add click event
	 */
	public void addOnClickListener() {

		text_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap within 1000 ms of the last accepted one is ignored, and disTime moves only
				// on accepted taps: after a tap accepted at 5000 ms, one at 5500 is dropped and
				// one at 6000 is accepted.
				if (SystemClock.elapsedRealtime() - disTime < 1000) {
					return;
				} else {
					showProgDialiog();
					// Opens the discount list sorted ascending by price for category "0".
					Intent ur_acti = new Intent(MainActivity.this, DiscountProductListView.class);
					ur_acti.putExtra("sorttype", AppConstants.sorttype_asc);
					ur_acti.putExtra("sortby", AppConstants.sortby_price);
					ur_acti.putExtra("filtertype", AppConstants.filtertype_discount);
					ur_acti.putExtra("cat_id", "0");
					ur_acti.putExtra("api_url", AppConstants.discount_url);
					startActivity(ur_acti);
				}
				disTime = SystemClock.elapsedRealtime();
			}
		});
	}

	/**
	 * back kills the app process instead of going back
	 */
	
	public void onBackPressed() {
		// Ends the whole app process rather than finishing the activity, so no earlier screen is
		// shown.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Sums each item's measured height plus one divider between each pair of items, giving the
	 * height that shows all rows without scrolling; three rows of 50 px with a 2 px divider give
	 * 150 + 4 = 154.
	 */
	public int getListHeight(ListView listView) {

		ListAdapter myListAdapter = listView.getAdapter();
		if (myListAdapter == null) {
			// no adapter, no height
			return 0;
		}
		// measure every item of the adapter and sum up their heights
		int totalHeight = 0;
		for (int size = 0; size < myListAdapter.getCount(); size++) {

			// get item
			View listItem = myListAdapter.getView(size, null, listView);
			if (listItem instanceof ViewGroup) {
				// Items get wrap-content layout params so measure has parameters to read;
				// RelativeLayout params are used whatever the item's parent.
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			display.getHeight();

			// Width is limited to the screen width less 20 px, and height is left unspecified so
			// each row reports its full height.
			int stupidWidth = View.MeasureSpec.makeMeasureSpec(width - 10 - 10, View.MeasureSpec.AT_MOST);
			listItem.measure(stupidWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();

		}
		int totalDividersHeight = listView.getDividerHeight() * (myListAdapter.getCount() - 1);
		int height = (totalHeight + totalDividersHeight );
		return height;
	}

	class cat_list_display extends AsyncTask<ArrayList<HashMap<String, Object>>, String, SimpleAdapter> {
		SimpleAdapter adapter;
		String xml;
		String error = "";
		boolean iserror = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SimpleAdapter doInBackground(ArrayList<HashMap<String, Object>>... arg0) {

			// With no categories the adapter field stays null, so onPostExecute sets a null
			// adapter and getListHeight returns 0.
			if ((MyAryList == null) || (MyAryList.size() == 0)) {

			} else {

				String[] from = { "cat_name" };
				int[] to = { R.id.list };
				// The category name fills the R.id.list text view in each row.
				adapter = new SimpleAdapter(MainActivity.this, MyAryList, R.layout.category_list_view, from, to) {
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						RelativeLayout layout_list = (RelativeLayout) view.findViewById(R.id.layout_list);
						final TextView btn = (TextView) view.findViewById(R.id.list);
						btn.setTypeface(Oswald_Light);

						layout_list.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// prevent double tap
								if (SystemClock.elapsedRealtime() - catTime < 1000) {
									return;
								} else {
									showProgDialiog();
									// Any has_child_cat value other than "false" (case ignored)
									// leads to the sub-category screen; the row map must also hold
									// "id" and "cat_name".
									String child_status = MyAryList.get(position).get("has_child_cat").toString();
									MyAryList.get(position).get("cat_name").toString();
									if (child_status.equalsIgnoreCase("false")) {
										Intent prdList = new Intent(MainActivity.this, ProductListView.class);
										prdList.putExtra("cat_id", MyAryList.get(position).get("id").toString());
										prdList.putExtra("cat_name", MyAryList.get(position).get("cat_name").toString());
										prdList.putExtra("ref", "from_cat");
										// The product list starts on page 1 with
										// AppConstants.prd_per_page items per page.
										prdList.putExtra("page_no", "1");
										prdList.putExtra("limit", String.valueOf(AppConstants.prd_per_page));
										startActivity(prdList);
									} else {
										Intent sub_list = new Intent(MainActivity.this, SubCatView.class);
										sub_list.putExtra("cat_id", MyAryList.get(position).get("id").toString());
										sub_list.putExtra("cat_name", MyAryList.get(position).get("cat_name").toString());
										startActivity(sub_list);
									}

								}
								catTime = SystemClock.elapsedRealtime();

							}
						});

						return view;
					}
				};

			}

			return adapter;
		}

		@Override
		protected void onPostExecute(SimpleAdapter result) {
			super.onPostExecute(result);
			try {
				try {
					catList.setAdapter(result);
					
					int h = getListHeight(catList);
					// The height cap in dp depends on width_res: up to 480 gives 200, up to 600
					// gives 400, up to 720 gives 300, and wider screens keep the default 200;
					// multiplying by density turns it into pixels. With width_res 600 and density
					// 2 the cap is 800 px, so a list measuring 1000 px is clipped to 800 and
					// scrolls, while a 500 px list keeps 500.
					int orig_h = (int) (200 * density);
					if (width_res <= 480) {
						orig_h = (int) (200 * density);
					} else if (width_res <= 600) {
						orig_h = (int) (400 * density);
					} else if (width_res <= 720) {
						orig_h = (int) (300 * density);
					}

					if (h > orig_h) {
						ViewGroup.LayoutParams params = catList.getLayoutParams();
						params.height = orig_h;
						catList.setLayoutParams(params);
						catList.requestLayout();
					} else {
						ViewGroup.LayoutParams params = catList.getLayoutParams();
						params.height = h;
						catList.setLayoutParams(params);
						catList.requestLayout();
					}
					// Each banner map must hold "imageurl"; Picasso shows the placeholder until
					// its image loads.
					if ((ban_image_lay != null) && ban_image_lay.size() != 0) {

						int len = ban_image_lay.size();
						for (int i = 0; i < len; i++) {
							final String url = ban_image_lay.get(i).get("imageurl").toString();							
							// A single banner is added without starting the flipper; with more
							// than one, each added image re-applies the animations and calls
							// startFlipping again.
							if(len==1){
								ImageView iv = new ImageView(MainActivity.this);
								Picasso.with(MainActivity.this)
										.load(url)
										.placeholder(R.drawable.default_img)
										.into(iv);
								myViewFlipper.addView(iv);
							}
							else{
								ImageView iv = new ImageView(MainActivity.this);
								Picasso.with(MainActivity.this)
										.load(url)
										.placeholder(R.drawable.default_img)
										.into(iv);
								myViewFlipper.addView(iv);
								
								myViewFlipper.setAutoStart(true);
								myViewFlipper.setInAnimation(MainActivity.this, R.anim.in_from_right);
								myViewFlipper.setOutAnimation(MainActivity.this, R.anim.out_to_left);
								myViewFlipper.startFlipping();
								
							}
							
						}
					
						
					}
				} catch (Exception e) {

				}
			} catch (OutOfMemoryError e) {
			}

			// Any exception or OutOfMemoryError while building the list or banners is swallowed,
			// and the dialog is hidden either way.
			hideProgDialog();
		}

	}

}
