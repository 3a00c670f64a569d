/*
 * Keeps one shared list view of wrong-question items, backed by a Question list bound to
 * WrongListAdapter. It shows the list, or an empty-state prompt when there are no items.
 * Pull-to-refresh, load-more and delete requests go to an OnListDataListener, which fetches data
 * and hands it back through setDataSource. The object registers with TEvent under its simple class
 * name, and event type 0 stops the refresh and load animations. Tapping an item opens
 * TopicDetailByUrlActivity with that item's question id. setOnListDataListener must be called
 * before any gesture, since the callbacks use listener directly.
 */
package com.telbevio.emp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.activity.TopicDetailByUrlActivity;
import com.telbevio.emp.adapter.WrongListAdapter;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.pullrefersh.PullToRefreshBase;
import com.telbevio.emp.pullrefersh.XListView;
import com.telbevio.emp.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.zaltefen.event.TEvent;
import org.zaltefen.interfaces.ITEvent;

public class WrongListViewlList implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ITEvent,
		PullToRefreshBase.OnRefreshListener {
	public WrongListAdapter adapter;
	private Context mContext;
	public XListView mListview;
	private View root;
	private static WrongListViewlList instance;
	private LayoutInflater inflater;
	private LinearLayout prompttingLayout;
	private TextView pompttingTV;
	private OnListDataListener listener;
	private int pageSize;
	/**
	 * The adapter holds this same list object, so setDataSource changes its contents in place
	 * rather than replacing it.
	 */
	private ArrayList<Question> lists = new ArrayList<Question>();
	/**
	 * Current page, starting at 1: a refresh resets it to 1 and each load-more adds one, so three
	 * load-mores after a refresh request pages 2, 3 and 4.
	 */
	private int cp = 1;

	private WrongListViewlList(Context c) {
		mContext = c;
		// Registered on creation and removed in onDestory; triggerHandler receives events fired
		// under this name.
		TEvent.newTrigger(this.getClass().getSimpleName(), this);
		inflater = LayoutInflater.from(mContext);
		root = inflater.inflate(R.layout.ctb_listview_list, null);
		initView();
	}

	public View getView() {
		return root;
	}

	public void setOnListDataListener(final OnListDataListener listener) {
		this.listener = listener;
		// Delete taps from the adapter go straight to the listener; the adapter already exists
		// because the constructor runs initView.
		adapter.setDeleteListener(new WrongListAdapter.OnDeleteItemListener() {

			@Override
			public void onDeleteItem(Question question) {
				listener.onDeleteItem(question);
			}
		});
	}

	public void setDataSource(ArrayList<Question> items) {
		// When the caller passes the backing list itself, copying is skipped, because clear()
		// would empty that same list before addAll ran.
		if (items != lists) {
			lists.clear();
			lists.addAll(items);
		}
		adapter.notifyDataSetChanged();
		if (lists.size() > 0) {
			mListview.setVisibility(View.VISIBLE);
			prompttingLayout.setVisibility(View.GONE);
		} else {
			mListview.setVisibility(View.GONE);
			prompttingLayout.setVisibility(View.VISIBLE);
			// With no items the list is hidden and the prompt shows the no_iwrong_str text.
			pompttingTV.setText(mContext.getResources().getString(R.string.no_iwrong_str));
		}
	}

	public static WrongListViewlList getInstance(Context c) {
		if (instance == null) {

			instance = new WrongListViewlList(c);
		}
		return instance;
	}

	private void initView() {
		mListview = (XListView) root.findViewById(R.id.wrong_list_view);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		mListview.setXListViewListener(this);
		adapter = new WrongListAdapter(mContext, lists, mListview, null);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(this);
		prompttingLayout = (LinearLayout) root.findViewById(R.id.promptting_layout);
		pompttingTV = (TextView) root.findViewById(R.id.promptting_text);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		L.v("start");
		mListview.stopRefresh();
		mListview.stopLoadMore();
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mListview.setRefreshTime(sdf.format(date));
	}

	@Override
	public void onRefresh() {
		// A refresh does not call onLoad, so its animation only stops when an event of type 0
		// arrives.
		cp = 1;
		L.v("start");
		listener.onRefresh(0);
		L.v("end");
	}

	@Override
	public void onLoadMore() {
		cp += 1;
		// A load-more calls onLoad before asking for data, so its spinner stops before the next
		// page arrives.
		onLoad();
		L.v("start");
		listener.onLoaMore(0, cp);
		L.v("end");
	}

	public interface OnListDataListener {
		void onRefresh(int type);

		void onLoaMore(int type, int page);

		void onDeleteItem(Question question);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the parent's adapter using the clicked position, not
		// through lists directly.
		Question item = (Question) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, TopicDetailByUrlActivity.class);
		intent.putExtra("questionid", item.getQuestionid());
		mContext.startActivity(intent);
	}

	/**
	 * Clears the shared instance and unregisters the event trigger, so the next getInstance builds
	 * and registers a new one.
	 */
	public void onDestory() {
		root = null;
		instance = null;
		TEvent.removeTrigger(this.getClass().getSimpleName(), this);
	}

	@Override
	public void triggerHandler(Object[] objs) {
		// The first element must be an Integer, or this cast throws; only type 0 has an effect.
		int type = (Integer) objs[0];
		switch (type) {
		case 0:
			onLoad();
			break;

		default:
			break;
		}
	}
}
