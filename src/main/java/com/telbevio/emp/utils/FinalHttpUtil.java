package com.telbevio.emp.utils;

import android.os.Handler;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

/**
 * Wraps one FinalHttp client and a single callback shared by every request. Results go to the
 * Handler passed by the latest call that took one.
 */
public class FinalHttpUtil {
	private Handler mHandler;
	private String TAG = "FinalHttpUtil";
	private FinalHttp fh;
	private MyHandlerAjaxCallBack<Object> myHandlerAjaxCallBack;
	private String result;

	public FinalHttpUtil() {
		fh = new FinalHttp();
		fh.addHeader("Content-Type", "multipart/form-data");
		fh.configCharset("UTF-8");
		fh.configTimeout(20 * 1000);
		myHandlerAjaxCallBack = new MyHandlerAjaxCallBack<Object>();

		myHandlerAjaxCallBack.progress(true, 1);

	}

	public void getFromWeb(String url, Handler handler) {
		mHandler = handler;
		fh.get(url, myHandlerAjaxCallBack);
	}

	/**
	 * Overloads without a Handler report to whichever Handler was set earlier.
	 */
	public void getFromWeb(String url, AjaxParams avp) {
		fh.get(url, avp, myHandlerAjaxCallBack);
	}

	public void postFromWeb(String url, AjaxParams avp, Handler handler) {
		mHandler = handler;
		fh.post(url, avp, myHandlerAjaxCallBack);
	}

	public void postFromWeb(String url, HttpEntity entity, String contentType) {
		fh.post(url, entity, contentType, myHandlerAjaxCallBack);
	}

	private class MyHandlerAjaxCallBack<Object> extends AjaxCallBack<Object> {

		@Override
		public AjaxCallBack<Object> progress(boolean progress, int rate) {
			return super.progress(progress, rate);
		}

		@Override
		public int getRate() {
			return super.getRate();
		}

		@Override
		public boolean isProgress() {
			return super.isProgress();
		}

		/**
		 * Success posts what=13 with the response text. Failure posts what=-1 with the exception
		 * text.
		 */
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);

			result = t.toString();
			mHandler
					.obtainMessage(13, result)
					.sendToTarget();
			Log.v(TAG, t.toString() + "-----------" + "success");
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

			mHandler.obtainMessage(-1,
					t.toString()).sendToTarget();
			Log.v(TAG, t.toString() + "-----------" + "failure");
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);

			Log.v(TAG, "loading-----------" + current + "/" + count);

		}

		@Override
		public void onStart() {
			super.onStart();

			Log.v(TAG, "start-----------");

		}

	}

}
