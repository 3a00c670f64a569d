/*
 * Hands one text or image share to the Weibo client and closes once the client reports back.
 * onCreate registers the app with the SDK and reads the share type and payload from the launching
 * intent. Text is wrapped and sent at once. An image is decoded on a background thread and passed
 * to the main-thread handler, which either sends it or shows a failure. The client's reply comes
 * back through responseListener, including from onNewIntent, and ends in onResponse, which shows
 * the outcome and finishes the screen.
 */
package com.bribetor.emp.activity.shareFriend.weiboApi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.bribetor.emp.activity.shareFriend.ShareConstants;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.umeng.analytics.MobclickAgent;

public class RequestMessageActivity extends Activity implements IWeiboHandler.Response{

	/**
	 * Created in onCreate only when an intent is present; onNewIntent and the handler use it
	 * afterward.
	 */
	IWeiboAPI weiboAPI = null; 
	/**
	 * Share kind from the TYPE extra. reqSingleMsg branches on it again, so it must be set before
	 * that call.
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getStringExtra("TYPE");
			weiboAPI = WeiboSDK.createWeiboAPI(this, ShareConstants.SINA_WEIBO_APPKEY);
			weiboAPI.registerApp(); 
			// Passes the launching intent and this listener to the SDK; onNewIntent repeats the
			// same call for later intents.
			weiboAPI.responseListener(getIntent(), this);
			//构造一个待分享的消息对象
			if(type != null){
				// Only "txt" and "image" start a request, each reading its payload from a
				// different extra.
				if(type.equals("txt")){
					reqSingleMsg(intent.getStringExtra("TXT"));
				}else if(type.equals("image")){
					reqSingleMsg(intent.getStringExtra("IMAGE"));
					MyLog.i("sina pic:"+intent.getStringExtra("IMAGE"));
				}
				
			}
			
		}else{
			Toast.makeText(this,"分享失败，请稍候再试...", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	/**
	 * 第三方向微博请求发送一条消息。 单条消息
	 * 
	 * @param content
	 */
	private void reqSingleMsg(String content) {
		WeiboMessage weiboMessage = new WeiboMessage();
		// Text is sent synchronously below. The image branch returns early because its request is
		// sent later from the handler, once the bitmap is ready.
		if(type.equals("txt")){
			weiboMessage.mediaObject = getTextObj(content);
		}else if(type.equals("image")){
			getImageObj(content);
			MyLog.i("content = "+content);
			return;
		}
		SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		weiboAPI.sendRequest(this, req);
	}
	
	/**
	 * 获取链接地址，用于视频、音乐等，示例代码不需要
	 * */
	private String getActionUrl() {
		return "http://sina.com?eet"+System.currentTimeMillis();
	}
	private TextObject getTextObj(String content){
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;		
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 200){
				try {
				WeiboMessage weiboMessage = new WeiboMessage();
				MyLog.i("1");
			    weiboMessage.mediaObject = (ImageObject) msg.obj;
			    MyLog.i("2");
			    SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
			    MyLog.i("3");
			    req.transaction = String.valueOf(System.currentTimeMillis());
			    MyLog.i("4");
			    req.message = weiboMessage;
			    MyLog.i("5");
			    weiboAPI.sendRequest(RequestMessageActivity.this, req);
			    MyLog.i("6");
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.i("800");
				}
			  }else if(msg.what == 500){
				  Toast.makeText(RequestMessageActivity.this, "分享失败请稍候再试.", Toast.LENGTH_SHORT).show();
				  RequestMessageActivity.this.finish();
			  }
			}
	};
	/**
	 * Decoding happens off the main thread. The outcome is reported back through handler: 200 with
	 * the image, otherwise 500.
	 */
	private void getImageObj(final String imgPath){
		new Thread(){
			@Override
			public void run() {
				try {
					ImageObject imageObject = new ImageObject();
					Bitmap tmpbmp = ImageHelper.getShareCompressBitmap(imgPath);
					// Falls back to the second loader when the compressed bitmap cannot be
					// produced; the share fails with 500 only if both return null.
					if(tmpbmp==null){
					 tmpbmp = ImageHelper.getMyCropImage2( RequestMessageActivity.this,imgPath);
						}
					if(tmpbmp!=null){
						imageObject.setImageObject(tmpbmp);
					} 
					if(tmpbmp!=null){
						MyLog.i("200");
						// The ImageObject travels as the message's obj, which the handler casts
						// back before sending.
						handler.sendMessage(handler.obtainMessage(200, imageObject));
					}else{
						MyLog.i("500");
						handler.sendMessage(handler.obtainMessage(500));
					} 
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.i("700");
					// Any exception during decoding is also reported as failure, so the screen
					// does not wait forever.
					handler.sendMessage(handler.obtainMessage(500));
				}
				
			}
		}.start();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that getIntent on the next line returns the new intent carrying
		// the client's reply.
		setIntent(intent);
		weiboAPI.responseListener(getIntent(), this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 用户取消, 2: 失败
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "成功！！",Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "用户取消！！", Toast.LENGTH_LONG).show();
			
			break;
		case 2:
			Toast.makeText(this,
					baseResp.errMsg + ":" + "失败！！",
					Toast.LENGTH_LONG).show();
			break;
		}
		MyLog.i("进入");
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result delivered to this screen closes it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause, so the two calls stay paired per visit.
		MobclickAgent.onPageStart("RequestMessageActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RequestMessageActivity");
		MobclickAgent.onPause(this);
	}
}
