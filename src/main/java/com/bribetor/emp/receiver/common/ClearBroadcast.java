/*
 * Handles taps on push notifications, where the intent action holds the message type. If the app's
 * package owns the top task, it opens a screen chosen by that type. Otherwise it starts
 * AppStartActivity whatever the type is. Before that, NotificationService's entries are deleted
 * once the count exceeds 1000.
 */
package com.bribetor.emp.receiver.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchDetailActivity;
import com.bribetor.emp.smartStudy.StudyMethodListActivity;

import java.util.List;

public class ClearBroadcast extends BroadcastReceiver {
	
	/**
	 * These strings must match the type values that MessageReceiver sets as the notification
	 * intent's action.
	 */
	private static String JXHD_ACTION="1";//家校互动
    private static String KAOQIN_ACTION="2";//考勤
    private static String XXZX_ACTION="3";//校园消息
    private static String XFF_ACTION="0";//行为分析
    private static String XTXX_ACTION="4";//系统消息
    private static String ZSDTJ_ACTION="5";//知识点提交
    
	@Override
	public void onReceive(Context context, Intent intent) {
		// 通知计数过多时清空
		if(NotificationService.getInstance(context).getCount()>1000){
			NotificationService.getInstance(context).deleteAll();
		}
		
		 Intent notificationIntent = null;
		 ActivityManager am = ( ActivityManager ) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the top task's package with this literal; when they differ, the app is started
		// from its entry activity instead.
		if(isTopActivity(am,"com.bribetor.emp.activity")){//应用在最前面
		   if(JXHD_ACTION.equals(intent.getAction())){
				 notificationIntent = new Intent(context,HomeSchoolSearchDetailActivity.class);
				 // The extras are renamed from MessageID/MessageType to messageId/messageType for
				 // the detail screen.
				 notificationIntent.putExtra("messageId", intent.getStringExtra("MessageID"));
				 notificationIntent.putExtra("messageType", intent.getStringExtra("MessageType"));
			}else if(KAOQIN_ACTION.equals(intent.getAction())){
				 notificationIntent = new Intent(context,MainActivity.class);
				 notificationIntent.putExtra("currentModelCode", 1);
			}else if(XXZX_ACTION.equals(intent.getAction())){
				 notificationIntent = new Intent(context,MainActivity.class);
				 notificationIntent.putExtra("currentModelCode", 1);
			}
			else if(XFF_ACTION.equals(intent.getAction())){
				 notificationIntent = new Intent(context,StudyMethodListActivity.class);
			}else if(ZSDTJ_ACTION.equals(intent.getAction())){
				
			}
			  // Types "3" and "4" never start an activity here, even though type "3" built an
			  // intent above; type "5" and unknown actions leave the intent null, so nothing
			  // starts.
			  if(XXZX_ACTION.equals(intent.getAction())||XTXX_ACTION.equals(intent.getAction())){
				  
			  }else if(notificationIntent!=null){
				   //启动
			       notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 以新任务方式启动
			 	   context.startActivity(notificationIntent);
			  }
		}else{
			 Intent notificationIntent2 = new Intent(context,AppStartActivity.class);
			 notificationIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 以新任务方式启动
	 	     context.startActivity(notificationIntent2);
		}
	}
	
	
	 /**
     * 判断包名为packageName的应用程序是不是位于最前端
     * 
     * @param activityManager ,packageName
     * @return boolean
     */
    private boolean isTopActivity( ActivityManager activityManager,String packageName) {
// 首先需要获得权限 <uses-permission android:name = "android.permission.GET_TASKS" />
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            
            if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
	

}
