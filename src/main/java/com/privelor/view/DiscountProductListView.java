/*
 * Shows a category's discounted products in a grid that grows page by page as the user scrolls.
 * onCreate requests page 1. updateView takes each result: on the first success it computes the
 * page count, reads page 1's rows from the database, and has gridView build the adapter, which
 * then requests page 2 at once. After that, reaching the grid's end runs NotifyNewItem in
 * from_scroll mode to request the next page, and each later success runs it in from_model mode to
 * append that page's rows. Wishlist taps add or remove a product, and the replies reload the list
 * from the database.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import com.privelor.controller.DiscountProductListController;
import com.privelor.controller.MyWishlistController;
import com.privelor.controller.ProductDetailController;
import com.privelor.model.DiscountProductListValues;
import com.privelor.model.MainDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The NewApi lint check is silenced for the whole class, so calls above the minimum API level are
 * not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class DiscountProductListView extends baseactivity {

	GridView grid;
	ExtendedSimpleAdapter adapter;
	/**
	 * Backing list of the grid adapter. Page 1 and each later page are appended here and
	 * refreshList replaces its contents, so every change must be followed by notifyDataSetChanged.
	 * Rows are read by the keys prd_name, prd_Img, prd_price, prd_spl_price, prd_img_url,
	 * prd_status, wishlist_enable and prd_id.
	 */
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
	boolean is_db_exists;
	String sorttype = "", sortby = "", filtertype = "", cat_id = "",
			prd_page_no, api_url, LGview;
	/**
	 * total_prd and tot_page_no come from the first successful result. page_no starts at 2, the
	 * page gridView requests at once; the scroll path requests page_no + 1 and advances page_no
	 * once that page has arrived.
	 */
	int total_prd = 0, tot_page_no = 0, page_no = 2;
	MainDataBase db_obj;
	String list_ref = "";
	int start_count = 0;
	DiscountProductListController ctrl_obj;

	RelativeLayout prd_list_progrss,main_lay;
	View prd_list_progrss_view;
	ProgressBar prd_list_progrss_bar;

	boolean loading = false;
	/**
	 * The row count at the last page boundary of this screen; page 1 sets it.
	 */
	int prev_count = 0;
	Context context;
	/**
	 * Set when a scroll reaches the grid's end. It is cleared when the grid grows past the next
	 * page boundary, on a later-page error, or when there is no connection. While it is set, no
	 * new page is requested.
	 */
	boolean loading_grid = false;
	MyWishlistController my_wishlist_obj;

	LinearLayout network_msg_lay;
	TextView net_panel;

	/**
	 * Times of the last accepted grid, wishlist and Refine taps; a tap within 1000 ms of the last
	 * accepted tap of the same kind is ignored.
	 */
	long gridTime = 0, watchTime = 0, refineTime = 0;
	/**
	 * True until the first successful result; it decides whether updateView builds the grid or
	 * appends a page, and how errors are shown.
	 */
	boolean is_first = true;
	/**
	 * Page fetches started by this screen, kept so onDestroy can cancel them; only
	 * getDiscountProducts tasks are added.
	 */
	ArrayList<AsyncTask<String, String, String>> TaskList = new ArrayList<AsyncTask<String, String, String>>();
	/**
	 * The image loader holds its targets weakly, so the screen keeps them until they are called.
	 */
	ArrayList<Target> targets = new ArrayList<Target>();
	ImageView wishlist_img;
	/**
	 * Read from preferences in onCreate; when false, getView hides every row's wishlist icon.
	 */
	boolean wishlist_option;

	/**
	 * This method will invoke when this activity come to forground state
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each footer button is drawn grey and unselected whenever the screen returns to the
		// foreground.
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

		// Another screen sets this flag after a wishlist change; once the grid is built the list is
		// reloaded once and the flag reset, so the next resume does not reload again.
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
		setFonts(AppConstants.discount_prd_view);
		footer_btn();
		header_done();
		context = this;
		ProductListView.ispdtList = true;
		// Above FROYO, the main thread's policy is replaced with one that permits all operations.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		my_wishlist_obj = new MyWishlistController(this);
		main_lay=(RelativeLayout)findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);
		grid = (GridView) findViewById(R.id.grid);
		prd_list_progrss = (RelativeLayout) findViewById(R.id.prd_list_progrss);
		prd_list_progrss_bar = (ProgressBar) findViewById(R.id.prd_list_progrss_bar);
		prd_list_progrss_view = findViewById(R.id.prd_list_progrss_view);
		showProgDialiog();
		header_text.setText("Refine");
		header_text.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.done_button));
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.VISIBLE);
		// Read before any row is drawn, since getView consults it for each row.
		wishlist_option = getPref.getBoolean("wishlist_option", false);


		// These extras are copied into every page request built in this class, for page 1 and for
		// later pages alike.
		sorttype = getIntent().getStringExtra("sorttype");
		sortby = getIntent().getStringExtra("sortby");
		filtertype = getIntent().getStringExtra("filtertype");
		cat_id = getIntent().getStringExtra("cat_id");
		api_url = getIntent().getStringExtra("api_url");
		db_obj = new MainDataBase(this, "MagentoDB", null, 1);
		db_obj.delete_content("RefineList", new String[] {},
				new String[] {}, "trunc_tab", 0);
		header_search.setVisibility(View.VISIBLE);
		butt_done.setVisibility(View.GONE);

		// The page 1 request carries a null Gview, unlike the later requests, which pass the grid.
		DiscountProductListValues values_obj = new DiscountProductListValues();
		values_obj.setCurrent_page_number(1);
		values_obj.setPage_limit(AppConstants.prd_per_page);
		values_obj.setSorttype(sorttype);
		values_obj.setSortby(sortby);
		values_obj.setCategoryid(cat_id);
		values_obj.setFiltertype(filtertype);
		values_obj.setGview(null);
		ctrl_obj = new DiscountProductListController(this);
		// Without a connection no page is requested; only the alert is shown and the progress
		// dialog hidden.
		if (InternetCheck.isInternetOn(DiscountProductListView.this))
		 TaskList.add(ctrl_obj.getDiscountProducts(values_obj, api_url, db_obj));
		else {
		 AppConstants.showAlert(this,getString(R.string.internet_not_available)).show();
		 hideProgDialog();
		}
		addOnClickListener();
	}

	/**
	 * This method will check grid view scrolled to end or not
	 */
	public void addOnClickListener() {

		// Paging runs entirely in onScroll, which is called on each scroll update;
		// onScrollStateChanged is left empty.
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCounts) {

				if (loading_grid) {
					// A load counts as finished only once the adapter has grown past the last
					// recorded count and holds more than page_no pages, so the pages up to page_no
					// never clear the flag through this path.
					if (totalItemCounts > prev_count
							&& totalItemCounts > AppConstants.prd_per_page * page_no) {
						prd_list_progrss.setVisibility(View.GONE);
						loading_grid = false;
						prev_count = totalItemCounts;
						page_no++;
					}
				}
				// At the bottom of a non-empty grid, a fetch goes out only while fewer than
				// total_prd rows are shown and page_no is within tot_page_no. loading_grid is set
				// either way, so repeated callbacks at the end send no second request. Example
				// with 10 per page and 45 products (5 pages): at 20 rows with page_no 2, page 3 is
				// requested; when the grid reaches 30 rows, 30 > 10 × 2, so page_no becomes 3.
				if (!loading_grid
						&& (firstVisibleItem + visibleItemCount == totalItemCounts)
						&& totalItemCounts != 0) {
					if (totalItemCounts < total_prd
							&& tot_page_no >= page_no) {
						prd_list_progrss.setVisibility(View.VISIBLE);
						prd_list_progrss.bringToFront();
						// In from_scroll mode NotifyNewItem skips the database and requests
						// page_no + 1 from its onPostExecute.
						new NotifyNewItem()
								.execute(new String[] {
										String.valueOf(page_no),
										"from_scroll" });
					}
					loading_grid = true;
				}
			}
		});

		header_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An accepted tap opens RefineView for the same category and restarts the 1000 ms
				// window.
				if ((SystemClock.elapsedRealtime() - refineTime) >= 1000) {
					showProgDialiog();
					Intent intent = new Intent(DiscountProductListView.this,
							RefineView.class);
					intent.putExtra("cat_id", cat_id);
					startActivity(intent);
					refineTime = SystemClock.elapsedRealtime();
				}
			}
		});

	}

	/**
	 * result must be a DiscountProductListValues, or the cast throws; isError picks between the
	 * error and success branches.
	 */
	public void updateView(Object result, boolean isError) {
		DiscountProductListValues values = (DiscountProductListValues) result;
		if (isError) {
			// The first load has no grid yet, so an error there replaces the whole layout with the
			// network message panel. An error on a later page hides the footer spinner and lets the
			// next scroll to the end ask again. When page_no itself failed (page 2, fetched at
			// once), page_no steps back, so that scroll asks for it and not the page after it.
			if (is_first) {
				AppConstants.showAlert(this, values.getError_msg()).show();
				network_msg_lay.setVisibility(View.VISIBLE);
				main_lay.setVisibility(View.GONE);
				net_panel.setText(values.getError_msg());
			} else {
				prd_list_progrss.setVisibility(View.GONE);
				loading_grid = false;
				if (values.getCurrent_page_number() == page_no) {
					page_no--;
				}
				AppConstants.showAlert(this, values.getError_msg()).show();
			}

			hideProgDialog();
		} else {

			if (is_first) {
				is_first = false;
				network_msg_lay.setVisibility(View.GONE);
				main_lay.setVisibility(View.VISIBLE);
				// The product count arrives as a string, so a non-numeric value makes parseInt
				// throw. tot_page_no is a ceiling division: with 10 per page, 45 products give 4 +
				// 1 = 5 pages, while 40 give exactly 4.
				total_prd = Integer.parseInt(values.getNo_of_prd());
				tot_page_no = (total_prd % AppConstants.prd_per_page == 0 ? 0
						: 1)
						+ (total_prd / AppConstants.prd_per_page);
				// Page 1's rows are read back from the database by page number "1", not taken from
				// the result object.
				MyAryList.addAll(this.db_obj.retrieve_product(cat_id, "1",
						false));
				// gridView builds the adapter on the UI thread in onPostExecute; its background
				// step only returns the current adapter field.
				gridView grid_obj = new gridView();
				grid_obj.execute();
			} else {
				// For later pages NotifyNewItem in from_model mode appends the rows, reading them
				// by the page number carried in the result.
				hideProgDialog();
				prd_list_progrss.setVisibility(View.GONE);
				new NotifyNewItem().execute(new String[] {
						String.valueOf(values.getCurrent_page_number()),
						"from_model" });
			}
		}
	}

	/**
	 * Builds the grid adapter over MyAryList once page 1 is in it, attaches it, and then starts
	 * the page 2 fetch.
	 */
	class gridView extends AsyncTask<String, String, ExtendedSimpleAdapter> {
		String xml;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ExtendedSimpleAdapter doInBackground(String... Params) {
			return adapter;
		}

		@Override
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			super.onPostExecute(result);

			try {
				String[] from = { "prd_name", "prd_Img", "prd_price",
						"prd_spl_price" };
				adapter = new ExtendedSimpleAdapter(DiscountProductListView.this,
						MyAryList, R.layout.product_list_view, from,
						new int[] { R.id.prdt_name, R.id.prdt_img,
								R.id.prdt_price, R.id.prdt_spl_price }) {
					@Override
					public View getView(final int position,
							View convertView, ViewGroup parent) {
						final int pos = position;
						// super.getView fills the row from MyAryList first, so the price texts
						// read below hold the bound values.
						View v = super.getView(position, convertView, parent);
						RelativeLayout prd_grid = (RelativeLayout) v
								.findViewById(R.id.grid_lay);
						TextView prd_list_name = (TextView) v
								.findViewById(R.id.prdt_name);
						ImageView prd_list_image = (ImageView) v
								.findViewById(R.id.prdt_img);
						TextView product_list_price = (TextView) v
								.findViewById(R.id.prdt_price);
						TextView product_list_spl_price = (TextView) v
								.findViewById(R.id.prdt_spl_price);
						ImageView product_list_status = (ImageView) v
								.findViewById(R.id.stock_img);
						// The field is reassigned on every call, so it refers to the row drawn
						// most recently; each listener reads its own row through pos.
						wishlist_img = (ImageView) v
								.findViewById(R.id.wishlist_img);
						if (!wishlist_option) {
							wishlist_img.setVisibility(View.GONE);
						}
						// The image is fetched from prd_img_url with a placeholder and fitted to
						// the view's size.
						Picasso.with(
								DiscountProductListView.this)
								.load(MyAryList.get(position)
										.get("prd_img_url").toString())
								.placeholder(R.drawable.default_img).fit()
								.into(prd_list_image);
						String wishlistEnable = MyAryList.get(pos)
								.get("wishlist_enable").toString();
						String stock_img = MyAryList.get(pos)
								.get("prd_status").toString();
						// A row counts as in stock only when prd_status equals the in_stk string,
						// ignoring case; any other value shows the out-of-stock icon.
						if (stock_img
								.equalsIgnoreCase(getResources().getString(
										R.string.in_stk))) {
							product_list_status
									.setImageResource(R.drawable.instock_icon);
						} else {
							product_list_status
									.setImageResource(R.drawable.outstock_icon);
						}

						// A wishlist_enable of "0" shows the disabled icon, and a tap then adds
						// the product. Any other value shows the enabled icon, and a tap deletes
						// it.
						if (wishlistEnable.equalsIgnoreCase("0")) {
							wishlist_img
									.setImageResource(R.drawable.wishlist_disable);
						} else {
							wishlist_img
									.setImageResource(R.drawable.wishlist_enable);
						}

						prd_list_name.setTypeface(HelveticaNeue_0);
						// A special price counts as set unless its text is "null" or "not_set".
						// When it is set, the regular price is struck through in grey, the special
						// price is shown in red, and both get the currency prefix.
						String spl_price =product_list_spl_price.getText().toString();
						if (spl_price != null && !spl_price.equalsIgnoreCase("null") &&
								!spl_price.equals("not_set")) {
							
							product_list_spl_price.setTypeface(HelveticaNeueBold_0);
							product_list_price.setTypeface(HelveticaNeueBold_0);
							product_list_price.setText(currency+""+ product_list_price.getText().toString());
							product_list_spl_price.setText(currency +""+ spl_price);
							product_list_price.setTextColor(getResources().getColor(R.color.c_666666));
							product_list_spl_price.setTextColor(getResources().getColor(R.color.c_ff3300));
							product_list_price.setPaintFlags(product_list_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							product_list_price.setTypeface(HelveticaNeueBold_0);
							product_list_price.setText(currency+""+ product_list_price.getText().toString());
							product_list_spl_price.setText("");
							product_list_price.setTextColor(getResources().getColor(R.color.c_000000));
							// Row views are recycled and may still carry the strike-through from a
							// discounted row, so the flag is cleared when present.
							if((product_list_price.getPaintFlags()& Paint.STRIKE_THRU_TEXT_FLAG) > 0){
								product_list_price.setPaintFlags(product_list_price.getPaintFlags()
									& ~ Paint.STRIKE_THRU_TEXT_FLAG);
							}
							
						}
						

						prd_grid.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Opens product detail with the row's prd_id, the list reference
								// and the RefineList table name.
								if ((SystemClock.elapsedRealtime() - gridTime) >= 1000) {
									showProgDialiog();
									Intent in = new Intent(
											DiscountProductListView.this,
											ProductDetailView.class);
									in.putExtra("prd_id",
											MyAryList.get(pos).get("prd_id")
													.toString());
									in.putExtra("reference", "list");
									in.putExtra("tablename", "RefineList");
									startActivity(in);
									gridTime = SystemClock.elapsedRealtime();
								}
							}
						});
						wishlist_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageView image = (ImageView) v
										.findViewById(R.id.wishlist_img);
								try {
									if ((SystemClock.elapsedRealtime() - watchTime) >= 1000) {
										showProgDialiog();
										// A non-empty session_id is needed for either wishlist
										// action; otherwise the login alert is shown and the
										// progress dialog hidden.
										if (session_id != null
												&& (!session_id
														.equalsIgnoreCase(""))) {
											String prd_qty = "1";
											if (prd_qty.trim().isEmpty()) {
												AppConstants
														.showAlert(
																DiscountProductListView.this,
																getResources()
																		.getString(
																				R.string.ent_qty))
														.show();
												hideProgDialog();
											} else {
												String wishlistEnable = MyAryList.get(
														pos).get(
														"wishlist_enable")
														.toString();
												// Adds go through ProductDetailController with the
												// security key, session, customer, product, a
												// quantity of 1 and the store; removals go through
												// delete_item.
												if (wishlistEnable
														.equalsIgnoreCase("0")) {
													List<NameValuePair> pair = new ArrayList<NameValuePair>();
													pair.add(new BasicNameValuePair(
															"securitykey",
															AppConstants.security_key));
													pair.add(new BasicNameValuePair(
															"sessionid",
															session_id));
													pair.add(new BasicNameValuePair(
															"customerid",
															cust_id));
													pair.add(new BasicNameValuePair(
															"productid",
															MyAryList
																	.get(pos)
																	.get("prd_id")
																	.toString()));
													pair.add(new BasicNameValuePair(
															"quantity",
															prd_qty));
													pair.add(new BasicNameValuePair(
															"store_id",
															AppConstants.store_id));

													ProductDetailController obj = new ProductDetailController(
															DiscountProductListView.this);
													if (InternetCheck.isInternetOn(context)) {
													 obj.addToWishList(pair,
															"RefineList");
													}else{
														  AppConstants.showAlert(context,getString(R.string.internet_not_available)).show();
														  hideProgDialog();
														 }
												} else {
													delete_item(cust_id,
															String.valueOf(pos),
															MyAryList.get(pos)
																	.get("prd_id")
																	.toString());
												}
											}
										} else {
											AppConstants
													.showAlert(
															DiscountProductListView.this,
															getResources()
																	.getString(
																			R.string.wish_log))
													.show();
											hideProgDialog();
										}
										// watchTime is set for every accepted tap, whichever
										// branch ran.
										watchTime = SystemClock
												.elapsedRealtime();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
						return v;
					}

				};

			} catch (Exception e) {
				e.printStackTrace();
			}
			hideProgDialog();
			try {
				setProgressBarIndeterminateVisibility(false);
				grid.setAdapter(adapter);
				// prev_count starts at page 1's row count, so the next from_model append loads
				// images from that index onward.
				int length = adapter.getCount();
				prev_count = length;
				// With two or more pages, page 2 is fetched at once; the scroll path fetches the
				// pages after it.
				if (tot_page_no >= 2) {
					System.out.println("***********" + page_no);
					DiscountProductListValues values_obj = new DiscountProductListValues();
					values_obj.setCurrent_page_number(page_no);
					values_obj.setPage_limit(AppConstants.prd_per_page);
					values_obj.setSorttype(sorttype);
					values_obj.setSortby(sortby);
					values_obj.setCategoryid(cat_id);
					values_obj.setFiltertype(filtertype);
					values_obj.setGview(grid);
					TaskList.add(ctrl_obj.getDiscountProducts(values_obj, api_url, db_obj));
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
	}

	/**
	 * params[1] picks the mode, from_model or from_scroll; params[0] is the page number, used only
	 * in from_model.
	 */
	class NotifyNewItem extends AsyncTask<String, String, String> {
		ExtendedSimpleAdapter simp;
		String ref_in;
		ArrayList<HashMap<String, Object>> page_rows = new ArrayList<HashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			ref_in = params[1];
			// from_model means the controller has already saved the page to the database, so the
			// rows are read back by page number here and appended on the UI thread in onPostExecute.
			// from_scroll skips this and only triggers the network fetch in onPostExecute.
			try {
				if (ref_in.equalsIgnoreCase("from_model")) {
					page_rows = db_obj.retrieve_product(cat_id,
							params[0], false);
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
					// The adapter is read back from the grid, so this mode needs gridView to have
					// attached it first.
					simp = (ExtendedSimpleAdapter) grid.getAdapter();
					simp.notifyDataSetChanged();
					int length = simp.getCount();
					// Each row from prev_count to the end gets a bitmap request whose result is
					// stored under prd_Img and redrawn. For example, with prev_count 10 and 20
					// rows after page 2, rows 10 to 19 are requested.
					for (int i = prev_count; i < length; i++) {
						String imgUrl = (String) ((HashMap<String, Object>) simp
								.getItem(i)).get("prd_img_url");
						final int k = i;
						Target target = new Target() {

									@Override
									public void onPrepareLoad(Drawable arg0) {

									}

									@SuppressWarnings("unchecked")
									@Override
									public void onBitmapLoaded(Bitmap arg0,
											Picasso.LoadedFrom arg1) {
										((HashMap<String, Object>) simp
												.getItem(k)).put("prd_Img",
												arg0);
										simp.notifyDataSetChanged();
									}

									@Override
									public void onBitmapFailed(Drawable arg0) {

									}
								};
						targets.add(target);
						Picasso.with(DiscountProductListView.this)
								.load(imgUrl)
								.placeholder(R.drawable.default_img)
								.into(target);
					}
				} else {

					// The next page is page_no + 1, requested only while it is within tot_page_no.
					// When offline, the spinner and loading_grid are reset so a later scroll can
					// ask again.
					if (tot_page_no >= page_no + 1) {
						DiscountProductListValues values_obj = new DiscountProductListValues();
						values_obj.setCurrent_page_number(page_no + 1);
						values_obj.setPage_limit(AppConstants.prd_per_page);
						values_obj.setSorttype(sorttype);
						values_obj.setSortby(sortby);
						values_obj.setCategoryid(cat_id);
						values_obj.setFiltertype(filtertype);
						values_obj.setGview(grid);
						if (InternetCheck.isInternetOn(context)) {
						 TaskList.add(ctrl_obj.getDiscountProducts(values_obj,api_url, db_obj));
						}else{
						  prd_list_progrss.setVisibility(View.GONE);
						  loading_grid = false;
						  AppConstants.showAlert(context,getString(R.string.internet_not_available)).show();
						  hideProgDialog();
						 }
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Every recorded fetch that is not already cancelled is cancelled with interruption,
			// and then the list is emptied.
			int t_len = TaskList.size();
			if (t_len > 0) {
				for (int i = 0; i < t_len; i++) {
					AsyncTask<String, String, String> aTask = TaskList.get(i);
					if (!aTask.isCancelled()) {
						aTask.cancel(true);
					}
				}
				TaskList.clear();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * This method will check wish list product deleted form server or not
	 * 
	 * @param rsp
	 * @param isError
	 */
	public void updateDeleteView(String rsp, boolean isError) {
		// On error the message is shown and the dialog hidden. On success a non-cancelable dialog
		// waits for OK before reloading the list and hiding the progress dialog.
		if (isError) {
			AppConstants.showAlert(this, rsp).show();
			hideProgDialog();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(AppConstants.delete_wishlist)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.alert_pos_but),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									refreshList();
									hideProgDialog();
								}

							});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	public void refreshList() {
		// Replaces all rows with the category's rows from the database and redraws; adapter must
		// be non-null here, which onResume checks before calling.
		MyAryList.clear();
		MyAryList.addAll(db_obj
				.retrieve_Category_product(cat_id, false));
		adapter.notifyDataSetChanged();
	}

	/**
	 * @param rsp
	 *            This method will check wish list product added to server or
	 *            not.
	 * @param isError
	 * 
	 */
	
	public void updateWishView(String rsp, boolean isError) {
		// The reply is shown and the list reloaded whatever isError is.
		AppConstants.showAlert(this, rsp).show();
		refreshList();
		hideProgDialog();
	}

	/**
	 * @param item_id
	 * @param position
	 * @param productId
	 *            This method will delete the wish list item form server.
	 */
	public void delete_item(String item_id, String position, String productId) {
	
		// The deletion is sent with cust_id, the session, the row position and the product id
		// against RefineList; without a connection only an alert is shown.
		if (InternetCheck.isInternetOn(DiscountProductListView.this)) {
		 my_wishlist_obj.deleteWishlist_api(cust_id, session_id, position,
				productId, "RefineList");		
		 }else{
		  AppConstants.showAlert(this,getString(R.string.internet_not_available)).show();
		  hideProgDialog();
		 }
	}

}
