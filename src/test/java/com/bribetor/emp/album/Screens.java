package com.bribetor.emp.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.testing.App;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/** What the album tests share: the album section of the server's state, and finding rows and cards by their text. */
final class Screens {
	private Screens() {
	}

	static JSONObject post(PlatformServer server, String pkId) {
		for (Object o : server.state("album").getJSONArray("posts")) {
			if (pkId.equals(((JSONObject) o).getString("pkId"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static <T extends Activity> T start(Class<T> screen) {
		return App.start(screen, new Intent(App.app(), screen));
	}

	/** The row or card of this adapter view that shows the text. */
	static View item(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no item \"" + text + "\" in " + texts(list));
	}

	/** Taps the row of the list that shows the text, as a finger does (scrolled to first when it is off screen). */
	static void tapItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				View row = list.getChildAt(i);
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				App.settle();
				return;
			}
		}
		for (int position = 0; position < list.getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			if (texts(row).contains(text)) {
				list.setSelection(position);
				App.settle();
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				App.settle();
				return;
			}
		}
		throw new AssertionError("no item \"" + text + "\" in " + texts(list));
	}

	/** The first shown view of this type under v. */
	static View shown(View v, Class<? extends View> type) {
		if (!v.isShown()) {
			return null;
		}
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
