package com.bribetor.emp.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.addressbook.AddressbookActivity;
import com.bribetor.emp.activity.contact.ContactSelActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The older address book screens: the recipient picker of the notice screens, the class address book. */
@RunWith(RobolectricTestRunner.class)
public class OlderBookTest {

	static ContactSelActivity picker() {
		App.server();
		Users.login(Users.TEACHER);
		Intent it = new Intent(App.app(), ContactSelActivity.class).putExtra("contact_selected", 1).putExtra("receiverId", "");
		return App.start(ContactSelActivity.class, it);
	}

	@Test
	public void pickTeachersAsRecipients() {
		ContactSelActivity screen = picker();
		ListView list = (ListView) screen.findViewById(R.id.listview_contact);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ContentValues) list.getAdapter().getItem(i)).getAsString("name"));
		}
		assertEquals(asList("王芳", "刘洋", "孙丽"), names);

		list.performItemClick(list.getChildAt(1), 1, 1);
		App.click(screen, R.id.btn_addOK);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		@SuppressWarnings("unchecked")
		List<Map<String, String>> chosen = (List<Map<String, String>>) shadowOf(screen).getResultIntent().getSerializableExtra("contact_selected");
		assertEquals(1, chosen.size());
		assertEquals("T1003", chosen.get(0).get("ID"));
		assertEquals("刘洋", chosen.get(0).get("NAME"));
	}

	/** Confirms the teacher picker of a teacher whose class gains the teacher T10011 (first or last row), chosen before. */
	@SuppressWarnings("unchecked")
	static List<Map<String, String>> confirmEarlierChoice(boolean firstRow) {
		App.server();
		com.alibaba.fastjson.JSONArray users = App.server.state("core").getJSONArray("users");
		users.add(firstRow ? 0 : users.size(), com.alibaba.fastjson.JSON.parseObject("{\"account\":\"13800000010\","
				+ "\"name\":\"吴磊\",\"bindingTelNum\":\"13800000010\",\"roles\":[{\"roleId\":\"3\",\"userId\":\"T10011\",\"classes\":[\"C101\"]}]}"));
		Users.login(Users.TEACHER);
		Intent it = new Intent(App.app(), ContactSelActivity.class).putExtra("contact_selected", 1).putExtra("receiverId", "T10011,");
		ContactSelActivity screen = App.start(ContactSelActivity.class, it);
		App.click(screen, R.id.btn_addOK);
		return (List<Map<String, String>>) shadowOf(screen).getResultIntent().getSerializableExtra("contact_selected");
	}

	@Test
	public void anEarlierRecipientTicksNoTeacherWhoseIdIsPartOfHis() {
		List<Map<String, String>> chosen = confirmEarlierChoice(true);
		assertEquals(1, chosen.size());
		assertEquals("T10011", chosen.get(0).get("ID"));
	}

	@Test
	public void anEarlierRecipientBelowTheScreenStaysChosen() {
		List<Map<String, String>> chosen = confirmEarlierChoice(false);
		assertEquals(1, chosen.size());
		assertEquals("T10011", chosen.get(0).get("ID"));
	}

	@Test
	public void confirmingWithNobodyTickedAsksForAChoice() {
		ContactSelActivity screen = picker();
		App.click(screen, R.id.btn_addOK);
		assertEquals("请选择班级成员！", App.toast());
		assertEquals(false, screen.isFinishing());
	}

	@Test
	public void theOlderClassBookListsParentsThenTeachersAndCallsOne() {
		App.server();
		Users.login(Users.TEACHER);
		AddressbookActivity book = App.start(AddressbookActivity.class, new Intent(App.app(), AddressbookActivity.class));
		App.settleUntil(() -> ((ListView) book.findViewById(R.id.list_view)).getAdapter() != null);
		ListView list = (ListView) book.findViewById(R.id.list_view);
		assertEquals("李强", ((ContentValues) list.getAdapter().getItem(0)).getAsString("name"));

		App.click(book, R.id.teachercontact);
		App.settleUntil(() -> "王芳".equals(((ContentValues) list.getAdapter().getItem(0)).getAsString("name")));
		assertEquals("C101", App.server.last("contact/getTeacher").params.get("classId"));
		View row = list.getChildAt(0);
		row.findViewById(R.id.isShow).performClick();
		row.findViewById(R.id.btn_dail).performClick();
		AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("tel:13800000001", App.nextStarted().getDataString());
	}
}
