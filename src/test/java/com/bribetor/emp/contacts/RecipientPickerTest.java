package com.bribetor.emp.contacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.cytalix.empactivity.bean.GroupInfoEntity;
import com.cytalix.empactivity.contact.ContactActivity;
import com.cytalix.empactivity.contact.ContactLeaveMsgActivity;
import com.cytalix.empactivity.contact.ContactSchoolMsgActivity;
import com.cytalix.empactivity.contact.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/** The recipient pickers of the publish screens: a group's members, the school's teachers, the people to leave a message to. */
@RunWith(RobolectricTestRunner.class)
public class RecipientPickerTest {

	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	/** Ticks the box of the row at this position, as a finger does. */
	static void tick(ListView list, int position) {
		list.setSelection(position);
		App.settle();
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.person_check).performClick();
		App.settle();
	}

	static GroupInfoEntity member(String userId, String name) {
		GroupInfoEntity m = new GroupInfoEntity();
		m.setUserId(userId);
		m.setRealName(name);
		m.setIsPsersonSelected("0");
		return m;
	}

	@Test
	public void aGroupsMembersTickedOneByOne() {
		App.server();
		Users.login(Users.TEACHER);
		List<GroupInfoEntity> group = new ArrayList<GroupInfoEntity>(asList(member("P2001", "李强"), member("ST3001", "李小明"), member("T1001", "王芳")));
		Bundle bundle = new Bundle();
		bundle.putSerializable("personlist", (Serializable) group);
		bundle.putInt("position", 2);
		ContactActivity picker = App.start(ContactActivity.class, new Intent(App.app(), ContactActivity.class).putExtras(bundle));
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		assertEquals(asList("李强", "李小明", "王芳"), names(list));

		tick(list, 2);
		App.click(picker, R.id.search_btn_require);
		assertEquals(ContactActivity.REQUEST_CHOICE_GROUP_PERSON, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("2", result.getStringExtra("isAllSelected"));
		assertEquals(2, result.getIntExtra("position", -1));
		@SuppressWarnings("unchecked")
		List<GroupInfoEntity> back = (List<GroupInfoEntity>) result.getSerializableExtra("personlist");
		assertEquals(asList("0", "0", "1"), asList(back.get(0).getIsPsersonSelected(), back.get(1).getIsPsersonSelected(), back.get(2).getIsPsersonSelected()));
	}

	@Test
	public void aFilteredListStaysFilteredWhileTicking() {
		App.server();
		Users.login(Users.TEACHER);
		List<GroupInfoEntity> group = new ArrayList<GroupInfoEntity>(asList(member("P2001", "李强"), member("ST3001", "李小明"), member("T1001", "王芳")));
		Bundle bundle = new Bundle();
		bundle.putSerializable("personlist", (Serializable) group);
		ContactActivity picker = App.start(ContactActivity.class, new Intent(App.app(), ContactActivity.class).putExtras(bundle));
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		App.type(picker, R.id.filter_edit, "李");
		assertEquals(asList("李强", "李小明"), names(list));

		tick(list, 1);
		assertEquals("the rows stay the ones the filter shows", asList("李强", "李小明"), names(list));
		tick(list, 0);
		App.click(picker, R.id.search_btn_require);
		@SuppressWarnings("unchecked")
		List<GroupInfoEntity> back = (List<GroupInfoEntity>) shadowOf(picker).getResultIntent().getSerializableExtra("personlist");
		assertEquals(asList("1", "1", "0"), asList(back.get(0).getIsPsersonSelected(), back.get(1).getIsPsersonSelected(), back.get(2).getIsPsersonSelected()));
	}

	@Test
	public void theSchoolsTeachersForASchoolMessage() {
		App.server();
		Users.login(Users.TEACHER);
		Intent it = new Intent(App.app(), ContactSchoolMsgActivity.class).putExtra("messageType", "3");
		ContactSchoolMsgActivity picker = App.start(ContactSchoolMsgActivity.class, it);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		assertEquals(asList("陈静", "刘洋", "孙丽", "王芳", "周敏"), names(list));

		tick(list, 0);
		tick(list, 3);
		App.click(picker, R.id.search_btn_require);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("T1002,T1001", result.getStringExtra("receiverGroupId"));
		assertEquals("陈静,王芳", result.getStringExtra("receiverGroupName"));
	}

	@Test
	public void aParentLeavesAMessageToEveryoneOfTheFirstGroup() {
		App.server();
		Users.login(Users.PARENT);
		Intent it = new Intent(App.app(), ContactLeaveMsgActivity.class).putExtra("messageType", "2");
		ContactLeaveMsgActivity picker = App.start(ContactLeaveMsgActivity.class, it);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		List<String> people = names(list);

		App.click(picker, R.id.telClick_layout);
		App.click(picker, R.id.search_btn_require);
		Intent result = shadowOf(picker).getResultIntent();
		assertTrue(people.size() > 0);
		assertEquals(people.size(), result.getStringExtra("receiverGroupId").split(",").length);
	}

	@Test
	public void aParentWhoTicksAWholeSchoolGroupSendsTheGroup() {
		PlatformServer server = App.server();
		Users.login(Users.PARENT);
		java.util.concurrent.atomic.AtomicBoolean once = new java.util.concurrent.atomic.AtomicBoolean(true);
		server.on("personcenter/getGroupV5", req -> once.getAndSet(false) ? PlatformServer.ok(JSON.parseArray(
				"[{'pkId':'G1','name':'全体教师','resouceType':'1','array':[{'userId':'T1001','realName':'王芳'},{'userId':'T1002','realName':'陈静'}]}]")) : null);
		Intent it = new Intent(App.app(), ContactLeaveMsgActivity.class).putExtra("messageType", "2");
		ContactLeaveMsgActivity picker = App.start(ContactLeaveMsgActivity.class, it);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		tick(list, 0);
		tick(list, 1);
		App.click(picker, R.id.search_btn_require);
		assertEquals("G1", shadowOf(picker).getResultIntent().getStringExtra("receiver_group"));
	}
}
