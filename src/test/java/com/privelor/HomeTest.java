/*
 * Robolectric tests drive the home screen against the local ShopServer: its category list, banner
 * flipper, footer tabs, the home-tab version check, and the splash screen's hand-off once a
 * licence is granted. Each test starts activities through AppTest's start helper and polls with
 * await, because the screens fill their views from background requests. ShopServer.data and
 * ShopServer.log are static and shared, so a test that adds a banner or stops the server changes
 * what the app sees next. Each test here that stops the server restarts it in a finally block.
 * Preferences read through prefs() carry state between two home starts, such as the banner cache
 * and the quote id.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privelor.stubserver.ShopServer;
import com.privelor.view.MoreView;
import com.privelor.view.ProductListView;
import com.privelor.view.SplashView;
import com.privelor.view.SubCatView;
import com.privelor.view.ViewCartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {

	/**
	 * Starts home with logout set to "false" and returns only once the category list has an
	 * adapter, the sign that the home request has answered; every assertion on rows or banners
	 * relies on this wait.
	 */
	MainActivity home() throws Exception {
		Intent i = new Intent(app, MainActivity.class).putExtra("logout", "false");
		MainActivity home = start(MainActivity.class, i).get();
		ListView list = (ListView) home.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
		return home;
	}

	@Test
	public void homeShowsTheShopsCategoriesAndBannersAndOpensThem() throws Exception {
		MainActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Women", ((TextView) row(list, 0).findViewById(R.id.list)).getText().toString());
		assertEquals("Books", ((TextView) row(list, 2).findViewById(R.id.list)).getText().toString());
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.banner_image)).getChildCount());
		// Loading home also stores a quote id in the preferences; only its Q prefix is checked.
		assertTrue(prefs().getString("quoteid", "").startsWith("Q"));

		// The two rows lead to different screens: the Books row opens the product list with its
		// category id, and the Women row opens the sub-category screen with its name.
		tap(row(list, 2).findViewById(R.id.layout_list));
		Intent books = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductListView.class.getName(), books.getComponent().getClassName());
		assertEquals("30", books.getStringExtra("cat_id"));
		tap(row(list, 0).findViewById(R.id.layout_list));
		Intent women = shadowOf(home).getNextStartedActivity();
		assertEquals(SubCatView.class.getName(), women.getComponent().getClassName());
		assertEquals("Women", women.getStringExtra("cat_name"));
	}

	@Test
	public void theFooterTabsOpenTheirScreensAndHomeReloads() throws Exception {
		MainActivity home = home();
		// getNextStartedActivity takes each recorded intent off the queue, so each tap's intent is
		// read on its own; Robolectric records the launch but does not run the new screen.
		tap(home.findViewById(R.id.cart));
		assertEquals(ViewCartView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home.findViewById(R.id.more));
		assertEquals(MoreView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The home tab is tried on a MoreView started by hand, because the intent recorded above
		// never creates one.
		MoreView more = start(MoreView.class, new Intent(app, MoreView.class)).get();
		// Clearing the request log first makes the contains check below see only requests caused
		// by the home tap.
		ShopServer.log.clear();
		tap(more.findViewById(R.id.home));
		// The version check runs on a background request, so the test waits until a next activity
		// is recorded before reading the log.
		await(() -> shadowOf(more).peekNextStartedActivity() != null);
		assertTrue(ShopServer.log.toString().contains("home_page_update_url"));
		Intent again = shadowOf(more).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("false", again.getStringExtra("logout"));
	}

	@Test
	public void bannersAreCachedOnceEach() throws Exception {
		// This first start fills the banner cache.
		home();
		// With no version change pending, a second home start reads the cache: three banners, not six.
		prefs().edit().putString("is_version_update", "false").commit();
		MainActivity again = home();
		assertEquals(3, ((ViewFlipper) again.findViewById(R.id.banner_image)).getChildCount());
	}

	/** The shop puts up a fourth banner, a new home page version. */
	static void fourthBanner() throws Exception {
		// Both edits go to the static ShopServer.data, which later requests in the test read.
		ShopServer.data.getJSONArray("banners").put("banner4");
		ShopServer.data.getJSONObject("settings").put("homepage_version", "2");
	}

	/** The home tab of another screen: the version check, then a new home screen. */
	void homeTab() throws Exception {
		MoreView more = start(MoreView.class, new Intent(app, MoreView.class)).get();
		tap(more.findViewById(R.id.home));
		// The next activity is only peeked, not taken, so its intent stays queued.
		await(() -> shadowOf(more).peekNextStartedActivity() != null);
	}

	@Test
	public void aNewHomePageWhoseFirstFetchFailedIsFetchedLater() throws Exception {
		// The first home start caches the three original banners.
		home();
		fourthBanner();
		homeTab();
		// With the server down, the home start that follows the version check can fetch nothing
		// and shows the network alert instead.
		ShopServer.stop();
		try {
			start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", "false"));
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && AppConstants.net_fail_msg
					.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			ShopServer.start();
		}
		// After the restart the fourth banner and newer version are set again before a second
		// home-tab check asks for the new page once more.
		fourthBanner();
		homeTab();
		// Four banners shows that the later home start fetched the new version rather than keeping
		// the three cached before the failure.
		assertEquals(4, ((ViewFlipper) home().findViewById(R.id.banner_image)).getChildCount());
	}

	@Test
	public void homeWithTheServerDownShowsTheNetworkAlert() throws Exception {
		ShopServer.stop();
		try {
			MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", "false")).get();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The inline network message layout is shown as well as the alert dialog.
			assertEquals(View.VISIBLE, home.findViewById(R.id.network_msg_lay).getVisibility());
			assertEquals(AppConstants.net_fail_msg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			ShopServer.start();
		}
	}

	@Test
	public void aGrantedLicenceGoesOnToHome() throws Exception {
		// setup takes the splash through create, start and resume; the first intent it records is
		// taken and dropped so the next check sees only the one that follows the licence answer.
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		shadowOf(splash).getNextStartedActivity();
		splash.updateAccessDenied("granted", true);
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("false", next.getStringExtra("logout"));
		assertTrue(prefs().getBoolean("has_license", false));
	}
}
