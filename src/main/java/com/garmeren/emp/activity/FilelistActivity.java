/*
 * Shows the downloaded files of one content type, chosen by the "functionId" extra, where 2 to 5
 * each set a title. The files are filtered by a subject id that starts from the "subject" extra
 * and can be changed in a dialog. Each query passes the preference-stored user, class and student
 * ids, DefineUtil.versionMap, the mode, the subject and the grade to DBUtil.selectFilesInfo.
 * Tapping a row checks that its file exists on external storage and opens it in ErqiHtmlActivity.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.ConvertUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.garmeren.emp.adapter.FileListAdapter;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilelistActivity extends Activity implements OnClickListener{

	/**
	 * Replaced as a whole by each query result. The adapter is only created once a query returns
	 * rows.
	 */
	private List<FileInfo> filelists = new ArrayList<FileInfo>();
	private DBUtil dbUtil;
	private ListView files_lv;
	private TextView subject_tv,subject_tv2,title_tv;
	private FileListAdapter adapter;
	private String classId,userName,studentId;
	/**
	 * subject is the database id, while subjectPosition indexes subjects for the dialog highlight.
	 */
	private int functionId, subject, subjectPosition;
	private LinearLayout subject_lv;
	private LayoutInflater inflater;
	private Dialog mDialog;
	private ImageView returnIV;
	private ConvertUtil convertUtil;
	private SharedPreferences shared;
	private String grade;
	private String[] subjects;
	private LinearLayout hasDataLinearLayout,noDataLinearLayout;
	/**
	 * Name of the last tapped file, stored before the viewer is launched.
	 */
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lh_filelistinfo);
		
		EmpApplication.getInstance().addActivity(this);

		dbUtil = new DBUtil(this);
		convertUtil = new ConvertUtil();
		inflater = LayoutInflater.from(this);
		shared = getSharedPreferences("moon",Context.MODE_PRIVATE);
		grade = CourseVersionUtils.getNjId(this);
		userName = shared.getString("username", "");
		classId = shared.getString("class_id", "");
		studentId = shared.getString("student_id", "");
		subjects = CourseVersionUtils.getKmIdsByNj(this, true);
		functionId = getIntent().getIntExtra("functionId", -1);
		subject = getIntent().getIntExtra("subject", 0);
		// The highlighted index in the subject dialog is found from the incoming subject id.
		subjectPosition = 0;
		// The first name that converts to the incoming id wins. The highlight stays at index 0
		// when no name matches.
		for(int i = 0; i < subjects.length; i++){
			if(convertUtil.convertToSubject(subjects[i]) == subject){
				subjectPosition = i;
				break;
			}
		}
		hasDataLinearLayout = (LinearLayout)findViewById(R.id.file_list_has_data_LL);
		noDataLinearLayout = (LinearLayout)findViewById(R.id.file_list_no_data_LL);
		returnIV = (ImageView)findViewById(R.id.return_IV);
		returnIV.setOnClickListener(this);
		title_tv = (TextView)findViewById(R.id.title_tv);
		subject_lv = (LinearLayout)findViewById(R.id.subject_lv);
		subject_lv.setOnClickListener(this);
		subject_tv = (TextView)findViewById(R.id.subject_tv);
		subject_tv2 = (TextView)findViewById(R.id.subject_tv2);
		// An id of 0 labels the second text as all subjects. The first text shows whatever
		// convertToSubjectName returns for that id.
		subject_tv.setText(convertUtil.convertToSubjectName(subject));
		if(subject == 0){
			subject_tv2.setText("全部科目");
		}else{
			subject_tv2.setText(convertUtil.convertToSubjectName(subject));
		}
		files_lv = (ListView)findViewById(R.id.files_listview);
		// Any other mode leaves the title text unchanged.
		switch (functionId) {
		case 2:
			title_tv.setText("基础测控");
			break;
		case 3:
			title_tv.setText("能力提升");
			break;
		case 4:
			title_tv.setText("典题剖析");
			break;
		case 5:
			title_tv.setText("综合训练");
			break;
		default:
			break;
		}
		// The last argument is passed as null. An empty result shows only the no-data panel and
		// leaves the list without an adapter.
		filelists = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, functionId, subject, grade,null);
		if(filelists.size() == 0){
			noDataLinearLayout.setVisibility(View.VISIBLE);
			hasDataLinearLayout.setVisibility(View.GONE);
		}else{//有列表信息
			adapter = new FileListAdapter(this, filelists, convertUtil);
			files_lv.setAdapter(adapter);
			noDataLinearLayout.setVisibility(View.GONE);
			hasDataLinearLayout.setVisibility(View.VISIBLE);
		}
		files_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("fileName", filelists.get(position).getFileName());
				fileName = filelists.get(position).getFileName();
				// The tapped row's title and subject are forwarded together with the mode this
				// screen was opened with.
				startHtmlActivity(fileName,functionId,filelists.get(position).getTitle(),filelists.get(position).getSubject());
			}
		});
	}
	
	private void startHtmlActivity(String fileName, int functionId,String title, int subject) {
		// A missing file only raises a toast, and no activity is started.
		String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DefineUtil.DIR+"/files/"+fileName;
		File file=new File(filePath);
		if(file.exists()){
			Intent intent = new Intent();
			intent.setClass(FilelistActivity.this, ErqiHtmlActivity.class);
			intent.putExtra("cswFileName", fileName);
			intent.putExtra("functionId", functionId);
			intent.putExtra("subject", subject);
			intent.putExtra("title", title);
			// The viewer is started with request code 10, and the extras carry the file name,
			// mode, subject and title.
			startActivityForResult(intent,10);
		}else{
			Toast.makeText(FilelistActivity.this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_lv:
			mDialog = new Dialog(FilelistActivity.this, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(R.layout.lh_subject_select);
			Window window = mDialog.getWindow();
			mDialog.show();
			ListView listView = (ListView) window.findViewById(R.id.subject_listview);
			TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
			SubjectAdapter subjectAdapter = new SubjectAdapter(FilelistActivity.this,subjects);
			subjectAdapter.setCurrentIndex(subjectPosition);
			listView.setAdapter(subjectAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					subject_tv.setText(subjects[position]);
					// Position 0 labels the second text as all subjects, in the same way that
					// subject id 0 does in onCreate.
					if(position == 0){
						subject_tv2.setText("全部科目");
					}else{
						subject_tv2.setText(subjects[position]);
					}
					subjectPosition = position;
					subject = convertUtil.convertToSubject(subjects[position]);
					// The query runs again with the new subject id. The mode, grade and identity
					// values stay as they were read in onCreate.
					filelists = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, functionId, subject, grade,null);
					mDialog.dismiss();
					if(filelists.size() == 0){
						noDataLinearLayout.setVisibility(View.VISIBLE);
						hasDataLinearLayout.setVisibility(View.GONE);
					}else{//有列表信息
						// The adapter is still null if onCreate's query came back empty, so the
						// first non-empty pick creates it. Later picks swap its list and refresh
						// it.
						if(adapter == null){
							adapter = new FileListAdapter(FilelistActivity.this, filelists, convertUtil);
							files_lv.setAdapter(adapter);
						}else{
							adapter.setList(filelists);
							adapter.notifyDataSetChanged();
						}
						noDataLinearLayout.setVisibility(View.GONE);
						hasDataLinearLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			closeTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		case R.id.return_IV:
			finish();
			break;
		default:
			break;
		}
	}
}
