/*
 * Shows a paged list of videos found by a keyword search, for the grade that CourseVersionUtils
 * stores. setRootView reads the keyword and grade, then starts a worker thread that runs
 * MyAsy(first). MyAsy posts a JSON request to the course-ware service and passes the parsed rows,
 * or an EMPTY or ERROR code, to the handler. The handler either replaces the list behind a new
 * BackVideoSquareAdapter2 or appends to it. On each scroll event the scroll listener works out
 * nextpage from the row count and, while loadfinish is true, starts MyAsy(second); loadfinish is
 * the lock shared by scroll events and handler replies.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;

/**
 * 模型名称： 同步课堂 列表界面显示
 */
public class BackClassRoomSearchListActivity extends KJActivity implements
		View.OnClickListener {

	/**
	 * Null until a first page returns rows; while it is null, second-page replies are ignored.
	 */
	private BackVideoSquareAdapter2 adapter;
	private MyLittleTools myLittleTools;
	// 课程标识
	private String CourseId = "";
	// 年级标识
	private String gradeId = "";
	// 关键字搜索
	private String keyword;
	private LinearLayout noDataLinearLayout;
	private ListView video_square;
	// 全部数据
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	// 检索到全部数据
	private static final int first = 100;
	/**
	 * Sent when the response body does not parse as JSON, or a row lacks one of the expected keys.
	 */
	private final int ERROR = 200;
	/**
	 * Sent for an empty response body, a response without Result, or an empty Result array.
	 */
	private final int EMPTY = 300;
	// 加载下拉的数据
	private static final int second = 2001;
	/**
	 * Used both as the Limit sent to the server and as the divisor that turns the row count into a
	 * page number in onScroll, so the two stay aligned only while this single value feeds both.
	 */
	private int pageSize = 6;
	/**
	 * True lets the scroll listener start another request. It is cleared while a request is in
	 * flight, and after an empty first page so that scrolling stops fetching.
	 */
	private boolean loadfinish = true;
	/**
	 * Sent as PageNum; initAdapter resets it to 1 and every scroll event overwrites it, and the
	 * EMPTY branch reads it to tell a first page from a later one.
	 */
	int nextpage = 1;

	@Override
	public void setRootView() {
		EmpApplication.getInstance().addActivity(aty);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_back_classroom_search_listview);
		EmpApplication.getInstance().addActivity(this);
		initView();
		// initData must run before initAdapter, because the request thread reads keyword and
		// gradeId as soon as it starts.
		initData();
		initAdapter();
		// The handler that dismisses this dialog runs on this thread, which is still busy in
		// setRootView, so the dialog is always shown before any reply can close it.
		ProgressDialog.showDialog(aty, "正在加载中，请稍等...");
		// 监听ListView视图刷新
		video_square.setOnScrollListener(new PhotoScrollListener());
	}

	/**
	 * 调用后台接口查询视频列表，结果通过handler分发
	 */
	private void MyAsy(final int biz) {
		// Runs on a worker thread because the POST below blocks until the server answers.
		myLittleTools = new MyLittleTools();
		JSONObject params = new JSONObject();
		// 构造参数
		try {
			// StreamingNo is a fresh 32-character string from getCharAndNumr for each request.
			params.put("StreamingNo", myLittleTools.getCharAndNumr(32));
			params.put("TimeStamp", myLittleTools.getTimeStamp());
			params.put("GradeId", gradeId);
			params.put("CourseId", CourseId);
			params.put("ResourceType", "9");
			// 已登录且角色为"1"时附带用户账号
			if (AppConstants.IS_LOGIN
					&& "1".equals(CurrentUserInfo.getInstance()
							.getSystemUserRole(getApplicationContext()))) {
				params.put("UserAccount", CurrentUserInfo.getInstance()
						.getAccount(getApplicationContext()));
			}
			params.put("IsPublic", "1");
			// If the intent had no search_txt extra, keyword is null and JSONObject.put removes
			// the KeyWord key instead of sending it.
			params.put("KeyWord", keyword);
			params.put("StatisticWords", "Praises");
			params.put("OrderByWords", "");
			// Limit and PageNum are sent as strings; page 1 with pageSize 6 asks for rows 1 to 6.
			params.put("Limit", pageSize + "");
			params.put("PageNum", nextpage + "");
			params.put("IsCountSize", "1");
		} catch (Exception e) {

			// A failure while building the parameters is only logged; the request still goes out
			// with whatever fields were added.
			e.printStackTrace();
		}

		String jsonString = DoucumentResHttpCliet.getPostMethod(
				"/ecp/myCourseWareService",
				params.toString(), "utf-8");
		if (StringHelper.isNotNullOrEmpty(jsonString)) {
			try {
				// Each of the nine keys is read with getString, so one row that lacks a key throws
				// JSONException and turns the whole page into ERROR.
				JSONObject jObject = new JSONObject(jsonString);
				if (jObject.has("Result")) {
					JSONArray jArray = jObject.getJSONArray("Result");
					ArrayList<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							Map<String, String> detailMap = new HashMap<String, String>();
							JSONObject detailJObj = jArray
									.getJSONObject(i);
							detailMap.put("ResId",
									detailJObj.getString("ResId"));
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
						// biz only picks the message code, first to replace the list and second to
						// append to it; both carry the same kind of row list.
						if (biz == first) {
							handler.sendMessage(handler.obtainMessage(first,
									detailList));
						} else if (biz == second) {
							handler.sendMessage(handler.obtainMessage(second,
									detailList));
						}
						// Returning here keeps a page with rows from also reaching the EMPTY or
						// ERROR paths below.
						return;
					} else {
						handler.sendMessage(handler.obtainMessage(EMPTY));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(EMPTY));
				}
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(EMPTY));
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		video_square = (ListView) this.findViewById(R.id.video_square);
		ImageView backhome = (ImageView) this.findViewById(R.id.return_IV);
		backhome.setOnClickListener(this);
		noDataLinearLayout = (LinearLayout) this
				.findViewById(R.id.no_data_LL);
	}

	/**
	 * 初始化必要参数
	 */
	@Override
	public void initData() {
		// 接收关键字数据
		keyword = getIntent().getStringExtra("search_txt");
		// 辅导课程
		GradeBean bean = CourseVersionUtils.getGradeData(aty);
		if (null != bean) {
			gradeId = bean.getId();
		}
	}

	private void initAdapter() {
		// Set to 1 so that an EMPTY reply to this request is treated as an empty first page.
		nextpage = 1;
		new Thread(new Runnable() {
			public void run() {
				MyAsy(first);
			}
		}).start();
	}

	/**
	 * 点击事件执行
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.return_IV:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 点击item
	 */
	public void forClick(View view) {
		if (view.getId() == R.id.image || view.getId() == R.id.iv_v2play) {
			// The tag must be a String array holding the path at index 0 and the id at index 1;
			// name is the text after the last slash, so "a/b/c.mp4" gives "c.mp4".
			String[] videoinfo = (String[]) view.getTag();
			MyLog.i(videoinfo.toString());
			String path = videoinfo[0].toString();
			String PKID = videoinfo[1].toString();
			String name = path.substring(path.lastIndexOf("/") + 1);
			Intent it = new Intent(BackClassRoomSearchListActivity.this, BackClassRoomItemListActivity.class);
			it.putExtra("path", path);
			it.putExtra("name", name);
			it.putExtra("PKID", PKID);
			startActivity(it);
		}
	}
	
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its code, closes the loading dialog.
			ProgressDialog.disLoadingDialog();
			ArrayList<HashMap<String, String>> temp = (ArrayList<HashMap<String, String>>) msg.obj;
			// Paging is unlocked for every reply; only the branches that must stop further loading
			// set it back to false.
			loadfinish = true;
			switch (msg.what) {
			case first:

				try {
					if (temp != null && temp.size() > 0) {
						if (data != null) {
							// The list is replaced by the received one, and the new adapter holds
							// this same instance, so the later addAll calls change what the
							// adapter shows.
							data =  temp;
							adapter = new BackVideoSquareAdapter2(BackClassRoomSearchListActivity.this, data,
									FileHelper.getVideoDir());
							video_square.setAdapter(adapter);
							loadfinish = true;
						}
						noDataLinearLayout.setVisibility(View.GONE);
						video_square.setVisibility(View.VISIBLE);
					} else {
						noDataLinearLayout.setVisibility(View.VISIBLE);
						video_square.setVisibility(View.GONE);
						data = new ArrayList<HashMap<String, String>>();
						adapter = null;
						video_square.setAdapter(adapter);
						Toast.makeText(BackClassRoomSearchListActivity.this, "亲~没有检索出相关视频资源！",
								Toast.LENGTH_SHORT).show();
						// An empty first page stops all paging, because the scroll listener checks
						// this flag.
						loadfinish = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case second:

				if (adapter != null) {
					if (temp != null && temp.size() > 0) {
						if (data != null) {
							// Rows are added to the list the adapter already holds, so
							// notifyDataSetChanged alone is enough to show them.
							data.addAll(temp);
							adapter.notifyDataSetChanged();
						}
						noDataLinearLayout.setVisibility(View.GONE);
						video_square.setVisibility(View.VISIBLE);
					} else {
						noDataLinearLayout.setVisibility(View.VISIBLE);
						video_square.setVisibility(View.GONE);
						loadfinish = false;
					}
				}
				break;
			case ERROR:
				Toast.makeText(BackClassRoomSearchListActivity.this, "亲~数据获取异常，请退出重试！",
						Toast.LENGTH_SHORT).show();
				noDataLinearLayout.setVisibility(View.VISIBLE);
				video_square.setVisibility(View.GONE);
				break;
			case EMPTY:
				// Only an empty first page shows the no-data panel, clears the list and stops paging;
				// after an empty later page the rows already loaded stay shown.
				if (nextpage == 1) {
					noDataLinearLayout.setVisibility(View.VISIBLE);
					video_square.setVisibility(View.GONE);
					data = new ArrayList<HashMap<String, String>>();
					adapter = null;
					video_square.setAdapter(adapter);
					loadfinish = false;
					Toast.makeText(BackClassRoomSearchListActivity.this, "亲~没有检索出相关视频资源！",
							Toast.LENGTH_SHORT).show();
				}
				break;
	
			}
		}
	};
	
	/**
	 * 滚动监听，滑到列表底部时加载下一页
	 */
	public final class PhotoScrollListener implements
	android.widget.AbsListView.OnScrollListener {

	@Override
	public void onScroll(AbsListView view,// 当前屏幕中第一个可见项的索引
			int firstVisibleItem,// 当前屏幕中可见项的数目
			int visibleItemCount,// 列表中项目的总数
			int totalItemCount) {
		try {
			// loadtotal equals totalItemCount when the last row is on screen.
			int loadtotal = firstVisibleItem + visibleItemCount;

			// 已加载的页数
			int i = totalItemCount % pageSize == 0 ? totalItemCount / pageSize
					: totalItemCount / pageSize + 1;

			// Example with pageSize 6: 12 rows give i = 2 and nextpage 3, 7 rows give i = 2 and
			// nextpage 3, and 0 rows give nextpage 1, which the nextpage > 1 check below blocks.
			nextpage = i + 1;

			// This also stops the layout pass of the empty list, where 0 == 0, from starting a
			// load before the first page arrives.
			if (loadtotal == totalItemCount &&
					loadfinish && nextpage > 1) {

				loadfinish = false;/* 锁定，防止重复获取数据 */
				// The worker thread replies through the handler, which sets loadfinish back to
				// true.
				new Thread(new Runnable() {
					public void run() {
						MyAsy(second);
					}
				}).start();
			}
		} catch (Exception e) {
			// If scheduling fails, the lock is released so that a later scroll can try again.
			loadfinish = true;
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
}


	
	
}
