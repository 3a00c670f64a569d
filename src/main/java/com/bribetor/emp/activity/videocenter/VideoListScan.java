/*
 * Fetches a category's video list in pages from VideoClient on background threads and shows it in
 * a ListView, with a keyword search box above it. Each MyAsy worker runs one query and posts the
 * result to the main-thread handler, which either replaces the list (first page or search) or
 * appends to it (next page). PhotoScrollListener starts a next-page load when the last row becomes
 * visible, and the loadfinish flag keeps only one such load running at a time. searchGen tags each
 * next-page request, so replies that belong to an earlier search are discarded.
 */
package com.bribetor.emp.activity.videocenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.VideoListItemAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.VideoClient;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoListScan extends Activity {
	private VideoListItemAdapter adapter;
	/**
	 * True when a next-page load may start; scrolling clears it while a load runs, and an empty
	 * page also clears it so paging stops. Any reply sets it true again.
	 */
	private boolean loadfinish = true;
	private ListView video_list;
	private TextView v2title;
	private ImageView top_btn_return;
	/**
	 * Items per request; used by the worker queries and by the page arithmetic in onScroll.
	 */
	private int pageSize = 6;
	private int nextpage = 1;
	private ArrayList<VideoInfo> data;
	private static final int MSG_FIRST_PAGE = 100;
	private static final int MSG_NEXT_PAGE = 200;
	private static final int MSG_RELOAD = 300;
	private ArrayList<VideoInfo> videoInfoListForAdapter;
	private VideoClient videoClient;
	List<VideoInfo> list = null;
	private String userAccount;
	private String showType = "1"; // 显示类型
	
	/** 提供搜索的组件 */
	private EditText searchText;
	private ImageButton btnsearch;
	/** 产品（教材） 来源id */
	private String sourceId = "";
	/** 年级 */
	private String gradeId = "";
	/** 学科 */
	private String courseId;
	/** 资源分类 */
	private String resId = "";
	/** 关键字 */
	private String keyword = "";
	private String firstDesc = "";
	private String secondeDesc = "";
	private String userType;
	private LinearLayout noDataLinearLayout;
	private String provinceCode;
	/**
	 * Raised by every search; each MyAsy copies the value current when it is constructed.
	 */
	private int searchGen = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onDestroy nulls video_list, so replies that arrive after the screen is gone are
			// ignored.
			if (video_list == null) {
				return;
			}
			int biz = msg.what;
			// Holds the VideoClient result, or null for the MSG_RELOAD failure message. That
			// message has no case below, so it only resets loadfinish and the dialog.
			ArrayList<VideoInfo> temp = (ArrayList<VideoInfo>) msg.obj;
			loadfinish = true;
			ProgressDialog.disLoadingDialog();
			switch (biz) {
			case MSG_FIRST_PAGE: {
				if (temp != null && temp.size() > 0) {
					// A search has just swapped in an empty list, so addAll leaves only this page.
					// A fresh adapter is built on every first-page reply.
					if(videoInfoListForAdapter != null){
						videoInfoListForAdapter.addAll(temp);
						adapter = new VideoListItemAdapter(VideoListScan.this,videoInfoListForAdapter,FileHelper.getVideoDir(),firstDesc,secondeDesc);
						video_list.setAdapter(adapter);
						loadfinish = true;
					}
					noDataLinearLayout.setVisibility(View.GONE);
					video_list.setVisibility(View.VISIBLE);
				} else {
					videoInfoListForAdapter = new ArrayList<VideoInfo>();
					adapter = null;
					video_list.setAdapter(adapter);
					loadfinish = false;
					noDataLinearLayout.setVisibility(View.VISIBLE);
					video_list.setVisibility(View.GONE);
				}
				ProgressDialog.disLoadingDialog();
				break;
			}
			case MSG_NEXT_PAGE: {
				// A null adapter or an older search generation means a search has reset the list, so a
				// late next-page reply is dropped instead of being appended to the new results.
				if (adapter != null && msg.arg1 == searchGen) {
					if (temp != null && temp.size() > 0) {
						if(videoInfoListForAdapter != null){
							videoInfoListForAdapter.addAll(temp);
							adapter.notifyDataSetChanged();
						}
					} else {
						loadfinish = false;
					}
				}
				break;
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.ww_video_list);
		userAccount = CurrentUserInfo.getInstance().getAccount(this);
		userType = CurrentUserInfo.getInstance().getRoleId(this);
		provinceCode = CurrentUserInfo.getInstance().getProvinceCode(this);
		videoInfoListForAdapter = new ArrayList<VideoInfo>();
		
		noDataLinearLayout = (LinearLayout)findViewById(R.id.no_data_LL);
		
		video_list = (ListView) findViewById(R.id.video_list);
		// 初始化进度条
		ProgressDialog.showDialog(this, "亲~正在加载数据，请稍候...");
		v2title = (TextView) findViewById(R.id.v2title);
		//设置搜索的组件
		searchText = (EditText)this.findViewById(R.id.search_edit);
		video_list.setOnScrollListener(new PhotoScrollListener());
		
		btnsearch  = (ImageButton)findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new SearchKeyWordListener());
		
		videoClient = new VideoClient();
		Intent intent = getIntent();
		// Missing extras come back as null; a null or empty showType skips the whole title block
		// and keeps the layout's own title.
		showType = intent.getStringExtra("showtype");
		sourceId = this.getIntent().getStringExtra("sourceId");
		gradeId = this.getIntent().getStringExtra("gradeId");
		courseId = this.getIntent().getStringExtra("courseId");
		resId = this.getIntent().getStringExtra("resId");
		// Values "1" to "9" each pick a fixed title; any other non-empty value gets the generic
		// one.
		if (showType != null && !"".equals(showType)) {
			if ("1".equals(showType)) {
				v2title.setText("小学同步资源");
			} else if ("2".equals(showType)) {
				v2title.setText("初中同步资源");
			} else if ("3".equals(showType)) {
				v2title.setText("高中同步资源");
			} else if ("4".equals(showType)) {
				v2title.setText("中考专题资源");
			} else if ("5".equals(showType)) {
				v2title.setText("高考专题资源");
			} else if ("6".equals(showType)) {
				v2title.setText("江苏高考资源");
			} else if ("7".equals(showType)) {
				v2title.setText("黄冈专题资源");
			} else if ("8".equals(showType)) {
				v2title.setText("新东方专题资源");
			} else if ("9".equals(showType)) {
				v2title.setText("北京四中专题资源");
			} else {
				v2title.setText("同步资源");
			}
		} 
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoListScan.this.finish();
			}
		});
		// Without a network the first load does not start.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			Toast.makeText(VideoListScan.this,
					"亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT)
					.show();
			ProgressDialog.disLoadingDialog();
		} else {
			new Thread(new MyAsy(MSG_FIRST_PAGE, sourceId, gradeId, courseId,
					keyword)).start();
		}
	}

	private final class MyAsy implements Runnable {
		int biz;
		String sourceId;
		String gradeId;
		String courseId;
		String keyword;
		/**
		 * Initialised when the worker is constructed on the UI thread, so it records the search in
		 * force at request time.
		 */
		int gen = searchGen;

		public MyAsy(int biz, String sourceId, String gradeId, String courseId,
				String keyword) {
			this.biz = biz;
			this.sourceId = sourceId;
			this.gradeId = gradeId;
			this.courseId = courseId;
			this.keyword = keyword;
		}

		public void run() {
			ArrayList<VideoInfo> data;
			try {
				if (biz == MSG_FIRST_PAGE) {
					data = videoClient.selectVideoListByTypeAndKeyWord(userAccount,provinceCode,
							userType, 1, pageSize, resId, sourceId, gradeId,
							courseId, keyword);
					handler.sendMessage(handler.obtainMessage(MSG_FIRST_PAGE,
							data));
				} else if (biz == MSG_NEXT_PAGE) {
					// nextpage is read when the thread runs, not when the worker was built, so a
					// later onScroll can change which page is fetched.
					data = videoClient.selectVideoListByTypeAndKeyWord(userAccount,provinceCode,
							userType, nextpage, pageSize, resId, sourceId,
							gradeId, courseId, keyword);
					handler.sendMessage(handler.obtainMessage(MSG_NEXT_PAGE,
							gen, 0, data));
				} else if (biz == MSG_RELOAD) {
					// Same query as the first page, and the reply goes out as MSG_FIRST_PAGE, so
					// the handler replaces the list.
					data = videoClient.selectVideoListByTypeAndKeyWord(userAccount,provinceCode,
							userType, 1, pageSize, resId, sourceId, gradeId,
							courseId, keyword);
					handler.sendMessage(handler.obtainMessage(MSG_FIRST_PAGE,
							data));
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_RELOAD);
			}
		}
	}

	public final class PhotoScrollListener implements OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// loadtotal equals totalItemCount only when the last row is on screen.
			int loadtotal = firstVisibleItem + visibleItemCount;
			try {
				int currentpage = 0;
				// Rounds the item count up to whole pages. For example, 12 items give page 2 and
				// nextpage 3, while 13 items give page 3 and nextpage 4. An empty list gives page
				// 0 and nextpage 1, which the nextpage > 1 check skips.
				if (totalItemCount % (pageSize) == 0) {
					currentpage = (totalItemCount / (pageSize));
				} else {
					currentpage = (totalItemCount / (pageSize)) + 1;
				}
				nextpage = currentpage + 1;
				if (loadtotal == totalItemCount && loadfinish) {
					if (nextpage > 1) {
						// Cleared before the thread starts, so the scroll callbacks that keep
						// firing while the last row is visible do not start duplicate loads.
						loadfinish = false;
						new Thread(new MyAsy(MSG_NEXT_PAGE, sourceId, gradeId,
								courseId, keyword)).start();
					}

				} else {
					// Any scroll that does not reach the end also dismisses the loading dialog.
					ProgressDialog.disLoadingDialog();
				}
			} catch (Exception e) {
				loadfinish = true;
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 搜索
	 * 
	 */
	class SearchKeyWordListener implements OnClickListener {

		public void onClick(View v) {
			// Only the keyword changes; the source, grade, course and resource filters from the
			// intent are kept.
			keyword = searchText.getText().toString();
			videoInfoListForAdapter = new ArrayList<VideoInfo>();
			// A null adapter plus the raised searchGen make the handler drop next-page replies
			// still in flight. The list view keeps showing the old rows until the new first page
			// arrives.
			adapter = null;
			searchGen++;
			new Thread(new MyAsy(MSG_FIRST_PAGE, sourceId, gradeId, courseId,
					keyword)).start();
		}
		
	}
	/**
	 * Nulling video_list makes the handler's guard skip messages from workers that finish after
	 * this point.
	 */
	protected void onDestroy() {
		data = null;
		video_list = null;
		searchText=null;
		v2title = null;
		btnsearch = null;
		top_btn_return = null;
		noDataLinearLayout = null;
		videoInfoListForAdapter = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	
	/**
	 * Only the first press of Back finishes the screen; repeats from a held key go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
