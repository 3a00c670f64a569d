package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.videoSquare.VideoPreViewActivity;
import com.bribetor.emp.activity.videoSquare.VideoSquareItemClickActivity;
import com.bribetor.emp.activity.weivideo.MediaRecorderActivity;
import com.bribetor.emp.activity.weivideo.VideoPlayerActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import platform.PlatformServer;

/** The video square of happy moments: play, praise, comment; publish a local video; record one and publish it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class VideoSquareTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
	}

	private JSONObject video(String pkid) {
		for (Object o : App.server.state("album").getJSONArray("videos")) {
			if (pkid.equals(((JSONObject) o).getString("PKID"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Test
	public void playPraiseAndCommentAVideoOfTheSquare() {
		VideoSquareItemClickActivity item = App.start(VideoSquareItemClickActivity.class, squareVideo());
		assertTrue(App.texts(item).containsAll(java.util.Arrays.asList("运动会开幕式", "3人赞", "1人评价！")));
		App.click(item, R.id.appraiseClick);
		assertTrue(video("HV1").getJSONArray("praisedBy").contains("P2001"));
		assertEquals("4人赞", ((TextView) item.findViewById(R.id.praiseCount)).getText().toString());
		assertEquals("已赞", ((TextView) item.findViewById(R.id.appraiseClick)).getText().toString());
		App.click(item, R.id.appraise);
		Dialog box = App.dialog();
		((EditText) box.findViewById(R.id.dialog_edittext)).setText("为孩子们加油");
		box.findViewById(R.id.dialog_button_ok).performClick();
		App.settle();
		assertEquals("为孩子们加油", video("HV1").getJSONArray("comments").getJSONObject(0).getString("content"));
		assertTrue(App.texts(item).containsAll(java.util.Arrays.asList("为孩子们加油", "2人评价！")));
	}

	private Intent squareVideo() {
		return new Intent(App.app(), VideoSquareItemClickActivity.class)
				.putExtra("path", "http://jk.vendor-b.example:8080/video/HV1.mp4").putExtra("name", "HV1.mp4")
				.putExtra("Thumb", "").putExtra("PKID", "HV1");
	}

	@Test
	public void theStreamLoadsWithoutHoldingTheScreenThenPlays() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://jk.vendor-b.example:8080/video/HV1.mp4"),
				new ShadowMediaPlayer.MediaInfo(95000, 8000));
		VideoSquareItemClickActivity item = App.start(VideoSquareItemClickActivity.class, squareVideo());
		SurfaceView surface = (SurfaceView) item.findViewById(R.id.surfaceView);
		App.settleUntil(() -> surface.getVisibility() == View.VISIBLE);
		Videos.showSurfaceThenPlays(item);
		item.onBackPressed();
	}

	@Test
	public void aVideoGoesOnWhereItWasWhenTheUserComesBackToTheApp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://jk.vendor-b.example:8080/video/HV1.mp4"),
				new ShadowMediaPlayer.MediaInfo(95000, 8000));
		ActivityController<VideoSquareItemClickActivity> item = Robolectric.buildActivity(VideoSquareItemClickActivity.class,
				squareVideo()).setup();
		SurfaceView surface = (SurfaceView) item.get().findViewById(R.id.surfaceView);
		App.settleUntil(() -> surface.getVisibility() == View.VISIBLE);
		Videos.showSurfaceThenPlays(item.get());
		Videos.goesOnWhereItWasAfterLeavingTheApp(item);
		item.get().onBackPressed();
	}

	@Test
	public void leavingAVideoWithinItsFirstSecondLeavesNoPlayerToStart() {
		ActivityController<VideoSquareItemClickActivity> item = Robolectric.buildActivity(VideoSquareItemClickActivity.class,
				squareVideo()).setup();
		item.get().onBackPressed();
		item.pause().stop().destroy();
		long player = System.currentTimeMillis() + 1500; // the screen sets its player up a second after it opens
		App.settleUntil(() -> System.currentTimeMillis() > player);
		assertTrue(item.get().isFinishing());
	}

	@Test
	public void theVideoTurnsToFullScreenAndBack() {
		ActivityController<VideoSquareItemClickActivity> item = Robolectric.buildActivity(VideoSquareItemClickActivity.class,
				squareVideo()).setup();
		App.settleUntil(() -> item.get().findViewById(R.id.mp).getVisibility() == View.VISIBLE);
		App.click(item.get(), R.id.fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, item.get().getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		item.configurationChange();
		App.click(item.get(), R.id.fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, item.get().getRequestedOrientation());
		item.get().onBackPressed();
	}

	@Test
	public void publishALocalVideoToMineAndToTheSquare() throws Exception {
		File clip = new File(App.app().getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), "a short clip".getBytes("UTF-8"));
		Intent open = new Intent(App.app(), VideoPreViewActivity.class).putExtra("path", clip.getPath())
				.putExtra("type", "1").putExtra("classId", "C101");
		VideoPreViewActivity preview = App.start(VideoPreViewActivity.class, open);
		App.click(preview, R.id.closescaleWindow);
		assertEquals("描述不能为空！", App.toast());
		App.type(preview, R.id.et_content, "春游");
		App.click(preview, R.id.closescaleWindow);
		assertEquals("文件上传成功！", App.toast());
		JSONArray all = App.server.state("album").getJSONArray("videos");
		assertEquals("1", all.getJSONObject(all.size() - 2).getString("Category"));
		assertEquals("2", all.getJSONObject(all.size() - 1).getString("Category"));
		assertEquals("C101", all.getJSONObject(all.size() - 1).getString("classId"));
	}

	@Test
	public void anUploadRefusedForAnExpiredLoginLogsOutToTheLogin() throws Exception {
		File clip = new File(App.app().getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), "a short clip".getBytes("UTF-8"));
		VideoPreViewActivity preview = App.start(VideoPreViewActivity.class, new Intent(App.app(), VideoPreViewActivity.class)
				.putExtra("path", clip.getPath()).putExtra("type", "5").putExtra("classId", "C101"));
		java.util.concurrent.atomic.AtomicBoolean expired = new java.util.concurrent.atomic.AtomicBoolean(true);
		App.server.on("video/sendVideoV5", req -> expired.getAndSet(false) ? PlatformServer.fail("218", "登录已失效，请重新登录") : null);
		App.type(preview, R.id.et_content, "春游");
		App.click(preview, R.id.closescaleWindow);
		App.settleUntil(() -> preview.isFinishing());
		assertFalse(AppConstants.IS_LOGIN);
		assertTrue(App.nextStarted().getBooleanExtra("isForwardLogin", false));
	}

	@Test
	public void aRecordedVideoGoesToTheMicroVideoPublisherWhichPublishesIt() throws Exception {
		Intent record = new Intent(App.app(), MediaRecorderActivity.class).putExtra("type", "1").putExtra("category", "2")
				.putExtra("classId", "C101");
		MediaRecorderActivity recorder = App.start(MediaRecorderActivity.class, record);
		App.click(recorder, R.id.start);
		App.click(recorder, R.id.stop);
		Intent publish = App.nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("C101", publish.getStringExtra("classId"));
		assertTrue(publish.getStringExtra("path").endsWith(".mp4"));
		File clip = new File(publish.getStringExtra("path"));
		Files.write(clip.toPath(), "recorded".getBytes("UTF-8"));
		VideoPlayerActivity publisher = App.start(VideoPlayerActivity.class, publish);
		App.click(publisher, R.id.checkpersonal); // only to the square
		App.click(publisher, R.id.txt_right);
		assertEquals("文件上传成功！", App.toast());
		JSONArray all = App.server.state("album").getJSONArray("videos");
		assertTrue(all.getJSONObject(all.size() - 1).getString("Title").startsWith("微视频-"));
		assertEquals("2", all.getJSONObject(all.size() - 1).getString("Category"));
	}
}
