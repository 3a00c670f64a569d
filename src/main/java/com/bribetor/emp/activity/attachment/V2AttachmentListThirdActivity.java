/*
 * Shows shared learning resources fetched page by page from a server, filtered by grade, course
 * and keyword, and can switch to a list of attachment files already saved on the device. onCreate
 * settles the filter values and starts a MyAsy worker, which posts its outcome to handler as
 * FIRST, SECOND, EMPTY or ERROR; handler then builds or extends the list adapter on the main
 * thread. Scrolling to the end while loadfinish is true requests the next page. Row buttons open
 * or download a file on a background thread, and the global comma-terminated name list
 * knowledgeclassToclassAttach records which files are present so rows can show an open button. The
 * local tab lists the attachment directory and deletes entries from both the disk and that name
 * list.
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
 * 此类用于列出所有的附件，gradeId:年级ID；courseId:课程ID；keyword:检索的关键字，可以为空。
 *
 */
public class V2AttachmentListThirdActivity extends BaseActivity {
	/**
	 * Message codes for handler: FIRST builds the list from the first page, SECOND appends a later
	 * page, ERROR and EMPTY report a failed or empty reply, and MYATTACH shows the local file
	 * list.
	 */
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int MYATTACH = 500;

	/**
	 * Row maps for the online list. The grid adapter keeps this same list reference, so rows
	 * appended in the SECOND case show after notifyDataSetChanged; when the list is replaced, a
	 * new adapter has to be built over it.
	 */
	private ArrayList<HashMap<String, String>> attachList;
	private Button top_btn_return;
	private ListView attach_search_list;
	private ProgressBar pbLoading;
	private EditText searchText;
	/**
	 * Used both to judge whether a full page came back and to turn the row count into a page
	 * number; the request sends Limit "10" separately, so the two must agree for the page
	 * arithmetic to hold.
	 */
	private int pageSize = 10;
	/**
	 * One-based page number sent as Page_num; reset to 1 for a new search and recomputed from the
	 * row count in onScroll before each follow-up request.
	 */
	private int nextpage = 1;
	private String gradeId;
	private String courseId;
	private String keyword;
	/**
	 * True while another page request may start; cleared as soon as a request is launched and set
	 * again from the size of the page that came back or on failure.
	 */
	private boolean loadfinish = true;
	private MyLittleTools myLittleTools;
	private AttachmentGridViewAdapter adapter;
	private SharedPreferences sharedPrefrences;
	private AttachmentMyAttachAdapter myAttachAdapter;
	private ImageButton btnsearch, online_attach, my_attach;
	private RelativeLayout online_attach_rl, my_attach_rl;
	private LinearLayout knowledge_ll;
	private TextView nodata_textview;
	private boolean showType = true;//true表示展示在线附件，false表示本地附件
	/**
	 * Starts true so an empty first reply swaps the list for the no-data text; a follow-up page
	 * that comes back empty clears it, so the rows already loaded stay visible.
	 */
	private Boolean emptyFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_wv2_knowledge_attach_searchlist);
		// Registered with CompleteQuit here and removed again in onDestroy, keeping each add
		// paired with a remove.
		CompleteQuit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
		// Intent extras give the starting filter; saved preferences below override grade and
		// course unless the stored value is empty or the text "error".
		gradeId = this.getIntent().getStringExtra("gradeId");
		courseId = this.getIntent().getStringExtra("courseId");
		keyword = this.getIntent().getStringExtra("keyword");
		sharedPrefrences = this.getSharedPreferences(
				GlobalVariables.KNOWLEDGE_CONDITION_XML, Context.MODE_PRIVATE);
		String gradeIdShare = sharedPrefrences.getString(
				GlobalVariables.KNOWLEDGE_CONDITION_GRADE_XML, "");
		String courseIdShare = sharedPrefrences.getString(
				GlobalVariables.KNOWLEDGE_CONDITION_COURSE_XML, "");
		if (gradeIdShare != null && !"".equals(gradeIdShare) && !"error".equals(gradeIdShare)) {
			gradeId = gradeIdShare;
		}
		if (courseIdShare != null && !"".equals(courseIdShare) && !"error".equals(courseIdShare)) {
			courseId = courseIdShare;
		}
		// Null extras become empty strings so every request field below carries a string value.
		gradeId = (gradeId == null) ? "" : gradeId;
		courseId = (courseId == null) ? "" : courseId;
		keyword = (keyword == null) ? "" : keyword;
		attach_search_list.setOnScrollListener(new AttachSearchScrollListener());

		// The first page is fetched off the main thread; its result returns as FIRST, and the
		// handler hides the spinner made visible above.
		new Thread(new V2AttachmentListThirdActivity.MyAsy("3", FIRST)).start();
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				V2AttachmentListThirdActivity.this.onBackPressed();
			}
		});
		btnsearch.setOnClickListener(new SearchBtnClickListener());

	}

	/**
	 * A non-empty search text starts a fresh online search by keyword only: grade and course are
	 * cleared, the online tab is highlighted, and the list, adapter and page counter are reset
	 * before a FIRST request. Empty text does nothing.
	 */
	class SearchBtnClickListener implements View.OnClickListener {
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
				attachList = new ArrayList<HashMap<String, String>>();
				adapter = null;
				nextpage = 1;

				// Setting a null adapter empties the view until the FIRST reply builds a new one
				// over the new list.
				attach_search_list.setAdapter(adapter);
				new Thread(new MyAsy("3", FIRST)).start();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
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
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 异步线程初始化数据
	 *
	 */
	private final class MyAsy implements Runnable {
		/**
		 * Code posted on success (FIRST or SECOND); it also decides whether an empty reply clears
		 * emptyFlag.
		 */
		int biz;
		JSONObject cipherTextObj;
		HashMap<String, String> req;

		/**
		 * The request body is built at construction time from nextpage, keyword, gradeId and
		 * courseId, so later changes to those fields do not affect a request already created. A
		 * JSONException leaves the object partly filled and the request still runs.
		 */
		public MyAsy(String module, int biz) {
			this.biz = biz;
			cipherTextObj = new JSONObject();
			try {
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));// 流水号
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("Module", module);
				cipherTextObj.put("IsCount_size", "1");
				cipherTextObj.put("Limit", "10");
				cipherTextObj.put("Creator", GlobalVariables.USER_ACCOUNT);
				// Parents are sent as UserType "1" and every other role as "2".
				if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
					cipherTextObj.put("UserType", "1");
				} else {
					cipherTextObj.put("UserType", "2");
				}
				// For a follow-up page, onScroll has already set nextpage before this worker is
				// created.
				cipherTextObj.put("Page_num", nextpage + "");
				cipherTextObj.put("Res_channel", "3");
				cipherTextObj.put("ResourceName", keyword);
				cipherTextObj.put("GradeId", gradeId);
				cipherTextObj.put("CoursesId", courseId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Posts the request and expects a JSON array in reply. Each element becomes a row map with
		 * Title, ResUrl, FileName, Size, HitCount and DownCount; for example ResourceName
		 * "Lesson1" with ExtensionName "pdf" gives FileName "Lesson1.pdf". An empty-string reply
		 * or any exception, such as a missing key, posts ERROR, and an empty array posts EMPTY.
		 */
		public void run() {
			String jsonString;
			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
			try {
				jsonString = DoucumentResHttpCliet.getPostMethodBanbantong("/ecp/resources_share",
						cipherTextObj.toString(), "utf-8");
				if (!jsonString.equals("")) {
					JSONArray arr = new JSONArray(jsonString);
					if (arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							JSONObject j = arr.getJSONObject(i);
							hm.put("Title", j.getString("ResourceName"));
							hm.put("ResUrl", j.getString("ResourceUrl"));
							hm.put("FileName", (j.getString("ResourceName") + "." + j.getString("ExtensionName")));
							// org.json returns a JSON null as the text "null" through getString,
							// so that case is shown as an empty size.
							if (j.getString("ResourceSize").equals("null")) {
								hm.put("Size", "");
							} else {
								hm.put("Size", j.getString("ResourceSize"));
							}
							hm.put("HitCount", j.getString("Browse_count"));
							hm.put("DownCount", j.getString("Download_count"));
							dataList.add(hm);
						}
						// 发送更新UI的消息
						Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
						dateMap.put("dataList", dataList);
						handler.sendMessage(handler.obtainMessage(biz, dateMap));
					} else {
						// Only a follow-up page turns emptyFlag off, so an empty first page still
						// shows the no-data text while an empty later page leaves the loaded rows
						// in place.
						if (biz == SECOND) {
							emptyFlag = false;
						}
						handler.sendMessage(handler.obtainMessage(EMPTY));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(ERROR));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
				Log.i("error", "视频-->子线程:" + e.toString());
			}
		}
	}

	// 附件列表的UI更新
	Handler handler = new Handler() {
		// Created on the main thread with the activity, so every case runs there and may touch
		// views. Any exception inside a case is swallowed.
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
					// The adapter is built over attachList itself. loadfinish stays true only for
					// a full page: 10 rows allow another request, while 7 rows mean the list is
					// complete.
					case FIRST:// 第一次构造
						Map<String, ArrayList<HashMap<String, String>>> temp = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
						if (temp != null && temp.size() > 0) {
							attachList.addAll(temp.get("dataList"));
							adapter = new AttachmentGridViewAdapter(V2AttachmentListThirdActivity.this, attachList);
							attach_search_list.setAdapter(adapter);
							loadfinish = temp.get("dataList").size() >= pageSize;
						} else {
							attachList = new ArrayList<HashMap<String, String>>();
							adapter = null;
							attach_search_list.setAdapter(adapter);
							Toast.makeText(V2AttachmentListThirdActivity.this, "亲~没有检索出相关知识点大全资源！", Toast.LENGTH_LONG).show();
							loadfinish = false;
						}
						pbLoading.setVisibility(View.GONE);
						break;
					// Rows go into the same list the adapter holds, then the view is refreshed. If
					// a new search has cleared the adapter meanwhile, the page is dropped.
					case SECOND:
						Map<String, ArrayList<HashMap<String, String>>> moreMap = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
						if (adapter != null) {
							if (moreMap != null && moreMap.size() > 0) {
								attachList.addAll(moreMap.get("dataList"));
								adapter.notifyDataSetChanged();
								loadfinish = moreMap.get("dataList").size() >= pageSize;
							} else {
								loadfinish = false;
							}
						}
						pbLoading.setVisibility(View.GONE);
						break;
					// loadfinish is set true here, which lets the next scroll to the end request
					// again.
					case EMPTY:
						if (emptyFlag) {
							nodata_textview.setVisibility(View.VISIBLE);
							knowledge_ll.setVisibility(View.GONE);
						}
						loadfinish = true;
						Toast.makeText(V2AttachmentListThirdActivity.this, "亲~已加载所有练习试题资源！",
								Toast.LENGTH_LONG).show();
						pbLoading.setVisibility(View.GONE);
						break;
					// loadfinish is reset so that scrolling to the end again retries the request.
					case ERROR:
						loadfinish = true;
						showToast("亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT);
						pbLoading.setVisibility(View.GONE);
						break;
					// Replaces the displayed adapter with the local file list but leaves the
					// adapter field alone, so the online tab can put the online list back without
					// fetching it again.
					case MYATTACH:
						ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) msg.obj;
						myAttachAdapter = new AttachmentMyAttachAdapter(V2AttachmentListThirdActivity.this,
								tempList);
						attach_search_list.setAdapter(myAttachAdapter);
						break;


				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 界面下拉监听事件
	 *
	 */
	public final class AttachSearchScrollListener implements OnScrollListener {
		/**
		 * Runs only while the online tab is shown. nextpage is recomputed on every scroll callback
		 * from the rows loaded so far.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			try {
				if (showType){
					int loadtotal = firstVisibleItem + visibleItemCount;
					// Pages are counted by rounding up against pageSize. For example, 23 rows give
					// 23 % 10 = 3, so currentpage is 3 and nextpage is 4; 20 rows give currentpage
					// 2 and nextpage 3.
					int currentpage =
							(totalItemCount % pageSize == 0 ? totalItemCount / pageSize : (totalItemCount / pageSize + 1));
					nextpage = currentpage + 1;
					// A request starts only when the last row is visible and no request is
					// pending.
					if (loadtotal == totalItemCount && loadfinish) {
						// An empty list gives totalItemCount 0, so currentpage is 0 and nextpage
						// is 1; the test fails and no request starts for a list with no rows.
						if (nextpage > 1) {
							if (pbLoading != null) {
								pbLoading.setVisibility(View.VISIBLE);
							}
							// Cleared on the main thread before the worker starts, so later scroll
							// callbacks at the same position do not start a second request until
							// the handler sets it again.
							loadfinish = false;
							new Thread(new MyAsy("3",
									SECOND)).start();
						}
					} else {
						pbLoading.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				// A failure here re-enables paging so a later scroll can try again.
				loadfinish = true;
				e.printStackTrace();
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	/**
	 * Binds the online rows. Each row map carries a "flag" entry that is "true" while its download
	 * is in progress, and that entry drives which control the row shows.
	 */
	class AttachmentGridViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Keyed by row position; the download-finished case removes the row's entry.
		 */
		private Map<Integer, Boolean> isDownloadMap = new HashMap<Integer, Boolean>();
		private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		/**
		 * The activity's attachList reference, so rows appended there appear after
		 * notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, String>> classList;

		public AttachmentGridViewAdapter(Context context,
										 ArrayList<HashMap<String, String>> classList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.classList = classList;
		}

		public int getCount() {
			return classList.size();
		}

		public Object getItem(int position) {
			return this.classList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder and chooses controls in priority order: a name
		 * already in the global list shows open, flag "true" shows the progress bar, and otherwise
		 * the download button shows. Listeners are rebuilt on every bind with the current position
		 * and map, so a recycled view acts on the row it now shows. An exception is logged and the
		 * view is returned as far as it was bound.
		 */
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder = null;
			final Map<String, String> dataMap = classList.get(position);
			try {

				if (convertView == null) {
					convertView = inflater
							.inflate(R.layout.ww_wattachment_grid_item, null);
					holder = new ViewHolder();
					holder.attachment_type = (TextView) convertView
							.findViewById(R.id.attachment_type);
					holder.attachment_title_tv = (TextView) convertView
							.findViewById(R.id.attachment_title_tv);
					holder.attachment_hitnum_tv = (TextView) convertView
							.findViewById(R.id.attachment_hitnum_tv);
					holder.attachment_size_tv = (TextView) convertView
							.findViewById(R.id.attachment_size_tv);
					holder.download_btn = (Button) convertView
							.findViewById(R.id.download_btn);
					holder.open_btn = (Button) convertView
							.findViewById(R.id.open_btn);
					holder.progress_bar = (ProgressBar) convertView
							.findViewById(R.id.progress_bar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final String fileName = dataMap.get("FileName");
				loadImage(holder.attachment_type, fileName);
				// A missing or empty flag defaults to "false", meaning no download is in progress.
				if (dataMap.get("flag") == null || ("").equals(dataMap.get("flag"))) {
					dataMap.put("flag", "false");
				}
				// The global list holds comma-terminated names such as "a.pdf,ba.pdf,". Prefixing
				// a comma lets ",a.pdf," match only a whole entry, whereas a plain contains of
				// "a.pdf" would also hit "ba.pdf".
				if (("," + GlobalVariables.knowledgeclassToclassAttach).contains("," + fileName + ",")) {
					holder.download_btn.setVisibility(View.GONE);
					holder.open_btn.setVisibility(View.VISIBLE);
					holder.progress_bar.setVisibility(View.GONE);
				} else {
					if (dataMap.get("flag") != null && "true".equals(dataMap.get("flag"))) {
						holder.download_btn.setVisibility(View.GONE);
						holder.open_btn.setVisibility(View.GONE);
						holder.progress_bar.setVisibility(View.VISIBLE);
					} else {
						holder.download_btn.setVisibility(View.VISIBLE);
						holder.open_btn.setVisibility(View.GONE);
						holder.progress_bar.setVisibility(View.GONE);
					}
				}
				// The open button uses mode "1" and opens at once; the download button below uses
				// mode "2", which first asks whether to open or download.
				holder.open_btn.setOnClickListener(new OpenFileClickListener(
						dataMap.get("ResUrl"), fileName, "", null, dataMap
						.get("threadId"), dataMap.get("attachmentID"),
						holder.download_btn, holder.open_btn,
						holder.progress_bar, "1", position, dataMap));
				holder.download_btn.setOnClickListener(new OpenFileClickListener(
						dataMap.get("ResUrl"), fileName, "", null, dataMap
						.get("threadId"), dataMap.get("attachmentID"),
						holder.download_btn, holder.open_btn,
						holder.progress_bar, "2", position, dataMap));
				// The row bar spins without a measured value.
				holder.progress_bar.setIndeterminate(true);
				holder.attachment_title_tv.setText(dataMap.get("Title"));
				holder.attachment_size_tv.setText("  -   "
						+ dataMap.get("Size"));
				holder.attachment_hitnum_tv.setText(dataMap.get("HitCount")
						+ "人阅读");
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
			return convertView;
		}

		/**
		 * 显示附件无法打开时的提示对话框
		 */
		private void showViewerMissingAlert(String fileType) {
			// Chooses a software category by substring matches on the type, so "pptx" counts as
			// OFFICE; archive types need an exact match. An empty type matches no category and
			// gets the generic message. The custom layout is applied after show(), once the
			// dialog's window exists.
			final AlertDialog dlg = new AlertDialog.Builder(
					V2AttachmentListThirdActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.ww_pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			String msg;
			String softMsg = "";
			if (fileType.contains("doc") || fileType.contains("ppt")
					|| fileType.contains("xls") || fileType.contains("DOCX")
					|| fileType.contains("PPT") || fileType.contains("XLSX")
					|| fileType.contains("DOC") || fileType.contains("PPTX")
					|| fileType.contains("XLS")) {
				softMsg = "OFFICE";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("jpg") || fileType.contains("jpeg")
					|| fileType.contains("png") || fileType.contains("gif")
					|| fileType.contains("bmp") || fileType.contains("JPG")
					|| fileType.contains("JPEG") || fileType.contains("PNG")
					|| fileType.contains("GIF") || fileType.contains("BMP")) {
				softMsg = "图片查看";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.equals("zip") || fileType.equals("rar")
					|| fileType.equals("cab") || fileType.equals("7z")
					|| fileType.equals("ZIP") || fileType.equals("RAR")
					|| fileType.equals("CAB") || fileType.equals("7Z")) {
				softMsg = "解压缩软件";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("mpg") || fileType.contains("mpeg")
					|| fileType.contains("avi") || fileType.contains("wmv")
					|| fileType.contains("mp4") || fileType.contains("rm")
					|| fileType.contains("rmvb") || fileType.contains("3gp")
					|| fileType.contains("asf") || fileType.contains("MPG")
					|| fileType.contains("MPEG") || fileType.contains("AVI")
					|| fileType.contains("WMV") || fileType.contains("MP4")
					|| fileType.contains("RM") || fileType.contains("RMVB")
					|| fileType.contains("3GP") || fileType.contains("ASF")) {
				softMsg = "视频播放";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("swf") || fileType.contains("flv")
					|| fileType.contains("SWF") || fileType.contains("FLV")) {
				softMsg = "FLASH播放";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("pdf") || fileType.contains("PDF")) {
				softMsg = "PDF";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("wma") || fileType.contains("mp3")
					|| fileType.contains("ra") || fileType.contains("WMA")
					|| fileType.contains("MP3") || fileType.contains("RA")) {
				softMsg = "音频播放";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else {
				msg = "亲~请在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			}
			tv_content.setText(msg);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}

		/**
		 * 根据文件格式，显示相应的类型文字
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,
					fileName.length()).toLowerCase();
			attachment_type.setText(" " + fileType + " ");
			if (fileType.contains("doc")) {
				attachment_type.setText(" DOC ");
			} else if (fileType.contains("ppt")) {
				attachment_type.setText(" PPT ");
			} else if (fileType.contains("xls")) {
				attachment_type.setText(" Excel ");
			} else if (fileType.contains("txt")) {
				attachment_type.setText(" TXT ");
			} else if (fileType.contains("jpg") || fileType.contains("jpeg")
					|| fileType.contains("png") || fileType.contains("gif")
					|| fileType.contains("bmp")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.equals("zip") || fileType.equals("rar")
					|| fileType.equals("cab") || fileType.equals("7z")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("mpg") || fileType.contains("mpeg")
					|| fileType.contains("avi") || fileType.contains("wmv")
					|| fileType.contains("mp4") || fileType.contains("rm")
					|| fileType.contains("rmvb") || fileType.contains("3gp")
					|| fileType.contains("asf")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("swf") || fileType.contains("flv")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("pdf")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("wma") || fileType.contains("mp3")
					|| fileType.contains("ra")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else {// 未识别的
				attachment_type.setText(" 未知 ");
			}
		}

		/**
		 * 附件打开事件监听器内部类
		 */
		class OpenFileClickListener implements OnClickListener {
			private String resUrl;
			private String fileName;
			private String optType;
			private Dialog dialog;
			private String threadId;
			private String attachmentID;
			private Button download_btn;
			private Button open_btn;
			/**
			 * "1" opens the file directly; "2" first shows a dialog to choose between opening and
			 * downloading.
			 */
			private String openType;
			private ProgressBar progress_bar;
			/**
			 * Row position whose entry in isDownloadMap is removed when the download finishes.
			 */
			private int positionId;
			/**
			 * The row's own map, so changing its "flag" here changes what getView shows the next
			 * time the row is bound.
			 */
			private Map<String, String> dataTempMap;

			public OpenFileClickListener(String resUrl, String fileName,
										 String optType, Dialog dialog, String threadId,
										 String attachmentID, Button download_btn, Button open_btn,
										 ProgressBar progress_bar, String openType, int positionId,
										 Map<String, String> dataTempMap) {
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

			/**
			 * Mode "2" shows a dialog with cancel, open and download choices; any other mode opens
			 * directly. An empty resUrl only shows the damaged-file toast. The loading dialog
			 * shown before each request is dismissed by myHandler or downloadHandler when the
			 * worker reports back.
			 */
			public void onClick(View v) {
				if ("2".equals(openType)) {
					final Dialog dialog = new Dialog(
							V2AttachmentListThirdActivity.this,
							R.style.loading_dialog);
					dialog.setContentView(R.layout.ww_dialog_green_attach);
					Window window = dialog.getWindow();
					Button cancelBtn = (Button) window
							.findViewById(R.id.cancel_btn);
					Button openBtn = (Button) window
							.findViewById(R.id.open_btn);
					Button downloadBtn = (Button) window
							.findViewById(R.id.download_btn);
					TextView title = (TextView) window.findViewById(R.id.title);
					TextView dialog_content = (TextView) window
							.findViewById(R.id.dialog_content);
					title.setText("友情提示");
					dialog_content.setText("亲~请选择文件操作类型：");
					// 取消
					cancelBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 关闭对话框
							dialog.cancel();
						}
					});
					// 打开
					openBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"".equals(resUrl)) {
								try {
									LoadDialogView.createLoadingDialog(
											V2AttachmentListThirdActivity.this, "亲~正在为您打开附件，请稍候...");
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
					// 下载
					downloadBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"".equals(resUrl)) {
								try {
									LoadDialogView.createLoadingDialog(
											V2AttachmentListThirdActivity.this, "亲~正在为您下载附件，请稍候...");
									openAttachFile(resUrl, fileName, "2",
											dataTempMap);
									// Set only after the worker has started, so a rebind shows the
									// progress bar; if openAttachFile throws, the flag stays
									// unchanged.
									dataTempMap.put("flag", "true");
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
				} else {
					if (!"".equals(resUrl)) {
						try {
							LoadDialogView.createLoadingDialog(
									V2AttachmentListThirdActivity.this, "亲~正在为您打开附件，请稍候...");
							openAttachFile(resUrl, fileName, "1", null);
						} catch (Exception e) {
							showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
						}
					} else {
						showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
					}
				}
			}

			/**
			 * 打开和下载附件事件
			 */
			private void openAttachFile(String resUrl, String fileFullName,
										String optType, Map<String, String> dataTempMap)
					throws Exception {
				// Splits at the last dot, so "Unit 3.v2.pdf" gives type "pdf" and name "Unit
				// 3.v2". A name without a dot makes the second substring throw, which the callers
				// catch and report as a removed attachment.
				String fileType = fileFullName.substring(fileFullName
						.lastIndexOf(".") + 1, fileFullName.length());
				String fileName = fileFullName.substring(0, fileFullName
						.lastIndexOf("."));
				new Thread(new OpenAttachFileThread(resUrl, fileType, fileName,
						optType, fileFullName, dataTempMap)).start();
			}

			/**
			 * 声明异步线程处理附件
			 *
			 *
			 */
			class OpenAttachFileThread implements Runnable {
				String resUrl;
				String fileType;
				String optType;
				String fileName;
				String fileFullName;
				Map<String, String> dataTempMap;

				OpenAttachFileThread(String resUrl, String fileType,
									 String fileName, String optType, String fileFullName,
									 Map<String, String> dataTempMap) {
					this.resUrl = resUrl;
					this.fileType = fileType;
					this.optType = optType;
					this.fileName = fileName;
					this.fileFullName = fileFullName;
					this.dataTempMap = dataTempMap;
				}

				/**
				 * First checks that the name resolves inside the attachment directory, and reports
				 * OPEN_FILE_NO if it does not. Open mode uses an existing local copy, or downloads
				 * without progress and opens the file if it now exists. Download mode opens an
				 * existing copy, or downloads with progress.
				 */
				@Override
				public void run() {
					if (!isInsideDir(FileHelper.getAttachmentClassToclassFilesDir()
							.toString(), fileName + "." + fileType)) {
						Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
						msg.sendToTarget();
						return;
					}
					if ("1".equals(optType)) {// 打开附件
						File cacheFile = localFile();
						// The download without progress writes to the shared-directory path, the
						// same path localFile returns when nothing is found, so the second
						// exists() check sees the new file.
						if (!cacheFile.exists()) {// 文件不存在，就下载该文件再进行打开
							downLoadAttafileNoProgress();
							if (!cacheFile.exists()) {
								Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
								msg.sendToTarget();
								return;
							}
							Message msg = myHandler.obtainMessage(OPEN_FILE,
									cacheFile.getAbsoluteFile().toString());
							msg.sendToTarget();
						} else {
							Message msg = myHandler.obtainMessage(OPEN_FILE,
									cacheFile.getPath());
							msg.sendToTarget();
						}
					} else {// 下载附件
						File cacheFile = localFile();
						if (cacheFile.exists()) {// 文件存在，显示该文件
							Message msg = myHandler.obtainMessage(OPEN_FILE,
									cacheFile.getPath());
							msg.sendToTarget();
						} else {// 文件不存在，下载该文件
							downLoadAttafile();
						}
					}
				}

				/**
				 * totalsize comes from Content-Length, which HttpURLConnection reports as -1 when
				 * unknown; downLoadFileSize adds up the bytes read.
				 */
				long totalsize;// 文件总大小
				int downLoadFileSize;// 当前下载的文件大小
				// 附件下载的进度条
				Handler downloadHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							super.handleMessage(msg);
							progress_bar.setVisibility(View.VISIBLE);
							if (open_btn != null) {
								open_btn.setVisibility(View.GONE);
							}
							if (download_btn != null) {
								download_btn.setVisibility(View.GONE);
							}
							// The first report from the download dismisses the loading dialog
							// opened by the click.
							LoadDialogView.disLoadingDialog();
							switch (msg.what) {
								case 0:// 开始下载
									progress_bar.setProgress(0);
									break;
								case 1:// 正在下载
									// Integer percent of bytes received; for example 512 of 2048
									// bytes gives 25.
									int result = (int) (downLoadFileSize * 100 / totalsize);
									MyLog.i("result", result + "");
									progress_bar.setProgress(result);
									break;
								case 2:// 下载完毕
									// The full name is appended with a trailing comma, keeping the
									// comma-terminated format that the membership test in getView
									// relies on.
									String knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach;
									GlobalVariables.knowledgeclassToclassAttach = knowledgeclassToclassAttach
											+ fileFullName + ",";
									isDownloadMap.remove(positionId);
									dataTempMap.put("flag", "flase");
									if (open_btn != null) {
										open_btn.setVisibility(View.VISIBLE);
									}
									if (progress_bar != null) {
										progress_bar.setVisibility(View.GONE);
									}
									if (download_btn != null) {
										download_btn.setVisibility(View.GONE);
									}
									break;
								case 3:// 下载失败
									// Resetting the flag makes the next bind show the download
									// button again.
									dataTempMap.put("flag", "false");
									if (progress_bar != null) {
										progress_bar.setVisibility(View.GONE);
									}
									if (download_btn != null) {
										download_btn.setVisibility(View.VISIBLE);
									}
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				/**
				 * 下载附件（带下载进度）
				 */
				private void downLoadAttafile() {
					HttpURLConnection conection = null;
					InputStream input = null;
					OutputStream outputstream = null;
					File file = null;
					try {
						URL url = new URL(resUrl);
						conection = (HttpURLConnection) url
								.openConnection();
						// Asking for identity encoding keeps Content-Length equal to the bytes
						// actually read, which the percent arithmetic depends on.
						conection.setRequestProperty("Accept-Encoding",
								"identity");
						conection.connect();
						totalsize = conection.getContentLength();
						input = conection.getInputStream();
						// A logged-in user's file goes into a subdirectory named after the
						// account, created if missing, and the name is checked against that
						// subdirectory. Otherwise the file is created directly in the shared
						// attachment directory.
						if (GlobalVariables.IS_LOGIN) {
							try {
								file = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount());
								if (!file.exists()) {
									file.mkdir();
								}
								if (!isInsideDir(file.getPath(), fileName + "." + fileType)) {
									throw new IOException("Invalid file name: " + fileName + "." + fileType);
								}
								file = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount(),
										fileName + "." + fileType);
							} catch (Exception e) {
							}
						} else {
							file = createFile(FileHelper
									.getAttachmentClassToclassFilesDir()
									+ "/" + fileName + "." + fileType);
						}
						outputstream = new FileOutputStream(file);
						byte temp[] = new byte[1024 * 4];
						int i = 0;
						int download_precent = 0;
						// The start report goes out before the first byte is written and the
						// finish report after the loop, before the streams are closed.
						sentMassage(0);
						while ((i = input.read(temp)) != -1) {
							outputstream.write(temp, 0, i);
							downLoadFileSize += i;
							int precent = (int) (((double) downLoadFileSize / totalsize) * 100);
							if (precent - download_precent >= 5) {
								download_precent = precent;
							}
						}
						sentMassage(2);
						outputstream.flush();
						outputstream.close();
						input.close();
					} catch (Exception e) {
						// On any failure both streams are closed without letting close errors
						// interrupt cleanup, the connection is dropped, the partial file removed
						// and code 3 reported so the row returns to its download state.
						e.printStackTrace();
						closeQuietly(outputstream);
						closeQuietly(input);
						if (conection != null) {
							conection.disconnect();
						}
						// A partly written file is removed, so it is never opened as complete.
						if (outputstream != null) {
							file.delete();
						}
						sentMassage(3);
					}
				}

				/**
				 * Close errors are ignored so that cleanup of the remaining resources still runs.
				 */
				private void closeQuietly(Closeable c) {
					if (c != null) {
						try {
							c.close();
						} catch (IOException e) {
						}
					}
				}

				/**
				 * 下载附件（不带下载进度）
				 */
				private void downLoadAttafileNoProgress() {
					// Always writes to the shared directory whatever the login state. On failure
					// it deletes that path, so the existence check in run then reports
					// OPEN_FILE_NO.
					try {
						URL url = new URL(resUrl);
						HttpURLConnection conection = (HttpURLConnection) url
								.openConnection();
						totalsize = conection.getContentLength();
						InputStream input = conection.getInputStream();
						File file = createFile(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/" + fileName + "." + fileType);
						OutputStream outputstream = new FileOutputStream(file);
						byte temp[] = new byte[1024 * 4];
						int i = 0;
						while ((i = input.read(temp)) != -1) {
							outputstream.write(temp, 0, i);
							downLoadFileSize += i;
						}
						outputstream.flush();
						outputstream.close();
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
						new File(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/" + fileName + "." + fileType).delete();
					}
				}

				/**
				 * 本地附件：登录用户下载的附件在以账号命名的子目录中
				 */
				private File localFile() {
					// Looks in the shared directory first and then, for a logged-in user, in the
					// account subdirectory. If neither exists it returns the shared path, and the
					// caller's exists() check decides what happens next.
					File file = new File(FileHelper
							.getAttachmentClassToclassFilesDir()
							+ "/" + fileName + "." + fileType);
					if (GlobalVariables.IS_LOGIN && !file.exists()) {
						File accountFile = new File(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/"
								+ GlobalVariables.userInfo.getAccount(),
								fileName + "." + fileType);
						if (accountFile.exists()) {
							return accountFile;
						}
					}
					return file;
				}

				/***
				 * 创建文件
				 */
				private File createFile(String fileName) throws Exception {
					// createNewFile returns false when the file already exists; the
					// FileOutputStream opened afterwards overwrites it either way.
					File file = new File(fileName);
					file.createNewFile();
					return file;
				}

				/**
				 * 判断文件名解析后的路径是否位于指定目录之内
				 */
				private boolean isInsideDir(String dir, String name) {
					// Canonical paths resolve ".." and symbolic links before comparing. With base
					// "/data/att", the name "../x.pdf" resolves to "/data/x.pdf", which does not
					// start with "/data/att/", so it returns false. The appended separator keeps a
					// sibling such as "/data/att2" from matching, and an IOException also returns
					// false.
					try {
						File base = new File(dir).getCanonicalFile();
						File target = new File(base, name).getCanonicalFile();
						String basePath = base.getPath();
						if (!basePath.endsWith(File.separator)) {
							basePath = basePath + File.separator;
						}
						return target.getPath().startsWith(basePath);
					} catch (IOException e) {
						return false;
					}
				}

				/**
				 * A new Message is built on each call because one Message cannot sit in the queue
				 * twice.
				 */
				public void sentMassage(int flag) {
					Message msg = new Message();
					msg.what = flag;
					downloadHandler.sendMessage(msg);
				}
			}

			/**
			 * Result codes for myHandler; run posts OPEN_FILE with a local path or OPEN_FILE_NO.
			 */
			private static final int OPEN_FILE = 300;
			private static final int DOWNLOAD_FILE = 400;
			private static final int FILE_ALREADY_EXISTS = 500;
			private static final int OPEN_FILE_NO = 600;
			/**
			 * Created with the listener during getView on the main thread. Each message first
			 * dismisses the loading dialog.
			 */
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					LoadDialogView.disLoadingDialog();
					String fileTypeTemp = "";
					try {
						super.handleMessage(msg);
						switch (msg.what) {
							case FILE_ALREADY_EXISTS:
								showViewerMissingAlert("");
								break;
							// fileName here is the listener's full name with extension, so the
							// type is taken from its last dot. FileOpenHelper returns an intent to
							// start, or null when no viewer is mapped, which shows the alert
							// instead.
							case OPEN_FILE:
								String localpath = (String) msg.obj;
								// Recording the name once the file is present makes the row show
								// its open button on the next bind.
								if (!("," + GlobalVariables.knowledgeclassToclassAttach).contains("," + fileName + ",")) {
									GlobalVariables.knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach + fileName + ",";
								}
								FileOpenHelper fo = FileOpenHelper.getInstance();
								String fileType = fileName.substring(
										fileName.lastIndexOf(".") + 1,
										fileName.length());
								fileTypeTemp = fileType;
								Intent it = fo.open(fileType, localpath);
								if (it != null) {
									startActivity(it);
								} else {
									showViewerMissingAlert(fileType);
								}

								// After a successful open the row switches from download to open.
								download_btn.setVisibility(View.GONE);
								open_btn.setVisibility(View.VISIBLE);

								break;
							case DOWNLOAD_FILE:

								download_btn.setVisibility(View.GONE);
								open_btn.setVisibility(View.VISIBLE);
								showToast("亲~附件已下载至"+FileHelper.getAttachmentClassToclassFilesDir()+"文件夹", Toast.LENGTH_LONG);
								break;
							case OPEN_FILE_NO:
								showViewerMissingAlert("");
								break;
							default:
								break;
						}
					} catch (Exception e) {
						// Any failure, such as no activity able to handle the intent, shows the
						// alert with the type found so far, or with an empty type if it was not
						// yet computed.
						showViewerMissingAlert(fileTypeTemp);
					}

				}
			};

			/**
			 * 更新文件点击数
			 *
			 *
			 */
			class UpdateFileClickNum implements Runnable {

				HashMap<String, String> req = new HashMap<String, String>();

				/**
				 * Mode "1" sends the user role with one operation id; any other mode sends the
				 * attachment ID with the other id. The login name and thread id are always
				 * included.
				 */
				public UpdateFileClickNum(String threadId, String attachmentID,
										  String optType) {
					req.put("loginName", GlobalVariables.USER_ACCOUNT);
					req.put("threadId", threadId);
					if ("1".equals(optType)) {
						req.put("userRole", GlobalVariables.USER_ROLE);
						req.put("optid", "10116102");
					} else {// 下载附件
						req.put("attachmentID", attachmentID);
						req.put("optid", "10116103");
					}
				}

				@Override
				public void run() {
					try {
						byte[] by = SocketHttpRequester.post(
								CommonURL.attachment_click_num_URL, req, "utf-8");
						String jsonString = new String(by, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}

		/**
		 * Cached row views stored in the convertView tag so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView attachment_type;
			TextView attachment_title_tv;
			TextView attachment_hitnum_tv;
			TextView attachment_size_tv;
			Button download_btn;
			Button open_btn;
			ProgressBar progress_bar;
		}
	}

	/**
	 * Binds the local file list built by MyAttachBtnClickThread; each row opens or deletes one
	 * entry of the attachment directory.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> attachList;
		private LayoutInflater inflater;

		public AttachmentMyAttachAdapter(Context context,
										 List<Map<String, String>> attachList) {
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
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = inflater.inflate(R.layout.ww_wmyattachment_list_item,
					null);
			RelativeLayout open_file_rl = (RelativeLayout) view
					.findViewById(R.id.open_file_rl);
			TextView attachment_type = (TextView) view
					.findViewById(R.id.attachment_type);
			TextView attachment_title_tv = (TextView) view
					.findViewById(R.id.attachment_title_tv);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
			// 依次获取标题内容
			String fileName = attachList.get(position).get("fileName");
			// The title drops only the last extension, so "a.b.pdf" shows "a.b"; a name with no
			// dot is shown whole.
			String fileTitle = fileName.lastIndexOf(".") >= 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
			attachment_title_tv.setText(fileTitle);
			open_file_rl
					.setOnClickListener(new OpenAttachmentFileClickListener(
							fileName));
			delete_btn
					.setOnClickListener(new DeleteAttachmentFileListener(
							position));
			// The file name travels in the delete button's tag; the confirm handler reads it back
			// from that view.
			delete_btn.setTag(fileName);
			loadImage(attachment_type, fileName);
			return view;
		}

		class DeleteAttachmentFileListener implements OnClickListener {
			private int position;

			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View v) {

				final Dialog dialog = new Dialog(
						V2AttachmentListThirdActivity.this,
						R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_wdialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window
						.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认删除该文件吗？");
				// 取消
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 关闭对话框
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Deletes the entry from the shared attachment directory, recursively when
						// it is a directory such as an account subdirectory, then removes the row
						// at the position captured at bind time.
						String fileName = v.getTag().toString();
						File path = new File(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/"
								+ fileName);
						deleteFile(path);
						attachList.remove(position);
						// A comma is prefixed, every "name," that follows a comma is removed with
						// the name quoted so its dots match literally, and the added comma is
						// dropped again. For example "a.pdf,b.pdf," becomes ",a.pdf,b.pdf,", then
						// ",a.pdf,", and finally "a.pdf,".
						GlobalVariables.knowledgeclassToclassAttach = ("," + GlobalVariables.knowledgeclassToclassAttach)
								.replaceAll("(?<=,)" + java.util.regex.Pattern.quote(fileName) + ",", "").substring(1);
						// myAttachAdapter is the adapter set in the MYATTACH case, the one this
						// listener belongs to.
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			}

			/**
			 * 文件删除方法
			 */
			public void deleteFile(File file) {
				// Directories are emptied depth-first before deleting the directory itself; a
				// missing path only shows a toast.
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

		class OpenAttachmentFileClickListener implements OnClickListener {
			private String fileName;

			public OpenAttachmentFileClickListener(String fileName) {
				this.fileName = fileName;
			}

			@Override
			public void onClick(View v) {
				// Opens from the shared directory path, and hides the spinner on both the success
				// and the failure path.
				pbLoading.setVisibility(View.VISIBLE);
				String fileType = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName.length());
				try {
					FileOpenHelper fo = FileOpenHelper.getInstance();
					Intent it = fo.open(fileType,
							FileHelper.getAttachmentClassToclassFilesDir()
									+ "/" + fileName);
					if (it != null) {
						startActivity(it);
					} else {
						showViewerMissingAlert(fileType);
					}
					pbLoading.setVisibility(View.GONE);
				} catch (Exception e) {
					pbLoading.setVisibility(View.GONE);
					showViewerMissingAlert(fileType);
				}
			}

		}

		/**
		 * 显示附件无法打开时的提示对话框
		 */
		private void showViewerMissingAlert(String fileType) {
			// Uses the same category mapping as the online adapter's version, except that image
			// types are matched in lower case only.
			final AlertDialog dlg = new AlertDialog.Builder(
					V2AttachmentListThirdActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.ww_pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			String msg;
			String softMsg = "";
			if (fileType.contains("doc") || fileType.contains("ppt")
					|| fileType.contains("xls") || fileType.contains("DOC")
					|| fileType.contains("PPT") || fileType.contains("XLS")
					|| fileType.contains("DOCX") || fileType.contains("PPTX")
					|| fileType.contains("XLSX")) {
				softMsg = "OFFICE";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("jpg") || fileType.contains("jpeg")
					|| fileType.contains("png") || fileType.contains("gif")
					|| fileType.contains("bmp")) {
				softMsg = "图片查看";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.equals("zip") || fileType.equals("rar")
					|| fileType.equals("cab") || fileType.equals("7z")
					|| fileType.equals("ZIP") || fileType.equals("RAR")
					|| fileType.equals("CAB") || fileType.equals("7Z")) {
				softMsg = "解压缩软件";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("mpg") || fileType.contains("mpeg")
					|| fileType.contains("avi") || fileType.contains("wmv")
					|| fileType.contains("mp4") || fileType.contains("rm")
					|| fileType.contains("rmvb") || fileType.contains("3gp")
					|| fileType.contains("asf") || fileType.contains("MPG")
					|| fileType.contains("MPEG") || fileType.contains("AVI")
					|| fileType.contains("WMV") || fileType.contains("MP4")
					|| fileType.contains("RM") || fileType.contains("RMVB")
					|| fileType.contains("3GP") || fileType.contains("ASF")) {
				softMsg = "视频播放";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("swf") || fileType.contains("flv")
					|| fileType.contains("SWF") || fileType.contains("FLV")) {
				softMsg = "FLASH播放";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("pdf") || fileType.contains("PDF")) {
				softMsg = "PDF";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else if (fileType.contains("wma") || fileType.contains("mp3")
					|| fileType.contains("ra") || fileType.contains("WMA")
					|| fileType.contains("MP3") || fileType.contains("RA")) {
				softMsg = "音频播放";
				msg = "亲~请下载" + softMsg + "软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			} else {
				msg = "亲~请在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
			}
			tv_content.setText(msg);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}

		/**
		 * 根据文件格式，显示相应的类型文字
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			// Same type-label mapping as the online adapter's loadImage, based on the lower-cased
			// text after the last dot.
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1,
					fileName.length()).toLowerCase();
			attachment_type.setText(" " + fileType + " ");
			if (fileType.contains("doc")) {
				attachment_type.setText(" DOC ");
			} else if (fileType.contains("ppt")) {
				attachment_type.setText(" PPT ");
			} else if (fileType.contains("xls")) {
				attachment_type.setText(" Excel ");
			} else if (fileType.contains("txt")) {
				attachment_type.setText(" TXT ");
			} else if (fileType.contains("jpg") || fileType.contains("jpeg")
					|| fileType.contains("png") || fileType.contains("gif")
					|| fileType.contains("bmp")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.equals("zip") || fileType.equals("rar")
					|| fileType.equals("cab") || fileType.equals("7z")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("mpg") || fileType.contains("mpeg")
					|| fileType.contains("avi") || fileType.contains("wmv")
					|| fileType.contains("mp4") || fileType.contains("rm")
					|| fileType.contains("rmvb") || fileType.contains("3gp")
					|| fileType.contains("asf")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("swf") || fileType.contains("flv")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("pdf")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("wma") || fileType.contains("mp3")
					|| fileType.contains("ra")) {
				attachment_type.setText(" " + fileType.toUpperCase() + " ");
			} else {// 未识别的
				attachment_type.setText(" 未知 ");
			}
		}
	}

	/**
	 * 查看本地附件
	 *
	 *
	 */
	private class MyAttachBtnClickThread implements Runnable {

		/**
		 * Lists the top-level entries of the attachment directory, including subdirectories, and
		 * posts them as MYATTACH. If the directory does not exist, nothing is posted and the list
		 * keeps its current adapter.
		 */
		@Override
		public void run() {
			File path = new File(FileHelper
					.getAttachmentClassToclassFilesDir().toString());
			if (path.exists()) {
				File[] file = path.listFiles();
				List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
				for (File f : file) {
					Map<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("fileName", f.getName());
					attachList.add(tempMap);
				}
				handler.sendMessage(handler.obtainMessage(MYATTACH, attachList));
			}
		}

	}

	/**
	 * Restores the kept online adapter without fetching again; if a search has cleared the
	 * adapter, the list shows empty.
	 */
	private class OnlineAttachRlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				showType = true;
				online_attach.setBackgroundResource(R.drawable.ww_online_attach_click);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach);
				attach_search_list.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing showType stops onScroll from paging while the local list is shown; the directory
	 * listing runs off the main thread.
	 */
	private class MyAttachRlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				showType = false;
				online_attach.setBackgroundResource(R.drawable.ww_online_attach);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach_click);
				new Thread(new V2AttachmentListThirdActivity.MyAttachBtnClickThread()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
