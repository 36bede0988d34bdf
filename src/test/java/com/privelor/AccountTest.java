/*
 * Robolectric tests that drive the account screens against the stub ShopServer: login from the
 * Account tab and from the cart, Facebook sign-in and sign-up, account creation, password
 * recovery, account editing, the My Account menu and logout. Each test builds activities with
 * AppTest helpers such as start, next, tap, type and await, then checks the shared preferences the
 * app writes and the records in ShopServer.data and ShopServer.log. logIn seeds preferences
 * directly so a test can skip the login screen.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.AddressInfoView;
import com.privelor.view.CreateAccountView;
import com.privelor.view.EditAccountView;
import com.privelor.view.LoginView;
import com.privelor.view.MoreView;
import com.privelor.view.MyDownloadsView;
import com.privelor.view.MyReviewView;
import com.privelor.view.MyWishlistView;
import com.privelor.view.MyaccountView;
import com.privelor.view.MyorderView;
import com.privelor.view.Myrefals_inviteView;
import com.privelor.view.RecoverView;
import com.privelor.view.ReviewconfirmView;
import com.privelor.view.RewardRuleView;
import com.privelor.view.RewardemailView;
import com.privelor.view.RewardpointView;
import com.privelor.view.ViewCartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTest {

	/**
	 * setTestAccount is called statically, so without this hook one test's Facebook profile would
	 * carry into the tests after it.
	 */
	@After
	public void signOutOfFacebook() {
		Facebook.clearTestAccount();
	}

	/** Logs customer 1 in as the app's login stores it. */
	static void logIn(AppTest t) {
		// The values are the same ones logInFromTheAccountTab asserts after a real login, so
		// screens see the same state either way.
		t.prefs().edit().putString("login", "true").putString("session_id", "S1").putString("cust_id", "1").commit();
	}

	/** The text of the latest alert shown (not a progress dialog), or null. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs are AlertDialogs too, so they are filtered out; an alert that has been
		// dismissed also counts as none.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps the view, then waits for the alert it leads to and answers its text. */
	String tapForAlert(android.view.View v) throws Exception {
		// Reset first, so an alert left over from an earlier step is not mistaken for the one this
		// tap leads to.
		ShadowAlertDialog.reset();
		tap(v);
		await(() -> alert() != null);
		return alert();
	}

	MainActivity home() throws Exception {
		// Opens home with the same "logout" extra SplashView passes, and returns only once the
		// home list has an adapter.
		MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", "false")).get();
		await(() -> ((android.widget.ListView) home.findViewById(R.id.list)).getAdapter() != null);
		return home;
	}

	JSONObject customerByEmail(String email) throws Exception {
		// Linear search over the stub's customers; it returns null when no e-mail matches, so a
		// caller's getString on the result then fails the test.
		JSONArray all = ShopServer.data.getJSONArray("customers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("email").equals(email)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** Waits for the screen the activity starts next, and builds it. */
	<T extends Activity> T awaitNext(Activity from, Class<T> cls) throws Exception {
		// peek leaves the started intent in place, so next can still take it and build that
		// screen.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	String account(Activity a) {
		return ((Button) a.findViewById(R.id.account)).getText().toString();
	}

	@Test
	public void logInFromTheAccountTab() throws Exception {
		// A device token is seeded so the test can check the login request carries it as
		// devicetoken.
		prefs().edit().putString("device_token", "local-token").commit();
		MainActivity home = home();
		tap(home.findViewById(R.id.account));
		LoginView login = next(home, LoginView.class);
		type(login, R.id.email_id, "anna@example.com");
		type(login, R.id.pass_word, "secret1");
		tap(login.findViewById(R.id.login_submit));
		MainActivity after = awaitNext(login, MainActivity.class);
		assertEquals("true", prefs().getString("login", ""));
		assertEquals("S1", prefs().getString("session_id", ""));
		assertEquals("1", prefs().getString("cust_id", ""));
		// The stored quote id has to be the customer's own quote from the stub data, and an empty
		// cart counts as "0".
		assertEquals(ShopServer.data.getJSONArray("customers").getJSONObject(0).getString("quote_id"),
				prefs().getString("quoteid", ""));
		assertEquals("0", prefs().getString("cart_count", ""));
		// The footer account button reads ACCOUNT once logged in; logOutFromMore checks that it
		// goes back to LOGIN.
		assertEquals("ACCOUNT", account(after));
		assertTrue(ShopServer.log.toString().contains("devicetoken=local-token"));
	}

	@Test
	public void logInFromTheCartRefusesEmptyFieldsAndAWrongPasswordThenGoesToCheckout() throws Exception {
		// A guest's cart: two of product 101 in guest quote Q1.
		cart(CartTest.line("1", "101", 2, ""));
		// With guest checkout off, checkout from the cart leads to LoginView, which the next lines
		// rely on.
		prefs().edit().putBoolean("guest_checkout", false).commit();
		ViewCartView cart = start(ViewCartView.class, new Intent(app, ViewCartView.class)).get();
		// Waiting for main_lay to become visible means the cart has loaded before checkout is
		// tapped.
		await(() -> cart.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE);
		tap(cart.findViewById(R.id.checkout_btn));
		LoginView login = next(cart, LoginView.class);
		// Empty e-mail is reported before empty password, and each failed attempt shows its own
		// alert.
		assertEquals("Email field is mandatory", tapForAlert(login.findViewById(R.id.login_submit)));
		type(login, R.id.email_id, "anna@example.com");
		assertEquals("Password field is mandatory", tapForAlert(login.findViewById(R.id.login_submit)));
		type(login, R.id.pass_word, "wrong-1");
		assertEquals("Invalid login or password.", tapForAlert(login.findViewById(R.id.login_submit)));
		// A refused password leaves "login" unset and starts no screen.
		assertNull(prefs().getString("login", null));
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.pass_word, "secret1");
		tap(login.findViewById(R.id.login_submit));
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Login started from the cart goes on to ReviewconfirmView rather than MainActivity.
		assertEquals(ReviewconfirmView.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The guest line has moved into the customer's quote: product 101, and cart_count becomes
		// "2" from its quantity.
		JSONArray lines = ShopServer.data.getJSONObject("quotes").getJSONObject(prefs().getString("quoteid", "")).getJSONArray("items");
		assertEquals("101", lines.getJSONObject(0).getString("product_id"));
		assertEquals("2", prefs().getString("cart_count", ""));
	}

	@Test
	public void facebookRegistersANewCustomerFromLogin() throws Exception {
		Facebook.setTestAccount("fb-token", "{\"id\":\"77\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"fay@example.com\"}");
		LoginView login = start(LoginView.class, new Intent(app, LoginView.class)).get();
		tap(login.findViewById(R.id.fb_layout));
		MainActivity after = awaitNext(login, MainActivity.class);
		JSONObject fay = customerByEmail("fay@example.com");
		assertEquals("Fay", fay.getString("firstname"));
		assertEquals(fay.getString("id"), prefs().getString("cust_id", ""));
		// The stub's session id is "S" plus the customer id, the same rule that gives customer 1
		// the session S1.
		assertEquals("S" + fay.getString("id"), prefs().getString("session_id", ""));
		assertEquals("ACCOUNT", account(after));
	}

	@Test
	public void facebookLogsInAKnownCustomerFromCreateAccount() throws Exception {
		// The e-mail matches customer 1, so the server logs Anna in and the customer count stays
		// at one.
		Facebook.setTestAccount("fb-token", "{\"first_name\":\"Anna\",\"last_name\":\"Smith\",\"email\":\"anna@example.com\"}");
		CreateAccountView create = start(CreateAccountView.class, new Intent(app, CreateAccountView.class)).get();
		tap(create.findViewById(R.id.fb_layout));
		awaitNext(create, MainActivity.class);
		assertEquals("1", prefs().getString("cust_id", ""));
		assertEquals(1, ShopServer.data.getJSONArray("customers").length());
	}

	@Test
	public void aFacebookProfileWithoutItsEmailIsRefusedWithAnAlert() throws Exception {
		Facebook.setTestAccount("fb-token", "{\"first_name\":\"Fay\",\"last_name\":\"Book\"}");
		CreateAccountView create = start(CreateAccountView.class, new Intent(app, CreateAccountView.class)).get();
		// Both CreateAccountView and LoginView take the same path to internal_error when the
		// profile has no e-mail.
		assertEquals(AppConstants.internal_error, tapForAlert(create.findViewById(R.id.fb_layout)));
		assertTrue("the progress dialog is hidden", AppConstants.progStack.isEmpty());
		LoginView login = start(LoginView.class, new Intent(app, LoginView.class)).get();
		assertEquals(AppConstants.internal_error, tapForAlert(login.findViewById(R.id.fb_layout)));
		assertTrue("the progress dialog is hidden", AppConstants.progStack.isEmpty());
	}

	@Test
	public void createAnAccount() throws Exception {
		LoginView login = start(LoginView.class, new Intent(app, LoginView.class)).get();
		tap(login.findViewById(R.id.create));
		CreateAccountView create = next(login, CreateAccountView.class);
		type(create, R.id.fname_edit, "Ben");
		type(create, R.id.lname_edit, "Jones");
		type(create, R.id.email_edit, "ben@example.com");
		type(create, R.id.pass_edit, "secret2");
		type(create, R.id.verifypwd_edit, "secret2");
		tap(create.findViewById(R.id.create_acc));
		awaitNext(create, MainActivity.class);
		JSONObject ben = customerByEmail("ben@example.com");
		// The stub keeps the password exactly as typed, so it can be compared directly.
		assertEquals("secret2", ben.getString("password"));
		assertEquals(ben.getString("id"), prefs().getString("cust_id", ""));
		assertEquals(ben.getString("quote_id"), prefs().getString("quoteid", ""));

		// A new customer's reward account: no history, the shop's e-mail settings, no invitations.
		RewardpointView history = start(RewardpointView.class, new Intent(app, RewardpointView.class)).get();
		ListView list = (ListView) history.findViewById(R.id.reward_list);
		await(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		RewardemailView emails = start(RewardemailView.class, new Intent(app, RewardemailView.class)).get();
		LinearLayout rows = (LinearLayout) emails.findViewById(R.id.settings_lay);
		// The e-mail settings screen builds four checkbox rows, and the third starts checked.
		await(() -> rows.getChildCount() == 4);
		assertTrue(((CheckBox) rows.getChildAt(2)).isChecked());
		start(Myrefals_inviteView.class, new Intent(app, Myrefals_inviteView.class));
		// Myrefals_inviteView reports an empty invite list through this alert, so the test waits
		// for the alert instead of reading a list.
		await(() -> "You have not invited anyone yet.".equals(alert()));
	}

	@Test
	public void aTakenEmailCannotRegisterTwice() throws Exception {
		CreateAccountView create = start(CreateAccountView.class, new Intent(app, CreateAccountView.class)).get();
		type(create, R.id.fname_edit, "Anna");
		type(create, R.id.lname_edit, "Other");
		type(create, R.id.email_edit, "anna@example.com");
		type(create, R.id.pass_edit, "secret2");
		type(create, R.id.verifypwd_edit, "secret2");
		assertEquals("There is already an account with this e-mail address.",
				tapForAlert(create.findViewById(R.id.create_acc)));
		// A refused registration adds no customer and leaves the app logged out.
		assertEquals(1, ShopServer.data.getJSONArray("customers").length());
		assertNull(prefs().getString("login", null));
	}

	@Test
	public void recoverAPasswordForAKnownEmailOnly() throws Exception {
		LoginView login = start(LoginView.class, new Intent(app, LoginView.class)).get();
		tap(login.findViewById(R.id.forget));
		RecoverView recover = next(login, RecoverView.class);
		type(recover, R.id.forgot_email, "anna@example.com");
		// A known address gets recover_msg; an unknown one gets the server's error text shown as
		// is.
		assertEquals(AppConstants.recover_msg, tapForAlert(recover.findViewById(R.id.forgot_send)));
		type(recover, R.id.forgot_email, "nobody@example.com");
		assertEquals("There is no account with this e-mail address.", tapForAlert(recover.findViewById(R.id.forgot_send)));
	}

	@Test
	public void myAccountOpensEachEntrysScreen() throws Exception {
		logIn(this);
		MainActivity home = home();
		tap(home.findViewById(R.id.account));
		MyaccountView account = next(home, MyaccountView.class);
		Object[][] entries = { { R.id.edit, EditAccountView.class }, { R.id.address, AddressInfoView.class },
				{ R.id.order, MyorderView.class }, { R.id.watch, MyWishlistView.class },
				{ R.id.downloads, MyDownloadsView.class }, { R.id.review, MyReviewView.class },
				{ R.id.my_referals, Myrefals_inviteView.class }, { R.id.reward_history, RewardpointView.class },
				{ R.id.emailsetting, RewardemailView.class }, { R.id.reward_rule, RewardRuleView.class } };
		for (Object[] e : entries) {
			// getNextStartedActivity takes each intent off the queue, so every tap is checked
			// alone; a tap that starts nothing reports "nothing" and fails the comparison.
			tap(account.findViewById((Integer) e[0]));
			Intent started = shadowOf(account).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), started == null ? "nothing" : started.getComponent().getClassName());
		}
	}

	@Test
	public void editTheAccount() throws Exception {
		logIn(this);
		EditAccountView edit = start(EditAccountView.class, new Intent(app, EditAccountView.class)).get();
		// Typing waits until the server's values have filled the form, Anna's first name being the
		// sign.
		await(() -> ((TextView) edit.findViewById(R.id.fname_edit)).getText().toString().equals("Anna"));
		assertEquals("anna@example.com", ((TextView) edit.findViewById(R.id.email_edit)).getText().toString());
		type(edit, R.id.lname_edit, "Brown");
		type(edit, R.id.email_edit, "anna.brown@example.com");
		type(edit, R.id.oldpass_edit, "secret1");
		type(edit, R.id.newpass_edit, "secret9");
		type(edit, R.id.confirm_edit, "secret9");
		// butt_done submits the edit; the asserts that follow read the stub's record to see all
		// three changes stored.
		assertEquals(AppConstants.account_success, tapForAlert(edit.findViewById(R.id.butt_done)));
		JSONObject anna = ShopServer.data.getJSONArray("customers").getJSONObject(0);
		assertEquals("Brown", anna.getString("lastname"));
		assertEquals("anna.brown@example.com", anna.getString("email"));
		assertEquals("secret9", anna.getString("password"));
	}

	@Test
	public void editTheAccountRefusesAWrongCurrentPassword() throws Exception {
		logIn(this);
		EditAccountView edit = start(EditAccountView.class, new Intent(app, EditAccountView.class)).get();
		await(() -> ((TextView) edit.findViewById(R.id.fname_edit)).getText().length() > 0);
		type(edit, R.id.oldpass_edit, "wrong-1");
		type(edit, R.id.newpass_edit, "secret9");
		type(edit, R.id.confirm_edit, "secret9");
		assertEquals("The current password is not correct.", tapForAlert(edit.findViewById(R.id.butt_done)));
		// A wrong current password leaves the stored password as it was.
		assertEquals("secret1", ShopServer.data.getJSONArray("customers").getJSONObject(0).getString("password"));
	}

	@Test
	public void logOutFromMore() throws Exception {
		logIn(this);
		prefs().edit().putString("device_token", "local-token").commit();
		MoreView more = start(MoreView.class, new Intent(app, MoreView.class)).get();
		tap(more.findViewById(R.id.logout));
		await(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent started = shadowOf(more).peekNextStartedActivity();
		// MoreView restarts MainActivity with logout "true", unlike the "false" passed everywhere
		// else.
		assertEquals("true", started.getStringExtra("logout"));
		MainActivity home = next(more, MainActivity.class);
		assertEquals("false", prefs().getString("login", ""));
		// Session and customer ids are removed from the preferences, not set to blank values.
		assertFalse(prefs().contains("session_id") || prefs().contains("cust_id"));
		String quote = prefs().getString("quoteid", "");
		// The quote is kept but detached from the customer: its customer_id is empty.
		assertEquals("", ShopServer.data.getJSONObject("quotes").getJSONObject(quote).getString("customer_id"));
		assertEquals("LOGIN", account(home));
		// Logout sends the device token to the server under the name appId.
		assertTrue(ShopServer.log.toString().contains("appId=local-token"));
	}
}
