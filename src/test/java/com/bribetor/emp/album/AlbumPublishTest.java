package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.AlbumMainActivity;
import com.bribetor.emp.activity.album.AlbumPublicActivity;
import com.bribetor.emp.activity.album.ChoseImageAlbumActivity;
import com.bribetor.emp.activity.album.ChoseImageRangeActivity;
import com.bribetor.emp.activity.album.SelectPhotoFolderActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/** Publishing photos: pick pictures, choose who sees them and the album, upload; they show in the album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPublishTest {
	private PlatformServer server;

	@Before
	public void teacherWithTwoPictures() throws Exception {
		server = App.server();
		Users.login(Users.TEACHER);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		for (String name : new String[] { "p1.png", "p2.png" }) {
			File f = new File(App.app().getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(f);
			out.write(java.util.Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR4nGNwa9qCFTEMpAQAzOJHQYjxNMAAAAAASUVORK5CYII="));
			out.close();
			PhotoPickerTest.Media.ROWS.add(new Object[] { name, f.getAbsolutePath(), f.length(), "Screenshots" });
		}
		Robolectric.setupContentProvider(PhotoPickerTest.Media.class, "media");
	}

	@After
	public void clear() {
		PhotoPickerTest.Media.ROWS.clear();
	}

	static void tapRow(ListView list, String text) {
		Screens.tapItem(list, text);
	}

	@Test
	public void publishedPhotosGoToTheChosenAlbumAndRange() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		App.click(album, R.id.iv_take_photo);
		AlbumPublicActivity publish = App.followTo(AlbumPublicActivity.class);

		App.click(publish, R.id.select_image_ib);
		SelectPhotoFolderActivity picker = App.followTo(SelectPhotoFolderActivity.class);
		assertEquals("9", picker.getIntent().getStringExtra("limitCount"));
		PhotoPickerTest.folder(picker, "Screenshots(2)");
		PhotoPickerTest.tapImage(picker, 0);
		PhotoPickerTest.tapImage(picker, 1);
		App.click(picker, R.id.top_btn_search);
		App.result(publish, picker);

		App.click(publish, R.id.chose_range_rl);
		ChoseImageRangeActivity range = App.followTo(ChoseImageRangeActivity.class);
		App.click(range, R.id.first_power_rl);
		App.click(range, R.id.complete_chose_range);
		App.result(publish, range);
		assertTrue(App.texts(publish).contains("全省"));

		App.click(publish, R.id.chose_album_rl);
		ChoseImageAlbumActivity albums = App.followTo(ChoseImageAlbumActivity.class);
		tapRow((ListView) albums.findViewById(R.id.album_lv), "班级活动");
		App.click(albums, R.id.complete_chose_album);
		App.result(publish, albums);

		App.type(publish, R.id.image_desc_et, "植树节");
		App.click(publish, R.id.send_photo_tv);
		assertEquals("0", server.last("photo/savePhotoV5").params.get("type"));
		assertEquals("G3", server.last("photo/savePhotoV5").params.get("groupId"));
		assertEquals(2, server.last("photo/savePhotoV5").files.size());
		assertTrue(publish.isFinishing());

		App.result(album, publish);
		assertTrue(App.texts(album).contains("班级活动"));
		assertTrue(App.texts(album).contains("3张"));
		assertTrue(Screens.texts(AlbumSquareTest.wall(Screens.start(AlbumMainActivity.class))).contains("植树节"));
	}

	@Test
	public void nothingPickedIsNotSent() {
		AlbumPublicActivity publish = Screens.start(AlbumPublicActivity.class);
		App.click(publish, R.id.send_photo_tv);
		assertEquals("请选择要上传的图片", App.toast());
		assertEquals(null, server.last("photo/savePhotoV5"));
	}

	@Test
	public void aNewAlbumMadeWhileChoosingIsOffered() {
		ChoseImageAlbumActivity albums = Screens.start(ChoseImageAlbumActivity.class);
		tapRow((ListView) albums.findViewById(R.id.album_lv), "新建相册");
		android.app.Dialog name = App.dialog();
		((android.widget.EditText) name.findViewById(R.id.content_ET)).setText("毕业照");
		name.findViewById(R.id.determine_Btn).performClick();
		App.settle();
		List<String> rows = new ArrayList<String>(Screens.texts(albums.findViewById(R.id.album_lv)));
		assertTrue(rows.toString(), rows.contains("毕业照"));
		assertTrue(!rows.contains("我的收藏"));
	}
}
