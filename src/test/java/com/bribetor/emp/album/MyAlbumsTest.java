package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.AlbumMainActivity;
import com.bribetor.emp.activity.album.EditAlbumListActivity;
import com.bribetor.emp.activity.album.MyAlbumListActivity;
import com.bribetor.emp.activity.album.TransferAlbumActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** My albums: list and create albums, one album's photos by day, rename, delete and move photos. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumsTest {
	private PlatformServer server;

	@Before
	public void teacher() {
		server = App.server();
		Users.login(Users.TEACHER);
	}

	static JSONObject photo(PlatformServer server, String pkId) {
		for (Object o : server.state("album").getJSONArray("photos")) {
			if (pkId.equals(((JSONObject) o).getString("pkId"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static ListView albums(AlbumMainActivity album) {
		return (ListView) Screens.shown(album.getWindow().getDecorView(), ListView.class);
	}

	static void name(String text) {
		Dialog dialog = App.dialog();
		((EditText) dialog.findViewById(R.id.content_ET)).setText(text);
		dialog.findViewById(R.id.determine_Btn).performClick();
		App.settle();
	}

	/** Opens the album with this name from my albums. */
	static MyAlbumListActivity open(String name) {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		App.click(album, R.id.my_album_btn);
		Screens.tapItem(albums(album), name);
		return App.followTo(MyAlbumListActivity.class);
	}

	/** Picks an entry of the album list's menu. */
	static void menu(MyAlbumListActivity list, String entry) {
		App.click(list, R.id.chose_photo_manager);
		PopupWindow popup = shadowOf(App.app()).getLatestPopupWindow();
		Screens.tapItem((ListView) popup.getContentView(), entry);
	}

	@Test
	public void myAlbumsListCountsAndTakesANewOne() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		App.click(album, R.id.my_album_btn);
		assertEquals("[我的收藏, 1张, 默认相册, 1张, 班级活动, 1张]", Screens.texts(albums(album)).toString());
		App.click(album, R.id.create_album_ll);
		name("毕业照");
		assertTrue(Screens.texts(albums(album)).contains("毕业照"));
	}

	@Test
	public void anAlbumShowsItsPhotosByDayAndCanBeRenamed() {
		MyAlbumListActivity list = open("班级活动");
		assertTrue(App.texts(list).contains("2026-03-20"));
		menu(list, "编辑相册");
		name("运动会相册");
		assertEquals("运动会相册", server.state("album").getJSONArray("groups").getJSONObject(2).getString("groupName"));
		assertTrue(App.texts(list).contains("运动会相册"));
	}

	@Test
	public void theDefaultAlbumCannotBeRenamed() {
		MyAlbumListActivity list = open("默认相册");
		menu(list, "编辑相册");
		assertEquals("该相册无法编辑", App.toast());
	}

	@Test
	public void checkedPhotosAreDeleted() {
		MyAlbumListActivity list = open("班级活动");
		menu(list, "管理照片");
		EditAlbumListActivity edit = App.followTo(EditAlbumListActivity.class);
		App.clickText(edit, "2026-03-20");
		assertTrue(App.texts(edit).contains("选择照片（1）"));
		App.click(edit, R.id.delete_image_btn);
		App.dialog().findViewById(R.id.btn_ok).performClick();
		App.settle();
		assertEquals(null, photo(server, "IM4"));
		assertEquals(null, Screens.post(server, "PH3"));
	}

	@Test
	public void checkedPhotosMoveToAnotherAlbum() {
		MyAlbumListActivity list = open("班级活动");
		menu(list, "管理照片");
		EditAlbumListActivity edit = App.followTo(EditAlbumListActivity.class);
		App.click(edit, R.id.transfer_image_btn);
		assertEquals("请选择要操作的图片", App.toast());
		App.clickText(edit, "2026-03-20");
		App.click(edit, R.id.transfer_image_btn);
		TransferAlbumActivity move = App.followTo(TransferAlbumActivity.class);
		Screens.tapItem((ListView) move.findViewById(R.id.album_lv), "默认相册");
		assertEquals("G2", photo(server, "IM4").getString("groupId"));
		assertTrue(move.isFinishing());
	}
}
