package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.testing.App;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentEntryTest {

	@Before
	public void setUp() throws Exception {
		Wrongbook.fresh();
	}

	/** Job 1: a parent enters with the main app's user: logged in by the child's code, the home grid shows. */
	@Test
	public void parentEntersWithTheMainAppsUser() {
		NavigationActivity nav = App.start(NavigationActivity.class, Wrongbook.parent(Wrongbook.STUDENT));
		assertTrue(App.server.last("extrayxtlogin").params.get("user").contains("\"extraid\":\"S20150001\""));
		assertTrue(App.texts(nav).containsAll(java.util.Arrays.asList("李小明家长", "添加错题", "我的错题", "统计分析", "帮助指南")));
		assertEquals(View.GONE, nav.findViewById(R.id.rl_setting).getVisibility());
	}

	/**
	 * Job 1 from the app center, whose entry (seed "apps") opens the book by class name with no user in the
	 * intent: the book takes the main app's current user, a parent, and the child's code.
	 */
	@Test
	public void fromTheAppCenterTheMainAppsUserIsTaken() {
		InformationDeal saved = InformationDeal.getInstance();
		saved.saveCurrentUseInfo(App.app(), "roleId", "4");
		saved.saveCurrentUseInfo(App.app(), "name", "李小明家长");
		saved.saveCurrentUseInfo(App.app(), "userId", "u-1");
		saved.saveCurrentUseInfo(App.app(), "provinceCode", "31");
		saved.saveCurrentClassInformation(App.app(), "classRoleId", Wrongbook.STUDENT);
		assertEquals(NavigationActivity.class.getName(), App.server.state("telbevio").getJSONArray("apps").getJSONObject(0).getString("startActivity"));
		NavigationActivity nav = App.start(NavigationActivity.class, new Intent(App.app(), NavigationActivity.class));
		assertTrue(App.server.last("extrayxtlogin").params.get("user").contains("\"extraid\":\"S20150001\""));
		assertTrue(App.texts(nav).contains("李小明家长"));
		assertEquals(View.GONE, nav.findViewById(R.id.rl_setting).getVisibility());
	}
}
