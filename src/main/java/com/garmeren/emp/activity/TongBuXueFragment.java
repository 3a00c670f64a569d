package com.garmeren.emp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DateUtil;
import com.garmeren.emp.adapter.YdslAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;
import com.garmeren.emp.net.NetUtil;

import java.io.File;
import java.util.List;

/**
 * 同步学, tab 要点梳理: the key-point files (column 1) published on the day chosen in the date strip,
 * with their favourite stars; a file opens in the viewer. On first show it syncs the files of the
 * chosen grade and subjects, as the daily-practice screens do.
 */
public class TongBuXueFragment extends Fragment {

	protected DBUtil dbUtil;
	protected String userName, classId, studentId, grade;
	protected String kjDate = DateUtil.getTodayDate();
	private List<FileInfo> fileInfoList;
	private YdslAdapter adapter;
	private ListView files_lv;
	private View noData;

	/** The column of FILE_INFO this tab lists. */
	protected int column() {
		return DefineUtil.FUNCTION_YDSL;
	}

	/** The publishing day kept, or null for every day. */
	protected String date() {
		return kjDate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lh_fragment_filelist, container, false);
		Context context = getActivity();
		dbUtil = new DBUtil(context);
		userName = nonNull(CurrentUserInfo.getInstance().getUserId(context));
		studentId = nonNull(ClassInfoEntity.getInstance().getClassRoleId(context));
		classId = nonNull(ClassInfoEntity.getInstance().getClassId(context));
		grade = CourseVersionUtils.getNjId(context);
		SharedPreferences.Editor editor = context.getSharedPreferences("moon", Context.MODE_PRIVATE).edit();
		editor.putString("username", userName).putString("grade", grade).putString("student_id", studentId)
				.putString("class_id", classId).commit();
		readVersions();
		files_lv = (ListView) view.findViewById(R.id.files_listview);
		noData = view.findViewById(R.id.no_data_LL);
		files_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				open(fileInfoList.get(position));
			}
		});
		load();
		if (column() == DefineUtil.FUNCTION_YDSL) {
			sync();
		}
		return view;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private void readVersions() {
		String courseId = CourseVersionUtils.getKmIds(getActivity());
		String[] subjects = courseId.split(",");
		String[] versions = CourseVersionUtils.getJcIds(getActivity()).split(",");
		DefineUtil.versionMap.clear();
		for (int i = 0; i < subjects.length; i++) {
			if (!"".equals(subjects[i])) {
				DefineUtil.versionMap.put(Integer.parseInt(subjects[i]), versions[i]);
			}
		}
	}

	/** Shows the files of another day (from the date strip). */
	public void refresh(String kjDate) {
		this.kjDate = kjDate;
		if (files_lv != null) {
			load();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		load();
	}

	/** A tab paged to again shows what a sync (run by the key-points tab) stored meanwhile. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			load();
		}
	}

	protected void load() {
		if (files_lv == null) {
			return;
		}
		fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, column(), 0, grade, date());
		adapter = new YdslAdapter(getActivity(), fileInfoList, dbUtil, userName, classId, studentId, 0);
		files_lv.setAdapter(adapter);
		files_lv.setVisibility(fileInfoList.isEmpty() ? View.GONE : View.VISIBLE);
		noData.setVisibility(fileInfoList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void open(FileInfo fileInfo) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DefineUtil.DIR
				+ "/files/" + fileInfo.getFileName());
		if (file.exists()) {
			Intent intent = new Intent(getActivity(), ErqiHtmlActivity.class);
			intent.putExtra("cswFileName", fileInfo.getFileName());
			intent.putExtra("functionId", fileInfo.getColumnIdx());
			intent.putExtra("isShouCang", fileInfo.getIsShouCang());
			intent.putExtra("subject", fileInfo.getSubject());
			intent.putExtra("title", fileInfo.getTitle());
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
		}
	}

	private void sync() {
		final NetUtil netUtil = new NetUtil();
		final String courseId = CourseVersionUtils.getKmIds(getActivity());
		if (DefineUtil.isDownFile || "".equals(grade) || "".equals(courseId) || !netUtil.isSdcardExist()
				|| !netUtil.checkNet(getActivity())) {
			return;
		}
		DefineUtil.isDownFile = true;
		final String[] subjects = courseId.split(",");
		final String[] versions = CourseVersionUtils.getJcIds(getActivity()).split(",");
		final Context context = getActivity().getApplicationContext();
		final Handler progress = new Handler();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				StringBuilder buffer = new StringBuilder("<CourseWares>");
				for (int i = 0; i < subjects.length; i++) {
					buffer.append("<CourseWare><Grade>" + grade + "</Grade><Subject>" + subjects[i] + "</Subject><Version>"
							+ versions[i] + "</Version></CourseWare>");
				}
				buffer.append("</CourseWares>");
				return netUtil.downFiles(context, "http://courseware.example/CourseWare/Android_Interface/GetFileList.ashx",
						buffer.toString(), dbUtil, userName, grade, classId, studentId, progress,
						context.getSharedPreferences("moon", Context.MODE_PRIVATE));
			}

			@Override
			protected void onPostExecute(Integer result) {
				DefineUtil.isDownFile = false;
				load();
			}
		}.execute();
	}
}
