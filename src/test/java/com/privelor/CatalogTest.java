/*
 * Drives the catalog screens through Robolectric against the stub ShopServer: subcategory lists,
 * paged product grids, the refine screen's sort and filter tabs, the wishlist icon, and a server
 * that is stopped, offline or sends HTML. Tests edit ShopServer.data before a screen opens, start
 * it, and poll with await until a grid's adapter holds an expected row count. They then compare
 * product names, shown dialogs or the server's request log. Pages hold four products, and most
 * grids first show eight rows (pages one and two), so each later page needs scrollToEnd. Some
 * tests hold background tasks in a PausedExecutorService and release them with drain, so they can
 * act between two requests.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.model.OptionValues;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.DiscountProductListView;
import com.privelor.view.ProductDetailView;
import com.privelor.view.ProductListView;
import com.privelor.view.QuickSearchView;
import com.privelor.view.RefineView;
import com.privelor.view.SubCatView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// A short screen: one row of the grid shows, so a next page comes only when the user scrolls.
@Config(qualifiers = "h300dp")
public class CatalogTest extends AppTest {

	/**
	 * Joins each adapter row's prd_name with semicolons, in adapter order, so a whole paged
	 * sequence is checked in one assert; an empty adapter gives an empty string.
	 */
	static String names(GridView grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s.append(s.length() == 0 ? "" : ";").append(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("prd_name"));
		}
		return s.toString();
	}

	/**
	 * Counts 0 while no adapter is set, so await can poll before the first page arrives without a
	 * NullPointerException.
	 */
	static int rows(GridView grid) {
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** Gives every product an image the app has not loaded yet, as on a first visit (a loaded image redraws the grid). */
	static void unseenImages(String prefix) throws Exception {
		JSONArray products = ShopServer.data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			// Image names are the prefix plus the product's index, so every product gets its own
			// name, for example list0, list1 and so on.
			products.getJSONObject(i).put("images", new JSONArray().put(prefix + i));
		}
	}

	/**
	 * Selecting the last adapter position brings it on screen; on the short screen this is the
	 * scroll after which the tests expect the grid to ask for its next page.
	 */
	void scrollToEnd(GridView grid) {
		grid.setSelection(grid.getAdapter().getCount() - 1);
	}

	/**
	 * Opens SubCatView with the category id and name as extras, and returns only once its list has
	 * an adapter, that is once the subcategories have loaded.
	 */
	SubCatView subCat(String id, String name) throws Exception {
		SubCatView s = start(SubCatView.class, new Intent(app, SubCatView.class).putExtra("cat_id", id).putExtra("cat_name", name)).get();
		ListView list = (ListView) s.findViewById(R.id.sub_cat_list);
		await(() -> list.getAdapter() != null);
		return s;
	}

	/**
	 * Clicks the row view at the position, passing the position again as the row id.
	 */
	void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** RefineView as a list's Refine header opens it. */
	RefineView refine(String catId) throws Exception {
		RefineView r = start(RefineView.class, new Intent(app, RefineView.class).putExtra("cat_id", catId)).get();
		// Returns only once the filter list has an adapter, so tests can read its groups and
		// children straight away.
		await(() -> ((ExpandableListView) r.findViewById(R.id.list_refine_filter)).getExpandableListAdapter() != null);
		return r;
	}

	/**
	 * Taps the textview_sort child of the sort row at the position;
	 * aSortDoneAfterAFilterDoneOpensTheChosenSort shows that position 1 gives descending price
	 * order.
	 */
	void tapSortRow(RefineView r, int position) {
		tap(row((ListView) r.findViewById(R.id.list_refine_sort), position).findViewById(R.id.textview_sort));
	}

	/**
	 * The first customer's wishlist in the stub data, read to check what a wishlist tap changed on
	 * the server side.
	 */
	static JSONArray wishlist() throws Exception {
		return ShopServer.data.getJSONArray("customers").getJSONObject(0).getJSONArray("wishlist");
	}

	@Test
	public void subcategoriesListTheChildrenAndOpenAChildsProducts() throws Exception {
		// Category 10 has two children and no products of its own, so View all stays hidden.
		SubCatView women = subCat("10", "Women");
		ListView list = (ListView) women.findViewById(R.id.sub_cat_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Dresses", text(row(list, 0), R.id.list));
		assertEquals("Shoes", text(row(list, 1), R.id.list));
		assertEquals(View.GONE, women.findViewById(R.id.view_all).getVisibility());

		// A child with no children of its own opens the product grid at page 1, with four products
		// per page.
		clickRow(list, 0);
		Intent dresses = shadowOf(women).getNextStartedActivity();
		assertEquals(ProductListView.class.getName(), dresses.getComponent().getClassName());
		assertEquals("11", dresses.getStringExtra("cat_id"));
		assertEquals("from_cat", dresses.getStringExtra("ref"));
		assertEquals("1", dresses.getStringExtra("page_no"));
		assertEquals("4", dresses.getStringExtra("limit"));
	}

	@Test
	public void aParentWithProductsOfItsOwnOffersViewAllAndANestedChildOpensSubcategories() throws Exception {
		// Category 13 under 11 gives Dresses a child, and putting product 121 in category 10 gives
		// Women products of its own.
		ShopServer.data.getJSONArray("categories").put(new JSONObject().put("id", 13).put("name", "Party").put("parent", 11));
		JSONArray products = ShopServer.data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getString("id").equals("121")) {
				products.getJSONObject(i).getJSONArray("categories").put(10);
			}
		}
		SubCatView women = subCat("10", "Women");
		TextView all = (TextView) women.findViewById(R.id.view_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		tap(all);
		Intent own = shadowOf(women).getNextStartedActivity();
		assertEquals(ProductListView.class.getName(), own.getComponent().getClassName());
		assertEquals("10", own.getStringExtra("cat_id"));

		clickRow((ListView) women.findViewById(R.id.sub_cat_list), 0);
		// Now that Dresses has a child, it opens another SubCatView instead of a product grid.
		SubCatView dresses = next(women, SubCatView.class);
		ListView list = (ListView) dresses.findViewById(R.id.sub_cat_list);
		await(() -> list.getAdapter() != null);
		assertEquals("Party", text(row(list, 0), R.id.list));
	}

	@Test
	public void aCategorysProductsArePagedAsTheUserScrollsAndOpenTheirDetail() throws Exception {
		unseenImages("list");
		SubCatView women = subCat("10", "Women");
		clickRow((ListView) women.findViewById(R.id.sub_cat_list), 0);
		ProductListView dresses = next(women, ProductListView.class);
		GridView grid = (GridView) dresses.findViewById(R.id.grid);
		// Pages one and two, eight dresses, come without a scroll; the scroll then fetches page
		// three, holding the last two of ten.
		await(() -> rows(grid) == 8);
		assertEquals(8, grid.getCount());
		scrollToEnd(grid);
		await(() -> rows(grid) == 10);
		assertEquals("Red Dress 1;Blue Dress 2;Black Dress 3;Green Dress 4;Red Dress 5;Blue Dress 6;Black Dress 7;"
				+ "Green Dress 8;Red Dress 9;Blue Dress 10", names(grid));

		// Row 1 is product 102; its tile opens the detail screen with the list's reference and
		// table name.
		tap(row(grid, 1).findViewById(R.id.grid_lay));
		Intent detail = shadowOf(dresses).getNextStartedActivity();
		assertEquals(ProductDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("prd_id"));
		assertEquals("list", detail.getStringExtra("reference"));
		assertEquals("ProductList", detail.getStringExtra("tablename"));
	}

	@Test
	public void theOnSaleStripListsDiscountedProductsByPriceAllThreePages() throws Exception {
		MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", "false")).get();
		await(() -> ((ListView) home.findViewById(R.id.list)).getAdapter() != null);
		tap(home.findViewById(R.id.text_lay));
		DiscountProductListView sale = next(home, DiscountProductListView.class);
		GridView grid = (GridView) sale.findViewById(R.id.grid);
		// The sale grid has 4 + 4 rows first and one row on page three, nine in all; row 0 carries
		// the $10.00 special price.
		await(() -> rows(grid) == 8);
		scrollToEnd(grid);
		await(() -> rows(grid) == 9);
		assertEquals("Garden Notes;City Walks;Sea Stories;Red Dress 1;Blue Dress 2;Black Dress 3;Green Dress 4;"
				+ "Red Dress 5;Leather Boots", names(grid));
		assertEquals("$10.00", ((TextView) row(grid, 0).findViewById(R.id.prdt_spl_price)).getText().toString());
	}

	@Test
	public void aSortReordersTheCategoryAndShowsPageTwoOfTwo() throws Exception {
		// Category 30 holds six books, which arrive as pages of four and two in the first load;
		// sort row 2 puts them in name order.
		RefineView refine = refine("30");
		tapSortRow(refine, 2);
		tap(refine.findViewById(R.id.butt_done));
		DiscountProductListView books = next(refine, DiscountProductListView.class);
		GridView grid = (GridView) books.findViewById(R.id.grid);
		await(() -> rows(grid) == 6);
		assertEquals("City Walks;Garden Notes;Kitchen Year;Mountain Days;Photo Guide (e-book);Sea Stories", names(grid));
		// The last request logged must be the sorted one, not a page of the unsorted list.
		assertTrue(ShopServer.log.get(ShopServer.log.size() - 1).startsWith("sort_url"));
	}

	@Test
	public void aFilterShowsOnlyThePickedOptions() throws Exception {
		unseenImages("filter");
		prefs().edit().putBoolean("filter_option", true).commit();
		RefineView refine = refine("11");
		// filter_buttn_sort switches to the filter tab; children 0 and 1 of the Color group are
		// Red and Blue, as the logged request below confirms.
		tap(refine.findViewById(R.id.filter_buttn_sort));
		ExpandableListView options = (ExpandableListView) refine.findViewById(R.id.list_refine_filter);
		assertEquals("Color", options.getExpandableListAdapter().getGroup(0));
		for (int red_blue : new int[] { 0, 1 }) {
			tap(options.getExpandableListAdapter().getChildView(0, red_blue, false, null, options).findViewById(R.id.filter_list_text));
		}
		// Scrolling binds the ticked Red row again, onto a new box.
		options.getExpandableListAdapter().getChildView(0, 0, false, null, options);
		tap(refine.findViewById(R.id.butt_done));
		QuickSearchView found = next(refine, QuickSearchView.class);
		GridView grid = (GridView) found.findViewById(R.id.grid);
		// Six of the ten dresses are red or blue, arriving as 4 + 2 rows in the first load.
		await(() -> rows(grid) == 6);
		assertEquals(6, grid.getCount());
		assertEquals("Red Dress 1;Blue Dress 2;Red Dress 5;Blue Dress 6;Red Dress 9;Blue Dress 10", names(grid));
		// The filter request carries both ticked values joined by a comma, for page 1 at four per
		// page.
		assertTrue(ShopServer.log.contains("filter_resp_url {securitykey=privelor-key, customerid=0, name=Color, value=Red,Blue, "
				+ "current_page_number=1, page_limit=4, category_id=11}"));
	}

	/**
	 * Builds a child row in the map shape ExpandableListAdapter takes: the label, the OptionValues
	 * object itself, and its checked flag.
	 */
	static HashMap<String, Object> option(OptionValues o) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("label", o.getLabel());
		row.put("value", o);
		row.put("checked", o.isIs_check());
		return row;
	}

	@Test
	public void theMapFilterAdapterTicksAndUnticksTheRowShown() throws Exception {
		OptionValues red = new OptionValues("Red", "Red", false), blue = new OptionValues("Blue", "Blue", false);
		HashMap<String, ArrayList<HashMap<String, Object>>> rows = new HashMap<String, ArrayList<HashMap<String, Object>>>();
		rows.put("Color", new ArrayList<HashMap<String, Object>>(Arrays.asList(option(red), option(blue))));
		ExpandableListAdapter adapter = new ExpandableListAdapter(app, Arrays.asList("Color"), rows);
		// A null convertView makes the adapter inflate a new row; passing row later makes it reuse
		// that row and its box.
		View row = adapter.getChildView(0, 0, false, null, null);
		CheckBox box = (CheckBox) row.findViewById(R.id.filter_list_text);
		box.performClick();
		// The same box recycled for Blue, ticked; then again for Red, unticked.
		adapter.getChildView(0, 1, false, row, null);
		box.performClick();
		adapter.getChildView(0, 0, false, row, null);
		box.performClick();
		// The OptionValues flag and the map's checked entry must both follow the row the box is
		// bound to when it is clicked: Red is ticked then unticked, and Blue is ticked.
		assertEquals("Red false false, Blue true true", "Red " + red.isIs_check() + " " + rows.get("Color").get(0).get("checked")
				+ ", Blue " + blue.isIs_check() + " " + rows.get("Color").get(1).get("checked"));
	}

	@Test
	public void aSortDoneAfterAFilterDoneOpensTheChosenSort() throws Exception {
		prefs().edit().putBoolean("filter_option", true).commit();
		RefineView refine = refine("30");
		// Sort row 1 is picked on the sort tab, then Done on the filter tab opens the filter
		// result screen.
		tapSortRow(refine, 1);
		tap(refine.findViewById(R.id.filter_buttn_sort));
		tap(refine.findViewById(R.id.butt_done));
		assertEquals(QuickSearchView.class.getName(), shadowOf(refine).getNextStartedActivity().getComponent().getClassName());
		// Back on the sort tab, Done must open the sorted list with the row 1 choice, descending
		// by price, and not the filter result again.
		tap(refine.findViewById(R.id.sort_buttn_filter));
		tap(refine.findViewById(R.id.butt_done));
		Intent sort = shadowOf(refine).getNextStartedActivity();
		assertEquals(DiscountProductListView.class.getName(), sort.getComponent().getClassName());
		assertEquals(AppConstants.sorttype_desc, sort.getStringExtra("sorttype"));
		assertEquals(AppConstants.sortby_price, sort.getStringExtra("sortby"));
	}

	/** The on-sale list as the home strip opens it. */
	Intent sale() {
		// Sorts ascending by price with the discount filter over all categories, since cat_id is
		// 0.
		return new Intent(app, DiscountProductListView.class).putExtra("sorttype", AppConstants.sorttype_asc)
				.putExtra("sortby", AppConstants.sortby_price).putExtra("filtertype", AppConstants.filtertype_discount)
				.putExtra("cat_id", "0").putExtra("api_url", AppConstants.discount_url);
	}

	/** The ten dresses of category 11, as a colour filter lists them. */
	Intent dresses() {
		// All four colours together pick the ten dresses of category 11, so the list pages as 4 +
		// 4 + 2.
		return new Intent(app, QuickSearchView.class).putExtra("api_url", AppConstants.filter_resp_url).putExtra("name", "Color")
				.putExtra("value", "Red,Blue,Black,Green").putExtra("cat_id", "11");
	}

	@Test
	public void aLaterPageThatFailsShowsOneAlertAndIsAskedForAtTheNextScroll() throws Exception {
		GridView grid = (GridView) start(DiscountProductListView.class, sale()).get().findViewById(R.id.grid);
		await(() -> rows(grid) == 8);
		// With the server stopped, the scroll's request for page three fails.
		ShopServer.stop();
		try {
			scrollToEnd(grid);
			await(() -> netAlerts() > 0);
			// Exactly one alert is shown, and the grid keeps its eight rows.
			assertEquals(1, netAlerts());
			assertEquals(8, rows(grid));
		} finally {
			// The server is restarted in finally so that a failed assert does not leave later
			// tests without it.
			ShopServer.start();
		}
		// Page three is asked for again: 8 + 1 gives nine.
		scrollToEnd(grid);
		await(() -> rows(grid) == 9);
	}

	@Test
	public void aCategoryPageThatFailsIsAskedForAtTheNextScroll() throws Exception {
		SubCatView women = subCat("10", "Women");
		clickRow((ListView) women.findViewById(R.id.sub_cat_list), 0);
		GridView grid = (GridView) next(women, ProductListView.class).findViewById(R.id.grid);
		await(() -> rows(grid) == 8);
		ShopServer.stop();
		try {
			scrollToEnd(grid);
			await(() -> netAlerts() > 0);
		} finally {
			ShopServer.start();
		}
		scrollToEnd(grid);
		// Page three of the ten dresses arrives on the scroll after the failure.
		await(() -> rows(grid) == 10);
	}

	@Test
	public void aRefineListKeepsPagingAfterASearchStartedFromIt() throws Exception {
		JSONArray products = ShopServer.data.getJSONArray("products");
		// Adds products 111 to 114, copies of the first product renamed Red Dress 11 to 14, so the
		// colour filter lists fourteen dresses.
		for (int i = 11; i <= 14; i++) {
			products.put(new JSONObject(products.getJSONObject(0).toString()).put("id", 100 + i).put("name", "Red Dress " + i));
		}
		GridView grid = (GridView) start(QuickSearchView.class, dresses()).get().findViewById(R.id.grid);
		await(() -> rows(grid) == 8);
		// A quick search for e opens on top with its own twenty rows; the first grid must still
		// page on after it.
		GridView found = (GridView) start(QuickSearchView.class, new Intent(app, QuickSearchView.class)
				.putExtra("api_url", AppConstants.quick_search_url).putExtra("srch_text", "e")).get().findViewById(R.id.grid);
		await(() -> rows(found) == 20);
		scrollToEnd(grid);
		// Two more scrolls give 8 + 4 and then + 2 rows: pages three and four of fourteen.
		await(() -> rows(grid) == 12);
		scrollToEnd(grid);
		await(() -> rows(grid) == 14);
	}

	/** The screens' background tasks, held once a test asks, so that it can act between two of them. */
	PausedExecutorService tasks;

	/** Category 11 as the Women list opens it, its tasks held from then on. */
	Activity heldDresses() throws Exception {
		SubCatView women = subCat("10", "Women");
		// The executor is installed only after the Women list has loaded, so only the product
		// grid's tasks are held.
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		clickRow((ListView) women.findViewById(R.id.sub_cat_list), 0);
		return next(women, ProductListView.class);
	}

	/** Runs the held tasks and the main looper until neither has work left. */
	void drain() {
		// Each pass advances the main looper by 50 ms, delivering results and posted work, then
		// runs the held tasks that work queued; the loop stops after a pass that runs none.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		} while (tasks.runAll() > 0);
	}

	/** Scrolls to the end, then checks the rows the grid holds once the tasks are done. */
	void scrollTo(GridView grid, int rows) {
		scrollToEnd(grid);
		drain();
		assertEquals(rows, rows(grid));
	}

	/** Page 1 arrives; page 2, asked for at once, fails with the server down; the scrolls then fetch page 2 and page 3. */
	void pageTwoFails(Activity list, int all) throws Exception {
		GridView grid = (GridView) list.findViewById(R.id.grid);
		// Dialogs from earlier grids in the same test are counted too, hence the baseline taken
		// here.
		int alerts = netAlerts();
		// Runs only the page-one fetch already held, then idles so its rows show and the page-two
		// request is queued but still held.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ShopServer.stop();
		try {
			// Page two now runs with the server down, giving one more alert and still four rows.
			drain();
			assertEquals(alerts + 1, netAlerts());
			assertEquals(4, rows(grid));
		} finally {
			ShopServer.start();
		}
		// Each scroll fetches one page: page two brings eight rows, then page three brings the
		// rest.
		scrollTo(grid, 8);
		scrollTo(grid, all);
	}

	@Test
	public void aPageTwoThatFailsIsAskedForAtTheNextScrollInEachGrid() throws Exception {
		// Ten dresses and nine sale items both end on a short page three.
		pageTwoFails(heldDresses(), 10);
		pageTwoFails(start(DiscountProductListView.class, sale()).get(), 9);
		pageTwoFails(start(QuickSearchView.class, dresses()).get(), 10);
	}

	/** Offline once page 1 is asked for: page 2 is not asked for and a scroll only alerts; back online, the scrolls fetch page 2 and page 3. */
	void offlineAfterPageOne(Activity list, int all) {
		GridView grid = (GridView) list.findViewById(R.id.grid);
		String offline = app.getString(R.string.internet_not_available);
		int alerts = alerts(offline);
		// The network goes offline before the held tasks run; after draining, one offline alert
		// has shown and, as the next check shows, page one's four rows are in the grid.
		online(false);
		drain();
		assertEquals(alerts + 1, alerts(offline));
		// A scroll while offline shows a second alert, fetches nothing, and leaves the progress
		// bar hidden.
		scrollTo(grid, 4);
		assertEquals(alerts + 2, alerts(offline));
		assertEquals(View.GONE, list.findViewById(R.id.prd_list_progrss).getVisibility());
		online(true);
		scrollTo(grid, 8);
		scrollTo(grid, all);
	}

	NetworkInfo network;

	void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline saves the active NetworkInfo and going online puts the saved one back, so
		// calls must come as false then true; an online(true) before any online(false) sets no
		// network at all.
		network = on ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	@Test
	public void offlineWhilePagingTheNextScrollOnlineAsksForTheMissingPage() throws Exception {
		offlineAfterPageOne(heldDresses(), 10);
		offlineAfterPageOne(start(QuickSearchView.class, dresses()).get(), 10);
		// The on-sale list asks for page 2 without looking; offline, the scroll for page 3 alerts.
		Activity onSale = start(DiscountProductListView.class, sale()).get();
		GridView grid = (GridView) onSale.findViewById(R.id.grid);
		// Pages one and two load while online; the scroll made offline then leaves the grid at
		// eight rows.
		drain();
		online(false);
		scrollTo(grid, 8);
		assertEquals(View.GONE, onSale.findViewById(R.id.prd_list_progrss).getVisibility());
		online(true);
		scrollTo(grid, 9);
	}

	@Test
	public void aWishlistChangeMadeBeforeAListOpensLeavesTheListToLoad() throws Exception {
		// A static flag of the detail screen is set before the list opens; the grid must still
		// fetch its first four rows.
		ProductDetailView.isWishlistUpdate = true;
		GridView grid = (GridView) start(ProductListView.class, new Intent(app, ProductListView.class).putExtra("cat_id", "11")
				.putExtra("ref", "from_cat").putExtra("page_no", "1").putExtra("limit", "4")).get().findViewById(R.id.grid);
		await(() -> rows(grid) == 4);
	}

	@Test
	public void anAnswerTheAppCannotReadIsAnErrorForSubcategoriesAndProducts() throws Exception {
		// Every request is answered with an HTML page where the app expects its usual answer.
		HttpServer busy = answerEverythingWith("<html>Service unavailable</html>");
		try {
			start(SubCatView.class, new Intent(app, SubCatView.class).putExtra("cat_id", "10").putExtra("cat_name", "Women"));
			// Subcategories show an internal-error alert, while the product grid shows the same
			// text in its network panel.
			await(() -> alerts(AppConstants.internal_error) > 0);
			ProductListView dresses = start(ProductListView.class, new Intent(app, ProductListView.class).putExtra("cat_id", "11")
					.putExtra("ref", "from_cat").putExtra("page_no", "1").putExtra("limit", "4")).get();
			await(() -> dresses.findViewById(R.id.network_msg_lay).getVisibility() == View.VISIBLE);
			assertEquals(AppConstants.internal_error, text(dresses, R.id.net_panel));
		} finally {
			// The HTML server is stopped and ShopServer started again even when an assert fails.
			busy.stop(0);
			ShopServer.start();
		}
	}

	@Test
	public void theWishlistIconAddsAndRemovesForALoggedInCustomer() throws Exception {
		prefs().edit().putString("login", "true").putString("session_id", "S1").putString("cust_id", "1")
				.putBoolean("wishlist_option", true).commit();
		ProductListView dresses = start(ProductListView.class, new Intent(app, ProductListView.class).putExtra("cat_id", "11")
				.putExtra("ref", "from_cat").putExtra("page_no", "1").putExtra("limit", "4")).get();
		GridView grid = (GridView) dresses.findViewById(R.id.grid);
		await(() -> rows(grid) == 4);
		// Row 0 (product 101) starts off the wishlist and row 1 (product 102) starts on it, as the
		// wishlist contents checked below bear out.
		assertEquals(R.drawable.wishlist_disable, icon(grid, 0));
		assertEquals(R.drawable.wishlist_enable, icon(grid, 1));

		tap(row(grid, 0).findViewById(R.id.wishlist_img));
		// Adding appends 101 after 102 and shows a success alert, which is dismissed with its
		// positive button.
		await(() -> icon(grid, 0) == R.drawable.wishlist_enable);
		assertEquals(AppConstants.wish_success, message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("[\"102\",\"101\"]", wishlist().toString());
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

		tap(row(grid, 1).findViewById(R.id.wishlist_img));
		// Removing asks first; only the positive button removes 102 and switches the icon off.
		await(() -> AppConstants.delete_wishlist.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(R.drawable.wishlist_disable, icon(grid, 1));
		assertEquals("[\"101\"]", wishlist().toString());
	}

	static String message(Dialog d) {
		// Every dialog passed in must be an AlertDialog or the cast throws; a null message becomes
		// the string null.
		return String.valueOf(shadowOf((AlertDialog) d).getMessage());
	}

	static int netAlerts() {
		return alerts(AppConstants.net_fail_msg);
	}

	static int alerts(String msg) {
		int n = 0;
		// Counts every dialog shown so far in the test that has this exact message, so callers
		// compare the result with a count taken earlier.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += msg.equals(message(d)) ? 1 : 0;
		}
		return n;
	}

	static int icon(GridView grid, int position) {
		// Builds a fresh row view rather than reading the grid's child, so the icon reflects the
		// adapter's current data; the shadow gives the drawable's resource id.
		ImageView img = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.wishlist_img);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}
}
