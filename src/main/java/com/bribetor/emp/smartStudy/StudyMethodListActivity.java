/*
 * Lists education-method articles from a paged GET endpoint in a pull-to-refresh list, and opens
 * one in StudyMethodScanActivity when tapped. pageNum and totalpage are shared between requests.
 * Pulling down resets to page 1 and replaces mList, while pulling up moves one page on, appends,
 * and passes back the totalpage string from the last reply. getData sends the request, and its
 * callback hands the body to datadeal, which appends parsed items to mList and records totalpage.
 * The adapter is created once and only notified afterwards, and replies with code 218 or 219 log
 * the user out and send them to login.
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
 * @Description 教育方法列表
 */

public class StudyMethodListActivity extends Activity {

	private PullToRefreshListView ptrlvHeadLineNews = null;
	/**
	 * Raw totalpage value from the last successful reply, sent back to the server on the next
	 * pull-up; empty until then.
	 */
	private String totalpage = "";
	private StudyMethodAdapter mySearchItemAdapter;
	private Context context;
	private List<StudyMethodInfo> mList = new ArrayList<StudyMethodInfo>();
	// HttpUtils实例
	private HttpUtils http;
	/**
	 * 1-based page to request next; it is raised before a pull-up request and lowered again if
	 * that request fails.
	 */
	private int pageNum = 1;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_study_method_list);
		http = new HttpUtils();
		context = this;
		initView();
		// Loads page 1 while the dialog opened by initView is showing; the refresh listeners are
		// registered only after this call.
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
		Button search_btn_require = (Button) findViewById(R.id.search_btn_require);
		search_btn_require.setVisibility(View.GONE);

		TextView v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("教育方法");

		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		// BOTH enables pull-down refresh and pull-up loading, which map to type 0 and type 1 in
		// getData.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}
	
	private void onRefresh(){
		ptrlvHeadLineNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				getData("",0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum += 1;
				// Example: after three pages, a pull-up sets pageNum to 4 and requests it; if that
				// fails, onFailure sets it back to 3.
				getData(totalpage,1);
			}
			
		});
		//单项点击事件
		ptrlvHeadLineNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shifts by one so the first data row maps to mList index 0, with the list's first
				// position taken as a non-data row.
				position = position - 1;
				StudyMethodInfo ai = mList.get(position);
				Intent mIntent = new Intent(context,StudyMethodScanActivity.class);
				Bundle mBundle = new Bundle();
				// The whole StudyMethodInfo goes to the next screen as a Serializable extra under
				// the key appInfo.
				mBundle.putSerializable("appInfo", ai);
				mIntent.putExtras(mBundle);
				context.startActivity(mIntent);				
			}
		});
	}

	/**
	 * 数据获取
	 * type=0 首次加载或下拉刷新，type=1 上拉加载
	 */
	private void getData(String pageStr , final int type) {
		StringBuffer sb = new StringBuffer();
		sb.append("pageNum=" + pageNum);
		// Pages hold 8 items, and sortType is fixed at 1.
		sb.append("&pageSize=8");
		sb.append("&totalpage=" + pageStr);
		sb.append("&sortType=1");
		String url = CommonURL.JAVA_INTERFACE_COMMON + "public/studyMethodV5?" + sb.toString();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// A zero cache size keeps a repeated URL, such as page 1 on refresh, from being served
		// from the HttpUtils cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0,String arg1) {
				// The list field is nulled in onDestroy, so a reply that arrives after the
				// activity is gone is dropped here.
				if (ptrlvHeadLineNews == null) {
					return;
				}
				if (type == 1) {
					pageNum -= 1;
				}
				Toast.makeText(context,"亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
				ptrlvHeadLineNews.onRefreshComplete();
				ProgressDialog.disLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (ptrlvHeadLineNews == null) {
					return;
				}
				String result = responseInfo.result;
				// The list is cleared only for a refresh whose code is 200, so a failed or error
				// reply keeps the items already shown.
				if (type == 0 && isCodeOk(result)) {
					mList.clear();
				}
				datadeal(result);
				if (type == 0){
					// The adapter holds mList itself, so after it is first created only a notify
					// is needed, for either refresh or load-more.
					if (mySearchItemAdapter != null){
						mySearchItemAdapter.notifyDataSetChanged();
					}else{
						mySearchItemAdapter = new StudyMethodAdapter(context,mList);
						ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
					}
					ptrlvHeadLineNews.onRefreshComplete();
				}else if(type == 1){
					if (mySearchItemAdapter != null) {
						mySearchItemAdapter.notifyDataSetChanged();
					} else {
						mySearchItemAdapter = new StudyMethodAdapter(context,mList);
						ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
					}
				}
				ProgressDialog.disLoadingDialog();
				ptrlvHeadLineNews.onRefreshComplete();
			}
		});
	}
	private boolean isCodeOk(String response) {
		try {
			// Any body that is not JSON or lacks a code counts as not OK.
			return "200".equals(new JSONObject(response).getString("code"));
		} catch (JSONException e) {
			return false;
		}
	}
	/**
	 * 数据处理
	 * 
	 * @param response
	 */
	private final void datadeal(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String resultCode = obj.getString("code");
			if("200".equals(resultCode)) {
				// result is read as text and parsed again, so this works whether the server sends
				// an object or a JSON-encoded string.
				String result = obj.getString("result");
				JSONObject resultObj = new JSONObject(result);
				totalpage = resultObj.getString("totalpage");
				// A lists value of JSON null reads back as the text "null" and means there are no
				// more items.
				if(!resultObj.getString("lists").equals("null")) {
					JSONArray reusltArray = resultObj.getJSONArray("lists");
					for (int j = 0; j < reusltArray.length(); j++) {
						JSONObject articleObj = reusltArray.getJSONObject(j);
						StudyMethodInfo ai = new StudyMethodInfo();
						// pkId is optional, but content, date, articleType and title are required;
						// a missing one throws and ends the loop, keeping the page's earlier
						// items.
						if (articleObj.has("pkId")) {
							ai.setPkId(articleObj.getString("pkId"));
						}
						ai.setContent(articleObj.getString("content"));
						ai.setDate(articleObj.getString("date"));
						ai.setArticleType(articleObj.getString("articleType"));
						ai.setTitle(articleObj.getString("title"));
						if (articleObj.has("attachments")) {
							JSONArray jsonArray = articleObj.getJSONArray("attachments");
							if (jsonArray.length() > 0) {
								// Only the first attachment is kept.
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
				}else{
					Toast.makeText(context, "亲，没有最新消息了哦~请联系客服~", Toast.LENGTH_SHORT).show();
				}
				ProgressDialog.disLoadingDialog();
			}else if("218".equals(obj.getString("code"))){
				Toast.makeText(this, obj.getString("msg"),Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}else if("219".equals(obj.getString("code"))){
				Toast.makeText(this, obj.getString("msg"),Toast.LENGTH_LONG).show();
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
		// The page start and end calls use the same name so Umeng can pair them into one page
		// visit.
		MobclickAgent.onPageStart("StudyMethodListActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudyMethodListActivity");	
		MobclickAgent.onPause(this);
	}
	@Override
    protected void onDestroy() {
		ptrlvHeadLineNews = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
    }
}
