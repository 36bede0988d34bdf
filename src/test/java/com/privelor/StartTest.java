package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.privelor.view.LicenseView;
import com.privelor.view.SplashView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void startEndsOnLicenseViewWhenTheLicenceIsRefused() throws Exception {
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		LicenseView lic = next(splash, LicenseView.class);
		assertFalse(lic.getIntent().getBooleanExtra("status", true));
		assertFalse(prefs().getBoolean("has_license", true));
		assertTrue(((TextView) lic.findViewById(R.id.access_deny_text)).getText().length() > 0);
	}
}
