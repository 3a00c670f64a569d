/*
 * Shows the text from a scanned code, passed in the resultString extra. The user can close the
 * screen, or open the text in a viewing app when it is a web address.
 */
package com.zxing.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import com.bribetor.emp.activity.R;

/**
 * 扫描结果处理
 */
public class ZxingResultActivity extends Activity implements OnClickListener {
	private TextView titleTextView;
	private TextView contentTextView;
	private Button gobackButton;
	private Button yesButton;
	private ImageView returnImageView;
	
	private String content;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.zxing_result);
		bindView();
		initData();
	}

	private void bindView() {
		returnImageView = (ImageView) findViewById(R.id.zxing_result_header_return_IV);
		returnImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.zxing_result_title_TV);
		contentTextView = (TextView) findViewById(R.id.zxing_result_content_TV);
		gobackButton = (Button) findViewById(R.id.zxing_result_back_Btn);
		gobackButton.setOnClickListener(this);
		yesButton = (Button) findViewById(R.id.zxing_result_go_Btn);
		yesButton.setOnClickListener(this);
	}

	public void initData() {
		content = getIntent().getStringExtra("resultString");
		// The title view is hidden, so only the scanned content is shown.
		titleTextView.setVisibility(View.GONE);
		contentTextView.setText(content);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The header return icon and the back button both just close the screen.
		case R.id.zxing_result_header_return_IV:
			finish();
			break;
		case R.id.zxing_result_back_Btn:
			finish();
			break;
		case R.id.zxing_result_go_Btn:
			if (content.regionMatches(true, 0, "http://", 0, 7) || content.regionMatches(true, 0, "https://", 0, 8)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(content);
				content_url = content_url.buildUpon().scheme(content_url.getScheme().toLowerCase(Locale.US)).build();
				intent.setData(content_url);
				startActivity(intent);
				finish();
			}
			break;

		}
	}

}
