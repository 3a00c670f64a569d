/*
 * Lists the videos saved in the local collection store under type id "3" and lets the user open
 * them, remove one, or clear them all. onCreate loads the list once through initData, binds it to
 * the adapter, and wires the back button and the empty-hint text, whose click offers to clear
 * every record of that type. Each row's delete button carries its record id as a tag and, after
 * confirmation, removes the record from the store and the row from the adapter's list. Tapping a
 * row checks the network first and then hands the url and title to DownloadPlayer.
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
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.util.DownloadPlayer;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionVideoListActivity extends BaseActivity {
	private Button  top_btn_return; // 返回上一级视图按钮对象
    private ListView  attach_search_list;  
	private TextView tvEmpty;//空白提示
	private ProgressBar pbLoading;//加载进度条
	private AttachmentMyAttachAdapter myAttachAdapter;
	/**
	 * Replaced in initData by the list read from the store; the adapter keeps that same list
	 * object, so clearing this field's list also empties the rows shown.
	 */
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String,String>>();;
	private CollectionAttachSQLiteService collectionService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ww_sync_collection_searchlist);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		attach_search_list = (ListView) this.findViewById(R.id.attach_search_list);
		tvEmpty = (TextView) this.findViewById(R.id.tvEmpty);
		collectionService = new CollectionAttachSQLiteService(this);
		initData();
		// 【返回】按钮监听事件
		top_btn_return = (Button) this.findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showClearDialog();
			}
		});
		
	}
	
	
	private void showClearDialog(){
		final Dialog dialog = new Dialog(CollectionVideoListActivity.this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认清空记录吗？");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empties the shared list and notifies the adapter so the rows vanish, then
				// deletes every type "3" record from the store.
				dataListMap.clear();
				myAttachAdapter.notifyDataSetChanged();
				collectionService.deleteAll("3");
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The query runs on the calling thread, so the progress bar shown in onCreate is hidden as
		// soon as this load returns.
		dataListMap = collectionService.getDataListByTypeId("3");
		myAttachAdapter = new AttachmentMyAttachAdapter(this, dataListMap);
		attach_search_list.setAdapter(myAttachAdapter);
		myAttachAdapter.notifyDataSetChanged();
		pbLoading.setVisibility(View.GONE);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under the same name that onPause passes to onPageEnd, so the two
		// calls pair up.
		MobclickAgent.onPageStart("CollectionVideoListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectionVideoListActivity");
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * @类功能说明：我的附件适配器
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter{
		private List<Map<String, String>> attachList;
		private Context context;
		private LayoutInflater inflater;
		public AttachmentMyAttachAdapter(Context context, List<Map<String, String>> attachList){
			this.attachList = attachList;
			this.context = context;
			inflater =LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return attachList.size();
		}

		public Object getItem(int position) {
			return attachList.get(position);
		}

		public long getItemId(int position) {
			// The row index doubles as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so no state carries over
			// between positions.
			View view = inflater.inflate(R.layout.ww_myattachment_list_item, null);
			RelativeLayout open_file_rl = (RelativeLayout)view.findViewById(R.id.open_file_rl);
			TextView attachment_title_tv = (TextView)view.findViewById(R.id.attachment_title_tv);
			TextView attachment_type = (TextView)view.findViewById(R.id.attachment_type);
			Button delete_btn = (Button)view.findViewById(R.id.delete_btn);
			Map<String, String> attachMap = attachList.get(position);
			
			String fileTitle = attachMap.get("resTitle");
			// Titles longer than 13 characters become their first 13 plus "...", so a 20-character
			// title shows 13 characters and the ellipsis; the open listener still gets the full
			// title.
			if(fileTitle.length()>13){
				fileTitle = fileTitle.substring(0, 13) + "...";
			}
			String fileType = attachMap.get("resFileType").toLowerCase();
			
			// Every row gets the video badge, whatever the file type.
			attachment_type.setBackgroundResource(R.drawable.ww_video_action);
			attachment_title_tv.setText(fileTitle);
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(attachMap.get("resTitle"),attachMap.get("resUrl").toString(),fileType));
			
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			// The record id stored here is read back when a delete is confirmed.
			delete_btn.setTag(attachMap.get("resId"));
			return view;
		}
		
		/**
		 * @类功能说明：删除附件记录文件监听事件
		 */
		class DeleteAttachmentFileListener implements View.OnClickListener{
			/**
			 * Index of the row when it was built; used to remove that entry from the adapter's
			 * list.
			 */
			private int position;
			public DeleteAttachmentFileListener(int position){
				this.position = position;
			}
			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(CollectionVideoListActivity.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_dialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认移除该视频文件吗？");
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The id comes from the delete button's tag, so the store deletion follows
						// the record bound to that row.
						final String resId = v.getTag().toString();
						deleteFile(resId);
						// The store record is deleted first in deleteFile; then the entry at the
						// captured index is removed from the list the adapter shows and the rows
						// are refreshed.
						AttachmentMyAttachAdapter.this.attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			
			}
			
			
			
			public void deleteFile(String resId){
				
				// Deletes the record by id from the store and then shows the success toast.
				collectionService.deleteResByResId(resId);
				
				Toast.makeText(CollectionVideoListActivity.this, "亲~视频文件移除成功！", Toast.LENGTH_LONG).show();
			}
			
		}
		
		
		/**
		 * @类功能说明：打开附件文件监听事件
		 */
		class OpenAttachmentFileClickListener implements View.OnClickListener{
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
				
				// With no network, only a short toast is shown and nothing is opened.
				if (!NetWorkUtil.isNetworkConnected(CollectionVideoListActivity.this)) {
				    Toast.makeText(CollectionVideoListActivity.this, "亲，网络未连接,请稍候再试哦~",Toast.LENGTH_SHORT).show();
				}else{
					// The loading dialog is shown just before the player is constructed and
					// dismissed right after its constructor returns.
					ProgressDialogView.createLoadingDialog(context, "亲~正在为您打开视频文件，请稍候...");
					new DownloadPlayer(CollectionVideoListActivity.this,resUrl, fileName);
					 ProgressDialogView.disLoadingDialog();
				}
				
			}
			
			
		}
		
	}
	
}
