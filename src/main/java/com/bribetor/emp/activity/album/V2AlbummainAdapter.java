/*
 * Binds album photo records, each a map keyed by numeric strings, to grid cells that show an
 * image, a title, a date and a creator name. getView reuses cells through a DataWrapper tag,
 * clears them, and then fills them from the row map. While GlobalVariables.isDeletePhoto is set,
 * each cell also shows or hides a delete button according to CommonVideoAndPhoto's isCompetence
 * check. A MyDeletePhotoListener on the cell's top frame toggles that position in mapIsSelect, and
 * adds or removes the row's info id in GlobalVariables.mapPhotoInfo under the same position.
 * compareDate is a separate date comparison.
 */
package com.bribetor.emp.activity.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.CommonVideoAndPhoto;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row map must hold a non-null value under each key read in getView. Otherwise toString
 * throws, and the cell keeps only what was set before that step, its other fields left blank.
 */
public class V2AlbummainAdapter extends BaseAdapter {
	private LayoutInflater lf;
	private List<Map<String, Object>> data;
	private Context context;
	/**
	 * Selection state per row position; getView creates each entry as false on demand, so the
	 * state follows the index, not the photo.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> mapIsSelect=new HashMap<Integer, Boolean>();

	public V2AlbummainAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		lf = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw = null;
		// A passed view without a tag is treated like no view and a new cell is inflated, so the
		// else branch only sees cells tagged here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = lf.inflate(R.layout.ww_v2album_griditem, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView info = (TextView) convertView.findViewById(R.id.info);
			ImageButton mDeletePhoto=(ImageButton)convertView.findViewById(R.id.detete_photo);
			FrameLayout top=(FrameLayout)convertView.findViewById(R.id.top);
			dw = new DataWrapper(iv, time, info, title,mDeletePhoto,top);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}

		try {
			Map<String, Object> map = data.get(position);
			// Clearing first keeps a recycled cell from showing the previous row's title, date,
			// info or image.
			dw.title.setText("");
			dw.time.setText("");
			dw.info.setText("");
			dw.iv.setImageDrawable(null);
			if (GlobalVariables.isDeletePhoto) {//进入删除相册			
				if (CommonVideoAndPhoto.getInstance().isCompetence(map.get("10112101206").toString())) {
					dw.mDeletePhoto.setVisibility(View.VISIBLE);				
				}else {
					dw.mDeletePhoto.setVisibility(View.GONE);
				}
				// Must come before the unboxing below, which would throw on a missing entry.
				if (mapIsSelect.get(position)==null) {
					mapIsSelect.put(position, false);
				}				
				if (!mapIsSelect.get(position)) {
					dw.mDeletePhoto.setBackgroundResource(R.drawable.ww_photo_delete_btn);
				}else {
					dw.mDeletePhoto.setBackgroundResource(R.drawable.ww_photo_delete_btn_click);
				}
				String infoId=map.get("10112101201").toString();
				// A new listener is set on every bind with the current position and info id, so a
				// recycled cell toggles the row it now shows.
				dw.top.setOnClickListener(new MyDeletePhotoListener(convertView, position,infoId));
			}
			
			final String path = map.get("10112101202").toString();
			// This rebuilds the same string, for example "a/b.jpg" becomes "a/b" plus ".jpg". A
			// path with no dot is taken as it is.
			String thumbPath = path.lastIndexOf(".") < 0 ? path : path.substring(0, path.lastIndexOf(".")) + path.substring(path.lastIndexOf("."));
			String datestr = map.get("10112101205").toString();
			String photoTitle = map.get("10112101203").toString();
			String photoCreateName = map.get("10112101204").toString();
			dw.info.setText(photoCreateName);
			
			// isNotNullOrEmpty is true for a non-empty string, so only a date that is there is shown.
			if (StringHelper.isNotNullOrEmpty(datestr)) {
				// Keeps the first ten characters; a shorter non-empty string throws, the catch
				// below logs it, and the title and image stay unset for that cell.
				datestr=datestr.substring(0, 10);
				dw.time.setText(datestr);
			}
			// The title 无标题 is shown as an empty title.
			if (photoTitle.equals("无标题")) {
				photoTitle = "";
			}
			dw.title.setText(photoTitle);			
			CommonImageLoader.getInstance(context).loaderAnimationImage(path,dw.iv);
			
			
		} catch (Exception e) {
			// Failures are only logged, and the partly filled cell is still returned.
			MyLog.i("图片适配异常1："+e.toString());
			e.printStackTrace();
		}
		return convertView;
	}
	// 缓存
	protected class DataWrapper {
		public ImageView iv;
		public TextView info;
		public TextView time;
		public TextView title;
		public ImageButton mDeletePhoto;
		FrameLayout top;
		public DataWrapper(ImageView iv, TextView time, TextView info,TextView title, ImageButton mDeletePhoto,FrameLayout top) {
			this.iv = iv;
			this.info = info;
			this.time = time;
			this.title=title;
			this.mDeletePhoto=mDeletePhoto;
			this.top=top;
		}
	}

	
	private final class MyDeletePhotoListener implements OnClickListener {
		private View convertView;
		private int position;
		private String infoId;
		
		public MyDeletePhotoListener(View convertView,int position,String infoId) {
			this.convertView = convertView;
			this.position=position;
			this.infoId=infoId;
		}

		@Override
		public void onClick(View v) {
			// The holder is read from the cell at click time; getView created this position's
			// selection entry before it attached the listener, so the unboxing below finds a
			// value.
			DataWrapper dw=(DataWrapper)convertView.getTag();
			if (!mapIsSelect.get(position)) {
				mapIsSelect.put(position, true);
				GlobalVariables.mapPhotoInfo.put(position, infoId);
				dw.mDeletePhoto.setBackgroundResource(R.drawable.ww_photo_delete_btn_click);
			}else {
				mapIsSelect.put(position, false);
				GlobalVariables.mapPhotoInfo.remove(Integer.valueOf(position));
				dw.mDeletePhoto.setBackgroundResource(R.drawable.ww_photo_delete_btn);
			}
		}
	}
	
	
	/**
	 * 比较两个日期，d1不早于d2时返回true
	 */
	public boolean compareDate(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);
		// Calendar.compareTo compares the two instants, so equal dates give 0 and return true,
		// while d1 one millisecond before d2 gives a negative result and returns false.
		int result = c1.compareTo(c2);
		if (result >= 0)
			return true;
		else
			return false;
	}
	

}
