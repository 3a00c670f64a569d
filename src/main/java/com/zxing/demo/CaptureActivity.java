package com.zxing.demo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.JoinClassInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫描二维码：拍一张二维码的照片（或从相册选一张），识别出其中的文字。
 * 从加入班级进来（fromType 为 JOIN_CLASS）时把文字当作班级代码交给 JoinClassInfoActivity，
 * 否则在 ZxingResultActivity 中显示。
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICK = 2;
	/** 相机写照片的地址：相机在另一个应用中，写不进本应用的私有目录，也不能收 file: 地址 **/
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zxing_capture);
		findViewById(R.id.capture_return_IV).setOnClickListener(this);
		findViewById(R.id.capture_camera_Btn).setOnClickListener(this);
		findViewById(R.id.capture_album_Btn).setOnClickListener(this);
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.capture_return_IV:
				finish();
				break;
			case R.id.capture_camera_Btn:
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(camera, REQUEST_CAMERA);
				break;
			case R.id.capture_album_Btn:
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICK);
				break;
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法打开相机或相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			if (requestCode == REQUEST_CAMERA && photoUri != null) {
				getContentResolver().delete(photoUri, null, null);
			}
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				InputStream in = getContentResolver().openInputStream(photoUri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				getContentResolver().delete(photoUri, null, null);
			} else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			Toast.makeText(this, "未识别到二维码，请重新扫描", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent it;
		if ("JOIN_CLASS".equals(getIntent().getStringExtra("fromType"))) {
			it = new Intent(this, JoinClassInfoActivity.class);
			it.putExtra("classCode", text.trim());
		} else {
			it = new Intent(this, ZxingResultActivity.class);
			it.putExtra("resultString", text);
		}
		startActivity(it);
		finish();
	}

	/** 图中二维码的文字，没有时为 null **/
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		try {
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
