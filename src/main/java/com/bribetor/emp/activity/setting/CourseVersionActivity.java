/*
 * Lets the user pick a school grade and, for each subject of that grade, one textbook version,
 * then stores the choice in preferences. On start the grade list comes from GradeData and a
 * previously saved grade is marked. A grade tap fetches that grade's subjects and versions over
 * HTTP, and a subject tap opens a dialog listing that subject's versions. Each loading or saving
 * step posts a numbered message to the Handler, which hides the progress dialog and refreshes the
 * grid or list on the main thread. The fields grade, cList and tList are shared by the listeners
 * and the dialog, and isChangeType decides whether leaving first asks to save.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.CourseVersionCourseAdapter;
import com.bribetor.emp.activity.adapter.CourseVersionGradeAdapter;
import com.bribetor.emp.activity.adapter.CourseVersionTeachingMaterialAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.entity.CourseBean;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.entity.GradeData;
import com.bribetor.emp.entity.TeachingMaterialBean;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 课程版本设置
 * 
 */
public class CourseVersionActivity extends Activity implements OnClickListener {

	/**
	 * Read from the "fromType" intent extra; only the values "TTL" and "TBX" make a successful
	 * save return RESULT_OK.
	 */
	private String				fromType					= "";

	private ImageView			returnImageView;
	private TextView			saveTextView;
	private GridView			gradeGridView;
	private ListView			courseListView;

	/**
	 * Rebuilt on every subject tap, so the material item listener and close button always dismiss
	 * the latest instance.
	 */
	private Dialog				materialSelectDialog;

	/**
	 * Grades shown in the grid, with at most one checked after a tap; cList holds the subjects of
	 * the current grade, and tList holds the versions of the last tapped subject.
	 */
	private List<GradeBean>	gList						= new ArrayList<GradeBean>();
	private List<CourseBean>	cList						= new ArrayList<CourseBean>();
	private List<TeachingMaterialBean>	tList			= new ArrayList<TeachingMaterialBean>();

	private CourseVersionGradeAdapter				gradeAdapter;
	private CourseVersionCourseAdapter			courseAdapter;
	private CourseVersionTeachingMaterialAdapter	teachingMaterialAdapter;

	/**
	 * Current grade whose subject list feeds the course list and is what save() writes; it stays
	 * null until a saved grade is found or a grade is tapped.
	 */
	private GradeBean		grade						= null;

	private HttpUtils			http						= new HttpUtils();
	private int					isChangeType				= 0;									// 0:初始化,无需修改；1:更改了年级；2:更改了课程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.setContentView(R.layout.lz_activity_course_version);
		// Stays visible until the Handler processes the message posted by initData, since
		// handleMessage dismisses the loading dialog on every message.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		bindView();
		initData();
	}

	private void bindView() {
		returnImageView = (ImageView) this.findViewById(R.id.course_version_header_return_IV);
		returnImageView.setOnClickListener(this);
		saveTextView = (TextView) this.findViewById(R.id.course_version_header_submit_TV);
		saveTextView.setOnClickListener(this);
		gradeGridView = (GridView) this.findViewById(R.id.course_version_grade_GV);
		courseListView = (ListView) this.findViewById(R.id.course_version_course_LV);
	}

	public void initData() {
		gList = new ArrayList<GradeBean>();
		gList.addAll(GradeData.getData());
		fromType = getIntent().getStringExtra("fromType");
		Message msg = new Message();
		// A saved grade is matched to the grid by id, so its cell shows as checked, while grade
		// keeps the saved object with its stored subject choices.
		grade = CourseVersionUtils.getGradeData(this);
		if (grade != null) {
			for (int x = 0; x < gList.size(); x++) {
				if (gList.get(x).getId().equals(grade.getId())) {
					gList.get(x).setChecked(true);
				}
			}
			// Message 4 builds both the grid and the course list from the saved grade; message 1
			// builds only the grid, because there is no grade yet whose subjects could be listed.
			msg.what = 4;
		} else {
			msg.what = 1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Clears a subject's selection and unchecks every version under it, so that the caller can
	 * mark exactly one new version afterwards.
	 */
	private void removeAllMaterialChecked(int courseIndex) {
		this.cList.get(courseIndex).setChecked(false);
		this.cList.get(courseIndex).setSelectedJc(null);
		for (TeachingMaterialBean t : this.cList.get(courseIndex).getJcList()) {
			t.setChecked(false);
		}
	}

	private void removeAllGradeChecked() {
		for (GradeBean bean : gList) {
			bean.setChecked(false);
		}
	}

	private void initView() {
		gradeAdapter = new CourseVersionGradeAdapter(this, gList);
		gradeGridView.setAdapter(gradeAdapter);
		gradeGridView.setOnItemClickListener(new gradeOnItemClickListener());
		courseListView.setOnItemClickListener(new courseOnItemClickListener());
	}

	/**
	 * Copies the current grade's subject list into cList; a null list leaves cList empty. The
	 * adapter is created once and later calls only notify it, because it keeps a reference to
	 * cList.
	 */
	private void initListView() {
		this.cList.clear();
		if (grade.getKmList() != null) {
			this.cList.addAll(grade.getKmList());
		}
		if (courseAdapter == null) {
			courseAdapter = new CourseVersionCourseAdapter(this, cList);
			courseListView.setAdapter(courseAdapter);
		}
		courseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.course_version_header_return_IV:
			// Any change, whether grade (1) or version (2), turns the back arrow into a prompt
			// that offers to save or discard.
			if (isChangeType != 0) {
				showSaveDialog();
			} else {
				finish();
			}
			break;
		case R.id.course_version_header_submit_TV:
			save();
			break;

		default:
			break;
		}
	}

	// async http
	private void getCourseData() {
		// Dismissed by the Handler when message 2 or -2 arrives from the callback below.
		ProgressDialog.showDialog(CourseVersionActivity.this, "正在加载中，请稍等...");
		RequestParams param = new RequestParams();
		JSONObject JsonInfo = new JSONObject();
		try {
			JsonInfo.put("GradeID", grade.getId().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The grade id is sent as a one-field JSON object in the "Jsonarray" body parameter, for
		// example {"GradeID":"3"}.
		param.addBodyParameter("Jsonarray", JsonInfo.toString());
		// A cache size of zero makes each grade tap fetch fresh data instead of reusing an earlier
		// response.
		http.configHttpCacheSize(0); // 设置不缓存
		http.send(HttpRequest.HttpMethod.GET, "http://courseware.example/CourseWare/Android_Interface/GetGradeVersion.ashx",
				param, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				Message msg = new Message();
				// The body counts as usable only if it contains "Result"; a null body, a body
				// without that key, or an empty Result list all post -2, which shows the
				// course-data failure toast.
				if (t != null && t.contains("Result")) {
					List<CourseBean> temp = new ArrayList<CourseBean>();
					List<Map<String, Object>> result = (List<Map<String, Object>>) JsonTool.toMap(t).get("Result");
					if (result != null && !result.isEmpty()) {
						for (Map<String, Object> map1 : result) {
							CourseBean tempC = new CourseBean();
							tempC.setId(map1.get("SubjectId").toString());
							tempC.setName(map1.get("SubjectName").toString());
							List<TeachingMaterialBean> tempTList = new ArrayList<TeachingMaterialBean>();
							// Each subject's "Version" array becomes its textbook list, with
							// VersionValue as id, VersionName as name and WWVersionvalue as the
							// wwcode.
							for (Map<String, Object> map2 : (List<Map<String, Object>>) map1.get("Version")) {
								TeachingMaterialBean tempM = new TeachingMaterialBean();
								tempM.setId(map2.get("VersionValue").toString());
								tempM.setName(map2.get("VersionName").toString());
								tempM.setWwcode(map2.get("WWVersionvalue").toString());
								tempTList.add(tempM);
							}
							tempC.setJcList(tempTList);
							temp.add(tempC);
						}
						// Runs on the callback, and only message 2 makes the Handler copy this new
						// list into cList and refresh the list view.
						grade.setKmList(temp);
						msg.what = 2;
					} else {
						msg.what = -2;
					}
				} else {
					msg.what = -2;
				}
				handler.sendMessage(msg);
			}
		});
	}

	private void showMaterialDialog(int courseIndex) {
		materialSelectDialog = new Dialog(this, R.style.dialog);
		materialSelectDialog.setCanceledOnTouchOutside(false);
		materialSelectDialog.setContentView(R.layout.lz_course_version_material_select_dialog);
		Window window = materialSelectDialog.getWindow();
		TextView doalogColseTextView = (TextView) window.findViewById(R.id.course_version_teaching_material_dialog_close_TV);
		ListView dialogListView = (ListView) window.findViewById(R.id.course_version_teaching_material_dialog_data_LV);

		((TextView) window.findViewById(R.id.course_version_teaching_material_dialog_title_TV))
				.setText(R.string.course_version_teaching_material_dialog_title);

		// The adapter is reused across dialogs and bound to tList, which the course listener
		// refills before each dialog is shown; it only needs reattaching to the new ListView and a
		// refresh.
		if (teachingMaterialAdapter == null) {
			teachingMaterialAdapter = new CourseVersionTeachingMaterialAdapter(this, tList);
			dialogListView.setAdapter(teachingMaterialAdapter);
		} else {
			dialogListView.setAdapter(teachingMaterialAdapter);
			teachingMaterialAdapter.notifyDataSetChanged();
		}

		// The subject's position is passed along so that the chosen version is stored on the right
		// entry in cList.
		dialogListView.setOnItemClickListener(new materialOnItemClickListener(courseIndex));

		doalogColseTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				materialSelectDialog.dismiss();
			}
		});

		materialSelectDialog.show();
	}

	@Override
	public void onBackPressed() {
		if (isChangeType != 0) {
			showSaveDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showSaveDialog() {
		// Save runs save(), which finishes the screen through message 3; the other button finishes
		// without writing anything.
		final Dialog dialogS = new Dialog(this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_Btn);
		tvTitle.setText(R.string.course_version_cancle_dialog_save);
		tvContent.setText(R.string.course_version_cancle_dialog_content);
		btnYes.setText(R.string.course_version_cancle_dialog_save);
		btnCancel.setText(R.string.course_version_cancle_dialog_unsave);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				save();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				finish();
			}
		});
		dialogS.show();
	}

	@Override
	protected void onDestroy() {
		returnImageView = null;
		saveTextView = null;
		gradeGridView = null;
		courseListView = null;
		// Swaps in a different layout before the activity is destroyed, after the view fields have
		// been cleared.
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * Stores the grade, including its subjects and selected versions, under the key prefix +
	 * "_UserGradeData" in the "UserGradeDataFile" preferences.
	 */
	private void save() {
		ProgressDialog.showDialog(this, "正在保存中，请稍等...");
		try {
			PreferenceUtil.write(
					this,
					"UserGradeDataFile",
					new StringBuilder(String.valueOf(CourseVersionUtils.getPrefix(this))).append("_").append(
							"UserGradeData").toString(), grade.toString());
		} catch (Exception e) {
			// If converting the grade with toString throws, the grade is written as produced by
			// JsonTool.toString instead.
			PreferenceUtil.write(
					this,
					"UserGradeDataFile",
					new StringBuilder(String.valueOf(CourseVersionUtils.getPrefix(this))).append("_").append(
							"UserGradeData").toString(), JsonTool.toString(grade));
		}
		// Message 3 shows a success toast and finishes the screen, and it sets RESULT_OK for
		// callers marked "TTL" or "TBX".
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	class courseOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (!tList.isEmpty()) {
				tList.clear();
			}
			// The versions are copied by reference, so marking a tList entry as checked also marks
			// that version inside the subject.
			tList.addAll(CourseVersionActivity.this.grade.getKmList().get(position).getJcList());
			saveTextView.setVisibility(View.VISIBLE);
			showMaterialDialog(position);
		}
	}

	class gradeOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Without a network connection a tap only shows a toast, since the subjects for a new
			// grade must be downloaded.
			if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				// Tapping the grade that is already checked does nothing, which avoids a repeat
				// request.
				if (!gList.get(position).isChecked()) {
					removeAllGradeChecked();
					gList.get(position).setChecked(true);
					grade = gList.get(position);
					gradeAdapter.notifyDataSetChanged();
					// Clears the course list right away, because a newly picked grade from
					// GradeData may not yet have subjects; the response then fills the list
					// through message 2.
					initListView();
					isChangeType = 1;
					getCourseData();
					saveTextView.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络未连接.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class materialOnItemClickListener implements OnItemClickListener {
		int	courseIndex	= 0;

		materialOnItemClickListener(int index) {
			this.courseIndex = index;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The choice is replaced only when the subject has no version yet or the tapped id
			// differs from the current one. For example, if "A" is selected, tapping "A" just
			// closes the dialog, while tapping "B" clears "A" and marks "B".
			if (cList.get(courseIndex).getSelectedJc() == null
					|| (cList.get(courseIndex).getSelectedJc() != null
					&& !TextUtils.equals(cList.get(courseIndex).getSelectedJc().getId(), tList.get(position).getId()))) {
				removeAllMaterialChecked(courseIndex);
				cList.get(courseIndex).setChecked(true);
				cList.get(courseIndex).setSelectedJc(tList.get(position));
				// Makes the grade hold the same list that the course adapter shows, so save()
				// writes the selection just made.
				grade.setKmList(cList);
				tList.get(position).setChecked(true);
				teachingMaterialAdapter.notifyDataSetChanged();
				// Dismisses any loading dialog that is still showing after the choice.
				ProgressDialog.disLoadingDialog();
				courseAdapter.notifyDataSetChanged();
				isChangeType = 2;
				saveTextView.setVisibility(View.VISIBLE);
			}

			// Runs on every tap, whether or not the selection changed.
			materialSelectDialog.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler	handler	= new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							ProgressDialog.disLoadingDialog();
							switch (msg.what) {
								case 1:
									initView();
									break;
								case 2:
									initListView();
									break;
								case 3:
									if (isChangeType == 1) {
										Toast.makeText(getApplicationContext(), "年级保存成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(), "课程版本保存成功", Toast.LENGTH_SHORT).show();
									}
									if (!(fromType == null || "".equalsIgnoreCase(fromType))) {
										if ("TTL".equals(fromType) || "TBX".equals(fromType)) {
											setResult(Activity.RESULT_OK);
										}
									}
									finish();
									break;
								case -1:
									Toast.makeText(getApplicationContext(), "年级数据获取失败", Toast.LENGTH_SHORT).show();
									break;
								case -2:
									Toast.makeText(getApplicationContext(), "课程数据获取失败", Toast.LENGTH_SHORT).show();
									break;
								case -3:
									if (isChangeType == 1) {
										Toast.makeText(getApplicationContext(), "年级保存失败", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(), "课程版本保存失败", Toast.LENGTH_SHORT).show();
									}
									break;
								// Shows both the grid and the course list for a grade restored
								// from preferences.
								case 4:
									initView();
									initListView();
								default:
									break;
							}
						}
					};
}
