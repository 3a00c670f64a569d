/*
 * Shows the signed-in user's saved questions for one subject in a two-page pager: page 0 is the
 * question list and page 1 is a filter view. A subject tab or intent extra is resolved by
 * getSubjectId into CommonSingleton.subjectId and the isSubjectId flag. requsetServer then starts
 * a NetWorkThread that posts the JsonStr body, and mHanlder handles the reply on the main thread
 * according to its message code. analyseJson fills the shared lists, which the list adapter reads
 * directly. Filter searches arrive through triggerHandler; refresh, load-more and delete requests
 * arrive through the OnListDataListener callbacks.
 */
package com.telbevio.emp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.Json;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.WrongListAdapter;
import com.telbevio.emp.adapter.WrongViewPagerAdapter;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.domain.QuestionList;
import com.telbevio.emp.domain.QuestionResult;
import com.telbevio.emp.domain.Subject;
import com.telbevio.emp.domain.User;
import com.telbevio.emp.fragment.WrongFilter;
import com.telbevio.emp.fragment.WrongListViewlList;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.NavigationViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zaltefen.event.TEvent;
import org.zaltefen.interfaces.ITEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问题列表项
 */
public class MyListWrongActivity extends BaseActivity implements ITEvent, WrongListViewlList.OnListDataListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so toasts and dialogs need a live activity.
	 */
	private Context mContext;
	private Button topLeftBtn;
	private Button topRightBtn;
	private Button topRightSearch;
	private View mLineLeft;
	/**
	 * Subject tabs; each is shown only when the subjects list contains its name.
	 */
	private TextView algebraTv, englishTv, chemistryTv, physicsTv;

	/**
	 * The pager pages: index 0 is the list view and index 1 is the filter view, built once in
	 * initViewPagerData.
	 */
	private ArrayList<View> arrayViews = new ArrayList<View>();
	/**
	 * The same ArrayList is handed to WrongListAdapter, so it is emptied with removeAll and
	 * refilled in place; changes appear after notifyDataSetChanged.
	 */
	private ArrayList<Question> lists = new ArrayList<Question>();

	private NavigationViewPager viewpager;
	private WrongViewPagerAdapter viewPagerAdapter;
	private WrongListViewlList wrongListView;
	private WrongFilter wrongFilter;
	public RelativeLayout waitingLayout;

	/**
	 * Page number to request, counting from 1; a reply while cp is 1 replaces the list instead of
	 * appending to it.
	 */
	private int cp = 1;
	private int pageSize = 10;
	/**
	 * Mirrors the pager page; while it is 1 (filter shown), tab clicks change the subject but do
	 * not reload.
	 */
	private int currentIndex = 0;
	/**
	 * Taken from the totalPage field of the last non-empty reply; onLoaMore compares the requested
	 * page against it.
	 */
	private int totalPages = 0;
	/**
	 * Which page asked for the pending load: 0 for list refresh or load-more, 1 for a filter
	 * search, -1 for none. A successful reply acts on it.
	 */
	private int pageFragment = -1;

	/**
	 * Fetch and delete replies share mHanlder, so the delete codes (200, -1) are kept apart from
	 * 0, 1 and 2.
	 */
	private static final int MSG_SERVER_OK = 0;
	private static final int MSG_SERVER_ERROR = 1;
	private static final int MESSAGE_NETWORK_ERROR = 2;
	private static final int MSG_DELETE_SERVER_OK = 200;
	private static final int MSG_DELETE_SERVER_ERROR = -1;

	private User user;
	private String subjectName;
	public String gradeName, startTime, endTime;
	private NetWorkThread thread;

	private View contentLayout;
	public boolean isCache = true;
	/**
	 * Cleared by getSubjectId when the subject name is not in subjects; requsetServer then empties
	 * the list instead of calling the server.
	 */
	public boolean isSubjectId = true;
	/**
	 * Read once, when the activity object is created.
	 */
	private List<Subject> subjects = CommonSingleton.getInstance().subjectInfo;
	/**
	 * Question awaiting a delete reply; it is removed from lists only when MSG_DELETE_SERVER_OK
	 * arrives.
	 */
	Question question_delete;

	public MyListWrongActivity() {
		// Registers this activity with TEvent under its own name, which appears to be how
		// triggerHandler receives events.
		TEvent.newTrigger("MyListWrongActivity", this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_iwrong_list);
		mContext = this;
		user = CommonSingleton.getInstance().user;
		// initView reads subjectName to highlight a tab, so the intent must be read first.
		initIntent(getIntent());
		
		initView();
	}

	/**
	 * With no subject_name extra the algebra label is used; either way the name is resolved to an
	 * id.
	 */
	private void initIntent(Intent intent) {
		if (intent != null) {
			if (intent.getStringExtra("subject_name") != null) {
				subjectName = intent.getStringExtra("subject_name");
				getSubjectId(subjectName);
			} else {
				subjectName = getResources().getString(R.string.algebra_lable_str);
				getSubjectId(subjectName);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fetches only when online and the list is empty, so returning from another screen keeps
		// the loaded pages.
		if (checkNetWrok()) {
			L.v("lists.size>>" + lists.size());
			if (lists.size() <= 0) {
				requsetServer();
			}
		}
	}

	public boolean checkNetWrok() {
		boolean isNetWork = true;
		if (!WrongUtility.isConnected(mContext)) {
			L.v("network does not work");
			// Posting the error lets the handler show the toast and hide the waiting layout.
			mHanlder.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
			isNetWork = false;
		}
		return isNetWork;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		L.v("start");
		// No request is started here; onStart requests again once lists is empty.
		initIntent(intent);
		initView();
		lists.removeAll(lists);
		cp = 1;
	}

	/**
	 * Runs from onCreate and again from onNewIntent: listeners are reattached and a new pager
	 * adapter is set, but the page views are reused.
	 */
	private void initView() {

		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		// Stays visible until a reply or an error branch in mHanlder hides it.
		waitingLayout.setVisibility(View.VISIBLE);
		contentLayout = findViewById(R.id.content_layout);

		// top layout
		View view = findViewById(R.id.top_layout);
		TextView title = (TextView) view.findViewById(R.id.title_wrong_tv);
		title.setText(R.string.jbl_topic_list);
		topLeftBtn = (Button) view.findViewById(R.id.back_btn);
		topLeftBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On the filter page, Back returns to the list, resets the subject to algebra and
				// reloads; on the list page it closes the activity.
				if (currentIndex == 1) {
					viewpager.setCurrentItem(0);
					currentIndex = 0;
					subjectName = getResources().getString(R.string.algebra_lable_str);
					getSubjectId(subjectName);
					switchColor(algebraTv, englishTv, chemistryTv, physicsTv);
					// currentIndex was set to 0 just above, so this reload runs on every such Back
					// press.
					if (currentIndex != 1) {
						waitingLayout.setVisibility(View.VISIBLE);
						lists.removeAll(lists);
						cp = 1;
						requsetServer();
					}
				} else {
					finish();
				}

			}
		});

		topRightBtn = (Button) view.findViewById(R.id.right_btn_2);
		topRightBtn.setBackgroundResource(R.drawable.ctb_add_pressed);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddTopicActivity.class);
				intent.putExtra("activity_level", 2);
				startActivity(intent);
			}
		});

		topRightSearch = (Button) view.findViewById(R.id.right_btn);
		topRightSearch.setBackgroundResource(R.drawable.ctb_search_pressed);
		topRightSearch.setVisibility(View.VISIBLE);
		topRightSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the filter page; onPageSelected then sets currentIndex to 1.
				viewpager.setCurrentItem(1);
			}
		});

		mLineLeft = view.findViewById(R.id.title_line_left);
		mLineLeft.setVisibility(View.VISIBLE);

		algebraTv = (TextView) findViewById(R.id.algebra_tv);
		englishTv = (TextView) findViewById(R.id.english_tv);
		chemistryTv = (TextView) findViewById(R.id.chemistry_tv);
		physicsTv = (TextView) findViewById(R.id.physics_tv);

		algebraTv.setVisibility(View.GONE);
		englishTv.setVisibility(View.GONE);
		chemistryTv.setVisibility(View.GONE);
		physicsTv.setVisibility(View.GONE);

		// Compares each subject name with four fixed names; a tab whose subject is missing stays
		// GONE.
		for (int i = 0; i < subjects.size(); i++) {
			if ("数学".equals(subjects.get(i).getSubjectname())) {
				algebraTv.setVisibility(View.VISIBLE);
			} else if ("英语".equals(subjects.get(i).getSubjectname())) {
				englishTv.setVisibility(View.VISIBLE);
			} else if ("化学".equals(subjects.get(i).getSubjectname())) {
				chemistryTv.setVisibility(View.VISIBLE);
			} else if ("物理".equals(subjects.get(i).getSubjectname())) {
				physicsTv.setVisibility(View.VISIBLE);
			}
		}

		algebraTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subjectName = getResources().getString(R.string.algebra_lable_str);
				getSubjectId(subjectName);
				switchColor(algebraTv, englishTv, chemistryTv, physicsTv);
				// While the filter page is shown only the subject id changes; the next filter
				// search uses it.
				if (currentIndex != 1) {
					waitingLayout.setVisibility(View.VISIBLE);
					lists.removeAll(lists);
					cp = 1;
					requsetServer();
				}
			}
		});
		englishTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subjectName = getResources().getString(R.string.english_lable_str);
				getSubjectId(subjectName);
				switchColor(englishTv, algebraTv, chemistryTv, physicsTv);
				if (currentIndex != 1) {
					cp = 1;
					lists.removeAll(lists);
					waitingLayout.setVisibility(View.VISIBLE);
					requsetServer();
				}

			}
		});
		chemistryTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subjectName = getResources().getString(R.string.chemistry_lable_str);
				getSubjectId(subjectName);
				switchColor(chemistryTv, algebraTv, englishTv, physicsTv);
				if (currentIndex != 1) {
					lists.removeAll(lists);
					cp = 1;
					waitingLayout.setVisibility(View.VISIBLE);
					requsetServer();
				}

			}
		});
		physicsTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subjectName = getResources().getString(R.string.physics_lable_str);
				getSubjectId(subjectName);
				switchColor(physicsTv, algebraTv, englishTv, chemistryTv);
				if (currentIndex != 1) {
					lists.removeAll(lists);
					cp = 1;
					waitingLayout.setVisibility(View.VISIBLE);
					requsetServer();
				}
			}
		});

		// Highlights the tab that matches subjectName; if the name matches none of the four
		// labels, no tab is highlighted.
		if (subjectName.equals(getResources().getString(R.string.algebra_lable_str))) {
			subjectName = getResources().getString(R.string.algebra_lable_str);
			switchColor(algebraTv, englishTv, chemistryTv, physicsTv);

		} else if (subjectName.equals(getResources().getString(R.string.english_lable_str))) {
			subjectName = getResources().getString(R.string.english_lable_str);
			switchColor(englishTv, algebraTv, chemistryTv, physicsTv);

		} else if (subjectName.equals(getResources().getString(R.string.chemistry_lable_str))) {
			subjectName = getResources().getString(R.string.chemistry_lable_str);
			switchColor(chemistryTv, englishTv, algebraTv, physicsTv);

		} else if (subjectName.equals(getResources().getString(R.string.physics_lable_str))) {
			subjectName = getResources().getString(R.string.physics_lable_str);
			switchColor(physicsTv, englishTv, chemistryTv, algebraTv);

		}

		viewpager = (NavigationViewPager) contentLayout.findViewById(R.id.student_viewpager);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clearing pageFragment stops a later reply from acting for a page the user has
				// left.
				pageFragment = -1;
				switch (position) {
				case 0:
					// Going back to the list page rebinds it to the current lists.
					wrongListView.setDataSource(lists);
					currentIndex = 0;
					break;
				case 1:
					currentIndex = 1;
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		initViewPagerData();

	}

	private void initViewPagerData() {
		// On a second initView the existing page views are kept and only a new adapter is
		// attached.
		if (arrayViews == null || arrayViews.size() <= 0) {
			wrongListView = WrongListViewlList.getInstance(mContext);
			wrongListView.adapter = new WrongListAdapter(mContext, lists, wrongListView.mListview, null);
			wrongListView.mListview.setAdapter(wrongListView.adapter);
			wrongListView.setOnListDataListener(this);
			arrayViews.add(wrongListView.getView());

			wrongFilter = WrongFilter.getInstance(mContext);
			arrayViews.add(wrongFilter.getView());
		}

		viewPagerAdapter = new WrongViewPagerAdapter(mContext, arrayViews);
		viewpager.setAdapter(viewPagerAdapter);

	}

	/**
	 * The first tab gets the selected style and the other three the plain style, in any order.
	 */
	public void switchColor(TextView selectedTab, TextView otherTab1, TextView otherTab2, TextView otherTab3) {
		selectedTab.setBackgroundResource(R.drawable.ctb_green_btn);
		selectedTab.setTextColor(this.getResources().getColor(R.color.white));
		otherTab1.setBackgroundResource(R.drawable.ctb_while_1_btn);
		otherTab1.setTextColor(this.getResources().getColor(R.color.detail_text_color));
		otherTab2.setBackgroundResource(R.drawable.ctb_while_1_btn);
		otherTab2.setTextColor(this.getResources().getColor(R.color.detail_text_color));
		otherTab3.setBackgroundResource(R.drawable.ctb_while_1_btn);
		otherTab3.setTextColor(this.getResources().getColor(R.color.detail_text_color));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.v("start");

		if (mContext != null) {
			mContext = null;
		}
		if (wrongListView != null) {
			wrongListView.onDestory();
		}
		if (wrongFilter != null) {
			wrongFilter.onDestory();
		}
		// Setting lists to null makes mHanlder ignore replies that arrive after destruction.
		if (lists != null) {
			lists.removeAll(lists);
			lists = null;
		}
		if (arrayViews != null) {
			arrayViews.clear();
			arrayViews = null;
		}
		L.v("end");

	}

	/**
	 * Created during construction on the main thread, so messages from NetWorkThread are handled
	 * on the UI thread.
	 */
	private Handler mHanlder = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (lists == null) {
				return false;
			}
			switch (msg.what) {
			case MSG_SERVER_OK:

				String ret = (String) msg.obj;
				JSONObject getTopics;
				try {
					getTopics = new JSONObject(ret);
					// A state of "-1" means the server refused; its msg is shown and the break
					// leaves the switch without touching the list.
					if (getTopics.optString("state").equals("-1")) {
						Toast.makeText(mContext, getTopics.optString("msg"), Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						break;
					}
					// A JSONException from either parse is only printed, and the list is still
					// refreshed with whatever it holds.
					analyseJson(ret);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// A list-page load sends event 0 to WrongListViewlList; a filter search switches
				// the pager back to the list page.
				if (pageFragment == 0) {
					TEvent.trigger("WrongListViewlList", new Object[] { 0 });
				} else if (pageFragment == 1) {
					viewpager.setCurrentItem(0);
				}
				L.v("currentIndex>>" + currentIndex);
				wrongListView.setDataSource(lists);
				wrongListView.adapter.notifyDataSetChanged();
				waitingLayout.setVisibility(View.GONE);
				break;

			case MSG_SERVER_ERROR:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;

			case MESSAGE_NETWORK_ERROR:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_DELETE_SERVER_OK:
				waitingLayout.setVisibility(View.GONE);
				try {
					// A "-1" state keeps the item; a reply that cannot be parsed falls through and
					// the item is removed.
					if (new JSONObject((String) msg.obj).optString("state").equals("-1")) {
						Toast.makeText(mContext, "delete fail", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lists.remove(question_delete);
				wrongListView.adapter.notifyDataSetChanged();
				break;
			case MSG_DELETE_SERVER_ERROR:
				waitingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "delete fail", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Request body is "subject=" followed by JSON with every number as a string. For example, cp 2
	 * gives pageNo "2" and pageSize "10". The time keys are added only after a filter has set
	 * them.
	 */
	private String JsonStr() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("subjectid", CommonSingleton.getInstance().subjectId);
			obj.put("userid", user.getUserid() + "");
			obj.put("pageNo", cp + "");
			obj.put("pageSize", pageSize + "");
			if (startTime != null) {
				obj.put("startTime", startTime);
			}
			if (endTime != null) {
				obj.put("endTime", endTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "subject=" + obj.toString();
	}

	/**
	 * Delete body is "parameter=" followed by JSON that identifies the question by its id and
	 * questionid.
	 */
	private String DeleteItemJsonStr(Question question) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("subjectid", CommonSingleton.getInstance().subjectId);
			obj.put("userid", user.getUserid() + "");
			obj.put("id", question.getId());
			obj.put("subject", question.getSubjectname() + "");
			obj.put("questionid", question.getQuestionid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "parameter=" + obj.toString();
	}

	private void requsetServer() {
		// Without a resolved subject id no request is made: the list is emptied and a hint is
		// shown.
		if (isSubjectId) {
			thread = new NetWorkThread(getApplicationContext(), "http://www.wrongbook.example/api/question/getquestions",
					JsonStr(), 1);

			thread.setHandler(mHanlder);
			// Pairs this request with the fetch codes, so mHanlder routes its reply to the list
			// branches.
			thread.setHanlderWhat(MSG_SERVER_OK, MSG_SERVER_ERROR);
			thread.start();
		} else {
			lists.removeAll(lists);
			wrongListView.setDataSource(lists);
			wrongListView.adapter.notifyDataSetChanged();
			waitingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.subject_info_null, Toast.LENGTH_SHORT).show();
		}

	}

	/***
	 * 请求删除
	 */
	private void requsetDeleteItemServer(Question question) {

		// Replaces the thread field; the handler tells the reply apart by the delete codes alone.
		thread = new NetWorkThread(getApplicationContext(), "http://www.wrongbook.example/api/questionbank/delQuestion",
				DeleteItemJsonStr(question), 1);

		thread.setHandler(mHanlder);
		thread.setHanlderWhat(MSG_DELETE_SERVER_OK, MSG_DELETE_SERVER_ERROR);
		thread.start();
	}

	/**
	 * The reply is unwrapped in layers: its msg field becomes a QuestionList, and that object's
	 * questions field becomes a Question array. totalPage is read from the top-level JSON. A null
	 * QuestionList empties the list, and an empty array leaves totalPages unchanged.
	 */
	private void analyseJson(String json) throws JSONException {
		QuestionResult qr = Json.fromJson(json, QuestionResult.class);
		QuestionList ql = Json.fromJson(qr.msg, QuestionList.class);

		if (lists == null) {
			lists = new ArrayList<Question>();
		}
		if (ql == null) {
			lists.removeAll(lists);
		} else {
			Question[] questions = Json.fromJson(ql.questions, Question[].class);
			JSONObject obj = new JSONObject(json);
			// Page 1 replaces the contents, and later pages append. For example, refreshing with
			// cp 1 clears ten old items before adding the new ones.
			if (cp == 1) {
				lists.removeAll(lists);// 清空集合
			}
			if (questions != null) {
				if (questions.length > 0) {
					// 获得服务器返回的总页数
					totalPages = obj.optInt("totalPage");
					L.v("totalpages ==-- >>" + totalPages);
					final int count = questions.length;
					for (int i = 0; i < count; i++) {
						Question item = questions[i];

						L.v("item.imgeurl=++++++======" + item.getQuestionimg());
						// Semicolons are stripped from the relative image path before the site
						// prefix is added, so "/a;b.png" becomes the prefix plus "/ab.png".
						item.setQuestionimg("http://www.wrongbook.example" + item.getQuestionimg().replace(";", ""));
						L.v("item.imgeurl=============" + item.getQuestionimg());
						lists.add(item);
					}
				}
			}

		}
	}

	@Override
	public void triggerHandler(Object[] args) {
		// Event type 0 carries [0, startTime, endTime, pageFragment]; null times leave those keys
		// out of the request.
		int type = (Integer) args[0];
		switch (type) {
		case 0:
			startTime = (String) args[1];
			endTime = (String) args[2];
			pageFragment = (Integer) args[3];
			cp = 1;
			waitingLayout.setVisibility(View.VISIBLE);
			requsetServer();
			break;

		default:
			break;
		}

	}

	/*
	 * 接口回调
	 * 
	 * @see com.telbevio.emp.fragment.WrongListViewlList.OnListDataListener#onRefresh
	 * (int)
	 */
	@Override
	public void onRefresh(int page) {
		if (checkNetWrok()) {
			pageFragment = page;
			cp = 1;
			requsetServer();
		}

	}

	@Override
	public void onLoaMore(int page, int cp) {
		if (checkNetWrok()) {
			this.cp = cp;
			pageFragment = page;
			// If totalPages is 3, a request for page 4 only shows a hint and no request is sent.
			// this.cp still keeps 4 until the next refresh.
			if (cp > totalPages) {
				Toast.makeText(mContext, R.string.more_not_next_page_hint, Toast.LENGTH_SHORT).show();
				if (pageFragment == 0) {
					TEvent.trigger("WrongListViewlList", new Object[] { 0 });
				}
			} else {
				requsetServer();
			}
		}

	}

	/**
	 * Takes the first subject whose name matches. If none matches, the singleton keeps its
	 * previous subjectId, but isSubjectId blocks requests.
	 */
	private void getSubjectId(String sn) {
		isSubjectId = false;
		for (Iterator<Subject> iterator = subjects.iterator(); iterator.hasNext();) {
			isSubjectId = false;
			Subject subject = iterator.next();
			if (sn.equals(subject.getSubjectname())) {
				isSubjectId = true;
				CommonSingleton.getInstance().subjectId = String.valueOf(subject.getSubjectid());
				break;
			}
		}

		if (isSubjectId == false) {
			isSubjectId = false;
		}
	}

	@Override
	public void onDeleteItem(final Question question) {
		// Confirming records the question and sends the delete request; cancelling only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("同学，确认删除此道题吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				waitingLayout.setVisibility(View.VISIBLE);
				question_delete = null;
				// Only the most recent pending delete is tracked, so a later confirm replaces an
				// earlier one.
				question_delete = question;
				requsetDeleteItemServer(question);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
