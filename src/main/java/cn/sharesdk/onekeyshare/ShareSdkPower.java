package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

public class ShareSdkPower {

	/***
	 * 显示分享的Dialog
	 * 
	 * @param context
	 *            上下文 如果是Activity传值 Activity.this
	 * @param shareTitle
	 *            分享的Title
	 * @param shareTitleUrl
	 *            标题跳转的网址
	 * @param shareContent
	 *            分享的内容
	 * @param shareImagePath
	 *            要分享的图片地址
	 * @param shareUrl
	 *            分享的网址
	 * @param shareComment
	 *            点评内容
	 * @param shareType
	 *            分享类型（未使用）
	 * @param isShowSms
	 *            是否显示短信分享 0不显示
	 */
	public static void showShareDialog(final Context context,
			String shareTitle, String shareTitleUrl, String shareContent,
			String shareImagePath, String shareUrl, String shareComment,
			int shareType, String isShowSms) {
		// The SDK is initialised on every call, before the share panel is built and shown.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 隐藏的平台
		oks.addHiddenPlatform(SinaWeibo.NAME);// 新浪
		oks.addHiddenPlatform(TencentWeibo.NAME);// 腾讯
		oks.addHiddenPlatform(WechatFavorite.NAME);// 微信收藏
		// SMS is hidden only when isShowSms is exactly "0". A null value or any other string
		// leaves it visible.
		if ("0".equals(isShowSms)) {
			oks.addHiddenPlatform(ShortMessage.NAME);// 短信
		}

		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareTitleUrl); // 标题跳转的网址。

		// 分享的文本信息
		oks.setText(shareContent);

		// 设置分享出去的图片
		oks.setImagePath(shareImagePath);

		oks.setUrl(shareUrl);
		// 点评内容
		oks.setComment(shareComment);
		// 启动分享
		oks.show(context);
	}

}
