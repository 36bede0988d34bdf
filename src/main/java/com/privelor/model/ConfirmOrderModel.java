/*
 * Four background tasks that each post a form request to a server endpoint through
 * ServerConnection, read the JSON reply and pass a (message, isError) pair to an AsyncResponse
 * callback on the UI thread. All four handle a reply the same way: a "network" reply becomes the
 * network failure message, status "true" gives the success payload, any other status gives the
 * server's errormsg, and any exception gives the internal error message. The field named error
 * carries the success payload as well, so callers must read the flag to know which it is.
 * CreateOrder also saves the new quote id, a zeroed cart count and the order's increment id to the
 * default SharedPreferences. The task classes are inner, non-static classes, so each one is built
 * from a ConfirmOrderModel instance.
 */
package com.privelor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConfirmOrderModel {

	/**
	 * Places the order for a quote. On success, error holds the order's IncrementId rather than a
	 * message.
	 */
	public class CreateOrder extends AsyncTask<String, String, String> {
		AsyncResponse create_resp;
		String error;
		boolean iserror = false;
		String quoteid;
		String cust_id;
		String bill_id;
		String ship_id;
		String bill_data;
		String ship_data;
		String pay_mtd;
		String ship_mtd;
		Context ctx;
		String email;

		/**
		 * Values are only stored here. bill_data and ship_data are sent as given, next to the
		 * address ids.
		 */
		public CreateOrder(Context ctx, AsyncResponse create_resp,
				String quoteid, String cust_id, String bill_id, String ship_id,
				String bill_data, String ship_data, String pay_mtd,
				String ship_mtd,String email) {
			this.create_resp = create_resp;
			this.quoteid = quoteid;
			this.cust_id = cust_id;
			this.bill_id = bill_id;
			this.ship_id = ship_id;
			this.bill_data = bill_data;
			this.ship_data = ship_data;
			this.pay_mtd = pay_mtd;
			this.ship_mtd = ship_mtd;
			this.ctx = ctx;
			this.email=email;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// SHIPPING AND PAYMENT METHOD DATA FORMAT----------------------

				JSONObject s_mtd_obj = new JSONObject();
				// Each method name is wrapped in a one-key JSON object, so a value "x" is sent as
				// {"method":"x"}.
				s_mtd_obj.put("method", ship_mtd);

				JSONObject p_mtd_obj = new JSONObject();
				p_mtd_obj.put("method", pay_mtd);

				// --------------------------------------------------------------
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", quoteid));
				pair.add(new BasicNameValuePair("customerid", cust_id));
				pair.add(new BasicNameValuePair("billingaddressId", bill_id));
				pair.add(new BasicNameValuePair("shippingaddressId", ship_id));
				pair.add(new BasicNameValuePair("billingaddressData", bill_data));
				pair.add(new BasicNameValuePair("shippingaddressData",ship_data));
				pair.add(new BasicNameValuePair("shippingMethod",s_mtd_obj.toString()));
				pair.add(new BasicNameValuePair("paymentMethod",p_mtd_obj.toString()));
				pair.add(new BasicNameValuePair("default", "0"));
				pair.add(new BasicNameValuePair("email",email));
				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(
						AppConstants.create_order_url, pair);
				System.out.println("@@@@@@@@@@@@@@@@@@XML::::/cart/createOrder::"+AppConstants.create_order_url+"LLLLLLLLLLL"+xml);
				// A reply equal to "network" (case ignored) is treated as a connection failure and
				// is not parsed.
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					// A reply that is not JSON, or has no status key, throws here and ends in the
					// internal error branch.
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						JSONObject in_obj = obj.getJSONObject("order_success");
						String IncrementId;
						IncrementId = in_obj.getString("IncrementId");
						// -------------------Store the new Quote_id--------------
						SharedPreferences pref = PreferenceManager .getDefaultSharedPreferences(ctx);
						SharedPreferences.Editor ed = pref.edit();
						ed.putString("quoteid",in_obj.getString("new_quote_id"));
						ed.putString("cart_count", "0");
						ed.putString("IncrementId", IncrementId);
						ed.commit();
						// -------------------------------------------------------
						iserror = false;
						// The success payload travels in the error field, with iserror false.
						error = IncrementId;
					} else {
						String errormsg = obj.getString("errormsg");
						error = errormsg;
						iserror = true;
					}
				}
			} catch (Exception e) {
				// Any failure, including a missing key in a reply that is otherwise valid, is
				// reported as internal_error with iserror true.
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground has set both fields.
			create_resp.processOutput(error, iserror);
		}

	}

	/**
	 * Fetches the confirmation data for quote qid. On success, error holds the confirm_list object
	 * as JSON text, which the caller must parse again.
	 */
	public class getConfirmOrderList extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AsyncResponse resp;
		String qid = "";

		public getConfirmOrderList(AsyncResponse resp, String qid) {
			this.resp = resp;
			this.qid = qid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", qid));
				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(
						AppConstants.confirm_order_url, pair);
				System.out.println("*****************"+xml);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						JSONObject order_data = obj
								.getJSONObject("confirm_list");
						error = order_data.toString();
						iserror = false;
					} else {
						String errormsg = obj.getString("errormsg");
						error = errormsg;
						iserror = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.processOutput(error, iserror);
		}
	}

	/**
	 * Posts a quote id and customer id to the cart update endpoint, taken from params[0] and
	 * params[1]. With fewer than two params, the index throws and the task reports internal_error.
	 */
	public class updateCart extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AsyncResponse order_resp;

		public updateCart(AsyncResponse order_resp) {
			this.order_resp = order_resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id", params[0]));
				pair.add(new BasicNameValuePair("customer_id", params[1]));
				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(AppConstants.updateCart_url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// On success the whole reply object, including status, is passed back as
						// text.
						error = obj.toString();
						iserror = false;
					} else {
						String errormsg = obj.getString("errormsg");
						error = errormsg;
						iserror = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// An exception thrown by the callback is caught and dropped here.
				order_resp.processOutput(error, iserror);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sends a caller-built pair list, unchanged, to one of two endpoints. params[0] picks the
	 * endpoint and params[1] is the text reported back on success.
	 */
	public class updatePayment extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		String res = "";
		String Page_ref = "";
		List<NameValuePair> pair;
		AsyncResponse order_resp;

		public updatePayment(List<NameValuePair> pair, AsyncResponse order_resp) {
			this.pair = pair;
			this.order_resp = order_resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String url="";
				// "update", with case ignored, selects update_txn_url, and any other value selects
				// order_cancel. For example, execute("update","done") posts to update_txn_url and,
				// if the reply has status true, reports ("done", false).
				if(params[0].equalsIgnoreCase("update"))
				{
					url = AppConstants.update_txn_url;
					res = params[1];
					Page_ref="update";
				}
				else
				{
					url = AppConstants.order_cancel;
					res = params[1];
					Page_ref="cancel";
				}
				
				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// On success the server's reply body is not passed on. Only the caller's
						// own params[1] text is returned.
						error = res;
						iserror = false;
					} else {
						String errormsg = obj.getString("errormsg");
						error = errormsg;
						iserror = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				order_resp.processOutput(error, iserror);
			} catch (Exception e) {
			}
		}

	}

}
