/*
 * Account menu screen. It marks the Account footer tab as selected, shows or hides menu entries
 * according to stored preference flags, and wires each entry to open its own screen. onCreate
 * reads wishlist_option, rating_review and points_status from getPref, each defaulting to false.
 * It finds every view and calls addOnClickListener last. Each listener ignores taps within one
 * second of its own last launch, shows the progress dialog, starts the target activity and then
 * records the time.
 */
package com.privelor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.privelor.AppConstants;
import com.privelor.R;
import com.privelor.baseactivity;

public class MyaccountView extends baseactivity {
	/**
	 * Menu entries; view4, view6 and view8 to view11 are the separators hidden together with their
	 * entries.
	 */
	TextView edit, address, order, watch, review, referals,reward_history,reward_setting,reward_rule,downloads;
	View view4, view8,view9,view10,view11,view6;
	/**
	 * One last-tap timestamp per menu entry, so the one-second guard on one entry does not block
	 * the others.
	 */
	long edittime = 0, addresstime = 0, watchtime = 0, ordertime = 0, revtime = 0, rewtime = 0,downTime = 0,reftime = 0,rewhistime = 0,rewsettime = 0,rewrultime = 0;
	/**
	 * Read once in onCreate, so a preference change is picked up only when the activity is created
	 * again.
	 */
	boolean wishlist_option, rating_review;

	@Override
	protected void onResume() {
		super.onResume();
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
		but_cart.setSelected(false);
		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.trendy));
		but_account.setSelected(true);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_account);
		setFonts(AppConstants.my_acc_screen);
		header_done();
		footer_btn();
		header_text.setText("My Account");
		butt_done.setVisibility(View.GONE);
		header_search.setVisibility(View.GONE);
		header_text.setVisibility(View.VISIBLE);
		// This is a top-level tab screen, so the back arrow is both hidden and disabled.
		img_back.setVisibility(View.GONE);
		img_back.setEnabled(false);
		but_account.setSelected(true);
		wishlist_option = getPref.getBoolean("wishlist_option", false);
		rating_review = getPref.getBoolean("rating_review", false);
		edit 				= (TextView) findViewById(R.id.edit);
		address 			= (TextView) findViewById(R.id.address);
		watch 				= (TextView) findViewById(R.id.watch);
		order 				= (TextView) findViewById(R.id.order);
		review 				= (TextView) findViewById(R.id.review);
		referals 			= (TextView) findViewById(R.id.my_referals);
		reward_history 		= (TextView) findViewById(R.id.reward_history);
		// This entry is found by R.id.emailsetting and opens RewardemailView.
		reward_setting 		= (TextView) findViewById(R.id.emailsetting);
		reward_rule 		= (TextView) findViewById(R.id.reward_rule);
		downloads 			= (TextView) findViewById(R.id.downloads);
		view4 				= findViewById(R.id.view4);
		view8 				= findViewById(R.id.view8);
		view9 				= findViewById(R.id.view9);
		view10 				= findViewById(R.id.view10);
		view11 				= findViewById(R.id.view11);
		view6 				= findViewById(R.id.view6);
		edit.setTypeface(HelveticaNeue_0);
		address.setTypeface(HelveticaNeue_0);
		watch.setTypeface(HelveticaNeue_0);
		order.setTypeface(HelveticaNeue_0);
		review.setTypeface(HelveticaNeue_0);
		referals.setTypeface(HelveticaNeue_0);
		reward_history.setTypeface(HelveticaNeue_0);
		reward_setting.setTypeface(HelveticaNeue_0);
		reward_rule.setTypeface(HelveticaNeue_0);
		downloads.setTypeface(HelveticaNeue_0);
		// true shows the four reward entries and separators view8 to view11, false hides them; a
		// missing key counts as false.
		Boolean points_status = getPref.getBoolean("points_status", false);
		if(points_status){
			referals.setVisibility(View.VISIBLE);
			reward_history.setVisibility(View.VISIBLE);
			reward_setting.setVisibility(View.VISIBLE);
			reward_rule.setVisibility(View.VISIBLE);
			view8.setVisibility(View.VISIBLE);
			view9.setVisibility(View.VISIBLE);
			view10.setVisibility(View.VISIBLE);
			view11.setVisibility(View.VISIBLE);
		}else{
			referals.setVisibility(View.GONE);
			reward_history.setVisibility(View.GONE);
			reward_setting.setVisibility(View.GONE);
			reward_rule.setVisibility(View.GONE);
			view8.setVisibility(View.GONE);
			view9.setVisibility(View.GONE);
			view10.setVisibility(View.GONE);
			view11.setVisibility(View.GONE);
		}
		// These flags only hide; when true the layout's own visibility is left untouched. watch
		// pairs with view4, review with view6.
		if (!wishlist_option) {
			watch.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
		}
		if (!rating_review) {
			review.setVisibility(View.GONE);
			view6.setVisibility(View.GONE);
		}
		// Must run after every findViewById above, since each listener is set on these fields.
		addOnClickListener();
	}
	/**
	 * Ten listeners, each with its own timestamp field. Entries hidden in onCreate still get a
	 * listener but cannot be tapped while GONE.
	 */
	public void addOnClickListener(){
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				// At start edittime is 0 and elapsedRealtime counts from boot, so the first tap
				// passes; a second tap 400 ms after a launch is ignored.
				if (SystemClock.elapsedRealtime() - edittime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, EditAccountView.class);
					startActivity(intent);
					// Recorded after startActivity, so only a real launch restarts the one-second
					// window.
					edittime = SystemClock.elapsedRealtime();
				}

			}
		});

		address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {

				if (SystemClock.elapsedRealtime() - addresstime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, AddressInfoView.class);
					startActivity(intent);
					addresstime = SystemClock.elapsedRealtime();
				}
			}
		});

		// The watch entry opens the wishlist screen and is shown only when wishlist_option is
		// true.
		watch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - watchtime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, MyWishlistView.class);
					startActivity(intent);
					watchtime = SystemClock.elapsedRealtime();
				}
			}
		});

		order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - ordertime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, MyorderView.class);
					startActivity(intent);
					ordertime = SystemClock.elapsedRealtime();
				}

			}
		});

		// Downloads, like edit, address and orders, is not toggled by any preference flag here.
		downloads.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - downTime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, MyDownloadsView.class);
					startActivity(intent);
					downTime = SystemClock.elapsedRealtime();
				}
			}
		});

		// Shown only when rating_review is true.
		review.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - revtime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, MyReviewView.class);
					startActivity(intent);
					revtime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		// This entry and the three reward entries after it are visible only when points_status is
		// true.
		referals.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - reftime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, Myrefals_inviteView.class);
					startActivity(intent);
					reftime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		reward_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - rewhistime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, RewardpointView.class);
					startActivity(intent);
					rewhistime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		reward_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - rewsettime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, RewardemailView.class);
					startActivity(intent);
					rewsettime = SystemClock.elapsedRealtime();
				}
			}
		});
		
		// Uses its own rewrultime stamp, like every other entry, so a recent tap elsewhere does
		// not block this one.
		reward_rule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (SystemClock.elapsedRealtime() - rewrultime < 1000) {
					return;
				}
				else{
					showProgDialiog();
					Intent intent = new Intent(MyaccountView.this, RewardRuleView.class);
					startActivity(intent);
					rewrultime = SystemClock.elapsedRealtime();
				}
			}
		});
	}
}
