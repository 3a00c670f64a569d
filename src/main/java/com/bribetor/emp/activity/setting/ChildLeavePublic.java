/*
 * Presents a leave-request form for a parent to file on the child's behalf. Class and student name
 * come from stored user info, both dates default to today, and the leave type and reviewer are
 * picked in dialogs. On creation, initData loads the class's teachers into userList, which the
 * reviewer dialog's adapter reads by position. The send button checks reviewer, days and reason in
 * that order, then sendLeaveMsg sends every field as GET query parameters and opens the history
 * screen on code "200". leaveType holds the committed type, and leaveTypeTemp holds the dialog's
 * pending choice until OK is pressed.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.ScreenInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.JudgeDate;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.WheelMain;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildLeavePublic extends Activity implements View.OnClickListener {
	private RelativeLayout leave_type_rl;
	private RelativeLayout leave_begin_date_rl;
	private RelativeLayout leave_end_date_rl;
	private RelativeLayout leave_auth_rl;
	private LayoutInflater inflater;
	private TextView leave_class_tv;
	private TextView leave_name_tv;
	private TextView leave_type_tv;
	private TextView leave_begin_date_tv;
	private TextView leave_end_date_tv;
	private TextView leave_history_tv;
	private TextView leave_auth_name_tv;
	private EditText leave_days_et;
	private EditText leave_content_et;
	private ImageView iv_back;
	private Button send_btn;
	/**
	 * Committed leave type. The type dialog's OK handler sets "0" with the label 事假 and "1" with
	 * 病假. It is sent unchanged as the "type" parameter.
	 */
	private String leaveType = "0";
	/**
	 * Pending choice while the type dialog is open. It is reset from leaveType on each opening, so
	 * a cancelled dialog never changes leaveType.
	 */
	private String leaveTypeTemp = "0";
	private HttpUtils http;
	//时间格式化
	private SimpleDateFormat sdf;
	/**
	 * Replaced by a new picker each time a date row is tapped. Each positive-button handler reads
	 * this field when pressed, which at that moment is the instance built for the open dialog.
	 */
	private WheelMain wheelMain;
	/**
	 * Filled only by initData's response, one map per result row with keys "userId" and
	 * "userName", appended without removing duplicates. It stays empty if that request fails, and
	 * the reviewer dialog then shows no rows.
	 */
	private List<Map<String,String>> userList = new ArrayList<Map<String,String>>();
	/**
	 * Empty until a reviewer is chosen. The send button checks this before any other field.
	 */
	private String authUserId = "";//审核人ID	
	private String authUserName = "";//审核人姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_child_leave_public);
		EmpApplication.getInstance().addActivity(this);
		// initView must run first, because initData writes into leave_class_tv and leave_name_tv,
		// which initView looks up.
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		
		leave_class_tv = (TextView)findViewById(R.id.leave_class_tv);
		leave_name_tv = (TextView)findViewById(R.id.leave_name_tv);
		leave_type_tv = (TextView)findViewById(R.id.leave_type_tv);
		leave_begin_date_tv = (TextView)findViewById(R.id.leave_begin_date_tv);
		leave_end_date_tv = (TextView)findViewById(R.id.leave_end_date_tv);
		leave_history_tv = (TextView)findViewById(R.id.leave_history_tv);
		leave_auth_name_tv = (TextView)findViewById(R.id.leave_auth_name_tv);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		send_btn = (Button)findViewById(R.id.send_btn);
		
		//设置为当前日期
        sdf = new SimpleDateFormat("yyyy-MM-dd");  
        // Both dates start as today in yyyy-MM-dd. The date-row handlers parse this text back with
        // the same sdf, so the two formats have to agree.
        leave_begin_date_tv.setText(sdf.format(new Date()));
        leave_end_date_tv.setText(sdf.format(new Date()));
        leave_days_et = (EditText)findViewById(R.id.leave_days_et);
        leave_content_et = (EditText)findViewById(R.id.leave_content_et);
        leave_type_rl = (RelativeLayout)findViewById(R.id.leave_type_rl);
        leave_begin_date_rl = (RelativeLayout)findViewById(R.id.leave_begin_date_rl);
        leave_end_date_rl = (RelativeLayout)findViewById(R.id.leave_end_date_rl);
        leave_auth_rl = (RelativeLayout)findViewById(R.id.leave_auth_rl);
        
		leave_type_rl.setOnClickListener(this);
		leave_begin_date_rl.setOnClickListener(this);
		leave_end_date_rl.setOnClickListener(this);
		leave_auth_rl.setOnClickListener(this);
		
		send_btn.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		leave_history_tv.setOnClickListener(this);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// inflater is used by LeaveAuthAdapter.getView and http is reused by sendLeaveMsg, so both
		// depend on initData having run.
		inflater = LayoutInflater.from(this);http = new HttpUtils();
		// A cache expiry of 0 makes each following GET go to the server instead of being answered
		// from xUtils' HTTP cache; both requests here are GETs.
		http.configCurrentHttpCacheExpiry(0);
		
		leave_class_tv.setText(ClassInfoEntity.getInstance().getClassName(this));
		leave_name_tv.setText(InformationDeal.getInstance().getCurrentUserInformation(this, "STUDENT_NAME"));
		
		// Cancelable loading dialog. Both callbacks close it before doing anything else.
		ProgressDialog.showDialogCancelable(this, "正在加载数据，请稍候...");		
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);		
		params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));//家长ID
		params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(this));//家长角色
		params.addQueryStringParameter("pageNum", "1");	
		// One page of up to 4000 rows is requested, so the whole teacher list normally comes back
		// in a single call; rows beyond 4000 would not be loaded.
		params.addQueryStringParameter("pageSize", "4000");	
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+"contact/getTeacherV5", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(ChildLeavePublic.this, "数据请求失败，请检查您的网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				String t = responseInfo.result;
				JSONObject jObj = null;
				try {
					// A body that is not valid JSON throws here, which leaves jObj null so the
					// check below skips it.
					jObj = JSONObject.parseObject(t);
				} catch (Exception e) {
					jObj = null;
				}
				// Any code other than "200", or an unreadable body, is ignored. userList then stays
				// empty and the screen stays open.
				if(jObj != null && jObj.containsKey("code") && "200".equals(jObj.getString("code"))){
					JSONArray jArr = jObj.getJSONArray("result");
					// A "200" response with a missing or empty result array means the class has no
					// teacher to act as reviewer, so the user is told and the screen closes.
					if(jArr != null && jArr.size() > 0){
						for (int i = 0; i < jArr.size(); i++) {						
							JSONObject jObj1 = jArr.getJSONObject(i);							
							Map<String,String> dataMap = new HashMap<String,String>();
							// getString yields null for an absent key, so a map can hold null
							// values, which would later be sent as auditor or auditName.
							dataMap.put("userId", jObj1.getString("userId"));//教师ID
							dataMap.put("userName", jObj1.getString("name"));
							userList.add(dataMap);
						}	
					}else{
						Toast.makeText(ChildLeavePublic.this, "您所在班级不存在教师", Toast.LENGTH_LONG).show();
						finish();
					}					
				}							
			}
		});
		
	}
	
	/**
	 * 发布请假信息
	 */
	private void sendLeaveMsg(){

		// Every value is read from the views at call time. Dates go as shown in yyyy-MM-dd, and
		// days goes as typed; it is not checked as a number or against the date range.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);		
		params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));//家长ID
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(this));//学校
		params.addQueryStringParameter("classId", ClassInfoEntity.getInstance().getClassId(this));//班级ID
		params.addQueryStringParameter("className", ClassInfoEntity.getInstance().getClassName(this));//班级名称
		params.addQueryStringParameter("content", this.leave_content_et.getText().toString());//	请假原因
		params.addQueryStringParameter("startDate", this.leave_begin_date_tv.getText().toString());//起始日期
		params.addQueryStringParameter("endDate", this.leave_end_date_tv.getText().toString());//结束日期
		params.addQueryStringParameter("days", this.leave_days_et.getText().toString());//请假天数
		params.addQueryStringParameter("type", this.leaveType);//请假类型
		params.addQueryStringParameter("createName", InformationDeal.getInstance().getCurrentUserInformation(this, "STUDENT_NAME"));//创建人
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("auditor", this.authUserId);//审核人
		params.addQueryStringParameter("auditName", this.authUserName);//审核人姓名

		
		// With GET, every field, including the free-text reason, travels in the query string.
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+"personcenter/insertLeaveInfoV5", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String arg1) {
				Toast.makeText(ChildLeavePublic.this, "发布失败，请检查您网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {							
				try {
					String t = responseInfo.result;
					// An empty body does nothing: no toast and no navigation.
					if(!StringUtils.isEmpty(t)){
						JSONObject jObj = JSONObject.parseObject(t);					
						if(jObj.containsKey("code") && "200".equals(jObj.getString("code"))){						
							// The history screen opens on top. This activity is not finished, so
							// going back returns to the filled form.
							Intent it = new Intent(ChildLeavePublic.this, ChildLeaveHistoryActivity.class);
							startActivity(it);
						}else{
							Toast.makeText(ChildLeavePublic.this, "发布失败，请重试", Toast.LENGTH_LONG).show();
						}
					}					
				} catch (Exception e) {
					Toast.makeText(ChildLeavePublic.this, "发布失败，请重试", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	/**
	 * 请假类型
	 */
	private void openChoseLeaveType(){
		// 加载dialog模版
				final Dialog dialog = new Dialog(ChildLeavePublic.this, R.style.dialog);
				// The dialog ignores touches outside it, so it can only be closed with OK or
				// Cancel.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.lz_leave_type_dialog);
				final Button btn_cancel = (Button) dialog.getWindow().findViewById(R.id.btn_cancel);
				final Button btn_ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
				final RelativeLayout first_Leave_Rl = (RelativeLayout)dialog.getWindow().findViewById(R.id.first_Leave_Rl);
				final RelativeLayout second_Leave_Rl = (RelativeLayout)dialog.getWindow().findViewById(R.id.second_Leave_Rl);
				final ImageView first_check_iv = (ImageView)dialog.getWindow().findViewById(R.id.first_check_iv);
				final ImageView second_check_iv = (ImageView)dialog.getWindow().findViewById(R.id.second_check_iv);
				
				// Copies the committed type into the pending value, mapping any value other than
				// "0" to "1", so the radios and OK start from the current choice.
				if("0".equals(this.leaveType)){
					this.leaveTypeTemp = "0";
				}else{
					this.leaveTypeTemp = "1";
				}
				//初始化radio
				if("0".equals(this.leaveType)){
					first_check_iv.setImageResource(R.drawable.lz_common_radio_btn_selected);
					second_check_iv.setImageResource(R.drawable.lz_common_radio_btn_normal);
				}else{
					first_check_iv.setImageResource(R.drawable.lz_common_radio_btn_normal);
					second_check_iv.setImageResource(R.drawable.lz_common_radio_btn_selected);
				}
				
				// Each row acts only when the other option is pending, so tapping the
				// already-selected row changes nothing.
				first_Leave_Rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("1".equals(ChildLeavePublic.this.leaveTypeTemp)){
							first_check_iv.setImageResource(R.drawable.lz_common_radio_btn_selected);
							second_check_iv.setImageResource(R.drawable.lz_common_radio_btn_normal);
							ChildLeavePublic.this.leaveTypeTemp = "0";
						}
						
					}
				});
				second_Leave_Rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("0".equals(ChildLeavePublic.this.leaveTypeTemp)){
							first_check_iv.setImageResource(R.drawable.lz_common_radio_btn_normal);
							second_check_iv.setImageResource(R.drawable.lz_common_radio_btn_selected);
							ChildLeavePublic.this.leaveTypeTemp = "1";
						}							
					}
				});
				
				// 确定
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only OK moves the pending value into leaveType and updates the label;
						// Cancel below just dismisses, keeping the previous type.
						if("0".equals(ChildLeavePublic.this.leaveTypeTemp)){
							ChildLeavePublic.this.leaveType = "0";
							leave_type_tv.setText("事假");
						}else{
							ChildLeavePublic.this.leaveType = "1";
							leave_type_tv.setText("病假");
						}						
						dialog.dismiss();
					}
				});
				
				// 取消
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
	}
	
	/**
	 * 请假审核人
	 */
	private void openChoseLeaveAuth(){
		// 加载dialog模版
				final Dialog dialog = new Dialog(ChildLeavePublic.this, R.style.dialog);
				dialog.setCanceledOnTouchOutside(false);
				// Reviewer dialog, also closed only by picking a row, since outside touches are
				// ignored.
				dialog.setContentView(R.layout.lz_leave_auth_dialog);
				
				ListView leave_auth_lv = (ListView)dialog.getWindow().findViewById(R.id.leave_auth_lv);
				// The adapter reads userList directly, so the rows shown are whatever initData has
				// loaded by the time the dialog opens.
				LeaveAuthAdapter adapter = new LeaveAuthAdapter();
				leave_auth_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				leave_auth_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes userList because the adapter's getItem uses the
						// same list, so the tapped row and the stored reviewer match.
						Map<String,String> map = userList.get(position);
						ChildLeavePublic.this.authUserId = map.get("userId");
						ChildLeavePublic.this.authUserName = map.get("userName");
						ChildLeavePublic.this.leave_auth_name_tv.setText(authUserName);
						dialog.dismiss();
					}
				});
				dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.leave_type_rl:
			openChoseLeaveType();
			break;
		case R.id.leave_begin_date_rl:
			// Builds a fresh wheel picker sized to the screen height and seeds it from the date
			// currently shown.
			LayoutInflater inflater = LayoutInflater.from(this);
			final View timepickerview = inflater.inflate(R.layout.lz_timepicker, null);
			final ScreenInfo screenInfo = new ScreenInfo(this);
		    wheelMain = new WheelMain(timepickerview);
		    wheelMain.screenheight = screenInfo.getHeight();
			//获取已选择的日期
			String time = leave_begin_date_tv.getText().toString();
			Calendar calendar = Calendar.getInstance();
			// When the text is not a valid yyyy-MM-dd date, the calendar keeps the current time.
			// For text naming March 5, month is 2, because Calendar months count from 0, and day
			// is 5.
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(sdf.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year,month,day);
			new AlertDialog.Builder(this)
			.setTitle("选择日期")
			.setView(timepickerview)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button writes the picker's value back; the negative
					// handler leaves the shown date unchanged.
					leave_begin_date_tv.setText(wheelMain.getTime());
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		// Same flow as the start date, writing to the end-date text. Nothing here checks that the
		// end date is not before the start date.
		case R.id.leave_end_date_rl:
			LayoutInflater inflater1 = LayoutInflater.from(this);
			final View timepickerview1 = inflater1.inflate(R.layout.lz_timepicker, null);
			final ScreenInfo screenInfo1 = new ScreenInfo(this);
		    wheelMain = new WheelMain(timepickerview1);
		    wheelMain.screenheight = screenInfo1.getHeight();
			//获取已选择的日期
			String time1 = leave_end_date_tv.getText().toString();
			Calendar calendar1 = Calendar.getInstance();
			if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
				try {
					calendar1.setTime(sdf.parse(time1));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year1 = calendar1.get(Calendar.YEAR);
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year1,month1,day1);
			new AlertDialog.Builder(this)
			.setTitle("选择日期")
			.setView(timepickerview1)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					leave_end_date_tv.setText(wheelMain.getTime());
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case R.id.leave_history_tv://请假历史
			Intent it = new Intent(this, ChildLeaveHistoryActivity.class);		
			startActivity(it);			
			break;
		case R.id.leave_auth_rl:
			openChoseLeaveAuth();
			break;		
		case R.id.send_btn://发布
			// Black foreground span applied to the setError text. Checks run in order, and each
			// tap reports only the first missing item: reviewer by toast, then days, then reason
			// as field errors that take focus.
			int ecolor = getResources().getColor(R.color.black);
			
			if(StringUtils.isEmpty(this.authUserId)){
				Toast.makeText(this, "请选择审核人", Toast.LENGTH_LONG).show();
			}else if(StringUtils.isEmpty(this.leave_days_et.getText().toString())){
				String estring = "请填写请假天数";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				this.leave_days_et.setError(ssbuilder);
				this.leave_days_et.requestFocus();
			}else if(StringUtils.isEmpty(this.leave_content_et.getText().toString())){
				String estring = "请填写请假原因";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				this.leave_content_et.setError(ssbuilder);
				this.leave_content_et.requestFocus();
			}else{
				// Reached only with a reviewer, a non-empty days field and a non-empty reason.
				sendLeaveMsg();//发布请假信息
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the form view references and swaps in an empty layout before the superclass
		// teardown, so the activity stops holding the form's views.
		this.leave_class_tv = null;
		this.leave_name_tv = null;
		this.leave_type_tv = null;
		this.leave_begin_date_tv = null;
		this.leave_end_date_tv = null;
		this.leave_history_tv = null;
		this.leave_auth_name_tv = null;		
		this.leave_type_rl = null;
		this.leave_begin_date_rl = null;
		this.leave_end_date_rl = null;
		this.leave_auth_rl = null;
		this.leave_days_et = null;
		this.leave_content_et = null;
		this.iv_back = null;
		this.send_btn = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	/**
	 * 审核人适配器
	 */
	class LeaveAuthAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Map<String,String> getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			ViewHolder vh = null;
			// Rows are recycled. A new row is inflated and given a ViewHolder only when
			// convertView is null; otherwise the holder stored in its tag is reused.
			if(convertView==null){
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.lz_leave_auth_item, parent,false);
				vh.leave_auth_name = (TextView)convertView.findViewById(R.id.leave_auth_name);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}		
			
			// Shows the teacher's name, which may be null if the response row lacked "name".
			vh.leave_auth_name.setText(getItem(position).get("userName"));
			return convertView;
		}
	}
	
	/**
	 * Holds the single name TextView of a row, so getView avoids repeating findViewById on
	 * recycled rows.
	 */
	static class ViewHolder{
		TextView leave_auth_name;
	}
}
