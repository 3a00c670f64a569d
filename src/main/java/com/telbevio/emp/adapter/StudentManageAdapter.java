/*
 * Binds a list of StudentManage records to list rows, one row per record, showing each record's
 * class name and total in the ctb_student_list_item layout. Rows are recycled through a ViewHolder
 * stored as the view tag, so findViewById runs only when a row is first inflated.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.StudentManage;
import com.telbevio.emp.bean.StudentManageTotality;

import java.util.ArrayList;

public class StudentManageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext; 
	private ArrayList<StudentManage> gradeName;
	private ArrayList<StudentManageTotality> totality;
	
	/**
	 * The list is kept by reference, so a caller who changes it must call notifyDataSetChanged for
	 * the row count and contents to refresh.
	 */
	public StudentManageAdapter(ArrayList<StudentManage> gradeName,Context context){
		this.gradeName = gradeName;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		
	}
	@Override
	public int getCount() {
		return gradeName.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up and cached once.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.ctb_student_list_item, null);
			
			holder.text_lv_name = (TextView)convertView.findViewById(R.id.text_lv_name);
			holder.text_tote = (TextView)convertView.findViewById(R.id.text_tote);
			holder.lv_name = (TextView)convertView.findViewById(R.id.lv_name);
			holder.totel = (TextView)convertView.findViewById(R.id.tote);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes straight into gradeName, so the list must not shrink without a
		// following notifyDataSetChanged.
		holder.lv_name.setText(gradeName.get(position).getClassesname());
		holder.totel.setText(gradeName.get(position).getTotal());
		
		return convertView;
	
	}
	
	private class ViewHolder{
		public TextView text_lv_name, text_tote ,lv_name , totel;
	}
}
