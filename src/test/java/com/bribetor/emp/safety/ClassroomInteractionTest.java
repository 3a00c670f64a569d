package com.bribetor.emp.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.classroomInteraction.ClassroomInteractionActivity;
import com.bribetor.emp.activity.classroomInteraction.ClassroomInteractionDetailActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 课堂互动: a student's quizzes from the education cloud, a quiz's exercises one by one with the class's answers. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomInteractionTest {

	@Test
	public void aStudentOpensAQuizAndGoesThroughItsExercises() {
		App.server();
		Users.login(Users.STUDENT);
		ClassroomInteractionActivity quizzes = App.start(ClassroomInteractionActivity.class,
				Safety.fromAppCenter(ClassroomInteractionActivity.class));
		assertEquals("ST3001", App.server.last("user_id_account_info").params.get("yxtUserId"));
		assertEquals("EC3001", App.server.last("yxtStuSpaceCeYanList").params.get("studentId"));
		assertTrue(App.texts(quizzes).containsAll(List.of("第一单元随堂测验", "共3题")));

		GridView grid = ((PullToRefreshGridView) quizzes.findViewById(R.id.classroom_interaction_main_LV)).getRefreshableView();
		grid.performItemClick(null, 0, 0);
		ClassroomInteractionDetailActivity quiz = App.followTo(ClassroomInteractionDetailActivity.class);
		assertEquals("CY101", App.server.last("yxtStuSpaceExerList").params.get("ceYanId"));
		ViewFlipper pages = (ViewFlipper) quiz.findViewById(R.id.ViewFlipper1);
		View first = pages.getChildAt(0);
		assertEquals("单选题 B B", text(first, R.id.class_room_hudong_exercise_type_IV) + " "
				+ text(first, R.id.class_room_hudong_answer_IV) + " " + text(first, R.id.class_room_hudong_correct_answer_IV));
		// the question's picture comes as base64 in the text and is shown in place
		CharSequence question = ((TextView) first.findViewById(R.id.class_room_hudong_title_IV)).getText();
		assertTrue(question.toString().startsWith("1、下面哪个是正方形？"));
		assertEquals(1, ((Spanned) question).getSpans(0, question.length(), ImageSpan.class).length);

		App.click(quiz, R.id.next_IV);
		View second = pages.getCurrentView();
		assertEquals("判断题 正确", text(second, R.id.class_room_hudong_exercise_type_IV) + " "
				+ text(second, R.id.class_room_hudong_correct_answer_IV));
	}

	@Test
	public void aPictureWhoseAddressCarriesTwoParametersShowsInTheQuestion() {
		App.server();
		// the address's "&" is written "&amp;" in the question's HTML
		App.server.state("safety").getJSONArray("quizzes").getJSONObject(0).getJSONArray("exercises").getJSONObject(0)
				.put("exerContent", "下面哪个是正方形？<img src=\"http://files.example/event/openday.png?w=12&amp;h=12\"/>");
		Users.login(Users.STUDENT);
		ClassroomInteractionActivity quizzes = App.start(ClassroomInteractionActivity.class,
				Safety.fromAppCenter(ClassroomInteractionActivity.class));
		GridView grid = ((PullToRefreshGridView) quizzes.findViewById(R.id.classroom_interaction_main_LV)).getRefreshableView();
		grid.performItemClick(null, 0, 0);
		ClassroomInteractionDetailActivity quiz = App.followTo(ClassroomInteractionDetailActivity.class);
		View first = ((ViewFlipper) quiz.findViewById(R.id.ViewFlipper1)).getChildAt(0);
		CharSequence question = ((TextView) first.findViewById(R.id.class_room_hudong_title_IV)).getText();
		assertTrue(question.toString().startsWith("1、下面哪个是正方形？"));
		assertEquals(1, ((Spanned) question).getSpans(0, question.length(), ImageSpan.class).length);
	}

	@Test
	public void aUserWithoutAnEducationCloudAccountHasNoQuizzes() {
		App.server();
		Users.login(Users.TEACHER);
		ClassroomInteractionActivity quizzes = App.start(ClassroomInteractionActivity.class,
				Safety.fromAppCenter(ClassroomInteractionActivity.class));
		assertEquals(View.VISIBLE, quizzes.findViewById(R.id.classroom_interaction_main_no_data_LL).getVisibility());
		assertEquals(null, App.server.last("yxtStuSpaceCeYanList"));
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
