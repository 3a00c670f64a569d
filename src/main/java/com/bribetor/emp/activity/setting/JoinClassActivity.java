/*
 * Lets the user join a class either by typing a class code or by scanning a QR code. Both paths
 * start the next screen and finish this one. The header return icon and the system back key both
 * start MyClassListActivity explicitly and then finish, rather than just popping the task stack.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.zxing.demo.CaptureActivity;

public class JoinClassActivity extends Activity implements View.OnClickListener {

	private ImageView	returnImageView;
	private EditText	classCodeEditText;
	private TextView	joinClassTextView;
	private Button		scanQrcodeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_join_class);
		bindView();
	}

	private void bindView() {
		returnImageView = (ImageView) findViewById(R.id.join_class_header_return_IV);
		returnImageView.setOnClickListener(this);

		classCodeEditText = (EditText) findViewById(R.id.join_class_code_ET);

		joinClassTextView = (TextView) findViewById(R.id.join_class_join_in_TV);
		joinClassTextView.setOnClickListener(this);

		scanQrcodeButton = (Button) findViewById(R.id.join_class_scan_qrcode_Btn);
		scanQrcodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
			case R.id.join_class_header_return_IV:
				it = new Intent(this, MyClassListActivity.class);
				this.startActivity(it);
				this.finish();
				break;
			case R.id.join_class_join_in_TV:
				// The typed code is trimmed and must be non-empty; it is then handed to
				// JoinClassInfoActivity as the "classCode" extra. Blank or all-space input only
				// shows a toast.
				code = this.classCodeEditText.getText().toString();
				if (code != null) {
					code = code.trim();
					if (code.length() > 0) {
						it = new Intent(this, JoinClassInfoActivity.class);
						it.putExtra("classCode", code);
						this.startActivity(it);
						this.finish();
					} else {
						Toast.makeText(getApplicationContext(), "请输入班级代码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入班级代码", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.join_class_scan_qrcode_Btn:

				it = new Intent(this, CaptureActivity.class);
				// The scanner is started with fromType set to "JOIN_CLASS", and this screen is
				// finished, so back from the scanner does not return here.
				it.putExtra("fromType", "JOIN_CLASS");
				this.startActivity(it);
				this.finish();

				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		returnImageView = null;
		classCodeEditText = null;
		joinClassTextView = null;
		scanQrcodeButton = null;
		// Drops the view references and swaps in an empty layout before the superclass teardown.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	// 实现返回建响应事件
	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour to open the class list, matching the header return
		// icon.
		Intent intent = new Intent(this, MyClassListActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Holds the last code submitted; it is assigned only in the join branch of onClick.
	 */
	String code = "";

}
