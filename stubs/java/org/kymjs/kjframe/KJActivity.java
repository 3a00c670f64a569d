/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe): onCreate lays out the screen with
 * setRootView() and then loads it with initData(); clicks on views that it listens to go to
 * widgetClick(). aty is the activity itself.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class KJActivity extends Activity implements View.OnClickListener {
	public KJActivity aty;

	public abstract void setRootView();

	public void initData() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		setRootView();
		initData();
	}
}
