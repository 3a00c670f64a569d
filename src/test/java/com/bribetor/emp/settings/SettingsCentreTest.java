package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.setting.AboutActivity;
import com.bribetor.emp.activity.setting.CustomerServiceActivity;
import com.bribetor.emp.activity.setting.EmpErrorActivity;
import com.bribetor.emp.activity.setting.SettingActivity;
import com.bribetor.emp.activity.setting.UpdatePasswordActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The settings centre and the tab's other entries: password, cache, log out, feedback, about, customer service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCentreTest {

	@Before
	public void setUp() {
		App.server();
	}

	private static UpdatePasswordActivity passwordScreen() {
		SettingActivity settings = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_setting_RL, SettingActivity.class);
		App.click(settings, R.id.my_setting_main_update_password_RL);
		UpdatePasswordActivity pwd = App.followTo(UpdatePasswordActivity.class);
		App.click(pwd, R.id.update_password_send_sms_again_TV);
		return pwd;
	}

	/** The code of the last text message the server sent. */
	private static String smsCode() {
		JSONArray sms = App.server.state("core").getJSONArray("sms");
		return sms.getJSONObject(sms.size() - 1).getString("content").replaceAll("\\D*(\\d{6}).*", "$1");
	}

	@Test
	public void passwordChangesWithTheSmsCode() {
		UpdatePasswordActivity pwd = passwordScreen();
		App.type(pwd, R.id.update_password_new_password_ET, "abc12345");
		App.type(pwd, R.id.update_password_sms_code_ET, smsCode());
		App.click(pwd, R.id.update_password_header_save_TV);
		assertEquals("密码修改成功", App.toast());
		assertEquals("abc12345", Me.user(Users.TEACHER).getString("password"));
	}

	@Test
	public void aWrongSmsCodeOrSimplePasswordChangesNothing() {
		UpdatePasswordActivity pwd = passwordScreen();
		App.type(pwd, R.id.update_password_new_password_ET, "abc12345");
		App.type(pwd, R.id.update_password_sms_code_ET, "000000".equals(smsCode()) ? "111111" : "000000");
		App.click(pwd, R.id.update_password_header_save_TV);
		assertNull(App.server.last("public/getSecurityLevel"));
		App.type(pwd, R.id.update_password_new_password_ET, "111111");
		App.type(pwd, R.id.update_password_sms_code_ET, smsCode());
		App.click(pwd, R.id.update_password_header_save_TV);
		assertTrue(App.server.last("public/getSecurityLevel") != null);
		assertNull(App.server.last("public/yxtUserPwdModifySynV2"));
		assertEquals(Users.PASSWORD, Me.user(Users.TEACHER).getString("password"));
	}

	@Test
	public void clearCacheDeletesTheAppFiles() throws Exception {
		File cached = new File(FileHelper.SDPATH + "image/old.jpg");
		cached.getParentFile().mkdirs();
		java.nio.file.Files.write(cached.toPath(), new byte[2048]);
		SettingActivity settings = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_setting_RL, SettingActivity.class);
		App.click(settings, R.id.my_setting_main_clear_cache_RL);
		Me.dialog(R.id.doalog_yes_Btn);
		assertTrue(App.toast(), App.toast().startsWith("本次清理了"));
		assertFalse(cached.exists());
	}

	@Test
	public void smartSignInSwitchTurnsOnWithBluetooth() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SettingActivity settings = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_setting_RL, SettingActivity.class);
		App.click(settings, R.id.my_setting_switch_znqd_IV);
		ImageView signIn = (ImageView) settings.findViewById(R.id.my_setting_switch_znqd_IV);
		assertEquals(R.drawable.lz_message_switch_on, shadowOf(signIn.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void logOutGoesBackToTheStartAsAGuest() {
		SettingActivity settings = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_setting_RL, SettingActivity.class);
		App.click(settings, R.id.my_setting_main_exit_Btn);
		Me.dialog(R.id.btn_exit_logout);
		assertFalse(AppConstants.IS_LOGIN);
		assertEquals(AppStartActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void feedbackTextReachesTheServer() {
		EmpErrorActivity feedback = Me.open(Me.tab(null), R.id.setting_main_feedback_RL, EmpErrorActivity.class);
		App.type(feedback, R.id.editText, "消息提醒不响");
		App.click(feedback, R.id.btn_addOK);
		assertEquals("消息提醒不响", App.server.last("feedback/sendFeedback").param("content"));
		assertEquals("谢谢您的反馈，我们会马上排查解决.", App.toast());
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = Me.open(Me.tab(null), R.id.setting_main_about_RL, AboutActivity.class);
		assertTrue(App.texts(about).toString(), App.texts(about).stream().anyMatch(t -> t.startsWith("版本：客户端 V")));
	}

	@Test
	public void customerServiceCallsTheHotline() {
		CustomerServiceActivity service = Me.open(Me.tab(null), R.id.setting_main_customer_service_RL,
				CustomerServiceActivity.class);
		App.click(service, R.id.customer_service_main_LL);
		Me.dialog(R.id.yes_Btn);
		Intent call = App.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
