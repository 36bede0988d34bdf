/*
 * Checks how MainActivity behaves when it comes back from the background. While the screen is
 * paused, another package is put on top of the running-task list, and the app's probe sets
 * AppConstants.wasPaused. On resume it either starts LicenseView or asks for a home page refresh,
 * depending on the licence prefs stored before launch. Tests follow this order: pause, change the
 * top task, wait for the flag, resume.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privelor.stubserver.ShopServer;
import com.privelor.view.LicenseView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BackgroundTest extends AppTest {

	ActivityController<MainActivity> home() throws Exception {
		ActivityController<MainActivity> c = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", "false"));
		// The first request to ShopServer, with the screen not finishing itself, shows the home
		// screen is live before it is paused.
		await(() -> ShopServer.log.size() > 0 && !c.get().isFinishing());
		return c;
	}

	/** Another app comes on top while the screen is paused; the probe notices after a second. */
	void leaveAndComeBack(ActivityController<MainActivity> c) throws Exception {
		c.pause();
		// setTopActivity replaces the whole task list, so the probe sees the other package on top.
		setTopActivity("com.other.app", "com.other.app.OtherActivity");
		long end = System.currentTimeMillis() + 5000;
		// The flag is set without this thread running the main looper, so it is polled in real
		// time for up to five seconds.
		while (!AppConstants.wasPaused && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue("the background probe noticed", AppConstants.wasPaused);
		c.resume();
	}

	@Test
	public void comingBackWithNoStoredLicenceEndsOnLicenseView() throws Exception {
		ActivityController<MainActivity> c = home();
		leaveAndComeBack(c);
		await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(LicenseView.class.getName(), next.getComponent().getClassName());
		// The default of true makes a missing extra fail, so the screen must pass status=false
		// explicitly.
		assertFalse(next.getBooleanExtra("status", true));
	}

	@Test
	public void comingBackWithAValidLicenceRefreshesHomeAndIsNoticedAgain() throws Exception {
		// has_license with lic_check set 86400000 ms (one day) ahead counts as a valid stored
		// licence for this run.
		prefs().edit().putBoolean("has_license", true).putLong("lic_check", System.currentTimeMillis() + 86400000L).commit();
		ActivityController<MainActivity> c = home();
		// Clearing the log first leaves only requests made after resume: a home page update and no
		// licence check.
		ShopServer.log.clear();
		leaveAndComeBack(c);
		await(() -> ShopServer.log.toString().contains("home_page_update_url"));
		assertFalse(ShopServer.log.toString().contains("license_url"));
		// The same screen paused a second time is still noticed.
		ShopServer.log.clear();
		leaveAndComeBack(c);
		await(() -> ShopServer.log.toString().contains("home_page_update_url"));
	}
}
