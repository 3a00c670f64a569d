/*
 * Loads the current user's student-card list over HTTP and shows it in a list, or an empty-state
 * panel when nothing comes back. onCreate shows a loading dialog and starts an asynchronous GET.
 * The success callback parses the JSON into maps in totalList and then binds them through
 * EleStudentCardAdapter. The adapter receives this activity. changeActiveActionProgress keeps
 * activeMap, a set of student ids with activation in progress. While that map is non-empty, the
 * back key and the return icon ask for confirmation before closing.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.EleStudentCardAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EleStudentCardActivity extends Activity implements
		OnClickListener {
	/**
	 * Both fields hold this activity, so the anonymous callbacks and dialogs can reach it without
	 * qualifying the outer class.
	 */
	private Activity activity;
	private Context context;
	private EleStudentCardAdapter adapter;
	/**
	 * Each key is stored as its own value, so the map works as a set of stuId strings.
	 */
	private Map<String, String> activeMap;
	private ImageView returnImageView;
	private ListView listview;
	private HttpUtils http;
	private LinearLayout unOpenLayout;
	private TextView student_card_unaccepted_tv;

	/**
	 * The adapter is built over this same list object, so rows added by dealData appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		EmpApplication.getInstance().addActivity(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_setting_ele_student_card);
		// This loading dialog is dismissed in both HTTP callbacks, whether the request succeeds or
		// fails.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		http = new HttpUtils();
		// A cache size and expiry of zero make every GET go to the network rather than return a
		// cached list.
		http.configHttpCacheSize(0);
		http.configDefaultHttpCacheExpiry(0);
		initView();
		initData();
		// The request above is asynchronous and its callbacks do not use activeMap, so creating
		// the map here still precedes any use from onClick or onBackPressed.
		activeMap = new HashMap<String, String>();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		unOpenLayout = (LinearLayout) findViewById(R.id.student_card_unaccepted_ll);
		student_card_unaccepted_tv = (TextView)findViewById(R.id.student_card_unaccepted_tv);
		returnImageView = (ImageView) findViewById(R.id.my_setting_return_IV);
		returnImageView.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.student_card_listview);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		// The token goes in a header; province code, user id and role id go as query parameters
		// read from CurrentUserInfo.
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(activity));
		params.addQueryStringParameter("userId",CurrentUserInfo.getInstance().getUserId(activity));
		params.addQueryStringParameter("roleId", CurrentUserInfo.getInstance().getRoleId(activity));
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_STUDENT_CARD_LIST_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						listview.setVisibility(View.GONE);
						unOpenLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String response = responseInfo.result;
						// An empty body skips parsing and adapter setup, so the dismissal below is
						// the only visible change.
						if (!StringUtils.isEmpty(response)) {
							dealData(response);
							initAdapter();
						}
						ProgressDialog.disLoadingDialog();
					}
				});
	}

	/**
	 * 处理数据
	 * 
	 * @param response
	 */
	private void dealData(String response) {
		// The code is compared as a string, so a numeric 200 in the JSON still matches "200"
		// through getString.
		JSONObject jObj = JSON.parseObject(response);
		if (jObj.containsKey("code")
				&& "200".equals(jObj.getString("code"))
				&& jObj.containsKey("result")) {
			JSONArray jArr = jObj.getJSONArray("result");
			// An empty result array adds nothing, and initAdapter then shows the empty panel.
			if (jArr.size() > 0) {
				for (int i = 0; i < jArr.size(); i++) {
					JSONObject jItem = jArr.getJSONObject(i);
					Map<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("stuId", jItem.getString("stuId"));
					itemMap.put("stuName", jItem.getString("stuName"));
					itemMap.put("phoneNum", jItem.getString("phoneNum"));
					itemMap.put("isAccept", jItem.getString("isAccept"));
					itemMap.put("isActive", jItem.getString("isActive"));
					totalList.add(itemMap);
				}
			}
		} else if("218".equals(jObj.getString("code"))) {
			Toast.makeText(EmpApplication.getAppContext(), jObj.getString("msg"),Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(EmpApplication.getAppContext());
			UserLogoutUtil.forwardLogin(EmpApplication.getAppContext());
		}else if("219".equals(jObj.getString("code"))) {
			Toast.makeText(EmpApplication.getAppContext(), jObj.getString("msg"),Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(EmpApplication.getAppContext());
			UserLogoutUtil.forwardLogin(EmpApplication.getAppContext());
		}else {
			Toast.makeText(EmpApplication.getAppContext(), "数据获取失败，请重试",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 加载适配器
	 */
	private void initAdapter() {
		// The adapter is created only once; later calls just notify it of list changes.
		if (adapter == null) {
			adapter = new EleStudentCardAdapter(activity, totalList, this);
			listview.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		if (null != totalList && !totalList.isEmpty() && totalList.size() != 0) {
			listview.setVisibility(View.VISIBLE);
			unOpenLayout.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			unOpenLayout.setVisibility(View.VISIBLE);
			// Only the parent and student roles get a custom hint; any other role keeps the text
			// from the layout.
			if(CurrentUserInfo.getInstance().getRoleId(activity).equals(AppConstants.USER_ROLE_PARENT)) {
				student_card_unaccepted_tv.setText("温馨提示：亲爱的家长，您的孩子暂未受理智能学生证，请联系客服！");
			}else if(CurrentUserInfo.getInstance().getRoleId(activity).equals(AppConstants.USER_ROLE_STUDENT)) {
				student_card_unaccepted_tv.setText("温馨提示：您暂未受理智能学生证，请联系客服！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.my_setting_return_IV:
			// For example, with one stuId pending, the map size is 1 and a confirmation dialog
			// opens; with none, the activity finishes at once.
			if (activeMap.size() > 0) {
				openCancelActiveDialog();
			} else {
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (activeMap.size() > 0) {
			openCancelActiveDialog();
		} else {
			activity.finish();
		}
	}

	/**
	 * 改变激活进度参数
	 * 
	 * @param stuid
	 * @param changeFlag
	 */
	public void changeActiveActionProgress(String stuid, Boolean changeFlag) {
		// A true flag adds the id, and adding it twice still leaves one entry; a false flag
		// removes it if present. The Boolean is unboxed, so a null changeFlag throws.
		if (changeFlag) {
			activeMap.put(stuid, stuid);
		} else {
			if (activeMap.get(stuid) != null) {
				activeMap.remove(stuid);
			}
		}
	}

	/**
	 * 打开 弹框
	 */
	public void openDialog(final int type) {
		// Types 0 to 3 select the message, and any other value keeps the layout's default text.
		// Only type 3 finishes the activity when the button is pressed.
		final Dialog dialog = new Dialog(EleStudentCardActivity.this,
				R.style.dialog);
		dialog.setContentView(R.layout.lz_ele_student_card_dialog);
		// Touching outside the dialog does not close it, so the user must press the button.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		TextView yesBtn = (TextView) window.findViewById(R.id.yes_Btn);
		TextView content = (TextView) window.findViewById(R.id.content);
		if (type == 0) {
			content.setText(Html
					.fromHtml("该智能学生证未受理，请联系客服详细咨询受理流程。"));
		} else if (type == 1) {
			content.setText(Html
					.fromHtml("激活请求已提交，后台处理可能需要一段时间，请稍后进行激活状态查询。"));
		} else if (type == 2) {
			content.setText(Html
					.fromHtml("重新激活请求已提交，后台需要一段时间进行处理，请稍后进行激活状态查询。"));
		} else if (type == 3) {
			content.setText(Html.fromHtml("智能学生证正在请求激活中，是否放弃激活退出？"));
		}
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
					if (type == 3) {
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 确认取消激活进度项
	 */
	public void openCancelActiveDialog() {
		// Confirming finishes the activity. Cancel only dismisses the dialog and leaves activeMap
		// unchanged, so the next back press asks again.
		final Dialog dialog = new Dialog(EleStudentCardActivity.this,
				R.style.dialog);
		dialog.setContentView(R.layout.lz_activity_binding_tel_back_dialog);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		TextView textcontent = (TextView) window.findViewById(R.id.textcontent);
		Button yesBtn = (Button) window.findViewById(R.id.yes_Btn);
		Button cancel_Btn = (Button) window.findViewById(R.id.cancel_Btn);
		textcontent.setText(Html.fromHtml("智能学生证正在请求激活中，是否放弃激活退出？"));
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancel_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
