// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner: runs a Graph request through the Facebook stand-in and hands the answer to the listener.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The real runner uses a new thread; this one runs the request at once on the caller's thread
 * and calls {@code onComplete(response, null)} with whatever {@link Facebook#request(String)}
 * answers (the profile JSON, or a Graph API error JSON), as the real runner passes the raw answer on.
 */
public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		String response = fb.request(graphPath);
		listener.onComplete(response, null);
	}
}
