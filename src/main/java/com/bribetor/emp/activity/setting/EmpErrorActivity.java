/*
 * Collects user feedback as typed text, a voice note recorded while a button is held, or a photo
 * from the camera or gallery, and uploads it. Pressing the record button starts AudioHelper and a
 * timer thread that polls every 200 ms and posts messages to the handler, which updates the volume
 * image or stops recording at the time limit. Releasing the button stops recording and shows a
 * preview. The fields type and file hold the single pending attachment, so a new photo or voice
 * note replaces the old one. On submit, save builds the form fields and a MyAudioAsy worker thread
 * posts them, and a successful upload closes the screen. The static recording state is shared
 * between the UI thread and the timer thread.
 */
package com.bribetor.emp.activity.setting;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.schoolsms.AudioHelper;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FormFile;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.SelectPicPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class EmpErrorActivity extends BaseActivity {
	/**
	 * Feedback kind codes. textbiz, picbiz and voicebiz tag what save sends, and picbiz and
	 * voicebiz are also the values kept in type. audiobiz is the handler message a worker sends
	 * after a successful upload.
	 */
	private static final int audiobiz = 20;
	private static final int textbiz = 300;
	private static final int picbiz = 200;
	private static final int voicebiz = 100;
	// 最大录音时长1分钟,60秒,
	private static int MAX_TIME = 60;
	// 最短录音时长1秒
	private static int MIX_TIME = 1;
	// 停止录音
	private static int RECORD_NO = 0;
	// 正在录音
	private static int RECORD_ING = 1;
	// 已经录音
	private static int RECODE_ED = 2;
	// 录音状态
	private static int RECODE_STATE = 0;
	// 录音时间
	private static float recodeTime = 0;
	// 录音的音量
	private static double voiceValue = 0.0;
	/**
	 * Image inside the recording dialog; setDialogImage swaps it to show the current volume.
	 */
	private ImageView dialog_img;
	private Dialog dialog;
	private AudioHelper audiohelper;
	private Button btn_addOK;
	private ImageButton itn_recordvoice;
	private ImageView headview;
	private EditText editText;
	private RelativeLayout preview;
	private ImageButton preplay;
	private ImageView imageView;
	private RelativeLayout rlvoiceview;
	private RelativeLayout rlphotoview;
	private TextView timeTxt;
	private ImageButton btn_deletephoto;
	private ImageButton btn_deleteVoice;
	/**
	 * Path the camera writes to. It is set before the camera is launched and read back in
	 * onActivityResult.
	 */
	String filePath = "";
	/**
	 * The one pending attachment, either the recorded voice file or the chosen image. It is null
	 * when there is none, and MyAudioAsy reads it when it runs.
	 */
	private File file;
	/**
	 * Recording length in whole seconds as text. It is shown next to the preview and sent as
	 * voiceDuration.
	 */
	private String splitTimeStr;
	private TextView tvtitle;
	/**
	 * Text for the next save call. It is set to "" before an attachment is saved.
	 */
	private String content;
	private String receiverId = "";
	/**
	 * 0 means no attachment; otherwise it is picbiz or voicebiz, and it decides which uploads
	 * btn_addOK starts.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ww_emperror);
		Display display = getWindowManager().getDefaultDisplay();
		// The text box is made 90% of the screen width, so a 720 px screen gives 648 px.
		int screenWidth = display.getWidth();

		btn_addOK = (Button) findViewById(R.id.btn_addOK);
		tvtitle = (TextView) findViewById(R.id.v2title);
		itn_recordvoice = (ImageButton) findViewById(R.id.itn_recordvoice);
		editText = (EditText) findViewById(R.id.editText);
		editText.setWidth((int) (screenWidth * 0.9));
		preview = (RelativeLayout) findViewById(R.id.preview);
		preplay = (ImageButton) findViewById(R.id.ibtn_preplay);
		imageView = (ImageView) findViewById(R.id.img_photoview);
		headview = (ImageView) findViewById(R.id.headView);
		rlphotoview = (RelativeLayout) findViewById(R.id.rlphotoview);
		rlvoiceview = (RelativeLayout) findViewById(R.id.rlvoiceview);
		btn_deletephoto = (ImageButton) findViewById(R.id.btn_deletephoto);
		btn_deleteVoice = (ImageButton) findViewById(R.id.btn_deletevoice);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		tvtitle.setText("问题反馈");
		itn_recordvoice.setOnTouchListener(new MyTouchListener());
		// returnBitMapHead returns null when no cached image exists. In that case the default
		// avatar background it sets stays visible.
		if(GlobalVariables.IS_LOGIN){
			headview.setImageBitmap(returnBitMapHead(GlobalVariables.userInfo.getHeadUrl()));
		}
	}
	/**
	 * Finds the locally cached file for the head image URL and decodes it. The bitmap gets corners
	 * of radius 20. If decoding gives null or throws, it sets the default avatar background on
	 * headview and returns null.
	 */
	public Bitmap returnBitMapHead(final String imgUrl) {
		try {
			String fileName = ImageHelper.getPath(imgUrl,
					FileHelper.getImageHeadDir());
			Options opt = new Options();

			opt.inJustDecodeBounds = false;
			opt.outWidth = 100;
			opt.outHeight = 100;
			Bitmap icon = BitmapFactory.decodeFile(fileName, opt);
			if (icon != null) {
				return toRoundCorner(icon, 20);
			} else {
				headview.setBackgroundResource(R.drawable.ww_avatar_default);
			}

		} catch (Exception e) {
			headview.setBackgroundResource(R.drawable.ww_avatar_default);

		}
		return null;

	}
	/**
	 * 警告提示
	 */
	void showWarnToast() {
		// Builds a custom centred toast, an icon above white text, to tell the user the recording
		// was too short.
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ww_voice_to_short);

		TextView mTv = new TextView(this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.ww_record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Runs on recordThread. It resets recodeTime and loops while recording is active and this
	 * thread is still the current recordThread, so a thread replaced by a newer press exits on its
	 * own. Each 200 ms pass adds 0.2 s, samples the amplitude and sends message 1. After about 300
	 * passes recodeTime reaches MAX_TIME (60), and from then on it sends message 0 on each pass
	 * until the handler moves the state off RECORD_ING.
	 */
	private Runnable recordTimer = new Runnable() {

		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {
				// A MAX_TIME of 0 disables the limit.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// This check after the sleep stops a replaced thread before it touches the
						// shared time or volume.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = audiohelper.getAmplitude();
							handler.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Every message first closes the loading dialog. Message 0 stops recording at the time limit,
	 * 1 refreshes the volume image, 3 resets the play icon after playback, and audiobiz confirms a
	 * finished upload and closes the screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case 0:
				// The state check makes the repeated 0 messages from the timer loop act only once.
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						file = audiohelper.stopAudio();
						preview.setVisibility(View.VISIBLE);
						rlphotoview.setVisibility(View.GONE);
						rlvoiceview.setVisibility(View.VISIBLE);
						btn_deletephoto.setVisibility(View.GONE);
						btn_deleteVoice.setVisibility(View.VISIBLE);
						timeTxt.setVisibility(View.VISIBLE);
						// The float is cut at the decimal point. For example, 12.6f becomes "12.6"
						// and then "12", and 3.0000002f becomes "3".
						String timeStr = String.valueOf(recodeTime);
						splitTimeStr = timeStr.substring(0,
								timeStr.indexOf("."));
						timeTxt.setText(splitTimeStr + "\"");
						type = voicebiz;
						voiceValue = 0.0;
						if (recodeTime < MIX_TIME) {
							showWarnToast();

							RECODE_STATE = RECORD_NO;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				setDialogImage();
				break;
			case 3:
				audiohelper.stopAudioPlay();
				preplay.setBackgroundResource(R.drawable.ww_chatto_voice_playing_f3);
				break;
			case audiobiz:
				Toast.makeText(EmpErrorActivity.this, "谢谢您的反馈，我们会马上排查解决.", Toast.LENGTH_SHORT)
				.show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void startRecordThread() {
		// recordThread is assigned before start so that the new thread's identity check in
		// recordTimer passes.
		recordThread = new Thread(recordTimer);
		recordThread.start();
	}

	/**
	 * volatile, so the timer thread sees the replacement written on the UI thread.
	 */
	private volatile Thread recordThread;

	/**
	 * 定义录音时显示的dialog
	 */
	private void showVoiceDialog() {
		// A new dialog is built for each recording, and the field keeps the latest one for
		// dismissal.
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.ww_my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	private final class MyTouchListener implements OnTouchListener {
		/**
		 * Press starts recording and release stops it. Returning false leaves the event to the
		 * button's own handling as well.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A second press while recording is ignored.
				if (RECODE_STATE != RECORD_ING) {
					try {
						// The state must be set before startRecordThread() runs, or the polling loop would
						// exit at once.
						RECODE_STATE = RECORD_ING;
						showVoiceDialog();
						// Created on the first press and then reused for every recording and for
						// playback.
						if (audiohelper == null) {
							audiohelper = new AudioHelper(
									FileHelper.getVoiceDir());
						}
						audiohelper.recordAudio();
						startRecordThread();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_UP:

				// The handler may already have stopped the recording at the time limit, in which
				// case release does nothing.
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						file = audiohelper.stopAudio();
						preview.setVisibility(View.VISIBLE);
						rlphotoview.setVisibility(View.GONE);
						rlvoiceview.setVisibility(View.VISIBLE);
						btn_deletephoto.setVisibility(View.GONE);
						findViewById(R.id.btn_deletevoice).setVisibility(
								View.VISIBLE);
						timeTxt.setVisibility(View.VISIBLE);
						// 计算录音时长（整秒）
						String timeStr = String.valueOf(recodeTime);
						splitTimeStr = timeStr.substring(0,
								timeStr.indexOf("."));
						timeTxt.setText(splitTimeStr + "\"");
						type = voicebiz;
						voiceValue = 0.0;
						// A recording under one second is thrown away. For example, 0.6 s shows
						// "0", then the toast appears, the preview is hidden, type and file are
						// cleared and the state returns to RECORD_NO.
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							type = 0;
							file = null;
							preview.setVisibility(View.GONE);

							RECODE_STATE = RECORD_NO;
						}

					} catch (Exception e) {
						LoadDialogView.disLoadingDialog();
						e.printStackTrace();
					}
				}
				break;
			}
			return false;
		}
	}

	SelectPicPopupWindow menuWindow;
	/**
	 * Handles the photo popup. The camera uses request code 0 and writes to a fresh file path, and
	 * the gallery uses request code 100.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_take_photo:
				try {
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// filePath must be set before launch, because onActivityResult takes the
					// camera image from this path.
					filePath = FileHelper.getFileName();
					intent.putExtra("output",
							Uri.fromFile(new File(filePath)));
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(EmpErrorActivity.this, "请检查你是否安装相机！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_pick_photo:
				Intent it = new Intent();
				it.setType("image/*");
				it.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(it, 100);
				break;
			}
		}
	};

	/**
	 * Click entry point for several views, chosen by view id.
	 */
	public void forClick(View view) {
		if (view.getId() == R.id.ibtn_takepic) {
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ibtn_takepic),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (view.getId() == R.id.itn_recordvoice) {

		} else if (view.getId() == R.id.rlvoiceview || view.getId() == R.id.rlvoiceview2) {
			// Playback shows an animated icon, starts the animation once the main queue is idle
			// and plays file. A worker thread sleeps for the clip length in ms, for example 4500,
			// then stops the animation and sends message 3 to restore the icon.
			preplay.setBackgroundResource(R.drawable.ww_v2rightvoiceplay);
			final AnimationDrawable drawable = (AnimationDrawable) preplay.getBackground();
			Looper.myQueue().addIdleHandler(new IdleHandler() {  
				@Override  
				public boolean queueIdle() {  
					drawable.start();  
					return false;  
				}  
			}); 
			// This assumes audiohelper exists, which only happens after the first record press.
			audiohelper.playAudioOut(file);
			final MediaPlayer mp = audiohelper.getMediaPlayer();
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(mp.getDuration());
						drawable.stop();
						handler.sendMessage(handler.obtainMessage(3));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else if (view.getId() == R.id.btn_addOK) {
			// The loading dialog is shown first, and the empty case closes it again.
			LoadDialogView.createLoadingDialog(EmpErrorActivity.this, "谢谢您的反馈，内容保存中！");
			String text = editText.getText().toString();
			if (text.equals("") && type == 0) {
				LoadDialogView.disLoadingDialog();
				Toast.makeText(EmpErrorActivity.this, "您未填写反馈内容.",
						Toast.LENGTH_SHORT).show();
			} else {
				
					// save copies content into its request map before returning, so setting
					// content to "" for the attachment below does not change the text request.
					// With both text and an attachment, two uploads start, and each success sends
					// audiobiz.
					if (!text.equals("")) {
						content = text;
						save(textbiz);
					}
					if (type != 0) {
						if (type == picbiz) {
							content = "";
							save(picbiz);
						} else if (type == voicebiz) {
							content = "";
							save(voicebiz);
						}
					}
			}
		} else if (view.getId() == R.id.btn_deletephoto) {
			preview.setVisibility(View.GONE);
			file = null;
			type = 0;
		} else if (view.getId() == R.id.btn_deletevoice) {
			preview.setVisibility(View.GONE);
			file = null;
			type = 0;
		}
	}

	/**
	 * 保存文件消息
	 * 
	 */
	public void save(int biz) {
		try {
			final HashMap<String, String> req = new HashMap<String, String>();
			if (!UserHelper.isLogin()) {
				req.put("userId", "0");
				req.put("areaCode", "32000000");
			} else {
				req.put("userId", GlobalVariables.userInfo.getUserId());
				req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			}
			req.put("content", content);
			if (biz == picbiz) {
				req.put("fileType", "1");
				new Thread(new MyAudioAsy(req, biz)).start();
			} else if (biz == voicebiz) {
				req.put("voiceDuration", splitTimeStr);
				req.put("fileType", "2");
				new Thread(new MyAudioAsy(req, biz)).start();
			} else if (biz == textbiz) {
				req.put("fileType", "0");
				new Thread(new MyAudioAsy(req, biz)).start();
			}
		} catch (Exception e) {
			LoadDialogView.disLoadingDialog();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the gallery. Any other request that returns RESULT_OK is treated as
		// the camera.
		if (requestCode == 100) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					String[] projection = { Media.DATA };
					// Queries the file-system path column for the chosen content URI, and the
					// extension check below uses that path.
					Cursor cursor = managedQuery(uri, projection, null, null,
							null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						Options bounds = new Options();
						// With inJustDecodeBounds set, only the image header is read and no pixels
						// are decoded.
						bounds.inJustDecodeBounds = true;
						InputStream in = cr.openInputStream(uri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in, null, bounds);
						} finally {
							if (in != null) {
								in.close();
							}
						}
						int colunm_index = cursor
								.getColumnIndexOrThrow(Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						String ext = path.toLowerCase(Locale.ROOT);
						// The suffix check ignores case, so "a.JPG" is accepted.
						if (ext.endsWith("jpg") || ext.endsWith("png")
								|| ext.endsWith("gif") || ext.endsWith("jpeg") || ext.endsWith("bmp")) {
							// 创建文件
							File file = new File(FileHelper.getImageDir(),
									System.currentTimeMillis() + ".jpg");
							file.createNewFile();
							FileOutputStream fileOut = new FileOutputStream(
									file);
							Bitmap croppedBitmap;
							try {
								croppedBitmap = ImageHelper
										.getMyCropImage2(EmpErrorActivity.this,
												path);
								croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										fileOut);
								fileOut.flush();
							} finally {
								fileOut.close();
							}
							type = picbiz;
							preview.setVisibility(View.VISIBLE);
							rlphotoview.setVisibility(View.VISIBLE);
							rlvoiceview.setVisibility(View.GONE);
							imageView.setImageBitmap(croppedBitmap);
							btn_deleteVoice.setVisibility(View.GONE);
							btn_deletephoto.setVisibility(View.VISIBLE);
							// this.file is needed because the local variable file hides the field.
							this.file = file;
						} else {
							Toast.makeText(EmpErrorActivity.this, "上传格式不正确！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (resultCode == RESULT_OK) {
			FileOutputStream fos = null;
			try {
				// 检查SD卡是否可用
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					Toast.makeText(EmpErrorActivity.this, "SD卡不可用.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				File myFile = new File(filePath);
				// The cropped 100 by 120 bitmap is only the preview; the full camera file at
				// filePath becomes the attachment.
				Bitmap cropbmp = ImageHelper.getMyCropImage(filePath, 100,
						120);
				file = myFile;
				type = picbiz;
				preview.setVisibility(View.VISIBLE);
				rlphotoview.setVisibility(View.VISIBLE);
				rlvoiceview.setVisibility(View.GONE);
				imageView.setImageBitmap(cropbmp);
				btn_deleteVoice.setVisibility(View.GONE);
				btn_deletephoto.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更改框中图片
	 */
	private void setDialogImage() {

		// Maps the amplitude to one of 14 images, with bands that roughly double; for example, 500
		// shows image 03 and 30000 shows image 14. A value exactly on a boundary such as 200 or
		// 400 matches no branch and keeps the previous image.
		if (voiceValue < 200.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_01);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_02);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_03);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_04);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_05);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_06);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_07);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_08);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_09);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_10);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_11);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_12);
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_13);
		} else if (voiceValue > 28000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_14);
		}
	}

	/**
	 * Back control in the layout; it closes the screen like the back key.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("EmpErrorActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EmpErrorActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * 多线程实现文件上传
	 * 
	 */
	public final class MyAudioAsy implements Runnable {
		private HashMap<String, String> req = null;
		private int biz = 0;

		public MyAudioAsy(HashMap<String, String> req, int biz) {
			this.req = req;
			this.biz = biz;
		}

		public void run() {
			try {
				if (biz == voicebiz) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".3gp", file, "video", "audio/mpeg");
					SocketHttpRequester
							.post("http://203.0.113.10:7009/yxt_mobile/feedback/sendFeedback",
									req, files);
					handler.sendMessage(handler.obtainMessage(audiobiz));

				} else if (biz == picbiz) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".jpg", file, "file", "");
					SocketHttpRequester
							.post("http://203.0.113.10:7009/yxt_mobile/feedback/sendFeedback",
									req, files);
					handler.sendMessage(handler.obtainMessage(audiobiz));

				} else if (biz == textbiz) {
					SocketHttpRequester
							.post("http://203.0.113.10:7009/yxt_mobile/feedback/sendFeedback",
									req, "utf-8");
					handler.sendMessage(handler.obtainMessage(audiobiz));

				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					public void run() {
						LoadDialogView.disLoadingDialog();
						Toast.makeText(EmpErrorActivity.this, "反馈提交失败，请检查网络.",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

}
