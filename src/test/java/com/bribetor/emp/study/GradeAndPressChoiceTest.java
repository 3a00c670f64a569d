package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.gradeAndPressChoice.GradeAndPressChoiceActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.CourseVersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 修改年级和学科: the grade, subjects and textbooks chosen are stored where the study screens read them. */
@RunWith(RobolectricTestRunner.class)
public class GradeAndPressChoiceTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void aLoggedInParentsChoiceIsReadUnderTheChildsKey() {
		Users.login(Users.PARENT);
		Study.chooseGrade();
		assertEquals("G10", CourseVersionUtils.getNjId(App.app()));
		assertEquals("3,1", CourseVersionUtils.getKmIds(App.app()));
	}

	@Test
	public void chosenGradeSubjectAndTextbookAreWhatTheOtherScreensRead() {
		GradeAndPressChoiceActivity choice = App.start(GradeAndPressChoiceActivity.class);
		Study.clickItem(choice.getWindow().getDecorView(), R.id.gv_nj, "七年级");
		Study.clickItem(choice.getWindow().getDecorView(), R.id.lv_km_jc, "数学");
		Study.clickItem(App.dialog().getWindow().getDecorView(), R.id.lv_jc, "人教版");
		App.click(choice, R.id.btn_save);
		assertEquals("保存成功.", App.toast());
		assertEquals("G10", CourseVersionUtils.getNjId(choice));
		assertEquals("3", CourseVersionUtils.getKmIds(choice));
		assertEquals("31", CourseVersionUtils.getJcIds(choice));
	}

	@Test
	public void savingWithoutAGradeKeepsTheScreenOpen() {
		GradeAndPressChoiceActivity choice = App.start(GradeAndPressChoiceActivity.class);
		App.click(choice, R.id.btn_save);
		assertEquals("请选择年级.", App.toast());
		assertEquals("", CourseVersionUtils.getNjId(choice));
	}
}
