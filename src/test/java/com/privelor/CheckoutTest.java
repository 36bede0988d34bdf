/*
 * Walks an order through checkout with Robolectric against the stub ShopServer: the guest-or-login
 * gate, address review and the address forms, shipping and payment choices, coupons and reward
 * points, then placing the order and the PayPal and card screens that follow. Helpers seed quote
 * Q1 in ShopServer.data and the prefs the app reads, start a screen, and await its lists or
 * totals. Totals start from two of product 101 at $30.00: a $60.00 subtotal plus $5.00 flat rate
 * and $6.00 tax make $71.00. Each outcome is checked both on screen and in the stub's quotes,
 * orders and customers.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.ConfirmOrderView;
import com.privelor.view.CreditCardView;
import com.privelor.view.EditAddrView;
import com.privelor.view.LoginView;
import com.privelor.view.MyDownloadsView;
import com.privelor.view.PaymentshippingView;
import com.privelor.view.RcAddressView;
import com.privelor.view.ReviewconfirmView;
import com.privelor.view.ViewCartView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CheckoutTest extends AppTest {

	/** Two of product 101 ($30.00 each) in quote Q1, the app's current quote. */
	void cart(String customerId) throws Exception {
		JSONArray items = new JSONArray().put(CartTest.line("1", "101", 2, ""));
		ShopServer.data.getJSONObject("quotes").put("Q1",
				new JSONObject().put("items", items).put("coupon", "").put("customer_id", customerId));
		// An empty customer id makes Q1 a guest cart.
		prefs().edit().putString("quoteid", "Q1").putString("currency", "$").putBoolean("points_status", true).commit();
	}

	/** Anna logged in, as LoginView leaves the prefs, with the cart as her quote. */
	void login() throws Exception {
		cart("1");
		// The customer record points at Q1 too, so the stub and the prefs name the same quote.
		ShopServer.data.getJSONArray("customers").getJSONObject(0).put("quote_id", "Q1");
		prefs().edit().putString("login", "true").putString("session_id", "S1").putString("cust_id", "1").commit();
	}

	static JSONObject quote() throws Exception {
		return ShopServer.data.getJSONObject("quotes").getJSONObject("Q1");
	}

	Intent checkout() throws Exception {
		// Opens the cart and returns the intent its checkout button started, without starting that
		// screen, so one test can call it again under other prefs.
		ViewCartView cart = start(ViewCartView.class, new Intent(app, ViewCartView.class)).get();
		await(() -> cart.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE);
		tap(cart.findViewById(R.id.checkout_btn));
		return shadowOf(cart).getNextStartedActivity();
	}

	/** Bob's address, typed into the checkout's address form. */
	static void typeBob(RcAddressView form) {
		// Fills every text field but leaves the country and state spinners for the test to set or
		// leave empty.
		type(form, R.id.fname_edit, "Bob");
		type(form, R.id.lname_edit, "Lee");
		type(form, R.id.phone_edit, "5185550100");
		type(form, R.id.street_edit, "9 Elm Street");
		type(form, R.id.city_edit, "Albany");
		type(form, R.id.zip_edit, "12207");
	}

	@Test
	public void checkoutAsksAGuestToLogInUnlessGuestCheckoutIsOn() throws Exception {
		cart("");
		prefs().edit().putBoolean("guest_checkout", false).commit();
		// With guest checkout off, a guest is sent to login, with an extra marking that it came
		// from the cart.
		Intent login = checkout();
		assertEquals(LoginView.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("is_cart", false));

		prefs().edit().putBoolean("guest_checkout", true).commit();
		Intent guest = checkout();
		assertEquals(ReviewconfirmView.class.getName(), guest.getComponent().getClassName());
		ReviewconfirmView review = start(ReviewconfirmView.class, guest).get();
		// On the review screen a guest is asked for an email.
		assertEquals(View.VISIBLE, review.findViewById(R.id.email).getVisibility());

		login();
		prefs().edit().putBoolean("guest_checkout", false).commit();
		// A logged-in customer skips the login whatever the guest setting.
		assertEquals(ReviewconfirmView.class.getName(), checkout().getComponent().getClassName());
	}

	ReviewconfirmView review() throws Exception {
		// Returns once the billing list has an adapter, that is once the saved addresses have
		// loaded.
		ReviewconfirmView review = start(ReviewconfirmView.class, new Intent(app, ReviewconfirmView.class)).get();
		await(() -> ((ListView) review.findViewById(R.id.billing_list)).getAdapter() != null);
		return review;
	}

	String row(ReviewconfirmView review, int list, int position) throws Exception {
		// Reads the check_details text of the row at the position in the given list.
		return ((TextView) shown((ListView) review.findViewById(list), position).findViewById(R.id.check_details)).getText().toString();
	}

	/** Hands the finished address screen's result back to the review screen. */
	void result(ReviewconfirmView review, Activity from) throws Exception {
		// The form must have finished itself; its result code and intent then go to the review
		// screen as the answer to the request it was started with.
		assertTrue(from.isFinishing());
		shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		await(() -> true);
	}

	@Test
	public void reviewListsSavedAddressesAndTakesANewOne() throws Exception {
		login();
		ReviewconfirmView review = review();
		// Two saved addresses are listed; opening review also stores the points figures in prefs,
		// which rewardPointsLowerTheTotalAndCanBeRemoved relies on.
		assertEquals(2, ((ListView) review.findViewById(R.id.billing_list)).getAdapter().getCount());
		assertEquals("Anna, Smith\n1 High Street, London\n - N1 1AA", row(review, R.id.billing_list, 0));
		assertEquals("10", prefs().getString("minRedeemPoint", ""));
		assertEquals("120", prefs().getString("currentbalance", ""));

		// The result replaces both lists' adapters, the billing one first.
		ListAdapter billing = ((ListView) review.findViewById(R.id.billing_list)).getAdapter();
		ListAdapter shipping = ((ListView) review.findViewById(R.id.shipping_list)).getAdapter();
		// use_differ_billing opens a blank address form for a result; peek leaves that request in
		// place for result() to take.
		tap(review.findViewById(R.id.use_differ_billing));
		// As on a phone, a spinner set to no position (-1) reports no selection; Robolectric's
		// stand-in spinner would report position -1 as chosen.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			// The form gets its intent through a Parcel, as on a real start, so it edits copies of
			// the values.
			RcAddressView form = build(RcAddressView.class, shadowOf(review).peekNextStartedActivityForResult().intent);
			Spinner ctry = (Spinner) form.findViewById(R.id.ctry);
			await(() -> ctry.getCount() == 3);
			// Country 2 and state 2 produce country_id US and region_id 43 in the saved data
			// checked below.
			ctry.setSelection(2);
			Spinner state = (Spinner) form.findViewById(R.id.state);
			await(() -> state.getCount() == 3);
			state.setSelection(2);
			await(() -> "New York".equals(state.getSelectedItem()));
			typeBob(form);
			// With check_box ticked, the new address goes into both lists.
			tap(form.findViewById(R.id.check_box));
			tap(form.findViewById(R.id.submit_btn));
			result(review, form);
		} finally {
			// Cleared in finally so the real spinner selection does not carry over into other
			// tests.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}

		// Polling on the billing list alone could read the shipping list before its adapter is
		// replaced.
		await(() -> ((ListView) review.findViewById(R.id.billing_list)).getAdapter() != billing
				&& ((ListView) review.findViewById(R.id.shipping_list)).getAdapter() != shipping);
		// Three rows: the two saved addresses plus the new one at the top.
		assertEquals(3, ((ListView) review.findViewById(R.id.billing_list)).getAdapter().getCount());
		assertEquals("Bob, Lee\n9 Elm Street, Albany\nNew York - 12207", row(review, R.id.billing_list, 0));
		assertEquals("Bob, Lee\n9 Elm Street, Albany\nNew York - 12207", row(review, R.id.shipping_list, 0));
		JSONObject data = new JSONObject(prefs().getString("billingaddressData", ""));
		assertEquals("US", data.getString("country_id"));
		assertEquals("43", data.getString("region_id"));
		tap(review.findViewById(R.id.butt_done));
		assertEquals(PaymentshippingView.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editingASavedAddressOpensItFilledIn() throws Exception {
		login();
		ReviewconfirmView review = review();
		// Picking saved row 1 makes 502 the billing address id.
		tap(shown((ListView) review.findViewById(R.id.billing_list), 1).findViewById(R.id.check_details));
		assertEquals("502", prefs().getString("billingaddressId", ""));
		tap(review.findViewById(R.id.edit_billing));
		Intent in = shadowOf(review).peekNextStartedActivityForResult().intent;
		assertEquals(EditAddrView.class.getName(), in.getComponent().getClassName());
		EditAddrView form = build(EditAddrView.class, in);
		// The form fills in after loading; state position 1 is California, as the billing row
		// further down reads.
		await(() -> text(form, R.id.street_edit).equals("5 Main Road"));
		await(() -> ((Spinner) form.findViewById(R.id.state)).getSelectedItemPosition() == 1);
		assertEquals("Anna", text(form, R.id.fname_edit));
		assertEquals("United States", ((Spinner) form.findViewById(R.id.ctry)).getSelectedItem());
		type(form, R.id.street_edit, "7 Ocean Drive");
		tap(form.findViewById(R.id.butt_done));
		// The edited copy, not saved address 502, is now the billing address.
		assertFalse(prefs().contains("billingaddressId"));
		result(review, form);

		// The edited copy shows at the top of the billing list once the result is handled.
		await(() -> row(review, R.id.billing_list, 0).contains("7 Ocean Drive"));
		assertEquals("Anna, Smith\n7 Ocean Drive, Los Angeles\nCalifornia - 90001", row(review, R.id.billing_list, 0));
		assertEquals("7 Ocean Drive", new JSONObject(prefs().getString("billingaddressData", "")).getString("street"));
	}

	@Test
	public void aGuestsEditOpensTheAddressFormWhichOfflineAsksForTheCountry() throws Exception {
		cart("");
		ReviewconfirmView review = start(ReviewconfirmView.class, new Intent(app, ReviewconfirmView.class)).get();
		tap(review.findViewById(R.id.edit_shipping));
		assertEquals(RcAddressView.class.getName(), shadowOf(review).getNextStartedActivityForResult().intent.getComponent().getClassName());
		tap(review.findViewById(R.id.edit_billing));
		Intent in = shadowOf(review).getNextStartedActivityForResult().intent;
		assertEquals(RcAddressView.class.getName(), in.getComponent().getClassName());

		// With no active network before the form starts, no country gets chosen, so submit asks
		// for one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RcAddressView form = build(RcAddressView.class, in);
		typeBob(form);
		// Earlier dialogs are cleared so that CartTest.alert reads the alert raised by submit.
		ShadowAlertDialog.reset();
		tap(form.findViewById(R.id.submit_btn));
		assertEquals("Please select country", CartTest.alert());
	}

	/**
	 * Starts an address screen with its intent copied through a Parcel, as the system delivers it:
	 * the screen edits its own copy of rc_values, not the lists the review screen's adapters show.
	 */
	<T extends Activity> T build(Class<T> cls, Intent in) {
		Parcel parcel = Parcel.obtain();
		try {
			// setDataPosition(0) rewinds the parcel so the new Intent is read from the start, and
			// recycle runs even if the start throws.
			in.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return start(cls, Intent.CREATOR.createFromParcel(parcel)).get();
		} finally {
			parcel.recycle();
		}
	}

	/** The saved address 501 chosen for both, as ReviewconfirmView leaves the prefs. */
	void addressesChosen() {
		prefs().edit().putString("billingaddressId", "501").putString("shippingaddressId", "501")
				.putString("billingaddressId_Data", "Anna, Smith\n1 High Street, London\n - N1 1AA")
				.putString("shippingaddressId_Data", "Anna, Smith\n1 High Street, London\n - N1 1AA").commit();
	}

	PaymentshippingView payment() throws Exception {
		login();
		addressesChosen();
		PaymentshippingView pay = start(PaymentshippingView.class, new Intent(app, PaymentshippingView.class)).get();
		// $71.00 is the $60.00 subtotal plus $5.00 flat rate and $6.00 tax, the same split as the
		// literal summary in quantitiesSentAsDecimalsAreListed.
		await(() -> text(pay, R.id.grand_total_value).equals("$71.00"));
		return pay;
	}

	static Spinner hidden(PaymentshippingView pay, int n) {
		// Returns the n-th Spinner among main_lay's direct children, or null if there are fewer;
		// thanks to && short-circuiting, n is decremented only for spinners, so with n 1 the first
		// spinner leaves n at 0 and the second is returned.
		ViewGroup main = (ViewGroup) pay.findViewById(R.id.main_lay);
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof Spinner && n-- == 0) {
				return (Spinner) main.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void paymentScreenShowsTheShopsMethodsAndAShippingChoiceUpdatesTotals() throws Exception {
		PaymentshippingView pay = payment();
		assertEquals("Flat Rate", text(pay, R.id.ship_option_box));
		assertEquals("Cash On Delivery", text(pay, R.id.pay_option_box));
		assertEquals("$5.00", text(pay, R.id.sub_shipping_value));
		// Opening the screen sends the chosen billing address, 501 in London, to the quote.
		assertEquals("London", quote().getJSONObject("billing").getString("city"));

		// Hidden spinner 0 holds the shipping methods; choice 1 is free shipping, which drops the
		// $5.00 and gives $66.00.
		hidden(pay, 0).setSelection(1);
		await(() -> text(pay, R.id.grand_total_value).equals("$66.00"));
		assertEquals("freeshipping_freeshipping", quote().getString("shipping_method"));
		// Spinner 1 holds the payment methods; choice 1 is check or money order, saved to prefs as
		// checkmo.
		hidden(pay, 1).setSelection(1);
		await(() -> text(pay, R.id.pay_option_box).equals("Check / Money order"));
		assertEquals("checkmo", prefs().getString("paymentMethod", ""));
	}

	@Test
	public void aCouponOnThePaymentScreenIsAppliedAndRemoved() throws Exception {
		PaymentshippingView pay = payment();
		// SAVE10 takes $6.00 off $60.00; $54.00 plus $5.00 shipping leaves $5.40 of the $64.40
		// total for tax, against $6.00 before.
		type(pay, R.id.coupon_option_box, "SAVE10");
		tap(pay.findViewById(R.id.apply_coupon));
		await(() -> text(pay, R.id.apply_coupon).equals("REMOVE"));
		assertEquals("-$6.00", text(pay, R.id.discount_value));
		assertEquals("$64.40", text(pay, R.id.grand_total_value));
		assertEquals("SAVE10", quote().getString("coupon"));

		// The same button, now reading REMOVE, drops the coupon and brings back $71.00.
		tap(pay.findViewById(R.id.apply_coupon));
		await(() -> text(pay, R.id.apply_coupon).equals("APPLY"));
		assertEquals("$71.00", text(pay, R.id.grand_total_value));
		assertEquals("", quote().getString("coupon"));
	}

	@Test
	public void rewardPointsLowerTheTotalAndCanBeRemoved() throws Exception {
		login();
		// review() runs first so its points figures are in prefs; 120 points are worth $12.00,
		// which is ten points to the dollar.
		review();
		PaymentshippingView pay = payment();
		assertEquals("of 120 Reward point(s) ($12.00) available", text(pay, R.id.rewptequalamount));
		// More points than an int holds are refused like any invalid count, and not sent.
		type(pay, R.id.rewardpt_option_box, "10000000000");
		// 10000000000 exceeds Integer.MAX_VALUE, which is 2147483647.
		tap(pay.findViewById(R.id.apply_rewardpts));
		assertEquals("Please enter the valid reward points", CartTest.alert());
		assertFalse(ShopServer.log.toString().contains("apply_rewardpoints"));
		type(pay, R.id.rewardpt_option_box, "50");
		tap(pay.findViewById(R.id.apply_rewardpts));
		// At ten points to the dollar, 50 points are -$5.00, so $71.00 becomes $66.00.
		await(() -> text(pay, R.id.grand_total_value).equals("$66.00"));
		assertEquals("-$5.00", text(pay, R.id.rewpts_value));
		assertEquals(50, quote().getInt("reward_points"));
		// A coupon typed after the points is applied, not removed.
		type(pay, R.id.coupon_option_box, "SAVE10");
		tap(pay.findViewById(R.id.apply_coupon));
		await(() -> text(pay, R.id.apply_coupon).equals("REMOVE"));
		assertEquals("SAVE10", quote().getString("coupon"));

		// Removing the points returns to the coupon-only total of $64.40.
		tap(pay.findViewById(R.id.remove_reward_points));
		await(() -> text(pay, R.id.grand_total_value).equals("$64.40"));
		assertEquals(0, quote().getInt("reward_points"));
	}

	@Test
	public void aWholeOrderByCashOnDeliveryEmptiesTheCart() throws Exception {
		PaymentshippingView pay = payment();
		tap(pay.findViewById(R.id.placeorder));
		ConfirmOrderView confirm = next(pay, ConfirmOrderView.class);
		await(() -> ((ListView) confirm.findViewById(R.id.list_order)).getAdapter() != null);
		assertEquals("Flat Rate", text(confirm, R.id.ship_mtd));
		assertEquals("Cash On Delivery", text(confirm, R.id.bill_mtd));
		assertEquals("$60.00", text(confirm, R.id.sub_total_value));
		assertEquals("$71.00", text(confirm, R.id.grand_total_value));
		// The subtotal and shipping labels must share one typeface.
		assertEquals(((TextView) confirm.findViewById(R.id.sub_total)).getTypeface(),
				((TextView) confirm.findViewById(R.id.sub_shipping)).getTypeface());

		tap(confirm.findViewById(R.id.back_order));
		await(() -> confirm.findViewById(R.id.order_success).getVisibility() == View.VISIBLE);
		assertEquals("100000003", text(confirm, R.id.order_num_success));
		JSONObject order = order();
		assertEquals("1", order.getString("customer_id"));
		assertEquals("71.00", order.getString("grand_total"));
		assertEquals("Red Dress 1", order.getJSONArray("items").getJSONObject(0).getString("name"));
		// The paid quote is deleted and the customer gets a new, empty quote; the prefs follow it,
		// with the cart count at 0.
		assertFalse(ShopServer.data.getJSONObject("quotes").has("Q1"));
		String newQuote = prefs().getString("quoteid", "");
		assertEquals(newQuote, ShopServer.data.getJSONArray("customers").getJSONObject(0).getString("quote_id"));
		assertEquals(0, ShopServer.data.getJSONObject("quotes").getJSONObject(newQuote).getJSONArray("items").length());
		assertEquals("0", prefs().getString("cart_count", ""));
	}

	/** The order summary for Anna's cart (or the given lines), with flat-rate shipping and the given payment method. */
	ConfirmOrderView confirm(String payCode, String payName, JSONObject... lines) throws Exception {
		chosen(payCode, payName, lines);
		return summary();
	}

	/** Anna's cart (or the given lines) with flat-rate shipping and the given payment method chosen. */
	void chosen(String payCode, String payName, JSONObject... lines) throws Exception {
		login();
		// Given lines replace the two of product 101; with none, the cart from login() stays.
		if (lines.length > 0) {
			quote().put("items", new JSONArray(java.util.Arrays.asList(lines)));
		}
		addressesChosen();
		// Flat rate is set both on the quote and in prefs, so the summary and the server agree.
		quote().put("shipping_method", "flatrate_flatrate");
		prefs().edit().putString("shippingMethod", "flatrate_flatrate").putString("shippingMethodName", "Flat Rate")
				.putString("paymentMethod", payCode).putString("paymentMethodName", payName).commit();
	}

	ConfirmOrderView summary() throws Exception {
		ConfirmOrderView confirm = start(ConfirmOrderView.class, new Intent(app, ConfirmOrderView.class)).get();
		await(() -> ((ListView) confirm.findViewById(R.id.list_order)).getAdapter() != null);
		return confirm;
	}

	@Test
	public void theLinkBoughtIsListedInMyDownloads() throws Exception {
		// One line of product 146; once the order is placed, its link shows as row 1 of two
		// downloads.
		ConfirmOrderView confirm = confirm("cashondelivery", "Cash On Delivery", CartTest.line("1", "146", 1, "", "5"));
		tap(confirm.findViewById(R.id.back_order));
		await(() -> confirm.findViewById(R.id.order_success).getVisibility() == View.VISIBLE);
		MyDownloadsView downloads = start(MyDownloadsView.class, new Intent(app, MyDownloadsView.class)).get();
		ListView list = (ListView) downloads.findViewById(R.id.list_myorder);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Photo Guide (e-book) - PDF edition", text(row(list, 1), R.id.title));
	}

	@Test
	public void quantitiesSentAsDecimalsAreListed() throws Exception {
		chosen("paypal_standard", "PayPal");
		// Every request gets this fixed summary, whose qty is 2.0000; the list must show it as
		// QTY:2.
		HttpServer shop = answerEverythingWith("{\"status\":\"true\",\"confirm_list\":{\"sub_total\":\"60.00\",\"shipping_amount\":\"5.00\","
				+ "\"discount_amount\":\"0.00\",\"tax_amount\":\"6.00\",\"total\":\"71.00\",\"reward_points\":\"0\",\"money_for_points\":\"0.00\","
				+ "\"product\":[{\"product_name\":\"Red Dress 1\",\"price\":\"30.00\",\"qty\":\"2.0000\",\"product_id\":\"101\","
				+ "\"image_url\":\"" + AppConstants.base_url + "/media/101.png\",\"row_total\":\"60.00\"}]}}");
		try {
			ListView list = (ListView) summary().findViewById(R.id.list_order);
			assertEquals("QTY:2", text(row(list, 0), R.id.product_list_qty));
		} finally {
			shop.stop(0);
			ShopServer.start();
		}
	}

	@Test
	public void payPalIsAskedForTheTotalLessTheRewardPoints() throws Exception {
		chosen("paypal_standard", "PayPal");
		// 50 points take $5.00 off $71.00; PayPal must be asked for the $66.00 shown, not the
		// total without points.
		quote().put("reward_points", 50);
		ConfirmOrderView confirm = summary();
		assertEquals("$66.00", text(confirm, R.id.grand_total_value));
		tap(confirm.findViewById(R.id.back_order));
		await(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
		PayPalPayment payment = (PayPalPayment) shadowOf(confirm).getNextStartedActivityForResult().intent
				.getSerializableExtra(PaymentActivity.EXTRA_PAYMENT);
		assertEquals("66.00", payment.toJSONObject().getString("amount"));
	}

	@Test
	public void anUnreadableOrderAnswerIsAnError() throws Exception {
		ConfirmOrderView confirm = confirm("cashondelivery", "Cash On Delivery");
		// The HTML server starts after the summary has loaded, so only placing the order meets it:
		// there is an internal-error alert and no success view.
		HttpServer busy = answerEverythingWith("<html>Busy</html>");
		try {
			tap(confirm.findViewById(R.id.back_order));
			await(() -> !CartTest.alert().isEmpty());
			assertEquals(AppConstants.internal_error, CartTest.alert());
			assertEquals(View.GONE, confirm.findViewById(R.id.order_success).getVisibility());
		} finally {
			busy.stop(0);
			ShopServer.start();
		}
	}

	/** Places the order and plays the PayPal screen it starts, handing its result back. */
	void payPal(ConfirmOrderView confirm) throws Exception {
		// PaymentActivity is started with the exact intent the summary sent, and its result code
		// and data go back to the summary as the answer to that intent.
		tap(confirm.findViewById(R.id.back_order));
		await(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
		Intent in = shadowOf(confirm).getNextStartedActivityForResult().intent;
		PaymentActivity paypal = start(PaymentActivity.class, in).get();
		shadowOf(confirm).receiveResult(in, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
	}

	static JSONObject order() throws Exception {
		// The newest order is the last entry in the stub's orders array.
		JSONArray orders = ShopServer.data.getJSONArray("orders");
		return orders.getJSONObject(orders.length() - 1);
	}

	@Test
	public void anUnpaidPayPalOrderIsCancelled() throws Exception {
		ConfirmOrderView confirm = confirm("paypal_standard", "PayPal");
		// Without a test payment id, the PayPal result leaves the order unpaid: the failure view
		// shows and the stub's order turns canceled.
		payPal(confirm);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.order_failure).getVisibility());
		assertEquals("100000003", text(confirm, R.id.order_num_cancel));
		await(() -> order().getString("status").equals("canceled"));
	}

	@Test
	public void aPaidPayPalOrderIsMarkedPaid() throws Exception {
		// The id set here must come back as the order's transaction id.
		PaymentActivity.setTestPaymentId("PAY-42");
		ConfirmOrderView confirm = confirm("paypal_standard", "PayPal");
		payPal(confirm);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.order_success).getVisibility());
		await(() -> order().getString("status").equals("processing"));
		assertEquals("PAY-42", order().getString("transaction_id"));
	}

	@Test
	public void cardPaymentShowsTheShopsCardPageAndATabSyncsTheCart() throws Exception {
		// After the order is placed, the card page loads in a WebView with the new quote id and
		// the order id in its URL.
		ConfirmOrderView confirm = confirm("ccavenuepay", "Credit Card");
		tap(confirm.findViewById(R.id.back_order));
		await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		setTopActivity("com.privelor", CreditCardView.class.getName());
		CreditCardView card = next(confirm, CreditCardView.class);
		String newQuote = prefs().getString("quoteid", "");
		String url = shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(AppConstants.base_url + "/custompayment/ccavenue/request?payment_method=ccavenuepay&quoteid=" + newQuote
				+ "&orderid=100000003", url);

		// Meanwhile the new cart got a line; leaving by a footer tab picks it up.
		ShopServer.data.getJSONObject("quotes").getJSONObject(newQuote).getJSONArray("items").put(CartTest.line("9", "102", 1, ""));
		tap(card.findViewById(R.id.home));
		// The tab picks up the new quote's one line into cart_count, while the quote id itself
		// stays the same.
		await(() -> prefs().getString("cart_count", "").equals("1"));
		assertEquals(newQuote, prefs().getString("quoteid", ""));
	}
}
