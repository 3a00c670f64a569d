/*
 * Shows a history list of viewed courseware attachments and lets the user open, remove or clear
 * its entries. onCreate wires the views, and initData loads rows from AttachHistorySQLiteService
 * filtered by the "functionType" intent extra. Those rows go into one list that both the
 * activity's dataListMap and the adapter hold. Tapping a row shows a progress dialog and starts
 * OpenFileThread on a new thread, which uses a cached file or downloads it, then posts to a
 * Handler that opens it via FileOpenHelper. The delete buttons and the clear dialog remove entries
 * from both the database and the shared list.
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
import android.view.View.OnClickListener;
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
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 课件历史
 */
public class CoursewareHistoryActivity extends Activity {
	/**
	 * Replaced in initData by the service result; the adapter keeps that same list instance, so
	 * clearing or removing here also changes what the adapter shows.
	 */
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();
	private AttachmentMyAttachAdapter myAttachAdapter;
	private View top_btn_return;
	private TextView v2title, tvEmpty;
	private ListView attach_search_list;
	private AttachHistorySQLiteService attachHistoryService;
	private ProgressBar pbLoading;
	private String functionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_sync_collection_searchlist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		// May be null when the extra is absent; it is passed unchanged to getAttachListByTypeId.
		functionType = getIntent().getStringExtra("functionType");
		tvEmpty = (TextView) this.findViewById(R.id.tvEmpty);
		attach_search_list = (ListView) this.findViewById(R.id.attach_search_list);
		attachHistoryService = new AttachHistorySQLiteService(CoursewareHistoryActivity.this);
		
		
		// Runs synchronously on the UI thread, so the progress bar made visible just above is
		// hidden again before the first frame draws.
		initData();

		v2title = (TextView) this.findViewById(R.id.v2title);
		v2title.setText("观看历史");
		top_btn_return = this.findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CoursewareHistoryActivity.this.onBackPressed();
			}
		});

		// The empty-state text view doubles as the trigger for the "clear all" confirmation.
		tvEmpty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showClearDialog();
			}
		});

	}

	private void showClearDialog() {
		final Dialog dialog;
		dialog = new Dialog(CoursewareHistoryActivity.this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		title.setText("友情提示");
		dialog_content.setText("亲~确认清空记录吗？");

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the list the adapter shares, then refreshes the adapter so the rows
				// vanish before the database rows are deleted.
				dataListMap.clear();
				myAttachAdapter.notifyDataSetChanged();
				// Deletes with the fixed argument 1 rather than with functionType.
				attachHistoryService.deleteAll(1);
				dialog.cancel();
			}
		});

		dialog.show();

	}

	/**
	 * 初始化
	 */
	private void initData() {
		// The returned list becomes the single source for the adapter; later changes must go
		// through this instance for notifyDataSetChanged to show them.
		dataListMap = attachHistoryService.getAttachListByTypeId(functionType);
		myAttachAdapter = new AttachmentMyAttachAdapter(CoursewareHistoryActivity.this, dataListMap);
		attach_search_list.setAdapter(myAttachAdapter);
		myAttachAdapter.notifyDataSetChanged();
		pbLoading.setVisibility(View.GONE);
	}

	

	/**
	 * Binds each history row to a title, a type icon, an open action and a delete action. It
	 * expects every row map to carry resTitle, resFileType, resUrl and resId.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		private List<Map<String, String>> attachList;
		private LayoutInflater inflater;
		private Context context;

		public AttachmentMyAttachAdapter(Context context, List<Map<String, String>> attachList) {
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
			View view = inflater.inflate(R.layout.ww_myattachment_list_item, null);
			final RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);
			final TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
			final TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
			final Button delete_btn = (Button) view.findViewById(R.id.delete_btn);

			Map<String, String> attachMap = attachList.get(position);
			String fileTitle = attachMap.get("resTitle");
			// A 20-character title keeps its first 13 characters plus "...", giving 16 characters;
			// titles of 13 or fewer are shown whole.
			if (fileTitle.length() > 13) {
				fileTitle = fileTitle.substring(0, 13) + "...";
			}
			// The type is lowercased so "PPTX" and "pptx" get the same icon and cache file name;
			// types other than ppt, doc and xls keep the layout's default background.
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
					.setOnClickListener(new OpenAttachmentFileClickListener(attachMap.get("resTitle"), attachMap.get("resUrl").toString(), fileType));
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			// The resource id rides on the button's tag so the confirm handler can read it from
			// the clicked view.
			delete_btn.setTag(attachMap.get("resId"));
			return view;
		}

		/**
		 * Captures the row position at bind time; after a removal notifyDataSetChanged rebinds
		 * every row, so the remaining positions are refreshed.
		 */
		class DeleteAttachmentFileListener implements OnClickListener {
			private int position;

			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View v) {

				final Dialog dialog;
				dialog = new Dialog(CoursewareHistoryActivity.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_dialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认删除该记录吗？");

				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});

				yesBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String resId = v.getTag().toString();
						deleteFile(resId);
						// Removes by index from the shared list, after the database row is gone.
						attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			}

			public void deleteFile(String resId) {
				attachHistoryService.deleteResByResId(resId);
				Toast.makeText(CoursewareHistoryActivity.this, "亲~附件历史记录移除成功！", Toast.LENGTH_LONG).show();
			}
		}

		class OpenAttachmentFileClickListener implements OnClickListener {
			private String fileName;
			private String resUrl;
			private String fileType;

			public OpenAttachmentFileClickListener(String fileName, String resUrl, String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			@Override
			public void onClick(View v) {
				ProgressDialog.showDialog(context, "亲~正在为您打开附件，请稍候...");
				// The dialog opened here is dismissed by the handler on every message, whether
				// success or failure.
				new Thread(new OpenFileThread(fileName, resUrl, fileType)).start();
			}

		}

		/**
		 * Resolves a local file for the attachment off the UI thread and reports back through
		 * myHandler.
		 */
		class OpenFileThread implements Runnable {
			private String fileName;
			private String resUrl;
			private String fileType;
			private static final int OPEN_FILE=300;
			private static final int OPEN_FAIL=301;
			public OpenFileThread(String fileName, String resUrl, String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}
			/**
			 * Created while OpenFileThread is constructed in onClick, so it binds to the main
			 * looper and handleMessage runs on the UI thread.
			 */
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					ProgressDialog.disLoadingDialog();
					try {
						super.handleMessage(msg);
						switch (msg.what) {
						case OPEN_FILE:
							String localpath = (String) msg.obj;
							FileOpenHelper fo = FileOpenHelper.getInstance();
							// Opening can fail, for example when no installed app handles the
							// intent; the catch below turns any such exception into the "no app"
							// toast.
							Intent it = fo.open(fileType, localpath);
							context.startActivity(it);
							break;
						case OPEN_FAIL:
							Toast.makeText(context, "亲~附件下载失败，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						Toast.makeText(context, "亲~没有可以打开该附件的应用！", Toast.LENGTH_LONG).show();
					}
				}
			};
			@Override
			public void run() {
				// The cache path is the attachment directory plus name and type, e.g. title
				// "Lesson1" and type "pptx" give ".../Lesson1.pptx".
				File cacheFile = new File(FileHelper.getAttachmentFilesDir() + "/" + fileName+"."+fileType);
				if (!cacheFile.exists()) {
					Message msg = null;
					FileDownloader fd = new FileDownloader(AttachmentMyAttachAdapter.this.context,resUrl,FileHelper.getAttachmentFilesDir(),fileName+"."+fileType,2);
					try {
						fd.download(null);
					} catch (Exception e) {
						e.printStackTrace();
						// Removes any partial download so the next tap does not treat a broken
						// file as cached.
						cacheFile.delete();
						myHandler.sendEmptyMessage(OPEN_FAIL);
						return;
					}
					// Uses the downloader's own file path, which is the same directory and name
					// built above.
					msg = myHandler.obtainMessage(OPEN_FILE, fd.getFile().getAbsolutePath());
					msg.sendToTarget();
				} else {
					Message msg = myHandler.obtainMessage(OPEN_FILE, FileHelper.getAttachmentFilesDir() + "/" + fileName+"."+fileType);
					msg.sendToTarget();
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		// Drops view references and swaps in the ww_view_null layout before super.onDestroy runs.
		pbLoading = null;
		attach_search_list = null;
		top_btn_return = null;
		v2title = null;
		tvEmpty = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * 页面统计
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking calls are paired: onPageStart here matches onPageEnd in onPause under the
		// same page name.
		MobclickAgent.onPageStart("CoursewareHistoryActivity");
		MobclickAgent.onResume(this); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CoursewareHistoryActivity");
		MobclickAgent.onPause(this);
	}

}
