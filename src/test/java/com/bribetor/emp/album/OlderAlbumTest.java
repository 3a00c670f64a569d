package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.V2AlbummainActivity;
import com.bribetor.emp.activity.happyMoment.V2HappyMomentActivity;
import com.bribetor.emp.activity.selectphoto.AlbumHelper;
import com.bribetor.emp.activity.selectphoto.SelectImageGridActivity;
import com.bribetor.emp.activity.selectphoto.SelectPhotoFolderActivity;
import com.bribetor.emp.activity.selectphoto.UploadImageActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import platform.PlatformServer;

/** The older albums (相册秀, from the app center): class and personal photos, delete one's own, upload from a folder. */
@RunWith(RobolectricTestRunner.class)
public class OlderAlbumTest {
	private PlatformServer server;

	@Before
	public void teacher() {
		server = App.server();
		Users.login(Users.TEACHER);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@After
	public void clear() {
		PhotoPickerTest.Media.ROWS.clear();
	}

	static GridView photos(V2AlbummainActivity album) {
		return album.findViewById(R.id.album_personal);
	}

	static JSONObject photo(PlatformServer server, String pkId) {
		for (Object o : server.state("album").getJSONArray("olderPhotos")) {
			if (pkId.equals(((JSONObject) o).getString("PKID"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Test
	public void classThenPersonalPhotos() {
		V2AlbummainActivity album = Screens.start(V2AlbummainActivity.class);
		assertTrue(Screens.texts(photos(album)).contains("元旦联欢会"));
		assertFalse(Screens.texts(photos(album)).contains("书法展"));
		App.click(album, R.id.vialbum_personal);
		assertEquals("[我的讲台, 王芳, 2026-03-02]", Screens.texts(photos(album)).toString());
	}

	@Test
	public void onesOwnPhotoIsDeleted() {
		V2AlbummainActivity album = Screens.start(V2AlbummainActivity.class);
		App.click(album, R.id.vialbum_personal);
		App.click(album, R.id.top_btn_delete);
		Screens.item(photos(album), "我的讲台").findViewById(R.id.top).performClick();
		App.click(album, R.id.delete_btn);
		assertEquals(null, photo(server, "OP1"));
		assertFalse(Screens.texts(photos(album)).contains("我的讲台"));
	}

	/** A small picture in the phone's Camera folder, as the photo picker reads it. */
	private static File cameraPicture(String name) throws Exception {
		File f = new File(App.app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR4nGNwa9qCFTEMpAQAzOJHQYjxNMAAAAAASUVORK5CYII="));
		out.close();
		PhotoPickerTest.Media.ROWS.add(new Object[] { "t1", f.getAbsolutePath(), f.length(), "Camera" });
		Robolectric.setupContentProvider(PhotoPickerTest.Media.class, "media");
		return f;
	}

	@Test
	public void picturesOfAFolderAreUploadedWithTheirTexts() throws Exception {
		cameraPicture("tree.png");

		V2AlbummainActivity album = Screens.start(V2AlbummainActivity.class);
		App.click(album, R.id.camera);
		Dialog source = App.dialog();
		source.findViewById(R.id.photoChoice).performClick();
		SelectPhotoFolderActivity folders = App.followTo(SelectPhotoFolderActivity.class);
		Screens.tapItem((GridView) folders.findViewById(R.id.gridview), "Camera");
		SelectImageGridActivity grid = App.followTo(SelectImageGridActivity.class);
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		App.click(grid, R.id.top_btn_search);
		UploadImageActivity upload = App.followTo(UploadImageActivity.class);
		((CheckBox) upload.findViewById(R.id.checkpersonal)).setChecked(false);
		App.clickText(upload, "上传");
		assertEquals("2", server.last("yxt_mobile/photo/sendPhoto").params.get("photoType"));
		assertEquals("C101", server.last("yxt_mobile/photo/sendPhoto").params.get("bizId"));
		Intent next = App.nextStarted();
		assertEquals(V2HappyMomentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Screens.texts(photos(Screens.start(V2AlbummainActivity.class))).contains("王芳"));
	}

	@Test
	public void aPictureGoneBeforeItsUploadIsReportedAsFailed() throws Exception {
		File f = cameraPicture("gone.png");
		// the picker keeps the folders it read once; read them again with this picture
		AlbumHelper.getHelper().init(App.app());
		AlbumHelper.getHelper().getImagesBucketList(true);

		V2AlbummainActivity album = Screens.start(V2AlbummainActivity.class);
		App.click(album, R.id.camera);
		App.dialog().findViewById(R.id.photoChoice).performClick();
		SelectPhotoFolderActivity folders = App.followTo(SelectPhotoFolderActivity.class);
		Screens.tapItem((GridView) folders.findViewById(R.id.gridview), "Camera");
		SelectImageGridActivity grid = App.followTo(SelectImageGridActivity.class);
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		App.click(grid, R.id.top_btn_search);
		UploadImageActivity upload = App.followTo(UploadImageActivity.class);
		assertTrue(f.delete());
		App.clickText(upload, "上传");
		assertEquals("上传失败,请检查您的网络！", App.toast());
		assertEquals(null, server.last("yxt_mobile/photo/sendPhoto"));
	}
}
