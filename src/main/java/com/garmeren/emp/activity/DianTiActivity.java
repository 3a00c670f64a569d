/*
 * Lists the locally stored files for the current user, class and grade, filtered by one subject,
 * and opens a tapped file in ErqiHtmlActivity if it exists on external storage. onCreate reads the
 * saved course selections, rebuilds the shared DefineUtil.versionMap from parallel comma-separated
 * subject and version id lists, and queries DBUtil with function id 4. If storage and network are
 * present and no sync is running, UpdateInfoAsyncTask sends an XML request through
 * NetUtil.downFiles, which reports back through the handler. The static DefineUtil.isDownFile flag
 * is shared across instances: it blocks a second sync, and it keeps a polling thread reloading the
 * list until the task finishes or is cancelled.
 */
package com.garmeren.emp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.setting.CourseVersionActivity;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.ConvertUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DateUtil;
import com.garmeren.emp.adapter.FileListAdapter;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.FileInfo;
import com.garmeren.emp.net.NetUtil;
import com.garmeren.emp.view.TiShiDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DianTiActivity extends Activity implements View.OnClickListener {

	private NetUtil netUtil;
	private SharedPreferences shared;
	private FileListAdapter adapter;
	private ListView files_lv;
	private ConvertUtil convertUtil;
	private String userName;
	private String classId;
	private String studentId;
	private ImageView backhome;
	private LinearLayout subject_lv;
	/**
	 * Subject code passed to selectFilesInfo; starts at 0 and is later derived from the chosen
	 * subject name by convertToSubject.
	 */
	private int subject;
	/**
	 * Index into subjects of the current choice, used only to highlight that row when the subject
	 * dialog opens.
	 */
	private int subjectPosition;
	private String[] subjects;
	private TextView subject_tv, subject_tv2;
	private TextView persent_tv;
	private String grade;
	private TextView setgrade_tv;
	private DisplayMetrics dm;
	/**
	 * Read pairwise with versions by index, so versions[i] is the edition for subjectIds[i]; stays
	 * null if onCreate skips the split, which blocks the sync start.
	 */
	private String[] subjectIds;
	private String fileName;
	private Dialog mDialog;
	private SharedPreferences.Editor editor;
	private LinearLayout noDataLinearLayout;
	private LinearLayout hasDataLinearLayout;
	/**
	 * Progress dialog created by the task; onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog dialog;
	/**
	 * Replaced by each query rather than edited, and item clicks index into it, so it must be the
	 * same list the adapter holds.
	 */
	private List<FileInfo> filelists = new ArrayList<FileInfo>();
	private String courseId;// 后台需要学科id
	private String publishId;// 后台需要学科版本
	private String[] versions;
	private DBUtil dbUtil;
	private UpdateInfoAsyncTask updateTask;
	// what == 1: reload the list while a download is running; what == 2: download progress in percent
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Runs the same query as every other refresh, so the list follows the current
				// subject and grade.
				filelists = dbUtil.selectFilesInfo(userName, classId, studentId,
						DefineUtil.versionMap, 4, subject, grade, null);
				// This branch refreshes the adapter and toggles the empty and data layouts.
				adapter.setList(filelists);
				adapter.notifyDataSetChanged();
				if (filelists.size() == 0) {
					noDataLinearLayout.setVisibility(View.VISIBLE);
					hasDataLinearLayout.setVisibility(View.GONE);
				} else {
					noDataLinearLayout.setVisibility(View.GONE);
					hasDataLinearLayout.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 2) {
				// arg1 carries the percent; persent_tv is assigned in onPreExecute and so points
				// at the progress dialog's text.
				int persent = msg.arg1;
				persent_tv.setText(persent + "%");
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_dianti);
		dm = new DisplayMetrics();
		// dm is kept to scale the progress dialog from dp to pixels; at density 2.0 the 180 by 120
		// size becomes 360 by 240.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		netUtil = new NetUtil();
		// Creates the files folder where startHtmlActivity later looks up file names.
		if (netUtil.isSdcardExist()) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + DefineUtil.DIR + "/files");
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			TiShiDialogView.startTiShiDialog(DianTiActivity.this, 1,
					"手机存储卡不存在，请检查！");
		}

		dbUtil = new DBUtil(this);
		convertUtil = new ConvertUtil();
		shared = getSharedPreferences("moon", MODE_PRIVATE);
		editor = shared.edit();
		userName = CurrentUserInfo.getInstance().getUserId(DianTiActivity.this);
		studentId = ClassInfoEntity.getInstance().getClassRoleId(
				DianTiActivity.this);
		classId = ClassInfoEntity.getInstance().getClassId(DianTiActivity.this);
		grade = CourseVersionUtils.getNjId(this);
		courseId = CourseVersionUtils.getKmIds(this);
		publishId = CourseVersionUtils.getJcIds(this);
		// The map is rebuilt only when grade and course ids are non-empty. For courseId ",2,5" and
		// publishId ",7,9" the split gives three entries, the empty first one is skipped, and the
		// map becomes {2: "7", 5: "9"}.
		if (!"".equals(grade) && !"".equals(courseId)) {
			subjectIds = courseId.split(",");
			versions = publishId.split(",");
			DefineUtil.versionMap.clear();
			for (int i = 0; i < subjectIds.length; i++) {
				if(!"".equals(subjectIds[i])){
					DefineUtil.versionMap
					.put(Integer.parseInt(subjectIds[i]), versions[i]);
				}
			}
		}
		// Nulls become empty strings so the preference comparison and the stored values below
		// always have a string.
		if (userName == null) {
			userName = "";
		}
		if (studentId == null) {
			studentId = "";
		}
		if (classId == null) {
			classId = "";
		}
		String saveUserName = shared.getString("username", "");
		// A different user from the last saved one clears the counters and the sync date marks, so
		// the next sync shows the syncing message and stamps today's date again.
		if (!saveUserName.equals(userName)) {
			editor.putInt("right_num", 0);
			editor.putString("tbx_update_date", "");
			editor.putString("update_file_date", "");
			editor.putBoolean("update_is_success", false);
			editor.commit();
		}
		// Stored after the comparison above, so the next launch compares against this user.
		editor.putString("username", userName);
		editor.putString("grade", grade);
		editor.putString("student_id", studentId);
		editor.putString("class_id", classId);
		editor.commit();

		// Subject names for the grade; the subject dialog lists them and converts the picked one
		// to a code.
		subjects = CourseVersionUtils.getKmIdsByNj(this, true);
		subject = 0;
		subjectPosition = subject;

		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_LL);
		hasDataLinearLayout = (LinearLayout) findViewById(R.id.has_data_LL);
		setgrade_tv = (TextView) findViewById(R.id.setgrade_tv);
		backhome = (ImageView) findViewById(R.id.backhome);
		backhome.setOnClickListener(this);
		setgrade_tv.setOnClickListener(this);
		subject_lv = (LinearLayout) findViewById(R.id.subject_lv);
		subject_lv.setOnClickListener(this);
		subject_tv = (TextView) findViewById(R.id.subject_tv);
		subject_tv2 = (TextView) findViewById(R.id.subject_tv2);
		subject_tv.setText(convertUtil.convertToSubjectName(subject));
		subject_tv2.setText(convertUtil.convertToSubjectName(subject));
		files_lv = (ListView) findViewById(R.id.files_listview);

		// Initial query: function 4, subject 0 and the freshly built versionMap.
		filelists = dbUtil.selectFilesInfo(userName, classId, studentId,  DefineUtil.versionMap, 4, subject, grade, null);
		adapter = new FileListAdapter(this, filelists, convertUtil);
		files_lv.setAdapter(adapter);

		if (filelists.size() == 0) {
			noDataLinearLayout.setVisibility(View.VISIBLE);
			hasDataLinearLayout.setVisibility(View.GONE);
		} else {
			noDataLinearLayout.setVisibility(View.GONE);
			hasDataLinearLayout.setVisibility(View.VISIBLE);
		}

		files_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used on filelists, which matches the adapter because both are
				// updated together.
				fileName = filelists.get(position).getFileName();
				startHtmlActivity(fileName, 4,
						filelists.get(position).getTitle(),
						filelists.get(position).getSubject());
			}
		});

		// The flag is set before execute so any other instance started meanwhile sees a running
		// sync and only polls.
		if (netUtil.isSdcardExist() && netUtil.checkNet(this)
				&& !DefineUtil.isDownFile && grade != null && !"".equals(grade)
				&& subjectIds != null) {
			DefineUtil.isDownFile = true;
			updateTask = new UpdateInfoAsyncTask();
			updateTask.execute();
		} else if (netUtil.checkNet(this) && DefineUtil.isDownFile) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (DefineUtil.isDownFile) {
						try {
							Thread.sleep(3000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

	}

	/**
	 * Builds the same path as the folder created in onCreate; a missing file shows a toast asking
	 * for a new download instead of opening it.
	 */
	private void startHtmlActivity(String fileName, int functionId,
			String title, int subject) {
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + DefineUtil.DIR + "/files/" + fileName;
		File file = new File(filePath);
		if (file.exists()) {
			Intent intent = new Intent();
			intent.setClass(this, ErqiHtmlActivity.class);
			intent.putExtra("cswFileName", fileName);
			intent.putExtra("functionId", functionId);
			intent.putExtra("subject", subject);
			intent.putExtra("title", title);
			// onActivityResult only acts on request 20, so returning from this screen changes
			// nothing here.
			startActivityForResult(intent, 10);
		} else {
			Toast.makeText(this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setgrade_tv:
			Intent intent = new Intent(this, CourseVersionActivity.class);
			intent.putExtra("fromType", "TBX");
			// Request 20 is the one onActivityResult handles to reload selections.
			startActivityForResult(intent, 20);
			break;
		case R.id.backhome:
			finish();
			break;
		case R.id.subject_lv:
			// A new dialog is built on each click and kept in mDialog so the row and close
			// listeners can dismiss it.
			mDialog = new Dialog(this, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(R.layout.lh_subject_select);
			Window window = mDialog.getWindow();
			mDialog.show();
			ListView listView = (ListView) window
					.findViewById(R.id.subject_listview);
			TextView closeTV = (TextView) window
					.findViewById(R.id.dialog_close_TV);
			SubjectAdapter subjectAdapter = new SubjectAdapter(this, subjects);
			subjectAdapter.setCurrentIndex(subjectPosition);
			listView.setAdapter(subjectAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					subject_tv.setText(subjects[position]);
					subject_tv2.setText(subjects[position]);
					subjectPosition = position;
					// The name shown in the row is converted back to the subject code used by the
					// query.
					subject = convertUtil.convertToSubject(subjects[position]);
					filelists = dbUtil.selectFilesInfo(userName, classId,
							studentId, DefineUtil.versionMap, 4, subject, grade,
							null);
					adapter.setList(filelists);
					adapter.notifyDataSetChanged();
					mDialog.dismiss();
					if (filelists.size() == 0) {
						noDataLinearLayout.setVisibility(View.VISIBLE);
						hasDataLinearLayout.setVisibility(View.GONE);
						CourseVersionUtils.getKmIds(DianTiActivity.this);
					} else {
						noDataLinearLayout.setVisibility(View.GONE);
						hasDataLinearLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			closeTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed course-version change reloads; other results fall through without
		// calling super.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			// The subject resets to 0 because the new grade may not offer the old subject.
			subject = 0;
			subject_tv.setText(convertUtil.convertToSubjectName(subject));
			subject_tv2.setText(convertUtil.convertToSubjectName(subject));
			grade = CourseVersionUtils.getNjId(this);
			subjects = CourseVersionUtils.getKmIdsByNj(this, true);
			subjectPosition = subject;
			editor.putString("grade", grade);
			editor.commit();

			courseId = CourseVersionUtils.getKmIds(this);
			publishId = CourseVersionUtils.getJcIds(this);
			// Rebuilds subjectIds, versions and the shared map the same way as onCreate, so the
			// sync below sends the new pairs.
			subjectIds = courseId.split(",");
			versions = publishId.split(",");
			DefineUtil.versionMap.clear();
			for (int i = 0; i < subjectIds.length; i++) {
				if(!"".equals(subjectIds[i])){
					DefineUtil.versionMap
					.put(Integer.parseInt(subjectIds[i]), versions[i]);
				}
			}
			filelists = dbUtil.selectFilesInfo(userName, classId, studentId,
					DefineUtil.versionMap, 4, subject, grade, null);
			adapter.setList(filelists);
			adapter.notifyDataSetChanged();
			if (filelists.size() == 0) {
				noDataLinearLayout.setVisibility(View.VISIBLE);
				hasDataLinearLayout.setVisibility(View.GONE);
			} else {
				noDataLinearLayout.setVisibility(View.GONE);
				hasDataLinearLayout.setVisibility(View.VISIBLE);
			}

			if (netUtil.isSdcardExist() && netUtil.checkNet(this)
					&& !DefineUtil.isDownFile) {
				// Clearing the date marks makes onPreExecute show the syncing message and stamp
				// today again.
				if(!"".equals(grade) && !"".equals(courseId)){
					DefineUtil.isDownFile = true;
					editor.putString("tbx_update_date", "");
					editor.putString("update_file_date", "");
					editor.putBoolean("update_is_success", false);
					editor.commit();
					updateTask = new UpdateInfoAsyncTask();
					updateTask.execute();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt downFiles; when it returns, onCancelled runs instead of
		// onPostExecute.
		if (updateTask != null) {
			updateTask.cancel(false);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class UpdateInfoAsyncTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			View view = LayoutInflater.from(DianTiActivity.this).inflate(
					R.layout.lh_progressdialog, null);
			TextView progress_tv = (TextView) view
					.findViewById(R.id.progress_tv);
			// If a sync already ran today the dialog says data is loading; otherwise it says
			// syncing and stores today's date, so a second sync the same day shows loading.
			String date = shared.getString("tbx_update_date", "");
			if (date.equals(DateUtil.getTodayDate())) {
				progress_tv.setText("正在加载数据...");
			} else {
				progress_tv.setText("正在同步数据...");
				editor.putString("tbx_update_date", DateUtil.getTodayDate());
				editor.commit();
			}
			persent_tv = (TextView) view.findViewById(R.id.persent_tv);
			ImageView progress_img = (ImageView) view
					.findViewById(R.id.progress_img);
			Animation animation = AnimationUtils.loadAnimation(
					DianTiActivity.this, R.anim.ww_loading_animation);
			progress_img.startAnimation(animation);
			dialog = new ProgressDialog(DianTiActivity.this);
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The custom view is set after show(), replacing the default progress layout at the
			// dp-scaled size.
			dialog.setContentView(view, new ViewGroup.LayoutParams((int) (180 * dm.density), (int) (120 * dm.density)));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// For grade "3" with one subject "2" at version "7" the body is
			// <CourseWares><CourseWare><Grade>3</Grade><Subject>2</Subject><Version>7</Version></CourseWare></CourseWares>.
			StringBuffer buffer = new StringBuffer();
			buffer.append("<CourseWares>");
			for (int i = 0; i < subjectIds.length; i++) {
				buffer.append("<CourseWare>" + "<Grade>" + grade + "</Grade>"
						+ "<Subject>" + subjectIds[i] + "</Subject>"
						+ "<Version>" + versions[i] + "</Version>"
						+ "</CourseWare>");
			}
			buffer.append("</CourseWares>");

			// The handler is passed so downFiles can post reload and percent messages while it
			// runs; its int result decides the outcome message.
			int flag = netUtil.downFiles(DianTiActivity.this,
					"http://courseware.example/CourseWare/Android_Interface/GetFileList.ashx",
					buffer.toString(), dbUtil, userName, grade, classId,
					studentId, handler, shared);
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.dismiss();
			// Clearing the flag also ends any polling thread started by another instance.
			DefineUtil.isDownFile = false;
			filelists = dbUtil.selectFilesInfo(userName, classId, studentId,
					DefineUtil.versionMap, 4, subject, grade, null);
			adapter.setList(filelists);
			adapter.notifyDataSetChanged();
			subject_tv.setText(convertUtil.convertToSubjectName(subject));
			subject_tv2.setText(convertUtil.convertToSubjectName(subject));
			// Result 3 shows the storage-space warning and leaves the empty and data layouts as
			// they were; every other result toggles them from the reloaded list.
			if (result == 3) {
				TiShiDialogView.startTiShiDialog(DianTiActivity.this, 1,
						"手机存储空间不足，请检查！");
			}else{
				if (filelists.size() == 0) {
					noDataLinearLayout.setVisibility(View.VISIBLE);
					hasDataLinearLayout.setVisibility(View.GONE);
				} else {
					noDataLinearLayout.setVisibility(View.GONE);
					hasDataLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Runs once the background work has ended, so another sync may start.
			DefineUtil.isDownFile = false;
			super.onCancelled();
		}
	}

}
