package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.testing.App;

import org.robolectric.android.controller.ActivityController;

/** What the video tests share: the app center's intent, the server's state and requests, rows of a list, a player's start. */
final class Videos {
	private Videos() {
	}

	/**
	 * The intent the app center builds for an in-app entry of the seed's "apps": the class by name, with appCode,
	 * funId and isAccept where the entry's parametes name them.
	 */
	static Intent fromAppCenter(Class<? extends Activity> screen) {
		for (Object o : App.server.state("video").getJSONArray("apps")) {
			JSONObject app = (JSONObject) o;
			if (screen.getName().equals(app.getString("startActivity"))) {
				String names = app.getString("parametes");
				Intent intent = new Intent(App.app(), screen);
				if (names.contains("appCode")) {
					intent.putExtra("appCode", app.getString("appCode"));
				}
				if (names.contains("appFunId")) {
					intent.putExtra("funId", app.getString("funId"));
				}
				if (names.contains("appIsAccept")) {
					intent.putExtra("isAccept", app.getString("isAccept"));
				}
				return intent;
			}
		}
		throw new AssertionError("no app-center entry for " + screen.getName());
	}

	/** The JSON the app sent in its last request to the resource server at this path. */
	static JSONObject jsonInfo(String path) {
		return JSON.parseObject(App.server.last(path).params.get("JsonInfo"));
	}

	/** The row of a list that shows this text. */
	static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row \"" + text + "\"");
	}

	/** Taps the row of a list that shows this text, as a user's tap on the row does. */
	static void clickItem(AbsListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		App.settle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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

	/** Shows a player's surface: the screen must not wait for the stream, which then plays (its length, 00:01:35, shows). */
	static void showSurfaceThenPlays(Activity player) {
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		long before = SystemClock.uptimeMillis();
		for (SurfaceHolder.Callback shown : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			shown.surfaceCreated(surface.getHolder());
		}
		assertTrue("the screen waited for the stream", SystemClock.uptimeMillis() - before < 1000);
		TextView duration = (TextView) player.findViewById(R.id.duration);
		App.settleUntil(() -> "00:01:35".contentEquals(duration.getText()));
		assertEquals("00:01:35", duration.getText().toString());
	}

	/** The user of a playing video switches to another app, which takes its surface, and comes back: the video goes on past where it was. */
	static void goesOnWhereItWasAfterLeavingTheApp(ActivityController<? extends Activity> player) {
		SurfaceView surface = (SurfaceView) player.get().findViewById(R.id.surfaceView);
		SeekBar bar = (SeekBar) player.get().findViewById(R.id.sb);
		App.settleUntil(() -> bar.getProgress() > 5000);
		int watched = bar.getProgress();
		player.pause().stop(); // the user switches to another app, which takes the video's surface
		for (SurfaceHolder.Callback shown : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			shown.surfaceDestroyed(surface.getHolder());
		}
		player.restart().resume(); // and comes back
		for (SurfaceHolder.Callback shown : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			shown.surfaceCreated(surface.getHolder());
		}
		App.settleUntil(() -> bar.getProgress() > watched);
		assertTrue("the video started again from its beginning", bar.getProgress() > watched);
	}
}
