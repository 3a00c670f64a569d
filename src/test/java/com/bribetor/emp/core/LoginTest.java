package com.bribetor.emp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.BindingTelActivity;
import com.bribetor.emp.activity.core.ChoseProvinceActivity;
import com.bribetor.emp.activity.core.ChoseRoleActivity;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.setting.UpdatePasswordActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.CoreHandlers;
import platform.PlatformServer;

/** The login screen as the main screen opens it (for result 800) when a guest taps a tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private PlatformServer server;

	@Before
	public void guest() {
		server = App.server();
		AppConstants.IS_LOGIN = false;
	}

	private LoginActivity login(String account, String password) {
		LoginActivity login = App.start(LoginActivity.class);
		App.type(login, R.id.login_name_edit, account);
		App.type(login, R.id.login_pwd_edit, password);
		App.click(login, R.id.login_btn);
		return login;
	}

	private static void assertLoggedIn(Activity login, String userId) {
		assertEquals(800, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertTrue(AppConstants.IS_LOGIN);
		assertEquals(userId, CurrentUserInfo.getInstance().getUserId(login));
	}

	@Test
	public void logsInWithTheRightPasswordAndShowsTheServersErrorForAWrongOne() {
		LoginActivity wrong = login(Users.TEACHER, "wrong-password");
		assertEquals("用户名或密码错误", App.toast());
		assertFalse(wrong.isFinishing());
		assertFalse(AppConstants.IS_LOGIN);

		LoginActivity login = login(Users.TEACHER, Users.PASSWORD);
		assertLoggedIn(login, "T1001");
		assertEquals("3", CurrentUserInfo.getInstance().getRoleId(login));
		assertEquals(Users.TEACHER, App.app().getSharedPreferences("v2shp_auto_login", 0).getString("user_account", ""));
	}

	@Test
	public void asksForThePictureCodeAfterThreeWrongPasswords() {
		LoginActivity login = App.start(LoginActivity.class);
		App.type(login, R.id.login_name_edit, Users.TEACHER);
		App.type(login, R.id.login_pwd_edit, "wrong-password");
		App.click(login, R.id.login_btn);
		App.click(login, R.id.login_btn);
		assertEquals(View.GONE, login.findViewById(R.id.logincode_ll).getVisibility());
		App.click(login, R.id.login_btn);
		assertEquals(View.VISIBLE, login.findViewById(R.id.logincode_ll).getVisibility());
		int asked = server.requests().size();
		App.type(login, R.id.login_pwd_edit, Users.PASSWORD);
		App.click(login, R.id.login_btn);
		assertEquals("no login is sent without the picture code", asked, server.requests().size());
	}

	@Test
	public void aTwoRoleAccountChoosesItsRole() {
		LoginActivity login = login(Users.TEACHER_AND_PARENT, Users.PASSWORD);
		ChoseRoleActivity roles = App.followTo(ChoseRoleActivity.class);
		assertTrue(App.texts(roles).containsAll(java.util.Arrays.asList("教师", "家长")));
		AbsListView grid = (AbsListView) roles.findViewById(R.id.role_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		App.click(roles, R.id.btn_yes);
		App.result(login, roles);
		assertLoggedIn(login, "P2002");
		assertEquals("4", CurrentUserInfo.getInstance().getRoleId(login));
	}

	@Test
	public void anAccountWithoutProvinceChoosesOneAndTheLoginGoesOn() {
		LoginActivity login = login(Users.NO_PROVINCE, Users.PASSWORD);
		ChoseProvinceActivity provinces = App.followTo(ChoseProvinceActivity.class);
		ListView list = (ListView) provinces.findViewById(R.id.provinceListView);
		App.settleUntil(() -> list.getAdapter() != null);
		assertEquals("陕西省", ((android.widget.TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.province_title_tv)).getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		App.settle();
		assertEquals("61000000", server.last("loginV6").param("provinceCode"));
		App.result(login, provinces);
		assertLoggedIn(login, "T1005");
		assertEquals("61000000", CoreHandlers.user(server, Users.NO_PROVINCE).getString("provinceCode"));
	}

	@Test
	public void anAccountWithoutPhoneBindsOneWithTheTextedCode() {
		LoginActivity login = login(Users.NO_PHONE, Users.PASSWORD);
		BindingTelActivity bind = App.followTo(BindingTelActivity.class);
		App.type(bind, R.id.tel_edit, "13900000007");
		App.click(bind, R.id.send_sms_btn);
		String code = server.last("validateBindingTelNum").param("randomCode");
		App.type(bind, R.id.sms_code_edit, code);
		App.click(bind, R.id.bind_btn);
		assertEquals("号码绑定成功", App.toast());
		App.result(login, bind);
		assertLoggedIn(login, "T1004");
		assertEquals("13900000007", CoreHandlers.user(server, Users.NO_PHONE).getString("bindingTelNum"));
	}

	@Test
	public void aPhoneNumberOfAnotherAccountCannotBeBound() {
		login(Users.NO_PHONE, Users.PASSWORD);
		BindingTelActivity bind = App.followTo(BindingTelActivity.class);
		App.type(bind, R.id.tel_edit, Users.TEACHER);
		App.click(bind, R.id.send_sms_btn);
		assertEquals("亲，该电话号码已被使用，请重新输入！", App.toast());
	}

	@Test
	public void aWeakPasswordMustBeChangedFirst() {
		login(Users.WEAK_PASSWORD, "654321");
		UpdatePasswordActivity change = App.followTo(UpdatePasswordActivity.class);
		assertEquals("3", change.getIntent().getStringExtra("changeType"));
		assertEquals("", App.app().getSharedPreferences("v2shp_auto_login", 0).getString("login_pwd", ""));
	}
}
