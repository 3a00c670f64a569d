package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bribetor.emp.testing.App;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.HelpGuideActivity;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A child new to the book sets its school stage and grade; the help guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

	@Before
	public void setUp() throws Exception {
		Wrongbook.fresh();
	}

	@Test
	public void aNewChildSetsStageAndGrade() {
		NavigationActivity nav = App.start(NavigationActivity.class, Wrongbook.parent("S20159999"));
		assertEquals(View.VISIBLE, nav.findViewById(R.id.rl_setting).getVisibility());
		App.click(nav, R.id.rl_setting);
		SettingActivity settings = App.followTo(SettingActivity.class);
		App.click(settings, R.id.right_btn);
		assertEquals("同学，请选择学段和年级！", App.toast());
		App.click(settings, R.id.rl_set_select_stage);
		App.clickText(settings, "初中");
		App.click(settings, R.id.rl_set_select_grade);
		App.clickText(settings, "八年级");
		App.click(settings, R.id.right_btn);
		assertTrue(App.server.last("userinformationyxt").params.get("information").contains("\"statgename\":\"八年级\""));
		NavigationActivity again = App.followTo(NavigationActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.rl_setting).getVisibility());
	}

	@Test
	public void helpGuideHasTheUsersPages() {
		NavigationActivity nav = App.start(NavigationActivity.class, Wrongbook.parent(Wrongbook.STUDENT));
		GridView grid = (GridView) nav.findViewById(R.id.module_gv);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		HelpGuideActivity help = App.followTo(HelpGuideActivity.class);
		assertEquals(7, ((ViewPager) help.findViewById(R.id.vp_guide_help)).getAdapter().getCount());
	}
}
