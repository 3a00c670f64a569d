package com.bribetor.emp.activity.studyMethod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.AppInfos;
import com.bribetor.emp.smartStudy.StudyChildRearingListActivity;
import com.bribetor.emp.smartStudy.StudyMethodListActivity;
import com.bribetor.emp.smartStudy.StudyMethodScanActivity;
import com.bribetor.emp.smartStudy.StudyMethodTwoListActivity;
import com.bribetor.emp.smartStudy.StudySafetyListActivity;
import com.bribetor.emp.smartStudy.entity.Attachments;
import com.bribetor.emp.smartStudy.entity.StudyMethodInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学方法: the four kinds of articles (教育方法, 学习方法, 安全资讯, 育儿经验), each opening its list, above the
 * newest study methods (public/studyMethodV5, sortType 2) with an excerpt; an article opens in full.
 */
public class StudyMethodMainActivity extends Activity implements View.OnClickListener {

	private final List<AppInfos> methods = new ArrayList<AppInfos>();
	private StudyMethodAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_study_method_main);
		((TextView) findViewById(R.id.v2title)).setText("学方法");
		findViewById(R.id.top_btn_return).setOnClickListener(this);
		findViewById(R.id.method_education_tv).setOnClickListener(this);
		findViewById(R.id.method_study_tv).setOnClickListener(this);
		findViewById(R.id.method_safety_tv).setOnClickListener(this);
		findViewById(R.id.method_rearing_tv).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.method_lv);
		adapter = new StudyMethodAdapter(this, methods);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StudyMethodMainActivity.this, StudyMethodScanActivity.class);
				intent.putExtra("appInfo", methods.get(position));
				startActivity(intent);
			}
		});
		getMethods();
	}

	private void getMethods() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		HttpUtils http = new HttpUtils();
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON
				+ "public/studyMethodV5?pageNum=1&pageSize=8&totalpage=&sortType=2", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					JSONObject result = obj.getJSONObject("result");
					if ("200".equals(obj.getString("code")) && !"null".equals(result.getString("lists"))) {
						JSONArray lists = result.getJSONArray("lists");
						for (int i = 0; i < lists.length(); i++) {
							JSONObject item = lists.getJSONObject(i);
							StudyMethodInfo info = new StudyMethodInfo();
							info.setPkId(item.optString("pkId"));
							info.setTitle(item.getString("title"));
							info.setContent(item.getString("content"));
							info.setDate(item.getString("date"));
							info.setArticleType(item.getString("articleType"));
							JSONArray attachments = item.optJSONArray("attachments");
							if (attachments != null && attachments.length() > 0) {
								Attachments att = new Attachments();
								att.setFilename(attachments.getJSONObject(0).getString("filename"));
								att.setSuffix(attachments.getJSONObject(0).getString("suffix"));
								att.setUrl(attachments.getJSONObject(0).getString("url"));
								info.setAttachments(att);
							}
							methods.add(info);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_btn_return) {
			finish();
		} else if (id == R.id.method_education_tv) {
			startActivity(new Intent(this, StudyMethodListActivity.class));
		} else if (id == R.id.method_study_tv) {
			startActivity(new Intent(this, StudyMethodTwoListActivity.class));
		} else if (id == R.id.method_safety_tv) {
			startActivity(new Intent(this, StudySafetyListActivity.class));
		} else if (id == R.id.method_rearing_tv) {
			startActivity(new Intent(this, StudyChildRearingListActivity.class));
		}
	}
}
