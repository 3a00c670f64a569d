package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.shareFriend.ShareFriendActivity;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareImage;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareObject;
import com.bribetor.emp.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sharing to friends: the chooser's ways, SMS opens the composer, the apps that are not installed say so. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** The chooser as util.MessageCommon.shareMethod opens it. */
	static ShareFriendActivity open(String type, String words) {
		ShareObject share = new ShareObject();
		share.setType(type);
		share.setWords(words);
		if ("image".equals(type)) {
			ShareImage image = new ShareImage();
			image.setImageName("来自翼校通的共享图片");
			image.setImagePath("http://jk.vendor-b.example:8080/album/file?name=seed.png");
			share.setImage(image);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("SHARE_FLAG", share);
		return App.start(ShareFriendActivity.class, new Intent(App.app(), ShareFriendActivity.class).putExtras(bundle));
	}

	static void tap(ShareFriendActivity chooser, String way) {
		GridView grid = chooser.findViewById(R.id.share_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (way.equals(grid.getItemAtPosition(i))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				App.settle();
				return;
			}
		}
		throw new AssertionError("no " + way);
	}

	static List<String> ways(ShareFriendActivity chooser) {
		GridView grid = chooser.findViewById(R.id.share_gridview);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			out.add((String) grid.getItemAtPosition(i));
		}
		return out;
	}

	@Test
	public void textGoesToTheSmsComposer() {
		ShareFriendActivity chooser = open("txt", "一起来看看班级相册");
		tap(chooser, "短信");
		Intent sms = App.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("一起来看看班级相册", sms.getStringExtra("sms_body"));
	}

	@Test
	public void picturesOfferNoSmsAndWechatIsNotInstalled() {
		ShareFriendActivity chooser = open("image", "亲，我正在使用翼校通");
		assertEquals("易信好友", ways(chooser).get(0));
		assertTrue(!ways(chooser).contains("短信"));
		tap(chooser, "微信好友");
		assertEquals("你没有安装该客户端！", App.toast());
	}

	/** The one-key share panel as the share broadcast's receiver opens it (from the application, not a screen). */
	static android.widget.ListView panel(String isShowSms) {
		cn.sharesdk.onekeyshare.ShareSdkPower.showShareDialog(App.app(), "翼校通图片分享", "http://www.school-share.example",
				"来自翼校通的图片分享", "", "", "插件分享我的评论", 2, isShowSms);
		App.settle();
		App.followTo(cn.sharesdk.onekeyshare.OnekeyShare.Panel.class);
		return ((android.app.AlertDialog) App.dialog()).getListView();
	}

	@Test
	public void oneKeyPanelHidesWeiboAndSmsAndSaysWechatIsMissing() {
		android.widget.ListView ways = panel("0");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ways.getCount(); i++) {
			names.add(ways.getItemAtPosition(i).toString());
		}
		assertEquals("[微信好友, 微信朋友圈, QQ, QQ空间, 易信, 易信朋友圈]", names.toString());
		ways.performItemClick(null, 0, 0);
		App.settle();
		assertEquals("您还没有安装微信客户端", App.toast());
	}

	@Test
	public void oneKeyPanelSendsSmsWithTheText() {
		android.widget.ListView ways = panel("1");
		ways.performItemClick(null, ways.getCount() - 1, ways.getCount() - 1);
		App.settle();
		Intent sms = App.nextStarted();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("来自翼校通的图片分享"));
	}

	@Test
	public void nothingToShareClosesTheChooser() {
		ShareFriendActivity chooser = open("video", "");
		assertTrue(chooser.isFinishing());
		assertEquals("分享内容为空.", App.toast());
	}
}
