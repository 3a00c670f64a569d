package com.cytalix.empactivity.searchactivity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bribetor.emp.util.CommonImageLoader;

/**
 * Shows one picture full screen: the extra "url" is a web address or a file on the device. A tap closes it.
 */
public class HomeSchoolImageViewDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		String url = getIntent().getStringExtra("url");
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		CommonImageLoader.getInstance(this).loaderImage(url, image);
	}
}
