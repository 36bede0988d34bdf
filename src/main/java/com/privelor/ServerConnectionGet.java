package com.privelor;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GET counterpart of ServerConnection. Its one caller (StoreModel) passes no pairs, so the URL is
 * sent as it is. Like ServerConnection it never throws: any status other than 200, and any
 * exception, gives the literal "network".
 */
public class ServerConnectionGet {

	/**
	 * The Apache client is deprecated on Android; the annotation only silences that warning.
	 */
	@SuppressWarnings("deprecation")
	public String getResponse(String URL, List<NameValuePair> nameValuePair) {

		String response = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			// Honours the JVM's standard proxy settings (http.proxyHost / http.proxyPort).
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null && proxyHost.length() > 0) {
				// The port defaults to 80 when only the host is set. A non-numeric port throws
				// here and is caught below, so every call then returns "network".
				int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(proxyHost, proxyPort));
			}

			// A malformed URL throws IllegalArgumentException, which also ends as "network".
			HttpGet httpget = new HttpGet(URL);

			HttpResponse resp = httpClient.execute(httpget);

			int status = resp.getStatusLine().getStatusCode();

			System.out.println("Response Status code+++++++" + status);
			// Only exactly 200 counts; 201 or 204 also give "network", and no body is read for
			// them.
			if (status == 200) {
				HttpEntity ent = resp.getEntity();

				// With no charset in the Content-Type, EntityUtils decodes as ISO-8859-1.
				response = EntityUtils.toString(ent);

			} else
				response = "network";
			// Reached only when the request completes; a request that throws is not logged here.
			Log.d("api_url is", URL);
		} catch (Exception e) {
			response = "network";
			e.printStackTrace();
		} finally {
			// Each call makes its own client, so its connection is released here, also when the
			// request or the read throws.
			httpClient.getConnectionManager().shutdown();
		}

		// Never null, because every path assigns either the body or "network".
		return response;

	}

}
