package com.bribetor.emp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs and top bar. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

	@Before
	public void guest() {
		App.server();
		AppConstants.IS_LOGIN = false;
	}

	private static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.model_title_tv)).getText().toString();
	}

	private static int shown(Activity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void aGuestTappingASchoolTabLogsInAndTheTabOpens() {
		MainActivity main = App.start(MainActivity.class, new Intent(App.app(), MainActivity.class).putExtra("currentModelCode", 4));
		assertEquals("我的", title(main));
		App.click(main, R.id.btn_tab_1);
		LoginActivity login = App.followTo(LoginActivity.class);
		App.type(login, R.id.login_name_edit, Users.TEACHER);
		App.type(login, R.id.login_pwd_edit, Users.PASSWORD);
		App.click(login, R.id.login_btn);
		App.result(main, login);
		assertTrue(AppConstants.IS_LOGIN);
		assertEquals("校信", title(main));
		assertEquals(1, MainActivity.getCurrentTabPosition());
	}

	@Test
	public void aGuestOnTheMessagesTabLogsInAndItOpens() {
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_1);
		LoginActivity login = App.followTo(LoginActivity.class);
		App.type(login, R.id.login_name_edit, Users.TEACHER);
		App.type(login, R.id.login_pwd_edit, Users.PASSWORD);
		App.click(login, R.id.login_btn);
		App.result(main, login);
		assertEquals("校信", title(main));
	}

	@Test
	public void theTabsSwitchTheTitleAndTheTopBar() {
		MainActivity main = Users.start(Users.TEACHER);
		assertEquals("校信", title(main));
		assertEquals(View.VISIBLE, shown(main, R.id.iv_edit));
		App.click(main, R.id.btn_tab_2);
		assertEquals("通讯录", title(main));
		assertEquals(View.GONE, shown(main, R.id.iv_search));
		App.click(main, R.id.btn_tab_3);
		assertEquals("智慧校园", title(main));
		assertEquals(View.VISIBLE, shown(main, R.id.iv_search));
		App.click(main, R.id.btn_tab_4);
		assertEquals("我的", title(main));
		assertEquals(4, MainActivity.getCurrentTabPosition());
	}

	@Test
	public void aParentHasNoPublishButton() {
		MainActivity main = Users.start(Users.PARENT);
		assertEquals("校信", title(main));
		assertEquals(View.GONE, shown(main, R.id.iv_edit));
	}

	@Test
	public void anInternetUserIsRefusedTheSchoolTabs() {
		MainActivity main = Users.start(Users.INTERNET_USER);
		assertEquals("我的", title(main));
		App.click(main, R.id.btn_tab_1);
		assertEquals("您当前为互联网注册用户，无法使用该功能！", App.toast());
		assertEquals("我的", title(main));
	}
}
