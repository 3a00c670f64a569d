/*
 * Shows a paged, pull-to-refresh list of safety articles fetched from the server, and opens the
 * detail screen for a tapped row. getData sends a GET request for the current pageNum and hands a
 * successful response to datadeal, which parses the articles into mList. The adapter wraps that
 * same list, so the screen updates by clearing or appending to mList and then calling
 * notifyDataSetChanged. Pulling down resets to page 1 and replaces the list; pulling up asks for
 * the next page and appends to it. Responses that arrive after onDestroy find the list view nulled
 * and return early.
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

public class StudySafetyListActivity extends Activity{
	
	// 上下文
	private Context context;
	// 顶部返回按钮
	private ImageView top_btn_return;
	// 标题
	private TextView v2title;
	// 顶部按钮
	private Button top_btn_search;
	// 刷新listView
	private PullToRefreshListView ptrlvHeadLineNews = null;
	
	/**
	 * Created on the first successful response and kept afterwards; it holds a reference to mList,
	 * so later changes to that list reach the screen through notifyDataSetChanged.
	 */
	private StudyMethodAdapter mySearchItemAdapter;
	/**
	 * Holds totalpage from the latest successful response and is sent back on the next load-more;
	 * it is empty until then, and the first request and every pull-down send an empty value
	 * instead.
	 */
	private String totalpage = "";
	// 全部数据
	private List<StudyMethodInfo> mList = new ArrayList<StudyMethodInfo>();
	// 当前页码
	private int pageNum = 1;
	private HttpUtils http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_study_method_list);
		context = this;
		http = new HttpUtils();
		// initView opens the loading dialog that the first request's callback dismisses; the pull
		// and click listeners are only registered after that request has been sent.
		initView() ;
		// Type 0 means refresh, so the first page replaces whatever mList holds.
		getData("",0);
		onRefresh();
	}
	
	/**
	 * 初始化view和相关数据
	 */
	private void initView() {
		top_btn_return = (ImageView) findViewById((R.id.top_btn_return));
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		top_btn_search = (Button)findViewById(R.id.search_btn_require);
		top_btn_search.setVisibility(View.GONE);
		v2title = (TextView)findViewById(R.id.v2title);
		v2title.setText("安全资讯");
		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		// 初始化下拉刷新控件
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		// Dismissed in both request callbacks and again in datadeal.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}
	
	/**
	 * 刷新方法
	 */
	private void onRefresh() {
		ptrlvHeadLineNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum = 1; //回到第一页
				getData("",0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request and rolled back if it fails. totalpage from the
				// previous response is sent back to the server with it.
				pageNum = pageNum + 1;
				getData(totalpage,1);
			}
		});

		ptrlvHeadLineNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部视图，位置需减一
				int index = position - 1;
				StudyMethodInfo ai = mList.get(index);
				Intent mIntent = new Intent(context,StudyMethodScanActivity.class);
				Bundle mBundle = new Bundle();
				// The whole item goes to the detail screen under the key appInfo, so
				// StudyMethodInfo has to stay Serializable.
				mBundle.putSerializable("appInfo",ai);
				mIntent.putExtras(mBundle);
				context.startActivity(mIntent);
			}
		});
	}
	
	/**
	 * 获取数据，type为0时刷新，为1时加载更多
	 */
	private void getData(final String pageStr,final int type){
		StringBuffer sb = new StringBuffer();
		// For pageNum 3 and an empty pageStr, the query becomes
		// pageNum=3&pageSize=8&totalpage=&sortType=3, which asks for the third block of 8 items.
		sb.append("pageNum="+pageNum);
		sb.append("&pageSize=8");
		sb.append("&totalpage="+pageStr);
		sb.append("&sortType=3");
	
		String url=CommonURL.JAVA_INTERFACE_COMMON+"public/studyMethodV5?"+sb.toString();

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token",AppConstants.access_token);

		// A cache size of 0 keeps xUtils from answering this GET from its response cache, so a
		// refresh reaches the server.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(type==1){
					pageNum = pageNum - 1;
				}
				// A null list view means onDestroy has already run; only the dialog is dismissed,
				// and no toast is shown.
				if(ptrlvHeadLineNews == null){
					ProgressDialog.disLoadingDialog();
					return;
				}
				Toast.makeText(context,"亲，网络异常，记得检查网络环境哦~",Toast.LENGTH_SHORT).show();
				// Ends the pull animation so the user can pull again.
				ptrlvHeadLineNews.onRefreshComplete();
				ProgressDialog.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ProgressDialog.disLoadingDialog();
				// This is the same after-destroy check as in onFailure.
				if(ptrlvHeadLineNews == null){
					return;
				}
				ptrlvHeadLineNews.onRefreshComplete();
				String result=arg0.result;
				if(!StringUtils.isEmpty(result)){
					try{
						JSONObject obj = new JSONObject(result);
						if(obj.has("code")){
							// Codes 218 and 219 are handled the same way: show the server message,
							// clear the login data and open the login screen. Any other code, or a
							// response without a code, leaves the list unchanged.
							if("218".equals(obj.getString("code"))){
								Toast.makeText(StudySafetyListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(StudySafetyListActivity.this);//清空缓存数据
								UserLogoutUtil.forwardLogin(StudySafetyListActivity.this);//跳转登录页面
							}else if("219".equals(obj.getString("code"))){
								Toast.makeText(StudySafetyListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(StudySafetyListActivity.this);//清空缓存数据
								UserLogoutUtil.forwardLogin(StudySafetyListActivity.this);//跳转登录页面
							}else if("200".equals(obj.getString("code"))){
								// Clearing before datadeal makes a refresh replace the list, while
								// a load-more skips this step and appends.
								if(type==0){
									mList.clear();
								}
								// datadeal parses the whole response again and catches its own
								// JSON errors, so items added before a malformed entry stay in
								// mList and the adapter is still notified.
								datadeal(result);
								// Both branches create the adapter on first use and otherwise
								// notify it; only the refresh branch ends the pull animation a
								// second time.
								if (type == 0) {
									if (mySearchItemAdapter != null) {
										mySearchItemAdapter.notifyDataSetChanged();
									} else {
										mySearchItemAdapter = new StudyMethodAdapter(
												context, mList);
										ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
									}
									ptrlvHeadLineNews.onRefreshComplete();
								} else if (type == 1) {
									if (mySearchItemAdapter != null) {
										mySearchItemAdapter.notifyDataSetChanged();
									} else {
										mySearchItemAdapter = new StudyMethodAdapter(
												context, mList);
										ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
									}
								}
							}
						}
					}catch(Exception e){
						// A parse failure here leaves mList and the adapter untouched, though the
						// pull animation was already ended above.
						e.printStackTrace();
					}
				}
			}
		});

	}

	
	/**
	 * 将获取的数据进行处理
	 * @param responseStr
	 */
	private final void datadeal(String responseStr) {
		try {
			JSONObject obj = new JSONObject(responseStr);
			String resultCode = obj.getString("code");
			if ("200".equals(resultCode)) {
				String result = obj.getString("result");
				JSONObject resultObj = new JSONObject(result);
				// Stored before the lists check, so the next load-more sends it even when this
				// page had no items.
				totalpage = resultObj.getString("totalpage");
				// A JSON null in lists reads back as the text null through getString, and that
				// case is treated as no more items.
				if (!resultObj.getString("lists").equals("null")) {
					JSONArray reusltArray = resultObj.getJSONArray("lists");
					for (int j = 0; j < reusltArray.length(); j++) {
						JSONObject articleObj = reusltArray.getJSONObject(j);
						StudyMethodInfo ai = new StudyMethodInfo();
						// pkId is optional, but content, date, articleType and title are required.
						// A missing one throws and stops parsing at that entry, keeping the
						// entries before it.
						if (articleObj.has("pkId")) {
							ai.setPkId(articleObj.getString("pkId"));
						}
						ai.setContent(articleObj.getString("content"));
						ai.setDate(articleObj.getString("date"));
						ai.setArticleType(articleObj.getString("articleType"));
						ai.setTitle(articleObj.getString("title"));

						if (articleObj.has("attachments")) {
							JSONArray jsonArray = articleObj.getJSONArray("attachments");
							// Only the first attachment is kept; its url is what the adapter loads
							// as the row image.
							if (jsonArray.length() > 0) {
								JSONObject appAtt = jsonArray.getJSONObject(0);
								Attachments att = new Attachments();
								att.setFilename(appAtt.getString("filename"));
								att.setSuffix(appAtt.getString("suffix"));
								att.setUrl(appAtt.getString("url"));
								ai.setAttachments(att);
							}
						}
						mList.add(ai);
					}
				} else {
					Toast.makeText(context, "亲，没有最新消息了哦~请联系客服~", Toast.LENGTH_SHORT).show();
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
		// Paired with onPageEnd in onPause, so the page is tracked only while the screen is in the
		// foreground.
		MobclickAgent.onPageStart("StudySafetyListActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudySafetyListActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the list view makes any request that completes after this point return early in
		// its callback.
		top_btn_return = null;
		top_btn_search = null;
		ptrlvHeadLineNews = null;
		v2title = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

}
