/*
 * Shows a title-less confirmation dialog with a cancel button and a confirm button. Cancel just
 * closes the dialog. Confirm stores false for "isPayment_flag" in the "v2shp_auto_login"
 * preferences, opens PaymentAlertDialogSuccessActivity, and closes. Page start and end are
 * reported to Umeng analytics in onResume and onPause.
 */
package com.bribetor.emp.activity.payment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.V2SharedPreferences;
import com.umeng.analytics.MobclickAgent;

public class PaymentAlertDialogActivity extends BaseActivity implements OnClickListener{

    private TextView cancalbtn;
    private TextView okbtn_1;
    private TextView textView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ww_payment2);
        initView();
    }

    private void initView() {
    	cancalbtn= (TextView) findViewById(R.id.cancalbtn);
    	okbtn_1= (TextView) findViewById(R.id.okbtn_1);
    	textView2= (TextView) findViewById(R.id.textView2);
    	// Draws textView2 struck through; setFlags replaces the paint's existing flags instead of
    	// adding this one to them.
    	textView2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中划线
    	cancalbtn.setOnClickListener(this);
    	okbtn_1.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancalbtn:
                this.finish();
                break;
			case R.id.okbtn_1:
				// The flag is written before the success screen starts. An exception from either
				// step is printed and swallowed, and finish still runs below, so the dialog closes
				// either way.
				try {
					V2SharedPreferences.putData(this, "v2shp_auto_login", "isPayment_flag", false);
					Intent inte = new Intent(this, PaymentAlertDialogSuccessActivity.class);
					startActivity(inte);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            this.finish();
				break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing Back closes the dialog without writing the flag.
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so analytics can pair
        // the two calls.
        MobclickAgent.onPageStart("PaymentAlertDialogActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaymentAlertDialogActivity");
        MobclickAgent.onPause(this);
    }

}
