package com.bribetor.emp.activity.recommendation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好应用的分页：第一页为专题应用，第二页为网络应用。每页打开时由 RecommendationClient 取得该类应用，
 * 存入 GlobalVariables（RecommendationActivity 的 forclick / networkforclick 按行号读取）并列表显示。
 */
public class RecommendationPageAdapter extends PagerAdapter {
	private List<View> pages;
	private Activity activity;

	public RecommendationPageAdapter(List<View> pages, Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View page = pages.get(position);
		container.addView(page);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> apps = null;
				try {
					apps = new RecommendationClient().getSpecialTopic(position + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ArrayList<HashMap<String, Object>> loaded = apps;
				main.post(new Runnable() {
					public void run() {
						show(page, position, loaded);
					}
				});
			}
		}.start();
		return page;
	}

	private void show(View page, int position, ArrayList<HashMap<String, Object>> apps) {
		if (apps == null) {
			Toast.makeText(activity, "推荐应用加载失败，请检查您的网络", Toast.LENGTH_LONG).show();
			return;
		}
		ListView list = (ListView) page.findViewById(R.id.recommend_lv);
		if (position == 0) {
			GlobalVariables.itemListNumbers = apps;
			list.setAdapter(new RecommendationAdapter(activity, apps));
		} else {
			GlobalVariables.netWorkitemListNumber = apps;
			list.setAdapter(new RecommendationsAdapter(activity, apps));
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
