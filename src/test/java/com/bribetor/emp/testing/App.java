package com.bribetor.emp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/**
 * Runs the app as a user does, in Robolectric: starts screens the way the app starts them, lets the main looper,
 * the app's background requests and the platform server stand-in settle, follows the screens the app opens,
 * and reads and touches what is on screen.
 */
public final class App {
	public static PlatformServer server;
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	private App() {
	}

	/** The server stand-in, fresh from its seed, with the proxy setting pointed at it. */
	public static PlatformServer server() {
		server = PlatformServer.start();
		opened.clear();
		return server;
	}

	/** The function right to an app for every role, as the server's function configuration grants it. */
	public static void grant(String... appCodes) {
		for (String code : appCodes) {
			com.alibaba.fastjson.JSONObject right = new com.alibaba.fastjson.JSONObject();
			right.put("funCode", code);
			right.put("funName", code);
			right.put("cTNetRole", "3,4,5,6");
			right.put("otherNetRole", "3,4,5,6");
			right.put("accept", "1");
			server.state("core").getJSONArray("funConfig").add(right);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts a screen as the app does with this intent (created, started, resumed), then settles. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(app(), type);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		settle();
		return c.get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** Stops the screens this test started, as leaving them does, so that their timers end with the test. */
	public static void stopAll() {
		for (ActivityController<? extends Activity> c : opened) {
			if (!c.get().isFinishing()) {
				c.pause().stop();
			}
		}
		opened.clear();
	}

	/** The next screen the app asked to open, or null. */
	public static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Opens the next screen the app asked for (skipping none), or returns null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		Intent next = nextStarted();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("the app opens a screen that is not built: " + next.getComponent(), e);
		}
	}

	/** Follows the screens the app opens until it opens one of this type; fails after ten screens. */
	public static <T extends Activity> T followTo(Class<T> type) {
		for (int i = 0; i < 10; i++) {
			settle();
			Activity a = follow();
			if (a == null) {
				throw new AssertionError("the app opened no " + type.getSimpleName());
			}
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " within ten screens");
	}

	/** Hands a screen's result back to the screen that asked for it. */
	public static void result(Activity caller, Activity callee) {
		Intent asked = shadowOf(caller).peekNextStartedActivityForResult() != null
				? shadowOf(caller).getNextStartedActivityForResult().intent : callee.getIntent();
		shadowOf(caller).receiveResult(asked, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/**
	 * Runs the main looper (advancing its clock a little at a time, so animations and delays pass) while the
	 * app's background requests are answered, until nothing is left to do for a few rounds or ten seconds pass.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		int seen = server == null ? 0 : server.requests().size();
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			int now = server == null ? 0 : server.requests().size();
			boolean busy = now != seen || (server != null && server.inFlight() > 0)
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			seen = now;
			quiet = busy ? 0 : quiet + 1;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles until the condition holds (a screen's own thread may reach the server late), or ten seconds pass. */
	public static void settleUntil(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		settle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
		}
	}

	public static View view(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " on " + a.getClass().getSimpleName());
		}
		return v;
	}

	public static void click(Activity a, int id) {
		View v = view(a, id);
		if (!v.performClick()) {
			throw new AssertionError("nothing listens to view " + a.getResources().getResourceEntryName(id));
		}
		settle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/** Clicks the first shown view whose text is this one. */
	public static void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + texts(a));
		}
		v.performClick();
		settle();
	}

	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The texts a user sees on a screen, in order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	public static List<String> texts(Dialog d) {
		List<String> out = new ArrayList<>();
		collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The text of the last toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** One line for a screen: its class and what it shows (with the latest toast and dialog). */
	public static String describe(Activity a) {
		StringBuilder s = new StringBuilder("[" + a.getClass().getSimpleName() + "] " + String.join(" | ", texts(a)));
		Dialog d = dialog();
		if (d != null && d.isShowing()) {
			s.append("\n    dialog: ").append(String.join(" | ", texts(d)));
		}
		return s.toString();
	}
}
