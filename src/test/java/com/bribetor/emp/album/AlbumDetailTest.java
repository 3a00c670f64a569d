package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.AlbumDetailActivity;
import com.bribetor.emp.activity.album.AlbumMainActivity;
import com.bribetor.emp.activity.album.AlbumPhotoViewActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** A photo's detail: praises and comments, comment and reply, collect, report, share. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {
	private PlatformServer server;

	@Before
	public void parent() {
		server = App.server();
		Users.login(Users.PARENT);
	}

	/** Opens the photo of the square that has this text, as a tap on its picture does. */
	static AlbumDetailActivity open(AlbumMainActivity album, String title) {
		Screens.item(AlbumSquareTest.wall(album), title).findViewById(R.id.upload_iv).performClick();
		return App.followTo(AlbumDetailActivity.class);
	}

	@Test
	public void detailShowsPraisesAndCommentsAndTakesAComment() {
		AlbumDetailActivity detail = open(Screens.start(AlbumMainActivity.class), "春游合影");
		assertTrue(App.texts(detail).contains("李强"));
		assertTrue(App.texts(detail).contains("李强：真好看"));
		App.click(detail, R.id.image_comment_rl);
		App.type(detail, R.id.talk_input, "下次带上我");
		App.click(detail, R.id.sendbtn);
		JSONObject comment = Screens.post(server, "PH1").getJSONArray("comments").getJSONObject(1);
		assertEquals("下次带上我", comment.getString("content"));
		assertEquals("", comment.getString("subId"));
		assertTrue(App.texts(detail).contains("李强：下次带上我"));
	}

	@Test
	public void theViewerCountsTheNewComment() {
		AlbumDetailActivity detail = open(Screens.start(AlbumMainActivity.class), "春游合影");
		App.click(detail, R.id.image_comment_rl);
		App.type(detail, R.id.talk_input, "下次带上我");
		App.click(detail, R.id.sendbtn);
		App.click(detail, R.id.image_iv);
		AlbumPhotoViewActivity viewer = App.followTo(AlbumPhotoViewActivity.class);
		assertEquals("2", ((android.widget.TextView) viewer.findViewById(R.id.comment_tv)).getText().toString());
	}

	@Test
	public void tappingSomeoneElsesCommentReplies() {
		server.state("album").getJSONArray("posts").getJSONObject(0).getJSONArray("comments").getJSONObject(0).put("userId", "T1001");
		server.state("album").getJSONArray("posts").getJSONObject(0).getJSONArray("comments").getJSONObject(0).put("createrName", "王芳");
		AlbumDetailActivity detail = open(Screens.start(AlbumMainActivity.class), "春游合影");
		ViewGroup comments = detail.findViewById(R.id.contains);
		comments.getChildAt(0).findViewById(R.id.relativeLayout1).performClick();
		App.type(detail, R.id.talk_input, "谢谢老师");
		App.click(detail, R.id.sendbtn);
		JSONObject reply = Screens.post(server, "PH1").getJSONArray("comments").getJSONObject(1);
		assertEquals("CM1", reply.getString("subId"));
		assertEquals("王芳", reply.getString("toUserName"));
	}

	@Test
	public void collectingTwiceIsRefused() {
		AlbumDetailActivity detail = open(Screens.start(AlbumMainActivity.class), "春游合影");
		App.click(detail, R.id.image_collection_rl);
		assertEquals("收藏成功！", App.toast());
		App.click(detail, R.id.image_collection_rl);
		assertEquals("您已经收藏过该照片", App.toast());
	}

	@Test
	public void reportingTakesThePhotoOffTheSquare() {
		AlbumMainActivity album = Screens.start(AlbumMainActivity.class);
		AlbumDetailActivity detail = open(album, "书法作品");
		App.click(detail, R.id.report_tv);
		Dialog confirm = App.dialog();
		confirm.findViewById(R.id.doalog_yes_Btn).performClick();
		App.settle();
		assertEquals("PH4", server.state("album").getJSONArray("reports").getJSONObject(0).getString("foriginId"));
		App.result(album, detail);
		assertTrue(!Screens.texts(AlbumSquareTest.wall(album)).contains("书法作品"));
	}

	@Test
	public void theFullScreenViewerSavesAndReports() {
		AlbumDetailActivity detail = open(Screens.start(AlbumMainActivity.class), "书法作品");
		App.click(detail, R.id.image_iv);
		AlbumPhotoViewActivity viewer = App.followTo(AlbumPhotoViewActivity.class);
		assertTrue(App.texts(viewer).contains("1/1"));
		viewerMenu(viewer, "保存到手机");
		assertTrue(App.toast(), App.toast().contains("myPic"));
		viewerMenu(viewer, "举报");
		App.dialog().findViewById(R.id.doalog_yes_Btn).performClick();
		App.settle();
		assertEquals("IM5", server.state("album").getJSONArray("reports").getJSONObject(0).getString("foriginId"));
		assertEquals("举报成功，感谢您的支持", App.toast());
	}

	static void viewerMenu(AlbumPhotoViewActivity viewer, String entry) {
		App.click(viewer, R.id.oper_image_iv);
		android.widget.PopupWindow popup = shadowOf(App.app()).getLatestPopupWindow();
		Screens.tapItem((android.widget.ListView) popup.getContentView(), entry);
	}

	@Test
	public void sharingHandsTheDownloadedPictureToTheSharePanel() {
		AlbumDetailActivity detail = open(Screens.start(AlbumMainActivity.class), "春游合影");
		App.click(detail, R.id.image_share_rl);
		Intent share = shadowOf(App.app()).getBroadcastIntents().get(shadowOf(App.app()).getBroadcastIntents().size() - 1);
		assertEquals("com.cytalix.emp.share_action", share.getAction());
		assertTrue(new java.io.File(share.getStringExtra("shareImagePath")).length() > 0);
		assertEquals("0", share.getStringExtra("isShowSms"));
	}
}
