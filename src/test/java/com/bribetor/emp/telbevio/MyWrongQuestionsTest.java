package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetor.emp.testing.App;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.AddTopicActivity;
import com.telbevio.emp.activity.AlertTopiclActivity;
import com.telbevio.emp.activity.MyListWrongActivity;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.activity.PhotoOperateActivity;
import com.telbevio.emp.activity.SameAnalysisActivity;
import com.telbevio.emp.activity.SameTopiclActivity;
import com.telbevio.emp.activity.StatPagesActivity;
import com.telbevio.emp.activity.TopicDetailByUrlActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A parent's own wrong questions: the list, its subjects, deleting one, the detail, same-type questions, statistics. */
@RunWith(RobolectricTestRunner.class)
public class MyWrongQuestionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NavigationActivity nav;

	@Before
	public void setUp() throws Exception {
		Wrongbook.fresh();
		nav = App.start(NavigationActivity.class, Wrongbook.parent(Wrongbook.STUDENT));
	}

	private void openModule(int position) {
		GridView grid = (GridView) nav.findViewById(R.id.module_gv);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private MyListWrongActivity openList() {
		openModule(1);
		return App.followTo(MyListWrongActivity.class);
	}

	/** The list shows the math questions first; the English tab shows the English ones. */
	@Test
	public void listShowsTheQuestionsOfEachSubject() {
		MyListWrongActivity list = openList();
		assertTrue(App.texts(list).containsAll(java.util.Arrays.asList("证明两个三角形全等", "解方程 x²-5x+6=0", "自行批注", "专家批注")));
		assertFalse(App.texts(list).contains("用一般过去时填空"));
		App.click(list, R.id.english_tv);
		assertTrue(App.texts(list).contains("用一般过去时填空"));
		assertFalse(App.texts(list).contains("解方程 x²-5x+6=0"));
	}

	/** The date filter sends the range and lists only that range's questions. */
	@Test
	public void filterByDate() {
		MyListWrongActivity list = openList();
		App.click(list, R.id.right_btn);
		App.clickText(list, "开始时间");
		((android.widget.TextView) list.findViewById(R.id.start_time_ev)).setText("2014-12-01");
		((android.widget.TextView) list.findViewById(R.id.end_time_ev)).setText("2015-01-31");
		App.click(list, R.id.serch_iwrong_btn);
		assertTrue(App.server.last("getquestions").params.get("subject").contains("\"startTime\":\"2014-12-01\""));
		assertTrue(App.texts(list).contains("解方程 x²-5x+6=0"));
		assertFalse(App.texts(list).contains("证明两个三角形全等"));
	}

	/** Deleting asks first, then the question is gone from the server and the list. */
	@Test
	public void deleteAQuestion() {
		MyListWrongActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.wrong_list_view);
		rows.getChildAt(1).findViewById(R.id.iv_wrong_delete).performClick();
		AlertDialog ask = (AlertDialog) App.dialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertNotNull(App.server.last("delQuestion"));
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		openList();
		assertEquals(1, App.server.state("telbevio").getJSONArray("questions").stream()
				.filter(q -> "501".equals(((com.alibaba.fastjson.JSONObject) q).getString("userid"))
						&& "数学".equals(((com.alibaba.fastjson.JSONObject) q).getString("subjectname"))).count());
	}

	/** A question's detail, then same-type questions with the answer checked and explained. */
	@Test
	public void detailAndSameTypeQuestions() {
		MyListWrongActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.wrong_list_view);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		TopicDetailByUrlActivity detail = App.followTo(TopicDetailByUrlActivity.class);
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("解方程 x²-5x+6=0", "数学", "自行标注", "一元二次方程", "因式分解", "八年级")));
		App.click(detail, R.id.lable_sameproblem);
		SameTopiclActivity same = App.followTo(SameTopiclActivity.class);
		assertTrue(App.texts(same).containsAll(java.util.Arrays.asList("近似题(1/2)", "解方程 x²-3x+2=0", "x=1或x=2")));
		App.click(same, R.id.lable_submit_answer);
		assertEquals("请先选择答案", App.toast());
		App.click(same, R.id.same_answer1_layout);
		App.click(same, R.id.lable_submit_answer);
		SameAnalysisActivity analysis = App.followTo(SameAnalysisActivity.class);
		assertTrue(App.texts(analysis).contains("因式分解：(x-1)(x-2)=0"));
	}

	/** The server fails the detail's request (HTTP 500): the screen says so, and 同类题 waits for a question. */
	@Test
	public void aDetailTheServerFails() {
		MyListWrongActivity list = openList();
		java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean(true);
		App.server.on("api/question/getquestionbyid", req -> {
			if (down.getAndSet(false)) {
				throw new IllegalStateException("busy");
			}
			return null;
		});
		ListView rows = (ListView) list.findViewById(R.id.wrong_list_view);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		TopicDetailByUrlActivity detail = App.followTo(TopicDetailByUrlActivity.class);
		assertEquals("连接服务器失败", App.toast());
		App.click(detail, R.id.lable_sameproblem);
		assertEquals(null, App.nextStarted());
	}

	/** A question is edited (its title) and saved; the list shows the new title. */
	@Test
	public void editAQuestion() {
		MyListWrongActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.wrong_list_view);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		TopicDetailByUrlActivity detail = App.followTo(TopicDetailByUrlActivity.class);
		App.clickText(detail, "修改");
		AlertTopiclActivity edit = App.followTo(AlertTopiclActivity.class);
		App.type(edit, R.id.topic_name_et, "用因式分解法解方程");
		App.clickText(edit, "保存");
		assertNotNull(App.server.last("updateQuestion"));
		MyListWrongActivity after = App.followTo(MyListWrongActivity.class);
		assertTrue(App.texts(after).contains("用因式分解法解方程"));
	}

	/** A question's picture is changed in the edit screen, left unsaved; then the add screen opens. */
	@Test
	public void addAfterAnEditLeftWithANewPicture() throws Exception {
		MyListWrongActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.wrong_list_view);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		TopicDetailByUrlActivity detail = App.followTo(TopicDetailByUrlActivity.class);
		App.clickText(detail, "修改");
		AlertTopiclActivity edit = App.followTo(AlertTopiclActivity.class);
		File png = File.createTempFile("page", ".png", folder.getRoot());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		App.click(edit, R.id.topic_pic_iv);
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 1, 1);
		App.settle();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		App.settle();
		PhotoOperateActivity photo = App.followTo(PhotoOperateActivity.class);
		App.click(photo, R.id.complete_btn);
		App.result(edit, photo);
		App.click(edit, R.id.back_btn);
		assertTrue(edit.isFinishing());
		openModule(0);
		AddTopicActivity add = App.followTo(AddTopicActivity.class);
		assertTrue(App.texts(add).contains(add.getString(R.string.add_wrong_page)));
	}

	/** The statistics count the user's questions per subject. */
	@Test
	public void statisticsCountPerSubject() {
		openModule(2);
		StatPagesActivity stats = App.followTo(StatPagesActivity.class);
		java.util.List<String> t = App.texts(stats);
		assertEquals("2", t.get(t.indexOf("数学") + 1));
		assertEquals("1", t.get(t.indexOf("英语") + 1));
	}
}
