package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.teachSpeak.DownLoadVideoListActivity;
import com.bribetor.emp.activity.teachSpeak.VideoCenter;
import com.bribetor.emp.activity.teachSpeak.VideoCenterList;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.service.VideodownloadService;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.PackAndWriteDownFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Download a lesson, manage the downloads, play a downloaded one; one download at a time. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private VideoCenter center;
	private ListView lessons;

	@After
	public void leave() {
		App.stopAll(); // the banner's scroll timer stops with its screen
	}

	@Before
	public void setUp() {
		GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false; // a fresh process
		PackAndWriteDownFile.deleteFile(FileHelper.getVideoFilesDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // 200 MB free
		App.server();
		center = App.start(VideoCenter.class, Videos.fromAppCenter(VideoCenter.class));
		App.type(center, R.id.search_edit, "数");
		App.click(center, R.id.btnsearch);
		lessons = (ListView) App.followTo(VideoCenterList.class).findViewById(R.id.video_list);
	}

	@Test
	public void downloadALessonThenPlayAndRemoveItAmongTheDownloads() {
		View download = Videos.row(lessons, "分数的初步认识").findViewById(R.id.video_download);
		download.performClick();
		Intent started = shadowOf(App.app()).getNextStartedService();
		assertEquals(VideodownloadService.class.getName(), started.getComponent().getClassName());
		assertFalse(download.isClickable());
		Robolectric.buildService(VideodownloadService.class, started).create().startCommand(0, 1);
		App.settle();
		assertEquals("《分数的初步认识》下载完成", App.toast());
		App.click(center, R.id.top_btn_download);
		DownLoadVideoListActivity downloads = App.followTo(DownLoadVideoListActivity.class);
		ListView list = (ListView) downloads.findViewById(R.id.attach_search_list);
		Videos.row(list, "分数的初步认识").findViewById(R.id.open_file_rl).performClick();
		Intent play = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(new File(play.getData().getPath()).isFile());
		Videos.row(list, "分数的初步认识").findViewById(R.id.delete_btn).performClick();
		Videos.find(App.dialog().getWindow().getDecorView(), "确定").performClick();
		App.settle();
		assertFalse(App.texts(downloads).contains("分数的初步认识"));
		assertFalse(new File(play.getData().getPath()).exists());
	}

	@Test
	public void aSecondDownloadWaitsForTheFirst() {
		Videos.row(lessons, "分数的初步认识").findViewById(R.id.video_download).performClick();
		Videos.row(lessons, "小数加减法").findViewById(R.id.video_download).performClick();
		assertEquals("亲~存在正在下载的视频，请稍候...", App.toast());
		assertTrue(Videos.row(lessons, "小数加减法").findViewById(R.id.video_download).isClickable());
	}
}
