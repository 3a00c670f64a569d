/*
 * Favourites screen that lists the user's collected files. It is scoped by the user name, class id
 * and student id from the "moon" preferences and by the grade from CourseVersionUtils. The list
 * starts with a null key. The search icon re-queries with the typed text, and an OK return from
 * ErqiHtmlActivity re-runs that same query. Each query replaces fileInfoList and hands it to the
 * one YdslAdapter.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.garmeren.emp.adapter.YdslAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;

import java.io.File;
import java.util.List;

/**
 * @描述 收藏列表
 */
public class ShouCangActivity extends Activity implements View.OnClickListener {

	private YdslAdapter adapter;
	private DBUtil dbUtil;
	/**
	 * Replaced on every query. The click handler indexes this field, which matches what the
	 * adapter was last given.
	 */
	private List<FileInfo> fileInfoList;
	private String userName;
	private String classId;
	private String studentId;
	private SharedPreferences shared;
	private ImageView returnIV;
	private EditText search_et;
	private ImageView search_iv;
	private ListView shoucang_listView;
	private String grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_shoucang);
		// Sets OK up front, so the starting screen gets RESULT_OK whenever this one finishes.
		this.setResult(RESULT_OK);
		shared = getSharedPreferences("moon", MODE_PRIVATE);
		grade = CourseVersionUtils.getNjId(this);
		userName = shared.getString("username", "");
		classId = shared.getString("class_id","");
		studentId = shared.getString("student_id","");
		dbUtil = new DBUtil(this);
		returnIV = (ImageView) findViewById(R.id.return_IV);
		returnIV.setOnClickListener(this);	
		search_et = (EditText) findViewById(R.id.search_et);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);
		shoucang_listView = (ListView) findViewById(R.id.files_listview);
		// Null is the same key used later whenever the search box is empty.
		fileInfoList = dbUtil.selectShouCangFilesInfo(userName,classId, studentId,grade, null);
		adapter = new YdslAdapter(this, fileInfoList,dbUtil,userName,classId,studentId,1);
		shoucang_listView.setAdapter(adapter);
		shoucang_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						FileInfo fileInfo = fileInfoList.get(position);
						// Builds the same external-storage path as the search screen: the root,
						// then DefineUtil.DIR, then /files/ and the file name.
						String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/"+ DefineUtil.DIR	+ "/files/" + fileInfo.getFileName();
						Log.e("filePath",filePath);
						File file = new File(filePath);
						if(file.exists()){
							Intent intent = new Intent();
							intent.setClass(ShouCangActivity.this, ErqiHtmlActivity.class);
							intent.putExtra("cswFileName", fileInfo.getFileName());
							intent.putExtra("functionId", 1);
							intent.putExtra("isShouCang", fileInfo.getIsShouCang());
							intent.putExtra("subject", fileInfo.getSubject());
							intent.putExtra("title", fileInfo.getTitle());
							// Request code 10 is the value onActivityResult checks before
							// reloading.
							startActivityForResult(intent, 10);
						}else{
							Toast.makeText(ShouCangActivity.this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
						}
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_IV:
				// There is no result view to step back from here, so return always closes the
				// screen.
				ShouCangActivity.this.finish();
				break;
			case R.id.search_iv:
				// Not trimmed: only a truly empty box maps to null, and input of spaces is passed
				// as the key as it stands.
				String key = search_et.getText().toString();
				if ("".equals(key)) {
					fileInfoList = dbUtil.selectShouCangFilesInfo(userName,classId, studentId,grade, null);
				} else {
					fileInfoList = dbUtil.selectShouCangFilesInfo(userName,classId, studentId,grade, key);
				}
				adapter.setList(fileInfoList);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * 从文件页面返回后刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-runs the query for the current box text, so the list reflects any change made on the
		// file screen.
		if (resultCode == RESULT_OK && requestCode == 10) {
			String key = search_et.getText().toString();
			if ("".equals(key)) {
				fileInfoList = dbUtil.selectShouCangFilesInfo(userName,classId, studentId, grade, null);
			} else {
				fileInfoList = dbUtil.selectShouCangFilesInfo(userName,classId, studentId, grade, key);
			}
			adapter.setList(fileInfoList);
			adapter.notifyDataSetChanged();
		}
	}

}
