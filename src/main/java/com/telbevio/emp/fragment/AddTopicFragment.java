/*
 * Lets the user attach a picture to a new topic, from the camera or from the gallery, and records
 * the typed topic name. Tapping the add-picture view opens a two-item chooser that launches the
 * matching activity. onActivityResult scales the returned image, writes copies under
 * AppConstant.PROVISIONAL_PATH and opens PhotoOperateActivity. When that editor returns with
 * is_photo set, its image is shown and saved again. The per-pick file name in picName, the isPhoto
 * flag and the topic name live in CommonSingleton, and onStart uses filePath and camorabitmap to
 * redraw the picture after the fragment comes back into view.
 */
package com.telbevio.emp.fragment;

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
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.PhotoOperateActivity;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.utils.FileUtils;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.PreferencesUtils;
import com.telbevio.emp.utils.WrongUtility;

import java.io.File;
import java.io.IOException;

public class AddTopicFragment extends Fragment {

	/**
	 * Request codes that let onActivityResult tell the camera, gallery and editor results apart,
	 * so all three must stay distinct.
	 */
	private static final int TAKE_PICTURE_RESULT = 10;
	private static final int LOAD_PICTURE_RESULT = 11;
	private static final int PHOTO_ACTIVITY_RESULT = 12;
	private ImageView addPicIv;
	private Context mContext;
	private ImageView mShowTopicImageView;
	private EditText mTopicNameEditText;
	/**
	 * Image path returned by PhotoOperateActivity under "image_path"; it stays null until the
	 * editor returns, which keeps onStart from redrawing anything.
	 */
	private String filePath = null;
	File file = null;
	/**
	 * Last scaled bitmap; onActivityResult resets it to null on every result, so onStart shows
	 * only a bitmap produced by the latest result.
	 */
	Bitmap camorabitmap = null;
	private boolean isPhoto;
	private Uri imageUri;
	/**
	 * Target file created before the camera starts; mPhotoPath is read back when
	 * TAKE_PICTURE_RESULT returns and is overwritten by a gallery pick.
	 */
	private File mPhotoFile;
	private String mPhotoPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mAddTopicView = inflater.inflate(R.layout.ctb_add_topic_fragment,
				container, false);

		addPicIv = (ImageView) mAddTopicView.findViewById(R.id.add_pic_iv);
		addPicIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectImageType(TAKE_PICTURE_RESULT, LOAD_PICTURE_RESULT);
			}
		});
		mShowTopicImageView = (ImageView) mAddTopicView
				.findViewById(R.id.iv_add_topic_show);
		mTopicNameEditText = (EditText) mAddTopicView
				.findViewById(R.id.et_add_topic_name);
		mTopicNameEditText.addTextChangedListener(watcher);
		// Every touch switches the field back to plain text input and moves focus off and back on;
		// returning false lets the EditText still handle the touch itself (cursor, keyboard).
		mTopicNameEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTopicNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				mTopicNameEditText.clearFocus();
				mTopicNameEditText.requestFocus();
				return false;
			}
		});
		return mAddTopicView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is captured here, before onCreateView attaches the listeners that use
		// it.
		mContext = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws only when the singleton reports an edited photo and this fragment has received
		// its path; if that file no longer exists, the current background is kept.
		if (CommonSingleton.getInstance().isPhoto && filePath != null) {
			file = new File(filePath);
			if (file != null && !file.exists())
				return;
			if (camorabitmap != null) {
				mShowTopicImageView.setBackgroundDrawable(new BitmapDrawable(
						camorabitmap));
			}
		}
	}
	private void showSelectImageType(final int cameraResult,
			final int localDepotResult) {
		// Each opening of the chooser makes a fresh name from the current millisecond time,
		// "<millis>crop_cache.jpg". It is stored in CommonSingleton so the copies written in
		// onActivityResult use the same name.
		String picName = System.currentTimeMillis() + "crop_cache.jpg";
		CommonSingleton.getInstance().picName = picName;
		// Item 0 is preselected. Choosing 0 starts the camera and 1 starts the gallery, with their
		// request codes passed through, and the dialog closes after either choice.
		new AlertDialog.Builder(mContext)
				.setSingleChoiceItems(
						R.array.select_image_type,
						0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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
		// The picked image comes back as a content Uri in data.getData(), which onActivityResult
		// turns into a file path.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, localDepotResult);
	}

	private void imageCapture(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo name comes from WrongUtility.getPhotoFileName for the stored user id, in the
		// DCIM/Camer folder of external storage; mkdir creates only that last folder level.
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
		// The empty file is created before launch so its Uri can go into EXTRA_OUTPUT. The camera
		// writes the picture there rather than into the result intent, which is why the camera
		// branch reads mPhotoPath and ignores data. A creation failure is only logged and the
		// capture still starts.
		try {
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageUri = Uri.fromFile(mPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, code);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		file = null;
		camorabitmap = null;
		// One intent serves both pick branches; the editor it opens reports back as
		// PHOTO_ACTIVITY_RESULT.
		Intent intent = new Intent();// 打开修改图片页面
		intent.setClass(mContext, PhotoOperateActivity.class);
		switch (requestCode) {
		case TAKE_PICTURE_RESULT:// 拍照
			// Stops with a storage-full toast when WrongUtility.getAvailaleSize reports less than
			// 1.
			if (WrongUtility.getAvailaleSize() < 1L) {
				Toast.makeText(mContext,
						R.string.sd_full,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mPhotoPath == null) {
				return;
			} else {
				file = new File(mPhotoPath);
				// The file was created empty before the capture, so a length of 0 means the camera
				// wrote nothing, for example when the user backed out. In that case nothing else
				// happens.
				if (file == null || file.length() <= 0) {
					return;
				}else{
				camorabitmap = WrongUtility.getSmallBitmap(mPhotoPath);
				// Two copies are written: one under pic/ with this session's picName, and one
				// under the fixed name crop_cache.jpg that every pick overwrites.
				FileUtils.saveBitmap(
						AppConstant.PROVISIONAL_PATH + "pic/",
						CommonSingleton.getInstance().picName, camorabitmap);
				FileUtils.saveBitmap(
						AppConstant.PROVISIONAL_PATH,
						"crop_cache.jpg", camorabitmap);
				startActivityForResult(intent, PHOTO_ACTIVITY_RESULT);
			}
			}
			break;
		case LOAD_PICTURE_RESULT:// 从本地读取
			if (data != null) {
				if (data.getData() != null) {
					imageUri = data.getData();// 获得图片的uri
					// Resolves the content Uri to a file path for WrongUtility.getSmallBitmap;
					// imageUri is cleared once the copies are written.
					mPhotoPath = getPathByUri(imageUri);
					camorabitmap = WrongUtility.getSmallBitmap(mPhotoPath);
					FileUtils.saveBitmap(
							AppConstant.PROVISIONAL_PATH + "pic/",
							CommonSingleton.getInstance().picName, camorabitmap);
					FileUtils.saveBitmap(
							AppConstant.PROVISIONAL_PATH,
							"crop_cache.jpg", camorabitmap);
					imageUri = null;
					startActivityForResult(intent, PHOTO_ACTIVITY_RESULT);
				}
			}
			break;
		case PHOTO_ACTIVITY_RESULT:// 跳转回来
			L.v("PHOTO_ACTIVITY_RESULT start ");
			if (data != null) {
				// The editor returns the edited path and an is_photo flag. Only a true flag shows
				// the image and overwrites the pic/ copy, and the singleton flag is only ever set
				// true here, never cleared.
				filePath = (String) (data.getExtras().get("image_path"));
				isPhoto = data.getExtras().getBoolean("is_photo");
				if (isPhoto) {
					CommonSingleton.getInstance().isPhoto = isPhoto;
					file = new File(filePath);
					if (file != null && !file.exists())
						return;
					camorabitmap = WrongUtility.getSmallBitmap(filePath);
					mShowTopicImageView.setBackgroundDrawable(new BitmapDrawable(
							camorabitmap));
					FileUtils.saveBitmap(
							AppConstant.PROVISIONAL_PATH
							+ "pic/",
							CommonSingleton.getInstance().picName,
							camorabitmap);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the MediaStore DATA column for the Uri and falls back to
	 * WrongUtility.getImagePathFromUri when managedQuery returns null. The result of moveToFirst
	 * is not checked, so the query is expected to return a row.
	 */
	public String getPathByUri(Uri uri) {
		String path;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null,
				null, null);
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

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Copies the whole text into CommonSingleton.topicName after every edit, so the latest
			// name can be read without this view.
			CommonSingleton.getInstance().topicName = mTopicNameEditText
					.getText().toString();
		}
	};

}
