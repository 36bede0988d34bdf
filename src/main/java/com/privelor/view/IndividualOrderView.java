/*
 * Shows one past order. The order number from the launching intent is sent with the session id to
 * IndividualOrderController, and the response comes back through updateView. A successful response
 * is stored in order_data and parsed off the UI thread by parseOrderInfo. That task reads the
 * address, method and total fields and builds a list adapter of the ordered items, and its
 * onPostExecute binds them to the views. A failed request, or a parse failure routed back through
 * updateView, hides the order layout and shows the network message layout instead.
 */
package com.privelor.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privelor.AppConstants;
import com.privelor.ExtendedSimpleAdapter;
import com.privelor.InternetCheck;
import com.privelor.R;
import com.privelor.baseactivity;
import com.privelor.controller.IndividualOrderController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IndividualOrderView extends baseactivity {
    /**
     * Created in onCreate with this activity and used once there to request the order's details.
     */
    IndividualOrderController ctrl_obj;
    /**
     * Order number taken from the order_no extra of the launching intent and sent with the session
     * id in the detail request.
     */
    String order_no;
    /* Onclick Constants */
    long backTime = 0;
    /* layouts and widgets */
    TextView order_date;
    RelativeLayout back_order;
    TextView itemorder;
    ListView list_order;
    TextView order_text;
    TextView billingaddrs, bill_name, bill_add, bill_city, bill_mtd;
    TextView shippingaddrs, ship_name, ship_address, ship_city, ship_mtd;
    TextView paymthd, shippingmthd;
    TextView sub_total, sub_total_value, sub_shipping, sub_shipping_value, sub_tax, sub_tax_value, grand_total, grand_total_value, discount_txt, discount_value;
    LinearLayout network_msg_lay;
    RelativeLayout main_lay;
    TextView rewpt_txt;
    TextView rewpt_value;
    /**
     * Written by parseOrderInfo during parsing, and shown only when the points_status preference
     * is true.
     */
    String rewardPoints;
    String money_points;

    /**
     * Raw JSON of a successful response, kept by updateView because parseOrderInfo is started
     * without arguments and reads this field directly.
     */
    String order_data;

    @Override
    protected void onResume() {
        // Resets all five footer buttons to grey and unselected each time the screen comes back,
        // so no footer tab looks active while an order is shown.
        super.onResume();
        // to handle the footer button selection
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
        setContentView(R.layout.order_information);
        setFonts(AppConstants.individual_order_screen);
        header_done();
        footer_btn();

        // A permitAll thread policy turns off StrictMode detection, so disk or network work on the
        // main thread raises no policy violation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The dialog stays up until parsing finishes, an error reaches updateView, or the offline
        // branch below runs, and each of those paths calls hideProgDialog.
        showProgDialiog();
        header_search.setVisibility(View.GONE);
        header_text.setVisibility(View.VISIBLE);
        header_text.setText("ORDER INFORMATION");
        butt_done.setVisibility(View.GONE);

        order_no = getIntent().getExtras().getString("order_no");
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

        itemorder = (TextView) findViewById(R.id.itemorder);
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
        rewpt_txt = (TextView) findViewById(R.id.rewpt_txt);
        rewpt_value = (TextView) findViewById(R.id.rewpt_value);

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
        grand_total.setTypeface(HelveticaNeueBold_0);
        grand_total_value.setTypeface(HelveticaNeueBold_0);

        ctrl_obj = new IndividualOrderController(IndividualOrderView.this);
        // Connectivity is checked before any request. When offline, nothing is sent, an alert is
        // shown and the dialog is closed at once.
        if (InternetCheck.isInternetOn(IndividualOrderView.this)) {
            //Wait for the response
            ctrl_obj.getOrderinfo_api(session_id, order_no);
        } else {
            AppConstants.showAlert(IndividualOrderView.this, getString(R.string.internet_not_available)).show();
            hideProgDialog();
        }
        addOnClickListener();
    }

    public void addOnClickListener() {
        back_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 1000 ms apart are ignored. For example, a tap at elapsed time
                // 5000 with backTime 0 finishes the screen and stores 5000, and a second tap at
                // 5400 is dropped because 400 < 1000.
                if (SystemClock.elapsedRealtime() - backTime >= 1000) {
                    finish();
                    backTime = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    //Api call back method...
    public void updateView(String response, boolean iserror) {
        // On error, the response text itself becomes the alert message, and the order layout is
        // swapped for the network message layout. parseOrderInfo also reaches this branch, with
        // AppConstants.internal_error, when the JSON cannot be read.
        if (iserror) {
            AppConstants.showAlert(IndividualOrderView.this, response).show();
            main_lay.setVisibility(View.GONE);
            network_msg_lay.setVisibility(View.VISIBLE);
            hideProgDialog();
        } else {
            // Parsing is handed to a background task, and its results are applied in onPostExecute
            // on the UI thread.
            order_data = response;
            new parseOrderInfo().execute();
        }
    }

    /**
     * Parses order_data into plain strings and a list of row maps in doInBackground, and fills the
     * screen in onPostExecute. Its string fields carry values between the two steps. iserror and
     * error tell onPostExecute to send the failure back to updateView instead of filling the
     * views.
     */
    class parseOrderInfo extends AsyncTask<String, String, ExtendedSimpleAdapter> {
        String s_name, s_add, s_strt, s_mtd, b_name, b_add, b_strt, p_mtd, s_tot, g_tot, s_amt, d_amt, or_date, t_amt;
        String error = "";
        ExtendedSimpleAdapter adapter;
        boolean iserror = false;

        /**
         * Holds one map per ordered item, keyed by the names in FROM. getView also reads it by
         * position to fetch each row's image URL.
         */
        ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ExtendedSimpleAdapter doInBackground(String... params) {
            try {
                String prd_name, prd_id, prd_qty, prd_price, prd_img_url, prd_subtot;
                JSONObject obj = new JSONObject(order_data);

                // getString and getJSONObject throw when a key is missing, so any absent field
                // sends the whole order into the catch block below.
                or_date = obj.getString("order_date");

                JSONObject billingaddress = obj.getJSONObject("billingaddress");
                // Address parts are joined with commas, and the first two lines end with a comma.
                // For example, firstname Ann and lastname Lee give "Ann,Lee,". Region, country and
                // telephone make a third line with no trailing comma.
                b_name = billingaddress.getString("firstname") + "," + billingaddress.getString("lastname") + ",";
                b_add = billingaddress.getString("street") + "," + billingaddress.getString("city") + ",";
                b_strt = billingaddress.getString("region") + "," + billingaddress.getString("country") + "," + billingaddress.getString("telephone");

                JSONObject shipping_address = obj.getJSONObject("shipping_address");
                s_name = shipping_address.getString("firstname") + "," + shipping_address.getString("lastname") + ",";
                s_add = shipping_address.getString("street") + "," + shipping_address.getString("city") + ",";
                s_strt = shipping_address.getString("region") + "," + shipping_address.getString("country") + "," + shipping_address.getString("telephone");
                s_mtd = obj.getString("shipping_method");
                p_mtd = obj.getString("payment_method");
                s_tot = obj.getString("sub_total");
                s_amt = obj.getString("shipping_amount");
                d_amt = obj.getString("discount_amount");
                t_amt = obj.getString("tax_amount");
                g_tot = obj.getString("grand_total");
                // These two values go into activity fields rather than task fields, and
                // onPostExecute reads them back from there.
                rewardPoints = obj.getString("reward_points");
                money_points = obj.getString("money_for_points");

                JSONArray json_ary = obj.getJSONArray("items");
                int len = json_ary.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json_item = json_ary.getJSONObject(i);
                    HashMap<String, Object> param = new HashMap<String, Object>();

                    prd_id = json_item.getString("product_id");
                    prd_name = json_item.getString("name");
                    // Only the part before the first dot is kept. For example, a qty of "2.0000"
                    // becomes "QTY:2", and "3" stays "QTY:3".
                    prd_qty = "QTY:" + (json_item.getString("qty").split("\\."))[0];
                    prd_img_url = json_item.getString("image");
                    // Item price and row total get the currency prefix here, while the order
                    // totals get it later in onPostExecute.
                    prd_price = currency + json_item.getString("price");
                    prd_subtot = currency + json_item.getString("row_total");

                    param.put("prd_id", prd_id);
                    param.put("prd_name", prd_name);
                    param.put("prd_qty", prd_qty);
                    // The image column is bound to an empty value here. getView then loads the
                    // real picture from prd_img_url.
                    param.put("prd_Img", "");
                    param.put("prd_img_url", prd_img_url);
                    param.put("prd_price", prd_price);
                    param.put("prd_subtot", prd_subtot);
                    MyAryList.add(param);
                }

                // FROM and TO pair by index, so the five keys fill the five row views in the same
                // order. prd_id and prd_img_url stay in the map without a view of their own.
                final String FROM[] = {"prd_name", "prd_Img", "prd_qty", "prd_price", "prd_subtot",};
                final int TO[] = {R.id.prd_list_name, R.id.prd_list_image, R.id.product_list_qty, R.id.product_list_price, R.id.product_list_subtot};

                // getView lets the simple adapter bind the text columns first. It then loads the
                // row image with Picasso, showing default_img until the picture arrives. Fonts are
                // set on every call because recycled row views can be passed back in.
                adapter = new ExtendedSimpleAdapter(IndividualOrderView.this, MyAryList, R.layout.order_list_cart, FROM, TO) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView prd_list_name = (TextView) view.findViewById(R.id.prd_list_name);
                        TextView product_list_price = (TextView) view.findViewById(R.id.product_list_price);
                        TextView product_list_qty = (TextView) view.findViewById(R.id.product_list_qty);
                        TextView product_list_subtot = (TextView) view.findViewById(R.id.product_list_subtot);
                        ImageView prd_list_image = (ImageView) view.findViewById(R.id.prd_list_image);

                        Picasso.with(IndividualOrderView.this).load(MyAryList.get(position).get("prd_img_url").toString()).placeholder(R.drawable.default_img).into(prd_list_image);

                        prd_list_name.setTypeface(HelveticaNeue_0);
                        product_list_price.setTypeface(HelveticaNeueBold_0);
                        product_list_qty.setTypeface(HelveticaNeue_0);
                        product_list_subtot.setTypeface(HelveticaNeueBold_0);

                        return view;
                    }
                };

            } catch (Exception e) {
                e.printStackTrace();
                error = AppConstants.internal_error;
                iserror = true;
            }
            // If any key is missing or the JSON fails to parse, iserror is set and onPostExecute
            // shows the error instead of the order.
            return adapter;
        }


        @Override
        protected void onPostExecute(ExtendedSimpleAdapter result) {
            super.onPostExecute(result);
            // A parse failure goes back through updateView, which shows the alert, swaps in the
            // network message layout and closes the dialog.
            if (iserror) {
                updateView(error, iserror);
                return;
            }

            // Runs on the UI thread after parsing, so view updates are allowed here.
            order_date.setText(or_date);
            ship_name.setText(s_name);
            ship_address.setText(s_add);
            ship_city.setText(s_strt);
            ship_mtd.setText(s_mtd);
            bill_name.setText(b_name);
            bill_add.setText(b_add);
            bill_city.setText(b_strt);
            bill_mtd.setText(p_mtd);

            // Order totals arrive without a currency sign, so the prefix is added for display.
            sub_total_value.setText(currency + s_tot);
            sub_shipping_value.setText(currency + s_amt);
            sub_tax_value.setText(currency + t_amt);


            // The row is hidden only when the text is exactly "0.00". Any other value, even "0",
            // shows it. A discount of "-5.00" with currency "$" is shown as "-$5.00".
            if (!d_amt.equalsIgnoreCase("0.00")) {
                discount_txt.setVisibility(View.VISIBLE);
                discount_value.setVisibility(View.VISIBLE);
                discount_value.setText(d_amt.replace("-", "-" + currency));
            } else {
                discount_txt.setVisibility(View.GONE);
                discount_value.setVisibility(View.GONE);
            }
            grand_total_value.setText(currency + g_tot);

            // setListViewHeightBasedOnChildren measures the rows the adapter produces, so it must
            // run after setAdapter. A failure here is only printed, and the rest of the screen is
            // still filled.
            try {
            /* updating the UI */
                setProgressBarIndeterminateVisibility(false);
                list_order.setAdapter(adapter);
                setListViewHeightBasedOnChildren(list_order);
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideProgDialog();

            // Points show only when the points_status preference is true, which defaults to false.
            // For example, reward_points "120" and money_for_points "1.20" with currency "$" give
            // "RewardPoints(120)" and "-$1.20".
            if (getPref.getBoolean("points_status", false)) {
                rewpt_txt.setVisibility(View.VISIBLE);
                rewpt_value.setVisibility(View.VISIBLE);
                rewpt_txt.setText("RewardPoints(" + rewardPoints + ")");
                rewpt_value.setText("-" + currency + money_points);
            } else {
                rewpt_txt.setVisibility(View.GONE);
                rewpt_value.setVisibility(View.GONE);
            }

            // The order layout is made visible only at the end, after every field has been filled.
            main_lay.setVisibility(View.VISIBLE);
            network_msg_lay.setVisibility(View.GONE);
        }
    }

}
