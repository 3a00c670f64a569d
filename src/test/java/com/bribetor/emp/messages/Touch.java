package com.bribetor.emp.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.emp.testing.App;

/** Touches as a finger does: on a text, the first view from it outwards that takes the touch. */
final class Touch {
	private Touch() {
	}

	static View text(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + App.describe(a));
		}
		return v;
	}

	/** A tap on the text: the text view, or the nearest layout around it that listens. */
	static void tap(Activity a, String text) {
		View v = text(a, text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		App.settle();
	}

	static void longPress(Activity a, String text) {
		text(a, text).performLongClick();
		App.settle();
	}

	/** A tap on a view of the last popup window (the copy / delete menu). */
	static void popup(int id) {
		shadowOf(App.app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		App.settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
