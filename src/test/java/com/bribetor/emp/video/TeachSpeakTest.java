package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.teachSpeak.CollectionVideoListActivity;
import com.bribetor.emp.activity.teachSpeak.VideoCenter;
import com.bribetor.emp.activity.teachSpeak.VideoCenterList;
import com.bribetor.emp.activity.teachSpeak.VideoHistoryListActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.testing.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 名师讲: featured lessons by category, search, praise, collect, play and the history. */
@RunWith(RobolectricTestRunner.class)
public class TeachSpeakTest {
	private VideoCenter center;

	@After
	public void leave() {
		App.stopAll(); // the banner's scroll timer stops with its screen
	}

	@Before
	public void setUp() {
		GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false; // a fresh process
		App.server();
		center = App.start(VideoCenter.class, Videos.fromAppCenter(VideoCenter.class));
	}

	@Test
	public void featuredLessonsByCategoryAndASearch() {
		assertTrue(App.texts(center).containsAll(java.util.Arrays.asList("小学同步辅导　更多", "分数的初步认识", "鸡兔同笼",
				"英语音标入门", "黄冈名师讲作文", "三分钟学会画图法", "安全教育：防溺水")));
		App.type(center, R.id.search_edit, "数");
		App.click(center, R.id.btnsearch);
		VideoCenterList found = App.followTo(VideoCenterList.class);
		assertEquals("数", Videos.jsonInfo("client_video").getString("Key_word"));
		assertTrue(App.texts(found).containsAll(java.util.Arrays.asList("分数的初步认识", "小数加减法")));
		assertFalse(App.texts(found).contains("鸡兔同笼"));
	}

	@Test
	public void praiseAndCollectALessonThenFindItAmongTheCollected() {
		VideoCenterList list = search("分数");
		View row = Videos.row((ListView) list.findViewById(R.id.video_list), "分数的初步认识");
		row.findViewById(R.id.praise_btn).performClick();
		App.settle();
		assertEquals("ff8080814a3c5e7e014a3c6b2c0a0101", Videos.jsonInfo("addPraise").getString("ResourceId"));
		assertEquals("4", ((TextView) row.findViewById(R.id.praise_tv)).getText().toString());
		assertFalse(row.findViewById(R.id.praise_btn).isClickable());
		row.findViewById(R.id.video_collection).performClick();
		App.settle();
		App.click(center, R.id.top_btn_collection);
		assertTrue(App.texts(App.followTo(CollectionVideoListActivity.class)).contains("分数的初步认识"));
	}

	@Test
	public void playingOpensThePlayerPluginEveryTimeAndIsKeptInTheHistory() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.ftsd.liveplayer";
		shadowOf(App.app().getPackageManager()).installPackage(plugin);
		for (int i = 0; i < 2; i++) {
			lessonImage("小数加减法").performClick();
			App.settle();
			Intent play = App.nextStarted();
			assertNotNull("play " + i, play);
			assertEquals("com.ftsd.liveplayer.LivePlayActivity", play.getComponent().getClassName());
			assertEquals("http://res.example/resfile/video?id=ff8080814a3c5e7e014a3c6b2c0a0102", play.getStringExtra("LiveURL"));
			assertEquals("小数加减法", play.getStringExtra("VideoTitle"));
		}
		App.click(center, R.id.top_btn_history);
		assertTrue(App.texts(App.followTo(VideoHistoryListActivity.class)).contains("小数加减法"));
	}

	@Test
	public void withoutThePlayerPluginItsDownloadIsOffered() {
		lessonImage("小数加减法").performClick();
		App.settle();
		assertTrue(App.texts(App.dialog()).contains("您还没有安装该软件，现在开始下载吗？"));
	}

	private VideoCenterList search(String keyword) {
		App.type(center, R.id.search_edit, keyword);
		App.click(center, R.id.btnsearch);
		return App.followTo(VideoCenterList.class);
	}

	private View lessonImage(String name) {
		View item = Videos.find(center.getWindow().getDecorView(), name);
		return ((ViewGroup) item.getParent()).findViewById(R.id.item_imageview);
	}
}
