package com.bribetor.emp.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attendance.AttendanceListNewActivity;
import com.bribetor.emp.activity.nutritionalDiet.FoodListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

/** The older generation's 平安点到 list and 营养配餐 table, over the SOAP service. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Test
	public void aParentSeesTheChildsDaysAndATeacherTheClasssDays() {
		App.server();
		Users.login(Users.PARENT);
		AttendanceListNewActivity child = App.start(AttendanceListNewActivity.class, Safety.fromAppCenter(AttendanceListNewActivity.class));
		assertTrue(App.server.last("HST4PhoneV4.asmx").text().contains("10108104"));
		ListView days = (ListView) child.findViewById(R.id.comt_list);
		assertEquals(3, days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount());
		assertTrue(App.texts(child).containsAll(Arrays.asList("平安点到", "李小明", Safety.today(0), "08:12", "迟到")));

		App.server();
		Users.login(Users.TEACHER);
		AttendanceListNewActivity classDays = App.start(AttendanceListNewActivity.class, Safety.fromAppCenter(AttendanceListNewActivity.class));
		assertTrue(App.server.last("HST4PhoneV4.asmx").text().contains("C101"));
		assertTrue(App.texts(classDays).containsAll(Arrays.asList("李小明", Safety.today(1), "17:03")));
	}

	@Test
	public void theMenuOfTheDayAndTheNextUntilSunday() {
		App.server();
		Users.login(Users.PARENT);
		FoodListActivity food = App.start(FoodListActivity.class, Safety.fromAppCenter(FoodListActivity.class));
		int weekday = LocalDate.now().getDayOfWeek().getValue();
		String[][] menus = {{"牛奶、鸡蛋、花卷", "苹果"}, {"豆浆、油条", "香蕉"}, {"牛奶、面包", "橙子"}, {"八宝粥、鸡蛋", "酸奶"},
				{"牛奶、蛋糕", "梨"}, {"豆浆、包子", "葡萄"}, {"牛奶、饼干", "西瓜"}};
		assertEquals(menus[weekday - 1][0], text(food, R.id.tv_morning));
		assertEquals(menus[weekday - 1][1], text(food, R.id.tv_afternooncake));
		for (int d = weekday; d < 7; d++) {
			App.click(food, R.id.iv_schedule_right);
		}
		assertEquals("星期天", text(food, R.id.tv_schedule_weekday));
		assertEquals("牛奶、饼干", text(food, R.id.tv_morning));
		App.click(food, R.id.iv_schedule_right);
		assertEquals("已经是周日，不能再向后了！", App.toast());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
