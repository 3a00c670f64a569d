package com.bribetor.emp.safety;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Ways into the part's screens as the app takes them, and the gestures its lists answer. */
final class Safety {

	private Safety() {
	}

	/** Logs the account in with the right to the app center entry, then opens the entry from tab 3. */
	static void openFromAppCenter(String account, String appCode, String role, String itemName) {
		App.server();
		JSONObject right = new JSONObject();
		right.put("funCode", appCode);
		right.put("funName", itemName);
		right.put("cTNetRole", role);
		right.put("otherNetRole", role);
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
		Users.login(account);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		ListView apps = (ListView) main.findViewById(R.id.data_lv);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if (itemName.equals(((Map<?, ?>) apps.getAdapter().getItem(i)).get("app_name"))) {
				apps.performItemClick(null, i, i);
			}
		}
	}

	/** The intent the app center builds for an in-app screen (no parameters). */
	static Intent fromAppCenter(Class<?> screen) {
		return new Intent(App.app(), screen);
	}


	/** A card record of the student, days back from today: the six slots' times and states. */
	static void checkIn(String studentId, int daysAgo, String[] times, String[] states) {
		JSONObject r = new JSONObject(true);
		r.put("studentId", studentId);
		r.put("daysAgo", daysAgo);
		r.put("times", times);
		r.put("states", states);
		App.server.state("safety").getJSONArray("checkIns").add(r);
	}

	static String today(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	/** Clicks the list's row of adapter item n (position is n plus the list's header rows), with the row's view. */
	static void clickRow(ListView list, int n) {
		View row = list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list);
		list.performItemClick(row, n + list.getHeaderViewsCount(), n);
		App.settle();
	}

	/** The texts of the list's row of adapter item n. */
	static List<String> rowTexts(ListView list, int n) {
		List<String> out = new ArrayList<>();
		collect(list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Scrolls to the list's end and drags it up past the threshold, as a user asks for the next page. */
	static void pullUp(PullToRefreshBase<? extends ListView> pull) {
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		App.settle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		float[] ys = {y, y - 20, y - 200, y - 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
		App.settle();
	}

	/** Lets the screens' delayed loads (posted a few seconds ahead) run. */
	static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		App.settle();
	}
}
