package com.privelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.privelor.stubserver.ShopServer;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the shop stand-in once per JVM, resets its data, and plays the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected android.app.Application app;

	@Before
	public void startShop() throws Exception {
		// start() comes before reset(), so the server exists when its data is reseeded. The reset
		// keeps one test's writes from reaching the next.
		ShopServer.start();
		ShopServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Each test is a fresh launch: the app's static flags start as in a new process.
		com.privelor.view.ProductDetailView.isWishlistUpdate = false;
		com.privelor.view.ProductDetailView.isKeyFeature = com.privelor.view.ProductDetailView.isprddesc = false;
		com.privelor.view.ProductDetailView.isprdreview = com.privelor.view.ProductDetailView.isproduct = false;
		com.privelor.view.ProductDetailView.isprddetail = false;
		com.privelor.view.AdvancedSearchView.is_search = false;
		com.privelor.view.ConfirmOrderView.orderResult = false;
		// BackgroundTest waits for this flag to turn true, so it must start false.
		AppConstants.wasPaused = false;
		AppConstants.is_network = true;
		AppConstants.progStack.clear();
		com.facebook.android.Facebook.clearTestAccount();
		com.paypal.android.sdk.payments.PaymentActivity.setTestPaymentId(null);
		// This app is on top by default. BackgroundTest puts another app there to make the
		// background probe fire.
		setTopActivity("com.privelor", MainActivity.class.getName());
	}

	/**
	 * Lets the background work queued on AsyncTask's shared executor end within its test: a task
	 * still running at the reset that follows can hang there and hold that executor for every
	 * later test.
	 */
	@After
	public void letQueuedTasksEnd() throws Exception {
		// A no-op task queued behind all others on the serial executor.
		java.util.concurrent.FutureTask<Object> done = new java.util.concurrent.FutureTask<Object>(() -> null);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done);
		// When it has run, every earlier task has ended. After 15 s this throws TimeoutException
		// and fails the test.
		done.get(15, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** The running-task list is the host's part: Robolectric leaves it empty. */
	protected void setTopActivity(String pkg, String cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Stops the shop stand-in and answers every request with this body instead (HTTP 200). */
	protected com.sun.net.httpserver.HttpServer answerEverythingWith(String body) throws Exception {
		// Stopped first because the replacement binds the same host and port taken from base_url.
		ShopServer.stop();
		java.net.URL base = new java.net.URL(AppConstants.base_url);
		com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress(base.getHost(), base.getPort()), 0);
		s.createContext("/", ex -> {
			byte[] b = body.getBytes("UTF-8");
			// The length is the byte count, not the string length, so non-ASCII bodies are not cut
			// short.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			// Closing the exchange ends the response, so the client does not keep waiting.
			ex.close();
		});
		s.start();
		return s;
	}

	/** Puts the lines in guest quote Q1 and makes it the app's current quote. */
	protected void cart(org.json.JSONObject... lines) throws Exception {
		org.json.JSONArray items = new org.json.JSONArray();
		for (org.json.JSONObject l : lines) {
			items.put(l);
		}
		// Replaces any earlier Q1. An empty customer_id makes it a guest quote, and an empty
		// coupon means none is applied.
		ShopServer.data.getJSONObject("quotes").put("Q1", new org.json.JSONObject().put("items", items).put("coupon", "").put("customer_id", ""));
		// Currency "$" gives prices such as "$30.00".
		prefs().edit().putString("quoteid", "Q1").putString("currency", "$").commit();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Runs the main looper until the condition holds (background tasks do real HTTP). */
	protected void await(Callable<Boolean> condition) throws Exception {
		// The limit is 15 s of real time. Each round idles 50 ms of looper time, then sleeps 20 ms
		// so HTTP threads can move on.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			// Checked after idling, so callbacks posted by finished tasks have already run.
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** A user's tap: past the screens' one-second double-tap guards, then the tab blink. */
	protected void tap(android.view.View v) {
		// 1100 ms clears a one-second guard since any earlier tap, and the 500 ms after lets the
		// blink finish.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		v.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	protected static String text(android.view.View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String s) {
		((android.widget.EditText) a.findViewById(id)).setText(s);
	}

	/** The seeded customer, as the stand-in holds her now. */
	protected static org.json.JSONObject anna() throws Exception {
		return ShopServer.data.getJSONArray("customers").getJSONObject(0);
	}

	/** The row view the list's adapter makes for a position. */
	protected android.view.View row(android.widget.AdapterView<?> list, int position) {
		// A fresh view from the adapter (null convertView), not the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** A list's row as laid out on screen, once the list has been laid out after its last change. */
	protected android.view.View shown(android.view.ViewGroup list, int position) throws Exception {
		// Once no layout is pending, child positions reflect the list's latest change.
		await(() -> !list.isLayoutRequested() && list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/** The next screen the activity started, built and set up as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Also fails when nothing was started (null intent), and shows what was started instead.
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
