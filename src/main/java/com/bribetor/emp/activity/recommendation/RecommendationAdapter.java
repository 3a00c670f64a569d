/*
 * Fills list rows from a list of maps, one map per row, showing AppName, Description and FileSize
 * and loading a picture in the background. getView binds the text at once, then starts a MyTask
 * whose doInBackground calls getLocalpath off the main thread to find or download the image into a
 * file under FileHelper.getImageDir(). onPostExecute then decodes a cropped bitmap into the row's
 * ImageView. The ImageView's tag carries the requested PicPath so a recycled row ignores a
 * download started for an earlier position, and a row without PicPath gets a fixed logo chosen by
 * AppName.
 */
package com.bribetor.emp.activity.recommendation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendationAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> dataList;
	private ViewHolder viewHolder = null;
	
	public RecommendationAdapter(Context context,ArrayList<HashMap<String, Object>> dataList){
		this.context=context;
		this.dataList=dataList;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ww_specialtopic_list, null);

			viewHolder.textViewKey = (TextView) convertView.findViewById(R.id.textViewKey);
			viewHolder.imageViewKey = (ImageView) convertView.findViewById(R.id.imageViewKey);
			viewHolder.openViewkey = (ImageView) convertView.findViewById(R.id.openViewkey);
			viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
			viewHolder.textViewSize = (TextView) convertView.findViewById(R.id.textViewSize);
			
			// Storing the holder as the row's tag lets later calls with a recycled convertView
			// skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map map = (Map) dataList.get(position);
		viewHolder.textViewKey.setText((CharSequence)map.get("AppName"));
		viewHolder.textViewTime.setText((CharSequence)map.get("Description"));//描述
		viewHolder.textViewSize.setText((CharSequence)map.get("FileSize"));
		// map.get("PicPath") is null when the server sent no picture, so toString throws
		// NullPointerException and control goes to the catch, which picks a drawable background
		// from the AppName instead of downloading.
		try {
			MyTask imgeTask=new MyTask(viewHolder.imageViewKey, map.get("PicPath").toString());
			imgeTask.execute(map.get("PicPath").toString());
		} catch (Exception e) {
			if(map.get("AppName").equals("翼校通")){
				viewHolder.imageViewKey.setBackgroundResource(R.drawable.ww_spxy_logo);
			}else if(map.get("AppName").equals("易信")){
				viewHolder.imageViewKey.setBackgroundResource(R.drawable.yx_logo);
			}else{
				viewHolder.imageViewKey.setBackgroundResource(R.drawable.ww_jt_main_logo_resource);
			}
		}

		// The open button's tag is set to the row position on every binding, replacing the value
		// left by an earlier binding of this recycled view.
		viewHolder.openViewkey.setTag(position);

		return convertView;
	}
	
	public String getLocalpath(String path,File cache)throws Exception{
		String localpath = null;
		File localfile = new File(cache,path.replaceAll("[^A-Za-z0-9._-]", "_"));
		if(localfile.exists()){
			localpath = localfile.getAbsolutePath();
		}else{
			URL urlpath = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)urlpath.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if(conn.getResponseCode() == 200){
				FileOutputStream fos = new FileOutputStream(localfile);
				// complete stays false if reading or writing throws, and the finally block then
				// deletes the partial file so a later call does not take it for a finished cache
				// entry.
				boolean complete = false;
				try {
					InputStream is = conn.getInputStream();
					try {
						byte[] buffer=new byte[1024];
						int len=0;
						while((len = is.read(buffer)) != -1){
							fos.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					fos.close();
					complete = true;
				} finally {
					fos.close();
					if(!complete){
						localfile.delete();
					}
					conn.disconnect();
				}
				localpath = localfile.getAbsolutePath();
			}
		}
		return localpath;
	}
	
	private class ViewHolder {
		TextView textViewKey;
		ImageView imageViewKey;
		ImageView openViewkey;
		TextView textViewTime;
		TextView textViewSize;
	}
	
	/**
	 * Downloads one row's image in the background and shows it when done; the tag set in the
	 * constructor marks which request the ImageView currently expects.
	 */
	private final class MyTask extends AsyncTask<String, Integer, String>{
	private int type = 0;
	private String modePath;
	private View argView;
	private ImageView avatar;
	private RelativeLayout pic_chat_left_rl;
	private ImageView view;
	private TextView tv_nick;
	
		public MyTask(ImageView view, String modePath) {
			this.view = view;
			this.modePath=modePath;
			view.setTag(modePath);
		}
	
		@Override
		protected String doInBackground(String... params) {
			String localpath=null;
			try {
				localpath = getLocalpath(params[0],
						FileHelper.getImageDir());
			} catch (Exception e) {
				// Any failure leaves localpath null, and that null is what onPostExecute receives.
				e.printStackTrace();
			}
			return localpath;
		}
	
		@Override
		protected void onPostExecute(String result) {
			// If the row has been rebound to another PicPath since this task started, the tag no
			// longer matches and this stale result is dropped.
			if(!modePath.equals(view.getTag())){
				return;
			}
			try {
				Bitmap bit=ImageHelper.getMyCropImage(result,100, 120);
				view.setImageBitmap(bit);
				view.setTag(modePath);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
