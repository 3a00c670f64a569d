/*
 * Lets the user pick a grade from a grid, then a textbook for each of that grade's subjects from a
 * pop-up list, and stores the chosen grade as JSON in SharedPreferences under a per-user key.
 * Startup loads the fixed grade list, clears every check flag, then restores any saved grade in
 * place of its matching entry. A grade tap needs a network connection and fetches that grade
 * through GradePressService with Volley. On success the parsed grade becomes the one save writes
 * and the subject list is refilled; on failure the tap is undone. Grade and textbook taps bump a
 * change counter that enables the save button and makes back ask whether to save.
 */
package com.bribetor.emp.activity.gradeAndPressChoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.gradeAndPressChoice.adapter.JcAdapter;
import com.bribetor.emp.activity.gradeAndPressChoice.adapter.KmAdapter;
import com.bribetor.emp.activity.gradeAndPressChoice.adapter.NjAdapter;
import com.bribetor.emp.activity.gradeAndPressChoice.data.NjListData;
import com.bribetor.emp.entity.Jc;
import com.bribetor.emp.entity.Km;
import com.bribetor.emp.entity.Nj;
import com.bribetor.emp.activity.gradeAndPressChoice.service.GradePressService;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改年级和学科的Activity
 */
public class GradeAndPressChoiceActivity extends Activity implements
		OnClickListener {
	Context context;
	private GridView gvNj;
	private ListView lvKm;
	private Button btnBack;

	private List<Nj> njList;
	/**
	 * Filled in place and handed to KmAdapter, so the adapter keeps showing this same list object;
	 * each refill clears it and adds the current grade's subjects.
	 */
	private List<Km> kmList;
	/**
	 * Holds the textbooks of the subject whose dialog opened last; the Jc objects are the
	 * subject's own, so their check flags persist when the dialog is reopened.
	 */
	private List<Jc> jcList;

	private NjAdapter njAdapter;
	private KmAdapter kmAdapter;
	private JcAdapter jcAdapter;
	/**
	 * Points only at the latest textbook dialog; choosing a textbook dismisses whichever one this
	 * refers to.
	 */
	private Dialog jcDialog;
	/**
	 * The grade save() serializes: set from the restored preference, replaced by each parsed
	 * server response, and cleared when a grade request fails.
	 */
	private Nj selectedNj;
	private GradePressService gradePressService;
	private RequestQueue requestQueue;

	private Button btnSave;

	private int stepIndex = 0;// 对存储内容是否有修改的标志。

	/**
	 * setSaveBtnUnClickable runs after AddListener because View.setOnClickListener makes the
	 * button clickable again; in the other order save would start enabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ww_activity_nj_km_jc);

		initView();

		initData();

		AddListener();

		setSaveBtnUnClickable();
	}

	/**
	 * 从sharePreference里取出已经选过的年级、科目、基础。
	 * 
	 * **/
	private void initDefaultSelectData() {
		Nj defaultNj = getNjFromSharePre();
		if (defaultNj != null) {
			selectedNj = defaultNj;
			
			// Swaps the static entry that has the same id for the restored object, so the grid
			// shows its stored check flags and its subjects fill the subject list.
			for (int i = 0, length = njList.size(); i < length; i++) {
				if (njList.get(i).getId().equals(defaultNj.getId())) {
					njList.set(i, defaultNj);
					kmList.addAll(defaultNj.getKmList());

					if (kmAdapter == null) {
						kmAdapter = new KmAdapter(context, kmList);
						lvKm.setAdapter(kmAdapter);
					} else {
						kmAdapter.notifyDataSetChanged();
					}

				}
			}

		}
	}

	private void initData() {
		gradePressService = new GradePressService(context);
		njList = new ArrayList<Nj>();
		kmList = new ArrayList<Km>();
		jcList = new ArrayList<Jc>();
		njList.addAll(NjListData.getNjList());

		// Must run before the restore, which swaps the saved object in afterwards; the reverse
		// order would wipe the restored flags.
		removeAllCheck();
		// 获取默认选项
		initDefaultSelectData();

		njAdapter = new NjAdapter(context, njList);

		gvNj.setAdapter(njAdapter);
	}

	private void initView() {
		gvNj = (GridView) findViewById(R.id.gv_nj);
		lvKm = (ListView) findViewById(R.id.lv_km_jc);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnBack = (Button) findViewById(R.id.btn_back);

	}

	private void AddListener() {
		// 年级
		gvNj.setOnItemClickListener(new NjOnItemClickListener());
		// 科目
		lvKm.setOnItemClickListener(new KmOnItemClickListener());
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * click 年级
	 * 
	 * */
	protected final class NjOnItemClickListener implements OnItemClickListener {

		public NjOnItemClickListener() {
			super();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {

			// Tapping the grade that is already checked does nothing, so the same grade is not
			// fetched twice in a row.
			if (!njList.get(position).getIsChecked()) {
				// 点击之前，先判断是否有网络
				if (NetWorkUtil.isNetworkConnected(context)) {

					removeCurrentNjCheck();
					njList.get(position).setIsChecked(true);
					njAdapter.notifyDataSetChanged();
					getKmJcDataByNj(position);
					// The counter is bumped at tap time. A failed request clears the grade but
					// leaves the counter, so back still prompts, and save then asks for a grade
					// because selectedNj is null.
					changeIndexSteps();
					setSaveBtnClickable();

				} else {
					Toast.makeText(context, "网络未连接.", Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	/**
	 * click 科目
	 * 
	 * */
	protected final class KmOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			showJcDialog(position);
		}
	}

	/**
	 * click 基础
	 * 
	 * */
	protected final class JcOnItemClickListener implements OnItemClickListener {
		/**
		 * Fixed when the dialog opens, so the chosen textbook goes to the subject that opened it.
		 */
		int kmPosition;

		public JcOnItemClickListener(int kmPosition) {
			this.kmPosition = kmPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			doChangeKmItemJcInfo(position, kmPosition);
			changeIndexSteps();
			setSaveBtnClickable();
		}
	}

	/**
	 * click 基础后，操作
	 * 
	 * ***/
	private void doChangeKmItemJcInfo(int position, int kmPosition) {

		// Tapping the checked textbook deselects it: all checks in the dialog are cleared, the
		// subject loses its textbook and its own check, and the dialog stays open. Any other
		// textbook becomes the only checked one, is stored on the subject and closes the dialog.
		if (jcList.get(position).getIsChecked()) {
			removeCurrentKmJcCheck();
			jcAdapter.notifyDataSetChanged();
			kmList.get(kmPosition).setSelectedJc(null);
			kmList.get(kmPosition).setIsChecked(false);

			kmAdapter.notifyDataSetChanged();
		} else {
			removeCurrentKmJcCheck();// 移除当前科目基础选项的选择标记
			jcList.get(position).setIsChecked(true);
			jcAdapter.notifyDataSetChanged();
			jcDialog.dismiss();
			kmList.get(kmPosition).setSelectedJc(jcList.get(position));
			// the other screens (CourseVersionUtils) read a subject's textbook only when the subject is checked
			kmList.get(kmPosition).setIsChecked(true);
			kmAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 
	 * 显示科目
	 * 
	 * */
	private void showKmListView(int position) {
		// 移除已有的所有科目基础选择标记
		removeAllKmJcCheck();
		kmList.clear();
		kmList.addAll(njList.get(position).getKmList());

		// Called again after the refill. The first call reset the outgoing grade's subjects; this
		// one resets the incoming grade's, so every subject starts with no textbook.
		removeAllKmJcCheck();

		if (kmAdapter == null) {
			kmAdapter = new KmAdapter(context, kmList);
			lvKm.setAdapter(kmAdapter);
		} else {
			kmAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 显示基础
	 * 
	 * */
	private void showJcDialog(final int kmPosition) {
		// Each subject tap builds a new dialog with a fresh ListView, so the shared jcAdapter is
		// attached to that new view each time rather than only when created.
		jcDialog = new Dialog(context, R.style.dialog);

		jcDialog.setContentView(R.layout.ww_dialog_layout_grade_choice);
		Window window = jcDialog.getWindow();
		ListView lvJc = (ListView) window.findViewById(R.id.lv_jc);
		TextView tvClose = (TextView) window.findViewById(R.id.tv_close);

		jcList.clear();// 清空基础数据列表
		jcList.addAll(kmList.get(kmPosition).getJcList());

		if (jcAdapter == null) {
			jcAdapter = new JcAdapter(context, jcList);
			lvJc.setAdapter(jcAdapter);
		} else {
			lvJc.setAdapter(jcAdapter);
			jcAdapter.notifyDataSetChanged();
		}

		lvJc.setOnItemClickListener(new JcOnItemClickListener(kmPosition));

		tvClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				jcDialog.dismiss();
			}
		});

		jcDialog.show();
	}

	/**
	 * 初始化时，移除全部的选择标志
	 * 
	 * */
	private void removeAllCheck() {

		// Null or empty subject and textbook lists are skipped, so grades with no subjects pass
		// through with only their own flag cleared.
		for (Nj nj : njList) {
			nj.setIsChecked(false);
			if (nj.getKmList() != null && nj.getKmList().size() > 0) {
				for (Km km : nj.getKmList()) {
					km.setIsChecked(false);
					if (km.getJcList() != null && km.getJcList().size() > 0) {
						for (Jc jc : km.getJcList()) {
							jc.setIsChecked(false);
						}
					}
				}
			}

		}

	}

	/**
	 * 移除当前选择年级的标志
	 * 
	 * */
	private void removeCurrentNjCheck() {

		for (Nj nj : njList) {
			nj.setIsChecked(false);
		}
	}

	/**
	 * 移除当前基础的选择标志
	 * 
	 * */
	private void removeCurrentKmJcCheck() {
		for (Jc jc : jcList) {
			jc.setIsChecked(false);
		}
	}

	/**
	 * 移除所有科目和基础的选择标志
	 * 
	 * */
	private void removeAllKmJcCheck() {
		for (Km km : kmList) {
			km.setSelectedJc(null);
			// Leaves each subject's own check flag as it is; only the chosen textbook and the
			// textbook checks are reset.
			for (Jc jc : km.getJcList()) {
				jc.setIsChecked(false);
			}
		}
	}

	/**
	 * 按照年级获取科目
	 * 
	 * */
	private void getKmJcDataByNj(final int position) {
		LoadDialogView.createLoadingDialog(context, "信息加载中.");
		// The service builds the request URL from the grade set here, so setNj must come before
		// getReqUrl.
		gradePressService.setNj(njList.get(position));
		String url = gradePressService.getReqUrl();
		Log.i("req", url);
		// One queue is created on the first grade tap and reused afterwards.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		StringRequest jsonObjectRequest = new StringRequest(Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LoadDialogView.disLoadingDialog(); 
						// A null or empty body only closes the loading dialog: the grade stays
						// checked and the subject list keeps its old content.
						if (response != null) {
							try {
								if (!response.equals("")) {
									// The parsed grade, not the static list entry, becomes what
									// save writes, while the subject list is filled from the list
									// entry at position.
									selectedNj = gradePressService
											.getNj(response);
									showKmListView(position);
									njList.get(position);
									Log.i("选择年级返回串 = ", response);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadDialogView.disLoadingDialog(); 
						// Undoes the tap: unchecks the grade, drops the selection and empties the
						// subject list, so save refuses until another grade loads.
						njList.get(position).setIsChecked(false);
						njAdapter.notifyDataSetChanged();
						selectedNj = null;
						kmList.clear();
						if (kmAdapter != null) {
							kmAdapter.notifyDataSetChanged();
						}
						Toast.makeText(GradeAndPressChoiceActivity.this,
								njList.get(position).getName() + "数据获取失败.",
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonObjectRequest); 

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save: {
			save();
			break;
		}
		case R.id.btn_back: {
			onBackPressed();
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		// Any counted change triggers the prompt, even when the user has gone back to the original
		// choice.
		if (isChange()) {
			showAlertDialog();
		} else {
			finish();
		}
	}

	/**
	 * alert消息框
	 * 
	 * **/
	private void showAlertDialog() {
		final Dialog dialog = new Dialog(context, R.style.dialog); // 创建自定义style dialog

		dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
		Window window = dialog.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		Button btnYes = (Button) window.findViewById(R.id.btn_yes);
		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);

		tvTitle.setText("友好提示");
		tvContent.setText("亲，是否保存已修改的内容？");
		btnYes.setText("保存");
		btnCancel.setText("不保存");

		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// save() finishes only when a grade with subjects is selected; otherwise it shows
				// a toast and the screen stays open with this dialog closed.
				dialog.dismiss();
				save();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Leaves without writing anything, so the stored grade stays as it was.
				finish();
			}
		});
		dialog.show();

	}

	/**
	 * 保存的方法
	 * 
	 * **/
	private void save() {
		// A grade counts as chosen only with a non-empty subject list. A null grade, as after a
		// failed request, or one without subjects gets the toast and nothing is written.
		if (selectedNj == null
				|| selectedNj.getKmList() == null
				|| selectedNj.getKmList().size() <= 0) {
			Toast.makeText(context, "请选择年级.", Toast.LENGTH_LONG).show();
		} else {
			saveNjToSharePre();
			setResult(RESULT_OK);
			// Alongside the grade, three entries in the separate "moon" file are reset to empty
			// strings and false; commit() writes synchronously before finish() runs.
			SharedPreferences shared = getSharedPreferences("moon",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("ttl_update_date", "");
			editor.putString("update_file_date", "");
			editor.putBoolean("update_is_success", false);
			editor.commit();

			finish();
		}
	}

	/**
	 * 步骤改变
	 * **/
	private void changeIndexSteps() {
		// Only ever increases; nothing resets it while the activity lives.
		stepIndex++;
	}

	/**
	 * 判断内容是否有修改
	 * **/
	private boolean isChange() {
		return stepIndex == 0 ? false : true;
	}

	/**
	 * 保存按钮不可点击的操作
	 * **/
	private void setSaveBtnUnClickable() {
		btnSave.setClickable(false);
		btnSave.setBackgroundResource(R.drawable.ww_save_btn_bg_f);

	}

	/**
	 * 保存按钮可点击的操作
	 * **/
	@SuppressLint("NewApi")
	private void setSaveBtnCanClickable() {
		btnSave.setClickable(true);

		// setBackground exists only from API 16, hence the lint suppression; older versions fall
		// back to setBackgroundResource with a different drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btnSave.setBackground(getResources().getDrawable(
					R.drawable.ww_publish_save_btn_bg));
		} else {
			btnSave.setBackgroundResource(R.drawable.ww_save_btn_bg_n);
		}

	}

	/**
	 * 设定保存按钮是否可点击的方法
	 * **/
	private void setSaveBtnClickable() {
		// Both callers bump the counter just before this, so in practice the enabled branch runs.
		if (isChange()) {
			setSaveBtnCanClickable();
		} else {
			setSaveBtnUnClickable();
		}
	}

	/**
	 * 存到SharePreferences中
	 * ***/
	private void saveNjToSharePre() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"UserGradeDataFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		// Gson serializes the grade's fields into one JSON string.
		String jsonStr = gson.toJson(this.selectedNj);
		Log.i("Gson", jsonStr);

		Toast.makeText(context, "保存成功.", Toast.LENGTH_SHORT).show();
		// With an empty prefix the key is "_UserGradeData"; getNjFromSharePre reads the same file
		// and key, so both must change together.
		editor.putString(getPrefix() + "_" + "UserGradeData", jsonStr);
		editor.commit();
	}

	/**
	 * The stored grade is keyed per user as the screens that read it key it (CourseVersionUtils):
	 * class code for teachers, student code for parents, user id for registered non-CRM users, and
	 * an empty prefix when nobody is logged in.
	 */
	private String getPrefix() {
		return CourseVersionUtils.getPrefix(this);
	}

	/**
	 * 从SharePreferences中取值
	 * ***/
	private Nj getNjFromSharePre() {
		Gson gson = new Gson();

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserGradeDataFile", Context.MODE_PRIVATE);
		// A missing key yields null, and Gson returns null for null input, so a first visit leaves
		// no default selection.
		String jsonStr = sharedPreferences.getString(getPrefix() + "_"
				+ "UserGradeData", null);
		Nj defaultNj = gson.fromJson(jsonStr, Nj.class);
		return defaultNj;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("GradeAndPressChoiceActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GradeAndPressChoiceActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The queue exists only if a grade was tapped; stopping it halts its dispatchers so queued
		// requests do not run after the activity is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
