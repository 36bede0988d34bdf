/*
 * Fetches a customer's reward point rules from the server on a background thread and turns the
 * JSON reply into a small HTML page. rule_api starts the task. doInBackground posts the security
 * key and customer id and builds either the page or an error message. onPostExecute then passes
 * that string and the isError flag to the caller's AsyncResponse.processOutput.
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

public class RewardRuleModel {
	
	/**
	 * Returns at once, and the page arrives later through resp. Each call creates a new task
	 * because an AsyncTask can run only once.
	 */
	public void rule_api(AsyncResponse resp,String cust_id){
		new Rew_Rule_api(resp).execute(cust_id);
	}
	
	class Rew_Rule_api extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, so the receiver can tell a page from a
		 * message.
		 */
		boolean isError=false;
		AsyncResponse resp;
		public Rew_Rule_api(AsyncResponse resp) {
			this.resp = resp;
		}
		protected String doInBackground(String... params) {
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
			pair.add(new BasicNameValuePair("customerid", params[0]));
			String xml = new ServerConnection().getResponse(AppConstants.rew_rule_api, pair);
			String html_content = "";
			try {
				// The literal "network" marks a connection failure, so the JSON parser is never
				// reached.
				if (xml.equalsIgnoreCase("network")) {
					isError = true;
					html_content = AppConstants.net_fail_msg;
				} else {
					JSONObject obj = new JSONObject(xml);
					String status=obj.getString("status");
					if(status.equalsIgnoreCase("true")){
						html_content="<html><head></head><body><b>REWARD POINTS RULES</b><ul>";
						JSONObject rew_rules=obj.getJSONObject("Rewardrules");
						JSONArray rew_pt_rules=rew_rules.getJSONArray("REWARD POINTS RULES");
						int rew_pt_rules_len=rew_pt_rules.length();
						for(int i=0;i< rew_pt_rules_len;i++){
							// Items are appended in array order, so rules ["A","B"] give
							// <li>A</li><li>B</li>.
							html_content+="<li>"+rew_pt_rules.get(i)+"</li>";
						}
						html_content+="</ul><b>REWARD POINTS BALANCE INFORMATION</b></br><br>";
						JSONArray rew_pt_bal=rew_rules.getJSONArray("REWARD POINTS BALANCE INFORMATION");
						int rew_pt_bal_len=rew_pt_bal.length();
						for(int j=0;j<rew_pt_bal_len;j++){
							// Each balance entry needs a title and a description array. A missing
							// key throws JSONException, which the catch below turns into the
							// internal error message.
							JSONObject rew_pt_bal_obj=rew_pt_bal.getJSONObject(j);
							html_content+="<b>"+rew_pt_bal_obj.get("title")+"</b>";
							JSONArray rew_pt_bal_arr=rew_pt_bal_obj.getJSONArray("description");
							html_content+="<ul>";
							for(int k=0;k<rew_pt_bal_arr.length();k++){
								html_content+="<li>"+rew_pt_bal_arr.get(k)+"</li>";
							}
							html_content+="</ul><br>";
						}
						html_content+="</body></html>";
						isError=false;
					}else{
						isError=true;
						// A reply whose status is anything but "true" yields the fixed text Error
						// instead of a server message.
						html_content="Error";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
				html_content = AppConstants.internal_error;
			}
			return html_content;
		}

		@Override
		protected void onPostExecute(String result) {
			resp.processOutput(result, isError);
		}

	}
}
