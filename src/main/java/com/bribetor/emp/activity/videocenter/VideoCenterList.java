/*
 * Shows a paged list of videos matching a keyword from the starting intent, fetching each page on
 * a worker thread and handing it to the UI through handler. onCreate starts the page-1 load, which
 * builds a new adapter over videoInfoListForAdapter; later pages are appended to that same list.
 * PhotoScrollListener asks for the next page when the last row is visible and loadfinish is true.
 * loadfinish is shared between the scroll listener, the worker and handler, so only one page fetch
 * runs at a time, and it stays false once a page comes back empty.
 */
package com.bribetor.emp.activity.videocenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * desc: 视频查询
 */
public class VideoCenterList extends Activity
{

	/**
	 * True when no page fetch is running and more pages may follow; false while a next-page fetch
	 * runs or after an empty result, which stops scroll-triggered loads.
	 */
	private boolean loadfinish = true;
	private int pageSize = 6;
	/**
	 * Recomputed from the row count on every scroll callback and read by the worker for next-page
	 * fetches.
	 */
	private int nextpage = 1;
	List<VideoInfo> list = null;

	private ListView video_list;

	private LinearLayout searchListBar;
	private EditText searchText;
	private ImageButton btnsearch;
	private String keyword = "";
	private String userAccount;
	private String userType;
	private String provinceCode;
	private VideoListItemAdapter adapter;
	private LinearLayout noDataLinearLayout;

	private ArrayList<VideoInfo> data;
	/**
	 * Task and message codes: first loads page 1 and rebuilds the adapter, second appends page
	 * nextpage, and third fetches page 1 but is posted as first.
	 */
	private static final int first = 100;
	private static final int second = 200;
	private static final int third = 300;
	private String showType = "1";
	private ImageView top_btn_return;
	private VideoClient videoClient;
	private String firstDesc = "";
	private String secondeDesc = "";
	/**
	 * The adapter's backing list; later pages are added to it in place so notifyDataSetChanged
	 * picks up the new rows.
	 */
	private ArrayList<VideoInfo> videoInfoListForAdapter = new ArrayList<VideoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.ww_video_list);
		userAccount = CurrentUserInfo.getInstance().getAccount(this);
		userType = CurrentUserInfo.getInstance().getRoleId(this);
		provinceCode = CurrentUserInfo.getInstance().getProvinceCode(this);

		searchListBar = (LinearLayout) findViewById(R.id.searchListBar);
		searchListBar.setVisibility(View.GONE);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_LL);
		video_list = (ListView) findViewById(R.id.video_list);
		video_list.setOnScrollListener(new PhotoScrollListener());
		// Closed by handler on every reply, including the empty one sent on failure, or just below
		// when offline.
		ProgressDialog.showDialog(this, "亲~正在加载数据，请稍候...");
		searchText = (EditText) findViewById(R.id.search_edit);
		videoClient = new VideoClient();
		btnsearch = (ImageButton) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new SearchMoreListener());
		// getStringExtra returns null when the extra is absent, and that value is then passed to
		// every fetch.
		keyword = getIntent().getStringExtra("searchTypeTemp");

		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				back();
			}
		});
		if (NetWorkUtil.isNetworkConnected(this))
		{
			// The opening load fetches page 1 and builds a new adapter.
			new Thread(new MyAsy(first, keyword)).start();
		}
		else
		{
			Toast.makeText(this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT)
					.show();
			ProgressDialog.disLoadingDialog();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ArrayList<VideoInfo> temp = (ArrayList<VideoInfo>) msg.obj;
			// Reset before the switch, so the failure message (what 0, handled by default) also
			// re-enables paging and closes the dialog.
			loadfinish = true;
			ProgressDialog.disLoadingDialog();
			// Views are nulled in onDestroy, so a reply that arrives after the activity is
			// destroyed is dropped here.
			if (video_list == null)
			{
				return;
			}
			switch (msg.what)
			{
				case first:
					if (null != temp && temp.size() > 0)
					{
						videoInfoListForAdapter.addAll(temp);
						adapter = new VideoListItemAdapter(VideoCenterList.this,
								videoInfoListForAdapter, FileHelper
										.getVideoDir(),firstDesc, secondeDesc);
						video_list.setAdapter(adapter);
						loadfinish = true;
						noDataLinearLayout.setVisibility(View.GONE);
						video_list.setVisibility(View.VISIBLE);
					}
					else
					{
						videoInfoListForAdapter = new ArrayList<VideoInfo>();
						adapter = null;
						video_list.setAdapter(adapter);
						Toast.makeText(VideoCenterList.this,
								"亲~没有检索出相关视频资源！", Toast.LENGTH_LONG)
								.show();
						// An empty first page turns paging off until a new search runs.
						loadfinish = false;
						noDataLinearLayout.setVisibility(View.VISIBLE);
						video_list.setVisibility(View.GONE);
					}
					ProgressDialog.disLoadingDialog();
					break;
				case second:
					// Next-page replies are ignored until a first load has built an adapter; an
					// empty page clears loadfinish so scrolling stops requesting more.
					if (null != adapter)
					{
						if (null != temp && temp.size() > 0)
						{
							videoInfoListForAdapter.addAll(temp);
							adapter.notifyDataSetChanged();
						}
						else
						{
							loadfinish = false;
						}
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onDestroy()
	{
		video_list = null;
		searchText = null;
		btnsearch = null;
		searchListBar = null;
		top_btn_return = null;
		noDataLinearLayout = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	class SearchMoreListener implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			MoreSettingActivity.prepare(VideoCenterList.this, R.id.videolist);

			Intent intent = new Intent(VideoCenterList.this,
					MoreSettingActivity.class);
			intent.putExtra("showtype", showType);
			// Opens the settings screen with showType, using first as the request code, with no
			// transition animation.
			startActivityForResult(intent, first);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Runs on a worker thread, fetches one page and posts it to handler. If the call throws, a log
	 * line is written and an empty message is posted so the dialog closes and paging resumes.
	 */
	private final class MyAsy implements Runnable
	{
		int biz;
		String keyword;

		public MyAsy(int biz, String keyword)
		{
			this.biz = biz;
			this.keyword = keyword;
		}

		public void run()
		{
			try
			{
				if (this.biz == first)
				{
					// data is a field of the activity, written from this worker thread before it
					// is posted.
					data = videoClient.selectVideoListByTypeAndKeyWord(
							userAccount, provinceCode, userType, 1, pageSize,
							"", "", "", "", keyword);
					handler.sendMessage(handler.obtainMessage(first,
							data));
				}
				else if (this.biz == second)
				{
					data = videoClient.selectVideoListByTypeAndKeyWord(
							userAccount, provinceCode, userType, nextpage,
							pageSize, "", "", "", "", keyword);
					handler.sendMessage(handler.obtainMessage(second,
							data));
				}
				else if (this.biz == third)
				{
					// Re-fetches page 1 and posts it as first, so handler replaces the adapter
					// instead of appending.
					data = videoClient.selectVideoListByTypeAndKeyWord(
							userAccount, provinceCode, userType, 1, pageSize,
							"", "", "", "", keyword);
					handler.sendMessage(handler.obtainMessage(first,
							data));
				}
			}
			catch (Exception e)
			{
				Log.i("error", "视频-->子线程:" + e.toString());
				// An empty message with what 0 still reaches handler, which closes the dialog and
				// resets loadfinish.
				handler.sendEmptyMessage(0);
			}
		}
	}

	public final class PhotoScrollListener implements AbsListView.OnScrollListener
	{
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			// Equals totalItemCount exactly when the last row is on screen.
			int loadtotal = firstVisibleItem + visibleItemCount;
			try
			{
				int currentpage = 0;
				// Rounds the row count up to whole pages, for example 6 rows with pageSize 6 gives
				// page 1 and nextpage 2, and 8 rows gives 8/6+1 = 2 and nextpage 3.
				if (totalItemCount % pageSize == 0)
				{
					currentpage = totalItemCount / pageSize;
				}
				else
				{
					currentpage = totalItemCount / pageSize + 1;
				}
				nextpage = currentpage + 1;
				if (loadtotal == totalItemCount && loadfinish)
				{
					// With no rows, both counts are 0 and nextpage is 1, so this check blocks a
					// fetch before the first load.
					if (nextpage > 1)
					{
						// Cleared before the thread starts, so the many onScroll calls that follow
						// cannot start a duplicate fetch.
						loadfinish = false;
						new Thread(new MyAsy(second,keyword)).start();
					}
				}
				else
				{
					ProgressDialog.disLoadingDialog();
				}
			}
			catch (Exception e)
			{
				loadfinish = true;
				e.printStackTrace();
			}
		}
	}

	class SearchKeyWordListener implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			// A new search throws away the old list and adapter, then loads page 1 again as a
			// first load.
			keyword = searchText.getText().toString();
			videoInfoListForAdapter = new ArrayList<VideoInfo>();
			adapter = null;
			new Thread(new MyAsy(first, keyword)).start();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		// Only the first press counts; auto-repeat events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			back();
			ret = true;
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	public void back()
	{
		finish();
	}
}
