/*
 * Shows a timetable or kindergarten-activity page, rendered by a bundled HTML asset in a WebView.
 * When the page calls showView through the "contact" bridge, a loading dialog appears and a
 * background thread fetches a JSON array from V2ClassTableClient. The result is stored in the json
 * field, and the main-thread handler passes it into the page's show() function. The intent extra
 * "type" chooses the title.
 */
package com.bribetor.emp.activity.classTable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.net.V2ClassTableClient;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

public class ClassTableActivity extends BaseActivity {
	private V2ClassTableClient client;
	private String json;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置于处理窗口特征
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去除标题框
		//友盟静态变量根据不同模块赋值
		UmengStatics.getInstance().setUmengStaticParmas(ClassTableActivity.this,"课表","school_timetable");
		setContentView(R.layout.ww_v2classtable);
		CompleteQuit.getInstance().addActivity(this);	//设置activities的完全退出
		client = new V2ClassTableClient();
		
		// The "type" extra must be present, because equals on a missing extra throws
		// NullPointerException. Values other than "1" and "2" leave the title unchanged.
		String noticetype = getIntent().getStringExtra("type");
		if(noticetype.equals("1")){
			setMyTitle("课表");
		}else if(noticetype.equals("2")){
			setMyTitle("幼园活动") ;
		}
		LoadDialogView
				.createLoadingDialog(ClassTableActivity.this,
						"亲~正在玩儿命加载中，请稍候...");	//显示进度对话框
		webView = (WebView)findViewById(R.id.wv_classtable);
		webView.loadUrl("file:///android_asset/html/classtable.html");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Only methods annotated with @JavascriptInterface, here showView, can be called from page
		// script on current Android versions. call() is not reachable from the page.
		webView.addJavascriptInterface(new JSObject(), "contact");
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
	}
	
	public void back(View view){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("ClassTableActivity");
	    MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ClassTableActivity");
	    MobclickAgent.onPause(this);
	}
	
	private final class JSObject{
		public void call(String phone){}
		@JavascriptInterface
		public void showView() {
			LoadDialogView.createLoadingDialog(ClassTableActivity.this, "亲~正在加载数据，请稍候...");
			// The network fetch runs off the UI thread, and its result returns through handler.
			new Thread(new MyASy()).start();
		
		}
	}
	private final class MyASy implements Runnable{
		@Override
		public void run() {
			JSONArray arr;
			try {
				arr = client.getData();
				if(arr != null){
					// json is written before the message is sent, so handleMessage reads the
					// fetched value.
					json = arr.toString();
					handler.sendMessage(handler.obtainMessage(100));
				}else{
					LoadDialogView.disLoadingDialog();
				}
			} catch (Exception e) {
				LoadDialogView.disLoadingDialog();
				e.printStackTrace();
			}
			
		}}
	/**
	 * The field is initialised on the thread that creates the activity, the main thread, so
	 * handleMessage may safely touch webView.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			if(msg.what == 100){//数据
				// 转义后作为 JS 单引号字符串传入
				webView.loadUrl("javascript:show('"+json.replace("\\", "\\\\").replace("'", "\\'")+"')");
			}
		}
	};

}
