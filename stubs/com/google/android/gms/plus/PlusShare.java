// Stand-in for the Google+ SDK's PlusShare: its Builder makes a plain ACTION_SEND share intent from the text, link and type given.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
	public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
	public static final String EXTRA_CONTENT_DEEP_LINK_METADATA = "com.google.android.apps.plus.CONTENT_DEEP_LINK_METADATA";

	private PlusShare() {
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private CharSequence text;
		private Uri contentUrl;

		public Builder(Context context) {
			intent.setType("text/plain");
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			contentUrl = uri;
			if (uri == null) {
				intent.removeExtra(EXTRA_CONTENT_URL);
			} else {
				intent.putExtra(EXTRA_CONTENT_URL, uri.toString());
			}
			return this;
		}

		/** The deep link id goes in an extra; its title and description go in a metadata bundle. */
		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
			android.os.Bundle meta = new android.os.Bundle();
			meta.putString("title", title);
			meta.putString("description", description);
			if (thumbnailUri != null) {
				meta.putString("thumbnailUrl", thumbnailUri.toString());
			}
			intent.putExtra(EXTRA_CONTENT_DEEP_LINK_METADATA, meta);
			return this;
		}

		/** ACTION_SEND with EXTRA_TEXT = the text, followed by the content URL when one was set. */
		public Intent getIntent() {
			StringBuilder sb = new StringBuilder();
			if (text != null) {
				sb.append(text);
			}
			if (contentUrl != null) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(contentUrl.toString());
			}
			Intent out = new Intent(intent);
			out.putExtra(Intent.EXTRA_TEXT, sb.toString());
			return out;
		}
	}
}
