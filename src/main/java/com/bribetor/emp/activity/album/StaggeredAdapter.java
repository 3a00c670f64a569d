/*
 * Binds a list of string maps to rows of a staggered image grid, each showing an image, the
 * author's name and avatar, a school or class badge, praise and comment counts and an optional
 * description. Each row's image height is a random ratio of the column width, cached per position
 * in a static SparseArray shared by every instance, so a position keeps its height across rebinds.
 * Clicking the image starts the detail screen for a result with request code 7. Clicking an
 * unpraised heart updates the row and its backing map at once, then posts a praise request;
 * updateView applies the same praised state to a visible row from outside.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.interfaces.ImageOperCallBack;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.DynamicHeightImageView;
import com.bribetor.emp.view.RoundImageView;
import com.bribetor.emp.view.StaggeredGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class StaggeredAdapter extends BaseAdapter {

	/**
	 * 随机图片高度
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

	/**
	 * Treated as pixels: each column's image width is taken as screenWidth / 2 - 24, using integer
	 * division.
	 */
	private int screenWidth = 0;

	private Context context;

	private final LayoutInflater mLayoutInflater;

	private final Random mRandom;

	private List<Map<String, String>> imageList;

	private HttpUtils http;

	private ImageOperCallBack refreshListener;

	private StaggeredGridView gridView;

	/**
	 * US symbols make the output use '.' as the decimal separator, which Double.parseDouble needs;
	 * under a locale that formats with ',' the parse would throw.
	 */
	DecimalFormat df;

	public StaggeredAdapter(Context context,
			List<Map<String, String>> imageList, int screenWidth,
			ImageOperCallBack refreshListener, StaggeredGridView gridView) {
		this.context = context;
		this.imageList = imageList;
		this.mRandom = new Random();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
		this.refreshListener = refreshListener;
		this.gridView = gridView;
		this.df = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
		this.http = new HttpUtils();
		// A zero expiry keeps this client from reusing a cached response.
		http.configCurrentHttpCacheExpiry(0);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child index is the adapter index minus the first visible position, e.g. itemIndex 12 with
	 * first visible 9 gives child 3. When that row is off screen, nothing changes, including the
	 * backing map.
	 */
	public void updateView(int itemIndex) {
		int intvisiblePosition = gridView.getFirstVisiblePosition();
		View v = gridView.getChildAt(itemIndex - intvisiblePosition);
		// the item is not currently shown
		if (v == null) {
			return;
		}
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (viewHolder != null) {
			viewHolder.heart_iv.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.lz_heart_love_click));
			// The new count comes from the text currently shown, so that text must parse as an
			// integer or parseInt throws.
			String tempCount = viewHolder.heart_num_tv.getText() + "";
			viewHolder.heart_num_tv.setText((Integer.parseInt(tempCount) + 1)
					+ "");
			getItem(itemIndex).put("isPraise", "1");
			getItem(itemIndex).put("praiseCount",
					(Integer.parseInt(tempCount) + 1) + "");
			viewHolder.heart_iv.setClickable(false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Any exception while binding is printed and the view is returned as far as it was bound.
		try {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.lz_image_item,
						parent, false);
				vh = new ViewHolder();

				// item's widget
				vh.imageView = (DynamicHeightImageView) convertView
						.findViewById(R.id.upload_iv);
				vh.image_item_fl = (RelativeLayout) convertView
						.findViewById(R.id.image_item_fl);
				vh.oper_rl = (RelativeLayout) convertView
						.findViewById(R.id.oper_rl);
				vh.user_name_tv = (TextView) convertView
						.findViewById(R.id.user_name_tv);
				vh.userHead_iv = (RoundImageView) convertView
						.findViewById(R.id.userHead_iv);
				vh.image_time_tv = (TextView) convertView
						.findViewById(R.id.image_time_tv);
				vh.heart_iv = (ImageView) convertView
						.findViewById(R.id.heart_iv);
				vh.heart_num_tv = (TextView) convertView
						.findViewById(R.id.heart_num_tv);
				vh.comment_num_tv = (TextView) convertView
						.findViewById(R.id.comment_num_tv);
				vh.is_school_iv = (ImageView) convertView
						.findViewById(R.id.is_school_iv);
				vh.image_num_tv = (TextView) convertView
						.findViewById(R.id.image_num_tv);
				vh.image_desc_tv = (TextView) convertView
						.findViewById(R.id.image_desc_tv);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Same position gives the same ratio on every call, so recycled rows don't jump in
			// height when scrolled back.
			double positionHeight = getPositionRatio(position);
			// 图片大小
			vh.imageView.setHeightRatio(positionHeight);
			// 加载图片
			CommonImageLoader.getInstance(context).loaderImage(
					getItem(position).get("filePath"), vh.imageView);
			// item点击事件
			vh.imageView.setOnClickListener(new ImageDetailClickListener(
					getItem(position).get("imageId"), getItem(position).get(
							"userId"), getItem(position).get("realName"),
					getItem(position), position));

			// 绑定数据
			// 姓名
			vh.user_name_tv.setText(getItem(position).get("realName"));
			// These tags are written just before the checks below, so those checks compare against
			// the values set here.
			vh.userHead_iv.setTag(getItem(position).get("headUrl"));
			vh.is_school_iv.setTag(getItem(position).get("imageId"));

			vh.image_num_tv.setText("["+getItem(position).get("picNum")+"P]");

			// Worked example with screenWidth 1080 and ratio 1.5: image height (540 - 24) * 1.5 =
			// 774; without a title the row is 774 + 150 = 924 high and the operation bar is 190
			// high with top margin 739, so it overlaps the image's bottom 35 px. With a title the
			// row gets 190 and the bar 230, leaving room for the description.
			if (StringUtils.isEmpty(getItem(position).get("title"))) {
				// 调整高度
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (((screenWidth / 2 - 24) * positionHeight) + 150));
				convertView.setLayoutParams(lp);
				RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 190);
				relLayoutParams.topMargin = (int) (((screenWidth / 2 - 24) * positionHeight) - 35);
				vh.oper_rl.setLayoutParams(relLayoutParams);
				
				vh.image_desc_tv.setVisibility(View.GONE);
			} else {
				// 调整高度
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (((screenWidth / 2 - 24) * positionHeight) + 190));
				convertView.setLayoutParams(lp);
				RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 230);
				relLayoutParams.topMargin = (int) (((screenWidth / 2 - 24) * positionHeight) - 35);
				vh.oper_rl.setLayoutParams(relLayoutParams);
				
				vh.image_desc_tv.setVisibility(View.VISIBLE);
			}
			// Set in both branches, so a recycled row never keeps a previous item's text even
			// while hidden.
			vh.image_desc_tv.setText(getItem(position).get("title"));
			// 头像
			if (vh.userHead_iv.getTag() != null
					&& vh.userHead_iv.getTag().equals(
							getItem(position).get("headUrl"))) {
				CommonImageLoader.getInstance(context).loaderAvatarImage(
						getItem(position).get("headUrl"), vh.userHead_iv);
			}
			// 是否校内
			if (getItem(position).get("imageId").equals(
					vh.is_school_iv.getTag())) {
				if ("1".equals(getItem(position).get("isSchool"))) {
					vh.is_school_iv.setVisibility(View.VISIBLE);
					vh.is_school_iv.setImageResource(R.drawable.lz_album_school);
				} else if ("2".equals(getItem(position).get("isSchool"))) {
					vh.is_school_iv.setVisibility(View.VISIBLE);
					vh.is_school_iv.setImageResource(R.drawable.lz_album_class);
				} else {
					// Any isSchool value other than "1" or "2", including null, hides the badge.
					vh.is_school_iv.setVisibility(View.GONE);
				}
			}

			// 点赞
			if ("1".equals(getItem(position).get("isPraise"))) {
				vh.heart_iv.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.lz_heart_love_click));
				// A recycled row may still hold the listener of the unpraised entry it showed before.
				vh.heart_iv.setOnClickListener(null);
				vh.heart_iv.setClickable(false);
			} else {
				// Clickable is left as is here; setOnClickListener makes the view clickable again
				// after a praised row is recycled.
				vh.heart_iv
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.lz_heart_love));
				// 点赞监听
				vh.heart_iv.setOnClickListener(new PraiseClickListener(
						getItem(position).get("imageId"), getItem(position)
								.get("userId"), vh.heart_iv, vh.heart_num_tv,
						getItem(position).get("praiseCount"),
						getItem(position)));
			}

			// Written last, so a failure in any earlier step leaves these texts holding the
			// recycled row's old values.
			vh.image_time_tv.setText(getItem(position).get("createTime"));
			vh.heart_num_tv.setText(getItem(position).get("praiseCount"));
			vh.comment_num_tv.setText(getItem(position).get("commentCount"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	

	/**
	 * Carries the row's data into the detail screen; position lets the returned result be matched
	 * to a row. The context cast means the adapter must be built with an AlbumMainActivity, and
	 * the map must be a Serializable implementation, as HashMap is.
	 */
	class ImageDetailClickListener implements View.OnClickListener {
		private String imageId;
		private String createUserId;
		private String createUserName;
		private Map<String, String> dataMap;
		int position;

		public ImageDetailClickListener(String imageId, String createUserId,
				String createUserName, Map<String, String> dataMap, int position) {
			this.imageId = imageId;
			this.createUserId = createUserId;
			this.createUserName = createUserName;
			this.dataMap = dataMap;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, AlbumDetailActivity.class);
			it.putExtra("imageId", imageId);
			it.putExtra("createUserId", createUserId);
			it.putExtra("createUserName", createUserName);
			it.putExtra("dataMap", (Serializable) dataMap);
			it.putExtra("position", position);
			((AlbumMainActivity) context).startActivityForResult(it, 7);
		}
	}

	/**
	 * Returning true consumes the long press so no click follows it; the dialog gets the item map,
	 * the full list and the refresh callback.
	 */
	class ImageOperLongClickListener implements View.OnLongClickListener {
		private Map<String, String> imageMap;

		public ImageOperLongClickListener(Map<String, String> imageMap) {
			this.imageMap = imageMap;
		}

		@Override
		public boolean onLongClick(View v) {
			MessageCommon.getInstance().createAlbumDialog(context, imageMap,
					imageList, refreshListener);
			return true;
		}
	}

	/**
	 * Uses the count captured at bind time, so a bound "12" becomes "13" in both the view and the
	 * map. The local change is made before the request and stays whatever the server returns.
	 */
	class PraiseClickListener implements View.OnClickListener {
		private String imageId;
		private ImageView heart_iv;
		private TextView heart_num_tv;
		private String currentNum;
		private String createUserId;
		private Map<String, String> imageMap;

		public PraiseClickListener(String imageId, String createUserId,
				ImageView heart_iv, TextView heart_num_tv, String currentNum,
				Map<String, String> imageMap) {
			this.imageId = imageId;
			this.heart_iv = heart_iv;
			this.heart_num_tv = heart_num_tv;
			this.currentNum = currentNum;
			this.createUserId = createUserId;
			this.imageMap = imageMap;
		}

		@Override
		public void onClick(View v) {
			heart_iv.setImageResource(R.drawable.lz_heart_love_click);
			heart_num_tv.setText((Integer.parseInt(currentNum) + 1) + "");
			imageMap.put("isPraise", "1");
			imageMap.put("praiseCount",
					(Integer.parseInt(currentNum) + 1) + "");
			// Disabling the click right away stops a second tap from counting twice before the row
			// is rebound.
			v.setClickable(false);
			dealPraiseRequest(imageId, createUserId);
		}
	}

	/**
	 * Sends the praise as a POST whose fields all travel in the query string, with type "0" and
	 * messageType "7", and the current user's identity read from CurrentUserInfo.
	 */
	private void dealPraiseRequest(final String imageId,
			final String createUserId) {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode", CurrentUserInfo
				.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("type", "0");// 点赞
		params.addQueryStringParameter("messageId", imageId);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance()
				.getUserId(context));
		params.addQueryStringParameter("name",
				CurrentUserInfo.getInstance().getName(context));
		params.addQueryStringParameter("toUserId", createUserId);
		params.addQueryStringParameter("messageType", "7");
		http.send(
				HttpRequest.HttpMethod.POST,
				CommonURL.JAVA_INTERFACE_COMMON + "userpraise/addPraiseV5",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						// Codes 218 and 219 both show the server's msg, log the user out and open
						// the login screen; code 200 and any other code change nothing.
						String date = resInfo.result;
						if (!StringUtils.isEmpty(date)) {
							JSONObject obj = JSONObject.parseObject(date);
							if (obj.containsKey("code")) {
								if ("218".equals(obj.getString("code"))) {
									Toast.makeText(context,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								} else if ("219".equals(obj.getString("code"))) {
									Toast.makeText(context,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								} else if ("200".equals(obj.getString("code"))) {
								}
							}
						}
					}

				});
	}

	/**
	 * Holds the views looked up once per inflated row and is stored as that row's tag, so later
	 * binds skip findViewById.
	 */
	static class ViewHolder {
		DynamicHeightImageView imageView;
		RelativeLayout image_item_fl;
		RelativeLayout oper_rl;
		TextView user_name_tv;
		RoundImageView userHead_iv;
		TextView image_time_tv;
		ImageView heart_iv;
		TextView heart_num_tv;
		TextView comment_num_tv;
		ImageView is_school_iv;
		TextView image_num_tv;
		TextView image_desc_tv;
		ImageView heart_iv_click;
	}

	// get random height of the item
	private double getPositionRatio(final int position) {
		// 0.0 is the default for an absent key and doubles as the "not generated yet" mark, which
		// is sound because stored ratios are at least 1.0.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the columns height
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
		}
		return ratio;
	}

	// 图片高度
	private double getRandomHeightRatio() {
		// Example: nextDouble 0.4567 formats as ".46", parses to 0.46 and gives 1.46; rounding to
		// two decimals keeps each ratio to at most two fractional digits.
		return Double.parseDouble(df.format(mRandom.nextDouble())) + 1;
	}

}
