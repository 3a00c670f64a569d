/*
 * Lets the user crop the cached photo crop_cache.jpg, save it back to that file, or join it with a
 * second picture, and then returns the file's path to the caller. A CropImageView and a plain
 * ImageView take turns on screen, and isCrop records which one is active, which decides where save
 * and complete read their bitmap. Joining goes through a camera-or-gallery dialog.
 * onActivityResult then stores the chosen picture as crop_cache2.jpg and opens JoinPicActivity,
 * whose returned image replaces the one shown.
 */
package com.telbevio.emp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.R;
import com.telbevio.emp.cropview.CropImageView;
import com.telbevio.emp.utils.FileUtils;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.PreferencesUtils;
import com.telbevio.emp.utils.WrongUtility;

import java.io.File;
import java.io.IOException;

public class PhotoOperateActivity extends Activity {
	/**
	 * Starts at the cached photo. imageCapture and the gallery branch point it at the new source
	 * picture, and complete resets it before returning it.
	 */
	private String mPhotoPath = AppConstant.PROVISIONAL_PATH+"crop_cache.jpg";
	private ImageView mImage;// 图片
	private CropImageView cropIV;
	private File mPhotoFile;
	/**
	 * Request codes that onActivityResult dispatches on: gallery 1, camera 0, JoinPicActivity 2.
	 */
	private static final int LOAD_PICTURE_RESULT = 1;
	private static final int TAKE_PICTURE_RESULT = 0;
	private static final int PHOTO_ACTIVITY_RESULT = 2;

	private Uri imageUri;

	private Bitmap cacheBm;

	private Context mContext;

	private boolean isCrop;
	private boolean isJoin;

	// 图像调整布局
	private TextView completeBtn, joinBtn, cropBtn, saveBtn;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_photo_operate);
		mContext = this;
		initView();
	}

	private void initView() {
		this.mImage = (ImageView) findViewById(R.id.capture_iv);
		cacheBm = WrongUtility.getSmallBitmap(mPhotoPath);
        mImage.setImageBitmap(cacheBm);
		cropIV = (CropImageView) findViewById(R.id.crop_image_iv);

		// 裁切button
		cropBtn = (TextView) findViewById(R.id.crop_btn);
		// 完成button
		completeBtn = (TextView) findViewById(R.id.complete_btn);
		// 拼图button
		joinBtn = (TextView) findViewById(R.id.join_btn);
		// 裁切完成button
		saveBtn = (TextView) findViewById(R.id.crop_save_btn);
		backBtn = (Button) findViewById(R.id.top_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoOperateActivity.this.finish();
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {

			// 保存裁切图片
			@Override
			public void onClick(View v) {
				// In crop mode the crop rectangle is applied; otherwise the bitmap already on
				// screen is saved unchanged, which requires the ImageView's drawable to be a
				// BitmapDrawable.
				if (isCrop) {
					cacheBm = cropIV.getCroppedImage();
				} else {
					BitmapDrawable bd = (BitmapDrawable) mImage.getDrawable();
					cacheBm = bd.getBitmap();
				}
				// Overwrites crop_cache.jpg and switches back to the plain view. isCrop stays
				// true, so the next save or complete still reads from the now hidden crop view.
				FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH,"crop_cache.jpg", cacheBm);
				mImage.setImageBitmap(cacheBm);
				mImage.setVisibility(View.VISIBLE);
				cropIV.setVisibility(View.GONE);
			}
		});

		completeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.v("iscrop>>"+isCrop);
				if (isCrop) {
					cacheBm = cropIV.getCroppedImage();
				} else {
					BitmapDrawable bd = (BitmapDrawable) mImage.getDrawable();
					cacheBm = bd.getBitmap();
				}
				FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH,"crop_cache.jpg", cacheBm);
				mPhotoPath = AppConstant.PROVISIONAL_PATH+"crop_cache.jpg";
				// Sets RESULT_OK with the cache path before finish, so the caller receives the
				// path.
				sendIntent(mPhotoPath, true);
				finish();
			}
		});

		joinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joining requires crop mode to have been entered first; otherwise only a hint
				// toast appears.
				if (!isCrop) {
					Toast
							.makeText(mContext,R.string.join_tips, Toast.LENGTH_SHORT)
							.show();
				} else {
					showSelectImageType(TAKE_PICTURE_RESULT, LOAD_PICTURE_RESULT);
				}
			}
		});

		cropBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示裁切 view
				cropIV.setVisibility(View.VISIBLE);
				cropIV.setImageBitmap(cacheBm);
				mImage.setVisibility(View.GONE);
				isCrop = true;
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The camera, the gallery or JoinPicActivity normally stops this screen when it covers it,
		// so on return isCrop is false and save or complete read the plain ImageView.
		isCrop = false;
	}

	/**
	 * 发送路径
	 * 
	 * @param imagePath
	 * @param isphoto
	 */
	public void sendIntent(String imagePath, boolean isphoto) {
		Intent i = new Intent();
		i.putExtra("image_path", imagePath);
		i.putExtra("is_photo", isphoto);
		setResult(RESULT_OK, i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code whatever the resultCode, clearing and hiding the crop view
		// before any branch.
		cropIV.setImageResource(0);
		cropIV.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(mContext, JoinPicActivity.class);
		switch (requestCode) {
		case TAKE_PICTURE_RESULT:
			if (WrongUtility.getAvailaleSize() < 1) {
				Toast.makeText(mContext, R.string.sd_full, Toast.LENGTH_SHORT).show();
				return;
			}
			if (mPhotoPath != null) {
				File f = new File(mPhotoPath);
				// imageCapture creates the output file empty beforehand, so a length above zero
				// means the camera wrote a picture into it.
				if (f != null && f.length() > 0L) {
					cacheBm = WrongUtility.getSmallBitmap(mPhotoPath);
					FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH,"crop_cache2.jpg", cacheBm);
					startActivityForResult(intent, PHOTO_ACTIVITY_RESULT);
					mImage.setImageResource(0);
					mImage.setImageBitmap(cacheBm);
				}
			}
			break;
		case LOAD_PICTURE_RESULT:
			if (data != null) {
				if (data.getData() == null) {
					return;
				}
				imageUri = data.getData();
				// Resolves the picked content URI to a file path, scales the picture and stores it
				// as crop_cache2.jpg. The intent to JoinPicActivity carries no extras.
				mPhotoPath = getPathByUri(imageUri);
				cacheBm = WrongUtility.getSmallBitmap(mPhotoPath);
				FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH,"crop_cache2.jpg", cacheBm);
				imageUri = null;
				cacheBm = null;
				startActivityForResult(intent, PHOTO_ACTIVITY_RESULT);
			}
			break;
		case PHOTO_ACTIVITY_RESULT:
			if (data != null) {
				// JoinPicActivity hands back the joined file's path under join_image_path; if that
				// file is missing, the current image stays shown.
				String filePath = (String) data.getExtras().get("join_image_path");
				File f = new File(filePath);
				if (f != null && !f.exists()) {
					return;
				}
		        cacheBm = WrongUtility.getSmallBitmap(filePath);
		        
				mImage.setImageResource(0);
				mImage.setImageBitmap(cacheBm);
			}
			break;
		default:
			break;
		}
	}

	public String getPathByUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries the media provider for the DATA column. With no cursor, WrongUtility resolves
		// the path; otherwise the first row's value is returned.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		String path = "";
		if (actualimagecursor == null) {
			path = WrongUtility.getImagePathFromUri(uri, mContext);
		} else {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			path = actualimagecursor.getString(actual_image_column_index);
		}
		return path;
	}

	private void showSelectImageType(final int cameraResult,
			final int localDepotResult) {
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(R.array.select_image_type, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 of select_image_type opens the camera and item 1 the
								// gallery, and the dialog closes after any tap.
								switch (which) {
								case 0:
									imageCapture(cameraResult);
									break;
								case 1:
									localDepot(localDepotResult);
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}).setCancelable(true).show();
	}

	private void localDepot(int localDepotResult) {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, localDepotResult);
	}

	private void imageCapture(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long userId = PreferencesUtils.getUserId(mContext);
		
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "DCIM/Camer";
		mPhotoPath = filePath + File.separator
				+ WrongUtility.getPhotoFileName(userId);
		File path = new File(filePath);
		if (!path.exists()) {
			path.mkdir();
		}
		mPhotoFile = new File(mPhotoPath);
		try {
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// EXTRA_OUTPUT makes the camera write the full-size picture to this file instead of
		// returning a thumbnail.
		imageUri = Uri.fromFile(mPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 2);
		startActivityForResult(intent, code);
	}

}
