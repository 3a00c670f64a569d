/*
 * Shows the appraisal-add layout with a return button that finishes through the inherited activity
 * reference. It registers itself with CompleteQuit when created. onResume and onPause report this
 * screen's page start and end, and its resume and pause, to Umeng analytics.
 */
package com.bribetor.emp.activity.album;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CompleteQuit;
import com.umeng.analytics.MobclickAgent;

public class V2AlbumAppraiseAddActivity extends BaseActivity {
	private Button retButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_v2appraise_add);
		retButton = (Button) findViewById(R.id.top_btn_return);
		retButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("V2AlbumAppraiseAddActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2AlbumAppraiseAddActivity");
		MobclickAgent.onPause(this);
	}
}
