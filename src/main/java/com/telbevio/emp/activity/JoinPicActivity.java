/*
 * Shows two cached crop images, crop_cache.jpg and crop_cache2.jpg under PROVISIONAL_PATH, side by
 * side in one layout as TouchView2 views. It then returns RESULT_OK with the first file's path
 * under join_image_path. Save renders the whole layout through its drawing cache into
 * crop_cache.jpg. Cancel rewrites crop_cache.jpg from the first view's bitmap alone, and back
 * returns without writing. The PhotoOperateActivity intent only carries the result and is not
 * started here. onDestroy turns off the drawing cache and releases both views' images.
 */
package com.telbevio.emp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.R;
import com.telbevio.emp.utils.FileUtils;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.TouchView2;

public class JoinPicActivity extends Activity {

	private TouchView2 view1;
	private TouchView2 view2;
	private int imgDisplayW, imgDisplayH;
	private LinearLayout lLayout;

	private Button backBtn;
	private TextView saveBtn;
	private TextView cancelBtn;
	private Context mContext;

	private Bitmap bitmap1, bitmap2;
	private RelativeLayout rootView;
	private String bitmapPath1, bitmapPath2;
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bitmapPath1 = AppConstant.PROVISIONAL_PATH + "crop_cache.jpg";
		bitmapPath2 = AppConstant.PROVISIONAL_PATH + "crop_cache2.jpg";
		
		setContentView(R.layout.ctb_join_image);
		mContext = this;
		initView();
	}

	private void initView() {
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		
		saveBtn = (TextView) findViewById(R.id.montage_save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoOperateActivity.class);
				intent.putExtra("join_image_path", bitmapPath1);
				// Works because the drawing cache was enabled at the end of initView. Writing over
				// crop_cache.jpg makes the returned path point at the joined picture.
				Bitmap bitmap = lLayout.getDrawingCache();
				FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH,"crop_cache.jpg", bitmap);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		cancelBtn = (TextView) findViewById(R.id.montage_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoOperateActivity.class);
				intent.putExtra("join_image_path", bitmapPath1);
				// view1 holds a BitmapDrawable because its image was set with setImageBitmap in
				// initView.
				BitmapDrawable bmDrawable = (BitmapDrawable)view1.getDrawable();  
				Bitmap bitmap = bmDrawable.getBitmap();
				
				FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH,"crop_cache.jpg", bitmap);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		lLayout = (LinearLayout) findViewById(R.id.frame_content);


		backBtn = (Button) findViewById(R.id.top_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoOperateActivity.class);	
				intent.putExtra("join_image_path", bitmapPath1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		

		// Each image view is fixed at 400 by 400 pixels with 10-pixel top and bottom margins,
		// which sets the size of the saved joined image.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				400, 400);

		layoutParams.setMargins(0, 10, 0, 10);

		imgDisplayW = getWindowManager().getDefaultDisplay().getWidth();
		imgDisplayH = getWindowManager().getDefaultDisplay().getHeight();
		view1 = new TouchView2(mContext, imgDisplayW, imgDisplayH);
		view2 = new TouchView2(mContext, imgDisplayW, imgDisplayH);
		view1.setLayoutParams(layoutParams);
		view2.setLayoutParams(layoutParams);

		// 清除之前的缓存
		BitmapDrawable drawable1 = (BitmapDrawable) view1.getDrawable();
		if (drawable1 != null) {
			Bitmap bm = drawable1.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}

		}
		bitmap1 = WrongUtility.getSmallBitmap(bitmapPath1);
		bitmap2 = WrongUtility.getSmallBitmap(bitmapPath2);
		view1.setImageBitmap(bitmap1);
		view2.setImageBitmap(bitmap2);
		lLayout.addView(view1);
		lLayout.addView(view2);
		
		// Required so the save button can read the layout's rendering through getDrawingCache.
		lLayout.setDrawingCacheEnabled(true);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Recycles the bitmap behind an ImageView's BitmapDrawable, skipping a null drawable, a null
	 * bitmap or one already recycled.
	 */
	public void recycled(ImageView img) {
		BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
		if (drawable != null) {
			Bitmap bm = drawable.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		L.v("start");
		super.onDestroy();
		if (mContext != null) {
			mContext = null;
		}
		// Drops the layout's cached rendering before the two source images are released.
		lLayout.setDrawingCacheEnabled(false);
		WrongUtility.recycledImage(view1);
		WrongUtility.recycledImage(view2);
		System.gc();
	}
}
