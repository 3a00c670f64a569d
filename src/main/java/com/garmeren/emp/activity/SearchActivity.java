/*
 * Local search screen that holds two lists in one layout, the user's saved search keys and the
 * files matching a key, and shows one of them at a time. The user name, class id and student id
 * from the "moon" preferences, plus the grade from CourseVersionUtils, scope every DBUtil query. A
 * search from the icon stores the key and then queries files, while tapping a history key only
 * queries; either way the file list goes into the adapter and the history panel is hidden. Back or
 * the return icon reverses this and reloads the keys. Opening a file starts ErqiHtmlActivity with
 * request code 10, and an OK result re-runs the current query.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DateUtil;
import com.garmeren.emp.adapter.SearchKeyAdapter;
import com.garmeren.emp.adapter.YdslAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 本地搜索
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private YdslAdapter adapter;
	private DBUtil dbUtil;
	/**
	 * Replaced, not changed in place, by each query. The file-list click handler reads this field,
	 * so it must always be the same list the adapter was last given.
	 */
	private List<FileInfo> fileInfoList;
	private String userName;
	private String classId;
	private String studentId;
	private String grade;
	private SharedPreferences shared;
	private ImageView returnIV;
	private EditText search_et;
	private ImageView search_iv;
	private ListView history_listView;
	private ListView search_listView;
	private LinearLayout history_lv;
	private SearchKeyAdapter historyKeyAdapter;
	/**
	 * The same list object is handed to historyKeyAdapter, so the clear button overwrites its
	 * entries in place and notifies that adapter.
	 */
	private List<String> historyList;
	private Button clearHistory_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		fileInfoList = new ArrayList<FileInfo>();
		setContentView(R.layout.lh_activity_search);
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
		history_lv = (LinearLayout) findViewById(R.id.searchhistory_lv);
		clearHistory_btn = (Button) findViewById(R.id.clear_btn);
		clearHistory_btn.setOnClickListener(this);
		history_listView = (ListView) findViewById(R.id.history_listview);
		historyList = dbUtil.selectSearchKeys(userName,classId,studentId);
		// Hidden only when no keys exist at start; return and back show the panel again.
		if(historyList.size()==0){
			history_lv.setVisibility(View.GONE);
		}
		historyKeyAdapter = new SearchKeyAdapter(this, historyList);
		history_listView.setAdapter(historyKeyAdapter);
		// The handler uses adapter and search_listView, which are assigned further down in
		// onCreate. Clicks cannot arrive before onCreate returns, so both are set by then.
		history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// cleared history entries are kept as empty strings
						if(!"".equals(historyList.get(position))){
							search_et.setText(historyList.get(position));
							// Uses the tapped key as a new query; unlike the search icon, it does
							// not store the key again.
							fileInfoList = dbUtil.selectFilesInfoByKey(userName, classId, studentId, grade, historyList.get(position));
							adapter.setList(fileInfoList);
							adapter.notifyDataSetChanged();
							history_lv.setVisibility(View.GONE);
							search_listView.setVisibility(View.VISIBLE);
						}
					}
		});
		search_listView = (ListView) findViewById(R.id.files_listview);
		adapter = new YdslAdapter(this, fileInfoList,dbUtil,userName,classId,studentId,1);
		search_listView.setAdapter(adapter);
		search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Because each search reassigns fileInfoList, position indexes the list
						// last passed to the adapter.
						FileInfo fileInfo = fileInfoList.get(position);
						// Example: a file named a.html resolves to the external storage root, then
						// DefineUtil.DIR, then /files/a.html.
						String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/"+DefineUtil.DIR+ "/files/" + fileInfo.getFileName();
						Log.e("filePath",filePath);
						File file = new File(filePath);
						if(file.exists()){
							Intent intent = new Intent();
							intent.setClass(SearchActivity.this, ErqiHtmlActivity.class);
							intent.putExtra("cswFileName", fileInfo.getFileName());
							intent.putExtra("functionId", 1);
							intent.putExtra("isShouCang", fileInfo.getIsShouCang());
							intent.putExtra("subject", fileInfo.getSubject());
							intent.putExtra("title", fileInfo.getTitle());
							// Request code 10 is the value onActivityResult checks before
							// reloading.
							startActivityForResult(intent, 10);
						}else{
							Toast.makeText(SearchActivity.this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
						}
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_btn:
			// Single quotes in the user name are doubled so the name stays inside the SQL string
			// literal. Rows are matched only on UserName, not on class or student id.
			String dleteSQL = "delete from SearchKeys where UserName='"+ userName.replace("'", "''")+ "'";
			dbUtil.updateData(dleteSQL);
			// Entries are blanked rather than removed, so the list keeps its length. The next
			// reload from the database replaces them.
			for(int i=0;i<historyList.size();i++){
				historyList.set(i, "");
			}
			historyKeyAdapter.setList(historyList);
			historyKeyAdapter.notifyDataSetChanged();
			break;
		case R.id.return_IV:
			// Acts like back: from the results it returns to history and reloads the keys, which
			// searches may have added to; from history it closes the screen.
			if (search_listView.getVisibility() == View.VISIBLE) {
				search_listView.setVisibility(View.GONE);
				history_lv.setVisibility(View.VISIBLE);
				historyList = dbUtil.selectSearchKeys(userName,classId,studentId);
				historyKeyAdapter.setList(historyList);
				historyKeyAdapter.notifyDataSetChanged();
			} else {
				SearchActivity.this.finish();
			}
			break;
		case R.id.search_iv:
			// Trimmed, so input of only spaces counts as empty and shows the prompt toast.
			String key = search_et.getText().toString().trim();
			if(!"".equals(key)){
				// The key is stored with the current time before the query, so it appears in
				// history on the next reload.
				dbUtil.insertData("SearchKeys", new String[] { "UserName",
					"ClassId", "StudentId", "key", "saveTime" }, new String[] { userName, classId, studentId, key,
					DateUtil.getCurrentTime() });			
				fileInfoList = dbUtil.selectFilesInfoByKey(userName, classId, studentId, grade, key);
				adapter.setList(fileInfoList);
				adapter.notifyDataSetChanged();
				history_lv.setVisibility(View.GONE);
				search_listView.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(SearchActivity.this, "请输入搜索关键字！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 从文件页面返回后刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request 10 with an OK result. A blank box passes null as the key
		// instead of an empty string.
		if (resultCode == RESULT_OK && requestCode == 10) {
			String key = search_et.getText().toString().trim();
			if ("".equals(key)) {
				fileInfoList = dbUtil.selectFilesInfoByKey(userName, classId, studentId, grade, null);
			} else {
				fileInfoList = dbUtil.selectFilesInfoByKey(userName, classId, studentId, grade, key);
			}
			adapter.setList(fileInfoList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While results show, back returns to history and is consumed by returning true. Otherwise
		// default handling runs, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && search_listView.getVisibility() == View.VISIBLE) {
			search_listView.setVisibility(View.GONE);
			history_lv.setVisibility(View.VISIBLE);
			historyList = dbUtil.selectSearchKeys(userName,classId,studentId);
			historyKeyAdapter.setList(historyList);
			historyKeyAdapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
