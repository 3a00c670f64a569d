package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchListActivity;
import com.bribetor.emp.activity.messageCenter.trend.HomeWorkActivity;
import com.bribetor.emp.activity.messageCenter.trend.HomeWorkListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.cytalix.empactivity.exame.ExameParentViewActivity;
import com.cytalix.empactivity.exame.V2ExamDetailActivity;
import com.cytalix.empactivity.exame.V3ExamDetailActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;

/** Filtering the message centre, the principal's trends and the exam results it opens. */
@RunWith(RobolectricTestRunner.class)
public class MessageKindsTest {

	@Test
	public void aParentFiltersTheNotices() {
		PlatformServer server = App.server();
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_search);
		HomeSchoolSearchActivity filter = App.followTo(HomeSchoolSearchActivity.class);
		assertFalse("school SMS and sent are for teachers and principals", App.texts(filter).contains("校内短信"));
		Touch.tap(filter, "通知公告");
		App.click(filter, R.id.search_btn_require);
		HomeSchoolSearchListActivity list = App.followTo(HomeSchoolSearchListActivity.class);
		assertEquals("4", server.last("MessageCenterV4/getMessageCenterV6").param("messageType"));
		assertEquals("the parent asks as the child", "ST3001", server.last("MessageCenterV4/getMessageCenterV6").param("userId"));
		assertTrue(App.texts(list).contains("本周五下午三点召开家长会，请各位家长准时参加。"));
		assertFalse(App.texts(list).contains("语文作业：背诵《静夜思》，明天上课检查。"));
	}

	@Test
	public void aTeachersSentFilterShowsOnlyWhatHeSent() {
		App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_search);
		HomeSchoolSearchActivity filter = App.followTo(HomeSchoolSearchActivity.class);
		Touch.tap(filter, "已发");
		App.click(filter, R.id.search_btn_require);
		HomeSchoolSearchListActivity list = App.followTo(HomeSchoolSearchListActivity.class);
		assertTrue(App.texts(list).contains("语文作业：背诵《静夜思》，明天上课检查。"));
		assertFalse(App.texts(list).contains("王老师您好，孩子今天感冒，请假一天。"));
	}

	@Test
	public void thePrincipalFollowsTheHomeworkTrendToTheTeachers() {
		PlatformServer server = App.server();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONObject sent = JSONObject.parseObject("{\"messageId\":\"M90\",\"funType\":\"1\",\"creater\":\"T1003\",\"createrName\":\"刘洋\","
				+ "\"userHeader\":\"\",\"content\":\"数学练习\",\"createTime\":\"" + today + " 08:00:00\",\"receiveGroup\":\"一年级(2)班\","
				+ "\"classIds\":[\"C102\"],\"groupIds\":[],\"reciverIDs\":[],\"schoolId\":\"S001\",\"attachment\":[],\"comments\":[],"
				+ "\"praises\":[],\"readBy\":[]}");
		server.state("messages").getJSONArray("messages").add(sent);
		Users.login(Users.PRINCIPAL);
		MainActivity main = App.start(MainActivity.class);
		assertTrue(App.texts(main).containsAll(java.util.Arrays.asList("作业趋势", "教师作业发送趋势", "通知趋势")));
		App.clickText(main, "教师作业发送趋势");
		HomeWorkActivity trend = App.followTo(HomeWorkActivity.class);
		assertEquals(today, server.last("getHomeworkTrendAnalysisOfSchoolV6").param("endtime"));
		assertEquals("S001", server.last("getHomeworkTrendAnalysisOfSchoolV6").param("schoolId"));

		LineChart chart = (LineChart) ((ViewGroup) ((ListView) trend.findViewById(R.id.listView1)).getChildAt(0)).getChildAt(1);
		float pad = Utils.convertDpToPixel(24);
		tap(chart, chart.getWidth() - pad, 2 * pad);
		HomeWorkListActivity teachers = App.followTo(HomeWorkListActivity.class);
		assertEquals(today, server.last("getHomeworkTrendAnalysisOfTeacherV6").param("sendTime"));
		assertTrue(App.texts(teachers).containsAll(java.util.Arrays.asList("刘洋", "一年级(2)班")));
	}

	@Test
	public void thePrincipalLeavesTheHomeworkTrendBeforeItLoads() {
		PlatformServer server = App.server();
		Users.login(Users.PRINCIPAL);
		CountDownLatch slow = new CountDownLatch(1);
		server.on("MessageStatisticalAnalysis/getHomeworkTrendAnalysisOfSchoolV6", req -> {
			slow.await(5, TimeUnit.SECONDS);
			return null;
		});
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "教师作业发送趋势");
		Robolectric.buildActivity(HomeWorkActivity.class, App.nextStarted()).setup().pause().stop().destroy();
		slow.countDown();
		App.settle();
		assertTrue(server.last("getHomeworkTrendAnalysisOfSchoolV6") != null);
	}

	@Test
	public void aParentSeesTheChildsScoresAndTheirCurve() throws Exception {
		PlatformServer server = App.server();
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "期中考试成绩");
		ExameParentViewActivity scores = App.followTo(ExameParentViewActivity.class);
		assertEquals("ST3001", server.last("score/getSingleScoreByParentV5").param("studentId"));
		assertTrue(App.texts(scores).containsAll(java.util.Arrays.asList("语文", "92", "数学", "88", "180")));
		App.click(scores, R.id.check_btn);
		V3ExamDetailActivity curve = App.followTo(V3ExamDetailActivity.class);
		WebView page = (WebView) curve.findViewById(R.id.wv_classtable);
		call(page, "WebDisplay", "getContacts");
		assertEquals("K1", server.last("score/getScoreListCurveV5").param("courseID"));
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches("javascript:shows\\(.*\\[0,85,92\\].*"));
	}

	@Test
	public void anExamWithoutTheChildsScoreIsAPointOfZeroOnTheCurve() throws Exception {
		PlatformServer server = App.server();
		// the child has no 语文 score in the 月考 (the server leaves the score out)
		server.state("messages").getJSONArray("exams").getJSONObject(1).getJSONObject("scores").getJSONObject("ST3001").put("K1", null);
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "期中考试成绩");
		ExameParentViewActivity scores = App.followTo(ExameParentViewActivity.class);
		App.click(scores, R.id.check_btn);
		V3ExamDetailActivity curve = App.followTo(V3ExamDetailActivity.class);
		WebView page = (WebView) curve.findViewById(R.id.wv_classtable);
		call(page, "WebDisplay", "getContacts");
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches("javascript:shows\\(.*\\[0,0,92\\].*"));
	}

	@Test
	public void aTeacherSeesTheClassResults() throws Exception {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "期中考试成绩");
		V2ExamDetailActivity results = App.followTo(V2ExamDetailActivity.class);
		WebView page = (WebView) results.findViewById(R.id.wv_classtable);
		call(page, "ShowTitles", "showtitle");
		App.settle();
		assertEquals("E1", server.last("score/getTeaScoreListDetaiV5").param("examId"));
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("李小明"));
	}

	private static void call(WebView page, String name, String method) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface(name);
		java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(bridge);
		App.settle();
	}

	private static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		App.settle();
	}
}
