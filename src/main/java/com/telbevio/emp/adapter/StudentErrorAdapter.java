/*
 * Lists question records, each with its add time, a remotely loaded picture, a description, a
 * label chosen by type and up to three knowledge tags. Pictures go through the shared Universal
 * Image Loader instance, using display options built once per adapter. A listener shared by all
 * instances fades in each URI the first time it finishes loading. getView resets row parts a
 * record might not overwrite, such as the tag visibility and the picture.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.domain.Question;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StudentErrorAdapter extends BaseAdapter {

	private ArrayList<Question> errorDetailsData;
	private LayoutInflater inflater;
	private Context mContext;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public StudentErrorAdapter(Context mContext,
			ArrayList<Question> errorDetailsData) {
		super();
		this.mContext = mContext;
		this.errorDetailsData = errorDetailsData;
		this.inflater = LayoutInflater.from(mContext);

		// The default picture covers loading, empty URIs and failures; images are cached in memory
		// and on disk, and RGB_565 decoding stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ctb_default_pic)
				.showImageForEmptyUri(R.drawable.ctb_default_pic)
				.showImageOnFail(R.drawable.ctb_default_pic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return errorDetailsData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.ctb_sutdent_error_item,
					null);
			holder.rl_bz = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);

			holder.date = (TextView) convertView.findViewById(R.id.date);

			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.student_error_text = (TextView) convertView
					.findViewById(R.id.student_error_text);

			holder.student_error_text1 = (TextView) convertView
					.findViewById(R.id.student_error_text1);
			holder.student_error_text2 = (TextView) convertView
					.findViewById(R.id.student_error_text2);
			holder.student_error_text3 = (TextView) convertView
					.findViewById(R.id.student_error_text3);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		errorDetailsData.get(position).getAddtime();
		Date dd = new Date();

		// getAddtime must return a non-null Date, because SimpleDateFormat.format fails on null.
		Date d = errorDetailsData.get(position).getAddtime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // HH
																		// 24小时
																		// hh:12小时
		holder.date.setText(sdf.format(d));

		// A null or empty URI skips loading and shows the default picture instead.
		if (!TextUtils.isEmpty(errorDetailsData.get(position).getQuestionimg())) {

			imageLoader.displayImage(errorDetailsData.get(position)
					.getQuestionimg(), holder.imageView1, options,
					animateFirstListener);
		} else {
			// Cancelling matters on a recycled view: a load still pending for the row it showed
			// before would otherwise replace the default picture when it completes.
			imageLoader.cancelDisplayTask(holder.imageView1);
			holder.imageView1.setImageResource(R.drawable.ctb_default_pic);
		}

		// type must be non-null; "1" and "0" pick the two label texts, both with the same
		// background, and any other value leaves the label and background as the recycled view had
		// them.
		String type = errorDetailsData.get(position).getType();
		if (type.equals("1")) {
			holder.student_error_text.setText("自行标注");
			holder.rl_bz.setBackgroundResource(R.drawable.ctb_student_error_label);
		} else if (type.equals("0")) {
			holder.student_error_text.setText("专家标注");
			holder.rl_bz.setBackgroundResource(R.drawable.ctb_student_error_label);
		}

		holder.textView1
				.setText(errorDetailsData.get(position).getDescription());

		String preview = errorDetailsData.get(position).getLikeusers();

		// getSelfKnowledge must be non-null; split drops trailing empty strings, so "a,b," yields
		// two tags, while an empty field yields one empty tag that takes the placeholder branch
		// below.
		String[] tags = errorDetailsData.get(position).getSelfKnowledge()
				.split(",");

		int tagCount = tags.length;
		// All three tag views are hidden first so a recycled row shows only the tags this record
		// sets; a record with more than three tags shows none.
		holder.student_error_text1.setVisibility(View.GONE);
		holder.student_error_text2.setVisibility(View.GONE);
		holder.student_error_text3.setVisibility(View.GONE);
		if (tagCount == 3) {
			holder.student_error_text1.setText(tags[0]);
			holder.student_error_text1.setVisibility(View.VISIBLE);

			holder.student_error_text2.setText(tags[1]);
			holder.student_error_text2.setVisibility(View.VISIBLE);

			holder.student_error_text3.setText(tags[2]);
			holder.student_error_text3.setVisibility(View.VISIBLE);
		} else if (tagCount == 2) {

			holder.student_error_text1.setText(tags[0]);

			holder.student_error_text1.setVisibility(View.VISIBLE);

			holder.student_error_text2.setText(tags[1]);
			holder.student_error_text2.setVisibility(View.VISIBLE);
		} else if (tagCount == 1) {
			// A single non-empty tag goes into the second view rather than the first; an empty one
			// shows the waiting placeholder text in that same view.
			if (!tags[0].equals("") && tags[0] != null) {
				holder.student_error_text2.setText(tags[0]);

				holder.student_error_text2.setVisibility(View.VISIBLE);
			} else {
				holder.student_error_text2.setText("等待专家批注...");

				holder.student_error_text2.setVisibility(View.VISIBLE);

			}

		}

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs is shared by all adapter instances
		 * and loader threads, and each URI fades in only on its first completed load in the
		 * process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the view in over 500 milliseconds, then records the URI so later loads
					// of it appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class ViewHolder {

		public RelativeLayout rl_bz;

		public TextView date;
		public TextView week;

		public ImageView imageView1;
		public TextView textView1;

		public TextView student_error_text;

		public TextView student_error_text1;
		public TextView student_error_text2;
		public TextView student_error_text3;

	}

}
