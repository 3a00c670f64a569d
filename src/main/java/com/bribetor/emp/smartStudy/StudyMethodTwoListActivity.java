/*
 * Shows a paged list of study-method items, with pull-down to reload from page 1 and pull-up to
 * load the next page. getData builds a GET query from pageNum and a fixed page size of 8 and sends
 * it with the access token. When the reply code is "200" it passes the raw text to datadeal, which
 * parses each entry into a StudyMethodInfo and appends it to mList, the list the adapter shows. A
 * type of 0 clears the list first and a type of 1 appends, and a failed append steps pageNum back.
 * Tapping a row opens StudyMethodScanActivity with that item serialised into the intent.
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
import com.bribetor.emp.util.StringUtils;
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

public class StudyMethodTwoListActivity extends Activity {
	private Context context;
	private HttpUtils http;
	private ImageView top_btn_return;
	private Button top_btn_search;
    private TextView v2title;
	private PullToRefreshListView ptrlvHeadLineNews = null;
	private StudyMethodAdapter mySearchItemAdapter;
	/**
	 * Holds the last page count returned by the server; pull-up sends it back as the totalpage
	 * parameter, while pull-down sends an empty string.
	 */
	private String totalpage = "";
	/**
	 * The adapter gets this same list instance, so clearing or appending here followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private List<StudyMethodInfo> mList = new ArrayList<StudyMethodInfo>();
	/**
	 * One-based page index; it is incremented before a pull-up request and rolled back if that
	 * request fails.
	 */
	private int pageNum = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_study_method_list);
		context = this;
		http = new HttpUtils();
		initView();
		// initView must run first, since the callbacks use ptrlvHeadLineNews and dismiss the
		// dialog it opens; the refresh listeners are attached only after this first load starts.
		getData("", 0);
		onRefresh();
	}

	private void initView() {
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		top_btn_search = (Button) findViewById(R.id.search_btn_require);
		top_btn_search.setVisibility(View.GONE);
        v2title = (TextView) findViewById(R.id.v2title);
        v2title.setText("学习方法");
		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		// BOTH turns on both pull-down and pull-up gestures.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		// Both request callbacks dismiss this dialog, on failure as well as success.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}
	private void onRefresh() {
		ptrlvHeadLineNews
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 最新
						pageNum=1;
						getData("", 0);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = pageNum + 1;
						getData(totalpage,1);

					}
				});
		ptrlvHeadLineNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts one header row in position, so a tap on the
                // first item arrives as 1 and maps to mList index 0.
                position-- ;
                StudyMethodInfo appInfo = mList.get(position);
                Intent mIntent = new Intent(context, StudyMethodScanActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("appInfo", appInfo);
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);
            }
        });
	}

	/**
	 * For pageNum 3 after a reply with totalpage "5", the query is
	 * pageNum=3&pageSize=8&totalpage=5&sortType=2.
	 */
	private void getData(String pageStr,final int type) {
		StringBuffer sb = new StringBuffer();
		sb.append("pageNum=" + pageNum);
		sb.append("&pageSize=8");
		sb.append("&totalpage="+pageStr);
		sb.append("&sortType=2");
		String url = CommonURL.JAVA_INTERFACE_COMMON + "public/studyMethodV5?" + sb.toString();

		RequestParams params=new RequestParams();

		params.addHeader("Access-Token", AppConstants.access_token);
		// A cache size of 0 keeps repeated GETs to the same URL from being answered by the
		// HttpUtils cache, so a pull-down always gets fresh data.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
				if (type == 1) {
					pageNum = pageNum - 1;
				}
				// onDestroy sets the list view to null, so a reply arriving after the screen is
				// gone stops here.
				if (ptrlvHeadLineNews == null) {
					return;
				}
				ptrlvHeadLineNews.onRefreshComplete();
				ProgressDialog.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				if (ptrlvHeadLineNews == null) {
					return;
				}
				ptrlvHeadLineNews.onRefreshComplete();
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						// A reply with no "code", or with a code other than 218, 219 or 200,
						// changes nothing beyond ending the refresh animation.
						if(obj.has("code")){
							if ("218".equals(obj.getString("code"))) {
								// 登录失效，跳转登录
								Toast.makeText(StudyMethodTwoListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(StudyMethodTwoListActivity.this);
								UserLogoutUtil.forwardLogin(StudyMethodTwoListActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								// 登录失效，跳转登录
								Toast.makeText(StudyMethodTwoListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(StudyMethodTwoListActivity.this);
								UserLogoutUtil.forwardLogin(StudyMethodTwoListActivity.this);
							} else {
								if("200".equals(obj.getString("code"))){
									// Clearing before datadeal appends is what makes a pull-down
									// replace the list rather than add to it.
									if(type==0){
										mList.clear();
									}
									datadeal(t);
									
									if(type==0){
										// The adapter is created on the first successful reply and
										// reused after that.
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

								}
							}
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Parses the reply again and appends to mList. pkId and attachments are optional, but content,
	 * date, articleType and title are required; a missing one throws, which stops the loop and
	 * keeps the entries added so far.
	 */
	private final void datadeal(String response) {
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			String resultCode = obj.getString("code");
			if("200".equals(resultCode)){
				String result = obj.getString("result");
				JSONObject resultObj = new JSONObject(result);
				totalpage = resultObj.getString("totalpage");
				// A JSON null for "lists" reads back as the string "null"; the list then stays
				// unchanged, which after a pull-down clear means empty.
				if (resultObj.getString("lists").equals("null")) {
					Toast.makeText(context, "亲，没有最新消息了哦~请联系客服~", Toast.LENGTH_SHORT).show();
				}else{
					JSONArray reusltArray = resultObj.getJSONArray("lists");
					for (int j = 0; j < reusltArray.length(); j++) {
						JSONObject articleObj = reusltArray.getJSONObject(j);
						StudyMethodInfo info = new StudyMethodInfo();

						if(articleObj.has("pkId")){
							info.setPkId(articleObj.getString("pkId"));
						}
						info.setContent(articleObj.getString("content"));
						info.setDate(articleObj.getString("date"));
						info.setArticleType(articleObj.getString("articleType"));
						info.setTitle(articleObj.getString("title"));

						if (articleObj.has("attachments")) {
							 JSONArray jsonArray = articleObj.getJSONArray("attachments");
	                            // Only the first attachment is kept, and an empty array leaves
	                            // attachments null, so the detail screen hides its image.
	                            if (jsonArray.length() > 0) {
	                                JSONObject appAtt = jsonArray.getJSONObject(0);
									Attachments att=new Attachments();
	                                att.setFilename(appAtt.getString("filename"));
	                                att.setSuffix(appAtt.getString("suffix"));
									att.setUrl(appAtt.getString("url"));
									info.setAttachments(att);
	                            }

						}
						mList.add(info);
					}
				}
				ProgressDialog.disLoadingDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StudyMethodTwoListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudyMethodTwoListActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Setting the list view to null is what the request callbacks check before touching the
		// UI.
		top_btn_return = null;
		top_btn_search = null;
		ptrlvHeadLineNews = null;
        v2title = null;
        setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
