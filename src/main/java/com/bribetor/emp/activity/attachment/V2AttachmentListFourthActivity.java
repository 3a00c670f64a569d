/*
 * Lists shared attachment resources from the server, filtered by grade, course and keyword, and
 * lets the user download or open them; a second mode lists files already in the local attachment
 * folder. onCreate settles the filters and starts a MyAsy on a worker thread. MyAsy builds a JSON
 * request, posts it, parses the reply into row maps and sends them to the activity handler, which
 * builds a new adapter for the first page or appends later pages to the shared data list. Each
 * row's listener runs a download or open thread that reports back through handlers created on the
 * UI thread. The global comma-joined string GlobalVariables.knowledgeclassToclassAttach records
 * names opened or downloaded; rows read it to choose their button, and the download and delete
 * code writes it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.DoucumentResHttpCliet;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * Implements the pull-down callbacks, onRefresh reloading page one and onMore fetching the next
 * page, and keeps the online result adapter in a field so switching modes can restore it without a
 * new request.
 */
public class V2AttachmentListFourthActivity extends BaseActivity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{

	/**
	 * Holds the saved search conditions whose grade and course values take precedence over those
	 * passed in the intent.
	 */
	private SharedPreferences sharedPrefrences;
	private Button top_btn_return;
	private EditText searchText;
	private ImageButton btnsearch,my_attach,online_attach;
	private String gradeId, courseId ,keyword;
	private ProgressBar pbLoading;
	private PullDownView mPullDownView;
	private ListView msgList;
	private AttachmentGridViewAdapter adapter;
	/**
	 * loadfinish is true only while no page request is in flight and more pages may exist; paging
	 * code clears it before starting a SECOND request, and the handler sets it again from the
	 * result size. showType is true in online mode, and the scroll listener pages only then.
	 */
	private boolean loadfinish = true,showType = true;
	private AttachmentMyAttachAdapter myAttachAdapter;
	private RelativeLayout my_attach_rl,online_attach_rl;
	private LinearLayout knowledge_ll;
	private TextView nodata_textview;
	/**
	 * A page that brings back fewer rows than this is taken as the last, so the handler leaves
	 * loadfinish false and no further page is requested.
	 */
	private int pageSize = 6;
	/**
	 * Page number sent by SECOND requests; the MyAsy constructor reads it, so it must be updated
	 * before the MyAsy is built.
	 */
	private int nextpage = 1;
	private MyLittleTools myLittleTools;
	// 查询到的数据
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Message codes for the activity handler; FIRST and SECOND also tell MyAsy which request to
	 * build. They share no handler with the codes in OpenFileClickListener, so equal values there
	 * do no harm.
	 */
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int MYATTACH = 500;
	
	/**
	 * Cleared once a SECOND request comes back empty, so a last empty page does not replace
	 * already loaded rows with the no-data view.
	 */
	private Boolean emptyFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Marks the window as having no title bar, which must be requested before the layout is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无头模式，这句话一定要在setContentView()之前调用
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_wv2_knowledge_attach_searchlist2);
		// 将本Activity放入到集合中
		CompleteQuit.getInstance().addActivity(this);
		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myLittleTools = new MyLittleTools();
		data = new ArrayList<HashMap<String, String>>();
		// The pull-down view wraps the list; its ListView is taken out so the adapters can be set
		// on it directly.
		mPullDownView = (PullDownView) findViewById(R.id.lv_chat);
		mPullDownView.setOnPullDownListener(this);
		msgList = mPullDownView.getListView();
		msgList.setBackgroundResource(R.drawable.ww_wtimer_list_selector);
		msgList.setDividerHeight(0);
		
		data = new ArrayList<HashMap<String, String>>();
		// The adapter holds this same list object, so entries later added to data show up after
		// notifyDataSetChanged.
		adapter = new AttachmentGridViewAdapter(V2AttachmentListFourthActivity.this,data);
		msgList.setAdapter(adapter);
		
		// Automatic fetching at the list end is turned off, so further pages come only from onMore
		// or the scroll listener.
		mPullDownView.enableAutoFetchMore(false, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();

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
		// 获取年级id，科目id
		gradeId = getIntent().getStringExtra("gradeId");
		courseId = getIntent().getStringExtra("courseId");
		keyword = getIntent().getStringExtra("keyword");
		sharedPrefrences = getSharedPreferences(GlobalVariables.KNOWLEDGE_CONDITION_XML,
				Context.MODE_PRIVATE);
		String gradeIdShare = sharedPrefrences.getString(GlobalVariables.KNOWLEDGE_CONDITION_GRADE_XML, "");
		String courseIdShare = sharedPrefrences.getString(GlobalVariables.KNOWLEDGE_CONDITION_COURSE_XML, "");
		// A saved value replaces the intent value only when it is neither empty nor the literal
		// "error".
		if (gradeIdShare != null && !"".equals(gradeIdShare) && !"error".equals(gradeIdShare)) {
			gradeId = gradeIdShare;
		}
		if (courseIdShare != null && !"".equals(courseIdShare) && !"error".equals(courseIdShare)) {
			courseId = courseIdShare;
		}
		// Null filters become empty strings so the request JSON always carries all three keys.
		gradeId = gradeId == null ? "" : gradeId;
		courseId = courseId == null ? "" : courseId;
		keyword = keyword == null ? "" : keyword;
		// 查询数据
		new Thread(new MyAsy("4", FIRST)).start();
	
		// 点击返回按钮，返回上一页面
		top_btn_return = (Button) findViewById(R.id.top_btn_return);

		// The back button behaves exactly like the system back key.
		top_btn_return.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				V2AttachmentListFourthActivity.this.onBackPressed();
			}});
		
		btnsearch.setOnClickListener(new SearchBtnClickListener());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below so the analytics agent can time each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration with CompleteQuit made in onCreate.
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Binds search results to rows. Each row shows a type label, title, size and read count, and
	 * exactly one of three controls: the download button, the open button or an indeterminate
	 * progress bar.
	 */
	class AttachmentGridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<HashMap<String, String>> classList;
		private Context context;
		private Map<Integer, Boolean> isDownloadMap = new HashMap<Integer, Boolean>();
		private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		public AttachmentGridViewAdapter(Context context,ArrayList<HashMap<String, String>> classList) {
			inflater = LayoutInflater.from(context);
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

		class ViewHolder {
			TextView attachment_title_tv;
			TextView attachment_hitnum_tv;
			TextView attachment_size_tv;
			TextView attachment_type;
			Button download_btn;
			Button open_btn;
			ProgressBar progress_bar;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Map<String, String> dataMap = classList.get(position);
			try {
				ViewHolder holder;
				if(convertView==null){
					// 绑定
					convertView = inflater.inflate(R.layout.ww_wattachment_grid_item, null);
					holder = new ViewHolder();
					holder.attachment_type = (TextView)convertView.findViewById(R.id.attachment_type);
					holder.attachment_title_tv = (TextView) convertView.findViewById(R.id.attachment_title_tv);
					holder.attachment_hitnum_tv = (TextView) convertView.findViewById(R.id.attachment_hitnum_tv);
					holder.attachment_size_tv = (TextView) convertView.findViewById(R.id.attachment_size_tv);
					holder.download_btn = (Button) convertView.findViewById(R.id.download_btn);
					holder.open_btn = (Button) convertView.findViewById(R.id.open_btn);
					holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag() ;
				}
				
				// FileName is the resource name, a dot and the server's extension, joined by
				// MyAsy; the type label and the open code split it at the last dot.
				String fileName = dataMap.get("FileName");
				loadImage(holder.attachment_type , fileName);
				
					// The flag is "true" only while a download started from this row is running; a
					// missing value is stored as "false" in the shared row map.
					if(dataMap.get("flag")==null || "".equals(dataMap.get("flag"))){
						dataMap.put("flag", "false");
					}
					// knowledgeclassToclassAttach is a comma-joined list of names, each followed by
					// a comma. A name counts as downloaded, and shows the open button, only when it
					// matches a whole entry.
					if (("," + GlobalVariables.knowledgeclassToclassAttach).contains("," + fileName + ",")) {
						    holder.download_btn.setVisibility(View.GONE);
						    holder.open_btn.setVisibility(View.VISIBLE);
						    holder.progress_bar.setVisibility(View.GONE);
					} else {
							// A row not yet downloaded shows the progress bar while its download
							// runs, otherwise the download button.
							if(dataMap.get("flag") !=null && "true".equals(dataMap.get("flag"))){
								 holder.download_btn.setVisibility(View.GONE);
								 holder.open_btn.setVisibility(View.GONE);
								 holder.progress_bar.setVisibility(View.VISIBLE);
							}else{
								holder.download_btn.setVisibility(View.VISIBLE);
								holder.open_btn.setVisibility(View.GONE);
								holder.progress_bar.setVisibility(View.GONE);
							}
					}
			
				// openType "1" opens the file directly; openType "2" on the download button first
				// shows a dialog offering open or download.
				holder.open_btn.setOnClickListener(new OpenFileClickListener(
						dataMap.get("ResUrl"), fileName,"", null, dataMap.get("threadId"),dataMap.get("attachmentID"), holder.download_btn,holder.open_btn,holder.progress_bar,"1",position,dataMap));
			
				holder.download_btn.setOnClickListener(new OpenFileClickListener(
						dataMap.get("ResUrl"), fileName, "",null, dataMap.get("threadId"),dataMap.get("attachmentID"),holder.download_btn,holder.open_btn,holder.progress_bar,"2",position,dataMap));

				//进度条
				holder.progress_bar.setIndeterminate(true);
					
				
				holder.attachment_title_tv.setText(dataMap.get("Title"));
				holder.attachment_size_tv.setText("  -   " + dataMap.get("Size"));
				holder.attachment_hitnum_tv.setText(dataMap.get("HitCount") + "人阅读");
			}catch(Exception e){
				Log.e("error", e.getMessage() );
			}
			
			return convertView;
		}
		/**
		 * Shows a dialog telling the user that no app can open the file and suggesting a kind of
		 * app to install. The branch is chosen by substrings of the extension, checked in order:
		 * "docx" matches the office branch through "doc", and "mp3" passes the video tests and
		 * lands in the audio branch. An empty type matches no branch and gets the general message.
		 */
		private void showViewerMissingAlert(String fileType) {
			final AlertDialog dlg = new AlertDialog.Builder(V2AttachmentListFourthActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 注意：重写AlertDialog定义的布局一定要在show之后
			window.setContentView(R.layout.ww_pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			String softMsg,msg;
			if (fileType.contains("doc") || fileType.contains("ppt") || fileType.contains("xls")||fileType.contains("DOC") || fileType.contains("PPT") 
					|| fileType.contains("XLS")||fileType.contains("DOCX") || fileType.contains("PPTX") || fileType.contains("XLSX")) {// OFFICE文件
				softMsg = "OFFICE";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png")
					|| fileType.contains("gif")||fileType.contains("bmp") || fileType.contains("JPG") 
					|| fileType.contains("JPEG") || fileType.contains("PNG")|| fileType.contains("GIF") 
					|| fileType.contains("BMP")){
				softMsg = "图片查看";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab")
					|| fileType.equals("7z")|| fileType.equals("ZIP") || fileType.equals("RAR") 
					|| fileType.equals("CAB") || fileType.equals("7Z")){
				softMsg = "解压缩软件";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi")
					|| fileType.contains("wmv")|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") 
					|| fileType.contains("3gp")|| fileType.contains("asf") || fileType.contains("MPG") || fileType.contains("MPEG") 
					|| fileType.contains("AVI")|| fileType.contains("WMV") || fileType.contains("MP4") || fileType.contains("RM") 
					|| fileType.contains("RMVB")|| fileType.contains("3GP") || fileType.contains("ASF")){
				softMsg = "视频播放";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("swf") || fileType.contains("flv") || fileType.contains("SWF") || fileType.contains("FLV")){
				softMsg = "FLASH播放";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("pdf") || fileType.contains("PDF")){
				softMsg = "PDF";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra") || fileType.contains("WMA") 
					|| fileType.contains("MP3") || fileType.contains("RA")){
				softMsg = "音频播放";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else {
				msg = "亲~请在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}

			// 为按钮绑定点击事件监听器
			tv_content.setText(msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
		/**
		 * Sets the type label from the lowercased text after the last dot; a name without a dot
		 * gives -1 + 1 = 0, so the whole name is tested. Example: "Lesson.PPTX" gives "pptx",
		 * which contains "ppt" and shows " PPT ". Unmatched types get the unknown label.
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
			attachment_type.setText(" "+fileType+" ");
			if(fileType.contains("doc")){
				attachment_type.setText(" DOC ");
			}else if(fileType.contains("ppt")){
				attachment_type.setText(" PPT ");
			}else if(fileType.contains("xls")){
				attachment_type.setText(" Excel ");
			}else if(fileType.contains("txt")){
				attachment_type.setText(" TXT ");
			}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png")
					|| fileType.contains("gif")||fileType.contains("bmp")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab")
					|| fileType.equals("7z")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi")
					|| fileType.contains("wmv")|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") 
					|| fileType.contains("3gp")|| fileType.contains("asf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("swf") || fileType.contains("flv")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("pdf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else{
				attachment_type.setText(" 未知 ");
			}
			
		}

		/**
		 * Handles the open and download buttons of one row. It starts an OpenAttachFileThread,
		 * whose result arrives either in myHandler (open results) or in that thread's
		 * downloadHandler (download progress and end), and both update this row's buttons and map.
		 */
		class OpenFileClickListener implements View.OnClickListener {
			/**
			 * Result codes for myHandler only.
			 */
			private static final int OPEN_FILE = 300;
			private static final int DOWNLOAD_FILE = 400;
			private static final int FILE_ALREADY_EXISTS = 500;
			private static final int OPEN_FILE_NO = 600;
			private  String resUrl;
			private String fileName;
			private Dialog dialog;
			private String optType;
			private String threadId;
			private String attachmentID;
			private Button download_btn;
			private Button open_btn;
			private String openType;
			private ProgressBar progress_bar;
			private Map<String, String> dataTempMap;
			private int positionId;

			public OpenFileClickListener(String resUrl, String fileName,
					String optType, Dialog dialog, String threadId,String attachmentID,
					Button download_btn, Button open_btn,ProgressBar progress_bar,String openType,int positionId, Map<String, String> dataTempMap) {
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
			@Override
			public void onClick(View v) {
				// Download button: a dialog offers cancel, open, or download; the open and
				// download choices start the same worker with optType "1" or "2".
				if ("2".equals(openType)) {
					final Dialog dialog = new Dialog(
							V2AttachmentListFourthActivity.this, R.style.loading_dialog);
					dialog.setContentView(R.layout.ww_dialog_green_attach);
					Window window = dialog.getWindow();
					Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
					Button openBtn = (Button) window.findViewById(R.id.open_btn);
					Button downloadBtn = (Button) window.findViewById(R.id.download_btn);
					TextView title = (TextView) window.findViewById(R.id.title);
					TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
					title.setText("友情提示");
					dialog_content.setText("亲~请选择文件操作类型：");
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});
					openBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty resource URL is reported as a damaged attachment and
							// nothing is started.
							if (!"".equals(resUrl)) {
								try {
									LoadDialogView.createLoadingDialog(
											V2AttachmentListFourthActivity.this,
											"亲~正在为您打开附件，请稍候...");
									// openAttachFile throws before any thread starts when the name
									// has no dot, which lands in the catch below as a
									// removed-attachment toast.
									openAttachFile(resUrl, fileName, "1",null);
								} catch (Exception e) {
									showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
								}
							} else {
								showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
							}
							dialog.cancel();
						}
					});
					downloadBtn
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!"".equals(resUrl)) {
										try {
											LoadDialogView
													.createLoadingDialog(
															V2AttachmentListFourthActivity.this,
															"亲~正在为您下载附件，请稍候...");
											// optType "2" opens a file already on disk and
											// downloads it only if missing.
											openAttachFile(resUrl, fileName, "2",dataTempMap);
											// Set after the thread starts so that a rebind of this
											// row shows the progress bar until the download
											// handler resets the flag.
											dataTempMap.put("flag", "true");
										} catch (Exception e) {
											showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
										}
									} else {
										showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
									}
									// The dialog closes whether or not the action started.
									dialog.cancel();
								}
							});
					dialog.show();
				} else {
					// Open button: the file is expected to be on disk already, so only an open is
					// attempted.
					if (!"".equals(resUrl)) {
						try {
							LoadDialogView.createLoadingDialog(
									V2AttachmentListFourthActivity.this,
									"亲~正在为您打开附件，请稍候...");
							openAttachFile(resUrl, fileName, "1",null);
						} catch (Exception e) {
							showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
						}
					} else {
						showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
					}
				}
			}
			
			
			/**
			 * Built when the listener is created inside getView on the UI thread, so messages sent
			 * from the worker run on the UI thread and may touch views.
			 */
			Handler myHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					// Every result first dismisses the loading dialog shown when the action
					// started.
					LoadDialogView.disLoadingDialog();
					String fileTypeTemp="";
					try{
					super.handleMessage(msg);
					switch (msg.what) {
					case OPEN_FILE:
						// The name is appended again on every open. Deleting uses replace, which
						// clears all copies.
						GlobalVariables.knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach + fileName +",";
						if (dataTempMap != null) {
							dataTempMap.put("flag", "false");
						}
						// The worker puts the absolute local path of the file in obj.
						String localpath = (String) msg.obj;
						FileOpenHelper fo = FileOpenHelper.getInstance();
						// The extension keeps its case here; FileOpenHelper gets it unchanged.
						String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length());
						fileTypeTemp=fileType;
						// A null intent means FileOpenHelper has none for this type, and the user
						// is told what kind of app to install.
						Intent it = fo.open(fileType, localpath);
						if (it != null) {
							V2AttachmentListFourthActivity.this.startActivity(it);
						} else {
							showViewerMissingAlert(fileType);
						}
						download_btn.setVisibility(View.GONE);
						open_btn.setVisibility(View.VISIBLE);
						break;
					case DOWNLOAD_FILE:
						download_btn.setVisibility(View.GONE);
						open_btn.setVisibility(View.VISIBLE);
						showToast("亲~附件已下载至"+FileHelper.getAttachmentClassToclassFilesDir()+"文件夹", Toast.LENGTH_LONG);
						
						break;
					// Shows the general message, since an empty type matches no branch of the
					// alert.
					case FILE_ALREADY_EXISTS:
						showViewerMissingAlert("");
						break;
					// The file to open is no longer on disk, so the row falls back to its download
					// button.
					case OPEN_FILE_NO:
						showToast("亲，该附件已删除，请重新下载！", Toast.LENGTH_LONG);
						open_btn.setVisibility(View.GONE);
						download_btn.setVisibility(View.VISIBLE);
						break;
					}
					}catch(Exception e){
						showViewerMissingAlert(fileTypeTemp);
					}
				};
			};

			/**
			 * Splits the full name at the last dot and hands the work to a new thread. Example:
			 * "a.b.pdf" gives name "a.b" and type "pdf"; a name without a dot makes substring(0,
			 * -1) throw, and the caller catches it.
			 */
			private void openAttachFile(String resUrl, String fileFullName,
					String optType,Map<String, String> dataTempMap) throws Exception {
				String fileType = fileFullName.substring(fileFullName.lastIndexOf(".") + 1, fileFullName.length());
				String fileName = fileFullName.substring(0,fileFullName.lastIndexOf("."));
				new Thread(new OpenAttachFileThread(resUrl, fileType, fileName,optType,fileFullName,dataTempMap))
						.start();
			}

			/**
			 * Worker for one open or download. The runnable is built on the UI thread in
			 * openAttachFile, so its downloadHandler field is tied to the UI thread too.
			 */
			class OpenAttachFileThread implements Runnable {

				int downLoadFileSize;
				long totalsize;
				String resUrl;
				String fileType;
				String optType;
				String fileName;
				String fileFullName;
				Map<String, String> dataTempMap;

				OpenAttachFileThread(String resUrl, String fileType,String fileName, String optType,String fileFullName, Map<String, String> dataTempMap) {
					this.resUrl = resUrl;
					this.fileType = fileType;
					this.optType = optType;
					this.fileName = fileName;
					this.fileFullName = fileFullName;
					this.dataTempMap = dataTempMap;
				}

				@Override
				public void run() {

					// optType "1" looks in the account subfolder for a logged-in user, creating
					// the folder if absent, and in the base attachment folder for a guest, then
					// sends OPEN_FILE_NO or OPEN_FILE with the path.
					if ("1".equals(optType)) {
						File cacheFile = null;
						if (GlobalVariables.IS_LOGIN) {
							try {
								cacheFile = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount());
								if (!cacheFile.exists()) {
									cacheFile.mkdir();
								}
								cacheFile = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount(), fileName
										+ "." + fileType);
							} catch (Exception e) {
							}
						} else {
							try {
								// The guest path is checked against the attachment folder after
								// canonical resolution, so a name such as "../x" cannot point
								// outside it.
								File openFile = new File(FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName+"."+fileType);
								if (!isInAttachmentDir(openFile)) {
									throw new IOException("Invalid attachment file name: " + fileName + "." + fileType);
								}
								cacheFile = openFile;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (!cacheFile.exists()) {
							android.os.Message msg = myHandler.obtainMessage(OPEN_FILE_NO,cacheFile.getAbsoluteFile().toString());
							msg.sendToTarget();
						} else {
							android.os.Message msg = myHandler.obtainMessage(OPEN_FILE,
									cacheFile.getAbsoluteFile().toString());
							msg.sendToTarget();
						}
					} else {
						// optType "2" first looks in the base folder, where guest downloads are
						// stored.
						File cacheFile = new File(FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName+"."+fileType);
						// A logged-in user's download sits in the per-account subfolder.
						if (GlobalVariables.IS_LOGIN && !cacheFile.exists()) {
							cacheFile = new File(FileHelper.getAttachmentClassToclassFilesDir()+"/"+GlobalVariables.userInfo.getAccount(), fileName+"."+fileType);
						}
						// An existing file is opened straight away instead of being downloaded
						// again.
						if (cacheFile.exists()) {
							android.os.Message msg = myHandler.obtainMessage(OPEN_FILE,
									cacheFile.getPath());
							msg.sendToTarget();
						} else {
							downLoadAttafile();
						}
					}
				}

				/**
				 * Streams the resource into the base folder in 4 KB chunks without progress
				 * messages, and only logs a failure without removing any partly written file.
				 */
				private void downLoadAttafileNoProgress() {
					try {
						URL url = new URL(resUrl);
						HttpURLConnection conection = (HttpURLConnection) url.openConnection();
						totalsize = conection.getContentLength();
						InputStream input = conection.getInputStream();
						File file = createFile(FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName+"."+fileType);
						OutputStream outputstream = new FileOutputStream(file);
						byte data[] = new byte[1024 * 4];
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
					}
				}
				
				/**
				 * Downloads into the account subfolder for a logged-in user or the base folder for
				 * a guest, sending 0 before copying, 2 after the copy loop and 3 on failure to
				 * downloadHandler.
				 */
				private void downLoadAttafile() {
					HttpURLConnection conection = null;
					InputStream input = null;
					OutputStream outputstream = null;
					File file = null;
					try {
						URL url = new URL(resUrl);
						conection = (HttpURLConnection) url.openConnection();
						// Asks for an uncompressed body so getContentLength gives the size of the
						// bytes actually read, which the percentage uses.
						conection.setRequestProperty("Accept-Encoding",
								"identity");
						conection.connect();
						totalsize = conection.getContentLength();
						input = conection.getInputStream();
						int download_precent = 0, precent;
						// The logged-in path does not go through createFile; FileOutputStream
						// creates the file, and the folder check below covers both paths.
						if (GlobalVariables.IS_LOGIN) {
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
										+ GlobalVariables.userInfo.getAccount(), fileName
										+ "." + fileType);
							} catch (Exception e) {
							}
						} else {
							file = createFile(FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName+"."+fileType);
						}
						if (!isInAttachmentDir(file)) {
							throw new IOException("Invalid attachment file name: " + fileName + "." + fileType);
						}
						outputstream = new FileOutputStream(file);
						byte data[] = new byte[1024 * 4];
						int temp = 0;
						sentMassage(0);
						while ((temp = input.read(data)) != -1) {
							outputstream.write(data, 0, temp);
							downLoadFileSize += temp;
							// Percentage done, from the counted bytes over Content-Length.
							// Example: 40960 of 204800 bytes gives 20; download_precent moves only
							// in steps of 5 or more.
							precent = (int) ((double) downLoadFileSize / totalsize * 100);
							if ((precent - download_precent) >= 5) {
								download_precent = precent;
							}
						}
						sentMassage(2);
						outputstream.flush();
						outputstream.close();
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
						// A partly written file is removed so it is never opened as complete.
						if (outputstream != null && file != null) {
							closeQuietly(outputstream);
							file.delete();
						}
						sentMassage(3);
					} finally {
						// Runs on success too; closeQuietly swallows the IOException a second
						// close might raise, and the connection is released in every case.
						closeQuietly(outputstream);
						closeQuietly(input);
						if (conection != null) {
							conection.disconnect();
						}
					}
				}

				/**
				 * Closes a stream if it is non-null and ignores any IOException, so cleanup can
				 * never throw.
				 */
				private void closeQuietly(Closeable stream) {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}
				}

				/**
				 * Rejects paths outside the attachment folder before creating anything;
				 * createNewFile leaves an existing file in place, and the FileOutputStream that
				 * follows overwrites it.
				 */
				private File createFile(String fileName) throws Exception {
					File file = new File(fileName);
					if (!isInAttachmentDir(file)) {
						throw new IOException("Invalid attachment file name: " + fileName);
					}
					file.createNewFile();
					return file;
				}

				/**
				 * Compares canonical paths, which resolve ".." and links, and requires the base
				 * path plus a separator as the prefix. Example: base "/sd/att" accepts
				 * "/sd/att/a.pdf" but refuses "/sd/att2/a.pdf" and "/sd/att/../a.pdf", which
				 * resolves to "/sd/a.pdf".
				 */
				private boolean isInAttachmentDir(File file) throws IOException {
					File base = new File(String.valueOf(FileHelper.getAttachmentClassToclassFilesDir()));
					String basePath = base.getCanonicalPath();
					String filePath = file.getCanonicalPath();
					return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
				}

				/**
				 * Posts a bare status code (0 started, 1 progress, 2 done, 3 failed) to the
				 * UI-thread download handler.
				 */
				public void sentMassage(int flag) {
					android.os.Message msg = new android.os.Message();
					msg.what = flag;
					downloadHandler.sendMessage(msg);
				}

				Handler downloadHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						try {
							super.handleMessage(msg);
							// Every message first shows the progress bar and hides both buttons.
							// Message 2 switches back to the open button, and message 3 to the
							// download button.
							progress_bar.setVisibility(View.VISIBLE);
							if(open_btn!=null){
								open_btn.setVisibility(View.GONE);
							}
							if(download_btn!=null){
								download_btn.setVisibility(View.GONE);
							}
							LoadDialogView.disLoadingDialog();
							switch (msg.what) {
									case 0:
										progress_bar.setProgress(0);
										break;
									case 1:
										// Integer percentage in long arithmetic, e.g. 51200 * 100
										// / 204800 = 25.
										int result = (int) (downLoadFileSize * 100 / totalsize);
										progress_bar.setProgress(result);
										break;
									case 2: //下载完成
										String knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach;
										// The finished name joins the global list with its
										// trailing comma, so every row bound later for this name
										// shows the open button.
										GlobalVariables.knowledgeclassToclassAttach = knowledgeclassToclassAttach + fileFullName  + ",";
										isDownloadMap.remove(positionId);
										// Any value other than "true" counts as not downloading,
										// so a rebind no longer shows the progress bar.
										dataTempMap.put("flag", "flase");
										if(open_btn!=null){
											open_btn.setVisibility(View.VISIBLE);
										}
										if(progress_bar!=null){
											progress_bar.setVisibility(View.GONE);
										}
										if(download_btn!=null){
											download_btn.setVisibility(View.GONE);
										}
										break;
									case 3:
										// On failure the row returns to its download button and
										// the flag is reset so a retry is offered.
										isDownloadMap.remove(positionId);
										dataTempMap.put("flag", "false");
										if(progress_bar!=null){
											progress_bar.setVisibility(View.GONE);
										}
										if(download_btn!=null){
											download_btn.setVisibility(View.VISIBLE);
										}
										break;
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				};
			}
		}
	}
	
	
	/**
	 * Requests the next page when the last row becomes visible in online mode and no request is in
	 * flight.
	 */
	public final class AttachSearchScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				if(showType){
						int loadtotal = firstVisibleItem + visibleItemCount;
						// Pages loaded so far, rounded up. Example: 14 rows with pageSize 6 gives
						// 3 pages, so nextpage becomes 4; an empty list gives 0 and nextpage 1,
						// which starts no request.
						int currentpage = (totalItemCount%pageSize==0)?(totalItemCount/pageSize):(totalItemCount/pageSize+1);
			
						nextpage=currentpage+1;
						if(loadtotal == totalItemCount && loadfinish ){
								if((nextpage)>1){
									if(pbLoading != null){
										pbLoading.setVisibility(View.VISIBLE);
									}
									// Cleared before the thread starts so repeated scroll events
									// do not fire duplicate requests; the handler sets it again.
									loadfinish = false;
									new Thread(new MyAsy("4", SECOND)).start();
								}
						}else{
							pbLoading.setVisibility(View.GONE);
						}
				}
			} catch (Exception e) {
				// A failure here re-enables paging so a later scroll can try again.
				loadfinish = true;
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	
	/**
	 * Builds the request JSON in the constructor, on the calling thread, so it captures the
	 * filters and nextpage as they are at that moment; run then posts it on the worker thread and
	 * sends the parsed rows to the handler. Any biz other than FIRST or SECOND leaves the request
	 * empty.
	 */
	private final class MyAsy implements Runnable{
		int biz;
		HashMap<String, String> req;
		JSONObject cipherTextObj;
		public MyAsy(String module, int biz) {
			this.biz = biz;
			cipherTextObj = new JSONObject();
			switch (biz) {
			case FIRST:
				try {
					// Request fields shared by both kinds; StreamingNo and TimeStamp come from
					// myLittleTools.
					cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
					cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
					cipherTextObj.put("Module", module); 
					cipherTextObj.put("IsCount_size", "1"); 
					cipherTextObj.put("Limit", "10");
					// A parent searches as the child's account with UserType "1"; any other role
					// uses its own account with UserType "2".
					if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
						cipherTextObj.put("Creator", GlobalVariables.CHILD_ACCOUNT); 
					} else{
						cipherTextObj.put("Creator", GlobalVariables.USER_ACCOUNT); 
					}
					
					if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
						cipherTextObj.put("UserType","1");
					} else{
						cipherTextObj.put("UserType","2");
					}
					// The first request always asks for page 1, whatever nextpage holds.
					cipherTextObj.put("Page_num", "1"); 
					cipherTextObj.put("Res_channel", "3");
					cipherTextObj.put("ResourceName", keyword);
					cipherTextObj.put("GradeId", gradeId);
					cipherTextObj.put("CoursesId", courseId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SECOND:
				try {
					cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
					cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
					cipherTextObj.put("Module", module); 
					cipherTextObj.put("IsCount_size", "1"); 
					cipherTextObj.put("Limit", "10");
					if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
						cipherTextObj.put("Creator", GlobalVariables.CHILD_ACCOUNT); 
					} else{
						cipherTextObj.put("Creator", GlobalVariables.USER_ACCOUNT); 
					}
					
					if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
						cipherTextObj.put("UserType","1");
					} else{
						cipherTextObj.put("UserType","2");
					}
					// Later requests ask for the page held in nextpage when this object is
					// constructed.
					cipherTextObj.put("Page_num", nextpage+"");
					cipherTextObj.put("Res_channel", "3");
					cipherTextObj.put("ResourceName", keyword);
					cipherTextObj.put("GradeId", gradeId);
					cipherTextObj.put("CoursesId", courseId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		@Override
		public void run() {
			ArrayList<HashMap<String, String>> dataList;
			// Both cases parse the same reply layout but call different client methods: FIRST uses
			// getPostMethodBanbantong, SECOND getPostMethod.
			switch (biz) {
			case FIRST:
				dataList = new ArrayList<HashMap<String, String>>();
				// The refresh indicator is finished before the request is sent.
				mPullDownView.RefreshComplete();
				
				try {					
					String jsonString = DoucumentResHttpCliet.getPostMethodBanbantong("/ecp/resources_share",cipherTextObj.toString(), "utf-8");
					
					// An empty reply is sent as ERROR, and a reply that is not a JSON array throws
					// into the catch, which also sends ERROR.
					if(!jsonString.equals("")){
						JSONArray arr = new JSONArray(jsonString);
						if(arr.length()>0){
							for (int i = 0; i < arr.length()&& arr!=null; i++) {
								HashMap <String, String> hm= new HashMap<String, String>();
								JSONObject j = arr.getJSONObject(i);
								hm.put("Title", j.getString("ResourceName"));
								hm.put("ResUrl",j.getString("ResourceUrl"));
								hm.put("FileName",j.getString("ResourceName")+"." +j.getString("ExtensionName"));
								// The server's literal "null" for the size is shown as blank.
								if(j.getString("ResourceSize").equals("null")){
									hm.put("Size","");
								}else{
									hm.put("Size", j.getString("ResourceSize"));
								}
								hm.put("HitCount",j.getString("Browse_count"));
								hm.put("DownCount",j.getString("Download_count"));
								dataList.add(hm);
							}
							
							// The rows are wrapped under "dataList", the key the handler reads.
							Map<String,ArrayList<HashMap<String, String>>> dateMap = new HashMap<String,ArrayList<HashMap<String, String>>>();
							dateMap.put("dataList", dataList);
							handler.sendMessage(handler.obtainMessage(FIRST,dateMap));
						}else{
							if(biz==SECOND){
								emptyFlag = false;
							}
							handler.sendMessage(handler.obtainMessage(EMPTY));
						}
					}else{
						handler.sendMessage(handler.obtainMessage(ERROR));
					}
					
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(ERROR));
					Log.i("error","视频-->子线程:" + e.toString());
				}
				
				break;
			case SECOND:
				ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
				try {
					String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/resources_share",cipherTextObj.toString(), "utf-8");
					// The more-loading indicator is finished right after the reply arrives, before
					// it is parsed.
					mPullDownView.notifyDidMore();
					if(!jsonString.equals("")){
						JSONArray arr = new JSONArray(jsonString);
						if(arr.length()>0){
							for (int i = 0; i < arr.length()&& arr!=null; i++) {
								HashMap <String, String> hm= new HashMap<String, String>();
								JSONObject j = arr.getJSONObject(i);
								hm.put("Title", j.getString("ResourceName"));
								hm.put("ResUrl",j.getString("ResourceUrl"));
								hm.put("FileName",j.getString("ResourceName")+"." +j.getString("ExtensionName"));
								if(j.getString("ResourceSize").equals("null")){
									hm.put("Size","");
								}else{
									hm.put("Size", j.getString("ResourceSize"));
								}
								hm.put("HitCount",j.getString("Browse_count"));
								hm.put("DownCount",j.getString("Download_count"));
								dataLists.add(hm);
							}
						Map<String,ArrayList<HashMap<String, String>>> dateMap = new HashMap<String,ArrayList<HashMap<String, String>>>();
						dateMap.put("dataList", dataLists);
						// biz is SECOND here, so the handler appends these rows.
						handler.sendMessage(handler.obtainMessage(biz,dateMap));
						}else{
							if(biz==SECOND){
								emptyFlag = false;
							}
							handler.sendMessage(handler.obtainMessage(EMPTY));
						}
					}else{
						handler.sendMessage(handler.obtainMessage(ERROR));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(ERROR));
					Log.i("error","视频-->子线程:" + e.toString());
				}
				break;
			}
		}
	}
	/**
	 * Created with the activity on the UI thread, so results posted by the worker threads update
	 * views on the UI thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				Map<String,ArrayList<HashMap<String, String>>> temp;
				switch (msg.what) {
				case FIRST:
					temp = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
					// data is replaced so that later SECOND results, appended to data, land in the
					// list held by the new adapter.
					data = temp.get("dataList");
					// MyAsy always puts exactly one entry in the map, so every FIRST message it
					// sends takes this branch.
					if (temp != null && temp.size() > 0) {
						adapter = new AttachmentGridViewAdapter(V2AttachmentListFourthActivity.this,data);
						msgList.setAdapter(adapter);
						// More pages are allowed only after a full page: 6 rows set loadfinish
						// true, 4 rows set it false.
						loadfinish = temp.get("dataList").size() >= pageSize;
					} else {
						data = new ArrayList<HashMap<String, String>>();
						adapter = null;
						msgList.setAdapter(adapter);
						Toast.makeText(V2AttachmentListFourthActivity.this,"亲~没有检索出相关知识点大全资源！", Toast.LENGTH_LONG).show();
						loadfinish = false;
					}
					mPullDownView.RefreshComplete();
					pbLoading.setVisibility(View.GONE);
					break;
				case SECOND:
					temp = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
					// After a new search the adapter stays null until its first page arrives, and
					// a page arriving before that is dropped.
					if (adapter != null) {
						if (temp != null && temp.size() > 0) {
							data.addAll(temp.get("dataList"));
							adapter.notifyDataSetChanged();
							loadfinish = temp.get("dataList").size() >= pageSize;
						} else {
							loadfinish = false;
						}
					}
					mPullDownView.loadComplete();
					pbLoading.setVisibility(View.GONE);
					break;
				case ERROR:
					// Paging is allowed again so the user can retry after a network error.
					loadfinish = true;
					pbLoading.setVisibility(View.GONE);
					showToast("亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT);
					break;
				case EMPTY:
					// Only while no later page has come back empty does an empty result hide the
					// list and show the no-data text.
					if(emptyFlag){
						nodata_textview.setVisibility(View.VISIBLE);
						knowledge_ll.setVisibility(View.GONE);
					}
					pbLoading.setVisibility(View.GONE);
					loadfinish = true;
					
					Toast.makeText(V2AttachmentListFourthActivity.this,"亲~已加载所有老师推荐资源！", Toast.LENGTH_LONG).show();
					break;
				case MYATTACH:
					pbLoading.setVisibility(View.GONE);
					// Shows the local file list; the online adapter stays in its field so
					// OnlineAttachRlClickListener can put it back.
					ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) msg.obj;
					myAttachAdapter = new AttachmentMyAttachAdapter(V2AttachmentListFourthActivity.this, tempList);
					msgList.setAdapter(myAttachAdapter);
					
					break;
				}
			} catch (Exception e) {
			}
		};
	};
	
	/**
	 * Lists the entries of the local attachment folder, each with open and delete actions; it
	 * inflates a new row every time and keeps no holder.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter{
		private List<Map<String, String>> attachList;
		private Context context;
		private LayoutInflater inflater;
		
		public AttachmentMyAttachAdapter(Context context,List<Map<String, String>> attachList) {
			super();
			this.attachList = attachList;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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
			View view = inflater.inflate(R.layout.ww_wmyattachment_list_item, null);
			RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);
			TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
			TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
			
			String fileName = attachList.get(position).get("fileName");
			// A listed name without a dot, such as a per-account subfolder, is shown whole.
			int dotIndex = fileName.lastIndexOf(".");
			String fileTitle = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
			attachment_title_tv.setText(fileTitle);
			// The delete listener gets the position for removing the list entry, and the button's
			// tag carries the name used to find the file.
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(fileName));
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			delete_btn.setTag(fileName);
			
			loadImage(attachment_type , fileName);
			return view;
		}
		
		/**
		 * Chooses the no-viewer message from the extension, with the same branches and order as
		 * the search adapter's alert.
		 */
		private void showViewerMissingAlert(String fileType) {
			final AlertDialog dlg = new AlertDialog.Builder(V2AttachmentListFourthActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 注意：重写AlertDialog定义的布局一定要在show之后
			window.setContentView(R.layout.ww_pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			String softMsg,msg;
			if (fileType.contains("doc") || fileType.contains("ppt") || fileType.contains("xls")||fileType.contains("DOC") || fileType.contains("PPT") 
					|| fileType.contains("XLS")||fileType.contains("DOCX") || fileType.contains("PPTX") || fileType.contains("XLSX")) {// OFFICE文件
				softMsg = "OFFICE";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png")
					|| fileType.contains("gif")||fileType.contains("bmp") || fileType.contains("JPG") 
					|| fileType.contains("JPEG") || fileType.contains("PNG")|| fileType.contains("GIF") 
					|| fileType.contains("BMP")){
				softMsg = "图片查看";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab")
					|| fileType.equals("7z")|| fileType.equals("ZIP") || fileType.equals("RAR") 
					|| fileType.equals("CAB") || fileType.equals("7Z")){
				softMsg = "解压缩软件";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi")
					|| fileType.contains("wmv")|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") 
					|| fileType.contains("3gp")|| fileType.contains("asf") || fileType.contains("MPG") || fileType.contains("MPEG") 
					|| fileType.contains("AVI")|| fileType.contains("WMV") || fileType.contains("MP4") || fileType.contains("RM") 
					|| fileType.contains("RMVB")|| fileType.contains("3GP") || fileType.contains("ASF")){
				softMsg = "视频播放";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("swf") || fileType.contains("flv") || fileType.contains("SWF") || fileType.contains("FLV")){
				softMsg = "FLASH播放";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("pdf") || fileType.contains("PDF")){
				softMsg = "PDF";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra") || fileType.contains("WMA") 
					|| fileType.contains("MP3") || fileType.contains("RA")){
				softMsg = "音频播放";
				msg = "亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}else {
				msg = "亲~请在您的电脑上登录http://www.portal.example教育云平台进行查看！";
			}

			// 为按钮绑定点击事件监听器
			tv_content.setText(msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
		/**
		 * Builds the type label from the name the same way as the search adapter's loadImage; a
		 * subfolder name without a dot is tested whole.
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
			attachment_type.setText(" "+fileType+" ");
			if(fileType.contains("doc")){
				attachment_type.setText(" DOC ");
			}else if(fileType.contains("ppt")){
				attachment_type.setText(" PPT ");
			}else if(fileType.contains("xls")){
				attachment_type.setText(" Excel ");
			}else if(fileType.contains("txt")){
				attachment_type.setText(" TXT ");
			}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png")
					|| fileType.contains("gif")||fileType.contains("bmp")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab")
					|| fileType.equals("7z")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi")
					|| fileType.contains("wmv")|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") 
					|| fileType.contains("3gp")|| fileType.contains("asf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("swf") || fileType.contains("flv")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("pdf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else{
				attachment_type.setText(" 未知 ");
			}	
		}
		
		/**
		 * Opens a local entry by its path directly under the base attachment folder.
		 */
		class OpenAttachmentFileClickListener implements View.OnClickListener{

			private String fileName;

			public OpenAttachmentFileClickListener(String fileName) {
				this.fileName = fileName;
			}

			@Override
			public void onClick(View v) {
				
				// The loading bar is shown while the intent is built and hidden again whether or
				// not it succeeds.
				pbLoading.setVisibility(View.VISIBLE);
				String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length());
				try{
					FileOpenHelper fo = FileOpenHelper.getInstance();
					Intent it = fo.open(fileType, FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName);
					if (it != null) {
						V2AttachmentListFourthActivity.this.startActivity(it);
					} else {
						showViewerMissingAlert(fileType);
					}
					pbLoading.setVisibility(View.GONE);
				}catch(Exception e){
					pbLoading.setVisibility(View.GONE);
					showViewerMissingAlert(fileType);
				}
			}
		}

		/**
		 * Asks for confirmation, then deletes the entry on disk, removes it from the list and from
		 * the global name list, and refreshes the list.
		 */
		class DeleteAttachmentFileListener implements View.OnClickListener{
			private int position;
			
			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(V2AttachmentListFourthActivity.this,R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_wdialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认删除该文件吗？");
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The name is read from the tag set on the clicked delete button in
						// getView.
						String fileName = v.getTag().toString();
						File path = new File(FileHelper.getAttachmentClassToclassFilesDir()+"/"+fileName);
						deleteFile(path);
						// Removes by the position captured when the row was bound.
						attachList.remove(position);
						// Every whole entry "name," is removed, including duplicates left by repeated
						// opens, and no other name that merely ends with it.
						GlobalVariables.knowledgeclassToclassAttach = ("," + GlobalVariables.knowledgeclassToclassAttach).replaceAll("(?<=,)" + java.util.regex.Pattern.quote(fileName) + ",", "").substring(1);
						
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			}
			
			/**
			 * Deletes depth first: a folder's children are removed before the folder itself. A
			 * plain file reaches the second delete after it is already gone, which has no further
			 * effect. A missing path shows a toast instead.
			 */
			public void deleteFile(File file){  
				if (file.exists()){                     //判断文件是否存在  
				    if (file.isFile()){                 //判断是否是文件  
				    	file.delete();                      //删除文件   
				    } else if (file.isDirectory()){     //否则如果它是一个目录  
				        File[] files = file.listFiles();    //声明目录下所有的文件 files[];  
				        for (int i=0;i<files.length;i++){   //遍历目录下所有的文件  
				            deleteFile(files[i]);           //把每个文件用这个方法进行迭代  
				        }  
				    }  
				    file.delete();                          //删除文件夹  
				}else{  
					Toast.makeText(getApplicationContext(), "文件不存在！", Toast.LENGTH_LONG).show();  
				}  
			}
			
		}
	}
	
	/**
	 * Lists the names of every entry in the base attachment folder, files and per-account
	 * subfolders alike, on a worker thread and sends them as MYATTACH. If the folder does not
	 * exist no message is sent and the current list stays.
	 */
	private class MyAttachBtnClickThread implements Runnable{

		@Override
		public void run() {
			File path = new File(FileHelper.getAttachmentClassToclassFilesDir().toString());
			if (path.exists()) {
				File[] file = path.listFiles();
				List<Map<String, String>> attachList = new ArrayList<Map<String,String>>();
				for (File f : file) {
					Map<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("fileName", f.getName());
					attachList.add(tempMap);
				}
				handler.sendMessage(handler.obtainMessage(MYATTACH, attachList));
			} else {
				return;
			}
		}
		
	}
	
	/**
	 * A non-empty search switches to online mode, drops the grade and course filters so only the
	 * keyword applies, resets paging and clears the list before requesting page 1; empty text is
	 * ignored.
	 */
	class SearchBtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String searchTextStr = searchText.getText().toString();
			if (searchTextStr != null && !"".equals(searchTextStr)) {
				showType = true;
				online_attach.setBackgroundResource(R.drawable.ww_online_attach_click);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach);
				gradeId = "";
				courseId = "";
				keyword = searchTextStr;
				data = new ArrayList<HashMap<String, String>>();
				adapter = null;
				nextpage = 1;
				msgList.setAdapter(adapter);
				new Thread(new MyAsy("4", FIRST)).start();
			}
		}
	}
	
	/**
	 * Switches to the local file list; showType false stops the scroll listener from paging.
	 */
	private class MyAttachRlClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try {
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
	 * Restores the online results kept in the adapter field without a new request.
	 */
	private class OnlineAttachRlClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try {
				showType = true;
				online_attach.setBackgroundResource(R.drawable.ww_online_attach_click);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach);
				msgList.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onRefresh() {
		// The request is built before nextpage is reset, which does not matter because FIRST
		// always asks for page 1.
		new Thread(new MyAsy("4", FIRST)).start();
		nextpage = 1;
		mPullDownView.loadRefresh();
	}

	@Override
	public void onMore() {
		// Increments before the MyAsy is built, because its constructor reads nextpage. Example:
		// nextpage 1 becomes 2, and Page_num "2" is sent.
		nextpage++;
		pbLoading.setVisibility(View.GONE);
		if(nextpage>1){
			if(pbLoading != null){
				pbLoading.setVisibility(View.VISIBLE);
			}
			loadfinish = false;
			new Thread(new MyAsy("4", SECOND)).start();
		}
		
	}

}
