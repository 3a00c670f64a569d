package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.core.SplashActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.setting.MyInfoActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The "me" tab: what a guest and a user see, the head picture, my info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void guestLandsOnTheTabWithTheLoginEntry() {
		// first start: the guide pages, then the main screen on this tab
		AppConstants.IS_LOGIN = false;
		App.start(AppStartActivity.class);
		SplashActivity guide = App.followTo(SplashActivity.class);
		App.click(guide, R.id.btn);
		MainActivity main = App.followTo(MainActivity.class);
		List<String> texts = App.texts(main);
		assertTrue(texts.toString(), texts.contains("登录 / 注册") && texts.contains("设置") && texts.contains("关于"));
		assertFalse(texts.contains("我的信息"));
		App.click(main, R.id.setting_main_login_LL);
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void userSeesNameRoleAndChild() {
		List<String> texts = App.texts(Me.tab(Users.PARENT));
		assertTrue(texts.toString(), texts.contains("李强") && texts.contains("家长") && texts.contains("李小明  一年级(1)班"));
		assertTrue(texts.contains("智能学生证") && texts.contains("请假") && !texts.contains("切换孩子"));
	}

	@Test
	public void headPictureFromTheCameraIsUploaded() {
		MainActivity main = Me.tab(Users.TEACHER);
		App.click(main, R.id.setting_main_head_IV);
		Me.dialog(R.id.btn_takephoto);
		Me.camera(main);
		assertEquals("头像上传成功", App.toast());
		assertTrue(App.server.last("personcenter/updateUserInfoV5").files.containsKey("file"));
		assertTrue(Me.user(Users.TEACHER).getString("headUrl").contains("head.jpg"));
	}

	@Test
	public void myInfoChangeComesBackFromTheServer() {
		MainActivity main = Me.tab(Users.TEACHER);
		MyInfoActivity info = Me.open(main, R.id.setting_main_my_info_RL, MyInfoActivity.class);
		assertTrue(App.texts(info).contains("13800000001"));
		App.click(info, R.id.my_info_name_FL);
		Me.dialog(R.id.content_ET, "王芳芳", R.id.determine_Btn);
		assertEquals("姓名修改成功", App.toast());
		assertEquals("王芳芳", Me.user(Users.TEACHER).getString("name"));
		assertTrue(App.texts(App.start(MyInfoActivity.class)).contains("王芳芳"));
	}

	@Test
	public void aWrongEmailIsNotSent() {
		MyInfoActivity info = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_my_info_RL, MyInfoActivity.class);
		App.click(info, R.id.my_info_email_FL);
		Me.dialog(R.id.content_ET, "wang.example", R.id.determine_Btn);
		assertEquals("请正确输入邮箱格式！", App.toast());
		assertEquals(null, App.server.last("personcenter/updateUserInfoV5"));
	}
}
