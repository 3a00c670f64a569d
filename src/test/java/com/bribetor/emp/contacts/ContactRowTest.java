package com.bribetor.emp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contacts.ContactsActivity;
import com.bribetor.emp.activity.messageCenter.PublishIndex;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A contact's row in the address book: expand it, then call (after a confirm), text or message the contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactRowTest {

	/** The row of the contact at this position of the sorted list, expanded. */
	static View row(ContactsActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		list.setSelection(position);
		App.settle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		row.findViewById(R.id.rl_telClick).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_isShow).getVisibility());
		return row;
	}

	@Test
	public void callTextOrMessageATeacher() {
		ContactsActivity screen = ClassBookTest.open(Users.TEACHER, "teacher", null);
		View wang = row(screen, 3); // 陈静, 刘洋, 孙丽, 王芳, 周敏
		assertEquals("13800000001", ((TextView) wang.findViewById(R.id.tv_numble)).getText().toString());

		wang.findViewById(R.id.rl_phone).performClick();
		Dialog confirm = App.dialog();
		confirm.findViewById(R.id.btn_contatcts_ok).performClick();
		Intent call = App.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		wang.findViewById(R.id.rl_sms).performClick();
		Intent sms = App.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());

		wang.findViewById(R.id.rl_message).performClick();
		Intent message = App.nextStarted();
		assertEquals(PublishIndex.class.getName(), message.getComponent().getClassName());
		assertEquals("T1001", message.getStringExtra("toUserId"));
		assertEquals("王芳", message.getStringExtra("toUserName"));
		assertEquals("teacher", message.getStringExtra("toUserRole"));
	}

	@Test
	public void aHiddenNumberIsMaskedAndCannotBeCalledOrTexted() {
		ContactsActivity screen = ClassBookTest.open(Users.TEACHER, "teacher", null);
		View liu = row(screen, 1);
		assertEquals("138****0006", ((TextView) liu.findViewById(R.id.tv_numble)).getText().toString());

		liu.findViewById(R.id.rl_phone).performClick();
		assertEquals("号码被隐藏，无法拨打电话!", App.toast());
		liu.findViewById(R.id.rl_sms).performClick();
		assertEquals("号码被隐藏，无法发送短信!", App.toast());
		assertNull(App.nextStarted());
	}
}
