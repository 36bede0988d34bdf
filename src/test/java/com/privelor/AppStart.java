/*
 * Launches SplashView the way a device would, waits for the Intent it starts next, builds that
 * screen from the same Intent and prints its class name and every visible non-empty text. It
 * asserts nothing; a run shows where startup lands.
 */
package com.privelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privelor.view.SplashView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** README's start: the host launches SplashView against the shop stand-in and shows where it ends. */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		// The splash starts its successor only after its own work, so the main looper is run until
		// an Intent is queued.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, next).setup().get();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	void print(View v) {
		// A hidden view is skipped together with all its children, so only on-screen text is
		// printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
