/*
 * Shows the order review screen, sends the order for creation and, for PayPal, runs the payment
 * and reports its outcome. onCreate asks ConfirmOrderController for the order by quoteid.
 * updateView then runs parseOrderInfo, which turns the order JSON into string fields and list
 * rows. Tapping back_order sends createOrder, and the result arrives through CallPaypal or
 * updateNormalOrder. CallPaypal launches PaymentActivity, onActivityResult sends an "update" or
 * "cancel" to the controller, and updateTransId finishes the flow. getStuffToBuy and the analytics
 * methods read the fields set by parseOrderInfo, so parsing must finish before payment or
 * tracking.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.ConfirmOrderController;
import com.privelor.paypal.PaypalGetTransId;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for reviewing and confirming an order; the amount strings, address strings and MyAryList
 * it fills during parsing are the only source for the later PayPal payment and analytics hits.
 */
@SuppressLint("NewApi")
public class ConfirmOrderView extends baseactivity {

  /**
   * Gates the analytics hits in updateTransId and updateNormalOrder; being static it outlives this
   * activity instance, and within this class it is only ever set to true.
   */
  public static Boolean orderResult = false;
  /**
   * Time in elapsedRealtime milliseconds of the last accepted confirm tap; a new tap less than
   * 1000 ms after it is ignored.
   */
  long backTime = 0;
  TextView bill_add, bill_city, bill_name, bill_mtd, ship_address, ship_city, ship_name, ship_mtd, shippingmthd, shippingaddrs, billingaddrs, paymthd, itemorder, confirm;
  RelativeLayout text_order, back_order, main_lay;
  TextView order_text, log_txt, thanks_msg, order_msg, order_num_success, order_num_cancel, order_date, order_recieve;
  TextView sub_total, sub_total_value, sub_tax, sub_tax_value, sub_shipping, sub_shipping_value, discount_txt, discount_value, grand_total, grand_total_value;
  TextView rewpt_txt, rewpt_value;
  ListView list_order;
  Context context;
  /**
   * Order values kept as the strings received: b_name and s_name are display-ready address blocks,
   * and the amounts carry no currency symbol but may contain thousands commas, which are stripped
   * before any numeric parse.
   */
  String order_data, b_name, b_add, b_strt, s_name, s_add, s_strt, order_no, or_date, s_tot, s_amt, d_amt, t_amt, g_tot, s_mtd, p_mtd, money_points;
  /**
   * After parsing, these hold the last product in the order; measureImpressionAndAction_checkout
   * uses product_price from that last row only.
   */
  String product_name, product_price, product_quantity;
  ScrollView scroll;
  RelativeLayout order_success, order_failure;
  LinearLayout network_msg_lay;
  ImageView smile;
  SharedPreferences pref;

  ConfirmOrderController ctrl_obj;

  /**
   * Request code for PaymentActivity; onActivityResult acts only when the returned code equals it.
   */
  private static final int REQUEST_CODE_PAYMENT = 1;

  /**
   * Analytics accumulators: names are joined with a trailing comma, so products "A" and "B" give
   * "A,B,", and quantities and unit prices are summed across rows.
   */
  String productname_analytics = "", rewardPoints;
  Double price_analytics = 0.00;
  int quantity_analytics = 0;

  /**
   * One map per ordered product, keyed prd_id, prd_name, prd_qty, prd_Img, prd_img_url, prd_price,
   * prd_subtot and prd_qty_only; the list adapter and getStuffToBuy both read it by position.
   */
  ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
  /**
   * is_paypal is passed to createOrder; isReward comes from the launching intent and decides
   * whether the reward-points rows are shown.
   */
  boolean is_paypal = false, isReward = false;

  @Override
  protected void onResume() {
    // Returns every footer button to the grey, unselected state so no tab appears active on this
    // screen.
    super.onResume();
    but_cart.setTextColor(getResources().getColor(R.color.c_999999));
    but_cart.setSelected(false);

    but_more.setTextColor(getResources().getColor(R.color.c_999999));
    but_more.setSelected(false);

    but_account.setTextColor(getResources().getColor(
        R.color.c_999999));
    but_account.setSelected(false);

    but_home.setTextColor(getResources().getColor(R.color.c_999999));
    but_home.setSelected(false);

    but_search.setTextColor(getResources().getColor(R.color.c_999999));
    but_search.setSelected(false);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setContentView must come before the findViewById calls below, and setFonts, header_done and
    // footer_btn prepare the fonts and shared header and footer views used in the rest of this
    // method.
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.order_information);

    setFonts(AppConstants.conf_order_view);

    header_done();
    footer_btn();

    context = this;
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
          .permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }
    // getBoolean returns false when the key is absent, so isReward stays false unless the caller
    // explicitly passes true.
    if (getIntent().getExtras() != null)
      isReward = getIntent().getExtras().getBoolean("isReward");
    // This dialog is hidden by updateView on error, by onPostExecute after parsing, or by the
    // offline branch below.
    showProgDialiog();

    header_search.setVisibility(View.GONE);
    header_text.setVisibility(View.VISIBLE);
    header_text.setText("ORDER INFORMATION");
    butt_done.setVisibility(View.GONE);
    // The back arrow is both hidden and disabled, so the header offers no way back while an order
    // is in progress.
    img_back.setVisibility(View.GONE);
    img_back.setEnabled(false);

    list_order = (ListView) findViewById(R.id.list_order);
    order_text = (TextView) findViewById(R.id.order_text);
    order_date = (TextView) findViewById(R.id.order_date);
    main_lay = (RelativeLayout) findViewById(R.id.main_lay);
    network_msg_lay = (LinearLayout) findViewById(R.id.network_msg_lay);

    paymthd = (TextView) findViewById(R.id.paymthd);
    billingaddrs = (TextView) findViewById(R.id.billingaddrs);
    shippingmthd = (TextView) findViewById(R.id.shippingmthd);
    shippingaddrs = (TextView) findViewById(R.id.shippingaddrs);
    ship_name = (TextView) findViewById(R.id.ship_name);
    ship_address = (TextView) findViewById(R.id.ship_address);
    ship_city = (TextView) findViewById(R.id.ship_city);
    ship_mtd = (TextView) findViewById(R.id.ship_mtd);
    bill_name = (TextView) findViewById(R.id.bill_name);
    bill_add = (TextView) findViewById(R.id.bill_add);
    bill_city = (TextView) findViewById(R.id.bill_city);
    bill_mtd = (TextView) findViewById(R.id.bill_mtd);

    back_order = (RelativeLayout) findViewById(R.id.back_order);
    text_order = (RelativeLayout) findViewById(R.id.text_order);
    log_txt = (TextView) findViewById(R.id.log_txt);
    itemorder = (TextView) findViewById(R.id.itemorder);

    sub_total = (TextView) findViewById(R.id.sub_total);
    sub_total_value = (TextView) findViewById(R.id.sub_total_value);
    sub_shipping = (TextView) findViewById(R.id.sub_shipping);
    sub_shipping_value = (TextView) findViewById(R.id.sub_shipping_value);
    sub_tax = (TextView) findViewById(R.id.sub_tax);
    sub_tax_value = (TextView) findViewById(R.id.sub_tax_value);
    discount_txt = (TextView) findViewById(R.id.discount_txt);
    discount_value = (TextView) findViewById(R.id.discount_value);

    rewpt_txt = (TextView) findViewById(R.id.rewpt_txt);
    rewpt_value = (TextView) findViewById(R.id.rewpt_value);

    grand_total = (TextView) findViewById(R.id.grand_total);
    grand_total_value = (TextView) findViewById(R.id.grand_total_value);
    scroll = (ScrollView) findViewById(R.id.scroll);
    order_success = (RelativeLayout) findViewById(R.id.order_success);
    order_failure = (RelativeLayout) findViewById(R.id.order_failure);
    order_recieve = (TextView) findViewById(R.id.order_recieve);
    thanks_msg = (TextView) findViewById(R.id.thanks_msg);
    order_msg = (TextView) findViewById(R.id.order_msg);
    order_num_success = (TextView) findViewById(R.id.order_num_success);
    order_num_cancel = (TextView) findViewById(R.id.order_num_cancel);
    confirm = (TextView) findViewById(R.id.confirm);
    confirm.setTypeface(HelveticaNeue_0);
    order_num_success.setTypeface(HelveticaNeue_0);
    order_num_cancel.setTypeface(HelveticaNeue_0);
    order_msg.setTypeface(HelveticaNeue_0);
    thanks_msg.setTypeface(HelveticaNeueBold_0);
    order_recieve.setTypeface(HelveticaNeue_0);
    order_text.setTypeface(HelveticaNeueBold_0);
    order_date.setTypeface(HelveticaNeueBold_0);
    shippingaddrs.setTypeface(Oswald_Bold);
    billingaddrs.setTypeface(Oswald_Bold);
    shippingmthd.setTypeface(Oswald_Bold);
    itemorder.setTypeface(Oswald_Bold);
    paymthd.setTypeface(Oswald_Bold);
    ship_name.setTypeface(HelveticaNeue_0);
    ship_address.setTypeface(HelveticaNeue_0);
    ship_city.setTypeface(HelveticaNeue_0);
    ship_mtd.setTypeface(HelveticaNeue_0);
    bill_name.setTypeface(HelveticaNeue_0);
    bill_add.setTypeface(HelveticaNeue_0);
    bill_city.setTypeface(HelveticaNeue_0);
    bill_mtd.setTypeface(HelveticaNeue_0);

    sub_total.setTypeface(HelveticaNeue_0);
    sub_total_value.setTypeface(HelveticaNeue_0);
    sub_shipping.setTypeface(HelveticaNeue_0);
    sub_shipping_value.setTypeface(HelveticaNeue_0);
    sub_tax.setTypeface(HelveticaNeue_0);
    sub_tax_value.setTypeface(HelveticaNeue_0);
    discount_txt.setTypeface(HelveticaNeue_0);
    discount_value.setTypeface(HelveticaNeue_0);

    rewpt_txt.setTypeface(HelveticaNeue_0);
    rewpt_value.setTypeface(HelveticaNeue_0);

    grand_total.setTypeface(HelveticaNeueBold_0);
    grand_total_value.setTypeface(HelveticaNeueBold_0);
    text_order.setVisibility(View.GONE);
    butt_done.setVisibility(View.GONE);
    img_back.setVisibility(View.GONE);
    /**
     * confirm order id call list product confirm order details invoking the
     * rest services.
     */

    ctrl_obj = new ConfirmOrderController(this);

    // quoteid is inherited from baseactivity; when offline only an alert is shown and the order
    // views stay unfilled.
    if (InternetCheck.isInternetOn(this))
      ctrl_obj.getConfirmOrderList(quoteid);
    else {
      AppConstants.showAlert(this, getString(R.string.internet_not_available))
          .show();
      hideProgDialog();
    }
    /** Add Onclick Events **/
    addOnClickListener();

    /*
     * ****************** Start paypal service ******************
     */
    Intent intent = new Intent(this, PayPalService.class);
    // The PayPal service is started with AppConstants.config here, ahead of the PaymentActivity
    // that CallPaypal later launches.
    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, AppConstants.config);
    startService(intent);

    // log_txt is the label on back_order, so back_order acts as the confirm button.
    log_txt.setText("CONFIRM ORDER");
  }

  /**
   * Installs the confirm handler, which reads the checkout choices saved in preferences and sends
   * them to createOrder.
   */
  public void addOnClickListener() {
    back_order.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Debounce: with an accepted tap at 5000 ms, a tap at 5600 ms returns here, while one at
        // 6100 ms goes through.
        if (SystemClock.elapsedRealtime() - backTime < 1000) {
          return;
        }
        showProgDialiog();

        String bill_id = getPref.getString("billingaddressId", null);
        String ship_id = getPref.getString("shippingaddressId", null);

        String bill_data = getPref.getString("billingaddressData", null);
        String ship_data = getPref.getString("shippingaddressData", null);
        String email = getPref.getString("guest_email", "");
        // Exactly one form of each address is sent: with a saved id such as "12" the raw data
        // becomes null, and with a null or empty id the stored JSON is sent instead.
        bill_data = bill_id == null || bill_id.isEmpty() ? bill_data : null;
        ship_data = ship_id == null || ship_id.isEmpty() ? ship_data : null;
        String pay_mtd = getPref.getString("paymentMethod", null);
        String ship_mtd = getPref.getString("shippingMethod", null);


        /**  Paypal Payment Method **/
        if (pay_mtd.contains("paypal_standard")) {
          // Marks the order as a PayPal order, so createOrder is told to expect the payment to
          // follow.
          is_paypal = true;
          if (InternetCheck.isInternetOn(context))
            ctrl_obj.createOrder(quoteid, cust_id, bill_id, ship_id, bill_data, ship_data, pay_mtd, ship_mtd, is_paypal, email);
          else {
            AppConstants
                .showAlert(context, getString(R.string.internet_not_available))
                .show();
            hideProgDialog();
          }

        }
        /**  CCAvenue Payment Method **/
        else if (pay_mtd.contains("ccavenuepay")) {
          // This branch passes is_paypal unchanged and calls createOrder without a connectivity
          // check or a new progress dialog.
          ctrl_obj.createOrder(quoteid, cust_id, bill_id, ship_id, bill_data, ship_data, pay_mtd, ship_mtd, is_paypal, email);

        }

        /**  Other Payment Methods **/
        else {
          showProgDialiog();
          // Clears any true value left by an earlier PayPal tap before the order is created.
          is_paypal = false;
          if (InternetCheck.isInternetOn(context))
            ctrl_obj.createOrder(quoteid, cust_id, bill_id, ship_id, bill_data, ship_data, pay_mtd, ship_mtd, is_paypal, email);
          else {
            AppConstants
                .showAlert(context, getString(R.string.internet_not_available))
                .show();
            hideProgDialog();
          }
        }
        // Updated only after a tap that got past the debounce check, so ignored taps do not extend
        // the wait.
        backTime = SystemClock.elapsedRealtime();
      }
    });
  }

  //Api call back method...
  public void updateView(String response, boolean iserror) {
    // On error the alert is shown, the order layout is swapped for the network message layout, and
    // parsing never starts.
    if (iserror) {
      AppConstants.showAlert(ConfirmOrderView.this, response).show();
      main_lay.setVisibility(View.GONE);
      network_msg_lay.setVisibility(View.VISIBLE);
      hideProgDialog();
    } else {
      // The raw JSON is kept in order_data because parseOrderInfo reads the field rather than
      // taking a parameter.
      order_data = response;
      new parseOrderInfo().execute();
    }
  }

  /**
   * Parses order_data and the saved addresses off the UI thread, fills the shared fields and
   * MyAryList, and returns the list adapter for onPostExecute to attach.
   */
  class parseOrderInfo extends AsyncTask<String, String, ExtendedSimpleAdapter> {

    ExtendedSimpleAdapter adapter;
    String error = "";
    boolean iserror = false;

    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected ExtendedSimpleAdapter doInBackground(String... params) {
      // Any exception in the parse is caught and printed, and whatever adapter exists at that
      // point, possibly null, is returned.
      try {
        String bill_id = getPref.getString("billingaddressId", null);
        String ship_id = getPref.getString("shippingaddressId", null);
        String billdata = getPref.getString("billingaddressData", null);
        String shipdata = getPref.getString("shippingaddressData", null);
        // Without a saved address id the block is built from the stored JSON as "first, last",
        // then "street, city", then "region - postcode", one per line.
        if (bill_id == null || bill_id.isEmpty()) {
          JSONObject in_obj = new JSONObject(billdata);
          b_name = in_obj.get("firstname").toString() + ", " + in_obj.get("lastname").toString() + "\n" + in_obj.get("street").
              toString() + ", " + in_obj.get("city").toString() + "\n" + in_obj.get("region").toString() + " - "
              + in_obj.get("postcode").toString();
        } else {
          // With a saved address id, a display string already stored under the matching "_Data"
          // key is used as is.
          b_name = getPref.getString("billingaddressId_Data", null);
        }
        if (ship_id == null || ship_id.isEmpty()) {
          JSONObject in_obj = new JSONObject(shipdata);
          s_name = in_obj.get("firstname").toString() + ", " + in_obj.get("lastname").toString() + "\n" + in_obj.get("street").
              toString() + ", " + in_obj.get("city").toString() + "\n" + in_obj.get("region").toString() + " - "
              + in_obj.get("postcode").toString();
        } else {
          s_name = getPref.getString("shippingaddressId_Data", null);
        }
        // Human-readable method names, as distinct from the codes under "paymentMethod" and
        // "shippingMethod" used for createOrder.
        p_mtd = getPref.getString("paymentMethodName", null);
        s_mtd = getPref.getString("shippingMethodName", null);

        // getString throws if any of these keys is missing, which ends the parse through the catch
        // below.
        JSONObject obj = new JSONObject(order_data);
        s_tot = obj.getString("sub_total");
        s_amt = obj.getString("shipping_amount");
        d_amt = obj.getString("discount_amount");
        t_amt = obj.getString("tax_amount");
        g_tot = obj.getString("total");
        rewardPoints = obj.getString("reward_points");
        money_points = obj.getString("money_for_points");


        JSONArray json_ary = obj.getJSONArray("product");
        int len = json_ary.length();
        for (int i = 0; i < len; i++) {

          JSONObject json_item = json_ary.getJSONObject(i);
          product_name = json_item.getString("product_name");
          product_price = json_item.getString("price");
          product_quantity = json_item.getString("qty");
          // Rows are appended to MyAryList and the analytics fields without clearing them first,
          // so each parse adds to what is already there.
          productname_analytics = productname_analytics + product_name + ",";
          // Only the whole-number part of a decimal quantity such as "1.0000" is parsed.
          quantity_analytics = quantity_analytics + Integer.parseInt(product_quantity.split("\\.")[0]);
          // Sums unit prices, not row totals: "1,299.00" becomes 1299.0, whatever the quantity.
          price_analytics = price_analytics + Double.parseDouble(product_price.replace(",", ""));

          HashMap<String, Object> productParams = new HashMap<String, Object>();
          productParams.put("prd_id", json_item.getString("product_id"));
          productParams.put("prd_name", json_item.getString("product_name"));
          // A quantity of "2.0000" is shown as "QTY:2" and stored as "2" under prd_qty_only, which
          // getStuffToBuy parses as an int.
          productParams.put("prd_qty", "QTY" + ":" + json_item.getString("qty").split("\\.")[0]);
          // Left empty on purpose: the image view is bound to nothing here and getView loads the
          // picture from prd_img_url.
          productParams.put("prd_Img", "");
          productParams.put("prd_img_url", json_item.getString("image_url"));
          // Prices are stored with the currency prefix for display; getStuffToBuy strips the
          // prefix and commas again to get a number.
          productParams.put("prd_price", currency + json_item.getString("price"));
          productParams.put("prd_subtot", currency + json_item.getString("row_total"));
          productParams.put("prd_qty_only", json_item.getString("qty").split("\\.")[0]);


          MyAryList.add(productParams);
        }

        // from and to are matched by index, so prd_name fills prd_list_name, prd_Img fills
        // prd_list_image, and so on; both arrays must change together.
        String[] from =
            new String[]
                {"prd_name", "prd_Img", "prd_qty", "prd_price",
                 "prd_subtot"};
        int[] to = {R.id.prd_list_name, R.id.prd_list_image, R.id.product_list_qty,
                    R.id.product_list_price, R.id.product_list_subtot};
        adapter = new ExtendedSimpleAdapter(ConfirmOrderView.this, MyAryList, R.layout.order_list_cart, from, to) {

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
              /* here you let SimpleAdapter built the view normally. */
            View view = super.getView(position, convertView, parent);
              /* Then load the product image and apply the fonts */
            TextView prd_list_name = (TextView) view.findViewById(R.id.prd_list_name);
            TextView product_list_price = (TextView) view.findViewById(R.id.product_list_price);
            TextView product_list_qty = (TextView) view.findViewById(R.id.product_list_qty);
            TextView product_list_subtot = (TextView) view.findViewById(R.id.product_list_subtot);
            ImageView prd_list_image = (ImageView) view.findViewById(R.id.prd_list_image);
            // Picasso loads the picture for this row position asynchronously, showing default_img
            // until it arrives.
            Picasso.with(ConfirmOrderView.this).load(MyAryList.get(position).get("prd_img_url").toString()).placeholder(R.drawable.default_img).into(prd_list_image);


            prd_list_name.setTypeface(HelveticaNeue_0);
            product_list_price.setTypeface(HelveticaNeueBold_0);
            product_list_qty.setTypeface(HelveticaNeue_0);
            product_list_subtot.setTypeface(HelveticaNeueBold_0);
            // The row subtotal is bound by the adapter but always hidden here.
            product_list_subtot.setVisibility(View.GONE);
              /* return the view */
            return view;
          }
        };


      } catch (Exception e) {
        e.printStackTrace();
      }

      return adapter;
    }

    protected void onPostExecute(ExtendedSimpleAdapter result) {
      super.onPostExecute(result);

      // Runs on the UI thread; each address is a multi-line block shown in the name view, so the
      // separate address and city views are hidden.
      ship_name.setLineSpacing(3.0f, 1.0f);
      ship_name.setText(s_name);
      ship_mtd.setText(s_mtd);
      bill_name.setText(b_name);
      bill_mtd.setText(p_mtd);

      ship_address.setVisibility(View.GONE);
      ship_city.setVisibility(View.GONE);

      bill_add.setVisibility(View.GONE);
      bill_city.setVisibility(View.GONE);

      sub_total_value.setText(currency + s_tot);
      sub_shipping_value.setText(currency + s_amt);
      sub_tax_value.setText(currency + t_amt);

      // The check is a text comparison: "-5.00" with currency "$" shows "-$5.00", while "0.00"
      // hides the row.
      if (!d_amt.equalsIgnoreCase("0.00")) {
        discount_txt.setVisibility(View.VISIBLE);
        discount_value.setVisibility(View.VISIBLE);
        discount_value.setText(d_amt.replace("-", "-" + currency));
      } else {
        discount_txt.setVisibility(View.GONE);
        discount_value.setVisibility(View.GONE);
      }

      grand_total_value.setText(currency + g_tot);
      try {
        setProgressBarIndeterminateVisibility(false);
        list_order.setAdapter(adapter);
        // Sizes the list from its rows, so it must run after setAdapter.
        setListViewHeightBasedOnChildren(list_order);
      } catch (Exception e) {
        e.printStackTrace();
      } catch (OutOfMemoryError e) {

      }
      hideProgDialog();
      main_lay.setVisibility(View.VISIBLE);
      network_msg_lay.setVisibility(View.GONE);
      // With reward points "150 " and money "12.00", the rows read "RewardPoints(150)" and
      // "-$12.00".
      if (isReward) {
        rewpt_txt.setVisibility(View.VISIBLE);
        rewpt_value.setVisibility(View.VISIBLE);
        rewpt_txt.setText("RewardPoints" + "(" + rewardPoints.trim() + ")");
        rewpt_value.setText("-" + currency + money_points);
      } else {
        rewpt_txt.setVisibility(View.GONE);
        rewpt_value.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Starts the PayPal payment once the order has been created.
   *
   * @param result
   * @param iserror
   */
  public void CallPaypal(String result, boolean iserror) {

    // On success the cart count and quoteid are re-read from preferences, the PayPal payment is
    // built from the parsed order, and PaymentActivity is started; its result returns to
    // onActivityResult.
    if (iserror) {
      AppConstants.showAlert(this, result).show();
      hideProgDialog();
    } else {
      cart_count = getPref.getString("cart_count", null);
      // The default is the four-letter text "null", not a null reference.
      quoteid = getPref.getString("quoteid", "null");
      cart_count(cart_count);
      PayPalPayment thingToBuy = getStuffToBuy(PayPalPayment.PAYMENT_INTENT_SALE);

      Intent intent = new Intent(ConfirmOrderView.this, PaymentActivity.class);

      intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

      startActivityForResult(intent, REQUEST_CODE_PAYMENT);

    }
  }

  /**
   * Builds a sale payment with one PayPalItem per MyAryList row, whose price is the display price
   * with commas and the currency prefix removed, so "$1,299.00" becomes 1299.00.
   */
  private PayPalPayment getStuffToBuy(String paymentIntent) {
    int len = MyAryList.size();
    PayPalItem[] items = new PayPalItem[len];

    for (int k = 0; k < len; k++) {
      HashMap<String, Object> hm = MyAryList.get(k);
      items[k] =
          new PayPalItem(
              hm.get("prd_name").toString(), Integer.parseInt(hm.get("prd_qty_only").toString()),
              new BigDecimal(hm.get("prd_price").toString().replace(",", "").replace(currency, "").trim()),
              "USD", hm.get("prd_id").toString());

    }

    // The discount is added, not subtracted, so a negative "discount_amount" string such as
    // "-5.00" lowers the subtotal; items totalling 40.00 with discount -5.00 give a subtotal of
    // 35.00. A positive discount string would raise it instead. The reward points' worth
    // ("money_for_points", positive) is subtracted.
    BigDecimal discount = new BigDecimal(d_amt.replace(",", ""));
    BigDecimal subtotal = PayPalItem.getItemTotal(items).add(discount).subtract(new BigDecimal(money_points.replace(",", "")));
    BigDecimal shipping = new BigDecimal(s_amt.replace(",", ""));
    BigDecimal tax = new BigDecimal(t_amt.replace(",", ""));
    // The details carry the shipping, subtotal and tax breakdown shown by PayPal alongside the
    // total.
    PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);

    // The total is the sum of the breakdown: subtotal 33.00, shipping 5.00 and tax 2.50 give
    // 40.50.
    BigDecimal amount = subtotal.add(shipping).add(tax);

    PayPalPayment payment =
        new PayPalPayment(amount, "USD", "Magento App Purchase", paymentIntent);
    payment.paymentDetails(paymentDetails);

    return payment;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Set before the request code is checked, so any returning activity result marks the order as
    // handled.
    orderResult = true;
    if (requestCode == REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        // This local confirm shadows the TextView field of the same name within this block.
        PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        // With a null confirmation no panel is shown and nothing is sent to the server.
        if (confirm != null) {
          try {
            Log.i("***", confirm.toJSONObject().toString(4));
            Log.i("@@@@", confirm.getPayment().toJSONObject().toString(4));
            // The payment id is read from the "response" object of the confirmation JSON and then
            // exchanged for a transaction id through PaypalGetTransId.
            String id = confirm.toJSONObject().getJSONObject("response").getString("id");
            String tid =
                new PaypalGetTransId().getTransId(id);

            scroll.setVisibility(View.GONE);
            order_success.setVisibility(View.VISIBLE);
            order_failure.setVisibility(View.GONE);
            // The default preferences are read directly here, and this local quoteid shadows the
            // inherited field.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String quoteid = pref.getString("quoteid", null);
            String IncrementId = pref.getString("IncrementId", null);

            // The transaction details travel as one JSON string inside the transaction_data form
            // field, with two keys sent empty.
            JSONObject data_obj = new JSONObject();
            data_obj.put("transaction_id", tid);
            data_obj.put("sub_id", "");
            data_obj.put("payment info", "");
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
            pair.add(new BasicNameValuePair("quote_id", quoteid));
            pair.add(new BasicNameValuePair("increment_id", IncrementId));
            pair.add(new BasicNameValuePair("transaction_data", data_obj.toString()));
            pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
            if (InternetCheck.isInternetOn(this))
              ctrl_obj.updateOrder("update", pair, IncrementId);
            else {
              AppConstants
                  .showAlert(this, getString(R.string.internet_not_available))
                  .show();
              hideProgDialog();
            }

            // The success panel shows the stored increment id as the order number.
            order_num_success.setText(IncrementId);
          } catch (JSONException e) {
            Log.e("", "an extremely unlikely failure occurred: ", e);
          }


        }
      } else if (resultCode == Activity.RESULT_CANCELED) {
        // A user cancel shows the failure panel and asks the server to cancel the order by
        // increment id only.
        scroll.setVisibility(View.GONE);
        order_failure.setVisibility(View.VISIBLE);
        order_success.setVisibility(View.GONE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String IncrementId = pref.getString("IncrementId", null);
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
        pair.add(new BasicNameValuePair("increment_id", IncrementId));
        pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
        if (InternetCheck.isInternetOn(this))
          ctrl_obj.updateOrder("cancel", pair, IncrementId);
        else {
          AppConstants
              .showAlert(this, getString(R.string.internet_not_available))
              .show();
          hideProgDialog();
        }
        order_num_cancel.setText(IncrementId);

      } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
        // Invalid payment extras are handled like a cancel, plus a log entry and a toast.
        Log.i("", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        Toast.makeText(this, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.", Toast.LENGTH_LONG).show();
        scroll.setVisibility(View.GONE);
        order_failure.setVisibility(View.VISIBLE);
        order_success.setVisibility(View.GONE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String IncrementId = pref.getString("IncrementId", null);
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
        pair.add(new BasicNameValuePair("increment_id", IncrementId));
        pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
        if (InternetCheck.isInternetOn(this))
          ctrl_obj.updateOrder("cancel", pair, IncrementId);
        else {
          AppConstants
              .showAlert(this, getString(R.string.internet_not_available))
              .show();
          hideProgDialog();
        }

        order_num_cancel.setText(IncrementId);
      }
    }
  }

  /**
   * Called when the order has been updated with the PayPal transaction.
   *
   * @param result
   * @param iserror
   */
  public void updateTransId(String result, boolean iserror) {
    // Both outcomes hide the progress dialog; on success the back arrow stays hidden and, if
    // orderResult is set, the purchase and checkout hits are sent.
    if (iserror) {
      AppConstants.showAlert(this, result).show();
      hideProgDialog();
    } else {
      hideProgDialog();
      img_back.setVisibility(View.GONE);
      img_back.setEnabled(false);
      if (orderResult) {
        measureTransaction();
        measureImpressionAndAction_checkout();
      }

    }
  }


  /**
   * Called when an order with a non-PayPal payment method has been created.
   *
   * @param result
   * @param iserror
   */
  public void updateNormalOrder(String result, boolean iserror) {
    // Set before the error check, so on success the orderResult test below always passes in this
    // method.
    orderResult = true;
    if (iserror) {
      AppConstants.showAlert(this, result).show();
      hideProgDialog();
    } else {
      hideProgDialog();
      String pay_mtd = getPref.getString("paymentMethod", null);
      System.out.println("Payment Method" + pay_mtd);

      // Card-entry methods, "moto" matched exactly or a method containing "ccavenuepay", continue
      // in CreditCardView with the method code passed along.
      if (pay_mtd.equalsIgnoreCase("moto") || pay_mtd.contains("ccavenuepay")) {
        Intent in = new Intent(ConfirmOrderView.this, CreditCardView.class);
        in.putExtra("pay_mtd", pay_mtd);
        startActivity(in);
      }
      else if (pay_mtd.equalsIgnoreCase
          ("phoenix_cashondelivery")
          || pay_mtd.equalsIgnoreCase("checkmo")
          || pay_mtd.equalsIgnoreCase
          ("cashondelivery")) {
        // Cash and check methods finish here: the success panel shows the server result as the
        // order number and the cart badge is reset to "0".
        img_back.setVisibility(View.GONE);
        img_back.setEnabled(false);
        scroll.setVisibility(View.GONE);
        order_success.setVisibility(View.VISIBLE);
        order_failure.setVisibility(View.GONE);

        order_num_success.setText(result);
        cart_count("0");
      }
      // Methods matching neither branch get no screen change here, only the analytics hits.
      if (orderResult) {
        measureTransaction();
        measureImpressionAndAction_checkout();
      }
    }
  }


  /**
   * Sends one purchase hit with a single combined product: all names, total quantity and a unit
   * price of grand total over quantity, so "1,050.00" over 3 items gives 350.0.
   */
  private void measureTransaction() {
    // Build a product object.
    Product product = new Product()
        .setName(productname_analytics)
        .setQuantity(quantity_analytics)
        .setPrice(Double.parseDouble(g_tot.replace(",", "")) / quantity_analytics).setCustomDimension(1, "Member");
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // The increment id saved in preferences becomes the transaction id, and the shipping address
    // block is sent as the affiliation.
    String IncrementId = pref.getString("IncrementId", null);
    // Build a ProductAction object ... set transaction data in the ProductAction object.
    ProductAction productAction = new ProductAction("purchase")
        .setTransactionId(IncrementId)
        .setTransactionAffiliation(s_name)
        .setProductActionList("Unique purchase")
        .setTransactionShipping(Double.parseDouble(s_amt))
        .setTransactionTax(Double.parseDouble(t_amt))
        .setTransactionRevenue(Double.parseDouble(g_tot.replace(",", "")));

    // Product details and transaction data are included in the hit.
    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
        .addProduct(product)
        .setProductAction(productAction);
    // getApplication() is cast to AppConstants, so the app's Application class must be
    // AppConstants or a subclass, or this throws ClassCastException.
    Tracker t = ((AppConstants)this.getApplication()).getTracker(AppConstants.TrackerName.APP_TRACKER);
    t.send(builder.build());
    // Sets the Google Analytics local dispatch period to 5 seconds.
    GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(5);

    System.out.println("product name:" + productname_analytics + "\n" + "product price:" + price_analytics + "\n"
                       + "product quantity:" + quantity_analytics + "\n" + "transaction id:" + IncrementId);
  }

  /**
   * Sends a checkout hit for the same combined product, priced at the last parsed product's unit
   * price and placed at position 1.
   */
  private void measureImpressionAndAction_checkout() {
    Product product = new Product()
        .setName(productname_analytics)
        .setQuantity(quantity_analytics)
        .setPrice(Double.parseDouble(product_price.replace(",", ""))).setPosition(1)
        .setCustomDimension(1, "Member");
    ProductAction productAction = new ProductAction("checkout").setProductActionList("Product Checkout Page");
    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
        .addProduct(product)
        .setProductAction(productAction);
    Tracker t = ((AppConstants) this.getApplication()).getTracker(AppConstants.TrackerName.APP_TRACKER);
    t.send(builder.build());
  }

}
