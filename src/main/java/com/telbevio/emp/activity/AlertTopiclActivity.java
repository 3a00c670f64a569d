/*
 * Edits a saved wrong-answer question (its title, picture, subject and self-labelled knowledge
 * points) and saves the changes to the server. The Question arrives in the intent as item.
 * initView wires the listeners, and fillUI copies item into the views and the shared
 * CommonSingleton fields (picName, subjectName, subjectId, isPhoto, user, loginCode). A new
 * picture comes from the camera or gallery, is scaled and saved by onActivityResult, passes
 * through PhotoOperateActivity, and then sets alertPic. Saving first uploads that image through
 * WebServiceUtils when alertPic is set, then posts the form string from getUploadJson on a worker
 * thread; every outcome returns to the UI through mHandler.
 */
package com.telbevio.emp.activity;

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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.ApplicationManager;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.KnowChangeAdapter;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.domain.User;
import com.telbevio.emp.utils.DialogUtils;
import com.telbevio.emp.utils.FileUtils;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.PreferencesUtils;
import com.telbevio.emp.utils.WebServiceUtils;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertTopiclActivity extends BaseActivity {
	private boolean isPhoto;
	private Uri imageUri;
	/**
	 * Set only when PhotoOperateActivity returns is_photo true, and reset by initIntent. It
	 * decides whether saving uploads the image first and which questionimg value is sent.
	 */
	boolean alertPic = false; // 是否修改了图片
	private Question item = null;
	/**
	 * Subject the knowledge points were chosen for. While it differs from item's current subject,
	 * a type "1" question cannot be saved; a search result that returns points updates it.
	 */
	private String oldsubject;
	private boolean isAlertKnow = false;

	/**
	 * Camera target path from imageCapture or the file path resolved from a gallery Uri.
	 * onActivityResult reads it back to build the scaled bitmap.
	 */
	private String mPhotoPath;
	private File mPhotoFile;
	private String newPicName;

	private Button offBtn;
	private TextView alert_tv;

	private Context mContext;

	private EditText topicNameEt;
	private ImageView topicPicIV;
	private TextView subjectTV;
	private MyGridView nodeKnowGV;
	public RelativeLayout know_layout;
	public RelativeLayout select_layout;
	public RelativeLayout sameTopicLayout;
	public RelativeLayout waitingLayout;
	public RelativeLayout lable_expert;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list of the knowledge grid. Its names joined with "##" are always written back to
	 * item.setSelfKnowledge after each change.
	 */
	private ArrayList<Knowledge> selfKnows = new ArrayList<Knowledge>();
	private KnowChangeAdapter selfKnowledgeAdapter;
	private String questionid;
	private TextView tv_type, tv_prompt;

	/**
	 * Scratch values cleared at the start of every onActivityResult call.
	 */
	private String filePath = null;
	File file = null;
	Bitmap camorabitmap = null;

	int type = 1;
	/**
	 * Values 0 to 100 in this group are mHandler message codes; the four that follow are
	 * startActivityForResult request codes. EXPERT_KNOWLEDGE is also the result code PayedActivity
	 * must return.
	 */
	private static final int MSG_DETAIL_OK = 0;
	private static final int MSG_DETAIL_ERROR = -1;
	private static final int MSG_SERVER_RESULT_NULL = 1;
	private static final int MESSAGE_NETWORK_ERROR = 2;
	private static final int MSG_UPLOAD_SERVER_ERROR = 11;
	private static final int MSG_UPLOAD_SERVER_OK = 12;
	private static final int MSG_COMMIT_SERVER_ERROR = 14;
	private static final int MSG_SERVER_JSON_ERROR = 100;
	private static final int TAKE_PICTURE_RESULT = 10;
	private static final int LOAD_PICTURE_RESULT = 11;
	private static final int PHOTO_ACTIVITY_RESULT = 12;
	private static final int EXPERT_KNOWLEDGE = 13;

	private static final int SEARCHKNOW_ACTIVITY_RESULT = 20;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WrongUtility.recycledBitmap(ApplicationManager.cacheBitmap);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// checkNetWrok reports a missing connection through the handler toast, and the screen
		// continues either way.
		if (!checkNetWrok()) {
		}
	}

	/**
	 * 网络检查
	 */
	public boolean checkNetWrok() {
		// The message goes through mHandler, so the toast and the hiding of the waiting layout run
		// on the UI thread.
		if (!WrongUtility.isConnected(mContext)) {
			L.v("network does not work");
			mHandler.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_wrong_affintity_alert);

		mContext = this;

		Intent mIntent = this.getIntent();
		// item must be read before initView, because initView and fillUI call item.getType() and
		// item.getSubjectname() without a null check.
		initIntent(mIntent);
		initView();

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reloading the question also resets alertPic, so a picture chosen for an earlier question
		// is not uploaded with this one.
		this.initIntent(intent);
		this.initView();
		L.v("start");
	}

	/*
	 * 读取传入的题目
	 */
	public void initIntent(Intent mIntent) {
		if (mIntent != null) {
			// The "question" extra must be present: the next line reads from it directly.
			item = (Question) mIntent.getSerializableExtra("question");
			oldsubject = item.getSubjectname();
			isAlertKnow = false;
			alertPic = false;
		}
	}

	private void initView() {

		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		// Kept visible while the views are filled and hidden at the end of initView.
		waitingLayout.setVisibility(View.VISIBLE);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		View title = findViewById(R.id.title_layout);
		((TextView) title.findViewById(R.id.title_wrong_tv)).setText(R.string.detail_alert);
		alert_tv = ((TextView) title.findViewById(R.id.right_tv));
		alert_tv.setText("保存");
		alert_tv.setVisibility(View.VISIBLE);
		alert_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type "1" questions (self-labelled, per the toast text) need at least one
				// knowledge point, and must have points chosen for the current subject.
				if (TextUtils.isEmpty(item.getSelfKnowledge()) && "1".equals(item.getType())) {
					Toast.makeText(getApplicationContext(), "自行标注知识点不能为空，请选择知识点！", Toast.LENGTH_LONG).show();
				} else if (!oldsubject.equals(item.getSubjectname()) && "1".equals(item.getType())) {
					Toast.makeText(getApplicationContext(), "自行标注科目已经改变，请重新选择知识点！", Toast.LENGTH_LONG).show();
				} else {
					waitingLayout.setVisibility(View.VISIBLE);
					// With a changed picture the image is uploaded first, and uploadTopic runs
					// only from the handler's UPLOAD_PIC_SUCESS_WHAT case. Without one the topic is
					// posted directly.
					if (alertPic) {
						uploadServer(CommonSingleton.getInstance().user);
					} else {
						uploadTopic();
					}
				}

			}
		});
		offBtn = (Button) title.findViewById(R.id.back_btn);
		offBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		offBtn.setVisibility(View.VISIBLE);
		offBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving. Edits held only in item and the views are lost.
				finish();
			}
		});

		topicNameEt = (EditText) findViewById(R.id.topic_name_et);
		if (item != null) {
			topicNameEt.setText(item.getTitle());
		}

		topicPicIV = (ImageView) findViewById(R.id.topic_pic_iv);
		subjectTV = (TextView) findViewById(R.id.subject_tv);

		nodeKnowGV = (MyGridView) findViewById(R.id.node_know_gv);

		topicPicIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both request codes are passed through, so the camera and gallery results come
				// back to onActivityResult under them.
				showSelectImageType(TAKE_PICTURE_RESULT, LOAD_PICTURE_RESULT);

			}
		});

		final LinearLayout content_layout = (LinearLayout) findViewById(R.id.lable_type_layout);
		nodeKnowGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int pos, long id) {

				// Removes the long-pressed point and rebuilds the "##" string. Example: [A, B, C]
				// with pos 1 gives "A##C". Removing the last point gives "", which then blocks
				// saving for type "1".
				String knows_str = "";
				selfKnows.remove(pos);
				for (int i = 0; i < selfKnows.size(); i++) {
					if (i != selfKnows.size() - 1) {
						knows_str += selfKnows.get(i).getName();
						knows_str += "##";
					} else {
						knows_str += selfKnows.get(i).getName();
					}
				}

				item.setSelfKnowledge(knows_str);
				selfKnowledgeAdapter.notifyDataSetChanged();

				// Returning false leaves the long press unconsumed.
				return false;
			}

		});

		nodeKnowGV.setOnTouchListener(new View.OnTouchListener() {
			private int mLastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// On touch-down the parent stops intercepting, so the grid itself receives the
					// scroll.
					nodeKnowGV.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_MOVE:
					mLastY = nodeKnowGV.getScrollY();
					// The threshold is the outer layout's height minus the grid's height. Example:
					// 600 and 400 give 200, and at scrollY 200 or more the parent may intercept
					// again, so the outer view scrolls.
					if (mLastY >= content_layout.getHeight() - nodeKnowGV.getHeight()) {
						L.v("mLastY>>" + mLastY);
						nodeKnowGV.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						nodeKnowGV.getParent().requestDisallowInterceptTouchEvent(true);
					}

					break;
				}
				// Returning false lets the grid still handle the event itself.
				return false;
			}

		});

		know_layout = (RelativeLayout) findViewById(R.id.content_know_layout);
		know_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only self-labelled questions can search for points. The chosen points come back
				// under SEARCHKNOW_ACTIVITY_RESULT.
				if ("1".equals(item.getType())) {

					Intent intent = new Intent(mContext, SearchKnowledgeActivity.class);
					intent.putExtra("fromAlertTopicActivity", true);
					intent.putExtra("tevent_type", "AddTopicActivity");
					startActivityForResult(intent, SEARCHKNOW_ACTIVITY_RESULT);
				}
			}
		});

		select_layout = (RelativeLayout) findViewById(R.id.select_layout);
		select_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The names are built in subjectInfo order, so the dialog's index which also
				// selects the matching subjectId below.
				final String[] subject = new String[CommonSingleton.getInstance().subjectInfo.size()];
				for (int i = 0; i < CommonSingleton.getInstance().subjectInfo.size(); i++) {
					subject[i] = CommonSingleton.getInstance().subjectInfo.get(i).getSubjectname();
				}
				DialogUtils.getInstance().showRadioDialog(subject, AlertTopiclActivity.this, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						subjectTV.setText(subject[which]);
						CommonSingleton.getInstance().subjectName = subject[which];

						CommonSingleton.getInstance().subjectId = String.valueOf(CommonSingleton.getInstance().subjectInfo.get(which).getSubjectid());
						// oldsubject is left unchanged, so a type "1" question cannot be saved
						// after a subject change until new points are chosen.
						item.setSubjectname(subject[which]);
						dialog.dismiss();
					}
				});

			}
		});

		sameTopicLayout = (RelativeLayout) findViewById(R.id.lable_sameproblem);
		// Type "0" (shown as expert-labelled) leaves this layout greyed and without a listener.
		// Otherwise it runs the same checks and save path as the title's save button.
		if (!"0".equals(item.getType())) {
			sameTopicLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (TextUtils.isEmpty(item.getSelfKnowledge()) && "1".equals(item.getType())) {
						Toast.makeText(getApplicationContext(), "自行标注知识点不能为空，请选择知识点！", Toast.LENGTH_LONG).show();
					} else if (!oldsubject.equals(item.getSubjectname()) && "1".equals(item.getType())) {
						Toast.makeText(getApplicationContext(), "自行标注科目已经改变，请重新选择知识点！", Toast.LENGTH_LONG).show();
					} else {
						waitingLayout.setVisibility(View.VISIBLE);
						if (alertPic) {
							uploadServer(CommonSingleton.getInstance().user);
						} else {
							uploadTopic();
						}
					}

				}
			});
		} else {
			sameTopicLayout.setBackgroundResource(R.drawable.ctb_bk_hui);
		}

		lable_expert = (RelativeLayout) findViewById(R.id.lable_expert);
		lable_expert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// PayedActivity's result is handled under EXPERT_KNOWLEDGE, which switches the
				// question to type "0" and saves it.
				Intent intent = new Intent(mContext, PayedActivity.class);
				startActivityForResult(intent, EXPERT_KNOWLEDGE);
			}
		});

		fillUI();
		waitingLayout.setVisibility(View.GONE);

	}

	/**
	 * 获取上传的json数据
	 * 
	 */
	private String getUploadJson() {
		// Builds a form body of the shape
		// user={...}&tag=[]&category=[]&question=[{...}]&selfcomment=[{...}]. The JSON text is
		// concatenated as it is. If a JSONException occurs, the sections not built yet stay empty
		// strings and the rest are still joined.
		JSONObject userJson = new JSONObject();
		JSONObject questionJson = new JSONObject();
		JSONObject selfcommentJson = new JSONObject();
		String userStr = "";
		String tagStr = "";
		String catagoryStr = "";
		String questionStr = "";
		String selfcommentStr = "";
		try {

			// user
			User user = CommonSingleton.getInstance().user;
			userJson.put("userid", "" + user.getUserid());
			userJson.put("username", user.getUsername() + "");
			userJson.put("gradename", user.getGradename());
			userJson.put("alertpic", alertPic);
			userJson.put("logincode", CommonSingleton.getInstance().loginCode);
			userStr = "user=" + userJson.toString();

			// tag
			tagStr = "&tag=[]";

			// category
			catagoryStr = "&category=[]";

			// question
			questionJson.put("questionid", item.getQuestionid());
			questionJson.put("subjectname", item.getSubjectname());
			questionJson.put("categoryname", "");
			questionJson.put("degreename", "初级");

			// An empty title field keeps the original title rather than clearing it.
			if (!TextUtils.isEmpty(topicNameEt.getText().toString())) {
				questionJson.put("title", topicNameEt.getEditableText().toString());
			} else {
				questionJson.put("title", item.getTitle());
			}
			questionJson.put("description", "");
			questionJson.put("comment", "");
			// A changed picture is referred to by the new file name in CommonSingleton.picName;
			// otherwise the question's existing image value is sent back.
			if (alertPic) {
				questionJson.put("questionimg", CommonSingleton.getInstance().picName);
			} else {
				questionJson.put("questionimg", item.getQuestionimg());
			}

			questionJson.put("answerimg", "");
			questionJson.put("issave", "");
			// Edit time in milliseconds since the epoch.
			questionJson.put("opttime", System.currentTimeMillis());
			questionJson.put("tag", "");
			questionJson.put("opttype", "1");
			questionStr = "&question=[" + questionJson.toString() + "]";

			// selfcomment
			selfcommentJson.put("questionid", item.getQuestionid());
			// The "##"-joined knowledge names, e.g. "A##B".
			selfcommentJson.put("ids", item.getSelfKnowledge());
			selfcommentJson.put("type", item.getType());
			selfcommentStr = "&selfcomment=[" + selfcommentJson.toString() + "]";

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resultStr = userStr + tagStr + catagoryStr + questionStr + selfcommentStr;
		// the user part carries the login code and is left out of the log
		L.v("upload topic -=-=-=-=--00---------" + tagStr + catagoryStr + questionStr + selfcommentStr);
		return resultStr;
	}

	private void analysisJson(String json) throws JSONException {

	}

	protected void onSaveInstanceState(Bundle outState) {

	};

	public void fillUI() {

		subjectTV.setText(item.getSubjectname());
		CommonSingleton.getInstance().subjectName = item.getSubjectname();
		// The loop does not break, so the last entry with a matching name sets subjectId. With no
		// match, subjectId keeps whatever value it held before.
		for (int i = 0; i < CommonSingleton.getInstance().subjectInfo.size(); i++) {
			if (item.getSubjectname().equals(CommonSingleton.getInstance().subjectInfo.get(i).getSubjectname())) {
				CommonSingleton.getInstance().subjectId = String.valueOf(CommonSingleton.getInstance().subjectInfo.get(i).getSubjectid());
			}
		}
		if (item.getQuestionimg() != null) {
			// ImageLoader loads the stored image reference asynchronously into the picture view.
			imageLoader.displayImage(item.getQuestionimg(), topicPicIV);
		}
		if ("0".equals(item.getType())) {
			tv_type.setText("专家标注");
		}

		selfKnows.clear();
		// With no points the grid is hidden, and expert-labelled questions show a prompt in its
		// place.
		if (TextUtils.isEmpty(item.getSelfKnowledge())) {
			nodeKnowGV.setVisibility(View.GONE);
			if ("0".equals(item.getType())) {
				tv_prompt.setVisibility(View.VISIBLE);
			}

		} else {
			if (item.getSelfKnowledge() != null) {
				selfKnows.clear();
				// "A##B" gives two Knowledge items named A and B. Only the name is filled in.
				String[] knows = item.getSelfKnowledge().split("##");
				for (int i = 0, len = knows.length; i < len; i++) {
					Knowledge know = new Knowledge();
					know.name = knows[i];
					selfKnows.add(know);
				}
			}
		}
		// The adapter shares the selfKnows list, so edits made by the long-click and search
		// handlers appear after notifyDataSetChanged. The list is cleared before the stored
		// string is parsed above.
		selfKnowledgeAdapter = new KnowChangeAdapter(mContext, selfKnows, null);
		nodeKnowGV.setAdapter(selfKnowledgeAdapter);

	}

	/**
	 * Offers camera or gallery and passes the matching request code.
	 */
	private void showSelectImageType(final int cameraResult, final int localDepotResult) {
		// The name is chosen before the camera or gallery starts and is moved to CommonSingleton
		// once a picture arrives, so onActivityResult, uploadServer and getUploadJson all refer to
		// the same file. Each opening of the dialog prepares a new name.
		String picName = System.currentTimeMillis() + "crop_cache.jpg";
		newPicName = picName;
		// Option 0 starts the camera and option 1 the gallery. The dialog closes once a choice
		// starts its activity.
		new AlertDialog.Builder(mContext).setSingleChoiceItems(R.array.select_image_type, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					imageCapture(cameraResult);
					break;
				case 1:
					localDepot(localDepotResult);
					break;
				}
				dialog.dismiss();
			}
		}).setCancelable(true).show();
	}

	/**
	 * 启动相机
	 * 
	 */
	private void imageCapture(int code) {
		// Creates the target file in advance and passes its file Uri as EXTRA_OUTPUT, so the
		// camera writes the photo to mPhotoPath. mkdir creates only the last directory level. A
		// createNewFile failure is logged, and the camera still starts.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long userId = PreferencesUtils.getUserId(mContext);
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camer";
		mPhotoPath = filePath + File.separator + WrongUtility.getPhotoFileName(userId);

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
		this.imageUri = Uri.fromFile(mPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
		startActivityForResult(intent, code);
	}

	/**
	 * 本地相册
	 * 
	 */
	private void localDepot(int localDepotResult) {
		// Picks from the external images collection. The chosen Uri returns in data.getData().
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, localDepotResult);
	}

	/**
	 * 
	 * 根据Uri获取图片绝对路径
	 * 
	 */
	public String getPathByUri(Uri uri) {
		// Reads the DATA column of the first row returned by managedQuery. When no cursor comes
		// back, WrongUtility.getImagePathFromUri resolves the path instead.
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		if (actualimagecursor == null) {
			path = WrongUtility.getImagePathFromUri(uri, mContext);
		} else {
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			path = actualimagecursor.getString(actual_image_column_index);
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		file = null;
		camorabitmap = null;
		Intent intent = new Intent();
		// Prepared here for both picture cases, which open the photo editing step with it.
		intent.setClass(mContext, PhotoOperateActivity.class);
		switch (requestCode) {
		case TAKE_PICTURE_RESULT:
			// Low free storage stops the camera result with a toast before any bitmap is decoded
			// or saved.
			if (WrongUtility.getAvailaleSize() < 1) {
				Toast.makeText(mContext, R.string.sd_full, Toast.LENGTH_SHORT).show();
			} else {
				if (mPhotoPath != null) {
					file = new File(mPhotoPath);
					// The file from imageCapture stays empty when no photo was written to it, and
					// then the editing step is not opened.
					if (file == null || file.length() > 0) {
						camorabitmap = WrongUtility.getSmallBitmap(mPhotoPath);
						CommonSingleton.getInstance().picName = newPicName;
						// The scaled bitmap is written twice: under pic/ with the new name, which
						// uploadServer later sends, and as crop_cache.jpg directly in the
						// provisional path.
						FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH + "pic/", CommonSingleton.getInstance().picName, camorabitmap);
						FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH, "crop_cache.jpg", camorabitmap);
						startActivityForResult(intent, PHOTO_ACTIVITY_RESULT);
					}
				}
			}
			break;
		case LOAD_PICTURE_RESULT:
			if (data != null) {
				if (data != null && data.getData() != null) {
					imageUri = data.getData();
					mPhotoPath = getPathByUri(imageUri);
					camorabitmap = WrongUtility.getSmallBitmap(mPhotoPath);
					CommonSingleton.getInstance().picName = newPicName;
					FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH + "pic/", CommonSingleton.getInstance().picName, camorabitmap);
					FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH, "crop_cache.jpg", camorabitmap);
					imageUri = null;
					startActivityForResult(intent, PHOTO_ACTIVITY_RESULT);
				}
			}
			break;
		case PHOTO_ACTIVITY_RESULT:
			L.v("PHOTO_ACTIVITY_RESULT start ");
			// With no result data the picture and alertPic are left unchanged.
			if (data == null) {

				return;
			}
			filePath = (String) data.getExtras().get("image_path");
			// When is_photo is false, nothing here changes.
			isPhoto = data.getExtras().getBoolean("is_photo");
			if (isPhoto) {
				alertPic = true;
				CommonSingleton.getInstance().isPhoto = isPhoto;
				file = new File(filePath);
				if (file != null) {
					if (!file.exists()) {
						break;
					}
				}
				camorabitmap = WrongUtility.getSmallBitmap(filePath);
				// Shows the edited image and overwrites pic/<picName>, so the upload sends the
				// edited version rather than the first scaled copy.
				topicPicIV.setImageDrawable(new BitmapDrawable(camorabitmap));
				FileUtils.saveBitmap(AppConstant.PROVISIONAL_PATH + "pic/", CommonSingleton.getInstance().picName, camorabitmap);
			}
			break;
		case EXPERT_KNOWLEDGE:
			// Only the result code EXPERT_KNOWLEDGE triggers the save. Setting type "0" first
			// means the type "1" checks are not applied and selfcomment sends type "0".
			if (resultCode == EXPERT_KNOWLEDGE) {
				waitingLayout.setVisibility(View.VISIBLE);

				item.setType("0");
				if (alertPic) {
					uploadServer(CommonSingleton.getInstance().user);
				} else {
					uploadTopic();
				}
			}

			break;
		case SEARCHKNOW_ACTIVITY_RESULT:

			ArrayList<Knowledge> know_lists = null;

			// When data is null, the call throws and the catch leaves the case, so a search that
			// returns nothing changes nothing.
			try {
				know_lists = (ArrayList<Knowledge>) data.getSerializableExtra("selectknows");
			} catch (Exception e) {
				break;
			}

			String knows_str_tem = data.getStringExtra("selectknows_str");
			String knows_str = "";

			// The subject only counts as re-labelled when points were actually returned. After
			// that, oldsubject matches and saving is allowed again.
			if (!oldsubject.equals(item.getSubjectname()) && !TextUtils.isEmpty(knows_str_tem)) {
				isAlertKnow = true;
				oldsubject = item.getSubjectname();
			}
			ArrayList<Knowledge> know_lists_tem = new ArrayList<Knowledge>();
			// Points are merged by name without duplicates. Example: existing [A, B] plus returned
			// [B, C] adds only C, giving [A, B, C] and "A##B##C".
			for (int i = 0; i < know_lists.size(); i++) {
				boolean isAdd = true;
				for (int j = 0; j < selfKnows.size(); j++) {
					if (selfKnows.get(j).getName().equals(know_lists.get(i).getName())) {
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					know_lists_tem.add(know_lists.get(i));
				}
			}

			selfKnows.addAll(know_lists_tem);

			for (int i = 0; i < selfKnows.size(); i++) {
				if (i != selfKnows.size() - 1) {
					knows_str += selfKnows.get(i).getName();
					knows_str += "##";
				} else {
					knows_str += selfKnows.get(i).getName();
				}
			}

			item.setSelfKnowledge(knows_str);
			selfKnowledgeAdapter.notifyDataSetChanged();
			// The grid may have been hidden by fillUI when the question had no points before.
			nodeKnowGV.setVisibility(View.VISIBLE);

			break;
		}
	}

	private void uploadServer(User user) {
		// Uploads the file saved by onActivityResult under the current picName, and sends the user
		// id and login code with it. The list is cleared first, so it holds only this one file.
		String filePath = AppConstant.PROVISIONAL_PATH + "pic/" + CommonSingleton.getInstance().picName;
		File file = new File(filePath);
		L.v("filename==============" + file.getName());
		files.clear();
		files.add(file);
		WebServiceUtils wsu = new WebServiceUtils();
		wsu.synImageWithWebService(user.getUserid() + "", CommonSingleton.getInstance().loginCode, files, mHandler);
	}

	/**
	 * Created with the activity on the main thread, so messages sent from the worker threads are
	 * handled on the UI thread. Every case hides the waiting layout or leaves the screen.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String json = null;
			switch (msg.what) {
			case MSG_UPLOAD_SERVER_ERROR:
				// The toast shows a fixed text, and any server message in msg.obj is not
				// displayed.
				Toast.makeText(mContext, "修改错题失败，请重试", Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_UPLOAD_SERVER_OK:

				if (!PreferencesUtils.isExistsWrong(mContext)) {
					// Records that at least one wrong question exists.
					PreferencesUtils.setExistsWrong(mContext, true);
				}

				Intent intent = new Intent();
				// On success, opens the list for the saved subject, clears the shared picture and
				// subject fields, and closes this screen.
				intent.setClass(mContext, MyListWrongActivity.class);
				intent.putExtra("subject_name", CommonSingleton.getInstance().subjectName);
				startActivity(intent);
				CommonSingleton.getInstance().isPhoto = false;// 判断照片是否被更改过
				CommonSingleton.getInstance().subjectName = null;
				CommonSingleton.getInstance().topicName = null;
				waitingLayout.setVisibility(View.GONE);
				finish();
				break;
			case MSG_DETAIL_ERROR:
				Toast.makeText(mContext, R.string.upload_upyun_error, Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MESSAGE_NETWORK_ERROR:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_SERVER_RESULT_NULL:
				Toast.makeText(mContext, R.string.taost_knowledge_null, Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_SERVER_JSON_ERROR:
				// Only logs, with no message shown to the user.
				L.v("server result null");
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_COMMIT_SERVER_ERROR:
				// An empty or null server reply only hides the waiting layout, with no toast.
				waitingLayout.setVisibility(View.GONE);
				break;
			// The image upload's reply. A "state" of "-1" stops with the server's message, a reply
			// that does not parse with an upload error. Any other reply goes on to uploadTopic.
			case AppConstant.UPLOAD_PIC_SUCESS_WHAT:
				json = (String) msg.obj;
				try {
					L.v("json = = = = = =" + json);
					JSONObject upPicJson = new JSONObject(json);
					if (upPicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, upPicJson.optString("msg"), Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, R.string.upload_upyun_error, Toast.LENGTH_SHORT).show();
					waitingLayout.setVisibility(View.GONE);
					break;
				}
				uploadTopic();
				break;
			}
			return false;
		}
	});

	List<File> files = new ArrayList<File>();

	private void uploadTopic() {

		// The post runs on a new thread because it does network I/O. Results are passed back only
		// as mHandler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String upTopicStr = getUploadJson();
				// Logs only the body's length. The body itself includes the login code.
				L.v("upload josn>>" + upTopicStr.length());
				String retContent = WrongUtility.PostConnect(mContext, upTopicStr, "https://www.wrongbook.example/api/questionbank/updateQuestion");

				L.v("retContent >>" + retContent);
				// A blank reply is treated as a commit failure. A "state" of "-1" is a refused
				// save, and any other parseable reply counts as success.
				if (retContent != null && !retContent.trim().equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(retContent);
						if (jsonObj.optString("state").equals("-1")) {
							String msgResult = jsonObj.optString("msg");
							mHandler.obtainMessage(MSG_UPLOAD_SERVER_ERROR, msgResult).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_UPLOAD_SERVER_OK).sendToTarget();

							// The local image files are deleted only after the server reports
							// success, so a refused save can be retried with the same files. The
							// file added by the latest uploadServer call stays in the list until then.
							for (File file : files) {
								if (file.exists()) {
									file.delete();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON reports the same error as a refused save.
						mHandler.obtainMessage(MSG_UPLOAD_SERVER_ERROR).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(MSG_COMMIT_SERVER_ERROR).sendToTarget();
				}

			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
