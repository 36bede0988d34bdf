/*
 * Shows the customer's wishlist as a list of product rows and lets the user delete an item or open
 * its product page. onCreate requests the list through MyWishlistController when a connection is
 * available. getWishList receives the result as a MoreValues object with an error flag. On success
 * it refills MyAryList and runs loadWishList, which builds the row adapter off the UI thread and
 * attaches it in onPostExecute. A row's DELETE button asks for confirmation and then calls
 * delete_item; updateDeleteView reports the outcome and, on success, reloads the list once the
 * user confirms.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.squareup.picasso.Picasso;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.MyWishlistController;
import com.privelor.model.MoreValues;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MyWishlistView extends baseactivity {
	/**
	 * Hidden in onCreate; only list_wishlist displays rows on this screen.
	 */
	SwipeMenuListView list_myorder;
	ListView list_wishlist;
	TextView no_items;
	MyWishlistController ctrl_obj;
	/**
	 * Backing list shared with the adapter. Each map is read by key in getView: prd_status,
	 * prd_img_url, itemid and productid. It is refilled in place, so an adapter already holding
	 * this reference sees the new rows.
	 */
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	/**
	 * elapsedRealtime of the last product-page launch from any row; the starting value of 0 lets
	 * the first tap through.
	 */
	long cartTime = 0;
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
		setContentView(R.layout.my_wishlist);
		setFonts(AppConstants.wishlsit_screen);
		footer_btn();
		header_done();
		// The dialog is hidden in the offline branch below, in getWishList's error branch, or in
		// onPostExecute after rows are attached.
		showProgDialiog();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		header_search.setVisibility(View.GONE);
		header_text.setText("MY WISHLIST");
		butt_done.setVisibility(View.GONE);
		ProductListView.ispdtList = false;
		main_lay 			= (RelativeLayout)findViewById(R.id.main_lay);
		network_msg_lay 	= (LinearLayout)findViewById(R.id.network_msg_lay);
		list_myorder 		= (SwipeMenuListView)findViewById(R.id.list_myorder);
		list_wishlist 		= (ListView)findViewById(R.id.list_wishlist);
		list_myorder.setVisibility(View.GONE);
		list_wishlist.setVisibility(View.VISIBLE);
		no_items 			= (TextView)findViewById(R.id.no_items);
		no_items.setTypeface(HelveticaNeue_0);
		no_items.setVisibility(View.GONE);
		ctrl_obj = new MyWishlistController(this);
		// Fetches only when online; otherwise shows an alert and drops the progress dialog so the
		// screen is not left blocked.
		if(InternetCheck.isInternetOn(this)){
			ctrl_obj.getwishlist_api(cust_id, session_id);
		}else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
		
	}
	/**
	 * list is cast to MoreValues without a check. With iserror, a response equal (ignoring case)
	 * to AppConstants.net_fail_msg replaces the whole layout with the network message. Any other
	 * error shows the empty-wishlist text and hides both lists.
	 */
	public void getWishList(Object list,boolean iserror){
		MoreValues valObj = (MoreValues)list;
		if(iserror){
			if(AppConstants.net_fail_msg.equalsIgnoreCase(valObj.getResponse())){
				AppConstants.showAlert(this, valObj.getResponse()).show();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			}else{
				no_items.setVisibility(View.VISIBLE);
				list_myorder.setVisibility(View.GONE);
				list_wishlist.setVisibility(View.GONE);
				no_items.setText(getResources().getString(R.string.no_wish_prd));
			}
			hideProgDialog();
		}else{
			// clear plus addAll keeps the same list object, and the notify refreshes any adapter
			// already attached before a new one is built.
			MyAryList.clear();
			MyAryList.addAll(valObj.getMore_arr());
			if(list_wishlist.getAdapter() != null){
				((ExtendedSimpleAdapter)list_wishlist.getAdapter()).notifyDataSetChanged();
			}
			// The adapter is created in doInBackground and set on the ListView in onPostExecute,
			// which runs on the UI thread.
			new loadWishList().execute();
		 }
	}
	/**
	 * On success the non-cancelable dialog's positive button is the only path that reloads the
	 * list, so the refresh waits for the user. On error the message is shown and the progress
	 * dialog hidden.
	 */
	public void updateDeleteView(String msg, boolean iserror){
		if(iserror){
			AppConstants.showAlert(this, msg).show();
			hideProgDialog();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(AppConstants.delete_wishlist).setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.alert_pos_but), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (InternetCheck.isInternetOn(MyWishlistView.this)) {
						ctrl_obj.getwishlist_api(cust_id, session_id);
					} else {
						AppConstants.showAlert(MyWishlistView.this, getString(R.string.internet_not_available)).show();
						hideProgDialog();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Sets ProductDetailView.isWishlistUpdate before the connectivity check, so it is set even
	 * when offline. The controller receives the row position as a string, the product id and the
	 * table name "ProductList".
	 */
	public void delete_item(String itemid,String pos,String prod_id) {
		ProductDetailView.isWishlistUpdate = true;
		if(InternetCheck.isInternetOn(this)){
			this.ctrl_obj.deleteWishlist_api(cust_id, session_id, pos,prod_id,"ProductList");
		}else {
			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();
		}
	}

	/**
	 * The adapter is stored in the field, and onPostExecute attaches that field rather than the
	 * result parameter; both refer to the same object.
	 */
	class loadWishList extends AsyncTask<String, String, ExtendedSimpleAdapter> {
		ExtendedSimpleAdapter adapter;
		int qty1;
		String error = "";
		boolean iserror = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressLint("NewApi")
		@Override
		protected ExtendedSimpleAdapter doInBackground(String... parm) {
			// Keys pair with view ids by index, e.g. prd_price goes to product_list_price and
			// prd_specialprice goes to product_list_spl_price.
			String[] from = { "prd_name", "prd_Img", "prd_price","prd_specialprice","prd_status"};
			adapter = new ExtendedSimpleAdapter(MyWishlistView.this, MyAryList, R.layout.wish_list, from, new int[] {
					R.id.prd_list_name, R.id.prd_list_image, R.id.product_list_price,R.id.product_list_spl_price,R.id.image_instock}){
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) 
			{
				// super binds the mapped values first. The lines below then restyle the row and
				// load the image from prd_img_url, showing default_img until Picasso finishes.
				View view = super.getView(position, convertView, parent);
				TextView prd_list_name = (TextView) view.findViewById(R.id.prd_list_name);
				TextView product_list_price = (TextView) view.findViewById(R.id.product_list_price);
				TextView product_list_spl_price = (TextView) view.findViewById(R.id.product_list_spl_price);
				ImageView product_list_status = (ImageView) view.findViewById(R.id.image_instock);
				TextView addtocart_butt = (TextView) view.findViewById(R.id.addtocart_butt);
				ImageView prd_list_image = (ImageView) view.findViewById(R.id.prd_list_image);
	        	Picasso.with(MyWishlistView.this).load(MyAryList.get(position).get("prd_img_url").toString()).placeholder(R.drawable.default_img).into(prd_list_image);
				RelativeLayout  prd_det_add_cart = (RelativeLayout) view.findViewById(R.id.add_to_cart_relay);
				TextView edit_button = (TextView) view.findViewById(R.id.edit_button);
				edit_button.setVisibility(View.VISIBLE);
				edit_button.setTypeface(Oswald_Light);
				prd_list_name.setTypeface(HelveticaNeue_0);
				product_list_price.setTypeface(HelveticaNeueBold_0);
				addtocart_butt.setTypeface(Oswald_Bold);
				edit_button.setText("DELETE");
				// position is final, so the confirm button reads the itemid and productid of
				// whatever row sits at that index in MyAryList when it is tapped.
				edit_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MyWishlistView.this);
						builder.setTitle(getResources().getString(R.string.alert_title));
						builder.setMessage(getResources().getString(R.string.del_wish_msg)).setCancelable(false)
								.setNegativeButton(getResources().getString(R.string.alert_neg_but), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton(getResources().getString(R.string.alert_pos_but), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										showProgDialiog();
										delete_item(MyAryList.get(position).get("itemid").toString(), position+"",MyAryList.get(position).get("productid").toString());
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
				// Compared with R.string.in_stk ignoring case; any other text, including empty,
				// shows the out-of-stock icon.
				String stock_img = MyAryList.get(position).get("prd_status").toString();
				if(stock_img.equalsIgnoreCase(getResources().getString(R.string.in_stk))){
					product_list_status.setImageResource(R.drawable.instock_icon);
				}else{
					product_list_status.setImageResource(R.drawable.outstock_icon);
				}
				// The special price is read back from the TextView that super.getView filled; the
				// literal text "null" or "not_set" means there is none. Example: price 50, special
				// 40 gives the currency plus 50 struck through in grey, and the currency plus 40
				// in red.
				String spl_price = product_list_spl_price.getText().toString();
				if(spl_price != null && !spl_price.equalsIgnoreCase("null") && !spl_price.equals("not_set")){
					product_list_spl_price.setVisibility(View.VISIBLE);
					product_list_spl_price.setTypeface(HelveticaNeueBold_0);
					product_list_price.setTypeface(HelveticaNeueBold_0);
					product_list_price.setText(currency + product_list_price.getText().toString());
					product_list_spl_price.setText(currency+spl_price);
					product_list_price.setTextColor(getResources().getColor(R.color.c_666666));
					product_list_spl_price.setTextColor(getResources().getColor(R.color.c_ff3300));
					product_list_price.setPaintFlags(product_list_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					product_list_spl_price.setVisibility(View.GONE);
					product_list_price.setTypeface(HelveticaNeueBold_0);
					product_list_price.setText(currency + product_list_price.getText().toString());
					product_list_price.setTextColor(getResources().getColor(R.color.c_000000));
					// Rows are recycled through convertView, so a strike-through left from an
					// earlier special-price row must be removed here.
					if((product_list_price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0){
						product_list_price.setPaintFlags(product_list_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
					}
				}
				prd_det_add_cart.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Taps within 1000 ms of the last launch are ignored. For example, a
						// launch at 5000 ms followed by a tap at 5600 ms gives 600 < 1000, so
						// nothing happens.
						if (SystemClock.elapsedRealtime() - cartTime < 1000) {
							return;
						}
						else{
							showProgDialiog();
							Intent in = new Intent(MyWishlistView.this, ProductDetailView.class);
							in.putExtra("prd_id", MyAryList.get(position).get("productid").toString());
							in.putExtra("reference","list");
							in.putExtra("tablename","ProductList");
							startActivity(in);
							// Stamped only after startActivity, so ignored taps do not extend the
							// window.
							cartTime = SystemClock.elapsedRealtime();
						}
					}
				});
				return view;
			}};
			return adapter;
		}

		@Override
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			try {
				hideProgDialog();
				list_wishlist.setVisibility(View.VISIBLE);
				no_items.setVisibility(View.GONE);
				list_wishlist.setAdapter(adapter);
				setProgressBarIndeterminateVisibility(false);
				super.onPostExecute(result);
			} catch (Exception b) {
				b.printStackTrace();
			}

		}
	}   
}
