/*
 * Builds a search panel for a start and end date, kept as one shared instance. Tapping either date
 * field opens a wheel date picker, and its confirm button writes the chosen day into that field.
 * Submit checks that both fields are filled and then fires the "MyListWrongActivity" event with
 * the two dates. onDestory drops the shared instance so the next getInstance inflates a fresh
 * view.
 */
package com.telbevio.emp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.R;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.views.DatePickWheelDialog;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.zaltefen.event.TEvent;

public class WrongFilter {
	/**
	 * Holds the Context passed on first creation; later getInstance calls ignore their argument
	 * until onDestory clears this.
	 */
	private static WrongFilter instance;
	private Context mContext;
	private View root;
	private TextView startDateText;
	private TextView endDateText;
	private Button submitBtn;
	private String date = null;
	private DatePickWheelDialog datePickWheelDialog;
	private String pickedTime;
	private String searchRequire;
	private Bundle mBundle;

	private WrongFilter(Context c) {
		mContext = c;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent; callers attach it themselves through getView.
		root = inflater.inflate(R.layout.ctb_search_iworng, null);
		initView();
	}

	public View getView() {
		return root;
	}

	public void setBundle(Bundle b) {
		mBundle = b;
	}

	public static WrongFilter getInstance(Context c) {
		if (instance == null) {
			instance = new WrongFilter(c);
		}
		return instance;
	}

	private void initView() {
		startDateText = (TextView) root.findViewById(R.id.start_time_ev);
		endDateText = (TextView) root.findViewById(R.id.end_time_ev);
		submitBtn = (Button) root.findViewById(R.id.serch_iwrong_btn);
		startDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateTime(R.string.search_start_time);
			}
		});
		endDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateTime(R.string.search_end_time);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String startTime = startDateText.getText().toString().trim();
				String endTime = endDateText.getText().toString();
				// The start field is trimmed before the empty check; an empty field shows a hint
				// toast and no event is sent.
				if (startTime.length() == 0) {
					Toast.makeText(mContext,
							R.string.hint_start_time,
							Toast.LENGTH_SHORT).show();
				} else if (endTime.length() == 0) {
					Toast.makeText(mContext,
							R.string.hint_end_time,
							Toast.LENGTH_SHORT).show();
				} else {
					// Payload by position: type 0, start date, end date, then 1. The handler
					// registered under "MyListWrongActivity" reads it by index, so the order must
					// not change.
					TEvent.trigger("MyListWrongActivity", new Object[] { 0,
							startTime, endTime,1 });
				}
			}
		});
	}

	public void onDestory() {
		root = null;
		instance = null;
	}

	private void showDateTime(final int titleId) {
		datePickWheelDialog = new DatePickWheelDialog.Builder(mContext)
				.setPositiveButton(mContext.getString(R.string.confirm_ok),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The start is set to 00:00:00 and the end, read again from the
								// picker, to 23:59:59. getFormatTime prints only the date, though,
								// so both fields end up showing just the day.
								Calendar c_start = datePickWheelDialog
										.getSetCalendar(R.id.timePicker1);
								c_start.set(Calendar.HOUR_OF_DAY, 0);
								c_start.set(Calendar.MINUTE, 0);
								c_start.set(Calendar.SECOND, 0);
								pickedTime = getFormatTime(c_start);
								if (titleId == R.string.search_start_time) {
									startDateText.setText(pickedTime);
								} else {
									Calendar end = datePickWheelDialog
											.getSetCalendar(R.id.timePicker1);
									end.set(Calendar.HOUR_OF_DAY, 23);
									end.set(Calendar.MINUTE, 59);
									end.set(Calendar.SECOND, 59);
									pickedTime = getFormatTime(end);
									endDateText.setText(pickedTime);
								}
								L.v("startTime>>" + pickedTime);
								// getFormatTime's output has no space, so this keeps the whole
								// date string.
								searchRequire = pickedTime.split(" ")[0];
								datePickWheelDialog.dismiss();
							}
						})
				.setNegativeButton(mContext.getString(R.string.scancle),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								datePickWheelDialog.dismiss();
							}
						}).create();

		// Removes the dialog title bar and stops outside taps from closing it; the heading is set
		// through setTitleText once the dialog is shown.
		datePickWheelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		datePickWheelDialog.setCanceledOnTouchOutside(false);
		datePickWheelDialog.show();
		datePickWheelDialog.setTitleText(titleId);
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1, and the "00" pattern pads month and day to two
	 * digits. For example month index 2 and day 5 give "03" and "05". The year is not padded.
	 */
	public static String getFormatTime(Calendar calendar) {
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year + "-" + decimal.format((month)) + "-"
				+ decimal.format(day);
	}
}
