/*
 * Sends an invitation request in the background and reports one message string to the caller's
 * AsyncResponse.processOutput. The caller builds the whole request body and passes it to the
 * constructor, and any execute arguments are ignored.
 */
package com.privelor.model;

import android.os.AsyncTask;

import com.privelor.AppConstants;
import com.privelor.AsyncResponse;
import com.privelor.ServerConnection;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendinviteModal {

	public class apicall extends AsyncTask<String, String, String>
	{
		boolean isError;
		String Error_msg;
		SendinviteValues value_obj;
		List<NameValuePair> pair;
		AsyncResponse async_obj;
		
		public apicall(AsyncResponse async_obj,List<NameValuePair> pair) {
			super();
			this.async_obj = async_obj;
			this.pair=pair;
		}
		
		@Override
		protected void onPreExecute()
		{
			// value_obj is filled in step with Error_msg, but onPostExecute passes on only the
			// string.
			value_obj=new SendinviteValues();
		}
		 
		@Override
		protected String doInBackground(String... arg0) {
			
			 String xml =new ServerConnection().getResponse(AppConstants.send_invite_url, pair);
			 // As in the other models, the reply "network" means the connection failed, so no
			 // parsing is attempted.
			 if (xml.equalsIgnoreCase("network")){
				 Error_msg=AppConstants.net_fail_msg;
				 value_obj.setError_msg(Error_msg);
				 isError=true;
				 }
			 else{
				try
				 {
					JSONObject reader = new JSONObject(xml);
					String  status=reader.getString("status");
					if(status.equalsIgnoreCase("true")){
						
						isError=false;
						// On success the server's message is reported with isError false, so the
						// receiver must check the flag to tell success from failure.
						Error_msg=reader.getString("message");
						value_obj.setError_msg(reader.getString("message"));
					}else{
						Error_msg=reader.getString("errormsg");
						value_obj.setError_msg(Error_msg);
						isError=true;
					}
				 }catch (JSONException e) {
						e.printStackTrace();
						Error_msg=AppConstants.internal_error;
						value_obj.setError_msg(Error_msg);
						isError=true;
					}
			 }
			return xml;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
		 super.onPostExecute(result);
		 async_obj.processOutput(Error_msg,isError);
		}
	}
}
