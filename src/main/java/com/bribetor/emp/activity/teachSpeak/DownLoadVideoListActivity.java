/*
 * Lists the videos saved on the device and lets the user play one, delete one, or clear them all.
 * onCreate starts MyVideoBtnClickThread, which scans the video directory off the main thread and
 * sends the folder names, or a not-found signal, to handler. When logged in, that directory is the
 * account's subfolder. handler builds AttachmentMyAttachAdapter. Each row reads its folder's info
 * JSON for a title, and its listeners open that folder's 1.mp4 or delete the folder. The same
 * login-dependent path rule is rebuilt in the scan, the row binding, the open and delete listeners
 * and getDeleteFiles, so all of them must change together.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.ClearCacheFile;
import com.bribetor.emp.util.DownloadPlayer;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PackAndWriteDownFile;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadVideoListActivity extends BaseActivity {
	//我的视频
	private static final int MY_VIDEO = 100;
	//我的视频不存在
	private static final int MY_VIDEO_NOT_EXISTS = 200;
	/** 返回 */
	private Button top_btn_return;
	private ListView attach_search_list;
	private TextView tvEmpty;
	private ProgressBar pbLoading;
	private AttachmentMyAttachAdapter myAttachAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_sync_collection_searchlist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pbLoading = (ProgressBar) this.findViewById(R.id.pbLoading);
		// Stays visible until handler receives either scan result, and both results hide it.
		pbLoading.setVisibility(View.VISIBLE);
		attach_search_list = (ListView) this.findViewById(R.id.attach_search_list);
		TextView title_tv = (TextView) this.findViewById(R.id.v2title);
		title_tv.setText("下载管理");
		tvEmpty = (TextView)findViewById(R.id.tvEmpty);
		top_btn_return = (Button) this.findViewById(R.id.top_btn_return);
		// The disk scan runs off the main thread, and its result comes back only through handler.
		new Thread(new MyVideoBtnClickThread()).start();
		top_btn_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		tvEmpty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmptyDialog();
			}
		});
	}
	
	/**
	 * 清空按钮点击处理
	 */
	public void showEmptyDialog() {
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);

		Window window = dialog.getWindow();

		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		Button yes_btn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认移除该文件吗？");

		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		yes_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog is dismissed here only if building the task throws. The
				// visible list is emptied at once, without waiting for the deletion thread.
				LoadDialogView.createLoadingDialog(DownLoadVideoListActivity.this, "正在清理缓存...");
	        	//删除该目录下的文件
	        	try{
	        		new Thread(new ClearCacheFile(DownLoadVideoListActivity.this, getDeleteFiles())).start();
	        	}catch (Exception e) {
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
				// myAttachAdapter stays null until a MY_VIDEO message arrives, for example when
				// the video directory never existed.
				if(myAttachAdapter!=null&&myAttachAdapter.getDataList()!=null){
					myAttachAdapter.getDataList().clear();
					myAttachAdapter.notifyDataSetChanged();
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取了要删除的文件的所在目录
	 * 如果没有登录，就删除视频目录下的东西，
	 * 如果登录了，就删除视频目录下相应账号目录下的东西
	 * @return
	 * @throws Exception
	 */
	private List<File> getDeleteFiles() throws Exception {
		List<File> deleteFiles = new ArrayList<File>();
		File video_download;
		if(GlobalVariables.IS_LOGIN){
			video_download = new File(FileHelper.getVideoFilesDir()+"/"+GlobalVariables.userInfo.getAccount());
		}else{
			video_download = FileHelper.getVideoFilesDir();
		}
		deleteFiles.add(video_download);
		return deleteFiles;
	}
	
	//我的视频
	private class MyVideoBtnClickThread implements Runnable{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void run() {
			File path;
			if(GlobalVariables.IS_LOGIN){
				path = new File(FileHelper.getVideoFilesDir().toString() + "/" + GlobalVariables.userInfo.getAccount());
			}else{
				path = new File(FileHelper.getVideoFilesDir().toString());
			}
			//查询云文件的相应文件夹是否存在，若不存在，视为未下载任何文件，提示用户
			if(path.exists()){
				File[] files = path.listFiles();
				List<Map<String, String>> attachList = new ArrayList<Map<String,String>>();
				int fileLength = 0;
				if(GlobalVariables.IS_LOGIN){
					fileLength = files.length;
					// Walks the array from last to first, so the list is the reverse of listFiles
					// order. For example, entries [a, b, c] become rows c, b, a.
					for (int i = fileLength; i > 0; i--) {
						File f = files[i-1];
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("fileFolderName", f.getName());
						attachList.add(tempMap);
					}
				}else{
					fileLength = files.length;
					for(int i = fileLength;i>0;i--){
						File f = files[i-1];
						// When not logged in, only names longer than 15 characters are listed. For
						// example, a 10-character entry is skipped while a 20-character one is
						// kept.
						if(f.getName().length()>15){
							Map<String, String> tempMap = new HashMap<String, String>();
							tempMap.put("fileFolderName", f.getName());
							attachList.add(tempMap);
						}
					}
				}
				// msg.obj carries the list, and handler casts it back to ArrayList, which matches
				// the type created above.
				handler.sendMessage(handler.obtainMessage(MY_VIDEO, attachList));
			}else{
				handler.sendMessage(handler.obtainMessage(MY_VIDEO_NOT_EXISTS));
			}
		}
	}
	
	/**
	 * Created with the activity, so handleMessage runs on that thread and may touch views.
	 */
	Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				// Hidden for both message kinds, so the spinner never outlives the scan.
				pbLoading.setVisibility(View.GONE);
				switch (msg.what) {
					case MY_VIDEO:
						ArrayList<Map<String,String>> tempList = (ArrayList<Map<String,String>>)msg.obj;
						myAttachAdapter = new AttachmentMyAttachAdapter(DownLoadVideoListActivity.this, tempList);
						attach_search_list.setAdapter(myAttachAdapter);
						myAttachAdapter.notifyDataSetChanged();
						break;
					case MY_VIDEO_NOT_EXISTS:
						showToast("亲~您暂未下载任何视频哦！", Toast.LENGTH_SHORT);
						break;
				}
			} catch (Exception e) {
				showToast("亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT);
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the matching end calls in onPause.
		MobclickAgent.onPageStart("DownLoadVideoListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownLoadVideoListActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Each row's map holds a single key, fileFolderName, and the adapter keeps the list it was
	 * given, so outside changes to that list need notifyDataSetChanged.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		private List<Map<String, String>> attachList;
		private LayoutInflater inflater;
		private Context context;

		public AttachmentMyAttachAdapter(Context context,
				List<Map<String, String>> attachList) {
			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return attachList.size();
		}

		public Object getItem(int position) {
			return attachList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public List<Map<String, String>> getDataList(){
			return attachList;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored.
			View view = inflater.inflate(R.layout.ww_myattachment_list_item, null);
			RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);
			TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
			TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
			
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
			
			// The row title comes from the "fileName" field of the folder's info file. If the file
			// is empty or unreadable, has bad JSON, or lacks the field, the title is blank.
			String fileFolderName = attachList.get(position).get("fileFolderName");
			String infoFileUri = "";
			if(GlobalVariables.IS_LOGIN){
				infoFileUri = FileHelper.getVideoFilesDir()+"/"+GlobalVariables.userInfo.getAccount()+"/"+fileFolderName+"/info";
			}else{
				infoFileUri = FileHelper.getVideoFilesDir()+"/"+fileFolderName+"/info";
			}
			String content = FileHelper.ReadTxtFile(infoFileUri);
			String fileTitle = "";
			if(StringHelper.isNotNullOrEmpty(content)){
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					if(jObject.has("fileName")){
						fileTitle = jObject.getString("fileName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			attachment_type.setBackgroundResource(R.drawable.ww_video_action);
			attachment_title_tv.setText(fileTitle);
			//点击打开文件处理
			open_file_rl.setOnClickListener(new OpenVideoFileClickListener(fileFolderName));
			//设置缓存文件移除监听器
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			// The delete confirmation reads the folder name back from this tag on the clicked
			// button.
			delete_btn.setTag(fileFolderName);
			return view;
		}
		
		/**
		 * 缓存文件移除监听器
		 */
		class DeleteAttachmentFileListener implements OnClickListener{
			
			private int position;
			
			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			/**
			 * Asks for confirmation before deleting the folder from disk and removing the row.
			 */
			public void onClick(View v) {
				final Dialog dialog = new Dialog(DownLoadVideoListActivity.this,R.style.loading_dialog);
		    	dialog.setContentView(R.layout.ww_dialog_green);
		    	
		    	Window window = dialog.getWindow();
		    	
		    	Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		    	Button yes_btn = (Button) window.findViewById(R.id.yes_btn);
		    	TextView title = (TextView) window.findViewById(R.id.title);
		    	TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		    	title.setText("友情提示");
		    	dialog_content.setText("亲~确认移除该文件吗？");
		    	
		    	cancel_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
		    	yes_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						String fileName = v.getTag().toString();
						File path;
						if(GlobalVariables.IS_LOGIN){
							// The folder is resolved under the account's subfolder when logged in,
							// the same rule the scan used.
							path = new File(FileHelper.getVideoFilesDir() + "/" + GlobalVariables.userInfo.getAccount()+"/"+fileName);
						}else{
							path = new File(FileHelper.getVideoFilesDir() + "/"+fileName);
						}
						PackAndWriteDownFile.deleteFile(path);
						// Removes by the position captured when the row was bound.
						// notifyDataSetChanged then rebinds rows, so rows after it get fresh
						// positions.
						attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
		    	dialog.show();
			}
		}
		
		/**
		 * 附件打开或者播放 控制控件
		 */
		class OpenAttachmentFileClickListener implements OnClickListener{
			
			private String resUrl;
			
			private String fileName;
			
			private String fileType;
			
			
			
			public OpenAttachmentFileClickListener(String fileName, String resUrl,
					String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			/**
			 * Requires a connection. The progress dialog is dismissed as soon as the
			 * DownloadPlayer constructor returns.
			 */
			public void onClick(View v) {
				if(!NetWorkUtil.isNetworkConnected(DownLoadVideoListActivity.this)){
	            	Toast.makeText(DownLoadVideoListActivity.this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
	            }else{
	            	// Uses the adapter's context field, which holds the activity passed to the
	            	// constructor.
	            	ProgressDialogView.createLoadingDialog(context, "亲~正在为您打开视频文件，请稍候...");
	    			new DownloadPlayer(DownLoadVideoListActivity.this, resUrl, fileName);
	    			ProgressDialogView.disLoadingDialog();
	            }
			}
			
		}
		
		/**
		 * 打开视频文件
		 */
		class OpenVideoFileClickListener implements OnClickListener{
			private String fileName;
			
			public OpenVideoFileClickListener(String fileName){
				this.fileName = fileName;
			}
			
			@Override
			public void onClick(View v) {
				 // setAction replaces the action given in the constructor, so the intent resolves
				 // as ACTION_VIEW with a video/mp4 type.
				 Intent it = new Intent("com.cooliris.media.MovieView");
				 it.setAction(Intent.ACTION_VIEW);
				 it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 Uri data;
				 if(GlobalVariables.IS_LOGIN){
					 // Playback always opens the file 1.mp4 inside the folder, for example
					 // videoDir/account/folder/1.mp4 when logged in.
					 data = Uri.parse(FileHelper.getVideoFilesDir() + "/" + GlobalVariables.userInfo.getAccount()+"/"+fileName+"/"+1+".mp4");
				 }else{
					 data = Uri.parse(FileHelper.getVideoFilesDir() + "/" + fileName+"/"+1+".mp4");
				 }
				 it.setDataAndType(data, "video/mp4");
				 startActivity(it);
			}
			
		}
		
	}
}
