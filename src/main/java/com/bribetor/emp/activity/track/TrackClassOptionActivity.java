/*
 * Lists the classes for the current user's role and, when a row is tapped, opens
 * TrackStudentListActivity with that class's id and the contactType this screen was launched with.
 * onDestroy drops the view references and swaps in an empty layout before the superclass teardown.
 */
package com.bribetor.emp.activity.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.AttendanceClassAdapter;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;

import java.util.List;

public class TrackClassOptionActivity extends Activity {
	
	private ListView classList;
	private ImageView back;
			
	/**
	 * Stays empty when the launching intent has no contactType extra, and is forwarded as is to
	 * the student list.
	 */
	private String contactType  ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("contactType")){
			contactType = getIntent().getStringExtra("contactType");
		}
		
		setContentView(R.layout.lz_activity_contacts_class_layout);
		classList = (ListView) findViewById(R.id.classList);
		back = (ImageView) findViewById(R.id.imageView1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Final so the click listener can index it by row position; the same list backs the
		// adapter, so the tapped position maps to the right class.
		final List<ClassInfo> classLists = InformationDeal
				.getInstance()
				.dealClassDataInformtion(this,
						CurrentUserInfo.getInstance().getRoleId(this));
		
		AttendanceClassAdapter attendanceClassAdapter = new AttendanceClassAdapter(this,classLists);
		classList.setAdapter(attendanceClassAdapter);
		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent mIntent = new Intent(TrackClassOptionActivity.this,
						TrackStudentListActivity.class);
				mIntent.putExtra("classId", classLists.get(position).getClassId());
				mIntent.putExtra("contactType", contactType);
				startActivity(mIntent);

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		classList = null;
		back = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
}
