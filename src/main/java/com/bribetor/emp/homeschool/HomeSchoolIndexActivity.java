/*
 * Shows a pull-to-refresh list of home-school messages with a closable banner header above it. The
 * list is filled by a paged POST request and the banner by a separate GET request. onCreateView
 * builds the views, starts the first list load and then installs the pull listeners. A pull-down
 * or handler message 101 reloads from the start, while a pull-up sends the cursor that the
 * previous reply stored in pageStr. getData parses each reply through dataDeal, which appends
 * entities to mList (the list the adapter reads), and every successful list reply then triggers
 * getheadData to refresh the banner image. onMoreFlag is cleared while a list request is in
 * flight, so a pull-up is refused until that request finishes.
 */
package com.bribetor.emp.homeschool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.SearchInfoEntity;
import com.bribetor.emp.entity.SearchInfoFileListEntity;
import com.bribetor.emp.entity.SearchInfoListEntity;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.view.ProgressWheel;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * A Fragment whose views exist only after onCreateView, so every listener and network callback
 * below relies on rootView and its children having already been looked up.
 */
public class HomeSchoolIndexActivity extends Fragment{

	/**
	 * Both activity and context are set to getActivity() in onCreateView. activity inflates the
	 * header and shows the no-data toast, while context feeds the request parameters, the adapter,
	 * the other toasts and the image loader.
	 */
	private Activity activity;
	private Context context;
	private ImageView adimageview;
	private ImageView closead;
	/**
	 * Inflated from the fragment layout without attaching to the container; the list, progress
	 * wheel and loading panel are all found inside it.
	 */
	private View rootView;
	/**
	 * The list pulls in both directions, and its inner ListView carries the banner header, so item
	 * positions are shifted by one while that header is present.
	 */
	private PullToRefreshListView ptrlvHeadLineNews = null;
	/**
	 * Paging cursor taken from result.pageStr in the server reply. It is empty before the first
	 * reply, overwritten by every parsed reply that carries it, and sent back on pull-up to fetch
	 * the next page.
	 */
	private String pageStr = "";
	/**
	 * HTTP client shared by the list and banner requests; both request methods rebuild it if it is
	 * null.
	 */
	private KJHttp kjh;
	/**
	 * 反馈列表的数据集合
	 */
	private List<SearchInfoEntity> mList = new ArrayList<SearchInfoEntity>();
	private int pageNo = 1;
	/**
	 * 顶部轮播展示的数据
	 */
	private List<Map<String, String>> firstTypeList = null;
	/**
	 * 是否允许加载更多（请求进行中时为false）
	 */
	private Boolean onMoreFlag = true;
	private TextView textView1;
	private ProgressWheel wheel;
	/**
	 * Adapter over mList, created by the first successful load that returns items; after that it
	 * is only notified, since it reads the same list.
	 */
	private MySearchItemAdapter mySearchItemAdapter;
	/**
	 * Loading panel, shown by initheadview and by handler message 101, and hidden when a list
	 * request succeeds or fails.
	 */
	private LinearLayout loading_ll;
	/**
	 * Banner header view, kept as a field so the close button removes the same instance that was
	 * added to the list.
	 */
	private LinearLayout rlAdv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		context = getActivity();
		rootView = inflater.inflate(R.layout.ww_jiaxiaohudong_layout,
				container, false);
		// The client must exist before getData runs, and initView and initheadview must also run
		// first, because the reply callbacks touch the list and the loading panel.
		createKjhttp();
		initView();
		initheadview();
		// pageStr is still empty here, so the first request asks for the first page with type 0,
		// which clears mList on success.
		getData(pageStr,0);
		// Registers the pull and item click listeners; the request already sent does not depend on
		// them.
		onRefresh();
		return rootView;
	}

	private void initView() {
		ptrlvHeadLineNews = (PullToRefreshListView) rootView
				.findViewById(R.id.ptrlvHeadLineNews);
		// BOTH enables pull-down, which is mapped to a full reload, and pull-up, which is mapped
		// to loading the next page.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		loading_ll=(LinearLayout) rootView.findViewById(R.id.loading_ll);
		wheel = (ProgressWheel) rootView.findViewById(R.id.pw_spinner);
		wheel.setProgress(360);
		wheel.spin();
	}
	/**
	 * 初始化头部广告视图
	 */
	private void initheadview() {
		// Inflated with no parent because addHeaderView attaches it later; the root is cast to
		// LinearLayout, so the header layout must have one as its root.
		rlAdv=(LinearLayout) LayoutInflater.from(activity).inflate(R.layout.cj_homeschool_index_head_layout, null);
		adimageview=(ImageView) rlAdv.findViewById(R.id.adimageview);
		closead=(ImageView) rlAdv.findViewById(R.id.closead);
		// Both images share one listener, and that listener acts only on the close button, so a
		// click on the banner image falls through to the default branch.
		adimageview.setOnClickListener(onClickListener);
		closead.setOnClickListener(onClickListener);
		// Passing false makes the header not selectable; it takes list position 0, which the item
		// click handler subtracts.
		ptrlvHeadLineNews.getRefreshableView().addHeaderView(rlAdv, null, false);
		// Shows the loading panel before the first request; getData's callbacks hide it again.
		loading_ll.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dispatches on view id. Removing rlAdv drops the banner from the list, and only onCreateView,
	 * through initheadview, adds a header again.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.closead:
				ptrlvHeadLineNews.getRefreshableView().removeHeaderView(rlAdv);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置刷新事件
	 */
	private void onRefresh() {
		// OnRefreshListener2 gives one callback per pull direction.
		ptrlvHeadLineNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> view) {
						// An empty cursor restarts paging, and type 0 makes the success handler
						// clear mList before the new page is added.
						getData("",0);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> view) {
						// onMoreFlag is false from the moment getData starts until its success or
						// failure callback runs, so a pull-up during that time only shows a toast.
						if (onMoreFlag) {
							//加载更多
							getData(pageStr,1);
						}else {
							//正在加载，稍后重试
							Toast.makeText(context, "亲，正在加载中，请稍后再试哦~", Toast.LENGTH_SHORT).show();
						}


					}
				});

		// Item clicks are registered on the pull-to-refresh wrapper rather than on the inner
		// ListView.
		ptrlvHeadLineNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 belongs to the banner header, so subtracting one maps a click to its
				// mList index; for example, arg2 = 3 gives index 2.
				int actualposition = arg2 - 1;
			}
		});
	}



	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 用示例数据初始化adapter
	 */
	private void initdata() {
		// Fixed reply in the same shape the list interface returns: code, result.pageStr, and
		// result.lists whose items may hold attachment and comments arrays.
		String result="{\"code\":200,\"msg\":\"交易成功\",\"result\":{\"pageStr\":\"12:10\",\"lists\":[{\"userHeader\":\"\",\"messageId\":\"b21bbec6-eea6-4a58-8eb2-25cc61add99a\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月12日一年级-1班语文考试\",\"createTime\":\"2015-05-12 10:36:14\",\"receiveGroup\":\"张三\",\"praise\":\"4\",\"praiseName\":\"张三,李四,王五,赵六\",\"isPraise\":1,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"comments\":[{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"0\",\"createrID\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"createrName\":\"王五\",\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"张三\",\"content\":\"我给你评论了\"},{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"1\",\"createrID\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"createrName\":\"张三\",\"toUserId\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"toUserName\":\"王五\",\"content\":\"我给你也回复了\"},{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"1\",\"createrID\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"createrName\":\"王五\",\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"张三\",\"content\":\"我又回复了你一下\"},{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"1\",\"createrID\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"createrName\":\"王五\",\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"张三\",\"content\":\"第一个人附加的回复\"},{\"subId\":\"BD428DCE-EA7A-400D-8A01-201B27BB427B\",\"isComment\":\"0\",\"createrID\":\"023F8BA2-2666-4F5A-8CB5-358049A566BD\",\"createrName\":\"李四\",\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"张三\",\"content\":\"另一个人评论了\"}],\"isCommentPage\":1},{\"userHeader\":\"\",\"messageId\":\"2a6e3fe3-91f4-4d44-911d-99a6e5ab3c10\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月12日一年级-1班科学考试\",\"createTime\":\"2015-05-12 10:33:42\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"1d8cfec6-7106-47ab-b4e8-9b674d8bec8d\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班国防教育考试\",\"createTime\":\"2015-05-11 16:57:07\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"f202c2d4-51e4-4007-ac51-1804f598a6c9\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班思想品德考试\",\"createTime\":\"2015-05-11 16:56:44\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"2d41a3be-9ef6-4336-8455-882d341e0a52\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班科学考试\",\"createTime\":\"2015-05-11 16:56:25\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"780c0218-f88d-45d4-ae9e-2a58214336a3\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班说话考试\",\"createTime\":\"2015-05-11 16:56:09\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"54a00497-c760-4dc9-94fe-3a774142f418\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班美术考试\",\"createTime\":\"2015-05-11 16:38:04\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"f66bbaef-45d3-4f30-a64b-78eab83ee586\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班数学考试\",\"createTime\":\"2015-05-11 16:34:51\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"381c2169-e3e0-42d5-b28c-c71597285d35\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班物理考试\",\"createTime\":\"2015-05-11 16:25:10\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"3f67210c-9594-4c04-a6a1-ddea34c5d4a2\",\"funType\":6,\"readType\":2,\"createrName\":\"张三\",\"content\":\"2015年05月11日一年级-1班语文考试\",\"createTime\":\"2015-05-11 16:18:03\",\"receiveGroup\":\"张三\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0}]}}";
		// dataDeal appends to mList without clearing it, and also overwrites the pageStr field
		// with this reply's cursor.
		dataDeal(result);
		// A new adapter replaces any adapter already set on the list.
		mySearchItemAdapter = new MySearchItemAdapter(context,
				mList);
		ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
	}

	
	private void createKjhttp(){
		HttpConfig kjconfig = new HttpConfig();
		// Sets KJHttp's cache lifetime to zero, so replies are not reused from its cache and each
		// load reaches the server.
		kjconfig.cacheTime = 0;
		kjh = new KJHttp(kjconfig);
	}
	
	/*
	 * 网络加载数据 type：0:刷新 1：加载
	 */
	private void getData(final String pageStr, final int type) {
		onMoreFlag = false;//请求进行中，暂不允许加载更多
		// Guard against a null client; only createKjhttp assigns kjh.
		if (kjh == null) {
			createKjhttp();
		}
		HttpParams params = new HttpParams();
		// The role decides what goes into userId. A teacher sends their own user id, and any other
		// role sends the value from ClassInfoEntity.getClassRoleId.
		String UserRole=CurrentUserInfo.getInstance().getRoleId(context);
		if (AppConstants.USER_ROLE_TEACHER.equals(UserRole)) {
			params.put("userId", CurrentUserInfo.getInstance().getUserId(context));
		}
		else{
			params.put("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		}
		params.put("proviceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		// userRole repeats the role id already read above.
		params.put("userRole", CurrentUserInfo.getInstance().getRoleId(context));
		params.put("messageType", "1");
		params.put("recivedType", "0");
		// This is the method parameter, not the field. A pull-down passes an empty string, while a
		// pull-up and the initial load pass the field's value at call time.
		params.put("pageStr", pageStr);
		// POST to the message list interface; the callback runs once the reply arrives, and every
		// UI update for this load happens inside it.
		kjh.post(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.messageListInterface, params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						if (type == 0) {
							// Clearing before parsing makes a refresh replace the rows instead of
							// adding to them. A load-more (type 1) keeps earlier pages, and
							// dataDeal appends the new one.
							mList.clear();
						}
						// dataDeal returns "1" only when the reply had a non-empty lists array,
						// and it also updates the pageStr field.
						String request = dataDeal(t);
						// On a refresh that yields no items, mList was just cleared, so an
						// existing adapter must be told to show the empty list.
						if (type == 0 && !"1".equals(request)
								&& mySearchItemAdapter != null) {
							mySearchItemAdapter.notifyDataSetChanged();
						}
						// With items, the first success creates the adapter over mList and
						// attaches it; later successes only notify it.
						if ("1".equals(request)) {
							if (type == 0) {
								if (mySearchItemAdapter != null) {
									mySearchItemAdapter.notifyDataSetChanged();
								} else {
									mySearchItemAdapter = new MySearchItemAdapter(
											context, mList);
									ptrlvHeadLineNews
											.setAdapter(mySearchItemAdapter);
								}
								ptrlvHeadLineNews.onRefreshComplete();
							} else if (type == 1) {
								if (mySearchItemAdapter != null) {
									mySearchItemAdapter.notifyDataSetChanged();
								} else {
									mySearchItemAdapter = new MySearchItemAdapter(
											context, mList);
									ptrlvHeadLineNews
											.setAdapter(mySearchItemAdapter);
								}
							}
							
						}
						// Reset after every reply, whatever dataDeal returned, so pull-up works
						// again.
						onMoreFlag = true;
						loading_ll.setVisibility(View.GONE);
						ptrlvHeadLineNews.onRefreshComplete();
						// Every successful list reply, including an empty one, starts a new banner
						// request.
						inittopAdData();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// The flag is reset on failure as well, or pull-up would stay blocked.
						// mList is left unchanged, so the rows already shown remain, and no banner
						// request is made.
						onMoreFlag = true;
						Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT)
								.show();
						ptrlvHeadLineNews.onRefreshComplete();
						loading_ll.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * 获取顶部轮播展示的数据list
	 */
	private void getheadData() {
		// Same lazy client guard as in getData.
		if (kjh == null) {
			createKjhttp();
		}
		HttpParams params = new HttpParams();
		// When getSystemUserRole returns "1", the user's own role and province are sent. Otherwise
		// role "2" is sent with the province code stored under province_code in the
		// locationInformation preferences.
		if ("1".equals(CurrentUserInfo.getInstance().getSystemUserRole(context))) {
			params.put("roleId", CurrentUserInfo.getInstance().getRoleId(context));
			params.put("proviceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		}
		else{
			params.put("roleId", "2");
			params.put("proviceCode", PreferenceUtil.readString(context, "locationInformation", "province_code"));
		}
		params.put("appCode", "7");
		params.put("loginName", CurrentUserInfo.getInstance().getAccount(context));
		params.put("parentCode", "");
		params.put("deviceType", "0");
		// GET to the banner interface; the reply fills firstTypeList, and the picture of the first
		// entry goes into the header image.
		kjh.get(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.homeSchoolAdInterface, params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						// The list is emptied or created at the start of each reply, so banner
						// entries come only from the latest response.
						if (firstTypeList != null) {
							firstTypeList.clear();
						} else {
							firstTypeList = new ArrayList<Map<String, String>>();
						}
						try {
							JSONObject jObj = new JSONObject(t);
							// getString converts a numeric code such as 200 to "200", so the check
							// passes whether the server sends the code as a string or as a number.
							if (jObj.has("code")
									&& "200".equals(jObj.getString("code"))) {
								if (jObj.has("result")) {
									JSONObject resultObj = jObj
											.getJSONObject("result");
									if (resultObj.has("lists")) {
										JSONArray jArr = resultObj
												.getJSONArray("lists");
										if (jArr.length() > 0) {
											for (int i = 0; i < jArr.length(); i++) {
												JSONObject itemObj = jArr
														.getJSONObject(i);
												// Only entries whose displayType is "0" are kept.
												if ("0".equals(itemObj
														.getString("displayType"))) {
													// Linear search by appCode. The loop breaks on a
													// match, so j reaches the list size only for a new
													// appCode. For appCodes A, B, A, the third entry
													// matches at j = 0 and is dropped, leaving two
													// entries.
													int j = 0;
													for (j = 0; j < firstTypeList
															.size(); j++) {
														if (firstTypeList
																.get(j)
																.get("appCode")
																.equals(itemObj
																		.getString("appCode"))) {
															break;
														}
													}
													if (j >= firstTypeList
															.size()) {// 未重复则加入
														// Every key except isOrder is read with getString,
														// so an entry missing one throws JSONException. The
														// catch then ends parsing, keeping the entries
														// already added.
														Map<String, String> firstMap = new HashMap<String, String>();
														firstMap.put(
																"pkId",
																itemObj
																		.getString("pkId"));
														firstMap.put(
																"appCode",
																itemObj
																		.getString("appCode"));
														firstMap.put(
																"appName",
																itemObj
																		.getString("appName"));
														firstMap.put(
																"picPath",
																itemObj
																		.getString("picPath"));
														firstMap.put(
																"packName",
																itemObj
																		.getString("packName"));
														firstMap.put(
																"downloadUrl",
																itemObj
																		.getString("downloadUrl"));
														firstMap.put(
																"startActivity",
																itemObj
																		.getString("startActivity"));
														firstMap.put(
																"appType",
																itemObj
																		.getString("appType"));
														// isOrder is optional and is left out of the map
														// when absent.
														if (itemObj
																		.has("isOrder")) {
															firstMap.put(
																	"isOrder",
																	itemObj
																			.getString("isOrder"));
														}
														firstMap.put(
																"isAccept",
																itemObj
																		.getString("isAccept"));
														firstMap.put(
																"isSPointLogin",
																itemObj
																		.getString("isSPointLogin"));
														firstMap.put(
																"fileSize",
																itemObj
																		.getString("fileSize"));
														firstMap.put("funId",
																itemObj.getString("funId"));
														firstMap.put("parameter",
																itemObj.getString("parameter"));
														firstTypeList
																.add(firstMap);
													}
												}
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only the first stored entry is shown; with no entries, an empty path is
						// passed to the loader for the banner image.
						if (firstTypeList.size() > 0) {
							CommonImageLoader.getInstance(context)
									.loaderADViewPagerImage(
											firstTypeList.get(0).get("picPath"),
											adimageview);
						} else {
							CommonImageLoader.getInstance(context)
									.loaderADViewPagerImage(
											"",
											adimageview);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// A failed request also passes an empty path, the same as a reply with no
						// usable entries.
						CommonImageLoader.getInstance(context).loaderADViewPagerImage("",adimageview);
					}
				});
	}
	/**
	 * 加载顶部广告数据
	 */
	private void inittopAdData() {
		// Called from getData's success callback after each list reply.
		getheadData();
	}
	
	/**
	 * 数据的解析
	 * 
	 * @param jsonStr
	 * @return 解析出数据时为"1"，否则为"0"
	 */
	private String dataDeal(String jsonStr) {
		// Turns one list reply into SearchInfoEntity objects appended to mList and updates the
		// pageStr field. A reply whose code is not "200", or that has no lists key, returns "0"
		// without a toast.
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if("200".equals(obj.getString("code"))){
				// getJSONObject throws when result is missing, and the catch turns that into "0".
				JSONObject jsonObj=obj.getJSONObject("result");
				// The cursor is stored even when lists turns out empty, so the next pull-up sends
				// the newest cursor.
				if(jsonObj.has("pageStr")){
					pageStr=jsonObj.getString("pageStr");
				}
				if (jsonObj.has("lists")) {
					JSONArray data  = jsonObj.getJSONArray("lists");
					// An empty array shows the no-data toast and returns "0".
					if (data.length() != 0) {

							for (int i = 0; i < data.length(); i++) {
								SearchInfoEntity searchInfoEntity = new SearchInfoEntity();
								JSONObject serchlistitem = data.getJSONObject(i);
								// Each top-level field is copied only when present, so an absent
								// key leaves the entity's own default.
								if(serchlistitem.has("userHeader")){
									searchInfoEntity.setUserheadurl(serchlistitem.getString("userHeader"));
								}
								if(serchlistitem.has("messageId")){
									searchInfoEntity.setMessageId(serchlistitem.getString("messageId"));
								}
								
								if(serchlistitem.has("funType")){
									searchInfoEntity.setFunType(serchlistitem.getString("funType"));
								}
								if(serchlistitem.has("readType")){
									searchInfoEntity.setReadType(serchlistitem.getString("readType"));
								}
								if(serchlistitem.has("createrName")){
									searchInfoEntity.setCreaterName(serchlistitem.getString("createrName"));
								}
								if(serchlistitem.has("content")){
									searchInfoEntity.setContent(serchlistitem.getString("content"));
								}
								if(serchlistitem.has("creater")){
									searchInfoEntity.setCreater(serchlistitem.getString("creater"));
								}
								
								if(serchlistitem.has("createTime")){
									searchInfoEntity.setCreateTime(serchlistitem.getString("createTime"));
								}
								if(serchlistitem.has("receiveGroup")){
									searchInfoEntity.setReceiveGroup(serchlistitem.getString("receiveGroup"));
								}
								if(serchlistitem.has("praise")){
									searchInfoEntity.setPraiseCount(serchlistitem.getString("praise"));
								}
								if(serchlistitem.has("praiseName")){
									searchInfoEntity.setPraiseGroup(serchlistitem.getString("praiseName"));
								}
								// The server's praise flag is stored in ispraisedold, while
								// ispraised below always starts at "0".
								if(serchlistitem.has("isPraise")){
									searchInfoEntity.setIspraisedold(serchlistitem.getString("isPraise"));
								}
								if(serchlistitem.has("isCommentPage")){
									searchInfoEntity.setIsCommentPage(serchlistitem
											.getString("isCommentPage"));
								}
								// Per-row UI state for praise, selection, replies and the comment
								// box hint is set fresh for every parsed item, so rows loaded by a
								// refresh start from these values.
								searchInfoEntity.setIspraiseGroup("");
								searchInfoEntity.setIspraised("0");
								searchInfoEntity.setIsornotselected("0");
								searchInfoEntity.setIsornotrebackselected("0");
								searchInfoEntity.setTempContent("0");
								searchInfoEntity.setIsornotreback("0");
								searchInfoEntity.setTempCreateId("");
								searchInfoEntity.setTempCreateName("");
								searchInfoEntity.setTempSubId("");
								searchInfoEntity.setIsornotreback("0");
								searchInfoEntity.setIsornotreback("0");
								searchInfoEntity.setTalkhinttextview("我也来说一句");
								if(serchlistitem.has("attachment")){
									// getString on an array returns its JSON text, so this check
									// only fails for an empty-string value, which sets the
									// attachment list to null. An empty array leaves the
									// attachment list unset.
									if(serchlistitem.getString("attachment")!=null&&!"".equals(serchlistitem.getString("attachment"))){
										JSONArray serchattachment=serchlistitem.getJSONArray("attachment");
										if(serchattachment.length()!=0){
											List<SearchInfoFileListEntity>searchInfoListchild=new ArrayList<SearchInfoFileListEntity>();
											for(int j=0;j<serchattachment.length();j++){
												SearchInfoFileListEntity searchInfoFileListEntity = new SearchInfoFileListEntity();
												JSONObject serchlistitemchildobj=serchattachment.getJSONObject(j);
												// Each attachment key here is read with getString,
												// so a missing one throws and ends parsing; fileName
												// is not copied.
												searchInfoFileListEntity.setDuration(serchlistitemchildobj.getString("duration"));
												searchInfoFileListEntity.setFilePath(serchlistitemchildobj.getString("filePath"));
												searchInfoFileListEntity.setFileSize(serchlistitemchildobj.getString("fileSize"));
												searchInfoFileListEntity.setFileType(serchlistitemchildobj.getString("fileType"));
												searchInfoFileListEntity.setSuffix(serchlistitemchildobj.getString("suffix"));
												searchInfoFileListEntity.setThumbPath(serchlistitemchildobj.getString("thumbPath"));
												searchInfoListchild.add(searchInfoFileListEntity);
											}
											searchInfoEntity.setAttachment(searchInfoListchild);
										}
									}
									else{
										searchInfoEntity.setAttachment(null);
									}
								}
								if(serchlistitem.has("comments")){
									// Handled the same way as attachments: an empty-string value
									// sets the comment list to null, and an empty array leaves it
									// unset.
									if(serchlistitem.getString("comments")!=null&&!"".equals(serchlistitem.getString("comments"))){
										JSONArray serchlistitemchild=serchlistitem.getJSONArray("comments");
										if(serchlistitemchild.length()!=0){
											List<SearchInfoListEntity>searchInfoListchild=new ArrayList<SearchInfoListEntity>();
											for(int j=0;j<serchlistitemchild.length();j++){
												SearchInfoListEntity searchInfoListEntity = new SearchInfoListEntity();
												JSONObject serchlistitemchildobj=serchlistitemchild.getJSONObject(j);
												// Each comment must have content, createrName,
												// toUserId, toUserName, subId and createrID.
												// createrID is stored as the creater user id, and
												// isComment is not read.
												searchInfoListEntity.setContent(serchlistitemchildobj.getString("content"));
												searchInfoListEntity.setCreaterName(serchlistitemchildobj.getString("createrName"));
												searchInfoListEntity.setToUserId(serchlistitemchildobj.getString("toUserId"));
												searchInfoListEntity.setToUserName(serchlistitemchildobj.getString("toUserName"));
												searchInfoListEntity.setSubId(serchlistitemchildobj.getString("subId"));
												searchInfoListEntity.setCreaterUserId(serchlistitemchildobj.getString("createrID"));
												searchInfoListchild.add(searchInfoListEntity);
											}
											searchInfoEntity.setCommentList(searchInfoListchild);
										}
									}
									else{
										searchInfoEntity.setCommentList(null);
									}
								}
								// The entity is appended even when it has no attachments or
								// comments.
								mList.add(searchInfoEntity);
							}
							// Reached only after every item was added; for example, a reply with
							// ten items appends ten entities and returns "1".
							return "1";
					} else {
						Toast.makeText(activity, "亲，暂时没有数据哦~", Toast.LENGTH_LONG)
								.show();
						return "0";
					}

				}
			
			}
		} catch (JSONException e) {
			// On any parse failure, the entities added before the failing item stay in mList, and
			// the method falls through to return "0".
			e.printStackTrace();
		}
		return "0";
	}
	
	/**
	 * Created with the fragment and bound to the looper of the creating thread. Message 101 shows
	 * the loading panel and reloads the first page; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				loading_ll.setVisibility(View.VISIBLE);
				getData("",0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Gives other components the handler so they can send message 101 to force a reload.
	 */
	public Handler getHandle() {
		return mHandler;
	}

}
