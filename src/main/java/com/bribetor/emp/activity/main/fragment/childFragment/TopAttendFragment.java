/*
 * Shows today's date and six attendance slots on a top card, filled by a background fetch.
 * onCreateView inflates and binds the views once, then on every call runs getDataFromNet, which
 * starts AttendRunnable on a new thread only for a parent user with a network connection. The
 * runnable fetches JSON through TopCardAttendService and posts a result code to handler, which
 * runs on the thread that created the fragment and calls setViewData once per slot. The worker and
 * the fragment share strJsonNew and strJsonOld, which stop a redraw when the fetched JSON has not
 * changed.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attendance.AttendanceListNewActivity;
import com.bribetor.emp.activity.main.service.TopCardAttendService;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;

import java.util.Calendar;
import java.util.Map;

public class TopAttendFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = TopAttendFragment.class.getName();

	private View rootView;

	private TextView tvDayInMonth;
	private TextView tvDayInWeek;
	private TextView tvMonthInYear;
	private LinearLayout llAttendance;

	private ImageView ivDot1;
	private ImageView ivDot2;
	private ImageView ivDot3;
	private ImageView ivDot4;
	private ImageView ivDot5;
	private ImageView ivDot6;

	private TextView tvTime1;
	private TextView tvTime2;
	private TextView tvTime3;
	private TextView tvTime4;
	private TextView tvTime5;
	private TextView tvTime6;

	private TextView tvDesc1;
	private TextView tvDesc2;
	private TextView tvDesc3;
	private TextView tvDesc4;
	private TextView tvDesc5;
	private TextView tvDesc6;

	/**
	 * Index i of each of the three arrays is the same slot, 0 to 5, in the order the Success
	 * branch of handler fills them.
	 */
	private ImageView[] ivDotArray;
	private TextView[] tvTimeArray;
	private TextView[] tvDescArray;

	/**
	 * strJsonOld keeps the last non-empty JSON seen; when a new fetch matches it the runnable
	 * sends nothing, so the card keeps what it drew before.
	 */
	private String strJsonNew = "";
	private String strJsonOld = "";

	/**
	 * Codes for handler's msg.what: the runnable sends Success with the parsed map,
	 * ServerException for an empty reply or a response code other than "0", and ClientException
	 * when anything in the fetch throws.
	 */
	private final int Success = 200;
	private final int Fail = 500;
	private final int ClientException = -100;
	private final int ServerException = -200;

	private final String FailHint = "获取考勤数据失败.";
	private final String NetErrorHint = "网络未连接";
	private final String ClientExceptionHint = "获取考勤数据异常.";
	private final String ServerExceptionHint = "服务器访问异常.";

	/**
	 * A Handler made with no arguments binds to the Looper of the creating thread, so results
	 * posted from the worker thread are applied to the views on that thread, not on the worker.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case Success:

				// Only Success carries an obj, the map from getAttendInfoMap; the other codes
				// carry none. A card removed while the request ran has no resources to show it with.
				Map<String, String> attendInfoMap = (Map<String, String>) msg.obj;

				if (attendInfoMap != null && isAdded()) {

					// 打卡状态返回标识位 0：未打卡；1：打卡；2：迟到；3：早退
					/*AMTimeInState AMTimeIn 上午上班
					  AMTimeOutState AMTimeOut 上午放学
					  PMTimeInState PMTimeIn 下午上班
					  PMTimeOutState PMTimeOut 下午放学
					  NightTimeInState NightTimeIn 晚上上班(晚自修)
					  NightTimeOutState NightTimeOut 晚上放学(晚自修)*/

					// 上午上班
					setViewData(0, attendInfoMap.get("AMTimeInState"), attendInfoMap.get("AMTimeIn"));
					// 上午放学
					setViewData(1, attendInfoMap.get("AMTimeOutState"), attendInfoMap.get("AMTimeOut"));
					// 下午上班
					setViewData(2, attendInfoMap.get("PMTimeInState"), attendInfoMap.get("PMTimeIn"));
					// 下午放学
					setViewData(3, attendInfoMap.get("PMTimeOutState"), attendInfoMap.get("PMTimeOut"));
					// 晚上上班(晚自修)
					setViewData(4, attendInfoMap.get("NightTimeInState"), attendInfoMap.get("NightTimeIn"));
					// 晚上放学(晚自修)
					setViewData(5, attendInfoMap.get("NightTimeOutState"), attendInfoMap.get("NightTimeOut"));
				}

				break;

			case Fail:

				MyLog.i(FailHint);

				break;

			case ClientException:

				MyLog.i(ClientExceptionHint);

				break;

			case ServerException:

				MyLog.i(ServerExceptionHint);

				break;
			default:

				MyLog.i("获取考勤数据，未定义的异常错误");

				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only the first call inflates the view and binds its fields; later calls reuse rootView,
		// so the date labels set in initView keep the day on which they were first shown.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.ww_fragment_top_attend, container, false);

			initView();
		}

		// Runs on every call, so the attendance data is fetched again each time the fragment's
		// view is recreated.
		getDataFromNet();

		// rootView is reused and may still be attached to the container from an earlier call; it
		// is detached here because a View that already has a parent cannot be added to another.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {

			parent.removeView(rootView);
		}

		return rootView;
	}

	private void getDataFromNet() {

		// With no connection only a toast appears and no thread starts; a connected user who is
		// not a parent gets neither, and the slots keep their layout defaults.
		boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(getActivity());

		if (isNetworkConnected) {

			// 监测用户身份，目前只有家长显示
			if (UserHelper.isParent()) {

				new Thread(new AttendRunnable()).start();
			}

		} else {

			Toast.makeText(getActivity(), NetErrorHint, Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {

		tvDayInMonth = (TextView) rootView.findViewById(R.id.tv_day_in_month);
		tvDayInWeek = (TextView) rootView.findViewById(R.id.tv_day_in_week);
		tvMonthInYear = (TextView) rootView.findViewById(R.id.tv_month_in_year);
		llAttendance = (LinearLayout) rootView.findViewById(R.id.ll_attendance);

		ivDot1 = (ImageView) rootView.findViewById(R.id.iv_dot1);
		ivDot2 = (ImageView) rootView.findViewById(R.id.iv_dot2);
		ivDot3 = (ImageView) rootView.findViewById(R.id.iv_dot3);
		ivDot4 = (ImageView) rootView.findViewById(R.id.iv_dot4);
		ivDot5 = (ImageView) rootView.findViewById(R.id.iv_dot5);
		ivDot6 = (ImageView) rootView.findViewById(R.id.iv_dot6);

		tvTime1 = (TextView) rootView.findViewById(R.id.tv_time1);
		tvTime2 = (TextView) rootView.findViewById(R.id.tv_time2);
		tvTime3 = (TextView) rootView.findViewById(R.id.tv_time3);
		tvTime4 = (TextView) rootView.findViewById(R.id.tv_time4);
		tvTime5 = (TextView) rootView.findViewById(R.id.tv_time5);
		tvTime6 = (TextView) rootView.findViewById(R.id.tv_time6);

		tvDesc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
		tvDesc2 = (TextView) rootView.findViewById(R.id.tv_desc2);
		tvDesc3 = (TextView) rootView.findViewById(R.id.tv_desc3);
		tvDesc4 = (TextView) rootView.findViewById(R.id.tv_desc4);
		tvDesc5 = (TextView) rootView.findViewById(R.id.tv_desc5);
		tvDesc6 = (TextView) rootView.findViewById(R.id.tv_desc6);

		ivDotArray = new ImageView[] { ivDot1, ivDot2, ivDot3, ivDot4, ivDot5, ivDot6 };
		tvTimeArray = new TextView[] { tvTime1, tvTime2, tvTime3, tvTime4, tvTime5, tvTime6 };
		tvDescArray = new TextView[] { tvDesc1, tvDesc2, tvDesc3, tvDesc4, tvDesc5, tvDesc6 };

		// Adding "" turns the int day into a String, so the text overload of setText is used and
		// not the int overload that takes a resource id.
		tvDayInMonth.setText(geDayInMonth() + "");
		tvDayInWeek.setText(getDayInWeek());
		tvMonthInYear.setText(getMonthInYear() + "月");

		llAttendance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_attendance:

			intentToAttendance();

			break;

		default:
			break;
		}
	}

	/**
	 * 设置上下班打卡
	 * 
	 * @param position
	 * @param strDesc
	 * @param strTime
	 */
	private void setViewData(int position, String strDesc, String strTime) {

		// 设置圆点颜色
		setDot(strDesc, position);
		// 设置文字描述
		setDesc(strDesc, position);
		// 设置时间显示
		setTime(strTime, position);
	}

	/**
	 * 设置时间显示
	 * 
	 * @param time
	 * @param position
	 */
	private void setTime(String time, int position) {

		// Runs after setDesc for the same slot, so a missing time turns the text red even when
		// setDesc chose black; for example state "1" with time null gives a green dot, no
		// description and a red "--:--". The literal string "null" counts as missing, like null
		// and empty.
		TextView tvTime = tvTimeArray[position];

		if (StringHelper.isNotNullOrEmpty(time) && !time.equals("null")) {

			tvTime.setText(time);

		} else {

			tvTime.setTextColor(getResources().getColor(R.color.attend_red));
			tvTime.setText("--:--");
		}
	}

	/**
	 * 设置圆点颜色
	 * 
	 * @param state
	 * @param position
	 */
	private void setDot(String state, int position) {

		ImageView ivDot = ivDotArray[position];

		// Only state "1" gives a green dot; any other value, such as "2", and a missing state both
		// give red.
		if (StringHelper.isNotNullOrEmpty(state) && !state.equals("null")) {

			ivDot.setBackgroundResource(state.equals("1") ? R.drawable.ww_green_dot : R.drawable.ww_red_dot);

		} else {

			ivDot.setBackgroundResource(R.drawable.ww_red_dot);
		}
	}

	/**
	 * 设置文字描述
	 * 
	 * @param state
	 * @param position
	 */
	private void setDesc(String state, int position) {

		// 获取TextView对象
		TextView tvDesc = tvDescArray[position];

		// 设置描述文字
		String desc = "";

		// 设置文字描述
		if (StringHelper.isNotNullOrEmpty(state) && !state.equals("null")) {

			// The state must parse as an int; 0 to 3 are handled, and any other number leaves the
			// description empty and the time colour unchanged. Each case colours the same slot's
			// time text, which setTime can still turn red.
			switch (Integer.parseInt(state)) {

			case 0:
				desc = "未打卡";
				tvTimeArray[position].setTextColor(getResources().getColor(R.color.attend_red));
				break;

			case 1:
				tvTimeArray[position].setTextColor(getResources().getColor(R.color.attend_black));
				break;

			case 2:
				desc = "迟到";
				tvTimeArray[position].setTextColor(getResources().getColor(R.color.attend_red));
				break;

			case 3:
				desc = "早退";
				tvTimeArray[position].setTextColor(getResources().getColor(R.color.attend_red));
				break;
			}

		} else {

			// A missing state is shown like state 0: "未打卡" with red time text.
			desc = "未打卡";
			tvTimeArray[position].setTextColor(getResources().getColor(R.color.attend_red));
		}

		// 设置描述文字
		tvDesc.setText(desc);
	}

	/**
	 * 跳转到考勤页面
	 */
	private void intentToAttendance() {

		Intent intent = new Intent(getActivity(), AttendanceListNewActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 获取一个月中的第几天
	 * 
	 * @return
	 */
	private int geDayInMonth() {

		int dayInMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return dayInMonth;
	}

	/**
	 * 获取一年中第几月
	 * 
	 * @return
	 */
	private int getMonthInYear() {

		int month = Calendar.getInstance().get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so January gives 0 and is shown as "1月".
		return month + 1;
	}

	/**
	 * 获取星期几
	 * 
	 * @return
	 */
	private String getDayInWeek() {

		String weekDay = "";
		int dayInWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		MyLog.i("dayInWeek" + dayInWeek);
		
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example 4 gives
		// "星期三".
		switch (dayInWeek) {
		case 1:
			weekDay = "星期日";
			break;
		case 2:
			weekDay = "星期一";
			break;
		case 3:
			weekDay = "星期二";
			break;
		case 4:
			weekDay = "星期三";
			break;
		case 5:
			weekDay = "星期四";
			break;
		case 6:
			weekDay = "星期五";
			break;
		case 7:
			weekDay = "星期六";
			break;
		}

		return weekDay;
	}

	/**
	 * Runs off the main thread, so it touches no views and reports only through handler messages;
	 * each call to getDataFromNet starts a new instance.
	 */
	private class AttendRunnable implements Runnable {

		Map<String, String> attendInfoMap;

		TopCardAttendService attendService;

		@Override
		public void run() {

			attendService = new TopCardAttendService();

			try {

				// 获取考勤返回json串
				String jsonStr = attendService.getJsonStr();

				if (StringHelper.isNotNullOrEmpty(jsonStr)) {

					// strJsonNew is set before the comparison and copied into strJsonOld
					// afterwards, whether the response code was "0" or not, so an unchanged
					// failing reply is not reported twice. If parsing throws, strJsonOld stays as
					// it was and the same reply is parsed again on the next fetch.
					strJsonNew = jsonStr;

					if (!strJsonNew.equals(strJsonOld)) {

						// 解析考勤json串
						if (attendService.getRespCode(jsonStr).equals("0")) {

							attendInfoMap = attendService.getAttendInfoMap(jsonStr);

							handler.sendMessage(handler.obtainMessage(Success, attendInfoMap));

						} else {

							handler.sendMessage(handler.obtainMessage(ServerException));
						}

					} else {

						MyLog.i(TAG + "：json无更新");
					}

					strJsonOld = strJsonNew;

				} else {

					handler.sendMessage(handler.obtainMessage(ServerException));
				}
			} catch (Exception e) {

				// Any exception from fetching or parsing, including a null response code reaching
				// equals, is reported as ClientException.
				handler.sendMessage(handler.obtainMessage(ClientException));
			}
		}
	}

}
