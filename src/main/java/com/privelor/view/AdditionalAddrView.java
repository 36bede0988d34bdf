/*
 * Shows the customer's additional addresses in a swipeable list with EDIT and DELETE actions.
 * onCreate asks ReviewconfirmController for the list when online. getAddressView handles a list
 * result: it either shows an error state or copies the rows into MyAryList and runs loadAddress to
 * build the adapter and attach the swipe menu. A delete goes through AddNewAddrController, and
 * updateDeleteView handles its result; its OK button requests the list again, so a successful
 * delete ends in a reload. MyAryList backs both the adapter and the menu click handler, so a row
 * position maps straight to its address entry.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.AddNewAddrController;
import com.privelor.controller.ReviewconfirmController;
import com.privelor.model.ReviewconfirmValues;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class AdditionalAddrView extends baseactivity {

	private Context context;
	/**
	 * Rows behind the list adapter; each entry must carry "fname_lname", "phone_addrs",
	 * "city_addrs" and "entity_id" for display and for edit and delete.
	 */
	ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();

	TextView no_items;

	SwipeMenuListView list_myorder;

	ReviewconfirmController ctrl_obj;
	AddNewAddrController addr_ctrl_obj;

	LinearLayout network_msg_lay;
	RelativeLayout main_lay;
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
		setFonts(AppConstants.Additional_add_screen);
		footer_btn();
		header_done();
		// The progress dialog stays up until an error branch, the offline branch below or
		// loadAddress.onPostExecute hides it.
		showProgDialiog();
		context = this;
		// permitAll lifts every StrictMode thread-policy check for this thread, the main thread in
		// onCreate.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}
		header_search.setVisibility(View.GONE);
		header_text.setText("ADDITIONAL ADDRESS");
		butt_done.setVisibility(View.GONE);

		main_lay = (RelativeLayout) findViewById(R.id.main_lay);
		network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);

		list_myorder = (SwipeMenuListView) findViewById(R.id.list_myorder);
		no_items = (TextView) findViewById(R.id.no_items);
		no_items.setTypeface(HelveticaNeue_0);
		no_items.setVisibility(View.GONE);

		addr_ctrl_obj = new AddNewAddrController(this);
		ctrl_obj = new ReviewconfirmController(this, getPref);

		if (InternetCheck.isInternetOn(this)) {

			ctrl_obj.getAdditionalAddrList("0", session_id, cust_id);

		} else {

			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();
			hideProgDialog();

		}
	}

	/**
	 * obj is cast to ReviewconfirmValues with no check. An error whose text equals net_fail_msg,
	 * ignoring case, hides the whole layout behind the network message. Any other error is shown
	 * as the empty-address message.
	 */
	public void getAddressView(Object obj, boolean is_error) {

		ReviewconfirmValues rev_val = (ReviewconfirmValues) obj;
		if (is_error) {

			if (AppConstants.net_fail_msg.equalsIgnoreCase(rev_val.getError())) {

				AppConstants.showAlert(this, rev_val.getError()).show();

				main_lay.setVisibility(View.GONE);
				network_msg_lay.setVisibility(View.VISIBLE);
			} else {

				no_items.setVisibility(View.VISIBLE);
				list_myorder.setVisibility(View.GONE);
				no_items.setText(getResources().getString(R.string.no_addr));
			}

			// Only the error path hides the dialog here; the success path hides it in
			// onPostExecute.
			hideProgDialog();
		} else {

			// Clearing before addAll keeps a reload after a delete from doubling the rows.
			MyAryList.clear();
			MyAryList.addAll(rev_val.getBill_Add_list());
			new loadAddress().execute();

		}

	}

	/**
	 * On failure only the message is shown. On success a non-cancelable dialog must be confirmed,
	 * and its button reloads the list.
	 */
	public void updateDeleteView(String message, boolean is_error) {

		if (is_error) {

			AppConstants.showAlert(this, message).show();
			hideProgDialog();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.alert_pos_but), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					if (InternetCheck.isInternetOn(context)) {

						// The reload result comes back through getAddressView like the first load.
						ctrl_obj.getAdditionalAddrList("0", session_id, cust_id);

					} else {

						AppConstants.showAlert(context, getString(R.string.internet_not_available)).show();

						hideProgDialog();

					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	/**
	 * The activity finishes before EditAddrView starts, so going back from the edit screen does
	 * not return to this list; "additional" tells the edit screen which address set the id belongs
	 * to.
	 */
	public void edit_item(String cur_id) {

		finish();
		Intent in = new Intent(this, EditAddrView.class);
		in.putExtra("address_id", cur_id);
		in.putExtra("address_ref", "additional");
		startActivity(in);

	}

	/**
	 * The progress dialog shown by the delete confirmation is hidden here only when offline;
	 * otherwise it waits for updateDeleteView.
	 */
	public void delete_item(String cur_id) {

		if (InternetCheck.isInternetOn(this)) {

			addr_ctrl_obj.deleteAddress(cur_id, session_id, cust_id);

		} else {

			AppConstants.showAlert(this, getString(R.string.internet_not_available)).show();

			hideProgDialog();

		}

	}

	/**
	 * The adapter is built in doInBackground and attached to the list in onPostExecute on the main
	 * thread; it reads MyAryList directly instead of a copy.
	 */
	class loadAddress extends AsyncTask<String, String, ExtendedSimpleAdapter> {

		ExtendedSimpleAdapter adapter;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressLint("NewApi")
		@Override
		protected ExtendedSimpleAdapter doInBackground(String... params) {

			// From and To pair by position: "fname_lname" fills R.id.fname_lname, "phone_addrs"
			// fills R.id.phone and "city_addrs" fills R.id.city.
			String[] From = new String[] { "fname_lname", "phone_addrs", "city_addrs" };
			int[] To = new int[] { R.id.fname_lname, R.id.phone, R.id.city };
			adapter = new ExtendedSimpleAdapter(AdditionalAddrView.this, MyAryList, R.layout.additionaladdr_list, From, To) {
				public View getView(int position, View convertView, ViewGroup parent) {

					// super.getView binds the text; the override only applies the shared typeface
					// to the three fields.
					View view = super.getView(position, convertView, parent);
					TextView fname_lname = (TextView) view.findViewById(R.id.fname_lname);
					TextView phone = (TextView) view.findViewById(R.id.phone);
					TextView city = (TextView) view.findViewById(R.id.city);

					fname_lname.setTypeface(HelveticaNeue_0);
					phone.setTypeface(HelveticaNeue_0);
					city.setTypeface(HelveticaNeue_0);
					return view;
				}
			};
			return adapter;
		}

		@Override
		protected void onPostExecute(ExtendedSimpleAdapter result) {
			try {

				hideProgDialog();
				list_myorder.setVisibility(View.VISIBLE);
				no_items.setVisibility(View.GONE);
				// The field adapter is attached; it is the same object passed in as result.
				list_myorder.setAdapter(adapter);
				setProgressBarIndeterminateVisibility(false);
				// The order of addMenuItem calls sets the index the click listener receives: EDIT
				// is 0 and DELETE is 1.
				SwipeMenuCreator creator = new SwipeMenuCreator() {
					@Override
					public void create(SwipeMenu menu) {

						SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
						openItem.setBackground(getResources().getDrawable(R.drawable.edit_delete));
						openItem.setWidth(dp2px(130));
						openItem.setHeight(dp2px(30));
						openItem.setTitle("EDIT");
						openItem.setTitleSize(16);
						openItem.setFont_style(Oswald_Regular);
						openItem.setTitleColor(Color.WHITE);
						openItem.setPadding(15);
						openItem.setDrw_icon(R.drawable.edit_icon);

						menu.addMenuItem(openItem);

						SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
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

				list_myorder.setMenuCreator(creator);

				list_myorder.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

						// position indexes MyAryList directly, which holds because the adapter was
						// built from that same list.
						HashMap<String, Object> hm = MyAryList.get(position);

						// index 0 is the EDIT item, index 1 the DELETE item
						switch (index) {
						case 0:

							showProgDialiog();
							edit_item(hm.get("entity_id").toString());
							break;
						case 1:

							AlertDialog.Builder builder = new AlertDialog.Builder(AdditionalAddrView.this);
							builder.setTitle(getResources().getString(R.string.alert_title));
							// Deleting needs confirmation; the negative button only dismisses, and
							// the positive one shows the progress dialog and calls delete_item.
							builder.setMessage(getResources().getString(R.string.del_addr_msg)).setCancelable(false).setNegativeButton(getResources().getString(R.string.alert_neg_but), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

								}
							}).setPositiveButton(getResources().getString(R.string.alert_pos_but), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									showProgDialiog();
									delete_item(hm.get("entity_id").toString());

								}
							});
							AlertDialog alert = builder.create();
							alert.show();

							break;
						}

						return true;
					}
				});

				list_myorder.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

					@Override
					public void onSwipeStart(int position) {

					}

					@Override
					public void onSwipeEnd(int position) {

					}

				});

				list_myorder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

				super.onPostExecute(result);
			} catch (Exception e) {
				// Any exception during list setup is only printed; the progress dialog was already
				// hidden at the top of the try block.
				e.printStackTrace();
			}

		}
	}

}
