/*
 * Shows the signed-in user's timetable image from the server and lets the user replace it with a
 * camera or gallery photo, process it, upload it and share it. Loading starts in onCreate:
 * initData sizes the image area and getCurriculumData makes an asynchronous GET whose callbacks
 * post message 1 to the handler, which calls initView. The replacement path runs from
 * showUploadCurriculumDialog through onActivityResult to a setRotationAndCompress thread, whose
 * message 100 reaches setNewCurriculum. From there an edit tap or the save dialog starts the
 * upload thread, which answers with message 2 or -2. Worker threads never touch views; they report
 * through handler messages. The shared fields flag, curriculumPath, localFilePath and dataMap
 * carry state between these steps.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageUtil;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.PictureUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.cytalix.empactivity.tool.ImageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CurriculumActivity extends Activity implements View.OnClickListener {
	private ImageView returnImageView;
	private TextView editTextView;
	private LinearLayout hasDataScrollView;
	private ImageView shareImageView;
	private ImageView curriculumImageView;
	private TextView createTime;
	private LinearLayout takePgotoLinearLayout;
	private ImageView takePgotoImageView;
	/**
	 * One HttpUtils instance serves every load; its cache size is set to 0 before each GET.
	 */
	private HttpUtils http = new HttpUtils();
	/**
	 * The "result" object from the last successful load; it stays null when nothing was loaded.
	 * initView picks the layout from it, and an edit tap opens the picker only when it is
	 * non-null.
	 */
	private Map<String, Object> dataMap = null;
	/**
	 * Path of a processed image that has not been uploaded yet. While it is non-null and the file
	 * exists, back and return show the save dialog and an edit tap uploads. Handler case 2 sets it
	 * back to null.
	 */
	private String curriculumPath = null;
	/**
	 * Busy guard. It is true while data is loading, a dialog is open or an image is being
	 * processed or uploaded, and the back, edit and photo buttons ignore taps while it is set. The
	 * handler, the picker dialog's dismiss and cancel listeners, the save dialog's cancel listener,
	 * onActivityResult and setNewCurriculum all clear it, and so does an edit tap that opens nothing.
	 */
	private boolean flag = false;
	/**
	 * Read in initData; getCurriculumData and upload use it to choose whether the stored student
	 * code or the user's own id is sent as userId.
	 */
	private String roleId = "";
	/**
	 * File name made when a picker button is tapped: fourteen timestamp digits followed by ".jpg".
	 * onActivityResult reuses it to find or create the file.
	 */
	private String curriculumName = "";
	/**
	 * Full-size image used by the detail view and by sharing: a server URL after a load, a local
	 * path after processing or upload.
	 */
	private String localFilePath = "";
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		EmpApplication.getInstance().addActivity(this);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_my_curriculum);
		// The handler hides this dialog once the load finishes, whether it succeeded or not.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		CommonClickRecord.getInstance().recordFunClick(this,"f_001", "我的课表");
		// bindView must come first because initData reads the image view's layout params.
		bindView();
		initData();
	}

	/**
	 * [绑定视图]
	 * 
	 */
	private void bindView() {
		// Return, edit, share, image and take-photo all use this activity as listener, and onClick
		// tells them apart by view id.
		returnImageView = (ImageView) findViewById(R.id.my_curriculum_header_return_IV);
		returnImageView.setOnClickListener(this);
		editTextView = (TextView) findViewById(R.id.my_curriculum_header_edit_TV);
		editTextView.setOnClickListener(this);
		hasDataScrollView = (LinearLayout) findViewById(R.id.my_curriculum_has_data_LL);
		shareImageView = (ImageView) findViewById(R.id.my_curriculum_share_IV);
		shareImageView.setOnClickListener(this);
		curriculumImageView = (ImageView) findViewById(R.id.my_curriculum_IV);
		curriculumImageView.setOnClickListener(this);
		createTime = (TextView) findViewById(R.id.my_curriculum_create_time_TV);
		takePgotoLinearLayout = (LinearLayout) findViewById(R.id.my_curriculum_take_photo_LL);
		takePgotoImageView = (ImageView) findViewById(R.id.my_curriculum_take_photo_IV);
		takePgotoImageView.setOnClickListener(this);
	}

	/**
	 * [初始化数据]
	 * 
	 */
	public void initData() {
		// Set here so that taps are ignored until the handler's message 1 clears it.
		flag = true;
		roleId = CurrentUserInfo.getInstance().getRoleId(this);
		// Square side = screen width minus the container's side padding; a 1080-pixel screen with
		// 30 padding on each side gives 1020 for both width and height.
		int width = getWindowManager().getDefaultDisplay().getWidth()
				- hasDataScrollView.getPaddingLeft()
				- hasDataScrollView.getPaddingRight();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) curriculumImageView
				.getLayoutParams();
		linearParams.height = width;
		linearParams.width = width;
		curriculumImageView.setLayoutParams(linearParams);
		getCurriculumData();
	}

	/**
	 * [界面展现]
	 * 
	 */
	private void initView() {
		// With loaded data the edit label shows and the take-photo area hides. Otherwise the label
		// is set to save but hidden, and setNewCurriculum later makes it visible with that text.
		if (dataMap != null && !dataMap.isEmpty()) {
			editTextView.setText(R.string.my_curriculum_edit);
			createTime.setText("创建时间：" + dataMap.get("createTime"));
			takePgotoLinearLayout.setVisibility(View.GONE);
			hasDataScrollView.setVisibility(View.VISIBLE);
		} else {
			editTextView.setText(R.string.my_curriculum_save);
			editTextView.setVisibility(View.GONE);
			takePgotoLinearLayout.setVisibility(View.VISIBLE);
			hasDataScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * [获取课表数据]
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private void getCurriculumData() {
		// Cleared first so that a failed or non-200 response leaves the empty layout for initView.
		dataMap = null;
		// A single message is created here and sent by whichever callback runs.
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The parent role sends the stored student code as userId; every other role sends its own
		// user id.
		if (AppConstants.USER_ROLE_PARENT.equals(roleId)) { // 学生云课表
			params.addQueryStringParameter("userId", InformationDeal
					.getInstance().getCurrentUserInformation(this,
							"STUDENT_CODE"));
		} else { // 老师班级云课表
			params.addQueryStringParameter("userId", CurrentUserInfo
					.getInstance().getUserId(this));
		}
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance()
				.getProvinceCode(this));
		params.addQueryStringParameter("roleId", roleId);

		// A cache size of 0 makes each GET reach the server instead of reusing an earlier
		// response.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_CURRLICULUM_IMG, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						Map<String, Object> map = null;
						// 解析返回数据
						try {
							// A parse error leaves map null, so the code skips to sending message
							// 1 with dataMap still null.
							map = JsonTool.toMap(t);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (map != null && !map.isEmpty()
								&& "200".equals(map.get("code").toString())) {
							dataMap = (Map<String, Object>) map.get("result");
							// Both URL keys must be present. The thumbnail is loaded into the
							// view, and the full URL is kept in localFilePath for the detail view
							// and sharing.
							if (dataMap != null
									&& !dataMap.isEmpty()
									&& dataMap.containsKey("timeTableUrl")
									&& dataMap
											.containsKey("timeTableThumbUrl")) {
								if (!"".equals(dataMap.get("timeTableUrl")
										.toString())) {
									String fileNameThumb = dataMap.get(
											"timeTableThumbUrl").toString();
									localFilePath = dataMap.get("timeTableUrl")
											.toString();
									CommonImageLoader.getInstance(getApplicationContext()).loaderAnimationImage(fileNameThumb, curriculumImageView);
							}
							}
						} else if (map != null) {
							// Codes 218 and 219 are handled alike: the server's msg is shown, the
							// user is logged out and the login screen opens.
							if ("218".equals(map.get("code").toString())) {
								Toast.makeText(CurriculumActivity.this,
										map.get("msg").toString(),
										Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(CurriculumActivity.this);
								UserLogoutUtil.forwardLogin(CurriculumActivity.this);
							} else if ("219".equals(map.get("code").toString())) {
								Toast.makeText(CurriculumActivity.this,
										map.get("msg").toString(),
										Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(CurriculumActivity.this);
								UserLogoutUtil.forwardLogin(CurriculumActivity.this);
							}
						}
						// Message 1 goes out on every outcome, so the progress dialog always
						// closes, flag is cleared and initView runs.
						msg.what = 1;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On network failure dataMap stays null, so initView shows the take-photo
						// layout.
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_curriculum_header_return_IV: // 返回按钮
			// An unsaved image leads to the save dialog, with flag held until that dialog
			// resolves. Without one the screen closes.
			if (!flag) {
				if (curriculumPath != null && new File(curriculumPath).exists()) {
					flag = true;
					showSaveDialog();
				} else {
					finish();
				}
			}
			break;
		case R.id.my_curriculum_header_edit_TV: // 编辑按钮
			if (!flag) {
				flag = true;
				// An unsaved image is uploaded, and flag stays set until the upload's handler
				// message. Without one, the picker opens only after a successful load, and
				// otherwise flag is released at once.
				if (curriculumPath != null && new File(curriculumPath).exists()) {
					uploadCuriculum();
				} else {
					if (dataMap != null) {
						showUploadCurriculumDialog();
					} else {
						flag = false;
					}
				}
			}
			break;
		case R.id.my_curriculum_take_photo_IV: // 拍照按钮
			if (!flag) {
				flag = true;
				showUploadCurriculumDialog();
			}
			break;
		// Sharing runs on a thread because a URL must be downloaded first; the handler broadcasts
		// the result.
		case R.id.my_curriculum_share_IV: // 分享按钮
			if (localFilePath != null) {
				new Thread(new DownloadImageByShare(localFilePath))
						.start();
			} 
			break;
		// The detail screen receives localFilePath, which can be a URL or a local path.
		case R.id.my_curriculum_IV: // 图片
			Intent it = new Intent(this, HomeSchoolImageViewDetailActivity.class);
			it.putExtra("url", localFilePath);
			startActivity(it);
			break;
		}
	}

	/**
	 * [上传课表弹出框]
	 * 
	 */
	private void showUploadCurriculumDialog() {
		// The dialog offers camera, gallery or cancel. Both of its close listeners clear flag, so
		// the screen's buttons work again.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.lz_upload_image_select_dialog);
		Button takePhoto = (Button) dialog.getWindow().findViewById(
				R.id.btn_takephoto);
		Button selectPhoto = (Button) dialog.getWindow().findViewById(
				R.id.btn_selectphoto);
		Button cancelPhoto = (Button) dialog.getWindow().findViewById(
				R.id.btn_cancel);

		takePhoto.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new timestamp name is made, and any file already at that name is deleted
				// before the camera writes there. The request code is 100.
				if (FileHelper.checkSDcard()) {
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					curriculumName = DateUtil.getDateTime("yyyyMMddHHmmss")
							+ ".jpg";
					File file = FileHelper.getSaveFile("/emp/image",
							curriculumName);
					// 删除文件
					try {
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// "output" is the key that MediaStore.EXTRA_OUTPUT names, and it tells the
					// camera app where to save the photo.
					intent.putExtra("output", Uri.fromFile(file));
					startActivityForResult(intent, 100);
					dialog.dismiss();
				} else {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		selectPhoto.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the name is chosen now. onActivityResult copies the picked file to that
				// name, using request code 50.
				if (FileHelper.checkSDcard()) {
					curriculumName = DateUtil.getDateTime("yyyyMMddHHmmss")
							+ ".jpg";
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 50);
					dialog.dismiss();
				} else {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		cancelPhoto.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnCancelListener(new Dialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				flag = false;
			}
		});

		// Dismiss runs on every close, including the button taps above, so flag is free again
		// before the picker result comes back.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				flag = false;
			}
		});

		dialog.show();
	}

	/**
	 * Offers to upload the pending image or to discard it and leave. Both buttons dismiss first,
	 * and the upload path leaves flag set for its own handler message.
	 */
	private void showSaveDialog() {
		final Dialog dialogS = new Dialog(context, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();

		TextView tvTitle= (TextView) window.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_Btn);
		
		tvTitle.setText(R.string.course_version_cancle_dialog_save);
		tvContent.setText(R.string.course_version_cancle_dialog_content);
		btnYes.setText(R.string.course_version_cancle_dialog_save);
		btnCancel.setText(R.string.course_version_cancle_dialog_unsave);
		// 保存
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				uploadCuriculum();
			}
		});
		// 不保存
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				finish();
			}
		});
		// Closing it with the back key or outside keeps the image unsaved and frees the buttons.
		dialogS.setOnCancelListener(new Dialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				flag = false;
			}
		});
		dialogS.show();
	}

	/**
	 * [上传课表]
	 * 
	 */
	private void uploadCuriculum() {
		// The upload does network I/O, so it runs on a thread. The handler hides this dialog when
		// message 2 or -2 arrives.
		ProgressDialog.showDialog(this, "正在保存中，请稍等...");
		new Thread(new upload()).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is processed without storage. Otherwise flag and any progress dialog are cleared
		// before the result is handled.
		if (FileHelper.checkSDcard()) {
			flag = false;
			ProgressDialog.disLoadingDialog();
			/**
			 * 拍照返回图片
			 */
			if (requestCode == 100 && resultCode == RESULT_OK) {
				ProgressDialog.showDialog(this, "正在处理课表，请稍等...");
				new Thread(new setRotationAndCompress(FileHelper.SDPATH
						+ "image/", curriculumName)).start();
			}

			/**
			 * 读取sd卡返回图片
			 */
			if (requestCode == 50 && data != null) {
				Uri uri = data.getData();
				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor;
				try {
					cursor = managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						String pathLower = path.toLowerCase();
						if (pathLower.endsWith("jpg") || pathLower.endsWith("png")) {
							ProgressDialog
									.showDialog(this, "正在处理课表，请稍等...");
							File file = new File(FileHelper.SDPATH + "image/");
							if (!file.exists()) {
								file.mkdir();
							}
							// The picked file is copied under curriculumName, so processing works
							// on the copy and never on the gallery original.
							FileHelper.copyFile(new File(path), new File(
									FileHelper.SDPATH + "image/"
											+ curriculumName));
							new Thread(new setRotationAndCompress(
									FileHelper.SDPATH + "image/", curriculumName))
									.start();
						} else {
							Toast.makeText(getApplicationContext(), "不是有效的图片格式...",
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					// Any failure in the lookup or copy closes the progress dialog so the screen
					// does not stay blocked.
					e.printStackTrace();
					ProgressDialog.disLoadingDialog();
				}
			}

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * [设置新课表]
	 * 
	 * @param path
	 *            课表路径
	 */
	private void setNewCurriculum(String path) {
		// Receives the path from handler case 100. A path that names no existing file only shows a
		// toast and leaves the state as it was.
		ProgressDialog.disLoadingDialog();
		flag = false;
		if (new File(path).exists()) {
			editTextView.setText(R.string.my_curriculum_save);
			editTextView.setVisibility(View.VISIBLE);
			// curriculumPath marks the image as unsaved, and localFilePath points the detail view
			// and sharing at the local copy.
			curriculumPath = path;
			localFilePath = curriculumPath;
			createTime.setText("创建时间："
					+ DateUtil.getDateTime("yyyy-MM-dd HH:mm"));
			hasDataScrollView.setVisibility(View.VISIBLE);
			takePgotoLinearLayout.setVisibility(View.GONE);
			// ImageHelper decodes the file first; if it throws, the image loader displays the path
			// instead.
			try {
				curriculumImageView.setImageBitmap(ImageHelper
						.getMyCropImage(this, localFilePath));
			} catch (Exception e) {
				CommonImageLoader.getInstance(getApplicationContext()).loaderAnimationImage(curriculumPath, curriculumImageView);
			}
		} else {
			Toast.makeText(getApplicationContext(), "课表图片不存在",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * [处理界面加载数据]
	 * 
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialog.disLoadingDialog();
			flag = false;
			switch (msg.what) {
			case 1:
				initView();
				break;
			case 2:
				// After a successful upload the local image becomes the shown one and the pending
				// path is cleared, so back no longer asks to save.
				localFilePath = curriculumPath;
				curriculumPath = null;
				editTextView.setText(R.string.my_curriculum_edit);
				Toast.makeText(getApplicationContext(), "课表上传成功",
						Toast.LENGTH_LONG).show();
				break;
			case 100:
				// msg.obj is the processed path, which is empty when compression produced no file.
				setNewCurriculum(msg.obj.toString());
				break;
			// After a failed upload curriculumPath is kept, so the user can tap save again.
			case -2:
				Toast.makeText(getApplicationContext(), "课表上传失败",
						Toast.LENGTH_LONG).show();
				break;
			case 200: 
				// The share is requested by a broadcast that carries the title, content and local
				// image path; this screen does not start it itself.
				Intent shareintent = new Intent();
				shareintent.setAction("com.cytalix.emp.share_action");
				shareintent.putExtra("shareTitle", getResources().getString(R.string.app_name) + "图片分享");
				shareintent.putExtra("shareTitleUrl", "http://www.share-site.example");
				shareintent.putExtra("shareContent", "来自"+getResources().getString(R.string.app_name) + "的图片分享");
				shareintent.putExtra("shareImagePath", msg.obj.toString());
				shareintent.putExtra("shareUrl", "");
				shareintent.putExtra("shareComment", "插件分享我的课表");
				shareintent.putExtra("shareType", "2");
				shareintent.putExtra("isShowSms", "0");
				sendBroadcast(shareintent);
				break;
			case -200:
				Toast.makeText(getApplicationContext(), "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * [内部类——上传课表]
	 * 
	 */
	private class upload implements Runnable {
		/**
		 * Runs off the UI thread and sends a message only while the pending file exists. userId,
		 * areaCode and roleId go both into a JSON body and into a form map.
		 */
		@Override
		public void run() {
			Message msg = new Message();
			if (new File(curriculumPath).exists()) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject params = new JSONObject();
				try {
					if (AppConstants.USER_ROLE_PARENT.equals(roleId)) {
						params.put("userId", InformationDeal.getInstance()
								.getCurrentUserInformation(
										CurriculumActivity.this,
										"STUDENT_CODE"));
						map.put("userId", InformationDeal.getInstance()
								.getCurrentUserInformation(
										CurriculumActivity.this,
										"STUDENT_CODE"));
					} else {
						map.put("userId", CurrentUserInfo.getInstance()
								.getUserId(CurriculumActivity.this));
						params.put("userId", CurrentUserInfo.getInstance().getUserId(CurriculumActivity.this));
					}
					map.put("areaCode", CurrentUserInfo.getInstance()
							.getProvinceCode(CurriculumActivity.this));
					map.put("roleId", roleId);
					params.put("roleId", roleId);
					params.put("areaCode", CurrentUserInfo.getInstance()
							.getProvinceCode(CurriculumActivity.this));
					// The remote file name is the current millisecond count followed by ".jpg".
					String result = SettingMainActivity.upload(
							CommonURL.JAVA_INTERFACE_COMMON
									+ "/myclassV4/updateUserScheduleV5",
							params.toString(), new File(curriculumPath),
							System.currentTimeMillis() + ".jpg", map);
					System.out.println("上传课表" + result);
					JSONObject obj = new JSONObject(result);
					// Codes 218 and 219 give -2, a toast and logout, 200 gives 2, and a missing
					// code gives -2. Any other code leaves what at 0; for example "500" matches no
					// handler case, so only the dialog closes and flag is cleared.
					if (obj.has("code")) {
						if ("218".equals(obj.getString("code"))) {
							msg.what = -2;
							final String tip = obj.getString("msg");
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(CurriculumActivity.this, tip, Toast.LENGTH_LONG).show();
								}
							});
							UserLogoutUtil.logout(CurriculumActivity.this);
							UserLogoutUtil.forwardLogin(CurriculumActivity.this);
						} else if ("219".equals(obj.getString("code"))) {
							msg.what = -2;
							final String tip = obj.getString("msg");
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(CurriculumActivity.this, tip, Toast.LENGTH_LONG).show();
								}
							});
							UserLogoutUtil.logout(CurriculumActivity.this);
							UserLogoutUtil.forwardLogin(CurriculumActivity.this);
						} else if ("200".equals(obj.getString("code"))) {
							msg.what = 2;
						}
					} else {
						msg.what = -2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -2;
				}
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * [设置图片旋转角度和压缩]
	 * 
	 */
	private class setRotationAndCompress implements Runnable {
		/**
		 * Reads the photo's rotation, writes a downscaled JPEG at quality 90 to a fixed temp file
		 * that is overwritten on each run, and rotates it into a new timestamped file when needed.
		 * It always ends by sending message 100 with the path it reached.
		 */
		private String filePath;
		private String fileName;

		setRotationAndCompress(String path, String name) {
			filePath = path;
			fileName = name;
		}

		@Override
		public void run() {
			Message msg = new Message();
			String tempFilePath = "";
			try {
				// 获取图片旋转角度
				int degree = ImageUtil.readPictureDegree(filePath + fileName);
				// 先压缩一下图片
				Bitmap bm = PictureUtil.getSmallBitmap(filePath + fileName);
				if (bm != null) {
					try {
						File tempFile = FileHelper.getSaveFile(
								"/emp/camera_photo_temp/", "small_temp.jpg");
						FileOutputStream fos = new FileOutputStream(tempFile);
						bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						tempFilePath = tempFile.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// 回收图片
						bm.recycle();
						System.gc();
					}
				}
				// When no temp file was written, the empty path goes straight to setNewCurriculum,
				// which shows "not found", so no missing file is decoded.
				if (StringUtils.isEmpty(tempFilePath)) {
					handler.sendMessage(handler.obtainMessage(100, tempFilePath));
					return;
				}
				bm = BitmapFactory.decodeFile(tempFilePath);
				
				// 如果需要旋转
				if (degree > 0) {
					try {
						Bitmap bm1 = ImageUtil.rotateBitmapByDegree(bm, degree);
						// 重命名图片名称
						fileName = DateUtil.getDateTime("yyyyMMddHHmmss")
								+ ".jpg";
						// 处理压缩完的照片存储图片
						FileHelper.bitmapToFile(bm1, filePath + fileName);
						// 回收图片
						bm1.recycle();
						System.gc();
						tempFilePath = filePath + fileName;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// The UI toast runs through runOnUiThread; message 100 still goes out with
				// whatever path was reached.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "照片太大，请重新选择！", Toast.LENGTH_LONG).show();
					}
				});
			}
			msg.obj = tempFilePath;
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 返回时若有未保存的课表则提示保存
	 * 
	 */
	@Override
	public void onBackPressed() {
		// The same unsaved-image rule as the return button, but the busy flag is neither checked
		// nor set here.
		if (curriculumPath != null && new File(curriculumPath).exists()) {
			showSaveDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// View references are dropped and an empty layout is set before the platform tears the
		// activity down.
		returnImageView = null;
		editTextView = null;
		hasDataScrollView = null;
		shareImageView = null;
		curriculumImageView = null;
		createTime = null;
		takePgotoLinearLayout = null;
		takePgotoImageView = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	 //分享图片
	class DownloadImageByShare implements Runnable {
		String imageUrl;
		public DownloadImageByShare(String filePath){
			imageUrl=filePath;
		}
		@Override
		public void run(){
			try {
				String localPath;
				if(imageUrl.contains("http")){
					localPath = FileHelper.getShareFileByNet(imageUrl);
				}else{
					localPath = imageUrl;
				}
				handler.sendMessage(handler.obtainMessage(200, localPath));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(-200));
			}
		}
		
	}
}
