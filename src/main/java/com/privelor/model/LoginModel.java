/*
 * Sends a login request off the main thread and hands the outcome to a callback. call_login_api
 * starts a LoginApi task; doInBackground posts form fields from LoginValues and AppConstants to
 * the login URL through ServerConnection and turns the reply into a result string plus isError;
 * onPostExecute passes both to AsyncResponse.processOutput.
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

public class LoginModel {

    public void call_login_api(LoginValues values, AsyncResponse response) {
        new LoginApi(response, values).execute();
    }

    class LoginApi extends AsyncTask<String, String, String> {

        AsyncResponse resp;
        LoginValues values;
        String response;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * flag matches the returned string.
         */
        boolean isError = false;

        public LoginApi(AsyncResponse response, LoginValues values) {
            this.resp = response;
            this.values = values;
        }

        @Override
        protected String doInBackground(String... params) {
        	List<NameValuePair> pair=new ArrayList<NameValuePair>();
        	pair.add(new BasicNameValuePair("securitykey",AppConstants.security_key));
        	pair.add(new BasicNameValuePair("quoteid",values.getQuoteid()));
        	pair.add(new BasicNameValuePair("emailid",values.getEmail()));
        	pair.add(new BasicNameValuePair("password",values.getPassword()));
        	pair.add(new BasicNameValuePair("appid",AppConstants.appid));
        	pair.add(new BasicNameValuePair("device_type",AppConstants.device_type));
        	pair.add(new BasicNameValuePair("devicetoken",values.getAndroid_id()));
        	
        	
        	String xml=new ServerConnection().getResponse(AppConstants.login_url, pair);
        	System.out.println("xml"+xml);
        	try{
        		
				// Tested before parsing, so a connection failure yields net_fail_msg instead of a
				// JSON error.
				if (xml.contains(AppConstants.net_fail_text)) {
					isError = true;
					response = AppConstants.net_fail_msg;
				} else {
					JSONObject obj=new JSONObject(xml);
					// Success returns the whole reply object as text; any other status returns
					// only the server's errormsg.
					if(obj.getString("status").equalsIgnoreCase("true")){
						response=obj.toString();
						isError=false;
					}else{
						isError=true;
						response=obj.getString("errormsg");
					}
				}
        	}catch (Exception e) {
				e.printStackTrace();
				response=AppConstants.internal_error;
				isError = true;
			}
        	return response;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            resp.processOutput(result, isError);
        }
    }

}
