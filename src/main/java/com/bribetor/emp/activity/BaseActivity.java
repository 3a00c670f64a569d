/*
 * Serves as the shared base for the app's activities. It gives them a press-back-twice exit, lets
 * back dismiss a loading dialog before navigating, records device model, OS release and installed
 * version in GlobalVariables, and compares that version with GlobalVariables.CLIENT_UPD_VER to
 * decide whether an upgrade is due. It also opens another installed app by package and activity
 * name. When that package is absent, it shows a confirmation dialog that starts
 * AppdownloadService, but only after checking the global IS_APK_DOWNLOADING flag and free external
 * storage. isUpdate reads CLIENT_VER, which initClientInfo fills.
 */
package com.bribetor.emp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.setting.CloseActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.service.AppdownloadService;
import com.bribetor.emp.view.LoadDialogView;

import java.io.File;
import java.util.List;

public class BaseActivity extends Activity {

	protected Activity activity;

	// 记着双击退出时间
	private long exitTime = 0;
	protected int lastItem;
	protected ResInfo resInfo;
	protected int pageSize = 8; // 每页显示多少条

	protected int pageNum = 0;

	protected int totalNum = 0; // 总共的数据量

	/**
	 * Static, so one reference is shared by every subclass instance; while it is non-null,
	 * onBackPressed dismisses it instead of navigating back.
	 */
	protected static Dialog loadingDialog;
	

	/**
	 * exitTime starts at 0, so the first press always only shows the toast. Presses at 0 ms and
	 * 1500 ms finish the activity; presses at 0 ms and 2500 ms show the toast twice.
	 */
	public void backMainActivity(Activity activity) {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Build.VERSION.SDK is a string, so it is parsed; on API level 7 or lower,
			// restartPackage runs on this app's package before the activity finishes.
			if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
			activity.finish();
		}
	}

	/**
	 * 结束传入的页面
	 */
	public void backToMainActivity(Activity activity) {
		activity.finish();
	}

	public void showToast(String message, int timeLength) {
		Toast toast = Toast.makeText(this, message, timeLength);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		// 取消加载对话框
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		} else if (LoadDialogView.isShowing()) {
			LoadDialogView.disLoadingDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化客户端信息
	 */
	protected void initClientInfo() {
		// 获取客户端的版本号，保存到GlobalVariables中
		GlobalVariables.CLIENT_MODEL = android.os.Build.MODEL;
		GlobalVariables.CLIENT_SYS = android.os.Build.VERSION.RELEASE;
		try {
			// The version is read from the package "com.bribetor.emp.activity". If that package is not
			// found, "3.0.1" is used.
			GlobalVariables.CLIENT_VER =
					this.getPackageManager().getPackageInfo(
							"com.bribetor.emp.activity", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			GlobalVariables.CLIENT_VER = "3.0.1";
		}
	}

	/**
	 * 关闭软件
	 */
	protected void exit() {
		Intent it = new Intent(this, CloseActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * 设置页面标题
	 */
	public void setMyTitle(String title) {
		// findViewById gives null when the current layout has no v2title view, so on such screens
		// this call does nothing.
		TextView titletv = (TextView) this.findViewById(R.id.v2title);
		if (titletv != null) {
			titletv.setText(title);
		}
	}

	/**
	 * 把位图剪切成圆角位图
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap != null) {
			try {
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF rectF = new RectF(rect);
				float roundPx = pixels;
				paint.setAntiAlias(true);
				// The output starts fully transparent; a white rounded rectangle, with pixels as
				// both corner radii, marks the area to keep.
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(Color.WHITE);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				// SRC_IN keeps source pixels only where the rounded rectangle was drawn, leaving
				// the corners transparent. A null bitmap or any exception gives null.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
				return output;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected String getUserRole() {
		// Callers get an empty string rather than null when no role is set.
		return GlobalVariables.USER_ROLE == null ? "" : GlobalVariables.USER_ROLE;
	}

	/**
	 * 判断网络是否连接
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network both give false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {

				// Reports isConnected, so a network that is available but not yet connected counts as offline.
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * Looks for an exact packageName match among installed packages. On a match it starts
	 * packStartActivitName in that package; a failed launch is only logged. Otherwise it offers
	 * the download dialog.
	 */
	public void ClickSpecialPartyLogo(String packDownloadPath,
			String packStartActivitName, String packNamespace, final String AppName) {
		boolean bGEIsExist = false;
		try {
			final List<PackageInfo> packs = this.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					bGEIsExist = true;
					break;
				}
			}
			if (bGEIsExist) {
				Intent vIntent = new Intent();
				ComponentName component = new ComponentName(packNamespace,
						packStartActivitName);
				vIntent.setComponent(component);
				try {
					startActivity(vIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else {
				showBackDownload(packDownloadPath, AppName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showBackDownload(final String packDownloadPath, final String AppName) {
		final Dialog dialog = new Dialog(BaseActivity.this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		final Window window = dialog.getWindow();
		final Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		final Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		final TextView title = (TextView) window.findViewById(R.id.title);
		final TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认下载吗？");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 先检测是否有正在下载的
				if (GlobalVariables.IS_APK_DOWNLOADING) {
					Toast.makeText(BaseActivity.this, "亲~存在正在下载的应用，请稍候...",
							Toast.LENGTH_LONG).show();
				} else {
					// 锁定标记量
					GlobalVariables.IS_APK_DOWNLOADING = true;
					// Needs more than 30 MB free, so 31 MB or more. With too little space the flag
					// is cleared again so a later attempt is not blocked.
					if (getAvailaleSize() > 30) {
						Intent it = new Intent(BaseActivity.this,
								AppdownloadService.class);
						// The APK name and URL travel as the extras "huancunName" and "remoteUrl";
						// renaming a key changes what the service receives.
						it.putExtra("huancunName", AppName);
						it.putExtra("remoteUrl", packDownloadPath);
						startService(it);
					} else {
						// 解锁
						GlobalVariables.IS_APK_DOWNLOADING = false;
						Toast.makeText(BaseActivity.this, "安装失败，您的手机存储空间不足，请清理！",
								Toast.LENGTH_SHORT).show();
					}
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}

	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// availableBlocks is widened to long, so the product cannot overflow int. Integer division
		// rounds down: 20000 blocks of 4096 bytes is 81,920,000 bytes, 80,000 KB, 78 MB.
		return (availableBlocks * blockSize / 1024) / 1024; // 单位MB
	}

	/**
	 * 比较客户端版本号与最新版本号，判断软件是否需要升级
	 * 
	 * @return 需要升级，返回true，否则返回false
	 */
	protected boolean isUpdate() {

		boolean upd = false;
		String cVerStr = GlobalVariables.CLIENT_VER;
		String nVerStr = GlobalVariables.CLIENT_UPD_VER;
		// Compares at most the first three dot-separated parts, converting a part to a number only
		// where the strings differ. Client "3.0.1" against "3.0.10" gives true (10 > 1); "3.1.0"
		// against "3.0.9" gives false. A null string, fewer than three parts or a non-numeric part
		// throws, and the catch leaves false.
		try {
			String[] cVer = cVerStr.split("\\.");
			String[] nVer = nVerStr.split("\\.");
			if (cVer[0].equals(nVer[0])) {// 大版本号相同
				if (cVer[1].equals(nVer[1])) {// 小版本号相同
					if (!cVer[2].equals(nVer[2])) {// 阶段号不同
						if (Integer.parseInt(nVer[2]) > Integer.parseInt(cVer[2])) {
							upd = true;
						}
					}
				} else {
					if (Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1])) {
						upd = true;
					}
				}
			} else {
				if (Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0])) {
					upd = true;
				}
			}
		} catch (Exception e) {
		}
		return upd;
	}
}
