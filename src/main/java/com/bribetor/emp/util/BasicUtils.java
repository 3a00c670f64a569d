/*
 * Static helpers with no shared state: building request paths from a base URL and a parameter
 * list, reading one value from an assets properties file, checking connectivity and external
 * storage, and formatting the current time. judgeSDMsg chains the storage checks. existSDCard runs
 * first, then hasEnoughSDSpace compares the whole-megabyte figure from getSDFreeSize against 50.
 */
package com.bribetor.emp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * @Description 公共工具类
 * 
 */
public class BasicUtils {
	/**
	 * url和参数都不能为空
	 */
	private static final String NULLPOINTEXCEPTION = "url or paramater is not null";

	/* 拼接网络请求路径(参数之间用'/'构成) */
	public static String getNetPath(String url, List<String> paramaters) throws Exception {

		System.out.println(paramaters);
		
		// A null url or list throws IllegalAccessError. It is an Error, not an Exception, so a
		// caller's catch (Exception) does not catch it.
		if (url == null) {
			throw new IllegalAccessError(NULLPOINTEXCEPTION);
		} else {
			if (paramaters == null) {
				throw new IllegalAccessError(NULLPOINTEXCEPTION);
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(url);

				// Each parameter gets a leading slash. For example, "/api" with [a, b] gives
				// "/api/a/b". An empty list returns url unchanged, and a null element becomes
				// "/null".
				for (String string : paramaters) {
					buffer.append("/" + string);
				}
				return buffer.toString();
			}
		}
	}
	
	

	/* 拼接网络请求路径(参数之间直接拼接) */
	public static String getNetPath2(String url, List<String> paramaters)
			throws Exception {

		System.out.println(paramaters);

		if (url == null) {
			throw new IllegalAccessError(NULLPOINTEXCEPTION);
		} else {
			if (paramaters == null) {
				throw new IllegalAccessError(NULLPOINTEXCEPTION);
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(url);

				// No separator is added, so "/api?x=" with ["1"] gives "/api?x=1".
				for (String string : paramaters) {
					buffer.append(string);
				}
				return buffer.toString();
			}
		}
	}

	public static String getPropertiesURL(Context context, String key) {
		Properties properties = new Properties();
		String name = null;
		InputStream in = null;
		try {
			in = context.getAssets().open("constants.properties");
			properties.load(in);
			name = properties.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return name;
	}

	/* 是否联网 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// With no active network, getActiveNetworkInfo returns null, which is reported as not
			// connected, the same as a null context.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}
	
	// 判断SD卡是否可用
	public static boolean existSDCard() {

		// 判断存储器挂载状态（是否可用）
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else{
			return false;
		}
	}

	// 返回SD卡是否可用状态信息
	public static String judgeSDMsg(){
		String msg = "";
		if(existSDCard()){
			// hasEnoughSDSpace returns true when at least 50 MB is free, so the warning is set when
			// less is free. An empty string means the card is mounted with enough space.
			if(!hasEnoughSDSpace()){
				msg = "存储卡剩余空间不足，可能影响到翼校通图片、语音及视频等功能!";
			}
		}else{
			msg  = "没有SD卡!";
		}
		return msg;
	}
	
	/**
	 * @Method: hasEnoughSDSpace 
	 * @Description: 判断SD卡可用空间是否不少于50MB。
	 * @return true：空间足够 false：空间不足
	 */
	private static boolean hasEnoughSDSpace(){
		// The size is in whole megabytes, so 49.9 MB free counts as 49 and fails the check.
		if(getSDFreeSize() >= 50){
			return true;
		}
			return false;
	}
	
	/**
	 * @Method: getSdFreeSize 
	 * @Description: 获取SD卡可用空间 单位MB
	 * @return
	 */
	private static long getSDFreeSize(){
		//取得SD卡文件路径
	      File path = Environment.getExternalStorageDirectory(); 
	      // The block size and free-block count are stored in longs before they are multiplied, so
	      // large cards don't overflow. The divisions truncate. For example, 4096-byte blocks
	      // times 12,900 free blocks is 52,838,400 bytes, which is 51,600 KB, which becomes 50 MB.
	      StatFs sf = new StatFs(path.getPath()); 
	      
	      //获取单个数据块的大小(Byte) 
	      long blockSize = sf.getBlockSize();
	      
	      //可用的数据块的数量
	      long freeBlocks = sf.getAvailableBlocks(); 
	      //返回SD卡空闲大小
	      return (freeBlocks * blockSize)/1024 /1024;
	}
	
	//获取系统当前日期时间
	public static String getCurentTime(){
		 Date date = new Date();
	     // Colons separate the year, month and day as well as the time fields. The device's
	     // default time zone is used.
	     SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		return simpleDateFormat.format(date);
	}
}
