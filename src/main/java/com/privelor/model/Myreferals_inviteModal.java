/*
 * Loads a customer's referral invitations and resends one, using two AsyncTasks that report on the
 * UI thread through AsyncResponse. details_api posts the security key and customer id, converts
 * each entry of invitation_list into a HashMap stored in a Myreferals_inviteValue, and passes it
 * to send2HomePage. resend_api posts the customer id and an invitation id, then passes the
 * server's message to processOutput. Both treat a reply of "network" as a connection failure and
 * catch only JSONException.
 */
package com.privelor.model;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Myreferals_inviteModal {

	/**
	 * Expects params[0] as the customer id. val_obj is created in onPreExecute, so the task must
	 * be run with execute before doInBackground uses it.
	 */
	public class details_api extends AsyncTask<String, String, String> {

		private AsyncResponse async_obj;
		Myreferals_inviteValue val_obj;
		String error;
		boolean iserror;
		String invitation_id;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		public details_api(AsyncResponse ref) {
			this.async_obj = ref;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			val_obj = new Myreferals_inviteValue();

		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",
					AppConstants.security_key));
			pair.add(new BasicNameValuePair("customerid", params[0]));
			String xml = new ServerConnection().getResponse(
					AppConstants.rew_referal_url, pair);
			if (xml.equalsIgnoreCase("network")) {
				error = AppConstants.net_fail_msg;
				val_obj.setError(error);
				iserror = true;
			} else {
				try {
					JSONObject reader = new JSONObject(xml);
					if (reader.getString("status").equalsIgnoreCase("true")) {
						JSONArray invitation_list = reader
								.getJSONArray("invitation_list");
						for (int i = 0; i < invitation_list.length(); i++) {
							JSONObject invitt_obj = invitation_list
									.getJSONObject(i);
							invitation_id = invitt_obj.getString("invitation_id");
							// These reads keep no value, but each throws JSONException if its key
							// is missing, which sends the whole call to the internal-error branch.
							invitt_obj.getString("status");
							invitt_obj.getString("type");
							invitt_obj.getString("email");
							invitt_obj.getString("name");
							invitt_obj.getString("point");

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("invitation_id",
									invitt_obj.getString("invitation_id"));
							// The server's status field is stored under status_msg.
							map.put("status_msg", invitt_obj.getString("status"));
							map.put("type", invitt_obj.getString("type"));
							map.put("email", invitt_obj.getString("email"));
							map.put("name", invitt_obj.getString("name"));
							// Points get a " pts" suffix, so "50" becomes "50 pts".
							map.put("point",
									invitt_obj.getString("point") + " pts");
							map.put("resent", invitt_obj.getString("resent"));
							map.put("mailStatus",
									invitt_obj.getString("mailStatus"));
							list.add(map);
							// The same list object is set on every pass, so after the loop val_obj
							// holds all entries. With an empty invitation_list the loop never
							// runs: setList is not called, error stays null and iserror keeps its
							// default false.
							val_obj.setList(list);
							error = "Reorder successfull";
							iserror = false;
						}
					} else {
						error = reader.getString("errormsg");
						iserror = true;

						val_obj.setError(error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					error = AppConstants.internal_error;
					val_obj.setError(error);
					iserror = true;
				}

			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			async_obj.send2HomePage(val_obj, iserror);
		}
	}

	/**
	 * Expects params[0] as the customer id and params[2] as the invitation id, which is sent as
	 * "id".
	 */
	public class resend_api extends AsyncTask<String, String, String> {
		private AsyncResponse async_obj_resend;
		String error;
		boolean iserror;

		public resend_api(AsyncResponse ref) {
			async_obj_resend = ref;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",
					AppConstants.security_key));
			pair.add(new BasicNameValuePair("customerid", params[0]));
			pair.add(new BasicNameValuePair("id", params[2]));

			ServerConnection obj = new ServerConnection();
			String xml = obj.getResponse(AppConstants.resend_invite_url, pair);

			if (xml.equalsIgnoreCase("network")) {
				error = AppConstants.net_fail_msg;
				iserror = true;
			} else {
				try {
					JSONObject reader = new JSONObject(xml);
					if (reader.getString("status").equalsIgnoreCase("true")) {

						// On success the server's message travels in error with iserror false, so
						// the caller must check the flag to tell success text from failure text.
						String msg_success = reader.getString("message");
						iserror = false;
						error = msg_success;
					} else {
						error = reader.getString("errormsg");
						iserror = true;
					}
				}

				catch (JSONException e) {
					e.printStackTrace();
					iserror = true;
					error = AppConstants.internal_error;
				}

			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			async_obj_resend.processOutput(error, iserror);
		}

	}
}
