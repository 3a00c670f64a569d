/*
 * Lists a student's saved records from the local database in one of two modes chosen by the
 * "functionId" extra: 10 lists evaluation records and 200 lists wrong-question records. Each query
 * is built from the user, class and student ids in the "moon" preferences, the grade from
 * CourseVersionUtils and the current subject id. A subject dialog reruns the query and swaps the
 * adapter's list. A tapped row opens its downloaded file in ErqiHtmlActivity. In mode 200 the
 * viewer is started for a result, and the list is reloaded when it returns RESULT_OK.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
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
import com.garmeren.emp.adapter.ErrorAndRecordAdapter;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.CKRecord;

import java.io.File;
import java.util.List;

public class ErrorAndRecordActivity extends Activity implements OnClickListener{

	private LinearLayout subject_lv; //科目选择
	private ImageView returnIV;
	private TextView title_tv,subject_tv,noDataContent; //科目Tv
	private DBUtil dbUtil;
	private List<CKRecord> ckRecordList;
	private ConvertUtil convertUtil;
	private SharedPreferences shared;
	private String grade;
	/**
	 * functionId is the mode read once in onCreate, and is -1 when the extra is absent.
	 * subjectPosition is the index into subjects that the dialog highlights, and stays 0 until the
	 * user picks a subject.
	 */
	private int functionId,subjectPosition;
	private LinearLayout noDataLinearLayout;
	private Dialog mDialog;
	private ErrorAndRecordAdapter errorlistAdapter;
	private ListView errorFile_listview;
	private String classId,userName,studentId;
	/**
	 * Database subject id used by every query. It starts at 0 and is replaced through
	 * convertToSubject on each dialog pick.
	 */
	private int subject = 0;
	/**
	 * Subject display names for the current grade. They serve both as the dialog rows and as input
	 * to convertToSubject.
	 */
	private String[] subjects;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_errorandrecord);
		dbUtil = new DBUtil(this);
		functionId = getIntent().getIntExtra("functionId", -1);
		title_tv = (TextView)findViewById(R.id.title_tv);
		returnIV = (ImageView)findViewById(R.id.return_IV);
		returnIV.setOnClickListener(this);
		noDataLinearLayout = (LinearLayout)findViewById(R.id.error_record_no_data_LL);
		noDataContent = (TextView)findViewById(R.id.no_data_content);
		subject_lv = (LinearLayout)findViewById(R.id.subject_lv);
		subject_lv.setOnClickListener(this);
		subject_tv = (TextView)findViewById(R.id.subject_tv);
		errorFile_listview = (ListView)findViewById(R.id.errorFiles_listview);
		convertUtil = new ConvertUtil();
		grade = CourseVersionUtils.getNjId(this);
		shared = getSharedPreferences("moon",Context.MODE_PRIVATE);
		userName = shared.getString("username", "");
		classId = shared.getString("class_id", "");
		studentId = shared.getString("student_id", "");
		subjects = CourseVersionUtils.getKmIdsByNj(this, true);
		if(functionId == 10){
			title_tv.setText("测评记录");
			// The empty-state text depends on the mode, so it is set here and later overwritten
			// with a per-subject wording after a dialog pick.
			ckRecordList = dbUtil.selectCeJi(userName, classId, studentId, grade, subject,convertUtil);
			if(ckRecordList.size() == 0){
				noDataContent.setText("暂无测评记录！");
			}
		}else if(functionId == 200){
			ckRecordList = dbUtil.searchErrorDataBySubject(subject, grade,userName,classId, studentId, convertUtil);
			if(ckRecordList.size() == 0){
				noDataContent.setText("暂无错题信息！");
			}
		}
		// One adapter is built on the list this mode produced. Later reloads hand it a new list
		// through setResultList instead of creating another adapter.
		errorlistAdapter = new ErrorAndRecordAdapter(this, ckRecordList);
		if(ckRecordList.size() == 0){
		 errorFile_listview.setVisibility(View.GONE);
		 noDataLinearLayout.setVisibility(View.VISIBLE);
		}else{
		 errorFile_listview.setVisibility(View.VISIBLE);
		 noDataLinearLayout.setVisibility(View.GONE);
		}
		errorFile_listview.setAdapter(errorlistAdapter);
		errorFile_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CKRecord ckRecord = ckRecordList.get(position);
				// Files are looked up under the external storage root in DIR/files. A record whose
				// file is gone shows a toast instead of opening.
				String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DefineUtil.DIR+"/files/"+ckRecord.getFileName();
				File file=new File(filePath);
				if(file.exists()){
					Intent intent = new Intent();
					intent.setClass(ErrorAndRecordActivity.this, ErqiHtmlActivity.class);
					intent.putExtra("cswFileName", ckRecord.getFileName());
					intent.putExtra("saveTime", ckRecord.getSaveTime());
					intent.putExtra("title", ckRecord.getTopic());
					intent.putExtra("columeName", ckRecord.getColumeName());
					intent.putExtra("subject", convertUtil.convertToSubject(ckRecord.getSubject()));
					// Wrong-question mode passes the record's own exercise index and waits for a
					// result with request code 10, which onActivityResult uses to reload the list.
					if(functionId == 200){
						intent.putExtra("errorExe", ckRecord.getKjExeIndex());
						intent.putExtra("functionId", 200);
						startActivityForResult(intent,10);
					}else{
						// For evaluation records, the wrong-exercise indexes are fetched from the
						// database by file name and save time. Column 26 sends them unchanged and
						// adds ctFlag "1".
						if(ckRecord.getColume() == 26){
							String errorExeIndexStr = dbUtil.selectErrorIndex(ckRecord.getFileName(),ckRecord.getSaveTime());
							intent.putExtra("errorExe", errorExeIndexStr);
							intent.putExtra("ctFlag", "1");
						}
						intent.putExtra("functionId", 10);
						if(ckRecord.getColume() == 7){
							String errorExeIndexStr = dbUtil.selectErrorIndex(ckRecord.getFileName(),ckRecord.getSaveTime());
							// Column 7 sends the indexes '#'-separated with a trailing '#', so
							// "1,3,5" becomes "1#3#5#".
							errorExeIndexStr = errorExeIndexStr.replace(",", "#")+"#";
							intent.putExtra("errorExe", errorExeIndexStr);
						}
						// Evaluation mode starts the viewer without waiting for a result, so its
						// list is not reloaded on return.
						startActivity(intent);
					}
				}else{
					Toast.makeText(ErrorAndRecordActivity.this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded only for a RESULT_OK reply to request 10 in mode 200. The reload
		// uses the current subject and identity values, then switches between the list and the
		// empty panel.
		if(requestCode==10){
			if(resultCode==RESULT_OK){
				if(functionId == 200){
					ckRecordList.clear();
					ckRecordList = dbUtil.searchErrorDataBySubject(subject, grade,userName,classId, studentId, convertUtil);
					errorlistAdapter.setResultList(ckRecordList);
					errorlistAdapter.notifyDataSetChanged();
					if(ckRecordList.size() == 0){
						 errorFile_listview.setVisibility(View.GONE);
						 noDataLinearLayout.setVisibility(View.VISIBLE);
					}else{
						errorFile_listview.setVisibility(View.VISIBLE);
						noDataLinearLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_lv:
			// Touching outside does not close the dialog; a subject pick or the close text
			// dismisses it.
			mDialog = new Dialog(ErrorAndRecordActivity.this, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(R.layout.lh_subject_select);
			Window window = mDialog.getWindow();
			mDialog.show();
			ListView listView = (ListView) window.findViewById(R.id.subject_listview);
			TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
			SubjectAdapter subjectAdapter = new SubjectAdapter(ErrorAndRecordActivity.this,subjects);
			subjectAdapter.setCurrentIndex(subjectPosition);
			listView.setAdapter(subjectAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					subject_tv.setText(subjects[position]);
					//转换成数据库对用的科目Id
					subject = convertUtil.convertToSubject(subjects[position]);
					// The picked position is remembered so the next opening of the dialog
					// highlights it.
					subjectPosition = position;
					if(functionId == 10){
						ckRecordList = dbUtil.selectCeJi(userName,classId,studentId,grade,subject,convertUtil);
						if(ckRecordList.size() == 0){
							noDataContent.setText("暂无此科目测评记录！");
						}
					}else if(functionId == 200){
						ckRecordList = dbUtil.searchErrorDataBySubject(subject, grade,userName,classId, studentId, convertUtil);
						if(ckRecordList.size() == 0){
							noDataContent.setText("暂无此科目错题信息！");
						}
					}
					// Visibility is recomputed after every pick, because the new subject may have
					// rows where the previous one had none, or the reverse.
					if(ckRecordList.size() == 0){
						errorFile_listview.setVisibility(View.GONE);
						noDataLinearLayout.setVisibility(View.VISIBLE);
					}else{
						errorFile_listview.setVisibility(View.VISIBLE);
						noDataLinearLayout.setVisibility(View.GONE);
					}
					errorlistAdapter.setResultList(ckRecordList);
					errorlistAdapter.notifyDataSetChanged();
					mDialog.dismiss();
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
			// The back image closes this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
