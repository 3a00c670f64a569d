package com.bribetor.emp.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contacts.ContactsActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The contacts tab of the main screen: the counts of the user's school and classes, then a section's list. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

	@Test
	public void theTabCountsTheSchoolAndOpensItsTeachers() {
		App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_2);
		List<String> texts = App.texts(main);
		assertTrue(texts.toString(), texts.contains("教师总人数为5人"));
		assertTrue(texts.toString(), texts.contains("有2个班级，共有1位家长加入"));
		assertTrue(texts.toString(), texts.contains("有2个班级，共有1位学生加入"));

		App.click(main, R.id.contact_main_teacher_ll);
		ContactsActivity teachers = App.followTo(ContactsActivity.class);
		assertEquals(asList("陈静", "刘洋", "孙丽", "王芳", "周敏"), ClassBookTest.names(teachers));
	}
}
