package com.bribetor.emp.video;

import static org.junit.Assert.assertTrue;

import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.teachSpeak.VideoCenter;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The whole way: a teacher logged in opens 名师讲 from the app center (tab 3), whose entry names the screen's class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h9000dp") // tall enough that every app-center row is laid out
public class WholeWayTest {

	@Test
	public void teachSpeakFromTheAppCenter() {
		App.server();
		// the school has ordered 名师讲 for teachers (the function rights the main screen fetches)
		com.alibaba.fastjson.JSONObject right = new com.alibaba.fastjson.JSONObject();
		right.put("funCode", "video_teach_speak");
		right.put("funName", "名师讲");
		right.put("cTNetRole", "3");
		right.put("otherNetRole", "3");
		right.put("accept", "1");
		App.server.state("core").getJSONArray("funConfig").add(right);
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "智慧校园");
		android.view.View row = Videos.find(main.getWindow().getDecorView(), "名师讲");
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (android.view.View) row.getParent();
		}
		Videos.clickItem((android.widget.ListView) row.getParent(), "名师讲");
		VideoCenter center = App.followTo(VideoCenter.class);
		assertTrue(App.texts(center).containsAll(java.util.Arrays.asList("小学同步辅导　更多", "分数的初步认识")));
	}
}
