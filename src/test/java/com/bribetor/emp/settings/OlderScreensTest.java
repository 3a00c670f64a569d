package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.forgetPassword.ForgetPasswordActivity;
import com.bribetor.emp.activity.forgetPassword.UpdatepasswordActivity;
import com.bribetor.emp.activity.payment.PaymentAlertDialogActivity;
import com.bribetor.emp.activity.payment.PaymentAlertDialogSuccessActivity;
import com.bribetor.emp.activity.setting.ClassOrKidChoiceDialogActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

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
	public void olderChoiceSetsTheChosenClass() {
		Users.login(Users.TEACHER);
		// the older login's state (constant.InitGlobalUserInfo) from the same account
		UserInfo us = new UserInfo();
		us.setRoleId("3");
		us.setUserId("T1001");
		us.setpId("CP");
		us.setClasses(new ArrayList<ClassInfo>(InformationDeal.getInstance().dealClassDataInformtion(App.app(), "3")));
		com.bribetor.emp.constant.InitGlobalUserInfo.initRoleData(us);
		GlobalVariables.IS_LOGIN = true;
		ClassOrKidChoiceDialogActivity choice = App.start(ClassOrKidChoiceDialogActivity.class);
		assertTrue(App.texts(choice).toString(), App.texts(choice).contains("一年级(2)班"));
		((ListView) choice.findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
		assertEquals("C102", GlobalVariables.CLASS_CODE);
		assertEquals(ClassOrKidChoiceDialogActivity.RESPONSE_CHANGE_KID_OR_CLASS, shadowOf(choice).getResultCode());
	}

	@Test
	public void olderPasswordResetWithTheTextedCode() {
		ForgetPasswordActivity forget = App.start(ForgetPasswordActivity.class);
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
		assertEquals("new54321", platform.CoreHandlers.user(App.server, Users.PARENT).getString("password"));
	}

	@Test
	public void payConfirmationOpensTheNotice() {
		PaymentAlertDialogActivity confirm = App.start(PaymentAlertDialogActivity.class);
		App.click(confirm, R.id.okbtn_1);
		assertTrue(App.texts(App.followTo(PaymentAlertDialogSuccessActivity.class)).contains("知道了"));
	}
}
