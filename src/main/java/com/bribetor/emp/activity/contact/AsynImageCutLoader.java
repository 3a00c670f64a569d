/*
 * Loads small avatar images from file paths off the UI thread and shows them with rounded corners.
 * loadBitmap first checks a url-keyed cache of soft references, shows a live bitmap at once and
 * drops a cleared one. On a miss the url and view go to one LoaderThread, which decodes a 50x50
 * center-cropped bitmap, caches it and posts the display step through the constructor's handler,
 * so that handler should run on the UI thread. releaseBitmapCache recycles every cached bitmap
 * still alive and empties the cache.
 */
package com.bribetor.emp.activity.contact;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.bribetor.emp.util.ImageHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AsynImageCutLoader {

	/**
	 * Guarded by its own monitor, since both the caller and LoaderThread read and write it.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache =
			new HashMap<String, SoftReference<Bitmap>>();

	private Handler handler;
	private LoaderThread thread;
	
	public AsynImageCutLoader(Handler handler){
		this.handler = handler;
	}

	public void  loadBitmap(String url, ImageView imageView) {
		synchronized (imageCache) {
			if (imageCache.containsKey(url)) {

				SoftReference<Bitmap> softReference = imageCache.get(url);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					imageView.setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, 5));
					return;
				}else{
					imageCache.remove(url);
				}
			}
		}

		// Only the first miss starts a thread; later misses queue on it and wake it if it is
		// waiting.
		if (thread == null) {
			thread = new LoaderThread(imageView, url);
			thread.start();
		}else {
			thread.load(imageView, url);
		}
	}
	
	
	public void releaseBitmapCache(){
		if (imageCache != null) {
			synchronized (imageCache) {
				Set<Map.Entry<String, SoftReference<Bitmap>>> set = imageCache.entrySet();
				for (Map.Entry<String, SoftReference<Bitmap>> entry : set) {
					Bitmap bitmap = entry.getValue().get();
					if(bitmap != null){
						bitmap.recycle();
					}
				}
				imageCache.clear();
			}
		}
	}


	private class LoaderThread extends Thread {
		
		/**
		 * Pending decodes keyed by url in insertion order; putting a url already queued replaces
		 * its view but keeps its place, so one url feeds only the last view that asked.
		 */
		LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
		private boolean mIsWait;

        public LoaderThread(ImageView imageView, String url) {
            mTaskMap.put(url, imageView);
        }
        
        //加载Bitmap，可以判断是否正在等待，是的话唤醒该线程
        public void load(ImageView imageView, String url) {
            synchronized (this) {
                mTaskMap.remove(imageView);
                mTaskMap.put(url, imageView);
                if (mIsWait) {
                    notify();
                }
            }
        }
        
        public void run() {
            // The loop ends when the queue is empty at this check; after a wake-up a task is
            // normally present, so the loop goes on.
            while (mTaskMap.size() > 0) {
                try {
                    // 用mIsWait标记，当当前线程等待时，显然不需要重复notify
                    String url;
                    final ImageView imageView;
                    synchronized (this) {
                        mIsWait = false;
                        url = mTaskMap.keySet().iterator().next();
                        imageView = mTaskMap.remove(url);
                    }

                    // Decodes only if the view's tag is still the same String object as the queued
                    // url, so a list row reused for another contact is skipped.
                    if (imageView.getTag() == url) {
                        Bitmap bm = ImageCutHelper.decodeFile(url, 50, 50, ImageView.ScaleType.CENTER_CROP);
                        final Bitmap roundedBm = ImageCutHelper.createScaledBitmap(bm, 50, 50, ImageView.ScaleType.CENTER_CROP);
                        synchronized (imageCache) {
                            imageCache.put(url, new SoftReference<Bitmap>(roundedBm));
                        }

                        if (url == imageView.getTag()) {
                            handler.post(new Runnable() {
                                public void run() {
                                    imageView.setImageBitmap(ImageHelper.getRoundedCornerBitmap(roundedBm, 5));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }

                
                // 当任务为空的时候，使线程等待
                synchronized (this) {
                    // Waiting inside the same monitor that load uses means a task added before
                    // wait() is seen here and no notify is lost.
                    if (mTaskMap.isEmpty()) {
                        try {
                            mIsWait = true;
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
            }
        }
    }
	
	
}
