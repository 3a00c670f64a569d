package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.AddTopicActivity;
import com.telbevio.emp.activity.JoinPicActivity;
import com.telbevio.emp.activity.MyListWrongActivity;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.activity.PayedActivity;
import com.telbevio.emp.activity.PhotoOperateActivity;
import com.telbevio.emp.activity.SearchKnowledgeActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A parent (李强) opens the book from the app center and adds a wrong question from a picture, with a
 * subject and its annotation; it shows in my list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWrongQuestionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AddTopicActivity add;

	@Before
	public void setUp() throws Exception {
		Wrongbook.fresh();
		NavigationActivity nav = Wrongbook.open(Users.PARENT, NavigationActivity.class);
		GridView grid = (GridView) nav.findViewById(R.id.module_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		add = App.followTo(AddTopicActivity.class);
	}

	/** Picks a picture from the gallery, keeps it whole in the photo screen, names the question, picks the subject. */
	private void pictureTitleAndSubject(String title, String subject) throws Exception {
		File png = File.createTempFile("page", ".png", folder.getRoot());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		App.click(add, R.id.add_pic_iv);
		AlertDialog choose = (AlertDialog) App.dialog();
		choose.getListView().performItemClick(null, 1, 1);
		App.settle();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		App.settle();
		PhotoOperateActivity photo = App.followTo(PhotoOperateActivity.class);
		App.click(photo, R.id.complete_btn);
		App.result(add, photo);
		App.type(add, R.id.et_add_topic_name, title);
		App.click(add, R.id.ll_add_topic_subject);
		App.clickText(add, subject);
		App.click(add, R.id.ll_add_topic_comment);
	}

	private JSONObject added() {
		JSONArray all = App.server.state("telbevio").getJSONArray("questions");
		return all.getJSONObject(all.size() - 1);
	}

	/** Ticks the first points of the knowledge tree's first branch and saves: the question is uploaded. */
	private MyListWrongActivity selfAnnotated(int points) {
		App.click(add, R.id.tv_add_select_knowledge_titlename);
		SearchKnowledgeActivity know = App.followTo(SearchKnowledgeActivity.class);
		ListView tree = (ListView) know.findViewById(R.id.search_list);
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		App.settle();
		for (int i = 0; i < points; i++) {
			tree.getChildAt(i).findViewById(R.id.search_knowledge_checkbox).performClick();
		}
		App.click(know, R.id.right_btn);
		assertTrue(App.server.last("uploadimg").fileNames.size() == 1);
		return App.followTo(MyListWrongActivity.class);
	}

	/** A math question titled as typed ('+' and all), then from the list's "+" an English one with its own point. */
	@Test
	public void selfAnnotatedWithKnowledgePoints() throws Exception {
		pictureTitleAndSubject("y=x²-4x+3的顶点", "数学");
		MyListWrongActivity list = selfAnnotated(2);
		assertEquals("y=x²-4x+3的顶点", added().getString("title"));
		assertEquals(2, added().getString("selfKnowledge").split("##").length);
		App.click(list, R.id.right_btn_2);
		add = App.followTo(AddTopicActivity.class);
		pictureTitleAndSubject("完形填空第三题", "英语");
		list = selfAnnotated(1);
		assertEquals("完形填空第三题", added().getString("title"));
		assertEquals("英语", added().getString("subjectname"));
		assertEquals("1", added().getString("type"));
		assertEquals("一般过去时", added().getString("selfKnowledge"));
		assertTrue(App.texts(list).containsAll(java.util.Arrays.asList("完形填空第三题", "自行批注")));
	}

	/** The expert annotation goes through the VIP screen, which stays free for now. */
	@Test
	public void expertAnnotatedThroughTheVipScreen() throws Exception {
		pictureTitleAndSubject("完形填空第三题", "英语");
		App.click(add, R.id.rl_add_teacher_knowledge);
		PayedActivity vip = App.followTo(PayedActivity.class);
		App.click(vip, R.id.rl_math_pay);
		assertTrue(App.texts(App.dialog()).contains("所有学科专家批注功能暂时免费"));
		App.dialog().dismiss();
		App.click(vip, R.id.right_tv);
		App.result(add, vip);
		App.followTo(MyListWrongActivity.class);
		assertEquals("完形填空第三题", added().getString("title"));
		assertEquals("0", added().getString("type"));
	}

	/** A second picture is joined to the first; the join screen goes away and the app goes on with the joined picture. */
	@Test
	public void twoPicturesJoined() throws Exception {
		File png = File.createTempFile("page", ".png", folder.getRoot());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		App.click(add, R.id.add_pic_iv);
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 1, 1);
		App.settle();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		App.settle();
		PhotoOperateActivity photo = App.followTo(PhotoOperateActivity.class);
		App.click(photo, R.id.crop_btn);
		App.click(photo, R.id.join_btn);
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 1, 1);
		App.settle();
		pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		App.settle();
		Intent joining = shadowOf(photo).getNextStartedActivityForResult().intent;
		ActivityController<JoinPicActivity> join = Robolectric.buildActivity(JoinPicActivity.class, joining).setup();
		App.click(join.get(), R.id.montage_save_btn);
		App.result(photo, join.get());
		join.destroy();
		App.click(photo, R.id.complete_btn);
		App.result(add, photo);
		assertTrue(shadowOf(photo).getResultIntent().getBooleanExtra("is_photo", false));
	}

	/** Without a picture nothing is uploaded. */
	@Test
	public void noPictureNoUpload() {
		App.click(add, R.id.ll_add_topic_comment);
		App.click(add, R.id.tv_add_select_knowledge_titlename);
		assertEquals(add.getString(R.string.not_photo), App.toast());
		assertEquals(null, App.nextStarted());
	}
}
