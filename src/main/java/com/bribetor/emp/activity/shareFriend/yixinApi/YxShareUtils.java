/*
 * Static helpers that send text, a local bitmap or a web link to Yixin. Each call stores a fresh
 * API handle for the app id in the shared static field and wraps its payload in a YXMessage. It
 * then tags the request with a timestamped transaction id and picks the scene from YixinShare
 * before calling sendRequest. Text and image sends catch exceptions and show a retry toast; the
 * link send has no catch.
 */
package com.bribetor.emp.activity.shareFriend.yixinApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bribetor.emp.activity.shareFriend.ShareConstants;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareNet;
import com.bribetor.emp.util.MyLog;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

public class YxShareUtils {
	
	/**
	 * Replaced on every send, so it holds only the handle from the most recent call.
	 */
	private static IYXAPI api;

	/**
	 * Private, so the class is not created from outside and is used through its static methods.
	 */
	private YxShareUtils(Context context) {

	}

	/**
	 * 发送文本
	 * @param context
	 * @param text
	 * @param ys
	 */
	public static void sendText(Context context, String text, YixinShare ys) {
		// Null or empty text skips the send and shows the empty-content toast instead.
		if (null != text && !text.equals("")) {
			api = YXAPIFactory.createYXAPI(context, ShareConstants.EASY_CHAT_APPID);
			try {
				YXTextMessageData txtObj = new YXTextMessageData();
				txtObj.text = text;

				YXMessage msg = new YXMessage();
				msg.messageData = txtObj;
				// The same text serves as both the payload and the message description.
				msg.description = text;
				// 构造一个Req
				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				if(YixinShare.pengyouquan == ys){
					req.scene =1;
				}else{
					req.scene =0;
				}
				// 调用api接口发送数据到易信
				api.sendRequest(req);
			} catch (Exception e) {
				Toast.makeText(context, "亲,分享失败请稍候再试.", Toast.LENGTH_SHORT).show();
				MyLog.i(e.getMessage());
				MyLog.i(e.toString());
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "分享内容为空.", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 * 发送本地图片
	 * @param context
	 * @param bitmap
	 * @param ys
	 * 
	 */
	public static void sendImage(Context context, Bitmap bitmap, YixinShare ys) {

		try {
			api = YXAPIFactory.createYXAPI(context, ShareConstants.EASY_CHAT_APPID);

			YXImageMessageData imgObj = new YXImageMessageData(bitmap);
	
			YXMessage msg = new YXMessage();
			msg.messageData = imgObj;

			// 设置缩略图
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

			// The thumbnail is the source scaled to exactly 200 by 200, ignoring aspect ratio, so
			// a 400 by 300 image is squashed into a square.
			msg.thumbData = BitmapUtil.bmpToByteArray(bmp, true); // 设置缩略图

			// 构造一个Req
			SendMessageToYX.Req req = new SendMessageToYX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			if(YixinShare.pengyouquan == ys){
				req.scene = 1;
			}else{
				req.scene =0;
			}
			// 调用api接口发送数据到易信
			api.sendRequest(req);
		} catch (Exception e) {
			Toast.makeText(context, "亲,分享失败请稍候再试.", Toast.LENGTH_SHORT).show();
			MyLog.i(e.getMessage());
			MyLog.i(e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送一个网页链接
	 * @param context
	 * @param shareNet
	 * @param thumb
	 * @param ys
	 */
	public static void sendNetUrl(Context context, ShareNet shareNet, Bitmap thumb,YixinShare ys){
		// No try block here, so an exception while building or sending the link reaches the caller
		// instead of showing a toast.
		api = YXAPIFactory.createYXAPI(context, ShareConstants.EASY_CHAT_APPID);
		
		YXWebPageMessageData webpage = new YXWebPageMessageData();
		webpage.webPageUrl = shareNet.getNetUrl();
		
		 // 构造一个YXMessage对象
        YXMessage msg = new YXMessage(webpage);
        msg.title = shareNet.getTitle();
        msg.description = shareNet.getThumbContent();
        // The thumb bitmap becomes the preview image shown beside the title and description taken
        // from shareNet.
        msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true); // 设置缩略图

        // 构造一个Req
        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
		if(YixinShare.pengyouquan == ys){
			req.scene =1;
		}else{
			req.scene =0;
		}
        
		// 调用api接口发送数据到易信
        api.sendRequest(req);
	}

	private static String buildTransaction(String type) {
		// Appends the current milliseconds to the type, so "img" at 1000 ms gives "img1000", and a
		// null type gives the milliseconds alone. Two calls with the same type in the same
		// millisecond get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
