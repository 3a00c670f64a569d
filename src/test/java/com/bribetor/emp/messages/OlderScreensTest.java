package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.comment.ComtAddActivity;
import com.bribetor.emp.activity.comment.ComtListActivity;
import com.bribetor.emp.activity.examview.V2ExamDetailActivity;
import com.bribetor.emp.activity.examview.V2ExamListActivity;
import com.bribetor.emp.activity.examview.V2ExamwordAddActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.schoolNoitceIm.SchoolNoticeImActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import platform.PlatformServer;

/** The older screens the app center opens: notices, homework, 留言 and school SMS; daily comments; exams. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Test
	public void aParentReadsTheNoticesFromTheAppCenter() {
		PlatformServer server = App.server();
		SchoolNoticeImActivity notices = openApp(Users.PARENT, "2", "通知公告", SchoolNoticeImActivity.class);
		assertEquals("2", server.last("personcenter/getInfoDetailList").param("infoType"));
		assertTrue(App.texts(notices).containsAll(java.util.Arrays.asList("2026-12-09", "赵建国", "本周五下午三点召开家长会，请各位家长准时参加。")));
	}

	@Test
	public void aParentPlaysAVoiceNotice() {
		App.server();
		SchoolNoticeImActivity notices = openApp(Users.PARENT, "2", "通知公告", SchoolNoticeImActivity.class);
		View voice = find(notices.getWindow().getDecorView(), R.id.rlvoiceview2);
		App.settleUntil(() -> voice.getTag() != null); // the voice file is fetched first
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
				org.robolectric.shadows.util.DataSource.toDataSource(voice.getTag().toString()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
		voice.performClick();
		android.view.View icon = voice.findViewById(R.id.voice_chat_img);
		assertTrue(((android.graphics.drawable.AnimationDrawable) icon.getBackground()).isRunning());
		App.settleUntil(() -> !(icon.getBackground() instanceof android.graphics.drawable.AnimationDrawable));
		assertTrue("the still icon is back once played", icon.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w480dp-h9000dp") // tall enough that both pictures are laid out
	public void aParentOpensEachPictureNoticeAndSeesItsOwnPicture() throws Exception {
		PlatformServer server = App.server();
		com.alibaba.fastjson.JSONObject messages = server.state("messages");
		for (int i = 1; i <= 2; i++) { // two pictures, 20 and 40 pixels wide, sent as a teacher sends them
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20 * i, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			messages.getJSONObject("files").put("FP" + i, java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
			com.alibaba.fastjson.JSONObject m = com.alibaba.fastjson.JSONObject.parseObject(messages.getJSONArray("messages").getJSONObject(1).toJSONString());
			m.put("messageId", "MP" + i);
			m.put("content", "");
			m.put("createTime", "2026-12-1" + i + " 09:00:00");
			com.alibaba.fastjson.JSONObject a = new com.alibaba.fastjson.JSONObject(true);
			a.put("fileType", "1");
			a.put("filePath", "http://files.emp.example/messages/file?id=FP" + i + "/FP" + i + ".png");
			a.put("thumbPath", "");
			a.put("fileName", "FP" + i + ".png");
			a.put("fileSize", String.valueOf(png.size()));
			a.put("duration", "");
			a.put("suffix", ".png");
			m.getJSONArray("attachment").add(a);
			messages.getJSONArray("messages").add(m);
		}
		SchoolNoticeImActivity notices = openApp(Users.PARENT, "2", "通知公告", SchoolNoticeImActivity.class);
		java.util.List<View> pictures = new ArrayList<>();
		collect(notices.getWindow().getDecorView(), R.id.pic_chat_left, pictures);
		assertEquals(2, pictures.size());
		for (View picture : pictures) {
			String path = picture.getTag().toString();
			picture.performClick();
			com.bribetor.emp.activity.schoolsms.V2PictureViewActivity view = App.followTo(com.bribetor.emp.activity.schoolsms.V2PictureViewActivity.class);
			android.widget.ImageView image = (android.widget.ImageView) view.findViewById(R.id.imageView);
			App.settleUntil(() -> image.getDrawable() != null);
			assertEquals(path, path.contains("FP1") ? 20 : 40, image.getDrawable().getIntrinsicWidth());
		}
	}

	private static void collect(View v, int id, java.util.List<View> out) {
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
		}
	}

	private static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View f = find(((android.view.ViewGroup) v).getChildAt(i), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void aTeacherSendsHomeworkFromTheHomeworkScreen() {
		PlatformServer server = App.server();
		SchoolNoticeImActivity homework = openApp(Users.TEACHER, "1", "家庭作业", SchoolNoticeImActivity.class);
		App.type(homework, R.id.et_input, "背诵第三课");
		App.click(homework, R.id.btn_send);
		assertEquals("C101", server.last("infoCenter/sendHomeworkV1").param("classID"));
		assertTrue("the list is loaded again", App.texts(homework).contains("背诵第三课"));

		Users.login(Users.PARENT);
		assertTrue("the homework reaches the class's parents", App.texts(App.start(MainActivity.class)).contains("背诵第三课"));
	}

	@Test
	public void aTeacherSendsANoticeToBothClasses() {
		PlatformServer server = App.server();
		SchoolNoticeImActivity notices = openApp(Users.TEACHER, "2", "通知公告", SchoolNoticeImActivity.class);
		android.widget.GridView functions = (android.widget.GridView) notices.findViewById(R.id.functiongridcommon);
		functions.performItemClick(functions.getAdapter().getView(0, null, functions), 0, 0); // 选择班级
		App.dialog().findViewById(R.id.allChoiceBox).performClick();
		App.dialog().findViewById(R.id.class_ok).performClick();
		App.type(notices, R.id.et_input, "周五下午大扫除");
		App.click(notices, R.id.btn_send);
		java.util.Set<String> sent = new java.util.TreeSet<>();
		for (platform.Request r : server.requests()) {
			if (r.path.endsWith("infoCenter/sendNoticeV1")) {
				sent.add(r.param("classId"));
			}
		}
		assertEquals("[C101, C102]", sent.toString());
	}

	@Test
	public void aTeacherWritesADailyCommentAndTheParentReadsIt() {
		PlatformServer server = App.server();
		ComtListActivity comments = openApp(Users.TEACHER, "msg-comment", "日常表现", ComtListActivity.class);
		assertTrue(App.texts(comments).contains("李小明今天上课积极发言，值得表扬。"));
		App.click(comments, R.id.top_btn_publish);
		ComtAddActivity add = App.followTo(ComtAddActivity.class);
		App.click(add, R.id.btn_addOK);
		assertEquals("接收人不能为空!", ((EditText) add.findViewById(R.id.receiver_name)).getError().toString());

		App.click(add, R.id.receiver);
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(2, picker.getIntExtra("contact_selected", 0));
		ArrayList<HashMap<String, Object>> picked = new ArrayList<>();
		HashMap<String, Object> child = new HashMap<>();
		child.put("ID", "ST3001");
		child.put("NAME", "李小明");
		picked.add(child);
		shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("contact_selected", picked));
		App.type(add, R.id.comt_head, "本周表现");
		App.type(add, R.id.comt_content, "作业按时完成");
		App.click(add, R.id.btn_addOK);
		assertEquals("ST3001,", server.last("evaluation/insertEvaluationInfoV1").param("reciverIds"));
		assertEquals("评语发布成功!", App.toast());

		ComtListActivity parent = openApp(Users.PARENT, "msg-comment", "日常表现", ComtListActivity.class);
		assertTrue(App.texts(parent).containsAll(java.util.Arrays.asList("本周表现", "作业按时完成")));
		assertEquals(View.GONE, parent.findViewById(R.id.top_btn_publish).getVisibility());
	}

	@Test
	public void aTeacherRemarksOnAnExamAndTheParentReadsIt() throws Exception {
		PlatformServer server = App.server();
		V2ExamListActivity exams = openApp(Users.TEACHER, "msg-exam", "成绩分析", V2ExamListActivity.class);
		assertEquals("C101", server.last("score/getTeaScoreList").param("classId"));
		assertTrue(App.texts(exams).containsAll(java.util.Arrays.asList("期中考试成绩", "月考成绩")));
		Touch.tap(exams, "期中考试成绩");
		V2ExamDetailActivity results = App.followTo(V2ExamDetailActivity.class);
		WebView page = (WebView) results.findViewById(R.id.wv_classtable);
		Object bridge = shadowOf(page).getJavascriptInterface("ShowTitles");
		java.lang.reflect.Method showtitle = bridge.getClass().getDeclaredMethod("showtitle");
		showtitle.setAccessible(true);
		showtitle.invoke(bridge); // as the page does once loaded
		App.settle();
		assertEquals("E1", server.last("score/getTeaScoreListDetai").param("examID"));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("李小明"));

		App.click(results, R.id.top_btn_publish);
		V2ExamwordAddActivity remark = App.followTo(V2ExamwordAddActivity.class);
		App.type(remark, R.id.notice_add_content, "全班进步明显");
		App.click(remark, R.id.btn_addOK);
		assertEquals("1", server.last("score/addExamRemarkInfo").param("isAllSelect"));

		V2ExamListActivity parent = openApp(Users.PARENT, "msg-exam", "成绩分析", V2ExamListActivity.class);
		Touch.tap(parent, "期中考试成绩"); // opens the exam's scores
		assertTrue(App.texts(parent).toString(), App.texts(parent).containsAll(java.util.Arrays.asList("期中考试成绩", "语文:", "92", "老师评语：全班进步明显")));
	}

	@Test
	public void aStudentSeesItsExamsWithTheirDates() {
		App.server();
		V2ExamListActivity exams = openApp(Users.STUDENT, "msg-exam", "成绩分析", V2ExamListActivity.class);
		assertTrue(App.texts(exams).toString(), App.texts(exams).containsAll(java.util.Arrays.asList("期中考试成绩", "2026-11-20", "月考成绩", "2026-10-15")));
	}

	/** Opens an app of the app center (tab 3) as this user, with the function right the server grants to it. */
	static <T extends android.app.Activity> T openApp(String account, String appCode, String name, Class<T> screen) {
		com.alibaba.fastjson.JSONObject right = new com.alibaba.fastjson.JSONObject();
		right.put("funCode", appCode);
		right.put("funName", name);
		right.put("cTNetRole", "3,4,5,6");
		right.put("otherNetRole", "3,4,5,6");
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
		Users.login(account);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		android.widget.ListView apps = (android.widget.ListView) main.findViewById(R.id.data_lv);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			java.util.Map<?, ?> row = (java.util.Map<?, ?>) apps.getAdapter().getItem(i);
			if (name.equals(row.get("app_name")) && "2".equals(row.get("data_type"))) {
				apps.performItemClick(apps.getAdapter().getView(i, null, apps), i, i);
				return App.followTo(screen);
			}
		}
		throw new AssertionError("no app " + name);
	}
}
