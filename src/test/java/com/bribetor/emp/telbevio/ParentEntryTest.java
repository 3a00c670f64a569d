package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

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
	 * Job 1 the whole way: a logged-in parent with the right to the book taps its entry (seed "apps") in the app
	 * center, tab 3, which opens it by class name with no user in the intent: the book takes the main app's user
	 * and the child's code (ST3001).
	 */
	@Test
	public void fromTheAppCenterTheMainAppsUserIsTaken() {
		JSONObject right = new JSONObject();
		right.put("funCode", "telbevio_wrongbook");
		right.put("funName", "错题本");
		right.put("cTNetRole", "4");
		right.put("otherNetRole", "4");
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, com.bribetor.emp.activity.R.id.btn_tab_3);
		ListView apps = (ListView) main.findViewById(com.bribetor.emp.activity.R.id.data_lv);
		for (int i = 0; i < apps.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) apps.getItemAtPosition(i);
			if ("错题本".equals(row.get("app_name")) && "2".equals(row.get("data_type"))) {
				apps.performItemClick(null, i, i);
			}
		}
		NavigationActivity nav = App.followTo(NavigationActivity.class);
		assertTrue(App.server.last("extrayxtlogin").params.get("user").contains("\"extraid\":\"ST3001\""));
		assertTrue(App.texts(nav).containsAll(java.util.Arrays.asList("李强", "添加错题", "我的错题")));
		// the child is new to the book: it asks for the school stage and grade
		assertEquals(View.VISIBLE, nav.findViewById(R.id.rl_setting).getVisibility());
	}
}
