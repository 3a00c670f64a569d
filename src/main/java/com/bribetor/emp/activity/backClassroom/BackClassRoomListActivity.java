/*
 * Shows a paged list of public video resources for one chosen date, with a month-picker dialog and
 * a horizontal strip of that month's days. setRootView builds the views from the intent extras,
 * then starts a getDateThread whose run calls getBackRoomByNet off the main thread; that method
 * posts SUCCESS, second, EMPTY or ERROR to handler, which swaps or extends data and the adapter on
 * the main thread. Picking a day or a month rewrites kjDate, resets nextpage to 1 and starts a
 * fresh SUCCESS request, while scrolling to the bottom starts a second request for the next page.
 * The loadfinish flag, shared by the scroll listener and handler, stops scrolling from starting
 * another page load until handler has processed a reply.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.view.ProgressDialog;
import com.garmeren.emp.adapter.DaysAdapter;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.entity.Day;
import com.garmeren.emp.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 视频广场界面
 */
public class BackClassRoomListActivity extends KJActivity implements
		View.OnClickListener {

	private ListView video_square;
	/** 当前列表显示的视频数据 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private ArrayList<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
	private String courseId;
	private BackVideoSquareAdapter2 adapter;
	private Dialog mDialog;
	private TextView month_tv;
	private HorizontalListView days_hlv;
	private DisplayMetrics dm;

	private DaysAdapter daysAdapter;
	private List<Day> list = new ArrayList<Day>();

	/** 月份数组 */
	private String[] months = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月",
			"9月", "10月", "11月", "12月" };

	/** 当前选中的年、月、日 */
	private int year;
	private int month;
	private int day;

	/** listView XML 显示无数据提示布局 */
	private LinearLayout noDataLinearLayout;

	/** 成功 */
	private final int SUCCESS = 100;
	/** 请求失败 */
	private final int ERROR = 200;
	/** 数据为空 */
	private final int EMPTY = 300;
	/** 每页个数 */
	private int pageSize = 6;
	/** 是否完成加载 */
	private boolean loadfinish = true;
	private String keyword;
	private String kjDate = "";
	private String schoolType = "";
	private String gradeId = "";
	/** 返回 */
	private ImageView backhome;
	private ImageView top_btn_collection;
	/** 首页 */
	private static final int first = 100;
	/** 滚动 */
	private static final int second = 2001;
	int nextpage = 1;// 下一页的页码

	@Override
	public void setRootView() {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_back_classroom_listview);
		EmpApplication.getInstance().addActivity(this);
		dm = new DisplayMetrics();
		// dm must be filled before initView, because initView calls setSelection, which uses
		// dm.density to turn a day index into pixels.
		aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView();
		// The dialog is closed by handler when any reply arrives, or by run when building the
		// request fails.
		ProgressDialog.showDialog(aty, "亲~正在获取数据，请稍候...");
		video_square.setOnScrollListener(new PhotoScrollListener());
		// This must follow initView, which fills gradeId, courseId, kjDate and schoolType from the
		// intent; SUCCESS makes the reply replace the list rather than extend it.
		new Thread(new getDateThread(gradeId, courseId, kjDate, schoolType, SUCCESS))
				.start();
	}

	/**
	 * Builds the request with nextpage as the page number and pageSize as the limit, and posts it
	 * synchronously. It turns each "Result" row into a map of nine string fields and hands the
	 * rows to handler, tagged by biz. An empty array or a null response gives EMPTY and unparsable
	 * JSON gives ERROR, while a JSONException from building params propagates to run.
	 */
	private void getBackRoomByNet(String gradeId, String courseId,
			String sendTime, final String schoolType, final int biz)
			throws JSONException {
		JSONObject params = new JSONObject();
		myLittleTools = new MyLittleTools();
		params.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		params.put("TimeStamp", myLittleTools.getTimeStamp());
		params.put("GradeId", gradeId);
		params.put("CourseId", courseId);
		params.put("ResourceType", "9");
		params.put("Time", sendTime);
		//是否公开课
		params.put("IsPublic", "1");
		params.put("KeyWord", keyword);
		params.put("StatisticWords", "Praises");
		params.put("OrderByWords", "");
		params.put("Limit", pageSize + "");
		params.put("PageNum", nextpage + "");
		params.put("IsCountSize", "1");
		// UserAccount is sent only for a logged-in user whose system role is "1"; otherwise the
		// key is left out.
		if (AppConstants.IS_LOGIN) {
			if ("1".equals(CurrentUserInfo.getInstance().getSystemUserRole(aty))) {
				params.put("UserAccount", CurrentUserInfo.getInstance()
						.getAccount(aty));
			}
		}
		// This call blocks until the server answers, which is why it only runs inside
		// getDateThread and never on the UI thread.
		String jsonResult = DoucumentResHttpCliet.getPostMethod(
				"/ecp/myCourseWareService", params.toString(), "utf-8");
		// If the user picked another date while this request was in flight, kjDate no longer
		// equals sendTime and the reply is dropped without any message, so an older date's rows
		// cannot overwrite the list for the newer date.
		if (!kjDate.equals(sendTime)) {
			return;
		}
		if (jsonResult != null) {
			try {
				JSONObject jObject = new JSONObject(jsonResult);
				// Without a "Result" key ERROR is posted, so the handler still runs for this
				// request.
				if (jObject.has("Result")) {
					JSONArray jArray = jObject.getJSONArray("Result");
					ArrayList<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
					if (jArray.length() > 0) {

						for (int i = 0; i < jArray.length(); i++) {
							Map<String, String> detailMap = new HashMap<String, String>();

							JSONObject detailJObj = jArray.getJSONObject(i);

							// getString throws JSONException when a key is missing, which reaches
							// the catch below and posts ERROR, so one incomplete row discards the
							// whole page.
							detailMap.put("ResId", detailJObj.getString("ResId"));
							detailMap.put("ResName",
									detailJObj.getString("ResName"));
							detailMap.put("CreateTime",
									detailJObj.getString("CreateTime"));
							detailMap.put("IconUrl",
									detailJObj.getString("IconUrl"));
							detailMap.put("FileUrl",
									detailJObj.getString("FileUrl"));
							detailMap.put("ExtName",
									detailJObj.getString("ExtName"));
							detailMap.put("ResSize",
									detailJObj.getString("ResSize"));
							detailMap.put("ResourceType",
									detailJObj.getString("ResourceType"));
							detailMap.put("Praises",
									detailJObj.getString("Praises"));
							detailList.add(detailMap);
						}
						// biz picks the handler branch: SUCCESS replaces the list and second
						// appends to it.
						if (biz == SUCCESS) {
							handler.sendMessage(handler.obtainMessage(SUCCESS,
									detailList));

						} else if (biz == second) {
							handler.sendMessage(handler.obtainMessage(second,
									detailList));

						}

					} else {
						handler.sendMessage(handler.obtainMessage(EMPTY));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(ERROR));
				}
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
			}
		} else {
			// A null response is reported as empty rather than as an error.
			handler.sendMessage(handler.obtainMessage(EMPTY));
		}
	}
	/**
	 * Starts a load of the next page once the last row of the list scrolls into view.
	 */
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				// lastItemId equals totalItemCount exactly when the last row is on screen.
				int lastItemId = firstVisibleItem + visibleItemCount;
				int pageCount;
				if (totalItemCount % pageSize == 0) {

					pageCount = totalItemCount / pageSize;

				} else {

					pageCount = totalItemCount / pageSize + 1;

				}
				// nextpage is recomputed from the rows already shown when a further page is
				// requested. With pageSize 6, 12 rows gives pageCount 2 and nextpage 3; 13 rows
				// gives pageCount 3 and nextpage 4.

				if (lastItemId == totalItemCount) {
					if (loadfinish) {// 完成加载了
						// Only a full last page suggests the server has more rows: with 13 rows
						// the last page held 1 row, so nothing is fetched. pageCount > 0 blocks a
						// fetch for an empty list, where 0 % 6 is also 0.
						if (totalItemCount % pageSize == 0 && pageCount > 0) {// 有更多数据才加载
							// onScroll fires repeatedly while the list rests at the bottom, so the
							// flag is cleared before the thread starts to prevent duplicate
							// requests; handler sets it back.
							loadfinish = false;
							nextpage = pageCount + 1;
							new Thread(new getDateThread(gradeId, courseId,
									kjDate, schoolType, second)).start();

						}
					}
				}
			} catch (Exception e) {
				// Resetting the flag lets a later scroll try again.
				loadfinish = true;
				ProgressDialog.disLoadingDialog();
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * handleMessage runs on the main thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Every reply closes the dialog and re-enables scroll loading; the branches below set
			// loadfinish back to false when no list is left to page through.
			ProgressDialog.disLoadingDialog();
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> temp = (ArrayList<HashMap<String, String>>) msg.obj;
			loadfinish = true;

			switch (msg.what) {

			case SUCCESS:

				try {
					if (temp != null && temp.size() > 0) {

						if (data != null) {
							// A first page replaces data and gets a new adapter, so the list
							// starts again at its top.
							data = temp;
							adapter = new BackVideoSquareAdapter2(
									BackClassRoomListActivity.this, data,
									FileHelper.getVideoDir());
							video_square.setAdapter(adapter);
							loadfinish = true;
						}
						video_square.setVisibility(View.VISIBLE);
						noDataLinearLayout.setVisibility(View.GONE);
					} else {

						// No rows: the adapter is removed, the empty-state layout is shown, and
						// loadfinish stays false so scrolling does not request more pages.
						data = new ArrayList<HashMap<String, String>>();
						adapter = null;
						video_square.setAdapter(adapter);
						Toast.makeText(BackClassRoomListActivity.this,
								"亲~没有检索出相关视频资源！", Toast.LENGTH_SHORT).show();

						loadfinish = false;
						video_square.setVisibility(View.GONE);
						noDataLinearLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ERROR:

				// Only a failed first page hides the list; when a later page fails, the rows
				// already shown stay visible.
				if (nextpage == 1) {
					video_square.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
				Toast.makeText(BackClassRoomListActivity.this,
						"亲~数据获取异常，请退出重试！", Toast.LENGTH_SHORT).show();
				break;
			case EMPTY:

				// An empty later page leaves the shown rows as they are.
				if (nextpage == 1) {// 第一页无数据

					data = new ArrayList<HashMap<String, String>>();
					adapter = null;
					video_square.setAdapter(adapter);
					loadfinish = false;
					Toast.makeText(BackClassRoomListActivity.this,
							"亲~没有检索出相关视频资源！", Toast.LENGTH_SHORT).show();

					video_square.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
				break;
			case second:

				// A null adapter means no first page is on screen, so appended rows have nothing
				// to extend and are ignored.
				if (adapter != null) {

					if (temp != null && temp.size() > 0) {

						if (data != null) {
							data.addAll(temp);
							adapter.notifyDataSetChanged();
						}
						video_square.setVisibility(View.VISIBLE);
						noDataLinearLayout.setVisibility(View.GONE);
					} else {

						loadfinish = false;
						video_square.setVisibility(View.GONE);
						noDataLinearLayout.setVisibility(View.VISIBLE);

					}
				}

				break;
			}

		}

	};

	private MyLittleTools myLittleTools;

	/**
	 * Captures the filter values when it is created and passes them to getBackRoomByNet; nextpage
	 * is read from the activity field when the request runs, so every caller sets it before
	 * starting the thread.
	 */
	class getDateThread implements Runnable {
		private String gradeId;
		private String courseId;
		private String sendTime;
		private String schoolType;
		private int biz;

		public getDateThread(String gradeId, String courseId, String sendTime,
				String schoolType, int biz) {
			this.gradeId = gradeId;
			this.courseId = courseId;
			this.sendTime = sendTime;
			this.schoolType = schoolType;
			this.biz = biz;
		}

		public void run() {
			try {
				getBackRoomByNet(gradeId, courseId, sendTime, schoolType, biz);
			} catch (JSONException e) {
				e.printStackTrace();
				ProgressDialog.disLoadingDialog();
			}
		}
	}

	/**
	 * Reads the filter extras, falling back to today's year, month and day, builds kjDate, fills
	 * the day strip and scrolls it to the chosen day.
	 */
	private void initView() {
		noDataLinearLayout = (LinearLayout) this
				.findViewById(R.id.no_data_LL);
		video_square = (ListView) this.findViewById(R.id.back_class_lv);
		month_tv = (TextView) this.findViewById(R.id.month_tv);
		days_hlv = (HorizontalListView) this.findViewById(R.id.days_hlv);
		month_tv.setOnClickListener(this);
		backhome = (ImageView) this.findViewById(R.id.return_IV);
		backhome.setOnClickListener(this);
		top_btn_collection = (ImageView) this
				.findViewById(R.id.top_collection_IV);
		top_btn_collection.setOnClickListener(this);
		// Takes the text before the first space of the current time and splits it on "-" into
		// year, month and day, which are parsed as integers below.
		String[] times = DateUtil.getCurrentTime().split(" ")[0].split("-");
		courseId = getIntent().getStringExtra("courseId");
		kjDate = getIntent().getStringExtra("kjDate");
		year = getIntent().getIntExtra("year", Integer.parseInt(times[0]));
		month = getIntent().getIntExtra("month", Integer.parseInt(times[1]));
		day = getIntent().getIntExtra("day", Integer.parseInt(times[2]));
		keyword = getIntent().getStringExtra("keyword");
		schoolType = getIntent().getStringExtra("schoolType");
		// setMonthAndDay needs year, month and day from above and may shorten day to the month's
		// length, so it runs before kjDate is built.
		setMonthAndDay();
		month_tv.setText(month + "月");

		// When no kjDate extra was given, it is composed with zero padding; month 3 and day 7 give
		// the parts "03" and "07".
		if (StringUtils.isEmpty(kjDate)) {
			String monthString;
			if (month > 9) {
				monthString = String.valueOf(month);
			} else {
				monthString = "0" + month;
			}
			String dayString;
			if (day > 9) {
				dayString = String.valueOf(day);
			} else {
				dayString = "0" + day;
			}
			kjDate = year + "-" + monthString + "-" + dayString;
		}
		// gradeId stays "" when no grade data is stored.
		GradeBean defaultNj = CourseVersionUtils.getGradeData(aty);
		if(defaultNj != null){
			gradeId = defaultNj.getId();
		}
		daysAdapter = new DaysAdapter(BackClassRoomListActivity.this, list);
		days_hlv.setAdapter(daysAdapter);
		/*** 功能：日期的定位显示 */
		if (day < 20) {
			setSelection(day - 1);
		} else {
			setSelection(20);
		}
		days_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped day as selected so the strip highlights a single day.
				for (int i = 0; i < list.size(); i++) {
					if (i == position) {
						list.get(i).setIsSelect(1);
					} else {
						list.get(i).setIsSelect(0);
					}
				}
				daysAdapter.notifyDataSetChanged();
				Day dayEntity = list.get(position);
				String month;
				if (dayEntity.getMonth() > 9) {
					month = String.valueOf(dayEntity.getMonth());
				} else {
					month = "0" + dayEntity.getMonth();
				}
				day = dayEntity.getDay();
				String dayString;
				if (dayEntity.getDay() > 9) {
					dayString = String.valueOf(dayEntity.getDay());
				} else {
					dayString = "0" + dayEntity.getDay();
				}
				kjDate = dayEntity.getYear() + "-" + month + "-" + dayString;
				if (courseList != null) {
					courseList.clear();
				}
				// A new date starts again at page 1, so handler's nextpage == 1 checks treat the
				// reply as a first page.
				nextpage = 1;
				new Thread(new getDateThread(gradeId, courseId, kjDate,
						schoolType, SUCCESS)).start();
			}
		});
	}

	/**
	 * Converts a day index into a horizontal offset at 36 dp per item, clamps it between 0 and the
	 * strip's full width, and scrolls there. With density 2, index 4 gives 4 × 2 × 36 = 288 px.
	 */
	public void setSelection(int position) { // 设置默认ListView中的位置
		System.out.println("设置listview的默认位置：" + position);
		int positionX = (int) (position * dm.density * 36f);
		int maxWidth = (int) (daysAdapter.getCount() * dm.density * 36f);
		if (positionX <= 0) {
			positionX = 0;
		}
		if (positionX > maxWidth) {
			positionX = maxWidth;
		}
		days_hlv.scrollTo(positionX);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_IV:
			aty.finish();
			break;
		case R.id.top_collection_IV:
			Intent it = new Intent(this, CollectionActivity.class);
			aty.startActivity(it);
			break;
		case R.id.month_tv:
			startAlertDialog(1);
			break;
		}
	}

	/**
	 * Opens a dialog listing the twelve months. Picking one keeps the year and the day (shortened
	 * if needed), rebuilds the day strip, recomposes kjDate, and reloads page 1 with the progress
	 * dialog shown.
	 */
	private void startAlertDialog(int flag) {
		mDialog = new Dialog(aty, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.lh_subject_select);
		Window window = mDialog.getWindow();
		mDialog.show();

		ListView listView = (ListView) window
				.findViewById(R.id.subject_listview);
		TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
		SubjectAdapter subjectAdapter = new SubjectAdapter(
				BackClassRoomListActivity.this, months);
		listView.setAdapter(subjectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String months_str = months[position];
				month_tv.setText(months_str);
				String monthString;
				// List positions 0 to 11 map to months 1 to 12, zero-padded: position 2 gives
				// "03".
				if (position + 1 >= 10) {
					monthString = String.valueOf(position + 1);
				} else {
					monthString = "0" + (position + 1);
				}
				month = position + 1;
				// This shortens day before kjDate is built, so day 31 followed by picking April
				// becomes 30 and the request date exists.
				setMonthAndDay();
				// setMonthAndDay refills list in place rather than replacing it, so notifying the
				// adapter is enough to redraw the strip.
				daysAdapter.notifyDataSetChanged();
				String dayString;
				if (day >= 10) {
					dayString = String.valueOf(day);
				} else {
					dayString = "0" + day;
				}
				kjDate = String.valueOf(String.valueOf(year)) + "-" + monthString + "-"
						+ String.valueOf(dayString);
				ProgressDialog.showDialog(aty, "亲~正在获取数据，请稍候...");
				nextpage = 1;
				new Thread(new getDateThread(gradeId, courseId, kjDate,
						schoolType, SUCCESS)).start();
				mDialog.dismiss();
			}
		});
		closeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Works out the month's length, using the Gregorian leap rule for February: a year divisible
	 * by 100 but not by 400 gets 28 days. It shortens day to fit, then rebuilds list with one Day
	 * per date, marking the current day as selected.
	 */
	private void setMonthAndDay() {
		list.clear();
		// 大月: 1 3 5 7 8 10 12
		// 小月: 4 6 9 11
		// 闰年2月份有29天
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		List<String> list_big = Arrays.asList(months_big);
		List<String> list_little = Arrays.asList(months_little);

		int days;
		// month is compared as a string against the two tables, so any month in neither table, not
		// only 2, falls through to the February branch.
		if (list_big.contains(String.valueOf(month))) {
			days = 31;
		} else if (list_little.contains(String.valueOf(month))) {
			days = 30;
		} else {
			if ((year % 4 == 0 && (year % 100 != 0)) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		if (day > days) {
			day = days;
		}
		for (int i = 1; i <= days; i++) {
			Day dayEntity = new Day();
			dayEntity.setYear(year);
			dayEntity.setMonth(month);
			dayEntity.setDay(i);
			if (i == day) {
				dayEntity.setIsSelect(1);
			} else {
				dayEntity.setIsSelect(0);
			}
			list.add(dayEntity);
		}
	}
}
