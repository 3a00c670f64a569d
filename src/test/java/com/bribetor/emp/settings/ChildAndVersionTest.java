package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.setting.CourseVersionActivity;
import com.bribetor.emp.activity.setting.CutoverChildActivity;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switch child; grade and textbook version. */
@RunWith(RobolectricTestRunner.class)
public class ChildAndVersionTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void parentSwitchesToTheOtherChild() {
		JSONObject child = new JSONObject(true);
		child.fluentPut("childId", "ST3009").fluentPut("name", "李小红").fluentPut("account", "S3009").fluentPut("classId", "C102");
		App.server.state("core").getJSONArray("children").add(child);
		Me.user(Users.PARENT).getJSONArray("roles").getJSONObject(0).getJSONArray("children").add("ST3009");
		MainActivity main = Me.tab(Users.PARENT);
		CutoverChildActivity cutover = Me.open(main, R.id.setting_main_cutover_RL, CutoverChildActivity.class);
		assertTrue(App.texts(cutover).toString(), App.texts(cutover).contains("李小红"));
		((ListView) cutover.findViewById(R.id.cutover_child_content_LV)).performItemClick(null, 1, 1);
		App.result(main, cutover);
		assertTrue(App.texts(main).toString(), App.texts(main).contains("李小红  一年级(2)班"));
		assertEquals("李小红", InformationDeal.getInstance().getCurrentUserInformation(App.app(), "STUDENT_NAME"));
		assertEquals("ST3009", PreferenceUtil.readString(App.app(), "v2shp_auto_login", "last_role_subclass"));
	}

	@Test
	public void gradeAndTextbookVersionAreSavedForDailyPractice() {
		Users.login(Users.STUDENT);
		// as the daily practice (TianTianLianActivity) opens it
		CourseVersionActivity version = App.start(CourseVersionActivity.class,
				new Intent(App.app(), CourseVersionActivity.class).putExtra("fromType", "TTL"));
		((GridView) version.findViewById(R.id.course_version_grade_GV)).performItemClick(null, 1, 1);
		App.settle();
		assertTrue(App.texts(version).toString(), App.texts(version).contains("数学"));
		((ListView) version.findViewById(R.id.course_version_course_LV)).performItemClick(null, 1, 1);
		((ListView) App.dialog().findViewById(R.id.course_version_teaching_material_dialog_data_LV)).performItemClick(null, 1, 1);
		App.settle();
		App.click(version, R.id.course_version_header_submit_TV);
		assertEquals(Activity.RESULT_OK, shadowOf(version).getResultCode());
		GradeBean saved = CourseVersionUtils.getGradeData(App.app());
		assertEquals("二年级", saved.getName());
		assertEquals("北师大版", saved.getKmList().get(1).getSelectedJc().getName());
	}
}
