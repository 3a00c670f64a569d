package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.wisdomcampus.trend.AchievementAnalysisListPageWebActivity;
import com.bribetor.emp.activity.wisdomcampus.trend.AchievementClassOptionActivity;
import com.bribetor.emp.activity.wisdomcampus.trend.MicroLessonActivity;
import com.bribetor.emp.activity.wisdomcampus.trend.MicroLessonListActivity;
import com.bribetor.emp.activity.wisdomcampus.trend.RecommendActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/** A principal's trends, opened as the app center opens them: micro-lessons, recommendations, class scores. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTrendsTest {
	private PlatformServer server;

	@Before
	public void principal() {
		server = App.server();
		Users.login(Users.PRINCIPAL);
	}

	/** Taps the chart of a trend screen at the point of day index (of the eleven days shown), whose value is sends. */
	private static void tapPoint(Activity screen, int day, int sends, int most) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		LineChart chart = (LineChart) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		float pad = Utils.convertDpToPixel(24);
		float x = pad + (chart.getWidth() - 2 * pad) * day / 10;
		float y = chart.getHeight() - pad - (chart.getHeight() - 3 * pad) * sends / most;
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		App.settle();
	}

	@SuppressWarnings("unchecked")
	private static List<String> rows(Activity screen, String key) {
		ListView list = ((com.main.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.listview))
				.getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Map) {
				out.add(String.valueOf(((Map<String, Object>) row).get(key)));
			}
		}
		return out;
	}

	@Test
	public void microLessonTrendOpensTheTeachersOfADay() {
		MicroLessonActivity chart = App.start(MicroLessonActivity.class, new Intent(App.app(), MicroLessonActivity.class));
		LocalDate today = LocalDate.now();
		assertEquals("S001", server.last("OfSchoolV6").params.get("schoolId"));
		assertEquals(today.minusDays(10).toString(), server.last("OfSchoolV6").params.get("starttime"));
		assertTrue(App.texts(chart).contains("校本微课上传趋势"));
		tapPoint(chart, 9, 3, 3); // yesterday: 王芳 2, 陈静 1
		MicroLessonListActivity day = (MicroLessonListActivity) App.follow();
		assertEquals(today.minusDays(1).toString(), server.last("OfTeacherV6").params.get("sendTime"));
		assertTrue(App.texts(day).contains(today.minusDays(1) + "上传统计"));
		assertEquals("[王芳, 陈静]", rows(day, "userName").toString());
		assertEquals("[2, 1]", rows(day, "count").toString());
	}

	@Test
	public void recommendTrendCountsTheSchoolsRecommendationsPerDay() {
		RecommendActivity chart = App.start(RecommendActivity.class, new Intent(App.app(), RecommendActivity.class));
		assertTrue(server.last("getTeacherRecommendTrendAnalysisOfSchoolV6") != null);
		tapPoint(chart, 8, 4, 4); // two days ago: 王芳 3, 刘洋 1
		Activity day = App.follow();
		assertEquals("[王芳, 刘洋]", rows(day, "userName").toString());
	}

	@Test
	public void scoreAnalysisDrawsTheGradesAndFollowsTheChosenHalfTerm() {
		AchievementAnalysisListPageWebActivity page = App.start(AchievementAnalysisListPageWebActivity.class,
				new Intent(App.app(), AchievementAnalysisListPageWebActivity.class));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/achievement/wisdom_Achievements_Analysis.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		App.settle();
		String drawn = shadowOf(web).getLastLoadedUrl();
		assertTrue(drawn, drawn.startsWith("javascript:initJSONData(") && drawn.contains("一年级(1)班") && drawn.contains("86.5"));

		App.click(page, R.id.calendarBtn);
		AchievementClassOptionActivity option = (AchievementClassOptionActivity) App.follow();
		App.click(option, R.id.xbxq_RL);
		App.click(option, R.id.btn_require);
		App.result(page, option);
		assertEquals("1", server.last("getClassScoreOfSchoolV6").params.get("segment"));
		drawn = shadowOf(web).getLastLoadedUrl();
		assertTrue(drawn, drawn.startsWith("javascript:refreshJSONData(") && drawn.contains("89"));
		View nothing = page.findViewById(R.id.bg_layout);
		assertEquals(View.GONE, nothing.getVisibility());
	}
}
