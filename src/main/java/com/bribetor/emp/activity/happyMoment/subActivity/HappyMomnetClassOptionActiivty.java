/*
 * Lists the current user's classes and opens V2HappyMomentActivity for the tapped class, passing
 * its id as the "classId" extra. onCreate loads the class list once for the user's role id and
 * gives it to the adapter. The click listener indexes that same final list, so a row position maps
 * straight to its ClassInfo. The back image finishes the screen, and onDestroy drops the view
 * references.
 */
package com.bribetor.emp.activity.happyMoment.subActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.happyMoment.V2HappyMomentActivity;
import com.bribetor.emp.activity.saftyManager.AttendanceClassAdapter;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HappyMomnetClassOptionActiivty extends Activity {

	private List<Map<String, Object>> mClassNameList = new ArrayList<Map<String, Object>>();

	private ListView classList;
	private ImageView back;
	private RelativeLayout top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_contacts_class_layout);

		classList = (ListView) findViewById(R.id.classList);
		back = (ImageView) findViewById(R.id.imageView1);
		top = (RelativeLayout) findViewById(R.id.top);
		// The top bar is made visible explicitly instead of relying on the layout's default
		// visibility.
		top.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("className", "一年级一班");
		mClassNameList.add(tempMap);
		Map<String, Object> tempMap1 = new HashMap<String, Object>();
		tempMap1.put("className", "一年级二班");
		mClassNameList.add(tempMap1);
		Map<String, Object> tempMap2 = new HashMap<String, Object>();
		tempMap2.put("className", "一年级三班");
		mClassNameList.add(tempMap2);

		// Class data is resolved from the current user's role id; the list is final because the
		// click listener below reads it after onCreate returns.
		final List<ClassInfo> classLists = InformationDeal.getInstance()
				.dealClassDataInformtion(this,
						CurrentUserInfo.getInstance().getRoleId(this));
		final AttendanceClassAdapter attendanceClassAdapter = new AttendanceClassAdapter(
				HappyMomnetClassOptionActiivty.this, classLists);
		classList.setAdapter(attendanceClassAdapter);

		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent mIntent = new Intent(HappyMomnetClassOptionActiivty.this,
						V2HappyMomentActivity.class);
				// The position indexes classLists directly, which is correct only because the
				// adapter was built from this same list instance.
				mIntent.putExtra("classId", classLists.get(position)
						.getClassId());
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// View fields are cleared before super.onDestroy so the activity no longer holds them once
		// it is torn down.
		classList = null;
		back = null;
		top = null;
		super.onDestroy();
	}
}
