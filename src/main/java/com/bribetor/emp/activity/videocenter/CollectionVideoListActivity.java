/*
 * Shows the videos stored under type id "3" by CollectionAttachSQLiteService and lets the user
 * open, remove or clear them. onCreate wires the views and then calls initData, which reads the
 * store on the UI thread and binds AttachmentMyAttachAdapter to the returned list. The list and
 * the clear button show when there are records; the no-data layout shows when there are none. Both
 * confirm dialogs change the store and also the same list object the adapter reads, so a notify is
 * enough to redraw. Tapping a row opens VideoFilePlayer with the video's URL, title and id, but
 * only while a network connection exists.
 */
package com.bribetor.emp.activity.videocenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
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
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频收藏列表界面
 */
public class CollectionVideoListActivity extends Activity {

	private ImageView top_btn_return;//返回按钮 
	private ListView attach_search_list;//收藏视频列表
	private CollectionAttachSQLiteService collectionService;//收藏视频数据服务接口
	private TextView tvEmpty;//清空按钮
	private LinearLayout noDataLinearLayout;//无数据视图
	/**
	 * Replaced in initData by the service's list, which the adapter then shares, so removals made
	 * through either reference change what the list shows.
	 */
	private List<Map<String,String>> dataListMap = new ArrayList<Map<String,String>>();// 收藏视频填充数据
	private AttachmentMyAttachAdapter myAttachAdapter;//收藏视屏列表适配器
	private ProgressBar pbLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// Must precede setContentView; the window rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.ww_sync_collection_searchlist);
		
		pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
	
		attach_search_list = (ListView)this.findViewById(R.id.attach_search_list);
		noDataLinearLayout = (LinearLayout)this.findViewById(R.id.no_data_LL);
		tvEmpty = (TextView)this.findViewById(R.id.tvEmpty);
		collectionService = new CollectionAttachSQLiteService(CollectionVideoListActivity.this);
		top_btn_return = (ImageView)findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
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
		// Runs last because it uses collectionService and the views assigned above.
		initData();
	}
	
	private void showClearDialog() {
		final Dialog dialog =  new Dialog(CollectionVideoListActivity.this,R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow(); 
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title=(TextView)window.findViewById(R.id.title);
		TextView dialog_content = (TextView)window.findViewById(R.id.dialog_content);
		title.setText("温馨提示");
		dialog_content.setText("亲~确认清空记录吗？");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			 public void onClick(View v) {
				dialog.cancel();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the shared list empties the adapter's data too; the store is then
				// cleared with the same type id "3" that initData loads with.
				dataListMap.clear();
				myAttachAdapter.notifyDataSetChanged();
				collectionService.deleteAll("3");
				dialog.cancel();
				noDataLinearLayout.setVisibility(View.VISIBLE);
				attach_search_list.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
			}
		});
		dialog.show(); 
	}
	
	/**
	 * 读取本地收藏数据，填充收藏视频列表
	 */
	public void initData(){	
			// The store read runs synchronously on the UI thread, and the spinner is hidden as
			// soon as it returns.
			dataListMap = collectionService.getDataListByTypeId("3");
			myAttachAdapter = new AttachmentMyAttachAdapter(CollectionVideoListActivity.this,dataListMap);
			attach_search_list.setAdapter(myAttachAdapter);
			myAttachAdapter.notifyDataSetChanged();
			pbLoading.setVisibility(View.GONE);
			// At least one record shows the list and the clear button; otherwise only the no-data
			// layout.
			if(dataListMap != null && !dataListMap.isEmpty() && dataListMap.size() >0){
				noDataLinearLayout.setVisibility(View.GONE);
				attach_search_list.setVisibility(View.VISIBLE);
				tvEmpty.setVisibility(View.VISIBLE);
			}else{
				noDataLinearLayout.setVisibility(View.VISIBLE);
				attach_search_list.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
			}
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// Drops view references and swaps in an empty layout before the framework tears the
		// activity down.
		pbLoading = null;
		attach_search_list = null;
		noDataLinearLayout = null;
		top_btn_return = null;
		tvEmpty = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * 收藏视屏列表适配器
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter{
		private List<Map<String,String>> attachList;
		private LayoutInflater inflater;
		private Context context;
		
		public AttachmentMyAttachAdapter(Context context,List<Map<String,String>> attachList) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so each refresh rebuilds rows
			// and their listeners with current positions.
			View view = inflater.inflate(R.layout.ww_myattachment_list_item, null);
			// 文件打开点击按钮
			RelativeLayout open_file_rl = (RelativeLayout)view.findViewById(R.id.open_file_rl);
			TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
			TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
			// 文件删除按钮
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
		
			Map<String,String> attachMap = attachList.get(position);
			String fileTitle = attachMap.get("resTitle");
			// Titles longer than 13 characters show their first 13 plus "...", e.g. a 20-character
			// title is cut to 13; the open listener still gets the full title.
			if(fileTitle.length() > 13){
				fileTitle = fileTitle.substring(0,13)+"...";
			}
			// Lower-cased type is handed to the open listener, while the row icon is the video one
			// for every entry.
			String fileType = attachMap.get("resFileType").toLowerCase();
			attachment_type.setBackgroundResource(R.drawable.ww_video_action);
			attachment_title_tv.setText(fileTitle);
			// 文件打开按钮监听
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(attachMap.get("resId"),attachMap.get("resTitle"),attachMap.get("resUrl").toString(),fileType));
			// 文件删除按钮监听
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			// The confirm handler reads this tag from the clicked button to find the record to
			// delete.
			delete_btn.setTag(attachMap.get("resId"));
			return view;
		}
		/**
		 * 列表Item视屏文件删除按钮监听
		 */
		class DeleteAttachmentFileListener implements View.OnClickListener{
			private int position;
			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(final View v) {
				final Dialog dialog =  new Dialog(CollectionVideoListActivity.this,R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_dialog_green);
				Window window = dialog.getWindow(); 
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title=(TextView)window.findViewById(R.id.title);
				TextView dialog_content = (TextView)window.findViewById(R.id.dialog_content);
				title.setText("温馨提示");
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
						// The record is removed from the store by the tagged resId, and then the
						// row is removed from the list by the position captured at bind.
						String resId = v.getTag().toString();
						deleteFile(resId);
						attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
						// Removing the last row switches to the no-data layout and hides the clear
						// button.
						if(attachList.size() == 0){
							noDataLinearLayout.setVisibility(View.VISIBLE);
							attach_search_list.setVisibility(View.GONE);
							tvEmpty.setVisibility(View.GONE);
						}
					}
				});
				dialog.show();	
			}
			/**
			 * 视屏文件移除
			 * @param resId
			 */
			public void deleteFile(String resId){
				// Deletes synchronously on the UI thread and always shows the success toast.
				collectionService.deleteResByResId(resId);
				Toast.makeText(CollectionVideoListActivity.this, "亲~视频文件移除成功！", Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * 视屏文件打开监听
		 */
		class OpenAttachmentFileClickListener implements View.OnClickListener{
			private String fileName;
			private String resUrl;
			private String fileType;
			private String resId;
			
			public OpenAttachmentFileClickListener(String resId,String fileName,String resUrl,String fileType){
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
				this.resId = resId;
			}

			/**
			 * 视屏打开方法
			 * @param v
			 */
			@Override
			public void onClick(View v) {
				// Without a connection only a toast is shown and no player is started.
				if(!NetWorkUtil.isNetworkConnected(CollectionVideoListActivity.this)){
					Toast.makeText(CollectionVideoListActivity.this,"亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
				}else{
					// The progress dialog is shown and dismissed within this handler, around the
					// startActivity call.
					ProgressDialog.showDialog(context, "亲~正在为您打开视频文件，请稍候...");
					// The player receives the stored resUrl, full title and resId as the videoUrl,
					// videoTitle and videoId extras.
					Intent it=new Intent(CollectionVideoListActivity.this,VideoFilePlayer.class);
					it.putExtra("videoUrl", resUrl);
					it.putExtra("videoTitle", fileName);
					it.putExtra("videoId", resId);
					startActivity(it);
					ProgressDialog.disLoadingDialog();
				}
			}
		}
	}
}
