/*
 * Lists the user's video watch history from AttachHistorySQLiteService and lets the user delete
 * one entry, clear them all, or reopen a video through DownloadPlayer. initData loads the rows
 * once into dataListMap and hands that same list object to AttachmentMyAttachAdapter. Removing or
 * clearing rows through either reference is what the list shows after notifyDataSetChanged. Each
 * deletion is confirmed in a dialog and then applied to both the database and the in-memory list.
 * The delete and open listeners are nested inside the adapter, which gives them its attachList and
 * context.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.util.DownloadPlayer;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoHistoryListActivity extends BaseActivity {

	private TextView v2title;// 标题
	private Button top_btn_return;// 返回按钮
	private ListView attach_search_list;// 列表
	/**
	 * Replaced by initData with the service's rows; each map is read for resTitle, resUrl and
	 * resId.
	 */
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();
	private AttachmentMyAttachAdapter myAttachAdapter;
	private ProgressBar pbLoading;
	private AttachHistorySQLiteService videoHistoryService;
	private TextView tvClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, which is why it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_sync_collection_searchlist);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		// Bound to the tvEmpty view; tapping it asks whether to clear the whole history.
		tvClear = (TextView) findViewById(R.id.tvEmpty);
		videoHistoryService = new AttachHistorySQLiteService(
				VideoHistoryListActivity.this);
		// Must run after the list view and the service are bound, since initData uses both.
		initData();
		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("观看历史");
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showClearDialog();
			}

		});
	}

	/**
	 * Builds a confirmation dialog from the shared green layout; only the yes button changes
	 * anything, and cancel just closes it.
	 */
	private void showClearDialog() {
		final Dialog dialog = new Dialog(VideoHistoryListActivity.this,
				R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认清空记录吗？");

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing dataListMap empties the adapter too, because both hold the same list;
				// the database rows are then removed through deleteAll with argument 0.
				dataListMap.clear();
				myAttachAdapter.notifyDataSetChanged();
				videoHistoryService.deleteAll(0);
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * 初始化列表数据
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		// The service's list is kept by reference and is the list later cleared and edited.
		dataListMap = videoHistoryService.getVideoListByTypeId();
		myAttachAdapter = new AttachmentMyAttachAdapter(
				VideoHistoryListActivity.this, dataListMap);
		attach_search_list.setAdapter(myAttachAdapter);
		myAttachAdapter.notifyDataSetChanged();
		// The progress bar made visible in onCreate is hidden as soon as this synchronous load
		// returns.
		pbLoading.setVisibility(View.GONE);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoHistoryListActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoHistoryListActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Adapter over a list of string maps; getView reads resTitle, resUrl and resId from each, and
	 * resTitle and resUrl must be non-null or getView throws NullPointerException.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {

		private static final int OPEN_FILE =300;
		private LayoutInflater inflater;
		private List<Map<String, String>> attachList;
		private Context context;

		public AttachmentMyAttachAdapter(Context context,
				List<Map<String, String>> attachList) {

			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return attachList.size();
		}

		@Override
		public Object getItem(int position) {
			return attachList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(R.layout.ww_myattachment_list_item,
					null);
			RelativeLayout open_file_rl = (RelativeLayout) convertView
					.findViewById(R.id.open_file_rl);
			TextView attachment_title_tv = (TextView) convertView
					.findViewById(R.id.attachment_title_tv);
			TextView attachment_type = (TextView) convertView
					.findViewById(R.id.attachment_type);
			Button delete_btn = (Button) convertView
					.findViewById(R.id.delete_btn);
			Map<String, String> attachMap = attachList.get(position);
			/** 处理附件文件名称 **/
			String fileTitle = attachMap.get("resTitle");
			// Titles over 13 characters are cut to 13 plus an ellipsis, so a 20-character title
			// shows as 16 characters; the open listener still gets the full title.
			if (fileTitle.length() > 13) {
				fileTitle = fileTitle.substring(0, 13)+"...";
			}
			attachment_type.setBackgroundResource(R.drawable.ww_video_action);
			attachment_title_tv.setText(fileTitle);
			// Every entry is opened with file type mp4, whatever the stored resource is.
			open_file_rl
					.setOnClickListener(new OpenAttachmentFileClickListener(
							attachMap.get("resTitle"), attachMap
									.get("resUrl").toString(), "mp4"));
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(
					position));
			// The resId rides on the delete button's tag, and the delete listener reads it back
			// from the clicked view.
			delete_btn.setTag(attachMap.get("resId"));
			return convertView;
		}

	/**
	 * Keeps the row position captured when the row was built and, after confirmation, removes that
	 * entry from the database and from attachList.
	 */
	class DeleteAttachmentFileListener implements View.OnClickListener {

		private int position;

		public DeleteAttachmentFileListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(final View v) {
			final Dialog dialog = new Dialog(VideoHistoryListActivity.this,
					R.style.loading_dialog);
			dialog.setContentView(R.layout.ww_dialog_green);
			Window window = dialog.getWindow();
			Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
			Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
			TextView title = (TextView) window.findViewById(R.id.title);
			TextView dialog_content = (TextView) window
					.findViewById(R.id.dialog_content);
			title.setText("友情提示");
			dialog_content.setText("亲~确认删除该记录吗？");
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
			yesBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// v is the clicked delete button, whose tag getView set to the entry's resId.
					String resId = v.getTag().toString();
					deleteFile(resId);
					// Removes by the position captured in getView; notifyDataSetChanged then
					// rebuilds the rows, so later entries get their new positions and listeners.
					attachList.remove(position);
					myAttachAdapter.notifyDataSetChanged();
					dialog.cancel();
				}
			});
			dialog.show();
		}

		/**
		 * 删除文件
		 * 
		 * @param resId
		 */
		public void deleteFile(String resId) {
			// Deletes only the history row for this resId and then shows the success toast
			// whatever the call did.
			videoHistoryService.deleteVideoHistoryByResId(resId);
			Toast.makeText(VideoHistoryListActivity.this, "亲~视频观看历史删除成功！",
					Toast.LENGTH_LONG).show();
		}

	}

	/** 打开附件 Listener */
	class OpenAttachmentFileClickListener implements View.OnClickListener {

		private String fileName;
		private String resUrl;
		private String fileType;

		public OpenAttachmentFileClickListener(String fileName,String resUrl,String fileType) {
			this.fileName = fileName;
			this.resUrl = resUrl;
			this.fileType = fileType;
		}

		@Override
		public void onClick(View v) {
			// Without a network the video is not opened, and only a toast is shown.
			if (!NetWorkUtil.isNetworkConnected(VideoHistoryListActivity.this)) {
				Toast.makeText(VideoHistoryListActivity.this, "亲，网络未连接,请稍候再试哦~",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// context is the adapter's field, reachable because this listener is nested in the
			// adapter; the dialog is dismissed as soon as the DownloadPlayer constructor returns.
			ProgressDialogView.createLoadingDialog(context, "亲~正在为您打开视频文件，请稍候...");
			new DownloadPlayer(VideoHistoryListActivity.this, resUrl, fileName);
			ProgressDialogView.disLoadingDialog();
		}		

	}

}// end class
}
