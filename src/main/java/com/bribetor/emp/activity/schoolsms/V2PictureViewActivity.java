package com.bribetor.emp.activity.schoolsms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 图像浏览,单个图片
 *
 */
public class V2PictureViewActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	private GestureImageView dragImageView;
	private GestureDetector mGestureDetector;
	private int window_width;
	private int window_height;
	private int state_height;
	private File outFile;
	Bitmap bitmap = null;
	String path;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.i("我onCreate了");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.ww_v2piccommonview);
		// Paired with removeActivity in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		dragImageView = (GestureImageView) findViewById(R.id.imageView);
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(true);
		TextView title = (TextView)findViewById(R.id.v2title);
		title.setText("图片浏览");//设置标题
		try {
			 path = V2PictureViewActivity.this.getIntent().getStringExtra("path");
			if(path != null && path.startsWith("http://")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String localPath = ImageHelper.getPath(V2PictureViewActivity.this.path, FileHelper.getImageDir());


							// Message code 10 carries the local path in obj; handleMessage reads
							// only obj.
							handler.sendMessage(handler.obtainMessage(10, localPath));

						} catch (Exception e) {
							e.printStackTrace();
							// Posting through the handler moves the toast onto the UI thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									showToast("图片加载失败，请稍候再试",Toast.LENGTH_LONG);
								}
							});
						}

					}
				}).start();

			}else{
				bitmap =ImageHelper.getMyCropImage(V2PictureViewActivity.this, path);
				dragImageView.setImageBitmap(bitmap);
			}

		} catch (Exception e) {
			// This toast covers failures in onCreate itself; errors in the download thread
			// post the same toast to the main thread.
			showToast("图片加载失败，请稍候再试",Toast.LENGTH_LONG);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		MyLog.i("我restart了");
	}
	@Override
	protected void onStop() {
		super.onStop();
		MyLog.i("我stop了");
	}
	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Created in a field initializer while the activity is built on the UI thread, so
	 * handleMessage runs there and may update dragImageView.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				url = (String) msg.obj;

				bitmap = ImageHelper.getMyCropImage(V2PictureViewActivity.this, url);
				dragImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Closes the viewer; it takes a View so it can serve as a click handler.
	 */
	public void back(View view) {
		finish();
	}
	/**
	 * The gesture callbacks only log; returning true from onDown keeps the detector receiving the
	 * rest of the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		MyLog.i("onDown");
		return true;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		MyLog.i("onShowPress");
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		MyLog.i("onSingleTapUp");
		return true;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyLog.i("onScroll");
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		MyLog.i("onLongPress");
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		MyLog.i("onFling");
		return true;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards raw touch events to the detector, whose callbacks are the logging methods in
		// this class.
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page tracking started here is ended by onPageEnd in onPause.
		MobclickAgent.onPageStart("V2PictureViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("V2PictureViewActivity");
		MobclickAgent.onPause(this);
	}
}
