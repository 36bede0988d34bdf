/*
 * Shows one product's details from a JSON reply and lets the user add the product to the cart,
 * edit a cart line, add it to or remove it from a wishlist, review it and share it. onCreate reads
 * the product id and a "reference" of "edit" or "list" from the intent and asks
 * ProductDetailController for details. updateView hands the reply to the ProductDetail task, which
 * parses it into shared activity fields off the UI thread and then builds the price, stock state,
 * image pagers, attribute pickers and collapsible info sections. Configurable products get one
 * spinner per attribute and downloadable products get checkboxes; both recompute the shown price
 * and feed the add-to-cart click, which finds them by view id. Share results come back through
 * onActivityResult, which is routed by the static identy.
 */
package com.privelor.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.plus.PlusShare;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.TouchImageView;
import com.privelor.baseactivity;
import com.privelor.controller.MyWishlistController;
import com.privelor.controller.ProductDetailController;
import com.privelor.model.MainDataBase;
import com.privelor.model.ProductDetailValues;
import com.privelor.myWebViewClient;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields because the nested adapters, listeners and the
 * ProductDetail task all read and write them directly. A refresh through refreshList parses the
 * new reply into these same fields and lists.
 */
@SuppressLint("NewApi")
public class ProductDetailView extends baseactivity {

	/**
	 * Comes from the intent extra "tablename" and is passed on to the wishlist add and delete
	 * calls and to related-product screens.
	 */
	String tableName;
	ImageView fb_icon, gplus_icon, tr_icon;
	ImageView rev_img;
	private MainDataBase main_db;
	boolean is_db_exists;
	/**
	 * Static, and set to this activity in onCreate and onResume, so it points at the product
	 * screen created or resumed most recently. The internet checks and alerts inside the listeners
	 * use it.
	 */
	public static Context context;
	/**
	 * prd_price keeps the server string. It is parsed with Float.parseFloat for option totals, and
	 * with commas removed by Double.parseDouble for analytics. qty is "1" unless the screen opens
	 * in edit mode.
	 */
	String prd_name, prd_type, qty, prd_price, item_id;
	String prd_id;
	/**
	 * Either "edit", for changing an existing cart line, or "list". Every branch compares it
	 * case-insensitively, so the extra must be present. In edit mode the intent also supplies qty,
	 * item_id and the preselection arrays.
	 */
	String reference;
	/**
	 * "0" means the product is not in the wishlist, and any other value means it is already added.
	 * The value picks both the icon and whether a tap adds or deletes.
	 */
	String wishlist_enable;
	/**
	 * True while the customer reviews panel is open; the back arrow then closes the panel instead
	 * of finishing the screen.
	 */
	boolean cust_rev_ref = false;
	/**
	 * While true, the done button opens the review writer instead of closing the panel.
	 */
	boolean is_write_review = false;
	int item_count = 0;
	/**
	 * Every page built by MyPagerAdapter appends its TouchImageView here and increments tag.
	 */
	List<TouchImageView> list_touch = new ArrayList<TouchImageView>();
	SparseArray<TouchImageView> views1 = new SparseArray<TouchImageView>();
	int tag = 0;
	String key_feat = "";
	/**
	 * Review rows use the keys title, name and rev_details, the same keys rev_list maps onto the
	 * review layout.
	 */
	ArrayList<HashMap<String, Object>> MyRevList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Related rows hold prd_id, prd_name, prd_Img, prd_img_url, prd_price, prd_spl_price,
	 * wishlist_enable and prd_status, which are the keys setRelatedAdapter reads.
	 */
	List<HashMap<String, Object>> MyRelatedList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filled by loadtarget as Picasso delivers the first product image. The add-to-cart animation
	 * draws element 0. Later refreshes append more bitmaps without removing the earlier ones.
	 */
	ArrayList<BitmapDrawable> sample_bm_img = new ArrayList<BitmapDrawable>();
	ArrayList<String> img_list = new ArrayList<String>();
	/**
	 * label, id, products and c_price are parallel, with one inner list per configurable attribute
	 * entry. Index 0 of each inner list is the placeholder: "Select <attribute>", id "0", products
	 * ["0"] and price "0". Index i greater than 0 is the i-th option, so one spinner position
	 * indexes all four lists.
	 */
	ArrayList<ArrayList<String>> label = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> id = new ArrayList<ArrayList<String>>();
	/**
	 * Each option's JSONArray lists the simple product ids that carry that option. Intersecting
	 * these arrays across attributes gives the simple product to add.
	 */
	ArrayList<ArrayList<JSONArray>> products = new ArrayList<ArrayList<JSONArray>>();
	ArrayList<ArrayList<String>> c_price = new ArrayList<ArrayList<String>>();
	MyWishlistController my_wishlist_obj;
	int conf_tag = 0;
	/**
	 * Set by EditConfig once the first spinner has been preselected. Only after that do selection
	 * events in edit mode push the stored option ids into the following spinners.
	 */
	boolean edit_ref = false;
	String prd_spl_price;
	/**
	 * myPagerAdapter is the fullscreen zoomable pager, rebuilt on every tap on an inline image;
	 * myPagerAdapter1 feeds the inline image strip.
	 */
	MyPagerAdapter myPagerAdapter;
	ViewPagerAdapter myPagerAdapter1;

	ExtendedSimpleAdapter Detailadapter;
	RelativeLayout add_to_cart_lay;
	TextView add_to_cart_submit;
	View attr_line;
	/**
	 * In edit mode conf_lable and conf_value come from the "lable" and "value" intent extras.
	 * conf_value[n] is the option id to preselect for attribute n, and an entry of "0" is skipped.
	 */
	String[] conf_lable;
	JSONArray conf_lable_arr;
	String[] conf_value;
	ProductDetailController ctrl_obj;
	TextView cust_rev_head;
	LinearLayout dynamic_att_lay;
	TextView dynamic_text_ref;
	View dynamic_view_ref;
	WebView dynamic_web_ref;
	String end_html;
	ViewPager fancyCoverFlow;
	RelativeLayout fb_login_view;
	GridView grid_similar;
	LinearLayout img;
	TouchImageView imgDisplay;
	CirclePageIndicator indicator_page_fancy;
	TextView key_feat_head;
	WebView key_feat_view;
	ListView list_reviews;
	/**
	 * Picasso keeps only a weak reference to a Target, so this field holds the callback strongly
	 * until the first image loads.
	 */
	Target loadtarget;
	CirclePageIndicator mIndicator;
	RelativeLayout main;
	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	TextView no_items;
	ViewPager pager;
	LinearLayout pdt_attr_lay;
	TextView pdt_desc;
	TextView pdt_desc_head;
	RelativeLayout pdt_info;
	TextView pdt_info_head;
	TextView prdt_price;
	TextView prdt_spl_price;
	SharedPreferences pref;
	TextView review_btn;
	ScrollView scroll_lay;
	TextView sim_pdt_head;
	TextView sku_view;
	/**
	 * Hosts either the attribute spinners or the link checkboxes. Their view ids are 1..n, so the
	 * add-to-cart click and the price listeners find them with findViewById(n).
	 */
	MyGridView spinner_lay;
	String start_html;
	ImageView stock_img;
	WebView webview;
	ImageView wish_img;
	ImageView wishlist_img;

	/**
	 * link_id, link_title and link_price are parallel, one entry per downloadable link; checkbox
	 * id k+1 stands for index k.
	 */
	ArrayList<String> link_id = new ArrayList<String>();
	ArrayList<String> link_title = new ArrayList<String>();
	ArrayList<String> link_price = new ArrayList<String>();
	/**
	 * Read from the "points_status" preference; only when true does a completed share call
	 * share_api_call.
	 */
	public boolean isPointStatus;
	boolean slide_status = false;
	boolean wishlist_option;
	boolean rating_review;
	SparseArray<View> views = new SparseArray<View>();
	/**
	 * spin_ht is in dp and is multiplied by density for the spinner row height in ConfigAttribute.
	 */
	int spin_ht = 27;
	int spin_img_wd = 24;

	int sp_wh_txt_sz = 14;
	int att_txt_sz = 16;
	int key_feat_txt_sz = 12;
	String enc_url = "";

	/**
	 * Last accepted tap times from SystemClock.elapsedRealtime; each listener ignores taps within
	 * 1000 ms of its own stamp. watchTime is shared by the main wishlist icon and every
	 * related-grid wishlist icon. cust_rev_time is shared by the done button and the reviews
	 * header.
	 */
	long watchTime = 0, cartTime = 0, revTime = 0;

	long key_feat_time = 0, sim_pdt_time = 0, pdt_desc_time = 0, cust_rev_time = 0;

	long gridTime = 0, fbTime = 0, gplusTime = 0, trTime = 0, backTime = 0;
	boolean isgoogleshare = false;
	String updateProductId;
	String share_pdt_name = "";
	/**
	 * Default share image URL. It is replaced by the first media URL when details parse, and the
	 * Twitter, Google+ and Facebook feed shares all use it.
	 */
	String share_pdt_url = "http://cdn.example/media/mobile/images/default/toplogo.png";
	String share_pdt_desc = "";
	String share_type = "";
	/**
	 * Set to true on a wishlist tap while ProductListView.ispdtList is set.
	 */
	public static boolean isWishlistUpdate;
	public boolean isWishUpdate;
	/**
	 * Pixel height sent to the like plugin. onCreate sets 30 for width_res up to 480 and 50 up to
	 * 720; wider screens keep 30.
	 */
	int fb_like_hieght = 30;
	/**
	 * Static flags marking which overlay is open, and onBack closes any of them. isprddetail is
	 * true only between onResume and onPause.
	 */
	public static Boolean isKeyFeature = false, isprddesc = false, isprdreview = false, isproduct = false,
			isprddetail = false;
	/**
	 * Records which share flow started last: 1 is Facebook, 2 is Twitter, 3 is Google+.
	 * onActivityResult branches on it, and being static it outlives this instance.
	 */
	static int identy = 0;
	/**
	 * Item count of the related grid after the last call to setRelatedAdapter.
	 */
	static int prev_count = 0;

	/**
	 * Marks the screen as in the foreground and resets all five footer tabs (cart, more, account,
	 * home, search) to the unselected grey.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ProductDetailView.isprddetail = true;
		context = this;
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
	protected void onPause() {
		super.onPause();
		isprddetail = false;
	}

	/**
	 * Reads preferences and intent extras, wires the listeners, then fetches details. The progress
	 * dialog shown here stays up until ProductDetail finishes or the offline branch hides it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);
		context = this;
		setFonts(AppConstants.prd_det_screen);
		footer_btn();
		header_done();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		my_wishlist_obj = new MyWishlistController(this);
		showProgDialiog();
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.GONE);

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Three feature switches come from getPref. With the wishlist or reviews turned off, their
		// icons become INVISIBLE, so they keep their layout space.
		isPointStatus = getPref.getBoolean("points_status", false);
		wishlist_option = getPref.getBoolean("wishlist_option", false);
		rating_review = getPref.getBoolean("rating_review", false);

		main = (RelativeLayout) findViewById(R.id.main);
		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		scroll_lay = (ScrollView) findViewById(R.id.scroll_lay);
		stock_img = (ImageView) findViewById(R.id.stock_img);
		wish_img = (ImageView) findViewById(R.id.wish_img);
		prdt_price = (TextView) findViewById(R.id.prdt_price);
		prdt_spl_price = (TextView) findViewById(R.id.prdt_spl_price);
		add_to_cart_lay = (RelativeLayout) findViewById(R.id.add_to_cart_lay);
		add_to_cart_submit = (TextView) findViewById(R.id.add_to_cart_submit);

		spinner_lay = (MyGridView) findViewById(R.id.spinner_lay);
		fancyCoverFlow = (ViewPager) findViewById(R.id.fancyCoverFlow);
		rev_img = (ImageView) findViewById(R.id.rev_img);
		pager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_page);
		indicator_page_fancy = (CirclePageIndicator) findViewById(R.id.indicator_page_fancy);
		pdt_attr_lay = (LinearLayout) findViewById(R.id.pdt_attr_lay);
		key_feat_head = (TextView) findViewById(R.id.key_feat_head);
		sim_pdt_head = (TextView) findViewById(R.id.sim_pdt_head);
		pdt_desc_head = (TextView) findViewById(R.id.pdt_desc_head);
		cust_rev_head = (TextView) findViewById(R.id.cust_rev_head);
		attr_line = findViewById(R.id.attr_line);
		pdt_info = (RelativeLayout) findViewById(R.id.pdt_info);
		pdt_info_head = (TextView) findViewById(R.id.pdt_info_head);
		key_feat_view = (WebView) findViewById(R.id.key_feat);
		webview = (WebView) findViewById(R.id.webview);
		pdt_desc = (TextView) findViewById(R.id.pdt_desc);
		list_reviews = (ListView) findViewById(R.id.list_reviews);
		no_items = (TextView) findViewById(R.id.no_items);
		sku_view = (TextView) findViewById(R.id.sku_id);
		grid_similar = (GridView) findViewById(R.id.grid_similar);
		fb_icon = (ImageView) findViewById(R.id.fb_icon);

		gplus_icon = (ImageView) findViewById(R.id.gplus_icon);

		tr_icon = (ImageView) findViewById(R.id.tr_icon);
		img = (LinearLayout) findViewById(R.id.img);
		fb_login_view = (RelativeLayout) findViewById(R.id.fb_login_view);
		add_to_cart_submit.setTypeface(Oswald_Bold);
		key_feat_head.setTypeface(HelveticaNeue_0);
		sim_pdt_head.setTypeface(HelveticaNeue_0);
		pdt_desc_head.setTypeface(HelveticaNeue_0);
		cust_rev_head.setTypeface(HelveticaNeue_0);
		no_items.setTypeface(HelveticaNeue_0);
		pdt_info_head.setTypeface(HelveticaNeue_0);
		webview.setVisibility(View.GONE);

		if (!wishlist_option) {
			wish_img.setVisibility(View.INVISIBLE);
		}
		if (!rating_review) {
			rev_img.setVisibility(View.INVISIBLE);
		}

		// A stored Facebook token means the user has already logged in. The login overlay over the
		// like WebView is then removed so the WebView receives taps directly.
		AppConstants.mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = AppConstants.mPrefs.getString("access_token", null);
		if (access_token != null) {
			AppConstants.facebook.setAccessToken(access_token);
			webview.setClickable(true);
			ViewGroup view = (ViewGroup) fb_login_view.getParent();
			view.removeView(fb_login_view);
		}
		main_db = new MainDataBase(context, "MagentoDB", null, 1);
		is_db_exists = main_db.doesDatabaseExist(context, "MagentoDB");

		// prd_id and reference are required; getExtras() and the later reference comparisons
		// assume both extras exist.
		prd_id = getIntent().getExtras().getString("prd_id");
		reference = getIntent().getStringExtra("reference");
		tableName = getIntent().getStringExtra("tablename");
		item_id = getIntent().getStringExtra("item_id");

		// In edit mode the button reads UPDATE CART and the quantity comes from the cart line;
		// otherwise one unit is used.
		if (reference.equalsIgnoreCase("edit")) {
			add_to_cart_submit.setText("UPDATE CART");
			qty = getIntent().getStringExtra("qty");
		} else {
			add_to_cart_submit.setText("ADD TO CART");
			qty = "1";
		}

		if (width_res <= 480) {
			fb_like_hieght = 30;
		} else if (width_res <= 720) {
			fb_like_hieght = 50;
		}
		// Only the first product image goes through this target, and only a successful load adds
		// to sample_bm_img; a failure leaves the list unchanged.
		loadtarget = new Target() {

			@Override
			public void onPrepareLoad(Drawable arg0) {

			}

			@Override
			public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {

				sample_bm_img.add(new BitmapDrawable(getResources(), arg0));
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {

			}
		};

		// Listeners are attached before the request, so they are in place before any data arrives.
		addOnClickListener();
		// ctrl_obj created here is reused by the share, cart and wishlist handlers, and
		// refreshList replaces it.
		if (InternetCheck.isInternetOn(this)) {
			ctrl_obj = new ProductDetailController(this);
			ctrl_obj.getPdtDetails(prd_id);
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}

	}

	/**
	 * The error path shows the message and swaps the content for network_msg_lay. The success path
	 * starts parsing and leaves the progress dialog for ProductDetail.onPostExecute to hide.
	 * ProductDetail also calls this method with isError true when parsing fails, so a bad payload
	 * ends on the same error screen.
	 */
	public void updateView(String Response, boolean isError) {
		if (isError) {
			AppConstants.showAlert(this, Response).show();
			main_lay.setVisibility(View.GONE);
			network_msg_lay.setVisibility(View.VISIBLE);
			hideProgDialog();

		} else {
			new ProductDetail().execute(Response);
			main_lay.setVisibility(View.VISIBLE);
			network_msg_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports the completed share of share_type for the current customer and product. It is
	 * reached only from share callbacks while isPointStatus is true, and updateShareView shows the
	 * reply.
	 */
	public void share_api_call() {
		showProgDialiog();
		if (InternetCheck.isInternetOn(this)) {
			ctrl_obj.social_share_api(cust_id, share_type, prd_id);
		} else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Shows the reply text whether or not it is an error.
	 */
	public void updateShareView(String Response, boolean isError) {
		hideProgDialog();
		AppConstants.showAlert(this, Response).show();

	}

	/**
	 * On success opens the cart screen; only the error branch hides the progress dialog here.
	 */
	public void updateEditCartview(String Response, boolean isError) {
		if (isError) {
			AppConstants.showAlert(this, Response).show();
			hideProgDialog();

		} else {
			Intent intent = new Intent(this, ViewCartView.class);
			startActivity(intent);
			main_lay.setVisibility(View.VISIBLE);
			network_msg_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * On success marks the icon as added. Either way it re-fetches details so that wishlist_enable
	 * and the related grid's flags follow the server.
	 */
	public void updateWishView(String Response, boolean isError) {
		if (!isError) {
			wish_img.setImageResource(R.drawable.wishlist_enable);
		}
		refreshList();
		AppConstants.showAlert(this, Response).show();

	}

	/**
	 * Closes whichever overlay a static flag marks as open (key features, description or similar
	 * products, reviews, or the fullscreen images) and restores main_lay and the footer. With no
	 * flag set it finishes the activity.
	 */
	public void onBack() {

		if (isKeyFeature || isproduct || isprddesc || isprdreview) {
			if (isproduct)
				isproduct = false;
			if (isKeyFeature)
				isKeyFeature = false;
			if (isprddesc)
				isprddesc = false;
			if (isprdreview)
				isprdreview = false;

			// Re-enables every view under main_lay, undoing the disable(main_lay, false) that
			// opened the overlay.
			disable(main_lay, true);
			pdt_info.setVisibility(View.GONE);
			butt_done.setVisibility(View.GONE);
			key_feat_view.setVisibility(View.GONE);
			pdt_desc.setVisibility(View.GONE);
			list_reviews.setVisibility(View.GONE);
			no_items.setVisibility(View.GONE);
			grid_similar.setVisibility(View.GONE);
			img_back.setVisibility(View.VISIBLE);
			img_back.setEnabled(true);
			pager.setVisibility(View.GONE);
			pager.setEnabled(true);
			mIndicator.setVisibility(View.GONE);
			main_lay.setVisibility(View.VISIBLE);
			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
			footer.setVisibility(View.VISIBLE);
		} else {
			finish();
		}

	}

	/**
	 * On success stores the returned cart_count in preferences, scrolls to the top and flies a
	 * copy of the product image toward the cart with a 1.5 s shrink-and-fade, then updates the
	 * cart badge when the animation ends. A reply that is not JSON or lacks cart_count is
	 * swallowed by the outer catch, and nothing is updated.
	 */
	public void updateCartView(String Response, boolean isError) {
		hideProgDialog();
		if (isError) {
			AppConstants.showAlert(this, Response).show();

		} else {

			try {
				JSONObject obj = new JSONObject(Response);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("cart_count", obj.get("cart_count").toString());
				editor.commit();
				// The field cart_count is read back from getPref after the commit and later handed
				// to cart_count() for the badge.
				cart_count = getPref.getString("cart_count", null);

				// Posting runs the animation after pending layout, so getLocationOnScreen and the
				// image container's size are current.
				scroll_lay.post(new Runnable() {

					@Override
					public void run() {
						try {
							scroll_lay.scrollTo(0, scroll_lay.getTop());
							scroll_lay.smoothScrollBy(0, scroll_lay.getTop());
							final RelativeLayout img_view = (RelativeLayout) findViewById(R.id.img_view);
							// A full-screen RelativeLayout holding the copied image is added to
							// main as an overlay, so the flying image draws above the content;
							// onAnimationEnd removes it.
							final RelativeLayout linear = new RelativeLayout(ProductDetailView.this);
							RelativeLayout.LayoutParams lay_param = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							linear.setLayoutParams(lay_param);
							int[] location = new int[2];
							img_view.getLocationOnScreen(location);
							final ImageView view = new ImageView(ProductDetailView.this);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(img_view.getWidth(),
									img_view.getHeight());
							view.setLayoutParams(params);
							// If no product bitmap has loaded yet, get(0) throws, and the catch
							// below still updates the badge without animating.
							view.setImageDrawable(sample_bm_img.get(0));
							view.setLeft(location[0]);
							view.setTop(location[1]);
							linear.addView(view);
							main.addView(linear);

							float scaleX = 0;
							float scaleY = 0;
							final int transY, transX;
							// The end point is picked by width_res, and every branch scales to 10%
							// and fades to half opacity. For a width_res of 720 the image ends at
							// y 850 and x widthPixels − 620.
							if (width_res <= 320) {
								transY = 320;
								transX = 280;
								scaleX = 0.1f;
								scaleY = 0.1f;
							} else if (width_res <= 480) {
								transY = 580;
								transX = 410;
								scaleX = 0.1f;
								scaleY = 0.1f;

								disable(main_lay, false);
								pdt_info.setVisibility(View.VISIBLE);
								butt_done.setVisibility(View.VISIBLE);
								img_back.setVisibility(View.GONE);
								img_back.setEnabled(false);
								pdt_info_head.setText(getResources().getString(R.string.key_feat));
								key_feat_view.setVisibility(View.VISIBLE);
								butt_done.setText("Back");

							} else if (width_res <= 720) {
								transY = 850;
								transX = 620;
								scaleX = 0.1f;
								scaleY = 0.1f;
							} else {
								transY = 580;
								transX = 410;
								scaleX = 0.1f;
								scaleY = 0.1f;
							}

							// The start values offset the image 30 px up and 10 px left of its
							// on-screen position.
							final Animator movey = ObjectAnimator.ofFloat(view, "translationY", location[1] - 30,
									transY);
							Animator movex = ObjectAnimator.ofFloat(view, "translationX", location[0] - 10,
									getResources().getDisplayMetrics().widthPixels - transX);
							ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
							ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", scaleY);
							Animator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.5f);

							movey.setDuration(1500);
							movex.setDuration(1500);
							scaleDownX.setDuration(1500);
							scaleDownY.setDuration(1500);
							alpha.setDuration(1500);

							AnimatorSet animset = new AnimatorSet();
							// All five animators run together for 1500 ms each, so they finish at
							// the same moment and the overlay is removed once.
							animset.playTogether(movex, movey, scaleDownX, scaleDownY, alpha);
							animset.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									main.removeView(linear);
									cart_count(cart_count);
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}
							});

							animset.start();

						} catch (Exception e) {
							cart_count(cart_count);
						}
					}

				});
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Wires every tap target. Section headers open the shared pdt_info overlay with one section
	 * visible and main_lay disabled, and the done button or back arrow closes it. The cart,
	 * wishlist, review and share icons start requests or other screens, each debounced by its own
	 * time stamp unless the fields note a shared one.
	 */
	public void addOnClickListener() {

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the reviews panel the back arrow closes the panel; otherwise it refreshes the
				// cart badge and finishes. is_write_review is cleared either way.
				if ((SystemClock.elapsedRealtime() - backTime) >= 1 * 1000) {
					is_write_review = false;
					if (cust_rev_ref) {
						cust_rev_ref = false;
						disable((ViewGroup) findViewById(R.id.main), true);
						pdt_info.setVisibility(View.GONE);
						butt_done.setVisibility(View.GONE);
						key_feat_view.setVisibility(View.GONE);
						pdt_desc.setVisibility(View.GONE);
						list_reviews.setVisibility(View.GONE);
						no_items.setVisibility(View.GONE);
						grid_similar.setVisibility(View.GONE);
						img_back.setVisibility(View.VISIBLE);
						img_back.setEnabled(true);
						pager.setVisibility(View.GONE);
						mIndicator.setVisibility(View.GONE);
						main_lay.setVisibility(View.VISIBLE);
						RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
						footer.setVisibility(View.VISIBLE);

					} else {
						cart_count(cart_count);
						finish();
					}
					backTime = SystemClock.elapsedRealtime();
				}
			}
		});

		// The done button acts as WRITE in the reviews panel and as Back in the other panels and
		// the fullscreen viewer. It shares cust_rev_time with the reviews header, so a tap within
		// one second of opening the reviews is ignored.
		butt_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - cust_rev_time) >= 1 * 1000) {

					if (is_write_review) {
						is_write_review = false;
						Intent intent = new Intent(ProductDetailView.this, WritereviewView.class);
						intent.putExtra("Product_id", prd_id);
						intent.putExtra("prd_name", prd_name);
						startActivity(intent);
						showProgDialiog();
					} else {
						disable(main_lay, true);
						pdt_info.setVisibility(View.GONE);
						butt_done.setVisibility(View.GONE);
						key_feat_view.setVisibility(View.GONE);
						pdt_desc.setVisibility(View.GONE);
						list_reviews.setVisibility(View.GONE);
						no_items.setVisibility(View.GONE);
						grid_similar.setVisibility(View.GONE);
						img_back.setVisibility(View.VISIBLE);
						img_back.setEnabled(true);
						pager.setVisibility(View.GONE);
						mIndicator.setVisibility(View.GONE);
						main_lay.setVisibility(View.VISIBLE);
						RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
						footer.setVisibility(View.VISIBLE);
					}
					cust_rev_time = SystemClock.elapsedRealtime();
				}
			}
		});

		rev_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - revTime) >= 1 * 1000) {
					showProgDialiog();
					Intent intent = new Intent(ProductDetailView.this, WritereviewView.class);
					intent.putExtra("Product_id", prd_id);
					intent.putExtra("prd_name", prd_name);
					startActivity(intent);
					revTime = SystemClock.elapsedRealtime();
				}
			}
		});

		// Builds the request from the current pickers and calls editcart or addtocart depending on
		// reference. Configurable products send the chosen simple product id; downloadable
		// products send a JSON array of checked link ids such as ["3","5"].
		add_to_cart_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if ((SystemClock.elapsedRealtime() - cartTime) >= 1 * 1000) {
						showProgDialiog();
						JSONArray prds = new JSONArray();
						JSONArray dp_link_ary = new JSONArray();
						String simple_pid = "";
						int p_count = 0;

						// Spinner nn+1 holds attribute nn, and the position of its selected label
						// picks that option's product-id array. The first array is kept in prds,
						// and each id a later attribute shares with prds overwrites simple_pid, so
						// the last shared id wins. Example: prds ["11","12"] and a second array
						// ["12","13"] give simple_pid "12" and p_count 1. With one attribute the
						// chosen option's first id is used directly, which is "0" while the
						// placeholder is selected.
						if (prd_type.equalsIgnoreCase("configurable")) {
							int len = conf_lable_arr.length();
							// The p_count test uses the match count left by the previous
							// attribute; the loop stops early when that count equals len - 1.
							for (int nn = 0; nn <= len - 1; nn++) {
								if (len == 1) {

								} else if (p_count == len - 1) {
									break;
								}
								p_count = 0;
								Spinner spin = (Spinner) findViewById(nn + 1);
								String item = spin.getSelectedItem().toString();
								int index = label.get(nn).indexOf(item);

								if (nn == 0) {
									prds = products.get(nn).get(index);

									if (len == 1) {
										simple_pid = products.get(nn).get(index).getString(0);

									}
								} else {
									JSONArray ary = products.get(nn).get(index);
									for (int ll = 0; ll < prds.length(); ll++) {
										for (int pp = 0; pp < ary.length(); pp++) {
											if (prds.get(ll).toString().equalsIgnoreCase(ary.get(pp).toString())) {

												simple_pid = ary.get(pp).toString();
												p_count++;
											}

										}

									}
								}
							}

						}

						// Checkbox kkk+1 matches link_id index kkk, so the checked ids appear in
						// list order.
						if (prd_type.equalsIgnoreCase("downloadable")) {
							int db_len = link_id.size();
							for (int kkk = 0; kkk < db_len; kkk++) {
								CheckBox check1 = (CheckBox) findViewById(kkk + 1);
								if (check1.isChecked()) {
									dp_link_ary.put(link_id.get(kkk));
								}
							}
						}

						// The values object carries product id, type, quote id and quantity;
						// simple_pid and the link array travel as separate arguments.
						String prd_qty = qty;
						ProductDetailValues values = new ProductDetailValues();
						values.setPrd_id(prd_id);
						values.setPrd_type(prd_type);
						values.setQuoteid(quoteid);
						values.setQty(qty);

						// qty can only be empty if the intent supplied an empty "qty"; an alert
						// then asks for a quantity and no request is sent.
						if (prd_qty.trim().isEmpty()) {
							AppConstants.showAlert(ProductDetailView.this, getResources().getString(R.string.ent_qty)).show();
						} else if (reference.equalsIgnoreCase("edit")) {
							values.setItem_id(getIntent().getStringExtra("item_id"));
							if (InternetCheck.isInternetOn(context)) {
								ctrl_obj.editcart(values, simple_pid, dp_link_ary.toString());
							} else {
								AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
								hideProgDialog();
							}
						} else if (reference.equalsIgnoreCase("list")) {
							if (InternetCheck.isInternetOn(context)) {
								ctrl_obj.addtocart(values, simple_pid, dp_link_ary.toString());
							} else {
								AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
								hideProgDialog();
							}
						}
						cartTime = SystemClock.elapsedRealtime();

					} else {
						// The early return on a debounced tap also skips the analytics hit below,
						// which otherwise runs after every accepted tap whatever the request
						// outcome.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				measureImpressionAndAction_add_cart();
			}
		});

		// Requires a session. It then adds the product when wishlist_enable is "0" and deletes it
		// otherwise. The icon switches to added before the request returns, and updateWishView or
		// updateDeleteView later re-fetch details.
		wish_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if ((SystemClock.elapsedRealtime() - watchTime) >= 1 * 1000) {
						showProgDialiog();
						if (session_id == null || session_id.equalsIgnoreCase("")) {
							AppConstants.showAlert(ProductDetailView.this, getResources().getString(R.string.wish_log)).show();
							hideProgDialog();
						} else {
							String prd_qty = qty;
							if (prd_qty.trim().isEmpty()) {
								AppConstants.showAlert(ProductDetailView.this, getResources().getString(R.string.ent_qty)).show();
								hideProgDialog();
							} else {
								if (ProductListView.ispdtList) {
									System.out.println("trueeeeeeeeeeeeeee" + ProductListView.ispdtList);
									isWishlistUpdate = true;
								}
								// The add request sends the security key, session, customer,
								// product, quantity and store id as form pairs.
								if (wishlist_enable.equalsIgnoreCase("0")) {
									wish_img.setImageResource(R.drawable.wishlist_enable);
									List<NameValuePair> pair1 = new ArrayList<NameValuePair>();
									pair1.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
									pair1.add(new BasicNameValuePair("sessionid", session_id));
									pair1.add(new BasicNameValuePair("customerid", cust_id));
									pair1.add(new BasicNameValuePair("productid", prd_id));
									pair1.add(new BasicNameValuePair("quantity", prd_qty));
									pair1.add(new BasicNameValuePair("store_id", AppConstants.store_id));

									if (InternetCheck.isInternetOn(context)) {
										ctrl_obj.addToWishList(pair1, tableName);
									} else {
										AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
										hideProgDialog();
									}
								} else {
									// An empty position tells delete_item that this is the main
									// product rather than a related-grid row.
									delete_item(cust_id, "", prd_id);
								}

							}
						}
						watchTime = SystemClock.elapsedRealtime(); // remember this
																	// time
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// All four section headers follow one pattern. They disable main_lay so that taps reach
		// only the overlay, show pdt_info titled with the section, hide the back arrow and label
		// the done button Back. Each sets its static flag before the debounce check.
		key_feat_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isKeyFeature = true;
				if ((SystemClock.elapsedRealtime() - key_feat_time) >= 1 * 1000) {
					disable(main_lay, false);
					pdt_info.setVisibility(View.VISIBLE);
					butt_done.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.GONE);
					img_back.setEnabled(false);
					pdt_info_head.setText(getResources().getString(R.string.key_feat));
					key_feat_view.setVisibility(View.VISIBLE);
					butt_done.setText("Back");
					key_feat_time = SystemClock.elapsedRealtime();
				}
			}
		});
		// The similar-products panel sets isprddesc, the same flag as the description panel, so
		// onBack handles both alike.
		sim_pdt_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isprddesc = true;
				if ((SystemClock.elapsedRealtime() - sim_pdt_time) >= 1 * 1000) {
					disable(main_lay, false);

					pdt_info.setVisibility(View.VISIBLE);
					butt_done.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.GONE);
					img_back.setEnabled(false);
					pdt_info_head.setText(getResources().getString(R.string.sim_pdt));
					grid_similar.setVisibility(View.VISIBLE);
					butt_done.setText("Back");
					sim_pdt_time = SystemClock.elapsedRealtime();
				}

			}
		});
		pdt_desc_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isprddesc = true;
				if ((SystemClock.elapsedRealtime() - pdt_desc_time) >= 1 * 1000) {
					disable(main_lay, false);
					pdt_info.setVisibility(View.VISIBLE);
					butt_done.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.GONE);
					img_back.setEnabled(false);
					pdt_info_head.setText(getResources().getString(R.string.pdt_desc));
					pdt_desc.setVisibility(View.VISIBLE);
					butt_done.setText("Back");
					pdt_desc_time = SystemClock.elapsedRealtime();
				}
			}
		});
		// Reviews keep the back arrow visible and set cust_rev_ref so the arrow can close the
		// panel. The list shows when reviews were parsed and the no_items text shows otherwise.
		// With rating_review off the WRITE button stays hidden.
		cust_rev_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isprdreview = true;
				if ((SystemClock.elapsedRealtime() - cust_rev_time) >= 1 * 1000) {
					disable(main_lay, false);
					cust_rev_ref = true;
					is_write_review = true;
					pdt_info.setVisibility(View.VISIBLE);
					butt_done.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.VISIBLE);
					img_back.setEnabled(true);
					pdt_info_head.setText(getResources().getString(R.string.cust_rev));

					if (MyRevList.size() != 0) {
						list_reviews.setVisibility(View.VISIBLE);
					} else {
						no_items.setVisibility(View.VISIBLE);
					}
					if (!rating_review) {
						butt_done.setVisibility(View.GONE);
					} else {
						butt_done.setText("WRITE");
					}
					cust_rev_time = SystemClock.elapsedRealtime();
				}

			}
		});
		// Tapping the price re-enables the back arrow, which the section overlays disable.
		prdt_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				img_back.setEnabled(true);
			}
		});

		// Facebook sharing goes through loginToFacebook("share"), which posts at once with a
		// stored token or after authorizing. identy 1 routes the authorize result in
		// onActivityResult to the SDK.
		fb_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((SystemClock.elapsedRealtime() - fbTime) >= 1 * 1000) {
					share_type = "facebook";
					identy = 1;
					loginToFacebook("share");
					fbTime = SystemClock.elapsedRealtime();
				}
			}
		});
		// Builds a Google+ share of the product URL, name and description. Request code 22 with
		// identy 3 makes onActivityResult award points on RESULT_OK. checkIfAppExists shows a
		// toast and skips the launch when nothing resolves the intent.
		gplus_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - gplusTime) >= 1 * 1000) {
					share_type = "google";
					showProgDialiog();
					identy = 3;
					isgoogleshare = false;
					Intent shareIntent = new PlusShare.Builder(ProductDetailView.this)
							.setText(getResources().getString(R.string.app_name)).setType("image/*")
							.setContentUrl(Uri.parse(share_pdt_url))
							.setContentDeepLinkId("testID", share_pdt_name, share_pdt_desc, Uri.parse(share_pdt_url))
							.getIntent();
					if (checkIfAppExists(shareIntent, "Google Plus ")) {
						startActivityForResult(shareIntent, 22);
					}
					gplusTime = SystemClock.elapsedRealtime();
				}
			}
		});

		// The like plugin page runs JavaScript; zoom, the wide viewport and the scrollbars are
		// turned off.
		try {
			webview.setScrollContainer(false);
			webview.setVerticalScrollBarEnabled(false);
			webview.setHorizontalScrollBarEnabled(false);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new myWebViewClient());
			webview.getSettings().setUseWideViewPort(false);
			webview.getSettings().setBuiltInZoomControls(false);
			webview.getSettings().setDisplayZoomControls(false);
			webview.getSettings().setDisplayZoomControls(false);
			webview.getSettings().setSupportZoom(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapping the overlay over the like button logs in first; after login the overlay is
		// removed and the plugin is loaded.
		fb_login_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginToFacebook("like");
			}
		});
		// Downloads the product image to attachment.jpg in external storage, replacing any older
		// file. It then sends the image, with the name as text, through an ACTION_SEND intent
		// pinned to the first resolver whose package starts with com.twitter.android. Request 21
		// and identy 2 route the result to onActivityResult.
		tr_icon.setOnClickListener(new OnClickListener() {
			private String filename = "attachment.jpg";

			@Override
			public void onClick(View v) {
				if ((SystemClock.elapsedRealtime() - trTime) >= 1 * 1000) {
					showProgDialiog();
					try {
						share_type = "twitter";
						identy = 2;
						File rootSdDirectory = Environment.getExternalStorageDirectory();
						File pictureFile = new File(rootSdDirectory, filename);
						if (pictureFile.exists()) {
							pictureFile.delete();
						}
						pictureFile.createNewFile();

						FileOutputStream fos = new FileOutputStream(pictureFile);
						URL url = new URL(share_pdt_url);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setRequestMethod("GET");
						connection.connect();
						InputStream in = connection.getInputStream();
						byte[] buffer = new byte[1024];
						int size = 0;
						// Copies in 1024-byte chunks until read reports no more bytes.
						while ((size = in.read(buffer)) > 0) {
							fos.write(buffer, 0, size);
						}
						fos.close();

						Uri pictureUri = Uri.fromFile(pictureFile);
						Intent tweetIntent = new Intent(Intent.ACTION_SEND);
						tweetIntent.putExtra(Intent.EXTRA_TEXT, share_pdt_name);
						tweetIntent.putExtra(Intent.EXTRA_TITLE, share_pdt_name);
						tweetIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
						tweetIntent.setType("image/*");

						PackageManager packManager = getPackageManager();
						List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,
								PackageManager.MATCH_DEFAULT_ONLY);

						boolean resolved = false;
						for (ResolveInfo resolveInfo : resolvedInfoList) {
							if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
								tweetIntent.setClassName(resolveInfo.activityInfo.packageName,
										resolveInfo.activityInfo.name);
								resolved = true;
								break;
							}
						}
						if (resolved) {
							startActivityForResult(tweetIntent, 21);
						} else {
							// Without the app, only this branch hides the progress dialog; a
							// launched share has it hidden in onActivityResult.
							hideProgDialog();
							Toast.makeText(ProductDetailView.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					trTime = SystemClock.elapsedRealtime();
				}
			}
		});
	}

	/**
	 * Preselects, on spinner spin_pos+1 inside grid child spin_pos, the option whose id equals
	 * conf_value[spin_pos], and sets edit_ref so that later selections push the remaining stored
	 * ids. Positions in id match the spinner's positions only while the spinner holds the full
	 * option list, as the first spinner does.
	 */
	public void EditConfig(int spin_pos, int tot) {
		ArrayList<String> in_ary = id.get(spin_pos);
		View v = spinner_lay.getChildAt(spin_pos);
		Spinner spin = (Spinner) v.findViewById(spin_pos + 1);
		int in_len = in_ary.size();
		for (int bb = 0; bb < in_len; bb++) {
			if (in_ary.get(bb).equalsIgnoreCase(conf_value[spin_pos])) {
				spin.setSelection(bb);
				spin.setSelected(true);
				edit_ref = true;
				break;
			}
		}
	}

	/**
	 * Hides the progress dialog first, then routes by identy. Facebook results go to the SDK's
	 * authorizeCallback, and successful Twitter (21) or Google+ (22) results award points when
	 * isPointStatus is set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		hideProgDialog();
		try {
			if (identy == 1) {
				AppConstants.facebook.authorizeCallback(requestCode, resultCode, intent);
			} else if (identy == 3) {
				if (resultCode == RESULT_OK && requestCode == 22) {
					if (isPointStatus) {
						share_api_call();
					}
				}
			} else if (identy == 2) {
				if (resultCode == RESULT_OK && requestCode == 21) {
					try {
						if (isPointStatus) {
							share_api_call();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With ref "share" the end action is postToWall; otherwise the end action unlocks the like
	 * button. A stored token acts at once. Authorization for email and publish_stream runs when no
	 * token is stored or the session is not valid. On completion it saves the token and expiry to
	 * the activity's private preferences, then acts.
	 */
	public void loginToFacebook(String ref) {
		try {
			final String log_ref = ref;
			AppConstants.mPrefs = getPreferences(MODE_PRIVATE);
			String access_token = AppConstants.mPrefs.getString("access_token", null);
			long expires = AppConstants.mPrefs.getLong("access_expires", 0);
			if (access_token != null) {
				AppConstants.facebook.setAccessToken(access_token);
				if (ref.equalsIgnoreCase("share")) {
					postToWall();
				} else {
					webview.setClickable(true);
					ViewGroup view = (ViewGroup) fb_login_view.getParent();
					view.removeView(fb_login_view);
				}
				Log.d("FB Sessions", "" + AppConstants.facebook.isSessionValid());
			}
			// A stored expiry of 0 means none was saved, so the SDK keeps its own value.
			if (expires != 0) {
				AppConstants.facebook.setAccessExpires(expires);
			}
			if (!AppConstants.facebook.isSessionValid() || access_token == null) {
				AppConstants.facebook.authorize(this, new String[] { "email", "publish_stream" },
						new Facebook.DialogListener() {
							@Override
							public void onCancel() {
							}

							@Override
							public void onComplete(Bundle values) {
								SharedPreferences.Editor editor = AppConstants.mPrefs.edit();
								editor.putString("access_token", AppConstants.facebook.getAccessToken());
								editor.putLong("access_expires", AppConstants.facebook.getAccessExpires());
								editor.commit();
								if (log_ref.equalsIgnoreCase("share")) {
									postToWall();
								} else {
									webview.setClickable(true);
									ViewGroup view = (ViewGroup) fb_login_view.getParent();
									view.removeView(fb_login_view);
									// After a "like" login the plugin loads with the URL-encoded
									// product page and the device-dependent height.
									webview.loadUrl(
											"http://www.facebook.com/plugins/like.php?href=" + enc_url + "&width&" +
													"layout=button_count&action=like&show_faces=" + "true&" +
													"share=false&height=" + fb_like_hieght + "&appId=" + AppConstants.APP_ID);
								}

							}

							@Override
							public void onError(DialogError error) {
							}

							@Override
							public void onFacebookError(FacebookError fberror) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the feed dialog with the product name, the app name as caption, the image URL as both
	 * link and picture, and the description. A non-empty result bundle counts as a completed post
	 * and awards points when isPointStatus is set; cancel and errors do nothing.
	 */
	public void postToWall() {
		try {
			Bundle parameters = new Bundle();
			parameters.putString("name", share_pdt_name);
			parameters.putString("caption", getResources().getString(R.string.app_name));
			parameters.putString("link", share_pdt_url);
			parameters.putString("picture", share_pdt_url);
			parameters.putString("description", share_pdt_desc);

			AppConstants.facebook.dialog(this, "feed", parameters, new Facebook.DialogListener() {
				@Override
				public void onFacebookError(FacebookError e) {
				}

				@Override
				public void onError(DialogError e) {
				}

				@Override
				public void onComplete(Bundle values) {
					if (!values.isEmpty()) {
						if (isPointStatus) {
							share_api_call();
						}
					}

				}

				@Override
				public void onCancel() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether any activity resolves appIntent, and shows the toast "<appName> app does not
	 * exist!" when none does.
	 */
	public boolean checkIfAppExists(Intent appIntent, String appName) {
		boolean isExists = true;
		ResolveInfo resolveInfo = getPackageManager().resolveActivity(appIntent, 0);
		if (resolveInfo == null) {
			Toast.makeText(this, appName + " app does not exist!", Toast.LENGTH_LONG).show();
			isExists = false;
		}
		return isExists;

	}

	/**
	 * Sends a screen view with a product impression in the "Product Detail Page info" list. Commas
	 * are stripped before parsing the price, so "1,299.00" becomes 1299.0.
	 */
	private void measureImpressionAndAction_view() {

		Product product = new Product().setName(prd_name).setCategory(prd_type)
		.setPrice(Double.parseDouble(prd_price.replace(",", "")));

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addImpression(product, "Product Detail Page info");

		Tracker t = ((AppConstants) getApplication()).getTracker(AppConstants.TrackerName.APP_TRACKER);
		t.send(builder.build());

	}

	/**
	 * Sends a click product action for the product at position 1 with custom dimension 1 set to
	 * "Member". MyPagerAdapter sends it for each page it builds.
	 */
	private void measureImpressionAndAction_click() {
		Product product = new Product().setName(prd_name)
				.setCategory(prd_type).setPrice(Double.parseDouble(prd_price.replace(",", ""))).setPosition(1)
				.setCustomDimension(1, "Member");

		ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK)
				.setProductActionList("Product Detail Page info");

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product)
				.setProductAction(productAction);

		Tracker t = ((AppConstants) getApplication()).getTracker(AppConstants.TrackerName.APP_TRACKER);
		t.send(builder.build());

	}

	/**
	 * Sends the same product as an add action, once per accepted add-to-cart tap.
	 */
	private void measureImpressionAndAction_add_cart() {
		Product product = new Product().setName(prd_name).setCategory(prd_type)
				.setPrice(Double.parseDouble(prd_price.replace(",", ""))).setPosition(1)
				.setCustomDimension(1, "Member");

		ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD)
				.setProductActionList("Product Detail Page info");

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product)
				.setProductAction(productAction);

		Tracker t = ((AppConstants) getApplication()).getTracker(AppConstants.TrackerName.APP_TRACKER);
		t.send(builder.build());

	}

	// Enables or disables the given layout and all of its children.
	public static void disable(ViewGroup layout, boolean status) {
		layout.setEnabled(status);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				disable((ViewGroup) child, status);
			} else {
				child.setEnabled(status);
			}
		}
	}

	/**
	 * On success, a non-cancelable dialog with AppConstants.delete_wishlist must be confirmed.
	 * Only then does the icon show the product as not added, and the details are re-fetched.
	 */
	public void updateDeleteView(String Response, boolean isError) {

		if (isError) {
			AppConstants.showAlert(this, Response).show();
			hideProgDialog();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(AppConstants.delete_wishlist).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.alert_pos_but),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									wish_img.setImageResource(R.drawable.wishlist_disable);
									refreshList();
								}

							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Replaces ctrl_obj and re-fetches details. The reply comes back through updateView and
	 * ProductDetail, which clear and refill the shared lists.
	 */
	public void refreshList() {
		if (InternetCheck.isInternetOn(context)) {
			ctrl_obj = new ProductDetailController(this);
			ctrl_obj.getPdtDetails(prd_id);
		} else {
			AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}

	}

	/**
	 * Removes productId from the wishlist for the session's customer; position is "" for the main
	 * product and the row index for related items.
	 */
	public void delete_item(String item_id, String position, String productId) {

		if (InternetCheck.isInternetOn(context)) {
			my_wishlist_obj.deleteWishlist_api(cust_id, session_id, position, productId, tableName);
		} else {
			AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * Builds one row per configurable attribute code: a Spinner with id position+1, under a styled
	 * TextView that shows the selection and forwards taps to the spinner. Only the first spinner
	 * gets its options here. Each selection rebuilds the next spinner's options with those
	 * compatible with the chosen one, recomputes the price and, in edit mode, applies stored
	 * option ids.
	 */
	class ConfigAttribute extends BaseAdapter {

		@Override
		public int getCount() {
			return conf_lable_arr.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return conf_lable_arr.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RelativeLayout main_lay = null;
			final int pos = position;
			try {
				main_lay = new RelativeLayout(ProductDetailView.this);
				final RelativeLayout lay = new RelativeLayout(ProductDetailView.this);
				// Rows are spin_ht dp tall, with 5 px margins above and below.
				android.widget.RelativeLayout.LayoutParams lprela = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (spin_ht * density));
				lprela.addRule(RelativeLayout.RIGHT_OF, position + 100);
				lprela.setMargins(0, 5, 0, 5);
				lay.setLayoutParams(lprela);
				// The 1-based id is how the add-to-cart click, the price sums and the cascade find
				// this spinner through findViewById.
				final Spinner spinner = new Spinner(ProductDetailView.this);
				spinner.setId(position + 1);
				final TextView textview = new TextView(ProductDetailView.this);
				textview.setTextSize(sp_wh_txt_sz);
				RelativeLayout.LayoutParams rprm = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				textview.setLayoutParams(rprm);
				textview.setTextColor(getResources().getColor(R.color.c_333333));
				textview.setPadding(10, 5, 10, 5);
				textview.setTypeface(HelveticaNeue_0);
				textview.setFocusable(false);
				textview.setGravity(Gravity.CENTER_VERTICAL);
				textview.setSingleLine(true);
				textview.setBackgroundResource(R.drawable.done_button);
				textview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.selectbox_down_arw, 0);
				textview.setEllipsize(TextUtils.TruncateAt.END);
				lay.addView(spinner, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				lay.addView(textview);
				main_lay.addView(lay);

				// The TextView lies over the spinner, so taps on the row are forwarded with
				// performClick to open the dropdown.
				lay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						spinner.performClick();

					}
				});

				ArrayAdapter<String> adapter = null;
				// Item views of the first spinner carry the tag "1", its 1-based id, which
				// onItemSelected parses to learn which spinner fired. Later spinners' adapters tag
				// their views the same way with their own ids.
				if (position == 0) {
					final int count_id = position + 1;

					adapter = new ArrayAdapter<String>(ProductDetailView.this,
							android.R.layout.simple_spinner_item, label.get(position)) {

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							((TextView) view).setTag(count_id + "");
							return view;
						}

						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							View view = super.getDropDownView(position, convertView, parent);

							((TextView) view).setTextSize(att_txt_sz);
							return view;
						}
					};
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				}
				// count belongs to this spinner's listener and indexes the conf_value entries used
				// up in edit mode.
				spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					int count = 0;

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Events without a selected view are skipped.
						if (arg1 != null) {
							ArrayList<String> cor_lable = new ArrayList<String>();

							// The next spinner gets a "Select <next attribute>" placeholder only
							// when a real option was chosen. After the placeholder at position 0
							// is chosen, the only match is the next attribute's own placeholder,
							// so that spinner again shows just "Select ...".
							if (arg2 != 0) {
								try {
									cor_lable.add("Select " + conf_lable_arr.getString(pos + 1));
								} catch (Exception e) {
								}
							}
							textview.setText(spinner.getSelectedItem().toString());
							Spinner sp = null;
							JSONArray prd_ary = new JSONArray();
							int conf_tag1 = 0;
							try {
								// conf_tag is the firing spinner's 1-based id, read from the tag
								// its adapter set. For spinner k it is also the index of the next
								// attribute, k.
								conf_tag1 = Integer.parseInt(((TextView) arg1).getTag().toString());

							} catch (Exception ex) {
								ex.printStackTrace();
							}
							final int conf_tag = conf_tag1;

							int key_len = conf_lable_arr.length();

							// Every spinner except the last rebuilds its successor; the last one
							// only recomputes the price.
							if (conf_tag < key_len) {
								String spin_val = spinner.getSelectedItem().toString();
								// Example with sizes then colours: choosing option 2 on spinner 1
								// takes products.get(0).get(2), say ["11","12"]. Each colour
								// option whose id array contains 11 or 12 adds its label to
								// spinner 2's list, once per shared id.
								int spin_pos = label.get(conf_tag - 1).indexOf(spin_val);
								JSONArray ori_pid = products.get(conf_tag - 1).get(spin_pos);
								for (int jj = conf_tag; jj < conf_tag + 1; jj++) {
									int in_size = products.get(jj).size();
									for (int kk = 0; kk < in_size; kk++) {
										prd_ary = products.get(jj).get(kk);
										int prd_len = prd_ary.length();
										int org_prd_len = ori_pid.length();
										for (int ll = 0; ll < org_prd_len; ll++) {
											for (int mm = 0; mm < prd_len; mm++) {
												try {
													if (ori_pid.get(ll).equals(prd_ary.get(mm))) {
														try {
															// The shown price sums the base price with the
															// chosen option prices of this spinner and every
															// spinner before it. Example: a base of "100", a
															// first option of "10" and a second option of "5"
															// give 115.00 after a choice on spinner 2.
															int pos = spinner.getId();
															double price_val = 0;
															for (int nn = pos - 1; nn >= 0; nn--) {
																Spinner spin = (Spinner) findViewById(nn + 1);
																String item = spin.getSelectedItem().toString();
																int index = label.get(nn).indexOf(item);

																if (nn == 0) {
																	price_val += (Float.parseFloat(prd_price)
																			+ Float.parseFloat(c_price.get(nn)
																					.get(index).toString()));
																} else {
																	price_val += Float
																			.parseFloat(c_price.get(nn).get(index).toString());

																}
															}
															prdt_price.setText(
																	currency + String.format("%.2f", price_val));
														} catch (Exception e) {
															e.printStackTrace();
														}

														cor_lable.add(label.get(jj).get(kk).toString());
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

									}

									// The successor's adapter tags its item views with its own id,
									// conf_tag + 1, so its selections are routed the same way.
									sp = (Spinner) findViewById(conf_tag + 1);

									ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ProductDetailView.this,
											android.R.layout.simple_spinner_item, cor_lable) {

										@Override
										public View getView(int position, View convertView, ViewGroup parent) {
											View view = super.getView(position, convertView, parent);
											((TextView) view).setTag((conf_tag + 1) + "");
											return view;
										}

										@Override
										public View getDropDownView(int position, View convertView, ViewGroup parent) {
											View view = super.getDropDownView(position, convertView, parent);

											((TextView) view).setTextSize(att_txt_sz);
											return view;
										}

									};
									adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									sp.setAdapter(adapter1);
								}
							} else {
								// The last spinner only updates the price, using the same sum.
								try {
									int pos = spinner.getId();
									double price_val = 0;

									for (int nn = pos - 1; nn >= 0; nn--) {
										Spinner spin = (Spinner) findViewById(nn + 1);
										String item = spin.getSelectedItem().toString();
										int index = label.get(nn).indexOf(item);

										if (nn == 0) {
											price_val += (Float.parseFloat(prd_price) + Float
													.parseFloat(c_price.get(nn).get(index).toString()));
										} else {
											price_val += Float.parseFloat(c_price.get(nn).get(index).toString());
										}
									}
									prdt_price.setText(currency + String.format("%.2f", price_val));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// In edit mode, once EditConfig has run, each selection moves the
							// successor to the option whose id equals conf_value[conf_tag]. The
							// option is looked up by label in the new adapter because that list is
							// filtered. conf_value[count] then becomes "0".
							if (reference.equalsIgnoreCase("edit")) {
								if (edit_ref) {
									int id_len = id.size();

									if (conf_tag < id_len) {
										ArrayList<String> in_ary = id.get(conf_tag);
										View v = spinner_lay.getChildAt(conf_tag);
										Spinner spin = (Spinner) v.findViewById(conf_tag + 1);
										int in_len = in_ary.size();

										for (int bb = 0; bb < in_len; bb++) {
											if (in_ary.get(bb).equalsIgnoreCase(conf_value[conf_tag])) {
												if (!conf_value[conf_tag].equalsIgnoreCase("0")) {
													ArrayAdapter<String> adapter = (ArrayAdapter<String>) spin
															.getAdapter();
													int index = adapter.getPosition(label.get(conf_tag).get(bb).toString());
													spin.setSelection(index);
													spin.setSelected(true);
													conf_value[count] = "0";
													count++;
												}
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				// The adapter is set after the listener. For rows after the first it is null until
				// the previous spinner's selection supplies one.
				spinner.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return main_lay;

		}
	}

	/**
	 * Binds the related products to the similar-products grid. Each cell loads its image with
	 * Picasso and shows an in-stock or out-of-stock icon. It strikes the regular price when a
	 * special price exists, opens a new detail screen for that product on tap, and adds or removes
	 * the product through its wishlist icon.
	 */
	public void setRelatedAdapter(final List<HashMap<String, Object>> MyRelatedList) {

		try {

			// prd_Img is bound from an empty string; the real image comes from prd_img_url through
			// Picasso below.
			String[] from = { "prd_name", "prd_Img", "prd_price", "prd_spl_price" };
			int[] to = { R.id.prdt_name, R.id.prdt_img, R.id.prdt_price, R.id.prdt_spl_price };
			Detailadapter = new ExtendedSimpleAdapter(this, MyRelatedList, R.layout.product_list_view, from, to) {
				@Override
				public View getView(final int pos, View v, ViewGroup parent) {
					View view = super.getView(pos, v, parent);
					RelativeLayout prd_grid = (RelativeLayout) view.findViewById(R.id.grid_lay);
					TextView prd_list_name = (TextView) view.findViewById(R.id.prdt_name);
					ImageView prd_list_image = (ImageView) view.findViewById(R.id.prdt_img);
					TextView product_list_price = (TextView) view.findViewById(R.id.prdt_price);
					TextView product_list_spl_price = (TextView) view.findViewById(R.id.prdt_spl_price);
					ImageView product_list_status = (ImageView) view.findViewById(R.id.stock_img);
					wishlist_img = (ImageView) view.findViewById(R.id.wishlist_img);

					Picasso.with(ProductDetailView.this).load(MyRelatedList.get(pos).get("prd_img_url").toString())
							.placeholder(R.drawable.default_img).into(prd_list_image);

					String stock_img = MyRelatedList.get(pos).get("prd_status").toString();
					String wishlistEnable = MyRelatedList.get(pos).get("wishlist_enable").toString();
					System.out.println("wishlist enable list++++" + wishlistEnable);
					if (stock_img.equalsIgnoreCase(getResources().getString(R.string.in_stk))) {
						product_list_status.setImageResource(R.drawable.instock_icon);
					} else {
						product_list_status.setImageResource(R.drawable.outstock_icon);
					}
					prd_list_name.setTypeface(HelveticaNeue_0);
					// The special price is read back after binding, so the text "null" or
					// "not_set" from the JSON means there is none. The price then shows in black
					// without strike-through; otherwise it shows grey and struck, with the special
					// price in red beside it.
					String spl_price = product_list_spl_price.getText().toString();
					if (spl_price == null || spl_price.equalsIgnoreCase("null") || spl_price.equals("not_set")) {
						// ###################for removing strike in amount
						product_list_spl_price.setVisibility(View.GONE);
						product_list_price.setTypeface(HelveticaNeueBold_0);
						product_list_price.setText(currency + product_list_price.getText().toString());
						product_list_price.setTextColor(getResources().getColor(R.color.c_000000));
						int flags = product_list_price.getPaintFlags();
						if ((flags & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
							flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
							product_list_price.setPaintFlags(flags);
						}
					} else {
						product_list_spl_price.setVisibility(View.VISIBLE);
						product_list_spl_price.setTypeface(HelveticaNeueBold_0);
						product_list_price.setTypeface(HelveticaNeueBold_0);

						product_list_price.setText(currency + product_list_price.getText().toString());
						product_list_spl_price.setText(" " + currency + spl_price);
						product_list_price.setTextColor(getResources().getColor(R.color.c_666666));
						product_list_spl_price.setTextColor(getResources().getColor(R.color.c_ff3300));
						product_list_price.setPaintFlags(product_list_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					}
					prd_grid.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if ((SystemClock.elapsedRealtime() - gridTime) >= 1 * 1000) {
								showProgDialiog();
								// Opens another instance of this screen for the tapped product in
								// "list" mode, passing the same table name.
								Intent in = new Intent(ProductDetailView.this, ProductDetailView.class);
								in.putExtra("prd_id", MyRelatedList.get(pos).get("prd_id").toString());
								in.putExtra("reference", "list");
								in.putExtra("tablename", tableName);
								startActivity(in);
								gridTime = SystemClock.elapsedRealtime();
							}
						}
					});

					wishlist_img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								if ((SystemClock.elapsedRealtime() - watchTime) >= 1 * 1000) {
									showProgDialiog();
									if (session_id == null || session_id.equalsIgnoreCase("")) {
										AppConstants.showAlert(ProductDetailView.this, getResources().getString(R.string.wish_log))
												.show();
										hideProgDialog();
									} else {
										// Related items are always added with quantity "1".
										String prd_qty = "1";
										if (prd_qty.trim().isEmpty()) {
											AppConstants.showAlert(ProductDetailView.this, getResources().getString(R.string.ent_qty))
													.show();
											hideProgDialog();
										} else {
											String wishlistEnable = MyRelatedList.get(pos).get("wishlist_enable")
													.toString();
											// Sets isWishlistUpdate and clears
											// ProductListView.ispdtList.
											if (ProductListView.ispdtList) {
												System.out.println("trueeeeeeeeeee" + ProductListView.ispdtList);
												isWishlistUpdate = true;
												ProductListView.ispdtList = false;
											}
											System.out.println("adpater+++" + Detailadapter);
											// Uses the row's own wishlist_enable. "0" adds the
											// product through a new controller, and any other
											// value deletes it with the row index as position.
											if (wishlistEnable.equalsIgnoreCase("0")) {
												List<NameValuePair> pair1 = new ArrayList<NameValuePair>();
												pair1.add(new BasicNameValuePair("securitykey",
														AppConstants.security_key));
												pair1.add(new BasicNameValuePair("sessionid", session_id));
												pair1.add(new BasicNameValuePair("customerid", cust_id));
												pair1.add(new BasicNameValuePair("productid",
														MyRelatedList.get(pos).get("prd_id").toString()));
												pair1.add(new BasicNameValuePair("quantity", prd_qty));
												pair1.add(new BasicNameValuePair("store_id", AppConstants.store_id));

												ProductDetailController obj = new ProductDetailController(
														ProductDetailView.this);
												System.out.println("TableName++++++++" + tableName);
												if (InternetCheck.isInternetOn(context)) {
													obj.addToWishList(pair1, tableName);
												} else {
													AppConstants.showAlert(context, getString(R.string.internet_not_available))
															.show();
													hideProgDialog();
												}
											} else {
												delete_item(cust_id, pos + "", MyRelatedList.get(pos).get("prd_id").toString());
											}
										}
									}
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
		// The dialog is hidden before binding. An OutOfMemoryError while setting the adapter is
		// swallowed along with other exceptions.
		hideProgDialog();
		try {
			setProgressBarIndeterminateVisibility(false);
			grid_similar.setAdapter(Detailadapter);
			Detailadapter.notifyDataSetChanged();
			int length = Detailadapter.getCount();
			prev_count = length;
		} catch (Exception | OutOfMemoryError e1) {
		}
	}

	/**
	 * This parses the detail JSON off the UI thread into activity fields that onPostExecute then
	 * reads. A field that throws while parsing stops everything after it, and onPostExecute shows
	 * the internal error instead of the product.
	 */
	@TargetApi(11)
	class ProductDetail extends AsyncTask<String, String, String> {

		/**
		 * Flags for the optional sections the payload contained; onPostExecute hides pdt_attr_lay
		 * when all four are false.
		 */
		boolean is_description, is_related, is_key_feat;

		String desc;
		String stock_status, review_count, is_in_stock, product_rating, tier_price_text, prd_sku;
		String orig_url;
		JSONArray tier_price;
		boolean is_product_reviews;
		String xml;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				JSONObject obj = new JSONObject(params[0]);
				// A refresh parses into the same lists, so they start empty.
				MyRevList.clear();
				MyRelatedList.clear();
				img_list.clear();
				link_id.clear();
				link_title.clear();
				link_price.clear();
				label.clear();
				id.clear();
				products.clear();
				c_price.clear();
				key_feat = "";

				// ##############################product
				// info#####################################################
				JSONObject json_pinfo = obj.getJSONObject("productInfo");
				prd_name = json_pinfo.getString("name");
				prd_type = json_pinfo.getString("type");

				wishlist_enable = json_pinfo.getString("wishlist_enable");
				// A missing sku leaves prd_sku null, which the SKU view shows as empty text.
				try {
					prd_sku = json_pinfo.getString("sku");
				} catch (Exception e1) {
				}

				prd_price = json_pinfo.getString("price");
				prd_spl_price = json_pinfo.getString("special_price");

				review_count = obj.getString("review_count");
				product_rating = obj.getString("product_rating");
				tier_price = obj.getJSONArray("tier_price_info");
				// facebook_url is optional. When present it is URL-encoded as UTF-8 into enc_url
				// for the like plugin, and orig_url decides in onPostExecute whether the plugin
				// loads.
				try {
					orig_url = obj.getString("facebook_url");
					enc_url = URLEncoder.encode(orig_url, "UTF-8");
				} catch (Exception e) {
				}

				// ###########################reviews###########################################
				is_product_reviews = obj.getBoolean("is_product_reviews");

				if (is_product_reviews) {
					JSONArray json_arr = obj.getJSONArray("product_reviews");
					int rev_len = json_arr.length();
					// Each review becomes a row with a padded title and a "Reviewed by <nickname>
					// on <created_at>" line.
					for (int i = 0; i < rev_len; i++) {
						JSONObject json_obj = json_arr.getJSONObject(i);
						HashMap<String, Object> hash = new HashMap<String, Object>();
						hash.put("title", json_obj.getString("title") + "  ");
						hash.put("name", "Reviewed by " + json_obj.getString("nickname") + " on "
								+ json_obj.getString("created_at"));
						hash.put("rev_details", json_obj.getString("detail"));
						MyRevList.add(hash);
					}
				}

				// ##############################product
				// desc#####################################################

				is_description = obj.getBoolean("is_description");
				// desc is read only when is_description is true; otherwise it stays null and later
				// becomes share_pdt_desc.
				if (is_description) {
					desc = json_pinfo.getString("description");
				}

				// ##################################tier
				// price##################################################

				tier_price_text = "";
				// Tier entries are joined with <br>, so ["a","b"] gives "a<br>b"; an empty array
				// gives "no_tier".
				if (tier_price.length() == 0) {
					tier_price_text = "no_tier";
				} else {
					int t_len = tier_price.length();
					for (int df = 0; df < t_len; df++) {
						if (df == t_len - 1) {
							tier_price_text = tier_price_text + tier_price.getString(df);
						} else {
							tier_price_text = tier_price_text + tier_price.getString(df) + "<br>";
						}
					}

				}

				// Stored as the localized in-stock or out-of-stock string; onPostExecute compares
				// it with the same resource to color the cart button.
				stock_status = (obj.getBoolean("stock_status") == true)
						? getResources().getString(R.string.in_stk)
						: getResources().getString(R.string.out_stk);

				// ################################related
				// products#######################################################
				JSONArray arr_related = obj.getJSONArray("related");
				int arr_len = arr_related.length();
				is_related = (arr_len != 0);
				if (arr_len != 0) {
					for (int i = 0; i < arr_len; i++) {
						HashMap<String, Object> hash = new HashMap<String, Object>();
						JSONObject json_obj2 = arr_related.getJSONObject(i);
						hash.put("prd_id", json_obj2.getString("product_id"));
						hash.put("prd_name", json_obj2.getString("product_name"));
						hash.put("prd_Img", "");
						hash.put("prd_img_url", json_obj2.getString("image_url"));
						hash.put("prd_price", json_obj2.getString("price"));
						hash.put("prd_spl_price", json_obj2.getString("specialprice"));
						hash.put("wishlist_enable", json_obj2.getString("wishlist_enable"));

						// A stock value of "1" means in stock, and any other value means out of
						// stock.
						String stock = json_obj2.getString("stock");
						if (stock.equalsIgnoreCase("1")) {
							hash.put("prd_status", getResources().getString(R.string.in_stk));
						} else {
							hash.put("prd_status", getResources().getString(R.string.out_stk));
						}
						MyRelatedList.add(hash);
					}
					is_related = true;
				} else {
					is_related = false;
				}

				// ###################################key features################################################
				JSONArray attr_arr = obj.getJSONArray("additional_attributes");
				int attr_len = attr_arr.length();
				is_key_feat = (attr_len != 0);
				if (attr_len != 0) {
					JSONObject attr_features = obj.getJSONObject("key_features");

					for (int i = 0; i < attr_len; i++) {
						JSONObject val = attr_features.getJSONObject(attr_arr.get(i).toString());

						if (i == attr_len - 1) {
							key_feat += "<b>" + val.getString("label") + ":</b> " + val.getString("value");
						} else {
							key_feat += "<b>" + val.getString("label") + ":</b> " + val.getString("value") + "</br></br>";
						}
					}
				} else {
					key_feat = "nokey";
				}

				// #############################product
				// images#############################################
				JSONObject json_obj1 = obj.getJSONObject("product_images");
				JSONArray json_ary = json_obj1.getJSONArray("mediainfo");
				int len = json_ary.length();
				// The first media URL also becomes share_pdt_url for sharing.
				for (int i = 0; i < len; i++) {
					JSONObject json_obj2 = json_ary.getJSONObject(i);
					img_list.add(json_obj2.getString("url"));
					if (i == 0) {
						share_pdt_url = json_obj2.getString("url");
					}
				}

				// #######################################configurable
				// product###########################################
				if (prd_type.equalsIgnoreCase("configurable")) {
					conf_lable_arr = obj.getJSONArray("key");
					JSONObject conf_att = obj.getJSONObject("attributes");
					int key_len = conf_lable_arr.length();
					JSONArray key_val = new JSONArray();

					for (int i = 0; i < key_len; i++) {
						key_val = conf_att.getJSONArray(conf_lable_arr.get(i).toString());
						for (int j = 0; j < key_val.length(); j++) {
							JSONObject curr = key_val.getJSONObject(j);
							JSONArray arr_opt = curr.getJSONArray("options");
							ArrayList<String> label_arr = new ArrayList<String>();
							ArrayList<String> id_arr = new ArrayList<String>();
							ArrayList<JSONArray> products_arr = new ArrayList<JSONArray>();
							ArrayList<String> c_price_arr = new ArrayList<String>();

							label_arr.add("Select " + conf_lable_arr.getString(i));
							id_arr.add("0");

							JSONArray js = new JSONArray();
							c_price_arr.add("0");
							products_arr.add(js.put("0"));

							for (int k = 0; k < arr_opt.length(); k++) {
								label_arr.add(arr_opt.getJSONObject(k).get("label").toString());
								id_arr.add(arr_opt.getJSONObject(k).get("id").toString());
								products_arr.add(arr_opt.getJSONObject(k).getJSONArray("products"));
								c_price_arr.add(arr_opt.getJSONObject(k).get("price").toString());
							}
							label.add(label_arr);
							id.add(id_arr);
							products.add(products_arr);
							c_price.add(c_price_arr);
						}
					}
				}

				// Downloadable links fill link_id, link_title and link_price in the same order.
				if (prd_type.equalsIgnoreCase("downloadable")) {
					JSONObject dp_info = obj.getJSONObject("download_links");
					JSONArray dp_ary = dp_info.getJSONArray("links");
					int dp_len = dp_ary.length();
					for (int iii = 0; iii < dp_len; iii++) {
						JSONObject dp_in_obj = dp_ary.getJSONObject(iii);
						link_id.add(dp_in_obj.getString("link_id"));
						link_title.add(dp_in_obj.getString("title"));
						link_price.add(dp_in_obj.getString("price"));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return AppConstants.internal_error;
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				updateView(result, true);
				return;
			}

			System.out.println("orig_url" + orig_url);

			try {

				// With a product page URL, the like plugin loads into the still-hidden WebView;
				// without one, the login overlay and the WebView are both hidden.
				if (orig_url != null && !orig_url.isEmpty()) {
					webview.setVisibility(View.GONE);
					webview.loadUrl("http://www.facebook.com/plugins/like.php?href=" + enc_url + "&width&"
							+ "layout=button_count&action=like&" + "show_faces=" + "true&share=false"
							+ "&height=" + fb_like_hieght + "&appId=" + AppConstants.APP_ID);
				} else {
					fb_login_view.setVisibility(View.GONE);
					webview.setVisibility(View.GONE);
				}

				header_text.setText(prd_name);
				header_text.setTypeface(Oswald_Bold);
				// The price is shown as the currency plus the raw server string; configurable and
				// downloadable choices later replace it with a two-decimal total.
				prdt_price.setText(currency + prd_price);
				sku_view.setTypeface(HelveticaNeue_0);
				sku_view.setVisibility(View.VISIBLE);
				sku_view.setText(prd_sku);
				String spl_price = prd_spl_price;

				if (wishlist_enable.equalsIgnoreCase("0")) {
					wish_img.setImageResource(R.drawable.wishlist_disable);
				} else {
					wish_img.setImageResource(R.drawable.wishlist_enable);
				}

				try {
					if (img_list.size() > 0) {
						// Only the first image goes through loadtarget, for the cart animation.
						Picasso.with(ProductDetailView.this).load(img_list.get(0).toString()).into(loadtarget);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Uses the same special-price rule as the related grid: "null" or "not_set" means
				// no special price.
				if (spl_price == null || spl_price.equalsIgnoreCase("null") || spl_price.equals("not_set")) {
					// ###################for removing strike in amount
					prdt_spl_price.setVisibility(View.GONE);
					prdt_price.setTypeface(HelveticaNeueBold_0);
					prdt_price.setText(prdt_price.getText().toString());
					prdt_spl_price.setTextColor(getResources().getColor(R.color.c_000000));
					int flags = prdt_price.getPaintFlags();
					if ((flags & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
						flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
						prdt_price.setPaintFlags(flags);
					}
				} else {
					prdt_spl_price.setVisibility(View.VISIBLE);
					prdt_spl_price.setTypeface(HelveticaNeueBold_0);
					prdt_price.setTypeface(HelveticaNeueBold_0);
					prdt_price.setText(prdt_price.getText().toString());
					prdt_spl_price.setText(" " + currency + spl_price);
					prdt_price.setTextColor(getResources().getColor(R.color.c_666666));
					prdt_spl_price.setTextColor(getResources().getColor(R.color.c_ff3300));
					prdt_price.setPaintFlags(prdt_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				}

				// Out of stock colors the button red and disables add_to_cart_lay, so its click
				// listener does not fire.
				if (stock_status.equalsIgnoreCase(getResources().getString(R.string.in_stk))) {
					stock_img.setImageResource(R.drawable.instock_icon);
					add_to_cart_lay.setBackgroundColor(getResources().getColor(R.color.trendy));
					add_to_cart_submit.setBackgroundColor(getResources().getColor(R.color.trendy));
					add_to_cart_lay.setEnabled(true);
				} else {
					stock_img.setImageResource(R.drawable.outstock_icon);
					add_to_cart_lay.setBackgroundColor(Color.parseColor("#FF0000"));
					add_to_cart_submit.setBackgroundColor(Color.parseColor("#FF0000"));
					add_to_cart_lay.setEnabled(false);
				}

				if (prd_type.equalsIgnoreCase("simple")) {
					spinner_lay.setVisibility(View.GONE);
				}

				else if (prd_type.equalsIgnoreCase("configurable")) {
					spinner_lay.setVisibility(View.VISIBLE);
					spinner_lay.setVerticalScrollBarEnabled(false);
					spinner_lay.setHorizontalScrollBarEnabled(false);
					BaseAdapter base = new ConfigAttribute();
					spinner_lay.setAdapter(base);
					BaseAdapter adapter = ((BaseAdapter) spinner_lay.getAdapter());
					adapter.notifyDataSetChanged();

					// Runs after the grid lays out its rows, so the spinners exist. In edit mode
					// it loads the stored labels and option ids and preselects the first spinner,
					// and the selection cascade handles the rest.
					spinner_lay.post(new Runnable() {
						@Override
						public void run() {

							if (reference.equalsIgnoreCase("edit")) {
								conf_lable = (String[]) getIntent().getExtras().get("lable");
								conf_value = (String[]) getIntent().getExtras().get("value");
								int len = spinner_lay.getChildCount();
								EditConfig(0, len);

							}

						}
					});

				} else if (prd_type.equalsIgnoreCase("downloadable")) {
					spinner_lay.setVisibility(View.VISIBLE);
					spinner_lay.setNumColumns(1);
					spinner_lay.setVerticalScrollBarEnabled(false);
					spinner_lay.setHorizontalScrollBarEnabled(false);
					BaseAdapter base = new DownLoadableAttribute();
					spinner_lay.setAdapter(base);
					BaseAdapter adapter = ((BaseAdapter) spinner_lay.getAdapter());
					adapter.notifyDataSetChanged();
					// Posted so the checkboxes exist as grid children before edit mode checks them
					// again.
					spinner_lay.post(new Runnable() {
						@Override
						public void run() {
							if (reference.equalsIgnoreCase("edit")) {
								// A checkbox is checked when its link id equals one of the link ids
								// passed in "link_id".
								String[] link_id_ary = (String[]) getIntent().getExtras().get("link_id");
								int len = spinner_lay.getChildCount();
								for (int cc = 0; cc < len; cc++) {
									View v = spinner_lay.getChildAt(cc);

									int in_len = link_id_ary.length;
									for (int dd = 0; dd < in_len; dd++) {
										if (link_id.get(cc).equalsIgnoreCase(link_id_ary[dd])) {
											((CheckBox) v).setChecked(true);

										}
									}

								}
							}
						}
					});

				}

				// The inline strip pages one ImageView per URL in img_list, with a circle
				// indicator; tapping an image opens the fullscreen pager.
				myPagerAdapter1 = new ViewPagerAdapter(ProductDetailView.this);
				fancyCoverFlow.setAdapter(myPagerAdapter1);
				indicator_page_fancy.setViewPager(fancyCoverFlow);
				// Key features render in a WebView with asset fonts: bold text in the bold face
				// and body text in the regular face, both at key_feat_txt_sz points in grey.
				start_html = "<html><style \"text/css\">" + "@font-face {" + "font-family:MyFont;"
						+ "src:url('file:///android_asset/HelveticaNeueBold_0.ttf');}" + "@font-face{"
						+ "font-family:MyFont-lig;" + "src:url('file:///android_asset/HelveticaNeue_0.ttf');" + "}"
						+ "b{font-family:MyFont;font-size:" + key_feat_txt_sz + "pt;color:#666666" + "}"
						+ "body{font-family:MyFont-lig;font-size:" + key_feat_txt_sz + "pt;color:#666666" + "}"
						+ "</style>" + "<body>" + "<div id='foo'>";
				end_html = "</div></body></html>";

				// pdt_attr_lay holds the four section headers and is hidden when none has content.
				// Each section that is present makes its header visible and prepares its panel
				// content.
				if (!is_key_feat && !is_related && !is_description && !is_product_reviews) {
					pdt_attr_lay.setVisibility(View.GONE);

				} else {

					pdt_attr_lay.setVisibility(View.VISIBLE);
					attr_line.setVisibility(View.VISIBLE);

					if (is_key_feat) {
						key_feat_head.setVisibility(View.VISIBLE);
						key_feat_view.loadDataWithBaseURL(null, start_html + key_feat + end_html, "text/html", "UTF-8",
								null);
					}
					if (is_related) {
						sim_pdt_head.setVisibility(View.VISIBLE);
						setRelatedAdapter(MyRelatedList);
					}
					if (is_description) {
						pdt_desc_head.setVisibility(View.VISIBLE);
						// The description panel shows the name in green, then the SKU, then the
						// description HTML, separated by blank lines.
						String first = "<font color='#63ba3a'>" + prd_name + "</font>";
						String next = "<br></br><br></br>" + "SKU:" + prd_sku;
						String next1 = "<br></br><br></br>" + desc;

						pdt_desc.setText(Html.fromHtml(first + next + next1));
					}

					if (is_product_reviews) {
						cust_rev_head.setVisibility(View.VISIBLE);
						// Reviews are wrapped in an adapter by rev_list.
						new rev_list().execute();
					}

				}

				// Sharing uses the parsed name and description; desc is null when the product has
				// no description.
				share_pdt_name = prd_name;
				share_pdt_desc = desc;

			} catch (Exception e) {
				e.printStackTrace();
			}

			hideProgDialog();
			// The view impression is sent after the dialog hides, even if the UI update above
			// threw.
			measureImpressionAndAction_view();

		}

	}

	/**
	 * Builds the review list adapter over MyRevList off the UI thread and applies the regular font
	 * to each row's three text views. The adapter is set on list_reviews only when reviews exist.
	 */
	class rev_list extends AsyncTask<String, String, SimpleAdapter> {
		SimpleAdapter adapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected SimpleAdapter doInBackground(String... params) {
			try {
				String[] from = { "title", "name", "rev_details" };
				adapter = new SimpleAdapter(ProductDetailView.this, MyRevList, R.layout.customer_list_review, from,
						new int[] { R.id.title, R.id.review_by, R.id.review_text }) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView review_by = (TextView) view.findViewById(R.id.review_by);
						TextView review_text = (TextView) view.findViewById(R.id.review_text);
						title.setTypeface(HelveticaNeue_0);
						review_by.setTypeface(HelveticaNeue_0);
						review_text.setTypeface(HelveticaNeue_0);
						return view;
					}
				};
			} catch (Exception e) {
			}

			return adapter;

		}

		@Override
		protected void onPostExecute(SimpleAdapter result) {
			super.onPostExecute(result);
			if (MyRevList.size() != 0) {
				list_reviews.setAdapter(result);
			}
		}

	}

	/**
	 * One CheckBox per downloadable link, with id position+1, labelled with its title and, unless
	 * the price is "0.0000", the price in parentheses. The default button is hidden and a
	 * right-hand drawable shows the checked state.
	 */
	class DownLoadableAttribute extends BaseAdapter {

		@Override
		public int getCount() {
			return link_id.size();

		}

		@Override
		public Object getItem(int position) {

			return link_id.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				final CheckBox check;
				check = new CheckBox(ProductDetailView.this);
				if (link_price.get(position).equalsIgnoreCase("0.0000")) {
					check.setText(link_title.get(position));
				} else {
					check.setText(link_title.get(position) + " (" + link_price.get(position) + ")");
				}
				check.setButtonDrawable(android.R.color.transparent);
				check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbx_unselect, 0);
				check.setTextSize(att_txt_sz);
				check.setTextColor(Color.parseColor("#666666"));
				check.setTypeface(HelveticaNeue_0);
				check.setGravity(Gravity.CENTER_VERTICAL);
				check.setId(position + 1);
				check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						double tot_price = 0;
						int prc_count = 0;
						try {
							if (isChecked) {
								check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbx_selected, 0);
							} else {
								check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbx_unselect, 0);
							}

							// The base price is added once, with the first checked link, and then
							// each checked link's price. Example: a base of "20" with links
							// "5.0000" and "3.0000" checked gives 28.00. With none checked the
							// total is 0 and the base price is shown.
							for (int kkk = 0; kkk < getCount(); kkk++) {
								CheckBox check1 = (CheckBox) findViewById(kkk + 1);
								if (check1.isChecked()) {
									if (prc_count == 0) {
										tot_price += (Float.parseFloat(prd_price) + Float.parseFloat(link_price.get(kkk)));
									}else{
										tot_price += Float.parseFloat(link_price.get(kkk));
									}

									prc_count++;
								}
							}
							if (tot_price == 0) {
								prdt_price.setText(currency + String.format("%.2f", Double.parseDouble(prd_price)));
							} else {
								prdt_price.setText(currency + String.format("%.2f", tot_price));
							}

						} catch (Exception ex) {
						}

					}
				});

				return check;
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception ex) {
				}

			}
			return null;

		}
	}

	/**
	 * Pages for the fullscreen viewer, one zoomable TouchImageView per image URL, inflated from
	 * layout_fullscreen_image. The page count is taken from img_list when the adapter is built,
	 * and a new adapter is built on every tap on the inline strip.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;
		private int mCount = img_list.size();
		private Context ctx;
		int NumberOfPages = img_list.size();

		public MyPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			ctx = context;
		}

		public void setCount(int count) {
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page on each data change.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return NumberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned from instantiateItem is the inflated layout's root, which this
			// cast takes to be a RelativeLayout.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
			imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
			list_touch.add(imgDisplay);
			tag++;
			// ViewPager also builds neighbouring pages ahead of use, so one click hit goes out per
			// page built rather than per page viewed.
			measureImpressionAndAction_click();

			try {
				Picasso.with(ProductDetailView.this).load(img_list.get(position).toString()).placeholder(R.drawable.default_img).into(imgDisplay);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Matrix matrix = new Matrix();
			matrix.set(imgDisplay.getMatrix());

			((ViewPager) container).addView(viewLayout);

			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}

	/**
	 * Pages for the inline image strip, one plain ImageView per URL loaded with a placeholder.
	 * Tapping one hides the main content and footer and shows the fullscreen pager with a Back
	 * button.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private int mCount = img_list.size();
		ImageView img_view;
		int NumberOfPages = img_list.size();

		private LayoutInflater mInflater;
		private Context ctx;

		public ViewPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			ctx = context;
		}

		public void setCount(int count) {
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return NumberOfPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			img_view = new ImageView(ProductDetailView.this);
			android.widget.RelativeLayout.LayoutParams lprela = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			img_view.setLayoutParams(lprela);
			try {
				Picasso.with(ProductDetailView.this).load(img_list.get(position).toString())
						.placeholder(R.drawable.default_img).into(img_view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((ViewPager) container).addView(img_view, 0);
			img_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back arrow is hidden, and the done button labelled Back closes the
					// viewer through its non-review branch.
					img_back.setVisibility(View.GONE);
					img_back.setEnabled(true);
					butt_done.setVisibility(View.VISIBLE);
					butt_done.setText("Back");
					main_lay.setVisibility(View.GONE);
					pdt_info.setVisibility(View.GONE);
					RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
					footer.setVisibility(View.GONE);
					pager.setVisibility(View.VISIBLE);
					mIndicator.setVisibility(View.VISIBLE);

					myPagerAdapter = new MyPagerAdapter(ProductDetailView.this);
					pager.setAdapter(myPagerAdapter);
					mIndicator.setViewPager(pager);

					// Page events are taken from the indicator attached to the pager. Scrolling
					// resets the zoom of the pager child at the scrolled index and sets isproduct
					// so that onBack closes the viewer.
					mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							View view = pager.getChildAt(arg0);
							if (view != null) {
								final TouchImageView img = (TouchImageView) view.findViewById(R.id.imgDisplay);
								img.resetZoom();
								isproduct = true;
							}
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});

				}
			});

			return img_view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

}
