/*
 * Runs the cart screen's server calls off the UI thread. Each nested AsyncTask builds form pairs
 * starting with the security key, posts them through ServerConnection, parses the JSON reply in
 * doInBackground, and hands the result to the AsyncResponse given to its constructor from
 * onPostExecute. A reply of "network" means the connection failed, and a "status" other than
 * "true" yields the server's "errormsg". Any exception while parsing yields the internal-error
 * message. The results live in task fields that doInBackground writes and onPostExecute reads.
 */
package com.privelor.model;

import android.content.Intent;
import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCartModel {

	
	 /* get cart details*/
	public class cartDetails extends AsyncTask<String,String,String>
	{
		AsyncResponse cart_resp;
		String error;
		/**
		 * One map per cart line item, filled in reply order. It is handed to values only when the
		 * cart is not empty.
		 */
		ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
		String xml,tot_products,currency,grandtotal,prd_qty;
		int qty;
		/**
		 * items_count stays "0" unless a successful reply is parsed.
		 */
		String coupon_code,dis_price="0.0000",shipping_amount,grand_sub_tot,tax_amount,items_count="0",checkinstock="false";
		boolean no_items=false,isError= false;
		MoreValues values;
		public cartDetails(AsyncResponse cart_resp) {
			
			this.cart_resp=cart_resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs before doInBackground, so values already exists for every path
			// that writes into it, including the catch blocks.
			values = new MoreValues();
		}

		@Override
		protected String doInBackground(String... params) {
			
			try
			{
				// params[0] is the quote id and params[1] is a currency prefix. For example, "$"
				// with a grandtotal of "12.50" gives "$12.50".
				currency=params[1];
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				pair.add(new BasicNameValuePair("quote_id",params[0]));
				ServerConnection con=new ServerConnection();
				xml=con.getResponse(AppConstants.view_cart_url, pair);
				System.out.println("******************"+AppConstants.view_cart_url+"***"+xml);
				// ServerConnection returns the text "network" in place of a reply when the
				// connection fails.
				if(!xml.equalsIgnoreCase("network"))
				{	
					JSONObject obj = new JSONObject(xml);
					if(obj.getString("status").equalsIgnoreCase("true"))
					{		 
						checkinstock = obj.getString("checkinstock");
						 JSONObject obj1 = obj.getJSONObject("info");
						 tot_products=obj1.getString("items_count");
						 items_count=tot_products;
						 // The count is stored before the zero check, so an empty cart still
						 // reports "0" to the caller.
						 values.setCart_count(items_count);
						// The count is compared as a string. An empty cart is reported with
						// isError true and the cart-empty message, and no item list is attached.
						if(tot_products.equalsIgnoreCase("0"))
						{
							error=AppConstants.cart_empty;
							no_items=true;
							isError=true;
							values.setResponse(error);
							
						}else
						{
							
							 // The response string gets the currency-prefixed total, while
							 // setGrandTotal below receives the raw server value.
							 grandtotal = currency+obj1.getString("grandtotal");
							values.setSub_total(obj1.getString("subtotal"));
							values.setDiscount(obj1.getString("discount_amount"));
							values.setTax(obj1.getString("tax_amount"));
							values.setShip(obj1.getString("shipping_amount"));
							values.setCouponId(obj1.getString("coupon_code"));
							values.setCouponName(obj1.getString("coupon_name"));
							values.setGrandTotal(obj1.getString("grandtotal"));
							
							  
							  JSONArray json_ary = obj1.getJSONArray("productiteminfo");
							  int len = json_ary.length();
							  for (int i = 0; i < len; ++i) {
								  
								   JSONObject json_item = json_ary.getJSONObject(i);
								   HashMap<String, Object> param=new HashMap<String, Object>();
								   param.put("item_id", json_item.getString("item_id"));
								   param.put("prd_id",json_item.getString("product_id"));
								   param.put("prd_name", json_item.getString("name"));
								   param.put("prd_qty", json_item.getString("qty"));
								   param.put("prd_Img", "");
								   param.put("prd_img_url", json_item.getString("image_url"));// Img_url
								   param.put("type", json_item.getString("type"));
								   // Only the two price fields get the currency prefix. Quantity
								   // and stock stay as the server sent them.
								   param.put("prd_price", currency+json_item.getString("base_price"));
								   param.put("prd_subtot", currency+json_item.getString("base_row_total"));
								   param.put("stock", json_item.getString("stock"));
								   MyAryList.add(param);
								 	
							  }
							  no_items=false;
							  isError=false;
							  values.setResponse(grandtotal);
							  values.setMore_arr(MyAryList);
							  
						}
					}else{
						error=obj.getString("errormsg");
						isError=true;
						values.setResponse(error);
					}
				}else{
					error=AppConstants.net_fail_msg;
					isError=true;
					values.setResponse(error);
				}
			
			}catch(Exception e){ 
				e.printStackTrace();
				isError=true;
				error=AppConstants.internal_error;
				values.setResponse(error);
			}
			catch (OutOfMemoryError e) {
					e.printStackTrace();
			}	
			return "";

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The String result is not used. The caller gets values and the error flag.
			cart_resp.send2HomePage(values,isError);
		}
	}
	
	
	
	/* qty update */
	
public class qty_update extends AsyncTask<String,String,String>
{
AsyncResponse qty_resp;
String xml,alert_msg;
/**
 * true when alert_msg holds a failure text rather than the server's success message.
 */
boolean error=false;

public qty_update(AsyncResponse qty_resp) {

	this.qty_resp=qty_resp;
}

@Override
protected void onPreExecute() {
	super.onPreExecute();
}

@Override
protected String doInBackground(String... params) {

try{
	// cart payload: {item_id: {"qty": qty}}
	JSONObject qty_obj=new JSONObject();
	// params are quote id, item id and new quantity. For example, item "57" with quantity "3"
	// gives {"57":{"qty":"3"}}.
	qty_obj.put("qty",params[2]);
	JSONObject item_obj=new JSONObject();
	item_obj.put(params[1],qty_obj);
	List<NameValuePair> pair = new ArrayList<NameValuePair>();
	pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
	pair.add(new BasicNameValuePair("quote_id",params[0]));
	pair.add(new BasicNameValuePair("cart",item_obj.toString()));
	pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
	
	ServerConnection con=new ServerConnection();
	xml=con.getResponse(AppConstants.qty_update_url, pair);
	System.out.println("************************cart/updateqty/::"+xml);
	if(xml.equalsIgnoreCase("network"))
	{	 alert_msg=AppConstants.net_fail_msg;
	 	 error=true;
	}else
	{
		JSONObject obj= new JSONObject(xml);
		if(obj.getString("status").equalsIgnoreCase("true"))
		{
			// On success the caller is shown the server's own "message" text.
			alert_msg=obj.getString("message");
			error=false;
		}else
		{
			alert_msg=obj.getString("errormsg");
			error=true;
		}
		
	}
	
	
}catch(Exception e){
	e.printStackTrace();
	alert_msg=AppConstants.internal_error;
	error=true;
}catch (OutOfMemoryError e) {
	e.printStackTrace();
}
return null;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);

	// processOutput gets the message and the error flag; the task builds no values object.
	qty_resp.processOutput(alert_msg,error);
	

	
}
}
/* delete a product from cart*/

public class delete_product extends AsyncTask<String,String,String>
{

AsyncResponse resp;
String xml,alert_msg;
boolean error=false;
ViewCartValues values;
public delete_product(AsyncResponse resp) {

	this.resp=resp;
	// Unlike the other tasks, values is created in the constructor rather than in onPreExecute.
	values= new ViewCartValues();
}

@Override
protected void onPreExecute() {
	super.onPreExecute();
}

@Override
protected String doInBackground(String... params) {
try{

		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
		// The order here is item id first and quote id second, the reverse of qty_update.
		pair.add(new BasicNameValuePair("quote_id",params[1]));
		pair.add(new BasicNameValuePair("item_id",params[0]));
		pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
		
		ServerConnection con=new ServerConnection();
		xml=con.getResponse(AppConstants.cart_delete_url, pair);
		if(xml.equalsIgnoreCase("network"))
		{	 alert_msg=AppConstants.net_fail_msg;
		 	 error=true;
		}else
		{
			JSONObject obj= new JSONObject(xml);
			if(obj.getString("status").equalsIgnoreCase("true"))
			{
				// On success the whole reply is passed on as JSON text, so the caller can read any
				// field from it.
				alert_msg=obj.toString();
				error=false;
			}else
			{
				alert_msg=obj.getString("errormsg");
				error=true;
			}
			
		}
	}catch(Exception e){
		e.printStackTrace();
		error=true;
		alert_msg=AppConstants.internal_error;
}catch (OutOfMemoryError e) {
	e.printStackTrace();
}
	// This runs after both catch blocks, so every path stores alert_msg. After an OutOfMemoryError
	// it holds whatever was assigned before.
	values.setError_msg(alert_msg);
	
	return null;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	
	resp.send2HomePage(values, error);
	

	
}
}



/*class for get selected options for product */

public class getSelectedOptions extends AsyncTask<String,String,String>
{
AsyncResponse resp;
String item_id,prd_id,qty,quote_id,error="";
boolean iserror=false;
Intent in;
ViewCartValues values;
public getSelectedOptions(AsyncResponse resp) {


this.resp=resp;
}

@Override
protected void onPreExecute() {
	super.onPreExecute();

	values=new ViewCartValues();
}

@Override
protected String doInBackground(String... params) {
try{
	// params: product type, item_id, product_id, qty, quote_id
	item_id=params[1];
	prd_id=params[2];
	qty=params[3];
	quote_id=params[4];
	// Simple products need no server call, so values is filled straight from the params and marked
	// "edit".
	if(params[0].equalsIgnoreCase("simple"))
	{
		values.setPrd_id(prd_id);
		values.setItem_id(item_id);
		values.setReference("edit");
		values.setQty(qty);
		iserror=false;
	
	}else
	{
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
		pair.add(new BasicNameValuePair("quote_id",quote_id));
		pair.add(new BasicNameValuePair("item_id",item_id));
		pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
		
		ServerConnection con=new ServerConnection();
		String xml=con.getResponse(AppConstants.selectedOptions_url, pair);
		if(xml.equalsIgnoreCase("network"))
		{
			error=AppConstants.net_fail_msg;
			iserror=true;
			values.setError_msg(error);
			
		}else
		{
			JSONObject obj = new JSONObject(xml);
			 if(obj.getString("status").equalsIgnoreCase("true"))
			 {
				 if(params[0].equalsIgnoreCase("configurable"))
				 {
				  // The label array fixes the order. Each label is then looked up as a key in the
				  // values object, so lable_[i] pairs with value_[i]. For example, label "Color"
				  // takes the value stored under key "Color".
				  JSONArray lable = obj.getJSONArray("selected_configurable_options_label");
				  JSONObject value = obj.getJSONObject("selected_configurable_options_values");
				  int len=lable.length();
				  String[] lable_=new String[len];
				  String[] value_=new String[len];
				  for(int mm=0;mm<len;mm++)
				  {
				   lable_[mm]=lable.getString(mm);
				   value_[mm]=value.getString(lable.getString(mm));
				   
				  }
				  values.setPrd_id(prd_id);
				  values.setItem_id(item_id);
				  values.setReference("edit");
				  values.setQty(qty);
				  values.setLable(lable_);
				  values.setValue(value_);
				  
				 }else if(params[0].equalsIgnoreCase("downloadable"))
			 {
				  // Downloadable items keep only the selected link ids, in the order the server
				  // lists them.
				  JSONArray link_id = obj.getJSONArray("selected_downloadble_links_values");
				   int len=link_id.length();
				   String[] link_id_=new String[len];
				   for(int mm=0;mm<len;mm++)
				  {
					   link_id_[mm]=link_id.getString(mm);
				  }
				  values.setPrd_id(prd_id);
				  values.setItem_id(item_id);
				  values.setReference("edit");
				  values.setQty(qty);
				  values.setLink_id(link_id_);
				 }
				 
				 // For a type other than configurable or downloadable, a true status still clears
				 // the error, but values gets no product fields.
				 iserror=false;
				  } else
				  {
				  String errormsg=obj.getString("errormsg");
				  iserror=true;
				  values.setError_msg(errormsg);
				 }
		}
	}
	
 }catch(Exception e){ 
  e.printStackTrace();
  iserror=true;
  error=AppConstants.internal_error;
  values.setError_msg(error);
 }
 catch (OutOfMemoryError e) {
	 e.printStackTrace();
}
 
 return null;
}

@Override
protected void onPostExecute(String result) {
super.onPostExecute(result);
	// The caller receives either the filled values or the same object carrying only an error
	// message.
	resp.send2HomePage(values,iserror);
	
}
}
}
