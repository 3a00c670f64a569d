/*
 * Shows the classes a teacher manages and opens one class's student list when a row is tapped.
 * onCreate builds the screen, creates the empty gradeName list and calls requsetServer.
 * requsetServer sends the teacher id and flag time held in CommonSingleton to the class-list
 * endpoint on a NetWorkThread. The reply reaches mHanlder on the main thread, which either shows
 * the server's message or passes the JSON to analyseJsonClasses to fill gradeName and bind the
 * list adapter. Tapping a row reads gradeName at that position and passes its id and name to
 * StudentsActivity.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.StudentManageAdapter;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.bean.StudentManage;
import com.telbevio.emp.bean.Studentpo;
import com.telbevio.emp.utils.NetWorkThread;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentManageActivity extends BaseActivity {
	private View view;
	private Button back_btn;
	private ListView student_listview;
	private String classesname;
	private String classesId;
	private ArrayList<StudentManage> gradeName;
	private static final int MSG_DETAIL_ERROR = 1;
	private static final int MSG_DETAIL_OK = 0;
	private static final int MESSAGE_NETWORK_ERROR = 2;
	private String StudentTotal;
	private String StudentLV;
	private StudentManageAdapter adapter;
	/**
	 * Receives the outcome of the class-list request: MSG_DETAIL_OK carries the raw reply string
	 * in msg.obj, and MSG_DETAIL_ERROR only shows the network error toast.
	 */
	private Handler mHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_OK:
				String ret = (String) msg.obj;
				try {
					JSONObject topicJson = new JSONObject(ret);
					// optString yields "" for a missing state, so only an explicit "-1" counts as
					// a refusal; the reply's msg text is shown and parsing is skipped.
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"),
								Toast.LENGTH_LONG).show();
						break;
					}
					analyseJsonClasses(ret);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_DETAIL_ERROR: // 网络错误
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
		setContentView(R.layout.ctb_student);
		initView();
		gradeName = new ArrayList<StudentManage>();
		requsetServer();
	}

	private void analyseJsonClasses(String json) throws JSONException {

		Gson gson = new Gson();
		Studentpo sp = gson.fromJson(json, Studentpo.class);
		// Each entry of the reply's msg list becomes one row: the class name and id come from its
		// nested list object, and the student count from total. Rows are appended, so gradeName
		// keeps any rows it already holds.
		for (int i = 0; i < sp.getMsg().size(); i++) {
		
			System.err.println("!!!!!!!!!!!!!!!!!!!!!!!" + sp.getMsg().get(i).getList().getClassesid());
			StudentManage item = new StudentManage();
			item.setClassesname(sp.getMsg().get(i).getList().getClassesname());
			item.setTotal(sp.getMsg().get(i).getTotal());
			item.setId(sp.getMsg().get(i).getList().getId());
				
			System.out.println(item.getTotal());
			
			
			gradeName.add(item);
		}
		// A reply with an empty msg list binds no adapter and shows a fixed toast instead.
		if (gradeName != null && gradeName.size() > 0) {
			adapter = new StudentManageAdapter(gradeName, mContext);
			student_listview.setAdapter(adapter);
		} else {
			Toast.makeText(mContext, "您暂无管理班级", Toast.LENGTH_SHORT).show();
		}

		Log.d("json", json);
	}

	public ArrayList<StudentManage> getGradeName() {
		return gradeName;
	}

	private void initView() {

		view = findViewById(R.id.studenttitle);
		view.setBackgroundColor(0xff3cc8eb);
		TextView teacher_title_wrong_tv = (TextView) view
				.findViewById(R.id.teacher_title_wrong_tv);
		teacher_title_wrong_tv.setText("学生管理");

		back_btn = (Button) findViewById(R.id.teacher_back_btn);
		back_btn.setBackgroundResource(R.drawable.ctb_teacher_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudentManageActivity.this.finish();
			}
		});
		student_listview = (ListView) findViewById(R.id.student_listview);
		student_listview.setAlwaysDrawnWithCacheEnabled(true);
		student_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

				Intent intent = new Intent(mContext, StudentsActivity.class);
				
				// The position indexes gradeName directly, which matches the rows because the
				// adapter was built from this same list in analyseJsonClasses.
				classesname = gradeName.get(position).getClassesname();
				classesId = gradeName.get(position).getId();
				intent.putExtra("classesid", classesId);
				intent.putExtra("classesname", classesname);
				startActivity(intent);

			}
		});

	}

	private void requsetServer() {
		JSONObject questionJson = new JSONObject();
		try {
			// String concatenation turns a null singleton value into the text "null", so the
			// request is still sent; TeacherActivity sets these values after its login reply.
			questionJson.put("teacherid", "" + CommonSingleton.getInstance().teacherId);
			questionJson.put("flagtime","" +CommonSingleton.getInstance().flagtime);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The server takes one form field holding the JSON; for example, teacherId 12 and flagtime
		// 5 give parameter={"teacherid":"12","flagtime":"5"}.
		String json = "parameter=" + questionJson.toString();
		Log.d("json", json);
		NetWorkThread thread = new NetWorkThread(mContext,
				"https://www.school-api.example/api/teacher/getClassList", json, 1);
		thread.setHandler(mHanlder);
		thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
		thread.start();
		
	}

}
