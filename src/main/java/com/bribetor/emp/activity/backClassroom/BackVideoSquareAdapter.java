/*
 * Grid adapter that shows one video card per map in data, reading the keys ResName, ResSize,
 * FileUrl, ResId and CreateTime. getView inflates the card layout only when no recycled view is
 * supplied. It keeps the card's child views in a DataWrapper stored as the view tag, then rebinds
 * each shown field for the current position. The file URL and resource id go together into a
 * two-element array, which is set as the tag of both the thumbnail and the play icon.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.ImageHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BackVideoSquareAdapter extends BaseAdapter{

	private Context context;
	private Map<Integer, Boolean> mapIsSelect = new HashMap<Integer, Boolean>();
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater lf;
	/**
	 * Holder of the card being bound; it is reassigned on each getView call, so it is meaningful
	 * only within that call.
	 */
	DataWrapper dw = null;
    private ImageHelper ihelper;
    private File cache;
	/**
	 * 
	 * @param context:上下文
	 * @param data：需要显示的数据
	 */
	public BackVideoSquareAdapter(Context context,ArrayList<HashMap<String, String>> data,File cache){ 
		this.context = context;
		this.data = data;
		this.lf = LayoutInflater.from(context);
		this.cache=cache;
	}	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change if data is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = lf.inflate(R.layout.ww_v2videosquare_griditem,null);		
					
			//获取缩略图
			ImageButton image = (ImageButton)convertView.findViewById(R.id.image);
			//获取课程名称
			TextView title = (TextView) convertView.findViewById(R.id.title);
			//获取年级、科目
			TextView info = (TextView) convertView.findViewById(R.id.info);				

			ImageView play=(ImageView)convertView.findViewById(R.id.iv_v2play);				

			TextView time=(TextView)convertView.findViewById(R.id.time);
			
			// Created once per inflated card and overwritten in place on each rebind, so after a
			// rebind the tags on the thumbnail and play icon refer to the row the card now shows.
			String[] videoinfo=new String[2];

			ImageButton mDeleteVideo=(ImageButton)convertView.findViewById(R.id.detete_video);
			dw = new DataWrapper(image,title,info,time,play,videoinfo,mDeleteVideo);
			convertView.setTag(dw);			
		}else{
			dw = (DataWrapper)convertView.getTag();
		}		
		  
		/* 为子view设置上值 */

		HashMap<String, String> map=data.get(position);	
		dw.title.setText(map.get("ResName"));
		dw.info.setText(map.get("ResSize"));
		dw.videoinfo[0]=map.get("FileUrl");
		dw.videoinfo[1]=map.get("ResId");
		// Element 0 holds the file URL and element 1 the resource id; the same array object is the
		// tag of both views.
		dw.iv.setTag(dw.videoinfo);
		dw.play.setTag(dw.videoinfo);
		dw.time.setText(changeDateForm(map.get("CreateTime")));
		return convertView;
	}
	
	/**
	 * Parses a yyyy-MM-dd HH:mm:ss timestamp and returns only its yyyy-MM-dd part, dropping the
	 * time. A string in another format is logged and yields an empty string.
	 */
	private String changeDateForm(String date){
		 DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date dDate;
		 String reTime="";
		try {
			dDate = format.parse(date);
			DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			reTime=dayFormat.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return reTime;
	}
	
	
	
	/**
	 * View holder kept as each card's tag, so findViewById runs once per inflated card rather than
	 * on every bind.
	 */
	private final class DataWrapper{

		public ImageButton iv;
		public TextView title;
		public TextView info;
		public TextView time;
		public ImageView play;
		public String[] videoinfo;
		public ImageButton mDeleteVideo;

		
		public DataWrapper(ImageButton iv,TextView title,TextView info,TextView time,ImageView play,String[] videoinfo,ImageButton mDeleteVideo){

			this.iv = iv;
			this.title = title;
			this.info = info;
			this.time = time;
			this.play = play;
			this.videoinfo = videoinfo;
			this.mDeleteVideo=mDeleteVideo;

		}
	}
	

}
