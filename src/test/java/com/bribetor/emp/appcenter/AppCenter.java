package com.bribetor.emp.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.db.DBOpenHelper;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app center (tab 3) as the tests reach it: logged in, the main screen, the tab, the rows of its lists. */
final class AppCenter {
	private AppCenter() {
	}

	/**
	 * A new install's database: the app keeps its database helper in a static field, which outlives a test in
	 * the test JVM (a real start is a new process), so the next helper opens the database of this test's app.
	 */
	static void freshDatabase() {
		try {
			java.lang.reflect.Field helper = DBOpenHelper.class.getDeclaredField("dbHelpInstance");
			helper.setAccessible(true);
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs the account in, starts the main screen as the start does and opens tab 3 (the first-use tips are let go). */
	static MainActivity open(String account) {
		Users.login(account);
		MainActivity main = App.start(MainActivity.class, new Intent(App.app(), MainActivity.class).putExtra("currentModelCode", 1));
		App.click(main, R.id.btn_tab_3);
		while (App.nextStarted() != null) {
			// tips of tab 1 and tab 3
		}
		return main;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView list, int i) {
		return (Map<String, String>) list.getAdapter().getItem(i);
	}

	/** The names of the apps a screen's list (R.id.data_lv) shows, in order. */
	static List<String> apps(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.data_lv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if ("2".equals(row(list, i).get("data_type"))) {
				names.add(row(list, i).get("app_name"));
			}
		}
		return names;
	}

	/** Taps the app of this name in a screen's list. */
	static void tap(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.data_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(row(list, i).get("app_name")) && "2".equals(row(list, i).get("data_type"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				App.settle();
				return;
			}
		}
		throw new AssertionError("no app " + name + " in " + apps(screen));
	}
}
