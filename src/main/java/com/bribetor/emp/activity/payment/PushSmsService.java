/*
 * Polls a payment-state query from a worker thread started in onCreate. On a result of "0" it sets
 * the global paid flag, texts a confirmation once, and stops the service. Each pass sleeps
 * onceTime, adds it to requestTimeLong, then queries. The loop ends when onDestroy clears flag or
 * requestTimeLong passes timeCount.
 */
package com.bribetor.emp.activity.payment;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.PaymentMode;

public class PushSmsService extends Service {
	private MyThread myThread;
	private boolean flag = true;
	/**
	 * With requestTimeLong starting at 5000 and onceTime at 5000, the loop queries at 10000,
	 * 15000, 20000, 25000, 30000 and 35000, which is six queries, then breaks at the 35000 check.
	 */
	private int timeCount = 30000;
	private int onceTime = 5000;
	private int requestTimeLong = 5000;
	private Intent sentIntent = null;
	private Intent deliverIntent = null;
	private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private boolean isSms = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		System.out.println("oncreate()");
		myThread = new MyThread();
		myThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		flag = false;
		super.onDestroy();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			while (flag) {
				// Reached once the time budget is used up; the check after the loop then stops the
				// service.
				if (requestTimeLong > timeCount) {
					break;
				}else{
					System.out.println("发送请求");
					try {
						Thread.sleep(onceTime);
						requestTimeLong = requestTimeLong + onceTime;
						System.out.println("requestTimeLong==========>"+requestTimeLong);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 发送请求，查询是否支付成功。根据返回值判断是否停止这个服务
					String result = PaymentMode.searchPaymentState("YIXT001");
					System.out.println("result=====>"+result);
					if (result != null && result.equals("0")) {
						// stopSelf does not end the loop, which keeps running until onDestroy
						// clears flag, so isSms keeps the text to one per service instance.
						if (!isSms) {
							GlobalVariables.IS_PAY=true;
							sendSmsByMySelf();
						}
						System.out.println("服务停止");
						stopSelf();
						
					} 
				}
			}
			if (requestTimeLong > timeCount) {
				System.out.println("服务停止");
				stopSelf();
			}

		}
	}

	private void sendSmsByMySelf() {
		String name = "尊敬的";
		String PHONE = "13900000000";
		String consignee = "您好，您所支付的翼贵族已完成付款，感谢您的使用！";
		String consigneeName = name + PHONE + "用户"
				+ consignee;
		sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);
		deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(PHONE, null, consigneeName, sentPI,
				deliverPI);
		isSms = true;
	}

}
