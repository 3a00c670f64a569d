package com.bribetor.emp.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.saftyManager.SafePointActivity;
import com.bribetor.emp.activity.saftyManager.SafePointParentActivity;
import com.bribetor.emp.activity.saftyManager.SafePointStudentActivity;
import com.bribetor.emp.activity.saftyManager.SafePointStudentListActivity;
import com.bribetor.emp.activity.saftyManager.SafePointTeacherAdapter;
import com.bribetor.emp.activity.saftyManager.SafePointTeacherDetailActivity;
import com.bribetor.emp.view.ListViewLoadMore;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 平安点到: a teacher's classes with the day's counts, the students behind a count, one student's days. */
@RunWith(RobolectricTestRunner.class)
public class SafePointTest {

	@Test
	public void aTeacherFollowsTheLateCountOfHerClassToAStudentsDays() {
		Safety.openFromAppCenter(Users.TEACHER, "safety_point", "3", "平安点到(班级)");
		SafePointActivity classes = App.followTo(SafePointActivity.class);
		assertEquals("T1001", App.server.last("getClassAttendanceListV5").params.get("teacherId"));
		ListView list = ((PullToRefreshListView) classes.findViewById(R.id.listview)).getRefreshableView();
		Map<?, ?> c101 = (Map<?, ?>) list.getAdapter().getItem(1);
		assertEquals("一年级(1)班", c101.get("className"));
		assertEquals("1", c101.get("studentNum"));
		assertEquals("1", c101.get("ALate"));
		assertEquals("1", c101.get("NNoPCard"));

		list.getAdapter().getView(1, null, list).findViewById(R.id.amLate).performClick();
		SafePointStudentListActivity late = App.followTo(SafePointStudentListActivity.class);
		assertEquals("2", App.server.last("getDetailClassAttendanceV5").params.get("type"));
		assertTrue(App.texts(late).containsAll(List.of("李小明", "08:12", "迟到")));

		Safety.clickRow(((PullToRefreshListView) late.findViewById(R.id.listview)).getRefreshableView(), 0);
		SafePointStudentActivity days = App.followTo(SafePointStudentActivity.class);
		assertEquals("ST3001", App.server.last("getMyAttendanceListV5").params.get("usersId"));
		ListView rows = ((PullToRefreshListView) days.findViewById(R.id.listview)).getRefreshableView();
		assertEquals(3, rows.getAdapter().getCount() - 1);
		assertTrue(Safety.rowTexts(rows, 2).contains("早退"));
	}

	@Test
	public void aParentsChildDaysComeTwentyAtATimeAndTheNextOnPullingUp() {
		App.server();
		Users.login(Users.PARENT);
		for (int d = 3; d < 25; d++) {
			Safety.checkIn("ST3001", d, new String[] {"07:50", "11:40", "", "", "", ""}, new String[] {"1", "1", "0", "0", "0", "0"});
		}
		SafePointParentActivity days = App.start(SafePointParentActivity.class, Safety.fromAppCenter(SafePointParentActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) days.findViewById(R.id.listview);
		assertEquals("ST3001", App.server.last("getMyAttendanceListV5").params.get("usersId"));
		assertEquals(20, pull.getRefreshableView().getAdapter().getCount() - 1);

		Safety.pullUp(pull);
		assertEquals("2", App.server.last("getMyAttendanceListV5").params.get("pageNum"));
		assertEquals(25, pull.getRefreshableView().getAdapter().getCount() - 1);
	}

	@Test
	public void aChildWithNoDaysYetKeepsTheListThereToPullAgain() {
		App.server();
		App.server.state("safety").getJSONArray("checkIns").clear();
		Users.login(Users.PARENT);
		SafePointParentActivity days = App.start(SafePointParentActivity.class, Safety.fromAppCenter(SafePointParentActivity.class));
		assertEquals(View.VISIBLE, days.findViewById(R.id.no_data_ll).getVisibility());
		assertEquals(View.VISIBLE, days.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void aTapOnTheNightNoCardRingListsThoseStudentsAndLoadsMoreAtTheEnd() {
		Safety.openFromAppCenter(Users.TEACHER, "safety_point", "3", "平安点到(班级)");
		SafePointActivity classes = App.followTo(SafePointActivity.class);
		ListView list = ((PullToRefreshListView) classes.findViewById(R.id.listview)).getRefreshableView();
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add((Map<String, Object>) list.getAdapter().getItem(1));
		SafePointTeacherAdapter chart = new SafePointTeacherAdapter(classes, rows);

		chart.getView(0, null, list).findViewById(R.id.nmNoPCard).performClick();
		SafePointTeacherDetailActivity detail = App.followTo(SafePointTeacherDetailActivity.class);
		assertEquals("0", App.server.last("getDetailClassAttendanceV4").params.get("type"));
		assertEquals("3", App.server.last("getDetailClassAttendanceV4").params.get("timeType"));
		assertTrue(App.texts(detail).containsAll(List.of("李小明", "08:12")));

		ListViewLoadMore more = (ListViewLoadMore) detail.findViewById(R.id.comt_list);
		more.onScrollStateChanged(more, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Safety.later(3);
		assertEquals("2", App.server.last("getDetailClassAttendanceV4").params.get("pageNum"));
		assertEquals("没有更多数据了...", App.toast());
	}

	@Test
	public void anEndedSessionLogsOutToTheLogin() {
		App.server();
		Users.login(Users.PARENT);
		App.server.state("core").getJSONObject("sessions").clear();
		SafePointParentActivity days = App.start(SafePointParentActivity.class, Safety.fromAppCenter(SafePointParentActivity.class));
		assertEquals("登录已失效，请重新登录", App.toast());
		Intent next = App.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isForwardLogin", false));
		assertTrue(days.isFinishing());
	}
}
