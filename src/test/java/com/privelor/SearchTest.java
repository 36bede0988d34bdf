/*
 * Robolectric tests for quick search from the home header and for the advanced search screen
 * opened by the footer Search tab, run against the stub shop server. home waits for the home list,
 * and advancedSearch for the category spinner, before anything is tapped. Results are awaited on
 * their adapters, and the server log shows the keyword that was sent.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.privelor.stubserver.ShopServer;
import com.privelor.view.AdvancedSearchView;
import com.privelor.view.ProductDetailView;
import com.privelor.view.QuickSearchView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

	MainActivity home() throws Exception {
		MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", "false")).get();
		// The home list having an adapter marks the end of the home page's load.
		await(() -> ((ListView) home.findViewById(R.id.list)).getAdapter() != null);
		return home;
	}

	/** The footer Search tab's screen, once its categories are in. */
	AdvancedSearchView advancedSearch(MainActivity home) throws Exception {
		tap(home.findViewById(R.id.search));
		AdvancedSearchView adv = next(home, AdvancedSearchView.class);
		await(() -> ((Spinner) adv.findViewById(R.id.category)).getAdapter() != null);
		return adv;
	}

	/** The screen is never paused here, as it is when another screen comes up; its onPause clears this. */
	@After
	public void leaveAdvancedSearch() {
		AdvancedSearchView.is_search = false;
	}

	String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has shown, so callers compare with "literal".equals(alert()).
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void quickSearchListsTheMatchingProductsAndOpensOne() throws Exception {
		MainActivity home = home();
		EditText box = (EditText) home.findViewById(R.id.search_edit);
		tap(home.findViewById(R.id.home_search));
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_lay).getVisibility());
		// A whitespace-only query starts no screen.
		box.setText("   ");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNull(shadowOf(home).getNextStartedActivity());

		box.setText("red dress ");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		QuickSearchView results = next(home, QuickSearchView.class);
		GridView grid = (GridView) results.findViewById(R.id.grid);
		await(() -> grid.getAdapter() != null);
		// The keyword goes to the server untrimmed, trailing space included.
		assertTrue(ShopServer.log.toString().contains("keyword=red dress ,"));
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Red Dress 1", ((TextView) row(grid, 0).findViewById(R.id.prdt_name)).getText().toString());
		assertEquals("Red Dress 9", ((TextView) row(grid, 2).findViewById(R.id.prdt_name)).getText().toString());

		// Tapping the second result starts the detail screen for product 105.
		tap(row(grid, 1).findViewById(R.id.grid_lay));
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(ProductDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals("105", detail.getStringExtra("prd_id"));
	}

	@Test
	public void advancedSearchByCategoryAndNameListsMatchesAndBackReturnsToTheForm() throws Exception {
		AdvancedSearchView adv = advancedSearch(home());
		Spinner category = (Spinner) adv.findViewById(R.id.category);
		// The spinner holds "All categories" first, then the categories from the server: 7 entries
		// in all.
		assertEquals(7, category.getAdapter().getCount());
		assertEquals("All categories", category.getAdapter().getItem(0));
		category.setSelection(1); // Women, with its subcategories Dresses and Shoes
		((EditText) adv.findViewById(R.id.product)).setText("black");
		tap(adv.findViewById(R.id.go));
		ListView list = (ListView) adv.findViewById(R.id.search_list);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Black Dress 3", ((TextView) row(list, 0).findViewById(R.id.list)).getText().toString());
		assertEquals("Black Dress 7", ((TextView) row(list, 1).findViewById(R.id.list)).getText().toString());

		tap(row(list, 1).findViewById(R.id.layout_list));
		Intent detail = shadowOf(adv).getNextStartedActivity();
		assertEquals(ProductDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals("107", detail.getStringExtra("prd_id"));

		// Back from the results shows the form again and keeps the screen open.
		adv.onBackPressed();
		assertEquals(View.VISIBLE, adv.findViewById(R.id.main_lay).getVisibility());
		assertEquals(View.GONE, adv.findViewById(R.id.main_page_search_lay).getVisibility());
		assertTrue(!adv.isFinishing());
	}

	@Test
	public void anEmptyAdvancedSearchIsRefusedWithAnAlert() throws Exception {
		AdvancedSearchView adv = advancedSearch(home());
		tap(adv.findViewById(R.id.go));
		await(() -> "Please choose a category or enter a product name or an SKU.".equals(alert()));
	}

	@Test
	public void aBadCategoryAnswerStillLeavesAllCategoriesToSearch() throws Exception {
		MainActivity home = home();
		// The category request gets an answer without data; the stub server is restarted before
		// the search runs.
		HttpServer bad = answerEverythingWith("{\"status\":\"true\"}");
		AdvancedSearchView adv;
		try {
			adv = advancedSearch(home);
		} finally {
			bad.stop(0);
			ShopServer.start();
		}
		assertEquals(AppConstants.internal_error, alert());
		Spinner category = (Spinner) adv.findViewById(R.id.category);
		// With the categories unreadable, the spinner holds only "All categories", and a search by
		// SKU still works.
		assertEquals(1, category.getAdapter().getCount());
		assertEquals("All categories", category.getSelectedItem());
		((EditText) adv.findViewById(R.id.sku)).setText("SKU-14");
		tap(adv.findViewById(R.id.go));
		ListView list = (ListView) adv.findViewById(R.id.search_list);
		await(() -> list.getAdapter() != null);
		assertEquals(6, list.getAdapter().getCount());
	}
}
