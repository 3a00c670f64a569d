/*
 * Shows a line chart of how many notices the school's teachers sent per day over a date range,
 * fetched from the server. onCreate shows a loading dialog, sets the default range to the last ten
 * days through today, then sends the request. A successful, non-empty response becomes a single
 * line chart in the list view; other outcomes show a toast or the no-data layout. The calendar
 * button opens a date picker whose confirmed result updates the range and fetches again. Tapping a
 * chart point opens the notice list for that day, looked up in bottomMonth by the point's x index.
 */
package com.bribetor.emp.activity.messageCenter.trend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.bribetor.emp.activity.R;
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
import com.xxmassdeveloper.mpchartexample.listviewitems.ChartItem;
import com.xxmassdeveloper.mpchartexample.listviewitems.LineChartItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView returnBtn,calendarBtn;
	/*设置返回数据显示的listView*/
	ListView lv;
	private LinearLayout noDataLayout;
	/*定义两个参数表示起始时间和终止时间*/
	private int year1 = 0,month1,day1,year2=0,month2,day2;
	private Calendar calendar1;
	private Calendar calendar2;
	/*声明一个Http联网组件，联网操作*/
	private HttpUtils http = new HttpUtils();
	/*返回的数据*/
	ArrayList<ChartItem> list;
	/**
	 * Holds each result item's sendDate in chart x order, so a point's x index maps straight to
	 * its date.
	 */
	ArrayList<String> bottomMonth = new ArrayList<String>();
	/**
	 * Set when a tap opens a day's list and cleared in onResume, so only one list opens per visit
	 * to this screen.
	 */
	private boolean isShow = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*设置图形样式，需要进行初始化*/
		Utils.init(this);
		context = this;
		ProgressDialog.showDialog(context,"正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_message_center_notice_trend_chart);
		lv = (ListView)this.findViewById(R.id.listView1);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		noDataLayout = (LinearLayout) this.findViewById(R.id.no_data_ll);
		// The chart stays hidden until a response with at least one item arrives.
		lv.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		// initDate must run first, because initData reads the six date fields into the query.
		initDate();
		initData();
	}

	@Override
	protected void onResume() {
		// Cleared on return from the list screen so a new tap can open a list again.
		isShow = false;
		super.onResume();
	}

	private void initDate() {
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		// Calendar.add adjusts month and year too, so the start can fall in an earlier month or
		// year.
		calendar1.add(Calendar.DAY_OF_YEAR, -10);
		year1 = calendar1.get(Calendar.YEAR);
		month1 = calendar1.get(Calendar.MONTH);
		day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		year2 = calendar2.get(Calendar.YEAR);
		month2 = calendar2.get(Calendar.MONTH);
		day2 = calendar2.get(Calendar.DAY_OF_MONTH);
	}

	/*封装联网操作方法*/
	private void initData(){
		/*创建联网组件，设置参数*/
		RequestParams params = new RequestParams();
		// The token header, school id, area code and both dates (yyyy-MM-dd) form the whole query.
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId",ClassInfoEntity.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("starttime",getDate(year1,month1,day1));
		params.addQueryStringParameter("endtime",getDate(year2,month2,day2));
		http.configHttpCacheSize(0);

		/*异步联网请求参数
		 * 联网请求方式
		 * 请求URL地址
		 * 请求参数
		 * 回调类，泛型为String
		 * */
		http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_TEACHER_NOTICE_SEND_TREND_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed first so it closes whatever the outcome.
				ProgressDialog.disLoadingDialog();
				// onDestroy nulls context, so a late response after the screen closes does
				// nothing.
				if (context == null) {
					return;
				}

				/*返回Json格式的数据，解析此数据*/
				String t = responseInfo.result;
				try {
					/*
					 * 联网是否返回数据
					 * 返回数据类型
					 * */
					if (t.contains("code") && t.contains("result")) {
						/*解析返回数据*/
						JSONObject obj = new JSONObject(t);
						/*检查获取的数据是否符合规格*/
						if (obj != null && obj.has("code") && "200".equals(obj.getString("code"))) {
							JSONArray resultArr = obj.getJSONArray("result");
							if (resultArr.length() > 0) {
								lv.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								/*图形展示列表*/
								list = new ArrayList<ChartItem>();
								// generateDataLine also refills bottomMonth, which the listener
								// later reads.
								list.add(new LineChartItem(generateDataLine(resultArr),context,new MyOnChartValueSelectedListener(), "通知公告发送趋势"));
								ChartDataAdapter cda = new ChartDataAdapter(context, list);
								lv.setAdapter(cda);
							} else {
								lv.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
							}
						} else if ("218".equals(obj.getString("code"))) {
							Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						} else if ("219".equals(obj.getString("code"))) {
							Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						} else {
							Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				if (context == null) {
					return;
				}
				Toast.makeText(context, "数据获取失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 输出String类型日期
	 */
	private String getDate(int yearT,int monthT,int dayT) {
		// Pads month and day to two digits; month 8 and day 5 become "-09-05" after the month's
		// plus one.
		String result = yearT+"-";
		if(monthT+1>=10) {
			result = result+(monthT+1)+"-";
		} else {
			result = result+"0"+(monthT+1)+"-";
		}
		if(dayT>=10) {
			result = result+dayT;
		} else {
			result = result+"0"+dayT;
		}
		/*yyyy-MM-dd*/
		return result;
	}

	
	 /** 
    * 这里给我们的展示的列表初始化数据,并且给我们的折线图设置各种属性 
    */  
    private LineData generateDataLine(JSONArray result) {  
        // Cleared so labels from an earlier range are not kept alongside the new ones.
        bottomMonth.clear();

		ArrayList<Entry> entries = new ArrayList<Entry>();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
				// The y value is sendNum and the x index is the item's position i, matching the
				// label added next.
				entries.add(new Entry(item.getInt("sendNum"),i));
                bottomMonth.add(item.getString("sendDate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
  
        LineDataSet dataSet = new LineDataSet(entries, "全校教师通知发送量");  
        dataSet.setLineWidth(2.5f);  
        dataSet.setCircleSize(4.5f);  
        dataSet.setHighLightColor(Color.rgb(244, 117, 117));  
        dataSet.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);  
        dataSet.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);  
        dataSet.setDrawValues(false);  
  
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();  
        sets.add(dataSet);  
  
        // The dates serve as the x-axis labels.
        return new LineData(bottomMonth, sets);  
    }
  
    /** 
    * 选中折线上的点时，打开当天的通知列表 
    */  
    class MyOnChartValueSelectedListener implements OnChartValueSelectedListener {  
  
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			// The x index is the position in bottomMonth, so the date is found without a search.
			System.out.println("onValueSelected="+dataSetIndex+","+e.getVal()+","+e.getXIndex());
			if(!isShow) {
				isShow = true;

				Intent it = new Intent(NoticeActivity.this, NoticeListActivity.class);
				// The selected day's date string is passed under "currentDay".
				it.putExtra("currentDay", bottomMonth.get(e.getXIndex()));
				startActivity(it);
			}
        }  
  
        public void onNothingSelected() {  
        }  
    }  
    
    /** 
    * 图表列表的适配器 
    */  
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {  
        /**
         * Resource id 0 is unused because getView hands view building to each ChartItem.
         */
        public ChartDataAdapter(Context context, List<ChartItem> objects) {  
            super(context, 0, objects);  
        }  
        public View getView(int position, View convertView, ViewGroup parent) {  
            // Each ChartItem builds or reuses its own view from convertView.
            return getItem(position).getView(position, convertView, getContext());  
        }  
        public int getItemViewType(int position) {  
            return getItem(position).getItemType();  
        }  
        /**
         * ListView requires every getItemType value to be below this count, so items must return 0
         * to 2.
         */
        public int getViewTypeCount() {  
            return 3;  
        }  
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
            case R.id.returnBtn:
                finish();
				break;
            case R.id.calendarBtn:
				// The current range is passed so the picker starts from it; code 1000 is matched
				// in onActivityResult.
				Intent mIntent = new Intent(this, DatePickerActivity.class);
				mIntent.putExtra("year1",year1);
				mIntent.putExtra("month1",month1);
				mIntent.putExtra("day1",day1);
				mIntent.putExtra("year2",year2);
				mIntent.putExtra("month2",month2);
				mIntent.putExtra("day2",day2);
				startActivityForResult(mIntent,1000);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only result code 9999 with a "year1" extra counts as a confirmed pick; any other return
		// keeps the old range, and missing date extras default to 0.
		if(requestCode==1000&&resultCode==9999&&data.hasExtra("year1")) {
			year1 = data.getIntExtra("year1", 0);
			month1 = data.getIntExtra("month1", 0);
			day1 = data.getIntExtra("day1", 0);
			year2 = data.getIntExtra("year2", 0);
			month2 = data.getIntExtra("month2", 0);
			day2 = data.getIntExtra("day2", 0);
			// The dialog is shown again because every request callback dismisses it.
			ProgressDialog.showDialog(context,"正在加载中，请稍等...");
			initData();
		}
	}

	@Override
    protected void onDestroy() {
        // References are dropped before super.onDestroy; with context null, pending callbacks
        // return early.
        setContentView(R.layout.ww_view_null);
        lv = null;
        list = null;
        returnBtn = null;
		calendarBtn = null;
		context = null;
		http = null;
		calendar1 = null;
		calendar2 = null;
        noDataLayout = null;
        bottomMonth = null;
		isShow = false;
        super.onDestroy();
    }
}
