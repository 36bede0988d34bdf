/*
 * Robolectric tests cover a signed-in customer's account screens: the order list with reorder and
 * sharing, the order detail, downloads, reviews and wishlist. login writes the preferences a login
 * leaves, then each screen is started and the test waits for its list adapter or alert before
 * asserting. Results are checked both on screen and in ShopServer.data, such as the server-side
 * cart, reward points and wishlist of the customer record returned by anna(). The @After method
 * clears the Facebook test account and starts ShopServer again, so a test may stop the server
 * without its own finally block.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.IndividualOrderView;
import com.privelor.view.MyDownloadsView;
import com.privelor.view.MyReviewView;
import com.privelor.view.MyWishlistView;
import com.privelor.view.MyorderView;
import com.privelor.view.ProductDetailView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderTest extends AppTest {

	/** Anna (customer 1) logged in, as LoginView leaves the prefs. */
	void login(boolean points) {
		// Customer 1 gets a session id, an empty quote id and a cart count of "0"; points sets
		// points_status, which decides below whether sharing earns points, and reorder_option is
		// set true.
		prefs().edit().putString("login", "true").putString("session_id", "S1").putString("cust_id", "1")
				.putString("quoteid", "").putString("cart_count", "0").putString("currency", "$")
				.putBoolean("points_status", points).putBoolean("reorder_option", true).commit();
	}

	<T extends android.app.Activity> T open(Class<T> cls) {
		return start(cls, new Intent(app, cls)).get();
	}

	/**
	 * progDialiog is the screen's progress dialog; asserting false checks it was dismissed once
	 * the request ended.
	 */
	boolean busy(baseactivity screen) {
		return screen.progDialiog.isShowing();
	}

	/**
	 * Unlike the MoreTest version this returns an empty string when no dialog exists, so callers
	 * can use contains or isEmpty directly.
	 */
	String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	MyorderView orders() throws Exception {
		MyorderView v = open(MyorderView.class);
		ListView list = (ListView) v.findViewById(R.id.list_myorder);
		await(() -> list.getAdapter() != null);
		return v;
	}

	@After
	public void signOut() throws Exception {
		// The Facebook test account is static, so it is cleared before the next test.
		Facebook.clearTestAccount();
		ShopServer.start();
	}

	@Test
	public void myOrdersListsNumberDateAndAmount() throws Exception {
		login(true);
		ListView list = (ListView) orders().findViewById(R.id.list_myorder);
		// Two orders are listed with the newest, 100000002, in row 0; the amount carries the
		// currency symbol that login stored.
		assertEquals(2, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("100000002", text(newest, R.id.order_no));
		assertEquals("$187.15", text(newest, R.id.amt));
		assertEquals("2026-02-01", text(newest, R.id.order_date));
	}

	@Test
	public void reorderFillsTheCartOrShowsTheRefusal() throws Exception {
		login(true);
		MyorderView v = orders();
		ListView list = (ListView) v.findViewById(R.id.list_myorder);
		// Row 1 is the older order; reordering it fills the cart with two products, and the count
		// is awaited in the preferences because the reply is asynchronous.
		tap(row(list, 1).findViewById(R.id.reorder));
		await(() -> "2".equals(prefs().getString("cart_count", "")));
		assertEquals("2", ((TextView) v.findViewById(R.id.cart_text)).getText().toString());
		assertEquals("Reorder successfull", alert());
		// The server cart is found through the customer's quote_id; product 146 keeps its link
		// list, so a reorder carries the chosen links across.
		JSONArray cart = ShopServer.data.getJSONObject("quotes").getJSONObject(anna().getString("quote_id"))
				.getJSONArray("items");
		assertEquals("101", cart.getJSONObject(0).getString("product_id"));
		assertEquals("146", cart.getJSONObject(1).getString("product_id"));
		assertEquals("[\"5\"]", cart.getJSONObject(1).getJSONArray("links").toString());

		// Order 100000002 holds the Canvas Shoes, out of stock now.
		tap(row(list, 0).findViewById(R.id.reorder));
		// The refusal names the product, and the cart read before it still holds its two items.
		await(() -> alert().contains("out of stock"));
		assertEquals("Canvas Shoes is out of stock.", alert());
		assertEquals(2, cart.length());
	}

	@Test
	public void reorderWithTheServerDownShowsTheNetworkMessage() throws Exception {
		login(true);
		MyorderView v = orders();
		// The server stays stopped until the end of the test; signOut starts it again.
		ShopServer.stop();
		tap(row((ListView) v.findViewById(R.id.list_myorder), 0).findViewById(R.id.reorder));
		await(() -> AppConstants.net_fail_msg.equals(alert()));
		// The progress dialog is dismissed after the failed request.
		assertFalse(busy(v));
	}

	@Test
	public void sharingAnOrderOnFacebookEarnsItsPoints() throws Exception {
		login(true);
		Facebook.setTestAccount("token-1", "{\"id\":\"77\",\"name\":\"Anna Smith\"}");
		MyorderView v = orders();
		// Tapping the status view of row 1 shares order 100000001; the post carries that order
		// number as its name.
		tap(row((ListView) v.findViewById(R.id.list_myorder), 1).findViewById(R.id.status));
		await(() -> !alert().isEmpty());
		assertEquals("You earned 10 points for sharing your order.", alert());
		assertEquals("100000001", Facebook.getTestPosts().get(0).getString("name"));
		// The customer's points rise from 120, the figure the points-off test leaves unchanged, by
		// the 10 named in the alert, giving 130.
		assertEquals(130, anna().getInt("reward_points"));
		assertFalse(busy(v));
	}

	@Test
	public void sharingWithPointsOffPostsAndClosesTheDialog() throws Exception {
		login(false);
		Facebook.setTestAccount("token-1", "{\"id\":\"77\"}");
		MyorderView v = orders();
		tap(row((ListView) v.findViewById(R.id.list_myorder), 1).findViewById(R.id.status));
		// The post and the balance are checked right after the tap without waiting; with points
		// off the balance stays at 120.
		assertEquals(1, Facebook.getTestPosts().size());
		assertFalse(busy(v));
		assertEquals(120, anna().getInt("reward_points"));
	}

	@Test
	public void aRowOpensTheOrdersAddressesMethodsItemsAndTotals() throws Exception {
		login(true);
		MyorderView v = orders();
		// Row 0's layout opens the detail of the newest order.
		tap(row((ListView) v.findViewById(R.id.list_myorder), 0).findViewById(R.id.layout_list));
		IndividualOrderView d = next(v, IndividualOrderView.class);
		ListView items = (ListView) d.findViewById(R.id.list_order);
		await(() -> items.getAdapter() != null);
		// Names and addresses are shown as their parts joined by commas, each followed by a comma.
		assertEquals("Anna,Smith,", text(d.getWindow().getDecorView(), R.id.bill_name));
		assertEquals("5 Main Road,Los Angeles,", text(d.getWindow().getDecorView(), R.id.ship_address));
		assertEquals("Flat Rate", text(d.getWindow().getDecorView(), R.id.ship_mtd));
		assertEquals("Cash On Delivery", text(d.getWindow().getDecorView(), R.id.bill_mtd));
		assertEquals("$185.00", text(d.getWindow().getDecorView(), R.id.sub_total_value));
		assertEquals("$5.00", text(d.getWindow().getDecorView(), R.id.sub_shipping_value));
		// The discount is shown negative, the minus sign before the currency symbol.
		assertEquals("-$18.50", text(d.getWindow().getDecorView(), R.id.discount_value));
		assertEquals("$187.15", text(d.getWindow().getDecorView(), R.id.grand_total_value));
		assertEquals("RewardPoints(100)", text(d.getWindow().getDecorView(), R.id.rewpt_txt));
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("QTY:2", text(row(items, 0), R.id.product_list_qty));
		// The shipping label is styled as the other labels.
		assertEquals(((TextView) d.findViewById(R.id.sub_total)).getTypeface(),
				((TextView) d.findViewById(R.id.sub_shipping)).getTypeface());
	}

	@Test
	public void anOrderDetailAnswerTheAppCannotReadShowsTheError() throws Exception {
		login(true);
		// Not JSON at all; then an order that lacks its fields.
		for (String body : new String[] { "<html>Service unavailable</html>", "{\"status\":\"true\",\"order_data\":{}}" }) {
			// Each body gets its own HttpServer, stopped in finally before the next round starts.
			HttpServer other = answerEverythingWith(body);
			try {
				// Each round starts a fresh detail screen for order 100000001.
				IndividualOrderView d = start(IndividualOrderView.class,
						new Intent(app, IndividualOrderView.class).putExtra("order_no", "100000001")).get();
				// The progress dialog is an alert dialog too: wait until it is gone.
				await(() -> !busy(d));
				// Both bodies lead to the same internal error alert and the inline network layout.
				assertEquals(AppConstants.internal_error, alert());
				assertEquals(View.VISIBLE, d.findViewById(R.id.network_msg_lay).getVisibility());
			} finally {
				other.stop(0);
			}
		}
	}

	@Test
	public void myDownloadsListsTheDownloadableItemsOrSaysThereAreNone() throws Exception {
		login(true);
		MyDownloadsView v = open(MyDownloadsView.class);
		ListView list = (ListView) v.findViewById(R.id.list_myorder);
		await(() -> list.getAdapter() != null);
		// One downloadable item is listed, its order number and date joined by a slash.
		assertEquals(1, list.getAdapter().getCount());
		View pdf = row(list, 0);
		assertEquals("100000001 / 2026-01-10", text(pdf, R.id.number_date));
		assertEquals("Photo Guide (e-book) - PDF edition", text(pdf, R.id.title));
		assertEquals("Available", text(pdf, R.id.status));

		// Removing the first order from the server data leaves no downloadable item, so a new
		// screen shows the no_down_prd text.
		ShopServer.data.getJSONArray("orders").remove(0);
		MyDownloadsView none = open(MyDownloadsView.class);
		TextView noItems = (TextView) none.findViewById(R.id.no_items);
		await(() -> noItems.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.no_down_prd), noItems.getText().toString());
	}

	@Test
	public void myReviewsListsTheCustomersReviews() throws Exception {
		login(true);
		MyReviewView v = open(MyReviewView.class);
		ListView list = (ListView) v.findViewById(R.id.list_myorder);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View r = row(list, 0);
		assertEquals("Lovely  ", text(r, R.id.title));
		assertEquals("Reviewed by Red Dress 1 on 2026-01-05", text(r, R.id.review_by));
		assertEquals("Fits well.", text(r, R.id.review_text));
	}

	@Test
	public void myWishlistDeletesAProductAndOpensOne() throws Exception {
		login(true);
		// Product 121 is added to the customer's server wishlist before the screen loads, making
		// two items.
		anna().getJSONArray("wishlist").put("121");
		MyWishlistView v = open(MyWishlistView.class);
		ListView list = (ListView) v.findViewById(R.id.list_wishlist);
		// The wait covers the count as well as the adapter, so both products are in the list.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Blue Dress 2", text(row(list, 0), R.id.prd_list_name));

		// The add-to-cart area of row 1 opens the product detail screen with prd_id 121.
		tap(row(list, 1).findViewById(R.id.add_to_cart_relay));
		Intent detail = shadowOf(v).getNextStartedActivity();
		assertEquals(ProductDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals("121", detail.getStringExtra("prd_id"));

		// edit_button on row 0 asks for confirmation; the positive button sends the delete.
		tap(row(list, 0).findViewById(R.id.edit_button));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait needs a dialog other than the confirmation, showing the delete_wishlist
		// message.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && AppConstants.delete_wishlist
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Quotes are stripped so the check holds whether the id is stored as a string or a number.
		assertEquals("[121]", anna().getJSONArray("wishlist").toString().replace("\"", ""));
		// Once this dialog is accepted the list is awaited to shrink to one row, the product that
		// remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Leather Boots", text(row(list, 0), R.id.prd_list_name));
	}
}
