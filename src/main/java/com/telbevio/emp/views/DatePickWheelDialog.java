/*
 * Shows a dialog with three wheels for year, month and day and returns the chosen date. Builder
 * collects texts, listeners and a start Calendar into DatePickParams, and create() copies them
 * into a new dialog through private setters. onCreate then inflates the layout, binds the wheels
 * in findView, scales their text, attaches listeners and positions the wheels from the stored
 * Calendar. While the user scrolls, the year and month listeners rebuild the day wheel's range for
 * the chosen month, with February following the Gregorian leap rule. getSetCalendar maps the wheel
 * positions back to a Calendar.
 */
package com.telbevio.emp.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.adapter.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickWheelDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Month numbers are kept as strings because the listeners test String.valueOf(index + 1)
     * against these lists. February is in neither list and falls through to the leap-year check.
     */
    String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
    String[] months_little = { "4", "6", "9", "11" };
    final List<String> list_big = Arrays.asList(months_big);
    final List<String> list_little = Arrays.asList(months_little);

    private View.OnClickListener positiveClickListener, negativeClickListener;
    private CharSequence positiveText, negativeText;

    private final Context mContext;

    private LinearLayout mStartLinearLayout;
    private LinearLayout mEndLinearLayout;
    private TextView mStartTextView;
    private TextView mEndTextView;

    /**
     * 动态改变选择时间年份
     */

    private final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        // newValue is a year wheel index, so adding START_YEAR gives the year. Example: index 10
        // gives 2000. The month comes from the month wheel's current position.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            int year_num = newValue + START_YEAR;
            // 判断大小月及是否闰年,用来确定"日"的数据

            if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(wv_month
                    .getCurrentItem() + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // Gregorian leap rule. Example: 2000 divides by 400, so February gets 29 days;
                // 2100 divides by 100 but not by 400, so it gets 28.
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || year_num % 400 == 0)
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }

        }
    };
    /**
     * 动态改变选择时间月份
     */
    private final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
        // The month wheel index is 0-based, so index 1 becomes month 2. February's length then
        // depends on the year currently selected on the year wheel.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int month_num = newValue + 1;
            // 判断大小月及是否闰年,用来确定"日"的数据

            if (list_big.contains(String.valueOf(month_num)))

            {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month_num))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {

                if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                        .getCurrentItem() + START_YEAR) % 100 != 0)
                        || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0

                        )

                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));

                else

                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    };

    /**
     * Same day-count logic as the start-year listener, but it reads wv_end_month and rebuilds
     * wv_end_day.
     */
    private final OnWheelChangedListener wheelListener_end_year = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            int year_num = newValue + START_YEAR;
            // 判断大小月及是否闰年,用来确定"日"的数据

            if (list_big.contains(String.valueOf(wv_end_month
                    .getCurrentItem() + 1))) {
                wv_end_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(wv_end_month
                    .getCurrentItem() + 1))) {
                wv_end_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || year_num % 400 == 0)
                    wv_end_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_end_day.setAdapter(new NumericWheelAdapter(1, 28));
            }

        }
    };
    /**
     * 动态改变选择时间月份
     */
    private final OnWheelChangedListener wheelListener_end_month = new OnWheelChangedListener() {
        // Same as the start-month listener, but it uses wv_end_year and rebuilds wv_end_day.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int month_num = newValue + 1;
            // 判断大小月及是否闰年,用来确定"日"的数据

            if (list_big.contains(String.valueOf(month_num)))

            {
                wv_end_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month_num))) {
                wv_end_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {

                if (((wv_end_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_end_year
                        .getCurrentItem() + START_YEAR) % 100 != 0)
                        || (wv_end_year.getCurrentItem() + START_YEAR) % 400 == 0

                        )

                    wv_end_day.setAdapter(new NumericWheelAdapter(1, 29));

                else

                    wv_end_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    };

    private Calendar calendar;
    private WheelView wv_day;
    private WheelView wv_month;
    private WheelView wv_year;
    private WheelView wv_end_day;
    private WheelView wv_end_month;
    private WheelView wv_end_year;
    private Button btn_cancel;
    private Button btn_sure;

    /**
     * Private, so instances come from Builder.create. Values from DatePickParams.apply must arrive
     * before onCreate, which reads them once.
     */
    private DatePickWheelDialog(Context context) {
        super(context);

        mContext = context;

    }

    private DatePickWheelDialog(Context context, Calendar calendar) {

        this(context);

        this.calendar = calendar;

    }

    /**
     * START_YEAR is the offset between year and wheel index: 1990 is index 0 and 2100 is index
     * 110.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;

    /**
     * mStartTextView is assigned in findView, so this works only after onCreate has run.
     */
    public void setTitleText(int strid) {
        mStartTextView.setText(strid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findView must bind the wheels before adjustView, setListener and
        // setDate use them. setDate reads the calendar stored by apply.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ctb_nw_search_topic_time);

        findView();

        adjustView();

        setListener();
        setDate(calendar, R.id.timePicker1);

    }

    private void adjustView() {
        // The base size of 20 is multiplied by the screen density and applied to the start-date
        // wheels only.
        int textSize = 20;

        textSize = pixelsToDip(mContext.getResources(), textSize);
        wv_day.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;
    }

    /**
     * 按屏幕密度将给定数值乘以density并四舍五入为整数
     */
    public static int pixelsToDip(Resources resources, int pixels) {
        float density = resources.getDisplayMetrics().density;
        float toDip = pixels * density + 0.5f;
        return (int) toDip;
    }

    /**
     * Only the year and month wheels get change listeners, because the day count depends only on
     * them. A button without a caller-supplied listener falls back to dismissListener.
     */
    private void setListener() {

        // 添加change事件

        wv_year.addChangingListener(wheelListener_year);

        // 添加change事件

        wv_month.addChangingListener(wheelListener_month);

        if (negativeClickListener != null)
            btn_cancel.setOnClickListener(negativeClickListener);
        else
            btn_cancel.setOnClickListener(dismissListener);

        if (positiveClickListener != null)
            btn_sure.setOnClickListener(positiveClickListener);
        else
            btn_sure.setOnClickListener(dismissListener);

    }

    private void findView() {
        // The year wheel covers START_YEAR to END_YEAR. The day wheel gets no adapter here;
        // setDate or a change listener supplies it.
        wv_year = (WheelView) findViewById(R.id.year);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据

        wv_year.setLabel("年");// 添加文字

        wv_month = (WheelView) findViewById(R.id.month);

        wv_month.setAdapter(new NumericWheelAdapter(1, 12));

        wv_month.setLabel("月");

        wv_day = (WheelView) findViewById(R.id.day);
        wv_day.setLabel("日");

        btn_sure = (Button) findViewById(R.id.btn_datetime_sure);
        // Button texts are applied only when given, so otherwise the layout's own visibility and
        // text stay in place.
        if (positiveText != null) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText(positiveText);
        }
        btn_cancel = (Button) findViewById(R.id.btn_datetime_cancel);

        if (negativeText != null) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setText(negativeText);
        }

        mStartTextView = (TextView) findViewById(R.id.tv_starttime);
        mStartLinearLayout = (LinearLayout) findViewById(R.id.timePicker1);
        mStartTextView.setBackgroundColor(getContext().getResources().getColor(
                R.color.gray));
        mStartLinearLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Called from DatePickParams.apply. The stored text and listener are read once, in findView
     * and setListener.
     */
    private void setPositiveButton(CharSequence mPositiveButtonText,
            final View.OnClickListener mPositiveButtonListener) {
        this.positiveText = mPositiveButtonText;
        this.positiveClickListener = mPositiveButtonListener;
    }

    private void setNegativeButton(CharSequence mNegativeButtonText,
            final View.OnClickListener mNegativeButtonListener) {
        this.negativeText = mNegativeButtonText;
        this.negativeClickListener = mNegativeButtonListener;
    }

    private void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Converts a Calendar to wheel positions. Example: 29 Feb 2000 has MONTH 1, giving year index
     * 10, month index 1, a day range of 1 to 29 and day index 28. A null date leaves the wheels
     * untouched. Returns this for chaining.
     */
    public DatePickWheelDialog setDate(Calendar date, int view) {

        if (date != null) {

            int year = date.get(Calendar.YEAR);

            int month = date.get(Calendar.MONTH);

            int day = date.get(Calendar.DAY_OF_MONTH);

            wv_year.setCurrentItem(year - START_YEAR);

            wv_month.setCurrentItem(month);

            if (list_big.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // 闰年

                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }

            wv_day.setCurrentItem(day - 1);

        }

        return this;
    }

    /**
     * Reverses setDate's mapping. The month index goes in directly because Calendar months are
     * 0-based. The time-of-day fields keep the current clock values from getInstance.
     */
    public Calendar getSetCalendar(int view) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(wv_year.getCurrentItem() + START_YEAR,
                wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1

        );

        return calendar;

    }

    /**
     * Default action for both buttons when no listener was supplied: it closes the dialog.
     */
    private final android.view.View.OnClickListener dismissListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dismiss();
        }
    };

    @Override
    public void onClick(View arg0) {
        mStartTextView.setBackgroundColor(getContext().getResources().getColor(
                R.color.gray));
        mEndTextView.setBackgroundColor(getContext().getResources().getColor(
                R.color.time_dialog));

        mStartLinearLayout.setVisibility(View.VISIBLE);
        mEndLinearLayout.setVisibility(View.GONE);

    }

    /**
     * Settings stored here take effect only when create() passes them to a new dialog.
     */
    public static class Builder {
        private final DatePickParams P;

        public Builder(Context context) {
            P = new DatePickParams(context);

        }

        public DatePickWheelDialog.Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public DatePickWheelDialog.Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        public DatePickWheelDialog.Builder setPositiveButton(
                CharSequence text, View.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public DatePickWheelDialog.Builder setNegativeButton(
                CharSequence text, View.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * 
         * 建立DatePickDialog
         * 
         * @return DatePickDialog
         */
        public DatePickWheelDialog create() {
            // The new dialog receives its parameters before it is shown, so they are in place when
            // onCreate runs.
            DatePickWheelDialog dialog = new DatePickWheelDialog(P.mContext);
            P.apply(dialog);
            return dialog;
        }

    }

    /**
     * Dialog的参数设置类
     * 
     * 
     */
    public static class DatePickParams {
        /**
         * Holds the settings that apply() copies into the dialog; the context is also used to
         * construct it.
         */
        public final Context mContext;

        public CharSequence mTitle;

        public int mIconId;

        public CharSequence mPositiveButtonText;

        public View.OnClickListener mPositiveButtonListener;

        private CharSequence mNegativeButtonText;

        private View.OnClickListener mNegativeButtonListener;

        public Calendar calendar;

        /**
         * The Builder uses this constructor, so a dialog opens at the current date unless the
         * calendar is replaced.
         */
        public DatePickParams(Context context) {
            mContext = context;
            calendar = Calendar.getInstance();
        }

        public DatePickParams(Context context, Calendar calendar) {
            mContext = context;
            this.calendar = calendar;
        }

        /**
         * 将dialog的参数设置给Dialog
         * 
         * @param dialog
         *            DatePickDialog
         */
        public void apply(DatePickWheelDialog dialog) {

            if (mTitle != null)
                dialog.setTitle(mTitle);

            if (mPositiveButtonText != null) {

                dialog.setPositiveButton(mPositiveButtonText,
                        mPositiveButtonListener);
            }
            if (mNegativeButtonText != null)
                dialog.setNegativeButton(mNegativeButtonText,
                        mNegativeButtonListener);
            if (calendar != null)
                dialog.setCalendar(calendar);
        }
    }

}
