/*
 * Inflates the VIP payment history screen and sets up its XListView for both pull-to-refresh and
 * load-more, with this fragment registered as the receiver of both gestures. The onRefresh and
 * onLoadMore bodies are empty, and no adapter is attached here.
 */
package com.telbevio.emp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevio.emp.R;
import com.telbevio.emp.pullrefersh.XListView;

public class VIPHistoryFragment extends Fragment implements XListView.IXListViewListener{

	private Context mContext;
	private XListView mHistoryXListView;
	/**
	 * Page counter starting at 1, with 20 rows per page.
	 */
	private int pageNo = 1;
    private int  pageSize =20 ; //每页条数
    private int totalPages;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mHistoryView = inflater.inflate(R.layout.nw_vip_pay_history, container,
				false);//获取fragment布局
		mHistoryXListView = (XListView) mHistoryView.findViewById(R.id.lv_buy);
		// Pull and load gestures call back into this fragment's onRefresh and onLoadMore.
		mHistoryXListView.setXListViewListener(this);
		mHistoryXListView.setPullLoadEnable(true);
		mHistoryXListView.setPullRefreshEnable(true);

		return mHistoryView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
