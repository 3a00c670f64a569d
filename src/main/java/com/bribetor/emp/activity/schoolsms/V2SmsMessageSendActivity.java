/*
 * Lets the user pick SMS recipients from a contact picker, type a message and send it in two
 * network steps. send() checks the input and the connection, shows a loading dialog and starts a
 * type-1 MyThread that submits the text for a keyword check. That result reaches handler as what
 * 100. If the check returns "0", handler starts a type-2 MyThread that sends the text returned by
 * the check to targetsIds, and that result comes back as what 200. The worker threads and the UI
 * thread share client, smsContent, targetsIds and resInfo.
 */
package com.bribetor.emp.activity.schoolsms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contact.ContactSelActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.SmsMessageClient;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 短信界面
 * @ClassName V2SmsMessageSendActivity
 * @Description sms
 */
public class V2SmsMessageSendActivity extends BaseActivity{
	// 接收人输入框
	private EditText etSmsTarget;
	// 短信内容
	private EditText etSmsContent;
	// 消息发送客户端
	private SmsMessageClient client;
	// 响应结果对象
	private ResInfo resInfo;
	// 发送内容
	private String smsContent;
	/**
	 * Result map of the most recent keyword check, set when a what-100 message arrives.
	 */
	private Map<String,Object> mMap;
	Map<String,String> map=new HashMap<String, String>();
	// 接收人ID集合
	private String targetsIds;
	/**
	 * Comma-joined display names shown in etSmsTarget, built in step with targetsIds.
	 */
	private String targetsNames;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply dismisses the loading dialog first, whatever its code.
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {	
				case 100:
					mMap=(Map<String,Object>) msg.obj;
					if(mMap!=null&&!"null".equals(mMap)){
						// The verdict and the text to send are read from two fixed keys. "0"
						// continues to sending, "1" rejects the text, and any other value shows
						// nothing and leaves the screen open.
						String hwTitle=mMap.get("10100110102").toString();
						String glContent=mMap.get("10100110103").toString();
						if(hwTitle.equals("0")){
							 //发送短信
							new Thread(new MyThread(2,glContent)).start();
						}else if(hwTitle.equals("1")){
							showToast("短信内容存在关键字,请重新发布!", 2000);
						}
					}else{
						showToast("短信内容存在关键字,请重新发布!", 2000);
					}
					break;
				case 200:
					resInfo = (ResInfo) msg.obj;
					// Success needs a response whose result code is "0000". On success the caller
					// gets result code 1 and its own intent back before this screen closes.
					if (resInfo != null&& "0000".equals(resInfo.getHeadInfo().getResultCode())) {
						showToast("消息发送成功!", Toast.LENGTH_LONG);
						setResult(1, getIntent());
						finish();
					}else{
						// The failure text includes the server's message when a response exists,
						// and nothing extra when it is null.
						showToast("消息发布失败:"+(resInfo != null ? resInfo.getHeadInfo().getResultMsg() : "")+",请重试!",2000);
					}
					break;
				case -200:
					// what -200 is posted only when the keyword-check step throws.
					showToast("消息发送失败.", Toast.LENGTH_LONG);
					break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		CompleteQuit.getInstance().removeActivity(this);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView is called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_layout_sms_send);
		CompleteQuit.getInstance().addActivity(this);
		setMyTitle("短信发送");
		// Recipients start empty, so send() rejects until a contact pick fills them.
		targetsIds = "";
		targetsNames = "";
		client = new SmsMessageClient();
		initUI();
	}

	public void forClick(View v){
		if(v.getId()==R.id.top_btn_return){
			back(v);
		}else if(v.getId()==R.id.btn_choose){
			choose();
		}else if(v.getId()==R.id.btn_addOK){
			send();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only replies to request code 1 with RESULT_OK are handled. Both strings are rebuilt
			// from scratch, so a new pick replaces earlier recipients; IDs 5 and 7 give "5,7,"
			// with a trailing comma.
			if ((requestCode == 1) && (resultCode == RESULT_OK)) {
				List<Map<String, Object>> ls = (List<Map<String, Object>>) data.getSerializableExtra("contact_selected");
				targetsIds = "";
				targetsNames = "";
				for (Map<String, Object> m : ls) {
					targetsIds += (m.get("ID") + ",");
					targetsNames += (m.get("NAME") + ",");
				}
				etSmsTarget.setText(targetsNames);
				return;
			}
		} catch (Exception e) {
			
			// Any exception, such as one from a missing extra, is only logged.
			MyLog.i("ex:"+e.getMessage());
			e.printStackTrace();
		}
	}

	private void initUI() {
		etSmsTarget = (EditText) findViewById(R.id.et_sms_targets);
		etSmsContent = (EditText)findViewById(R.id.et_sms_content);
		// Makes the content box multi-line with text starting at the top.
		etSmsContent.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etSmsContent.setGravity(Gravity.TOP);
		etSmsContent.setSingleLine(false);
	}

	private void choose() {
		Intent intent = new Intent(this, ContactSelActivity.class);
		intent.putExtra("contact_selected", 1);
		// The current comma-joined IDs go to the picker as receiverId. Request code 1 links the
		// picker's answer to onActivityResult.
		intent.putExtra("receiverId", targetsIds);
		startActivityForResult(intent, 1);
	}

	private void send() {
		smsContent = etSmsContent.getText().toString().trim();
		// Checks run in order (recipients, content, network) and the first failure stops the send.
		if (targetsIds.equals("")) {
			String estring="请选择短信接收人!";
			// A span covering the whole error string renders it in the black color resource.
			int ecolor=getResources().getColor(R.color.black);
			ForegroundColorSpan fgcspan=new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder=new SpannableStringBuilder(estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			etSmsTarget.setError(ssbuilder);
			etSmsTarget.requestFocus();
		} else if (smsContent.equals("")) {
			String estring="请输入短信内容!";
			int ecolor=getResources().getColor(R.color.black);
			ForegroundColorSpan fgcspan=new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder=new SpannableStringBuilder(estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			etSmsContent.setError(ssbuilder);
			etSmsContent.requestFocus();
		} else if (!NetWorkUtil.isNetworkConnected(this)) {
			showToast("亲~您的网络未连接！", Toast.LENGTH_LONG);
		} else {
			try {
				// A new client is created for each send attempt.
				client = new SmsMessageClient();
				LoadDialogView.createLoadingDialog(V2SmsMessageSendActivity.this, "正在发送短信...");
				//内容审核
				new Thread(new MyThread(1)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 耗时操作（访问接口）,开启新线程防堵塞
	private final class MyThread implements Runnable {
		/**
		 * Type 1 runs the keyword check on smsContent; any other type sends glContent.
		 */
		private int type;
		private String glContent;
       public MyThread(int type){
		  this.type=type;
       }
       public MyThread(int type,String glContent){
		  this.type=type;
		  this.glContent=glContent;
        }
		public void run() {
			if(type==1){
				try {
					resInfo = client.gjzNotice(smsContent);
					Map<String, Object> map = resInfo.getResMap();
					handler.sendMessage(handler.obtainMessage(100, map));
				} catch (Exception e) {
					// On failure the outer field map goes along as the payload; the what -200
					// branch never reads it.
					handler.sendMessage(handler.obtainMessage(-200, map));
					e.printStackTrace();
				}
			}else{
				// The sender ID comes from GlobalVariables and the second argument is empty. This
				// branch has no catch.
				resInfo = client.sendSmsMessage(GlobalVariables.YXT_USER_ID, "", glContent,targetsIds);
				handler.sendMessage(handler.obtainMessage(200, resInfo));
			}
		}
	}
    @Override
	public void onBackPressed() {   
		// Closes without calling setResult, so the caller gets the default RESULT_CANCELED.
		finish();
	}
    
	public void back(View view) {
		finish();
	};
	public void onResume() {
		super.onResume();
		// Page timing started here is ended in onPause.
		MobclickAgent.onPageStart("V2SmsMessageSendActivity");
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2SmsMessageSendActivity");
		MobclickAgent.onPause(this);
	}
}
