/*
 * Shows the shopping cart: onCreate asks ViewCartController for the cart, and updateCartView
 * renders that result into the totals, the coupon line and the shared row list MyAryList, then
 * starts the cardDetails task. cardDetails builds the row adapter, with a quantity spinner per
 * row, and wires up the swipe menu for edit and delete. Quantity changes, edits and deletes go out
 * through ViewCartController, and coupon apply or remove goes through PaymentshippingController.
 * Their results come back through qtyCartView, editCartView, deleteCartView and updatePrice, each
 * taking a response object and an error flag. A successful delete or quantity change requests the
 * cart again, so the list and totals are rebuilt from fresh data, while checkout clears stored
 * checkout choices and opens the review or login screen.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.squareup.picasso.Picasso;
import com.privelor.AppConstants;
import com.privelor.CommonValidation;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.PaymentshippingController;
import com.privelor.controller.ViewCartController;
import com.privelor.model.MoreValues;
import com.privelor.model.PaymentshippingValues;
import com.privelor.model.ViewCartValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ViewCartView extends baseactivity {

	RelativeLayout main_lay;
	LinearLayout network_msg_lay;
	TextView net_panel;
	ViewCartController ctrl_obj;
	PaymentshippingController pc_cont;
	SwipeMenuListView list_cart;
	/**
	 * Rows of the cart, one map per item, read by key: prd_name, prd_img_url, prd_price,
	 * prd_subtot, stock, prd_qty, item_id, prd_id and type. The adapter rows, the quantity
	 * spinners and the swipe menu all look items up by list position, so their order must match
	 * what the adapter shows.
	 */
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<>();
	TextView amt_estimated,checkout_btn, sub_total, sub_total_value, sub_shipping,
			sub_shipping_value, sub_tax, sub_tax_value, discount_txt, discount_value,
			grand_total, grand_total_value, apply_coupon,displayVoucher;
	ImageView removeCoupon;
	EditText apply_coupon_box;
	SwipeMenuLayout mTouchView;
	/**
	 * coupon_code holds the last trimmed text from the coupon box and is stored as couponId when
	 * an apply succeeds. total_amt keeps the grand total of the last cart load for the estimated
	 * total label.
	 */
	String coupon_code, total_amt;
	boolean flag = true;
	/**
	 * Text size for the quantity spinner items, chosen in onCreate from screen width and density.
	 */
	int spin_text_size = 14;
	/**
	 * elapsedRealtime of the last checkout tap, used for the 1000 ms double-tap guard.
	 */
	long checkTime = 0;
	/**
	 * c_status mirrors the coupon status last passed to updatePrice; iscoupon becomes true once a
	 * coupon apply or remove request has been sent.
	 */
	boolean c_status = false,iscoupon = false;

	@Override
	protected void onResume() {

		super.onResume();
		// Each time the screen comes to the front, the cart footer tab is marked selected and the
		// four other tabs are greyed.
		but_cart.setTextColor(getResources().getColor(R.color.trendy));
		but_cart.setSelected(true);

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
		// Dismisses any progress dialog so it is not left showing after the screen goes to the
		// background.
		hideProgDialog();
		but_cart.setTextColor(getResources().getColor(R.color.c_999999));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_cart);
		setFonts(AppConstants.view_cart_screen);

		footer_btn();
		header_done();

		// The dialog stays up until the cart load finishes: it is hidden by updateCartView on
		// error, by cardDetails.onPostExecute on success, or by the offline branch below.
		showProgDialiog();

		// On any API level above 8, this thread policy lets the UI thread do disk and network
		// access without StrictMode penalties.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		pc_cont = new PaymentshippingController(this);
		header_search.setVisibility(View.GONE);
		header_text.setText("My cart");
		butt_done.setVisibility(View.GONE);

		but_cart.setSelected(true);


		but_more.setTextColor(getResources().getColor(R.color.c_999999));
		but_more.setSelected(false);
		but_account.setSelected(false);
		but_account.setTextColor(getResources().getColor(R.color.c_999999));
		but_home.setSelected(false);
		but_home.setTextColor(getResources().getColor(R.color.c_999999));
		but_search.setSelected(false);
		but_search.setTextColor(getResources().getColor(R.color.c_999999));
		img_back.setVisibility(View.GONE);
		img_back.setEnabled(false);

		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
		net_panel = (TextView) findViewById(R.id.net_panel);
		list_cart = (SwipeMenuListView) findViewById(R.id.list_cart);
		amt_estimated = (TextView) findViewById(R.id.amt_estimated);
		checkout_btn = (TextView) findViewById(R.id.checkout_btn);
		sub_total = (TextView) findViewById(R.id.sub_total);
		sub_total_value = (TextView) findViewById(R.id.sub_total_value);
		sub_shipping = (TextView) findViewById(R.id.sub_shipping);
		sub_shipping_value = (TextView) findViewById(R.id.sub_shipping_value);
		sub_tax = (TextView) findViewById(R.id.sub_tax);
		sub_tax_value = (TextView) findViewById(R.id.sub_tax_value);
		discount_txt = (TextView) findViewById(R.id.discount_txt);
		discount_value = (TextView) findViewById(R.id.discount_value);
		grand_total = (TextView) findViewById(R.id.grand_total);
		grand_total_value = (TextView) findViewById(R.id.grand_total_value);
		apply_coupon = (TextView) findViewById(R.id.apply_coupon);
		apply_coupon_box = (EditText) findViewById(R.id.apply_coupon_box);
		displayVoucher = (TextView) findViewById(R.id.display_voucher);
		removeCoupon = (ImageView) findViewById(R.id.remove_coupon);

		sub_total.setTypeface(HelveticaNeue_0);
		sub_total_value.setTypeface(HelveticaNeue_0);
		sub_shipping.setTypeface(HelveticaNeue_0);
		sub_shipping_value.setTypeface(HelveticaNeue_0);
		sub_tax.setTypeface(HelveticaNeue_0);
		sub_tax_value.setTypeface(HelveticaNeue_0);
		discount_txt.setTypeface(HelveticaNeue_0);
		discount_value.setTypeface(HelveticaNeue_0);
		grand_total.setTypeface(HelveticaNeueBold_0);
		grand_total_value.setTypeface(HelveticaNeueBold_0);
		amt_estimated.setTypeface(HelveticaNeue_0);
		checkout_btn.setTypeface(Oswald_Bold);
		net_panel.setTypeface(HelveticaNeue_0);

		// The grand total rows, the estimated total and the main layout start hidden;
		// cardDetails.onPostExecute later shows the layout and picks one of the two total
		// displays.
		grand_total.setVisibility(View.GONE);
		grand_total_value.setVisibility(View.GONE);
		amt_estimated.setVisibility(View.GONE);
		main_lay.setVisibility(View.GONE);
		ctrl_obj = new ViewCartController(this);
		

		// The cart is requested only when online; offline, an alert is shown and the main layout
		// stays hidden.
		if(InternetCheck.isInternetOn(ViewCartView.this)) {
					ctrl_obj.getCartDetails(quoteid,currency);
			      }else {
			    	  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
			    	  hideProgDialog();
			      }
		

		ProductListView.ispdtList = false;

		// Worked cases: width 480 gives 14, width 600 gives 24, width 720 at density 1.5 gives 20,
		// and width 720 at density 2.0 gives 14. Width 720 at density 3.0, or any width above 720,
		// keeps the default 14.
		if (width_res <= 480) {
			spin_text_size = 14;
		} else if (width_res <= 600)
			spin_text_size = 24;
		else if (width_res <= 720 && density == 1.5)
			spin_text_size = 20;
		else if (width_res <= 720 && density == 2.0f)
			spin_text_size = 14;
		else if (width_res <= 720 && density == 1.0f)
			spin_text_size = 14;

		// Listeners are attached last, after every view they touch has been looked up.
		addOnClickListener();
	}

	public void addOnClickListener(){

		checkout_btn.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		        // preventing double, using threshold of 1000 ms
		        if (SystemClock.elapsedRealtime() - checkTime < 1000){
		            // A tap within 1000 ms of the recorded time is dropped and also resets the
		            // timer, so rapid taps keep extending the window. Example: a tap at 5000 ms
		            // proceeds and records 5000; a tap at 5600 is dropped and records 5600; a tap
		            // at 6500 is dropped (900 ms); a tap at 7700 proceeds.
		            checkTime = SystemClock.elapsedRealtime();
		            return;
		        }
		        showProgDialiog();
		        // Removes stored addresses, payment and shipping choices and the guest email so
		        // each checkout starts without earlier selections. commit writes them
		        // synchronously before the next screen can read preferences.
		        Editor edit = getPref.edit();
		    	edit.remove("billingaddressData");		    	
		    	edit.remove("shippingaddressData");
		    	edit.remove("billingaddressId");
		    	edit.remove("shippingaddressId");
		    	edit.remove("billingaddressId_Data");
		    	edit.remove("shippingaddressId_Data");
				edit.remove("paymentMethod");
				edit.remove("shippingMethod");
				edit.remove("paymentMethodName");
				edit.remove("shippingMethodName");
				edit.remove("guest_email");	
				edit.commit();	
				
				// Guest checkout goes straight to review. Otherwise a non-empty cust_id goes to
				// review, and a null or empty one goes to login with is_cart set.
				boolean guest_checkout = getPref.getBoolean("guest_checkout", false);
						
				if(guest_checkout==false) {
					if(cust_id!=null&&!cust_id.isEmpty()) {
			            Intent in = new Intent(ViewCartView.this,ReviewconfirmView.class);
					    startActivity(in);
			        } 
				    else {    	
						Intent in = new Intent(ViewCartView.this,LoginView.class);
						in.putExtra("is_cart", true);
					    startActivity(in);
				     }
			      } else{    	
		            Intent in = new Intent(ViewCartView.this,ReviewconfirmView.class);
				    startActivity(in);
		        }
				// The time is recorded after navigating, so a second tap within 1000 ms of this
				// one is ignored.
				checkTime = SystemClock.elapsedRealtime();
		    }
		});
		
		apply_coupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent only when checkCouponEmpty passes and the trimmed text is
				// not empty; otherwise no dialog is shown and nothing is sent.
				coupon_code = apply_coupon_box.getText().toString().trim();
				boolean status;
				CommonValidation cmv = new CommonValidation();
				status = cmv.checkCouponEmpty(ViewCartView.this,
						coupon_code);				
				if (status && !coupon_code.isEmpty()) {
					showProgDialiog();

					   if(InternetCheck.isInternetOn(ViewCartView.this)) {
						      pc_cont.applyCoupon(quoteid,coupon_code);
						      iscoupon = true;
						      
						      }else {
						    	  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
						    	  hideProgDialog();
						      }  
					

				}
			}
		});

		removeCoupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgDialiog();
				// Removal needs a couponId saved in preferences by updatePrice or updateCartView;
				// without one, the dialog just shown is hidden again and nothing is sent.
				String couponId = getPref.getString("couponId", null);
				
				if(couponId!=null) {
					if(InternetCheck.isInternetOn(ViewCartView.this)) {
						pc_cont.removeCoupon(quoteid,couponId);
						iscoupon = true;
						      }else {
						    	  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
						    	  hideProgDialog();
						      }  
				}else {
					hideProgDialog();
				}

			}
		});
		
		 
	}
	

	/**
	 * Renders the result of a coupon apply or remove. The response is cast to
	 * PaymentshippingValues; on error only an alert is shown. For coupon results, c_status decides
	 * whether the voucher line and remove button show, and the totals are refreshed in every
	 * non-error case. Discounts get the currency inserted after the minus sign, so "-5.00" with
	 * currency "$" becomes "-$5.00".
	 */
	public void updatePrice(Object response, boolean is_error,boolean is_coupon,boolean c_status) {
		Editor edit = getPref.edit();
		hideProgDialog();

		PaymentshippingValues pc_values = (PaymentshippingValues) response;

		if (is_error) {
			hideProgDialog();
			AppConstants.showAlert(ViewCartView.this, pc_values.getError())
					.show();

			if (pc_values.getError().equalsIgnoreCase(AppConstants.net_fail_msg)) {

			}

		} else {
			if(is_coupon==true)
			{
				this.c_status=c_status;
				if(c_status)
               {
            	   // The stored id is the text typed when the apply was sent, which the remove
            	   // button later sends back.
            	   edit.putString("couponId", coupon_code);
                   edit.commit(); 
 				  displayVoucher.setVisibility(View.VISIBLE);
 				  removeCoupon.setVisibility(View.VISIBLE);
				  apply_coupon_box.setText("");
				  displayVoucher.setText(pc_values.getCoupon_name()+"("+pc_values.getCoupon_code()+")"+pc_values.getDiscount().replace("-", "-"+currency));
               }   
               else
               {
            	   // Putting null removes the key from SharedPreferences, so later getString calls
            	   // return null and the remove button and the coupon block in updateCartView do
            	   // nothing.
            	   edit.putString("couponId", null);
                   edit.commit(); 
 				  displayVoucher.setText("");
 				  displayVoucher.setVisibility(View.GONE);
 				  removeCoupon.setVisibility(View.GONE);
               }
		    }
			
			discount_value.setVisibility(View.VISIBLE);
			discount_txt.setVisibility(View.VISIBLE);
			sub_total_value.setText(currency+pc_values.getSubtotal());
			discount_value.setText(pc_values.getDiscount().replace("-","-"+currency));
		    sub_shipping_value.setText(currency+pc_values.getShipping_amount());
		    sub_tax_value.setText(currency+pc_values.getTax());
		    grand_total_value.setText(currency+pc_values.getGrandtotal());
		    amt_estimated.setText("ESTIMATED TOTAL : "+pc_values.getGrandtotal());	
		}
	}

	/**
	 * Renders a cart load. On error, a network failure gets an alert plus the message panel, an
	 * empty cart gets only the panel, and any other message only hides the dialog. On success, the
	 * rows, totals, coupon line and cart count are updated, and cardDetails runs. The progress
	 * dialog stays up until cardDetails finishes.
	 */
	public void updateCartView(Object response, boolean isError) {
		MoreValues values = (MoreValues) response;

		String response_msg = values.getResponse();
		if (isError) {

			if (response_msg.equalsIgnoreCase(AppConstants.net_fail_msg)) {

				AppConstants.showAlert(ViewCartView.this,response_msg).show();
				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				net_panel.setText(response_msg);

			} else if (response_msg
					.equalsIgnoreCase(AppConstants.cart_empty)) {

				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
				net_panel.setText(response_msg);
			}

			hideProgDialog();
		} else {
			main_lay.setVisibility(View.VISIBLE);
			network_msg_lay.setVisibility(View.GONE);

			// Clearing and refilling keeps the same list object, which the row adapter built by
			// cardDetails holds directly.
			MyAryList.clear();
			MyAryList.addAll(values.getMore_arr());
			
			sub_total_value.setText(currency+values.getSub_total());
		    sub_shipping_value.setText(currency+values.getShip());
		    sub_tax_value.setText(currency+values.getTax());
		 
		    // Runs only when a couponId is already stored, then replaces it with the id from the
		    // response. The voucher line shows only when both the coupon id and the name are
		    // non-empty; for example, name "SAVE" and id "S10" give "SAVE(S10)" followed by the
		    // discount.
		    if(getPref.getString("couponId", null)!=null) {
		    	Editor edit = getPref.edit();	
				edit.putString("couponId",values.getCouponId());	
				edit.commit();
				if (!values.getCouponId().equalsIgnoreCase("")
						&& !values.getCouponName().equalsIgnoreCase("")) {
					displayVoucher.setVisibility(View.VISIBLE);
					removeCoupon.setVisibility(View.VISIBLE);
					displayVoucher.setText(values.getCouponName() + "("
							+ values.getCouponId() + ")"
							+ values.getDiscount().replace("-", "-" + currency));
				} else {
					displayVoucher.setVisibility(View.GONE);
					removeCoupon.setVisibility(View.GONE);
					displayVoucher.setText("");
				}
		    	
		    }
		    
			discount_txt.setVisibility(View.VISIBLE);
		    discount_value.setVisibility(View.VISIBLE);
		    discount_value.setText(values.getDiscount().replace("-","-"+currency));
			// The grand total label takes the response message here, while total_amt takes
			// getGrandTotal for the estimated total.
			grand_total_value.setText(response_msg);
			total_amt = values.getGrandTotal();

			Editor edit = getPref.edit();					
			// The new count is saved and then passed to cart_count from the base activity.
			edit.putString("cart_count", values.getCart_count());	
			edit.commit();
			
			cart_count(values.getCart_count());

			// A new task runs on each successful load, since an AsyncTask instance can execute
			// only once.
			new cardDetails().execute();
		}
	}

	/**
	 * On success, the response's error_msg field carries a JSON object whose cart_count is stored
	 * before the cart is requested again. A parse failure is only printed.
	 */
	public void deleteCartView(Object response, boolean isError) {
		ViewCartValues values = (ViewCartValues) response;

		if (isError) {
			AppConstants.showAlert(ViewCartView.this,values.getError_msg()).show();
			hideProgDialog();
		} else {
			try {
				JSONObject success_obj = new JSONObject(values.getError_msg());
				
				String count = success_obj.getString("cart_count");
				
				Editor edit = getPref.edit();					
				edit.putString("cart_count", count);	
				edit.commit();
				
				cart_count(count);
				
				if(InternetCheck.isInternetOn(ViewCartView.this)) {
					ctrl_obj.getCartDetails(quoteid,currency);
			      }else {
			    	  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
			    	  hideProgDialog();
			      }
				
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			
		}

	}

	/**
	 * On error, a non-cancelable alert is shown whose OK button reruns cardDetails, rebuilding the
	 * rows from the unchanged MyAryList so the spinners show the stored quantities again. On
	 * success, the cart is reloaded.
	 */
	public void qtyCartView(String response, boolean isError) {
		if (isError) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ViewCartView.this);

			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(response).setCancelable(false)

					.setPositiveButton(
							getResources().getString(R.string.alert_pos_but),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									new cardDetails().execute();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
			hideProgDialog();
		} else {
			try {
				if(InternetCheck.isInternetOn(ViewCartView.this)) {
					ctrl_obj.getCartDetails(quoteid,currency);
			      }else {
			    	  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
			    	  hideProgDialog();
			      }
				
			} catch (Exception e) {
			
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * On success, this screen is finished before ProductDetailView opens with the item's ids,
	 * quantity and option fields, so going back from the detail screen does not return here.
	 */
	public void editCartView(Object response, boolean isError) {
		ViewCartValues values = (ViewCartValues) response;

		if (isError) {
			AppConstants.showAlert(ViewCartView.this,values.getError_msg()).show();
			hideProgDialog();
		} else {
			finish();
			Intent in = new Intent(ViewCartView.this, ProductDetailView.class);
			in.putExtra("prd_id", values.getPrd_id());
			in.putExtra("item_id", values.getItem_id());
			in.putExtra("reference", values.getReference());
			in.putExtra("qty", values.getQty());
			in.putExtra("lable", values.getLable());
			in.putExtra("value", values.getValue());
			in.putExtra("link_id", values.getLink_id());
			in.putExtra("tablename", "ProductList");
			ViewCartView.this.startActivity(in);
		}

	}

	/**
	 * Callers show the progress dialog first; only the offline branch hides it here.
	 */
	public void edit_item(String item_id, String prd_id, String qty,
			String prd_type) {
		  if(InternetCheck.isInternetOn(ViewCartView.this)) {
			  ctrl_obj.editCart(quoteid, prd_type, item_id, prd_id, qty);
	      }else {
	    	  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
	    	  hideProgDialog();
	      }
		
	}

	/**
	 * Sends the delete for one cart item; the result is handled in deleteCartView.
	 */
	public void delete_item(String item_id) {

		   if(InternetCheck.isInternetOn(ViewCartView.this)) {
		        ctrl_obj.deleteCart(quoteid,item_id);
			  }else {
				  AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
				  hideProgDialog();
			  }
	}
	
	/**
	 * Builds the row adapter in doInBackground and attaches it on the UI thread in onPostExecute.
	 * Only the adapter object is created in the background; its getView methods run later on the
	 * UI thread.
	 */
	class cardDetails extends AsyncTask<String, String, ExtendedSimpleAdapter> {

		/**
		 * Kept as a field because onPostExecute sets this instance on the list, not its result
		 * parameter.
		 */
		ExtendedSimpleAdapter adapter;

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ExtendedSimpleAdapter doInBackground(String... params) {
			String[] from = { "prd_name", "prd_img_url", "prd_price",
					"prd_subtot" };

			// The "from" keys map in order onto the four view ids: the unit price and the row total.
			adapter = new ExtendedSimpleAdapter(
					ViewCartView.this,
					MyAryList,
					R.layout.wish_list,
					from,
					new int[] { R.id.prd_list_name, R.id.prd_list_image,
							R.id.product_list_price, R.id.product_list_subtot }) {
				// Turns the shared list row into a cart row: it hides add-to-cart, shows quantity
				// and edit, loads the image and sets up the quantity spinner. The edit button
				// opens this row's swipe menu.
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					// Final copy of the position for use inside the listeners below.
					final int pos = position;
					View view = super.getView(position, convertView, parent);

					RelativeLayout add_to_cart_relay = (RelativeLayout)view.findViewById(R.id.add_to_cart_relay);

					RelativeLayout quantity_relay = (RelativeLayout)view.findViewById(R.id.quantity_relay);
					TextView prd_list_name = (TextView) view.findViewById(R.id.prd_list_name);
					TextView product_list_price = (TextView) view.findViewById(R.id.product_list_price);
					final Spinner qty_btn = (Spinner) view
							.findViewById(R.id.qty_btn);
					ImageView stock_available = (ImageView) view
							.findViewById(R.id.image_instock);
					ImageView prd_list_image = (ImageView) view
							.findViewById(R.id.prd_list_image);
					TextView edit_button = (TextView) view
							.findViewById(R.id.edit_button);
					add_to_cart_relay.setVisibility(View.GONE);
					quantity_relay.setVisibility(View.VISIBLE);
					edit_button.setVisibility(View.VISIBLE);

					prd_list_name.setTypeface(HelveticaNeue_0);
					product_list_price.setTypeface(HelveticaNeueBold_0);
					edit_button.setTypeface(Oswald_Light);
					stock_available.setVisibility(View.GONE);

					edit_button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							list_cart.smoothOpenMenu(pos);
						}
					});

					String stock = MyAryList.get(position).get("stock")
							.toString();
					if (stock.equalsIgnoreCase(AppConstants.view_cart_stk)) {
						stock_available.setImageResource(R.drawable.outstock_icon);
					} else {
						stock_available.setImageResource(R.drawable.instock_icon);
					}

					// toString on a missing prd_img_url throws NullPointerException; the catch
					// prints it and leaves the image view as it was.
					try {

						Picasso.with(ViewCartView.this)
								.load(MyAryList.get(position)
										.get("prd_img_url").toString())
								.placeholder(R.drawable.default_img)
								.into(prd_list_image);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Spinner choices are the strings "1" to "5".
					final List<String> qty_ary = new ArrayList<String>();
					for(int i = 1;i<6;i++)
					{
					    qty_ary.add(String.valueOf(i));
					}
					
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							ViewCartView.this,
							android.R.layout.simple_spinner_item, qty_ary) {

						// Only the first getView call of this spinner adapter shows the stored
						// prd_qty; later calls show the chosen entry. So a stored quantity of "8"
						// first reads "QTY : 8".
						boolean is_first = true;
						@Override
						public View getView(int qty_pos, View convertView,
								ViewGroup parent) {

							View v = super.getView(qty_pos, convertView,
									parent);

							((TextView) v).setTypeface(HelveticaNeue_0);
							((TextView) v).setTextSize(spin_text_size);
							((TextView) v).setTextColor(getResources().getColor(R.color.c_333333));
							if (is_first) {
							
								is_first = false;
								((TextView) v).setText("QTY : "+ MyAryList.get(pos).get("prd_qty").toString());
							} else {
								
								((TextView) v).setText("QTY : " + qty_ary.get(qty_pos));

							}

							return v;
						}

						@Override
						public View getDropDownView(int position, View convertView,
								ViewGroup parent) {
							// Dropdown entries get the same font, size and colour, but show plain
							// numbers without the QTY prefix.
							View view = super.getDropDownView(position, convertView, parent);
							
							((TextView) view).setTypeface(HelveticaNeue_0);
							((TextView) view).setTextSize(spin_text_size);
							((TextView) view).setTextColor(getResources().getColor(R.color.c_333333));
							return view;
						}
					};

					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					qty_btn.setAdapter(dataAdapter);
					qty_btn.setSelection(0);
					qty_btn.setSelected(true);
					qty_btn.setPrompt("Select quantity");
					// indexOf matches only when prd_qty is a String equal to "1" to "5", and
					// returns -1 otherwise.
					qty_btn.setSelection(qty_ary.indexOf(MyAryList.get(pos).get("prd_qty")));
					qty_btn.setOnItemSelectedListener(new OnItemSelectedListener() {
						
						// Counts onItemSelected calls for this row's spinner, so the call caused
						// by the programmatic selection is not sent as an update.
						int count = 0;

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							// the first call comes from the initial selection
							if (count >= 1) {
								showProgDialiog();

								   if(InternetCheck.isInternetOn(ViewCartView.this)) {
									     // Example: a stored quantity of 2 changed to the fourth
									     // entry gives arg2 3, and "4" is sent with the row's
									     // item_id; the result arrives in qtyCartView.
									     ctrl_obj.qtyUpdateCart(
												quoteid,
												MyAryList.get(pos).get("item_id")
														.toString(),
												String.valueOf(qty_ary
														.get(arg2)));
								      }else {
								    	 AppConstants.showAlert(ViewCartView.this,getString(R.string.internet_not_available)).show();
								    	 hideProgDialog();
								      }
								
							}
							count++;
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});


					return view;
				}

			};
			return adapter;
		}

		/**
		 * Refreshes any existing adapter, attaches the new one, sizes the list to its content and
		 * picks which total to show. It also creates the swipe menu and its handlers.
		 */
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			
			try{
				// On the first load the list has no adapter yet, and the resulting exception is
				// swallowed.
				ExtendedSimpleAdapter simp = (ExtendedSimpleAdapter)list_cart.getAdapter();
				simp.notifyDataSetChanged();
			} catch(Exception e) {
			}
			super.onPostExecute(result);
			
			hideProgDialog();
			try {
				
				amt_estimated.setText("ESTIMATED TOTAL : "+total_amt);
				list_cart.setAdapter(adapter);
				main_lay.setVisibility(View.VISIBLE);
				
				// The height read next is the one stored in the list's layout params by this base
				// activity call.
				setListViewHeightBasedOnChildren(list_cart);
				int h = list_cart.getLayoutParams().height;

				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);

				int hp = metrics.heightPixels;
				// A list taller than half the screen hides the grand total rows and shows the
				// estimated total bar. Example: on a 1920 px screen, a 1100 px list exceeds 960,
				// so the bar shows.
				if (h > hp / 2) {		
					grand_total.setVisibility(View.GONE);
					grand_total_value.setVisibility(View.GONE);
					amt_estimated.setVisibility(View.VISIBLE);
				} else {
					grand_total.setVisibility(View.VISIBLE);
					grand_total_value.setVisibility(View.VISIBLE);
					amt_estimated.setVisibility(View.GONE);
			
				}

				// Each row's menu gets two items: index 0 is Edit and index 1 is DELETE, each 130
				// by 30 dp.
				SwipeMenuCreator creator = new SwipeMenuCreator() {

					@Override
					public void create(SwipeMenu menu) {
						SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());

						openItem.setBackground(getResources().getDrawable(R.drawable.edit_delete));
						openItem.setWidth(dp2px(130));
						openItem.setHeight(dp2px(30));
						openItem.setTitle("Edit");
						openItem.setTitleSize(16);
						openItem.setFont_style(Oswald_Regular);
						openItem.setTitleColor(Color.WHITE);
						openItem.setPadding(15);
						openItem.setDrw_icon(R.drawable.edit_icon);
						menu.addMenuItem(openItem);

						SwipeMenuItem deleteItem = new SwipeMenuItem(
								getApplicationContext());

						deleteItem.setBackground(getResources().getDrawable(R.drawable.edit_delete));
						deleteItem.setWidth(dp2px(130));
						deleteItem.setHeight(dp2px(30));
						deleteItem.setTitle("DELETE");
						deleteItem.setTitleSize(16);
						deleteItem.setFont_style(Oswald_Regular);
						deleteItem.setPadding(20);
						deleteItem.setTitleColor(Color.WHITE);
						deleteItem.setDrw_icon(R.drawable.delete_icon);
						menu.addMenuItem(deleteItem);
					}
				};

				list_cart.setMenuCreator(creator);

				list_cart.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						final HashMap<String, Object> hm = MyAryList
								.get(position);

						// Edit sends the row's item_id, prd_id, prd_qty and type, with the result
						// in editCartView. Delete first asks for confirmation, then sends item_id,
						// with the result in deleteCartView.
						switch (index) {
						case 0:
							showProgDialiog();

							edit_item(hm.get("item_id").toString(),
									hm.get("prd_id").toString(),
									hm.get("prd_qty").toString(), hm.get("type")
											.toString());

							break;
						case 1:

							AlertDialog.Builder builder = new AlertDialog.Builder(
									ViewCartView.this);

							builder.setTitle(getResources().getString(
									R.string.alert_title));
							builder.setMessage(
									getResources().getString(
											R.string.del_cart_msg))
									.setCancelable(false)
									.setNegativeButton(
											getResources().getString(
													R.string.alert_neg_but),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											})
									.setPositiveButton(
											getResources().getString(
													R.string.alert_pos_but),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													showProgDialiog();
													delete_item(hm.get(
															"item_id")
															.toString());
												}
											});

							AlertDialog alert = builder.create();
							alert.show();

							break;

						}
						return true;
					}
				});

				list_cart.setOnSwipeListener(new OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
					}

					@Override
					public void onSwipeEnd(int position) {

					}
				});

				list_cart.setOnItemLongClickListener(new OnItemLongClickListener() {


					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Returning false leaves long presses unconsumed.
						return false;
					}
				});
				
				
			} catch (Exception e) {
				
				// Any failure while setting up the list is printed, and the dialog was already
				// hidden above.
				e.printStackTrace();
			}
		}
	}
	
}
