package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonTokenAuthActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** For an outside app: common.CommonTokenAuthActivity logs in, asks the app's token and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class TokenAuthTest {
	private PlatformServer server;

	@Before
	public void server() {
		server = App.server();
	}

	/** The intent an outside app sends to be authorised. */
	private static Intent fromOutsideApp(String appCode) {
		Intent it = new Intent(App.app(), CommonTokenAuthActivity.class);
		it.putExtra("appLogo", "http://files.campus.example/read.png");
		it.putExtra("appCode", appCode);
		it.putExtra("appName", "阅读空间");
		it.putExtra("appPack", "com.campus.reader");
		it.putExtra("appCallBack", "com.campus.reader.AuthActivity");
		return it;
	}

	@Test
	public void theSavedAccountLogsInAndTheTokenGoesBackToTheApp() {
		Users.login(Users.PARENT);
		CommonTokenAuthActivity auth = App.start(CommonTokenAuthActivity.class, fromOutsideApp("ac_read"));
		assertEquals(Users.PARENT, server.last("loginV6").params.get("loginName"));
		assertEquals("ac_read", server.last("getSearchItemListV41").params.get("appCode"));
		assertEquals("Fac_read", server.last("getTokenV5").params.get("funID"));
		Intent back = App.nextStarted();
		assertEquals("com.campus.reader.AuthActivity", back.getComponent().getClassName());
		assertEquals(server.state("appcenter").getJSONArray("tokens").getJSONObject(0).getString("token"),
				back.getStringExtra("token"));
		assertTrue(auth.isFinishing());
	}

	@Test
	public void aTwoRoleAccountChoosesTheParentRoleAndTheTokenGoesBack() {
		Users.login(Users.TEACHER_AND_PARENT);
		App.start(CommonTokenAuthActivity.class, fromOutsideApp("ac_read"));
		((RadioButton) App.dialog().findViewById(R.id.parent_radio)).setChecked(true);
		App.dialog().findViewById(R.id.yes_btn).performClick();
		App.settle();
		assertEquals("4", server.last("getTokenV5").params.get("userRole"));
		assertEquals("ST3002", server.last("getTokenV5").params.get("suserID"));
		assertEquals("com.campus.reader.AuthActivity", App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutASavedAccountTheUserLogsInHere() {
		PreferenceUtil.write(App.app(), "v2shp_auto_login", "user_account", "");
		CommonTokenAuthActivity auth = App.start(CommonTokenAuthActivity.class, fromOutsideApp("ac_read"));
		assertNull(server.last("loginV6"));
		App.click(auth, R.id.login_btn);
		assertEquals("用户名或密码不能为空！", App.toast());
		App.type(auth, R.id.loginName_et, Users.TEACHER);
		App.type(auth, R.id.userPwd_et, Users.PASSWORD);
		App.click(auth, R.id.login_btn);
		assertEquals(Users.TEACHER, server.last("getTokenV5").params.get("loginName"));
		assertEquals("com.campus.reader.AuthActivity", App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void anAccountWithoutProvinceChoosesOneAndTheLoginGoesOn() {
		PreferenceUtil.write(App.app(), "v2shp_auto_login", "user_account", "");
		CommonTokenAuthActivity auth = App.start(CommonTokenAuthActivity.class, fromOutsideApp("ac_read"));
		App.type(auth, R.id.loginName_et, Users.NO_PROVINCE);
		App.type(auth, R.id.userPwd_et, Users.PASSWORD);
		App.click(auth, R.id.login_btn);
		App.settleUntil(() -> App.dialog() != null && App.dialog().findViewById(R.id.provinceListView) != null);
		ListView provinces = (ListView) App.dialog().findViewById(R.id.provinceListView);
		provinces.performItemClick(provinces.getAdapter().getView(0, null, provinces), 0, 0);
		App.settle();
		assertEquals("61000000", server.last("loginV6").param("provinceCode"));
		assertEquals(Users.NO_PROVINCE, server.last("getTokenV5").params.get("loginName"));
		assertEquals("com.campus.reader.AuthActivity", App.nextStarted().getComponent().getClassName());
	}
}
