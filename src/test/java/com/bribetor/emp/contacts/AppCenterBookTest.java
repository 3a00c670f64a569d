package com.bribetor.emp.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contacts.ContactsActivity;
import com.bribetor.emp.activity.contacts.ContactsMainActivity;
import com.bribetor.emp.activity.contacts.ContactsSortModel;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The address book screen no code opens, the whole way from the app center (tab 3) of a user with the right to it. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterBookTest {

	@Test
	public void aParentOpensTheAddressBookFromTheAppCenter() {
		ContactsMainActivity book = openFromTheAppCenter("4", Users.PARENT);
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		assertEquals("ST3001", App.server.last("contact/getParentsV5").params.get("userId"));
		assertEquals("李强", ((ContactsSortModel) list.getAdapter().getItem(0)).getName());

		App.click(book, R.id.contact_main_student_ll); // one class: its list opens directly
		ContactsActivity students = App.followTo(ContactsActivity.class);
		assertEquals("学生", ((TextView) students.findViewById(R.id.top_name)).getText().toString());
		assertEquals(asList("李小明"), ClassBookTest.names(students));
	}

	@Test
	public void aTeacherOpensTheAddressBookFromTheAppCenterOnTheCurrentClass() {
		ContactsMainActivity book = openFromTheAppCenter("3", Users.TEACHER);
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		assertEquals("C101", App.server.last("contact/getParentsV5").params.get("userId"));
		assertEquals("李强", ((ContactsSortModel) list.getAdapter().getItem(0)).getName());
	}

	/** Gives the role the right to the address book, logs the account in and opens 通讯录 from the app center (tab 3). */
	private static ContactsMainActivity openFromTheAppCenter(String role, String account) {
		App.server();
		JSONObject right = new JSONObject();
		right.put("funCode", "contacts_book");
		right.put("funName", "通讯录");
		right.put("cTNetRole", role);
		right.put("otherNetRole", role);
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
		Users.login(account);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);

		ListView apps = (ListView) main.findViewById(R.id.data_lv);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if ("通讯录".equals(((Map<?, ?>) apps.getAdapter().getItem(i)).get("app_name"))) {
				apps.performItemClick(null, i, i);
			}
		}
		return App.followTo(ContactsMainActivity.class);
	}
}
