/*
 * Shows the courseware folders downloaded to the attachment directory: the account's subfolder
 * when logged in, otherwise root entries with names longer than 15 characters.
 * MyAttachBtnClickThread builds the folder list off the UI thread and posts it to handler, which
 * hides the spinner and installs AttachmentMyAttachAdapter. Each row reads the folder's "info"
 * JSON for its title and type, opens "1.<type>" inside the folder through FileOpenHelper, or
 * deletes the folder after confirmation. The clear-all dialog passes getDeleteFiles to a
 * ClearCacheFile thread and empties the adapter's list at once.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.PackAndWriteDownFile;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists downloaded courseware folders for the current account, or the shared directory when logged
 * out. Rows can be opened or deleted, and the listed folders can be cleared at once.
 */
public class CoursewareDownloadActivity extends BaseActivity {
	/**我的附件*/
	private static final int MYATTACH = 0x1f4;
	/**我的附件（不存在）*/
	private static final int MYATTACH_NOT_EXISTS = 0x258;
	/**返回按钮*/
	private Button top_btn_return;
	/**附件列表控件*/
	private ListView attach_search_list;
	/**清理缓存按钮*/
	private TextView tvEmpty;
	
	/**自己的附件适配器*/
	private AttachmentMyAttachAdapter myAttachAdapter;
	
	/**等待加载ProgressBar控件*/
	private ProgressBar pbLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_v2_knowledge_attach_classtoclass_searchlist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 输入法弹出时平移窗口
		
		pbLoading= (ProgressBar) findViewById(R.id.pbLoading);
		// The spinner stays until handler receives either load result.
		pbLoading.setVisibility(View.VISIBLE);
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		// 我的附件
		new Thread(new MyAttachBtnClickThread()).start();
		// 返回
		top_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 缓存文件清理
		tvEmpty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmptyDialog();
			}
		});
	}
	/**
	 * 处理附件列表的加载结果
	 */

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Hidden for every message, so an unknown what value still clears the spinner.
				pbLoading.setVisibility(View.GONE);
				switch (msg.what) {
				case MYATTACH:// 我的附件
					// The list built by MyAttachBtnClickThread, wrapped in a new adapter that
					// replaces any earlier one.
					ArrayList<Map<String, String>> tempList = (ArrayList) msg.obj;
					myAttachAdapter = new AttachmentMyAttachAdapter(CoursewareDownloadActivity.this,
							tempList);
					attach_search_list.setAdapter(myAttachAdapter);
					myAttachAdapter.notifyDataSetChanged();
					break;
				case MYATTACH_NOT_EXISTS:
					showToast("亲~您暂未下载任何课件资源哦！", Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any failure while applying the result, such as a bad cast of msg.obj, ends here.
				showToast("亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * 弹出确认移除对话框
	 */
	public void showEmptyDialog() {
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认移除该文件吗？");
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		yesBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//弹出等待对话框
				LoadDialogView.createLoadingDialog(CoursewareDownloadActivity.this, "正在清理缓存...");
				try {
					// The catch sees only exceptions raised before the thread starts, such as from
					// getDeleteFiles; deletion itself runs in the background.
					new Thread(new ClearCacheFile(CoursewareDownloadActivity.this,getDeleteFiles())).start(); 
				} catch (Exception e) {
					//取消等待对话框
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				} 
				// myAttachAdapter stays null when the directory was missing, since
				// MYATTACH_NOT_EXISTS creates no adapter. Clearing the rows does not wait for the
				// deletion thread.
				if(myAttachAdapter != null && myAttachAdapter.getDataList()!=null){
				  myAttachAdapter.getDataList().clear();
				  myAttachAdapter.notifyDataSetChanged();	
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}
	 
	/**
	 * 获取需要删除的文件集合
	 * 
	 * @return 需要删除的文件集合
	 * @throws Exception
	 */
	private List<File> getDeleteFiles() throws Exception {
		// When logged in it is the account's subfolder. When logged out it is the folders this
		// screen lists, so the per-account subfolders under the directory are kept.
		List<File> deleteFiles = new ArrayList<File>();
		File attachmentFiles = null;
		// Logged in, the result is the single account folder. Logged out, it is each root entry
		// whose name is longer than 15 characters; a missing directory gives null children and an
		// empty list.
		if(GlobalVariables.IS_LOGIN){
			attachmentFiles = new File(FileHelper.getAttachmentFilesDir()
					+ "/" + GlobalVariables.userInfo.getAccount());
		}else{
			attachmentFiles = FileHelper.getAttachmentFilesDir();
			File[] children = attachmentFiles.listFiles();
			if (children != null) {
				for (File f : children) {
					// Same filter as MyAttachBtnClickThread, so the folders removed are the rows
					// shown: a 16-character name is included and a 15-character one is skipped.
					if (f.getName().length() > 15) {
						deleteFiles.add(f);
					}
				}
			}
			return deleteFiles;
		}
		deleteFiles.add(attachmentFiles);
		return deleteFiles;
	} 

	/**
	 * 自己的附件BaseAdapter
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		// 自己的列表数据源
		private List<Map<String, String>> attachList;
		private Context context;
		// 布局渲染器
		private LayoutInflater inflater;

		// 构造函数
		public AttachmentMyAttachAdapter(Context context,
				List<Map<String, String>> attachList) {
			this.attachList = attachList;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// attachList is never null here because handler always passes the list it received.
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
	
		public List<Map<String, String>> getDataList(){
			return attachList;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 获取自定义布局文件.xml的布局
			View view = inflater.inflate(R.layout.ww_myattachment_list_item,
					null);
			RelativeLayout open_file_rl = (RelativeLayout) view
					.findViewById(R.id.open_file_rl);
			TextView attachment_title_tv = (TextView) view
					.findViewById(R.id.attachment_title_tv);
			TextView attachment_type = (TextView) view
					.findViewById(R.id.attachment_type);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);

			String fileFolderName = attachList.get(position)
					.get("fileFolderName");
			String infoFileUri="";
			// The info file sits beside the downloaded document, under the account subfolder only
			// when logged in.
			if(GlobalVariables.IS_LOGIN){
				infoFileUri= FileHelper.getAttachmentFilesDir()
						+ "/" + GlobalVariables.userInfo.getAccount()+"/" + fileFolderName + "/info";
			}else{
				infoFileUri= FileHelper.getAttachmentFilesDir()
						+ "/" + fileFolderName + "/info";
			}

			String content = FileHelper.ReadTxtFile(infoFileUri);
			String fileTitle="";
			String fileType="";
			// A missing or empty info file leaves the title and type empty. A JSON error is
			// printed and keeps whichever field was read before it failed.
			if(StringHelper.isNotNullOrEmpty(content)){
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					if(jObject.has("fileName"))
						fileTitle=jObject.getString("fileName");
					if(jObject.has("fileType"))
						fileType=jObject.getString("fileType");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}  

			// Types other than these keep the layout's default background.
			if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.ww_ppt);
			} else if ("doc".equals(fileType) || "docx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.ww_word);
			} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.ww_excel);
			}

			attachment_title_tv.setText(fileTitle);

			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(
					fileFolderName, fileType));
			// The position is captured at bind time. After a delete, notifyDataSetChanged rebinds
			// the rows, so later listeners get shifted positions.
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));// 删除
			// The folder name is read back from this tag when deletion is confirmed.
			delete_btn.setTag(fileFolderName);

			return view;
		}

		/**
		 * 删除附件的点击事件
		 */
		class DeleteAttachmentFileListener implements OnClickListener {
			private int position;

			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(
						CoursewareDownloadActivity.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_dialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window
						.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认删除该文件吗？");
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v2) {
						// v is the delete button, so its tag holds this row's folder name.
						String fileName = v.getTag().toString();
						File path = null;
						if(GlobalVariables.IS_LOGIN){
						    path = new File(FileHelper.getAttachmentFilesDir()
								+ "/"+ GlobalVariables.userInfo.getAccount()+"/" + fileName);
						}else{
						    path = new File(FileHelper.getAttachmentFilesDir()
									+ "/" + fileName);
						}
						// The folder is removed from disk before its entry is dropped from the
						// list by the captured position.
						PackAndWriteDownFile.deleteFile(path);// 删除文件夹
						attachList.remove(position);
						CoursewareDownloadActivity.this.myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			}
		}

		/**
		 * 打开附件的点击事件
		 */
		class OpenAttachmentFileClickListener implements OnClickListener {
			private String fileName;
			private String fileType;

			public OpenAttachmentFileClickListener(String fileName,
					String fileType) {
				this.fileName = fileName;
				this.fileType = fileType;
			}

			@Override
			public void onClick(View v) {
				//弹出等待对话框
				LoadDialogView.createLoadingDialog(CoursewareDownloadActivity.this, "亲~正在为您打开附件，请稍候...");
				try {
					FileOpenHelper fo = FileOpenHelper.getInstance();
					Intent it = null;
					// The document path is "<attachment dir>/[account/]<folder>/1.<type>"; for
					// example, type "docx" in folder F opens ".../F/1.docx".
					if(GlobalVariables.IS_LOGIN){
						it = fo.open(fileType,FileHelper.getAttachmentFilesDir() + "/"+ GlobalVariables.userInfo.getAccount()+"/"
								+ fileName + "/1." + fileType);
					}else{
						it = fo.open(fileType,FileHelper.getAttachmentFilesDir() + "/"
								+ fileName + "/1." + fileType);
					}
					// A null intent from FileOpenHelper is treated as no viewer being available.
					if(it == null){
						CoursewareDownloadActivity.this.showToast("亲~你尚未安装任何查看文档查看软件！",
								Toast.LENGTH_LONG);
					}else{
						CoursewareDownloadActivity.this.startActivity(it);
					}
					//取消等待对话框
					LoadDialogView.disLoadingDialog();
				} catch (Exception e) {
					//取消等待对话框
					LoadDialogView.disLoadingDialog();
					CoursewareDownloadActivity.this.showToast("亲~你尚未安装任何查看文档查看软件！",
							Toast.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * 我的附件点击事件处理线程
	 */
	private class MyAttachBtnClickThread implements Runnable {
		@Override
		public void run() {
			File path = null;
			if(GlobalVariables.IS_LOGIN){
				path = new File(FileHelper.getAttachmentFilesDir().toString()+"/"+GlobalVariables.userInfo.getAccount());
			}else{
				path = new File(FileHelper.getAttachmentFilesDir().toString());
			}
			// A missing directory sends MYATTACH_NOT_EXISTS, which shows a toast and builds no
			// adapter.
			if (path.exists()) {
				File[] files = path.listFiles();
				List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
				//先显示最新下载的
				for (int i = files.length; i > 0; i--) {
					File file = files[i - 1];
					/**
					 * 登录状态下按账号区分文件夹；未登录状态则不做账户区分
					 */
					if(GlobalVariables.IS_LOGIN){
						// Logged in, every entry in the account folder is listed with no name
						// filter.
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("fileFolderName",file.getName());
						attachList.add(tempMap);
					}else{
						// 未登录状态只显示未登录状态下载的资源
						if (file.getName().length() > 15) {
							Map<String, String> tempMap = new HashMap<String, String>();
							tempMap.put("fileFolderName",file.getName());
							attachList.add(tempMap);
						}
					}
				}
				// handler was created with the activity on the main thread, so the adapter is
				// built there rather than on this worker.
				handler.sendMessage(handler.obtainMessage(MYATTACH,
						attachList));
			} else {
				handler.sendMessage(handler
						.obtainMessage(MYATTACH_NOT_EXISTS));
			}
		}
	}
	
	
	/**
	 * 页面加载完成调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended by the matching calls in onPause.
		MobclickAgent.onPageStart("CoursewareDownloadActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("CoursewareDownloadActivity");
		MobclickAgent.onPause(this);

	}
}
