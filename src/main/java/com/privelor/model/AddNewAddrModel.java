/*
 * Groups six background tasks for an address form: load countries, load the regions of one
 * country, fetch one saved address, and create, update or delete an address. Each task posts form
 * pairs, with the security key and store id, to a server URL through ServerConnection on the
 * worker thread. A reply of "network" is treated as a connection failure. Otherwise the JSON reply
 * must have a "status" of "true", and the task fills its error and iserror fields. onPostExecute
 * then hands the outcome to the AsyncResponse passed to the constructor, and any exception,
 * including a missing JSON key, becomes AppConstants.internal_error.
 */
package com.privelor.model;

import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tasks are inner, non-static classes, so each is created through an instance of this class,
 * for example model.new getCountry(resp), and as an AsyncTask each instance can be executed only
 * once.
 */
public class AddNewAddrModel {
	/**
	 * Fetches the country list and delivers it in a CtryStateValues as two parallel lists of
	 * display names and country ids, each led by a placeholder entry whose id is "0".
	 */
	public class getCountry extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		/**
		 * Parallel lists: position i in ctry_ary names the country whose id is at position i in
		 * ctry_id_ary.
		 */
		List<String> ctry_ary = new ArrayList<String>();
		List<String> ctry_id_ary = new ArrayList<String>();
		CtryStateValues values;
		AsyncResponse ctry_resp;

		public getCountry(AsyncResponse resp) {
			this.ctry_resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created here and not at declaration; AsyncTask runs onPreExecute on the UI thread
			// before doInBackground, which writes into values on every path.
			values = new CtryStateValues();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.ctry_url, pair);
				// ServerConnection signals a connection failure by returning the text "network" in
				// place of a body, so the caller gets net_fail_msg and no lists.
				if (xml.equalsIgnoreCase("network")) {
					iserror = true;
					error = AppConstants.net_fail_msg;
					values.setError_msg(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						JSONArray ary = obj.getJSONArray("country_list");
						// Index 0 is the prompt entry with id "0", which getState treats as no
						// country chosen. For example, a reply listing two countries gives two
						// lists of three entries each.
						ctry_ary.add(AppConstants.sel_cnty);
						ctry_id_ary.add("0");
						for (int i = 0; i < ary.length(); i++) {
							JSONObject in_obj = ary.getJSONObject(i);
							String ctry_name = in_obj.getString("name");
							String ctry_id = in_obj.getString("country_id");
							ctry_ary.add(ctry_name);
							ctry_id_ary.add(ctry_id);
						}
						iserror = false;
						// The lists are attached only after the loop finishes, so a JSONException
						// part way through leaves values holding just the error message.
						values.setAry(ctry_ary);
						values.setId_ary(ctry_id_ary);
					} else {
						iserror = true;
						// The server's own error text is passed to the caller unchanged.
						error = obj.getString("errormsg");
						values.setError_msg(error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
				values.setError_msg(error);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground returns; values carries the lists on
			// success and only error_msg on failure.
			ctry_resp.send2HomePage(values, iserror);
		}
	}

	/**
	 * Fetches the regions of the country whose id is passed as params[0], returning the same
	 * placeholder-led parallel lists as getCountry in a CtryStateValues.
	 */
	public class getState extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		List<String> state_ary = new ArrayList<String>();
		List<String> state_id_ary = new ArrayList<String>();
		CtryStateValues values;
		AsyncResponse state_resp;

		public getState(AsyncResponse resp) {
			this.state_resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			values = new CtryStateValues();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String ctry_id = params[0];
				// Id "0" is the country prompt, so no request is made and the result is a
				// one-entry list holding only the state prompt, which lets a caller reset the
				// state choice without a network call.
				if (ctry_id.equalsIgnoreCase("0")) {
					state_ary.clear();
					state_id_ary.clear();
					state_ary.add(AppConstants.sel_st);
					state_id_ary.add("0");
					values.setAry(state_ary);
					values.setId_ary(state_id_ary);
					iserror = false;
				} else {
					List<NameValuePair> pair = new ArrayList<NameValuePair>();
					pair.add(new BasicNameValuePair("securitykey",
							AppConstants.security_key));
					pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
					// The chosen country's id is the only filter the region request carries beyond
					// the key and store id.
					pair.add(new BasicNameValuePair("country_id", ctry_id));
					String xml = new ServerConnection().getResponse(
							AppConstants.state_url, pair);
					if (xml.equalsIgnoreCase("network")) {
						iserror = true;
						error = AppConstants.net_fail_msg;
						values.setError_msg(error);
					} else {
						JSONObject obj = new JSONObject(xml);
						String status = obj.getString("status");
						if (status.equalsIgnoreCase("true")) {
							// Regions come from region_list, with each display name read from
							// default_name and each id from region_id.
							JSONArray ary = obj.getJSONArray("region_list");
							// The lists are emptied before the prompt is added, so the prompt is
							// always at index 0 and names stay aligned with ids.
							state_ary.clear();
							state_id_ary.clear();
							state_ary.add(AppConstants.sel_st);
							state_id_ary.add("0");
							for (int i = 0; i < ary.length(); i++) {
								JSONObject in_obj = ary.getJSONObject(i);
								String st_name = in_obj
										.getString("default_name");
								String st_id = in_obj.getString("region_id");
								state_ary.add(st_name);
								state_id_ary.add(st_id);
							}
							values.setAry(state_ary);
							values.setId_ary(state_id_ary);
							iserror = false;
						} else {
							iserror = true;
							error = obj.getString("errormsg");
							values.setError_msg(error);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
				values.setError_msg(error);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			state_resp.send2HomePage(values, iserror);
		}
	}

	/**
	 * Sends the edited fields of an existing address, held in the AddressValues given to the
	 * constructor, and reports a message through processOutput: add_upd_suc on success, otherwise
	 * the server's error text or a fixed one.
	 */
	public class updateAddress extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AddressValues values;
		AsyncResponse addr_resp;

		public updateAddress(AsyncResponse resp, AddressValues obj) {
			this.addr_resp = resp;
			this.values = obj;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String save_fname = values.getFname();
				String save_lname = values.getLname();
				String save_phone = values.getPhone();
				String save_street = values.getStreet();
				String save_city = values.getCity();
				String save_ctry = values.getCountry();
				String save_state = values.getState();
				String save_state_id = values.getState_id();
				String save_zipcode = values.getZipcode();
				// One checkbox drives both is_default_billing and is_default_shipping, so from
				// here an address becomes default for both or for neither.
				boolean use_default = values.isChecked();
				// The address travels as JSON text inside the single form field customer_address,
				// not as separate form fields.
				JSONObject obj = new JSONObject();
				obj.put("firstname", save_fname);
				obj.put("lastname", save_lname);
				obj.put("city", save_city);
				obj.put("country_id", save_ctry);
				obj.put("region", save_state);
				obj.put("region_id", save_state_id);
				obj.put("postcode", save_zipcode);
				obj.put("telephone", save_phone);
				obj.put("street", save_street);
				obj.put("is_default_billing", use_default);
				obj.put("is_default_shipping", use_default);
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// params must be {session id, customer id, address id} in that order; fewer than
				// three throws ArrayIndexOutOfBoundsException, which the catch turns into
				// internal_error.
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("customerid", params[1]));
				pair.add(new BasicNameValuePair("customer_address", obj
						.toString()));
				pair.add(new BasicNameValuePair("address_id", params[2]));
				// The address type is always sent as billing, whatever the default flag says.
				pair.add(new BasicNameValuePair("address_type", "billing"));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.update_addr_url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject o_obj = new JSONObject(xml);
					String status = o_obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						error = AppConstants.add_upd_suc;
						iserror = false;
					} else {
						error = o_obj.getString("errormsg");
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
			// The message argument carries the success text as well as failures, so iserror is
			// what tells them apart.
			addr_resp.processOutput(error, iserror);
		}
	}

	/**
	 * Builds the same address JSON as updateAddress but posts it to create_add without address_id
	 * or address_type; success yields add_cre_suc.
	 */
	public class createAddress extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AddressValues values;
		AsyncResponse addr_resp;

		public createAddress(AsyncResponse resp, AddressValues obj) {
			this.addr_resp = resp;
			this.values = obj;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String save_fname = values.getFname();
				String save_lname = values.getLname();
				String save_phone = values.getPhone();
				String save_street = values.getStreet();
				String save_city = values.getCity();
				String save_ctry = values.getCountry();
				String save_state = values.getState();
				String save_state_id = values.getState_id();
				String save_zipcode = values.getZipcode();
				boolean use_default = values.isChecked();
				JSONObject obj = new JSONObject();
				obj.put("firstname", save_fname);
				obj.put("lastname", save_lname);
				obj.put("city", save_city);
				obj.put("country_id", save_ctry);
				obj.put("region", save_state);
				obj.put("region_id", save_state_id);
				obj.put("postcode", save_zipcode);
				obj.put("telephone", save_phone);
				obj.put("street", save_street);
				obj.put("is_default_billing", use_default);
				obj.put("is_default_shipping", use_default);
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				// params must be {session id, customer id}; no address id is used because the
				// server creates a new one.
				pair.add(new BasicNameValuePair("sessionid", params[0]));
				pair.add(new BasicNameValuePair("customerid", params[1]));
				pair.add(new BasicNameValuePair("customer_address", obj
						.toString()));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.create_add, pair);
				System.out.println("@@@@@@@XML:::/customer/createAddress::"
						+ xml);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject o_obj = new JSONObject(xml);
					String status = o_obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						error = AppConstants.add_cre_suc;
						iserror = false;
					} else {
						error = o_obj.getString("errormsg");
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
			addr_resp.processOutput(error, iserror);
		}
	}

	/**
	 * Loads one saved address together with the country list in a single request; on success error
	 * holds the billing address as JSON text and values holds the country lists.
	 */
	public class getAddressInfo extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AsyncResponse resp;
		List<String> ctry_ary = new ArrayList<String>();
		List<String> ctry_id_ary = new ArrayList<String>();
		CtryStateValues values;

		public getAddressInfo(AsyncResponse resp) {
			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			values = new CtryStateValues();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Parameter order differs from updateAddress: params[0] is the address id, then
				// the session id, then the customer id.
				String add_id = params[0];
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("sessionid", params[1]));
				pair.add(new BasicNameValuePair("customerid", params[2]));
				pair.add(new BasicNameValuePair("address_id", add_id));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.get_par_addr_url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
					values.setError_msg(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						// The billing address is read from info.billing_address, and its JSON text
						// is put in error before the countries are parsed, so a later parse
						// failure replaces it with internal_error.
						JSONObject in_obj = obj.getJSONObject("info");
						JSONObject bill_obj = in_obj
								.getJSONObject("billing_address");
						error = bill_obj.toString();
						iserror = false;
						// Countries sit under a country object here, not at the top level as in
						// getCountry's reply, but are built into the same placeholder-led lists.
						JSONObject o_obj = obj.getJSONObject("country");
						JSONArray ary = o_obj.getJSONArray("country_list");
						ctry_ary.add(AppConstants.sel_cnty);
						ctry_id_ary.add("0");
						for (int i = 0; i < ary.length(); i++) {
							JSONObject i_obj = ary.getJSONObject(i);
							ctry_ary.add(i_obj.getString("name"));
							ctry_id_ary.add(i_obj.getString("country_id"));
						}
						values.setAry(ctry_ary);
						values.setId_ary(ctry_id_ary);
					} else {
						error = obj.getString("errormsg");
						iserror = true;
						values.setError_msg(error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				iserror = true;
				error = AppConstants.internal_error;
				values.setError_msg(error);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both callbacks fire in this order: processOutput with the address JSON or error
			// text, then send2HomePage with the country lists; on failure both carry the same
			// message.
			resp.processOutput(error, iserror);
			resp.send2HomePage(values, iserror);
		}
	}

	/**
	 * Deletes one saved address; params are {address id, session id, customer id}, and the outcome
	 * is add_del_suc or an error text through processOutput.
	 */
	public class deleteAddress extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AsyncResponse resp;

		public deleteAddress(AsyncResponse resp) {
			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String add_id = params[0];
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				pair.add(new BasicNameValuePair("sessionid", params[1]));
				pair.add(new BasicNameValuePair("customerid", params[2]));
				pair.add(new BasicNameValuePair("address_id", add_id));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.delete_addr_url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						iserror = false;
						error = AppConstants.add_del_suc;
					} else {
						error = obj.getString("errormsg");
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
}
