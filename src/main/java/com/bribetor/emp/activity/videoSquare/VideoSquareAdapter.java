package com.bribetor.emp.activity.videoSquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.happyMoment.subActivity.GlobalVariablesInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.MyLog;
import com.cytalix.empactivity.tool.ImageHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频广场列表适配器
 */
public class VideoSquareAdapter extends BaseAdapter {
	/**
	 * Selection flag per list position; being static, one map is shared by every adapter instance
	 * and by every MyDeletePhotoListener, and an entry is seeded false the first time a position
	 * is bound in delete mode.
	 */
	public static Map<Integer, Boolean> mapIsSelect = new HashMap<Integer, Boolean>();
	/**
	 * Holder of whichever row getView bound last, so click listeners read their own row's holder
	 * from the row view tag instead.
	 */
	DataWrapper dataWrapper = null;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Cache directory that MyTask passes to ImageHelper.getPath when resolving a thumbnail URL.
	 */
	private File cache;
	
	public VideoSquareAdapter(Context context, ArrayList<HashMap<String, String>> data,File cache) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.cache = cache;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row inflates the layout and looks up its widgets; a recycled row reuses the
		// holder from its tag, so these lookups run once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ww_v2videosquare_griditem,
					null);
			ImageButton image = (ImageButton) convertView
					.findViewById(R.id.image);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView info = (TextView) convertView.findViewById(R.id.info);
			ImageView play = (ImageView) convertView
					.findViewById(R.id.iv_v2play);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			// One array per row view, overwritten on every rebind with file path, PKID and
			// thumbnail, so the image and play view tags always carry the current row's values.
			String[] videoinfo = new String[3];
			ImageButton mDeleteVideo = (ImageButton) convertView.findViewById(R.id.detete_video);
			dataWrapper = new DataWrapper(image, title, info, time, play,
					videoinfo ,mDeleteVideo);
			convertView.setTag(dataWrapper);
		} else {
			dataWrapper = (DataWrapper) convertView.getTag();
		}

		HashMap<String, String> map = data.get(position);
		// With delete mode off the button is hidden whatever the permission or selection state.
		if(GlobalVariablesInfo.isDeleteVideo){
			if(CommonVideoAndPhoto.getInstance().isCompetence(context,map.get("CreatorID").toString())){
				dataWrapper.mDeleteVideo.setVisibility(View.VISIBLE);
			}else{
				dataWrapper.mDeleteVideo.setVisibility(View.GONE);
			}
			// Seeding false here keeps the unboxing on the next line and in MyDeletePhotoListener
			// from meeting a null.
			if(mapIsSelect.get(position) == null){
				mapIsSelect.put(position,false);
			}
			if(!mapIsSelect.get(position)){
				dataWrapper.mDeleteVideo.setBackgroundResource(R.drawable.ww_photo_delete_btn);
			}else{
				dataWrapper.mDeleteVideo.setBackgroundResource(R.drawable.ww_photo_delete_btn_click);
			}
			// A fresh listener on each bind replaces the one left from the position this recycled
			// row showed before.
			dataWrapper.mDeleteVideo.setOnClickListener(new MyDeletePhotoListener(convertView,position,map.get("PKID")));
		}else{
			dataWrapper.mDeleteVideo.setVisibility(View.GONE);
		}
		
		dataWrapper.title.setText(map.get("Title"));
		dataWrapper.videoinfo[0] = map.get("FilePath");
		dataWrapper.videoinfo[1] = map.get("PKID");
		dataWrapper.videoinfo[2] = map.get("Thumb");
		dataWrapper.image.setTag(dataWrapper.videoinfo);
		dataWrapper.play.setTag(dataWrapper.videoinfo);
		
		dataWrapper.time.setText(map.get("CreateTime"));
		
		// Any exception while showing the thumbnail is printed and the row is still returned.
		try {
			String imagepath = map.get("Thumb");
			if (imagepath != null && imagepath.startsWith("http://")) {
				// False only when a pending task on this view already targets the same URL, so the
				// same image is not requested twice.
				if (cancelPotentialLoad(imagepath, dataWrapper.image)) {
					CommonImageLoader.getInstance(context).loaderAnimationImage(imagepath, dataWrapper.image);
				}
			} else {
				Bitmap bit = ImageHelper.getBitmapFromResources(context, R.drawable.a_4_ww_imageloader_default);
				dataWrapper.image.setImageBitmap(bit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	/**
	 * 取消该图片控件上加载其他地址的任务
	 * @param url
	 * @param imageview
	 * @return 需要重新加载时返回true
	 */
	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		// With no task attached, loading is always needed.
		boolean needsLoad = true;
		MyTask loadImageTask = getAsyncLoadImageTask(imageview);
		if (loadImageTask != null) {
			String bitmapUrl = loadImageTask.url;
			// A task for another URL, or one whose doInBackground has not yet set url, is
			// cancelled so a late result cannot land on this rebound view.
			if (bitmapUrl == null || (!bitmapUrl.equals(url))) {
				loadImageTask.cancel(true);
			} else {
				needsLoad = false;
			}
		}
		return needsLoad;
	}

	/**
	 * 获取当前任务
	 * @param imageview
	 * @return
	 */
	private MyTask getAsyncLoadImageTask(ImageView imageview) {
		// Only a LoadedDrawable placeholder links a view to its task; any other drawable, a null
		// view or a cleared weak reference gives null.
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadedDrawable) {
				LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	/**
	 * Resolves a thumbnail URL to a local file path off the UI thread with ImageHelper.getPath,
	 * then decodes it into the view it was created for.
	 */
	private final class MyTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * Set from the first parameter when doInBackground starts; cancelPotentialLoad compares it
		 * with the URL being bound.
		 */
		private String url = null;

		/**
		 * Weak so a pending task does not keep a recycled or discarded view reachable.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public MyTask(ImageView iv) {
			imageViewReference = new WeakReference<ImageView>(iv);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An empty parameter array throws here and is caught, so the task yields a null
				// path.
				url = params[0];
				return ImageHelper.getPath(url,cache);
			} catch (Exception e) {
				MyLog.i("图片适配异常2：" + e.toString());
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String path) {
			try {
				if (isCancelled()) {
					path = null;
				}
				if (imageViewReference != null) {
					ImageView imageview = imageViewReference.get();
					MyTask loadImageTask = getAsyncLoadImageTask(imageview);
					// Only the task still linked from the view's drawable may set the bitmap; a
					// cleared view reference yields a null task here, so the result is dropped.
					if (this == loadImageTask) {
						final BitmapFactory.Options opts = new BitmapFactory.Options();
						// Requests roughly a third of each dimension, e.g. a 900x600 file decodes
						// to about 300x200; the decoder may round the factor down to a power of
						// two.
						opts.inSampleSize = 3;
						final Bitmap b = BitmapFactory.decodeFile(path, opts);
						imageview.setImageBitmap(b);
					}
				}
			} catch (Exception e) {
				MyLog.i("图片适配异常3：" + e.toString());
				e.printStackTrace();
			}
			super.onPostExecute(path);
		}
	}

	/**
	 * Transparent placeholder that ties an image view to its pending MyTask through a weak
	 * reference, so the drawable does not keep the task alive.
	 */
	public static class LoadedDrawable extends ColorDrawable {
		private final WeakReference<MyTask> loadImageTaskReference;

		public LoadedDrawable(MyTask loadImageTask) {
			super(Color.TRANSPARENT);
			loadImageTaskReference = new WeakReference<MyTask>(loadImageTask);
		}

		public MyTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}
	}
	
	private final class DataWrapper {
		public ImageButton image;
		public TextView title;
		public TextView info;
		public TextView time;
		public ImageView play;
		public String[] videoinfo;
		public ImageButton mDeleteVideo;
		
		public DataWrapper(ImageButton image, TextView title, TextView info,
				TextView time, ImageView play, String[] videoinfo,ImageButton mDeleteVideo) {
			this.image = image;
			this.title = title;
			this.info = info;
			this.time = time;
			this.play = play;
			this.videoinfo = videoinfo;
			this.mDeleteVideo = mDeleteVideo;
		}
	}
	
	/**
	 * Toggles one row's delete selection and keeps mapIsSelect, the position-to-PKID entry in
	 * GlobalVariablesInfo.mapPhotoVideo and the button background in step.
	 */
	private final class MyDeletePhotoListener implements View.OnClickListener {
		private View view;
		private int position;
		private String infoId;
		public MyDeletePhotoListener(View view,int position,String infoId) {
			this.view = view;
			this.position = position;
			this.infoId = infoId;
		}
		@Override
 		public void onClick(View v) {
 			// Uses the captured row's own holder, not the adapter field, which points at whichever
 			// row was bound last.
 			DataWrapper dataWrapper = (DataWrapper)view.getTag();
 			
			// Relies on getView having seeded the entry; e.g. a first click on position 2 stores
			// true and maps 2 to its PKID, a second stores false and removes key 2.
			if(!mapIsSelect.get(position)){
				mapIsSelect.put(position,true);
				GlobalVariablesInfo.mapPhotoVideo.put(position, infoId);
				dataWrapper.mDeleteVideo.setBackgroundResource(R.drawable.ww_photo_delete_btn_click);
			}else{
				mapIsSelect.put(position,false);
				GlobalVariablesInfo.mapPhotoVideo.remove(position);
				dataWrapper.mDeleteVideo.setBackgroundResource(R.drawable.ww_photo_delete_btn);
			}
		}
	}
}
