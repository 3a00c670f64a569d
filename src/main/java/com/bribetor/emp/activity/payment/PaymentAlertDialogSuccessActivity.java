package com.bribetor.emp.activity.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.bribetor.emp.activity.R;

/**
 * 确认开通后的提示：申请已提交，关闭即可。
 */
public class PaymentAlertDialogSuccessActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_payment_success);
		findViewById(R.id.okbtn_1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
