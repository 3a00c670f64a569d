/*
 * Shows a grid of grades for the user to pick one, saves the pick, and hands it back to the
 * calling screen. onCreate binds the views and reads any saved grade code from the
 * ZHXXGradeDataFile preferences. getdata then has dataDeal parse a built-in JSON grade list into
 * gList and puts that list in a StudyGradeAdapter. Tapping a grid item makes it the only checked
 * entry and writes its id and name to the same preferences, and the confirm button reads them back
 * and returns them as result extras. gList is shared by the parser, the adapter and the click
 * handler.
 */
package com.bribetor.emp.smartStudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.entity.GradeData;
import com.bribetor.emp.smartStudy.adapter.StudyGradeAdapter;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 年级选择
 */

public class StudyGradeActivity extends Activity {

	/**
	 * Sent as the result code of setResult when the confirm button returns the chosen grade.
	 */
	public static final int REQUEST_CHOICE_GRADE = 501;

	private GridView course_version_grade_GV;
	private StudyGradeAdapter studyGradeAdapter;
	private List<GradeBean> gList = new ArrayList<GradeBean>();
	private GradeBean grade = null;
	private Context context;
	/**
	 * Grade code saved by an earlier pick, or null if there is none; it only decides whether the
	 * confirm button is shown at startup.
	 */
	private String gradeCode;
	/**
	 * 顶部布局
	 */
	private ImageView top_btn_return;
	private TextView v2title;
	private Button search_btn_require, search_btn_refresh;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_study_grade_choice);
		context = this;
		initIntentValue();
		initView();
		getdata();
	}

	/**
	 * 静态数据
	 */
	private void getstaticdata(){
		gList = new ArrayList<GradeBean>();
		gList.addAll(GradeData.getData());
		studyGradeAdapter = new StudyGradeAdapter(context, gList);
		course_version_grade_GV.setAdapter(studyGradeAdapter);
		ProgressDialog.disLoadingDialog();
	}
	
	/**
	 * 获取数据
	 */
	private void getdata() {
		// A fixed reply in the server's format (code, msg, and a result list of Name/PKID pairs),
		// so parsing takes the same path as a network reply; each call rebuilds fresh, unchecked
		// beans from it.
		String result="{\"code\":200,\"msg\":\"交易成功\",\"result\":[{\"Name\":\"1到2岁\",\"PKID\":\"G01\"},{\"Name\":\"2到3岁\",\"PKID\":\"G02\"},{\"Name\":\"3到4岁\",\"PKID\":\"G03\"},{\"Name\":\"4到5岁\",\"PKID\":\"G16\"},{\"Name\":\"5到6岁\",\"PKID\":\"G17\"},{\"Name\":\"一年级\",\"PKID\":\"G04\"},{\"Name\":\"二年级\",\"PKID\":\"G05\"},{\"Name\":\"三年级\",\"PKID\":\"G06\"},{\"Name\":\"四年级\",\"PKID\":\"G07\"},{\"Name\":\"五年级\",\"PKID\":\"G08\"},{\"Name\":\"六年级\",\"PKID\":\"G09\"},{\"Name\":\"初一\",\"PKID\":\"G10\"},{\"Name\":\"初二\",\"PKID\":\"G11\"},{\"Name\":\"初三\",\"PKID\":\"G12\"},{\"Name\":\"高一\",\"PKID\":\"G13\"},{\"Name\":\"高二\",\"PKID\":\"G14\"},{\"Name\":\"高三\",\"PKID\":\"G15\"}]}";
		dataDeal(result);
		// An empty list here means dataDeal found a non-200 code, an empty result or a parse
		// error.
		if (gList.size()>0) {
			// Here the confirm button is revealed only when a grade was already saved; otherwise
			// it appears after the first pick.
			if(gradeCode!=null)
				search_btn_require.setVisibility(View.VISIBLE);
			studyGradeAdapter = new StudyGradeAdapter(context, gList);
			course_version_grade_GV.setAdapter(studyGradeAdapter);
		} else
			Toast.makeText(context, "亲，暂无数据哦~", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 数据解析
	 * 
	 * @param result
	 */
	private void dataDeal(String result) {
		// Replaces the list instead of clearing it, so the adapter built afterwards in getdata
		// must be given this new instance.
		gList = new ArrayList<GradeBean>();
		try {
			JSONObject obj = new JSONObject(result);
			String code=obj.getString("code");
			// getString turns the numeric 200 into the string "200", so this comparison matches.
			if("200".equals(code)) {
				JSONArray data=obj.getJSONArray("result");
				if (data.length()==0) {
					Toast.makeText(context, "亲，暂时没有数据哦~", Toast.LENGTH_LONG)
							.show();
					return;
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject gradeitem=data.getJSONObject(i);
					GradeBean gradeBea=new GradeBean();
					gradeBea.setId(gradeitem.getString("PKID"));
					gradeBea.setName(gradeitem.getString("Name"));
					gList.add(gradeBea);
				}
			}
		} catch (JSONException e) {
			// On a parse error, items parsed before the failing entry stay in gList.
			e.printStackTrace();
		}
	}

	private void initIntentValue() {
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 返回键
			case R.id.top_btn_return:
				finish();
				break;
			case R.id.search_btn_require:// 确定需求
				Intent it = new Intent();
				// Values come from preferences, not from the grid, so a grade saved on an earlier
				// visit is returned even if nothing is tapped now.
				it.putExtra("gradeCode",PreferenceUtil.readString(context, "ZHXXGradeDataFile", "gradeCode"));
				it.putExtra("gradeName",PreferenceUtil.readString(context, "ZHXXGradeDataFile", "gradeName"));
				setResult(REQUEST_CHOICE_GRADE,it);
				finish();
				break;
			case R.id.search_btn_refresh:// 刷新
				// Re-parses the built-in list, which drops the current check mark in the grid but
				// leaves the saved preferences as they are.
				getdata();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 控件初始化
	 */
	private void initView() {
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		v2title = (TextView) findViewById(R.id.v2title);
		search_btn_require = (Button) findViewById(R.id.search_btn_require);
		search_btn_refresh = (Button) findViewById(R.id.search_btn_refresh);
		course_version_grade_GV = (GridView) findViewById(R.id.course_version_grade_GV);
		gradeCode = PreferenceUtil.readString(context, "ZHXXGradeDataFile", "gradeCode");

		top_btn_return.setOnClickListener(onClickListener);
		course_version_grade_GV
				.setOnItemClickListener(new gradeOnItemClickListener());
		search_btn_require.setOnClickListener(onClickListener);
		search_btn_refresh.setOnClickListener(onClickListener);
	}

	/**
	 * 年级列表项点击
	 * 
	 */
	class gradeOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Without a connection the tap is refused and nothing is saved.
			if (SystemTool.checkNet(context)) {
				// Tapping the grade that is already checked does nothing.
				if (!gList.get(position).isChecked()) {
					// Keeps at most one checked grade: all are cleared before the tapped one is
					// set.
					removeAllGradeChecked();
					gList.get(position).setChecked(true);
					grade = gList.get(position);
					PreferenceUtil.write(context, "ZHXXGradeDataFile", "gradeCode", grade.getId());
					PreferenceUtil.write(context, "ZHXXGradeDataFile", "gradeName", grade.getName());
					studyGradeAdapter.notifyDataSetChanged();
					search_btn_require.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(StudyGradeActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 将所有选中的年级匙除
	 */
	private void removeAllGradeChecked() {
		for (GradeBean gradeBean : gList) {
			gradeBean.setChecked(false);
		}
	}
	
	@Override
    protected void onDestroy() {
		top_btn_return = null;
		v2title = null;
		search_btn_require = null;
		search_btn_refresh = null;
		course_version_grade_GV = null;
		// Swaps in an empty layout after the view fields are dropped, before the activity is torn
		// down.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
    }
}
