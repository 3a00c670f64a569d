/*
 * Runs a paged keyword search for back-classroom videos and shows the results in a list that
 * fetches more pages as the user scrolls to its end. The keyword comes from the "search_txt"
 * extra, and the grade id comes from grade JSON saved in shared preferences under a key prefixed
 * according to the logged-in role. Each request is a MyAsy run on a new thread, which posts the
 * parsed rows to the handler on the UI thread. A first-page result replaces the list and its
 * adapter, while a later page is appended to it. The nextpage and loadfinish fields are shared by
 * the scroll listener, the request builder and the handler. They decide which page is asked for
 * and hold back scroll-triggered loads.
 */
package com.bribetor.emp.activity.syncStudy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.backClassroom.BackClassRoomItemListActivity;
import com.bribetor.emp.activity.backClassroom.BackVideoSquareAdapter2;
import com.bribetor.emp.activity.backClassroom.CollectionAndDownloadActivity;
import com.bribetor.emp.activity.gradeAndPressChoice.entity.Nj;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.DoucumentResHttpCliet;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页面
 */
public class BackClassRoomSearchListActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView video_square;
	private BackVideoSquareAdapter2 adapter;
	/**
	 * Rows of the current result list and the list handed to the adapter. The first page replaces
	 * it and later pages are appended to it.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();// 数据源

	/**
	 * Handler message codes. first and second are also passed to MyAsy as biz, telling the handler
	 * whether rows replace the list or are appended.
	 */
	private static final int first = 100;
	private static final int second = 2001;
	private final int ERROR = 200;// 定义handler状态
	private final int EMPTY = 300;// 定义handler状态
	/**
	 * Rows per request, sent as Limit. The scroll listener also divides the row count by it to
	 * work out the next page.
	 */
	private int pageSize = 6; // 每页显示的数据量
	/**
	 * False while a scroll-triggered request is pending or after an empty first page. The scroll
	 * listener starts a load only when it is true.
	 */
	private boolean loadfinish = true; // 是否加载完成
	/**
	 * Page number sent as PageNum. It is read when a MyAsy is constructed, so it must be set
	 * before then.
	 */
	int nextpage = 1;// 下页码
	private MyLittleTools myLittleTools;
	private String gradeId = ""; // 年级id
	private String CourseId;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_back_classroom_search_listview);
		CompleteQuit.getInstance().addActivity(this);
		initView();
		initData();
		initAdapter();
		// 初始化加载框
		LoadDialogView.createLoadingDialog(this, "亲~正在获取数据，请稍候...");
		video_square.setOnScrollListener(new PhotoScrollListener());
		new Thread(new MyAsy(first)).start(); // 第一次启动线程
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		video_square = (ListView) findViewById(R.id.video_square);
		Button backhome = (Button) findViewById(R.id.backhome);
		backhome.setOnClickListener(this);
		ImageButton top_btn_collection = (ImageButton) findViewById(R.id.top_btn_collection);
		top_btn_collection.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Null when the starting intent carries no search_txt extra.
		keyword = getIntent().getStringExtra("search_txt");
		// 从本地文件中读取年级信息
		Gson gson = new Gson();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"UserGradeDataFile", Context.MODE_PRIVATE);
		// The key is the role prefix joined by "_" to "UserGradeData". Without a login the prefix
		// is empty, giving "_UserGradeData".
		String jsonStr = sharedPreferences.getString(getPrefix() + "_"
				+ "UserGradeData", null);
		// With no saved grade, gradeId stays empty and is sent as an empty GradeId.
		if (StringHelper.isNotNullOrEmpty(jsonStr)) {
			Nj defaultNj = gson.fromJson(jsonStr, Nj.class);
			gradeId = defaultNj.getId();
		}

	}
	
	/**
	 * 根据登录角色获取年级信息的存储前缀
	 */
	private String getPrefix() {
		String prefix = "";
		// 判断是否登录以及登录的角色
		if (UserHelper.isLogin()) {
			if (UserHelper.getSystemUserRole().equals("1")) {
				if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)) {
					prefix = GlobalVariables.CLASS_CODE;
				} else if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
					prefix = GlobalVariables.STUDENT_CODE;
				}
			} else if (UserHelper.getSystemUserRole().equals("2")) {
				prefix = GlobalVariables.USER_ID;
			}
		}
		return prefix;
	}

	/**
	 * adapter初始化
	 */
	private void initAdapter() {
		// Reset to page one so the request built next asks for the start of the results.
		nextpage = 1;
		new Thread(new MyAsy(first)).start(); // 第一次启动线程

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backhome:// 返回
			BackClassRoomSearchListActivity.this.finish();
			break;
		case R.id.top_btn_collection:// 收藏和下载
			Intent it = new Intent(BackClassRoomSearchListActivity.this,
					CollectionAndDownloadActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	public void forClick(View view) {
		if (view.getId() == R.id.image || view.getId() == R.id.iv_v2play) {
			// The tag must be a String array holding the video path at index 0 and its PKID at
			// index 1.
			String[] videoinfo = (String[]) view.getTag();
			MyLog.i(videoinfo.toString());
			String path = videoinfo[0].toString();
			String PKID = videoinfo[1].toString();
			// The name is the text after the last '/', so "a/b/c.mp4" gives "c.mp4". A path
			// without '/' is used whole, because lastIndexOf returns -1 and the substring starts
			// at 0.
			String name = path.substring(path.lastIndexOf("/") + 1);
			Intent it = new Intent(BackClassRoomSearchListActivity.this,
					BackClassRoomItemListActivity.class);
			it.putExtra("path", path);
			it.putExtra("name", name);
			it.putExtra("PKID", PKID);
			startActivity(it);
		} 
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
	 * may touch the list. Every message first closes the loading dialog and sets loadfinish to
	 * true, and some cases then set it false again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> rows = (ArrayList<HashMap<String, String>>) msg.obj;
			loadfinish = true;
			switch (msg.what) {
			case first:
				try {
					// A non-empty first page replaces data and builds a new adapter over it, so
					// earlier rows are dropped.
					if (!(rows == null || rows.size() <= 0)) {
						if (data != null) {
							data = rows;
							adapter = new BackVideoSquareAdapter2(
									BackClassRoomSearchListActivity.this, data,
									FileHelper.getVideoDir());
							video_square.setAdapter(adapter);
							loadfinish = true; // 标识加载已完成
						}
					} else {
						// An empty first page clears the list and stops further paging.
						data = new ArrayList<HashMap<String, String>>();
						adapter = null;
						video_square.setAdapter(adapter); // 清空列表
						Toast.makeText(BackClassRoomSearchListActivity.this,
								"亲~没有检索出相关视频资源！", Toast.LENGTH_SHORT).show();
						loadfinish = false; // 标识没有更多数据加载
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case second:
				// Later pages are appended only once a first page has created the adapter.
				if (adapter != null) {
					if (!(rows == null || rows.size() <= 0)) {
						if (data != null) {
							data.addAll(rows); // 添加到末尾
							adapter.notifyDataSetChanged();
						}
					} else {
						loadfinish = false; // 标识没有更多数据加载
					}
				}
				break;
			case ERROR:
				Toast.makeText(BackClassRoomSearchListActivity.this,
						"亲~数据获取异常，请退出重试！", Toast.LENGTH_SHORT).show();
				break;
			case EMPTY:
				// The list is cleared only when the page being asked for is the first. For a later
				// page this message leaves the rows as they are.
				if (nextpage == 1) {
					data = new ArrayList<HashMap<String, String>>();
					adapter = null;
					video_square.setAdapter(adapter); // 清空列表
					loadfinish = false; // 标识没有更多数据加载
					Toast.makeText(BackClassRoomSearchListActivity.this,
							"亲~没有检索出相关视频资源！", Toast.LENGTH_SHORT).show();
				}
			default:
				break;
			}
		}
	};

	/**
	 * Builds the request body in its constructor, so gradeId, keyword, pageSize and nextpage are
	 * captured as they are at that moment. run then sends and parses the request on the worker
	 * thread.
	 */
	private final class MyAsy implements Runnable {

		int biz;
		JSONObject cipherTextObj;

		public MyAsy(int biz) {
			this.biz = biz;
			// Each new request replaces the activity's shared myLittleTools field.
			myLittleTools = new MyLittleTools();
			cipherTextObj = new JSONObject();
			try {
				cipherTextObj.put("StreamingNo",
						myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("GradeId", gradeId);
				cipherTextObj.put("CourseId", CourseId);
				cipherTextObj.put("ResourceType", "9");
				cipherTextObj.put("IsPublic", "1");
				cipherTextObj.put("KeyWord", keyword);
				cipherTextObj.put("StatisticWords", "Praises");
				cipherTextObj.put("OrderByWords", "Praises");
				cipherTextObj.put("Limit", pageSize + "");
				cipherTextObj.put("PageNum", nextpage + "");
				cipherTextObj.put("IsCountSize", "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			JSONObject jObject = null;
			JSONArray jArray = null;
			String jsonString = null;
			try {
				// A blocking POST, which is why it runs off the UI thread.
				jsonString = DoucumentResHttpCliet.getPostMethod(
						"/ecp/myCourseWareService", cipherTextObj.toString(),
						"utf-8");
				if (StringHelper.isNotNullOrEmpty(jsonString)) {
					try {
						jObject = new JSONObject(jsonString);
						// A reply with no Result array, or with an empty one, is reported as
						// EMPTY.
						if (jObject.has("Result")) {
							jArray = jObject.getJSONArray("Result");
							ArrayList<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
							if (jArray.length() > 0) {
								for (int i = 0; i < jArray.length(); i++) {
									Map<String, String> detailMap = new HashMap<String, String>();
									// getString throws if any of these fields is missing, and the
									// JSONException turns the whole page into an ERROR message.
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
									detailMap.put("ResourceType", detailJObj
											.getString("ResourceType"));
									detailMap.put("Praises",
											detailJObj.getString("Praises"));
									detailList.add(detailMap);
								}
								// biz picks the message code so the handler knows whether to
								// replace the rows or append them.
								if (biz == first) {
									handler.sendMessage(handler.obtainMessage(
											first, detailList));
								} else {
									if (biz == second) {
										handler.sendMessage(handler
												.obtainMessage(second,
														detailList));
									}
								}
							} else {
								handler.sendMessage(handler.obtainMessage(EMPTY));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(EMPTY));
						}
					} catch (JSONException e) {
						handler.sendMessage(handler.obtainMessage(ERROR));
					}
				}
			} catch (Exception e) {
				// Network and other failures also post ERROR. The handler then only shows a toast
				// and leaves the list unchanged.
				handler.sendMessage(handler.obtainMessage(ERROR));
			}
		}
	}

	/** 滚动到listView底部时加载数据 **/
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				// loadtotal equals totalItemCount when the last row is on screen.
				int loadtotal = firstVisibleItem + visibleItemCount; // 当前加载总数
				// The row count is rounded up to whole pages. With pageSize 6, 12 rows give 2
				// pages and next page 3, while 13 rows give 3 pages and next page 4. An empty list
				// gives next page 1, which the nextpage > 1 check keeps from loading.
				int loadedPages = totalItemCount % pageSize == 0 ? totalItemCount
						/ pageSize : totalItemCount / pageSize + 1;
				nextpage = loadedPages + 1;
				if (loadtotal == totalItemCount) {
					if (loadfinish && nextpage > 1) {
						// Cleared before the thread starts so further scroll callbacks during the
						// request do not start another one.
						loadfinish = false;
						new Thread(new MyAsy(second)).start();
					}
				}
			} catch (Exception e) {
				// Reset so that a later scroll can try loading again.
				loadfinish = true;
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page name here must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("BackClassRoomSearchListActivity");

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("BackClassRoomSearchListActivity");

		MobclickAgent.onPause(this);
	}

	

}
