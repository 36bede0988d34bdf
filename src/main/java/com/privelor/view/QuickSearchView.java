/*
 * Shows product results in a grid in one of two modes, picked by the api_url extra. Refine mode is
 * used when that extra equals AppConstants.filter_resp_url: it pages through a category's filtered
 * products read from MainDataBase. Search mode shows the rows for a search text in one go.
 * onCreate sends the first request through QuickSearchController, updateView handles each
 * response, and the gridView task builds the adapter after the first success. In refine mode,
 * onScroll, updateView and NotifyNewItem share page_no, prev_count and loading_grid to fetch one
 * page at a time. Wishlist taps add or delete through the controllers, and updateWishView and
 * updateDeleteView reload the list afterwards.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.MyWishlistController;
import com.privelor.controller.ProductDetailController;
import com.privelor.controller.QuickSearchController;
import com.privelor.model.DiscountProductListValues;
import com.privelor.model.MainDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Its fields are shared by the scroll listener, the async tasks and the callbacks; the only work
 * shown off the UI thread is NotifyNewItem's database read.
 */
public class QuickSearchView extends baseactivity {
	RelativeLayout main_lay;
	RelativeLayout prd_grid;
	ImageView wishlist_img;
	String cat_id;
	GridView grid;
	ExtendedSimpleAdapter adapter;
	/**
	 * Holds the request tasks returned by the controller so onDestroy can cancel them;
	 * NotifyNewItem and gridView tasks are not added here.
	 */
	ArrayList<AsyncTask<String, String, String>> TaskList;
	QuickSearchController ctrl_obj;
	MyWishlistController my_wishlist_obj;
	/**
	 * Rows backing the grid, each a map with keys such as prd_name, prd_img_url, prd_status,
	 * wishlist_enable and prd_id. Refine mode changes this list in place, while search mode
	 * replaces the field and builds a new adapter over it.
	 */
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The image loader holds its targets weakly, so the screen keeps them until they are called.
	 */
	ArrayList<Target> targets = new ArrayList<Target>();
	/**
	 * Marks where this screen's last page ended, both for scroll detection and for the first row
	 * NotifyNewItem loads images for.
	 */
	int prev_count = 0;
	String list_ref = "";
	String prd_page_no;
	String srch_text;
	LinearLayout network_msg_lay;
	TextView net_panel;
	boolean is_db_exists;
	MainDataBase db_obj;
	int start_count = 0;
	boolean loading = false;
	String limit;
	String api_url;
	boolean wishlist_option;
	ProgressBar prd_list_progrss_bar;
	RelativeLayout prd_list_progrss;
	View prd_list_progrss_view;
	/**
	 * Set when a scroll reaches the end; it is cleared when the next page's rows appear, or by an
	 * error or an offline check. While it is set, no further page is asked for.
	 */
	boolean loading_grid = false;
	/**
	 * Times of the last accepted tap on a grid cell, a wishlist icon and the Refine header; a tap
	 * within one second of these is ignored.
	 */
	long gridTime = 0;
	long watchTime = 0;
	long refineTime = 0;
	/**
	 * Filter name and value sent with each refine request; both stay empty in search mode.
	 */
	String name="";
	String value="";
	/**
	 * Product and page totals are set only by the first refine response. In search mode they stay
	 * 0, so no further page is ever asked for.
	 */
	int total_prd=0;
	int tot_page_no = 0;
	/**
	 * Next page to ask for; it starts at 2 because page 1 arrives with the first load.
	 */
	int page_no = 2;
	String page_no_value;
	/**
	 * True until the first successful response; it decides whether an error replaces the screen or
	 * only hides the footer spinner.
	 */
	boolean is_first = true;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_list);
		TaskList = new ArrayList<AsyncTask<String, String, String>>();
		setFonts(AppConstants.quick_search_screen);
		footer_btn();
		header_done();
		// StrictMode exists from Gingerbread on; permitAll turns off its thread checks, so the
		// database and network calls made from the UI thread here are not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		my_wishlist_obj = new MyWishlistController(QuickSearchView.this);
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);
		grid = (GridView) findViewById(R.id.grid);
		prd_list_progrss = (RelativeLayout) findViewById(R.id.prd_list_progrss);
		prd_list_progrss_bar = (ProgressBar) findViewById(R.id.prd_list_progrss_bar);
		prd_list_progrss_view = findViewById(R.id.prd_list_progrss_view);
		wishlist_option = getPref.getBoolean("wishlist_option", false);
		showProgDialiog();
		header_text.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.done_button));
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.VISIBLE);

		// This extra picks the mode for the whole screen; every branch below and in the listeners
		// compares it with AppConstants.filter_resp_url.
		api_url = getIntent().getStringExtra("api_url");
		ProductListView.ispdtList = true;
		db_obj = new MainDataBase(QuickSearchView.this, "MagentoDB", null,
				1);
		db_obj.delete_content("RefineList", new String[] {}, new String[] {},
				"trunc_tab", 0);
		header_search.setVisibility(View.VISIBLE);
		butt_done.setVisibility(View.GONE);
		// Must run after api_url is read, since the paging listener is attached only in refine
		// mode.
		addOnClickListener();
		if(api_url.equals(AppConstants.filter_resp_url)){
			name = getIntent().getStringExtra("name");
			value = getIntent().getStringExtra("value");
			cat_id = getIntent().getStringExtra("cat_id");
			header_text.setText("Refine");
			ctrl_obj = new QuickSearchController(QuickSearchView.this);
			if (InternetCheck.isInternetOn(QuickSearchView.this)) {
				// Refine mode starts at page 1 with the category id; srch_text is still null here,
				// as it is read only in search mode.
				TaskList.add(ctrl_obj.getSearchResult(srch_text,api_url,name,value,"1",db_obj,cat_id));
			} else {
				// Offline, the dialog is closed and nothing is loaded; onResume will not refresh
				// either, as the adapter is still null.
				AppConstants.showAlert(QuickSearchView.this,
						getString(R.string.internet_not_available)).show();
				hideProgDialog();
			}
			header_text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SystemClock.elapsedRealtime() - refineTime < 1000) {
						return;
					}
					showProgDialiog();
					Intent in = new Intent(QuickSearchView.this, RefineView.class);
					in.putExtra("cat_id", cat_id);
					startActivity(in);
					// The time is recorded only after a tap is accepted, so the one-second window
					// counts from the last opened Refine screen.
					refineTime = SystemClock.elapsedRealtime();
				}
			});
		}else {
			srch_text = getIntent().getExtras().getString("srch_text");
			header_text.setText("Search for " + srch_text);
			header_text.setAllCaps(false);
			ctrl_obj = new QuickSearchController(QuickSearchView.this);
			if (InternetCheck.isInternetOn(QuickSearchView.this)) {
				// Search mode asks with page "0" and category "0"; its rows arrive in one response
				// and are never paged.
				TaskList.add(ctrl_obj.getSearchResult(srch_text,api_url,name,value,"0",db_obj,"0"));
			} else {
				AppConstants.showAlert(QuickSearchView.this,
						getString(R.string.internet_not_available)).show();
				hideProgDialog();
			}
		}
	}
	/**
	 * Attaches the paging scroll listener in refine mode only.
	 */
	public void addOnClickListener() {
		if(api_url.equals(AppConstants.filter_resp_url)){
		// Loads the next page once the grid has been scrolled to its end.
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount){

				// Ends the loading state only when the grid actually grew past the previous count
				// and holds more than page_no pages' worth of rows. That is when the page asked for
				// after page_no has arrived. page_no then moves on to that page.
				if((loading_grid)&&(totalItemCount > prev_count)&&(totalItemCount> (AppConstants.prd_per_page*page_no))){
					prd_list_progrss.setVisibility(View.GONE);
					loading_grid = false;
					// prev_count moves to the new row count. For example, after page 3 of a
					// 45-product list at 20 per page it becomes 45, and page_no goes from 2 to 3.
					prev_count = totalItemCount;
					page_no++;
				}
				// At the end of a non-empty grid, more is asked for only while fewer rows are
				// shown than total_prd and page_no is within the page count. loading_grid is set
				// even when nothing is asked for, so the check does not fire on every scroll event
				// at the end. Example: with 20 per page, 3 pages and page_no 2, reaching row 40 of
				// 40 starts NotifyNewItem from_scroll, which requests page 3.
				if ((!loading_grid)
						&& (((firstVisibleItem + visibleItemCount) == totalItemCount))
						&& (totalItemCount != 0)) {
					if (totalItemCount < total_prd
							&& tot_page_no >= page_no) {
						prd_list_progrss.setVisibility(View.VISIBLE);
						prd_list_progrss.bringToFront();
						new NotifyNewItem().execute(page_no + "","from_scroll");
						}
					loading_grid = true;
				}

			}
		});
		}
	}

	/**
	 * An error is shown and the dialog closed. On success, a confirmation that cannot be cancelled
	 * appears, and its OK button calls refreshList, which in refine mode also closes the progress
	 * dialog.
	 */
	public void updateDeleteView(String response, boolean responseIsError) {
		if (responseIsError == true) {
			AppConstants.showAlert(QuickSearchView.this, response).show();
			hideProgDialog();
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getResources().getString(
					R.string.alert_title));
			alertDialogBuilder
					.setMessage(AppConstants.delete_wishlist)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.alert_pos_but),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									refreshList();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	

	/**
	 * Reloads the list before showing the message, whatever responseIsError says.
	 */
	public void updateWishView(String response, boolean responseIsError) {
		refreshList();
		AppConstants.showAlert(QuickSearchView.this, response).show();
		hideProgDialog();
	}

	public void updateView(Object response, boolean responseIsError) {
		// The cast comes before the error check, so an error must also arrive as a
		// DiscountProductListValues whose getResponse holds the message.
		DiscountProductListValues objValues = (DiscountProductListValues) response;
		// On the first load an error replaces the whole list with the network message panel. On
		// later pages it hides the footer spinner, keeps the rows already shown and lets the next
		// scroll to the end ask again. When page_no itself failed (page 2, fetched at once),
		// page_no steps back, so that scroll asks for it and not the page after it.
		if (responseIsError == true) {
			if(is_first){
				AppConstants.showAlert(QuickSearchView.this, objValues.getResponse()).show();
				network_msg_lay.setVisibility(View.VISIBLE);
				main_lay.setVisibility(View.GONE);
				net_panel.setText(objValues.getResponse());
			}else {
				prd_list_progrss.setVisibility(View.GONE);
				loading_grid = false;
				if (objValues.getCurrent_page_number() == page_no) {
					page_no--;
				}
				AppConstants.showAlert(QuickSearchView.this, objValues.getResponse()).show();				
			}
			hideProgDialog();
		} else {
			if (api_url.equals(AppConstants.filter_resp_url)) {
				if (is_first) {
					is_first = false;
					MyAryList.clear();
					network_msg_lay.setVisibility(View.GONE);
					main_lay.setVisibility(View.VISIBLE);
					// getNo_of_prd must be a decimal integer string; parseInt throws otherwise,
					// and nothing here catches it.
					total_prd = Integer.parseInt(objValues.getNo_of_prd());
					// Rounds the page count up. 45 products at 20 per page give 45 / 20 = 2, plus
					// 1 for the remainder 5, so 3 pages; 40 products give exactly 2.
					int extra_page = total_prd % AppConstants.prd_per_page == 0?0:1;
					tot_page_no = (total_prd / AppConstants.prd_per_page)+ extra_page;
					// Page 1 rows are read from the database with retrieve_product, not taken from
					// the response object.
					MyAryList.addAll(db_obj.retrieve_product("0", "" + 1, false));
					new gridView().execute();
				} else {
					prd_list_progrss.setVisibility(View.GONE);
					// Later pages carry their page number; NotifyNewItem reads that page from the
					// database and appends it.
					new NotifyNewItem().execute(objValues.getCurrent_page_number()+"","from_model");
				}

			} else {
				// Search mode swaps in the response's list each time, including after refreshList,
				// and rebuilds the adapter; clear empties the old list before the field is
				// reassigned.
				is_first = false;
				MyAryList.clear();
				MyAryList = objValues.getMyAryList();
				network_msg_lay.setVisibility(View.GONE);
				main_lay.setVisibility(View.VISIBLE);
				new gridView().execute();

			}
		}
	}

	/**
	 * params[1] picks the mode. from_model appends the rows of page params[0] and starts their
	 * image loads. from_scroll ignores params[0] and, if the page after page_no exists, requests
	 * it.
	 */
	class NotifyNewItem extends AsyncTask<String, String, String>{
		ExtendedSimpleAdapter simp;
		String ref_in;
		/**
		 * Starts empty, so a failed read appends nothing.
		 */
		ArrayList<HashMap<String, Object>> page_rows = new ArrayList<HashMap<String, Object>>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			ref_in = params[1];
			try {
				if(ref_in.equalsIgnoreCase("from_model")){
				// Only read here; onPostExecute appends the rows on the UI thread.
				page_rows = db_obj.retrieve_product("0", params[0], false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(ref_in.equalsIgnoreCase("from_model")){
					MyAryList.addAll(page_rows);
					// The adapter was built over MyAryList, so the rows just added are the ones it
					// redraws.
					simp = (ExtendedSimpleAdapter)grid.getAdapter();
					simp.notifyDataSetChanged();
					int length = simp.getCount();

					// Image loads run from prev_count up to the new count. For example, with 20
					// rows and prev_count 20, page 2 adds 20 rows and loads images for rows 20 to
					// 39.
					for(int i=prev_count; i<length; i++){
						String imgUrl = (String)((HashMap)simp.getItem(i)).get("prd_img_url");
						// A final copy of the index, so the callback can refer to its row.
						final int k = i;
						Target target = new Target() {
							@Override
							public void onPrepareLoad(Drawable arg0) {
							}

							@Override
							public void onBitmapLoaded(Bitmap arg0, LoadedFrom arg1) {
								((HashMap)simp.getItem(k)).put("prd_Img", arg0);
								simp.notifyDataSetChanged();
							}

							@Override
							public void onBitmapFailed(Drawable arg0) {
							}
						};
						targets.add(target);
						Picasso.with(QuickSearchView.this).load(imgUrl).placeholder(R.drawable.default_img).into(target);
					}
					}else{
						// Asks for the page after page_no; page_no itself moves on later in
						// onScroll, once those rows appear.
						if(tot_page_no >= (page_no+1)){
							if (InternetCheck.isInternetOn(QuickSearchView.this)) {
								TaskList.add(ctrl_obj.getSearchResult(srch_text,api_url,name,value,""+(page_no+1),db_obj,cat_id));
							} else {
								prd_list_progrss.setVisibility(View.GONE);
								loading_grid = false;
								AppConstants.showAlert(QuickSearchView.this,
										getString(R.string.internet_not_available)).show();
								hideProgDialog();
							}
						}
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	  /**
	   * Builds and attaches the grid adapter on the UI thread; doInBackground does no work and
	   * only passes on the adapter field, which onPostExecute does not use.
	   */
	  class gridView extends AsyncTask<String, String, ExtendedSimpleAdapter>{

		String xml;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ExtendedSimpleAdapter doInBackground(String... params) {
			return adapter;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			super.onPostExecute(result);
			try {
				// Keys in from are matched in order to the four view ids in the array below.
				String[] from = new String[] { "prd_name", "prd_Img","prd_price","prd_spl_price"};
				adapter = new ExtendedSimpleAdapter(QuickSearchView.this,MyAryList, R.layout.product_list_view, from,
						new int[] { R.id.prdt_name, R.id.prdt_img,R.id.prdt_price,R.id.prdt_spl_price }) {
					@Override
					public View getView(final int position, View convertView,ViewGroup parent) {

					// The row views come from super.getView; the code below reads the price texts
					// back from them and restyles them.
					View view=	super.getView(position, convertView, parent);
					
					final RelativeLayout prd_grid = (RelativeLayout) view.findViewById(R.id.grid_lay);
					TextView prd_list_name = (TextView) view.findViewById(R.id.prdt_name);
					ImageView prd_list_image = (ImageView) view.findViewById(R.id.prdt_img);
					TextView product_list_price = (TextView) view.findViewById(R.id.prdt_price);
					TextView product_list_spl_price = (TextView) view.findViewById(R.id.prdt_spl_price);
					ImageView product_list_status = (ImageView) view.findViewById(R.id.stock_img);

					// The field keeps only the icon of the row bound last; each row's listener is
					// attached to its own icon below.
					wishlist_img = (ImageView) view.findViewById(R.id.wishlist_img);
					
					if(! wishlist_option){
						wishlist_img.setVisibility(View.GONE);
					}
					// wishlist_enable, prd_img_url and prd_status must be present in every row, as
					// toString on a missing key throws.
					final String wishlist_enable = MyAryList.get(position).get("wishlist_enable").toString();
					Picasso.with(QuickSearchView.this).load(MyAryList.get(position).get("prd_img_url").toString()).placeholder(R.drawable.default_img).fit().into(prd_list_image);

					String stock_img = MyAryList.get(position).get("prd_status").toString();
					// Any status other than the in-stock string shows the out-of-stock icon.
					if(stock_img.equalsIgnoreCase(getResources().getString(R.string.in_stk))){
						product_list_status.setImageResource(R.drawable.instock_icon);
					}else{
						product_list_status.setImageResource(R.drawable.outstock_icon);
					}

					// "0" gives the disabled icon, and a tap adds the product; any other value
					// gives the enabled icon, and a tap deletes it.
					if(wishlist_enable.equalsIgnoreCase("0")){
						wishlist_img.setImageResource(R.drawable.wishlist_disable);
					}else{
						wishlist_img.setImageResource(R.drawable.wishlist_enable);
					}
					prd_list_name.setTypeface(HelveticaNeue_0);

					String spl_price=product_list_spl_price.getText().toString();
			        // A special price counts only when it is not "null", "not_set" or empty; then
			        // the regular price is struck through in grey and the special price shown in
			        // red.
			        if(spl_price!=null && !spl_price.equalsIgnoreCase("null") && !spl_price.equals("not_set") && !spl_price.isEmpty()){
			        	product_list_spl_price.setTypeface(HelveticaNeueBold_0);
			        	product_list_price.setTypeface(HelveticaNeueBold_0);
			        	product_list_price.setText(currency+product_list_price.getText().toString());
			        	product_list_spl_price.setText(" "+currency+spl_price);
			        	product_list_price.setTextColor(getResources().getColor(R.color.c_666666));
			        	product_list_spl_price.setTextColor(getResources().getColor(R.color.c_ff3300));
			        	product_list_price.setPaintFlags(product_list_price.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			        }else {
			        	product_list_price.setTypeface(HelveticaNeueBold_0);
			        	product_list_price.setText(currency+product_list_price.getText().toString());
						product_list_spl_price.setText("");
						product_list_price.setTextColor(getResources().getColor(R.color.c_000000));
						// The grid reuses views, so a strike set for an earlier row with a special
						// price is cleared here.
						if ((product_list_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
							product_list_price.setPaintFlags(product_list_price.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
						}
					}
					prd_grid.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (SystemClock.elapsedRealtime() - gridTime < 1000) {
								return;
							}
							showProgDialiog();
							Intent in = new Intent(QuickSearchView.this, ProductDetailView.class);
							in.putExtra("prd_id",MyAryList.get(position).get("prd_id").toString());
							in.putExtra("reference", "list");
							// The detail screen is told which table holds this row, matching the
							// mode.
							if(api_url.equals(AppConstants.filter_resp_url)){
								in.putExtra("tablename","RefineList");
							}else{
								in.putExtra("tablename", "ProductList");
							}
							startActivity(in);
							gridTime = SystemClock.elapsedRealtime();
						}
					});

					wishlist_img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ImageView view = (ImageView) v.findViewById(R.id.wishlist_img);
							try {
								if (SystemClock.elapsedRealtime() - watchTime < 1000) {
									return;
								}
								showProgDialiog();
								// Without a session id, only a login alert is shown.
								if (session_id == null
										|| session_id.equalsIgnoreCase("")) {
									AppConstants.showAlert(QuickSearchView.this,getResources().getString(R.string.wish_log)).show();
									hideProgDialog();
								} else {
									// The quantity sent is always 1.
									String prd_qty = "1";

									if (prd_qty.trim().isEmpty()) {
										AppConstants.showAlert(QuickSearchView.this,getResources().getString(R.string.ent_qty)).show();
										hideProgDialog();
									} else {
										String wishlist_enable = MyAryList.get(position).get("wishlist_enable").toString();
										System.out.println("wishlist_enable status"+wishlist_enable+"product_page_no"+prd_page_no);
										if(wishlist_enable.equalsIgnoreCase("0")){
											List<NameValuePair> pair = new ArrayList<NameValuePair>();
											pair.add(new BasicNameValuePair("securitykey",
													AppConstants.security_key));
											pair.add(new BasicNameValuePair("sessionid",
													session_id));
											pair.add(new BasicNameValuePair("customerid",
													cust_id));
											pair.add(new BasicNameValuePair("productid",MyAryList.get(position).get("prd_id").toString()));
											pair.add(new BasicNameValuePair("quantity", prd_qty));
											pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
											ProductDetailController obj = new ProductDetailController(QuickSearchView.this);
											if(api_url.equals(AppConstants.filter_resp_url)){
												obj.addToWishList(pair,"RefineList");
											}else{
												obj.addToWishList(pair,"ProductList");
											}
										}else{

											// The row position is passed as a string along with
											// the product id.
											delete_item(cust_id,""+position,MyAryList.get(position).get("prd_id").toString());
										}
									}
								}
								// Also set when the user is not logged in, so the next tap within
								// a second is ignored in every case.
								watchTime = SystemClock.elapsedRealtime();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					return view;
			    	}
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
			hideProgDialog();
			try {	
				setProgressBarIndeterminateVisibility(false);
				grid.setAdapter(adapter);
				// prev_count starts at the rows of the first load, which is where NotifyNewItem
				// begins loading images.
				prev_count = adapter.getCount();
				// When there are at least two pages, page 2 is fetched straight away in refine
				// mode. Its rows are added through updateView and NotifyNewItem. Offline, page_no
				// steps back, so the first scroll asks for page 2.
				if(tot_page_no >= 2){
					if(api_url.equals(AppConstants.filter_resp_url)){
						if (InternetCheck.isInternetOn(QuickSearchView.this)) {
							TaskList.add(ctrl_obj.getSearchResult(srch_text,api_url,name,value,""+page_no,db_obj,cat_id));
						} else {
							page_no--;
							AppConstants.showAlert(QuickSearchView.this,getString(R.string.internet_not_available)).show();
							hideProgDialog();
						}
					}
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}

		}
	}

	/**
	 * Calls the wishlist delete with the table name of the current mode, or shows the offline
	 * alert and closes the dialog.
	 */
	public void delete_item(String item_id, String position,String productId) {
		if (api_url.equals(AppConstants.filter_resp_url)) {
			if (InternetCheck.isInternetOn(QuickSearchView.this)) {
				my_wishlist_obj.deleteWishlist_api(cust_id, session_id,position, productId,"RefineList");
			} else {
				AppConstants.showAlert(QuickSearchView.this,
						getString(R.string.internet_not_available)).show();
				hideProgDialog();
			}
		} else {
			if (InternetCheck.isInternetOn(QuickSearchView.this)) {
				my_wishlist_obj.deleteWishlist_api(cust_id, session_id,position, productId,"ProductList");
			} else {
				AppConstants.showAlert(QuickSearchView.this,
						getString(R.string.internet_not_available)).show();
				hideProgDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			int t_len = TaskList.size();
			if (t_len > 0) {
				for (int i = 0; i < t_len; i++) {
					AsyncTask<String, String, String> asyn = TaskList.get(i);
					// Tasks already cancelled are skipped; cancel(true) may interrupt one that is
					// running.
					if (asyn.isCancelled())
						continue;
					else
						asyn.cancel(true);
				}
				TaskList.clear();
			}
		} catch (Exception e) {
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and is set by the detail screen. Once the grid is built it is cleared
		// after one refresh, so a change made there is applied once on return.
		if(ProductDetailView.isWishlistUpdate && adapter != null){
			refreshList();
			ProductDetailView.isWishlistUpdate = false;
		}
		
	}
	
	/**
	 * Refine mode reloads the whole category from the database with retrieve_Category_product, not
	 * page by page, and redraws the existing adapter, so the adapter must already exist. Search
	 * mode sends the search request again from page "0".
	 */
	@SuppressLint("NewApi")
	public void refreshList() {
		if(api_url.equals(AppConstants.filter_resp_url)){
			MyAryList.clear();
			MyAryList.addAll(db_obj.retrieve_Category_product(cat_id,false));
			adapter.notifyDataSetChanged();
			hideProgDialog();
		}else{
			srch_text = getIntent().getExtras().getString("srch_text");
			header_text.setText("Search for " + srch_text);
			header_text.setAllCaps(false);
			ctrl_obj = new QuickSearchController(QuickSearchView.this);
			if (InternetCheck.isInternetOn(QuickSearchView.this)) {
				TaskList.add(ctrl_obj.getSearchResult(srch_text,api_url,name,value,"0",db_obj,"0"));
			} else {
				AppConstants.showAlert(QuickSearchView.this,
						getString(R.string.internet_not_available)).show();
				hideProgDialog();
			}
		}
	}

}
