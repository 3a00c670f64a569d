/*
 * Process-wide static flags and an integer-keyed string map, shared by reading and writing the
 * fields directly, with no locking or reset.
 */
package com.bribetor.emp.activity.happyMoment.subActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 美丽瞬间编辑照片全局变量
 */
public class GlobalVariablesInfo {
	public static boolean isDeletePhoto = false;
	public static boolean isDeleteVideo = false;
	public static Map<Integer, String> mapPhotoVideo = new HashMap<Integer, String>();
	public static boolean IS_VIDEO_SHOW_OR_DOWNLOAD = false;
}
