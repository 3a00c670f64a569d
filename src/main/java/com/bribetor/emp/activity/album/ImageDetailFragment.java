/*
 * Shows one image, fetched from a URL passed in the fragment arguments, in a view that can be
 * zoomed and panned. newInstance stores the URL under "url", onCreate reads it back, and
 * onCreateView inflates the layout and attaches a PhotoViewAttacher to its ImageView.
 * onActivityCreated runs after onCreateView, so the view is ready when it starts the Universal
 * Image Loader request. On success the attacher is refreshed to fit the new bitmap. On failure a
 * toast describes the failure type.
 */
package com.bribetor.emp.activity.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    /**
     * Starts true and is flipped by each tap on the photo.
     */
    private boolean isShowDesc = true;//默认展示描述信息

    /**
     * The URL travels in the arguments bundle, which the system keeps when it recreates the
     * fragment, so onCreate can always read it back from there.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments bundle the URL stays null.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View v = inflater.inflate(R.layout.lz_image_detail_fragment, container, false);
          mImageView = (ImageView) v.findViewById(R.id.image);
          // Kept in a field so that onLoadingComplete can call update() on the same attacher that
          // wraps this ImageView.
          mAttacher = new PhotoViewAttacher(mImageView);
          mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
              @Override
              public void onPhotoTap(View arg0, float arg1, float arg2) {
                  if(isShowDesc){
                      isShowDesc = false;
                  }else{
                      isShowDesc = true;
                  }
              }
          });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
           @Override
           public void onLoadingStarted(String imageUri, View view) {
           }

           @Override
           public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
               String message = null;
               switch (failReason.getType()) {
                   case IO_ERROR:
                       message = "下载错误";
                       break;
                   case DECODING_ERROR:
                       message = "图片无法显示";
                       break;
                   case NETWORK_DENIED:
                       message = "网络有问题，无法下载";
                       break;
                   case OUT_OF_MEMORY:
                       message = "图片太大无法显示";
                       break;
                   case UNKNOWN:
                       message = "未知的错误";
                       break;
               }
               // The load can finish after the fragment has detached; getActivity() then returns
               // null and the toast is skipped.
               if (getActivity() != null) {
                   Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
               }
           }

           @Override
           public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
               // The drawable has changed size, so update() recomputes the zoom matrix to fit the
               // loaded bitmap.
               mAttacher.update();
           }
       });
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Drops the view reference when the fragment is destroyed.
    	mImageView = null;
    }
}
