package com.bribetor.emp.telbevio;

import android.content.Intent;

import com.bribetor.emp.testing.App;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.bean.CommonSingleton;

import java.lang.reflect.Field;

/**
 * What the wrong-question book's tests share: the intent the main app opens the book with, a fresh
 * module state.
 */
final class Wrongbook {
	static final String STUDENT = "S20150001";
	static final String TEACHER = "T9001";

	private Wrongbook() {
	}

	/** The server stand-in, fresh, and the module's process-wide state as after a start. */
	static void fresh() throws Exception {
		App.server();
		CommonSingleton s = CommonSingleton.getInstance();
		s.user = null;
		s.userName = null;
		s.subjectInfo.clear();
		s.subjectId = null;
		s.subjectName = null;
		s.topicName = null;
		s.isPhoto = false;
		s.loginCode = null;
		s.teacherId = null;
		s.flagtime = null;
		for (String holder : new String[] { "com.telbevio.emp.fragment.WrongListViewlList", "com.telbevio.emp.fragment.WrongFilter" }) {
			Field instance = Class.forName(holder).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** As the main app's 错题本 entry opens the book: its user, a parent (type 1) with a child's code. */
	static Intent parent(String studentCode) {
		Intent i = new Intent(App.app(), NavigationActivity.class);
		i.putExtra("intent_key_note_from", "5");
		i.putExtra("intent_key_note_province", "31");
		i.putExtra("intent_key_note_user_id", "u-" + studentCode);
		i.putExtra("intent_key_note_name", "李小明家长");
		i.putExtra("intent_key_note_user_type", "1");
		i.putExtra("intent_key_note_student_id", studentCode);
		return i;
	}

	/** A teacher (type 2) of a school. */
	static Intent teacher(String userId) {
		Intent i = new Intent(App.app(), NavigationActivity.class);
		i.putExtra("intent_key_note_from", "5");
		i.putExtra("intent_key_note_province", "31");
		i.putExtra("intent_key_note_user_id", userId);
		i.putExtra("intent_key_note_name", "张老师");
		i.putExtra("intent_key_note_user_type", "2");
		i.putExtra("intent_key_note_school", "SCH1");
		return i;
	}
}
