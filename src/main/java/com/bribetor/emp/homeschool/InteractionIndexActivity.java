/*
 * Shows the home-school message feed as a pull-to-refresh list, fetched from the server a page at
 * a time, under a header that holds an ad image and, for teachers, a child publishing fragment.
 * onCreateView builds the views and sends the first query through getData. Its callback parses the
 * JSON with dataDeal into mList, which the adapter displays, and then loads the ad through
 * getheadData. pageStr carries the server's paging cursor from one response to the next load-more
 * request, and isDateMap makes sure only the first message of each day carries a date label.
 * Praise results from the detail screen come back through onActivityResult, and mHandler and
 * refreshData let other components trigger a refresh.
 */
package com.bribetor.emp.homeschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.SearchInfoEntity;
import com.bribetor.emp.entity.SearchInfoFileListEntity;
import com.bribetor.emp.entity.SearchInfoListEntity;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.empactivity.publishindexkj.PublishIndexFragment;
import com.cytalix.empactivity.tool.TimeHelper;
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
 * @description: 家校互动主页面
 */
public class InteractionIndexActivity extends Fragment implements PublishInterface {

	private PullToRefreshListView ptrlvHeadLineNews = null; // 咨询信息展示控件
	private Activity activity;
	private View rootView;
	private LinearLayout rlAdv;
	RelativeLayout ad_layout;
	private ImageView adimageview,closead;
	/**
	 * Paging cursor. Empty asks for the first page. dataDeal overwrites it with result.pageStr
	 * whenever a successful response contains one, and pull-up sends it back to fetch the next
	 * page.
	 */
	private String pageStr = "";
	/**
	 * Shared by reference with the adapter. Refresh clears it in place and dataDeal appends to it,
	 * so the adapter only ever needs notifyDataSetChanged and never a new list.
	 */
	private List<SearchInfoEntity> mList = new ArrayList<SearchInfoEntity>();
	private KJHttp kjh;// 访问网络库
	private int pageNo = 1;
	/**
	 * Created lazily on the first successful response that has rows. Later responses reuse it.
	 */
	public MySearchItemAdapter mySearchItemAdapter;

	/**
	 * Rebuilt on each ad response by getheadData. Only the picPath of its first entry is ever
	 * shown.
	 */
	private List<Map<String, String>> firstTypeList = null; // 主页广告条导航列表
	private TextView textView1;
	private Context context;

	/**
	 * Request code under which the detail screen returns messageId and praise extras to
	 * onActivityResult.
	 */
	public static final int PRAISE_REQUEST_CODE = 1002;
	public static final int PRAISE_RESULT_CODE = 1001;
	/**
	 * These four fields hold the extras of the latest praise result. They are only read inside
	 * onActivityResult.
	 */
	private String messageIdDetail;
	private String praiseGroupDetail;
	private String praiseCountDetail;
	private String praisetagDetail;
	private LinearLayout no_data_ll;
	private Button button_function;
	private TextView message_center_main_no_data_TV;
	/**
	 * Set false when getData sends a request and back to true in either callback. While it is
	 * false, pull-up shows a toast instead of sending a second load-more. Pull-down is not gated
	 * by it.
	 */
	private Boolean onMoreFlag = true;

	/**
	 * Keys are day strings from TimeHelper.parse(createTime, "yyyy-MM-dd").toString(). A value of
	 * "0" means the day has been seen but not yet labelled, and "1" means a message already
	 * carries its label. The map is cleared only when a refresh succeeds, so load-more pages never
	 * label a day that an earlier page already labelled.
	 */
	private Map<String, String> isDateMap = new HashMap<String, String>(); // 记录每个日期是否已标记过第一条消息

	PublishIndexFragment publishIndexFragment;
	FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters. The HTTP client must exist before getData, and initView must run before
		// initheadview, because the header attaches to ptrlvHeadLineNews.
		activity = this.getActivity();
		this.context = this.getActivity();
		rootView = inflater.inflate(R.layout.ww_jiaxiaohudong_layout, container, false);
		// 对功能点进行访问记录, 记录功能点打开信息
		CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_001", "家校互动列表");
		createKjhttp();
		initView();
		initheadview();
		// A static value shared through AppConstants. It is set here, in initheadview and when the
		// ad is closed.
		AppConstants.LISTVIEW_SELECTION_VALUE = 2;
		// pageStr is still empty here, so this requests the first page as a refresh (type 0).
		getData(pageStr, 0); // 处理数据
		// Listeners are attached after the first request is sent. This is fine because the
		// response arrives asynchronously through the callback.
		onRefresh(); // 下拉刷新
		ProgressDialog.disLoadingDialog();
		return rootView;
	}

	private void initView() {
		ptrlvHeadLineNews = (PullToRefreshListView) rootView
				.findViewById(R.id.ptrlvHeadLineNews);
		// BOTH enables the pull-down callback (refresh) and the pull-up callback (load more)
		// registered in onRefresh.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH); // 设置下拉和上拉刷新
		no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) rootView
				.findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) rootView
				.findViewById(R.id.button_function);
		// The button sits in the no-data panel and triggers a refresh through onClickListener.
		button_function.setOnClickListener(onClickListener);
		// Opened before the first request. The getData callbacks dismiss it.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}

	/**
	 * 初始化列表头部
	 */
	private void initheadview() {
		// Inflated with no parent because it is attached to the list below as a header view, not
		// to a layout.
		rlAdv = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.cj_homeschool_index_head_layout, null);
		String role = CurrentUserInfo.getInstance().getRoleId(context);
		// Only the teacher role gets the publishing fragment. For other roles publishIndexFragment
		// stays unassigned.
		if (AppConstants.USER_ROLE_TEACHER.equals(role)) {
			this.addV2TopViewPagerFragment();
		}
		adimageview = (ImageView)rlAdv.findViewById(R.id.adimageview);
		ad_layout = (RelativeLayout)rlAdv.findViewById(R.id.ad_layout);
		closead = (ImageView)rlAdv.findViewById(R.id.closead);

		adimageview.setOnClickListener(onClickListener);
		closead.setOnClickListener(onClickListener);
        // Registered with isSelectable false, so the header scrolls with the rows but is not a
        // clickable item. Headers must be added before the adapter is set, which first happens in
        // getData's success callback.
        ptrlvHeadLineNews.getRefreshableView().addHeaderView(rlAdv, null, false);
		AppConstants.LISTVIEW_SELECTION_VALUE = 2;

	}

	private void addV2TopViewPagerFragment() {
		// 显示V2的内容
		fm = getChildFragmentManager();
		// Looking the fragment up by tag first reuses one the child manager restored after
		// recreation, instead of stacking a second copy in the container.
		if (fm.findFragmentByTag(PublishIndexFragment.TAG) == null) {
			// publishIndexFragment is assigned only here, that is, only for role "3", either to a
			// new fragment or to the one already found by this tag. The default branch of
			// onActivityResult and mHandler's position messages use this field.
			publishIndexFragment = new PublishIndexFragment(this);
			// commitAllowingStateLoss lets the add run even after state has been saved, at the
			// cost of the transaction not being kept if state is restored.
			fm.beginTransaction().add(R.id.container_publish, publishIndexFragment, PublishIndexFragment.TAG)
					.commitAllowingStateLoss();
		} else {
			publishIndexFragment = (PublishIndexFragment) fm.findFragmentByTag(PublishIndexFragment.TAG);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新控制
	 */
	private void onRefresh() {
		ptrlvHeadLineNews
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always sends an empty cursor with type 0, so the success path
						// clears mList and loads the first page again.
						getData("", 0);
					}

					// 上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if(onMoreFlag){
							// Pull-up sends the cursor from the last response with type 1, so new
							// rows are appended to mList.
							getData(pageStr, 1);
						}else{
							// The pending request's callback ends the pull-up animation, because
							// both callbacks call onRefreshComplete.
							Toast.makeText(context, "亲，正在加载中，请稍后再试哦~", Toast.LENGTH_SHORT).show();
						}
					}
				});
		ptrlvHeadLineNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int p = position - 1;
			}
		});
	}

	/**
	 * 测试数据
	 */
	private void initdata() {
		String result = "{\"code\":200,\"msg\":\"交易成功\",\"result\":{\"pageStr\":\"12:10\",\"lists\":"
				+ "[{\"userHeader\":\"\",\"messageId\":\"b21bbec6-eea6-4a58-8eb2-25cc61add99a\",\"funType\":6,\"readType\":2,"
				+ "\"createrName\":\"测试老师\",\"content\":\"2015年05月12日一年级-1班语文考试\",\"createTime\":\"2015-05-12 10:36:14\","
				+ "\"receiveGroup\":\"测试老师\",\"praise\":\"4\",\"praiseName\":\"测试老师,测试家长乙,测试家长甲,测试家长丙\",\"isPraise\":1,\"attachment\":"
				+ "[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],"
				+ "\"comments\":[{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"0\","
				+ "\"createrID\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"createrName\":\"测试家长甲\","
				+ "\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"测试老师\",\"content\":\"我给你评论了\"},"
				+ "{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"1\","
				+ "\"createrID\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"createrName\":\"测试老师\","
				+ "\"toUserId\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"toUserName\":\"测试家长甲\","
				+ "\"content\":\"我给你也回复了\"},"
				+ "{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"1\","
				+ "\"createrID\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"createrName\":\"测试家长甲\","
				+ "\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"测试老师\","
				+ "\"content\":\"我又回复了你一下\"},"
				+ "{\"subId\":\"D26804F7-CE0E-4CC5-8BF9-B1C1E0EEF4B5\",\"isComment\":\"1\","
				+ "\"createrID\":\"DC16C52C-FCE1-4A04-9CD0-69981A660A62\",\"createrName\":\"测试家长甲\","
				+ "\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"测试老师\","
				+ "\"content\":\"第一个人附加的回复\"},"
				+ "{\"subId\":\"BD428DCE-EA7A-400D-8A01-201B27BB427B\",\"isComment\":\"0\",\"createrID\":\"023F8BA2-2666-4F5A-8CB5-358049A566BD\","
				+ "\"createrName\":\"测试家长乙\",\"toUserId\":\"8696558a-6bea-469c-bc4f-7e231fca9f4c\",\"toUserName\":\"测试老师\",\"content\":\"另一个人评论了\"}]"
				+ ",\"isCommentPage\":1},{\"userHeader\":\"\",\"messageId\":\"2a6e3fe3-91f4-4d44-911d-99a6e5ab3c10\",\"funType\":6,\"readType\":2,"
				+ "\"createrName\":\"测试老师\",\"content\":\"2015年05月12日一年级-1班科学考试\",\"createTime\":\"2015-05-12 10:33:42\","
				+ "\"receiveGroup\":\"测试老师\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":"
				+ "[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},"
				+ "{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0}"
				+ ",{\"userHeader\":\"\",\"messageId\":\"1d8cfec6-7106-47ab-b4e8-9b674d8bec8d\",\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\","
				+ "\"content\":\"2015年05月11日一年级-1班国防教育考试\",\"createTime\":\"2015-05-11 16:57:07\",\"receiveGroup\":\"测试老师\","
				+ "\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},"
				+ "{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},"
				+ "{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},"
				+ "{\"userHeader\":\"\",\"messageId\":\"f202c2d4-51e4-4007-ac51-1804f598a6c9\",\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\","
				+ "\"content\":\"2015年05月11日一年级-1班思想品德考试\",\"createTime\":\"2015-05-11 16:56:44\",\"receiveGroup\":\"测试老师\","
				+ "\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},"
				+ "{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},"
				+ "{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},"
				+ "{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},"
				+ "{\"userHeader\":\"\",\"messageId\":\"2d41a3be-9ef6-4336-8455-882d341e0a52\",\"funType\":6,\"readType\":2,"
				+ "\"createrName\":\"测试老师\",\"content\":\"2015年05月11日一年级-1班科学考试\",\"createTime\":\"2015-05-11 16:56:25\","
				+ "\"receiveGroup\":\"测试老师\",\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\",\"thumbPath\":\"\","
				+ "\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},"
				+ "{\"userHeader\":\"\",\"messageId\":\"780c0218-f88d-45d4-ae9e-2a58214336a3\",\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\","
				+ "\"content\":\"2015年05月11日一年级-1班说话考试\",\"createTime\":\"2015-05-11 16:56:09\",\"receiveGroup\":\"测试老师\","
				+ "\"praise\":\"0\",\"isPraise\":0,\"attachment\":[{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"},{\"filePath\":\"http://files.example:8002/NewFileToUpload/14000000/201505/70e916ec-96d3-40da-8f28-917edbc155d7.jpeg\","
				+ "\"thumbPath\":\"\",\"fileName\":\"aaa\",\"fileType\":\"1\",\"fileSize\":\"0\",\"duration\":\"0\",\"suffix\":\"25\"}],\"isCommentPage\":0},"
				+ "{\"userHeader\":\"\",\"messageId\":\"54a00497-c760-4dc9-94fe-3a774142f418\",\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\","
				+ "\"content\":\"2015年05月11日一年级-1班美术考试\",\"createTime\":\"2015-05-11 16:38:04\",\"receiveGroup\":\"测试老师\","
				+ "\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"f66bbaef-45d3-4f30-a64b-78eab83ee586\","
				+ "\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\",\"content\":\"2015年05月11日一年级-1班数学考试\",\"createTime\":\"2015-05-11 16:34:51\","
				+ "\"receiveGroup\":\"测试老师\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"381c2169-e3e0-42d5-b28c-c71597285d35\","
				+ "\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\",\"content\":\"2015年05月11日一年级-1班物理考试\",\"createTime\":\"2015-05-11 16:25:10\","
				+ "\"receiveGroup\":\"测试老师\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0},{\"userHeader\":\"\",\"messageId\":\"3f67210c-9594-4c04-a6a1-ddea34c5d4a2\","
				+ "\"funType\":6,\"readType\":2,\"createrName\":\"测试老师\",\"content\":\"2015年05月11日一年级-1班语文考试\",\"createTime\":\"2015-05-11 16:18:03\","
				+ "\"receiveGroup\":\"测试老师\",\"praise\":\"0\",\"isPraise\":0,\"isCommentPage\":0}]}}";
		// Runs a fixed response string through the same dataDeal path as a server reply, then
		// binds a fresh adapter over mList, replacing any current one.
		dataDeal(result);
		mySearchItemAdapter = new MySearchItemAdapter(context, activity, mList, ptrlvHeadLineNews);
		ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
	}

	/**
	 * 创建http
	 */
	private void createKjhttp() {
		HttpConfig kjconfig = new HttpConfig();
		// 缓存时间设为0
		kjconfig.cacheTime = 0;
		// Both getData and getheadData share this client, and each recreates it if it is null.
		kjh = new KJHttp(kjconfig);
	}

	/**
	 * 处理网络请求 查询家校互动接口 type==0,为刷新，1，为加载更多
	 */
	private void getData(String pageStr, final int type) {
		// Cleared before posting and restored in both callbacks, so a pull-up during this request
		// only gets the toast.
		onMoreFlag = false;
		if (kjh == null) {
			createKjhttp();
		}
		HttpParams params = new HttpParams();
		// Teachers query with their own user id and other roles with the class role id from
		// ClassInfoEntity. attachID is always the user's own id.
		String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		if (AppConstants.USER_ROLE_TEACHER.equals(UserRole)) {
			params.put("userId", CurrentUserInfo.getInstance().getUserId(context));
		} else {
			params.put("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		}
		params.put("attachID", CurrentUserInfo.getInstance().getUserId(context));
		params.put("proviceCode", CurrentUserInfo.getInstance().getProvinceCode(context));// 省编码
		params.put("userRole", CurrentUserInfo.getInstance().getRoleId(context));
		params.put("messageType", "0");
		params.put("receiveType", "0");
		// This is the parameter, not the field: empty for a refresh, the last cursor for
		// load-more.
		params.put("pageStr", pageStr);

		kjh.post(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.messageListInterface, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String result) {

						// Clearing waits for the response, so old rows stay visible while a
						// refresh is in flight. isDateMap is cleared as well, so the first message
						// of each day is labelled again.
						if (type == 0) {
							// 为0为刷新
							mList.clear(); // 刷新的时候清空数据
							isDateMap.clear();
						}
						// dataDeal returns "1" only when code is "200" and result.lists is a
						// non-empty array that parsed fully. It returns "0" for an empty list, a
						// missing list, another code or a JSON error.
						String request = dataDeal(result); // 处理数据
						if ("1".equals(request)) {
							if (type == 0) {
								if (mySearchItemAdapter != null) {
									mySearchItemAdapter.notifyDataSetChanged();
								} else {
									mySearchItemAdapter = new MySearchItemAdapter(context, activity, mList, ptrlvHeadLineNews);                            	
									ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
								}
								// Only the refresh branch completes here. Load-more completion
								// comes from the shared call after both branches.
								ptrlvHeadLineNews.onRefreshComplete();
							} else if (type == 1) {
								if (mySearchItemAdapter != null) {
									mySearchItemAdapter.notifyDataSetChanged();
								} else {
									mySearchItemAdapter = new MySearchItemAdapter(context, activity, mList, ptrlvHeadLineNews);                            	
									ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
								}
							}
							// Rows arrived, so any no-data panel from an earlier failure is
							// hidden.
							no_data_ll.setVisibility(View.GONE);
						} else {

							// The role is read again here rather than reusing the one used for the
							// request parameters.
							if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo
									.getInstance().getRoleId(context))) {
								if (mList.isEmpty()) {
									// For a teacher with no rows at all, a built-in response with
									// one entry of empty fields and funType 1 is parsed. This
									// gives the list one row, so mList is no longer empty and the
									// no-data panel below is skipped.
									String dealStr = "{\"code\":200,\"msg\":\"交易成功\",\"result\":{\"pageStr\":\"\",\"lists\":[{\"userHeader\":\"\",\"messageId\":\"\",\"funType\":1,\"readType\":2,\"createrName\":\"\",\"creater\":\"\",\"content\":\"\",\"createTime\":\"2015-03-17 11:10:47\",\"receiveGroup\":\"\",\"praise\":\"0\",\"praiseName\":\"\",\"isPraise\":0,\"attachment\":[],\"comments\":[],\"isCommentPage\":0}]}}";
									dataDeal(dealStr);
									if (mySearchItemAdapter != null) {
										mySearchItemAdapter.notifyDataSetChanged();
									} else {
										mySearchItemAdapter = new MySearchItemAdapter(context, activity, mList, ptrlvHeadLineNews);                            	
										ptrlvHeadLineNews.setAdapter(mySearchItemAdapter);
									}
									ptrlvHeadLineNews.onRefreshComplete();
								}
							} 

							// Reached with an empty list for non-teachers after a refresh that
							// returned nothing or failed to parse. For a load-more that returned
							// nothing, mList still holds earlier rows, so nothing is shown beyond
							// dataDeal's toast.
							if (mList.isEmpty()) {
								if (mySearchItemAdapter != null) {
									mySearchItemAdapter.notifyDataSetChanged();
								}
								Toast.makeText(context, "亲，暂无最新数据哦~", Toast.LENGTH_SHORT).show();
								no_data_ll.setVisibility(View.VISIBLE);
								message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
								button_function.setText("点击刷新");
							}
						}
						// Runs after every successful response, whichever branch was taken. It
						// re-enables load-more, closes the dialog and ends the pull animation,
						// then requests the ad. The ad is therefore fetched after each successful
						// list response but not after a failure.
						onMoreFlag = true;
						ProgressDialog.disLoadingDialog();
						ptrlvHeadLineNews.onRefreshComplete();
						inittopAdData();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// A failure leaves mList and pageStr untouched, so the next pull-up
						// retries the same cursor.
						onMoreFlag = true;
						Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~",Toast.LENGTH_SHORT).show();
						ptrlvHeadLineNews.onRefreshComplete();

						// The no-data panel appears only when there is nothing to show. Rows
						// already shown stay in place after a failed refresh.
						if (mList.isEmpty()) {
							message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
							no_data_ll.setVisibility(View.VISIBLE);
							button_function.setText("点击刷新");
						}
						ProgressDialog.disLoadingDialog();
					}
				});
	}

	/**
	 * 处理网络请求首页广告图
	 */
	private void getheadData() {
		if (kjh == null) {
			createKjhttp();
		}
		HttpParams params = new HttpParams();
		// Ad query parameters. roleId and provinceCode come from the stored user, and the rest are
		// fixed values.
		params.put("roleId", CurrentUserInfo.getInstance().getRoleId(context));
		params.put("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.put("appCode", "7");
		params.put("loginName", CurrentUserInfo.getInstance().getAccount(context));
		params.put("parentCode", "");
		params.put("deviceType", "0");
		

		kjh.get(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.homeSchoolAdInterface, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String result) {

						// The list is reused but emptied, so it only ever holds entries from the
						// latest ad response.
						if (firstTypeList != null) {
							firstTypeList.clear();
						} else {
							firstTypeList = new ArrayList<Map<String, String>>();
						}
						JSONObject jObj = null;
						JSONObject resultObj = null;
						JSONArray listArr = null;
						try {
							jObj = new JSONObject(result);
							// getString turns a numeric code into text, so both 200 and "200" pass
							// this check.
							if (jObj.has("code") && "200".equals(jObj.getString("code"))) {
								if (jObj.has("result")) {
									resultObj = jObj.getJSONObject("result");
									if (resultObj.has("lists")) {
										listArr = resultObj.getJSONArray("lists");
										if (listArr.length() > 0) {
											for (int i = 0; i < listArr.length(); i++) {
												JSONObject itemObj = listArr.getJSONObject(i);
												// Only items whose displayType is "0" are kept.
												if ("0".equals(itemObj.getString("displayType"))) {
													// 同一appCode只保留第一条
													int j = 0;
													for (; j < firstTypeList.size(); j++) {
														if (firstTypeList.get(j).get("appCode").equals(itemObj.getString("appCode"))) {
															break;
														}
													}
													if (j >= firstTypeList.size()) {
														Map<String, String> firstMap = new HashMap<String, String>();
														// Every key except isOrder is read with getString,
														// which throws when the key is missing. That ends
														// the loop, keeping the entries already added, and
														// the exception is caught below.
														firstMap.put("pkId", itemObj.getString("pkId"));
														firstMap.put("appCode", itemObj.getString("appCode"));
														firstMap.put("appName", itemObj.getString("appName"));
														firstMap.put("picPath", itemObj.getString("picPath"));
														firstMap.put("packName", itemObj.getString("packName"));
														firstMap.put("downloadUrl", itemObj.getString("downloadUrl"));
														firstMap.put("startActivity", itemObj.getString("startActivity"));
														firstMap.put("appType", itemObj.getString("appType"));
														if (itemObj.has("isOrder")) {
															firstMap.put("isOrder", itemObj.getString("isOrder"));
														}
														firstMap.put("isAccept", itemObj.getString("isAccept"));
														firstMap.put("isSPointLogin", itemObj.getString("isSPointLogin"));
														firstMap.put("fileSize", itemObj.getString("fileSize"));
														firstMap.put("funId", itemObj.getString("funId"));
														firstMap.put("parameter", itemObj.getString("parameter"));
														firstTypeList.add(firstMap);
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

						// Only the first kept entry's image is loaded. With no entries or a failed
						// request, an empty path is passed instead.
						if (firstTypeList.size() > 0) {
							CommonImageLoader.getInstance(context).loaderADViewPagerImage(firstTypeList.get(0).get("picPath"),adimageview);
						} else {
							CommonImageLoader.getInstance(context).loaderADViewPagerImage("", adimageview);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						CommonImageLoader.getInstance(context).loaderADViewPagerImage("", adimageview);
					}
				});

	}

	/**
	 * 初始化广告数据
	 * */
	private void inittopAdData() {
		// Called at the end of every successful getData response, so the ad is reloaded on each
		// refresh and each load-more.
		getheadData();
	}

	/*
	 * 解析Json数据
	 */
	private String dataDeal(String resultStr) {

		JSONObject obj;
		try {
			// A missing "code" or "result" throws here, which returns "0" through the catch.
			obj = new JSONObject(resultStr);
			if ("200".equals(obj.getString("code"))) {
				JSONObject jsonObj = obj.getJSONObject("result");
				if (jsonObj.has("pageStr")){
					// The cursor is updated before lists is checked, so it advances even when the
					// page has no rows.
					pageStr = jsonObj.getString("pageStr"); 
				}

				// 处理消息数组信息
				if (jsonObj.has("lists")) {
					JSONArray data = jsonObj.getJSONArray("lists");
					// An empty array shows a toast and returns "0" without touching mList.
					if (data.length() != 0) {
						for (int i = 0; i < data.length(); i++) {
							SearchInfoEntity searchInfoEntity = new SearchInfoEntity();
							JSONObject serchlistitem = data.getJSONObject(i);

							// createTime is read here without a has check, so an item without it
							// throws. Parsing then stops with "0", and the earlier items of the
							// page stay in mList. The first sighting of a day records "0".
							if (isDateMap.get(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString()) == null) {
								isDateMap.put(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString(), "0");
							}

							// getUserheadurl
							if (serchlistitem.has("userHeader")) {
								searchInfoEntity.setUserheadurl(serchlistitem.getString("userHeader"));
							}
							// getMessageId
							if (serchlistitem.has("messageId")) {
								searchInfoEntity.setMessageId(serchlistitem.getString("messageId"));
							}
							// funType
							if (serchlistitem.has("funType")) {
								searchInfoEntity.setFunType(serchlistitem.getString("funType"));
							}
							// readType
							if (serchlistitem.has("readType")) {
								searchInfoEntity.setReadType(serchlistitem.getString("readType"));
							}
							// getCreaterName
							if (serchlistitem.has("createrName")) {
								searchInfoEntity.setCreaterName(serchlistitem.getString("createrName"));
							}
							//getContent
							if (serchlistitem.has("content")) {
								searchInfoEntity.setContent(serchlistitem.getString("content"));
							}
							//getCreater
							if (serchlistitem.has("creater")) {
								searchInfoEntity.setCreater(serchlistitem.getString("creater"));
							}
							//getCreateTime
							if (serchlistitem.has("createTime")) {
								// 同一日期只在第一条消息上标记日期
								if ("0".equals(isDateMap.get(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString()))) {
									isDateMap.put(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString(), "1");
									searchInfoEntity.setIsDateMapFlag(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString());
								} else {
									searchInfoEntity.setIsDateMapFlag("");
								}

								searchInfoEntity.setCreateTime(serchlistitem.getString("createTime"));
							}
							//getReceiveGroup
							if (serchlistitem.has("receiveGroup")) {
								searchInfoEntity.setReceiveGroup(serchlistitem.getString("receiveGroup"));
							}
							// 获取点赞次数
							if (serchlistitem.has("praise")) {
								searchInfoEntity.setPraiseCount(serchlistitem.getString("praise"));
							}
							// 获取点赞用户名
							if (serchlistitem.has("praiseName")) {
								searchInfoEntity.setPraiseGroup(serchlistitem.getString("praiseName"));
							}
							//获取当前登录用户是否点赞
							if (serchlistitem.has("isPraise")) {
								searchInfoEntity.setIspraisedold(serchlistitem.getString("isPraise"));
							}
							//是否出现评论分页
							if (serchlistitem.has("isCommentPage")) {
								searchInfoEntity.setIsCommentPage(serchlistitem.getString("isCommentPage"));
							}
							// Every parsed entity starts with these row-state defaults and the
							// input hint, whatever the server sent.
							searchInfoEntity.setIspraiseGroup("");
							searchInfoEntity.setIspraised("0");
							searchInfoEntity.setIsornotselected("0");
							// 设置临时变量
							searchInfoEntity.setIsornotrebackselected("0");
							searchInfoEntity.setTempContent("0");
							searchInfoEntity.setIsornotreback("0");
							searchInfoEntity.setTempCreateId("");
							searchInfoEntity.setTempCreateName("");
							searchInfoEntity.setTempSubId("");
							searchInfoEntity.setIsornotreback("0");
							searchInfoEntity.setIsornotreback("0");
							searchInfoEntity.setTalkhinttextview("我也来说一句");
							//getAttachment
							if (serchlistitem.has("attachment")) {
								// An empty attachment string sets null. An empty array leaves the
								// attachment unset. Each attachment item must have duration,
								// filePath, fileSize, fileType, suffix and thumbPath, and only
								// fileName is optional.
								if (serchlistitem.getString("attachment") != null && !"".equals(serchlistitem.getString("attachment"))) {
									JSONArray serchattachment = serchlistitem.getJSONArray("attachment");
									if (serchattachment.length() != 0) {
										List<SearchInfoFileListEntity> searchInfoListchild = new ArrayList<SearchInfoFileListEntity>();
										for (int j = 0; j < serchattachment.length(); j++) {
											SearchInfoFileListEntity searchInfoFileListEntity = new SearchInfoFileListEntity();
											JSONObject serchlistitemchildobj = serchattachment.getJSONObject(j);
											searchInfoFileListEntity.setDuration(serchlistitemchildobj.getString("duration"));
											searchInfoFileListEntity.setFilePath(serchlistitemchildobj.getString("filePath"));
											searchInfoFileListEntity.setFileSize(serchlistitemchildobj.getString("fileSize"));
											searchInfoFileListEntity.setFileType(serchlistitemchildobj.getString("fileType"));
											if (serchlistitemchildobj.has("fileName")) {
												searchInfoFileListEntity.setFileName(serchlistitemchildobj.getString("fileName"));
											}
											searchInfoFileListEntity.setSuffix(serchlistitemchildobj.getString("suffix"));
											searchInfoFileListEntity.setThumbPath(serchlistitemchildobj.getString("thumbPath"));
											searchInfoListchild.add(searchInfoFileListEntity);
										}
										searchInfoEntity.setAttachment(searchInfoListchild);
									}
								} else {
									searchInfoEntity.setAttachment(null);
								}
							}
							//getComment
							if (serchlistitem.has("comments")) {
								// Same handling as attachments. Each comment item must have
								// content, createrName, toUserId, toUserName, subId and createrID,
								// and isComment is not read.
								if (serchlistitem.getString("comments") != null && !"".equals(serchlistitem.getString("comments"))) {		                            
									JSONArray serchlistitemchild = serchlistitem.getJSONArray("comments");		
									if (serchlistitemchild.length() != 0) {
										List<SearchInfoListEntity> searchInfoListchild = new ArrayList<SearchInfoListEntity>();
										for (int j = 0; j < serchlistitemchild.length(); j++) {
											SearchInfoListEntity searchInfoListEntity = new SearchInfoListEntity();
											JSONObject serchlistitemchildobj = serchlistitemchild.getJSONObject(j);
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
								} else {
									searchInfoEntity.setCommentList(null);
								}
							}
							// The entity is appended even when optional keys were absent, leaving
							// those properties unset.
							mList.add(searchInfoEntity);
						}
					} else {
						Toast.makeText(activity, "亲，暂时没有数据哦~", Toast.LENGTH_LONG).show();
						return "0";
					}
					// Reached only after every item of a non-empty array parsed and was appended.
					return "1";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Covers a non-"200" code, a missing lists key and any JSONException, including one thrown
		// halfway through the items.
		return "0";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// The returned messageId is matched against every row in mList. A row is updated only when
		// both the praise group and the praise count extras are present.
		case PRAISE_REQUEST_CODE:
			if (data != null) {
				// 根据详情页的点赞操作，更新列表的点赞人显示
				messageIdDetail = data.getStringExtra("messageId");
				praisetagDetail = data.getStringExtra("praisetag");
				praiseGroupDetail = data.getStringExtra("praiseGroup");
				praiseCountDetail = data.getStringExtra("praiseCount");
				for(SearchInfoEntity searchInfoEntity : mList) {
					if (searchInfoEntity.getMessageId().equals(messageIdDetail)) {
						if (praiseGroupDetail != null && praiseCountDetail != null) {
							searchInfoEntity.setPraiseCount(praiseCountDetail);
							searchInfoEntity.setPraiseGroup(praiseGroupDetail);
							searchInfoEntity.setIspraised(praisetagDetail);
							mySearchItemAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		default:
			// Any other request code is forwarded to the publishing fragment. An empty Intent
			// replaces a null data, so the child never receives null.
			if (data == null) {
				Intent intent = new Intent();
				publishIndexFragment.onActivityResult(requestCode, resultCode, intent);
			} else {
				publishIndexFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 点击刷新
			case R.id.button_function:
				// Manual refresh from the no-data panel. It uses the same path as pull-down, with
				// a loading dialog.
				ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
				getData("", 0);
				break;
			case R.id.closead:
				// Hides only the ad area inside the header. The header itself stays in the list.
				ad_layout.setVisibility(View.GONE);
				AppConstants.LISTVIEW_SELECTION_VALUE = 2;
				break;
			default:
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What value 101 requests a refresh of the first page.
			case 101:
				ProgressDialog.showDialogCancelable(context, "亲，正在刷新数据哦~");
				getData("", 0);
				break;
			default:
				break;
			}

			// The switch's default does nothing, so this check does the real work. Any what other
			// than 101 is treated as a position and passed to the publishing fragment's forClick.
			if (msg.what != 101){
				int position = msg.what;
				publishIndexFragment.forClick(position);
			}

		}

	};

	/**
	 * Lets other components post refresh (101) or position messages to this fragment.
	 */
	public Handler getHandle() {
		return mHandler;
	}

	@Override
	public void refreshData() {
		ProgressDialog.showDialogCancelable(context, "亲，正在刷新数据哦~");
		getData("", 0);
	}
}
