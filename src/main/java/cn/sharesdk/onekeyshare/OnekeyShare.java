package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

	/** 平台名、显示名、客户端包名与名称（短信为空） **/
	private static final String[][] PLATFORMS = {
			{ "Wechat", "微信好友", "com.tencent.mm", "微信" },
			{ "WechatMoments", "微信朋友圈", "com.tencent.mm", "微信" },
			{ WechatFavorite.NAME, "微信收藏", "com.tencent.mm", "微信" },
			{ "QQ", "QQ", "com.tencent.mobileqq", "QQ" },
			{ "QZone", "QQ空间", "com.tencent.mobileqq", "QQ" },
			{ "Yixin", "易信", "im.yixin", "易信" },
			{ "YixinMoments", "易信朋友圈", "im.yixin", "易信" },
			{ SinaWeibo.NAME, "新浪微博", "com.sina.weibo", "新浪微博" },
			{ TencentWeibo.NAME, "腾讯微博", "com.tencent.WBlog", "腾讯微博" },
			{ ShortMessage.NAME, "短信", null, null } };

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

	/** 显示分享面板；从广播等非界面处调用时，面板在自己的界面（Panel）中打开 **/
	public void show(final Context context) {
		if (!(context instanceof Activity)) {
			Intent panel = new Intent(context, Panel.class);
			panel.putExtra("hidden", hiddenPlatforms.toArray(new String[hiddenPlatforms.size()]));
			panel.putExtra("content", new String[] { title, titleUrl, text, imagePath, url, comment });
			panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(panel);
			return;
		}
		final List<String[]> shown = new ArrayList<String[]>();
		List<String> names = new ArrayList<String>();
		for (String[] platform : PLATFORMS) {
			if (!hiddenPlatforms.contains(platform[0])) {
				shown.add(platform);
				names.add(platform[1]);
			}
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("分享")
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(context, shown.get(which));
					}
				}).setNegativeButton("取消", null).create();
		if (context instanceof Panel) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					((Activity) context).finish();
				}
			});
		}
		dialog.show();
	}

	/** 承载分享面板的界面 **/
	public static class Panel extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			OnekeyShare oks = new OnekeyShare();
			String[] hidden = getIntent().getStringArrayExtra("hidden");
			for (int i = 0; hidden != null && i < hidden.length; i++) {
				oks.addHiddenPlatform(hidden[i]);
			}
			String[] content = getIntent().getStringArrayExtra("content");
			if (content != null && content.length == 6) {
				oks.setTitle(content[0]);
				oks.setTitleUrl(content[1]);
				oks.setText(content[2]);
				oks.setImagePath(content[3]);
				oks.setUrl(content[4]);
				oks.setComment(content[5]);
			}
			oks.show(this);
		}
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
			Toast.makeText(context, "您还没有安装" + platform[3] + "客户端", Toast.LENGTH_SHORT).show();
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
