/*
 * Lists Question records as rows showing a type label, a title, an image loaded asynchronously
 * through Universal Image Loader, and a formatted creation time. The caller supplies the list and
 * can replace it with setData, which triggers a redraw. Each row's delete icon passes its Question
 * to the OnDeleteItemListener registered through setDeleteListener, so a listener must be set
 * before any delete click. Images share one set of display options, with a default picture for
 * loading, empty URI and failure, and they fade in only the first time each URI finishes loading.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.R;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.pullrefersh.XListView;
import com.telbevio.emp.utils.WrongUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WrongListAdapter extends BaseAdapter {
	
	
	private int index = -1;
	private String eventType;
	private Context  mContext;
	private List<Question> items;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	OnDeleteItemListener deleteListener;
	public WrongListAdapter(Context context,List<Question> items,XListView listView, String eventType) {
		this.eventType=eventType;
		this.mContext = context;
		this.items = items;
		inflater = LayoutInflater.from(mContext);
		// Images are cached in memory and on disk and honor EXIF orientation. They are decoded as
		// RGB_565, which uses two bytes per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ctb_default_pic) 
		.showImageForEmptyUri(R.drawable.ctb_default_pic) 
		.showImageOnFail(R.drawable.ctb_default_pic) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}
	public OnDeleteItemListener getDeleteListener() {
		return deleteListener;
	}
	public void setDeleteListener(OnDeleteItemListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	public void setData(ArrayList<Question> lists) {
		this.items = lists;
		this.notifyDataSetChanged();
	}
	public void showEdit(int pos) {
		index = pos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size() >= 0 ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The row views are inflated and looked up only when no recycled view is passed. A
		// recycled view's holder comes back from its tag.
		if(view == null){
		     view = inflater.inflate(R.layout.ctb_listview_list_item, null);
		     holder.pic_item_iv = (ImageView) view.findViewById(R.id.pic_item_iv);
		     holder.iwrong_name_tv = (TextView) view.findViewById(R.id.iwrong_name_tv);
		     holder.iv_wrong_delete = (ImageView) view.findViewById(R.id.iv_wrong_delete);
		     holder.pic_date_tv = (TextView) view.findViewById(R.id.pic_date_tv);
		     holder.tv_iwrong_type = (TextView) view.findViewById(R.id.tv_iwrong_type);

		    view.setTag(holder);
		  }else{
		     holder = (ViewHolder) view.getTag();
		 }
		final Question item = items.get(position);
		
		// Type "0" shows "expert annotation" and any other non-empty type shows "self annotation".
		// A null or empty type clears the label.
		if(!TextUtils.isEmpty(item.getType())){
			if("0".equals(item.getType())){
				holder.tv_iwrong_type.setText("专家批注");
			}else{
				holder.tv_iwrong_type.setText("自行批注");
			}
		}else{
			holder.tv_iwrong_type.setText("");
		}
		
		holder.iwrong_name_tv.setText(item.getTitle());
		// Loading runs asynchronously: the default picture shows until the image arrives, and
		// animateFirstListener is called once it completes.
		imageLoader.displayImage(item.getQuestionimg(), holder.pic_item_iv, options, animateFirstListener);
		
		// A new listener is attached on every bind, so a click always refers to the Question at
		// the row's current position, even after the view has been recycled.
		holder.iv_wrong_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteListener.onDeleteItem(item);
			}
		});
		
		// The raw add time is turned into the text shown in the date field.
		String createTime = WrongUtility.getTopicCreatTime(item.getAddtime());
		holder.pic_date_tv.setText(createTime);
		return view;
	}
	
	public String SdFileName(String urlPath) {
		int start = urlPath.lastIndexOf("/") + 1;
		int end = urlPath.lastIndexOf(".");
		if (end < start) {
			end = urlPath.length();
		}
		String fileName = urlPath.substring(start, end)
				+ ".jpg"; 
		String SDFileName = AppConstant.PROVISIONAL_PATH+ fileName;
		return null;
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI is then
	 * recorded in a static synchronized list shared by every adapter instance, so later loads of
	 * the same URI, in any row, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list, so this check gets slower as more distinct URIs
				// are recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Receives the Question whose delete icon was tapped. The adapter itself does not remove the
	 * item from its list.
	 */
	public interface OnDeleteItemListener {
				public void onDeleteItem(Question item);
	}	
	static class ViewHolder{
		ImageView pic_item_iv;
		TextView reply_item_tv;
		TextView iwrong_name_tv;
		TextView pic_date_tv;
		TextView tv_iwrong_type;
		ImageView iv_wrong_delete;
	}
	
}
