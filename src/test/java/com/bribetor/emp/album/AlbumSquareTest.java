package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import android.widget.AdapterView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.AlbumMainActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.view.StaggeredGridView;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The album squares: the province's photos newest or most praised first, the school's and the class's, praise from the card. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSquareTest {
	private PlatformServer server;

	@Before
	public void teacher() {
		server = App.server();
		Users.login(Users.TEACHER);
	}

	/** The photo wall of the square on screen. */
	static AdapterView<?> wall(AlbumMainActivity album) {
		View wall = Screens.shown(album.getWindow().getDecorView(), StaggeredGridView.class);
		if (wall == null) {
			throw new AssertionError("no photo wall");
		}
		return (AdapterView<?>) wall;
	}

	/** The whole way: the main screen's app-center tab lists the album (with the right to it), a tap opens it. */
	@Test
	public void theAppCenterOpensTheAlbums() {
		JSONObject right = new JSONObject();
		right.put("funCode", "701");
		right.put("funName", "班级相册");
		right.put("cTNetRole", "3");
		right.put("otherNetRole", "3");
		right.put("accept", "1");
		server.state("core").getJSONArray("funConfig").add(right);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		Screens.tapItem((ListView) Screens.shown(main.getWindow().getDecorView(), ListView.class), "班级相册");
		AlbumMainActivity album = App.followTo(AlbumMainActivity.class);
		assertTrue(Screens.texts(wall(album)).contains("春游合影"));
	}

	@Test
	public void squareShowsNewestThenHottest() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		assertEquals("春游合影", Screens.texts(wall(album).getChildAt(0)).get(1));
		assertTrue(App.texts(album).contains("书法作品"));
		App.click(album, R.id.hot_btn);
		assertEquals("1", server.last("photo/getPhotoInfoV5").params.get("listType"));
		assertEquals("书法作品", Screens.texts(wall(album).getChildAt(0)).get(1));
	}

	@Test
	public void anEmptySquareShowsThePhotosWhenTappedToReload() {
		java.util.List<Object> posts = new java.util.ArrayList<Object>(server.state("album").getJSONArray("posts"));
		server.state("album").getJSONArray("posts").clear();
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		assertTrue(App.texts(album).contains("暂无照片，点击刷新"));
		server.state("album").getJSONArray("posts").addAll(posts);
		App.click(album, R.id.no_data_ll);
		assertTrue(Screens.texts(wall(album)).contains("春游合影"));
		assertTrue(!App.texts(album).contains("暂无照片，点击刷新"));
	}

	/** A device whose locale writes decimals with a comma, as German does: the square still shows its photos. */
	@Test
	public void squareShowsPhotosWhereDecimalsTakeAComma() throws ReflectiveOperationException {
		// a fresh process: the cards' heights are kept in a static list, which outlives a test in the test JVM
		java.lang.reflect.Field heights = com.bribetor.emp.activity.album.StaggeredAdapter.class.getDeclaredField("sPositionHeightRatios");
		heights.setAccessible(true);
		((android.util.SparseArray<?>) heights.get(null)).clear();
		java.util.Locale before = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
			assertTrue(Screens.texts(wall(album)).contains("春游合影"));
		} finally {
			java.util.Locale.setDefault(before);
		}
	}

	@Test
	public void schoolAndClassSquaresShowTheirOwnPhotos() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		App.click(album, R.id.album_school_child_tv);
		assertEquals("S001", server.last("photo/getPhotoInfoV5").params.get("schoolId"));
		assertTrue(Screens.texts(wall(album)).contains("校园的樱花"));
		assertTrue(!Screens.texts(wall(album)).contains("春游合影"));
		App.click(album, R.id.album_class_child_tv);
		assertEquals("C101", server.last("photo/getPhotoInfoV5").params.get("classId"));
		assertEquals("[运动会, 王芳]", Screens.texts(wall(album)).subList(1, 3).toString());
	}

	@Test
	public void praiseFromTheCardCountsOnce() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		View card = Screens.item(wall(album), "春游合影");
		card.findViewById(R.id.heart_iv).performClick();
		App.settle();
		assertEquals("7", server.last("userpraise/addPraiseV5").params.get("messageType"));
		assertEquals(2, Screens.post(server, "PH1").getJSONArray("praises").size());
		assertEquals("2", ((TextView) card.findViewById(R.id.heart_num_tv)).getText().toString());
		assertTrue(!card.findViewById(R.id.heart_iv).isClickable());
	}

	/** The hot list puts the praised 书法作品 on the card that showed the unpraised 春游合影: its heart praises nothing. */
	@Test
	public void aPraisedPhotoOnAReusedCardIsNotPraisedAgain() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		App.click(album, R.id.hot_btn);
		View card = Screens.item(wall(album), "书法作品");
		card.findViewById(R.id.heart_iv).performClick();
		App.settle();
		assertEquals(null, server.last("userpraise/addPraiseV5"));
		assertEquals(1, Screens.post(server, "PH1").getJSONArray("praises").size());
		assertEquals("2", ((TextView) card.findViewById(R.id.heart_num_tv)).getText().toString());
	}

	@Test
	public void principalHasNoClassSquare() {
		Users.login(Users.PRINCIPAL);
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		assertTrue(!album.findViewById(R.id.album_class_child_tv).isShown());
	}
}
