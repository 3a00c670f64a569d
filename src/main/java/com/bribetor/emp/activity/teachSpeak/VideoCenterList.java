/*
 * Shows a paged list of videos fetched from a VideoClient, loading the first page at creation and
 * more pages as the user scrolls to the bottom. Each fetch runs on a new thread through MyAsy,
 * which posts its result list to handler on the main thread. The handler appends that list to
 * videoInfoListForAdapter, the list the adapter renders. The flag loadfinish is shared by the
 * scroll listener, the worker and the handler so that onScroll starts no page request while one is
 * pending, and it stays false once a page comes back empty. The search button opens
 * MoreSettingActivity rather than searching in place.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.adapter.VideoListItemAdapter;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.net.VideoClient;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoCenterList extends Activity {
	private LinearLayout searchListBar;
	/** 视频列表listView **/
	private ListView video_list;
	/** 头部返回按钮 **/
	private Button top_btn_return;
	// ListView适配器
	private VideoListItemAdapter adapter;
	/** 分页加载视频 **/
	private static final int MSG_FIRST_PAGE = 100;
	/**
	 * These codes serve both as the job kind given to MyAsy and as Message.what for handler; a
	 * refresh job replies with MSG_FIRST_PAGE, so the handler never receives MSG_REFRESH.
	 */
	private static final int MSG_NEXT_PAGE = 200;
	private static final int MSG_REFRESH = 300;
	/**
	 * True when onScroll may request another page; it is set false before a page thread starts,
	 * set back to true by handler or by the worker's error path, and left false after an empty
	 * result so scrolling stops requesting.
	 */
	private boolean loadfinish = true;
	private EditText searchText;
	// 加载数据
	private VideoClient videoClient;
	// list 对象
	private ArrayList<VideoInfo> data;
	private ImageButton btnsearch;
	/** 每页显示视频数目 **/
	private int pageSize = 6;
	/**
	 * Written by onScroll on the main thread and read by the worker thread for MSG_NEXT_PAGE
	 * requests.
	 */
	private int nextpage = 1;
	List<VideoInfo> list = null;
	private String showType = "1";
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent, and passed
	 * to the client as is.
	 */
	private String keyword = ""; // 关键词
	/**
	 * Both descriptions are passed unchanged to each new adapter; nothing here assigns them beyond
	 * the empty default.
	 */
	private String firstDesc = "";
	private String secondeDesc = "";

	/** 分类后的videoinfolist 包含所有页数 **/
	private ArrayList<VideoInfo> videoInfoListForAdapter = new ArrayList<VideoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_video_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		searchListBar = (LinearLayout) findViewById(R.id.searchListBar);
		searchListBar.setVisibility(View.GONE);
		video_list = (ListView) findViewById(R.id.video_list);
		video_list.setOnScrollListener(new PhotoScrollListener());
		// This dialog is dismissed by handler, by the worker's error path, or right away when
		// there is no network.
		LoadDialogView.createLoadingDialog(this, "亲~正在加载数据，请稍候...");
		searchText = (EditText) findViewById(R.id.search_edit);
		videoClient = new VideoClient();
		btnsearch = (ImageButton) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new SearchMoreListener());
		keyword = getIntent().getStringExtra("searchTypeTemp");
		/** 为头部添加返回按钮 **/
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// With no network no request is started, so the list stays empty until the activity is
		// opened again.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
			LoadDialogView.disLoadingDialog();
		} else {
			new Thread(new MyAsy(MSG_FIRST_PAGE,
					"T02,T010,T0001*T11,T026*T11,T023*T11,T024*T11,T025*T11,T029*T11,T030*T11,T016*T11,T018*T11,T020*",
					keyword)).start();
		}
	}

	/**
	 * Runs on the main thread; msg.obj is the list the worker got back, possibly null. loadfinish
	 * is reset to true first, so each case only has to clear it when paging should stop.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<VideoInfo> temp = (ArrayList<VideoInfo>) msg.obj;
			loadfinish = true;
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case MSG_FIRST_PAGE:
				if (temp != null && temp.size() > 0) {
					// The first page is appended to whatever list is already held, and the new
					// adapter wraps that same list object, so later addAll calls appear after
					// notifyDataSetChanged.
					videoInfoListForAdapter.addAll(temp);
					adapter = new VideoListItemAdapter(VideoCenterList.this, videoInfoListForAdapter, FileHelper.getVideoDir(), firstDesc, secondeDesc);
					video_list.setAdapter(adapter);
					loadfinish = true;
				} else {
					// A null or empty first page clears the list and the ListView and shows a
					// toast saying nothing was found.
					videoInfoListForAdapter = new ArrayList<VideoInfo>();
					adapter = null;
					video_list.setAdapter(adapter);
					Toast.makeText(VideoCenterList.this, "亲~没有检索出相关视频资源！", Toast.LENGTH_LONG).show();
					loadfinish = false;
				}
				LoadDialogView.disLoadingDialog();
				break;
			case MSG_NEXT_PAGE:
				// Next-page results are dropped while no adapter exists, for example after an
				// empty first page.
				if (adapter != null) {
					if (temp != null && temp.size() > 0) {
						videoInfoListForAdapter.addAll(temp);
						adapter.notifyDataSetChanged();
					} else {
						// An empty page marks the end of the data; onScroll will not request
						// again.
						loadfinish = false;
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 重写back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled here; repeats from holding the key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back() {
		finish();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoCenterList");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoCenterList");
		MobclickAgent.onPause(this);
	}

	// Asy请求服务端
	private final class MyAsy implements Runnable {
		int biz;
		String resId;
		String keyword;

		public MyAsy(int biz, String resId, String keyword) {
			this.biz = biz;
			this.resId = resId;
			this.keyword = keyword;
		}

		@Override
		public void run() {
			try {
				if (biz == MSG_FIRST_PAGE) {
					// The page number is 1 for first-page and refresh jobs; MSG_NEXT_PAGE uses
					// nextpage as onScroll last set it.
					data = videoClient.selectVideoListByTypeAndKeyWord(1, pageSize, resId, keyword);
					handler.sendMessage(handler.obtainMessage(MSG_FIRST_PAGE, data));
				} else if (biz == MSG_NEXT_PAGE) {
					data = videoClient.selectVideoListByTypeAndKeyWord(nextpage, pageSize, resId, keyword);
					handler.sendMessage(handler.obtainMessage(MSG_NEXT_PAGE, data));
				} else if (biz == MSG_REFRESH) {
					data = videoClient.selectVideoListByTypeAndKeyWord(1, pageSize, resId, keyword);
					handler.sendMessage(handler.obtainMessage(MSG_FIRST_PAGE, data));
				}
			} catch (Exception e) {
				// Any failure is logged, and the flag and dialog are reset on the main thread
				// through handler.post so scrolling can retry; no message is sent, so the list is
				// unchanged.
				Log.i("error", "视频-->子线程:" + e.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadfinish = true;
						LoadDialogView.disLoadingDialog();
					}
				});
			}
		}
	}

	// 监听拖动listView - 加载新的数据
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Equals totalItemCount when the last row is on screen.
			int loadtotal = firstVisibleItem + visibleItemCount;
			try {
				int currentpage = 0;
				// Rounds the row count up to whole pages: 12 rows with pageSize 6 give page 2 and
				// nextpage 3, 8 rows also give 2 and 3, and 0 rows give 0 and nextpage 1, which
				// the check below skips.
				if (totalItemCount % pageSize == 0) {
					currentpage = totalItemCount / pageSize;
				} else {
					currentpage = totalItemCount / pageSize + 1;
				}
				nextpage = currentpage + 1;
				if (loadtotal == totalItemCount && loadfinish) {
					if (nextpage > 1) {
						// Cleared before the thread starts, so the many onScroll calls made while
						// the bottom stays visible start only one request.
						loadfinish = false;
						new Thread(new MyAsy(MSG_NEXT_PAGE,
										"T02,T010,T0001*T11,T026*T11,T023*T11,T024*T11,T025*T11,T029*T11,T030*T11,T016*T11,T018*T11,T020*",
										keyword)).start();
					}
				} else {
					LoadDialogView.disLoadingDialog();
				}
			} catch (Exception e) {
				loadfinish = true;
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	// 关键词搜索
	class SearchKeyWordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A new search replaces the keyword and drops the old list and adapter, so the
			// MSG_FIRST_PAGE reply builds a fresh adapter instead of appending.
			keyword = searchText.getText().toString();
			videoInfoListForAdapter = new ArrayList<VideoInfo>();
			adapter = null;
			new Thread(new MyAsy(MSG_FIRST_PAGE,
					"T02,T010,T0001*T11,T026;T11,T023*T11,T024*T11,T025*T11,T029*T11,T030*T11,T016*T11,T018*T11,T020*",
					keyword)).start();
		}
	}

	class SearchMoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// prepare is called before the activity starts, with this activity and the videolist
			// id; the result comes back under request code 100, and overridePendingTransition(0,
			// 0) turns off the switch animation.
			MoreSettingActivity.prepare(VideoCenterList.this, R.id.videolist);
			Intent intent = new Intent(VideoCenterList.this, MoreSettingActivity.class);
			intent.putExtra("showtype", showType);
			VideoCenterList.this.startActivityForResult(intent,100);
			overridePendingTransition(0, 0);
		}
	}

}
