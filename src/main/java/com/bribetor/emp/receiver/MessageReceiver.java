/*
 * Receives pass-through push messages, reads Type, MessageID and MessageType from the JSON custom
 * content, and posts a status-bar notification for types "1" to "5". Type "0" is posted only when
 * the "message_switch" preference holds "1". Each notification uses a custom layout, a green LED,
 * a bundled sound and a broadcast PendingIntent to ClearBroadcast whose action is the type string.
 * The request code and the notification id both come from NotificationService's count, after an
 * entry is saved there. The other push callbacks do nothing.
 */
package com.bribetor.emp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.messageCenter.MessageMainActivity;
import com.bribetor.emp.receiver.common.ClearBroadcast;
import com.bribetor.emp.receiver.common.NotificationService;
import com.bribetor.emp.util.CrossSharePreferenceHelper;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	
	public static final boolean is_show_log=true;
	
	private int notifaction_num=1;

	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Empty defaults mean that missing or unparseable custom content leaves type as "", which
		// matches no branch below, so no notification is posted.
		String type="";
		String MessageID="";
		String MessageType="";
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);

			// A JSONException in any read skips the reads after it but keeps the values already
			// read; for example, a good Type with a bad MessageID still posts a notification.
			if (!obj.isNull("Type")) {
					type =obj.getString("Type");
			}
			if (obj.has("MessageID")) {
				MessageID = obj.getString("MessageID");//消息ID
			}
			if (obj.has("MessageType")) {
				MessageType = obj.getString("MessageType");//消息类型
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		SharedPreferences switchShare=CrossSharePreferenceHelper.getShp(context,"message_switch");
		// The switch defaults to "2" when it was never stored, so type "0" messages stay hidden
		// until the preference is set to "1".
		String switchShareTag=switchShare.getString("message_switch_tag","2");
		if("0".equals(type)&&"1".equals(switchShareTag)){
			//行为分析
			// 在状态栏提示
			initCustomPushNotificationBuilder(context, message, type, "","" );
		}else if("1".equals(type)){ //有新的校园内消息推送--1
			try{
				// For type "1", the message center's tab style is refreshed if an instance exists;
				// exceptions are caught so that the notification is still posted.
				MessageMainActivity mma=MessageMainActivity.getInstance();
				if(null!=mma){
					mma.setTabStyle();
				}
			   }catch(Exception e){
				   e.printStackTrace();
			   }
			initCustomPushNotificationBuilder(context, message, type, MessageID,MessageType );
		}else if("2".equals(type)){
			initCustomPushNotificationBuilder(context, message, type, "","" );
		}else if("3".equals(type)){
			initCustomPushNotificationBuilder(context, message, type, "","" );
		}
		else if("4".equals(type)){
			initCustomPushNotificationBuilder(context, message, type, "","" );
		}
		else if("5".equals(type)){
			initCustomPushNotificationBuilder(context, message, type, "","" );
		}
	}
	private void initCustomPushNotificationBuilder(Context context,
			XGPushTextMessage message,String type ,String MessageID,String MessageType ) {
		
		
		// This save runs before both getCount() reads below, so the request code and the
		// notification id are read after it.
		NotificationService.getInstance(context).save("1234");
		//获取状态栏管理类
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);
		//自定义样式
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		//设置标志
		build.setFlags(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS);
		//手机闪光色彩和频率
		build.setLedARGB(Color.GREEN);
		// The LED blinks 300 ms on and 1000 ms off.
		build.setLedOffMS(1000);
		build.setLedOnMS(300);
		// 通知提示音资源
		build.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.emp_msg_notice));
		
		build.setLayoutId(R.layout.lz_notification);
		build.setLayoutTextId(R.id.content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.ww_yxt_messege_static);
		build.setIcon(R.drawable.ww_yxt_messege_static);
		build.setLayoutTimeId(R.id.time);
		
		// 点击通知时交给ClearBroadcast按类型打开对应页面
		Intent notificationIntent=new Intent(context,ClearBroadcast.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("MessageID", MessageID);
		notificationIntent.putExtra("MessageType", MessageType);
		// The type becomes the intent action, which ClearBroadcast compares against its constants
		// to pick a screen; it reads MessageID and MessageType only for type "1".
		notificationIntent.setAction(type);
		// Using the count as the request code with FLAG_UPDATE_CURRENT keeps notifications with
		// different counts on separate PendingIntents; the same code and action would share one
		// and have its extras replaced.
		PendingIntent  contentIntent = PendingIntent.getBroadcast(context,Integer.valueOf(NotificationService.getInstance(context).getCount()),notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		build.setContentIntent(contentIntent);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.lz_notification);
		// All whitespace is stripped from the body shown in the layout, so "hello  world\n"
		// becomes "helloworld"; the ticker keeps the original text.
		contentView.setTextViewText(R.id.content, message.getContent().replaceAll("\\s*", ""));
		contentView.setTextViewText(R.id.title, message.getTitle());
		build.setTickerText(message.getContent());
		contentView.setImageViewResource(R.id.icon,R.drawable.emp_icon);
		contentView.setTextViewText(R.id.time, getTime3());
		Notification notification = build.buildNotification(context);
		// Assigning the content view after building replaces the builder's view, so the title,
		// text, icon and time shown come from these RemoteViews calls.
		notification.contentView = contentView;
		mNotificationManager.notify(Integer.valueOf(NotificationService.getInstance(context).getCount()), notification);
		
	}
	private String getTime3(){
		Calendar c=Calendar.getInstance();
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
	    // Zero-pads the hour and minute into 24-hour HH:mm, so 9:05 becomes "09:05".
	    String time=(hour<10 ? ("0"+hour):(hour))
		        +":"
		        +(minute<10? ("0"+minute):minute);
		return time;
	}
}
