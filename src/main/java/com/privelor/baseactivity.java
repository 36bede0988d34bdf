/*
 * Shared base for the app's screens, supplying the header, the slide-in quick search bar, the
 * bottom tab bar, a progress dialog and the session values kept in the default SharedPreferences.
 * A subclass is expected to call setFonts first, because it loads the typefaces and binds
 * search_edit, which header_done, header_home and footer_btn then use. footer_btn binds the tab
 * bar and reads the session values; getPref, cart_text and progDialiog stay null until it runs.
 * Each tab plays a blink animation and navigates when it ends, and every tap target ignores repeat
 * taps within 1000 ms. onPause schedules a one-second check of whether another app's task has come
 * to the front; onResume reads the resulting AppConstants.wasPaused to decide between a home
 * refresh and a license check.
 */
package com.privelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.privelor.controller.ConfirmOrderController;
import com.privelor.controller.HomePageController;
import com.privelor.controller.LicenseController;
import com.privelor.model.MainDataBase;
import com.privelor.view.AdvancedSearchView;
import com.privelor.view.ConfirmOrderView;
import com.privelor.view.LicenseView;
import com.privelor.view.LoginView;
import com.privelor.view.MoreView;
import com.privelor.view.MyaccountView;
import com.privelor.view.ProductDetailView;
import com.privelor.view.QuickSearchView;
import com.privelor.view.SplashView;
import com.privelor.view.ViewCartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//Base Activity class all other classes extends to this activity
@SuppressLint("NewApi")
public class baseactivity extends Activity {

	/**
	 * Assigned only in footer_btn, so updateCartQuoteValues, updateAccessDenied, onResume and
	 * callLicense need footer_btn to have run first.
	 */
	protected SharedPreferences getPref;
	/**
	 * Copied from the default preferences in footer_btn; null when a key was never stored.
	 * quoteid, cart_count and currency are reloaded on every onResume.
	 */
	public String cart_count,currency,quoteid,login_status,session_id,cust_id;
	public Typeface Oswald_Light,Oswald_Regular,Oswald_Bold,HelveticaNeue_0,HelveticaNeueBold_0;
	public Button but_home,but_search,but_cart,but_account,but_more,ref;
	public TextView cart_text;
	public boolean isPointStatus;
	Animation anim;
	protected Button butt_done;
	ProgressDialog progDialiog;
	protected ImageView home_search,home_cart,img_back,header_search;
	protected TextView header_text;
	public RelativeLayout header_lay,search_lay;
	EditText search_edit;
	TextView cancel_search;
	MainDataBase db_obj;
	boolean db_exists;
	ImageView header_logo;
	/**
	 * Each holds the SystemClock.elapsedRealtime of the last accepted tap on one control; a tap
	 * less than 1000 ms after it returns early. qsearchTime is shared by home_search and
	 * header_search, so a tap on one also blocks the other for that second.
	 */
	long backTime=0, homeTime=0, searchTime=0, accTime=0, moreTime=0, cartTime=0,qsearchTime=0,cancelsearchTime=0;
	/**
	 * Both are filled in by footer_btn and stay 0 before it runs.
	 */
	public float density=0;
	public int width_res=0;
	protected ArrayList<HashMap<String, Object>> more_arr = new ArrayList<HashMap<String, Object>>();
	int backButtonCount=0;
	/**
	 * Set when a tap or event is heading back to the home screen; updateHomePageVersion clears it
	 * and, while it is set, restarts MainActivity instead of calling home_api.
	 */
	boolean is_home=false;
	/**
	 * Replaced with a new Timer on every onPause; the new one is also stored in
	 * AppConstants.Timer_ref so that the next onResume can cancel it.
	 */
	Timer isBackgroundChecker = new Timer();
	int id_val;



	//Fonts are inherited to all classes which extends to this activity
	public void setFonts(String Screen_name) {

		// Diff is the time since the previous tracked screen. SplashView.last_screen_time is reset
		// on every non-splash screen, so each diff covers one screen-to-screen step.
		long Curtime2 = new Date().getTime();
		long Diff = Curtime2 - SplashView.last_screen_time;

		// For the splash screen no analytics hits are sent and last_screen_time is not moved by
		// this method.
		if(!Screen_name.equalsIgnoreCase(AppConstants.splash_screen))
		{
			// Loads the tracking ID from preferences into AppConstants.TRACKING_ID before the
			// screen and timing hits below fetch the tracker.
			getTracker();
			sendScreen(Screen_name);
			sendAppSpeed(Screen_name, Diff);
			SplashView.last_screen_time=Curtime2;

		}
		// The typefaces are created again on every call; header_done and footer_btn apply them, so
		// calling those first would pass null typefaces.
		HelveticaNeue_0 = Typeface.createFromAsset(getAssets(),
				"HelveticaNeue_0.ttf");
		Oswald_Light = Typeface.createFromAsset(getAssets(),
				"Oswald_Light.otf");
		Oswald_Regular = Typeface.createFromAsset(getAssets(),
				"Oswald_Regular.otf");
		Oswald_Bold = Typeface.createFromAsset(getAssets(),
				"Oswald_Bold.otf");
		HelveticaNeueBold_0 = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueBold_0.ttf");

		header_lay=(RelativeLayout) findViewById(R.id.header_lay);
		search_lay=(RelativeLayout) findViewById(R.id.search_lay);
		cancel_search=(TextView) findViewById(R.id.cancel_search);
		// search_edit is used at once, so the current layout must contain R.id.search_edit or the
		// next line throws a NullPointerException.
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setTypeface(HelveticaNeue_0);
		// setEditTextFocus drives this listener: requesting focus shows the soft keyboard, and
		// losing focus hides it.
		search_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == search_edit) 
				{
					if (hasFocus) 
					{
						// show keyboard here
						((InputMethodManager) baseactivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.showSoftInput(search_edit,
										InputMethodManager.SHOW_FORCED);
					} else 
					{
						// hide keyboard here
						((InputMethodManager) baseactivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										search_edit.getWindowToken(), 0);
					}
				}
			}
		});
		search_edit.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) 

			{
				// A search starts on a hardware Enter key or the IME Done action, and only when
				// the trimmed text is non-empty; for example, "  " does nothing, while " shoes" is
				// sent untrimmed as srch_text.
				if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
						(actionId == EditorInfo.IME_ACTION_DONE)) && !search_edit.getText().toString().trim().isEmpty()) 
				{
					showProgDialiog();
					Intent qs=new Intent(baseactivity.this,QuickSearchView.class);
					qs.putExtra("srch_text",search_edit.getText().toString());
					qs.putExtra("api_url",AppConstants.quick_search_url);
					startActivity(qs);
					// After QuickSearchView is started, the search bar collapses and the normal
					// header comes back.
					search_lay.setVisibility(View.GONE);
					header_lay.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
		cancel_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - cancelsearchTime < 1000) 
				{
					return;
				}
				// Focus is dropped before the bar is hidden, so the focus listener hides the
				// keyboard.
				setEditTextFocus(false);
				search_lay.setVisibility(View.GONE);
				cancelsearchTime = SystemClock.elapsedRealtime();
			}
		});
	}
	/**
	 * Wires the home-style header: its search icon clears the field, opens the search bar and
	 * focuses it.
	 */
	public void header_home()
	{
		home_cart=(ImageView)findViewById(R.id.home_cart);
		home_search=(ImageView)findViewById(R.id.home_search);

		home_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - qsearchTime < 1000) 
				{
					return;
				}
				search_edit.setText("");
				search_lay.setVisibility(View.VISIBLE);
				setEditTextFocus(true);
				qsearchTime = SystemClock.elapsedRealtime();
			}
		});
	}
	/**
	 * Wires the back/done header. It uses Oswald_Bold from setFonts, and its back handler uses
	 * cart_text from footer_btn.
	 */
	public void header_done() {
		butt_done=(Button) findViewById(R.id.butt_done);
		img_back=(ImageView)findViewById(R.id.img_back);
		header_text=(TextView) findViewById(R.id.header_text);
		header_search=(ImageView)findViewById(R.id.header_search);
		butt_done.setTypeface(Oswald_Bold);
		header_text.setTypeface(Oswald_Bold);
		header_text.setTextColor(getResources().getColor(R.color.trendy));
		butt_done.setTextColor(getResources().getColor(R.color.c_333333));

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - backTime < 1000) 
				{
					return;
				}
				// The badge is redrawn from the cached cart_count before the screen finishes.
				cart_count(cart_count) ;
				finish();
				backTime = SystemClock.elapsedRealtime();
			}
		});

		header_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - qsearchTime < 1000) 
				{
					return;
				}
				search_edit.setText("");
				search_lay.setVisibility(View.VISIBLE);
				setEditTextFocus(true);
				qsearchTime = SystemClock.elapsedRealtime();
			}
		});
	}

	//*****Setting values to google analytics*****//

	public void sendAppSpeed(String s,long LoadTime) {
		// Get tracker.
		Tracker t = ((AppConstants) getApplication()).getTracker(
				AppConstants.TrackerName.APP_TRACKER);
		t.setScreenName(s);
		t.setSessionTimeout(-1);
		// Build and send the load time as a timing hit.
		t.send(new HitBuilders.TimingBuilder().setCategory("App speed").setVariable(s).setValue(LoadTime).build());
	}
	/**
	 * Reads the "google_tracking" preference into AppConstants.TRACKING_ID. If it is null or empty
	 * nothing more happens; otherwise the app tracker is fetched and the result is not kept.
	 */
	public void getTracker() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		AppConstants.TRACKING_ID = prefs.getString("google_tracking", null);
		if (AppConstants.TRACKING_ID == null
				|| AppConstants.TRACKING_ID.equalsIgnoreCase("")) {

		} else {
			System.out.println("##3outer1" + AppConstants.TRACKING_ID);
			Tracker t = ((AppConstants) getApplication()).getTracker(
					AppConstants.TrackerName.APP_TRACKER);
		}
	}

	/**
	 * Sets the tracker's screen name and sends one screen-view hit for it.
	 */
	public void sendScreen(String s) {
		System.out.println("sendscreen" + s);
		Tracker t = ((AppConstants) getApplication()).getTracker(
				AppConstants.TrackerName.APP_TRACKER);
		t.setScreenName(s);
		t.setSessionTimeout(-1);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	// ****Bottom navigation Home ,Search,More,Cart and Login/Account******//

	@SuppressLint("NewApi")
	public void footer_btn() {
		// This is the dialog that showProgDialiog shows; before footer_btn runs it is null, and
		// showProgDialiog then only dismisses other dialogs.
		progDialiog = new ProgressDialog(baseactivity.this);

		but_home = (Button) findViewById(R.id.home);
		but_search = (Button) findViewById(R.id.search);
		but_cart = (Button) findViewById(R.id.cart);
		but_account = (Button) findViewById(R.id.account);
		but_more = (Button) findViewById(R.id.more);
		cart_text = (TextView) findViewById(R.id.cart_text);
		anim = AnimationUtils.loadAnimation(this, R.anim.blink);
		but_home.setTypeface(Oswald_Light);
		but_search.setTypeface(Oswald_Light);
		but_cart.setTypeface(Oswald_Light);
		but_account.setTypeface(Oswald_Light);
		but_more.setTypeface(Oswald_Light);
		cart_text.setTypeface(HelveticaNeueBold_0);


		density = getResources().getDisplayMetrics().density;
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		width_res = dm.widthPixels;
		getPref = PreferenceManager.getDefaultSharedPreferences(this);

		// Each value is null when absent. cust_id later picks between the account and login
		// screens.
		login_status = getPref.getString("login", null);
		session_id = getPref.getString("session_id", null);
		cust_id = getPref.getString("cust_id", null);
		quoteid = getPref.getString("quoteid", null);
		cart_count = getPref.getString("cart_count", null);
		currency = getPref.getString("currency", null);

		// The tab reads ACCOUNT when the "login" value equals "true" ignoring case, and LOGIN in
		// every other case, including null.
		if (login_status != null && login_status.equalsIgnoreCase("true")) {
			but_account.setText("ACCOUNT");
		} else {
			but_account.setText("LOGIN");
		}

		cart_count(cart_count);

		// The running-task list is read once, here. The CreditCardView checks in the tab handlers
		// therefore test the top activity at the time footer_btn ran, not at tap time.
		final ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> taskInfo = am
				.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		// One ConfirmOrderController is shared by all five tabs; each calls updateCart with
		// quoteid and cust_id when the captured top activity's class name contains
		// "CreditCardView".
		final ConfirmOrderController ctrl_obj =new ConfirmOrderController(this);




		but_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SystemClock.elapsedRealtime() - homeTime < 1000) {
					return;
				}
				// anim is one object shared by all tabs, so each tap installs its own listener on
				// it before starting it, and the tab's action waits for the blink to end.
				anim.setStartOffset(0);
				anim
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						but_home.setSelected(true);
						// Set before the refresh so that updateHomePageVersion restarts
						// MainActivity.
						is_home=true;
						ProductDetailView.isWishlistUpdate=false;
						if( taskInfo.get(0).topActivity.getClassName().contains("CreditCardView"))
						{
							ctrl_obj.updateCart(quoteid,cust_id);

						}
						ref = but_home;
						showProgDialiog();
						// This local ctrl_obj shadows the shared ConfirmOrderController within the
						// rest of this callback.
						HomePageController ctrl_obj = new HomePageController(
								baseactivity.this);
						ctrl_obj.updateHomeApi(false);
					}
				});
				but_home.startAnimation(anim);
				homeTime = SystemClock.elapsedRealtime();
			}
		});


		// search tab click
		but_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - searchTime < 1000) {
					return;
				}
				anim.setStartOffset(0);
				anim
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						but_search.setSelected(true);
						ProductDetailView.isWishlistUpdate=false;
						if( taskInfo.get(0).topActivity.getClassName().contains("CreditCardView"))
						{
							ctrl_obj.updateCart(quoteid,cust_id);

						}
						ref = but_search;
						showProgDialiog();
						Intent i = new Intent(baseactivity.this,
								AdvancedSearchView.class);
						startActivity(i);
					}
				});
				but_search.startAnimation(anim);

				searchTime = SystemClock.elapsedRealtime();
			}
		});
		// cart tab click
		but_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SystemClock.elapsedRealtime() - cartTime < 1000) {
					return;
				}
				anim.setStartOffset(0);
				anim
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						but_cart.setSelected(true);
						ProductDetailView.isWishlistUpdate=false;
						if( taskInfo.get(0).topActivity.getClassName().contains("CreditCardView"))
						{
							ctrl_obj.updateCart(quoteid,cust_id);

						}
						ref = but_cart;
						showProgDialiog();
						Intent i = new Intent(baseactivity.this,
								ViewCartView.class);
						startActivity(i);
					}
				});
				but_cart.startAnimation(anim);
				cartTime = SystemClock.elapsedRealtime();
			}
		});

		// my account tab click
		but_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - accTime < 1000) {
					return;
				}
				anim.setStartOffset(0);
				anim
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						but_account.setSelected(true);
						ProductDetailView.isWishlistUpdate=false;
						if( taskInfo.get(0).topActivity.getClassName().contains("CreditCardView"))
						{
							ctrl_obj.updateCart(quoteid,cust_id);

						}
						ref = but_account;
						showProgDialiog();
						// The account tab opens MyaccountView for a non-empty cust_id, and
						// LoginView with is_cart=false otherwise. The cust_id used is the one read
						// when footer_btn ran.
						if (cust_id != null && !cust_id.isEmpty()) {
							Intent i = new Intent(baseactivity.this,
									MyaccountView.class);
							startActivity(i);
						} else {
							Intent i = new Intent(baseactivity.this,
									LoginView.class);
							i.putExtra("is_cart",false);
							startActivity(i);
						}

					}
				});
				but_account.startAnimation(anim);
				accTime = SystemClock.elapsedRealtime();
			}
		});

		// more tab click
		but_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SystemClock.elapsedRealtime() - moreTime < 1000) {
					return;
				}
				anim.setStartOffset(0);
				anim
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						but_more.setSelected(true);
						ProductDetailView.isWishlistUpdate=false;
						if( taskInfo.get(0).topActivity.getClassName().contains("CreditCardView"))
						{
							ctrl_obj.updateCart(quoteid, cust_id);

						}
						ref = but_more;
						but_more.setSelected(true);
						showProgDialiog();
						Intent i = new Intent(baseactivity.this,
								MoreView.class);
						startActivity(i);
					}
				});
				but_more.startAnimation(anim);
				moreTime = SystemClock.elapsedRealtime();
			}
		});

	}
	//Updating Guest user quote id values
	public void updateCartQuoteValues(String response, boolean isError) 
	{
		// An error response changes nothing.
		if(isError)
		{

		}
		else
		{
			try {
				// quote_id is read with get().toString() and total_item_count with getString, so
				// numeric JSON values also become strings; {"quote_id":42,"total_item_count":3}
				// stores "42" and "3" and shows 3 on the badge.
				JSONObject obj=new JSONObject(response);
				Editor edit=getPref.edit();
				edit.putString("quoteid", obj.get("quote_id").toString());
				edit.putString("cart_count", obj.getString("total_item_count"));
				edit.commit();
				// The fields are read back from preferences after the commit, and the badge is
				// redrawn from them.
				quoteid = getPref.getString("quoteid", null);
				cart_count = getPref.getString("cart_count", null);

				cart_count(cart_count);

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}


	}


	/*** Brand logo showing in header***/
	public void getLogo()
	{
		// The header logo is loaded through Picasso from MainDataBase.retrieve_logo only when the
		// "MagentoDB" database exists, with default_img as the placeholder.
		header_logo = (ImageView) findViewById(R.id.header_logo);

		db_obj = new MainDataBase(this, "MagentoDB", null, 1);

		db_exists = db_obj.doesDatabaseExist(baseactivity.this, "MagentoDB");

		if (db_exists) {
			Picasso.with(baseactivity.this).load(db_obj.retrieve_logo())
			.placeholder(R.drawable.default_img).into(header_logo);
		}
	}

	//**Showing progress while connecting to webservice***/
	public void showProgDialiog() {
		// First dismisses every dialog in the shared AppConstants.progStack, from any screen,
		// ignoring failures to dismiss, and empties the stack. It then shows this screen's dialog
		// with the custom layout, non-cancellable, and pushes it, so at most one dialog is in the
		// stack after the call.
		int size = AppConstants.progStack.size();
		if (size > 0) {

			for (int i = 0; i < size; i++) {
				ProgressDialog dia = AppConstants.progStack.get(i);
				if (dia != null) {
					if (dia.isShowing()) {
						try {
							dia.dismiss();
						} catch (Exception e) {

						}
					}
				}
			}
			AppConstants.progStack.clear();

		}

		// If this dialog was showing, the loop above has just dismissed it, so it is shown again
		// here.
		if (progDialiog != null && !progDialiog.isShowing()) {
			progDialiog.show();

			progDialiog.setContentView(R.layout.activity_progress_bar);
			progDialiog.setCancelable(false);
			AppConstants.progStack.add(progDialiog);
		}
	}

	//**Hiding progress dilaog***/
	/**
	 * A Facebook profile could not be read: the progress dialog goes and the user is told, on the
	 * UI thread since the listener may run on the SDK's thread.
	 */
	public void profileFailed(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog is removed before the alert so that the alert is not left under the
				// spinner.
				hideProgDialog();
				AppConstants.showAlert(baseactivity.this, msg).show();
			}
		});
	}

	/**
	 * Same dismissal loop as showProgDialiog, but nothing new is shown; because the stack is
	 * shared, this also closes dialogs that other screens opened.
	 */
	public void hideProgDialog() {
		int size = AppConstants.progStack.size();
		if (size > 0) {

			for (int i = 0; i < size; i++) {
				ProgressDialog dia = AppConstants.progStack.get(i);
				if (dia != null) {
					if (dia.isShowing()) {
						try {
							dia.dismiss();
						} catch (Exception e) {

						}
					}
				}
			}
			AppConstants.progStack.clear();

		}
	}

	//Back press handling

	@Override
	public void onBackPressed() 
	{
		// After an order result, back does not leave the screen. It toasts, marks the home tab,
		// refreshes home with is_home set, and clears the flag so that the next back press behaves
		// normally. It uses but_home, which footer_btn binds.
		if(ConfirmOrderView.orderResult)
		{
			is_home=true;
			Toast.makeText(this, getResources().getString(R.string.exit_text),Toast.LENGTH_LONG).show();
			showProgDialiog();
			ref=but_home;
			but_home.setSelected(true);
			HomePageController ctrl_obj = new HomePageController(this);
			ctrl_obj.updateHomeApi(false);
			ConfirmOrderView.orderResult=false;
		}
		else
		{
			//back key will handled only advanced search, product detail screen or else will go parent screen

			if (AdvancedSearchView.is_search)
			{
				((AdvancedSearchView)AdvancedSearchView.context).BackClick();
			}
			else if (ProductDetailView.isprddetail)
			{
				((ProductDetailView)ProductDetailView.context).onBack();
			}
			else {
				finish();
			}
		}

	}
	/**
	 * Called with the home data result. It hides all progress dialogs, then either restarts
	 * MainActivity in a fresh task with logout "false" and clears is_home, or asks
	 * HomePageController.home_api for the page.
	 */
	public void updateHomePageVersion(String response,boolean serviceError) {

		hideProgDialog();
		if (is_home) {
			is_home=false;
			Intent i = new Intent(baseactivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("logout", "false");
			startActivity(i);
		} else {
			HomePageController ctrl_obj = new HomePageController(baseactivity.this);

			ctrl_obj.home_api("false");
		}

	}



	/**
	 * Handles the outcome of a license check: restart=true records has_license=true and refreshes
	 * home; false records has_license=false and opens LicenseView in a cleared task.
	 */
	public void updateAccessDenied(String result,boolean restart) 
	{
		hideProgDialog();

		Intent i = new Intent(this, LicenseView.class);
		i.putExtra("status", restart);

		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// componentInfo is not read afterwards; the check at the false branch reads taskInfo
		// directly.
		ComponentName componentInfo = taskInfo.get(0).topActivity;

		Editor edit = getPref.edit();
		if(restart)
		{




			edit.putBoolean("has_license", true);
			edit.commit();

			HomePageController ctrl_obj = new HomePageController(baseactivity.this);
			ctrl_obj.updateHomeApi(false);
			showProgDialiog();




		}
		else
		{	
			edit.putBoolean("has_license", false);
			edit.commit();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// LicenseView is not started again when it is already the top activity, so repeated
			// denials do not stack it.
			if(!taskInfo.get(0).topActivity.getClassName().endsWith("LicenseView"))
			{
				startActivity(i);
			}

			AppConstants.wasPaused=false;

		}

		// Whichever branch ran, the resume flag is cleared, the session values are reloaded and
		// the cart badge is redrawn.
		AppConstants.wasPaused=false;
		quoteid = getPref.getString("quoteid", null);
		cart_count = getPref.getString("cart_count", null);
		currency = getPref.getString("currency", null);
		cart_count(cart_count) ;
		String str = getIntent().getStringExtra("message");
		// Intent filter for push messages; it is not registered here
		IntentFilter mFilter = new IntentFilter(
				"com.example.samplepush" + ".DISPLAY_MESSAGE");
		mFilter.setPriority(2);




	}
	@Override
	protected void onResume() {
		super.onResume();


		// Cancels the background check that the last onPause scheduled, so it cannot set wasPaused
		// after the app is already back in front.
		AppConstants.Timer_ref.cancel();
		// wasPaused is true only when that check found another package's activity on top, which
		// means the app is coming back from the background.
		if(AppConstants.wasPaused)
		{

			// lic_check is the deadline callLicense stored, 30 days ahead; has_license is written
			// by updateAccessDenied. Both default to 0 and false.
			long lic_check = getPref.getLong("lic_check", 0);
			boolean has_license = getPref.getBoolean("has_license", false);

			final Date date = new Date();
			long cur_Time = date.getTime();
			// Shown before either branch; updateHomePageVersion or updateAccessDenied hides it.
			showProgDialiog();

			if(lic_check != 0 && has_license)
			{
				
			
					{
					// The home refresh is used only when now is strictly before the deadline. If
					// callLicense ran on day 0, the deadline is day 30, so a resume on day 10
					// refreshes home and one on day 31 checks the license again.
					if(cur_Time != lic_check && cur_Time<=lic_check )
					{

						is_home=true;
						HomePageController ctrl_obj = new HomePageController(baseactivity.this);
						ctrl_obj.updateHomeApi(true);		

					}
					else
					{
					callLicense();
					}
				}
			}
			else
			{
				callLicense();
			}

			
			
		}
		// Runs on every resume, so the cart badge reflects changes that other screens wrote to
		// preferences.
		AppConstants.wasPaused=false;
		quoteid = getPref.getString("quoteid", null);
		cart_count = getPref.getString("cart_count", null);
		currency = getPref.getString("currency", null);
		cart_count(cart_count) ;
		String str = getIntent().getStringExtra("message");
		// Intent filter for push messages; it is not registered here
		IntentFilter mFilter = new IntentFilter(
				"com.example.samplepush" + ".DISPLAY_MESSAGE");
		mFilter.setPriority(2);

	}

	public void callLicense()
	{
		// Starts the license check and then stores now plus 30 days as the next deadline straight
		// away, without reading the check's result.
		LicenseController ctrl = new LicenseController(baseactivity.this);
		ctrl.licenseCheck();



		final Date dtStartDate = new Date();
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtStartDate);
		calendar.add(Calendar.DATE, 30);
		Editor edit = getPref.edit();
		edit.putLong("lic_check", calendar.getTimeInMillis());

		edit.commit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppConstants.is_network=true;
		try
		{

			// A one-shot task that runs after 1000 ms on the Timer's own thread. It sets wasPaused
			// when the top task belongs to another package. The delay leaves time for a screen of
			// this app to come to the front, so that moving between the app's own screens does not
			// count.
			TimerTask backgroundCheck = new TimerTask() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void run() 
				{
					ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

					List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 

					if (!tasks.isEmpty()) 
					{
						ComponentName topActivity = tasks.get(0).topActivity;
						if (!topActivity.getPackageName().equals(getApplicationContext().getPackageName())) 
						{
							AppConstants.wasPaused=true;

						}
					}
				}
			};


			isBackgroundChecker = new Timer();
			isBackgroundChecker.schedule(backgroundCheck, 1000);
			// Stored globally so that whichever screen resumes next can cancel it in onResume.
			AppConstants.Timer_ref=isBackgroundChecker;

		}
		catch (Exception e) 
		{

		}
	}


	//calculates listview total height and sets
	@SuppressLint("NewApi")
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Sets the list's height to the sum of its rows' measured heights plus the dividers
		// between them. For example, three rows of 100 px with a 2 px divider give 100*3 + 2*2 =
		// 304 px.
		ListAdapter myListAdapter = listView.getAdapter();
		if (myListAdapter == null) {
			//nothing to measure
			return;
		}
		//measure every item and sum up the heights
		int totalHeight = 0;
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			
			// Each row is built fresh from the adapter with a null convertView, only to be
			// measured.
			View listItem = myListAdapter.getView(size, null, listView);
			// Row groups are given wrap_content RelativeLayout parameters so that measure has
			// layout parameters to read.
			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new RelativeLayout.LayoutParams( 
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Each row may use at most the screen width less 20 px.
			int wFinal = View.MeasureSpec.makeMeasureSpec(width-10-10,  
					View.MeasureSpec.AT_MOST); 
			// An UNSPECIFIED height spec lets each row report its full natural height.
			listItem.measure(wFinal, View.MeasureSpec.UNSPECIFIED);  


			totalHeight += listItem.getMeasuredHeight();
		}
		// setting listview height including dividers
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (myListAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}


	// dp to px conversion	
	public int dp2px(int dp) 
	{
		// The result is cast to int, so it truncates: at density 1.5, 3 dp is 4.5 px and becomes
		// 4.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
		return pixels;
	}

	// enabling or disabling cursor of editext
	public void setEditTextFocus(boolean isFocused) 
	{
		// Turning focusability off also clears focus from the field, which makes the focus
		// listener hide the keyboard; turning it on and requesting focus makes the listener show
		// it.
		search_edit.setCursorVisible(isFocused);
		search_edit.setFocusable(isFocused);
		search_edit.setFocusableInTouchMode(isFocused);
		if (isFocused) {
			search_edit.requestFocus();
		}
	}

	public void cart_count(String cart_count) 
	{
		System.out.println("cartcount" + cart_count);
		// The badge appears with the given text unless the count is null or "0"; "3" shows 3, and
		// "0" hides the badge.
		if (cart_count != null && !cart_count.equalsIgnoreCase("0")) {
			cart_text.setVisibility(View.VISIBLE);
			cart_text.setText(cart_count);
		} else {
			cart_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the "message" extra into a local and does nothing else with it.
	 */
	final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("message");
		}
	};
}
