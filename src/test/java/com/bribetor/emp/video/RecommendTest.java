package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.activity.videoRecommend.VideoRecommendActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 推荐资源: the recommended videos of a grade, narrowed to a course; one plays in the full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.TEACHER);
	}

	@Test
	public void aGradesRecommendationsNarrowedToACourseAndPlayed() {
		VideoRecommendActivity screen = App.start(VideoRecommendActivity.class, Videos.fromAppCenter(VideoRecommendActivity.class));
		assertTrue(App.texts(screen).containsAll(java.util.Arrays.asList("拼音 a o e", "10 以内的加法")));
		App.click(screen, R.id.grade_btn_ll);
		Videos.clickItem((ListView) App.dialog().findViewById(R.id.subject_listview), "小学一年级");
		App.click(screen, R.id.course_btn_ll);
		Videos.clickItem((ListView) App.dialog().findViewById(R.id.subject_listview), "数学");
		assertEquals("K02", App.server.last("getQualityResources").params.get("courseId"));
		assertFalse(App.texts(screen).contains("拼音 a o e"));
		GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.video_gv)).getRefreshableView();
		View item = grid.getChildAt(0);
		grid.performItemClick(item, 0, 0);
		VideoFilePlayer player = App.followTo(VideoFilePlayer.class);
		assertEquals("http://res.example/resfile/video?id=R2", player.getIntent().getStringExtra("videoUrl"));
		assertEquals("10 以内的加法", player.getIntent().getStringExtra("videoTitle"));
	}

	@Test
	public void theCourseChoiceBeforeAnyGradeOpensEmpty() {
		VideoRecommendActivity screen = App.start(VideoRecommendActivity.class, Videos.fromAppCenter(VideoRecommendActivity.class));
		App.click(screen, R.id.course_btn_ll);
		assertEquals(0, ((ListView) App.dialog().findViewById(R.id.subject_listview)).getCount());
	}
}
