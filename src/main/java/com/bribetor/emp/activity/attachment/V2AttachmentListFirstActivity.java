/*
 * Shows a paged list of shared teaching resources fetched from the server and lets the user open
 * or download each one into the local attachment folder. It can also switch to a list of files
 * already stored in that folder. onCreate resolves the grade, course and keyword filters and
 * starts a MyAsy worker, which posts the parsed JSON page to handler; handler fills attachList and
 * the list adapter. Scrolling to the bottom requests further pages, gated by loadfinish. Row
 * buttons start download threads whose handlers switch the row between download, progress and open
 * states. Downloaded names are kept in the shared comma-separated list
 * GlobalVariables.knowledgeclassToclassAttach, which decides which rows already show an open
 * button.
 */
package com.bribetor.emp.activity.attachment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.DoucumentResHttpCliet;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2AttachmentListFirstActivity extends BaseActivity {
	private ListView attach_search_list;
	private LinearLayout knowledge_ll;
	private TextView nodata_textview;
	private Button top_btn_return;// 头部返回按钮
	private ImageButton btnsearch;
	private ProgressBar pbLoading;// 正在加载
	// 每页显示多少条数据
	private int pageSize = 10;
	// 下一页页码
	private int nextpage = 1;
	/**
	 * Message codes used as Message.what for handler; MyAsy passes FIRST or SECOND through
	 * unchanged, so the handler can tell a first page, which replaces the adapter, from a later
	 * page, which appends to it.
	 */
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int MYATTACH = 500;
	/**
	 * Paging gate: onScroll starts a request only while this is true and clears it before starting
	 * one, so the repeated scroll callbacks at the bottom of the list don't send duplicate page
	 * requests. handler sets it back according to how much data arrived.
	 */
	private boolean loadfinish = true;
	/**
	 * Paging in onScroll runs only while this is true, so the local file list never triggers a
	 * server request.
	 */
	private boolean showType = true;//true为共享，false为本地
	/**
	 * Backing list for AttachmentGridViewAdapter; pages are appended to it in place, and it is
	 * replaced with a new empty list when a new search starts.
	 */
	private ArrayList<HashMap<String, String>> attachList;
	
	private String gradeId;//年级主键
	private String courseId;//科目主键
	private String keyword;//关键字
	private EditText searchText;
	private SharedPreferences sharedPrefrences;
	
	// 是否有数据
	private Boolean emptyFlag = true;
	private AttachmentGridViewAdapter adapter;
	private AttachmentMyAttachAdapter myAttachAdapter;
	private MyLittleTools myLittleTools;
	private ImageButton online_attach,my_attach;
	private RelativeLayout online_attach_rl,my_attach_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set, which is why it
		// comes ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_wv2_knowledge_attach_searchlist);
		CompleteQuit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 当有软键盘出现的时候，将Activity里面的内容整体上移
		myLittleTools = new MyLittleTools();
		attachList = new ArrayList<HashMap<String, String>>();
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		searchText = (EditText) findViewById(R.id.search_edit);
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		btnsearch = (ImageButton) findViewById(R.id.btnsearch);
		online_attach = (ImageButton) findViewById(R.id.online_attach);
		my_attach = (ImageButton) findViewById(R.id.my_attach);
		online_attach_rl = (RelativeLayout) findViewById(R.id.online_attach_rl);
		my_attach_rl = (RelativeLayout) findViewById(R.id.my_attach_rl);
		knowledge_ll = (LinearLayout) findViewById(R.id.knowledge_ll);
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);
		my_attach_rl.setOnClickListener(new MyAttachRlClickListener());
		online_attach_rl.setOnClickListener(new OnlineAttachRlClickListener());
		online_attach.setOnClickListener(new OnlineAttachRlClickListener());
		my_attach.setOnClickListener(new MyAttachRlClickListener());
		Intent intent = getIntent();
		gradeId = intent.getStringExtra("gradeId");
		courseId = intent.getStringExtra("courseId");
		keyword = intent.getStringExtra("keyword");
		// A non-empty grade or course saved in preferences overrides the one passed in the intent,
		// unless it holds the marker string "error".
		sharedPrefrences = this.getSharedPreferences(GlobalVariables.KNOWLEDGE_CONDITION_XML, Context.MODE_PRIVATE);
		String gradeIdShare = sharedPrefrences.getString(GlobalVariables.KNOWLEDGE_CONDITION_GRADE_XML, "");
		String courseIdShare = sharedPrefrences.getString(GlobalVariables.KNOWLEDGE_CONDITION_COURSE_XML, "");
		if(gradeIdShare != null && !"".equals(gradeIdShare) && !"error".equals(gradeIdShare)){
			gradeId = gradeIdShare;
		}
		if(courseIdShare != null && !"".equals(courseIdShare) && !"error".equals(courseIdShare)){
			courseId = courseIdShare;
		}
		// Nulls become empty strings so that MyAsy always puts string values into the request
		// JSON.
		gradeId = gradeId == null ? "" : gradeId;
		courseId = courseId == null ? "" : courseId;
		keyword = keyword == null ? "" : keyword;
		attach_search_list.setOnScrollListener(new AttachSearchScrollListener());
		// nextpage is still 1 here, so this first request asks for page "1".
		new Thread(new MyAsy("1", FIRST)).start();
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnsearch.setOnClickListener(new SearchBtnClickListener());
	}
	
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking is paired with the onPause call below, so each resume is
		// matched by a pause.
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		
		
	}

	public final class AttachSearchScrollListener implements OnScrollListener {
		/**
		 * Derives the next page number from the row count already loaded, and starts a SECOND
		 * request when the last row becomes visible and no request is pending.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				if(showType){
				// ☆另外onScroll这个方法 第一次加载listview时，系统自动调用1次
				int loadtotal = firstVisibleItem + visibleItemCount;
				// 思路 加载完当前listview后，总页数和当前页数进行比较
				// 计算当前页
				int currentpage;
				// Rounds up to whole pages. With 13 rows and pageSize 10: 13 % 10 = 3, so
				// currentpage = 2 and nextpage = 3. With 0 rows, currentpage is 0 and nextpage is
				// 1, so the nextpage > 1 guard below blocks paging while the first request is
				// still loading.
				if (totalItemCount % pageSize == 0) {
					currentpage = totalItemCount / pageSize;
				} else {
					currentpage = totalItemCount / pageSize + 1;
				}
				// 计算下一页
				nextpage = currentpage + 1;
				// 只有滚动到最后一条数据且上次加载已完成时，才加载新数据
				if (loadtotal == totalItemCount && loadfinish) {

						if (nextpage > 1) {
							if (pbLoading != null) {
								pbLoading.setVisibility(View.VISIBLE);
							}
							// The flag is cleared before the thread starts because onScroll fires
							// again while the request runs. handler sets the flag again when the
							// page arrives.
							loadfinish = false;
							// MyAsy reads nextpage in its constructor, on this thread. With 10
							// rows loaded, currentpage is 1, nextpage is 2, and the request asks
							// for Page_num "2".
							new Thread(new MyAsy("1", SECOND)).start();

						}

				} else {
					// The loading spinner is hidden whenever the last row is not in view or a
					// request is still pending.
					pbLoading.setVisibility(View.GONE);
				}
				}
			} catch (Exception e) {
				// An exception reopens the gate, so the next scroll can try again.
				loadfinish = true;
				e.printStackTrace();
			}

		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * 知识点大全适配器
	 */
	class AttachmentGridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		// 里面包含一个map数据
		private ArrayList<HashMap<String, String>> classList;

		private Map<Integer, Boolean> isDownloadMap = new HashMap<Integer, Boolean>();

		public AttachmentGridViewAdapter(Context context, ArrayList<HashMap<String, String>> classList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.classList = classList;
		}

		public int getCount() {
			return classList.size();
		}

		public Object getItem(int position) {
			return classList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one resource row, reusing the recycled view's holder, and picks one of three
		 * states from the cache list and the row's "flag" entry: open button, progress bar or
		 * download button. New listeners are attached on every bind, so they always refer to the
		 * current position and map.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 每项显示内容
			final Map<String, String> dataMap = classList.get(position);
			try {
				// 复用ViewHolder，避免重复查找控件
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.ww_wattachment_grid_item, null);
					holder = new ViewHolder();
					holder.attachment_type = (TextView) convertView.findViewById(R.id.attachment_type);
					holder.attachment_title_tv = (TextView) convertView.findViewById(R.id.attachment_title_tv);
					holder.attachment_hitnum_tv = (TextView) convertView.findViewById(R.id.attachment_hitnum_tv);
					holder.attachment_size_tv = (TextView) convertView.findViewById(R.id.attachment_size_tv);
					holder.download_btn = (Button) convertView.findViewById(R.id.download_btn);
					holder.open_btn = (Button) convertView.findViewById(R.id.open_btn);
					holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String fileName = dataMap.get("FileName");
				loadImage(holder.attachment_type, fileName);
				// "flag" is the row's in-progress marker. "true" is set when a download starts,
				// and it is reset to "false" when a download fails.
				if(dataMap.get("flag") == null || "".equals(dataMap.get("flag"))){
					dataMap.put("flag", "false");
				}
				// Both sides are wrapped in commas so that only a whole name matches. With the
				// list "a.pdf,b.doc,", the text ",a.pdf,b.doc," contains ",b.doc," but does not
				// contain ",.doc,".
				if(("," + GlobalVariables.knowledgeclassToclassAttach).contains("," + fileName + ",")){
					holder.download_btn.setVisibility(View.GONE);
					holder.open_btn.setVisibility(View.VISIBLE);
					holder.progress_bar.setVisibility(View.GONE);
				}else{
					// A download has started for this row but the name is not yet in the cache
					// list, so only the progress bar shows.
					if(dataMap.get("flag") != null && "true".equals(dataMap.get("flag"))){
						holder.download_btn.setVisibility(View.GONE);
						holder.open_btn.setVisibility(View.GONE);
						holder.progress_bar.setVisibility(View.VISIBLE);
					}else{
						holder.download_btn.setVisibility(View.VISIBLE);
						holder.open_btn.setVisibility(View.GONE);
						holder.progress_bar.setVisibility(View.GONE);
					}
				}
				
				// openType "1" opens the file at once, downloading it silently first if it is not
				// stored locally.
				holder.open_btn.setOnClickListener(new OpenFileClickListener(dataMap.get("ResUrl"), fileName, "", null,dataMap.get("threadId"),dataMap.get("attachmentID"), holder.download_btn,holder.open_btn,holder.progress_bar,"1",position, dataMap));
				// openType "2" first shows a dialog that offers to open or to download the file.
				holder.download_btn.setOnClickListener(new OpenFileClickListener(dataMap.get("ResUrl"), fileName, "", null,dataMap.get("threadId"),dataMap.get("attachmentID"), holder.download_btn,holder.open_btn,holder.progress_bar,"2",position,dataMap));
				holder.progress_bar.setIndeterminate(true);
				holder.attachment_title_tv.setText(dataMap.get("Title"));
				holder.attachment_size_tv.setText("  -   " + dataMap.get("Size"));
				holder.attachment_hitnum_tv.setText(dataMap.get("HitCount") + "人阅读");
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
			return convertView;
		}

		// 附件类
		class ViewHolder {
			TextView attachment_type, attachment_title_tv,
					attachment_hitnum_tv, attachment_size_tv;
			Button download_btn;
			Button open_btn;
			ProgressBar progress_bar;
		}

		// 附件打开/下载按钮的点击事件
		class OpenFileClickListener implements OnClickListener {
			private String resUrl, fileName, optType,threadId,attachmentID,openType;
			private Dialog dialog;
			/**
			 * Codes handled by myHandler. They share their values with the activity's ERROR, EMPTY
			 * and MYATTACH codes, but they go to a different handler.
			 */
			private static final int OPEN_FILE = 300;
			private static final int DOWNLOAD_FILE = 400;
			private static final int FILE_ALREADY_EXISTS = 500;
			private static final int OPEN_FILE_NO = 600;
			private int positionId;
			private Button download_btn,open_btn;
			private ProgressBar progress_bar;
			private Map<String, String> dataTempMap;
			public OpenFileClickListener(String resUrl, String fileName,
					String optType, Dialog dialog,String threadId,String attachmentID,Button download_btn,Button open_btn,ProgressBar progress_bar,String openType,int positionId,Map<String, String> dataTempMap) {
				this.resUrl = resUrl;
				this.fileName = fileName;
				this.optType = optType;
				this.dialog = dialog;
				this.threadId = threadId;
				this.attachmentID = attachmentID;
				this.download_btn = download_btn;
				this.open_btn = open_btn;
				this.openType = openType;
				this.progress_bar = progress_bar;
				this.positionId = positionId;
				this.dataTempMap = dataTempMap;
			}
			
			public void onClick(final View v) {
				// The download button shows a chooser dialog. Its open path behaves like the open
				// button, and its download path passes the row map so the download can update the
				// row's flag.
				if("2".equals(openType)){
					final Dialog dialog = new Dialog(V2AttachmentListFirstActivity.this, R.style.loading_dialog);
					dialog.setContentView(R.layout.ww_dialog_green_attach);
					Window window = dialog.getWindow();
					Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
					Button openBtn = (Button) window.findViewById(R.id.open_btn);
					Button downloadBtn = (Button) window.findViewById(R.id.download_btn);
					TextView title = (TextView) window.findViewById(R.id.title);
					TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
					title.setText("友情提示");
					dialog_content.setText("亲~请选择文件操作类型：");
					cancelBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});
					openBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"".equals(resUrl)) {
								try {
									LoadDialogView.createLoadingDialog(V2AttachmentListFirstActivity.this, "亲~正在为您打开附件，请稍候...");
									openAttachFile(resUrl, fileName, "1", null);
								} catch (Exception e) {
									showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
								}
							} else {
								showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
							}
							dialog.cancel();
						}
					});
					downloadBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"".equals(resUrl)) {
								try {
									LoadDialogView.createLoadingDialog(V2AttachmentListFirstActivity.this, "亲~正在为您下载附件，请稍候...");
									openAttachFile(resUrl, fileName, "2", dataTempMap);
									// The flag is set after the thread has started. The row only
									// shows the progress bar when it is bound again, or when
									// downloadHandler changes the visibility directly.
									dataTempMap.put("flag","true");
								} catch (Exception e) {
									showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
								}
							} else {
								showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
							}
							dialog.cancel();
						}
					});
					dialog.show();
					
				}else{
				// 判断当前文件是否已损坏
				if (!"".equals(resUrl)) {
					try {
						LoadDialogView.createLoadingDialog(V2AttachmentListFirstActivity.this, "亲~正在为您打开附件，请稍候...");
						openAttachFile(resUrl, fileName, "1", null);
					} catch (Exception e) {
						showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
					}
				} else {
					showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
				}
			   }
			}

			// 拆分文件名和类型后在子线程中打开或下载附件
			private void openAttachFile(String resUrl, String fileFullName,
					String optType,Map<String, String> dataTempMap) throws Exception {
				// 文件类型
				String fileType = fileFullName.substring(fileFullName
						.lastIndexOf(".") + 1, fileFullName.length());
				// Splits at the last dot: "notes.v2.pdf" gives the type "pdf" and the name
				// "notes.v2". A name without a dot makes this substring throw, and the caller
				// reports that with the "removed" toast.
				String fileName = fileFullName.substring(0, fileFullName
						.lastIndexOf("."));
				// Network and file work run off the UI thread. Results come back through myHandler
				// or downloadHandler, which were both created on the UI thread.
				new Thread(new OpenAttachFileThread(resUrl, fileType, fileName,optType,fileFullName,dataTempMap)).start();

			}

			class OpenAttachFileThread implements Runnable {
				String resUrl, fileType, optType, fileName,fileFullName;
				/**
				 * Running byte count of the current download, read by downloadHandler to compute
				 * progress.
				 */
				int downLoadFileSize;
				long totalsize;
				Map<String, String> dataTempMap;
				OpenAttachFileThread(String resUrl, String fileType,
						String fileName, String optType,String fileFullName,Map<String, String> dataTempMap) {
					this.resUrl = resUrl;
					this.fileType = fileType;
					this.optType = optType;
					this.fileName = fileName;
					this.fileFullName = fileFullName;
					this.dataTempMap = dataTempMap;
				}
				
				public void run() {
					// The target path is built from a server-supplied name, so it is resolved and
					// checked against the attachment folder before anything is read or written. A
					// path outside the folder ends as OPEN_FILE_NO.
					if (!isInsideAttachmentDir(FileHelper.getAttachmentClassToclassFilesDir() + "/" + fileName + "." + fileType)) {
						Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
						msg.sendToTarget();
						return;
					}
					// Open: use the stored copy if there is one, otherwise download without
					// progress and open the result.
					if("1".equals(optType)){
						File cacheFile = localFile();
						if (!cacheFile.exists()) {
							// A failed download leaves no file, which is reported as OPEN_FILE_NO.
							downLoadAttafileNoProgress();
							Message msg = cacheFile.exists() ? myHandler.obtainMessage(OPEN_FILE, cacheFile.getAbsoluteFile().toString())
									: myHandler.obtainMessage(OPEN_FILE_NO);
							msg.sendToTarget();
						}else{
							Message msg = myHandler.obtainMessage(OPEN_FILE, cacheFile.getPath());
							msg.sendToTarget();
						}
					}else{
						// Download: a file that is already stored is opened instead of fetched
						// again.
						File cacheFile = localFile();
						if (cacheFile.exists()) {
                            //文件已存在时直接打开
							Message msg = myHandler.obtainMessage(OPEN_FILE, cacheFile.getPath());
							msg.sendToTarget();
						}else{
							downLoadAttafile();
						}
					}
				}
				/**
				 * Downloads into the base attachment folder and never into the per-account folder,
				 * then reports nothing itself. The caller checks whether the file exists.
				 */
				private void downLoadAttafileNoProgress() {
					File file = null;
					try {
						URL url = new URL(resUrl);
						HttpURLConnection conection = (HttpURLConnection) url
								.openConnection();
						totalsize = conection.getContentLength();
						InputStream input = conection.getInputStream();
						 
						// createFile creates the empty target before any bytes arrive, so the
						// error path below has to delete it to leave no partial file behind.
						file = createFile(FileHelper.getAttachmentClassToclassFilesDir() + "/" + fileName + "." + fileType);
						OutputStream outputstream = new FileOutputStream(file);
						byte[] data = new byte[4 * 1024];
						int temp = 0;
						while ((temp = input.read(data)) != -1) {
							outputstream.write(data, 0, temp);
							downLoadFileSize += temp;
						}
						outputstream.flush();
						outputstream.close();
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (file != null) {
							file.delete();
						}
					}
				}
				// 下载文件并通过downloadHandler更新下载状态
				private void downLoadAttafile() {
					// Declared outside the try so the finally block can close whatever was opened
					// before a failure.
					HttpURLConnection conection = null;
					InputStream input = null;
					OutputStream outputstream = null;
					File file = null;
					try {
						URL url = new URL(resUrl);
						conection = (HttpURLConnection) url
								.openConnection();
						// 设置编码格式 分块传输 可能存在文件不完整
						conection
								.setRequestProperty("Accept-Encoding", "identity");
						// 连接网络
						conection.connect();
						totalsize = conection.getContentLength();
						input = conection.getInputStream();
						 
						 
						file = null;
						// 登录用户和未登录用户的附件存放路径有区别
						// 没登录就放到附件文件夹；如果是登录用户的，则放到相应folder
						// (以当前用户名为folder名称)
						if (GlobalVariables.IS_LOGIN) {
							// For a logged-in user the file goes into a subfolder named after the
							// account, which is created on first use. If that step throws, file
							// stays as set and the write below proceeds with it.
							try {
								file = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount());
								if (!file.exists()) {
									file.mkdir();
								}
								 
								file = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount(),
										fileName + "." + fileType);
							} catch (Exception e) {
							}
						} else {
							
							file = createFile(FileHelper.getAttachmentClassToclassFilesDir() + "/" + fileName + "." + fileType);
						}
						// The account name becomes part of the path, so the final location is
						// checked again before it is written.
						if (file != null && !isInsideAttachmentDir(file.getPath())) {
							input.close();
							myHandler.obtainMessage(OPEN_FILE_NO).sendToTarget();
							return;
						}
						outputstream = new FileOutputStream(file);
						byte[] data = new byte[4 * 1024];
						int temp = 0;
						int download_precent = 0;
						// Code 0 resets the row's progress bar before the first chunk is read.
						sentMassage(0);
						while ((temp = input.read(data)) != -1) {
							outputstream.write(data, 0, temp);
							downLoadFileSize += temp;
							// Percentage of the expected size. For example, 51200 of 102400 bytes
							// gives 50.
							int precent = (int) (((double) downLoadFileSize / totalsize) * 100);
							// 进度每增长5个点记录一次
							if (precent - download_precent >= 5) {
								// 当前的下载进度
								download_precent = precent;
								
							}
						}
						// Code 2 is sent only after every chunk has been read. downloadHandler
						// then records the name as downloaded and shows the open button.
						sentMassage(2);
							
						outputstream.flush();
						outputstream.close();
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
						// On failure the partial file is removed. The UI thread then closes the
						// loading dialog, resets the row's flag to "false" and rebinds, so the row
						// shows its download button again.
						if (file != null) {
							file.delete();
						}
						myHandler.post(new Runnable() {
							public void run() {
								LoadDialogView.disLoadingDialog();
								if (dataTempMap != null) {
									dataTempMap.put("flag", "false");
								}
								AttachmentGridViewAdapter.this.notifyDataSetChanged();
							}
						});
					} finally {
						// Streams and the connection are released on both success and failure.
						// Closing a stream that was already closed in the try block has no further
						// effect.
						try {
							if (outputstream != null) {
								outputstream.close();
							}
							if (input != null) {
								input.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (conection != null) {
							conection.disconnect();
						}
					}
				}
				
				/**
				 * Posts a bare status code to downloadHandler, which runs it on the UI thread.
				 */
				public void sentMassage(int flag) {
					Message msg = new Message();
					msg.what = flag;
					downloadHandler.sendMessage(msg);
				}
				
				/**
				 * The base-folder copy wins. The account subfolder is checked only for a logged-in
				 * user and only when the base copy is missing; otherwise the base path is returned
				 * even if no file exists there.
				 */
				private File localFile() {
					File baseFile = new File(FileHelper.getAttachmentClassToclassFilesDir() + "/" + fileName + "." + fileType);
					if (GlobalVariables.IS_LOGIN && !baseFile.exists()) {
						File accountFile = new File(FileHelper.getAttachmentClassToclassFilesDir() + "/" + GlobalVariables.userInfo.getAccount(), fileName + "." + fileType);
						if (accountFile.exists()) {
							return accountFile;
						}
					}
					return baseFile;
				}

				/**
				 * createNewFile leaves an existing file in place, and the FileOutputStream opened
				 * afterwards truncates it.
				 */
				private File createFile(String fileName) throws Exception {
					File file = new File(fileName);
					file.createNewFile();
					return file;
				}

				/**
				 * Canonical paths resolve ".." segments and symbolic links, so a name such as
				 * "../x.pdf" resolves outside the folder and is rejected. Any I/O error also
				 * counts as outside.
				 */
				private boolean isInsideAttachmentDir(String path) {
					try {
						String base = new File(FileHelper.getAttachmentClassToclassFilesDir().toString()).getCanonicalPath();
						String target = new File(path).getCanonicalPath();
						// A separator is appended to the base so that a sibling folder such as
						// "attach2" does not pass as being inside "attach".
						return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
					} catch (Exception e) {
						return false;
					}
				}
				
				/**
				 * Field initialised when the thread object is constructed in openAttachFile on the
				 * UI thread, so its messages are handled on the UI thread.
				 */
				Handler downloadHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							super.handleMessage(msg);
							// Every status hides both buttons, shows the progress bar and closes
							// the loading dialog before the specific case runs.
							progress_bar.setVisibility(View.VISIBLE);
							if(open_btn != null){
								open_btn.setVisibility(View.GONE);
							}
							if(download_btn != null){
								download_btn.setVisibility(View.GONE);
							}
							LoadDialogView.disLoadingDialog();
							switch (msg.what) {
							case 0:
								progress_bar.setProgress(0);
								break;
							case 1:
								// Integer percentage. For example, 3000 of 12000 bytes gives
								// 300000 / 12000 = 25.
								int result = (int) (downLoadFileSize * 100 /totalsize);
								
								MyLog.i("result", result + "");
								// 修改下载进度
								progress_bar.setProgress(result);
								break;
							case 2:
								//缓存当前成功下载的附件
								String knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach;
								GlobalVariables.knowledgeclassToclassAttach = knowledgeclassToclassAttach + fileFullName + ",";
								//将附件的下载状态置为已下载状态
								isDownloadMap.remove(positionId);
								dataTempMap.put("flag","flase");
								if(open_btn != null){
									open_btn.setVisibility(View.VISIBLE);
								}
								if(progress_bar != null){
									progress_bar.setVisibility(View.GONE);
								}
								if(download_btn != null){
									download_btn.setVisibility(View.GONE);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			}

			/**
			 * Result handler for open requests, created with the listener during getView and so
			 * bound to the UI thread.
			 */
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					// The loading dialog is closed first, whatever the outcome.
					LoadDialogView.disLoadingDialog();
					String fileTypeTemp = "";
					try {
						super.handleMessage(msg);

						switch (msg.what) {
						case OPEN_FILE:
							String localpath = (String) msg.obj;
							// Opening also records the name in the cache list, so the row shows the
							// open button the next time it is bound.
							if (!("," + GlobalVariables.knowledgeclassToclassAttach).contains("," + fileName + ",")) {
								GlobalVariables.knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach + fileName + ",";
							}
							FileOpenHelper fo = FileOpenHelper.getInstance();
							// fileName here is the listener's full name including its extension,
							// so the type is taken from the last dot, for example "pdf" from
							// "notes.pdf".
							String fileType = fileName.substring(
									fileName.lastIndexOf(".") + 1, fileName
											.length());
							fileTypeTemp = fileType;
							// FileOpenHelper returns an Intent for a type it can handle and null
							// otherwise. A null result shows the viewer hint instead.
							Intent it = fo.open(fileType, localpath);
							if (it != null) {
								startActivity(it);
							} else {
								// 不支持的文件类型 给个提示框 支持的 就限定出来；
								// 不支持的给出提示 请客户使用软件打开
								showViewerMissingAlert(fileType);
							}
							// After an open, the row shows only the open button.
							download_btn.setVisibility(View.GONE);
							open_btn.setVisibility(View.VISIBLE);
							break;
						case DOWNLOAD_FILE:
							download_btn.setVisibility(View.GONE);
							open_btn.setVisibility(View.VISIBLE);
							
							showToast("亲~附件已下载至"+FileHelper.getAttachmentClassToclassFilesDir()+"文件夹",Toast.LENGTH_LONG);
							break;
						case FILE_ALREADY_EXISTS:
							showViewerMissingAlert("");
							break;
						// An empty type matches no branch of showViewerMissingAlert, so the
						// generic hint is shown.
						case OPEN_FILE_NO:
							showViewerMissingAlert("");
							break;
						}
					} catch (Exception e) {
						showViewerMissingAlert(fileTypeTemp);
					}
				}
			};

			/**
			 * Builds a click-count report for the resource. optType "1" sends the user role, and
			 * any other value sends the attachment ID, each with its own optid.
			 */
			class UpdateFileClickNum implements Runnable {
				HashMap<String, String> req = new HashMap<String, String>();
				public UpdateFileClickNum(String threadId,String attachmentID,String optType) {
					req.put("loginName", GlobalVariables.USER_ACCOUNT);
					req.put("threadId", threadId);
					if("1".equals(optType)){
						req.put("userRole", GlobalVariables.USER_ROLE);
						req.put("optid", "10116102");
					}else{
						req.put("attachmentID", attachmentID);
						req.put("optid", "10116103");
					}
				}
				
				public void run() {
					try {
						// The response is decoded and then ignored, and failures are only printed.
						byte[] by = SocketHttpRequester.post(CommonURL.attachment_click_num_URL, req,"utf-8");
						new String(by,"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Shows a hint naming the kind of viewer to install, chosen from the file type.
		 */
		private void showViewerMissingAlert(String fileType) {
			final AlertDialog dlg = new AlertDialog.Builder(V2AttachmentListFirstActivity.this)
					.create();
			// The dialog is shown before its window content is replaced, so the custom layout
			// takes the place of the default alert layout.
			dlg.show();
			Window window = dlg.getWindow();
			// 设置弹窗的布局
			window.setContentView(R.layout.ww_pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			String viewerName;
			String msg = "";
			// Branches are tried in order with case-sensitive substring tests, so "docx" matches
			// the office branch, and a mixed-case type such as "Pdf" matches none and gets the
			// generic message.
			if (fileType.contains("doc") || fileType.contains("ppt") || fileType.contains("xls") ) {
				viewerName = "OFFICE";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else if (fileType.contains("jpg") || fileType.contains("jpeg") || 
					fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp") ||
					fileType.contains("JPG") || fileType.contains("JPEG") || 
					fileType.contains("PNG") || fileType.contains("GIF") || fileType.contains("BMP")) {
				viewerName = "图片查看";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else if (fileType.equals("zip") || fileType.equals("rar") || 
					fileType.equals("cab") || fileType.equals("7z") ||
					fileType.equals("ZIP") || fileType.equals("RAR") || 
					fileType.equals("CAB") || fileType.equals("7Z")) {
				viewerName = "解压缩软件";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else if (fileType.contains("mpg") || fileType.contains("mpeg") || 
					fileType.contains("avi") || fileType.contains("wmv") || 
					fileType.contains("mp4") || fileType.contains("rm") || 
					fileType.contains("rmvb") || fileType.contains("3gp") || 
					fileType.contains("asf") || 
					fileType.contains("MPG") || fileType.contains("MPEG") || 
					fileType.contains("AVI") || fileType.contains("WMV") || 
					fileType.contains("MP4") || fileType.contains("RM") || 
					fileType.contains("RMVB") || fileType.contains("3GP") || 
					fileType.contains("ASF") ) {
				viewerName = "视频播放";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else if (fileType.contains("swf") || fileType.contains("flv") || 
					fileType.contains("SWF") || fileType.contains("FLV")) {
				viewerName = "FLASH播放";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else if (fileType.contains("pdf") || fileType.contains("PDF")) {
				viewerName = "PDF";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else if (fileType.contains("wma") || fileType.contains("mp3") || 
					fileType.contains("ra") ||
					fileType.contains("WMA") || fileType.contains("MP3") || 
					fileType.contains("RA")) {
				viewerName = "音频播放";
				msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			}else
				msg = "亲~请在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
			tv_content.setText(msg);
			// 监听事件
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}

		// 设置当前文件的类型 以及根据当前文件类型 显示 ；
		private void loadImage(TextView attachment_type, String fileName) {
			// The extension is lowercased, so only lowercase tests are needed. A name without a
			// dot yields the whole name, for example "readme" for "README", which ends as the
			// unknown label.
			String fileType = fileName.substring(
					fileName.lastIndexOf(".") + 1, fileName
							.length()).toLowerCase();
			// Every branch below, including the final else, overwrites this text.
			attachment_type.setText(" " + fileType + " ");
			if (fileType.contains("doc")) {
				// Fixed labels for office and text types: "slides.pptx" shows " PPT ", while other
				// known types show their own extension uppercased.
				attachment_type.setText(" DOC ");
					
			} else if (fileType.contains("ppt")) {
				attachment_type.setText(" PPT ");
			} else if (fileType.contains("xls")) {
				attachment_type.setText(" Excel ");
			}else if (fileType.contains("txt")) {
				attachment_type.setText(" TXT ");
			}
			else if (fileType.contains("jpg") || fileType.contains("jpeg") || 
					fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");				
			} else if (fileType.equals("zip") || fileType.equals("rar") || 
					fileType.equals("cab") || fileType.equals("7z")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");				
			} else if (fileType.contains("mpg") || fileType.contains("mpeg") || 
					fileType.contains("avi") || fileType.contains("wmv") || 
					fileType.contains("mp4") || fileType.contains("rm") || 
					fileType.contains("rmvb") || fileType.contains("3gp") || 
					fileType.contains("asf")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("swf") || fileType.contains("flv")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");					
			} else if (fileType.contains("pdf")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");				
			} else if (fileType.contains("wma") || fileType.contains("mp3") || 
					fileType.contains("ra")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");					
			} else {
				attachment_type.setText(" 未知 ");				
			}
		}

	}
	
	/**
	 *
	 * 第一次加载/点击下一页加载异步从远程获取数据
	 */
	private final class MyAsy implements Runnable {
		JSONObject cipherTextObj;
		int biz;
		HashMap<String, String> req;
		/**
		 * Runs on the calling thread, so Page_num holds nextpage as it is at construction time and
		 * not when the request runs.
		 */
		public MyAsy(String module, int biz) {
			this.biz = biz;
			cipherTextObj = new JSONObject();
			try {
				// Each request gets a fresh 32-character serial number and timestamp from
				// MyLittleTools.
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));// 交易流水号
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("Module", module);
				cipherTextObj.put("IsCount_size", "1");// 是否返回记录总数
				// Matches pageSize; handler treats a page shorter than this as the last one.
				cipherTextObj.put("Limit", "10");
				cipherTextObj.put("Creator", GlobalVariables.USER_ACCOUNT);
				// Parents are sent as user type "1", and every other role as "2".
				if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
					cipherTextObj.put("UserType", "1");
				} else {
					cipherTextObj.put("UserType", "2");
				}
				cipherTextObj.put("Page_num",nextpage+"");
				cipherTextObj.put("Res_channel", "3");// 资源来源
				cipherTextObj.put("ResourceName", keyword);
				cipherTextObj.put("GradeId", gradeId);
				cipherTextObj.put("CoursesId", courseId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void run() {
			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
			try {
				String jsonString = DoucumentResHttpCliet.getPostMethodBanbantong("/ecp/resources_share", cipherTextObj.toString(), "utf-8"); 
				System.out.println("==================1============" + jsonString);
				// An empty response is treated as a network error.
				if (!jsonString.equals("")) {

					JSONArray arr = new JSONArray(jsonString);
					// An empty array means there are no more rows, whether on the first page or on
					// a later one.
					if (arr.length() > 0) {

						for (int i = 0; i < arr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();

							JSONObject j = arr.getJSONObject(i);
							hm.put("Title", j.getString("ResourceName"));
							hm.put("ResUrl", j
									.getString("ResourceUrl"));
							hm.put("FileName", j.getString("ResourceName") + "." + j.getString("ExtensionName"));
							// The server may send the literal string "null" for the size, which
							// becomes an empty display value.
							if(j.getString("ResourceSize").equals("null")){
								hm.put("Size", "");
							} else {
								hm.put("Size", j.getString("ResourceSize"));
							}
							// getString throws when a key is missing, and the catch below then
							// reports the whole page as an error.
							hm.put("HitCount", j.getString("Browse_count"));
							hm.put("DownCount", j.getString("Download_count"));
							dataList.add(hm);
						}

					} else {
						// A later page that comes back empty clears emptyFlag so that reaching the
						// end of a non-empty list doesn't switch to the no-data view. The flag is
						// never set back to true.
						if (biz == SECOND) {
							emptyFlag = false;
						}
						handler.sendMessage(handler.obtainMessage(EMPTY));

						return;
					}

				} else {
					handler.sendMessage(handler.obtainMessage(ERROR));

					return;
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
				Log.i("error", "视频-->子线程:" + e.toString());
				return;
			}
			// The rows travel to the UI thread as a map under "dataList", and the message code is
			// the biz value given to the constructor.
			Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
			dateMap.put("dataList", dataList);
			handler.sendMessage(handler.obtainMessage(biz, dateMap));
		}
	}
	
		/**
		 * 更新ui的handler
		 */
		Handler handler = new Handler() {
			// Applies MyAsy and local-folder results on the UI thread. Any exception is swallowed,
			// which leaves the list unchanged.
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case FIRST:
						Map<String, ArrayList<HashMap<String, String>>> temp = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
						if (temp != null && temp.size() > 0) {
							// 把获得的数据全部追加到datalist
							attachList.addAll(temp.get("dataList"));

							// A first page always gets a new adapter over attachList. loadfinish
							// stays true only for a full page: 7 rows give false, so scrolling
							// won't ask for page 2.
							adapter = new AttachmentGridViewAdapter(
									V2AttachmentListFirstActivity.this, attachList);

							attach_search_list.setAdapter(adapter);

							// 判断当获得要显示的数据不满一页
							loadfinish = temp.get("dataList").size() >= pageSize;
						} else {
							attachList = new ArrayList<HashMap<String, String>>();
							adapter = null;
							attach_search_list.setAdapter(adapter);
							Toast.makeText(V2AttachmentListFirstActivity.this, "亲~没有检索出相关知识点大全资源！",
									Toast.LENGTH_LONG).show();
							loadfinish = false;
						}
						break;
					case SECOND:
						Map<String, ArrayList<HashMap<String, String>>> temp1 = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
						// A later page is applied only while a shared-list adapter exists.
						if (adapter != null) {
							if (temp1 != null && temp1.size() > 0) {

								attachList
										.addAll(temp1
												.get("dataList"));

								// 追加完item数据后，告诉适配器数据有更新
								adapter.notifyDataSetChanged();

								// 判断当获得的数据不满一页
								loadfinish = temp1.get("dataList").size() >= pageSize;

							} else {
								loadfinish = false;
							}
						}
						break;

					case ERROR:
						// Reopens the paging gate so scrolling to the bottom again retries the
						// request.
						loadfinish = true;
						showToast("亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT );
						break;
					case EMPTY:

						// The no-data view replaces the list only while emptyFlag is still true,
						// that is, when no later page has come back empty.
						if (emptyFlag) {
							nodata_textview.setVisibility(View.VISIBLE);
							knowledge_ll.setVisibility(View.GONE);
						}
						loadfinish = true;
						Toast.makeText(V2AttachmentListFirstActivity.this, "亲~已加载所有同步教学资源！",
								Toast.LENGTH_LONG).show();
						break;
					case MYATTACH:
						// Local files replace the shared adapter in the list view. The shared
						// adapter field is kept, so the online tab can restore it.
						List<Map<String, String>> tempList = (List<Map<String, String>>) msg.obj;
						myAttachAdapter = new AttachmentMyAttachAdapter(V2AttachmentListFirstActivity.this, tempList);

						attach_search_list.setAdapter(myAttachAdapter);
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		
		class SearchBtnClickListener implements OnClickListener {

			/**
			 * Starts a keyword search. An empty text field is ignored.
			 */
			public void onClick(View v) {
				String searchTextStr = searchText.getText().toString();
				if(searchTextStr != null && !"".equals(searchTextStr)){
					showType = true;
					online_attach.setBackgroundResource(R.drawable.ww_online_attach_click);
					my_attach.setBackgroundResource(R.drawable.ww_my_attach);
					// Grade and course filters are cleared, so a typed search is by keyword only.
					gradeId = "";
					courseId = "";
					keyword = searchTextStr;
					//点击后清空资源列表
					attachList = new ArrayList<HashMap<String, String>>();
					adapter = null;
					// nextpage must be reset before MyAsy is constructed, because the constructor
					// reads it for Page_num.
					nextpage = 1;
					attach_search_list.setAdapter(adapter);
					new Thread(new MyAsy("1", FIRST)).start();
				}
			}
		}
		
		/**
		 * 我的附件按钮的点击事件
		 * 
		 */
		private class MyAttachRlClickListener implements OnClickListener {
			public void onClick(View v) {
				try {
					// Switching to local files stops onScroll paging and lists the folder on a
					// worker thread.
					showType = false;
					online_attach.setBackgroundResource(R.drawable.ww_online_attach);
					my_attach.setBackgroundResource(R.drawable.ww_my_attach_click);
					new Thread(new MyAttachBtnClickThread()).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		/**
		 * 在线附件按钮的点击事件
		 * 
		 */
		private class OnlineAttachRlClickListener implements OnClickListener {
			public void onClick(View v) {
				try {
					showType = true;
					online_attach.setBackgroundResource(R.drawable.ww_online_attach_click);
					my_attach.setBackgroundResource(R.drawable.ww_my_attach);
					// Restores the shared-list adapter, which may be null if the last search found
					// nothing.
					attach_search_list.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 读取本地附件文件夹中的文件列表
		 * 
		 */
		private class MyAttachBtnClickThread implements Runnable{
			/**
			 * Lists only the top level of the attachment folder, so per-account subfolders appear
			 * as entries and their files do not. If the folder is missing, no message is sent and
			 * the list keeps its current adapter.
			 */
			public void run() {
				File path = new File(FileHelper.getAttachmentClassToclassFilesDir().toString());
				if (path.exists()) {
					// 创建集合用于存放文件夹目录
					List<Map<String, String>> attachList = new ArrayList<Map<String,String>>();
					// 取出文件夹目录
					File[] file = path.listFiles();
					for (File f : file) {
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("fileName", f.getName());
						attachList.add(tempMap);
					}
					handler.sendMessage(handler.obtainMessage(MYATTACH,attachList));
					return;
				}
			}
		}
		
		class AttachmentMyAttachAdapter extends BaseAdapter {
			private LayoutInflater inflater;
			private Context context;
			// 里面包含一个map数据
			private List<Map<String, String>> attachList;
			public AttachmentMyAttachAdapter(Context context, List<Map<String, String>> list) {
				this.attachList = list;
				this.context = context;
				inflater = LayoutInflater.from(context);
			}
			/**
			 * 获得条目数量
			 */
			public int getCount() {
				return attachList.size();
			}
			/**
			 * 获得条目
			 */
			public Object getItem(int position) {
				return attachList.get(position);
			}
			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated on every call; convertView is not reused.
				View view = inflater.inflate(R.layout.ww_wmyattachment_list_item,null);
				RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);
				TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
				TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
				Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
				String fileName = attachList.get(position).get("fileName");
				// The title is the part before the last dot, or the whole name when there is no
				// dot.
				String fileTitle = fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
				attachment_title_tv.setText(fileTitle);
				open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(fileName));
				delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
				// The delete listener reads the file name back from this tag when the deletion is
				// confirmed.
				delete_btn.setTag(fileName);
				loadImage(attachment_type, fileName);
			    return view;
			}

			// 设置当前文件的类型 以及根据当前文件类型 显示 ；
			private void loadImage(TextView attachment_type, String fileName) {
				String fileType = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName
								.length()).toLowerCase();
				attachment_type.setText(" " + fileType + " ");
				if (fileType.contains("doc")) {
					attachment_type.setText(" DOC ");
						
				} else if (fileType.contains("ppt")) {
					attachment_type.setText(" PPT ");
				} else if (fileType.contains("xls")) {
					attachment_type.setText(" Excel ");
				}else if (fileType.contains("txt")) {
					attachment_type.setText(" TXT ");
				}
				else if (fileType.contains("jpg") || fileType.contains("jpeg") || 
						fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp")) {
					attachment_type.setText(" " + fileType.toUpperCase() + " ");				
				} else if (fileType.equals("zip") || fileType.equals("rar") || 
						fileType.equals("cab") || fileType.equals("7z")) {
					attachment_type.setText(" " + fileType.toUpperCase() + " ");				
				} else if (fileType.contains("mpg") || fileType.contains("mpeg") || 
						fileType.contains("avi") || fileType.contains("wmv") || 
						fileType.contains("mp4") || fileType.contains("rm") || 
						fileType.contains("rmvb") || fileType.contains("3gp") || 
						fileType.contains("asf")) {
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				} else if (fileType.contains("swf") || fileType.contains("flv")) {
					attachment_type.setText(" " + fileType.toUpperCase() + " ");					
				} else if (fileType.contains("pdf")) {
					attachment_type.setText(" " + fileType.toUpperCase() + " ");				
				} else if (fileType.contains("wma") || fileType.contains("mp3") || 
						fileType.contains("ra")) {
					attachment_type.setText(" " + fileType.toUpperCase() + " ");					
				} else {
					attachment_type.setText(" 未知 ");				
				}
			}
			
			
			//文件删除的监听
			class DeleteAttachmentFileListener implements OnClickListener{
				/**
				 * Index captured when the row was bound, used to remove the entry from this
				 * adapter's list after deletion.
				 */
				private int position;
				public DeleteAttachmentFileListener(int position) {
					this.position = position;
				}
				public void onClick(final View v) {
					final Dialog dialog = new Dialog(V2AttachmentListFirstActivity.this, R.style.loading_dialog);
					dialog.setContentView(R.layout.ww_wdialog_green);
					Window window = dialog.getWindow();
					Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
					Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
					TextView title = (TextView) window.findViewById(R.id.title);
					TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
					title.setText("友情提示");
					dialog_content.setText("亲~确认删除该文件吗？");
					cancelBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});
					yesBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							String fileName = v.getTag().toString();
							File path = new File(FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName);
								deleteFile(path);
								attachList.remove(position);
								// Removes one whole "name," entry from the cache list. With
								// "a.pdf,b.pdf," and the name "a.pdf", the prefixed text
								// ",a.pdf,b.pdf," becomes ",b.pdf,", and dropping the first
								// character leaves "b.pdf,". The name is quoted so dots match
								// literally, and the lookbehind keeps the preceding comma in
								// place.
								GlobalVariables.knowledgeclassToclassAttach = ("," + GlobalVariables.knowledgeclassToclassAttach).replaceAll("(?<=,)" + java.util.regex.Pattern.quote(fileName) + ",", "").substring(1);
								myAttachAdapter.notifyDataSetChanged();
							dialog.cancel();
						}
					});
					dialog.show();
				}
				/**
				 * Deletes a file, or a folder with its contents depth-first, since a folder must
				 * be empty before it can be deleted. A path that doesn't exist only shows a toast.
				 */
				public  void deleteFile(File file) {  
					if (file.exists()) {  
						if (file.isFile()) {  
							file.delete();  
						} else if (file.isDirectory()) {  
						File files[] = file.listFiles();  
						for (int i = 0; i < files.length; i++) {  
							deleteFile(files[i]);  
							}  
						} 
						file.delete();  
					} else {  
						Toast.makeText(getApplicationContext(), "文件不存在！", Toast.LENGTH_LONG).show();  
					}  
				}  
			}
			
			
			class OpenAttachmentFileClickListener implements OnClickListener{
				private String fileName;
				public OpenAttachmentFileClickListener(String fileName) {
					this.fileName = fileName;
				}
				/**
				 * Opens the file straight from the base attachment folder, with the same
				 * FileOpenHelper fallback to the viewer hint as the shared list.
				 */
				public void onClick(final View v) {
					pbLoading.setVisibility(View.VISIBLE);
					String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
					try {
						FileOpenHelper fo = FileOpenHelper.getInstance();
						Intent it = fo.open(fileType, FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName);
						if (it != null) {
							startActivity(it);
						} else {
							// 不支持的文件类型 给个提示框 支持的 就限定出来；
							// 不支持的给出提示 请客户使用软件打开
							showViewerMissingAlert(fileType);
						}
						pbLoading.setVisibility(View.GONE);
					} catch (Exception e) {
						pbLoading.setVisibility(View.GONE);
						showViewerMissingAlert(fileType);
					}
				}
			}
			private void showViewerMissingAlert(String fileType) {
				final AlertDialog dlg = new AlertDialog.Builder(V2AttachmentListFirstActivity.this)
						.create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置弹窗的布局
				window.setContentView(R.layout.ww_pop_knowledge_attach);
				Button ok = (Button) window.findViewById(R.id.btn_yes);
				TextView tv_content = (TextView) window
						.findViewById(R.id.tv_content);
				String msg = "";
				String viewerName;
				
				// This version also tests uppercase office types, so "DOC" gets the office hint
				// here. Otherwise the tests and their order match the adapter's version.
				if (fileType.contains("doc") || fileType.contains("ppt") || fileType.contains("xls") 
						|| fileType.contains("DOC") || fileType.contains("PPT") || fileType.contains("XLS")
						 || fileType.contains("DOCX") || fileType.contains("PPTX") || fileType.contains("XLSX")) {
					viewerName = "OFFICE";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else if (fileType.contains("jpg") || fileType.contains("jpeg") || 
						fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp") ||
						fileType.contains("JPG") || fileType.contains("JPEG") || 
						fileType.contains("PNG") || fileType.contains("GIF") || fileType.contains("BMP")) {
					viewerName = "图片查看";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else if (fileType.equals("zip") || fileType.equals("rar") || 
						fileType.equals("cab") || fileType.equals("7z") ||
						fileType.equals("ZIP") || fileType.equals("RAR") || 
						fileType.equals("CAB") || fileType.equals("7Z")) {
					viewerName = "解压缩软件";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else if (fileType.contains("mpg") || fileType.contains("mpeg") || 
						fileType.contains("avi") || fileType.contains("wmv") || 
						fileType.contains("mp4") || fileType.contains("rm") || 
						fileType.contains("rmvb") || fileType.contains("3gp") || 
						fileType.contains("asf") || 
						fileType.contains("MPG") || fileType.contains("MPEG") || 
						fileType.contains("AVI") || fileType.contains("WMV") || 
						fileType.contains("MP4") || fileType.contains("RM") || 
						fileType.contains("RMVB") || fileType.contains("3GP") || 
						fileType.contains("ASF") ) {
					viewerName = "视频播放";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else if (fileType.contains("swf") || fileType.contains("flv") || 
						fileType.contains("SWF") || fileType.contains("FLV")) {
					viewerName = "FLASH播放";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else if (fileType.contains("pdf") || fileType.contains("PDF")) {
					viewerName = "PDF";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else if (fileType.contains("wma") || fileType.contains("mp3") || 
						fileType.contains("ra") ||
						fileType.contains("WMA") || fileType.contains("MP3") || 
						fileType.contains("RA")) {
					viewerName = "音频播放";
					msg = "亲~请下载" + viewerName + "软件或在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				}else
					msg = "亲~请在您的电脑上登录http://www.learnplatform.example教育云平台进行查看！";
				tv_content.setText(msg);
				// 监听事件
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
			}
		}
}
