package com.bribetor.emp.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contacts.ContactsActivity;
import com.bribetor.emp.activity.contacts.ContactsClassOptionActivity;
import com.bribetor.emp.activity.contacts.ContactsSortModel;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The class address book's list (ContactsActivity, opened as the contacts tab opens it): sorted, searched, jumped. */
@RunWith(RobolectricTestRunner.class)
public class ClassBookTest {

	static ContactsActivity open(String account, String contactType, String classId) {
		App.server();
		Users.login(account);
		Intent it = new Intent(App.app(), ContactsActivity.class);
		it.putExtra("contactType", contactType);
		if (classId != null) {
			it.putExtra("classId", classId);
		}
		return App.start(ContactsActivity.class, it);
	}

	static List<String> names(ContactsActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((ContactsSortModel) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	@Test
	public void theParentsOfTheClassChosenAmongTheTeachersClasses() {
		App.server();
		Users.login(Users.TEACHER);
		Intent it = new Intent(App.app(), ContactsClassOptionActivity.class);
		it.putExtra("contactType", "parent");
		ContactsClassOptionActivity chooser = App.start(ContactsClassOptionActivity.class, it);
		assertEquals(asList("选择班级", "一年级(1)班", "一年级(2)班"), App.texts(chooser));
		ListView classes = (ListView) chooser.findViewById(R.id.classList);
		classes.performItemClick(classes.getChildAt(0), 0, 0);

		ContactsActivity parents = App.followTo(ContactsActivity.class);
		assertEquals("C101", App.server.last("contact/getParentsV5").params.get("userId"));
		assertEquals("家长", ((TextView) parents.findViewById(R.id.top_name)).getText().toString());
		assertEquals(asList("李强"), names(parents));
	}

	@Test
	public void searchByNameOrPinyinAndAnEmptySearchShowsAll() {
		ContactsActivity screen = open(Users.TEACHER, "teacher", null);
		assertEquals(asList("陈静", "刘洋", "孙丽", "王芳", "周敏"), names(screen));

		App.type(screen, R.id.filter_edit, "l");
		assertEquals(asList("刘洋"), names(screen));
		App.type(screen, R.id.filter_edit, "王");
		assertEquals(asList("王芳"), names(screen));
		App.type(screen, R.id.filter_edit, "");
		assertEquals(5, names(screen).size());
	}

	@Test
	public void theSideBarJumpsToTheFirstContactOfALetter() {
		ContactsActivity screen = open(Users.TEACHER, "teacher", null);
		View bar = screen.findViewById(R.id.sidrbar);
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		float w = bar.getHeight() * (22 + 0.5f) / 27; // "W", the 23rd of A-Z, #
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, w, 0));
		App.settle();
		assertEquals("W", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
		assertEquals(3, list.getSelectedItemPosition());
	}
}
