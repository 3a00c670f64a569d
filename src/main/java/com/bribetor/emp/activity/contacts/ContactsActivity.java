/*
 * Shows a searchable contact list of teachers, parents or students, grouped by initial letter.
 * onCreate reads classId and contactType from the intent, binds the views and attaches a filter
 * watcher, then initData picks the title and list type and calls getData. getData sends one GET
 * request whose query parameters depend on the list type and the current user's role. dataDeal
 * parses the response into SourceDateList, tagging each entry with an uppercase initial or "#".
 * The list is then sorted with pinyinComparator and shown through a ContactsAdapter; the filter
 * box and the side bar both work on that shared list through the adapter.
 */
package com.bribetor.emp.activity.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.contact.CharacterParser;
import com.bribetor.emp.activity.saftyManager.contact.SideBar;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.contact.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ContactsActivity extends Activity implements View.OnClickListener {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private ContactsAdapter adapter;
	private ImageView back;
	private TextView topName;
	private ClearEditText filter_edit;
	private LinearLayout bg_layout;
	private LinearLayout search_ll;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Master list that dataDeal appends to; the adapter is built over this same list object, so
	 * notifyDataSetChanged shows later additions, and filterData builds its subsets from it.
	 */
	private List<ContactsSortModel> SourceDateList = new ArrayList<ContactsSortModel>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Stays "" unless the intent carries it; getData sends it as userId for parent and student
	 * lists when the user has neither the parent nor the student role.
	 */
	private String classId = "";
	/**
	 * Stays "" unless given; "" or any value other than "parent" or "student" falls through to the
	 * teacher list in initData.
	 */
	private String contactType = "";
	private HttpUtils http;
	private CurrentUserInfo userInfo;
	private ClassInfoEntity classInfo;
	private RelativeLayout top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the layout is set and closed again in both onFailure and onSuccess of the
		// request made by getData.
		ProgressDialog.showDialog(this, "正在加载中，请稍候...");
		setContentView(R.layout.lz_activity_contacts_list);
		userInfo = CurrentUserInfo.getInstance();

		http = new HttpUtils();
		if (getIntent().hasExtra("classId")) {
			classId = getIntent().getStringExtra("classId");
		}
		if (getIntent().hasExtra("contactType")) {
			contactType = getIntent().getStringExtra("contactType");
		}

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		back = (ImageView) findViewById(R.id.imageView1);
		topName = (TextView) findViewById(R.id.top_name);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		back.setOnClickListener(this);
		bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		bg_layout.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);
		search_ll.setVisibility(View.VISIBLE);
		// Every text change re-filters; until the first successful response creates the adapter,
		// filterData has nothing to update.
		filter_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Runs after all views are found, because initView registers listeners on sideBar and
		// sortListView and initData writes topName.
		initData();
	}

	public void initData() {
		initView();
		// Maps contactType to the request type: "parent" is 2, "student" is 3, anything else is 1.
		if ("parent".equals(contactType)) {
			topName.setText("家长");
			getData(2);
		} else if ("student".equals(contactType)) {
			topName.setText("学生");
			getData(3);
		} else {
			topName.setText("教师");
			getData(1);
		}

	}

	private void filterData(String filterStr) {
		List<ContactsSortModel> filterDateList = new ArrayList<ContactsSortModel>();
		// With empty input, filterDateList is SourceDateList itself, not a copy, so the sort below
		// reorders the master list in place and the adapter gets the full list back.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ContactsSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// An entry matches if its name contains the input anywhere, or if the spelling
				// from characterParser starts with it; both tests are case-sensitive String
				// checks.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter is null until the first successful response, so filtering earlier changes
		// nothing on screen.
		if (adapter != null)
			adapter.updateListView(filterDateList);
	}

	public void initView() {

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// Only the first character of the touched letter is used; a result of -1 means
					// no entry has that section, so the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}

			}
		});

		// Looks up the same view id already bound in onCreate.
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * type selects the endpoint: 1 teachers, 2 parents, 3 students. For the parent role, userId is
	 * the class role id from ClassInfoEntity. For the student role, userId is the user's own id.
	 * For type 1, any role other than parent also sends the user's own id. For types 2 and 3 with
	 * any other role, it sends classId. Only the teacher list adds schoolId; every case asks for
	 * page 1 with a page size of 4000.
	 */
	public void getData(final int type) {
		String JSONDataUrl = "";
		RequestParams params = new RequestParams();
		// Each request carries the stored access token as a header.
		params.addHeader("Access-Token", AppConstants.access_token);
        // 1:教师 2:家长 3:学生
		if (type == 1) {
			JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_TEACHER_CONTACT_LIST_URL;
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(ContactsActivity.this))) {
				params.addQueryStringParameter("userId", ClassInfoEntity
						.getInstance().getClassRoleId(ContactsActivity.this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(ContactsActivity.this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			} else {
				params.addQueryStringParameter("userId",
						userInfo.getUserId(ContactsActivity.this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(ContactsActivity.this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			}
		} else if (type == 2) {
			JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_PARENT_CONTACT_LIST_URL;
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(ContactsActivity.this))) {
				params.addQueryStringParameter("userId", ClassInfoEntity
						.getInstance().getClassRoleId(ContactsActivity.this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			} else if (AppConstants.USER_ROLE_STUDENT.equals(userInfo.getRoleId(ContactsActivity.this))) {
				params.addQueryStringParameter("userId",
						userInfo.getUserId(ContactsActivity.this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			} else {
				params.addQueryStringParameter("userId", classId);
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			}

		} else if (type == 3) {
			JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_STUDENT_CONTACT_LIST_URL;
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(ContactsActivity.this))) {
				params.addQueryStringParameter("userId", ClassInfoEntity
						.getInstance().getClassRoleId(ContactsActivity.this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			} else if (AppConstants.USER_ROLE_STUDENT.equals(userInfo.getRoleId(ContactsActivity.this))) {
				params.addQueryStringParameter("userId",
						userInfo.getUserId(ContactsActivity.this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			} else {
				params.addQueryStringParameter("userId", classId);
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(ContactsActivity.this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(ContactsActivity.this));
			}

		}
		// With a cache size of zero, a repeated GET to the same URL is fetched again instead of
		// being answered from a stored response.
		http.configHttpCacheSize(0);// 设置缓存大小为零
		http.send(HttpRequest.HttpMethod.GET, JSONDataUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// onDestroy sets sortListView to null, so a response arriving after the
						// activity is destroyed returns here without touching any view.
						if (sortListView == null) {
							return;
						}
						String result = responseInfo.result;
						dataDeal(result);
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						// The first success creates the adapter over SourceDateList and attaches
						// it; later responses only notify it, since it already holds the same
						// list.
						if (adapter == null) {
							adapter = new ContactsAdapter(
									ContactsActivity.this,
									ContactsActivity.this, SourceDateList,
									contactType);
							sortListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@SuppressLint("DefaultLocale")
	private void dataDeal(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// The code field is compared as a string: "200" is parsed as data, "218" and "219" log
			// the user out, and any other code is ignored.
			if ("200".equals(obj.getString("code"))) {
				// With no "result" key, nothing is added and bg_layout keeps the visibility set in
				// onCreate.
				if (!obj.has("result")) {
					// 没有数据
				} else {
					JSONArray data = obj.getJSONArray("result");
					// An empty array leaves the empty-state layout visible. Otherwise it is made
					// INVISIBLE, which hides it but keeps its space in the layout.
					if (data.length() == 0) {
						// 没有数据
						bg_layout.setVisibility(View.VISIBLE);
					} else {
						bg_layout.setVisibility(View.INVISIBLE);
						for (int i = 0; i < data.length(); i++) {
							ContactsSortModel contactEntity = new ContactsSortModel();
							JSONObject contactJson = data.getJSONObject(i);
							// getString throws JSONException if headUrl, closeState, name, phone
							// or userId is absent; the catch below then stops the loop, and the
							// entries added before the bad one stay in the list.
							contactEntity.setHeadUrl(contactJson
									.getString("headUrl"));
							contactEntity.setCloseState(contactJson
									.getString("closeState"));
							// hideTelNum is optional and defaults to "0".
							if (contactJson.has("hideTelNum")) {
								contactEntity.setHideNum(contactJson
										.getString("hideTelNum"));
							} else {
								contactEntity.setHideNum("0");
							}
							// An empty name is replaced by a placeholder, which then also drives
							// the sort letter.
							if (contactJson.getString("name") == null
									|| "".equals(contactJson.getString("name"))) {
								contactEntity.setName("未填写姓名");
							} else {
								contactEntity
										.setName(contactJson.getString("name"));
							}

							contactEntity.setPhone(contactJson.getString("phone"));
							contactEntity
									.setUserId(contactJson.getString("userId"));
							// 汉字转换成拼音
							String sortString = characterParser
									.getSelling(contactEntity.getName())
									.substring(0, 1).toUpperCase();

							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								contactEntity.setSortLetters(sortString
										.toUpperCase());
							} else {
								contactEntity.setSortLetters("#");
							}

							SourceDateList.add(contactEntity);
						}
					}
				}
			} else if ("218".equals(obj.getString("code"))) {
				Toast.makeText(ContactsActivity.this, obj.getString("msg"),
						Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(ContactsActivity.this);
				UserLogoutUtil.forwardLogin(ContactsActivity.this);
			} else if ("219".equals(obj.getString("code"))) {
				Toast.makeText(ContactsActivity.this, obj.getString("msg"),
						Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(ContactsActivity.this);
				UserLogoutUtil.forwardLogin(ContactsActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing sortListView also acts as the destroyed flag checked in onSuccess; the content
		// view is swapped for an empty layout before super.onDestroy runs.
		sortListView = null;
		sideBar = null;
		dialog = null;
		back = null;
		top = null;
		topName = null;
		bg_layout = null;
		search_ll = null;
		filter_edit = null;
		pinyinComparator = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image closes the activity.
		case R.id.imageView1:
			finish();
			break;
		}

	}
}
