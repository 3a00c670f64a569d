/*
 * Shows the locally stored favorites of one type, taken from the "functionType" intent extra, in a
 * list and lets the user clear them, remove one or open one. onCreate loads rows from
 * CollectionAttachSQLiteService into a list that the inner adapter shares by reference, so changes
 * to that list appear after notifyDataSetChanged. Opening a row runs OpenFileThread, which reuses
 * a file already in the attachment temp directory or downloads it there. It then posts to a
 * Handler that dismisses the progress dialog and launches a viewer intent.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.view.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电子课件-我的收藏
 * 
 */
public class CoursewareCollctionActivity extends Activity {

	private ListView attach_search_list; // 查询列表
	private String functionType;		// 收藏类型
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();
	private AttachmentMyAttachAdapter myAttachAdapter;
	private ProgressBar pbLoading; // 进度条
	private TextView tvEmpty; // 点击清空记录
	private View top_btn_return; // 返回按钮
	private CollectionAttachSQLiteService collectionService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_sync_collection_searchlist);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		functionType = getIntent().getStringExtra("functionType");
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		this.collectionService = new CollectionAttachSQLiteService(this);
		// initData uses attach_search_list and pbLoading, so the findViewById calls above must
		// come before it.
		initData();
		top_btn_return = findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showClearDialog();
			}
		});

	}
	
	// 清空数据弹框
	private void showClearDialog(){
		final Dialog dialog = new Dialog(CoursewareCollctionActivity.this,R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window=dialog.getWindow();
		Button cancelBtn = (Button)window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button)window.findViewById(R.id.yes_btn);
		TextView title = (TextView)window.findViewById(R.id.title);
		TextView dialog_content=(TextView)window.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认清空记录吗？");
		cancelBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View arg0) { 
                dialog.cancel();
            }
        });
		yesBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View arg0) { 
            	// dataListMap is the same list object the adapter holds, so clearing it empties
            	// the visible list before the database rows are removed with deleteAll.
            	dataListMap.clear();
            	myAttachAdapter.notifyDataSetChanged();
            	collectionService.deleteAll("1");
                dialog.cancel();
            }
        });
		dialog.show();
		
		
	}
	
	private void initData(){
        // Replaces the field's initial empty list with the one from the database; the adapter
        // built next keeps this exact reference, and the clear and remove actions rely on that.
        dataListMap = collectionService.getDataListByTypeId(functionType);
		this.myAttachAdapter = new AttachmentMyAttachAdapter(
				CoursewareCollctionActivity.this, dataListMap);
		attach_search_list.setAdapter(myAttachAdapter);
		myAttachAdapter.notifyDataSetChanged();
		// The progress bar shown in onCreate is hidden as soon as the synchronous query returns.
		pbLoading.setVisibility(View.GONE);
	}

	// 销毁方法，释放内存
	@Override
	protected void onDestroy() {
		pbLoading = null;
		attach_search_list = null;
		top_btn_return = null;
		tvEmpty = null;
		// Swapping in an empty layout drops the inflated list views before the activity is torn
		// down.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * Only OPEN_FILE and OPEN_FILE_NO are sent and handled. The other codes are declared but never used.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		// 打开下载完的文件
		private final static int OPEN_FILE = 300;
		// 未下载完文件，下载文件
		private final static int DOWNLOAD_FILE = 400;
		// 下载文件已存在
		private final static int FILE_ALREADY_EXISTS = 500;
      //下载文件不存在
		private final static int OPEN_FILE_NO = 600;
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, String>> attachList;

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

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// convertView is ignored and a fresh row is inflated on every call, so no recycled
			// view keeps stale listeners or tags.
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

			String fileTitle = attachMap.get("resTitle");

			// Titles longer than 13 characters are cut to their first 13 plus "...", so a
			// 20-character title shows 13 characters and then the ellipsis; the full title is
			// still passed to the opener as the file name.
			if (fileTitle.length() > 13) {
				fileTitle = fileTitle.substring(0, 13) + "...";
			}

			// The extension is lowercased so that "PPTX" and "pptx" match; any type outside the
			// three Office families keeps the layout's default icon.
			String fileType = attachMap.get("resFileType").toLowerCase();
			if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.ww_ppt);
			} else if ("doc".equals(fileType) || "docx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.ww_word);
			} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.ww_excel);
			}

			attachment_title_tv.setText(fileTitle);

			open_file_rl
					.setOnClickListener(new OpenAttachmentFileClickListener(
							attachMap.get("resTitle"), attachMap.get(
									"resUrl").toString(), fileType));
			delete_btn
					.setOnClickListener(new DeleteAttachmentFileListener(
							position));
			// The resource id is stored on the button's tag and read back when the removal is
			// confirmed.
			delete_btn.setTag(attachMap.get("resId"));
			return convertView;
		}

		/**
		 * 附件-我的附件-移除文件
		 * 
		 * 
		 */
		class DeleteAttachmentFileListener implements View.OnClickListener {
			/**
			 * This is the row index at bind time; each removal calls notifyDataSetChanged, so the
			 * rows are rebound with fresh indices afterwards.
			 */
			private int position;

			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			public void onClick(final View v) {
				final Dialog dialog = new Dialog(context,R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_dialog_green);
				Window window=dialog.getWindow();
				Button cancelBtn = (Button)window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button)window.findViewById(R.id.yes_btn);
				TextView title = (TextView)window.findViewById(R.id.title);
				TextView dialog_content=(TextView)window.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认移除该文件吗？");
				cancelBtn.setOnClickListener(new View.OnClickListener() {  
		            public void onClick(View arg0) { 
		                dialog.cancel();
		            }
		        });
				yesBtn.setOnClickListener(new View.OnClickListener() {  
		            public void onClick(View arg0) { 
		            	// The database row is removed first, then the in-memory entry, and
		            	// notifyDataSetChanged redraws the list from the shortened list.
		            	String resId = v.getTag().toString();
		            	deleteFile(resId);
		            	attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
		                dialog.cancel();
		            }
		        });
				dialog.show();
			}

			public void deleteFile(String resId) {
				collectionService.deleteResByResId(resId);
				Toast.makeText(context, "亲~附件移除成功！", Toast.LENGTH_LONG).show();
	
			}

		}

		/**
		 * 附件-到达文件，点击浏览
		 * 
		 * 
		 */
		class OpenAttachmentFileClickListener implements View.OnClickListener {

			private String fileName;
			private String resUrl;
			private String fileType;

			public OpenAttachmentFileClickListener(String fileName,
					String resUrl, String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			public void onClick(View v) {
				// The dialog stays up until the handler receives the worker thread's result
				// message.
				ProgressDialog.showDialog(context, "亲~正在为您打开附件，请稍候...");
				// Checking for the file and downloading it happen off the UI thread.
				new Thread(new OpenFileThread(fileName, resUrl, fileType))
						.start();
			}
		}

		/**
		 * 附件-到达文件，下载打开文件线程
		 * 
		 * 
		 */
		class OpenFileThread implements Runnable {
			private String fileName;
			private String resUrl;
			private String fileType;

			public OpenFileThread(String fileName, String resUrl,
					String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			public void run() {
				Message msg;
				// The local path is the temp directory plus name and extension, so a title "Intro"
				// of type "pptx" maps to <dir>/Intro.pptx, and opening the same file a second time
				// skips the download.
				File file = new File(FileHelper.getAttachmentTempFilesDir()
						+ "/" + fileName + "." + fileType);
				if (!file.exists()) {
					FileDownloader fd = new FileDownloader(context, resUrl,
								FileHelper.getAttachmentTempFilesDir(),
								fileName + "." + fileType,
								2);
					try {
						// A failed download removes any partial copy and sends OPEN_FILE_NO, so
						// no open is attempted.
						fd.download(null);
					} catch (Exception e) {
						e.printStackTrace();
						file.delete();
						myHandler.obtainMessage(OPEN_FILE_NO).sendToTarget();
						return;
					}
					// On success the path sent comes from the downloader's own file, not from the
					// path computed above.
					msg = myHandler.obtainMessage(OPEN_FILE,
							fd.getFile().getAbsolutePath());
					msg.sendToTarget();
				} else {
					msg = myHandler.obtainMessage(OPEN_FILE,
							FileHelper.getAttachmentTempFilesDir() + "/"
									+ fileName + "." + fileType);
					msg.sendToTarget();
				}
			}
			/**
			 * The Handler is created when OpenFileThread is constructed in onClick on the UI
			 * thread, so this no-argument Handler is bound to the main looper, and handleMessage
			 * can touch views and start activities.
			 */
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						super.handleMessage(msg);
						// The progress dialog is dismissed for every message, on success and on
						// failure.
						ProgressDialog.disLoadingDialog();
						switch (msg.what) {
            				case OPEN_FILE:
								try {
	            				String localpath = (String) msg.obj;
	            				FileOpenHelper fo = FileOpenHelper.getInstance();
	            				Intent it = fo.open(fileType,localpath);
	            				// FileOpenHelper returns null when it has no intent for this type;
	            				// an exception from startActivity, such as no app handling the
	            				// intent, goes to the catch below and shows the same no-viewer
	            				// toast.
	            				if(it != null){
	            					context.startActivity(it);
	            				}else{
	            					Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
	            				}
								}catch (Exception e) {
									  Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
								}
            				break;
            				case OPEN_FILE_NO:
            					Toast.makeText(context, "亲~附件下载失败，请稍后重试！", Toast.LENGTH_LONG).show();
            				break;
						}
					} catch (Exception e) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
						
					}
				}
			};
		}


	}
}
