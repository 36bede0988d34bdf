/*
 * Robolectric tests for the product detail screen and the review form, run against the stub shop
 * server, whose JSON data the tests read back to check what the screens sent. Helpers seed shared
 * preferences before an activity starts: shop options and a guest quote, and when needed a
 * logged-in session. They then poll with await until the screen's background loads have been
 * applied. Alerts are read through ShadowAlertDialog. Progress dialogs count as alerts too, so the
 * helpers skip them, and tests reset the latest alert before waiting on another. Tests that swap
 * in a failing server restart the stub server in finally, so later tests get the normal data.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.facebook.android.Facebook;
import com.privelor.model.MainDataBase;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.ProductDetailView;
import com.privelor.view.WritereviewView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProductTest extends AppTest {

	/** The prefs the home page stores, and a guest quote. */
	void shop() {
		// Written with commit, which is synchronous, so the values are stored before the activity
		// reads them. Quote Q1 is the one whose items the cart test reads back from
		// ShopServer.data.
		prefs().edit().putString("currency", "$").putBoolean("wishlist_option", true).putBoolean("rating_review", true)
				.putBoolean("points_status", true).putString("quoteid", "Q1").commit();
	}

	/** Anna logged in (session "S1"), with the local cache database the home page makes. */
	void login(String session) {
		prefs().edit().putString("login", "true").putString("session_id", session).putString("cust_id", "1").commit();
		// Opening a writable database makes the helper create its tables, so screens that query
		// the cache find them; it is closed at once because only the creation matters.
		new MainDataBase(app, "MagentoDB", null, 1).getWritableDatabase().close();
	}

	/**
	 * Starts the detail screen for a product id as if it were opened from a product list. It
	 * returns the controller, not the activity, so callers can also pause and resume it.
	 */
	ActivityController<ProductDetailView> open(String id) throws Exception {
		shop();
		Intent i = new Intent(app, ProductDetailView.class).putExtra("prd_id", id).putExtra("reference", "list")
				.putExtra("tablename", "ProductList");
		ActivityController<ProductDetailView> c = start(ProductDetailView.class, i);
		loaded(c.get());
		return c;
	}

	void loaded(ProductDetailView p) throws Exception {
		// The SKU view turning visible is taken as the sign that the detail answer has been
		// applied; assertions made before that would race the load.
		await(() -> p.findViewById(R.id.sku_id).getVisibility() == View.VISIBLE);
	}

	String alert() {
		// Reads the latest alert without waiting, so it fits checks the screen makes at once, such
		// as input validation.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The next alert's message (progress dialogs are alerts too). */
	String awaitAlert() throws Exception {
		// This returns as soon as any non-progress alert is the latest, including one left over
		// from an earlier step. That is why tests call ShadowAlertDialog.reset before waiting on a
		// second alert.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return alert();
	}

	/** The message of the first alert shown after the first `index` dialogs, if any. */
	String firstAlertAfter(int index) {
		// Scanning starts at index, so dialogs shown before a caller snapshotted the list size are
		// ignored.
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int k = index; k < shown.size(); k++) {
			if (shown.get(k) instanceof AlertDialog && !(shown.get(k) instanceof android.app.ProgressDialog)) {
				return String.valueOf(shadowOf((AlertDialog) shown.get(k)).getMessage());
			}
		}
		// Null means no alert has been shown yet, which lets await poll on this method.
		return null;
	}

	/** An app that takes image shares. */
	void shareApp(String pkg) throws Exception {
		ComponentName app = new ComponentName(pkg, pkg + ".Share");
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND, "image/*");
		// An implicit intent only matches an activity filter that has the default category.
		f.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(app, f);
	}

	@Test
	public void viewShowsTheProductItsImagesAndReviews() throws Exception {
		ProductDetailView p = open("101").get();
		assertEquals("Red Dress 1", text(p, R.id.header_text));
		assertEquals("$40.00", text(p, R.id.prdt_price));
		// The special price keeps the leading space the screen puts before it.
		assertEquals(" $30.00", text(p, R.id.prdt_spl_price));
		assertEquals("SKU-101", text(p, R.id.sku_id));
		assertEquals(R.drawable.instock_icon, shadowOf(((android.widget.ImageView) p.findViewById(R.id.stock_img)).getDrawable()).getCreatedFromResId());
		assertTrue(text(p, R.id.pdt_desc).contains("The red dress 1, from the Privelor collection."));
		// Key features arrive as HTML in a WebView, so they are compared after cutting out the
		// div's inner markup.
		assertEquals("<b>Colour:</b> Red</br></br><b>Material:</b> Cotton", keyFeatures(p));

		// The image pager, and a tapped image full screen.
		ViewPager images = (ViewPager) p.findViewById(R.id.fancyCoverFlow);
		// The seeded product has two images; tapping the first one opens the full-screen pager.
		assertEquals(2, images.getAdapter().getCount());
		tap(images.getChildAt(0));
		ViewPager full = (ViewPager) p.findViewById(R.id.pager);
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.indicator_page).getVisibility());
		// The full-screen pager fills its pages asynchronously, hence the wait before looking at
		// them.
		await(() -> full.getChildCount() == 2);
		assertTrue(full.getChildAt(0).findViewById(R.id.imgDisplay) instanceof TouchImageView);
		full.setCurrentItem(1);
		// Back while the full-screen pager is open hides it and shows the main layout again
		// instead of leaving the screen.
		p.onBackPressed();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.main_lay).getVisibility());

		// The reviews list loads only when its header is tapped.
		tap(p.findViewById(R.id.cust_rev_head));
		ListView reviews = (ListView) p.findViewById(R.id.list_reviews);
		await(() -> reviews.getAdapter() != null);
		assertEquals(View.VISIBLE, reviews.getVisibility());
		assertEquals(1, reviews.getAdapter().getCount());
		assertEquals("Lovely  ", ((TextView) row(reviews, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("Reviewed by Anna on 2026-01-05", ((TextView) row(reviews, 0).findViewById(R.id.review_by)).getText().toString());
	}

	String keyFeatures(ProductDetailView p) {
		// Takes the HTML last passed to loadDataWithBaseURL and returns the text between the
		// opening div and the first closing div. 14 is the length of "<div id='foo'>", so the
		// substring starts just after that tag. Both tags must be present, or indexOf's -1 gives a
		// wrong start or an exception.
		String html = shadowOf((WebView) p.findViewById(R.id.key_feat)).getLastLoadDataWithBaseURL().data;
		return html.substring(html.indexOf("<div id='foo'>") + 14, html.indexOf("</div>"));
	}

	@Test
	public void chosenOptionsAndLinksGoToTheCart() throws Exception {
		ProductDetailView shirt = open("131").get();
		// Option spinners are looked up by the numeric view ids the screen gives them. Choosing a
		// colour loads the size choices, so the size spinner is awaited until it has three
		// entries.
		Spinner colour = (Spinner) shirt.findViewById(1);
		await(() -> colour.getSelectedView() != null);
		colour.setSelection(1);
		Spinner size = (Spinner) shirt.findViewById(2);
		await(() -> size.getAdapter() != null && size.getAdapter().getCount() == 3);
		assertEquals("L", size.getAdapter().getItem(2));
		size.setSelection(2);
		// Choosing size L changes the displayed price to $50.00. The add is only tapped after
		// that, so the cart line holds the chosen simple product.
		await(() -> text(shirt, R.id.prdt_price).equals("$50.00"));
		tap(shirt.findViewById(R.id.add_to_cart_lay));
		TextView badge = (TextView) shirt.findViewById(R.id.cart_text);
		await(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

		ProductDetailView book = open("146").get();
		CheckBox audio = (CheckBox) book.findViewById(2);
		// This product's options are checkboxes. Checking one changes the displayed price to
		// $13.00 before the add.
		assertEquals("Audio edition (4.0000)", audio.getText().toString());
		assertEquals("PDF edition", ((CheckBox) book.findViewById(1)).getText().toString());
		audio.setChecked(true);
		assertEquals("$13.00", text(book, R.id.prdt_price));
		tap(book.findViewById(R.id.add_to_cart_lay));
		TextView badge2 = (TextView) book.findViewById(R.id.cart_text);
		await(() -> "2".equals(badge2.getText().toString()));

		// The quote on the server holds both lines in the order they were added. The first is the
		// shirt, with its chosen simple product id; the second is the book, with its checked link.
		JSONArray items = ShopServer.data.getJSONObject("quotes").getJSONObject("Q1").getJSONArray("items");
		assertEquals(2, items.length());
		JSONObject line = items.getJSONObject(0);
		assertEquals("131", line.getString("product_id"));
		assertEquals("133", line.getString("simple_product_id"));
		assertEquals(1, line.getInt("qty"));
		assertEquals("[\"7\"]", items.getJSONObject(1).getJSONArray("links").toString());
		// The stored cart_count matches the badge shown after the second add.
		assertEquals("2", prefs().getString("cart_count", ""));
	}

	@Test
	public void aBlankQuantityIsRefused() throws Exception {
		shop();
		// This is edit mode with a whitespace-only quantity. It uses start instead of open, and no
		// await is needed for the refusal because validation runs on the tap.
		Intent i = new Intent(app, ProductDetailView.class).putExtra("prd_id", "101").putExtra("reference", "edit")
				.putExtra("qty", " ").putExtra("item_id", "1001");
		ProductDetailView p = start(ProductDetailView.class, i).get();
		loaded(p);
		tap(p.findViewById(R.id.add_to_cart_lay));
		assertEquals(app.getString(R.string.ent_qty), alert());
		// An empty quotes object shows that the refused add sent nothing to the server.
		assertEquals(0, ShopServer.data.getJSONObject("quotes").length());
	}

	@Test
	public void addToWishlist() throws Exception {
		login("S1");
		ProductDetailView p = open("101").get();
		tap(p.findViewById(R.id.wish_img));
		assertEquals(AppConstants.wish_success, awaitAlert());
		// The new id is appended after the one already in the seeded wishlist.
		assertEquals("[\"102\",\"101\"]", anna().getJSONArray("wishlist").toString());
	}

	@Test
	public void aRefusedWishlistAddShowsItsMessage() throws Exception {
		login("S-expired");
		ProductDetailView p = open("101").get();
		tap(p.findViewById(R.id.wish_img));
		// An unknown session gets the server's refusal text as the alert.
		assertEquals("Your session has expired. Please log in again.", awaitAlert());
		// Waiting for progStack to empty ensures the progress dialogs are gone before the icon is
		// checked. The icon stays the disabled one and the wishlist is unchanged.
		await(() -> AppConstants.progStack.isEmpty());
		assertEquals(R.drawable.wishlist_disable, shadowOf(((android.widget.ImageView) p.findViewById(R.id.wish_img)).getDrawable()).getCreatedFromResId());
		assertEquals("[\"102\"]", anna().getJSONArray("wishlist").toString());
	}

	@Test
	public void anUnreadableWishlistOrReviewAnswerIsAnError() throws Exception {
		login("S1");
		ProductDetailView p = open("101").get();
		WritereviewView w = start(WritereviewView.class, new Intent(app, WritereviewView.class).putExtra("Product_id", "101")).get();
		ListView rows = (ListView) w.findViewById(R.id.rating_lay);
		// The rating rows are filled asynchronously, so both must exist before their radio groups
		// are checked.
		await(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
		((RadioGroup) rows.getChildAt(0).findViewById(R.id.radio_grp)).check(5);
		((RadioGroup) rows.getChildAt(1).findViewById(R.id.radio_grp)).check(9);
		type(w, R.id.nick_edit, "Bea");
		type(w, R.id.summary_edit, "Great");
		type(w, R.id.review_edit, "Soft and warm.");
		// From here every request gets HTML, so both the review submit and the wishlist answer
		// fail to parse.
		com.sun.net.httpserver.HttpServer bad = answerEverythingWith("<html>Service unavailable</html>");
		try {
			tap(w.findViewById(R.id.login_submit));
			assertEquals(AppConstants.internal_error, awaitAlert());
			// The wishlist answer's alert comes first; the product's reload, failing too, alerts after it.
			int before = ShadowDialog.getShownDialogs().size();
			tap(p.findViewById(R.id.wish_img));
			await(() -> firstAlertAfter(before) != null);
			assertEquals(AppConstants.internal_error, firstAlertAfter(before));
		} finally {
			// Stopping the replacement and restarting the stub server keeps later tests on the
			// normal data.
			bad.stop(0);
			ShopServer.start();
		}
	}

	@Test
	public void aWishlistChangeReloadsEachSectionOnce() throws Exception {
		login("S1");
		ProductDetailView p = open("101").get();
		// The wishlist change reloads the page. The counts below equal a first load's, so a
		// section filled twice would show up as doubled counts.
		tap(p.findViewById(R.id.wish_img));
		awaitAlert();
		await(() -> AppConstants.progStack.isEmpty());
		tap(p.findViewById(R.id.cust_rev_head));
		ListView reviews = (ListView) p.findViewById(R.id.list_reviews);
		assertEquals(1, reviews.getAdapter().getCount());
		assertEquals(2, ((ViewPager) p.findViewById(R.id.fancyCoverFlow)).getAdapter().getCount());
		assertEquals(2, ((GridView) p.findViewById(R.id.grid_similar)).getAdapter().getCount());
		assertEquals("<b>Colour:</b> Red</br></br><b>Material:</b> Cotton", keyFeatures(p));

		ProductDetailView book = open("146").get();
		// Reset so awaitAlert waits for this screen's wishlist alert instead of returning the
		// previous one.
		ShadowAlertDialog.reset();
		tap(book.findViewById(R.id.wish_img));
		awaitAlert();
		await(() -> AppConstants.progStack.isEmpty());
		// For this product the reloaded option grid holds two entries.
		assertEquals(2, ((GridView) book.findViewById(R.id.spinner_lay)).getAdapter().getCount());

		// The shop renames an option meanwhile: the reload shows the new name.
		ProductDetailView shirt = open("131").get();
		// Index 12 of the seeded products is checked to be 131 before its first Colour label is
		// renamed on the server. This way a correct reload can only come from the server, not from
		// what the screen already showed.
		JSONObject seeded = ShopServer.data.getJSONArray("products").getJSONObject(12);
		assertEquals(131, seeded.getInt("id"));
		seeded.getJSONObject("configurable").getJSONObject("attributes").getJSONArray("Colour").getJSONObject(0).put("label", "Ivory");
		ShadowAlertDialog.reset();
		tap(shirt.findViewById(R.id.wish_img));
		awaitAlert();
		await(() -> AppConstants.progStack.isEmpty());
		Spinner colour = (Spinner) shown((GridView) shirt.findViewById(R.id.spinner_lay), 0).findViewById(1);
		// The renamed label appears at adapter position 1 of the first option row's spinner.
		assertEquals("Ivory", colour.getAdapter().getItem(1));
	}

	@Test
	public void anUnreadableDetailAnswerIsAnError() throws Exception {
		shop();
		// A status of true with no product data is enough for the detail screen to fail reading
		// the answer.
		com.sun.net.httpserver.HttpServer bad = answerEverythingWith("{\"status\":\"true\"}");
		try {
			Intent i = new Intent(app, ProductDetailView.class).putExtra("prd_id", "101").putExtra("reference", "list")
					.putExtra("tablename", "ProductList");
			ProductDetailView p = start(ProductDetailView.class, i).get();
			assertEquals(AppConstants.internal_error, awaitAlert());
			// Besides the alert, the screen shows its network message layout in place of the
			// product.
			assertEquals(View.VISIBLE, p.findViewById(R.id.network_msg_lay).getVisibility());
		} finally {
			bad.stop(0);
			ShopServer.start();
		}
	}

	@Test
	public void relatedGridOpensItsProductWhereWishlistAndBackWork() throws Exception {
		login("S1");
		ActivityController<ProductDetailView> first = open("101");
		ProductDetailView p = first.get();
		tap(p.findViewById(R.id.sim_pdt_head));
		GridView grid = (GridView) p.findViewById(R.id.grid_similar);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Tapping the first similar product starts another detail screen for product 102 without
		// launching it. The test pauses the first screen and starts the second itself, as a real
		// launch would.
		tap(shown(grid, 0).findViewById(R.id.grid_lay));
		Intent in = shadowOf(p).getNextStartedActivity();
		assertEquals("102", in.getStringExtra("prd_id"));
		first.pause();
		ActivityController<ProductDetailView> second = start(ProductDetailView.class, in);
		ProductDetailView related = second.get();
		loaded(related);
		assertEquals("Blue Dress 2", text(related, R.id.header_text));

		// 102 is in Anna's wishlist: the icon removes it.
		tap(related.findViewById(R.id.wish_img));
		// Product 102 is already in the wishlist, so the icon removes it and the list ends empty.
		assertEquals(AppConstants.delete_wishlist, awaitAlert());
		assertEquals("[]", anna().getJSONArray("wishlist").toString());

		// The panel flags are shared: the first Back clears the one the related panel set.
		related.onBackPressed();
		// Two Backs are needed here: the first clears the shared flag, the second finishes the
		// related screen.
		related.onBackPressed();
		assertTrue(related.isFinishing());
		second.pause().stop().destroy();
		// After the related screen is destroyed, one Back finishes the first screen, so no flag
		// was left set for it.
		first.resume();
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}

	@Test
	public void sharingEarnsPoints() throws Exception {
		login("S1");
		ProductDetailView p = open("101").get();
		// A test account lets the share complete without a real login. It is cleared in finally so
		// other tests don't inherit it.
		Facebook.setTestAccount("fbtoken", "{\"id\":\"42\"}");
		try {
			tap(p.findViewById(R.id.fb_icon));
			assertEquals("Thank you for sharing on facebook: you earned 10 reward points.", awaitAlert());
		} finally {
			Facebook.clearTestAccount();
		}
		// Each share adds 10 points: the customer starts at 120, then has 130 after the first
		// share, 140 after Google+ and 150 after Twitter.
		assertEquals(130, anna().getInt("reward_points"));

		// Google+ and Twitter: their apps take the share intent and answer OK.
		ShadowAlertDialog.reset();
		shareApp("com.google.android.apps.plus");
		tap(p.findViewById(R.id.gplus_icon));
		// Google+ gets the image URL as text and is started for a result. Points are only granted
		// once receiveResult delivers RESULT_OK.
		Intent plus = shadowOf(p).getNextStartedActivityForResult().intent;
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).endsWith("/img/p101.png"));
		shadowOf(p).receiveResult(plus, Activity.RESULT_OK, null);
		assertEquals("Thank you for sharing on google: you earned 10 reward points.", awaitAlert());
		assertEquals(140, anna().getInt("reward_points"));

		ShadowAlertDialog.reset();
		shareApp("com.twitter.android");
		tap(p.findViewById(R.id.tr_icon));
		Intent tweet = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("Red Dress 1", tweet.getStringExtra(Intent.EXTRA_TEXT));
		android.net.Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
		// Twitter gets the product name as text and the image as a stream URI. The file behind
		// that URI must hold data, so the screen has written the image locally.
		assertTrue(new java.io.File(image.getPath()).length() > 0);
		shadowOf(p).receiveResult(tweet, Activity.RESULT_OK, null);
		assertEquals("Thank you for sharing on twitter: you earned 10 reward points.", awaitAlert());
		assertEquals(150, anna().getInt("reward_points"));
	}

	@Test
	public void writeAReviewThatTheProductThenShows() throws Exception {
		login("S1");
		Intent i = new Intent(app, WritereviewView.class).putExtra("Product_id", "101").putExtra("prd_name", "Red Dress 1");
		WritereviewView w = start(WritereviewView.class, i).get();
		ListView rows = (ListView) w.findViewById(R.id.rating_lay);
		await(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
		((RadioGroup) rows.getChildAt(0).findViewById(R.id.radio_grp)).check(5);
		((RadioGroup) rows.getChildAt(1).findViewById(R.id.radio_grp)).check(9);
		// Validation runs in field order: the nickname is checked first, then the review once a
		// nickname and summary are set.
		tap(w.findViewById(R.id.login_submit));
		assertEquals("Nick Name is mandatory", alert());
		((EditText) w.findViewById(R.id.nick_edit)).setText("Bea");
		((EditText) w.findViewById(R.id.summary_edit)).setText("Great");
		tap(w.findViewById(R.id.login_submit));
		assertEquals("Review is mandatory", alert());
		((EditText) w.findViewById(R.id.review_edit)).setText("Soft and warm.");
		// Reset before submitting, so awaitAlert waits for the server's answer and not for the
		// last validation alert.
		ShadowAlertDialog.reset();
		tap(w.findViewById(R.id.login_submit));
		assertEquals("Thank you: your review has been saved.", awaitAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the OK click posts, after which the form is
		// finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(w.isFinishing());
		// Index 1 is the new review, after the one already seeded for the product.
		JSONObject saved = ShopServer.data.getJSONArray("reviews").getJSONObject(1);
		assertEquals("{\"1\":5,\"2\":4}", saved.getJSONObject("ratings").toString());

		ProductDetailView p = open("101").get();
		tap(p.findViewById(R.id.cust_rev_head));
		ListView reviews = (ListView) p.findViewById(R.id.list_reviews);
		await(() -> reviews.getAdapter() != null);
		// The reopened product lists the new review after the seeded one.
		assertEquals(2, reviews.getAdapter().getCount());
		assertEquals("Great  ", ((TextView) row(reviews, 1).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aBadRatingAnswerIsAnError() throws Exception {
		// Replacing rating_options with a plain string makes the form's ratings answer unusable
		// from the start.
		ShopServer.data.put("rating_options", "none");
		WritereviewView w = start(WritereviewView.class, new Intent(app, WritereviewView.class).putExtra("Product_id", "101")).get();
		assertEquals(AppConstants.internal_error, awaitAlert());
		ShadowAlertDialog.reset();
		tap(w.findViewById(R.id.login_submit));
		// Submitting without loaded ratings also ends in internal_error, and no progress entry is
		// left on progStack.
		assertEquals(AppConstants.internal_error, awaitAlert());
		assertTrue(AppConstants.progStack.isEmpty());
	}
}
