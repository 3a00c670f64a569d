/*
 * Lists the video viewing history stored in a local database and lets the user replay an entry,
 * delete one entry or clear them all. initData loads the rows as maps into dataListMap, and the
 * adapter is given that same list object. Deletions change that list and the database, then notify
 * the adapter. Each row map is read through the keys resTitle, resId and resUrl. Whenever the list
 * becomes empty, the no-data view is shown and the list and clear button are hidden.
 */
package com.bribetor.emp.activity.videocenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc:视频观看历史
 */
public class VideoHistoryListActivity extends Activity
{

	private ListView attach_search_list;
	/**
	 * Replaced by initData with the list read from the database; the adapter holds the same
	 * object, so clear and remove calls here show up in the list.
	 */
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();
	private LinearLayout noDataLinearLayout;
	private ImageView top_btn_return;
	private AttachmentMyAttachAdapter myAttachAdapter;
	private TextView tvClear;
	private TextView v2title;
	private ProgressBar pbLoading;
	private AttachHistorySQLiteService videoHistoryService;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(android.graphics.PixelFormat.RGBA_8888);

		setContentView(R.layout.ww_sync_collection_searchlist);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_LL);
		videoHistoryService = new AttachHistorySQLiteService(this);
		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("观看历史");
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				return;
			}
		});
		// The view with id tvEmpty acts as the clear-all button and is hidden whenever there is
		// nothing to clear.
		tvClear = (TextView) findViewById(R.id.tvEmpty);
		tvClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showClearDialog();
			}

		});

		// Reads the database synchronously on the UI thread, then hides the progress bar.
		initData();
	}

	private void showClearDialog()
	{
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();

		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);

		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);

		title.setText("温馨提示");
		dialog_content.setText("亲~确认清空记录吗？");

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				dialog.cancel();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{

				// The in-memory list is emptied and shown first, and the stored history is then
				// removed with deleteAll(0).
				dataListMap.clear();
				myAttachAdapter.notifyDataSetChanged();
				videoHistoryService.deleteAll(0);
				dialog.cancel();

				noDataLinearLayout.setVisibility(View.VISIBLE);
				attach_search_list.setVisibility(View.GONE);
				tvClear.setVisibility(View.GONE);
			}
		});

		dialog.show();

	}

	public void initData()
	{
		// 从数据库加载数据
		dataListMap = videoHistoryService.getVideoListByTypeId();
		// 初始化适配器
		myAttachAdapter = new AttachmentMyAttachAdapter(this, dataListMap);
		attach_search_list.setAdapter(myAttachAdapter);
		myAttachAdapter.notifyDataSetChanged();
		pbLoading.setVisibility(View.GONE);
		// 对数据为空的情况做处理
		if (dataListMap == null || dataListMap.isEmpty())
		{
			noDataLinearLayout.setVisibility(View.VISIBLE);
			attach_search_list.setVisibility(View.GONE);
			tvClear.setVisibility(View.GONE);
		}
		else
		{

			if (dataListMap.size() > 0)
			{
				noDataLinearLayout.setVisibility(View.GONE);
				attach_search_list.setVisibility(View.VISIBLE);
				tvClear.setVisibility(View.VISIBLE);
			}
			else
			{
				noDataLinearLayout.setVisibility(View.VISIBLE);
				attach_search_list.setVisibility(View.GONE);
				tvClear.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onDestroy()
	{
		pbLoading = null;
		attach_search_list = null;
		noDataLinearLayout = null;
		top_btn_return = null;
		v2title = null;
		tvClear = null;
		// The layout is swapped to an empty one after the view fields are nulled, before the base
		// class teardown.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * Desc:观看历史列表适配器
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter
	{
		/**
		 * The same list object as the activity's dataListMap, so removals by the row listeners
		 * change what the activity holds.
		 */
		private List<Map<String, String>> attachList;
		private Context context;
		private LayoutInflater inflater;
		private static final int OPEN_FILE = 0x12c;

		public AttachmentMyAttachAdapter(Context context,
				List<Map<String, String>> attachList)
		{
			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return attachList.size();
		}

		public Object getItem(int position)
		{
			return attachList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, android.view.View convertView,
				android.view.ViewGroup parent)
		{
			// A new row is inflated on every call, without reusing convertView, and its listeners
			// are bound fresh for that position.
			View view = inflater.inflate(
					R.layout.ww_myattachment_list_item, null);
			// 打开文件
			RelativeLayout open_file_rl = (RelativeLayout) view
					.findViewById(R.id.open_file_rl);
			TextView attachment_title_tv = (TextView) view
					.findViewById(R.id.attachment_title_tv);
			TextView attachment_type = (TextView) view
					.findViewById(R.id.attachment_type);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
			final Map<String, String> attachMap = attachList.get(position);
			String fileTitle = attachMap.get("resTitle");
			// Long titles are cut for display only: a 20-character title shows its first 13
			// characters plus "...", while the full title is still passed to the open listener.
			if (fileTitle.length() > 13)
			{
				fileTitle = fileTitle.substring(0, 13) + "...";
			}
			attachment_type
					.setBackgroundResource(R.drawable.ww_video_action);

			attachment_title_tv.setText(fileTitle);
			// The resUrl value is dereferenced here, so every row map must contain it.
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(
					attachMap.get("resId"), attachMap.get("resTitle"),
					attachMap.get("resUrl").toString(), "mp4"));
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(
					position));
			// The delete confirmation reads the id back from this tag, not from the map.
			delete_btn.setTag(attachMap.get("resId")); // 设置文件ID
			return view;
		}

		/**
		 * Desc: 打开文件监听事件
		 */
		class OpenAttachmentFileClickListener implements
				android.view.View.OnClickListener
		{
			private String fileName;
			private String resUrl;
			private String fileType;
			private String resId;

			public OpenAttachmentFileClickListener(String resId,
					String fileName, String resUrl, String fileType)
			{
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
				this.resId = resId;
			}

			public void onClick(View v)
			{
				// When offline, only a toast is shown and no player is started.
				if (!NetWorkUtil.isNetworkConnected(VideoHistoryListActivity.this))
				{
					Toast.makeText(VideoHistoryListActivity.this, "亲，网络未连接,请稍候再试哦~",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// startActivity returns at once, so the dialog is dismissed straight after the
					// player is launched.
					ProgressDialog.showDialog(context, "亲~正在为您打开视频文件，请稍候...");
					Intent it = new Intent(VideoHistoryListActivity.this,
							VideoFilePlayer.class);
					it.putExtra("videoUrl", resUrl);
					it.putExtra("videoTitle", fileName);
					it.putExtra("videoId",resId);
					startActivity(it);
					ProgressDialog.disLoadingDialog();
				}
			}
		};

		class DeleteAttachmentFileListener implements
				android.view.View.OnClickListener
		{

			/**
			 * The row position captured when the row was bound; notifyDataSetChanged rebinds the
			 * rows, so positions are refreshed after each removal.
			 */
			private int position;

			public DeleteAttachmentFileListener(int position)
			{
				this.position = position;
			}

			public void onClick(final View v)
			{

				final Dialog dialog = new Dialog(VideoHistoryListActivity.this,
						R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_dialog_green);
				Window window = dialog.getWindow();

				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);

				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window
						.findViewById(R.id.dialog_content);

				title.setText("温馨提示");
				dialog_content.setText("亲~确认删除该记录吗？");

				cancelBtn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						dialog.cancel();
					}
				});

				yesBtn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						// The database row is deleted by id first, then the entry at the captured
						// position is removed from the shared list and the list is refreshed.
						String resId = v.getTag().toString();
						deleteFile(resId);
						attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
						// Removing the last entry switches to the same empty state that initData
						// uses.
						if (attachList.size() == 0)
						{
							noDataLinearLayout.setVisibility(View.VISIBLE);
							attach_search_list.setVisibility(View.GONE);
							tvClear.setVisibility(View.GONE);
						}
					}
				});

				dialog.show();
			}

			/**
			 * Desc:删除观看历史记录
			 * 
			 * @param resId
			 */
			public void deleteFile(String resId)
			{
				// The success toast appears whenever the database call returns without throwing.
				videoHistoryService.deleteVideoHistoryByResId(resId);
				Toast.makeText(VideoHistoryListActivity.this, "亲~视频观看历史删除成功！",
						Toast.LENGTH_LONG).show();
			}
		}

	}

}
