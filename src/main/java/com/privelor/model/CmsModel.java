/*
 * Fetches the content of one CMS page, named by the identifier passed as params[0], and hands it
 * to an AsyncResponse through processOutput on the UI thread.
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

public class CmsModel {
	public class GetCmsContent extends AsyncTask<String, String, String> {
		String error = "";
		boolean iserror = false;
		AsyncResponse resp;

		public GetCmsContent(AsyncResponse obj) {
			this.resp = obj;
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
				pair.add(new BasicNameValuePair("page_identifier", params[0]));
				pair.add(new BasicNameValuePair("store_id", AppConstants.store_id));
				String xml = new ServerConnection().getResponse(
						AppConstants.cms_content_url, pair);
				if (xml.equalsIgnoreCase("network")) {
					error = AppConstants.net_fail_msg;
					iserror = true;
				} else {
					JSONObject obj = new JSONObject(xml);
					// On success the message argument carries the page content itself, not a
					// status text; otherwise it carries the server's errormsg.
					if (obj.getString("status").equalsIgnoreCase("true")) {
						String data = obj.getString("cms_content");
						iserror = false;
						error = data;
					} else {
						error = obj.getString("errormsg");
						iserror = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called on the UI thread with whatever error and iserror hold once doInBackground
			// returns.
			resp.processOutput(error, iserror);
		}

	}

}
