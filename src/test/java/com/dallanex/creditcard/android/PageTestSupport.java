/*
 * Shared helpers for the page tests. open starts a PaymentServer on the port of the configured
 * serverUrl and launches DallanexActivity for a fixed merchant and order; stop shuts that server
 * down; the other helpers read or act on the view tree. The server is held in a static field, so
 * open and stop must alternate across tests, and requests reads only the latest server's log.
 * Waiting is done by polling and idling the main looper between polls, because in Robolectric work
 * posted to the main thread runs only when the test idles the looper.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallanex.creditcard.server.PaymentServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the module against the payment server stand-in and acts as a user on its pages. */
final class PageTestSupport {
	/**
	 * The running test's server; it is null between stop and the next open.
	 */
	static PaymentServer server;

	/** mode null: the order with saved cards; "new-card": without. */
	static DallanexActivity open(String mode) throws Exception {
		// The port comes from the app's own serverUrl setting, so the activity's requests reach
		// this server.
		String url = new TerminalConfig(RuntimeEnvironment.getApplication()).getValue("serverUrl");
		server = PaymentServer.start(URI.create(url).getPort(), mode);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DallanexActivity.class)
				.putExtra("merchantId", "M100001").putExtra("orderId", "20261217000001");
		// setup takes the activity through create, start and resume; the first page is then
		// awaited, since it may appear only after further looper work.
		DallanexActivity a = Robolectric.buildActivity(DallanexActivity.class, intent).setup().get();
		await(() -> a.currentPage() != null);
		return a;
	}

	static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 250 checks 20 ms apart, about five seconds, with the main looper idled after
		// each sleep. The final assert fails the test if the condition still does not hold.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static int requests(String funCode) {
		int n = 0;
		for (int i = 0; i < server.requests.size(); i++) {
			// Counts the logged requests whose funCode entry equals the given code. This needs a
			// running server.
			n += funCode.equals(server.requests.get(i).get("funCode")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Texts of every TextView under view, depth first with each parent before its children;
	 * buttons and edit fields are TextViews too.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out, null);
		return out;
	}

	/** The first text view under root whose text or tag is key. */
	static View find(View root, String key) {
		List<View> found = new ArrayList<View>();
		collect(root, new ArrayList<String>(), found);
		for (View v : found) {
			// Every collected view is a TextView, so the cast holds. Matching on the tag finds
			// keys without a label, such as backspace; a tag that is not a String never equals
			// key.
			if (key.equals(((TextView) v).getText().toString()) || key.equals(v.getTag())) {
				return v;
			}
		}
		// An AssertionError makes a missing view a test failure rather than an error.
		throw new AssertionError("no view " + key);
	}

	private static void collect(View view, List<String> out, List<View> views) {
		// Adds the TextView's text to out and, when views is not null, the view itself to views,
		// then recurses into a ViewGroup's children.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
			if (views != null) {
				views.add(view);
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out, views);
		}
	}

	/** A finger down and up on the view. */
	static void tap(View v) {
		long t = System.currentTimeMillis();
		// Both events use the same time and the point (1, 1) in the view's own coordinates. The
		// looper is then idled so the click, and anything it posts, runs before tap returns.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PopupWindow keyboard() {
		// The application's latest popup window, which the tests take to be the keyboard opened by
		// the last tap on a field.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Presses keyboard keys by label, or by tag (backspace, clear, finish). */
	static void press(PopupWindow keyboard, String... keys) {
		for (String key : keys) {
			// find tries the label and then the tag; the cast fails if the matched view is not a
			// Button.
			Button b = (Button) find(keyboard.getContentView(), key);
			b.performClick();
		}
	}
}
