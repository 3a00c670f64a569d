package com.bribetor.emp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.BindingTelActivity;
import com.bribetor.emp.activity.core.ForgetPwdActivity;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.core.RegisterUserActivity;
import com.bribetor.emp.activity.setting.UpdatePasswordActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.CoreHandlers;
import platform.PlatformServer;

/** Registering and recovering an account, from the login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private PlatformServer server;

	@Before
	public void guest() {
		server = App.server();
		AppConstants.IS_LOGIN = false;
	}

	/** The six-digit code of the last text message the server sent to this phone. */
	private String textedCode(String phone) {
		String content = null;
		for (Object o : CoreHandlers.core(server).getJSONArray("sms")) {
			com.alibaba.fastjson.JSONObject m = (com.alibaba.fastjson.JSONObject) o;
			if (phone.equals(m.getString("phoneNum"))) {
				content = m.getString("content");
			}
		}
		Matcher m = Pattern.compile("\\d{6}").matcher(String.valueOf(content));
		assertTrue("a code was texted to " + phone, m.find());
		return m.group();
	}

	@Test
	public void registersWithTheTextedCodeAndIsLoggedIn() {
		LoginActivity login = App.start(LoginActivity.class);
		App.click(login, R.id.register_user_tv);
		RegisterUserActivity register = App.followTo(RegisterUserActivity.class);
		App.type(register, R.id.register_user_accout, "13911112222");
		App.click(register, R.id.get_verifi_btn);
		App.type(register, R.id.verifi_code_et, textedCode("13911112222"));
		App.type(register, R.id.register_user_pwd, "new2pass");
		App.clickText(register, "家长");
		App.click(register, R.id.register_btn);

		assertEquals(800, shadowOf(register).getResultCode());
		assertEquals(3, shadowOf(register).getResultIntent().getIntExtra("currentModelCode", 0));
		assertTrue(AppConstants.IS_LOGIN);
		assertEquals("2", CurrentUserInfo.getInstance().getSystemUserRole(register));
		assertEquals("4", CoreHandlers.user(server, "13911112222").getJSONArray("roles").getJSONObject(0).getString("roleId"));
		App.result(login, register);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aRegisteredNumberGetsNoCode() {
		RegisterUserActivity register = App.start(RegisterUserActivity.class);
		App.type(register, R.id.register_user_accout, Users.PARENT);
		App.click(register, R.id.get_verifi_btn);
		assertEquals("亲~您的账号已存在，请登录！", App.toast());
		assertNull(server.last("sms/sendSms"));
	}

	@Test
	public void aTooSimplePasswordIsRefused() {
		RegisterUserActivity register = App.start(RegisterUserActivity.class);
		App.type(register, R.id.register_user_accout, "13911113333");
		App.click(register, R.id.get_verifi_btn);
		App.type(register, R.id.verifi_code_et, textedCode("13911113333"));
		App.type(register, R.id.register_user_pwd, "888888");
		App.clickText(register, "教师");
		App.click(register, R.id.register_btn);
		assertEquals("您输入的密码过于简单！", ((android.widget.EditText) register.findViewById(R.id.register_user_pwd)).getError().toString());
		assertNull(CoreHandlers.user(server, "13911113333"));
	}

	@Test
	public void anUnknownNumberIsToldSoAndTheCheckCanBeRetried() {
		LoginActivity login = App.start(LoginActivity.class);
		App.click(login, R.id.forget_pwd_btn);
		ForgetPwdActivity forget = App.followTo(ForgetPwdActivity.class);
		App.type(forget, R.id.findacctount, "13911119999");
		App.click(forget, R.id.validate_code_btn);
		assertEquals("亲~您的账号不存在，请确认您的账号！", App.toast());
		assertEquals(android.view.View.GONE, forget.findViewById(R.id.loading_ll).getVisibility());
		assertTrue(forget.findViewById(R.id.validate_code_btn).isEnabled());
		assertTrue(forget.findViewById(R.id.validate_code_btn).isClickable());

		App.type(forget, R.id.findacctount, Users.TEACHER);
		App.click(forget, R.id.validate_code_btn);
		App.followTo(UpdatePasswordActivity.class);
	}

	@Test
	public void leavingTheRequiredPhoneBindingOpensNoResetScreen() {
		LoginActivity login = App.start(LoginActivity.class);
		App.click(login, R.id.forget_pwd_btn);
		ForgetPwdActivity forget = App.followTo(ForgetPwdActivity.class);
		App.type(forget, R.id.findacctount, Users.NO_PHONE);
		App.click(forget, R.id.validate_code_btn);
		BindingTelActivity bind = App.followTo(BindingTelActivity.class);
		bind.onBackPressed();
		App.dialog().findViewById(R.id.yes_Btn).performClick();
		App.result(forget, bind);
		assertNull(App.nextStarted());
		assertTrue(forget.findViewById(R.id.validate_code_btn).isClickable());
	}

	@Test
	public void theCodeIsTextedAfterTheCheckScreenHasClosed() throws InterruptedException {
		LoginActivity login = App.start(LoginActivity.class);
		App.click(login, R.id.forget_pwd_btn);
		ActivityController<ForgetPwdActivity> check = Robolectric.buildActivity(ForgetPwdActivity.class, App.nextStarted()).setup();
		App.type(check.get(), R.id.findacctount, Users.TEACHER);
		check.get().findViewById(R.id.validate_code_btn).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!check.get().isFinishing() && System.currentTimeMillis() < end) {
			if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			}
		}
		check.pause().stop().destroy();
		App.settle();
		assertEquals("亲，短信即将到达，请注意查收！", App.toast());
	}

	@Test
	public void resetsAForgottenPasswordAndLogsInWithTheNewOne() {
		LoginActivity login = App.start(LoginActivity.class);
		App.click(login, R.id.forget_pwd_btn);
		ForgetPwdActivity forget = App.followTo(ForgetPwdActivity.class);
		App.type(forget, R.id.findacctount, Users.TEACHER);
		App.click(forget, R.id.validate_code_btn);
		UpdatePasswordActivity change = App.followTo(UpdatePasswordActivity.class);
		App.type(change, R.id.update_password_new_password_ET, "reset42pw");
		App.type(change, R.id.update_password_sms_code_ET, textedCode(Users.TEACHER));
		App.click(change, R.id.update_password_header_save_TV);
		assertEquals("密码修改成功", App.toast());

		LoginActivity again = App.start(LoginActivity.class);
		App.type(again, R.id.login_name_edit, Users.TEACHER);
		App.type(again, R.id.login_pwd_edit, "reset42pw");
		App.click(again, R.id.login_btn);
		assertEquals(800, shadowOf(again).getResultCode());
		assertTrue(AppConstants.IS_LOGIN);
	}
}
