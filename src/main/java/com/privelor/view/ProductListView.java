/*
 * Shows one category's products in a grid and adds more rows as the user scrolls to the end. The
 * first successful reply, tagged from_cat, supplies the first rows and the product count, and the
 * page total is worked out from that count. gridView then builds the adapter and at once asks for
 * page 2. Later replies reach updateView with ref set to list_prd, and NotifyNewItem reads that
 * page from the local database, appends it to the shared row list and loads its images. The
 * loading_grid latch, page_no and prev_count keep scrolling and paging in step, and wishlist
 * actions reload the rows from the database so the heart icons stay current.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.MyWishlistController;
import com.privelor.controller.ProductDetailController;
import com.privelor.controller.ProductListController;
import com.privelor.model.MainDataBase;
import com.privelor.model.ProductListValues;
import com.privelor.model.SubCatValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The screen's grid, paging counters and row list are fields shared by the scroll listener, the
 * reply handlers and the two inner tasks, and every one of them runs on the UI thread except the
 * task background steps.
 */
@SuppressLint("NewApi")
public class ProductListView extends baseactivity {

	/**
	 * Holds the page number of the row whose heart icon was last tapped; it is copied into
	 * update_prd_page_no.
	 */
	String prd_page_no;
	RelativeLayout prd_grid;
	ExtendedSimpleAdapter adapter;
	TextView prd_list_name, product_list_price, product_list_spl_price;
	MyWishlistController my_wishlist_obj;
	boolean wishlist_option, isWishlist;
	GridView grid;
	String cat_id, ref;
	/**
	 * Backs the grid adapter. A from_cat reply replaces this list, while paging and refreshList
	 * change its contents in place.
	 */
	List<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Product count from the first reply; a value of zero or less stops scroll paging, because
	 * then no row count is ever below it.
	 */
	int total_prd = 0;
	/**
	 * Number of pages, rounded up from total_prd and the page size.
	 */
	int tot_page_no = 0;
	/**
	 * Starts at 2 because page 1 arrives with the first load. It only advances after the onScroll
	 * check sees that enough rows have arrived.
	 */
	int page_no = 2;
	String update_prd_page_no;
	String xml;
	ProductListController ctrl_obj;
	String list_ref = "";
	int start_count = 0;
	Animation anim;
	LinearLayout network_msg_lay;
	RelativeLayout main_lay;
	ImageView prd_list_image, product_list_status, wishlist_img;
	TextView net_panel;
	String page_no_value;
	ProgressBar prd_list_progrss_bar;
	boolean loading = false;
	/**
	 * Latch that stops onScroll from starting a second request while one is in flight.
	 */
	boolean loading_grid = false;
	RelativeLayout prd_list_progrss;
	View prd_list_progrss_view;
	static boolean ispdtList = false;
	/**
	 * Times of the last accepted tap on a grid cell, a heart icon and the Refine button. A tap
	 * within one second of the previous one is ignored.
	 */
	long gridTime = 0, watchTime = 0, refineTime = 0;
	/**
	 * Row count at the last observed growth. It decides when the paging latch is released and
	 * where image loading starts.
	 */
	int prev_count = 0;
	String limit;
	Set<String> prd_page_no_list = new HashSet<String>();
	MainDataBase db_obj;
	boolean is_db_exists;
	/**
	 * Stays true until the first successful reply, so that updateView can tell a failed first load
	 * from a failed later page.
	 */
	boolean is_first = true;
	ArrayList<String> PageList = new ArrayList<String>();
	/**
	 * Holds only the controller requests, so that onDestroy can cancel them. The NotifyNewItem and
	 * gridView tasks are not tracked here.
	 */
	ArrayList<AsyncTask<String, String, String>> TaskList = new ArrayList<AsyncTask<String, String, String>>();
	/**
	 * The image loader holds its targets weakly, so the screen keeps them until they are called.
	 */
	ArrayList<Target> targets = new ArrayList<Target>();

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the selected state of all five footer buttons and greys them out when this screen
		// comes back to the front.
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
		// Another screen sets this flag when the wishlist changes. Once the grid is built, the rows
		// are reloaded from the database so the heart icons match, and the flag is cleared so the
		// reload happens only once.
		if (ProductDetailView.isWishlistUpdate && adapter != null) {
			refreshList();
			ProductDetailView.isWishlistUpdate = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_list);
		setFonts(AppConstants.prd_list_screen);
		footer_btn();
		header_done();
		getTracker();
		sendScreen(AppConstants.prd_list_screen);
		ispdtList = true;
		
		// Above Froyo, permitAll lifts every StrictMode thread check for the UI thread, so disk or
		// network work there is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		my_wishlist_obj = new MyWishlistController(this);
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);
		grid = (GridView) findViewById(R.id.grid);
		prd_list_progrss = (RelativeLayout) findViewById(R.id.prd_list_progrss);
		prd_list_progrss_bar = (ProgressBar) findViewById(R.id.prd_list_progrss_bar);
		prd_list_progrss_view = findViewById(R.id.prd_list_progrss_view);
		showProgDialiog();
		anim = AnimationUtils.loadAnimation(this, R.anim.blink_img);
		header_text.setText("Refine");
		header_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.done_button));
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.VISIBLE);
		// The extras must hold cat_id, ref, page_no and limit. ref decides how updateView treats
		// the first reply.
		cat_id = getIntent().getExtras().getString("cat_id");
		ref = getIntent().getExtras().getString("ref");
		page_no_value = getIntent().getExtras().getString("page_no");
		limit = getIntent().getExtras().getString("limit");
		// Opens the local product database that refreshList and NotifyNewItem read the rows from.
		db_obj = new MainDataBase(this, "MagentoDB", null, 1);
		is_db_exists = db_obj.doesDatabaseExist(this, "MagentoDB");
		// When this preference is false or absent, getView hides the heart icon on every cell.
		wishlist_option = getPref.getBoolean("wishlist_option", false);
		header_search.setVisibility(View.VISIBLE);
		butt_done.setVisibility(View.GONE);
		ProductListValues values = new ProductListValues();
		values.setCat_id(cat_id);
		values.setRef(ref);
		values.setLimit(limit);
		values.setPage_no(page_no_value);
		// Offline, nothing is requested and ctrl_obj stays null. Only the progress dialog is
		// dismissed and an alert shown.
		if (InternetCheck.isInternetOn(this)) {
			ctrl_obj = new ProductListController(this);
			TaskList.add(ctrl_obj.getProductList(values));
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		addOnClickListener();
	}

	/**
	 * Attaches the paging scroll listener and the Refine button handler. It must run after grid
	 * and header_text have been found in onCreate.
	 */
	public void addOnClickListener() {
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				if (loading_grid) {
					// gridView sets prev_count to the first page's size. The growth check also needs
					// more than page_no pages' worth of rows, so the spinner is only cleared once the
					// page asked for after page_no has really arrived. Only then is the latch released
					// and page_no advanced.
					if (totalItemCount > prev_count && totalItemCount > AppConstants.prd_per_page * page_no) {
						prd_list_progrss.setVisibility(View.GONE);
						loading_grid = false;
						prev_count = totalItemCount;
						page_no += 1;
					}
				}
				// Fires only when the last row is visible and the grid is not empty. For example,
				// with 20 of 60 rows shown and tot_page_no 3 >= page_no 2, it shows the spinner
				// and starts a from_scroll NotifyNewItem, which asks for page 3.
				if (!loading_grid && (firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
					if (totalItemCount < total_prd) {
						if (tot_page_no >= page_no) {
							prd_list_progrss.setVisibility(View.VISIBLE);
							prd_list_progrss.bringToFront();
							new NotifyNewItem().execute(page_no + "", "from_scroll");
						}
					}
					// The latch is set even when no request was made. Once every row is shown, no
					// growth follows, so it stays set and scrolling asks for nothing more.
					loading_grid = true;
				}
			}
		});

		header_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens RefineView for the same category, at most once per second.
				if (SystemClock.elapsedRealtime() - refineTime >= 1000) {
					showProgDialiog();
					Intent refine_prd = new Intent(ProductListView.this, RefineView.class);
					refine_prd.putExtra("cat_id", cat_id);
					startActivity(refine_prd);
					refineTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	/**
	 * Handles a page reply whose SubCatValues carries either an error message or the rows, the
	 * product count and the page number.
	 */
	public void updateView(Object result, boolean is_error) {
		SubCatValues values = (SubCatValues) result;
		if (is_error) {
			// is_first stays true until a reply succeeds. An error on the first load swaps the
			// whole list for the network message panel. A later error hides the paging spinner,
			// keeps the rows already shown and releases the latch, so the next scroll to the end
			// asks again. When page_no itself failed (page 2, fetched at once), page_no steps back,
			// so that scroll asks for it and not the page after it.
			if (is_first) {
				AppConstants.showAlert(this, values.getError_msg()).show();
				network_msg_lay.setVisibility(View.VISIBLE);
				main_lay.setVisibility(View.GONE);
				net_panel.setText(values.getError_msg());
			} else {
				prd_list_progrss.setVisibility(View.GONE);
				loading_grid = false;
				if ((page_no + "").equals(values.getPage_no())) {
					page_no -= 1;
				}
				AppConstants.showAlert(this, values.getError_msg()).show();
			}
			hideProgDialog();
		} else {
			is_first = false;
			// ref is a field: gridView and NotifyNewItem switch it to list_prd. Only the first
			// load takes this branch, and later pages take the else branch.
			if (ref.equalsIgnoreCase("from_cat")) {
				MyAryList = values.getMyArrList();
				network_msg_lay.setVisibility(View.GONE);
				main_lay.setVisibility(View.VISIBLE);
				// A missing count is treated as zero, which leaves an empty grid and no paging.
				total_prd = Integer.parseInt(values.getProduct_available() == null ? "0" : values.getProduct_available());
				// Rounds the page count up. For example, with 20 per page, 45 products give 45 /
				// 20 = 2 plus 1 for the remainder, so 3 pages.
				int extra_page = total_prd % AppConstants.prd_per_page == 0 ? 0 : 1;
				tot_page_no = (total_prd / AppConstants.prd_per_page) + extra_page;
				new gridView().execute();
			} else {
				// Rows of later pages are not in the reply object itself. NotifyNewItem reads the
				// reported page back from the database.
				prd_list_progrss.setVisibility(View.GONE);
				new NotifyNewItem().execute(values.getPage_no(), "from_model");
			}
		}
	}

	/**
	 * Cancels, with interrupt, every tracked controller request that is not already cancelled,
	 * then empties the list. Any exception is ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			int t_len = TaskList.size();
			if (t_len > 0) {
				for (int i = 0; i < t_len; i++) {
					AsyncTask<String, String, String> task = TaskList.get(i);
					if (!task.isCancelled()) {
						task.cancel(true);
					}
				}
				TaskList.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * On error, only an alert is shown. On success, the rows are not reloaded until the user
	 * confirms the message.
	 */
	public void updateDeleteView(String result, boolean is_error) {
		if (is_error) {
			AppConstants.showAlert(this, result).show();
			hideProgDialog();
		} else {
			// The dialog cannot be cancelled, so its button is the only way to dismiss it, and
			// that button refreshes the list and closes the progress dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(AppConstants.delete_wishlist).setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_pos_but), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					refreshList();
					hideProgDialog();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Shows the message and reloads the rows whatever the error flag says.
	 */
	public void updateWishView(String result, boolean is_errror) {
		AppConstants.showAlert(this, result).show();
		hideProgDialog();
		refreshList();
	}

	/**
	 * Clears and refills the list in place rather than replacing it, so the field keeps pointing
	 * at the list given to the adapter. adapter must already exist, which onResume checks before
	 * calling this.
	 */
	public void refreshList() {
		MyAryList.clear();
		MyAryList.addAll(db_obj.retrieve_Category_product(cat_id, true));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Offline, only an alert is shown and the progress dialog closed. Otherwise the wishlist
	 * controller gets the customer, session, row position and product id.
	 */
	public void delete_item(String item_id, String position, String productId) {
		if (InternetCheck.isInternetOn(this)) {
			my_wishlist_obj.deleteWishlist_api(cust_id, session_id, position, productId, "ProductList");
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Args are a page number and a source tag. "from_model" reads that page from the database
	 * off the UI thread, appends it on the UI thread and then loads images for the new rows only.
	 * Any other tag queues a request for the following page.
	 */
	class NotifyNewItem extends AsyncTask<String, String, String> {
		ExtendedSimpleAdapter simp;
		String ref_in;
		/**
		 * Starts empty, so a failed database read appends nothing.
		 */
		List<HashMap<String, Object>> page_rows = new ArrayList<HashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			ref_in = arg0[1];
			try {
				if (ref_in.equalsIgnoreCase("from_model")) {
					// Only from_model reads anything in the background; the from_scroll path does
					// all its work in onPostExecute.
					page_rows = db_obj.retrieve_product(cat_id, arg0[0], true);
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
				if (ref_in.equalsIgnoreCase("from_model")) {
					MyAryList.addAll(page_rows);
					simp = (ExtendedSimpleAdapter) grid.getAdapter();
					simp.notifyDataSetChanged();
					int length = simp.getCount();
					// Starts at prev_count, which is the row count at the last release of the
					// paging latch. Rows added since then get a fresh image request.
					for (int i = prev_count; i < length; i++) {
						final int k = i;
						final String imgUrl = (String) ((HashMap<String, Object>) simp.getItem(i)).get("prd_img_url");
						Target target = new Target() {
							@Override
							public void onPrepareLoad(Drawable arg0) {
							}

							@Override
							public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
								((HashMap<String, Object>) simp.getItem(k)).put("prd_Img", arg0);
								simp.notifyDataSetChanged();
							}

							@Override
							public void onBitmapFailed(Drawable arg0) {
							}
						};
						// Keeping each target in the list stops it from being dropped before its
						// callback runs.
						targets.add(target);
						Picasso.with(ProductListView.this).load(imgUrl).placeholder(R.drawable.default_img).into(target);
					}
				} else {
					// Asks for the page after page_no only if that page exists. For example, with
					// tot_page_no 3 and page_no 2, page 3 is requested. Offline, the spinner is
					// hidden and the latch released, so a later scroll can try again.
					if (tot_page_no >= (page_no + 1)) {
						ref = "list_prd";
						ProductListValues values = new ProductListValues();
						values.setCat_id(cat_id);
						values.setRef(ref);
						values.setLimit(AppConstants.prd_per_page + "");
						values.setPage_no((page_no + 1) + "");
						if (InternetCheck.isInternetOn(ProductListView.this)) {
							TaskList.add(ctrl_obj.getProductList(values));
						} else {
							prd_list_progrss.setVisibility(View.GONE);
							loading_grid = false;
							AppConstants.showAlert(ProductListView.this, getString(R.string.internet_not_available)).show();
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
	 * Builds the grid adapter on the UI thread; the background step only hands back the current
	 * adapter.
	 */
	class gridView extends AsyncTask<String, String, ExtendedSimpleAdapter> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ExtendedSimpleAdapter doInBackground(String... arg0) {
			return adapter;
		}

		@Override
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			super.onPostExecute(result);
			try {
				// The four row keys are bound in order to the name, image, price and special-price
				// views of each cell.
				String[] from = new String[] { "prd_name", "prd_Img", "prd_price", "prd_spl_price" };
				adapter = new ExtendedSimpleAdapter(ProductListView.this, MyAryList, R.layout.product_list_view, from, new int[] { R.id.prdt_name, R.id.prdt_img, R.id.prdt_price, R.id.prdt_spl_price }) {
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						final int pos = position;
						View view = super.getView(position, convertView, parent);
						prd_grid = (RelativeLayout) view.findViewById(R.id.grid_lay);
						prd_list_name = (TextView) view.findViewById(R.id.prdt_name);
						prd_list_image = (ImageView) view.findViewById(R.id.prdt_img);
						product_list_price = (TextView) view.findViewById(R.id.prdt_price);
						product_list_spl_price = (TextView) view.findViewById(R.id.prdt_spl_price);
						product_list_status = (ImageView) view.findViewById(R.id.stock_img);
						wishlist_img = (ImageView) view.findViewById(R.id.wishlist_img);
						if (!wishlist_option) {
							wishlist_img.setVisibility(View.GONE);
						}
						// Every row must carry prd_status, wishlist_enable, prd_img_url and
						// prd_id, or the toString calls throw.
						String stock_img = MyAryList.get(pos).get("prd_status").toString();
						String wishlistEnable = MyAryList.get(pos).get("wishlist_enable").toString();
						// The image is loaded from the row's URL straight into the cell, with a
						// placeholder until it arrives.
						Picasso.with(ProductListView.this).load(MyAryList.get(position).get("prd_img_url").toString()).placeholder(R.drawable.default_img).fit().into(prd_list_image);
						if (stock_img.equalsIgnoreCase(getResources().getString(R.string.in_stk))) {
							product_list_status.setImageResource(R.drawable.instock_icon);
						} else {
							product_list_status.setImageResource(R.drawable.outstock_icon);
						}
						if (wishlistEnable.equalsIgnoreCase("0")) {
							wishlist_img.setImageResource(R.drawable.wishlist_disable);
						} else {
							wishlist_img.setImageResource(R.drawable.wishlist_enable);
						}
						/* Set the font styles */
						prd_list_name.setTypeface(HelveticaNeue_0);
						// The special price is read back from the view, which the base adapter has
						// just filled from the row, so the currency prefix is added to fresh text
						// on each bind.
						String spl_price = product_list_spl_price.getText().toString();

						// With no special price, the regular price is shown in black and any
						// strike-through left on a reused view is removed. Otherwise the old price
						// is struck through in grey and the special price shown in red.
						if (spl_price == null || spl_price.equalsIgnoreCase("null") || spl_price.equals("not_set")) {
							product_list_price.setTypeface(HelveticaNeueBold_0);
							product_list_price.setText(currency + product_list_price.getText().toString());
							product_list_spl_price.setText("");
							product_list_price.setTextColor(getResources().getColor(R.color.c_000000));
							if ((product_list_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
								product_list_price.setPaintFlags(product_list_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							}
						} else {
							product_list_spl_price.setTypeface(HelveticaNeueBold_0);
							product_list_price.setTypeface(HelveticaNeueBold_0);
							product_list_price.setText(currency + product_list_price.getText().toString());
							product_list_spl_price.setText(currency + spl_price);
							product_list_price.setTextColor(getResources().getColor(R.color.c_666666));
							product_list_spl_price.setTextColor(getResources().getColor(R.color.c_ff3300));
							product_list_price.setPaintFlags(product_list_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}
						// A cell tap blinks the cell and opens ProductDetailView for that row's
						// product when the animation ends. The one shared animation gets a new
						// listener on each tap.
						prd_grid.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (SystemClock.elapsedRealtime() - gridTime >= 1000) {
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											Intent in = new Intent(ProductListView.this, ProductDetailView.class);
											in.putExtra("prd_id", MyAryList.get(pos).get("prd_id").toString());
											in.putExtra("reference", "list");
											in.putExtra("tablename", "ProductList");
											startActivity(in);
										}
									});
									v.startAnimation(anim);
									showProgDialiog();
									gridTime = SystemClock.elapsedRealtime();
								}
							}
						});
						// A heart tap does nothing within one second of the last accepted tap. It
						// needs a non-empty session_id, and otherwise shows the login message.
						wishlist_img.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ImageView view = (ImageView) v.findViewById(R.id.wishlist_img);
								try {
									if (SystemClock.elapsedRealtime() - watchTime >= 1000) {
										showProgDialiog();
										if (session_id != null && !session_id.equalsIgnoreCase("")) {
											String prd_qty = "1";
											if (prd_qty.trim().isEmpty()) {
												AppConstants.showAlert(ProductListView.this, getResources().getString(R.string.ent_qty)).show();
												hideProgDialog();
											} else {
												String wishlistEnable = MyAryList.get(pos).get("wishlist_enable").toString();
												prd_page_no = MyAryList.get(pos).get("prd_page_no").toString();
												System.out.println("wishlist_enable status" + wishlistEnable + "product_page_no" + prd_page_no);
												update_prd_page_no = prd_page_no;
												// A wishlist_enable of 0 means the product is not
												// yet on the wishlist, so it is added with quantity
												// 1. Any other value removes it.
												if (wishlistEnable.equalsIgnoreCase("0")) {
													List<NameValuePair> pair = new ArrayList<NameValuePair>();
													pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
													pair.add(new BasicNameValuePair("sessionid", session_id));
													pair.add(new BasicNameValuePair("customerid", cust_id));
													pair.add(new BasicNameValuePair("productid", MyAryList.get(pos).get("prd_id").toString()));
													pair.add(new BasicNameValuePair("quantity", prd_qty));
													pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
													ProductDetailController obj = new ProductDetailController(ProductListView.this);
													if (InternetCheck.isInternetOn(ProductListView.this)) {
														obj.addToWishList(pair, "ProductList");
													} else {
														AppConstants.showAlert(ProductListView.this, getString(R.string.internet_not_available)).show();
														hideProgDialog();
													}
												} else {
													// pos is passed as the position string that
													// deleteWishlist_api receives.
													delete_item(cust_id, pos + "", MyAryList.get(pos).get("prd_id").toString());
												}
											}
										} else {
											AppConstants.showAlert(ProductListView.this, getResources().getString(R.string.wish_log)).show();
											hideProgDialog();
										}
										// The debounce time is recorded even when the request was
										// refused or failed.
										watchTime = SystemClock.elapsedRealtime();
									}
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
			// The progress dialog is dismissed even when building the adapter threw.
			hideProgDialog();
			try {
				setProgressBarIndeterminateVisibility(false);
				grid.setAdapter(adapter);
				int length = adapter.getCount();
				// prev_count starts at the first page's size, which the onScroll growth check
				// compares against.
				prev_count = length;
				// With two or more pages, page 2 is fetched at once, so it is ready before the
				// user scrolls to the end. Offline, page_no steps back, so the first scroll asks
				// for page 2.
				if (tot_page_no >= 2) {
					ref = "list_prd";
					ProductListValues values = new ProductListValues();
					values.setCat_id(cat_id);
					values.setRef(ref);
					values.setLimit(AppConstants.prd_per_page + "");
					values.setPage_no(page_no + "");
					if (InternetCheck.isInternetOn(ProductListView.this)) {
						TaskList.add(ctrl_obj.getProductList(values));
					} else {
						page_no -= 1;
						AppConstants.showAlert(ProductListView.this, getString(R.string.internet_not_available)).show();
						hideProgDialog();
					}
				}
			} catch (Exception | OutOfMemoryError e) {
			}
		}
	}
}
