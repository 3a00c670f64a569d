/*
 * Binds a list of Km objects to list rows, each showing the Km's name and, when one is set, the
 * name of its selected Jc. A row is inflated once and then reused: its ViewHolder is stored as the
 * view's tag, so getView looks up child views only for new rows.
 */
package com.bribetor.emp.activity.gradeAndPressChoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.Km;

import java.util.List;

public class KmAdapter extends BaseAdapter{

	Context context;
	
	LayoutInflater inflater;
	
	List<Km> kmList;
	
	public KmAdapter(Context context,List<Km> kmList) {
		super();
		this.context = context;
		this.kmList = kmList;
		
		inflater =LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return kmList.size();
	}

	@Override
	public Object getItem(int position) {
		return kmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if kmList is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.ww_item_listview_km, null);
		
			holder.rlItem=(RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.tvKm=(TextView) convertView.findViewById(R.id.tv_km);
			holder.tvKmJc=(TextView) convertView.findViewById(R.id.tv_km_jc);
			
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		
		holder.tvKm.setText(kmList.get(position).getName());
		if(kmList.get(position).getSelectedJc()!=null){
			holder.tvKmJc.setText(kmList.get(position).getSelectedJc().getName());
		}else{
			// Clearing is needed because a reused row may still show the previous Km's choice.
			holder.tvKmJc.setText("");
		}
		
		return convertView;
	}

	public class ViewHolder{
		RelativeLayout rlItem;
		
		TextView tvKm,tvKmJc;
		
	}

}
