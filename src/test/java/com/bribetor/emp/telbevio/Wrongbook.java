package com.bribetor.emp.telbevio;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.bean.CommonSingleton;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What the wrong-question book's tests share: the book opened from the app center, the intent the main app
 * opens the book with, a fresh module state.
 */
final class Wrongbook {
	/** 李强's child 李小明 in the main app, whose questions the seed's book holds. */
	static final String STUDENT = "ST3001";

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

	/**
	 * The book as a logged-in user with the right to it reaches it: tab 3, the app center, its entry (seed "apps"),
	 * which opens it by class name with no user in the intent; follows the screens to this one.
	 */
	static <T extends Activity> T open(String account, Class<T> screen) {
		App.grant("telbevio_wrongbook");
		Users.login(account);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, com.bribetor.emp.activity.R.id.btn_tab_3);
		while (App.nextStarted() != null) {
			// the first-use tips of tabs 1 and 3
		}
		ListView apps = (ListView) main.findViewById(com.bribetor.emp.activity.R.id.data_lv);
		for (int i = 0; i < apps.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) apps.getItemAtPosition(i);
			if ("错题本".equals(row.get("app_name")) && "2".equals(row.get("data_type"))) {
				apps.performItemClick(null, i, i);
			}
		}
		return App.followTo(screen);
	}
}
