/*
 * Shows a list of provinces and stores the one the user taps. The first row is filled from a
 * device location fix and the other rows come from the province_gps.json asset. onCreate inflates
 * the list and shows a loading dialog. initData then starts a high-accuracy location request and
 * builds provinceList, and initAdapter dismisses the dialog and binds the adapter. Location
 * callbacks either patch row 0 of the shared provinceList or write straight into that row's
 * TextView, and the refresh icon on row 0 starts a fresh request. Tapping any row writes its code
 * and name to the locationInformation preferences and finishes with RESPONSE_GPS_PROVINCE.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonInitGps;
import com.bribetor.emp.util.CommonJsonUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省份
 * 
 */
public class ChoseProvinceByGps extends Activity {
	/**
	 * 定位选择地址返回
	 */
	public static final int RESPONSE_GPS_PROVINCE = 900;
	private View view;
	private ListView listview_province;
	private LayoutInflater li;
	// 省份信息集合
	private List<Map<String, String>> provinceList = new ArrayList<Map<String, String>>();
	/**
	 * Province name set by the activity-level location callback. It is empty until the first
	 * callback, so the location row built in initData starts with an empty name and the code
	 * looked up for an empty name.
	 */
	private String global_province_name = "";
	Handler handler = new Handler();
	/**
	 * Client started in initData, kept in a field so onDestroy can stop it.
	 */
	private AMapLocationClient locationClient;
	/**
	 * Client from the most recent refresh tap; each tap stops the previous one before replacing
	 * it, and onDestroy stops the last one.
	 */
	private AMapLocationClient refreshLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before initView calls setContentView, because window features must be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the initData client and the latest refresh client; refreshLocationClient stays
		// null until the refresh icon is first tapped.
		if (locationClient != null) {
			locationClient.stopLocation();
		}
		if (refreshLocationClient != null) {
			refreshLocationClient.stopLocation();
		}
		super.onDestroy();
	}

	private void initView() {
		li = getLayoutInflater();
		view = li.inflate(R.layout.ww_chose_province_by_gps, null);
		setContentView(view);
		listview_province=(ListView)view.findViewById(R.id.listview_province);
		listview_province.setOnItemClickListener(new ChoseProvinceItemListener());
		// The dialog is dismissed in initAdapter, which initData calls only when the asset text is
		// non-empty.
		ProgressDialog.showDialog(ChoseProvinceByGps.this,"正在加载数据，请稍候...");
	}

	private void initData() {
		// 定位
		// 1.通过GPS初始化定位地址
		AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
		locationClient = mLocationClient;
		// This is the activity-level listener, which stores the result in
		// global_province_name and copies it into the location row of the list.
		MyLocationListener myLocationListener=new MyLocationListener();
		// 初始化定位
		// 注册监听函数
		mLocationClient.setLocationListener(myLocationListener);
		AMapLocationClientOption option = new AMapLocationClientOption();
				// 设置定位模式为高精度模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		mLocationClient.setLocationOption(option);
		// The request is asynchronous: the list below is built without waiting for a result, which
		// is why the callback later patches row 0 in place.
		mLocationClient.startLocation();
		// 2.加载省份信息
		String provinceStr = CommonJsonUtil.getJsonByAssets(ChoseProvinceByGps.this, "province_gps.json");
		if (StringHelper.isNotNullOrEmpty(provinceStr)) {
			// 把json写成集合
			try {
				JSONArray jArr = new JSONArray(provinceStr);
				// Row 0 is added only when the array holds at least one province, so an empty
				// array leaves provinceList empty and initAdapter binds no adapter.
				if (jArr != null && jArr.length() > 0) {
					Map<String, String> provinceMapGps = new HashMap<String, String>();
					provinceMapGps.put("provinceCode", CommonInitGps.getGpsProvinceCode(ChoseProvinceByGps.this, global_province_name));
					// The name is copied when the list is built; a later location callback
					// updates this entry.
					provinceMapGps.put("provinceName", global_province_name);
					provinceList.add(provinceMapGps);
					// Asset rows follow in file order from index 1; a JSONException on any entry
					// ends the loop and keeps the rows already added.
					for (int i = 0; i < jArr.length(); i++) {
						Map<String, String> provinceMap = new HashMap<String, String>();
							JSONObject jObj = (JSONObject) jArr.get(i);
							provinceMap.put("provinceCode", jObj.getString("provinceCode"));
							provinceMap.put("provinceName", jObj.getString("provinceName"));
							provinceList.add(provinceMap);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after both a full parse and a parse failure, so a partial list is still shown.
			initAdapter();
		}
	}

	private void initAdapter() {
		// Dismisses the loading dialog before the size check, so it closes even when the list is
		// empty and no adapter is bound.
		ProgressDialog.disLoadingDialog();
		if(provinceList!=null&&provinceList.size()>0){
			ProvinceAdapter adapter = new ProvinceAdapter();
			listview_province.setAdapter(adapter);
		}
	}
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * Reads provinceList directly, so row 0 changes made by the activity-level listener show up
	 * after notifyDataSetChanged.
	 */
	class ProvinceAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(ChoseProvinceByGps.this);

		@Override
		public int getCount() {
			return provinceList.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			final Map<String, String> provinceMap = provinceList.get(position);
			// A new row view is inflated on every call and convertView is not reused, so no state
			// carries over between rows.
			view = mInflater.inflate(R.layout.ww_province_listitem, null);
			TextView alpha = (TextView) view.findViewById(R.id.alpha);
			final TextView provinceName_tv = (TextView) view.findViewById(R.id.province_name_tv);
			TextView gps_tv = (TextView) view.findViewById(R.id.gps_tv);
			ImageView province_refresh_iv = (ImageView) view.findViewById(R.id.province_refresh_iv);
			// For row 0 this text is replaced below, either by the stored preference province or
			// by a location result.
			provinceName_tv.setText(provinceMap.get("provinceName"));
			// 省份信息
			if (position == 0) {
				alpha.setVisibility(View.VISIBLE);
				gps_tv.setVisibility(View.VISIBLE);
				province_refresh_iv.setVisibility(View.VISIBLE);
				province_refresh_iv.setOnClickListener(new RefreshProvinceListener(provinceName_tv));
				alpha.setText("当前定位省份");
				// Only when the row text equals the in-progress label is a new location request
				// started and bound to this TextView.
				if("正在定位中...".equals(provinceName_tv.getText())){
					// 1.通过GPS初始化定位地址
					AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
					MyLocationListener myLocationListener=new MyLocationListener(provinceName_tv);
					// 初始化定位
					// 注册监听函数
					mLocationClient.setLocationListener(myLocationListener);
					AMapLocationClientOption option = new AMapLocationClientOption();
							// 设置定位模式为高精度模式
					option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
					option.setNeedAddress(true);
					mLocationClient.setLocationOption(option);
					mLocationClient.startLocation();
				}else{
					// Row 0 shows the province last written to locationInformation rather than the
					// name held in provinceList, and an empty string when nothing is stored; a tap
					// on the row still saves the provinceList entry.
					provinceName_tv.setText(PreferenceUtil.readString(ChoseProvinceByGps.this, "locationInformation", "province", ""));
				}
			} else if (position == 1) {
				alpha.setVisibility(View.VISIBLE);
				gps_tv.setVisibility(View.GONE);
				province_refresh_iv.setVisibility(View.GONE);
				alpha.setText("省份");
			} else {
				alpha.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * Writes a successful fix to the locationInformation preferences and shows it in the given
		 * row TextView, while the activity-level listener updates provinceList instead.
		 */
		class MyLocationListener implements com.amap.api.location.AMapLocationListener {
			private TextView provinceName_tv;
			MyLocationListener(TextView provinceName_tv){
				this.provinceName_tv=provinceName_tv;
			}
			@Override
			public void onLocationChanged(AMapLocation location) {
				try{
					// An empty province counts as a failure; a null location throws inside the try
					// and is only logged.
					if (!StringUtils.isEmpty(location.getProvince())) {
							// These preference writes are what getView reads back to fill row 0.
							PreferenceUtil.write(ChoseProvinceByGps.this.getApplicationContext(), "locationInformation", "city", location.getCity());
							PreferenceUtil.write(ChoseProvinceByGps.this.getApplicationContext(), "locationInformation", "province", location.getProvince());
							PreferenceUtil.write(ChoseProvinceByGps.this.getApplicationContext(), "locationInformation", "district", location.getDistrict());
							provinceName_tv.setText(location.getProvince());
					}else{
						provinceName_tv.setText("定位失败");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
		/**
		 * Refresh action for row 0: shows the in-progress label, then starts a new request whose
		 * result is written into the same TextView.
		 */
		class RefreshProvinceListener implements View.OnClickListener{
			private TextView provinceName_tv;
			RefreshProvinceListener(TextView provinceName_tv){
				this.provinceName_tv=provinceName_tv;
			}
			@Override
			public void onClick(View v) {
				provinceName_tv.setText("正在定位中...");
				// Stopping the previous refresh client first leaves only the newest refresh
				// request running from this listener.
				if (refreshLocationClient != null) {
					refreshLocationClient.stopLocation();
				}
				// 1.通过GPS初始化定位地址
				AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
				refreshLocationClient = mLocationClient;
				MyLocationListener myLocationListener=new MyLocationListener(provinceName_tv);
				// 初始化定位
				// 注册监听函数
				mLocationClient.setLocationListener(myLocationListener);
				AMapLocationClientOption option = new AMapLocationClientOption();
						// 设置定位模式为高精度模式
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				option.setNeedAddress(true);
				mLocationClient.setLocationOption(option);
				mLocationClient.startLocation();
			}
		}
	}
	class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			try{
				if (StringHelper.isNotNullOrEmpty(location.getProvince())) {
					global_province_name = location.getProvince();
				} else {
					global_province_name = "定位失败";
				}
				// If provinceList is empty, because the asset gave no rows, the name is only kept
				// in global_province_name.
				if (!provinceList.isEmpty()) {
					// Both code and name of row 0 are replaced, so a tap on that row saves the
					// located province; on failure the code is looked up for the failure label.
					provinceList.get(0).put("provinceCode", CommonInitGps.getGpsProvinceCode(ChoseProvinceByGps.this, global_province_name));
					provinceList.get(0).put("provinceName", global_province_name);
					// The adapter is null when initAdapter bound none.
					if (listview_province.getAdapter() != null) {
						((BaseAdapter) listview_province.getAdapter()).notifyDataSetChanged();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * A tap on any row, including row 0, saves that row's map values; a null code or name throws
	 * on toString, is logged, and the activity stays open without a result.
	 */
	class ChoseProvinceItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, String> provinceMap = provinceList.get(position);
			try {
					PreferenceUtil.write(ChoseProvinceByGps.this.getApplicationContext(), "locationInformation", "province_code", provinceMap.get("provinceCode")
							.toString());
					PreferenceUtil.write(ChoseProvinceByGps.this.getApplicationContext(), "locationInformation", "province", provinceMap.get("provinceName")
							.toString());
					// No Intent data is attached, so the caller must read the chosen province back
					// from the locationInformation preferences.
					setResult(RESPONSE_GPS_PROVINCE);
					finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
