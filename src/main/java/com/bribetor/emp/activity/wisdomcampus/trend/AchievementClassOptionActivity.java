/*
 * Lets the user pick a school segment and a set of grades, then returns the choice to the caller.
 * On start it reads the last choice from a preference file named "classArray" plus the role id. If
 * no saved list exists, it builds one entry per grade from the role's class data and checks only
 * the first entry. Tapping a list row toggles that entry's checked flag, and the two segment rows
 * switch which arrow is shown and set segment to "0" or "1". The confirm button joins the checked
 * grade ids, saves the list, segment and ids back to preferences, and returns segment and gradeIds
 * with RESULT_OK.
 */
package com.bribetor.emp.activity.wisdomcampus.trend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AchievementClassOptionActivity
 * @Description: 学段年级班级选项
 */
public class AchievementClassOptionActivity extends Activity {
	private AchievementClassAdapter classAdapter;
	/**
	 * One entry per grade with its checked flag; this list backs the adapter and is what gets
	 * serialized to preferences.
	 */
	private List<ClassInfo> classListsClean = new ArrayList<ClassInfo>();
	/**
	 * Grade ids already seen while building classListsClean, each mapped to itself, so later
	 * classes of the same grade are skipped.
	 */
	private Map<String, String> gradeidList = new HashMap<String, String>();
	/**
	 * segment is "0" or "1" as set by the two segment rows; classListsCleanJSONString holds the
	 * saved list and is empty when nothing has been saved for this role.
	 */
	private String segment ="0",gradeIds="", classListsCleanJSONString="";
	private ListView classList;
	private ImageView back, iv_arrow_sbxq,iv_arrow_xbxq;
	private RelativeLayout xbxq_RL,sbxq_RL;
	private Button btn_require;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_achievement_grade_layout);
		context = this;
		// Preferences must be read before initView and initData, because both use segment and the
		// saved list.
		initPreference();
		initView();
		initData();
	}
	
	private void initPreference() {
		// Both values live in a preference file named per role, so each role keeps its own
		// selection; the defaults are segment "0" and an empty list.
		segment = PreferenceUtil.readString(context, "classArray"+ CurrentUserInfo.getInstance().getRoleId(context), "segment", "0");
		classListsCleanJSONString = PreferenceUtil.readString(context, "classArray"+ CurrentUserInfo.getInstance().getRoleId(context), "classListsClean", "");
	}
	
	/**
	 * 初始化控件数据
	 */
	private void initView() {
		classList = (ListView) findViewById(R.id.classList);
		back = (ImageView) findViewById(R.id.imageView1);
		btn_require = (Button) findViewById(R.id.btn_require);
		iv_arrow_sbxq = (ImageView) findViewById(R.id.iv_arrow_sbxq);
		iv_arrow_xbxq = (ImageView) findViewById(R.id.iv_arrow_xbxq);
		// Shows the arrow of the saved segment: "0" marks the sbxq row, and any other value marks
		// the xbxq row.
		if("0".equals(segment)){
			iv_arrow_sbxq.setVisibility(View.VISIBLE);
			iv_arrow_xbxq.setVisibility(View.GONE);
		}else{
			iv_arrow_sbxq.setVisibility(View.GONE);
			iv_arrow_xbxq.setVisibility(View.VISIBLE);
		}
		xbxq_RL = (RelativeLayout) findViewById(R.id.xbxq_RL);
		sbxq_RL = (RelativeLayout) findViewById(R.id.sbxq_RL);
		back.setOnClickListener(new myOnClickListener());
		xbxq_RL.setOnClickListener(new myOnClickListener());
		sbxq_RL.setOnClickListener(new myOnClickListener());
		btn_require.setOnClickListener(new myOnClickListener());
	}
	
	/**
	 * @Title: serialize
	 * @Description: 将list 集合序列化转换为字符串
	 * @param object
	 * @return
	 */
	public static <T> String serialize(T object) {  
		// Stores classListsClean, checked flags included, as a JSON array that initData later
		// reads back with JSON.parseArray.
		return JSON.toJSONString(object);  
	}
	
	private void initData() {
		// True only when the saved string is empty, since the empty string ends with no other
		// string; in that case the list is rebuilt from the role's class data.
		if(("").endsWith(classListsCleanJSONString)){
			List<ClassInfo> classLists = InformationDeal.getInstance().dealClassDataInformtion(this, CurrentUserInfo.getInstance().getRoleId(this));
			for (int i = 0; i < classLists.size(); i++) {
				ClassInfo classInfo = classLists.get(i);
				if (gradeidList != null) {
					// Keeps the first class of each grade: for classes with grade ids A, A, B, the
					// second A is already in gradeidList and is dropped, leaving A and B.
					if (!classInfo.getGradeId().equals(gradeidList.get(classInfo.getGradeId()))) {
						classListsClean.add(classInfo);
					}
				}
				gradeidList.put(classInfo.getGradeId(), classInfo.getGradeId());
			}
			for (int i = 0; i < classListsClean.size(); i++) {
				ClassInfo classInfo = classListsClean.get(i);
				// On a freshly built list, only the first grade starts checked.
				if (i == 0) {
					classInfo.setIsChecked(true);
					gradeIds = classInfo.getGradeId();
				} else {
					classInfo.setIsChecked(false);
				}
			}
		}else{
			// A saved list restores each grade's checked state from the last confirm.
			classListsClean = JSON.parseArray(classListsCleanJSONString, ClassInfo.class);
		}
		classAdapter = new AchievementClassAdapter(this, classListsClean);
		classList.setAdapter(classAdapter);
		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 条目点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes classListsClean directly, because the adapter was built
				// on the same list.
				ClassInfo classInfo = classListsClean.get(position);
				if (classInfo.getIsChecked()) {// 勾选 or 非勾选状态
					classInfo.setIsChecked(false);
				} else {
					classInfo.setIsChecked(true);
				}
				classAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private class myOnClickListener implements View.OnClickListener {// 点击事件

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Choosing a segment only changes the arrow and the field; nothing is saved until the
			// confirm button is pressed.
			case R.id.sbxq_RL:
				if (iv_arrow_sbxq.getVisibility() == View.VISIBLE) {
					iv_arrow_sbxq.setVisibility(View.VISIBLE);
				}else{
					iv_arrow_xbxq.setVisibility(View.GONE);
					iv_arrow_sbxq.setVisibility(View.VISIBLE);
				}
				segment = "0";
				break;
			case R.id.xbxq_RL:
				if (iv_arrow_xbxq.getVisibility() == View.VISIBLE) {
					iv_arrow_xbxq.setVisibility(View.VISIBLE);
				}else{
					iv_arrow_sbxq.setVisibility(View.GONE);
					iv_arrow_xbxq.setVisibility(View.VISIBLE);
				}
				segment = "1";
				break;
			case R.id.imageView1:
				finish();
				break;
			case R.id.btn_require:
				// 只保留当前勾选的年级
				gradeIds = "";
				// For checked grades with ids 3 and 5, gradeIds becomes "3,5"; with nothing
				// checked it stays empty.
				for (ClassInfo classInfo : classListsClean) {
					if (classInfo.getIsChecked()) {
						if ("".equals(gradeIds)) {
							gradeIds = classInfo.getGradeId();
						} else {
							if (!gradeIds.equals(classInfo.getGradeId())) {// 防重复
								gradeIds+=","+classInfo.getGradeId();
							}
						}
					}
				}
				// Uses the same preference file and keys that initPreference reads, so the next
				// visit opens with this selection.
				classListsCleanJSONString = serialize(classListsClean);
				PreferenceUtil.write(context, "classArray"+ CurrentUserInfo.getInstance().getRoleId(context), "classListsClean", classListsCleanJSONString);
				PreferenceUtil.write(context, "classArray"+ CurrentUserInfo.getInstance().getRoleId(context), "segment", segment);
				PreferenceUtil.write(context, "classArray"+ CurrentUserInfo.getInstance().getRoleId(context), "gradeIds", gradeIds);
				// The caller receives segment and gradeIds as string extras with RESULT_OK; the
				// back image finishes without setting a result.
				Intent intent = new Intent();
				intent.putExtra("segment", segment);
				intent.putExtra("gradeIds", gradeIds);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}
}
