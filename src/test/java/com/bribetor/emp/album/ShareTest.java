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
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ShareTest {

	/** The chooser as util.MessageCommon.shareMethod opens it. */
	static ShareFriendActivity open(String type, String words) {
		ShareObject share = new ShareObject();
		share.setType(type);
		share.setWords(words);
		if ("image".equals(type)) {
			ShareImage image = new ShareImage();
			image.setImageName("来自翼校通的共享图片");
			image.setImagePath("http://jk.vendor-b.example:8080/album/file/seed.png");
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

	@Test
	public void nothingToShareClosesTheChooser() {
		ShareFriendActivity chooser = open("video", "");
		assertTrue(chooser.isFinishing());
		assertEquals("分享内容为空.", App.toast());
	}
}
