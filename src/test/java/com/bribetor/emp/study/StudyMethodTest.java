package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.studyMethod.StudyMethodMainActivity;
import com.bribetor.emp.smartStudy.StudyChildRearingListActivity;
import com.bribetor.emp.smartStudy.StudyMethodListActivity;
import com.bribetor.emp.smartStudy.StudyMethodScanActivity;
import com.bribetor.emp.smartStudy.StudySafetyListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 学方法: the study-method home from the app center, its article lists and an article. */
@RunWith(RobolectricTestRunner.class)
public class StudyMethodTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
	}

	@Test
	public void studyMethodsAndTheArticleListsFromTheAppCenter() {
		Study.grantApp("study_method");
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		Study.clickItem(main.getWindow().getDecorView(), R.id.data_lv, "学方法");
		StudyMethodMainActivity home = App.followTo(StudyMethodMainActivity.class);
		assertTrue(App.texts(home).containsAll(java.util.Arrays.asList("教育方法", "安全资讯", "育儿经验", "错题整理的三个步骤")));
		assertEquals("2", App.server.last("public/studyMethodV5").param("sortType"));

		Study.clickItem(home.getWindow().getDecorView(), R.id.method_lv, "错题整理的三个步骤");
		StudyMethodScanActivity article = App.followTo(StudyMethodScanActivity.class);
		assertTrue(App.texts(article).contains("抄题、找错因、隔天重做。"));

		App.click(home, R.id.method_education_tv);
		StudyMethodListActivity education = App.followTo(StudyMethodListActivity.class);
		assertTrue(App.texts(education).containsAll(java.util.Arrays.asList("如何培养孩子的专注力", "表扬孩子的正确方式")));
		Study.clickItem(education.getWindow().getDecorView(), R.id.ptrlvHeadLineNews, "表扬孩子的正确方式");
		assertTrue(App.texts(App.followTo(StudyMethodScanActivity.class)).contains("表扬要具体，夸努力而不是夸聪明。"));

		App.click(home, R.id.method_safety_tv);
		assertTrue(App.texts(App.followTo(StudySafetyListActivity.class)).contains("上下学路上的交通安全"));
		App.click(home, R.id.method_rearing_tv);
		assertTrue(App.texts(App.followTo(StudyChildRearingListActivity.class)).contains("孩子挑食怎么办"));
	}

	@Test
	public void aFailedPullUpIsAskedForAgainWithoutSkippingAPage() {
		Study.grantApp("study_method");
		for (int i = 1; i <= 15; i++) {
			com.alibaba.fastjson.JSONObject a = new com.alibaba.fastjson.JSONObject();
			a.put("pkId", "m" + i);
			a.put("sortType", "1");
			a.put("title", "教育方法第" + i + "篇");
			a.put("content", "内容" + i);
			a.put("date", "2015-09-02");
			a.put("articleType", "1");
			App.server.state("study").getJSONArray("articles").add(a);
		}
		java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean(true);
		App.server.on("public/studyMethodV5", req -> {
			if ("2".equals(req.param("pageNum")) && down.getAndSet(false)) {
				throw new IllegalStateException("network down");
			}
			return null;
		});
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		Study.clickItem(main.getWindow().getDecorView(), R.id.data_lv, "学方法");
		StudyMethodMainActivity home = App.followTo(StudyMethodMainActivity.class);
		App.click(home, R.id.method_education_tv);
		StudyMethodListActivity education = App.followTo(StudyMethodListActivity.class);
		com.main.handmark.pulltorefresh.library.PullToRefreshListView pull =
				(com.main.handmark.pulltorefresh.library.PullToRefreshListView) education.findViewById(R.id.ptrlvHeadLineNews);

		Study.pullUp(pull);
		assertEquals("亲，网络异常，记得检查网络环境哦~", App.toast());
		Study.pullUp(pull);
		assertEquals("2", App.server.last("public/studyMethodV5").param("pageNum"));
		android.widget.ListView list = pull.getRefreshableView();
		assertEquals(16, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
