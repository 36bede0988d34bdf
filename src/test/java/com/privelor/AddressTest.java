/*
 * Drives the address screens under Robolectric against ShopServer, checking both the labels each
 * screen shows and the addresses the server now holds, read through anna(). Each test is logged in
 * first, then either walks from the account screen or starts an address screen directly. Dialog
 * steps follow one order: reset ShadowAlertDialog, tap, await the alert, then ok(). Because of
 * that order, the latest dialog read always comes from the last tap. The spinner property set
 * before each test is cleared after it, so later test classes keep Robolectric's default spinners.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.privelor.stubserver.ShopServer;
import com.privelor.view.AddNewAddrView;
import com.privelor.view.AdditionalAddrView;
import com.privelor.view.AddressInfoView;
import com.privelor.view.DefaultAddrView;
import com.privelor.view.EditAddrView;
import com.privelor.view.MyaccountView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends AppTest {

	@Before
	public void logIn() {
		// JUnit runs the superclass @Before methods first, so this login meets the freshly reset
		// server data from startShop.
		AccountTest.logIn(this);
		// The host's part: a spinner selects as on a phone (Robolectric's default hands
		// setSelection(-1) straight to the listener, where a phone keeps the first row).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinners() {
		// The property is JVM-wide, so it would otherwise carry into later test classes run in the
		// same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	JSONArray addresses() throws Exception {
		// Each call reads the server's data anew, so counts and fields reflect what the app's
		// requests have changed so far.
		return anna().getJSONArray("addresses");
	}

	/** Taps the view and answers the text of the alert it leads to. */
	String tapForAlert(View v) throws Exception {
		// Resetting first keeps an older dialog from satisfying the await; the await then covers
		// the background request that raises the alert.
		ShadowAlertDialog.reset();
		tap(v);
		await(() -> AccountTest.alert() != null);
		return AccountTest.alert();
	}

	/** Presses the latest alert's positive button. */
	void ok() {
		// The dialog is taken before the reset, which forgets it; resetting before the tap means a
		// following await only sees alerts raised by the button's action.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	AddressInfoView addressInfo() throws Exception {
		// The account screen's address row starts AddressInfoView, and next() fails unless that is
		// the activity it started.
		MyaccountView account = start(MyaccountView.class, new Intent(app, MyaccountView.class)).get();
		tap(account.findViewById(R.id.address));
		return next(account, AddressInfoView.class);
	}

	SwipeMenuListView list(Activity a) throws Exception {
		SwipeMenuListView list = (SwipeMenuListView) a.findViewById(R.id.list_myorder);
		// The adapter is set after the background fetch, and a child count above zero means rows
		// are laid out for findViewWithTag to reach.
		await(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** Opens the row's swipe menu and taps one of its items. */
	void swipeMenu(SwipeMenuListView list, int position, String item) throws Exception {
		// Opening the menu adds its item views to the on-screen row; shown() waits for that layout
		// before the item is looked up by its tag, such as "DELETE" or "EDIT".
		list.smoothOpenMenu(position);
		tap(shown(list, position).findViewWithTag(item));
	}

	@Test
	public void defaultAddressesFromMyAccount() throws Exception {
		AddressInfoView info = addressInfo();
		tap(info.findViewById(R.id.def_addr));
		DefaultAddrView def = next(info, DefaultAddrView.class);
		// The labels fill only after the server replies, so the name is awaited before any text is
		// compared.
		await(() -> text(def, R.id.bill_name).length() > 0);
		assertEquals("Anna, Smith", text(def, R.id.bill_name));
		assertEquals("1 High Street, London, 02070000000", text(def, R.id.bill_add));
		assertEquals(" - N1 1AA", text(def, R.id.ship_city));
	}

	@Test
	public void noDefaultAddressShowsTheStandInsMessage() throws Exception {
		// Blanking both default ids leaves the screen without a default address, so it fills
		// net_panel and hides main_lay.
		anna().put("default_billing", "").put("default_shipping", "");
		DefaultAddrView def = start(DefaultAddrView.class, new Intent(app, DefaultAddrView.class)).get();
		await(() -> text(def, R.id.net_panel).equals("You have no default address yet."));
		assertEquals(View.GONE, def.findViewById(R.id.main_lay).getVisibility());
	}

	@Test
	public void additionalAddressesAreListed() throws Exception {
		// The final assertion expects loading this list to store "120" as currentbalance once
		// points_status is on.
		prefs().edit().putBoolean("points_status", true).commit();
		AddressInfoView info = addressInfo();
		tap(info.findViewById(R.id.additional_addr));
		SwipeMenuListView list = list(next(info, AdditionalAddrView.class));
		// The two rows match the two seeded addresses; row() builds row 1 through the adapter, so
		// it needs no scrolling or layout.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Anna, Smith", text(row(list, 1), R.id.fname_lname));
		assertEquals("5 Main Road, Los Angeles", text(row(list, 1), R.id.phone));
		assertEquals("California - 90001", text(row(list, 1), R.id.city));
		assertEquals("120", prefs().getString("currentbalance", ""));
	}

	@Test
	public void deleteAnAddressThroughItsSwipeMenu() throws Exception {
		AdditionalAddrView additional = start(AdditionalAddrView.class, new Intent(app, AdditionalAddrView.class)).get();
		SwipeMenuListView list = list(additional);
		swipeMenu(list, 0, "DELETE");
		assertEquals("Delete this address?", AccountTest.alert());
		// The server still holds both addresses while the alert is open, so nothing is sent before
		// confirmation.
		assertEquals(2, addresses().length());
		ok();
		// The first OK sends the delete and raises the success alert; the second OK leads to the
		// reload that leaves one row.
		await(() -> AppConstants.add_del_suc.equals(AccountTest.alert()));
		assertEquals(1, addresses().length());
		ok();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("5 Main Road, Los Angeles", text(row(list, 0), R.id.phone));
	}

	@Test
	public void editAnAddressThroughItsSwipeMenu() throws Exception {
		AdditionalAddrView additional = start(AdditionalAddrView.class, new Intent(app, AdditionalAddrView.class)).get();
		swipeMenu(list(additional), 1, "EDIT");
		EditAddrView edit = next(additional, EditAddrView.class);
		Spinner state = (Spinner) edit.findViewById(R.id.state);
		// The state spinner is selected only after the countries and the address load, so waiting
		// for "California" means address 1 has filled the form.
		await(() -> "California".equals(state.getSelectedItem()));
		assertEquals("United States", ((Spinner) edit.findViewById(R.id.ctry)).getSelectedItem());
		assertEquals("5 Main Road", text(edit, R.id.street_edit));
		type(edit, R.id.street_edit, "7 Ocean Drive");
		// With the real-spinner property on, this selection reaches the form's listener as a
		// user's choice would.
		state.setSelection(2);
		assertEquals(AppConstants.add_upd_suc, tapForAlert(edit.findViewById(R.id.butt_done)));
		JSONObject a = addresses().getJSONObject(1);
		assertEquals("7 Ocean Drive", a.getString("street"));
		assertEquals("43", a.getString("region_id"));
		ok();
		// After OK the edit screen starts AdditionalAddrView again, and that fresh list reads the
		// updated address; the postcode is unchanged because zip was not edited.
		SwipeMenuListView list = list(next(edit, AdditionalAddrView.class));
		assertEquals("7 Ocean Drive, Los Angeles", text(row(list, 1), R.id.phone));
		assertEquals("New York - 90001", text(row(list, 1), R.id.city));
	}

	@Test
	public void aCountryWithoutRegionsTakesTheRegionAsText() throws Exception {
		// Address 501 is the server's first address (index 0 below), and its country has no region
		// list, so the form hides state_lay and shows the state_edit text field instead.
		Intent i = new Intent(app, EditAddrView.class).putExtra("address_id", "501").putExtra("address_ref", "additional");
		EditAddrView edit = start(EditAddrView.class, i).get();
		// Both conditions are awaited, because the country is selected before the region lookup
		// decides which state input to show.
		await(() -> "United Kingdom".equals(((Spinner) edit.findViewById(R.id.ctry)).getSelectedItem())
				&& edit.findViewById(R.id.state_edit).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, edit.findViewById(R.id.state_lay).getVisibility());
		type(edit, R.id.state_edit, "Greater London");
		assertEquals(AppConstants.add_upd_suc, tapForAlert(edit.findViewById(R.id.butt_done)));
		JSONObject a = addresses().getJSONObject(0);
		assertEquals("Greater London", a.getString("region"));
		// With no region list, the typed text goes to region and region_id is stored as "0".
		assertEquals("0", a.getString("region_id"));
	}

	AddNewAddrView addForm() throws Exception {
		AddressInfoView info = addressInfo();
		tap(info.findViewById(R.id.add_new_addr));
		AddNewAddrView add = next(info, AddNewAddrView.class);
		// Waiting for three countries shows the form has loaded, so its spinners can be set by
		// position; fill() leaves the country unselected.
		await(() -> ((Spinner) add.findViewById(R.id.ctry)).getCount() == 3);
		return fill(add);
	}

	/**
	 * Only the text fields are typed; the country and state spinners are left for the caller, so
	 * an unset country makes the form refuse to submit.
	 */
	AddNewAddrView fill(AddNewAddrView add) {
		type(add, R.id.fname_edit, "Anna");
		type(add, R.id.lname_edit, "Smith");
		type(add, R.id.phone_edit, "2125550100");
		type(add, R.id.street_edit, "9 Park Avenue");
		type(add, R.id.city_edit, "New York");
		type(add, R.id.zip_edit, "10001");
		return add;
	}

	@Test
	public void addANewDefaultAddress() throws Exception {
		AddNewAddrView add = addForm();
		((Spinner) add.findViewById(R.id.ctry)).setSelection(2);
		// The state list is loaded only after a country is chosen, so its count is awaited before
		// a position is picked.
		Spinner state = (Spinner) add.findViewById(R.id.state);
		await(() -> state.getCount() == 3);
		state.setSelection(2);
		((CheckBox) add.findViewById(R.id.check_box)).setChecked(true);
		// Ticking check_box makes the new address both defaults, which the last two assertions
		// compare with its entity_id.
		assertEquals(AppConstants.add_cre_suc, tapForAlert(add.findViewById(R.id.butt_done)));
		// The created address is appended after the two seeded ones, hence index 2.
		JSONObject a = addresses().getJSONObject(2);
		assertEquals("9 Park Avenue", a.getString("street"));
		assertEquals("US", a.getString("country_id"));
		assertEquals("New York", a.getString("region"));
		assertEquals("43", a.getString("region_id"));
		assertEquals(a.getString("entity_id"), anna().getString("default_billing"));
		assertEquals(a.getString("entity_id"), anna().getString("default_shipping"));
	}

	@Test
	public void aFormWithoutACountryIsRefusedAndNotSent() throws Exception {
		AddNewAddrView add = addForm();
		// The form refuses before any request: the server still has two addresses and its log has
		// no create_add entry.
		assertEquals("Please select country", tapForAlert(add.findViewById(R.id.butt_done)));
		assertEquals(2, addresses().length());
		assertFalse(ShopServer.log.toString().contains("create_add"));
	}

	@Test
	public void formsOpenedOfflineAskForTheCountry() throws Exception {
		// A null active network makes the app see no connection, so neither form can load its
		// country list.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AddNewAddrView add = fill(start(AddNewAddrView.class, new Intent(app, AddNewAddrView.class)).get());
		assertEquals("Please select country", tapForAlert(add.findViewById(R.id.butt_done)));
		Intent i = new Intent(app, EditAddrView.class).putExtra("address_id", "501").putExtra("address_ref", "additional");
		EditAddrView edit = start(EditAddrView.class, i).get();
		// Nothing was typed into the edit form, so its check stops on the mandatory fields rather
		// than on the country.
		assertEquals("All Fields are mandatory", tapForAlert(edit.findViewById(R.id.butt_done)));
	}
}
