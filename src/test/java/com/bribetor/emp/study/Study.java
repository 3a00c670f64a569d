package com.bribetor.emp.study;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.emp.testing.App;

/** Small helpers of the study tests. */
final class Study {

	private Study() {
	}

	/** Clicks the first shown view whose text, trimmed, is this one (rows that indent their text). */
	static void clickTrimmed(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + App.texts(a));
		}
		v.performClick();
		App.settle();
	}

	/** Clicks the view with this id in the row of the list that shows this text. */
	static void clickInRow(Activity a, int listId, String text, int id) {
		clickInRow(a.getWindow().getDecorView(), listId, text, id);
	}

	/** Clicks the view with this id in the row of the list (under root) that shows this text. */
	static void clickInRow(View root, int listId, String text, int id) {
		await(() -> find(list(root, listId), text) != null);
		ViewGroup list = list(root, listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, text) != null) {
				if (!row.findViewById(id).performClick()) {
					throw new AssertionError("nothing listens in the row of " + text);
				}
				App.settle();
				return;
			}
		}
		throw new AssertionError("no row \"" + text + "\" in the list");
	}

	/** Gives the users the function right of an app (the function config the main screen fetches). */
	static void grantApp(String appCode) {
		com.alibaba.fastjson.JSONObject right = new com.alibaba.fastjson.JSONObject();
		right.put("funCode", appCode);
		right.put("funName", appCode);
		right.put("cTNetRole", "1,2,3,4,5,6");
		right.put("otherNetRole", "1,2,3,4,5,6");
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
	}

	/**
	 * A fresh app for each test: the daily-practice database helper is a process-wide singleton, which would keep
	 * the database of the test before.
	 */
	static void freshPracticeDatabase() {
		try {
			java.lang.reflect.Field f = com.garmeren.emp.db.DBOpenHelpLH.class.getDeclaredField("dbOpenHelpInstance");
			f.setAccessible(true);
			f.set(null, null);
			com.bribetor.emp.constants.DefineUtil.isDownFile = false;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Chooses 七年级 with 数学 (人教版) and 英语 (外研版) on the grade and textbook screen, the way a user sets what
	 * the daily practice and the courseware screens read.
	 */
	static void chooseGrade() {
		com.bribetor.emp.activity.gradeAndPressChoice.GradeAndPressChoiceActivity choice =
				App.start(com.bribetor.emp.activity.gradeAndPressChoice.GradeAndPressChoiceActivity.class);
		View root = choice.getWindow().getDecorView();
		clickItem(root, com.bribetor.emp.activity.R.id.gv_nj, "七年级");
		clickItem(root, com.bribetor.emp.activity.R.id.lv_km_jc, "数学");
		clickItem(App.dialog().getWindow().getDecorView(), com.bribetor.emp.activity.R.id.lv_jc, "人教版");
		clickItem(root, com.bribetor.emp.activity.R.id.lv_km_jc, "英语");
		clickItem(App.dialog().getWindow().getDecorView(), com.bribetor.emp.activity.R.id.lv_jc, "外研版");
		App.click(choice, com.bribetor.emp.activity.R.id.btn_save);
	}

	/** Settles until the condition holds (answers delivered by a client's own threads), for at most ten seconds. */
	static void await(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			App.settle();
		}
	}

	/** Taps the item of a list or grid (an AdapterView) that shows this text, once it shows (scrolling to it). */
	static void clickItem(View root, int listId, String text) {
		await(() -> find(root.findViewById(listId), text) != null || list(root, listId).getCount() > 0);
		android.widget.AdapterView<?> list = list(root, listId);
		for (int p = 0; find(list, text) == null && p < list.getCount(); p++) {
			list.setSelection(p);
			App.settle();
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				App.settle();
				return;
			}
		}
		throw new AssertionError("no item \"" + text + "\" in the list");
	}

	/** Scrolls to the list's end and drags it up past the threshold, as a user asks for the next page. */
	static void pullUp(com.main.handmark.pulltorefresh.library.PullToRefreshBase<? extends android.widget.ListView> pull) {
		android.widget.ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		App.settle();
		long t = android.os.SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		float[] ys = {y, y - 20, y - 200, y - 400};
		int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
		App.settle();
	}

	/** The list or grid with this id; a pull-to-refresh one holds it inside. */
	private static android.widget.AdapterView<?> list(View root, int listId) {
		View v = root.findViewById(listId);
		if (v instanceof com.main.handmark.pulltorefresh.library.PullToRefreshBase) {
			v = ((com.main.handmark.pulltorefresh.library.PullToRefreshBase<?>) v).getRefreshableView();
		}
		return (android.widget.AdapterView<?>) v;
	}

	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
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
