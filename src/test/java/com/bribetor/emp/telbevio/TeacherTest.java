package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.ErrorCountActivity;
import com.telbevio.emp.activity.StudentErrorActivity;
import com.telbevio.emp.activity.StudentManageActivity;
import com.telbevio.emp.activity.StudentsActivity;
import com.telbevio.emp.activity.TeacherActivity;
import com.telbevio.emp.activity.TopicDetailByUrlActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A teacher (王芳, T1001) enters from the app center and sees the main app's classes, their children, one
 * child's errors, and the counts per class.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

	private TeacherActivity home;

	@Before
	public void setUp() throws Exception {
		Wrongbook.fresh();
		home = Wrongbook.open(Users.TEACHER, TeacherActivity.class);
	}

	private static void pick(View list, int position) {
		AdapterView<?> a = (AdapterView<?>) list;
		App.settle();
		a.performItemClick(a.getChildAt(position - a.getFirstVisiblePosition()), position, position);
		App.settle();
	}

	@Test
	public void classesStudentsAndOneStudentsErrors() {
		assertTrue(App.server.last("TeacherLogin").params.get("parameter").contains("\"extraid\":\"T1001\""));
		pick(home.findViewById(R.id.teacher_main), 0);
		StudentManageActivity classes = App.followTo(StudentManageActivity.class);
		assertTrue(App.texts(classes).containsAll(Arrays.asList("一年级(1)班", "1", "一年级(2)班", "0")));
		pick(classes.findViewById(R.id.student_listview), 0);
		StudentsActivity students = App.followTo(StudentsActivity.class);
		assertTrue(App.texts(students).contains("李小明"));
		pick(students.findViewById(R.id.student_gv), 0);
		StudentErrorActivity errors = App.followTo(StudentErrorActivity.class);
		java.util.List<String> t = App.texts(errors);
		assertTrue(t.get(t.indexOf("错题:") + 1).equals("2") && t.containsAll(Arrays.asList("专家标注", "等待专家批注...")));
		ListView rows = (ListView) errors.findViewById(R.id.ctb_student_error_lv);
		pick(rows, 1);
		TopicDetailByUrlActivity detail = App.followTo(TopicDetailByUrlActivity.class);
		assertTrue(App.texts(detail).containsAll(Arrays.asList("证明两个三角形全等", "班级:", "一年级(1)班")));
		assertFalse(App.texts(detail).contains("修改"));
		assertFalse(detail.findViewById(R.id.lable_sameproblem).isShown());
	}

	/** A subject tab asks for all of the child's questions, not a fixed old date range: today's shows. */
	@Test
	public void aSubjectTabShowsTheChildsRecentQuestions() {
		com.alibaba.fastjson.JSONArray all = App.server.state("telbevio").getJSONArray("questions");
		com.alibaba.fastjson.JSONObject recent = (com.alibaba.fastjson.JSONObject) all.getJSONObject(2).clone();
		recent.put("id", 9001);
		recent.put("questionid", String.valueOf(System.currentTimeMillis()));
		recent.put("addtime", System.currentTimeMillis());
		all.add(recent);
		pick(home.findViewById(R.id.teacher_main), 0);
		StudentManageActivity classes = App.followTo(StudentManageActivity.class);
		pick(classes.findViewById(R.id.student_listview), 0);
		StudentsActivity students = App.followTo(StudentsActivity.class);
		pick(students.findViewById(R.id.student_gv), 0);
		StudentErrorActivity errors = App.followTo(StudentErrorActivity.class);
		App.click(errors, R.id.student_error_english_tv);
		java.util.List<String> t = App.texts(errors);
		assertTrue(t.toString(), t.get(t.indexOf("错题:") + 1).equals("2"));
		ListView rows = (ListView) errors.findViewById(R.id.ctb_student_error_lv);
		assertTrue(rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
	}

	@Test
	public void countsPerClass() {
		pick(home.findViewById(R.id.teacher_main), 1);
		ErrorCountActivity counts = App.followTo(ErrorCountActivity.class);
		assertTrue(App.texts(counts).containsAll(Arrays.asList("一年级(1)班", "2", "1")));
	}
}
