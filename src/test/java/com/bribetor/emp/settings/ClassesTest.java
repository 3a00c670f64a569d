package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.ClassInfoActivity;
import com.bribetor.emp.activity.setting.CreateClassActivity;
import com.bribetor.emp.activity.setting.JoinClassActivity;
import com.bribetor.emp.activity.setting.JoinClassInfoActivity;
import com.bribetor.emp.activity.setting.MyClassListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Classes: join one by its code and revoke the request; a teacher's own class. */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

	@Before
	public void setUp() {
		App.server();
	}

	private static JoinClassInfoActivity lookUp(String code) {
		MyClassListActivity mine = Me.open(Me.tab(Users.PARENT), R.id.setting_main_my_class_RL, MyClassListActivity.class);
		assertTrue(App.texts(mine).contains("一年级(1)班"));
		App.click(mine, R.id.my_class_list_join_TV);
		JoinClassActivity join = App.followTo(JoinClassActivity.class);
		App.type(join, R.id.join_class_code_ET, code);
		App.click(join, R.id.join_class_join_in_TV);
		return App.followTo(JoinClassInfoActivity.class);
	}

	@Test
	public void parentJoinsByCodeThenRevokes() {
		JoinClassInfoActivity info = lookUp("100201");
		assertTrue(App.texts(info).contains("二年级(1)班"));
		App.click(info, R.id.join_class_info_LL);
		assertEquals("加班成功，耐心等待审核！", App.toast());
		MyClassListActivity mine = App.followTo(MyClassListActivity.class);
		assertTrue(App.texts(mine).toString(), App.texts(mine).contains("班级号：100201  审核中"));
		App.clickText(mine, "撤销");
		assertFalse(App.texts(mine).contains("班级号：100201  审核中"));
		assertTrue(Me.settings().getJSONArray("joinRequests").isEmpty());
	}

	@Test
	public void aWrongCodeFindsNoClass() {
		JoinClassInfoActivity info = lookUp("999999");
		assertEquals(View.VISIBLE, info.findViewById(R.id.join_class_no_data_LL).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.join_class_has_data_FL).getVisibility());
	}

	@Test
	public void aScannedClassQrCodeFindsTheClass() {
		Users.login(Users.PARENT);
		// as the scanner opens it with the text of the class's QR code
		JoinClassInfoActivity info = App.start(JoinClassInfoActivity.class, new Intent(App.app(), JoinClassInfoActivity.class)
				.putExtra("classCode", "http://t.cn/zQDLevV?fn(yxt)=001100201"));
		assertTrue(App.texts(info).toString(), App.texts(info).contains("二年级(1)班") && App.texts(info).contains("100201"));
	}

	@Test
	public void teacherCreatesRenamesAndLeavesAClass() {
		MyClassListActivity mine = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_my_class_RL, MyClassListActivity.class);
		App.click(mine, R.id.my_class_list_create_TV);
		CreateClassActivity create = App.followTo(CreateClassActivity.class);
		App.type(create, R.id.create_class_name_ET, "三年级(5)班");
		App.click(create, R.id.create_class_grade_LL);
		ListView grades = (ListView) App.dialog().findViewById(R.id.course_version_teaching_material_dialog_data_LV);
		grades.performItemClick(null, 2, 2);
		App.click(create, R.id.create_class_yes_Btn);
		ClassInfoActivity info = App.followTo(ClassInfoActivity.class);
		assertTrue(App.texts(info).toString(), App.texts(info).contains("三年级(5)班") && App.texts(info).contains("三年级"));
		Me.dialog(R.id.yes_Btn);
		App.click(info, R.id.my_class_info_item_class_titl_FL);
		Me.dialog(R.id.content_ET, "三年级(6)班", R.id.determine_Btn);
		assertEquals("班级名称修改成功", App.toast());
		String classId = info.getIntent().getStringExtra("classId");
		JSONObject teacherRole = Me.user(Users.TEACHER).getJSONArray("roles").getJSONObject(0);
		assertTrue(teacherRole.getJSONArray("classes").contains(classId));
		App.click(info, R.id.my_class_info_exit_class_LL);
		Me.dialog(R.id.doalog_yes_Btn);
		assertEquals("班级退出成功", App.toast());
		assertFalse(teacherRole.getJSONArray("classes").contains(classId));
		assertFalse(App.texts(App.followTo(MyClassListActivity.class)).contains("三年级(6)班"));
	}
}
