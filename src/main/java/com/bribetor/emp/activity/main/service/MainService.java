package com.bribetor.emp.activity.main.service;

import android.content.Context;
import android.widget.ImageView;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.CommonImageLoader;

/**
 * 首页数据：当前用户的头像
 */
public class MainService {
	private static MainService instance;
	private final Context context;

	private MainService(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MainService getInstance(Context context) {
		if (instance == null) {
			instance = new MainService(context);
		}
		return instance;
	}

	/**
	 * 显示登录用户的头像（登录时保存的 headUrl）
	 */
	public void getUserHeadUrlData(ImageView userHeadImage) {
		if (GlobalVariables.userInfo != null && GlobalVariables.userInfo.getHeadUrl() != null) {
			CommonImageLoader.getInstance(context).loaderAvatarImage(GlobalVariables.userInfo.getHeadUrl(), userHeadImage);
		}
	}
}
