package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.EleStudentCardActivity;
import com.bribetor.emp.activity.setting.EleStudentCardFamilyNumActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The electronic student card: activate it, change a family number. */
@RunWith(RobolectricTestRunner.class)
public class StudentCardTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void parentActivatesTheCardAndChangesAFamilyNumber() {
		EleStudentCardActivity cards = Me.open(Me.tab(Users.PARENT), R.id.setting_main_student_card_RL,
				EleStudentCardActivity.class);
		assertTrue(App.texts(cards).toString(), App.texts(cards).contains("李小明") && App.texts(cards).contains("激活"));
		App.clickText(cards, "激活");
		Me.dialog(R.id.yes_Btn);
		// the screen asks for the activation progress every five seconds
		App.settleUntil(() -> App.texts(cards).contains("激活成功"));
		assertTrue(App.texts(cards).toString(), App.texts(cards).contains("激活成功"));
		assertEquals("1", Me.settings().getJSONArray("studentCards").getJSONObject(0).getString("isActive"));

		App.click(cards, R.id.ele_linearlayout);
		EleStudentCardFamilyNumActivity family = App.followTo(EleStudentCardFamilyNumActivity.class);
		((ListView) family.findViewById(R.id.family_num_listview)).performItemClick(null, 1, 1);
		Me.dialog(R.id.content_ET, "12345", R.id.determine_Btn);
		assertEquals("亲，请输入正确的手机号码", App.toast());
		((ListView) family.findViewById(R.id.family_num_listview)).performItemClick(null, 1, 1);
		Me.dialog(R.id.content_ET, "13900001234", R.id.determine_Btn);
		assertEquals("修改成功", App.toast());
		assertEquals("13900001234", Me.settings().getJSONArray("studentCards").getJSONObject(0)
				.getJSONArray("familyNumbers").getJSONObject(1).getString("telNum"));
	}

	@Test
	public void activationNamesTheStudentById() {
		EleStudentCardActivity cards = Me.open(Me.tab(Users.PARENT), R.id.setting_main_student_card_RL,
				EleStudentCardActivity.class);
		App.clickText(cards, "激活");
		App.settleUntil(() -> App.texts(cards).contains("激活成功"));
		assertEquals("ST3001", App.server.last("intelligentStudentCard/activationDeviceV6").params.get("studentId"));
	}
}
