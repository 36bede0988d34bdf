/*
 * Sends a form-encoded POST with the given pairs and returns the response body as a string. When
 * the status is not 200, or when any step throws, callers get the literal "network" instead. A
 * fresh client is created for each call and shut down afterwards.
 */
package com.privelor;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerConnection {
	
	@SuppressWarnings("deprecation")
	public String getResponse(String URL, List<NameValuePair> nameValuePair) {
		
		String response = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httppost = new HttpPost(URL);
			
			// The query-style string is built only for the debug log below, while the request
			// itself carries the pairs form-encoded in its body. For pairs a=1 and b=2 it reads
			// the URL followed by "?&a=1&b=2". It is logged only when no exception occurs.
			String api_url = URL+"?";
			
			for(int i =0 ;i < nameValuePair.size(); i++)
				api_url+="&"+nameValuePair.get(i);
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			
			HttpResponse resp = httpClient.execute(httppost);

			int status = resp.getStatusLine().getStatusCode();
			
			System.out.println("Response Status code+++++++"+status);
			if (status == 200) {
				HttpEntity ent = resp.getEntity();

				response = EntityUtils.toString(ent);
				
			}else
				response = "network";
			Log.d("api_url is", api_url);
		} catch (Exception e) {
			response = "network";
			e.printStackTrace();
		} finally {
			// Each call makes its own client, so its connection is released here, also when the
			// request or the read throws.
			httpClient.getConnectionManager().shutdown();
		}

		return response;

	}

	
}
