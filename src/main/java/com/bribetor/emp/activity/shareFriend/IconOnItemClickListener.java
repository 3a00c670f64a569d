/*
 * Handles taps on a grid of share targets and sends a ShareObject's content by SMS, Yixin, WeChat,
 * QQ or Qzone. The constructor checks the share type and text and copies them into fields.
 * onItemClick maps the tapped position to one recommend method, which branches on the type: "txt",
 * "image" or "webpage". Text goes out at once; image and webpage shares first load a bitmap or
 * download a file on a worker thread, then post it to handler, webHandler or qqHandler, tagged
 * with one of the channel codes at the end of the class. QQ and Qzone SDK calls run on a
 * short-lived Looper thread that finishShare ends.
 */
package com.bribetor.emp.activity.shareFriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bribetor.emp.activity.shareFriend.shareEntity.ShareImage;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareNet;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareObject;
import com.bribetor.emp.activity.shareFriend.yixinApi.YixinShare;
import com.bribetor.emp.activity.shareFriend.yixinApi.YxShareUtils;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import im.yixin.sdk.util.BitmapUtil;

import java.util.ArrayList;

public class IconOnItemClickListener implements AdapterView.OnItemClickListener {
	
	Context context;
	ShareObject shareObject;
	Activity activity;
	Tencent tencent;
	/**
	 * Built from tencent's token and used only by doShareToQQ; Qzone shares go through tencent
	 * itself.
	 */
	private QQShare mQQShare;
	
	String type;
	/**
	 * Text to share. The WeChat methods rewrite this field in place, so later shares from the same
	 * listener see the rewritten text.
	 */
	String words;
	ShareImage shareImage;
	ShareNet shareNet;
	
	/**
	 * Must be constructed on a thread that has a Looper, normally the UI thread, because the three
	 * Handler fields are created with the no-arg Handler constructor during construction and bind
	 * to that thread. The context must be an Activity, or the cast below throws
	 * ClassCastException. Throws when shareLogger rejects the object.
	 */
	public IconOnItemClickListener(Context context, ShareObject shareObject) throws Exception{
		this.context = context;
		this.shareObject = shareObject;
		activity = (Activity)context;
		tencent = Tencent.createInstance(ShareConstants.QQ_APPID, context);
		mQQShare = new QQShare(context, tencent.getQQToken());
		type = shareObject.getType();
		words = shareObject.getWords();
		shareImage = shareObject.getImage();
		shareNet = shareObject.getNet();
		//如果起码的字段为空则抛出异常，下面的发不才会正常运行
		shareLogger();
	}
	
	/**
	 * Validates and logs the share. It throws only when type or words is null or empty, or when
	 * type is none of "txt", "webpage", "image" or "video". An "image" object without a name or
	 * path is not rejected; it only goes unlogged. "video" passes with just an error log.
	 */
	private void shareLogger() throws Exception{
		if(!StringHelper.isNotNullOrEmpty(type) || !StringHelper.isNotNullOrEmpty(words)){
			MyLog.e("shareObject does not contain the full infomation");
			throw new Exception();
		} else if (type.equals("txt")) {
			MyLog.i("Type = " + type + " Words = " + words);
		} else if (type.equals("webpage")) {
			MyLog.i("Type = " + type + " Words = " +  words);
		} else if (type.equals("image")) {
			if(shareImage != null && StringHelper.isNotNullOrEmpty(shareImage.getImageName()) && 
							StringHelper.isNotNullOrEmpty(shareImage.getImagePath())){
				MyLog.i("Type = " + type + " Words = " +  words + "ImageName = " + shareImage.getImageName() 
							+ "ImagePath = " + shareImage.getImagePath());
			}	
		} else if (type.equals("video")) {
			//TODO current code do not support share video now, you can simple do some change to make it support.
			MyLog.e("current code do not support share video now, you can simple do some change to make it support.");
		} else {
			MyLog.e("type = " + type + " info: Type error！！！");
			throw new Exception();
		}	
	}

	/**
	 * The tapped view's tag must be an IconHolder, or the log call throws ClassCastException
	 * before any share starts.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		
		//计算位置
		MyLog.i("postion = " + position + (((IconHolder)view.getTag()).txtIcon));
		// For image and webpage shares the position is shifted by one. Tapping item 0 runs case 1
		// (Yixin), and tapping item 2 runs case 3 (WeChat). Case 0 (SMS) is never chosen for these
		// types, and a tapped item 6 becomes 7 and hits default.
		if(type.equals("image") || type.equals("webpage")){
			position = position + 1;
		}

		//选择推荐方式
		switch (position) {
			case 0:
				recommendBySMS();
				break;
			case 1:
				recommendByEasyChat();
				break;
			case 2:
				recommendByEasyChatFriendsCircle();
				break;
			case 3:	
				recommendByWeChat();
				break;
			case 4:	
				recommendByWeChatFriendsCircle();
				break;
			case 5:	
				recommendByQQ();
				break;
			case 6:	
				recommendByQZone();
				break;
			default:
				break;
		}
	}
	
	private void recommendBySMS() {
		try {//发短信
			// SENDTO with a bare "smsto:" opens an SMS composer with no recipient and the text as
			// body. If no app handles it, startActivity throws, and the catch below shows a toast.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", words);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,"检查版本信息失败!",Toast.LENGTH_LONG).show();
		}
	}	
	
	/**
	 * Text is sent straight to a Yixin friend. Image and webpage shares load a bitmap on a worker
	 * thread and finish in handler or webHandler under the byEasyChat code. Any other type does
	 * nothing.
	 */
	private void recommendByEasyChat() {
		if(type.equals("txt")) {
			YxShareUtils.sendText(context, words, YixinShare.haoyou);
		} else if (type.equals("image")) {
			getShareBitmapByNet(byEasyChat);
		} else if (type.equals("webpage")) {
			getWebShareBitmapByNet(byEasyChat);
		}
		
	}
	
	private void recommendByEasyChatFriendsCircle() {		
		if(type.equals("txt")){
			YxShareUtils.sendText(context, words, YixinShare.pengyouquan);
		} else if (type.equals("image")) {
			getShareBitmapByNet(byEasyChatFriendsCircle);
		} else if (type.equals("webpage")) {
			getWebShareBitmapByNet(byEasyChatFriendsCircle);
		}
		
	}
	
	private void recommendByWeChat() {		
		if(words != null && words.contains("http://")) {
			int httpPosition = words.indexOf("http://" , 0);	
			words = words.substring(0,httpPosition);
			if(!words.contains("乐智网")) {//非乐智网说明
				words += "http://download.example/public/download/62/iphone9-28/index.html";
			} else {//乐智网
				words += "http://download.example/public/download/62/iphone9-28/index.html";
			}
		}		
		// A fresh API object is created for each tap; nothing is cached between shares.
		IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WE_CHAT_APPID, false);
		Boolean isWXAppInstalled = api.isWXAppInstalled();
		// When WeChat is missing, the user sees a toast and nothing is sent, whatever the type.
		if (isWXAppInstalled) {
			api.registerApp(ShareConstants.WE_CHAT_APPID);
			if(type.equals("txt")){
				WXTextObject textObj = new WXTextObject();
				textObj.text = words;
				WXMediaMessage msg = new WXMediaMessage(textObj);
				msg.mediaObject = textObj;
				msg.description = words;
				// No scene is set, so the request uses the SDK's default scene, unlike the
				// Timeline request in recommendByWeChatFriendsCircle.
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				api.sendReq(req);
			} else if (type.equals("image")) {
				getShareBitmapByNet(byWechat);
			} else if (type.equals("webpage")) {
				getWebShareBitmapByNet(byWechat);
			}
		} else {
			Toast.makeText(context, "你没有安装该客户端！", Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * Same flow and the same rewrite of words as recommendByWeChat, except that text goes to the
	 * Timeline scene and image or webpage shares post the friends-circle codes.
	 */
	private void recommendByWeChatFriendsCircle() {	
		if(words != null && words.contains("http://")) {
			int httpPosition = words.indexOf("http://" , 0);	
			words = words.substring(0,httpPosition);
			if(!words.contains("乐智网")) {//非乐智网说明
				words += "http://download.example/public/download/62/iphone9-28/index.html";
			} else {//乐智网
				words += "http://download.example/public/download/62/iphone9-28/index.html";
			}
		}		
		IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WE_CHAT_APPID, false);
		Boolean isWXAppInstalled = api.isWXAppInstalled();
		if (isWXAppInstalled) {
			api.registerApp(ShareConstants.WE_CHAT_APPID);
			if(type.equals("txt")){
				WXTextObject textObj = new WXTextObject();
				textObj.text = words;
				WXMediaMessage msg = new WXMediaMessage(textObj);
				msg.mediaObject = textObj;
				msg.description = words;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
				api.sendReq(req);
			} else if (type.equals("image")) {
				getShareBitmapByNet(byWechatFriendsCircle);
			} else if (type.equals("webpage")) {
				getWebShareBitmapByNet(byWechatFriendsCircle);
			}
		} else {
			Toast.makeText(context, "你没有安装该客户端！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Text uses a fixed title and target link, with the summary taken from shareObject.getWords(),
	 * the original text rather than the words field the WeChat methods may have rewritten. Image
	 * shares use the image name as title and its path as image URL. Webpage shares download the
	 * image to a file first, because qqHandler passes a local path.
	 */
	private void recommendByQQ() {
		if(type.equals("txt")){
			Bundle params = new Bundle();
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "翼校通分享");
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareObject.getWords());
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://portal.example/main!getAppInfoEntity.do?id=8a92e40f42bc81520142bc90bca80009");
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
			doShareToQQ(params);
		} else if (type.equals("image")) {
			Bundle params = new Bundle();
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareImage.getImageName());
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImage.getImagePath());
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
			doShareToQQ(params);
		} else if (type.equals("webpage")) {
			getWebShareLocalImageByNet(byQqchat);
		}
	}
	
	/**
	 * Key type 1 is set as a literal. Text and image both share words with a fixed link; the image
	 * URL list stays empty for text and holds one path for image. Webpage shares download the
	 * picture first and finish in qqHandler under byQqZone.
	 */
	private void recommendByQZone() {
		if(type.equals("txt") || type.equals("image")){
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "翼校通分享");
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, words);
			String SHARE_TO_QQ_TARGET_URL = "http://download.example/public/download/62/iphone9-28/index.html";
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, SHARE_TO_QQ_TARGET_URL);  
			ArrayList<String> imageUrls = new ArrayList<String>();  
			if(type.equals("image")){
				imageUrls.add(shareImage.getImagePath());
			}
            params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
            doShareToQzone(params);
		} else if (type.equals("webpage")) {
			getWebShareLocalImageByNet(byQqZone);
		}
	}
	
	/**
	 * 执行分享到Qzone
	 * @param params 朋友圈分享参数
	 */
	private void doShareToQzone(final Bundle params) {
        // The QQ SDK is called from a fresh thread. Looper.prepare gives that thread a Looper, so
        // the listener callbacks can run there. Looper.loop() blocks this thread until a callback
        // quits its looper; the Toasts are shown on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	Looper.prepare();
            	final Looper looper = Looper.myLooper();
                // Each of the three outcomes calls finishShare with this thread's looper, so
                // whichever callback fires first ends Looper.loop and the thread.
                tencent.shareToQzone(activity, params, new IUiListener() {  
                    @Override  
                    public void onCancel() {  
                        finishShare("取消分享.", looper);
                    }

					@Override
					public void onError(UiError e) {
						finishShare("分享失败,请稍候重试.", looper);
					}

					@Override
					public void onComplete(Object response) {
						finishShare("分享成功.", looper);
					}
                    
                });  
                Looper.loop();
            }
        }).start();
	}

  /**
  * 执行分享到QQ
  * @param params 分享参数
  */
	private void doShareToQQ(final Bundle params) {
		// Local copy of the same Activity cast from context, shadowing the field.
		final Activity activity = (Activity) context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same Looper pattern as doShareToQzone. The thread stays in Looper.loop until one
				// callback below calls finishShare.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				mQQShare.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
            //如果分享是图片形式，则取消不需要显示
						finishShare(type.equals("image") ? null : "取消分享.", looper);
					}

					@Override
					public void onComplete(Object response) {
						Log.i("qq", response.toString());
						finishShare("分享成功.", looper);
					}

					@Override
					public void onError(UiError e) {
						Log.e("qq", e.toString());
						// Falls back to a generic message; the SDK's errorMessage replaces it when
						// the UiError carries one.
						String strErrorMsg = "分享失败.";
						if(e != null && e.errorMessage != null) {
							strErrorMsg = e.errorMessage;
						}
						finishShare(strErrorMsg, looper);
					}
				});
				Looper.loop();
			}
		}).start();
  }

	/**
	 * Called from the share thread, not the UI thread, so the toast is posted with runOnUiThread.
	 * A null text shows no toast. The looper is quit every time, which makes Looper.loop return
	 * and lets the worker thread's run finish.
	 */
	private void finishShare(final String text, Looper looper) {
		if (text != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
		looper.quit();
	}
	
	/**
	 * 网页分享（翼信、微信、QQ空间）
	 */
	@SuppressLint("HandlerLeak")
	Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case byEasyChat://翼信
				try {
					Bitmap bitmp = (Bitmap) msg.obj;
					
					// Yixin webpage share with the shareNet data and the loaded bitmap as
					// thumbnail. Failures are only printed; the user gets no toast.
					YxShareUtils.sendNetUrl(context, shareNet, bitmp, YixinShare.haoyou);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case byEasyChatFriendsCircle://翼信朋友圈
				try {
					Bitmap bitmp = (Bitmap) msg.obj;
					
					YxShareUtils.sendNetUrl(context, shareNet, bitmp, YixinShare.pengyouquan);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case byWechat:
				//微信
				IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WE_CHAT_APPID, false);
				api.registerApp(ShareConstants.WE_CHAT_APPID);
				try {
					Bitmap bmp = (Bitmap) msg.obj;
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareNet.getNetUrl();
					WXMediaMessage msgWx = new WXMediaMessage(webpage);
					msgWx.title = shareNet.getTitle();
					msgWx.description = shareNet.getThumbContent();
					// The thumbnail is scaled to 200x200, and the full bitmap is recycled right
					// away, so bmp must not be used after the next line. A null bitmap or any SDK
					// failure only prints a stack trace.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
					bmp.recycle();
					msgWx.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction looks like "webpage" followed by the current milliseconds.
					req.transaction = buildTransaction("webpage");
					req.message = msgWx;
					// WXSceneSession sends to a chat; the friends-circle case below uses
					// WXSceneTimeline instead.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
					
				} catch (Exception e) {
						e.printStackTrace();
				}
				break;
			case byWechatFriendsCircle:
	  			//微信
	  			IWXAPI apiWxCircle = WXAPIFactory.createWXAPI(context, ShareConstants.WE_CHAT_APPID, false);
	  			apiWxCircle.registerApp(ShareConstants.WE_CHAT_APPID);
	  			try {
	  				Bitmap bmp = (Bitmap) msg.obj;
	  				WXWebpageObject webpage = new WXWebpageObject();
	  				webpage.webpageUrl = shareNet.getNetUrl();
	  				WXMediaMessage msgWx = new WXMediaMessage(webpage);
	  				msgWx.title = shareNet.getTitle();
	  				msgWx.description = shareNet.getThumbContent();
	  				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
	  				bmp.recycle();
	  				msgWx.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);		
	  				SendMessageToWX.Req req = new SendMessageToWX.Req();
	  				req.transaction = buildTransaction("webpage");
	  				req.message = msgWx;
	  				req.scene = SendMessageToWX.Req.WXSceneTimeline;
	  				apiWxCircle.sendReq(req);	  				
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  			}
	  			break;
			// Builds Qzone parameters from shareNet, with the remote image URL. The bitmap cast
			// above is not used in these parameters.
			case byQqZone:
				//获取图片
				Bitmap obj = (Bitmap) msg.obj;  
				Bundle params = new Bundle();  
		        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareNet.getTitle());// 标题  
		        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareNet.getThumbContent());// 摘要  
		        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareNet.getNetUrl());// 内容地址  
		        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);  
		        ArrayList<String> imageUrls = new ArrayList<String>();  
		        imageUrls.add(shareNet.getImageUrl());// 图片地址  
		        params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);  
		        doShareToQzone(params);
				break;
			// Shared failure code posted by the worker threads when loading fails.
			case Error://
				Toast.makeText(context,"亲，分享失败，请稍候再试.", Toast.LENGTH_SHORT).show();	
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * QQ、QQ空间分享（本地图片）
	 */
	@SuppressLint("HandlerLeak")
	Handler qqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read before the switch. For Error messages obj is null, and the cast of null to
			// String is harmless.
			String localImagePath = (String)msg.obj;
			super.handleMessage(msg);
			switch (msg.what) {
			// QQ default share with the downloaded file's local path as the image URL.
			case byQqchat:
				Bundle paramsQq = new Bundle();
				paramsQq.putString(QQShare.SHARE_TO_QQ_TITLE, shareNet.getTitle());
				paramsQq.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareNet.getThumbContent());
				paramsQq.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, localImagePath);
				paramsQq.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareNet.getNetUrl());
				paramsQq.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				paramsQq.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
				doShareToQQ(paramsQq);
	  			break;
			case Error://
				Toast.makeText(context, "亲，分享失败，请稍候再试.", Toast.LENGTH_SHORT).show();	
				break;
			// Qzone share whose only image is the downloaded local file.
			case byQqZone:
				Bundle params = new Bundle();
		        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareNet.getTitle());// 标题  
		        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareNet.getThumbContent());// 摘要  
		        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareNet.getNetUrl());// 内容地址  
		        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);  
		        ArrayList<String> imageUrls = new ArrayList<String>();  
		        imageUrls.add(localImagePath);// 图片地址  
		        params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);  
		        doShareToQzone(params);
	  			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 图片分享（翼信、微信）
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case byEasyChat://翼信
				try {
					Bitmap bitmp = (Bitmap) msg.obj;
					YxShareUtils.sendImage(context, bitmp, YixinShare.haoyou);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case byEasyChatFriendsCircle://翼信朋友圈
				try {
					Bitmap bitmp = (Bitmap) msg.obj;
					YxShareUtils.sendImage(context, bitmp, YixinShare.pengyouquan);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case byWechat://微信
				try {
					Bitmap bmp = (Bitmap) msg.obj;
					IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WE_CHAT_APPID, false);
					WXImageObject imgObj = new WXImageObject(bmp);
					WXMediaMessage mymsg = new WXMediaMessage();
					mymsg.mediaObject = imgObj;
					// The thumbnail is 70x70, smaller than the webpage case. The full bitmap is
					// recycled after both the image object and the thumbnail have been made from
					// it.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 70, 70, true);
					bmp.recycle();
					mymsg.thumbData = ImageHelper.bmpToByteArray(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// No scene is set here, so the default applies; the next case sets Timeline.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = mymsg;
					api.sendReq(req);
				} catch (Exception e) {
			    	e.printStackTrace();
			    }
				break;
			case byWechatFriendsCircle:
				//微信朋友圈
				try {
					Bitmap bmp = (Bitmap) msg.obj;
					IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WE_CHAT_APPID, false);
					WXImageObject imgObj = new WXImageObject(bmp);
					WXMediaMessage mymsg = new WXMediaMessage();
					mymsg.mediaObject = imgObj;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 70, 70, true);
					bmp.recycle();
					mymsg.thumbData = ImageHelper.bmpToByteArray(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = mymsg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				} catch (Exception e) {
			    	e.printStackTrace();
			    }
				break;
			case Error://
				Toast.makeText(context,"亲，分享失败，请稍候再试.", Toast.LENGTH_SHORT).show();	
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取网页分享的缩略图并交给webHandler
	 * @param shareBy 分享渠道
	 */
	private void getWebShareBitmapByNet(final int shareBy) {
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap tmpbmp = ImageHelper.getShareCompressBitmap(shareNet.getImageUrl());
					if(tmpbmp == null) {
						tmpbmp = ImageHelper.getMyCropImage2(context, shareNet.getImageUrl());
					}
					if(tmpbmp != null) {
						webHandler.sendMessage(webHandler.obtainMessage(shareBy, tmpbmp));
					} else {
						webHandler.sendMessage(webHandler.obtainMessage(Error));		
					}
				} catch (Exception e) {
					webHandler.sendMessage(webHandler.obtainMessage(Error));
				}
			}
		}.start();		
	}

	/**
	 * 下载网页分享的图片到本地并交给qqHandler
	 * @param shareBy 分享渠道
	 */
	private void getWebShareLocalImageByNet(final int shareBy) {
		new Thread() {
			@Override
			public void run() {
				try {
					//下载图片到本地
					FileDownloader fd = new FileDownloader(context, shareNet.getImageUrl(),
							FileHelper.getImageDir(), "shareImage.png", 1);
					// Runs synchronously on this worker thread, so the path below is read only
					// after download returns.
					fd.download(null);
					qqHandler.sendMessage(qqHandler.obtainMessage(shareBy, fd.getFile().getAbsolutePath()));
				} catch (Exception e) {
					qqHandler.sendMessage(qqHandler.obtainMessage(Error));
				}
			}
		}.start();		
	}
	
	
	/**
	 * Same as getWebShareBitmapByNet, but reads shareImage's path and posts to handler. A null
	 * shareImage throws inside the try, so it reaches the user as the Error toast.
	 */
	private void getShareBitmapByNet(final int shareBy) {
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap tmpbmp = ImageHelper.getShareCompressBitmap(shareImage.getImagePath());
					if(tmpbmp == null) {
						tmpbmp = ImageHelper.getMyCropImage2(context, shareImage.getImagePath());
					}
					if(tmpbmp != null) {
						handler.sendMessage(handler.obtainMessage(shareBy, tmpbmp));
					} else {
						handler.sendMessage(handler.obtainMessage(Error));		
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(Error));
				}
			}
		}.start();		
	}	

	/**
	 * build a unique ID
	 * @param type text,image or webpage
	 * @return sharedId
	 */
	private String buildTransaction(final String type) {
		// With a null type the result is the milliseconds alone. Otherwise the type is prefixed:
		// "webpage" at 1234 ms gives "webpage1234". The concatenation belongs to the else branch
		// of the ternary.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	/**
	 * Message codes shared by the loaders and the three handlers. The values are distinct so one
	 * switch can tell them apart, and Error is handled by all three handlers.
	 */
	static final int Error = 404;
	static final int byEasyChat = 100;
	static final int byEasyChatFriendsCircle = 110;
	static final int byWechat = 200;//微信
	static final int byWechatFriendsCircle = 220;
	static final int byQqchat = 300;
	static final int byQqZone = 310;
	
}
