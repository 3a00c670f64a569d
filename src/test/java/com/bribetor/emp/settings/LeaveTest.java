package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.ChildLeaveHistoryActivity;
import com.bribetor.emp.activity.setting.ChildLeaveManagerDetailActivity;
import com.bribetor.emp.activity.setting.ChildLeaveManagerListActivity;
import com.bribetor.emp.activity.setting.ChildLeavePublic;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A parent asks leave for the child and sees it pending; the class teacher approves, refusing needs a comment. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void parentAsksLeaveAndSeesItPending() {
		Users.login(Users.PARENT);
		ChildLeavePublic ask = App.start(ChildLeavePublic.class);
		App.click(ask, R.id.send_btn);
		assertEquals("请选择审核人", App.toast());
		App.click(ask, R.id.leave_auth_rl);
		((ListView) App.dialog().findViewById(R.id.leave_auth_lv)).performItemClick(null, 0, 0);
		App.type(ask, R.id.leave_days_et, "1");
		App.type(ask, R.id.leave_content_et, "看牙医");
		App.click(ask, R.id.send_btn);
		ChildLeaveHistoryActivity history = App.followTo(ChildLeaveHistoryActivity.class);
		assertTrue(App.texts(history).toString(), App.texts(history).contains("事假  审批人：王芳"));
		JSONObject leave = Me.settings().getJSONArray("leaves").getJSONObject(1);
		assertEquals("ST3001", leave.getString("creater"));
		assertEquals("T1001", leave.getString("auditor"));
		assertEquals("看牙医", leave.getString("content"));
	}

	@Test
	public void teacherApprovesAndRefusingNeedsAComment() {
		Users.login(Users.TEACHER);
		ChildLeaveManagerListActivity list = App.start(ChildLeaveManagerListActivity.class);
		assertTrue(App.texts(list).toString(), App.texts(list).contains("李小明（一年级(1)班）病假"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.leave_lv)).getRefreshableView();
		rows.performItemClick(null, 1, 0);
		ChildLeaveManagerDetailActivity detail = App.followTo(ChildLeaveManagerDetailActivity.class);
		App.click(detail, R.id.disagree_btn);
		assertNull(App.server.last("personcenter/auditLeaveV5"));
		App.click(detail, R.id.agree_btn);
		assertEquals("审批成功", App.toast());
		assertEquals("2", Me.settings().getJSONArray("leaves").getJSONObject(0).getString("state"));
		App.result(list, detail);
		assertTrue(App.texts(list).toString(), App.texts(list).contains("暂无请假记录"));
	}
}
