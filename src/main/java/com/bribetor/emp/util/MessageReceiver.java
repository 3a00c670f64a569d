/*
 * Receives push-library callbacks and turns incoming text messages into custom notifications.
 * onTextMessage reads an optional Type from the message's custom JSON and checks a stored message
 * switch. It then passes the message to initCustomPushNotificationBuilder, which builds a
 * notification with a custom layout, an LED pattern, a sound, and a click broadcast to
 * ClearBroadcast whose action is that Type.
 */
package com.bribetor.emp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.receiver.common.ClearBroadcast;
import com.bribetor.emp.receiver.common.NotificationService;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	消息推送接收类
 */
public class MessageReceiver extends XGPushBaseReceiver {
	public static final boolean is_show_log = false;
	public static final String LogTag = "TPushReceiver";

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
		System.out.println("=========================onDeleteTagResult========================");

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	}

	/**
	 * 接收消息
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// type stays empty when the custom content is missing, is not valid JSON, or has no Type
		// key.
		String type="";
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			JSONObject obj;
			try {
				obj = new JSONObject(customContent);
			
				if (!obj.isNull("Type")) {
					type = obj.getString("Type");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		SharedPreferences shp=V2SharedPreferences.getShp(context, "message_switch");
		String switchShareTag=shp.getString("message_switch_tag", "1");
	 	// Type "1" is always shown. Any other type, including an empty one, is shown only while
	 	// the stored switch is "1", which is also the default when it was never set; for example,
	 	// type "2" with switch "0" shows nothing.
	 	if (!"1".equals(type)&&"1".equals(switchShareTag)) {
	 		initCustomPushNotificationBuilder(context, message,type);
		}else if ("1".equals(type)) {
			initCustomPushNotificationBuilder(context, message,type);
		}
	}

	private void show(Context context, String content) {
	}

	/*
	 * 注销通知结果
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/*
	 * 设置标签结果
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	 @SuppressWarnings("deprecation")
	private void initCustomPushNotificationBuilder(Context context,XGPushTextMessage message,String type) {
		 
		 // The id passed to notify below comes from NotificationService.getCount() after this save
		 // call.
		 NotificationService.getInstance(context).save("1234");
		 String ns = Context.NOTIFICATION_SERVICE;
		 NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);  
		 XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();   
		 build.setFlags(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS);
		 build.setLedARGB(Color.GREEN);
		 build.setLedOffMS(1000);
		 build.setLedOnMS(300);
		 // The sound is a raw resource addressed by an android.resource URI built from the package
		 // name and resource id.
		 build.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.emp_msg_notice ));
		 build.setLayoutId(R.layout.notification);
		 build.setLayoutTextId(R.id.content);
		 build.setLayoutTitleId(R.id.title);
		 build.setLayoutIconId(R.id.icon);
		 build.setLayoutIconDrawableId(R.drawable.ww_yxt_messege_static);
		 build.setIcon(R.drawable.ww_yxt_messege_static);
		 build.setLayoutTimeId(R.id.time); 
		/* 点击行为 */
		 Intent notificationIntent = new Intent(
				 context, ClearBroadcast.class);
		 // With type as the action, request code 0 and FLAG_UPDATE_CURRENT, notifications of the
		 // same type share one PendingIntent, while different types get separate ones.
		 notificationIntent.setAction(type);
		 PendingIntent contentIntent = PendingIntent.getBroadcast(
				context, 0, notificationIntent,  
				PendingIntent.FLAG_UPDATE_CURRENT); 
			
		 build.setContentIntent(contentIntent);
		 /* UI定制 */
		 RemoteViews contentView = new RemoteViews(
				  context.getPackageName(), R.layout.notification);
		 // All whitespace is stripped from the body shown in the layout, so "a b\nc" becomes
		 // "abc"; the ticker keeps the original text.
		 contentView.setTextViewText(R.id.content,message.getContent().replaceAll("\\s*", ""));
		 contentView.setTextViewText(R.id.title,message.getTitle());
		 /* tick显示内容设置 */
		 build.setTickerText(message.getContent()); 
		 contentView.setImageViewResource(R.id.icon,R.drawable.emp_icon);
		 contentView.setTextViewText(R.id.time, this.getTime3());
		 Notification notification = build.buildNotification(context);
		 // Replaces the builder's view with the RemoteViews filled in above, so the text, title,
		 // icon and time set here are what appear.
		 notification.contentView=contentView;
		 mNotificationManager.notify(
				 NotificationService.getInstance(context).getCount(), notification);   
		
	}
	 
	 /**
	  * Formats the current local time as zero-padded 24-hour HH:mm; for example, 9 hours and 5
	  * minutes gives "09:05".
	  */
	 private String getTime3() {
		 Calendar calendar = Calendar.getInstance();
		 int hour = calendar.get(Calendar.HOUR_OF_DAY);
		 int minute = calendar.get(Calendar.MINUTE);
		 String created = "";
		 created = (hour < 10 ? ("0" + hour) : hour)+ ":"+ (minute < 10 ? ("0" + minute) : minute);
		 return created;
	 }

}
