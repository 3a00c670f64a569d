package com.bribetor.emp.activity.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garmeren.emp.adapter.GuidePagerAdapter;

import java.util.List;

/**
 * 首页顶部图片轮播：一页一张图片
 */
public class TopPagerAdapter extends GuidePagerAdapter {

	public TopPagerAdapter(Context context, List<ImageView> ivList) {
		super(ivList);
	}
}
