package com.bribetor.emp.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.robolectric.shadows.ShadowEnvironment;

/** The "me" tab as the app shows it, and what the part's tests do on its screens and dialogs. */
final class Me {
	private Me() {
	}

	/** MainActivity on tab 4, as a guest (null) or logged in with this account. */
	static MainActivity tab(String account) {
		AppConstants.IS_LOGIN = false;
		AppConstants.access_token = "";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (account != null) {
			Users.login(account);
		}
		Intent it = new Intent(App.app(), MainActivity.class);
		it.putExtra("currentModelCode", 4);
		return App.start(MainActivity.class, it);
	}

	/** Taps a row of the tab and follows to the screen it opens. */
	static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
		App.click(main, row);
		return App.followTo(screen);
	}

	/** Types into and taps views of the latest dialog. */
	static Dialog dialog(Object... idsAndTexts) {
		Dialog d = App.dialog();
		for (int i = 0; i < idsAndTexts.length; i++) {
			View v = d.findViewById((Integer) idsAndTexts[i]);
			if (v instanceof EditText && i + 1 < idsAndTexts.length && idsAndTexts[i + 1] instanceof String) {
				((EditText) v).setText((String) idsAndTexts[++i]);
			} else {
				v.performClick();
			}
		}
		App.settle();
		return d;
	}

	/** Hands the result of a screen the app asked for (camera, picker) back with this intent. */
	static void answer(Activity caller, int resultCode, Intent data) {
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(asked, resultCode, data);
		App.settle();
	}

	/** Answers the camera the app opened: writes a picture where it asked, then hands back RESULT_OK. */
	static void camera(Activity caller) {
		Intent asked = shadowOf(caller).peekNextStartedActivityForResult().intent;
		android.net.Uri out = asked.getParcelableExtra("output");
		try {
			java.io.File f = new java.io.File(out.getPath());
			f.getParentFile().mkdirs();
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
			try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
				b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		answer(caller, Activity.RESULT_OK, null);
	}

	/** Taps the row of a list whose item shows this text (scrolled to it first, as a user does). */
	static void clickRow(android.widget.ListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			if (shows(row, text)) {
				list.setSelection(position);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				App.settle();
				return;
			}
		}
		throw new AssertionError("no row \"" + text + "\"");
	}

	private static boolean shows(View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			return true;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject user(String account) {
		return platform.CoreHandlers.user(App.server, account);
	}

	static JSONObject settings() {
		return App.server.state("settings");
	}
}
