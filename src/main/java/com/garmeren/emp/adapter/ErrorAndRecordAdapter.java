/*
 * Binds each CKRecord to a row that shows its subject, column name, topic and save time. Rows are
 * reused through a Holder kept in the view's tag, and the column name picks the color of its
 * label.
 */
package com.garmeren.emp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.garmeren.emp.entity.CKRecord;

import java.util.List;

public class ErrorAndRecordAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<CKRecord> resultList;
	public ErrorAndRecordAdapter(Context context,List<CKRecord> resultList){
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference; setResultList replaces it without redrawing, so the
		// caller has to call notifyDataSetChanged for the change to show.
		this.resultList= resultList;
	}
	
	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row gets them back
		// from its tag.
		if(convertView== null){
			convertView = inflater.inflate(R.layout.lh_error_listitem, null);
			holder = new Holder();
			holder.subject_tv = (TextView) convertView.findViewById(R.id.subject_tv);
			holder.colume_tv = (TextView) convertView.findViewById(R.id.colume_tv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.testTime_tv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.subject_tv.setText(resultList.get(position).getSubject());
		String colume = resultList.get(position).getColumeName();
		holder.colume_tv.setText(colume);
		// Five known column names each get a fixed color; any other name sets no color, so the
		// label keeps the color it already had.
		if("基础测控".equals(colume)){
			holder.colume_tv.setTextColor(Color.parseColor("#5dcc64"));
		}else if("综合训练".equals(colume)){
			holder.colume_tv.setTextColor(Color.parseColor("#88acea"));
		}else if("能力提升".equals(colume)){
			holder.colume_tv.setTextColor(Color.parseColor("#ffa838"));
		}else if("对症下药".equals(colume)){
			holder.colume_tv.setTextColor(Color.parseColor("#f16830"));
		}else if("错题本".equals(colume)){
			holder.colume_tv.setTextColor(Color.parseColor("#eb1922"));
		}
		holder.title_tv.setText(resultList.get(position).getTopic());
		holder.testTime_tv.setText(resultList.get(position).getSaveTime());
		
		return convertView;
	}

	class Holder{
		TextView colume_tv;
		TextView title_tv;
		TextView subject_tv;
		TextView testTime_tv;
	}

	public List<CKRecord> getResultList() {
		return resultList;
	}

	public void setResultList(List<CKRecord> resultList) {
		this.resultList = resultList;
	}
	
}
