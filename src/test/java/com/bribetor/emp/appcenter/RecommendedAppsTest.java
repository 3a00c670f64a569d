package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.recommendation.RecommendationActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The recommended apps (好应用), opened as the app center opens it, and downloading one that is missing. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {

	@Test
	public void listsTheRecommendedAppsAndDownloadsAMissingOne() {
		App.server();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		RecommendationActivity good = App.start(RecommendationActivity.class, new Intent(App.app(), RecommendationActivity.class));
		App.settleUntil(() -> App.texts(good).contains("口算练习")); // the page loads its apps on a thread of its own
		assertEquals("3", App.server.last("phone/ashx/public.ashx").params.get("CategoryID"));
		ViewPager pages = (ViewPager) good.findViewById(R.id.viewPagerListView);
		ListView apps = (ListView) ((ViewGroup) pages.getChildAt(0)).findViewById(R.id.recommend_lv);
		assertTrue(App.texts(good).toString(), App.texts(good).contains("口算练习") && App.texts(good).contains("读者.校园版"));

		apps.getChildAt(0).findViewById(R.id.openViewkey).performClick();
		App.settle();
		assertTrue(App.texts(App.dialog()).contains("亲~确认下载吗？"));
		App.dialog().findViewById(R.id.yes_btn).performClick();
		Intent download = shadowOf(App.app()).getNextStartedService();
		assertEquals("http://files.campus.example/apk/mathdrill.apk", download.getStringExtra("remoteUrl"));
		assertEquals("口算练习", download.getStringExtra("huancunName"));
	}

	@Test
	public void downloadsTheMissingRenrentongPlugin() {
		App.server();
		GlobalVariables.isready = false; // a fresh process
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		JSONObject renrentong = new JSONObject();
		renrentong.put("CategoryID", "3");
		renrentong.put("AppName", "人人通");
		renrentong.put("DownloadUrl", "");
		renrentong.put("PackName", "");
		renrentong.put("StartActivity", "");
		renrentong.put("Description", "家校人人通");
		renrentong.put("FileSize", "6M");
		renrentong.put("Type", "1");
		renrentong.put("PicPath", "");
		App.server.state("appcenter").getJSONArray("recommendApps").add(0, renrentong); // the first row
		RecommendationActivity good = App.start(RecommendationActivity.class, new Intent(App.app(), RecommendationActivity.class));
		App.settleUntil(() -> App.texts(good).contains("人人通"));
		ViewPager pages = (ViewPager) good.findViewById(R.id.viewPagerListView);
		ListView apps = (ListView) ((ViewGroup) pages.getChildAt(0)).findViewById(R.id.recommend_lv);

		apps.getChildAt(0).findViewById(R.id.openViewkey).performClick();
		App.settle();
		assertTrue(App.texts(App.dialog()).contains("亲~请先下载人人通插件呦~"));
		App.dialog().findViewById(R.id.yes_btn).performClick();
		Intent download = shadowOf(App.app()).getNextStartedService();
		assertEquals("http://www.educlouds.cn/client_renrentong/renrentong_parent.apk", download.getStringExtra("remoteUrl"));
	}
}
