package com.privelor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.privelor.view.LicenseView;
import com.privelor.view.SplashView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	private LicenseView start() throws Exception {
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, LicenseView.class);
	}

	@Test
	public void startEndsOnLicenseViewWhenTheLicenceIsRefused() throws Exception {
		LicenseView lic = start();
		assertFalse(lic.getIntent().getBooleanExtra("status", true));
		assertFalse(prefs().getBoolean("has_license", true));
		assertTrue(((TextView) lic.findViewById(R.id.access_deny_text)).getText().length() > 0);
		// Nothing on the refused screen leads into the shop.
		int[] onward = {R.id.home, R.id.search, R.id.cart, R.id.account, R.id.more,
				R.id.img_back, R.id.butt_done, R.id.header_search, R.id.home_search, R.id.home_cart};
		for (int i = 0; i < onward.length; i++) {
			View v = lic.findViewById(onward[i]);
			assertTrue(v == null || !v.isShown());
		}
	}

	@Test
	public void aLicenceAnswerThatCantBeReadIsARefusal() throws Exception {
		HttpServer garbled = answerEverythingWith("<html>Service Unavailable</html>");
		try {
			start();
			assertFalse(prefs().getBoolean("has_license", true));
		} finally {
			garbled.stop(0);
		}
	}
}
