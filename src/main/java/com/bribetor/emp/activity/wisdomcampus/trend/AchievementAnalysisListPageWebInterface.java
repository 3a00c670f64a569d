package com.bribetor.emp.activity.wisdomcampus.trend;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class AchievementAnalysisListPageWebInterface {
	Context mContext;

	/** Instantiate the interface and set the context */
	AchievementAnalysisListPageWebInterface(Context c) {
		mContext = c;
	}

	/** Show a toast from the web page */
	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void jumpToOtherActivity() {
		
	}
}
