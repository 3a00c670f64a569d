package com.bribetor.emp.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 年月日滚轮：在给定的视图（ViewGroup）中放入年、月、日三个 WheelView。
 * 换年或换月时日的范围随之改变（大月 31 天、小月 30 天、二月 28 或 29 天）。
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** 屏幕高度（像素），决定滚轮文字大小 */
	public int screenheight;

	private View view;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 显示日期 year 年 month 月（0 表示一月）day 日
	 */
	public void initDateTimePicker(int year, int month, int day) {
		ViewGroup group = (ViewGroup) view;
		if (group instanceof LinearLayout) {
			((LinearLayout) group).setOrientation(LinearLayout.HORIZONTAL);
		}
		group.removeAllViews();
		wvYear = addWheel(group, new WheelView.NumericAdapter(START_YEAR, END_YEAR, "%d"), "年");
		wvMonth = addWheel(group, new WheelView.NumericAdapter(1, 12, "%02d"), "月");
		wvMonth.setCyclic(true);
		wvDay = addWheel(group, new WheelView.NumericAdapter(1, daysOf(year, month + 1), "%02d"), "日");
		wvDay.setCyclic(true);
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month);
		wvDay.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem() + 1);
				int current = Math.min(wvDay.getCurrentItem(), days - 1);
				wvDay.setAdapter(new WheelView.NumericAdapter(1, days, "%02d"));
				wvDay.setCurrentItem(current);
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
	}

	private WheelView addWheel(ViewGroup group, WheelAdapter adapter, String label) {
		WheelView wheel = new WheelView(view.getContext());
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		if (screenheight > 0) {
			wheel.setTextSize(screenheight / 100f * 3);
		}
		group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 选中的日期，"yyyy-MM-dd"
	 */
	public String getTime() {
		return String.format("%d-%02d-%02d", wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem() + 1,
				wvDay.getCurrentItem() + 1);
	}
}
