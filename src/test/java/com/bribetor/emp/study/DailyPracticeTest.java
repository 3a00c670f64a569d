package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.testing.App;
import com.garmeren.emp.activity.DianTiActivity;
import com.garmeren.emp.activity.ErqiHtmlActivity;
import com.garmeren.emp.activity.ErrorAndRecordActivity;
import com.garmeren.emp.activity.EssentialActivity;
import com.garmeren.emp.activity.FilelistActivity;
import com.garmeren.emp.activity.SearchActivity;
import com.garmeren.emp.activity.ShouCangActivity;
import com.garmeren.emp.activity.ZhiFenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** 天天练: tests practised from the synced files, the error book, the test records and the analysis. */
@RunWith(RobolectricTestRunner.class)
public class DailyPracticeTest {

	@Before
	public void setUp() {
		App.server();
		Study.freshPracticeDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Study.chooseGrade();
		DianTiActivity sync = App.start(DianTiActivity.class);
		Study.await(() -> App.texts(sync).contains("有理数 典题剖析"));
		sync.finish();
	}

	private static Intent screen(Class<?> type, int functionId) {
		return new Intent(App.app(), type).putExtra("functionId", functionId);
	}

	@Test
	public void wrongAnswersGoToTheErrorBookUntilRedoneRight() {
		FilelistActivity files = App.start(FilelistActivity.class, screen(FilelistActivity.class, 2));
		Study.clickItem(files.getWindow().getDecorView(), R.id.files_listview, "有理数 基础测控");
		ErqiHtmlActivity test = App.followTo(ErqiHtmlActivity.class);
		App.clickText(test, "B. -3");
		App.click(test, R.id.next_btn);
		App.clickText(test, "B. 2");
		App.click(test, R.id.submit_btn);
		assertTrue(App.texts(test).contains("得分：5/10，答对1题，答错1题"));
		assertTrue(App.texts(test).contains("回答错误，正确答案：A，你的答案：B"));

		ErrorAndRecordActivity errors = App.start(ErrorAndRecordActivity.class, screen(ErrorAndRecordActivity.class, 200));
		assertTrue(App.texts(errors).containsAll(java.util.Arrays.asList("基础测控", "有理数 基础测控")));
		Study.clickItem(errors.getWindow().getDecorView(), R.id.errorFiles_listview, "有理数 基础测控");
		ErqiHtmlActivity redo = App.followTo(ErqiHtmlActivity.class);
		assertTrue(App.texts(redo).contains("第1题/共1题"));
		App.clickText(redo, "A. 3");
		App.click(redo, R.id.submit_btn);
		redo.finish();
		App.result(errors, redo);
		assertFalse(App.texts(errors).toString(), App.texts(errors).contains("有理数 基础测控"));

		ErrorAndRecordActivity records = App.start(ErrorAndRecordActivity.class, screen(ErrorAndRecordActivity.class, 10));
		assertTrue(App.texts(records).containsAll(java.util.Arrays.asList("测评记录", "有理数 基础测控")));
	}

	@Test
	public void knowledgePointsAreRatedByThePointsEarned() {
		FilelistActivity files = App.start(FilelistActivity.class, screen(FilelistActivity.class, 2));
		Study.clickItem(files.getWindow().getDecorView(), R.id.files_listview, "有理数 基础测控");
		ErqiHtmlActivity test = App.followTo(ErqiHtmlActivity.class);
		App.clickText(test, "A. 3");
		App.click(test, R.id.submit_btn);

		ZhiFenActivity analysis = App.start(ZhiFenActivity.class);
		assertTrue(App.texts(analysis).contains("相反数"));
		assertFalse(App.texts(analysis).contains("绝对值"));
		App.click(analysis, R.id.level_lv);
		Study.clickItem(App.dialog().getWindow().getDecorView(), R.id.subject_listview, "不及格");
		assertTrue(App.texts(analysis).contains("绝对值"));
	}

	@Test
	public void todaysKeyPointsAreCollectedAndFound() {
		EssentialActivity today = App.start(EssentialActivity.class);
		assertTrue(App.texts(today).contains("Unit 1 要点梳理"));
		Study.clickInRow(today, R.id.files_listview, "Unit 1 要点梳理", R.id.shoucang_iv);
		assertEquals("已收藏", App.toast());

		App.click(today, R.id.top_collection_IV);
		assertTrue(App.texts(App.followTo(ShouCangActivity.class)).contains("Unit 1 要点梳理"));

		App.click(today, R.id.top_search_IV);
		SearchActivity search = App.followTo(SearchActivity.class);
		App.type(search, R.id.search_et, "Unit");
		App.click(search, R.id.search_iv);
		assertTrue(App.texts(search).contains("Unit 1 要点梳理"));
		App.click(search, R.id.return_IV);
		assertTrue(App.texts(search).contains("Unit"));
	}
}
