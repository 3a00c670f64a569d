package com.bribetor.emp.entity;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.Serializable;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenInfo implements Serializable {

	private int width;
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
