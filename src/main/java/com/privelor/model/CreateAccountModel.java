/*
 * Registers a customer account. call_reg_api starts one background task, which packs the user's
 * details and app constants into a single JSON object. That object is sent as the
 * customer_register field, along with the quote id and the store id. The task returns the whole
 * reply text on success, or an error message, and passes it to the callback with an error flag.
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
import org.json.JSONObject;

public class CreateAccountModel {


	/**
	 * Uses AsyncTask.execute, so it must be called from the UI thread.
	 */
	public void call_reg_api(CreateAccountValues values,AsyncResponse resp) {
		  new CreateAccountApi(resp,values).execute();
	}

	class CreateAccountApi extends AsyncTask<String, String, String> {
		String response;
		boolean isError = false;
		AsyncResponse resp;
		CreateAccountValues values;


		public CreateAccountApi(AsyncResponse resp, CreateAccountValues values) {
			this.resp=resp;
			this.values=values;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject json_obj = new JSONObject();
				json_obj.put("email", values.getEmail());
				json_obj.put("firstname", values.getFirstname());
				json_obj.put("lastname", values.getLastname());
				json_obj.put("password", values.getPassword());

				json_obj.put("website_id",AppConstants.websiteid);
				json_obj.put("group_id",AppConstants.groupid);
				json_obj.put("appid", AppConstants.appid);
				// The device token field is filled from values.getAndroid_id().
				json_obj.put("devicetoken", values.getAndroid_id());
				json_obj.put("device_type", AppConstants.device_type);

				
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
				// All the account fields go in one form field as JSON text, not as separate pairs.
				pair.add(new BasicNameValuePair("customer_register", json_obj.toString()));
				pair.add(new BasicNameValuePair("quoteid",values.getQuoteid()));
				pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
				ServerConnection serv = new ServerConnection();
				String xml = serv.getResponse(AppConstants.fblogin_url, pair);
				// Here a network failure is found with contains, not exact equality, so any reply
				// that includes net_fail_text counts as a failure.
				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					response = AppConstants.net_fail_msg;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {
						response = obj.toString();
						isError = false;
					} else {
						isError = true;
						String errormsg = obj.getString("errormsg");
						response = errormsg;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				response = AppConstants.internal_error;
				isError = true;
			}
			// Unlike the ConfirmOrderModel tasks, the outcome is returned, and onPostExecute
			// receives it as result.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			resp.processOutput(result, isError);
		}

	}
}
