// Stand-in for the Google+ SDK's PlusShare: its Builder makes a plain ACTION_SEND share intent of
// the text, link, type and title given.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		CharSequence text = "";

		public Builder(Context context) {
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
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			return this;
		}

		/**
		 * Keeps only the title; the SDK also carries the deep-link id.
		 */
		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			return this;
		}

		/** The share intent: the text, followed by the link. */
		public Intent getIntent() {
			Uri url = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			return new Intent(intent).putExtra(Intent.EXTRA_TEXT, text + " " + url);
		}
	}
}
