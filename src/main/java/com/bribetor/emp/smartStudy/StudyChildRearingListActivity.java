/*
 * Lists parenting-experience articles from a paged GET endpoint in a pull-to-refresh list that
 * refreshes at the top and loads more at the bottom. getData builds the query from pageNum and
 * sends it with the stored access token. Its callback hands the JSON to datadeal, which appends
 * parsed items to mList, or logs the user out on codes 218 and 219. Pulling down resets to page 1
 * and replaces the list; pulling up moves to the next page, appends to the list and passes back
 * the totalpage value from the last response. Tapping a row opens StudyMethodScanActivity with
 * that item.
 */
package com.bribetor.emp.smartStudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.smartStudy.adapter.StudyMethodAdapter;
import com.bribetor.emp.smartStudy.entity.Attachments;
import com.bribetor.emp.smartStudy.entity.StudyMethodInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 育儿经验列表界面
 */
public class StudyChildRearingListActivity extends Activity {
	private PullToRefreshListView ptrlvHeadLineNews = null;
	private StudyMethodAdapter mySearchItemAdapter;
	private HttpUtils http;
	private Context context;
	/**
	 * Total-page value from the last successful parse, sent back on load-more requests; it is
	 * empty until the first response.
	 */
	private String totalpage = "";
	private List<StudyMethodInfo> mList = new ArrayList<StudyMethodInfo>();
	/**
	 * Page to request next; it is raised before a load-more request and lowered again if that
	 * request fails, so the same page can be retried.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_study_method_list);
		context = this;
		http = new HttpUtils();
		initView();
		// The first load is a refresh (type 0) of page 1; the loading dialog shown in initView is
		// dismissed when the request succeeds or fails.
		getData("",0);
		onRefresh();

	}

	private void initView() {
		ImageView top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 隐藏右上角按钮
		Button top_btn_require = (Button) findViewById(R.id.search_btn_require);
		top_btn_require.setVisibility(View.GONE);
		// 设置title
		TextView v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("育儿经验");

		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		// BOTH enables both pull directions, which onRefresh maps to refresh and load-more.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}

	/**
	 * 下拉刷新与上拉加载更多
	 */
	private void onRefresh() {
		ptrlvHeadLineNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				getData("",0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum = pageNum + 1;
				getData(totalpage, 1);
			}
		});
		ptrlvHeadLineNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posotion, long id) {
				// Row positions from this list are one ahead of mList indices, so the first data
				// row, position 1, maps to mList.get(0).
				int i = posotion - 1;
				StudyMethodInfo ai = mList.get(i);
				Intent mIntent = new Intent(context,StudyMethodScanActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("appInfo", ai);
				mIntent.putExtras(mBundle);
				context.startActivity(mIntent);
			}
		});
	}

	// 获取接口数据
	private void getData(String pageStr,final int type) {
		StringBuffer sb = new StringBuffer();
		sb.append("pageNum=" + pageNum);
		sb.append("&pageSize=8");
		sb.append("&totalpage="+pageStr);
		sb.append("&sortType=4");// 固定是4
		String url = CommonURL.JAVA_INTERFACE_COMMON + "public/studyMethodV5?"
				+ sb.toString();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The cache size is set to zero before every send, so a repeated URL such as the page-1
		// refresh fetches fresh data instead of a cached response.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~",
								Toast.LENGTH_SHORT).show();
						// Undoes the page increment from onPullUpToRefresh, so the next pull-up
						// asks for the same page again.
						if (type == 1) pageNum = pageNum - 1;
						ptrlvHeadLineNews.onRefreshComplete();
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String res = responseInfo.result;
						// The list is cleared before datadeal runs, so a refresh whose response
						// fails to parse leaves the list empty.
						if(type==0)mList.clear();
						datadeal(res);
						// The adapter is created from mList on the first success and only notified
						// after that, because datadeal changes mList in place.
						if(type==0){
							if (mySearchItemAdapter != null) {
								mySearchItemAdapter.notifyDataSetChanged();
							} else {
								mySearchItemAdapter = new StudyMethodAdapter(context, mList);
								ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
							}
							ptrlvHeadLineNews.onRefreshComplete();
						}else if(type==1){
							if (mySearchItemAdapter != null) {
								mySearchItemAdapter.notifyDataSetChanged();
							} else {
								mySearchItemAdapter = new StudyMethodAdapter(context, mList);
								ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
							}
						}
						ProgressDialog.disLoadingDialog();
						//数据加载完成后需要调用下面的方法
						ptrlvHeadLineNews.onRefreshComplete();
					}

				});
	}

	// 数据解析
	private final void datadeal(String res) {
		try {
			JSONObject obj = new JSONObject(res);
			String re = obj.getString("code");
			if ("200".equals(re)) {
				String result = obj.getString("result");
				JSONObject obj_result = new JSONObject(result);
				totalpage = obj_result.getString("totalpage");
				if (!obj_result.getString("lists").equals("null")) {
					JSONArray jsonArray = obj_result.getJSONArray("lists");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject articleObj = jsonArray.getJSONObject(i);
						StudyMethodInfo ai = new StudyMethodInfo();
						if (articleObj.has("pkId")) {
							ai.setPkId(articleObj.getString("pkId"));
						}
						ai.setContent(articleObj.getString("content"));
						ai.setDate(articleObj.getString("date"));
						ai.setArticleType(articleObj.getString("articleType"));
						ai.setTitle(articleObj.getString("title"));
						// Only the first attachment of an article is kept.
						if (articleObj.has("attachments")) {
							JSONArray attachments = articleObj
									.getJSONArray("attachments");
							if (attachments.length()>0) {
								JSONObject appAtt = attachments.getJSONObject(0);
								Attachments att = new Attachments();
								att.setFilename(appAtt.getString("filename"));
								att.setSuffix(appAtt.getString("suffix"));
								att.setUrl(appAtt.getString("url"));
								ai.setAttachments(att);
							}
						}
						mList.add(ai);
					}
				}else{
					Toast.makeText(context, "亲，没有最新消息了哦~请联系客服~", Toast.LENGTH_SHORT).show();			
				}
				ProgressDialog.disLoadingDialog();
			}else if("218".equals(obj.getString("code"))){
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}else if("219".equals(obj.getString("code"))){
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; the onPageStart here must be matched by the onPageEnd in onPause.
		MobclickAgent.onPageStart("StudyChildRearingListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudyChildRearingListActivity");
		MobclickAgent.onPause(this);
	}
}
