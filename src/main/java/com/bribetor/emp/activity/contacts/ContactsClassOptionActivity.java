/*
 * Lets the user pick a class and then opens ContactsActivity for it. Classes come from
 * InformationDeal for the current user's role and are listed with AttendanceClassAdapter. A tap
 * forwards that class's id, together with the contactType extra received from the caller.
 */
package com.bribetor.emp.activity.contacts;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsClassOptionActivity extends Activity {

    private ImageView back;
    private ListView classList;
    private List<Map<String, Object>> mClassNameList = new ArrayList<Map<String, Object>>();
    /**
     * Stays empty unless the launching intent supplies contactType, and is passed through
     * unchanged to ContactsActivity.
     */
    private String contactType = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("contactType")) {
            contactType = getIntent().getStringExtra("contactType");
        }
        setContentView(R.layout.lz_activity_contacts_class_layout);

        classList = (ListView) findViewById(R.id.classList);
        back = (ImageView) findViewById(R.id.imageView1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactsClassOptionActivity.this.finish();
            }
        });


        final Map<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("className", "一年级一班");
        mClassNameList.add(tempMap);
        Map<String, Object> tempMap1 = new HashMap<String, Object>();
        tempMap1.put("className", "一年级二班");
        mClassNameList.add(tempMap1);
        Map<String, Object> tempMap2 = new HashMap<String, Object>();
        tempMap2.put("className", "一年级三班");
        mClassNameList.add(tempMap2);


        // Declared final so the click listener can index it; positions in the list match indexes
        // here because the adapter is built from this same list.
        final List<ClassInfo> classLists = InformationDeal.getInstance().dealClassDataInformtion(ContactsClassOptionActivity.this, CurrentUserInfo.getInstance().getRoleId(this));
        AttendanceClassAdapter attendanceClassAdapter = new AttendanceClassAdapter(this, classLists);

        classList.setAdapter(attendanceClassAdapter);
        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(ContactsClassOptionActivity.this, ContactsActivity.class);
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
        // The views are dropped and an empty layout is set before super.onDestroy, releasing the
        // class list's views.
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }

}
