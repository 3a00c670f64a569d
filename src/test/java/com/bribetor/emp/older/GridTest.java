package com.bribetor.emp.older;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.main.fragment.FamilyCourseFragment;
import com.bribetor.emp.activity.main.fragment.HomeSchoolFragment;
import com.bribetor.emp.activity.main.fragment.SafetyFragment;
import com.bribetor.emp.activity.schoolNoitceIm.SchoolNoticeImActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.ThirdPartAppConstant;
import com.bribetor.emp.entity.Function;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home-grid pages (家校沟通, 家校课堂, 安全): their icons for a page and role, as FunctionData lists them, and a tap. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

	@Before
	public void setUp() {
		App.server();
	}

	private static GridView page(Fragment page) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		App.settle();
		return (GridView) host.findViewById(R.id.gv_icon);
	}

	private static List<String> names(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((Function) grid.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	@Test
	public void aTeachersHomeSchoolPageListsItsFunctionsAndOpensTheNotices() {
		Users.login(Users.TEACHER);
		GridView grid = page(new HomeSchoolFragment());
		assertEquals(asList("通知公告", "家庭作业", "成绩分析", "日常表现", "留言", "校园短信", "课表", "开放课堂", "班级通讯录", "精彩瞬间", "易信班级圈"),
				names(grid));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent notices = App.nextStarted();
		assertEquals(SchoolNoticeImActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("2", notices.getStringExtra("type"));
	}

	@Test
	public void theCoursePageOfAGuestAndTheSafetyPageOfAParent() {
		AppConstants.IS_LOGIN = false;
		GlobalVariables.IS_LOGIN = false;
		GridView course = page(new FamilyCourseFragment());
		assertEquals(asList("名师讲", "学方法", "来预习", "好应用", "天天练", "同步学", "问作业", "错题本"), names(course));
		course.performItemClick(course.getAdapter().getView(7, null, course), 7, 7);
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());

		Users.login(Users.PARENT);
		assertEquals(asList("平安点到", "视频考勤", "绿色上网"), names(page(new SafetyFragment())));
	}

	private static void installed(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(App.app().getPackageManager()).installPackage(app);
	}

	private static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Function) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		App.settle();
	}

	@Test
	public void leFuTongAndGreenNetAnswerUnorderedUntilATestOrdersThem() {
		Users.login(Users.TEACHER);
		installed(ThirdPartAppConstant.LEFUTONG_PACKAGE_NAME);
		tap(page(new FamilyCourseFragment()), "乐辅通");
		App.settleUntil(() -> "您还未订购乐辅通.".equals(App.toast()));
		assertEquals("您还未订购乐辅通.", App.toast());

		installed(ThirdPartAppConstant.GREENNET_PACKAGE_NAME);
		App.server.state("older").getJSONArray("greenNetOrders").add(Users.TEACHER);
		tap(page(new SafetyFragment()), "绿色上网");
		App.settleUntil(() -> App.server.last("ExtApp4HST.ashx") != null && shadowOf(App.app()).peekNextStartedActivity() != null);
		assertEquals("10124101", App.server.last("ExtApp4HST.ashx").params.get("optid"));
		assertEquals(ThirdPartAppConstant.GREENNET_PACKAGE_NAME, App.nextStarted().getComponent().getPackageName());
	}
}
