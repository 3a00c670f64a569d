/*
 * Presents a payment prompt that reuses one layout and switches among four states by toggling view
 * visibility and text. The "type" intent extra picks the start state: "1" shows a notice whose
 * confirm button dials a phone number, and any other value shows a subscribe prompt. Confirming
 * that prompt leads to the package view, whose button fetches payment HTML on a background thread
 * through PaymentMode.paymentMethod. The handler receives the result, loads it into the WebView
 * and moves to state 3. The Back key is ignored.
 */
package com.bribetor.emp.activity.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.PaymentMode;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

/***
 * 支付宝支付
 */
public class PaymentMainActivity extends BaseActivity implements
		OnClickListener {

	private WebView wv;

	/**
	 * Every toast from the handler uses the long duration.
	 */
	private static final int duration = Toast.LENGTH_LONG;

	private LinearLayout mcenterlayout, mbottomlayout, mbottombtn_1,
			mbottombtn_2, mbottomlayout1;

	private TextView mTitle, mcenterContext, mcancalbtn, mokbtn_1, mokbtn_2,
			mokbtn_3;

	private TextView bottomlayout1_context3;

	/**
	 * Set in onCreate and read again in onClick, so okbtn_1 keeps the meaning that matches the
	 * initial state.
	 */
	String type ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_payment);
		type = getIntent().getStringExtra("type");
		initView();
		// "1" selects the notice state (showState4); any other value selects the subscribe prompt
		// (showState1).
		if(type.equals("1")){
			showState4();
		}else{
			showState1();
		}
	}

	private void initView() {
		wv = (WebView) findViewById(R.id.webview);
		mcenterlayout = (LinearLayout) findViewById(R.id.centerlayout);
		mbottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);

		mTitle = (TextView) findViewById(R.id.title);
		mcenterContext = (TextView) findViewById(R.id.centerContext);
		mcancalbtn = (TextView) findViewById(R.id.cancalbtn);
		mokbtn_1 = (TextView) findViewById(R.id.okbtn_1);
		mokbtn_2 = (TextView) findViewById(R.id.okbtn_2);
		mokbtn_3 = (TextView) findViewById(R.id.okbtn_3);

		mbottombtn_1 = (LinearLayout) findViewById(R.id.bottombtn_1);
		mbottombtn_2 = (LinearLayout) findViewById(R.id.bottombtn_2);
		mbottomlayout1 = (LinearLayout) findViewById(R.id.bottomlayout1);

		bottomlayout1_context3 = (TextView) findViewById(R.id.bottomlayout1_context3);

		mokbtn_1.setOnClickListener(this);
		mokbtn_2.setOnClickListener(this);
		mokbtn_3.setOnClickListener(this);
		mcancalbtn.setOnClickListener(this);
		mokbtn_3.setOnClickListener(this);

	}

	/***
	 * 翼贵族温馨提示
	 */
	@SuppressLint("NewApi")
	private void showState1() {
		// Hides the center and bottom layouts and shows a single message with okbtn_1 in the first
		// button row.
		mTitle.setText("温馨提示");
		mcenterlayout.setVisibility(View.GONE);
		mbottomlayout.setVisibility(View.GONE);
		mcenterContext.setVisibility(View.VISIBLE);
		mokbtn_1.setVisibility(View.VISIBLE);
		mokbtn_2.setVisibility(View.GONE);
		mbottombtn_1.setVisibility(View.VISIBLE);
		mbottombtn_2.setVisibility(View.GONE);
		mbottomlayout1.setVisibility(View.GONE);
		mcenterContext.setText("该功能为翼贵族专属，开通后可查看进步曲线，确定开通？");
	}

	/***
	 * 翼贵族
	 */
	@SuppressLint("NewApi")
	private void showState2() {
		// Reverses state 1: it shows the center and bottom layouts, hides the message, and swaps
		// okbtn_1 for okbtn_2, which starts the payment fetch.
		mTitle.setText("翼贵族");
		mcenterlayout.setVisibility(View.VISIBLE);
		mbottomlayout.setVisibility(View.VISIBLE);
		mcenterContext.setVisibility(View.GONE);
		mokbtn_1.setVisibility(View.GONE);
		mokbtn_2.setVisibility(View.VISIBLE);
		mbottombtn_1.setVisibility(View.VISIBLE);
		mbottombtn_2.setVisibility(View.GONE);
		mbottomlayout1.setVisibility(View.GONE);
	}

	/***
	 * 支付宝页面已打开
	 */
	@SuppressLint("NewApi")
	private void showState3() {
		// Shows the second button row and bottomlayout1 with its hint text; the handler enters
		// this state once the payment HTML is loaded.
		mTitle.setText("温馨提示");
		mcenterlayout.setVisibility(View.GONE);
		mbottomlayout.setVisibility(View.GONE);
		mcenterContext.setVisibility(View.VISIBLE);
		mokbtn_1.setVisibility(View.VISIBLE);
		mokbtn_2.setVisibility(View.GONE);
		mbottombtn_1.setVisibility(View.GONE);
		mbottombtn_2.setVisibility(View.VISIBLE);
		mbottomlayout1.setVisibility(View.VISIBLE);

		// 已完成付款
		String str = "“已完成付款”方可查看交费情况！";
		bottomlayout1_context3.setText(str);

		mcenterContext.setText("请你在新打开的支付宝页面完成支付");
	}

	/***
	 * 模块未开通提示
	 */
	@SuppressLint("NewApi")
	private void showState4() {
		// Uses the same visibility as state 1, but this is the only state that relabels the cancel
		// button and okbtn_1.
		mTitle.setText("温馨提示");
		mcenterlayout.setVisibility(View.GONE);
		mbottomlayout.setVisibility(View.GONE);
		mcenterContext.setVisibility(View.VISIBLE);
		mokbtn_1.setVisibility(View.VISIBLE);
		mokbtn_2.setVisibility(View.GONE);
		mbottombtn_1.setVisibility(View.VISIBLE);
		mbottombtn_2.setVisibility(View.GONE);
		mbottomlayout1.setVisibility(View.GONE);
		mcenterContext.setText("该模块所有功能需要开通后方可使用，具体开通方式请咨询您孩子所在学校或咨询客服，感谢您的关注！");
		mcancalbtn.setText("知道了");
		mokbtn_1.setText("咨询客服");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancalbtn:
			finish();
			break;
		case R.id.okbtn_1:
			// With type "1", ACTION_CALL dials a fixed tel: URI directly, which needs the
			// CALL_PHONE permission, and the screen closes; otherwise it moves to state 2.
			if(type.equals("1")){
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"4000000000")); 
				startActivity(intent);
				finish();
			}else{
				showState2();
			}
			break;
		case R.id.okbtn_2:
			// 加载数据
			// 给出正在付款的提示
			ProgressDialogView.createLoadingDialog(this,"数据加载中，请稍候...");
			// JavaScript is enabled before the handler calls loadData, so scripts in the returned
			// HTML can run.
			wv.getSettings().setJavaScriptEnabled(true);
			new Thread(new Runnable() {
				public void run() {
					// 数据准备
					String html = PaymentMode.paymentMethod("YIXT001", "翼校通01", "0.01");
					if (html == null) {
						handler.sendEmptyMessage(500);
					} else {
						handler.sendMessage(handler.obtainMessage(100, html));
					}
				}
			}).start();
			break;
		case R.id.okbtn_3:
			// Starts PushSmsService and closes the screen.
			Intent intent = new Intent(this, PushSmsService.class);
			startService(intent);
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 消息发送完毕，关闭进度条
			ProgressDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示网络数据
			case 100:
				String value = (String) msg.obj;
				// Wraps the returned fragment in html and body tags and loads it as UTF-8 HTML.
				wv.loadData("<html><body>" + value + "</body></html>",
						"text/html", "utf-8");
				showState3();
				break;
			// 支付状态
			case 200:
				Toast.makeText(PaymentMainActivity.this, "支付成功！", duration)
						.show();
				finish();
				break;
			case 400:
				Toast.makeText(PaymentMainActivity.this, "支付失败！", duration)
						.show();
				finish();
				break;
			// Unlike 200 and 400, this case leaves the screen open, so okbtn_2 can be tapped
			// again.
			case 500:
				Toast.makeText(PaymentMainActivity.this, "数据提取失败！请稍候操作~",
						duration).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The empty body disables Back, so the screen closes only through its buttons or the handler's
	 * finish calls.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaymentMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PaymentMainActivity");
		MobclickAgent.onPause(this);
	}
}
