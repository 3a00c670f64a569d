/*
 * Lists the students of one class in a grid and opens a student's error screen when a cell is
 * tapped. The class id and name arrive as extras from the class list in StudentManageActivity.
 * requsetServer posts the id to the student-list endpoint on a NetWorkThread, and mHanlder
 * receives the reply on the main thread. Successful replies go to analyseJsonStudents, which fills
 * studentsData and binds the grid adapter. A tap reads studentsData at that position and passes
 * the student's name, the jdid and the class name on.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.StudentsAdapter;
import com.telbevio.emp.bean.Student1;
import com.telbevio.emp.bean.Students;
import com.telbevio.emp.utils.NetWorkThread;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentsActivity extends BaseActivity {

	private View view;
	private Button back_btn;
	private String studentname;
	private ArrayList<Student1> studentsData;
	private GridView studentsGV;
	private StudentsAdapter adapter;
	private String classesId;
	private String classesname;
	private static final int MSG_DETAIL_ERROR = 1;
	private static final int MSG_DETAIL_OK = 0;
	/**
	 * Handles the student-list reply: MSG_DETAIL_OK carries the raw JSON string, a state of "-1"
	 * shows the server's msg instead of the data, and unparsable JSON or MSG_DETAIL_ERROR shows
	 * the network error toast.
	 */
	private Handler mHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_OK:
				String ret = (String) msg.obj;
				try {
					JSONObject topicJson = new JSONObject(ret);
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"),
								Toast.LENGTH_LONG).show();
						break;
					}
					analyseJsonStudents(ret);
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

		// Declared inside the callback, so only handleMessage can call it. Each msg entry of the
		// Gson-mapped Students reply becomes a Student1 holding its name and jdid, appended to
		// studentsData.
		private void analyseJsonStudents(String ret) throws JSONException {
			Gson gson = new Gson();
			Students sp = gson.fromJson(ret, Students.class);

			for (int i = 0; i < sp.getMsg().size(); i++) {
				Student1 student = new Student1();
				System.err.println("!!!!!!!!!!!!!!!!!!!!!!!"
						+ sp.getMsg().get(i).getStudentname());
				student.setStudentname(sp.getMsg().get(i).getStudentname());
				student.setJdid(sp.getMsg().get(i).getJdid());
				
				studentsData.add(student);
			}
			// An empty msg list leaves the grid without an adapter and shows a fixed toast.
			if (null == studentsData || studentsData.size() <= 0) {
				Toast.makeText(mContext, "您暂无学生信息", Toast.LENGTH_LONG).show();
			} else {
				// An alpha of 0x00 makes the grid background fully transparent once there is data
				// to show.
				studentsGV.setBackgroundColor(0x00ffffff);
				adapter = new StudentsAdapter(studentsData, mContext);
				studentsGV.setAdapter(adapter);
			}

			Log.d("json", ret);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_students_activity);
		// initView must run first: it reads the classesid extra into classesId, which requsetServer
		// sends.
		initView();
		// Created before requsetServer starts the thread, so the list already exists when a reply
		// reaches analyseJsonStudents.
		studentsData = new ArrayList<Student1>();
		requsetServer();
	}

	private void requsetServer() {
		JSONObject questionJson = new JSONObject();
		try {
			// If the classesid extra is absent, classesId is null and put removes the key, so the
			// body becomes parameter={}.
			questionJson.put("classesid", classesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = "parameter=" + questionJson.toString();
		NetWorkThread thread = new NetWorkThread(mContext,
				"https://www.school-api.example/api/teacher/getStudendList", json, 1);
		thread.setHandler(mHanlder);
		thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
		thread.start();
	}

	private void initView() {

		view = findViewById(R.id.student_top_title);
		Intent intent1 = getIntent();
		classesname = intent1.getStringExtra("classesname");
		// These are the extras StudentManageActivity puts on each row tap; classesname also titles
		// this screen and is forwarded when a student is tapped.
		classesId = intent1.getStringExtra("classesid");
		TextView teacher_title_wrong_tv = (TextView) view
				.findViewById(R.id.teacher_title_wrong_tv);
		teacher_title_wrong_tv.setText(classesname);

		back_btn = (Button) findViewById(R.id.teacher_back_btn);
		back_btn.setBackgroundResource(R.drawable.ctb_teacher_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudentsActivity.this.finish();
			}
		});
		studentsGV = (GridView) findViewById(R.id.student_gv);

		studentsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, StudentErrorActivity.class);
				// position indexes studentsData, the same list the adapter was built from, so the
				// tapped cell and the forwarded jdid match.
				studentname = studentsData.get(position).getStudentname();
				intent.putExtra("studentname", studentname);
				intent.putExtra("classesname", classesname);
				intent.putExtra("jdid", studentsData.get(position).getJdid());
				startActivity(intent);
			}
		});
	}
}
