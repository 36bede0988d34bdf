/*
 * Loads a customer's reward point balance and transaction history in the background and passes it
 * to the caller's AsyncResponse.send2HomePage inside a RewardpointValue. onPreExecute creates
 * value_obj on the UI thread. doInBackground fills it with either the parsed data or an error
 * message, and onPostExecute delivers it with the isError flag.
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

public class RewardpointModal {
	/**
	 * Lives on the outer RewardpointModal and is recreated in each task's onPreExecute, so it
	 * exists before doInBackground writes to it.
	 */
	RewardpointValue value_obj;
	public class api_rewardhistory extends AsyncTask<String, String, String> {
		String point,error_msg;
		Boolean isError;
		
		AsyncResponse async_obj;
		/**
		 * Holds one map per transaction, keyed by the reply's own field names. setList_history
		 * stores this same list object in value_obj.
		 */
		List<HashMap<String, Object>> list_history = new ArrayList<HashMap<String, Object>>();
		public api_rewardhistory(AsyncResponse async_obj){
			this.async_obj=async_obj;
		}
		@Override
		protected void onPreExecute(){
			value_obj=new RewardpointValue();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("securitykey", AppConstants.security_key));
			pair.add(new BasicNameValuePair("customerid", params[0]));
			String xml =new ServerConnection().getResponse(AppConstants.reward_history_url, pair);
			System.out.println(xml+"::::::::::::::::::::::::::::::  rewardpointhistory::::::::::");
			 
			 if(xml.equalsIgnoreCase("network")){
				 value_obj.setError_msg(AppConstants.net_fail_msg);
				 isError=true;
			 }
			 else{
				 try{
						JSONObject reader = new JSONObject(xml);
						
						String status=reader.getString("status");
						
						if(status.equalsIgnoreCase("true"))
						{
							String points_available=reader.getString("rewards_points_available");						
							
							value_obj.setMax_point(reader.getString("highlimit"));
							value_obj.setPoint(points_available);
						
							JSONArray transaction = reader.getJSONArray("transaction");							
							for(int i=0;i<transaction.length();i++)
							{
								JSONObject trans_obj = transaction.getJSONObject(i);
								String Decsription_of_activity= trans_obj.getString("Decsription_of_activity");
								String activation= trans_obj.getString("activation");
								String expireson= trans_obj.getString("expireson");
								String points= trans_obj.getString("points");
								HashMap<String, Object> map=new HashMap<String, Object>();
								map.put("Decsription_of_activity", Decsription_of_activity);
								map.put("activation",activation);
								map.put("expireson",expireson);
								// The unit is appended here, so a points value of 50 is stored as
								// "50 pts".
								map.put("points",points+" pts");
								list_history.add(map);
							}
							value_obj.setList_history(list_history);
							isError=false;
						}else{
							// On a rejected request the server's own errormsg is shown. If that
							// key is missing, the JSONException path sets the internal error
							// message instead.
							error_msg=reader.getString("errormsg");
							value_obj.setError_msg(error_msg);
							isError=true;
						}
					
						
					}catch(JSONException e){
						e.printStackTrace();
						isError=true;
						error_msg=AppConstants.internal_error;
						value_obj.setError_msg(error_msg);
					}
				 
			}
			// The raw reply is returned, but onPostExecute ignores it and uses value_obj.
			return xml;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			async_obj.send2HomePage(value_obj, isError);
		}

		

	}
}
