package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键分享面板：列出未隐藏的平台，选中后把标题、文字、网址和图片交给该平台的客户端；
 * 短信打开短信编辑界面，客户端未安装时给出提示。
 */
public class OnekeyShare {

	/** 平台名、显示名、客户端包名（短信为空） **/
	private static final String[][] PLATFORMS = {
			{ "Wechat", "微信好友", "com.tencent.mm" },
			{ "WechatMoments", "微信朋友圈", "com.tencent.mm" },
			{ WechatFavorite.NAME, "微信收藏", "com.tencent.mm" },
			{ "QQ", "QQ", "com.tencent.mobileqq" },
			{ "QZone", "QQ空间", "com.tencent.mobileqq" },
			{ "Yixin", "易信", "im.yixin" },
			{ "YixinMoments", "易信朋友圈", "im.yixin" },
			{ SinaWeibo.NAME, "新浪微博", "com.sina.weibo" },
			{ TencentWeibo.NAME, "腾讯微博", "com.tencent.WBlog" },
			{ ShortMessage.NAME, "短信", null } };

	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;

	/** 分享交给客户端，不经授权页，所以没有单点登录可关 **/
	public void disableSSOWhenAuthorize() {
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void show(final Context context) {
		final List<String[]> shown = new ArrayList<String[]>();
		List<String> names = new ArrayList<String>();
		for (String[] platform : PLATFORMS) {
			if (!hiddenPlatforms.contains(platform[0])) {
				shown.add(platform);
				names.add(platform[1]);
			}
		}
		new AlertDialog.Builder(context).setTitle("分享")
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(context, shown.get(which));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 分享出去的文字：标题、正文、网址 **/
	private String message() {
		StringBuilder s = new StringBuilder();
		for (String part : new String[] { title, text, url != null ? url : titleUrl }) {
			if (!TextUtils.isEmpty(part)) {
				s.append(s.length() > 0 ? "\n" : "").append(part);
			}
		}
		return s.toString();
	}

	private void share(Context context, String[] platform) {
		if (platform[2] == null) {
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", message());
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(sms);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		try {
			context.getPackageManager().getPackageInfo(platform[2], 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(context, "目前您的" + platform[1] + "版本过低或未安装，需要升级或安装" + platform[1] + "才能使用！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setPackage(platform[2]);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, comment == null ? message() : message() + "\n" + comment);
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(send);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
