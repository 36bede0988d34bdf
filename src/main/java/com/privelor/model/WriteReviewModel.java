/*
 * Loads the rating options for a review form and submits a review, each in a background AsyncTask.
 * Both tasks post to the server through ServerConnection and report to AsyncResponse.processOutput
 * as a single string plus an error flag. The string is the network-failure text, the server's
 * "errormsg", the internal-error text, or on success the rating array text or the server's
 * "message". Unlike the cart tasks, neither one catches OutOfMemoryError.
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

public class WriteReviewModel {

public class getRatingOption extends AsyncTask<String,String,String>
{
	AsyncResponse resp;
	/**
	 * Despite its name, this also carries the successful result.
	 */
	String error="";
	boolean iserror=false;
	
	public getRatingOption (AsyncResponse resp) {
		
		this.resp=resp;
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
		// params[0] is the session id sent as "sessionid".
		pair.add(new BasicNameValuePair("sessionid",params[0]));
		pair.add(new BasicNameValuePair("store_id",AppConstants.store_id));
		
		ServerConnection con=new ServerConnection();
		String xml=con.getResponse(AppConstants.getRating_url, pair);
		if(xml.equalsIgnoreCase("network"))
		{
			error=AppConstants.net_fail_msg;
			iserror=true;
			
			
		}else
		{
			JSONObject obj = new JSONObject(xml);
			 if(obj.getString("status").equalsIgnoreCase("true"))
			 {
				 // rating options are passed on as the JSON array text
				 JSONArray rating_option= obj.getJSONArray("rating_option");
				 // The caller receives the array's JSON text and can rebuild it with JSONArray.
				 error=rating_option.toString();
				 iserror=false;
				 
			 }else{
				 
				 error=obj.getString("errormsg");
				 iserror=true;
			 }
				 
		}
	}catch(Exception e){
		e.printStackTrace();
		iserror=true;
		error=AppConstants.internal_error;
	}
		return null;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	resp.processOutput(error,iserror);
	
}

}
public class WriteReview extends AsyncTask<List<NameValuePair> , String, String>
{
	AsyncResponse resp;
	/**
	 * Holds either the confirmation message or a failure text, as chosen below.
	 */
	String error="";
	boolean iserror=false;
	public WriteReview(AsyncResponse resp) {
		
		this.resp=resp;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
			
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
	
	 try{
		  ServerConnection con=new ServerConnection();
		  // The caller builds the form pairs. Only the first list passed to execute is sent,
		  // unchanged.
		  String xml=con.getResponse(AppConstants.save_review_url, params[0]);
			 if(xml.equalsIgnoreCase("network")){
			
				iserror=true;
				error=AppConstants.net_fail_msg; 
			 }else
			 {

				 JSONObject o_obj = new JSONObject(xml);

				  if (o_obj.getString("status").equalsIgnoreCase("true"))
				  {
					
				   // On success the server's "message" is forwarded with iserror false.
				   error = o_obj.getString("message");
				   iserror=false;
				  } else{
				
				   error = o_obj.getString("errormsg");
				   iserror=true;
				  }
			 	}
	}catch(Exception e){
		e.printStackTrace();
		iserror=true;
		error=AppConstants.internal_error;
	}
	 return null;
}

	@Override
	protected void onPostExecute(String result) {
	super.onPostExecute(result);
	resp.processOutput(error,iserror);
	
	}
}
}
