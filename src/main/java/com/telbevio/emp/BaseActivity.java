package com.telbevio.emp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the wrong-question book's screens: the screen's context, and the screen's own state (the knowledge
 * points picked on it, which belong to the question being added or edited).
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	protected ApplicationManager application = new ApplicationManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
