/*
 * Tests the cart screen against ShopServer. Each test seeds guest quote Q1 through cart() and
 * line(), opens ViewCartView, and works its rows, quantity spinners, swipe menus and coupon box.
 * It checks labels against what the quote holds afterwards. Row checks use the laid-out children
 * from shown(), since the swipe-menu items exist only in on-screen rows. Edit tests go on to
 * ProductDetailView and back to a new cart screen.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.ProductDetailView;
import com.privelor.view.ViewCartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartTest extends AppTest {

	/** A cart line as the stand-in holds it, put in place as test setup. */
	static JSONObject line(String itemId, String productId, int qty, String simple, String... links) throws Exception {
		// The links varargs become a JSON array; none given gives an empty array.
		return new JSONObject().put("item_id", itemId).put("product_id", productId).put("qty", qty)
				.put("simple_product_id", simple).put("links", new JSONArray(java.util.Arrays.asList(links)));
	}

	static JSONArray items() throws Exception {
		// Reads Q1's current items, so the tests see the changes the app's requests made.
		return ShopServer.data.getJSONObject("quotes").getJSONObject("Q1").getJSONArray("items");
	}

	ViewCartView open() throws Exception {
		ViewCartView v = start(ViewCartView.class, new Intent(app, ViewCartView.class)).get();
		// A loaded cart shows main_lay and an empty or failed one shows network_msg_lay; the
		// second wait also ends on the message, because an empty cart never gets a list adapter.
		await(() -> v.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE
				|| v.findViewById(R.id.network_msg_lay).getVisibility() == View.VISIBLE);
		await(() -> ((SwipeMenuListView) v.findViewById(R.id.list_cart)).getAdapter() != null
				|| v.findViewById(R.id.network_msg_lay).getVisibility() == View.VISIBLE);
		return v;
	}

	/** The row view on screen (a SwipeMenuLayout) for a position. */
	View shown(ViewCartView v, int position) throws Exception {
		return shown((SwipeMenuListView) v.findViewById(R.id.list_cart), position);
	}

	void menu(ViewCartView v, int position, String title) throws Exception {
		SwipeMenuListView list = (SwipeMenuListView) v.findViewById(R.id.list_cart);
		// Opening the menu adds its item views to the row, and the item is then looked up by its
		// title as tag; "DELETE" and "Edit" differ in case.
		list.smoothOpenMenu(position);
		tap(shown(v, position).findViewWithTag(title));
	}

	@Test
	public void cartShowsItsLinesAndTotals() throws Exception {
		// 2 × $30.00 = $60.00 plus one $13.00 line gives $73.00; tax $7.30 is ten percent of that,
		// and with $0.00 shipping the total is 80.30; cart_text sums quantities 2 + 1 = 3.
		cart(line("1", "101", 2, ""), line("2", "146", 1, "", "7"));
		ViewCartView v = open();
		View row = shown(v, 0);
		assertEquals("Red Dress 1", text(row, R.id.prd_list_name));
		assertEquals("$30.00", text(row, R.id.product_list_price));
		assertEquals("$60.00", text(row, R.id.product_list_subtot));
		assertEquals("QTY : 2", ((TextView) ((Spinner) row.findViewById(R.id.qty_btn)).getSelectedView()).getText().toString());
		assertEquals("Photo Guide (e-book) - Audio edition", text(shown(v, 1), R.id.prd_list_name));
		assertEquals("$13.00", text(shown(v, 1), R.id.product_list_price));
		assertEquals("$73.00", text(v, R.id.sub_total_value));
		assertEquals("$7.30", text(v, R.id.sub_tax_value));
		assertEquals("$0.00", text(v, R.id.sub_shipping_value));
		assertEquals("ESTIMATED TOTAL : 80.30", text(v, R.id.amt_estimated));
		assertEquals("3", text(v, R.id.cart_text));
		// The shipping label gets the screen's font like the other total labels.
		assertEquals(((TextView) v.findViewById(R.id.sub_total)).getTypeface(),
				((TextView) v.findViewById(R.id.sub_shipping)).getTypeface());
	}

	@Test
	public void anEmptyCartShowsItsMessage() throws Exception {
		// No lines at all, so the screen shows cart_empty instead of a list.
		cart();
		ViewCartView v = open();
		assertEquals(View.VISIBLE, v.findViewById(R.id.network_msg_lay).getVisibility());
		assertEquals(AppConstants.cart_empty, text(v, R.id.net_panel));
	}

	@Test
	public void changingAQuantityUpdatesTheCartAndItsTotals() throws Exception {
		cart(line("1", "101", 1, ""));
		ViewCartView v = open();
		((Spinner) shown(v, 0).findViewById(R.id.qty_btn)).setSelection(2);
		// The totals and the reloaded line both follow the stand-in.
		await(() -> text(v, R.id.sub_total_value).equals("$90.00") && text(shown(v, 0), R.id.product_list_subtot).equals("$90.00"));
		// Position 2 is quantity 3, since positions start at quantity 1; 3 × $30.00 gives the
		// $90.00 awaited above.
		assertEquals(3, items().getJSONObject(0).getInt("qty"));
	}

	@Test
	public void deletingALineThroughItsSwipeMenu() throws Exception {
		// Deleting the first line (qty 1) leaves the second line's qty 2, which cart_text and
		// cart_count then report.
		cart(line("1", "101", 1, ""), line("2", "102", 2, ""));
		ViewCartView v = open();
		menu(v, 0, "DELETE");
		// The confirm dialog is taken now, before the tap raises any later dialog.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		SwipeMenuListView list = (SwipeMenuListView) v.findViewById(R.id.list_cart);
		// The reload fills the old adapter's list before the new adapter is set.
		ListAdapter before = list.getAdapter();
		tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		// The count alone could already match on the old adapter, so the wait also requires a new
		// adapter object.
		await(() -> list.getAdapter() != before && list.getAdapter().getCount() == 1);
		assertEquals("Blue Dress 2", text(shown(v, 0), R.id.prd_list_name));
		assertEquals("2", text(v, R.id.cart_text));
		assertEquals("2", prefs().getString("cart_count", ""));
		assertEquals(1, items().length());
	}

	/** Edit opens the product with the line's choices; saving a new variant changes the line. */
	@Test
	public void editingAConfigurableLineSavesTheNewChoice() throws Exception {
		// The line holds configurable product 131 with simple product 134; the edit screen builds
		// its option spinners with view ids 1 and 2.
		cart(line("1", "131", 1, "134"));
		ProductDetailView detail = edit(open());
		assertEquals("Blue", ((Spinner) detail.findViewById(1)).getSelectedItem());
		assertEquals("M", ((Spinner) detail.findViewById(2)).getSelectedItem());

		choose(detail, 1, "White");
		// The old size is not put back once the colour changes.
		assertEquals("Select Size", ((Spinner) detail.findViewById(2)).getSelectedItem());
		// After colour White and size L are saved, the line's simple_product_id is expected to
		// become 133 and its name to follow.
		choose(detail, 2, "L");
		tap(detail.findViewById(R.id.add_to_cart_lay));
		await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ViewCartView again = next(detail, ViewCartView.class);
		await(() -> ((SwipeMenuListView) again.findViewById(R.id.list_cart)).getAdapter() != null);
		assertEquals("Oxford Shirt White L", text(shown(again, 0), R.id.prd_list_name));
		assertEquals("133", items().getJSONObject(0).getString("simple_product_id"));
	}

	@Test
	public void editingADownloadableLineTicksItsChosenLinks() throws Exception {
		// With one stored link, only the second option's check box is expected to be ticked.
		cart(line("1", "146", 1, "", "7"));
		ProductDetailView detail = edit(open());
		assertFalse(((CheckBox) detail.findViewById(1)).isChecked());
		assertTrue(((CheckBox) detail.findViewById(2)).isChecked());
	}

	ProductDetailView edit(ViewCartView v) throws Exception {
		menu(v, 0, "Edit");
		await(() -> shadowOf(v).peekNextStartedActivity() != null);
		Intent in = shadowOf(v).peekNextStartedActivity();
		assertEquals("edit", in.getStringExtra("reference"));
		assertEquals("1", in.getStringExtra("item_id"));
		ProductDetailView detail = next(v, ProductDetailView.class);
		// The option views are created after the product loads, and the extra await runs the
		// looper one more round so their preselected choices are applied.
		await(() -> detail.findViewById(1) != null);
		await(() -> true);
		return detail;
	}

	void choose(ProductDetailView detail, int spinnerId, String label) {
		Spinner s = (Spinner) detail.findViewById(spinnerId);
		// Every position whose item equals the label is selected; with no match the selection
		// stays as it was.
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).equals(label)) {
				s.setSelection(i);
			}
		}
		// Idling runs the selection listeners, which reset the dependent spinners.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aCouponChangesTheTotalsAndCanBeRemoved() throws Exception {
		// 2 × $30.00 = $60.00; ten percent off is $6.00, leaving $54.00, and ten percent tax of
		// $5.40 gives 59.40.
		cart(line("1", "101", 2, ""));
		ViewCartView v = open();
		((EditText) v.findViewById(R.id.apply_coupon_box)).setText(" SAVE10 ");
		// The spaces typed around the code are trimmed before sending, since the quote stores
		// "SAVE10".
		tap(v.findViewById(R.id.apply_coupon));
		await(() -> v.findViewById(R.id.display_voucher).getVisibility() == View.VISIBLE);
		assertEquals("Ten percent off(SAVE10)-$6.00", text(v, R.id.display_voucher));
		assertEquals("-$6.00", text(v, R.id.discount_value));
		assertEquals("ESTIMATED TOTAL : 59.40", text(v, R.id.amt_estimated));
		assertEquals("SAVE10", ShopServer.data.getJSONObject("quotes").getJSONObject("Q1").getString("coupon"));

		tap(v.findViewById(R.id.remove_coupon));
		await(() -> v.findViewById(R.id.display_voucher).getVisibility() == View.GONE);
		assertEquals("0.00", text(v, R.id.discount_value));
		assertEquals("", ShopServer.data.getJSONObject("quotes").getJSONObject("Q1").getString("coupon"));
	}

	/** The latest alert's message; the progress dialog (an alert without one) gives "". */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence m = d == null ? null : shadowOf(d).getMessage();
		return m == null ? "" : m.toString();
	}

	@Test
	public void anUnknownCouponShowsTheShopsMessage() throws Exception {
		cart(line("1", "101", 1, ""));
		ViewCartView v = open();
		((EditText) v.findViewById(R.id.apply_coupon_box)).setText("NOPE");
		tap(v.findViewById(R.id.apply_coupon));
		// The progress dialog gives "", so the wait only ends on the alert that carries the shop's
		// message.
		await(() -> !alert().isEmpty());
		assertEquals("The coupon code \"NOPE\" is not valid.", alert());
		// A refused coupon still leaves quote Q1 in place, with its coupon field still empty.
		assertNotNull(ShopServer.data.getJSONObject("quotes").getJSONObject("Q1"));
		assertEquals("", ShopServer.data.getJSONObject("quotes").getJSONObject("Q1").getString("coupon"));
	}
}
