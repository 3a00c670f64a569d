/*
 * Lets the user file a photographed question either by opening a knowledge search screen or, after
 * a paid step, by uploading it. Both entry points check shared CommonSingleton state in the same
 * order. The upload is a chain: onActivityResult shows the host activity's waiting layout and
 * calls uploadServer, the image sync reports to mHandler, and a good sync starts uploadTopic on a
 * worker thread, whose reply also comes back to mHandler. A successful reply resets the photo,
 * subject and topic in the singleton and finishes the host activity.
 */
package com.telbevio.emp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.AddTopicActivity;
import com.telbevio.emp.activity.MyListWrongActivity;
import com.telbevio.emp.activity.PayedActivity;
import com.telbevio.emp.activity.SearchKnowledgeActivity;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.User;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.PreferencesUtils;
import com.telbevio.emp.utils.WebServiceUtils;
import com.telbevio.emp.utils.WrongUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSelectKnowledgeFragment extends Fragment {

	private TextView mGoKonwledgeTextView;
	private Context mContext;
	/**
	 * Files passed to the image sync; uploadServer refills it with one file, and the worker
	 * deletes those still present once the server accepts the question.
	 */
	List<File> files = new ArrayList<File>();
	private User user;
	private String userStr;
	private String tagStr;
	private String catagoryStr;
	private String questionStr;
	private String selfcommentStr;
	/**
	 * Codes for mHandler; the upload chain posts MSG_UPLOAD_SERVER_OK, MSG_UPLOAD_SERVER_ERROR,
	 * MSG_SERVER_JSON_ERROR and MSG_COMMIT_SERVER_ERROR.
	 */
	private static final int MESSAGE_NETWORK_ERROR = 2;
	private static final int MSG_DETAIL_ERROR = -1;
	private static final int MSG_DETAIL_OK = 0;
	private static final int MSG_SERVER_RESULT_NULL = 1;
	private static final int MSG_UPLOAD_SERVER_ERROR = 11;
	private static final int MSG_UPLOAD_SERVER_OK = 12;
	private static final int MSG_SERVER_JSON_ERROR = 100;
	private static final int MSG_COMMIT_SERVER_ERROR = 14;
	RelativeLayout rl_add_teacher_knowledge;
	View waitingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The user is captured once here and, if set, used later for the upload, even if the
		// singleton's user changes afterwards.
		user = CommonSingleton.getInstance().user;
		// The waiting overlay belongs to the host AddTopicActivity and is reached through its
		// static instance, so that activity must exist when this view is built.
		waitingLayout = AddTopicActivity.instance
				.findViewById(R.id.waitting_layout);

		View mKnowledgeView = inflater.inflate(
				R.layout.ctb_add_select_knowledge_fragment, container, false);


		
		CommonSingleton.getInstance().labelType = 1;
		mGoKonwledgeTextView = (TextView) mKnowledgeView
				.findViewById(R.id.tv_add_select_knowledge_titlename);
		rl_add_teacher_knowledge = (RelativeLayout) mKnowledgeView
				.findViewById(R.id.rl_add_teacher_knowledge);
		rl_add_teacher_knowledge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first failing check shows a toast; with no photo and no user, for
				// example, only not_photo appears. The null user check comes before getGradeid and
				// getStageid so those calls never run on a null user.
				if (!CommonSingleton.getInstance().isPhoto) {
					Toast.makeText(mContext, R.string.not_photo,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().user == null) {
					Toast.makeText(mContext, R.string.user_null_and_to_set,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().user.getGradeid()==null) {
					Toast.makeText(mContext, R.string.grade_null_hint,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().subjectId==null) {
					Toast.makeText(mContext, R.string.subject_null_hint,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().user.getStageid()==null) {
					Toast.makeText(mContext, R.string.stage_null_hint,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext, PayedActivity.class);
					// Request code 13 is matched in onActivityResult, which uploads only if
					// PayedActivity also finishes with result code 13.
					startActivityForResult(intent, 13);
				}
			}
		});

		mGoKonwledgeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String sub=CommonSingleton.getInstance().subjectId;
				L.v("subjectId========="+sub);
				if (!CommonSingleton.getInstance().isPhoto) {
					Toast.makeText(mContext, R.string.not_photo,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().user == null) {
					Toast.makeText(mContext, R.string.user_null_and_to_set,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().user.getGradeid()==null) {
					Toast.makeText(mContext, R.string.grade_null_hint,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().subjectId==null) {
					Toast.makeText(mContext, R.string.subject_null_hint,
							Toast.LENGTH_SHORT).show();
				} else if (CommonSingleton.getInstance().user.getStageid()==null) {
					Toast.makeText(mContext, R.string.stage_null_hint,
							Toast.LENGTH_SHORT).show();
				} else {
					selectKnow();
				}
			}
		});

		return mKnowledgeView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void selectKnow() {

		Intent intent = new Intent(mContext, SearchKnowledgeActivity.class);
		intent.putExtra("tevent_type", "AddTopicActivity");
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as RESULT_CANCELED after leaving PayedActivity with back, uploads
		// nothing and leaves the screen unchanged.
		if (requestCode == 13 && resultCode == 13) {
			waitingLayout.setVisibility(View.VISIBLE);
			uploadServer();
		}
	}

	/**
	 * Builds the body posted by uploadTopic as five parameters joined by &: user is a JSON object,
	 * tag and category are always empty arrays, and question and selfcomment are one-element JSON
	 * arrays.
	 */
	private String getUploadJson() {

		JSONObject userJson = new JSONObject();
		JSONObject questionJson = new JSONObject();
		JSONObject selfcommentJson = new JSONObject();

		try {
			userJson.put("userid", user.getUserid() + "");
			userJson.put("gradename", user.getGradename());
			userJson.put("logincode", CommonSingleton.getInstance().loginCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		userStr = "user=" + userJson.toString();
		tagStr = "&tag=[]";
		catagoryStr = "&category=[]";
		// One millisecond timestamp string is the questionid of both the question and selfcomment
		// records and also the question's opttime.
		String questionid = System.currentTimeMillis() + "";
		try {

			questionJson.put("questionid", questionid);
			questionJson
					.put("subjectname", CommonSingleton.getInstance().subjectName);
			questionJson.put("categoryname", "");
			questionJson.put("degreename", "初级");
			String topicname = CommonSingleton.getInstance().topicName;
			// A null or whitespace-only topic name falls back to default_iwrong_name; "  " trims
			// to length 0 and takes the default.
			if (topicname != null
					&& CommonSingleton.getInstance().topicName.trim().length() > 0) {
				questionJson.put("title", CommonSingleton.getInstance().topicName);
			} else {
				questionJson.put("title",
						getResources().getString(R.string.default_iwrong_name));
			}
			questionJson.put("description", "");
			questionJson.put("comment", "");
			questionJson.put("questionimg", CommonSingleton.getInstance().picName);
			questionJson.put("answerimg", "");
			questionJson.put("issave", "");
			questionJson.put("opttime", questionid);
			questionJson.put("tag", "");
			questionJson.put("opttype", "0");
			questionStr = "&question=[" + questionJson.toString() + "]";
			selfcommentJson.put("questionid", questionid);
			selfcommentJson.put("ids", "");
			selfcommentJson.put("type", 0);
			selfcommentStr = "&selfcomment=[" + selfcommentJson.toString() + "]";

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String resultStr = userStr + tagStr + catagoryStr + questionStr
				+ selfcommentStr;
		L.v("upload topic -=-=-=-=--00---------" + resultStr);
		return resultStr;

	}

	/**
	 * Runs the post off the main thread; every outcome is reported only through mHandler messages.
	 */
	private void uploadTopic() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String upTopicStr = getUploadJson();
				L.v("upload josn>>" + upTopicStr);
				String retContent = WrongUtility.PostConnect(mContext,
						upTopicStr, "http://www.app.example/api/question/syndata");
				L.v("retContent >>" + retContent);
				// A null or blank reply posts MSG_COMMIT_SERVER_ERROR, which hides the waiting
				// layout without a toast.
				if (retContent != null && !retContent.trim().equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(retContent);
						String errorcode = jsonObj.optString("state");
						// Only state "-1" counts as failure; any other value, including a missing
						// state, which optString returns as "", counts as success.
						if (errorcode.equals("-1")) {
							String msgResult = jsonObj.optString("msg");
							mHandler.obtainMessage(MSG_UPLOAD_SERVER_ERROR,
									msgResult).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_UPLOAD_SERVER_OK)
									.sendToTarget();
							// The local image is removed only after an accepted post, so any
							// failure leaves it on disk.
							for (File file : files) {
								if (file.exists()) {
									file.delete();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(MSG_SERVER_JSON_ERROR)
								.sendToTarget();
					}

				} else {
					mHandler.obtainMessage(MSG_COMMIT_SERVER_ERROR)
							.sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * Built with Handler(Callback), so it is bound to the looper of the thread that constructs the
	 * fragment and its toasts and view changes run there. Every case hides the waiting layout
	 * except a good image sync, which keeps it visible while uploadTopic runs.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case MESSAGE_NETWORK_ERROR:

				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_DETAIL_ERROR:

				Toast.makeText(mContext, R.string.upload_upyun_error,
						Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_SERVER_RESULT_NULL:
				Toast.makeText(mContext, R.string.taost_knowledge_null,
						Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_SERVER_JSON_ERROR:
				L.v("server result null");

				waitingLayout.setVisibility(View.GONE);

				break;

			case MSG_UPLOAD_SERVER_OK:
				if (!PreferencesUtils.isExistsWrong(mContext)) {
					PreferencesUtils.setExistsWrong(mContext, true);
				}
				// The subject name is put into the intent before the singleton's subjectName is
				// cleared below; doing the reset first would pass null.
				Intent intent = new Intent();
				intent.setClass(mContext, MyListWrongActivity.class);
				intent.putExtra("subject_name",
						CommonSingleton.getInstance().subjectName);
				startActivity(intent);
				// With isPhoto cleared, both entry listeners show not_photo again until a new
				// photo sets it.
				CommonSingleton.getInstance().isPhoto = false;
				CommonSingleton.getInstance().subjectName = null;
				CommonSingleton.getInstance().topicName = null;
				waitingLayout.setVisibility(View.GONE);
				getActivity().finish();
				break;

			case MSG_UPLOAD_SERVER_ERROR:
				// Shows the server's msg text; msg.obj + "" turns a null object into the text
				// "null" instead of throwing.
				Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_SHORT)
						.show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_COMMIT_SERVER_ERROR:
				waitingLayout.setVisibility(View.GONE);
				break;
			// Handles the JSON reply to the image sync started in uploadServer. State "-1" shows
			// its message and stops, a reply that does not parse with an upload error. Any other
			// reply goes on to post the question record.
			case AppConstant.UPLOAD_PIC_SUCESS_WHAT:
				String json = (String) msg.obj;
				JSONObject upPicJson = null;
				try {
					L.v("json = = = = = =" + json);
					upPicJson = new JSONObject(json);
					if (upPicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, upPicJson.optString("msg"),
								Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						return false;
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

	/**
	 * Finds the photo at AppConstant.PROVISIONAL_PATH + "pic/" + picName and makes it the only
	 * entry in files, dropping any earlier entries.
	 */
	private void uploadServer() {
		String filePath = AppConstant.PROVISIONAL_PATH + "pic/"
				+ CommonSingleton.getInstance().picName;
		File file = new File(filePath);
		L.v("filename==============" + file.getName());
		files.clear();
		files.add(file);
		// The field is null if no user was set when onCreateView ran; the listeners require a
		// singleton user before this path is reached, so the fallback supplies it.
		if (user == null) {
			user = CommonSingleton.getInstance().user;
		}

		WebServiceUtils wsu = new WebServiceUtils();
		// mHandler receives the sync result, which continues the chain in case UPLOAD_PIC_SUCESS_WHAT.
		wsu.synImageWithWebService(user.getUserid() + "",
				CommonSingleton.getInstance().loginCode, files, mHandler);

	}

}
