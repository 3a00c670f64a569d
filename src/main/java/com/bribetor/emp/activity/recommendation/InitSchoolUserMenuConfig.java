/*
 * Routes taps on home-screen application tiles, identified by display name, either to an installed
 * external app or to an offer to download it. forwardFunctionByItemName filters the names and
 * hands them to clikThreadapp or to a ClickThirdPartyLogo overload. Those methods ask
 * PackageManager whether a package is installed. Installed apps are started with explicit or
 * launch intents that carry values from GlobalVariables, and missing ones get one of two download
 * dialogs. Network work runs on plain threads (MyRun, MyAsy, ThirdPartAppRunnable) and reports
 * back through two Handler fields, which show toasts or start the target app through the shared
 * context field.
 */
package com.bribetor.emp.activity.recommendation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.greenNet.GreenNetService;
import com.bribetor.emp.activity.openclass.V2VideoOpenClassSquareActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.ThirdPartAppConstant;
import com.bribetor.emp.entity.AppInfo;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.handler.UpdateHandler;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.service.LeFuTongService;
import com.bribetor.emp.service.V2downloadService;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.ThirdPartAppEnum;
import com.bribetor.emp.util.UpdateManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 应用首页，点击应用logo跳转入口
 */

public class InitSchoolUserMenuConfig {

	public Map<String, String> commonNumbers = new HashMap<String, String>();
	public Map<String, Integer> commonIcon = new HashMap<String, Integer>();
	/**
	 * Maps a tile's display name to an activity class; getActivityClassByItemName reads it and
	 * gets null for any name with no entry.
	 */
	public Map<String, Class> commonActivity = new HashMap<String, Class>();
	/**
	 * Holds the last update description that parsed; the two player branches of clikThreadapp read
	 * its address as the download URL.
	 */
	private UpdateHandler updatehandler;
	/**
	 * Set by forwardFunctionByItemName and by both ClickThirdPartyLogo overloads, but not by
	 * clikThreadapp. The Handler callbacks and the thirdAppOpen_* methods use this field rather
	 * than a parameter, so one of those entry points must have run before their messages arrive.
	 */
	private Context context;
	/**
	 * Filled in only when the positive button of the two-argument showDownloadDialog finds
	 * external storage mounted; fileDir is then the emp/upd folder below that root.
	 */
	private String sdcardDirectory = "";  //sd卡的根目录
	private String fileDir = "";
	private String thirdPartApp = "";
	private String packDownloadPath =  "";
	/**
	 * Reset to false by the five-argument ClickThirdPartyLogo. While it is true, the
	 * three-argument showDownloadDialog asks about updating the player, and its cancel button
	 * opens the live class screen instead of only closing.
	 */
	private Boolean IsExist = false;

	/**
	 * 通过itemName获取点击单元的class类型
	 * 
	 * @param itemName
	 * @return
	 * @throws Exception
	 */
	private Class<?> getActivityClassByItemName(String itemName)
			throws Exception {
		// Null and empty names are rejected with a bare Exception before the map lookup, so
		// callers have to catch it.
		if (itemName == null || "".equals(itemName)) {
			throw new Exception();
		}
		return commonActivity.get(itemName);
	}

	/**
	 * 点击首页应用单元的Logo跳转入口
	 * 
	 * @param context
	 * @param itemName
	 * @throws Exception
	 */
	public void forwardFunctionByItemName(Context context,
			String itemName) throws Exception {
		// Stored so the handlers and launch helpers can still reach a context after background
		// threads report back.
		this.context = context;
		if (itemName == null || "".equals(itemName)) {
			throw new Exception();
		}
		if (getActivityClassByItemName(itemName) != null) {
			new Intent(context, getActivityClassByItemName(itemName));
		}
		// Names are compared exactly. The first two checked names go to the two-argument
		// ClickThirdPartyLogo, the names in the long condition go to clikThreadapp, and any other
		// name falls through with nothing done. Several names handled inside clikThreadapp are not
		// in this list, so they are reached only when clikThreadapp is called directly.
		if ("读者.校园版".equals(itemName)) {
			ClickThirdPartyLogo(ThirdPartAppEnum.dzxyb,context); // 第三方应用---读者校园版
		} else if ("爱城市".equals(itemName)) {
			ClickThirdPartyLogo(ThirdPartAppEnum.icity,context); // 第三方应用---爱教学（爱城市）

		} else if ("资源中心".equals(itemName) || "家校微博".equals(itemName)
				|| "易信班级圈".equals(itemName) || "推荐应用".equals(itemName)
				|| "开放课堂".equals(itemName) || "名师大讲堂".equals(itemName) || "人人通".equals(itemName)
				|| "视频课堂".equals(itemName) || "绿色上网".equals(itemName)
				|| "乐辅通".equals(itemName) || "益智星".equals(itemName)) {
			clikThreadapp(itemName, context);
		}

	}

	/***
	 * 点击appName到下载地址
	 * */

	public void clikThreadapp(String itemName, Context context) {

		/** 名师大讲堂 */
		if (itemName.equals("名师大讲堂")) {
			// Fetches app info on a background thread. The code below does not wait for it, so the
			// token test uses whatever GlobalVariables.Authentication_Token holds at this moment.
			new Thread(new MyRun(GlobalVariables.USER_ACCOUNT,
					GlobalVariables.PWD)).start();
			PackageInfo packageInfo = null;
			try {
				// getPackageInfo throws NameNotFoundException when the package is absent. That is
				// how this branch detects a missing app: packageInfo stays null and the download
				// dialog below is shown.
				packageInfo = context.getPackageManager().getPackageInfo(
						"cn.eshore.weibo", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
				if (packageInfo != null) {
					if (GlobalVariables.Authentication_Token != null
							&& !"".equals(GlobalVariables.Authentication_Token)) {
						// Several branches open this same login component; the category added here
						// tells it which screen to show, and the token travels as an extra.
						Intent vIntent = new Intent();
						vIntent.setComponent(new ComponentName(
								"cn.eshore.weibo", "cn.eshore.LoginActivity"));
						vIntent.putExtra("token",
								GlobalVariables.Authentication_Token);
						vIntent.addCategory("active_list");
						try {
							context.startActivity(vIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Installed but no token yet: only a toast appears. No download is
						// offered, because packageInfo is non-null.
						Toast toast = Toast
								.makeText(
										context,
										"亲~账号认证失败，若有疑问，请联系客服人员！",
										Toast.LENGTH_LONG);
						toast.show();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
			// 判断是否安装
			if (packageInfo == null) {
				// Reached only when the package lookup failed. The item name is passed on so the
				// dialog text and the download service label use it.
				showDownloadDialog("http://files.example/eip-platform-file-server/repo/apkfile/yxt/yxtEx.apk",
						itemName, context);
			}
		} else if (itemName.equals("资源中心")) {
			// Same flow as the branch above; it differs only in the category added to the launch
			// intent.
			new Thread(new MyRun(GlobalVariables.USER_ACCOUNT,
			GlobalVariables.PWD)).start();
			PackageInfo packageInfo = null;
				try {
			packageInfo = context.getPackageManager().getPackageInfo("cn.eshore.weibo", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) 
			{
			if (GlobalVariables.Authentication_Token != null && !"".equals(GlobalVariables.Authentication_Token)) {
			Intent vIntent = new Intent();
			vIntent.setComponent(new ComponentName("cn.eshore.weibo", "cn.eshore.LoginActivity"));
			vIntent.putExtra("token", GlobalVariables.Authentication_Token);
			// This category selects a different screen of the same component opened by the
			// neighbouring branches.
			vIntent.addCategory("video_center");
			try {
			context.startActivity(vIntent);
			} catch (Exception e) {
			e.printStackTrace();
			}
			} else {
			Toast toast = Toast.makeText(
			context,
			"亲~账号认证失败，若有疑问，请联系客服人员！", Toast.LENGTH_LONG);
			toast.show();
			}
			}
			} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
			}
			// 判断是否安装
			if (packageInfo == null) {
				showDownloadDialog("http://files.example/eip-platform-file-server/repo/apkfile/yxt/yxtEx.apk",itemName, context);
				}
		} else if (itemName.equals("家校微博")) {
			// Same install check, token test and download fallback as the two branches above, with
			// its own category.
			new Thread(new MyRun(GlobalVariables.USER_ACCOUNT,
			GlobalVariables.PWD)).start();
			PackageInfo packageInfo = null;
			try {
			packageInfo = context.getPackageManager().getPackageInfo("cn.eshore.weibo", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
					if (GlobalVariables.Authentication_Token != null	&& !"".equals(GlobalVariables.Authentication_Token)) 
					{
					Intent vIntent = new Intent();
					vIntent.setComponent(new ComponentName("cn.eshore.weibo","cn.eshore.LoginActivity"));
					vIntent.putExtra("token", GlobalVariables.Authentication_Token);
					vIntent.addCategory("weibo");
					try {
				   context.startActivity(vIntent);
				   } catch (Exception e) {
					e.printStackTrace();
								   }
					} else {
					Toast toast = Toast.makeText(context,	"亲~账号认证失败，若有疑问，请联系客服人员！",Toast.LENGTH_LONG);
					toast.show();
								}
			}
			} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
			}
											// 判断是否安装
			if (packageInfo == null) {
								showDownloadDialog(
										"http://files.example/eip-platform-file-server/repo/apkfile/yxt/yxtEx.apk", itemName,context);}
		} else if(itemName.equals("人人通")){
				// Unlike the branches above, this one opens nothing directly. If the package is
				// installed, it starts the two-step SMS verification chain in MyAsy, whose results
				// appear as toasts from handlerstuPhone.
				PackageInfo packageInfo = null;
					try {
					packageInfo = context.getPackageManager().getPackageInfo("com.vc.managephone", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
					if (packageInfo != null) {
						// MyAsy(FIRST) creates the verification code in its constructor on this
						// thread. Its run method then looks up the student's phone and, on
						// success, triggers the SECOND step through the handler.
						new Thread(new MyAsy(FIRST)).start();
					}
					} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null;
					e.printStackTrace();
					}
					// A missing package offers the download from a constant URL under a fixed
					// label instead of itemName.
					if (packageInfo == null) {
						// 判断是否安装
						showDownloadDialog(
								ThirdPartAppConstant.ANYIXUN_GREENNET_PARENT_DOWNLOAD_URL, "人人通", context);
					}
	
		}else if (itemName.equals("绿色上网")) {
			PackageInfo packageInfo = null;
			try {
					// A missing package is only logged here; the null packageInfo then leads to
					// the download dialog below.
					packageInfo = context.getPackageManager().getPackageInfo("com.appwoo.txtw.activity", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null;
					MyLog.i("天翼绿网未安装");
								}
			if (packageInfo != null) {
				// This try covers only creating and starting the thread. Failures inside the
				// request are reported by thirdAppRunnable_GreenNet through handler_ThirdPartAPP.
				try {
				new Thread(
						new ThirdPartAppRunnable(
								BIZ_GreenNet)).start();
								} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "获取天翼绿网初始化信息失败", Toast.LENGTH_SHORT).show();
		}
			}
		// The label passed here is a fixed string rather than itemName, so the download service
		// and the busy toast show that string.
		if (packageInfo == null) {// 判断是否安装
				showDownloadDialog(
						"http://installer.example/file/installer/parent/lwtx_sxyxt_parent.apk",
						"天翼绿网", context);
			}

	    } else if(itemName.equals("乐辅通")){
	    	 PackageInfo packageInfo = null;
			try {
					packageInfo = context.getPackageManager().getPackageInfo("com.lftFdwForPhone", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
					// Installed: the server is asked whether the user has ordered the service, and
					// the handler launches the app only when the answer is "1".
					if (packageInfo != null) {
				    try {
					new Thread(new ThirdPartAppRunnable(
											BIZ_LeFuTong)).start();
					} catch (Exception e) {
					e.printStackTrace();
							}
				}
			} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null;
					MyLog.i("乐辅助通未安装");
			}
			// 判断是否安装
			if (packageInfo ==null){
			
				showDownloadDialog(
						"http://203.0.113.10:9095/AliCloudServer2/znjjb2sxdx.apk",
						"乐辅通", context);
			}
		} else if(itemName.equals("益智星")){
			PackageInfo packageInfo = null;
			try {
					packageInfo = context.getPackageManager().getPackageInfo("hi.com.baby", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
					// Installed: this app is started directly, with no server call and no token.
					// thirdAppOpen_YiZhiXing uses the context field, not the parameter.
					if (packageInfo != null) {
					try {
						// 益智星已下载,直接启动.
					thirdAppOpen_YiZhiXing();
					} catch (Exception e) {
						e.printStackTrace();
	 						}
					}
				} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				MyLog.i("益智星未安装");
			}
		    // 判断是否安装
			if (packageInfo ==null){
			showDownloadDialog(
						"http://apps.example:8082/LBSServer/jsp/download/yixiaotong.apk",
						"益智星", context);							
			}
	    }else if(itemName.equals("翼点通")){
				// Like the token branches above, but it targets a different package and a
				// different download URL.
				new Thread(new MyRun(GlobalVariables.USER_ACCOUNT,
				GlobalVariables.PWD)).start();
				PackageInfo packageInfo = null;
				try {
				packageInfo = context.getPackageManager().getPackageInfo("air.com.nenglong.ydt", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS); 
				if (packageInfo != null) {
					if (GlobalVariables.Authentication_Token != null	&& !"".equals(GlobalVariables.Authentication_Token)) {
						Intent vIntent = new Intent();
						vIntent.setComponent(new ComponentName("air.com.nenglong.ydt",	"air.com.nenglong.ydt.AppEntry"));
						// Unlike the other token launches, the token goes into the intent data as
						// a token=... string. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
						// start the app.
						vIntent.setData(Uri.parse("token="	+ GlobalVariables.Authentication_Token));
						vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
						context.startActivity(vIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
					Toast toast = Toast.makeText(
					context,	"亲~账号认证失败，若有疑问，请联系客服人员！",	Toast.LENGTH_LONG);
					toast.show();
					}
				}
				} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
				}
				// 判断是否安装
				if (packageInfo == null) {
					showDownloadDialog(
							"http://files.example/eip-platform-file-server/repo/apkfile/yxt/ydtyx.apk",itemName,context);
				}
		}  else if (itemName.equals("推荐应用")) {
			// Same install check, token test and download fallback as the first branches, with its
			// own category.
			new Thread(new MyRun(GlobalVariables.USER_ACCOUNT, GlobalVariables.PWD)).start();
			PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("cn.eshore.weibo", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
				if (GlobalVariables.Authentication_Token != null	&& !"".equals(GlobalVariables.Authentication_Token)) {
						Intent vIntent = new Intent();
									vIntent.setComponent(new ComponentName( "cn.eshore.weibo",
											"cn.eshore.LoginActivity"));
									vIntent.putExtra("token",GlobalVariables.Authentication_Token);
									vIntent.addCategory("app_center");
									try {
										context.startActivity(vIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Toast toast = Toast.makeText(context,"亲~账号认证失败，若有疑问，请联系客服人员！", Toast.LENGTH_LONG);
									toast.show();
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
			                               packageInfo = null;
			                               e.printStackTrace();
		                                   }
		// 判断是否安装
		if (packageInfo == null) {
			showDownloadDialog("http://files.example/eip-platform-file-server/repo/apkfile/yxt/yxtEx.apk", itemName, context);
		}
			}else if(itemName.equals("翼聊")){
						// These names pass only an enum value to the two-argument overload.
						ClickThirdPartyLogo( ThirdPartAppEnum.ecp,context);
			        }else if(itemName.equals("读者.校园版")){
						ClickThirdPartyLogo( ThirdPartAppEnum.dzxyb,context);
			        }
							else if(itemName.equals("有道词典")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.youdaodict,context);
			        	}
							else if(itemName.equals("全球眼")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.random,context);
			        	}
							else if(itemName.equals("天翼阅读")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.tyyd,context);
			        	}
							else if(itemName.equals("网易公开课")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.vopen,context);
			        	}
							else if(itemName.equals("百度百科")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.baike,context);
			        	}
							else if(itemName.equals("百度知道")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.iknow,context);
			        	}							
							else if(itemName.equals("189邮箱")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.mail189,context);
			       	}
							else if(itemName.equals("Powerword")){
			        	// These names use the five-argument overload, passing the package to look
			        	// for and a fallback download URL.
			        	ClickThirdPartyLogo(ThirdPartAppEnum.powerword, "com.kingsoft.android", "com.kingsoft.android.bin.Launch",
			        			"http://203.0.113.20/eip-platform-file-server/repo/apkfile/1212/0317/0315/9e759df0-5810-4f76-8225-360329ab9df0.apk",context);
					    }							
							else if(itemName.equals("精品试卷")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.jpTestpaper, "com.zh.JPSJ", "com.zh.JPSJ.PanduanActivity",
			        	         "http://203.0.113.20/eip-platform-file-server/repo/apkfile/yxt/jpsj.apk",context);
					    }
							else if(itemName.equals("备课助手")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.bkzs, "com.zh.teacherbeike", "com.zh.teacherbeike.PanduanActivity",
								"http://203.0.113.20/eip-platform-file-server/repo/apkfile/yxt/bkzs.apk",context);
					    }
							else if(itemName.equals("家教中心")){
			        	ClickThirdPartyLogo(ThirdPartAppEnum.jjzx, "air.flex", "air.flex.AppEntry",                           //点击家教中心跳转到下载页
								"http://203.0.113.20/eip-platform-file-server/repo/apkfile/1301/2903/0744/69fd1c6e-13b2-46d9-a23a-72bc2f302e06.apk",context);
					}
                           else if(itemName.equals("开放课堂")) {
						// The XML is fetched and parsed on the calling thread. If that throws, the
						// field keeps what an earlier call stored. On a first failure downloadUrl
						// is null, which the overload turns into a please-download toast.
						String UPdateUrl = "http://config.example/Config/UPSetForPlay.xml";//检测开放课堂软件更新包
						try {
							updatehandler = UpdateHandler.parseUpdateXML(UPdateUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String downloadUrl = updatehandler != null ? updatehandler.address : null;
			        	ClickThirdPartyLogo(ThirdPartAppEnum.kfkt, "com.ftsd.liveplayer", "com.ftsd.liveplayer.LivePlayActivity", downloadUrl, context);    //直播
						}
                        else if(itemName.equals("视频课堂")) {
						// Same update lookup as the branch above; only the enum value passed on
						// differs.
						String UPdateUrl = "http://config.example/Config/UPSetForPlay.xml";//检测视频课堂软件更新包
						try {
							updatehandler = UpdateHandler.parseUpdateXML(UPdateUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String downloadUrl = updatehandler != null ? updatehandler.address : null;
			        	ClickThirdPartyLogo(ThirdPartAppEnum.spkt,"com.ftsd.liveplayer", "com.ftsd.liveplayer.LivePlayActivity", downloadUrl,context);
						}						
 
	}

	/**
	 * 点击图标跳转第三方应用并传递登录信息 如果包名与启动intent进入包名为空 则跳转到sdk
	 * 
	 * @param app
	 * @param context
	 */
	public void ClickThirdPartyLogo( ThirdPartAppEnum app,
			Context context) {
		this.context = context;
		// 检测该包名所对应的应用是否存在 如果存在则跳转否则下载安装包
		boolean bGEIsExist = false;

		try {
			String packNamespace = "";// 包名
			String packStartActivitName = "";// 包名启动对应的Activity
			String thirdPartAppEnum = "";
			// Scans every installed package for an exact name match and stops at the first hit.
			List<PackageInfo> packs = context.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					bGEIsExist = true;
					break;
				}
			}

			// On a match with no start activity named, a support-service intent whose OEM
			// parameter string contains the account is started first. Then the package's launch
			// intent is started with the token as an extra.
			if (bGEIsExist) {
				if(packStartActivitName.equals("")){
					Intent clintIntent = new Intent("esurfing.support.service");
					Bundle bundle = new Bundle();
					bundle.putString("help_defined", "");
					bundle.putString("client_name", "翼服务幼教版");
					String StrPram = "siid=0001&userid="+GlobalVariables.USER_ACCOUNT+"&from=0931&title=翼服务";
					bundle.putString("client_OEMID", StrPram);
					clintIntent.putExtras(bundle);
					context.startActivity(clintIntent);
		      }
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(packNamespace);
				intent.putExtra("token", GlobalVariables.Authentication_Token);
				context.startActivity(intent);
			} else {
				// Stores the trimmed enum name in the thirdPartApp field before the dialog is
				// shown with the packDownloadPath field as its URL.
				thirdPartApp = app.name().trim();
				// 跳转下载页面
				showDownloadDialog(packDownloadPath, thirdPartAppEnum, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击图标跳转第三方应用并传递登录信息 如果包名与启动intent进入包名不为空 则跳转到第三方
	 * @param app
	 * @param packNamespace1
	 * @param packStartActivitName1
	 * @param downloadurl
	 * @param context
	 */
	public void ClickThirdPartyLogo( ThirdPartAppEnum app,
			String packNamespace1, String packStartActivitName1, String downloadurl,
			Context context) {
		this.context = context;

		try {
			String packNamespace = "";// 包名
			String packDownloadPath = downloadurl;// 软件包下载路径
			boolean bGEIsExist = false;// 检测该包名所对应的应用是否存在 如果存在则跳转否则下载安装包
			IsExist = false;
			// Each listed enum value takes packNamespace1 as the package to look for. Any other
			// value returns at once, with no dialog and no toast.
			switch (app) {
			case appcenter:
				packNamespace = packNamespace1;
				break;
			case videocenter:
				packNamespace = packNamespace1;
				break;
			case sjbHighschool:
				packNamespace = packNamespace1;
				break;
			case jjzx:
				packNamespace = packNamespace1;
				break;
			case bbt:
				packNamespace = packNamespace1;
				break;
			case bkzs:
				packNamespace = packNamespace1;
				break;
			case moreyy:
				packNamespace = packNamespace1;
				break;
			case jpTestpaper:
				packNamespace = packNamespace1;
				break;
			case kfkt:
				packNamespace = packNamespace1;
				break;
			case spkt:
				packNamespace = packNamespace1;
				break;
			case powerword:
				packNamespace = packNamespace1;
				break;
			default:
				return;
			}

			List<PackageInfo> packs = context.getPackageManager()
					.getInstalledPackages(0);
			// Linear scan of all installed packages; the match must be an exact package name.
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					bGEIsExist = true;
					break;
				}
			}
			if (bGEIsExist) {// 如果存在跳转 并传递token
				// getLaunchIntentForPackage gives the package's launcher intent; the token rides
				// along as an extra.
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(packNamespace);
				intent.putExtra("token", GlobalVariables.Authentication_Token);
				context.startActivity(intent);
			} else {
				// 如果downloadpath 为空则弹出 请先下载该APP
				if (packDownloadPath != null && !"".equals(packDownloadPath)) {
					showDownloadDialog(packDownloadPath, context);
				} else {
					Toast.makeText(context, "请先下载相应资源！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 下载提示框
	 * 
	 * @param result
	 * @param context
	 */
	public void showDownloadDialog(final String result, final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setMessage("您还没有安装该软件，现在开始下载吗？");
		// With setCancelable(false) the back key cannot dismiss the dialog; the user has to pick
		// one of the two buttons.
		builder.setCancelable(false);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setPositiveButton("开始下载",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String savepath = "";
						String sdcardExist = Environment.getExternalStorageState();
						// Only mounted external storage fills savepath. Otherwise a toast is
						// shown, but the space check below still runs.
						if (sdcardExist.equals(Environment.MEDIA_MOUNTED)) {
							sdcardDirectory = Environment.getExternalStorageDirectory()
									.toString();
							fileDir = sdcardDirectory + "/emp" + "/upd";
							savepath = fileDir;
						}else {
							Toast.makeText(context, "安装失败，无法读取SD卡,请插入SD卡后再试！", Toast.LENGTH_SHORT).show();
						}

						// getAvailaleSize returns whole megabytes, so at least 31 MB must be free.
						// For example, 10240 free blocks of 4096 bytes give 40, which passes.
						if(getAvailaleSize() > 30){  
							File HasCunZai = new File(savepath);
							// mkdirs creates every missing parent; exists() then confirms the
							// folder is present, whether it was just made or already there.
							HasCunZai.mkdirs();
							if (HasCunZai.exists()) {
								// The download URL is handed to UpdateManager; no other step in
								// this handler starts the download.
								new UpdateManager(context, result);
								}else {
								Toast.makeText(context, "安装失败，无法读取SD卡,请插入SD卡后再试！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "安装失败，您的手机存储空间不足，请清理！", Toast.LENGTH_SHORT).show();
					}
				}
			});

		 Dialog updateDialog = builder.create();
		 updateDialog.show();
    	}

   /**
	 * AppName安装提示框
	 * @param packDownloadPath
	 * @param AppName
	 * @param context
	 */
	public void showDownloadDialog(final String packDownloadPath,
			final String AppName, final Context context) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		// The message text is the update wording while IsExist is set, a plug-in wording for one
		// specific app name, and a plain confirmation otherwise.
		if(IsExist){
			dialog_content.setText("亲~确认更新播放器吗？");
		}else{
		if (AppName.equals("人人通")) {
			dialog_content.setText("亲~请先下载人人通插件呦~");

		} else {
			dialog_content.setText("亲~确认下载吗？");
		}
				}
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				
				// When IsExist is set, cancelling still opens the live class screen with a fixed
				// stream URL and title, so cancelling leads to playback without an update.
				if(IsExist){                                       //点击取消又继续调用
					Intent intentlive = new Intent(context, V2VideoOpenClassSquareActivity.class);
					intentlive.putExtra("LiveURL","http://203.0.113.30:1900/live/ZXKT/playlist.m3u8");
					intentlive.putExtra("VideoTitle","开放课堂");
		        	context.startActivity(intentlive);				
					}
			}

		});
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// GlobalVariables.isready guards against a second download. While it is set,
				// another request only shows the name of the running download (huancunName) and
				// starts nothing. The cast requires context to be a BaseActivity.
				if (GlobalVariables.isready) {
					((BaseActivity) context).showToast("《"
							+ GlobalVariables.huancunName + "》" + "正在下载，请稍候！",
							Toast.LENGTH_SHORT);
				} else {
					// The name is stored before the service starts so the busy toast can show it.
					// isready and isxiaoyituijian are set after startService, and nothing in this
					// class clears them.
					GlobalVariables.huancunName = AppName;
					Intent it = new Intent(context, V2downloadService.class);
					it.putExtra("huancunName", AppName);
					it.putExtra("remoteUrl", packDownloadPath);
					context.startService(it);
					GlobalVariables.isxiaoyituijian = true;
					GlobalVariables.isready = true;
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Free external storage in whole megabytes, rounded down: free blocks times block size in
	 * bytes, divided by 1024 twice. For example, 7000 blocks of 4096 bytes is 28672000 bytes,
	 * which gives 27 and falls below the 30 the download dialog needs.
	 */
	public long getAvailaleSize(){ 
		File path = Environment.getExternalStorageDirectory();  //取得sdcard文件路径 
		StatFs stat = new StatFs(path.getPath()); 
		long blockSize = stat.getBlockSize();   
		long availableBlocks = stat.getAvailableBlocks(); 
		return (availableBlocks * blockSize)/1024/1024; 
		}
	
	/**
	 * 手机短信通知家长相关模块
	 */
	Handler handlerstuPhone = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENDSUCCESS:
			Toast.makeText(context, "已向您的手机发送验证短信，请接收！",
							Toast.LENGTH_SHORT).show();
				break;
			case SENDFALIE:
				Toast.makeText(context, "短信验证码发送失败，请稍候再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case exception:
				Toast.makeText(context,"网路请求超时~请稍候再试！",Toast.LENGTH_SHORT).show();
				break;
			case first:
				new Thread(new MyAsy(SECOND)).start();
				break;
			case requestFail:
				Toast.makeText(context, "手机号验证失败，请稍候再试！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/** 短信验证码 */
	private String verificationcode;
	/** 学生手机号 */
	private String stuPhoneNumber;

	/**
	 * Message codes for handlerstuPhone. first (100) is a message that continues the chain, while
	 * FIRST (111) and SECOND (222) select MyAsy's step; the two sets are separate and must not be
	 * swapped.
	 */
	private static final int SENDSUCCESS = 110;
	private static final int SENDFALIE = 220;
	private static final int exception = 300;
	private static final int requestFail = 200;
	private static final int first = 100;
	private static final int FIRST = 111;
	private static final int SECOND = 222;

	/**
	 * One of two SMS verification steps, chosen by biz. The constructor builds the request map on
	 * the caller's thread and run sends it. SECOND reads the verificationcode field that FIRST's
	 * constructor set, so FIRST must be built before SECOND.
	 */
	private final class MyAsy implements Runnable {
		String path = "";
		String type;
		HashMap<String, String> req;
		HashMap<String, String> req2;
		int biz;

		public MyAsy(int biz) {
			this.biz = biz;
			switch (biz) {
			case FIRST:
				try {
					// 六位短信验证码
					verificationcode = String.valueOf(100000 + new SecureRandom().nextInt(900000));

				} catch (Exception e) {
					verificationcode = "559962";
				}
				// The lookup request carries the province, the student code and the login
				// credentials from GlobalVariables.
				req2 = new HashMap<String, String>();
				req2.put("optId", "10115115");
				req2.put(
						"provinceCode",
						GlobalVariables.PROVINCE_CODE);// 根据省份定义
				req2.put("userId", GlobalVariables.STUDENT_CODE);
				req2.put(
						"loginName",
						GlobalVariables.USER_ACCOUNT);// 学生主账号
				req2.put("password",
						GlobalVariables.PWD);// 登录密码
				break;
			case SECOND:
				req = new HashMap<String, String>();
				req.put("optId", "10100126");
				req.put(
						"provinceCode",
						GlobalVariables.PROVINCE_CODE);// 根据省份定义
				// This code comes from the field that FIRST filled; if SECOND were built first, it
				// would still be null.
				req.put("verificationCode", verificationcode);
				req.put("tel", GlobalVariables.USER_ACCOUNT);
				
				req.put("appCode", "YOUR_APP_CODE");
				break;

			default:
				break;
			}
		}

		@Override
		public void run() {

			switch (biz) {
			case FIRST:
				try {
					// A blocking HTTP post, which is why this code runs on a worker thread rather
					// than the handler's thread.
					byte[] data = SocketHttpRequester.post(
							CommonURL.validate_stuphone, req2, "utf-8");
					// A null body or an empty string sends no message at all, so the user gets no
					// feedback in that case.
					if (data != null) {
						String str = new String(data);
						MyLog.i(str);
						if (str != null && !str.equals("")) {
							JSONObject jobj = new JSONObject(str);
							// Success needs code "200" and a non-empty data.account2. The number
							// is kept in stuPhoneNumber, and message first moves the chain on to
							// SECOND through the handler.
							if ("200".equals(jobj.getString("code"))) {
								JSONObject job = jobj.getJSONObject("data");
								stuPhoneNumber = job.getString("account2");
								if (stuPhoneNumber != null
										&& !stuPhoneNumber.equals("")) {
									handlerstuPhone
											.sendMessage(handlerstuPhone
													.obtainMessage(first));
								} else {
									handlerstuPhone
											.sendMessage(handlerstuPhone
													.obtainMessage(requestFail));
								}
							} else {
								handlerstuPhone.sendMessage(handlerstuPhone
										.obtainMessage(requestFail));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network and JSON errors surface as the timeout toast through the exception
					// code.
					handlerstuPhone.sendMessage(handlerstuPhone
							.obtainMessage(exception));

				}
				break;

			case SECOND:
				try {
					byte[] data = SocketHttpRequester.post(
							CommonURL.send_validate, req, "utf-8");
					if (data != null) {
						String str = new String(data);
						MyLog.i(str);
						if (str != null && !str.equals("")) {
							JSONObject jobj = new JSONObject(str);
							// Any code other than "200", and any exception below, ends with the
							// send-failed toast.
							if ("200".equals(jobj.getString("code"))) {
								handlerstuPhone.sendMessage(handlerstuPhone
										.obtainMessage(SENDSUCCESS));
							} else {
								handlerstuPhone.sendMessage(handlerstuPhone
										.obtainMessage(SENDFALIE));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handlerstuPhone.sendMessage(handlerstuPhone
							.obtainMessage(SENDFALIE));
				}
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Requests the account's app info with the given credentials. The map keys are protocol field
	 * codes that ProtocolHelper wraps into an XML request, sends, and parses on this thread.
	 */
	private final class MyRun implements Runnable {
		public String userAccount = "";
		public String userPwd = "";

		public MyRun(String userAccount, String userPwd) {
			this.userAccount = userAccount;
			this.userPwd = userPwd;
		}

		@Override
		public void run() {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10100108101", userAccount);
			req.put("10100108102", userPwd);
			req.put("10100108103", "");
			req.put("10100108104", "");
			req.put("10100108105", "1");
			req.put("10100108106", "");
			req.put("10100108107", "");
			String xml = ProtocolHelper.createReqProXmlToken(
					"10100",
					"10100108", req);
			String returnXml = ProtocolHelper.getResXml(xml);
			ResInfo info = ProtocolHelper.parserResProXml(returnXml);
			// Only result code "0000" touches GlobalVariables.APP_INFO, and then it is set to null
			// if building AppInfo throws. Any other code leaves APP_INFO unchanged.
			if (info.getHeadInfo().getResultCode().equals("0000")) {
				AppInfo appinfo = null;
				try {
					appinfo = new AppInfo(info.getResListMap());
				} catch (Exception e) {

					e.printStackTrace();
				}
				GlobalVariables.APP_INFO = appinfo;
			}
		}
	}

	/**
	 * 天翼绿网、乐辅通 第三方应用请求线程
	 */

	public class ThirdPartAppRunnable implements Runnable {
		int biz;

		public ThirdPartAppRunnable(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			// biz picks which server call runs on this worker thread; any value other than the two
			// BIZ codes does nothing.
			switch (biz) {
			case BIZ_GreenNet:
				thirdAppRunnable_GreenNet();
				break;
			case BIZ_LeFuTong:
				thirdAppRunnable_LeFuTong();
				break;
			}
		}
	}

	/**
	 * These values serve both as ThirdPartAppRunnable selectors and as success message codes for
	 * handler_ThirdPartAPP.
	 */
	private static final int BIZ_LeFuTong = 3000;
	private static final int BIZ_GreenNet = 1000;

	/**
	 * 定义天翼绿网 乐辅 通 请求参数传递token 请求异常那个常量
	 */
	private static final int BIZ_ERROR = 4008;
	private static final int BIZ_NET_ERROR = 4004;
	/**
	 * Carries a server error code in msg.obj as an Integer, which thirdAppErrorToast_GreenNet
	 * turns into a toast.
	 */
	private static final int BIZ_GreenNetErrorCode = 1404;

	/**
	 * 处理天翼绿网、乐辅通请求结果
	 */
	Handler handler_ThirdPartAPP = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 天翼绿网验证成功 */
			case BIZ_GreenNet:
				thirdAppOpen_GreenNet(msg);
				break;

			case BIZ_GreenNetErrorCode:
				thirdAppErrorToast_GreenNet(msg);
				break;

			case BIZ_LeFuTong:
				thirdAppOpen_LeFuTong(msg);
				break;

			case BIZ_ERROR:
				Toast.makeText(context, "亲，启动失败请稍候重试...", Toast.LENGTH_SHORT)
						.show();
				break;
			case BIZ_NET_ERROR:
				Toast.makeText(context, "亲，您的网络未连接哦...", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * An explicit component launch with FLAG_ACTIVITY_NEW_TASK, which allows the context field to
	 * be a non-Activity context. Any failure, including a missing component, shows a toast instead
	 * of propagating.
	 */
	private void thirdAppOpen_YiZhiXing() {
		try {

			ComponentName componet = new ComponentName("hi.com.baby",
					"hi.com.baby.activity.DeclareActivity");
			Intent intent = new Intent();
			intent.setComponent(componet);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "益智星启动异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void thirdAppOpen_LeFuTong(Message msg) {
		// msg.obj is the order flag sent by thirdAppRunnable_LeFuTong. Only "1" launches the app
		// with the account and a token as extras; any other value shows the not-ordered toast.
		if (((String) msg.obj).equals("1")) {
			// 乐复通开通
			String leFuTongToken = "YOUR_LEFUTONG_TOKEN";
			// 调用乐复通接口
			try {
				ComponentName componet = new ComponentName("com.lftFdwForPhone",
						"com.fdw.Main");
				Intent intent = new Intent();
				intent.setComponent(componet);
				intent.putExtra("userAccount", GlobalVariables.USER_ACCOUNT);
				intent.putExtra("token", leFuTongToken);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "乐辅通启动异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 乐复通未开通
			Toast.makeText(context, "您还未订购乐辅通.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Code 200 sends the order flag as BIZ_LeFuTong, and any other number sends BIZ_ERROR. A code
	 * that parseInt cannot read also ends in BIZ_ERROR through the catch. When
	 * StringHelper.isNotNullOrEmpty rejects the code, no message is sent.
	 */
	private void thirdAppRunnable_LeFuTong() {
		try {
			LeFuTongService leFuTongService = new LeFuTongService();
			String leFuTongJson = leFuTongService.getLeFuTongJson();
			String leFuTongIsOrder = leFuTongService
					.getLeFuTongIsOrder(leFuTongJson);
			String strLeFuTongCode = leFuTongService
					.getLeFuTongCode(leFuTongJson);
			if (StringHelper.isNotNullOrEmpty(strLeFuTongCode)) {
				int leFuTongCode = Integer.parseInt(strLeFuTongCode);
				switch (leFuTongCode) {
				case 200:
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_LeFuTong, leFuTongIsOrder));
					break;
				default:
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_ERROR));
					break;
				}

			}
		} catch (Exception e) {
			handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
					.obtainMessage(BIZ_ERROR));
			e.printStackTrace();
		}
	}

	/**
	 * A null reply counts as no network (BIZ_NET_ERROR), code 200 sends the ticket, and exceptions
	 * send BIZ_ERROR. Every other code, listed or not, is forwarded unchanged as
	 * BIZ_GreenNetErrorCode; the listed cases behave exactly like default.
	 */
	private void thirdAppRunnable_GreenNet() {
		try {
			String greenNetJson = GreenNetService.getGreenNetJson(
					GlobalVariables.USER_ACCOUNT, GlobalVariables.PROVINCE_CODE);
			if (greenNetJson != null) {
				int greenNetCode = GreenNetService.getGreenNetCode(greenNetJson);
				switch (greenNetCode) {
				case 200:
					// 绿色上网启动成功
					String greenNetToken = GreenNetService
							.getGreenNetToken(greenNetJson);
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNet, greenNetToken));
					break;
				case 404:
					// 数据错误，系统异常，请稍候重试
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(404)));
					break;
				case 408:
					// 请求超时
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(408)));
					break;
				case -23:
					// 未订购天翼绿网
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-23)));
					break;
				case -47:
					// 账号封停或注销
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-47)));
					break;
				case -34:
					// 数据错误，系统异常，请稍候重试
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-34)));
					break;
				case -26:
					// 天翼绿网服务器连接失败
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-26)));
					break;
				case -36:
					// 天翼绿网服务器正在升级或维护
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-36)));
					break;
				case -5:
					// 由于提供的天翼绿网IP地址与注册IP地址不一致，所以天翼绿网服务器拒绝服务
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-5)));
					break;
				case -69:
					// 账号被禁用
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(-69)));
					break;
				default:
					handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
							.obtainMessage(BIZ_GreenNetErrorCode,
									Integer.valueOf(greenNetCode)));
					break;
				}

			} else {
				handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
						.obtainMessage(BIZ_NET_ERROR));
			}
		} catch (Exception e) {
			handler_ThirdPartAPP.sendMessage(handler_ThirdPartAPP
					.obtainMessage(BIZ_ERROR));
			e.printStackTrace();
		}
	}

	private void thirdAppErrorToast_GreenNet(Message msg) {
		// Maps the server code to a toast. Several codes share the generic retry text, for example
		// 404 and 408, and any unlisted code gets that text plus a log line.
		int errorCode = ((Integer) msg.obj).intValue();
		switch (errorCode) {
		case -47:
			// 账号封停或注销
			Toast.makeText(context, "亲，您的账户已被锁定，请联系客服进行开通.",
					Toast.LENGTH_SHORT).show();
			break;
		case -34:
			// 数据错误，系统异常，请稍候重试
			Toast.makeText(context, "亲，系统异常，请稍候重试.", Toast.LENGTH_SHORT)
					.show();
			break;
		case -26:
			// 天翼绿网服务器连接失败
			Toast.makeText(context, "亲，暂时不能登录天翼绿网.", Toast.LENGTH_SHORT)
					.show();
			break;
		case -36:
			// 天翼绿网服务器正在升级或维护
			Toast.makeText(context, "亲，系统正在升级,请稍候重试.", Toast.LENGTH_SHORT)
					.show();
			break;
		case -5:
			// 由于提供的天翼绿网IP地址与注册IP地址不一致，所以天翼绿网服务器拒绝服务
			Toast.makeText(context, "天翼绿网服务器正在维护中.", Toast.LENGTH_SHORT)
					.show();
			MyLog.i("天翼绿网服务器不识别我们服务器的IP");
			break;
		case -69:
			// 账号被禁用
			Toast.makeText(context, "您的账号已被禁用或删除，请联系学校管理员！",
					Toast.LENGTH_SHORT).show();
			break;
		case 404:
			// 数据错误，系统异常，请稍候重试
			Toast.makeText(context, "亲，系统异常，请稍候重试.", Toast.LENGTH_SHORT)
					.show();
			break;
		case 408:
			// 请求超时
			Toast.makeText(context, "亲，系统异常，请稍候重试.", Toast.LENGTH_SHORT)
					.show();
			break;
		case -23:
			// 未订购天翼绿网
			Toast.makeText(context, "亲，你还未订购天翼绿网哦.", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			Toast.makeText(context, "亲，系统异常，请稍候重试.", Toast.LENGTH_SHORT)
					.show();
			MyLog.i("未知错误");
			break;
		}

	}

	/**
	 * The ticket, the context field and the account must all be non-null. Otherwise the launch is
	 * skipped with only a log line, and the user sees nothing.
	 */
	private void thirdAppOpen_GreenNet(Message msg) {
		String greenNetToken = (String) msg.obj;
		if (greenNetToken == null || context == null
				|| GlobalVariables.USER_ACCOUNT == null) {
			MyLog.i("异常：token,mcontext,userName,至少有一个为null");
		} else {
			try {
				// The ticket, the user name and a fixed OEM type are passed as extras to an
				// explicit component; FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to
				// start it.
				ComponentName componet = new ComponentName(
						"com.appwoo.txtw.activity",
						"com.appwoo.txtw_lib.activity.LauncherGuidePage");
				Intent intent = new Intent();
				intent.setComponent(componet);
				intent.putExtra("ticket", greenNetToken);
				intent.putExtra("username", GlobalVariables.USER_ACCOUNT);
				intent.putExtra("oemType", "TYLW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "天翼绿网启动异常", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
