package com.telbevio.emp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * 网络访问线程
 * 
 */
public class NetWorkThread implements Runnable {

	private Handler mHandler;// 用于将数据返回给调用的activity
	private String url; // 链接地址
	private String json; // 参数
	private int requsetType;// 判断是get或post
	private NetWorkThreadPoolManager tm;// 获取线程池
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	private Context mContext;

	private int requsetOk = 0;
	private int requsetError = 0;
	private String ret;

	/**
	 * 构造方法
	 * 
	 * @param url
	 * @param json
	 * @param requsetType
	 */
	public NetWorkThread(Context Context, String url, String json,
			int requsetType) {
		this.mContext = Context;
		this.url = url;
		this.json = json;
		this.requsetType = requsetType;
		tm = NetWorkThreadPoolManager.getInstance();
	}

	/**
	 * 业务逻辑处理
	 * 
	 * @param requsetOk
	 *            返回成功
	 * @param requsetError
	 *            返回失败
	 */
	public void setHanlderWhat(int requsetOk, int requsetError) {
		this.requsetOk = requsetOk;
		this.requsetError = requsetError;
	}

	/**
	 * 处理访问后返回的业务
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	private boolean isPaused;

	public boolean isPause() {
		return isPaused;
	}

	/**
	 * 开始访问线程
	 */
	public void start() {

		// Queues the task when both the "wifi" and "data" switches are on, or when the switch
		// matching the current network type is on (1 wifi, 2 or 3 mobile). Otherwise it reports
		// requsetError at once, if a handler is set.
		if (PreferencesUtils.getSwitchState(mContext,
				"wifi")
				&& PreferencesUtils.getSwitchState(mContext,
						"data")) {
			tm.addExecuteTask(this);
		} else if (getNetworkType() == NETTYPE_WIFI
				&& PreferencesUtils.getSwitchState(mContext,
						"wifi")) {
			tm.addExecuteTask(this);
		} else if ((getNetworkType() == NETTYPE_CMNET || getNetworkType() == NETTYPE_CMWAP)
				&& PreferencesUtils.getSwitchState(mContext,
						"data")) {
			tm.addExecuteTask(this);
		} else {
			if(mHandler != null){
				mHandler.obtainMessage(requsetError).sendToTarget();
			}
		}
	}
	/**
	 * 获取当前是nwt还是wap访问
	 * 
	 * @return
	 */
	public int getNetworkType() {
		// Returns 0 with no active network, or for mobile with empty extra info. Mobile is
		// NETTYPE_CMNET only when the extra info equals "cmnet" ignoring case; any other non-empty
		// value gives NETTYPE_CMWAP.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && !extraInfo.equals("")) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	/**
	 * 暂停线程
	 */
	public void pauseThread() {
		// Pauses the shared pool from NetWorkThreadPoolManager.getInstance(), so every queued task
		// is affected. isPaused is tracked per instance only.
		if (tm != null) {
			tm.pauseThreadPool();
			isPaused = true;
		}
	}

	/**
	 * 恢复线程
	 */
	public void resumeThread() {
		if (tm != null) {
			tm.resumeThreadPool();
			isPaused = false;
		}
	}

	@Override
	public void run() {
		// 开启访问线程
		switch (requsetType) {
		case 0:
			ret = WrongUtility.GetConnect(mContext, json, url);
			break;

		case 1:
			ret = WrongUtility.PostConnect(mContext, json, url);
			break;

		case 2:
			ret = WrongUtility.PutConnect(mContext, json, url);
			break;
		case 3:
			ret = WrongUtility.Post_Null_Parament_Connect(mContext, url);
			break;
		}
		L.v("ret>>" + ret);
		// A null or blank result counts as failure. Only on success is the task passed to
		// tm.remote. A handler must be set before run.
		if (ret != null && ret.trim().length() != 0) {
			mHandler.obtainMessage(requsetOk, ret).sendToTarget();
			tm.remote(this);
		} else {
			mHandler.obtainMessage(requsetError).sendToTarget();
		}

	}
}
