package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.teachSpeak.MoreSettingActivity;
import com.bribetor.emp.activity.teachSpeak.VideoCenter;
import com.bribetor.emp.activity.teachSpeak.VideoListScan;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The whole way: a teacher logged in opens 名师讲 from the app center (tab 3), whose entry names the screen's class;
 * a category's 更多 lists its lessons of the grade and course chosen in the filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h9000dp") // tall enough that every app-center row is laid out
public class WholeWayTest {

	@After
	public void leave() {
		App.stopAll(); // the banner's scroll timer stops with its screen
	}

	@Before
	public void setUp() {
		GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false; // a fresh process
		App.server();
		// the school has ordered 名师讲 for teachers (the function rights the main screen fetches)
		com.alibaba.fastjson.JSONObject right = new com.alibaba.fastjson.JSONObject();
		right.put("funCode", "video_teach_speak");
		right.put("funName", "名师讲");
		right.put("cTNetRole", "3");
		right.put("otherNetRole", "3");
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
	}

	@Test
	public void teachSpeakFromTheAppCenter() {
		Users.login(Users.TEACHER);
		VideoCenter center = teachSpeak(App.start(MainActivity.class));
		assertTrue(App.texts(center).containsAll(java.util.Arrays.asList("小学同步辅导　更多", "分数的初步认识")));
	}

	@Test
	public void moreListsTheCategorysLessonsOfTheGradeAndCourseChosen() {
		VideoCenter center = teachSpeak(Users.start(Users.TEACHER));
		List<String> shown = more(center, R.id.midTermMore, "四年级", "数学");
		assertTrue(shown.contains("小数加减法"));
		assertFalse(shown.contains("分数的初步认识")); // 五年级
		assertFalse(shown.contains("鸡兔同笼")); // 小学奥数
		shown = more(center, R.id.huanggangCourseMore, null, null);
		assertTrue(shown.containsAll(java.util.Arrays.asList("黄冈名师讲作文", "黄冈数学巧算")));
		assertFalse(shown.contains("小数加减法"));
		assertFalse(shown.contains("中考数学压轴题"));
		shown = more(center, R.id.huanggangCourseMore, "四年级", "语文");
		assertTrue(shown.contains("黄冈名师讲作文"));
		assertFalse(shown.contains("黄冈数学巧算"));
	}

	/** Tab 3, then the app center's 名师讲 row. */
	private static VideoCenter teachSpeak(MainActivity main) {
		App.clickText(main, "智慧校园");
		android.view.View row = Videos.find(main.getWindow().getDecorView(), "名师讲");
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (android.view.View) row.getParent();
		}
		Videos.clickItem((android.widget.ListView) row.getParent(), "名师讲");
		return App.followTo(VideoCenter.class);
	}

	/** A category's 更多, the grade and course chosen in the filter (none: 全部), 确定: the list's title and lessons. */
	private static List<String> more(VideoCenter center, int moreId, String grade, String course) {
		String category = ((TextView) center.findViewById(moreId)).getText().toString().replace("　更多", "");
		App.click(center, moreId);
		MoreSettingActivity filter = App.followTo(MoreSettingActivity.class);
		if (grade != null) {
			Videos.clickItem((GridView) filter.findViewById(R.id.famous_grade_gridView), grade);
			Videos.clickItem((ListView) filter.findViewById(R.id.famous_course_listView), course);
		}
		App.click(filter, R.id.setting_confirm);
		VideoListScan list = App.followTo(VideoListScan.class);
		assertEquals(category, ((TextView) list.findViewById(R.id.v2title)).getText().toString());
		return App.texts(list);
	}
}
