/*
 * Four background tasks drive checkout steps against the server: saving shipping and billing
 * addresses, choosing a shipping method, applying or removing a coupon, and applying or removing
 * reward points. Each task builds form pairs that include the security key and posts them through
 * ServerConnection. It parses the JSON reply into a fresh PaymentshippingValues, or into an error
 * message, and hands that plus an error flag to AsyncResponse.send2HomePage on the UI thread. Some
 * tasks also copy totals into the default SharedPreferences. The tasks are inner classes, so they
 * are created through a PaymentshippingModel instance and share its sp2 field.
 */
package com.privelor.model;

import android.annotation.SuppressLint;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentshippingModel
{	SharedPreferences sp2;
		/**
		 * Posts the chosen addresses for a quote and receives the payment methods, shipping
		 * methods and price breakdown that are now available for it.
		 */
		public class addShippingAddress extends AsyncTask<String,String,String>
		{
			AsyncResponse resp;
			/**
			 * Every path in doInBackground sets this flag again, so the default matters only until
			 * the task runs.
			 */
			boolean iserror=false;
			String session_id,cust_id,quoteid,id,data,bill_id,bill_data;
			PaymentshippingValues pc_values;
			/**
			 * These lists are filled only during this task's single run and then handed whole to
			 * pc_values, so entries never carry over between requests.
			 */
			ArrayList<String> pay_code=new ArrayList<String>();
			ArrayList<String> pay_title=new ArrayList<String>();
			ArrayList<String> ship_code=new ArrayList<String>();
               ArrayList<String> ship_title=new ArrayList<String>();
			@SuppressLint("NewApi") 	
			public addShippingAddress(AsyncResponse r,String ses,String c_id,String qid,String idt,String dta,String bil_id,String bil_data)
			{
				resp=r;
				session_id=ses;
				cust_id=c_id;
				quoteid=qid;
				// an address id takes precedence over raw address data
				id=(idt==null || idt.isEmpty())?null:idt;
				// For example, idt "5" gives id "5" and data null, while idt "" gives id null and
				// data dta; at most one of the two is non-null.
				data=(idt==null || idt.isEmpty())?dta:null;
				pc_values=new PaymentshippingValues();
				// Billing follows the same rule as shipping: a non-empty bil_id wins and bill_data
				// is dropped.
				bill_id=(bil_id==null || bil_id.isEmpty())?null:bil_id;
				bill_data=(bil_id==null || bil_id.isEmpty())?bil_data:null;
			}
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			protected String doInBackground(String... params)
			{	try
				{
				// Both the id and the data pair are always added, so one of each couple carries a
				// null value.
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("sessionid",session_id));
				pair.add(new BasicNameValuePair("customerid",cust_id));
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id",quoteid));
				pair.add(new BasicNameValuePair("shippingaddressId",id));
				pair.add(new BasicNameValuePair("shippingaddressData",data));
				pair.add(new BasicNameValuePair("billingaddressId",bill_id));
				pair.add(new BasicNameValuePair("billingaddressData",bill_data));
				String xml=new ServerConnection().getResponse(AppConstants.add_ship_add_url,pair);
						System.out.println("*********"+xml);
						// The code treats the literal reply "network" as a network failure; a null
						// reply would throw here and end in the catch block's internal_error.
						if(xml.equalsIgnoreCase("network"))
						{
							iserror=true;
							pc_values.setError(AppConstants.net_fail_msg);
						}
						else
						{
							JSONObject obj=new JSONObject(xml);
							// A missing "status" key throws a JSONException, which the catch below
							// reports as internal_error.
							if(obj.getString("status").equalsIgnoreCase("true"))
							{
								iserror=false;
								JSONArray payment_method=obj.getJSONArray("payment_method");
	     						int pay_len=payment_method.length();
	     						for(int i=0;i<pay_len;i++)
	     						{
	     							JSONObject in_obj=payment_method.getJSONObject(i);
	     							pay_code.add(in_obj.getString("code"));
	     							pay_title.add(in_obj.getString("title"));
	     						}
	     						
	     						// The payment lists are stored before the shipping and price
	     						// parsing. If a later key is missing, pc_values keeps these
	     						// partial lists but iserror is still set to true.
	     						pc_values.setPay_code(pay_code);
	     						pc_values.setPay_title(pay_title);
	     						
	     						// Shipping methods sit one level deeper than payment methods,
	     						// inside the "shippinglist" object.
	     						JSONArray shipping_method=obj.getJSONObject("shippinglist").getJSONArray("shipping_method");
	            				int ship_len=shipping_method.length();
	          					for (int i=0;i<ship_len;i++)
	          					{
	          						JSONObject in_obj=shipping_method.getJSONObject(i);
	          						ship_code.add(in_obj.getString("code"));
	          						// The display text for a shipping method comes from the
	          						// "value" key, not "title".
	          						ship_title.add(in_obj.getString("value"));
	          					}
	     						JSONObject prices=obj.getJSONObject("prices");
	     						pc_values.setSubtotal(prices.getString("subtotal"));
	     						pc_values.setDiscount(prices.getString("discount"));
	     						pc_values.setTax(prices.getString("tax"));
	     						pc_values.setGrandtotal(prices.getString("grandtotal"));
	     						pc_values.setShipping_amount(prices.getString("shipping_amount"));
	     						pc_values.setShip_code(ship_code);
	     						pc_values.setShip_title(ship_title);
								
							}
							else
							{
								iserror=true;
								// This reply stores its error text under "error_msg".
								pc_values.setError(obj.getString("error_msg"));
							}
						}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					iserror=true;
					pc_values.setError(AppConstants.internal_error);
				}
				// The result is always null; callers get their data through resp in onPostExecute
				// instead.
				return null;
			}
			protected void onPostExecute(String result)
			{	super.onPostExecute(result);
				// Runs on the UI thread after doInBackground, so the receiver sees either filled
				// values with false or an error message with true.
				resp.send2HomePage(pc_values, iserror);
			}
		}
		/**
		 * Sends the selected shipping method code for a quote and receives the recalculated
		 * prices.
		 */
		public class setShippingMethod extends AsyncTask<String,String,String>
		{
			AsyncResponse resp;
			boolean iserror=false;
			String quoteid,mtd_id;
			PaymentshippingValues pc_values;
			Context con;
			public  setShippingMethod(Context con,AsyncResponse r,String qid,String mtid)
			{
				this.resp=r;
				this.quoteid=qid;
				this.mtd_id=mtid;
				this.con=con;
				pc_values=new PaymentshippingValues();
			}
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			protected String doInBackground(String... params)
			{
				try
				{
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id",quoteid));
				pair.add(new BasicNameValuePair("shipping_method",mtd_id));
				String xml=new ServerConnection().getResponse(AppConstants.set_ship_add_url,pair);
					System.out.println("*********"+xml);
					if(xml.equalsIgnoreCase("network"))
					{
						iserror=true;
						pc_values.setError(AppConstants.net_fail_msg);
					}
					else
					{
						JSONObject obj=new JSONObject(xml);
						if(obj.getString("status").equalsIgnoreCase("true"))
						{
							iserror=false;
							JSONObject prices=obj.getJSONObject("prices");
							
							
							// The new grand total is saved to preferences before the values are
							// filled. commit writes synchronously, which is acceptable here
							// because this runs off the UI thread.
							sp2=PreferenceManager.getDefaultSharedPreferences(con);
							SharedPreferences.Editor e=sp2.edit();
							e.putString("grandtotal",prices.getString("grandtotal"));
							e.commit();
							
							pc_values.setSubtotal(prices.getString("subtotal"));
							pc_values.setDiscount(prices.getString("discount"));
							pc_values.setTax(prices.getString("tax"));
							pc_values.setGrandtotal(prices.getString("grandtotal"));
							pc_values.setShipping_amount(prices.getString("shipping_amount"));
							
						}
						else
						{
							iserror=true;
							// This reply stores its error text under "errormsg".
							pc_values.setError(obj.getString("errormsg"));
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					iserror=true;
					pc_values.setError(AppConstants.internal_error);
				}
				return null;
			}
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				resp.send2HomePage(pc_values, iserror);
			}
		}
		/**
		 * One class serves both coupon actions: is_apply picks the endpoint, while the request
		 * pairs are the same for both.
		 */
		public  class ApplyRemoveCoupon extends AsyncTask<String,String,String>
		{
			AsyncResponse resp;
			String quoteid,c_code;
			boolean iserror=false,is_apply;
			PaymentshippingValues pc_values;
			Context con;
			public ApplyRemoveCoupon(Context con,AsyncResponse r,String qid,String cd,boolean is_ap)
			{
				resp=r;
				quoteid=qid;
				c_code=cd;
				is_apply=is_ap;
				this.con=con;
				pc_values=new PaymentshippingValues();
			}
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			protected String doInBackground(String... params)
			{
				try
				{
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id",quoteid));
				pair.add(new BasicNameValuePair("couponcode",c_code));
				pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
				String xml;
				// For example, is_apply true posts to add_coupon and false posts to remove_coupon,
				// both with quote, code and store id.
				if(is_apply) xml=new ServerConnection().getResponse(AppConstants.add_coupon,pair);
				else xml=new ServerConnection().getResponse(AppConstants.remove_coupon,pair);
					System.out.println("*********"+xml);
					if(xml.equalsIgnoreCase("network"))
					{
						iserror=true;
						pc_values.setError(AppConstants.net_fail_msg);
					}
					else
					{
						JSONObject obj=new JSONObject(xml);
						if(obj.getString("status").equalsIgnoreCase("true"))
						{
							iserror=false;
							
							JSONObject prices=obj.getJSONObject("prices");
							
							pc_values.setSubtotal(prices.getString("subtotal"));
							pc_values.setDiscount(prices.getString("discount"));
							pc_values.setTax(prices.getString("tax"));
							pc_values.setGrandtotal(prices.getString("grandtotal"));
							pc_values.setShipping_amount(prices.getString("shipping_amount"));
							// The coupon code and name are read from the top level of the reply,
							// not from "prices". If either is missing, the discount is not saved
							// to preferences.
							pc_values.setCoupon_code(obj.getString("coupon_code"));
							pc_values.setCoupon_name(obj.getString("coupon_name"));
							
							
							sp2=PreferenceManager.getDefaultSharedPreferences(con);	
							SharedPreferences.Editor e=sp2.edit();
							// Stores the discount under "coupondiscount" so that other screens can
							// read it without this response.
							e.putString("coupondiscount", prices.getString("discount"));
							e.commit();
							
						}
						else
						{
							iserror=true;
							pc_values.setError(obj.getString("errormsg"));
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					iserror=true;
					pc_values.setError(AppConstants.internal_error);
				}
				return null;
			}
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				resp.send2HomePage(pc_values, iserror);
			}
		}
		/**
		 * Applies or removes a reward-point amount and records the resulting totals only in the
		 * default SharedPreferences.
		 */
		public class ApplyRewardPoints extends AsyncTask<String,String,String> 
		{
			AsyncResponse resp;
			String quoteid,points_amount;
			boolean iserror=false,is_apply;
			SharedPreferences sp;
			PaymentshippingValues pc_values;
			Context ctx;
			/**
			 * The reply is kept as a field, unlike the other tasks, which hold it in a local
			 * variable.
			 */
			String xml;
			public ApplyRewardPoints(Context ctx,AsyncResponse r,String qid,String reward_points,boolean is_ap)
			{
				this.ctx=ctx;
				resp=r;
				quoteid=qid;
				points_amount=reward_points;
				is_apply=is_ap;
				pc_values=new PaymentshippingValues();
			}
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			protected String doInBackground(String... params)
			{
				try
				{
					// Preferences are read on the background thread because the customer id and
					// quote id are taken from them.
					sp=PreferenceManager.getDefaultSharedPreferences(ctx);
	
				List<NameValuePair> pair=new ArrayList<NameValuePair>();
				System.out.println(sp.getString("cust_id", "")+"\n"+sp.getString("quote_id", "")+"\n"+sp.getString("moneyforpoint","")
						);
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("customerid",sp.getString("cust_id", "")));
				// The quote id sent here comes from the preference key "quoteid", not from the
				// constructor's qid.
				pair.add(new BasicNameValuePair("quote_id",sp.getString("quoteid","")));
				// points_amount carries the points amount for this request.
				pair.add(new BasicNameValuePair("points_amount",points_amount));
				
				 // is_apply chooses between apply_rewardpoints and remove_rewardpoints, and the
				 // same pairs are posted either way.
				 if(is_apply)
				 {
					xml=new ServerConnection().getResponse(AppConstants.apply_rewardpoints,pair);
				 }
				 else
					{
						xml=new ServerConnection().getResponse(AppConstants.remove_rewardpoints,pair);
					}
					System.out.println("xml:"+xml);
					if(xml.equalsIgnoreCase("network"))
					{
						iserror=true;
						pc_values.setError(AppConstants.net_fail_msg);
					}
					else
					{
						JSONObject obj=new JSONObject(xml);
						if(obj.getString("status").equalsIgnoreCase("true"))
						{
							// On success pc_values receives no price fields, so the receiver gets
							// an empty value object with false and must read totals from
							// preferences.
							iserror=false;
							JSONObject obj2=obj.getJSONObject("prices");
							sp=PreferenceManager.getDefaultSharedPreferences(ctx);	
							SharedPreferences.Editor e=sp.edit();
							// These reply keys differ from the other tasks' keys, such as
							// tax_amount instead of tax. A missing key throws before commit, so
							// none of the seven values are saved.
							e.putString("grandtotal", obj2.getString("grandtotal"));
							e.putString("subtotal", obj2.getString("subtotal"));
							e.putString("tax_amount", obj2.getString("tax_amount"));
							e.putString("discount_amount", obj2.getString("discount_amount"));
							e.putString("shipping_amount", obj2.getString("shipping_amount"));
							e.putString("reward_points", obj2.getString("reward_points"));
							e.putString("money_for_points", obj2.getString("money_for_points"));
							e.commit();
							

						}
						else
						{
							iserror=true;
							pc_values.setError(obj.getString("errormsg"));
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					iserror=true;
					pc_values.setError(AppConstants.internal_error);
				}
				return null;
			}
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// The receiver is notified the same way as in the other tasks, with the values
				// object and the error flag.
				resp.send2HomePage(pc_values, iserror);
			}
		}
	}
