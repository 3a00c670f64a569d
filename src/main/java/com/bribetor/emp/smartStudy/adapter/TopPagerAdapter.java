package com.bribetor.emp.smartStudy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garmeren.emp.adapter.GuidePagerAdapter;

import java.util.List;

/**
 * The picture pager at the top of 智慧学习: pages the image views as the daily-practice pager pages
 * its views.
 */
public class TopPagerAdapter extends GuidePagerAdapter {

	public TopPagerAdapter(Context context, List<ImageView> ivList) {
		super(ivList);
	}
}
