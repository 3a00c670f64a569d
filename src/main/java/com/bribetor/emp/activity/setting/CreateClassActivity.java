/*
 * Lets a user create a class by picking a province and a grade, typing a class name, and posting
 * all three to the server. On start, initData works out the province. It tries the user's stored
 * province code first, then a saved location name, and matches either against a province list read
 * from assets; getGradeData then fetches that province's grades. Network callbacks report their
 * results by filling a Message and sending it to handler, which dismisses the loading dialog and
 * then shows an error, refreshes the province label, or finishes creation. The two selection
 * dialogs share one adapter class and keep single-choice state in each map's "isCheck" entry, and
 * onClick calls save only after a name, province and grade are all set.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.provinceSelectAdapter;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonJsonUtil;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateClassActivity extends Activity implements OnClickListener {
	private ImageView returnImageView;
	private Button yseButton;
	private LinearLayout provinceLinearLayout,gradeLinearLayout;
	private TextView provinceTextView,gradeTextView;
	private EditText classNameEditText;//班级名称
	private provinceSelectAdapter provinceAdapter, gradeAdapter;
	private HttpUtils http = new HttpUtils();
	private Dialog provinceDialog = null, gradeDialog = null;//省，年级dialog
	/**
	 * areaName and areaCode hold the chosen province (its "title" and "id" from provinceList), and
	 * gradeName and gradeCode hold the chosen grade. classId is filled from the create response
	 * and passed to ClassInfoActivity.
	 */
	private String areaName = null, areaCode = null, gradeName = null, gradeCode = null,classId;
	private String roleType = "";//当前用户角色
	/**
	 * Default school id, used when ClassInfoEntity returns none; initData applies the same
	 * fallback again.
	 */
	private String schoolCode = "00000000-0000-0000-0000-00000000000S";
	/**
	 * Each entry maps "title" to a display name and "isCheck" to "0" or "1". Provinces keep their
	 * code under "id" and grades under "code". gradeList is created here so it is never null,
	 * while provinceList stays null until initData runs.
	 */
	private List<Map<String, Object>> provinceList = null,gradeList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Created on the activity's main thread, so messages sent from the HTTP callbacks are handled
	 * there. Negative what values show an error toast, 1 refreshes the province label and 3
	 * completes creation. Any other value only dismisses the loading dialog, including the 0 left
	 * behind when a response signals logout or fails to parse.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed for every message, because each path that sends a message has shown the
			// loading dialog first.
			ProgressDialog.disLoadingDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "省份信息获取失败",
						Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(getApplicationContext(), "班级数据获取失败",
						Toast.LENGTH_LONG).show();
				break;
			// Sent by save; msg.obj carries the server's "msg" text, the failure text from the
			// HTTP layer, or a fixed failure message.
			case -3:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				initView();
				break;
			case 3:
				// roleType is also sent as userFlag in save. For role "2" the success dialog leads
				// back to AppStartActivity instead of the new class page.
				if ("2".equals(roleType)) {
					showReLoginDialog();
					
				}else {
					Toast.makeText(getApplicationContext(), "班级创建成功",Toast.LENGTH_LONG).show();

					Intent intent = new Intent(CreateClassActivity.this,
							ClassInfoActivity.class);
					// classId was stored by save's success callback just before message 3 was
					// sent.
					intent.putExtra("classId", classId);// 班级Id
					intent.putExtra("isNew", 1);//从创建页面跳转
					startActivity(intent);
					CreateClassActivity.this.finish();
				}
				break;
			default:
				break;
			}

		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_create_class);
		// Dismissed by handler once initData has either finished the grade request or sent message
		// 1 directly.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		// Views must be bound before initData, because its messages end in initView, which writes
		// to provinceTextView.
		bindView();
		initData();
	}

	private void bindView() {
		returnImageView = (ImageView) this
				.findViewById(R.id.create_class_header_return_IV);
		returnImageView.setOnClickListener(this);

		yseButton = (Button) this.findViewById(R.id.create_class_yes_Btn);
		yseButton.setOnClickListener(this);

		provinceLinearLayout = (LinearLayout) this
				.findViewById(R.id.create_class_province_LL);
		provinceLinearLayout.setOnClickListener(this);

		gradeLinearLayout = (LinearLayout) this.findViewById(R.id.create_class_grade_LL);
		gradeLinearLayout.setOnClickListener(this);

		provinceTextView = (TextView) this
				.findViewById(R.id.create_class_province_TV);
		gradeTextView = (TextView) this
				.findViewById(R.id.create_class_grade_TV);

		classNameEditText= (EditText) this.findViewById(R.id.create_class_name_ET);

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 获取当前角色
		roleType = CurrentUserInfo.getInstance().getSystemUserRole(this);
		//获取当前角色所在班级的学校id
		schoolCode = ClassInfoEntity.getInstance().getSchoolId(this);
		// Null and empty are treated alike, so the requests always carry a school id.
		if(schoolCode==null || "".equals(schoolCode)){
			schoolCode = "00000000-0000-0000-0000-00000000000S";
		}
		provinceList = new ArrayList<Map<String, Object>>();
		// The asset is read as a JSON array of objects with provinceName and provinceCode. An
		// empty file leaves provinceList empty, which keeps the province dialog from opening. A
		// parse error stops at the failing element and keeps the entries added before it.
		String provinceStr = CommonJsonUtil.getJsonByAssets(this,"province_gps.json");
		if (!StringUtils.isEmpty(provinceStr)) {
			try {
				JSONArray jArr = new JSONArray(provinceStr);
				if (jArr != null && jArr.length() > 0) {
					for (int i=0;i<jArr.length();i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jObj = jArr.getJSONObject(i);
						map.put("title", jObj.getString("provinceName").toString());
						map.put("id", jObj.getString("provinceCode").toString());
						map.put("isCheck", "0");
						provinceList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		// First choice is the province code stored for the current user; the entry whose "id"
		// matches is marked checked.
		areaCode = CurrentUserInfo.getInstance().getProvinceCode(this);
		
		if (areaCode != null && !"".equals(areaCode) && !provinceList.isEmpty()) {
			for (int i = 0; i < provinceList.size(); i++) {
				if (areaCode.equals(provinceList.get(i).get("id").toString())) {
					provinceList.get(i).put("isCheck", "1");
					areaName = provinceList.get(i).get("title").toString();
					break;
				}
			}
		}

		// Second choice is a province name saved under "province" in the "locationInformation"
		// preferences, used only when no code matched.
		if (areaName == null || "".equals(areaName)) {
			areaName = PreferenceUtil.readString(this, "locationInformation",
					"province", "");

		}

		// When the name came from preferences, its code is looked up by title. If no title
		// matches, areaCode stays unset and the grade request is still sent with it.
		if (areaName != null && !"".equals(areaName)) {
			// 校验
			if (areaCode == null || "".equals(areaCode)) {
				for (int i = 0; i < provinceList.size(); i++) {
					if (areaName.equals(provinceList.get(i).get("title").toString())) {
						provinceList.get(i).put("isCheck", "1");
						areaCode = provinceList.get(i).get("id").toString();
						
						break;
					}
				}
			}
			// 获取年级
			getGradeData();
		} else {
			
			// No province could be found, so the grade request is skipped; message 1 dismisses the
			// loading dialog, and initView leaves the label unchanged.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 获取年级方法
	 */
	private void getGradeData() {
		// Empties the old grades and refreshes the adapter before requesting, so the grade dialog
		// cannot show the previous province's grades while the new list loads.
		gradeList.clear();
		if (gradeAdapter != null) {
			gradeAdapter.notifyDataSetChanged();
		}
		// One Message per request. The callback that runs fills it and sends it once, at its end.
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode", areaCode);// 区域编码
		params.addQueryStringParameter("schoolId", schoolCode);// 学校id
		// A cache size of zero keeps repeated GETs from being answered from the HTTP cache, so a
		// province change always fetches fresh grades.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_STANDARD_GRADE,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						msg.what = -2;
						handler.sendMessage(msg);
					}

					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String responseText = responseInfo.result;
						if (!StringUtils.isEmpty(responseText)) {
							try {
								JSONObject obj = new JSONObject(responseText);
								if (obj.has("code")) {
									// Codes 218 and 219 both log the user out and open the login
									// screen. msg.what stays 0, so handler only dismisses the
									// loading dialog.
									if ("218".equals(obj.getString("code"))) {
										Toast.makeText(CreateClassActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(CreateClassActivity.this);
										UserLogoutUtil.forwardLogin(CreateClassActivity.this);
									} else if ("219".equals(obj.getString("code"))) {
										Toast.makeText(CreateClassActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(CreateClassActivity.this);
										UserLogoutUtil.forwardLogin(CreateClassActivity.this);
									} else if ("200".equals(obj.getString("code"))) {
										Map<String, Object> map1 = JsonTool.toMap(responseText);
										// "result" is expected to be a list of maps with gradeName
										// and gradeId; each becomes an unchecked entry with
										// "title" and "code". For example, a result of two grades
										// gives a two-entry gradeList, both entries with "isCheck"
										// "0", and message 1.
										List<Map<String, Object>> list = (List<Map<String, Object>>) map1.get("result");
										
										if (list != null && !list.isEmpty()) {
											
											
											for (int i = 0; i < list.size(); i++) {
												Map<String, Object> grade = new HashMap<String, Object>();
												grade.put("title", list.get(i).get("gradeName").toString());
												grade.put("isCheck", "0");
												grade.put("code", list.get(i).get("gradeId").toString());
												gradeList.add(grade);
											}
											msg.what = 1;
										}else {
											// An empty result is reported as a grade loading
											// failure, and gradeList stays empty, so the grade
											// field will not open its dialog.
											msg.what = -2;
										}
									} else {
										msg.what = -2;
									}
								} else {
									msg.what = -2;
								}
							} catch (Exception e) {
								// msg.what is set only after the loop, so a parse error leaves it
								// at 0. The message is still sent below, and the loading dialog
								// closes without a toast.
								e.printStackTrace();
							}
						} else {
							msg.what = -2;
						}
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 初始化view
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		// Only overwrites the label when a province name is known; otherwise the layout's own text
		// stays.
		if (areaName != null && areaName.trim().length() > 0) {
			provinceTextView.setText(areaName);
		}
	}

	/**
	 * dialog 去除其他选中项
	 *
	 * @param index
	 */
	private void removeAllProvinceChecked(int index) {
		// Keeps exactly one province checked. For index 2 in a five-entry list, entries 0, 1, 3
		// and 4 become "0" and entry 2 becomes "1".
		for (Map<String, Object> map : provinceList) {
			map.put("isCheck", "0");
		}
		provinceList.get(index).put("isCheck", "1");
	}

	/**
	 * 显示省份选择dialog
	 */
	private void showProvinceDialog() {
		// A new dialog is built on every open, but the adapter is created once and reused, so the
		// checked mark from the last pick is still shown.
		provinceDialog = new Dialog(this, R.style.dialog);
		provinceDialog.setCanceledOnTouchOutside(false);
		provinceDialog.setContentView(R.layout.lz_course_version_material_select_dialog);
		Window window = provinceDialog.getWindow();

		TextView doalogColseTextView = (TextView) window
				.findViewById(R.id.course_version_teaching_material_dialog_close_TV);
		ListView dialogListView = (ListView) window
				.findViewById(R.id.course_version_teaching_material_dialog_data_LV);
		TextView tv_title = (TextView) window
				.findViewById(R.id.course_version_teaching_material_dialog_title_TV);
		tv_title.setText("选择省份");
		if (provinceAdapter == null) {
			provinceAdapter = new provinceSelectAdapter(this, provinceList);
			dialogListView.setAdapter(provinceAdapter);
		} else {
			dialogListView.setAdapter(provinceAdapter);
			provinceAdapter.notifyDataSetChanged();
		}
		dialogListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				removeAllProvinceChecked(position);
				provinceAdapter.notifyDataSetChanged();

				provinceDialog.dismiss();

				// Picking the province already selected only closes the dialog. A different one
				// updates the label, reloads grades and clears the grade choice.
				if (!areaName.equals(provinceList.get(position).get("title")
						.toString())) {
					areaName = provinceList.get(position).get("title")
							.toString();
					areaCode = provinceList.get(position).get("id").toString();
					provinceTextView.setText(areaName);
					// Shown again because getGradeData's callback ends in a handler message, which
					// dismisses it.
					ProgressDialog.showDialog(
							CreateClassActivity.this, "正在加载中，请稍等...");
					getGradeData();//获取年级列表
					//清空年级
					gradeCode = "";
					// Clearing gradeName makes onClick's check ask for a grade again, because the
					// old grade id belonged to the previous province.
					gradeName = "";
					gradeTextView.setText("选择年级");
					
				}
			}
		});

		doalogColseTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				provinceDialog.dismiss();
			}
		});
		provinceDialog.show();

	}


	/**
	 *
	 * 年级 dialog去除其他选项
	 *
	 * @param index
	 */
	private void removeAllgradeChecked(int index) {
		// Same single-selection rule as removeAllProvinceChecked, applied to gradeList.
		for (Map<String, Object> map : gradeList) {
			map.put("isCheck", "0");
		}
		gradeList.get(index).put("isCheck", "1");
	}
	/**
	 * 显示年级dialog
	 */
	private void showGradeDialog() {
		gradeDialog = new Dialog(this, R.style.dialog);
		gradeDialog.setCanceledOnTouchOutside(false);
		gradeDialog.setContentView(R.layout.lz_course_version_material_select_dialog);
		Window window = gradeDialog.getWindow();

		TextView doalogColseTextView = (TextView) window
				.findViewById(R.id.course_version_teaching_material_dialog_close_TV);
		ListView dialogListView = (ListView) window
				.findViewById(R.id.course_version_teaching_material_dialog_data_LV);
		TextView tv_title = (TextView) window
				.findViewById(R.id.course_version_teaching_material_dialog_title_TV);
		tv_title.setText("选择年级");
		// gradeAdapter wraps the same gradeList instance that getGradeData clears and refills, so
		// notifyDataSetChanged is enough to show the new grades.
		if (gradeAdapter == null) {
			gradeAdapter = new provinceSelectAdapter(this, gradeList);
			dialogListView.setAdapter(gradeAdapter);
		} else {
			dialogListView.setAdapter(gradeAdapter);
			gradeAdapter.notifyDataSetChanged();
		}
		dialogListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				removeAllgradeChecked(position);
				gradeAdapter.notifyDataSetChanged();
				gradeDialog.dismiss();
				// Grades store their id under "code", not under "id" as provinces do.
				gradeName = gradeList.get(position).get("title")
						.toString();
				gradeCode = gradeList.get(position).get("code")
						.toString();
				
				gradeTextView.setText(gradeName);
			}
		});

		doalogColseTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				gradeDialog.dismiss();
			}
		});
		gradeDialog.show();

	}
	/**
	 * 创建班级成功dialog
	 */
	private void showReLoginDialog() {
	    // Back and outside touches do not close it. Its only button restarts from AppStartActivity
	    // and closes this screen.
	    final Dialog dialogS = new Dialog(this, R.style.dialog);
	    dialogS.setContentView(R.layout.lz_create_class_success_relogin_dialog);
	    dialogS.setCancelable(false);
	    dialogS.setCanceledOnTouchOutside(false);
	    Button btnYes = (Button) dialogS.getWindow().findViewById(R.id.yes_Btn);
	    btnYes.setText("确定");
	    btnYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogS.dismiss();
					Intent intent = new Intent(CreateClassActivity.this,AppStartActivity.class);
					startActivity(intent);
					finish();
				}
			});

		dialogS.show();

	}

	/**
	 * 保存
	 */
	private void save() {
		// Dismissed by handler when the create callback's message arrives, whatever the outcome.
		ProgressDialog.showDialog(CreateClassActivity.this, "正在创建中，请稍等...");
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// Sends the school id, the current user's role id and user id, the selected province and
		// grade codes, and roleType as userFlag.
		params.addQueryStringParameter("schoolId", schoolCode);// 学校id
		params.addQueryStringParameter("roleId", CurrentUserInfo.getInstance().getRoleId(CreateClassActivity.this));///角色id
		params.addQueryStringParameter("teacherId", CurrentUserInfo.getInstance().getUserId(CreateClassActivity.this));// 用户id
		params.addQueryStringParameter("areaCode", areaCode);// 区域编码
		params.addQueryStringParameter("gradeId", gradeCode);// 年级id
		params.addQueryStringParameter("userFlag", roleType);
		try {
			// The trimmed class name is URL-encoded as UTF-8 before it is added. If encoding
			// throws, the className parameter is left out of the request.
			params.addQueryStringParameter("className",URLEncoder.encode(classNameEditText.getText().toString().trim(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}// 班级名称
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.TEACHER_CREATE_CLASS_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// arg1 is the failure text from the HTTP layer, shown as it is by handler
						// case -3.
						msg.what = -3;
						msg.obj = arg1;
						handler.sendMessage(msg);
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responseText = responseInfo.result;
						if (!StringUtils.isEmpty(responseText)) {
							try {
								JSONObject obj = new JSONObject(responseText);
								if (obj.has("code")) {
									// As in getGradeData, codes 218 and 219 log out and go to
									// login, leaving msg.what at 0.
									if ("218".equals(obj.getString("code"))) {
										Toast.makeText(CreateClassActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(CreateClassActivity.this);
										UserLogoutUtil.forwardLogin(CreateClassActivity.this);
									} else if ("219".equals(obj.getString("code"))) {
										Toast.makeText(CreateClassActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(CreateClassActivity.this);
										UserLogoutUtil.forwardLogin(CreateClassActivity.this);
									} else if ("200".equals(obj.getString("code"))) {
										Map<String, Object> map = JsonTool
												.toMap(responseText);
										List<Map<String, Object>> list = (List<Map<String, Object>>) map
												.get("result");

										if (list != null && !list.isEmpty()) {
											// Only the first result entry is read. Its classId is
											// kept for the class page that message 3 opens.
											Map<String, Object> so = list.get(0);
											
											classId = so.get("classId").toString();
											
											msg.what = 3;
										}else {
											msg.what = -3;
											msg.obj = "班级创建失败";
										}
									} else {
										// Any other code shows the server's own "msg" text.
										msg.obj = obj.getString("msg");
										msg.what = -3;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Parse failures, including a missing classId whose toString
								// throws, are reported as a generic creation failure.
								msg.what = -3;
								msg.obj = "班级创建失败";
							}
						} else {
							msg.what = -3;
							msg.obj = "班级创建失败";
						}
						handler.sendMessage(msg);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Clicks from all four views bound in bindView arrive here.
		switch (v.getId()) {

		// 返回
		case R.id.create_class_header_return_IV:
			// The header back icon and the system back key both start MyClassListActivity and
			// finish this screen.
			Intent intent = new Intent(this,
					MyClassListActivity.class);
			startActivity(intent);
			finish();
			break;
		// 省份
		case R.id.create_class_province_LL:
			// Dialogs open only when there is data to pick from: provinces from the asset file,
			// and grades from the last successful request.
			if (provinceList != null && !provinceList.isEmpty()) {
				showProvinceDialog();
			}
			break;
			
		// 年级
		case R.id.create_class_grade_LL:
			if(gradeList!=null && !gradeList.isEmpty()){
				showGradeDialog();
			}
			
			break;

		// 保存
		case R.id.create_class_yes_Btn:
			// Checks run in the order name, province, grade, and only the first one that fails is
			// reported. A name made only of spaces counts as empty.
			if (classNameEditText.getText().length()==0 || classNameEditText.getText().toString().trim().length()==0) {
				Toast.makeText(
						getApplicationContext(),
						"班级名称不能为空。", Toast.LENGTH_LONG).show();
			}else if (areaName == null || "".equals(areaName)) {
				Toast.makeText(getApplicationContext(), "请选择省份", Toast.LENGTH_LONG)
						.show();
			}else if (gradeName == null || "".equals(gradeName)) {
				Toast.makeText(getApplicationContext(), "请选择年级", Toast.LENGTH_LONG)
						.show();
			} else {
				save();
			}
			break;

		}

	}

	/**
	 * 页面销毁
	 */
	protected void onDestroy() {
		returnImageView = null;
		yseButton = null;
		provinceLinearLayout = null;
		gradeLinearLayout = null;
		provinceTextView = null;
		gradeTextView = null;
		classNameEditText = null;
		// Drops the view references and swaps in an empty layout before the superclass teardown,
		// so the destroyed screen keeps no bound views.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	};
	
	/**
	 * 返回键按下
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this,
				MyClassListActivity.class);
		startActivity(intent);
		finish();
	}
}
