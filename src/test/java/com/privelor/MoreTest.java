/*
 * Robolectric tests cover the More screen and what it opens: information pages shown in a WebView,
 * the contact form, the store locator with its route screen, and the handling of replies the app
 * cannot read. Shop requests go to the local ShopServer, whose static data and request log the
 * tests edit and inspect. Route requests are sent there too, through JVM proxy properties that
 * routeThroughStandIn sets and clearProxy removes after every test. Location comes from
 * Robolectric's shadow LocationManager, seeded with a last known position per provider. Each test
 * here that stops or replaces the server starts ShopServer again in a finally block.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.model.MoreModel;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.CmsView;
import com.privelor.view.ContactUsView;
import com.privelor.view.MoreView;
import com.privelor.view.StoreInfoView;
import com.privelor.view.StoreView;

import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTest {

	/**
	 * Returns the More screen once its page list has an adapter, so rows can be read right away.
	 */
	MoreView more() throws Exception {
		MoreView more = start(MoreView.class, new Intent(app, MoreView.class)).get();
		await(() -> ((ListView) more.findViewById(R.id.list_more)).getAdapter() != null);
		return more;
	}

	/**
	 * Yields the latest dialog's message as a string, or null when no dialog has been shown, so
	 * await conditions can compare a constant with equals without their own null check.
	 */
	String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The Directions GET goes through the JVM proxy settings to the stand-in. */
	void routeThroughStandIn() throws Exception {
		// The host and port of the configured base address become the JVM-wide HTTP proxy, which
		// HttpURLConnection requests follow.
		URL base = new URL(AppConstants.base_url);
		System.setProperty("http.proxyHost", base.getHost());
		System.setProperty("http.proxyPort", String.valueOf(base.getPort()));
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void informationPagesAreListedAndOpenInTheWebView() throws Exception {
		// The page body carries percent and hash signs, characters a data URL treats specially;
		// the assertion below needs them to reach the WebView verbatim.
		ShopServer.data.getJSONArray("cms_pages").getJSONObject(1).put("content", "<h1>Delivery</h1><p>Orders ship within two days. 100% cotton bags, size #2.</p>");
		MoreView more = more();
		ListView list = (ListView) more.findViewById(R.id.list_more);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Delivery", ((TextView) row(list, 1).findViewById(R.id.more_list_text)).getText().toString());
		// The page list is also kept in the more_arr preference, checked here by one page's
		// identifier.
		assertTrue(prefs().getString("more_arr", "").contains("about-us"));

		tap(row(list, 1).findViewById(R.id.more_list_text));
		CmsView cms = next(more, CmsView.class);
		WebView web = (WebView) cms.findViewById(R.id.webview);
		// The WebView is filled after the page request, so the test waits for the last
		// loadDataWithBaseURL call the shadow records.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Orders ship within two days. 100% cotton bags, size #2."));
		assertEquals("Delivery", ((TextView) cms.findViewById(R.id.header_text)).getText().toString());
	}

	/** Anna's message, typed into the contact form. */
	static void typeMessage(ContactUsView contact, String comment) {
		type(contact, R.id.name_edit, "Anna");
		type(contact, R.id.email_edit, "anna@example.com");
		type(contact, R.id.telephone_edit, "0207 000 0009");
		type(contact, R.id.comment_edit, comment);
	}

	@Test
	public void contactUsSendsTheMessageAndShowsTheAnswer() throws Exception {
		MoreView more = more();
		tap(more.findViewById(R.id.contact));
		ContactUsView contact = next(more, ContactUsView.class);
		// The typed comment ends with a space that the stored message below lacks, so the test
		// also checks that it is trimmed on the way.
		typeMessage(contact, "Do you sell hats? ");
		tap(contact.findViewById(R.id.submit));
		await(() -> "Thank you, Anna. We will answer you soon.".equals(alert()));
		JSONObject msg = ShopServer.data.getJSONArray("contact_messages").getJSONObject(0);
		assertEquals("anna@example.com", msg.getString("email"));
		assertEquals("Do you sell hats?", msg.getString("comment"));
		// A sent form is emptied; the name field stands for the rest.
		assertEquals("", ((EditText) contact.findViewById(R.id.name_edit)).getText().toString());
	}

	@Test
	public void aContactFormThatCannotBeSentKeepsWhatWasTyped() throws Exception {
		ContactUsView contact = start(ContactUsView.class, new Intent(app, ContactUsView.class)).get();
		typeMessage(contact, "Do you sell hats?");
		// The server is stopped only after typing, so only the submit request fails.
		ShopServer.stop();
		try {
			tap(contact.findViewById(R.id.submit));
			await(() -> AppConstants.net_fail_msg.equals(alert()));
		} finally {
			ShopServer.start();
		}
		// A failed send leaves the fields as typed, unlike the successful send above.
		assertEquals("Anna", text(contact, R.id.name_edit));
		assertEquals("Do you sell hats?", text(contact, R.id.comment_edit));
	}

	@Test
	public void unreadableMoreAnswersAreErrors() throws Exception {
		// The server from answerEverythingWith replies with an HTML body, text the app cannot
		// parse as JSON.
		com.sun.net.httpserver.HttpServer busy = answerEverythingWith("<html>Busy</html>");
		try {
			start(MoreView.class, new Intent(app, MoreView.class));
			await(() -> AppConstants.internal_error.equals(alert()));
			// A one-slot array lets the anonymous callback record its result while the reference
			// stays effectively final; null means the callback has not run yet.
			final Boolean[] failed = new Boolean[1];
			// The logout task is run directly on the model with an empty parameter list, to check
			// its reply handling apart from any screen.
			new MoreModel().new log_out(new AsyncResponse() {
				@Override
				public String processOutput(String output, boolean is_error) {
					failed[0] = is_error;
					return null;
				}

				@Override
				public void send2HomePage(Object output, boolean is_error) {
				}
			}, new ArrayList<NameValuePair>(), app).execute("1");
			await(() -> failed[0] != null);
			assertTrue("the logout reply was not read", failed[0]);
		} finally {
			// stop(0) closes the HttpServer at once, and ShopServer is started again for later
			// tests.
			busy.stop(0);
			ShopServer.start();
		}
	}

	@Test
	public void aContactFormTheValidationRefusesIsNotSent() throws Exception {
		ContactUsView contact = start(ContactUsView.class, new Intent(app, ContactUsView.class)).get();
		// A two-word name is refused with the name message, while the one-word name typed by
		// typeMessage is accepted in the tests above.
		type(contact, R.id.name_edit, "Anna Smith");
		type(contact, R.id.email_edit, "anna@example.com");
		type(contact, R.id.telephone_edit, "0207 000 0009");
		type(contact, R.id.comment_edit, "Hello");
		tap(contact.findViewById(R.id.submit));
		// The alert is read without waiting, because the refusal appears before any request.
		assertEquals("Please enter valid Name", alert());
		// Neither a stored message nor a logged request to the contact URL exists, so nothing
		// reached the server.
		assertFalse(ShopServer.data.has("contact_messages"));
		assertFalse(ShopServer.log.toString().contains("cntct_url"));
	}

	/** Puts the phone at this place, as the provider's last known location. */
	LocationManager locate(String provider, double latitude, double longitude) {
		Location here = new Location(provider);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The shadow's last known location is what the app reads; the manager is returned so the
		// caller can enable or disable providers.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(provider, here);
		return lm;
	}

	@Test
	public void storeLocatorListsTheStoresAndShowsTheRouteToOne() throws Exception {
		// Network location is seeded and enabled, and storelocator_status is set true before the
		// More screen starts; the visibility check below depends on both being in place first.
		LocationManager lm = locate(LocationManager.NETWORK_PROVIDER, 51.5074, -0.1278);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		prefs().edit().putBoolean("storelocator_status", true).commit();
		routeThroughStandIn();

		MoreView more = more();
		assertEquals(View.VISIBLE, more.findViewById(R.id.store_locator).getVisibility());
		tap(more.findViewById(R.id.store_locator));
		StoreView stores = next(more, StoreView.class);
		ListView list = (ListView) stores.findViewById(R.id.store_list);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Privelor Camden", text(row(list, 1), R.id.fname_lname));

		// performItemClick on row 0 opens the info screen for the first store, with its name and
		// coordinates.
		list.performItemClick(row(list, 0), 0, 0);
		StoreInfoView info = next(stores, StoreInfoView.class);
		TextView distance = (TextView) info.findViewById(R.id.route_distance);
		// The route arrives after a request, so the test waits for the distance text before
		// reading any route field.
		await(() -> distance.getText().length() > 0);
		assertEquals("Privelor Soho", ((TextView) info.findViewById(R.id.store_name)).getText().toString());
		assertEquals("975 m", distance.getText().toString());
		assertEquals("2 mins", ((TextView) info.findViewById(R.id.route_duration)).getText().toString());
		ListView steps = (ListView) info.findViewById(R.id.route_steps);
		assertEquals(2, steps.getAdapter().getCount());
		// Each step is shown as its instruction followed by its distance in parentheses.
		assertEquals("Head northwest (487 m)", steps.getAdapter().getItem(0));
	}

	/** The Soho store's screen, as the store list opens it. */
	Intent soho() {
		// Every extra, latitude and longitude included, is passed as a String.
		return new Intent(app, StoreInfoView.class).putExtra("name", "Privelor Soho").putExtra("address", "10 Carnaby Street")
				.putExtra("phone", "02070000001").putExtra("latitude", "51.5128").putExtra("longitude", "-0.1389");
	}

	@Test
	public void withNetworkLocationOffTheRouteStartsFromGps() throws Exception {
		// Only GPS holds a last known location and network location is turned off, so the route
		// origin can only be the GPS position.
		LocationManager lm = locate(LocationManager.GPS_PROVIDER, 51.5155, -0.1410);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		routeThroughStandIn();
		StoreInfoView info = start(StoreInfoView.class, soho()).get();
		TextView distance = (TextView) info.findViewById(R.id.route_distance);
		await(() -> distance.getText().length() > 0);
		assertEquals("334 m", distance.getText().toString());
		// The location was read once; the app no longer follows it.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aRouteThatCannotBeFetchedShowsTheNetworkAlert() throws Exception {
		// The proxy is set so the route request goes to the stopped server and fails.
		routeThroughStandIn();
		ShopServer.stop();
		try {
			StoreInfoView info = start(StoreInfoView.class, soho()).get();
			await(() -> AppConstants.net_fail_msg.equals(alert()));
			// No partial route is shown; the distance stays empty.
			assertEquals("", ((TextView) info.findViewById(R.id.route_distance)).getText().toString());
		} finally {
			ShopServer.start();
		}
	}
}
