/*
 * Fetches the available filter attributes from the server in the background and turns them into
 * grouped options for a refine screen. Each entry of filter_info becomes one group name and a
 * matching list of OptionValues. The result and the error flag go to AsyncResponse.send2HomePage.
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

public class RefineModel {
	/**
	 * Takes no parameters, because the request carries only the security key.
	 */
	public class getAttributes extends AsyncTask<String, String, String> {
		boolean iserror;
		String error;
		Refinevalues values;
		AsyncResponse resp;

		public getAttributes(AsyncResponse resp) {
			this.resp = resp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// values is created here on the UI thread before doInBackground runs, so every error
			// path below can record its message on it.
			values = new Refinevalues();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("securitykey",
						AppConstants.security_key));
				ServerConnection conn = new ServerConnection();
				String xml = conn.getResponse(AppConstants.filter_attr_url,
						pair);
				System.out.println("xml*******************************" + xml);
				if (xml.equalsIgnoreCase(AppConstants.net_fail_text)) {
					error = AppConstants.net_fail_msg;
					iserror = true;
					values.setError_msg(error);
				} else {
					JSONObject obj = new JSONObject(xml);
					String status = obj.getString("status");
					if (status.equalsIgnoreCase("true")) {

						JSONArray main_arr = obj.getJSONArray("filter_info");
						int main_arr_len = main_arr.length();

						ArrayList<String> groups = new ArrayList<String>();
						// groups and children stay index-aligned: children.get(i) holds the
						// options of groups.get(i).
						List<List<OptionValues>> children = new ArrayList<List<OptionValues>>();
						for (int i = 0; i < main_arr_len; i++) {
							JSONObject arr_obj = main_arr.getJSONObject(i);
							groups.add(arr_obj.getString("name"));
							JSONArray opt_arr = arr_obj
									.getJSONArray("options");
							List<OptionValues> temp = new ArrayList<OptionValues>();
							for (int j = 0; j < opt_arr.length(); j++) {
								JSONObject opt_obj = opt_arr.getJSONObject(j);
								// status is read as a string and parsed with parseBoolean, so only
								// "true" in any letter case selects an option, and any other text
								// leaves it unselected.
								temp.add(new OptionValues(opt_obj
										.getString("label"), opt_obj
										.getString("value"), Boolean
										.parseBoolean(opt_obj
												.getString("status"))));
							}
							children.add(temp);
						}
						values.setGroups(groups);
						values.setChildren(children);
						iserror = false;
					} else {
						String errormsg = obj.getString("errormsg");
						error = errormsg;
						iserror = true;
						values.setError_msg(error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = AppConstants.internal_error;
				iserror = true;
				values.setError_msg(error);
			}

			// The returned string is not used, because the caller receives values and iserror.
			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resp.send2HomePage(values, iserror);
		}
	}
}
