/*
 * Shows the customer's order list, fetched through MyOrderController and returned by callbacks.
 * updateOrderView fills MyArrList and hands it to the order_list task, which builds a row adapter
 * whose buttons share, reorder or open an order. Reorder results come back through
 * updateReorderView, which stores the server's cart count. Sharing goes through loginToFacebook
 * and postToWall, and a confirmed post may report the share to the server. The progress dialog
 * opened before each network call is closed in a later callback or in the offline branch.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.privelor.AppConstants;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.MyOrderController;
import com.privelor.model.MoreValues;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyorderView extends baseactivity {

    /**
     * Order rows as key/value maps. The adapter reads "order_no", "amount" and "date" for display
     * and the share button reads "url", so each entry needs those keys. Row click handlers index
     * this list by position, so it must stay in step with the bound adapter.
     */
    ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<>();
    MyOrderController ctrl_obj;
    ListView list_myorder;
    TextView no_items;
    /**
     * Read once in onCreate from preferences; when false, every row's reorder button is hidden.
     */
    boolean reorder_option;
    LinearLayout network_msg_lay;
    RelativeLayout main_lay;
    /**
     * Elapsed-realtime values of the last accepted reorder, order-view and share taps. A tap less
     * than 1000 ms after the last accepted one of its kind is dropped; for example, a share
     * accepted at 5000 ms ignores share taps until 6000 ms.
     */
    long r_orderTime = 0;
    long v_orderTime = 0;
    long shareTime = 0;
    /**
     * Order number and product URL of the row being shared. They are set on tap and read later by
     * postToWall, which may run only after Facebook authorization returns.
     */
    String share_order_id = "", share_pdt_url = "";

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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_orders);
        setFonts(AppConstants.my_order_screen);

        footer_btn();
        header_done();
        // The dialog opened here is closed either in the offline branch below or by
        // updateOrderView and the order_list task.
        showProgDialiog();

        // On API levels above Froyo the thread policy is set to permit everything, which turns off
        // StrictMode's checks on this thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        header_search.setVisibility(View.GONE);
        //---- header ----//
        header_text.setText("MY ORDERS");
        butt_done.setVisibility(View.GONE);
        main_lay = (RelativeLayout) findViewById(R.id.main_lay);
        network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);
        list_myorder = (ListView) findViewById(R.id.list_myorder);
        no_items = (TextView) findViewById(R.id.no_items);
        // Decides later, in postToWall, whether a completed share is reported to the server.
        isPointStatus = getPref.getBoolean("points_status", false);
        no_items.setTypeface(HelveticaNeue_0);
        reorder_option = getPref.getBoolean("reorder_option", false);
        ctrl_obj = new MyOrderController(MyorderView.this);
        if (InternetCheck.isInternetOn(this)) {
            ctrl_obj.getOrder_api(session_id, cust_id, currency);
        } else {
            AppConstants.showAlert(MyorderView.this, getString(R.string.internet_not_available)).show();
            hideProgDialog();
        }


    }

    /**
     * Callback for the order fetch; the response is cast to MoreValues in both cases, so the
     * controller must pass that type. On error, a message equal to AppConstants.net_fail_msg
     * (compared ignoring case) swaps the main layout for the network notice, and any other error
     * text is shown in place of the list.
     */
    public void updateOrderView(Object response, boolean isError) {
        MoreValues values = (MoreValues) response;

        if (isError) {
            if (AppConstants.net_fail_msg.equalsIgnoreCase(values.getResponse())) {
                AppConstants.showAlert(MyorderView.this, values.getResponse()).show();
                main_lay.setVisibility(View.GONE);
                network_msg_lay.setVisibility(View.VISIBLE);
            } else {
                no_items.setVisibility(View.VISIBLE);
                no_items.setText(values.getResponse());
                list_myorder.setVisibility(View.GONE);
            }
            hideProgDialog();
        } else {
            // The list is refilled in place. The progress dialog stays open until the task's
            // onPostExecute binds the new adapter.
            MyArrList.clear();
            MyArrList.addAll(values.getMore_arr());
            new order_list().execute();
        }
    }

    /**
     * Reorder callback; the response is parsed as JSON with "cart_count", plus "errormsg" on
     * error. The stored "cart_count" preference and the displayed count are updated on success and
     * also on error when the body carries a count.
     */
    public void updateReorderView(String response, boolean isError) {

        try {
            hideProgDialog();
            JSONObject obj = new JSONObject(response);
            if (isError) {
                AppConstants.showAlert(MyorderView.this, obj.getString("errormsg")).show();

                // A missing cart_count in an error body is caught here, so the error alert shown
                // above still stands.
                try {
                    String count = obj.getString("cart_count");
                    SharedPreferences.Editor edit = getPref.edit();
                    edit.putString("cart_count", count);
                    edit.commit();
                    cart_count(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String count = obj.getString("cart_count");
                SharedPreferences.Editor edit = getPref.edit();
                edit.putString("cart_count", count);
                edit.commit();
                cart_count(count);
                AppConstants.showAlert(MyorderView.this, "Reorder successfull").show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A network or internal error arrives as plain text, not JSON.
            if (isError) {
                AppConstants.showAlert(MyorderView.this, response).show();
            }
        }

    }

    /**
     * A saved token and its expiry are applied; the post is made at once if the session is valid.
     * If it is not, or there is no token, authorization runs and posts when it completes.
     */
    public void loginToFacebook() {
        try {
            // getPreferences keeps the saved token in this activity's own preference file.
            AppConstants.mPrefs = getPreferences(MODE_PRIVATE);
            String access_token = AppConstants.mPrefs.getString("access_token", null);
            long expires = AppConstants.mPrefs.getLong("access_expires", 0);

            if (access_token != null) {
                AppConstants.facebook.setAccessToken(access_token);
                Log.d("FB Sessions", "" + AppConstants.facebook.isSessionValid());
            }

            if (expires != 0) {
                AppConstants.facebook.setAccessExpires(expires);
            }


            // Authorization runs whenever no token was saved, even if the Facebook object already
            // reports a valid session.
            if (!AppConstants.facebook.isSessionValid() || access_token == null) {
                AppConstants.facebook.authorize(MyorderView.this,
                        new String[]{"email", "publish_stream"},
                        new Facebook.DialogListener() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onComplete(Bundle values) {
                                // The new token and expiry are saved so a later share can skip
                                // authorization while the session stays valid.
                                SharedPreferences.Editor editor = AppConstants.mPrefs.edit();
                                editor.putString("access_token",
                                        AppConstants.facebook.getAccessToken());

                                editor.putLong("access_expires",
                                        AppConstants.facebook.getAccessExpires());
                                editor.commit();
                                postToWall();
                            }

                            @Override
                            public void onError(DialogError error) {
                            }

                            @Override
                            public void onFacebookError(FacebookError fberror) {
                            }

                        });
            } else {
                postToWall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the Facebook feed dialog filled from share_order_id and share_pdt_url, so both must be
     * set before the call. The product URL serves as both link and picture.
     */
    public void postToWall() {
        try {
            Bundle parameters = new Bundle();
            parameters.putString("name", share_order_id);
            parameters.putString("caption", getResources().getString(R.string.app_name));
            parameters.putString("link", share_pdt_url);
            parameters.putString("picture", share_pdt_url);
            parameters.putString("description", "Share Order");
            AppConstants.facebook.dialog(this, "feed", parameters, new Facebook.DialogListener() {

                @Override
                public void onFacebookError(FacebookError e) {
                }

                @Override
                public void onError(DialogError e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    // An empty result bundle is treated as no post made, so nothing further
                    // happens and no dialog is shown.
                    if (!values.isEmpty()) {
                        showProgDialiog();
                        if (InternetCheck.isInternetOn(MyorderView.this)) {
                            // The share is only reported to the server when points are enabled;
                            // otherwise the progress dialog shown above is closed at once.
                            if (isPointStatus) {
                                ctrl_obj.share_order(share_order_id, cust_id);
                            } else {
                                hideProgDialog();
                            }
                        } else {
                            AppConstants.showAlert(MyorderView.this, getString(R.string.internet_not_available)).show();
                            hideProgDialog();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Closes any open dialog and passes the result to the Facebook SDK. This is how the
        // authorize call in loginToFacebook reaches its onComplete.
        hideProgDialog();
        try {
            AppConstants.facebook.authorizeCallback(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the share progress dialog and shows the server's text as an alert.
     */
    public void updateShareView(String response, boolean isError) {
        hideProgDialog();
        AppConstants.showAlert(MyorderView.this, response).show();

    }

    /*************
     * ASYNC *************
     */
    class order_list extends AsyncTask<String, String, SimpleAdapter> {

        SimpleAdapter adapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected SimpleAdapter doInBackground(String... params) {
            String[] from = {"order_no", "amount", "date"};
            // The keys in from map by index to the three row TextViews, so both arrays must keep
            // the same length and order.
            adapter = new SimpleAdapter(MyorderView.this, MyArrList, R.layout.list_myorder_text, from, new int[]{R.id.order_no, R.id.amt, R.id.order_date}) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // The position is captured in a final local so each click handler acts on its
                    // own row.
                    final int pos = position;
                    View view = super.getView(position, convertView, parent);

                    TextView text1 = (TextView) view.findViewById(R.id.order_no);
                    TextView text2 = (TextView) view.findViewById(R.id.amt);
                    TextView text3 = (TextView) view.findViewById(R.id.order_date);

                    Button share_order = (Button) view.findViewById(R.id.status);
                    Button reorder = (Button) view.findViewById(R.id.reorder);
                    LinearLayout layout_list = (LinearLayout) view.findViewById(R.id.layout_list);

                    // Only hides the button; since reorder_option does not change while the screen
                    // is open, recycled rows stay consistent.
                    if (!reorder_option) {
                        reorder.setVisibility(View.GONE);
                    }
                    text1.setTypeface(HelveticaNeue_0);
                    text2.setTypeface(HelveticaNeue_0);
                    text3.setTypeface(HelveticaNeue_0);
                    share_order.setTypeface(HelveticaNeueBold_0);
                    reorder.setTypeface(Oswald_Bold);

                    share_order.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An accepted tap stores this row's order number and URL for
                            // postToWall before starting login.
                            if (SystemClock.elapsedRealtime() - shareTime < 1000) {
                            } else {
                                share_order_id = MyArrList.get(pos).get("order_no").toString();
                                share_pdt_url = MyArrList.get(pos).get("url").toString();
                                loginToFacebook();
                                shareTime = SystemClock.elapsedRealtime();
                            }


                        }
                    });
                    reorder.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - r_orderTime < 1000) {
                            } else {
                                // The reorder sends the row's order number with the session,
                                // customer and quote ids. The dialog is closed in
                                // updateReorderView or in the offline branch.
                                showProgDialiog();
                                if (InternetCheck.isInternetOn(MyorderView.this)) {
                                    ctrl_obj.reOrder_api(session_id, cust_id, quoteid, MyArrList.get(pos).get("order_no").toString());
                                } else {
                                    AppConstants.showAlert(MyorderView.this, getString(R.string.internet_not_available)).show();
                                    hideProgDialog();
                                }
                                r_orderTime = SystemClock.elapsedRealtime();
                            }

                        }
                    });
                    layout_list.setOnClickListener(new OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - v_orderTime < 1000) {
                            } else {
                                showProgDialiog();
                                // Opens IndividualOrderView with the row's order number passed as
                                // the "order_no" extra.
                                Intent intent = new Intent(MyorderView.this, IndividualOrderView.class);
                                intent.putExtra("order_no", MyArrList.get(pos).get("order_no").toString());
                                startActivity(intent);
                                v_orderTime = SystemClock.elapsedRealtime();
                            }

                        }
                    });

                    return view;
                }
            };

            return adapter;
        }

        @Override
        protected void onPostExecute(SimpleAdapter result) {
            super.onPostExecute(result);

            // Shows the list and hides the empty message, clearing any error state an earlier
            // fetch had set.
            list_myorder.setVisibility(View.VISIBLE);
            no_items.setVisibility(View.GONE);
            list_myorder.setAdapter(result);
            hideProgDialog();

        }
    }

}
