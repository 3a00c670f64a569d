/*
 * Ends a user session and returns to the login screen. logout clears the push registration,
 * selected login preferences, per-screen preference files and static session flags, then deletes
 * user data through InformationDeal. forwardLogin finishes any running MainActivity and restarts
 * it in login mode, or exits the application when no context is given.
 */
package com.bribetor.emp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.oper.InformationDeal;
import com.tencent.android.tpush.XGPushManager;

public class UserLogoutUtil {
	
	/**
	 * 注销用户的方法
	 */
	public static void logout(Context context){
	    try {
	    	// Registers push under the * account. Any failure is only printed, and logout
	    	// continues.
	    	XGPushManager.registerPush(context, "*");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    
		// Only the password, last role subclass and last chosen province are removed from the
		// login file. Any other keys in that file stay.
		PreferenceUtil.remove(context, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY);
		PreferenceUtil.remove(context, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
		PreferenceUtil.remove(context, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE);
		
		// 注销时，移除选人界面偏好设置
		try{
			// 选人界面的
			PreferenceUtil.clean(context, "ChoicePeopleDataFile0");
			// A failure in any clean call skips all later cleans in this block, because the empty
			// catch ends it. The static flags below are still reset.
			PreferenceUtil.clean(context, "ChoicePeopleDataFile1");
			PreferenceUtil.clean(context, "ChoicePeopleDataFile2");
			PreferenceUtil.clean(context, "ChoicePeopleDataFile3");
			PreferenceUtil.clean(context, "ChoicePeopleDataFile4");
			PreferenceUtil.clean(context, "ChoicePeopleDataFile5");
			// 作业
			PreferenceUtil.clean(context, "ComtcontenthomeworkFile0");
			PreferenceUtil.clean(context, "ComtcontenthomeworkFile1");
			PreferenceUtil.clean(context, "ComtcontenthomeworkFile2");
			PreferenceUtil.clean(context, "ComtcontenthomeworkFile3");
			PreferenceUtil.clean(context, "ComtcontenthomeworkFile4");
			PreferenceUtil.clean(context, "ComtcontenthomeworkFile5");
			
			// 注销同时删除缓存文件
			PreferenceUtil.clean(context, "EduCloudsFile");
		}catch (Exception e) {
		}
		// 清空静态变量值
		AppConstants.access_token = null;
	    // With IS_LOGIN false, the context overload of PackAndWriteDownFile.judgeFileFolderExist
	    // checks folders without the account segment.
	    AppConstants.IS_LOGIN = false;
	    AppConstants.IS_SHOW_AD = false;
		// 删除数据库数据
	    InformationDeal.getInstance().deleteAllUserData(context);
	}
	
	/**
	 * 跳转到登录页面
	 */
	public static void forwardLogin(Context aty) {
		// 如果存在MainActivity，把MainActivity结束掉，重新设置clearWisdom
		if (MainActivity.activity != null) {
			// Any existing MainActivity is finished before a fresh one is started with the login
			// extras.
			MainActivity.activity.finish();
		}
		
		// 获取到上下文环境，跳转
		if (aty != null) {
			// aty must be an Activity, because it is cast for startActivity and finish, and a
			// plain Context throws ClassCastException. The extras pass currentModelCode 4,
			// clearWisdom and isForwardLogin to the restarted MainActivity.
			Intent mIntent = new Intent(aty, MainActivity.class);
			mIntent.putExtra("currentModelCode", 4);
			mIntent.putExtra("clearWisdom", true);
			mIntent.putExtra("isForwardLogin", true);
			((Activity) aty).startActivity(mIntent);
			((Activity) aty).finish();
		}
		// 未获取到上下文环境，关闭程序
		else {
			try {
				// With no context to start from, the whole application exits instead.
				EmpApplication.getInstance().exit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
