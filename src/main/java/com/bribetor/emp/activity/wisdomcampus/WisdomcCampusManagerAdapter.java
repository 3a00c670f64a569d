/*
 * Builds the rows of a list of campus apps, each with a switch, and writes switch changes back
 * through WisdomCampusManagerService. Each row is a Map of string fields; data_type "2" shows an
 * app row, and any other value shows a blank row. The switch's starting state comes from two
 * database lookups by app_code, read one way for system apps (type "1") and another for personal
 * apps. Toggling deletes the stored record for that app and the current user, then inserts the row
 * map again with is_delete set to "0" when on or "1" when off.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.WisdomCampusManagerService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.view.RoundImageView;
import com.bribetor.emp.view.UISwitchButton;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

public class WisdomcCampusManagerAdapter extends BaseAdapter {
	//上下文
	private Context context;
	//数据列表
	private List<Map<String,String>> dataList;
	
	private WisdomCampusManagerService dbService;
	
	
	public WisdomcCampusManagerAdapter(Context context,List<Map<String,String>> dataList,WisdomCampusManagerService dbService){
		this.context = context;
		this.dataList = dataList;
		this.dbService = dbService;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Map<String,String> dataMap = dataList.get(position);
		// A new view is inflated on every call and convertView is never reused, so every call also
		// runs both database lookups below.
		convertView = LayoutInflater.from(context).inflate(R.layout.lz_wisdom_campus_manager_item, null);
		RelativeLayout app_column_rl = (RelativeLayout) convertView.findViewById(R.id.app_column_rl);
		RelativeLayout app_rl = (RelativeLayout) convertView.findViewById(R.id.app_rl);
		RelativeLayout app_empty_rl = (RelativeLayout) convertView.findViewById(R.id.app_empty_rl);
		
		ImageView app_column_icon = (ImageView) convertView.findViewById(R.id.app_column_icon);
		TextView app_column_title = (TextView) convertView.findViewById(R.id.app_column_title); 
		
		RoundImageView app_icon = (RoundImageView) convertView.findViewById(R.id.app_icon);
		TextView app_title = (TextView) convertView.findViewById(R.id.app_title);
		TextView app_desc = (TextView) convertView.findViewById(R.id.app_desc);
		ImageView app_line = (ImageView) convertView.findViewById(R.id.app_line); 
		UISwitchButton switch_app = (UISwitchButton) convertView.findViewById(R.id.switch_app);
		
		// All three sections are hidden first so that exactly one of app_rl or app_empty_rl ends
		// up visible; the column section stays hidden.
		app_column_rl.setVisibility(View.GONE);
		app_rl.setVisibility(View.GONE);
		app_empty_rl.setVisibility(View.GONE);
		
		if("2".equals(dataMap.get("data_type"))){ //应用
			
			app_rl.setVisibility(View.VISIBLE);
			// The icon is loaded only when a URL is present; otherwise the layout's default image
			// stays.
			if(!StringUtils.isEmpty(dataMap.get("app_icon"))){
				CommonImageLoader.getInstance(context).loaderImage(dataMap.get("app_icon"),app_icon);
			}
			app_title.setText(dataMap.get("app_name"));
			app_desc.setText(dataMap.get("app_desc"));
			// hide_line "1" hides the divider under the row; any other value shows it.
			if("1".equals(dataMap.get("hide_line"))){
				app_line.setVisibility(View.GONE);
			}else{
				app_line.setVisibility(View.VISIBLE);
			}
		}else{
			app_empty_rl.setVisibility(View.VISIBLE);
		}
		
		
		// Both lookups run for every row, blank rows included.
		String appCode = dbService.getDataByAppIdWithDeleted(dataMap.get("app_code"));
		String appIsDelete = dbService.getIsDeleteByAppId(dataMap.get("app_code"));
		if("1".equals(dataMap.get("type"))){ //系统应用
			// System apps: the switch is on when getDataByAppIdWithDeleted returns nothing for the
			// app_code, and off when it returns a value.
			if(StringUtils.isEmpty(appCode)){
				switch_app.setChecked(true);
			}else{
				switch_app.setChecked(false);
			}
		}else{ //个人应用
			// Personal apps: the switch is on only when is_delete is present and not "1", e.g. "0"
			// gives on, while "1" or empty gives off.
			if(StringUtils.isEmpty(appIsDelete)){
				switch_app.setChecked(false);
			}else if("1".equals(appIsDelete)){
				switch_app.setChecked(false);
			}else{
				switch_app.setChecked(true);
			}
		}
		
		// The listener is attached after setChecked, so setting the starting state does not
		// trigger a database write.
		switch_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Both branches delete and then re-insert; only is_delete differs, and dataMap
				// itself is changed so the row keeps the new value.
				if(isChecked){ //复选框选中
					deleteAppInfo(dataMap.get("app_code"));
					dataMap.put("is_delete", "0");
					insertAppInfo(dataMap);
				}else{ //没有选中
					deleteAppInfo(dataMap.get("app_code"));
					dataMap.put("is_delete", "1");
					insertAppInfo(dataMap);
				}
			}
			
		});
		
		return convertView;
	}

	/**
	 * 添加应用信息 
	 * @param map
	 */
	private void insertAppInfo(Map<String, String> map) {
		dbService.insert(map);
	}

	/**
	 * 根据app_code和user_id 删除应用信息
	 * @param app_code
	 */
	private void deleteAppInfo(String app_code) {
		// The delete is limited to the current user's id taken from CurrentUserInfo.
		dbService.delete(app_code,CurrentUserInfo.getInstance().getUserId(context));
	}

}
