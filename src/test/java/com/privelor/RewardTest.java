/*
 * Robolectric tests for the reward screens: balance and history, rules, e-mail settings, referrals
 * and invitations, all against the stub shop server. open seeds a logged-in session with points on
 * and an empty cart before starting a screen. Tests then wait on list adapters, on the latest
 * alert's text, or on the screen's progress dialog closing. Some tests stop the stub server or
 * replace it, and the @After hook restarts it for the next test.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privelor.stubserver.ShopServer;
import com.privelor.view.Myrefals_inviteView;
import com.privelor.view.RewardRuleView;
import com.privelor.view.RewardemailView;
import com.privelor.view.RewardpointView;
import com.privelor.view.SendinvitationView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RewardTest extends AppTest {

	/** Anna (customer 1) logged in, with reward points on. */
	<T extends Activity> T open(Class<T> cls) {
		prefs().edit().putString("login", "true").putString("session_id", "S1").putString("cust_id", "1")
				.putString("quoteid", "").putString("cart_count", "0").putString("currency", "$")
				.putBoolean("points_status", true).commit();
		return start(cls, new Intent(app, cls)).get();
	}

	String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string when there is no alert, so await predicates can call equals or
		// startsWith without a null check.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	boolean busy(baseactivity screen) {
		// A progress dialog still showing means a load has not finished, or its failure path left
		// the dialog open.
		return screen.progDialiog.isShowing();
	}

	@After
	public void serverUp() throws Exception {
		// Runs after every test, because several stop the stub server or start another in its
		// place.
		ShopServer.start();
	}

	@Test
	public void balanceAndHistory() throws Exception {
		RewardpointView v = open(RewardpointView.class);
		ListView list = (ListView) v.findViewById(R.id.reward_list);
		await(() -> list.getAdapter() != null);
		// The total is read through the decor view.
		assertEquals("/1000", text(v.getWindow().getDecorView(), R.id.outof));
		// The bar's progress equals the balance of 120 points.
		assertEquals(120, ((ProgressBar) v.findViewById(R.id.progressbar_Horizontal)).getProgress());
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the latest entry; an entry without an expiry date shows an empty expiry.
		View latest = row(list, 0);
		assertEquals("20 pts", text(latest, R.id.reward_points1));
		assertEquals("Review of Red Dress 1", text(latest, R.id.review_product));
		assertEquals("2027-01-05", text(latest, R.id.expires_time));
		assertEquals("", text(row(list, 1), R.id.expires_time));
	}

	@Test
	public void rulesShowInTheWebView() throws Exception {
		RewardRuleView v = open(RewardRuleView.class);
		WebView web = (WebView) v.findViewById(R.id.webview);
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<li>Earn 10 points for sharing an order on Facebook.</li>"));
		assertTrue(html.contains("<b>Spending points</b>"));
		// Once the rules have loaded, the page uses the app's own client and no progress dialog is
		// left.
		assertTrue(shadowOf(web).getWebViewClient() instanceof myWebViewClient);
		assertFalse(busy(v));
	}

	RewardemailView emailSettings() throws Exception {
		RewardemailView v = open(RewardemailView.class);
		LinearLayout rows = (LinearLayout) v.findViewById(R.id.settings_lay);
		// The settings rows are added once the answer arrives, so any child is taken as loaded.
		await(() -> rows.getChildCount() > 0);
		return v;
	}

	CheckBox box(RewardemailView v, int i) {
		return (CheckBox) ((LinearLayout) v.findViewById(R.id.settings_lay)).getChildAt(i);
	}

	@Test
	public void emailSettingsAreSavedAndShownAgain() throws Exception {
		RewardemailView v = emailSettings();
		assertFalse(busy(v));
		assertEquals("Balance updates", box(v, 1).getText().toString());
		// Rows: subscribe (on), balance updates (on), points expiring (off), friend joined (off).
		tap(box(v, 1));
		tap(box(v, 2));
		tap(v.findViewById(R.id.save_rew_email_set));
		await(() -> alert().equals("Your e-mail settings were saved."));
		JSONObject kept = anna().getJSONObject("reward_emails");
		// The server keeps each setting as a 0 or 1 integer.
		assertEquals(0, kept.getInt("balance_update"));
		assertEquals(1, kept.getInt("points_expire"));
		assertEquals(1, kept.getInt("subscribe"));

		// Reopening the screen reads the saved values back into the checkboxes.
		RewardemailView again = emailSettings();
		assertFalse(box(again, 1).isChecked());
		assertTrue(box(again, 2).isChecked());
		assertTrue(box(again, 0).isChecked());
	}

	@Test
	public void answersTheScreensCannotUseShowTheErrorAndCloseTheDialog() throws Exception {
		// Status false gives the generic "Error" alert, and the progress dialog must be closed
		// too.
		HttpServer other = answerEverythingWith("{\"status\":\"false\"}");
		try {
			RewardemailView settings = open(RewardemailView.class);
			await(() -> alert().equals("Error"));
			assertFalse(busy(settings));
		} finally {
			other.stop(0);
		}
		// An HTML answer gives internal_error, and the referrals screen shows its no-items view.
		other = answerEverythingWith("<html>Service unavailable</html>");
		try {
			Myrefals_inviteView referrals = open(Myrefals_inviteView.class);
			await(() -> !busy(referrals));
			assertEquals(AppConstants.internal_error, alert());
			assertEquals(View.VISIBLE, referrals.findViewById(R.id.no_items).getVisibility());
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void settingsWithoutChildRowsStillShowThePage() throws Exception {
		JSONArray options = ShopServer.data.getJSONObject("settings").getJSONArray("reward_email_options");
		// The first option's children are emptied; the page must still be shown and its progress
		// closed.
		options.getJSONObject(0).put("children", new JSONArray());
		RewardemailView v = emailSettings();
		await(() -> !busy(v));
		assertEquals(View.VISIBLE, v.findViewById(R.id.main_page_main_lay).getVisibility());
	}

	@Test
	public void referralsListAndResendAnUnsentOne() throws Exception {
		Myrefals_inviteView v = open(Myrefals_inviteView.class);
		ListView list = (ListView) v.findViewById(R.id.list_ref);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View ben = row(list, 0), cara = row(list, 1);
		assertEquals("Ben Jones", text(ben, R.id.user_name));
		assertEquals("50 pts", text(ben, R.id.reward_points1));
		// Resend is hidden for a sent invitation and shown for an unsent one.
		assertEquals(View.GONE, ben.findViewById(R.id.resend).getVisibility());
		assertEquals(View.VISIBLE, cara.findViewById(R.id.resend).getVisibility());

		tap(cara.findViewById(R.id.resend));
		await(() -> alert().startsWith("The invitation to cara@example.com"));
		assertEquals(View.GONE, cara.findViewById(R.id.resend).getVisibility());
		// The resend hides the button and marks the second invitation sent with mailStatus "1".
		assertEquals("1", anna().getJSONArray("invitations").getJSONObject(1).getString("mailStatus"));
	}

	/**
	 * Names and e-mails are comma-separated lists in matching order. The send button is tapped on
	 * the invitation screen that the referrals screen starts.
	 */
	SendinvitationView invite(Myrefals_inviteView from, String names, String emails) throws Exception {
		tap(from.findViewById(R.id.email_invite_butt));
		SendinvitationView v = next(from, SendinvitationView.class);
		((EditText) v.findViewById(R.id.ref_names)).setText(names);
		((EditText) v.findViewById(R.id.ref_emails)).setText(emails);
		tap(v.findViewById(R.id.send_butt));
		return v;
	}

	@Test
	public void invitationsAreSentAndListed() throws Exception {
		Myrefals_inviteView referrals = open(Myrefals_inviteView.class);
		invite(referrals, "Dan, Eve", "dan@example.com, eve@example.com");
		await(() -> alert().equals("2 invitation(s) sent."));
		Myrefals_inviteView again = open(Myrefals_inviteView.class);
		ListView list = (ListView) again.findViewById(R.id.list_ref);
		await(() -> list.getAdapter() != null);
		// The two new invitations follow the two seeded ones, so the list grows from 2 to 4 rows.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("eve@example.com", text(row(list, 3), R.id.user_email));
	}

	@Test
	public void sendingWithTheServerDownShowsTheNetworkMessage() throws Exception {
		Myrefals_inviteView referrals = open(Myrefals_inviteView.class);
		await(() -> ((ListView) referrals.findViewById(R.id.list_ref)).getAdapter() != null);
		// The server is stopped only after the list has loaded, so only the send fails.
		ShopServer.stop();
		invite(referrals, "Dan", "dan@example.com");
		await(() -> alert().equals(AppConstants.net_fail_msg));
	}
}
