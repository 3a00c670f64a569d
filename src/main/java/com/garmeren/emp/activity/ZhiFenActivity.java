/*
 * Shows a student's ZSD records from the local database, filtered by a subject and a grade level
 * that the user picks from pop-up lists. onCreate reads the user name, class id and student id
 * from the "moon" preferences, runs a first query with subject and level both 0, and binds the
 * result to the list. Each pick in startAlertDialog updates subject or level, queries again with
 * the same identity fields, swaps the adapter's list and switches between the list and the no-data
 * panel. The remembered positions let a reopened dialog mark the previous choice.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.ConvertUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.adapter.ZSDAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.ZSDBean;

import java.util.List;

public class ZhiFenActivity extends Activity implements View.OnClickListener {

	// 学科
	private int subject = 0;
	/**
	 * Level filter passed to selectZSD; it holds the picked index in levels, so it ranges from 0
	 * to 3.
	 */
	private int level = 0;
	private SharedPreferences shared;
	private String grade;
	private DBUtil dbUtil;
	private ConvertUtil convertUtil;
	// 退出按钮
	private ImageView returnIV;
	private List<ZSDBean> zsdList;
	private ZSDAdapter adapter;
	// 下载后的数据库 用户名
	private String userName;
	private Dialog mDialog;
	private LayoutInflater inflater;
	private String classId;
	private String studentId;
	// 学科选择的按钮
	private LinearLayout subject_lv;
	private ListView zsd_lv;
	private TextView subject_tv;
	private LinearLayout noDataLinearLayout;
	// 成绩等级选择的按钮
	private LinearLayout level_lv;
	private TextView level_tv;
	
	// 学科列表
	private  String[] subjects;
	// 成绩等级
	private  String[] levels = new String[] { "优秀", "良好", "及格", "不及格"};
	// 用于保存当前选中项的index
	private int subjectPosition;
	private int levelPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(ZhiFenActivity.this);
		setContentView(R.layout.lh_activity_zsdfx);
		// Identity fields fall back to an empty string when a key is absent, and the same values
		// are reused for every query in this screen.
		shared = getSharedPreferences("moon", MODE_PRIVATE);
		grade = CourseVersionUtils.getNjId(this);
		userName = shared.getString("username", "");
		classId = shared.getString("class_id", "");
		studentId = shared.getString("student_id", "");
		inflater = LayoutInflater.from(ZhiFenActivity.this);

		dbUtil = new DBUtil(ZhiFenActivity.this);
		convertUtil = new ConvertUtil();

		returnIV = (ImageView) findViewById(R.id.return_IV);
		returnIV.setOnClickListener(ZhiFenActivity.this);

		// 没有数据
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_LL);

		level_lv = (LinearLayout) findViewById(R.id.level_lv);
		level_lv.setOnClickListener(ZhiFenActivity.this);
		level_tv = (TextView) findViewById(R.id.level_tv);

		subject_lv = (LinearLayout) findViewById(R.id.subject_lv);
		subject_lv.setOnClickListener(ZhiFenActivity.this);
		subject_tv = (TextView) findViewById(R.id.subject_tv);
		zsd_lv = (ListView) findViewById(R.id.zsd_listview);
		
		// Subject names shown in the dialog; a pick is turned back into the numeric subject filter
		// through ConvertUtil.
		subjects = CourseVersionUtils.getKmIdsByNj(this,true);

		// The first query runs before any pick, so subject and level are both still 0 here.
		zsdList = dbUtil.selectZSD(userName, classId, studentId, grade,
				subject, level);
		adapter = new ZSDAdapter(ZhiFenActivity.this, zsdList);
		// Exactly one of the list and the no-data panel is visible, and the same check is repeated
		// after each new query.
		if (zsdList.size() == 0) {
			zsd_lv.setVisibility(View.GONE);
			noDataLinearLayout.setVisibility(View.VISIBLE);

		} else {
			zsd_lv.setVisibility(View.VISIBLE);
			noDataLinearLayout.setVisibility(View.GONE);
		}
		zsd_lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.subject_lv:
			startAlertDialog(0);
			break;
		case R.id.return_IV:
			this.finish();
			break;
		case R.id.level_lv:
			startAlertDialog(1);
			break;

		default:
			break;
		}
	}

	/**
	 * flag=0 表示 学科选项       flag=1 表示成绩等级
	 * @param flag
	 */
	private void startAlertDialog(final int flag) {
		// A new dialog is built on every open and kept in mDialog so the item and close listeners
		// can dismiss it.
		mDialog = new Dialog(ZhiFenActivity.this, R.style.dialog);
		// Touching outside does not close it; only a pick or the close button does.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.lh_subject_select);
		Window window = mDialog.getWindow();
		mDialog.show();
		ListView listView = (ListView) window.findViewById(R.id.subject_listview);
		TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
		SubjectAdapter subjectAdapter = null;
		if(flag==0){
			//学科列表
			subjectAdapter = new SubjectAdapter(ZhiFenActivity.this,
					subjects);
			// Marks the last pick; both positions start at 0, so the first item is marked before
			// anything has been chosen.
			subjectAdapter.setCurrentIndex(subjectPosition);
		}else{
			//成绩等级
			subjectAdapter = new SubjectAdapter(ZhiFenActivity.this,
					levels);
			subjectAdapter.setCurrentIndex(levelPosition);
		}
		
		listView.setAdapter(subjectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			   if(flag==0){
				   subject_tv.setText(subjects[position]);
				   // The subject filter is the converted value, not the index, while level below
				   // uses the index itself; e.g. picking 及格 sets level to 2.
				   subject = convertUtil.convertToSubject(subjects[position]);
				   subjectPosition = position;
			   }else{
				   level_tv.setText(levels[position]);
				   level = position;
				   levelPosition = position;
			   }

				// 更新数据 关闭弹出框
				zsdList = dbUtil.selectZSD(userName, classId, studentId, grade,
						subject, level);
				// The adapter keeps the new list and has to be told to redraw it.
				adapter.setList(zsdList);
				adapter.notifyDataSetChanged();
				if (zsdList.size() == 0) {
					zsd_lv.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);

				} else {
					zsd_lv.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				}
				mDialog.dismiss();

			}
		});
		closeTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

}
