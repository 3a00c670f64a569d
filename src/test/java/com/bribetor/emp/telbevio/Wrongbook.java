package com.bribetor.emp.telbevio;

import android.content.Intent;

import com.bribetor.emp.testing.App;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.bean.CommonSingleton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * What the wrong-question book's tests share: the intent the main app opens the book with, a fresh
 * module state, and the stand-in reached over https too.
 */
final class Wrongbook {
	static final String STUDENT = "S20150001";
	static final String TEACHER = "T9001";

	private static boolean httpsToStandIn;

	private Wrongbook() {
	}

	/**
	 * The book's own server names some addresses with https; the stand-in speaks plain HTTP, so here an
	 * https address is asked over http, through the JVM's proxy setting like every other request.
	 */
	static synchronized void reachHttpsThroughStandIn() {
		if (httpsToStandIn) {
			return;
		}
		httpsToStandIn = true;
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
				}
			});
		} catch (Error alreadySet) {
			// another test set the JVM's handlers first
		}
	}

	/** The server stand-in, fresh, and the module's process-wide state as after a start. */
	static void fresh() throws Exception {
		reachHttpsThroughStandIn();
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
