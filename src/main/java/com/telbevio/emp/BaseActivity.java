package com.telbevio.emp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the wrong-question book's screens: the screen's context, and the module's shared state
 * (the knowledge points picked so far), which lives as long as the process.
 */
public class BaseActivity extends Activity {

	private static final ApplicationManager SHARED = new ApplicationManager();

	protected Context mContext;

	protected ApplicationManager application = SHARED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
