package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.content.Intent;
import android.webkit.WebView;

import com.bribetor.emp.activity.classTable.ClassTableActivity;
import com.bribetor.emp.activity.payment.PaymentMainActivity;
import com.bribetor.emp.activity.payment.PushSmsService;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.forgetPassword.ForgetPasswordActivity;
import com.bribetor.emp.activity.forgetPassword.UpdatepasswordActivity;
import com.bribetor.emp.activity.payment.PaymentAlertDialogActivity;
import com.bribetor.emp.activity.payment.PaymentAlertDialogSuccessActivity;
import com.bribetor.emp.activity.setting.ClassOrKidChoiceDialogActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Method;

/** The older generation's screens of the part: class or child choice, password reset, pay confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Before
	public void setUp() {
		App.server();
	}

	@After
	public void olderLoginOut() {
		GlobalVariables.IS_LOGIN = false;
		GlobalVariables.userInfo = null;
	}

	@Test
	public void olderChoiceFromTheAppCenterSetsTheChosenClass() {
		// the app center lists the entry; the test's own call gives the teacher the right to it
		App.grant("settings_class_or_kid");
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class, new Intent(App.app(), MainActivity.class).putExtra("currentModelCode", 3));
		Me.clickRow((ListView) main.findViewById(R.id.data_lv), "切换班级或孩子");
		ClassOrKidChoiceDialogActivity choice = App.followTo(ClassOrKidChoiceDialogActivity.class);
		assertTrue(App.texts(choice).toString(), App.texts(choice).containsAll(java.util.Arrays.asList("选择班级", "一年级(2)班")));
		((ListView) choice.findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
		assertEquals("C102", GlobalVariables.CLASS_CODE);
		assertEquals(ClassOrKidChoiceDialogActivity.RESPONSE_CHANGE_KID_OR_CLASS, shadowOf(choice).getResultCode());
	}

	@Test
	public void olderPasswordResetFromTheAppCenterWithTheTextedCode() {
		// the app center lists the entry; the test's own call gives the parent the right to it
		JSONObject right = new JSONObject(true);
		right.fluentPut("funCode", "settings_forget_password").fluentPut("funName", "找回密码").fluentPut("cTNetRole", "3,4")
				.fluentPut("otherNetRole", "3,4").fluentPut("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class, new Intent(App.app(), MainActivity.class).putExtra("currentModelCode", 3));
		Me.clickRow((ListView) main.findViewById(R.id.data_lv), "找回密码");
		ForgetPasswordActivity forget = App.followTo(ForgetPasswordActivity.class);
		App.type(forget, R.id.findacctount, Users.PARENT);
		App.type(forget, R.id.findacctount1, "13800000002");
		App.click(forget, R.id.btn_addOK);
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		String code = sms.getText().replaceAll("\\D*(\\d{6}).*", "$1");
		UpdatepasswordActivity update = App.followTo(UpdatepasswordActivity.class);
		App.type(update, R.id.newpwd, "new54321");
		App.type(update, R.id.newpwd2, "new54321");
		App.type(update, R.id.valcode, code);
		App.click(update, R.id.btn_addOK);
		assertEquals("new54321", Me.user(Users.PARENT).getString("password"));
	}

	@Test
	public void payConfirmationOpensTheNotice() {
		PaymentAlertDialogActivity confirm = App.start(PaymentAlertDialogActivity.class);
		App.click(confirm, R.id.okbtn_1);
		assertTrue(App.texts(App.followTo(PaymentAlertDialogSuccessActivity.class)).contains("知道了"));
	}

	@Test
	public void olderTimetablePageGetsTheLessons() throws Exception {
		// as the function grid's "课表" opens it
		ClassTableActivity table = App.start(ClassTableActivity.class,
				new Intent(App.app(), ClassTableActivity.class).putExtra("type", "1"));
		WebView web = (WebView) table.findViewById(R.id.wv_classtable);
		assertEquals("file:///android_asset/html/classtable.html", shadowOf(web).getLastLoadedUrl());
		// what the page does once loaded: it asks the app for the lessons through "contact"
		Object page = shadowOf(web).getJavascriptInterface("contact");
		Method showView = page.getClass().getDeclaredMethod("showView");
		showView.setAccessible(true);
		showView.invoke(page);
		App.settleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:show('[")
				&& shadowOf(web).getLastLoadedUrl().contains("\"section\":\"第1节\""));
	}

	@Test
	public void orderNoticeAndPaymentStayUnpaid() {
		// as the function grid's order check opens it
		PaymentMainActivity notice = App.start(PaymentMainActivity.class,
				new Intent(App.app(), PaymentMainActivity.class).putExtra("type", "1"));
		assertTrue(App.texts(notice).toString(), App.texts(notice).contains("咨询客服"));
		PaymentMainActivity offer = App.start(PaymentMainActivity.class,
				new Intent(App.app(), PaymentMainActivity.class).putExtra("type", "2"));
		App.click(offer, R.id.okbtn_1);
		App.click(offer, R.id.okbtn_2);
		App.settleUntil(() -> App.texts(offer).contains("已完成付款"));
		assertTrue(App.server.last("ecp/payment_order").param("JsonInfo").contains("YIXT001"));
		App.click(offer, R.id.okbtn_3);
		Intent poll = shadowOf(App.app()).getNextStartedService();
		assertEquals(PushSmsService.class.getName(), poll.getComponent().getClassName());
		PushSmsService service = Robolectric.buildService(PushSmsService.class, poll).create().get();
		App.settleUntil(() -> App.server.last("ecp/payment_state") != null);
		service.onDestroy();
		assertTrue(App.server.last("ecp/payment_state") != null);
		assertFalse(GlobalVariables.IS_PAY);
	}
}
