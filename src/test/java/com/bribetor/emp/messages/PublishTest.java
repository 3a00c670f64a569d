package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.Bimp;
import com.bribetor.emp.activity.album.SelectPhotoFolderActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchDetailActivity;
import com.bribetor.emp.activity.messageCenter.PhotoViewActivity;
import com.bribetor.emp.activity.messageCenter.PublishIndex;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.cytalix.empactivity.publishindexkj.ChoiceGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;
import platform.Request;

/** A teacher publishes from the message centre's edit icon: text to chosen classes and groups, or photos. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Test
	public void aTeacherPublishesHomeworkToChosenGroupsAndAParentReadsIt() {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_edit);
		PublishIndex publish = App.followTo(PublishIndex.class);
		assertTrue("homework goes to the current class unless other groups are chosen",
				App.texts(publish).containsAll(java.util.Arrays.asList("发作业", "发公告", "校园短信", "一年级(1)班")));

		App.click(publish, R.id.publish_message);
		assertEquals("亲，您还没有填写要发布的内容哦~", App.toast());
		assertNull(server.last("send/sendMessageV5"));

		App.type(publish, R.id.comt_content, "数学：练习册第20页");
		App.click(publish, R.id.choose_people);
		ChoiceGroupActivity groups = App.followTo(ChoiceGroupActivity.class);
		assertTrue(App.texts(groups).containsAll(java.util.Arrays.asList("一年级(1)班", "1人", "一年级(2)班", "0人", "全体教师", "5人")));
		ListView rows = (ListView) groups.findViewById(R.id.class_choice_background);
		rows.getChildAt(2).findViewById(R.id.role_item_my_check).performClick();
		App.click(groups, R.id.search_btn_require);
		App.result(publish, groups);
		assertTrue(App.texts(publish).contains("全体教师,一年级(1)班"));

		App.click(publish, R.id.publish_message);
		assertEquals("亲，发布成功了哦~", App.toast());
		Request sent = server.last("send/sendMessageV5");
		assertEquals("1", sent.param("type"));
		assertEquals("C101", sent.param("classId"));
		assertEquals("G1", sent.param("groupId"));
		assertTrue("the list is loaded again", App.texts(main).contains("数学：练习册第20页"));

		Users.login(Users.PARENT);
		MainActivity parent = App.start(MainActivity.class);
		assertTrue(App.texts(parent).contains("数学：练习册第20页"));
	}

	@Test
	public void theAnswerAfterTheTeacherLeftThePublishScreenIsHarmless() {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		CountDownLatch slow = new CountDownLatch(1);
		server.on("send/sendMessageV5", req -> {
			slow.await(5, TimeUnit.SECONDS);
			return null;
		});
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_edit);
		ActivityController<PublishIndex> publish = Robolectric.buildActivity(PublishIndex.class, App.nextStarted()).setup();
		App.type(publish.get(), R.id.comt_content, "语文：背诵第一课");
		publish.get().findViewById(R.id.publish_message).performClick();
		ShadowDialog.getLatestDialog().cancel();
		publish.get().finish();
		publish.pause().stop().destroy();
		slow.countDown();
		App.settle();
		assertEquals("语文：背诵第一课", server.last("send/sendMessageV5").param("content"));
	}

	/** Presses or lets go of the hold-to-record button, as a finger does. */
	static void hold(Activity publish, int action) {
		publish.findViewById(R.id.ww_publish_voice_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		App.settle();
	}

	/** The recording's length as the bar shows it after about 1.5 s of holding. */
	static String recordedFor(Activity publish) throws InterruptedException {
		hold(publish, MotionEvent.ACTION_DOWN);
		Thread.sleep(1500);
		App.settle();
		String shown = ((TextView) publish.findViewById(R.id.videolength)).getText().toString();
		hold(publish, MotionEvent.ACTION_UP);
		return shown;
	}

	@Test
	public void aRecordingLeftRunningWhenThePublishScreenClosesLeavesTheNextOneFreeToRecord() throws Exception {
		App.server();
		Users.login(Users.TEACHER);
		shadowOf(App.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_edit);
		ActivityController<PublishIndex> first = Robolectric.buildActivity(PublishIndex.class, App.nextStarted()).setup();
		hold(first.get(), MotionEvent.ACTION_DOWN);
		first.get().finish();
		first.pause().stop().destroy();
		App.settle();

		App.click(main, R.id.iv_edit);
		String shown = recordedFor(App.followTo(PublishIndex.class));
		assertTrue("the new screen records and counts whole seconds: [" + shown + "]", shown.endsWith("'"));
	}

	@Test
	public void aTeacherRecordsWithTheMediaVolumeMuted() throws Exception {
		App.server();
		Users.login(Users.TEACHER);
		shadowOf(App.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AudioManager audio = (AudioManager) App.app().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_edit);
		String shown = recordedFor(App.followTo(PublishIndex.class));
		assertTrue("the recording counts whole seconds: [" + shown + "]", shown.endsWith("'"));
		assertEquals("the notification volume stays the user's", 5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
	}

	@Test
	public void aTeacherPreviewsAndPublishesPhotos() throws Exception {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.iv_edit);
		PublishIndex publish = App.followTo(PublishIndex.class);

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // an SD card
		App.click(publish, R.id.ww_publish_piccm_layout);
		Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
		while (!picker.getComponent().getClassName().equals(SelectPhotoFolderActivity.class.getName())) {
			picker = shadowOf(publish).getNextStartedActivityForResult().intent; // the screens before it
		}
		assertEquals(SelectPhotoFolderActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("9", picker.getStringExtra("limitCount"));
		File photo = File.createTempFile("class", ".jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		Bimp.drr.clear();
		Bimp.drr.add(photo.getAbsolutePath());
		shadowOf(publish).receiveResult(picker, 1, new Intent());
		App.settle();

		GridView thumbnails = (GridView) publish.findViewById(R.id.selected_image_gv);
		assertEquals(1, thumbnails.getAdapter().getCount());
		thumbnails.getChildAt(0).findViewById(R.id.caremaImage).performClick();
		HomeSchoolImageViewDetailActivity full = App.followTo(HomeSchoolImageViewDetailActivity.class);
		assertEquals(photo.getAbsolutePath(), full.getIntent().getStringExtra("url"));
		thumbnails.performItemClick(null, 0, 0);
		Intent pager = App.nextStarted();
		assertEquals(PhotoViewActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals("file://" + photo.getAbsolutePath(), pager.getStringArrayListExtra("imageUrlList").get(0));
		assertEquals(0, pager.getIntExtra("imagePosition", -1));

		App.type(publish, R.id.comt_content, "今天的手工作品");
		App.click(publish, R.id.publish_message);
		Request sent = server.last("send/sendMessageV5");
		assertEquals("1", sent.param("fileType"));
		assertEquals(photo.length(), sent.files.get("file0").length);

		Users.login(Users.PARENT);
		MainActivity parent = App.start(MainActivity.class);
		Touch.tap(parent, "今天的手工作品");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.photopreviewsingle).getVisibility());
	}
}
