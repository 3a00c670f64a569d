package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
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
import java.util.List;

/**
 * 我的班级：已加入的班级（点击查看班级信息）和审核中的加班申请（可撤销），加入班级，老师可创建班级。
 * 加入、创建和班级信息页面返回时都会重新打开本页面，所以打开它们时本页面关闭。
 */
public class MyClassListActivity extends Activity implements View.OnClickListener {
	private ListView classListView;
	private LinearLayout noDataLinearLayout;
	private TextView createTextView;
	private final List<JSONObject> classList = new ArrayList<JSONObject>();
	private ClassAdapter adapter;
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_my_class_list);
		((ImageView) findViewById(R.id.my_class_list_return_IV)).setOnClickListener(this);
		findViewById(R.id.my_class_list_join_TV).setOnClickListener(this);
		createTextView = (TextView) findViewById(R.id.my_class_list_create_TV);
		createTextView.setOnClickListener(this);
		// 只有老师可以创建班级
		createTextView.setVisibility(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this)) ? View.VISIBLE : View.GONE);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.my_class_list_no_data_LL);
		classListView = (ListView) findViewById(R.id.my_class_list_LV);
		adapter = new ClassAdapter();
		classListView.setAdapter(adapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = classList.get(position);
				if ("1".equals(item.getString("state"))) {
					Intent it = new Intent(MyClassListActivity.this, ClassInfoActivity.class);
					it.putExtra("classId", item.getString("classId"));
					startActivity(it);
					finish();
				}
			}
		});
		initData();
	}

	/**
	 * 获取我的班级列表
	 */
	private void initData() {
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("roleId", CurrentUserInfo.getInstance().getRoleId(this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_MY_CLASS_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(MyClassListActivity.this, "班级信息获取失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						JSONObject obj = parse(responseInfo.result);
						if (obj == null) {
							return;
						}
						classList.clear();
						JSONArray arr = obj.getJSONArray("result");
						for (int i = 0; arr != null && i < arr.size(); i++) {
							classList.add(arr.getJSONObject(i));
						}
						adapter.notifyDataSetChanged();
						noDataLinearLayout.setVisibility(classList.isEmpty() ? View.VISIBLE : View.GONE);
						classListView.setVisibility(classList.isEmpty() ? View.GONE : View.VISIBLE);
					}
				});
	}

	/**
	 * 撤销加入班级的申请
	 */
	private void revokeJoin(String classId) {
		ProgressDialog.showDialog(this, "正在撤销申请，请稍等...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("classId", classId);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.REVOKE_JOIN_CLASS_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(MyClassListActivity.this, "撤销申请失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						if (parse(responseInfo.result) != null) {
							Toast.makeText(MyClassListActivity.this, "已撤销加班申请", Toast.LENGTH_SHORT).show();
							initData();
						}
					}
				});
	}

	/**
	 * 应答为 200 时返回它；218、219 退出登录；其它显示服务器的提示。
	 */
	private JSONObject parse(String t) {
		if (StringUtils.isEmpty(t)) {
			Toast.makeText(this, "服务器无应答", Toast.LENGTH_SHORT).show();
			return null;
		}
		JSONObject obj = JSONObject.parseObject(t);
		String code = obj.getString("code");
		if ("200".equals(code)) {
			return obj;
		}
		Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
		if ("218".equals(code) || "219".equals(code)) {
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_class_list_return_IV:
				finish();
				break;
			case R.id.my_class_list_join_TV:
				startActivity(new Intent(this, JoinClassActivity.class));
				finish();
				break;
			case R.id.my_class_list_create_TV:
				startActivity(new Intent(this, CreateClassActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 班级行：名称、班级号，审核中的申请带“撤销”按钮
	 */
	private final class ClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyClassListActivity.this, R.layout.lz_my_class_list_item, null);
			}
			final JSONObject item = classList.get(position);
			boolean joined = "1".equals(item.getString("state"));
			((TextView) convertView.findViewById(R.id.my_class_item_name_TV)).setText(item.getString("className"));
			((TextView) convertView.findViewById(R.id.my_class_item_code_TV)).setText(
					"班级号：" + item.getString("classCode") + (joined ? "" : "  审核中"));
			TextView revoke = (TextView) convertView.findViewById(R.id.my_class_item_revoke_TV);
			revoke.setVisibility(joined ? View.GONE : View.VISIBLE);
			revoke.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					revokeJoin(item.getString("classId"));
				}
			});
			return convertView;
		}
	}
}
