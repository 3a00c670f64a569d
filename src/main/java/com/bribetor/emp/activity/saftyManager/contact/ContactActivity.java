/*
 * Shows the students of one class for a chosen day as a list sorted by initial letter, and opens a
 * student's video attendance screen when a row is tapped. onCreate looks up the views and reads
 * classId, then initView sets up the side bar, the row clicks and today's date. getData then POSTs
 * for that date, and its callback fills SourceDateList through dataDeal, sorts it and binds or
 * refreshes the adapter. Picking a new date in the dialog clears the list and calls getData again.
 * The callback, the side bar and the date dialog all share the same list, adapter and currentTime.
 */
package com.bribetor.emp.activity.saftyManager.contact;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.VideoAttendanceActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能描述:视频考勤学生界面
 * 
 */
public class ContactActivity extends Activity implements View.OnClickListener {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Backing list for the adapter, which is built once over this same object; dataDeal only
	 * appends to it, so it must be cleared before a fresh request.
	 */
	private List<SortModel> SourceDateList=new ArrayList<SortModel>();
	private PinyinComparator pinyinComparator;
	private TextView timeValue;
	/**
	 * Together with mouths and days, this holds the date preselected in the picker; mouths is
	 * 1-based (1–12), so the dialog is given mouths - 1.
	 */
	private int years;
	private int mouths;
	private int days;
	private String dataString;
	private String classId;
	/**
	 * Sent as startTime and passed on to the detail screen; initView replaces this initial literal
	 * with today's date before the first request.
	 */
	private String currentTime = "2015-05-18";
	private ImageButton back,timeButton;
	private CurrentUserInfo userInfo;
	/**
	 * Set on the first onDateSet call for a dialog, so that a second callback for the same dialog
	 * does not clear and reload the list twice; onClick resets it each time the dialog opens.
	 */
	private boolean dateHandled=false;
	
	private LinearLayout no_data_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hz_contact_xml);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		classId = this.getIntent().getStringExtra("classId");
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		timeButton= (ImageButton) findViewById(R.id.imageView2);
		timeButton.setOnClickListener(this);
		timeValue= (TextView) findViewById(R.id.timeValue);
		
		back =((ImageButton)findViewById(R.id.imageView1));
		no_data_ll =((LinearLayout)findViewById(R.id.no_data_ll));
		back.setOnClickListener(this);
		// initView must run before getData because it sets currentTime to today, which getData
		// puts in the query.
		initData();
	}

	
	HttpUtils http=new HttpUtils();
	
	public void initData() {
		initView();
		getData();
	}

	public void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置

				if (adapter!=null) {
					// Jumps to the first row carrying the touched letter; -1 means no row has it,
					// and the list is then left where it is.
					int position = adapter.getPositionForSection(s.charAt(0));

					if (position != -1) {
						sortListView.setSelection(position);
					}	
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvTile= (TextView) view.findViewById(R.id.title);
				TextView tvNum= (TextView) view.findViewById(R.id.numble);
				
				// Reads tags that the adapter put on the row's views; a title tag of "0" shows a
				// no-data toast instead of opening the detail screen, and the numble tag supplies
				// the studentId.
				if(tvTile.getTag().toString().equals("0")){
					Toast.makeText(ContactActivity.this,"暂无数据！", Toast.LENGTH_LONG).show();
				}else{
					Intent mIntent = new Intent(ContactActivity.this,
							VideoAttendanceActivity.class);
					mIntent.putExtra("currentTime", currentTime);
					mIntent.putExtra("classId",classId );
					mIntent.putExtra("studentId", tvNum.getTag().toString());
					startActivity(mIntent);
				}
			}
		});

		
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
		dataString=df.format(new Date());// new Date()为获取当前系统时间
		// Cuts the yyyyMMdd string by position: 0–4 is the year, 4–6 the month, 6–8 the day, so
		// "MMdd" of "20xx0307" gives 3 and 7 and the label "03-07".
		years=Integer.parseInt(dataString.substring(0, 4));
		mouths=Integer.parseInt(dataString.substring(4, 6));
		days=Integer.parseInt(dataString.substring(6, 8));
		timeValue.setText(dataString.substring(4, 6)+"-"+dataString.substring(6, 8));
		
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		// Today in yyyy-MM-dd form, which is the format the query and VideoAttendanceActivity
		// receive.
		currentTime=df1.format(new Date());// new Date()为获取当前系统时间
		
	}

	public void getData() {

		userInfo = CurrentUserInfo.getInstance();

		StringBuffer sb=new StringBuffer();
		// classId is sent as userId, and a single page of up to 2000 rows is requested, so the
		// whole class comes back in one call.
		sb.append(CommonURL.JAVA_INTERFACE_COMMON+"attendances/getStudentAttV5?")
		.append("userId="+classId)											//班级ID
		.append("&userRole="+userInfo.getRoleId(this))						//角色ID
		.append("&pageNum="+1)												//当前页
		.append("&pageSize="+2000)											//分页条数
		.append("&areaCode="+userInfo.getProvinceCode(this))				//地区编码
		.append("&startTime="+currentTime);		//当前时间			

		String url=sb.toString();
		MyLog.i("视频考勤请求地址:"+url);

		RequestParams params = new RequestParams();
		// A zero cache size makes each date change reach the server rather than return an earlier
		// response for the same URL.
		params.addHeader("Access-Token", AppConstants.access_token);
		http.configHttpCacheSize(0);// 不使用缓存
		http.send(HttpRequest.HttpMethod.POST,
				sb.toString(), params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if(!StringUtils.isEmpty(t)){
							try {
								JSONObject obj = new JSONObject(t);
								if(obj.has("code")){
									// Codes 218 and 219 are handled the same way: the server's msg
									// is shown, the user is logged out and sent to the login
									// screen, and the list is left unchanged.
									if("218".equals(obj.getString("code"))){
										Toast.makeText(ContactActivity.this, obj.getString("msg"),Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(ContactActivity.this);
										UserLogoutUtil.forwardLogin(ContactActivity.this);
									}else if("219".equals(obj.getString("code"))){
										Toast.makeText(ContactActivity.this, obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(ContactActivity.this);
										UserLogoutUtil.forwardLogin(ContactActivity.this);
									}else if("200".equals(obj.getString("code"))){
										// Only code 200 fills the list; sorting follows dataDeal
										// so new rows take their place by sort letter.
										dataDeal(obj);
										
										// 根据a-z进行排序
										Collections.sort(SourceDateList, pinyinComparator);
										// The first success creates the adapter over
										// SourceDateList; later ones only notify it, since it
										// already wraps the same list.
										if (adapter == null) {
											adapter = new SortAdapter(ContactActivity.this, SourceDateList);
											sortListView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
									}
								}			
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Turns each element of the result array into a SortModel and appends it to SourceDateList,
	 * and toggles the no-data panel: it is shown when result is missing or empty and hidden
	 * otherwise.
	 */
	private void dataDeal(JSONObject obj) {
	
		try {
			if (obj.has("result")) {
				JSONArray data =  obj.getJSONArray("result");
		
				if(data.length()!=0){
					no_data_ll.setVisibility(View.INVISIBLE);
					for (int i = 0; i < data.length(); i++) {
						SortModel contactEntity=new SortModel();
						JSONObject studentObj = data.getJSONObject(i);
						contactEntity.setHeadUrl(studentObj.getString("headUrl"));
						
						// An empty name is shown as a placeholder text, but the sort letter below
						// is still computed from the raw name field.
						if(studentObj.getString("name")!=null&&!"".equals(studentObj.getString("name"))){
							contactEntity.setName(studentObj.getString("name"));
						}else{
							contactEntity.setName("未填写姓名");
						}
						contactEntity.setIsExistAttVideo(studentObj.getString("isExistAttVideo"));
					
						contactEntity.setUserId(studentObj.getString("userId"));
						String pinyin = characterParser.getSelling(studentObj.getString("name"));
						// Takes the first letter of the pinyin form, for example "zhang" gives
						// "Z"; an empty conversion or a first character outside A–Z falls into the
						// "#" group.
						String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

						if (sortString.matches("[A-Z]")) {
							contactEntity.setSortLetters(sortString.toUpperCase());
						} else {
							contactEntity.setSortLetters("#");
						}
						SourceDateList.add(contactEntity);
					}
				}else{
					no_data_ll.setVisibility(View.VISIBLE);
				}
			}else{
				no_data_ll.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		case R.id.imageView2://时间
			// Cleared before each new dialog so its first selection is handled.
			dateHandled=false;
			DatePickerDialog datePicker = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							// 设定年份
							if(!dateHandled){
								dateHandled=true;
								years = year;
								// 设定月份
								mouths = monthOfYear + 1;
								// 设定日期
								days = dayOfMonth;
								
								String monthtemp = "";
								String dayTemp="";
								// Pads to two digits so the label and query keep a fixed format:
								// picker month index 2 becomes 3 and then "03", and day 7 becomes
								// "07".
								if (mouths < 10) {
									monthtemp = "0" + mouths;
								} else {
									monthtemp = mouths + "";
								}
								if (days < 10) {
									dayTemp = "0" + dayOfMonth;
								} else {
									dayTemp = dayOfMonth + "";
								}
								
								//显示月日
								timeValue.setText(monthtemp + "-" + dayTemp);
								
								// Rebuilt as year-MM-dd for the next request and for the detail
								// screen.
								currentTime=years+"-"+monthtemp+"-"+dayTemp;
	
								// The old rows are cleared and the adapter is notified before the
								// reload, so the previous day's students disappear and the
								// response is not appended to them.
								SourceDateList.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								//重新获取学生列表
								getData();
							}
						}
					}, years, mouths - 1, days);
			
			// 设置标题
			datePicker.setTitle("请选择日期");
			// 显示
			datePicker.show();
			break;
		}
	}	
}
