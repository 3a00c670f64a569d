/*
 * Entry screen for the teacher side: it signs the teacher in through a two-step request chain and
 * shows a three-item menu. onCreate builds the menu grid, shows the waiting overlay and calls
 * getLoginCode. That reply arrives on mHanlder as GET_LOGINCODE_WHAT, where analyseJson stores the
 * login code in CommonSingleton and Login is then sent. The login reply arrives as
 * GET_USERINFO_WHAT, and analyseUserJson stores teacherId and flagtime in CommonSingleton, which
 * StudentManageActivity later sends. Failures hide the overlay, a null payload closes the screen,
 * and the login reply hides the overlay once it has been handled.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.ApplicationManager;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.TeacherAdapter;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.bean.LoginPo;
import com.telbevio.emp.bean.MainModule;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends BaseActivity {
	private static final int GET_LOGINCODE_WHAT = 1;
	private static final int GET_USERINFO_WHAT = 2;
	private static final int GET_MSG_ERROR = 0;
	private static final int MESSAGE_JOSN_ERROR_NULL = -1;
	public RelativeLayout waitingLayout;

	/**
	 * Icon order must match the teacher_name string array and the click positions 0 to 2 handled
	 * in initView.
	 */
	private int[] icons = { R.drawable.ctb_teacher_manage,
			R.drawable.ctb_teaherp_report, R.drawable.ctb_teaherp_stat };

	private String SchooLyear;
	private String Total;
	private NetWorkThread thread;
	private Gson gson = new Gson();
	private Button back_btn, setting_bt;
	private GridView teacher_GV;

	private Handler mHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Checked before the switch, so a null payload closes the screen for every message
			// code, including the error codes.
			if (msg.obj == null) {
				Toast.makeText(mContext, "服务器有错误。", Toast.LENGTH_LONG).show();
				TeacherActivity.this.finish();
				return false;
			}
			switch (msg.what) {

			case GET_LOGINCODE_WHAT:
				String ret = (String) msg.obj;

				// The raw reply is compared before JSON parsing, so a body of exactly "404" or
				// "500" is reported as a server error.
				if ("404".equals(ret) || "500".equals(ret)) {
					Toast.makeText(mContext, "服务器有错误。", Toast.LENGTH_LONG).show();
					waitingLayout.setVisibility(View.GONE);
					break;
				}
				try {
					JSONObject topicJson = new JSONObject(ret);
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"),
								Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						break;
					}
					analyseJson(ret);

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "服务器有错误。", Toast.LENGTH_LONG).show();
					waitingLayout.setVisibility(View.GONE);
					break;
				}
				// Login needs the code stored by analyseJson. A state of "-1" and a parse failure
				// both break out before this line, so a code left over from an earlier reply does
				// not trigger login.
				if (!TextUtils.isEmpty(CommonSingleton.getInstance().loginCode))
					Login();
				break;
			case GET_USERINFO_WHAT: // 用户信息
				String userInfo = (String) msg.obj;
				try {
					JSONObject topicJson = new JSONObject(userInfo);
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"),
								Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						break;
					}
					// The overlay is hidden only after analyseUserJson has stored the ids, which
					// ends the chain started in onCreate.
					analyseUserJson(userInfo);
					waitingLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "服务器有错误。", Toast.LENGTH_LONG).show();
					waitingLayout.setVisibility(View.GONE);
				}

				break;
			// Both failure codes get the same handling; getLoginCode and Login both register
			// GET_MSG_ERROR as their failure code.
			case GET_MSG_ERROR:
			case MESSAGE_JOSN_ERROR_NULL: // 网络错误
				waitingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_teachermain);
		// mContext must be set before initView, which reads resources and builds the adapter
		// through it, and before any toast in the handler.
		mContext = this;
		ApplicationManager.setImageloaderStart("start", mContext);
		initView();
		// The overlay stays up until the handler hides it after a reply.
		waitingLayout.setVisibility(View.VISIBLE);
		getLoginCode();
	}

	/**
	 * Sends the stored login code and the caller's identity extras to the login endpoint; the
	 * reply arrives as GET_USERINFO_WHAT.
	 */
	private void Login() {
		JSONObject questionJson = new JSONObject();
		try {
			questionJson.put("extraid",
					getIntent().getStringExtra("intent_key_note_user_id"));
			questionJson.put("logincode",
					CommonSingleton.getInstance().loginCode);
			// The intent_key_note_from extra is expected to be present; the value "5" adds name,
			// school and province, and any other value adds appKey, requestToken, platformKey and
			// token.
			if (getIntent().getStringExtra("intent_key_note_from").equals("5")) {
				questionJson.put("userfrom", 5);
				questionJson.put("username",
						getIntent().getStringExtra("intent_key_note_name"));
				questionJson.put("schoolname",
						getIntent().getStringExtra("intent_key_note_school"));
				questionJson.put("provincecode",
						getIntent().getStringExtra("intent_key_note_province"));

			} else {
				questionJson.put("userfrom", 6);
				questionJson.put("appKey",
						getIntent().getStringExtra("appKey"));
				questionJson.put("requestToken",
						getIntent().getStringExtra("requestToken"));
				questionJson.put("platformKey",
						getIntent().getStringExtra("platformKey"));
				questionJson.put("token", getIntent().getStringExtra("token"));
			}
			// These puts run after the branch and replace keys of the same name, so userfrom ends
			// up as the extra's string (for example "5", not the number 5). Name, school and
			// province are set on both paths, and a null extra removes its key.
			questionJson.put("extraid",
					getIntent().getStringExtra("intent_key_note_user_id"));
			questionJson.put("logincode",
					CommonSingleton.getInstance().loginCode);
			questionJson.put("userfrom",
					getIntent().getStringExtra("intent_key_note_from"));
			questionJson.put("username",
					getIntent().getStringExtra("intent_key_note_name"));
			questionJson.put("schoolname",
					getIntent().getStringExtra("intent_key_note_school"));
			questionJson.put("provincecode",
					getIntent().getStringExtra("intent_key_note_province"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String json = "parameter=" + questionJson.toString();
		NetWorkThread thread = new NetWorkThread(mContext,
				"https://www.school-api.example/api/teacher/TeacherLogin", json, 1);
		thread.setHandler(mHanlder);
		thread.setHanlderWhat(GET_USERINFO_WHAT, GET_MSG_ERROR);
		thread.start();
	}

	private void getLoginCode() {
		JSONObject questionJson = new JSONObject();
		try {
			// The code request sends the intent_key_note_student_id extra as extraid, while Login
			// sends intent_key_note_user_id under the same key.
			questionJson.put("extraid",
					getIntent().getStringExtra("intent_key_note_student_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String json = "parameter=" + questionJson.toString();
		Log.d("json", json);
		NetWorkThread thread = new NetWorkThread(mContext,
				"https://www.school-api.example/api/teacher/getLoginCode", json, 1);
		thread.setHandler(mHanlder);
		thread.setHanlderWhat(GET_LOGINCODE_WHAT, GET_MSG_ERROR);
		thread.start();
	}

	private String JsonStr() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("schooLyear", SchooLyear);
			obj.put("total", Total);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "param=" + obj.toString();
	}

	private void analyseJson(String json) throws JSONException {
		L.v("json>>" + json);
		// optString gives "" when msg is absent, which leaves loginCode empty and keeps the
		// handler from calling Login.
		String loginCode = new JSONObject(json).optString("msg");
		L.v("json>>" + "--------" + loginCode);
		CommonSingleton.getInstance().loginCode = loginCode;
	}

	private void analyseUserJson(String json) throws JSONException {
		L.v("json>>" + json);
		String userStr = new JSONObject(json).optString("msg");
		L.v("json>>" + "--------" + userStr);
		// The msg field holds a JSON object encoded as a string, so it is parsed a second time; an
		// absent msg gives "", which throws JSONException and reaches the handler's server error
		// toast.
		JSONObject userJson = new JSONObject(userStr);
		String teacherid = userJson.optString("teacherid");
		String flagtime = userJson.optString("flagtime");
		// These are the values StudentManageActivity sends when it requests the class list.
		CommonSingleton.getInstance().teacherId = teacherid;
		CommonSingleton.getInstance().flagtime = flagtime;

	}

	private void analyseLJson(String json) throws JSONException {
		LoginPo lPo = gson.fromJson(json, LoginPo.class);
		Log.d("json", lPo.getMsg().getTeacherid());
		if (lPo.getState().equals("200")) {

			CommonSingleton.getInstance().teacherId = lPo.getMsg()
					.getTeacherid();
			CommonSingleton.getInstance().flagtime = lPo.getMsg().getFlagtime();
		}
	}

	private void initView() {
		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		View view = findViewById(R.id.teachertitleone1);
		TextView teacher_title_wrong_tv = (TextView) view
				.findViewById(R.id.teacher_title_wrong_tv);
		teacher_title_wrong_tv.setText("教师端");

		back_btn = (Button) findViewById(R.id.teacher_back_btn);
		back_btn.setBackgroundResource(R.drawable.ctb_teacher_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeacherActivity.this.finish();
			}
		});

		teacher_GV = (GridView) findViewById(R.id.teacher_main);
		MainModule module = new MainModule();
		module.names = mContext.getResources().getStringArray(
				R.array.teacher_name);
		module.icons = icons;

		TeacherAdapter adapter = new TeacherAdapter(mContext, module);
		teacher_GV.setAdapter(adapter);
		teacher_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeacherAdapter.MyViewHolder holder = (TeacherAdapter.MyViewHolder) view.getTag();
				Intent intent = new Intent();
				// The position follows the icon and name order: 0 opens StudentManageActivity, 1
				// opens ErrorCountActivity, and 2 opens HelpGuideActivity with fromHelp set to
				// "2"; any other position does nothing.
				switch (position) {
				case 0:
					intent.setClass(mContext, StudentManageActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(mContext, ErrorCountActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(mContext, HelpGuideActivity.class);
					intent.putExtra("fromHelp", "2");
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

}
