/*
 * Holds the process-wide configuration and shared state of the shop app as static members of the
 * Application class. Every endpoint URL is built once, when the class loads, by appending "/api/"
 * and a path to base_url, which comes from the "privelor.server" system property or falls back to
 * a local address. Alongside the URLs sit fixed request values, sort and filter tokens, analytics
 * screen labels, user-facing messages, and mutable static fields that every screen shares. The one
 * instance method, getTracker, creates an analytics tracker lazily and caches it, so TRACKING_ID
 * must be set before its first call. The static helpers build an alert dialog and fetch a bitmap
 * over the network.
 */
package com.privelor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.android.Facebook;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

//Application class: the shop server's addresses, keys, screen names, messages and shared state
public class AppConstants extends Application {

	// The one setting that names the shop server; this machine by default
	public static final String base_url = System.getProperty("privelor.server", "http://localhost:8931");
	/**
	 * Points at the same server as base_url, so changing the server property moves card calls
	 * along with everything else.
	 */
	public static final String base_url_credit_card = base_url;

	public static final String add_coupon = base_url + "/api/add_coupon";
	public static final String add_ship_add_url = base_url + "/api/add_ship_add_url";
	public static final String adv_search_url = base_url + "/api/adv_search_url";
	public static final String allstore_api = base_url + "/api/allstore_api";
	public static final String apply_rewardpoints = base_url + "/api/apply_rewardpoints";
	public static final String cart_delete_url = base_url + "/api/cart_delete_url";
	public static final String cart_url = base_url + "/api/cart_url";
	public static final String cat_url = base_url + "/api/cat_url";
	public static final String cms_content_url = base_url + "/api/cms_content_url";
	public static final String cms_list_url = base_url + "/api/cms_list_url";
	public static final String cntct_url = base_url + "/api/cntct_url";
	public static final String confirm_order_url = base_url + "/api/confirm_order_url";
	public static final String create_add = base_url + "/api/create_add";
	public static final String create_order_url = base_url + "/api/create_order_url";
	public static final String ctry_url = base_url + "/api/ctry_url";
	public static final String cust_info_url = base_url + "/api/cust_info_url";
	public static final String cust_review_url = base_url + "/api/cust_review_url";
	public static final String cust_save_url = base_url + "/api/cust_save_url";
	public static final String def_addr_url = base_url + "/api/def_addr_url";
	public static final String delete_addr_url = base_url + "/api/delete_addr_url";
	public static final String discount_url = base_url + "/api/discount_url";
	public static final String download_url = base_url + "/api/download_url";
	public static final String edit_url = base_url + "/api/edit_url";
	public static final String fblogin_url = base_url + "/api/fblogin_url";
	public static final String filter_attr_url = base_url + "/api/filter_attr_url";
	public static final String filter_resp_url = base_url + "/api/filter_resp_url";
	public static final String getRating_url = base_url + "/api/getRating_url";
	public static final String get_par_addr_url = base_url + "/api/get_par_addr_url";
	public static final String home_page_update_url = base_url + "/api/home_page_update_url";
	public static final String home_page_url = base_url + "/api/home_page_url";
	public static final String ind_order_url = base_url + "/api/ind_order_url";
	public static final String license_url = base_url + "/api/license_url";
	public static final String login_url = base_url + "/api/login_url";
	public static final String logout_url = base_url + "/api/logout_url";
	public static final String multiple_add_url = base_url + "/api/multiple_add_url";
	public static final String order_cancel = base_url + "/api/order_cancel";
	public static final String order_url = base_url + "/api/order_url";
	public static final String pdt_detail_url = base_url + "/api/pdt_detail_url";
	public static final String pdt_list_url = base_url + "/api/pdt_list_url";
	public static final String qty_update_url = base_url + "/api/qty_update_url";
	public static final String quick_search_url = base_url + "/api/quick_search_url";
	public static final String recover_url = base_url + "/api/recover_url";
	public static final String remove_coupon = base_url + "/api/remove_coupon";
	public static final String remove_rewardpoints = base_url + "/api/remove_rewardpoints";
	public static final String reorder_url = base_url + "/api/reorder_url";
	public static final String resend_invite_url = base_url + "/api/resend_invite_url";
	public static final String rew_get_email_set_api = base_url + "/api/rew_get_email_set_api";
	public static final String rew_referal_url = base_url + "/api/rew_referal_url";
	public static final String rew_rule_api = base_url + "/api/rew_rule_api";
	public static final String rew_save_email_set_api = base_url + "/api/rew_save_email_set_api";
	public static final String reward_history_url = base_url + "/api/reward_history_url";
	public static final String save_review_url = base_url + "/api/save_review_url";
	public static final String search_cat_url = base_url + "/api/search_cat_url";
	public static final String selectedOptions_url = base_url + "/api/selectedOptions_url";
	public static final String send_invite_url = base_url + "/api/send_invite_url";
	public static final String set_ship_add_url = base_url + "/api/set_ship_add_url";
	public static final String share_order_url = base_url + "/api/share_order_url";
	public static final String social_share_url = base_url + "/api/social_share_url";
	public static final String sort_url = base_url + "/api/sort_url";
	public static final String state_url = base_url + "/api/state_url";
	public static final String updateCart_url = base_url + "/api/updateCart_url";
	public static final String update_addr_url = base_url + "/api/update_addr_url";
	public static final String update_txn_url = base_url + "/api/update_txn_url";
	public static final String view_cart_url = base_url + "/api/view_cart_url";
	public static final String wishlist_add_url = base_url + "/api/wishlist_add_url";
	public static final String wishlist_delete_url = base_url + "/api/wishlist_delete_url";
	public static final String wishlist_url = base_url + "/api/wishlist_url";

	/**
	 * Fixed values kept as Strings rather than numbers, so store_id, websiteid and groupid are the
	 * text "1" and need no conversion to be used as text.
	 */
	public static final String security_key = "privelor-key";
	public static final String store_id = "1";
	public static final String appid = "com.privelor";
	public static final String device_type = "android";
	public static final String websiteid = "1";
	public static final String groupid = "1";
	/**
	 * Numeric limits; nothing in this class reads them.
	 */
	public static final int prd_per_page = 4;
	public static final int tot_table_row = 100;
	public static final int refine_table_row = 100;

	/**
	 * Literal lower-case tokens; changing one changes the exact text every user of the constant
	 * receives.
	 */
	public static final String sorttype_asc = "asc";
	public static final String sorttype_desc = "desc";
	public static final String sortby_price = "price";
	public static final String sortby_name = "name";
	public static final String filtertype_discount = "discount";
	public static final String filtertype_normal = "normal";
	/**
	 * Held as the String "0", not an int.
	 */
	public static final String view_cart_stk = "0";

	//Screen names for analytics
	public static final String splash_screen = "Splash";
	/**
	 * The string value, not the field name, is the label each screen is reported under, so editing
	 * a value, even a misspelt one such as "Wishlsit", changes that screen's label.
	 */
	public static final String Additional_add_screen = "Additional Add";
	public static final String add_new_add_screen = "Add New Add";
	public static final String address_info_screen = "Address Info";
	public static final String advanced_search_screen = "Advanced Search";
	public static final String cms_screen = "Cms";
	public static final String conf_order_view = "Conf Order";
	public static final String contact_us_screen = "Contact Us";
	public static final String create_account_screen = "Create Account";
	public static final String default_add_screen = "Default Add";
	public static final String discount_prd_view = "Discount Prd";
	public static final String edit_acc_screen = "Edit Acc";
	public static final String edit_address_screen = "Edit Address";
	public static final String home_screen = "Home";
	public static final String individual_order_screen = "Individual Order";
	public static final String license_screen = "License";
	public static final String login_screen = "Login";
	public static final String more_view = "More";
	public static final String my_acc_screen = "My Acc";
	public static final String my_down_view = "My Down";
	public static final String my_order_screen = "My Order";
	public static final String my_ref_view = "My Ref";
	public static final String my_review_screen = "My Review";
	public static final String payment_screen = "Payment";
	public static final String prd_det_screen = "Prd Det";
	public static final String prd_list_screen = "Prd List";
	public static final String quick_search_screen = "Quick Search";
	public static final String recover_screen = "Recover";
	public static final String refine_view = "Refine";
	public static final String rev_conf_add_view = "Rev Conf Add";
	public static final String rev_conf_view = "Rev Conf";
	public static final String rew_email_screen = "Rew Email";
	public static final String rew_pnt_screen = "Rew Pnt";
	public static final String rew_pont_rule = "Rew Pont Rule";
	public static final String ste_loc_info1 = "Ste Loc Info1";
	public static final String view_cart_screen = "View Cart";
	public static final String wishlsit_screen = "Wishlsit";
	public static final String write_review_screen = "Write Review";
	public static final String sub_cat_screen = "Sub Cat";
	public static final String ste_loc_screen = "Ste Loc";
	public static final String ste_loc_info = "Ste Loc Info";
	public static final String send_invite_screen = "Send Invite";

	//Messages
	public static final String net_fail_text = "network";
	/**
	 * net_fail_text above is the same literal "network" that ServerConnectionGet returns for any
	 * non-200 status or exception, so a response can be compared with it. net_fail_msg is the text
	 * shown to the user in that case.
	 */
	public static final String net_fail_msg = "Unable to reach the server. Please check your connection and try again.";
	public static final String internal_error = "Something went wrong. Please try again.";
	/**
	 * showAlert uses these two strings for every dialog's title and for its only button.
	 */
	public static final String alert_title = "Privelor";
	public static final String alert_pos_but = "OK";
	public static final String cart_empty = "Your shopping cart is empty.";
	public static final String delete_wishlist = "Removed from your wishlist.";
	public static final String wish_success = "Added to your wishlist.";
	public static final String recover_msg = "A link to reset your password has been sent to your e-mail.";
	public static final String account_success = "Your account has been saved.";
	public static final String add_cre_suc = "The address has been saved.";
	public static final String add_upd_suc = "The address has been updated.";
	public static final String add_del_suc = "The address has been deleted.";
	/**
	 * Starts with a space so it can be appended directly to a count, for example "3" +
	 * rem_downloads gives "3 downloads left".
	 */
	public static final String rem_downloads = " downloads left";
	public static final String guest_email = "Please enter a valid e-mail address.";
	public static final String rew_conf_bill_msg = "Please choose a billing address.";
	public static final String rew_conf_ship_msg = "Please choose a shipping address.";
	public static final String sel_cnty = "Select Country";
	public static final String sel_st = "Select State";

	//Shared state
	public static ArrayList<ProgressDialog> progStack = new ArrayList<ProgressDialog>();
	/**
	 * A single Timer is created when the class loads, and java.util.Timer starts its background
	 * thread at construction. All code that uses Timer_ref shares that one thread.
	 */
	public static Timer Timer_ref = new Timer();
	/**
	 * Process-wide mutable flags that start as false and true. They keep their last value across
	 * screens until the process ends.
	 */
	public static boolean wasPaused = false;
	public static boolean is_network = true;
	/**
	 * Never assigned in this class, so it is null until some other code sets it.
	 */
	public static SharedPreferences mPrefs;
	/**
	 * Null until assigned. getTracker passes it to newTracker only when it first creates a
	 * tracker, so it must be set before that call. A later change does not affect a tracker that
	 * is already cached.
	 */
	public static String TRACKING_ID;
	public static final String APP_ID = "privelor-facebook-app";
	/**
	 * Created once at class load with APP_ID and shared by every screen through this static field.
	 */
	public static Facebook facebook = new Facebook(APP_ID);
	/**
	 * Built with its defaults; this class sets none of its options.
	 */
	public static PayPalConfiguration config = new PayPalConfiguration();
	/**
	 * Starts as an empty string rather than null.
	 */
	public static String more_page_id = "";

	/**
	 * Has a single value, so mTrackers holds at most one tracker.
	 */
	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Instance field, unlike the statics above. Only getTracker reads or writes it.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * The first call for a key builds a tracker from this Application and TRACKING_ID and stores
	 * it. Every later call returns that same object. The method is synchronized so that two
	 * threads calling at once cannot each create a tracker for one key.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Builds the dialog but does not show it, so the caller must call show() on the result.
	 * setCancelable(false) stops the back key and outside taps from dismissing it. The OK button
	 * has a null listener, so pressing it only closes the dialog.
	 */
	public static AlertDialog showAlert(Context ctx, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(alert_title).setMessage(msg).setCancelable(false)
				.setPositiveButton(alert_pos_but, null);
		return builder.create();
	}

	/**
	 * Opens the URL and decodes the whole stream on the calling thread, so it blocks, and Android
	 * rejects network work on the main thread. Exceptions from opening the URL reach the caller.
	 * decodeStream returns null when the bytes are not an image. The finally block closes the
	 * stream even when decoding throws.
	 */
	public static Bitmap loadBitmap(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
