package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.os.Bundle;

import com.bribetor.emp.util.CompleteQuit;

/**
 * 关闭软件：关闭所有记录在 CompleteQuit 中的界面，然后关闭自己。
 */
public class CloseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().exit();
		finish();
	}
}
