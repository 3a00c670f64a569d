/*
 * Lists shared attachment resources fetched page by page from a server, and alternatively the
 * files already saved in the local attachment folder. onCreate works out the grade, course and
 * keyword filters from the intent and the cached preferences, then starts a MyAsy worker for the
 * first page. Each result comes back through `handler`, which builds or extends the list adapter;
 * reaching the bottom of the list starts the next page, with loadfinish and nextpage as shared
 * gates. Online rows open or download files through OpenFileClickListener, which adds finished
 * names to the comma-separated GlobalVariables.knowledgeclassToclassAttach so later binds show
 * Open. The local tab reads the folder on a worker thread and lets the user open or delete
 * entries.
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

/**
 * @Description: 附件资源列表
 */
public class V2AttachmentListSecondActivity extends BaseActivity {
	private TextView nodata_textview;
	private ListView attach_search_list;
	private EditText searchText;
	private ImageButton btnsearch;
	private String gradeId;
	private String courseId;
	private String keyword;

	/**
	 * Message codes for the activity's handler: FIRST and SECOND carry a page of online rows,
	 * ERROR and EMPTY carry nothing, and MYATTACH carries the local file list.
	 * OpenFileClickListener reuses some of the same numbers, but those go to its own handler and
	 * never reach this one.
	 */
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int MYATTACH = 500;
	private LinearLayout knowledge_ll;
	/**
	 * Rows per page. It matches the Limit of "10" that MyAsy sends, and the scroll listener and
	 * handler use it to turn a row count into a page number and to judge whether a page came back
	 * full.
	 */
	private int pageSize = 10;
	/**
	 * Page number the next MyAsy will request. The scroll listener recomputes it from the row
	 * count, a search resets it to 1, and MyAsy copies it when it is constructed.
	 */
	private int nextpage = 1;
	/**
	 * Gate for loading more pages. The scroll listener starts a request only while this is true
	 * and clears it at once, so one bottom reach starts one request; the handler sets it again
	 * from the result.
	 */
	private boolean loadfinish = true;
	private ProgressBar pbLoading;
	private AttachmentGridViewAdapter adapter;
	private AttachmentMyAttachAdapter myAttachAdapter;
	/**
	 * Rows of the online list. The AttachmentGridViewAdapter is built on this same list object, so
	 * appending to it and calling notifyDataSetChanged shows new pages. A search replaces it with
	 * a fresh list.
	 */
	private ArrayList<HashMap<String, String>> attachList;
	// true 展示在线资源，false 展示自己的资源
	private boolean showType = true;
	/**
	 * Cleared only when a SECOND request comes back empty, so the EMPTY case shows the no-data
	 * view just for an empty first page.
	 */
	private Boolean emptyFlag = true;
	private Button top_btn_return;
	private SharedPreferences sharedPrefrences;
	private MyLittleTools myLittleTools;
	private ImageButton online_attach;
	private ImageButton my_attach;
	private RelativeLayout online_attach_rl;
	private RelativeLayout my_attach_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_wv2_knowledge_attach_searchlist);
		// Paired with the removeActivity call in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myLittleTools = new MyLittleTools();
		attachList = new ArrayList<HashMap<String, String>>();
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// The spinner stays visible until the first handler message, which hides it whatever the
		// outcome.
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
		// The tab container and the image button inside it get the same kind of listener, so a tap
		// on either one switches tabs.
		my_attach_rl.setOnClickListener(new MyAttachRlClickListener());
		online_attach_rl
				.setOnClickListener(new OnlineAttachRlClickListener());
		online_attach.setOnClickListener(new OnlineAttachRlClickListener());
		my_attach.setOnClickListener(new MyAttachRlClickListener());
		// 获取系统传过来的参数
		gradeId = getIntent().getStringExtra("gradeId");
		courseId = getIntent().getStringExtra("courseId");
		keyword = getIntent().getStringExtra("keyword");
		// 获取文件文件中缓存的参数
		sharedPrefrences = getSharedPreferences(
				GlobalVariables.KNOWLEDGE_CONDITION_XML, MODE_PRIVATE);
		// A missing key reads as "". A cached value replaces the intent value below only when it
		// is neither empty nor the literal "error".
		String gradeIdShare = sharedPrefrences.getString(
				GlobalVariables.KNOWLEDGE_CONDITION_GRADE_XML, "");
		String courseIdShare = sharedPrefrences.getString(
				GlobalVariables.KNOWLEDGE_CONDITION_COURSE_XML, "");
		//如果文件中缓存有参数则修改为缓存数据，不取系统参数
		if (gradeIdShare != null && !"".equals(gradeIdShare)
				&& !"error".equals(gradeIdShare)) {
			this.gradeId = gradeIdShare;
		}
		if (courseIdShare != null && !"".equals(courseIdShare)
				&& !"error".equals(courseIdShare)) {
			this.courseId = courseIdShare;
		}
		//如果isnull则赋""值
		gradeId = gradeId == null ? "" : gradeId;
		courseId = courseId == null ? "" : courseId;
		keyword = keyword == null ? "" : keyword;
		// Only the first page is requested directly; every later page is started from this
		// listener.
		attach_search_list.setOnScrollListener(new AttachSearchScrollListener());
		// 创建在线资源查询的线程
		new Thread(new MyAsy("2", FIRST)).start();
		// 返回键
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		// Returns through the same path as the hardware back key.
		top_btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 搜索按钮
		btnsearch.setOnClickListener(new SearchBtnClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is paired: it resumes here and pauses in onPause.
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
		// System.gc is only a hint to the runtime, and nothing here depends on it running.
		System.gc();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class OnlineAttachRlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Switching back to online rows reuses the adapter the handler already built and does
			// not fetch again. When that adapter is null, for example after an empty first page or
			// a search reset, the list shows nothing.
			try {
				// 展示在线资源
				showType = true;
				online_attach
						.setBackgroundResource(R.drawable.ww_online_attach_click);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach);
				attach_search_list.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private class MyAttachRlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Local files are read on a worker thread and come back as MYATTACH, which installs a
			// new AttachmentMyAttachAdapter. Setting showType to false also stops the scroll
			// listener from paging.
			try {
				// 展示自己的资源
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
	 * 
	 * @ClassName: AttachSearchScrollListener
	 * @Description: 在线资源列表滚动监听
	 * 
	 */
	public final class AttachSearchScrollListener implements OnScrollListener {

		/**
		 * Works out the loaded page count by rounding totalItemCount up. With pageSize 10, 20 rows
		 * give page 2 and nextpage 3, and 25 rows give page 3 and nextpage 4. When the last row is
		 * on screen and no request is in flight, it starts a SECOND request. With no rows,
		 * nextpage is 1 and the nextpage > 1 test blocks a request, so the first page only comes
		 * from onCreate or a search.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				// 展示在线资源
				if (showType) {
					int loadtotal = firstVisibleItem + visibleItemCount;
					int currentpage;
					if (totalItemCount % pageSize == 0) {
						currentpage = totalItemCount / pageSize;
					} else {
						currentpage = totalItemCount / pageSize + 1;
					}
					nextpage = currentpage + 1;
					// loadtotal equals totalItemCount exactly when the last row is visible.
					if (loadtotal == totalItemCount && loadfinish) {
						if (nextpage > 1) {
							if (pbLoading != null) {
								pbLoading.setVisibility(View.VISIBLE);
							}
							// Cleared before the thread starts, so the further onScroll calls of
							// the same gesture do not start duplicate requests.
							loadfinish = false;
							new Thread(new MyAsy("2", SECOND)).start();
						}
					} else {
						// The spinner is hidden whenever the bottom has not been reached.
						pbLoading.setVisibility(View.GONE);
					}

				}
			} catch (Exception e) {
				// Reopened on failure so that a later scroll can try again.
				loadfinish = true;
				e.printStackTrace();
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Builds the request body when constructed and posts it on a worker thread. The outcome
	 * reaches handler as the biz code (FIRST or SECOND) with the rows, or as ERROR or EMPTY.
	 */
	private final class MyAsy implements Runnable {
		HashMap<String, String> req;
		int biz;
		JSONObject cipherTextObj;

		/**
		 * The filters and nextpage are copied into the JSON now, so later changes such as a new
		 * search do not alter a request that has already been built.
		 */
		public MyAsy(String module, int biz) {
			this.biz = biz;
			cipherTextObj = new JSONObject();
			try {
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("Module", module);// 模块编号
				// Limit mirrors pageSize. UserType is "1" for the parent role and "2" for every
				// other role.
				cipherTextObj.put("IsCount_size", "1");
				cipherTextObj.put("Limit", "10");
				cipherTextObj.put("Creator", GlobalVariables.USER_ACCOUNT);
				if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
					cipherTextObj.put("UserType", "1");
				} else {
					cipherTextObj.put("UserType", "2");
				}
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
		 * Posts the body as UTF-8 and expects a JSON array string. An empty response sends ERROR.
		 * Any exception, such as a row missing a field or a reply that is not a JSON array, also
		 * sends ERROR, and no partial page is delivered.
		 */
		public void run() {
			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
			String jsonString;
			try {
				jsonString = DoucumentResHttpCliet.getPostMethodBanbantong(
						"/ecp/resources_share",
						cipherTextObj.toString(), "utf-8");
				if (!jsonString.equals("")) {
					JSONArray arr = new JSONArray(jsonString);
					if (arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							JSONObject j = arr.getJSONObject(i);
							// Each row is flattened into the string keys that
							// AttachmentGridViewAdapter reads. FileName joins ResourceName and
							// ExtensionName, so "Unit 3" with "pdf" becomes "Unit 3.pdf"; that
							// name later drives the type badge and the local file name.
							hm.put("Title", j.getString("ResourceName"));
							hm.put("ResUrl", j.getString("ResourceUrl"));
							hm.put("FileName", j.getString("ResourceName")
									+ "." + j.getString("ExtensionName"));
							// org.json returns the text "null" for a JSON null, so that case
							// becomes an empty size.
							if (j.getString("ResourceSize").equals("null")) {
								hm.put("Size", "");
							}else{
								hm.put("Size", j.getString("ResourceSize"));
							}										
							hm.put("HitCount", j.getString("Browse_count"));
							hm.put("DownCount", j.getString("Download_count"));
							dataList.add(hm);
						}
						// The rows are wrapped in a one-entry map under "dataList", which is the
						// shape the FIRST and SECOND cases cast msg.obj to.
						Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
						dateMap.put("dataList", dataList);
						handler.sendMessage(handler.obtainMessage(biz, dateMap));
					} else {
						// Clearing emptyFlag only for later pages means an empty later page shows
						// just the toast and keeps the list on screen.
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

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where the list, adapters and loadfinish are changed. It hides the spinner for
	 * every message, and any exception inside is swallowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				pbLoading.setVisibility(View.GONE);
				switch (msg.what) {
				// Rows are appended to attachList and a new adapter is bound to that list. A page
				// shorter than pageSize closes paging: 7 rows set loadfinish to false, while 10
				// rows set it to true.
				case FIRST:
					Map<String, ArrayList<HashMap<String, String>>> temp = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
					if (temp != null && temp.size() > 0) {
						attachList.addAll(temp.get("dataList"));
						adapter = new AttachmentGridViewAdapter(
								V2AttachmentListSecondActivity.this, attachList);
						attach_search_list.setAdapter(adapter);
						loadfinish = temp.get("dataList").size() >= pageSize;
					} else {
						// Reached only when the message carries no map. It clears the list and
						// closes paging.
						attachList = new ArrayList<HashMap<String, String>>();
						adapter = null;
						attach_search_list.setAdapter(adapter);
						Toast.makeText(V2AttachmentListSecondActivity.this,
								"亲~没有检索出相关知识点大全资源！", Toast.LENGTH_LONG).show();
						loadfinish = false;
					}
					break;
				// Ignored when no adapter exists, as after a search has reset the list. Otherwise
				// the rows join the shared list and the same full-page rule sets loadfinish.
				case SECOND:
					Map<String, ArrayList<HashMap<String, String>>> temp1 = (Map<String, ArrayList<HashMap<String, String>>>) msg.obj;
					if (adapter != null) {
						if (temp1 != null && temp1.size() > 0) {
							attachList.addAll(temp1.get("dataList"));
							adapter.notifyDataSetChanged();
							loadfinish = temp1.get("dataList").size() >= pageSize;
						} else {
							loadfinish = false;
						}
					}
					break;
				case ERROR:
					// Reopening loadfinish lets the next bottom scroll retry the same page.
					loadfinish = true;
					showToast("亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT);
					break;
				case EMPTY:
					// The no-data view replaces the list area only while emptyFlag is true.
					// Because loadfinish is reopened, reaching the bottom again sends another
					// request.
					if (emptyFlag) {
						nodata_textview.setVisibility(View.VISIBLE);
						knowledge_ll.setVisibility(View.GONE);
					}
					loadfinish = true;
					Toast.makeText(V2AttachmentListSecondActivity.this,
							"亲~已加载所有知识点大全附件资源！", Toast.LENGTH_LONG).show();
					break;
				case MYATTACH:
					// Each MYATTACH builds a fresh adapter from the posted list, so the local tab
					// reflects the latest directory read.
					ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) msg.obj;
					myAttachAdapter = new AttachmentMyAttachAdapter(
							V2AttachmentListSecondActivity.this, tempList);
					attach_search_list.setAdapter(myAttachAdapter);
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 
	 * @ClassName: SearchBtnClickListener
	 * @Description: 搜索按钮点击监听
	 * 
	 */
	class SearchBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Blank input is ignored. Otherwise the grade and course filters are cleared so the
			// search uses the keyword alone, and the list and adapter are dropped. nextpage is
			// reset to 1 before the new MyAsy is built, because the constructor reads it.
			String searchTextStr = searchText.getText().toString();
			// 输入内容为空时不做处理
			if (searchTextStr != null && !"".equals(searchTextStr)) {
				showType = true;
				// 切换到在线资源
				online_attach
						.setBackgroundResource(R.drawable.ww_online_attach_click);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach);
				// 年级和科目置为空，记录检索内容并清空列表
				gradeId = "";
				courseId = "";
				keyword = searchTextStr;
				// The new list object leaves the old adapter's list untouched; FIRST will bind a
				// new adapter to this one.
				attachList = new ArrayList<HashMap<String, String>>();
				adapter = null;
				nextpage = 1;
				attach_search_list.setAdapter(adapter);
				new Thread(new MyAsy("2", FIRST)).start();
			}
		}

	}

	/**
	 * 
	 * @ClassName: AttachmentGridViewAdapter
	 * @Description: 资源列表适配器
	 * 
	 */
	class AttachmentGridViewAdapter extends BaseAdapter {
		/**
		 * Keyed by row position; entries are removed when a download ends or fails.
		 */
		private Map<Integer, Boolean> isDownloadMap = new HashMap<Integer, Boolean>();
		private LayoutInflater inflater;
		/**
		 * This is the same list object the activity holds in attachList, so rows the handler
		 * appends there appear here.
		 */
		private ArrayList<HashMap<String, String>> classList;
		private Context context;

		public AttachmentGridViewAdapter(Context context,
				ArrayList<HashMap<String, String>> classList) {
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

		/**
		 * Reuses row views through ViewHolder, then picks one of three states. A name in the
		 * downloaded list shows Open. A row whose flag is "true" shows the progress bar, because a
		 * download was started from it. Any other row shows Download. Listeners are rebuilt on
		 * every bind, so a recycled view always acts on its current row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> dataMap = classList.get(position);
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.ww_wattachment_grid_item, null);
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
				// A row starts with flag "false". Choosing download sets it to "true", and the
				// download handler sets it back.
				if (dataMap.get("flag") == null
						|| "".equals(dataMap.get("flag"))) {
					dataMap.put("flag", "false");
				}
				// The leading comma puts every entry, including the first, between commas, so a
				// name only matches as a whole entry. With "a.pdf,b.doc," the test looks for
				// ",b.doc," in ",a.pdf,b.doc,", and a name such as "b.do" does not match.
				if (("," + GlobalVariables.knowledgeclassToclassAttach)
						.contains("," + fileName + ",")) {
					holder.download_btn.setVisibility(View.GONE);
					holder.open_btn.setVisibility(View.VISIBLE);
					holder.progress_bar.setVisibility(View.GONE);
				} else {
					if (dataMap.get("flag") != null
							&& "true".equals(dataMap.get("flag"))) {
						holder.download_btn.setVisibility(View.GONE);

						holder.open_btn.setVisibility(View.GONE);
						holder.progress_bar.setVisibility(View.VISIBLE);
					} else {
						holder.download_btn.setVisibility(View.VISIBLE);

						holder.open_btn.setVisibility(View.GONE);
						holder.progress_bar.setVisibility(View.GONE);
					}
				}

				// openType "1" on the Open button opens directly; "2" on the Download button first
				// asks whether to open or download.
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
		 * 弹出无可查看软件窗口
		 * 
		 * @param fileType
		 */
		private void showViewerMissingAlert(String fileType) {
			// Shows a dialog with a custom layout when no app can open the file. The dialog is
			// shown first, then its window content is replaced. The message names a kind of viewer
			// chosen by matching the type in order. "docx" contains "doc", so it gets the office
			// text. Archive types must match exactly. An empty type, as the open-failure cases
			// send, falls to the generic text.
			AlertDialog dlg = new AlertDialog.Builder(
					V2AttachmentListSecondActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			String msg;
			window.setContentView(R.layout.ww_pop_knowledge_attach);

			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			String softMsg;
			if (fileType.contains("doc") || fileType.contains("ppt")
					|| fileType.contains("xls") || fileType.contains("DOC")
					|| fileType.contains("PPT") || fileType.contains("XLS")
					|| fileType.contains("DOCX") || fileType.contains("PPTX")
					|| fileType.contains("XLSX")) {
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
			// OK only closes the dialog.
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}

		/**
		 * Sets the badge from the text after the last dot, lower-cased. A name with no dot uses
		 * the whole name, since lastIndexOf returns -1. "Plan.v2.DOCX" gives "docx", which
		 * contains "doc" and shows " DOC ". "photo.png" shows " PNG ", and any type outside the
		 * lists shows the unknown label.
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			String fileType = fileName.substring(
					fileName.lastIndexOf(".") + 1, fileName.length())
					.toLowerCase();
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
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.equals("zip") || fileType.equals("rar")
					|| fileType.equals("cab") || fileType.equals("7z")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("mpg") || fileType.contains("mpeg")
					|| fileType.contains("avi") || fileType.contains("wmv")
					|| fileType.contains("mp4") || fileType.contains("rm")
					|| fileType.contains("rmvb") || fileType.contains("3gp")
					|| fileType.contains("asf")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("swf") || fileType.contains("flv")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("pdf")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("wma") || fileType.contains("mp3")
					|| fileType.contains("ra")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else {
				attachment_type.setText(" 未知 ");
			}
		}

		/**
		 * 打开附件选择框
		 * 
		 * @ClassName: OpenFileClickListener
		 * @Description: 打开附件点击监听，和下载方法
		 * 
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
			 * openType selects the click behaviour. positionId and dataTempMap tie the download
			 * state back to the row that was bound.
			 */
			private String openType;
			private ProgressBar progress_bar;
			private int positionId;

			/**
			 * Codes read only by myHandler. The numbers overlap the activity's codes, but they go
			 * to a different handler.
			 */
			private static final int OPEN_FILE = 300;
			private static final int DOWNLOAD_FILE = 400;
			private static final int FILE_ALREADY_EXISTS = 500;
			private static final int OPEN_FILE_NO = 600;
			private Map<String, String> dataTempMap;

			public OpenFileClickListener(String resUrl, String fileName,
					String optType, Dialog dialog, String threadId,
					String attachmentID, Button download_btn, Button open_btn,
					ProgressBar progress_bar, String openType, int positionId, Map<String, String> dataTempMap) {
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
			 * For openType "2", a chooser dialog offers open or download; any other value opens
			 * the file at once. On every path, an empty resUrl gives the damaged-file toast and
			 * nothing is fetched. The try blocks only see errors thrown before the worker thread
			 * starts, such as a file name without a dot. Download failures are reported through
			 * the handlers instead.
			 */
			@Override
			public void onClick(View v) {
				if ("2".equals(openType)) {
					final Dialog dialog = new Dialog(
							V2AttachmentListSecondActivity.this,
							R.style.loading_dialog);
					dialog.setContentView(R.layout.ww_dialog_green_attach);
					Window window = dialog.getWindow();
					Button cancelBtn = (Button) window
							.findViewById(R.id.cancel_btn);
					Button openBtn = (Button) window.findViewById(R.id.open_btn);
					Button downloadBtn = (Button) window
							.findViewById(R.id.download_btn);
					TextView title = (TextView) window.findViewById(R.id.title);
					TextView dialog_content = (TextView) window
							.findViewById(R.id.dialog_content);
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
							// 如果附件地址为空，则提示附件已损坏
							if (!"".equals(resUrl)) {
								try {
									// 通过HTTP的方式请求附件
									LoadDialogView.createLoadingDialog(
											V2AttachmentListSecondActivity.this,
											"亲~正在为您打开附件，请稍候...");
									openAttachFile(resUrl, fileName, "1", null);
								} catch (Exception e) {
									showToast("亲~该附件可能已经被移除！",
											Toast.LENGTH_SHORT);
								}
							} else {
								showToast("亲~该附件文件已损坏！",
										Toast.LENGTH_SHORT);
							}
							dialog.cancel();
						}
					});
					downloadBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 如果附件地址为空，则提示附件已损坏
							if (!"".equals(resUrl)) {
								try {
									// 通过HTTP的方式请求附件
									LoadDialogView.createLoadingDialog(
											V2AttachmentListSecondActivity.this,
											"亲~正在为您下载附件，请稍候...");
									openAttachFile(resUrl, fileName, "2", dataTempMap);
									// The flag is set after the thread starts, so if this row is
									// rebound while the download runs, it shows the progress bar
									// instead of the buttons.
									dataTempMap.put("flag", "true");
								} catch (Exception e) {
									showToast("亲~该附件可能已经被移除！",
											Toast.LENGTH_SHORT);
								}
							} else {
								showToast("亲~该附件文件已损坏！",
										Toast.LENGTH_SHORT);
							}
							dialog.cancel();
						}
					});
					dialog.show();
				} else {
					// 如果附件地址为空，则提示附件已损坏
					if (!"".equals(resUrl)) {
						try {
							// 通过HTTP的方式请求附件
							LoadDialogView.createLoadingDialog(
									V2AttachmentListSecondActivity.this,
									"亲~正在为您打开附件，请稍候...");
							openAttachFile(resUrl, fileName, "1", null);
						} catch (Exception e) {
							showToast("亲~该附件可能已经被移除！",
									Toast.LENGTH_SHORT);
						}
					} else {
						showToast("亲~该附件文件已损坏！",
								Toast.LENGTH_SHORT);
					}
				}
			}

			// 在子线程中通过HTTP的方式请求附件
			private void openAttachFile(String resUrl, String fileFullName,
					String optType, Map<String, String> dataTempMap) throws Exception {
				// Splits the name at its last dot, so "lesson.1.pptx" gives type "pptx" and base
				// "lesson.1". A name with no dot makes substring throw here, before any thread
				// exists.
				String fileType = fileFullName.substring(fileFullName
						.lastIndexOf(".") + 1, fileFullName.length());
				String fileName = fileFullName.substring(0, fileFullName
						.lastIndexOf("."));
				new Thread(new OpenAttachFileThread(resUrl, fileType, fileName,
						optType, fileFullName, dataTempMap)).start();
			}

			/**
			 * Worker that finds or fetches the local copy. A new instance is made for each click,
			 * so its byte counter starts at zero. Its downloadHandler is created while the
			 * instance is built on the UI thread, so progress messages are handled on the UI
			 * thread.
			 */
			class OpenAttachFileThread implements Runnable {
				String resUrl;
				String fileType;
				String optType;
				String fileName;
				String fileFullName;
				Map<String, String> dataTempMap;

				OpenAttachFileThread(String resUrl, String fileType,
						String fileName, String optType, String fileFullName, Map<String, String> dataTempMap) {
					this.resUrl = resUrl;
					this.fileType = fileType;
					this.optType = optType;
					this.fileName = fileName;
					this.fileFullName = fileFullName;
					this.dataTempMap = dataTempMap;
				}

				public void run() {
					// Open mode fetches a missing file without progress messages, then checks
					// again whether it exists. A finished download is opened; a failed one, whose
					// partial file was deleted, reports OPEN_FILE_NO.
					if ("1".equals(optType)) {
						File cacheFile = localFile();
						if (!cacheFile.exists()) {
							// 下载附件
							downLoadAttafileNoProgress();
							Message msg = cacheFile.exists() ? myHandler
									.obtainMessage(OPEN_FILE, cacheFile
											.getAbsoluteFile().toString())
									: myHandler.obtainMessage(OPEN_FILE_NO);
							msg.sendToTarget();
						} else {
							Message msg = myHandler.obtainMessage(
									OPEN_FILE, cacheFile.getPath());
							msg.sendToTarget();
						}
					} else {
						// Download mode opens an existing local copy instead of fetching it again;
						// otherwise the download reports its progress through downloadHandler.
						File cacheFile = localFile();
						if (cacheFile.exists()) {
							Message msg = myHandler.obtainMessage(
									OPEN_FILE, cacheFile.getPath());
							msg.sendToTarget();

						} else {
							// 下载附件
							downLoadAttafile();
						}
					}
				}

				/**
				 * Every message first puts the row in the busy state and dismisses the loading
				 * dialog, and the case then adjusts it. Case 2 adds the file name to the shared
				 * downloaded list so getView shows Open, and writes a flag other than "true" so
				 * the row stops showing progress. Case 3 restores the Download button.
				 */
				Handler downloadHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							super.handleMessage(msg);
							progress_bar.setVisibility(View.VISIBLE);// 显示进度框
							if (open_btn != null) {
								open_btn.setVisibility(View.GONE);
							}
							if (download_btn != null) {
								download_btn.setVisibility(View.GONE);
							}
							LoadDialogView.disLoadingDialog();
							switch (msg.what) {
							case 0: // 进度刷新到0
								progress_bar.setProgress(0);

								break;
							case 1: // 更新进度
								// Integer percent from bytes read and the content length: 2048 of
								// 8192 bytes gives 2048 * 100 / 8192 = 25.
								int result = (int) (downLoadFileSize * 100 / totalsize);
								MyLog.i("result", result + "");
								progress_bar.setProgress(result);
								break;
							case 2: // 下载结束刷新页面
								String knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach;
								GlobalVariables.knowledgeclassToclassAttach = knowledgeclassToclassAttach
										+ fileFullName + ",";
								isDownloadMap.remove(positionId);
								dataTempMap.put("flag", "flase");
								if (open_btn != null) {
									open_btn.setVisibility(View.VISIBLE);
								}
								if (progress_bar != null) {
									progress_bar.setVisibility(View.GONE);// 隐藏进度框
								}
								if (download_btn != null) {
									download_btn.setVisibility(View.GONE);
								}
								break;
							case 3: // 下载失败恢复下载按钮
								isDownloadMap.remove(positionId);
								dataTempMap.put("flag", "false");
								progress_bar.setVisibility(View.GONE);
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
				 * totalsize is the content length the connection reports, which is -1 when the
				 * server gives none. downLoadFileSize counts the bytes written so far.
				 */
				long totalsize;
				int downLoadFileSize;

				/**
				 * Copies the response into the base attachment folder in 4 KB chunks and sends no
				 * progress messages. On any failure the partial file is deleted, which is how run
				 * learns that the download failed.
				 */
				private void downLoadAttafileNoProgress() {
					File file = null;
					try {
						URL url = new URL(resUrl);
						HttpURLConnection conection = (HttpURLConnection) url
								.openConnection();
						totalsize = conection.getContentLength();
						InputStream input = conection.getInputStream();
						file = createFile(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/"
								+ fileName + "." + fileType);
						OutputStream outputstream = new FileOutputStream(file);
						byte[] data = new byte[1024 * 4];
						int temp = -1;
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

				/**
				 * 下载文件
				 * 
				 */
				private void downLoadAttafile() {
					// Streams the response to the local copy in 4 KB chunks. It sends 0 before the
					// loop, 2 after success, and 3 on any failure after deleting the partial file.
					// The finally block closes both streams again, ignoring errors, and
					// disconnects.
					HttpURLConnection conection = null;
					InputStream input = null;
					OutputStream outputstream = null;
					File file = null;
					try {
						URL url = new URL(resUrl);
						conection = (HttpURLConnection) url
								.openConnection();
						// Asking for the identity encoding stops the platform from transparently
						// decompressing gzip, so getContentLength matches the bytes actually read
						// and the percentage holds.
						conection.setRequestProperty("Accept-Encoding",
								"identity");
						conection.connect();
						totalsize = conection.getContentLength();
						input = conection.getInputStream();
						int download_precent = 0;
						// A logged-in user's file goes into a subfolder named after their account,
						// created on first use; other users write to the base folder. localFile
						// looks in the same two places.
						if (GlobalVariables.IS_LOGIN) {
							try {
								file = new File(FileHelper
										.getAttachmentClassToclassFilesDir()
										+ "/"
										+ GlobalVariables.userInfo.getAccount());
								if (!file.exists()) {
									file.mkdir();
								}
								file = new File(
										FileHelper
												.getAttachmentClassToclassFilesDir()
												+ "/"
												+ GlobalVariables.userInfo
														.getAccount(), fileName
												+ "." + fileType);
							} catch (Exception e) {
							}
						} else {
							file = createFile(FileHelper
									.getAttachmentClassToclassFilesDir()
									+ "/"
									+ fileName + "." + fileType);
						}
						outputstream = new FileOutputStream(file);
						byte[] data = new byte[1024 * 4];
						int temp = -1;
						sentMassage(0);
						while ((temp = input.read(data)) != -1) {
							outputstream.write(data, 0, temp);
							downLoadFileSize += temp;
							// Percent so far. download_precent only moves in steps of at least 5:
							// from 5, a reading of 12 updates it to 12, while a reading of 8
							// leaves it at 5.
							int precent = (int) (((double) downLoadFileSize / totalsize) * 100);
							// 每5%记录一次进度
							if (precent - download_precent >= 5) {
								download_precent = precent;
							}
						}
						outputstream.flush();
						outputstream.close();
						input.close();
						sentMassage(2);
					} catch (Exception e) {
						e.printStackTrace();
						if (file != null) {
							file.delete();
						}
						sentMassage(3);
					} finally {
						try {
							if (outputstream != null) {
								outputstream.close();
							}
						} catch (Exception e) {
						}
						try {
							if (input != null) {
								input.close();
							}
						} catch (Exception e) {
						}
						if (conection != null) {
							conection.disconnect();
						}
					}
				}

				// 本地附件：登录用户下载的附件在以账号命名的子文件夹中
				private File localFile() {
					// Prefers the copy in the base folder. Only for a logged-in user whose base
					// copy is missing does it check the account subfolder. If neither exists, it
					// returns the base path, so the caller's exists() test leads to a download.
					File file = new File(FileHelper
							.getAttachmentClassToclassFilesDir()
							+ "/"
							+ fileName + "." + fileType);
					if (GlobalVariables.IS_LOGIN && !file.exists()) {
						File accountFile = new File(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/"
								+ GlobalVariables.userInfo.getAccount(), fileName
								+ "." + fileType);
						if (accountFile.exists()) {
							return accountFile;
						}
					}
					return file;
				}

				// 以指定路径(绝对路径)去创建文件,返回文件
				private File createFile(String fileName) throws Exception {
					// createNewFile returns false when the file already exists, so the existing
					// file is kept and then overwritten by the FileOutputStream the callers open.
					File file = new File(fileName);
					file.createNewFile();
					return file;
				}

				/**
				 * 发送下载状态消息
				 * 
				 * @param flag
				 */
				public void sentMassage(int flag) {
					// 实例化信息
					Message msg = new Message();
					// The flag becomes msg.what, which selects the case in downloadHandler.
					msg.what = flag;
					downloadHandler.sendMessage(msg);
				}
			}

			// 请求接口，更新附件点击次数
			class UpdateFileClickNum implements Runnable {
				/**
				 * Parameters for the click-count request. optType "1" sends the user role, and any
				 * other value sends the attachment id, each with its own optid value.
				 */
				HashMap<String, String> req = new HashMap<String, String>();

				public UpdateFileClickNum(String threadId, String attachmentID,
						String optType) {
					req.put("loginName", GlobalVariables.USER_ACCOUNT);
					req.put("threadId", threadId);
					if ("1".equals(optType)) {
						req.put("userRole", GlobalVariables.USER_ROLE);
						req.put("optid", "10116102");
					} else {
						req.put("attachmentID", attachmentID);
						req.put("optid", "10116103");
					}
				}

				@Override
				public void run() {
					// Posts on whatever thread runs it. The reply is decoded and then discarded,
					// and failures are only printed.
					try {
						byte[] by = SocketHttpRequester.post(
								CommonURL.attachment_click_num_URL, req,
								"utf-8");
						new String(by, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * Built together with the listener during getView on the UI thread, so it can start
			 * activities and change buttons. It always dismisses the loading dialog first.
			 * OPEN_FILE adds the name to the downloaded list if it is absent, asks FileOpenHelper
			 * for a viewing intent, and falls back to the viewer-missing dialog when there is
			 * none.
			 */
			Handler myHandler = new Handler() {
				public void handleMessage(Message msg) {
					LoadDialogView.disLoadingDialog();
					String fileTypeTemp = "";
					try {
						super.handleMessage(msg);

						switch (msg.what) {
						case OPEN_FILE:
							String localpath = (String) msg.obj;
							// 打开后记录文件名，下次显示打开按钮
							if (!("," + GlobalVariables.knowledgeclassToclassAttach)
									.contains("," + fileName + ",")) {
								GlobalVariables.knowledgeclassToclassAttach = GlobalVariables.knowledgeclassToclassAttach
										+ fileName + ",";
							}
							FileOpenHelper fo = FileOpenHelper.getInstance();
							// Here fileName is the listener's full name with its extension, so the
							// type is again the text after the last dot.
							String fileType = fileName.substring(fileName
									.lastIndexOf(".") + 1, fileName.length());
							// Saved before startActivity, so that if starting the viewer throws,
							// the catch block can still name the type in the dialog.
							fileTypeTemp = fileType;
							Intent it = fo.open(fileType, localpath);
							if (it != null) {
								startActivity(it);
							} else {
								showViewerMissingAlert(fileType);
							}
							download_btn.setVisibility(View.GONE);
							open_btn.setVisibility(View.VISIBLE);
							break;
						case DOWNLOAD_FILE:
							download_btn.setVisibility(View.GONE);
							open_btn.setVisibility(View.VISIBLE);
							showToast("亲~附件已下载至"
									+ FileHelper
											.getAttachmentClassToclassFilesDir()
									+ "文件夹", Toast.LENGTH_LONG);
							break;
						case FILE_ALREADY_EXISTS:
							showViewerMissingAlert("");
							break;
						case OPEN_FILE_NO:
							// No local copy exists after the attempt; the empty type gives the
							// generic message.
							showViewerMissingAlert("");
							break;
						}
					} catch (Exception e) {
						showViewerMissingAlert(fileTypeTemp);
					}
				}
			};
		}

		/**
		 * Holds a row's child views, so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			TextView attachment_type;
			TextView attachment_size_tv;
			TextView attachment_title_tv;
			TextView attachment_hitnum_tv;
			Button open_btn;
			Button download_btn;
			ProgressBar progress_bar;
		}
	}

	/**
	 * 
	 * @ClassName: AttachmentMyAttachAdapter
	 * @Description: 我的附件列表适配器
	 * 
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		/**
		 * Each entry is a map with a single "fileName" key, as posted by MyAttachBtnClickThread.
		 */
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

		/**
		 * Inflates a new row on every call and reuses no views. The title drops the extension, so
		 * "notes.pdf" shows "notes" and a name without a dot shows in full. The delete button
		 * carries the file name as its tag, which the delete confirmation reads back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.ww_wmyattachment_list_item,
					null);
			RelativeLayout open_file_rl = (RelativeLayout) view
					.findViewById(R.id.open_file_rl);
			TextView attachment_type = (TextView) view
					.findViewById(R.id.attachment_type);
			TextView attachment_title_tv = (TextView) view
					.findViewById(R.id.attachment_title_tv);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
			String fileName = attachList.get(position).get("fileName");
			String fileTitle = fileName.lastIndexOf(".") >= 0 ? fileName.substring(
					0, fileName.lastIndexOf(".")) : fileName;
			attachment_title_tv.setText(fileTitle);
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(
					fileName));
			// The position is fixed at bind time. After a delete, notifyDataSetChanged rebinds
			// every row, so the positions are current again.
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(
					position));
			delete_btn.setTag(fileName);
			loadImage(attachment_type, fileName);
			return view;
		}

		/**
		 * Same badge rule as the online adapter: the lower-cased text after the last dot, mapped
		 * to a label or to the unknown label.
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			String fileType = fileName.substring(
					fileName.lastIndexOf(".") + 1, fileName.length())
					.toLowerCase();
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
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.equals("zip") || fileType.equals("rar")
					|| fileType.equals("cab") || fileType.equals("7z")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("mpg") || fileType.contains("mpeg")
					|| fileType.contains("avi") || fileType.contains("wmv")
					|| fileType.contains("mp4") || fileType.contains("rm")
					|| fileType.contains("rmvb") || fileType.contains("3gp")
					|| fileType.contains("asf")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("swf") || fileType.contains("flv")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("pdf")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else if (fileType.contains("wma") || fileType.contains("mp3")
					|| fileType.contains("ra")) {
				attachment_type
						.setText(" " + fileType.toUpperCase() + " ");
			} else {
				attachment_type.setText(" 未知 ");
			}
		}

		/**
		 * 弹出无可查看软件窗口
		 * 
		 * @param fileType
		 */
		private void showViewerMissingAlert(String fileType) {
			// Same viewer-missing dialog as the online adapter's, except that image types here
			// match only in lower case.
			AlertDialog dlg = new AlertDialog.Builder(
					V2AttachmentListSecondActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			String msg;
			window.setContentView(R.layout.ww_pop_knowledge_attach);

			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window
					.findViewById(R.id.tv_content);
			String softMsg;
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
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}

		class DeleteAttachmentFileListener implements OnClickListener {
			private int position;

			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(
						V2AttachmentListSecondActivity.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_wdialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window
						.findViewById(R.id.dialog_content);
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
						// 获取该附件的文件名
						String fileName = v.getTag().toString();
						// The path is the base folder plus the listed name. An entry that is an
						// account subfolder is a directory, and it is removed together with its
						// contents.
						File path = new File(FileHelper
								.getAttachmentClassToclassFilesDir()
								+ "/" + fileName);
						deleteFile(path);
						attachList.remove(position);
						// Removes the name from the comma-separated downloaded list so the online
						// list offers Download again. A comma is prefixed, the lookbehind lets
						// only a whole entry followed by a comma match, Pattern.quote keeps the
						// dots literal, and substring(1) drops the added comma: "a.pdf,b.doc,"
						// becomes ",a.pdf,b.doc,", then ",a.pdf,", then "a.pdf,".
						GlobalVariables.knowledgeclassToclassAttach = ("," + GlobalVariables.knowledgeclassToclassAttach)
								.replaceAll("(?<=,)" + java.util.regex.Pattern.quote(fileName) + ",", "").substring(1);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			}

			/**
			 * Deletes a file, or a directory depth first, because File.delete only removes empty
			 * directories. A missing path gives a toast.
			 */
			public void deleteFile(File file) {
				if (file.exists()) { // 判断文件是否存在
					if (file.isFile()) { // 判断是否是文件
						file.delete(); // 删除文件
					} else if (file.isDirectory()) { // 否则如果它是一个目录
						File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
						for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
							this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
						}
					}
					file.delete(); // 删除文件夹
				} else {
					Toast.makeText(getApplicationContext(), "文件不存在！", Toast.LENGTH_LONG)
							.show();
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
				// Opens the file from the base folder through FileOpenHelper on the UI thread.
				// With no matching viewer, or if starting it throws, the viewer-missing dialog
				// appears. The spinner is hidden on both paths.
				pbLoading.setVisibility(View.VISIBLE);
				String fileType = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName.length());
				try {
					FileOpenHelper fo = FileOpenHelper.getInstance();
					Intent it = fo.open(fileType, FileHelper
							.getAttachmentClassToclassFilesDir()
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

	}

	// 加载本地附件目录中的文件列表
	private class MyAttachBtnClickThread implements Runnable {

		@Override
		public void run() {
			// Reads only the top level of the attachment folder, files and subfolders alike, into
			// maps keyed "fileName", and posts them as MYATTACH. If the folder does not exist,
			// nothing is posted and the list keeps its current adapter.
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

}
