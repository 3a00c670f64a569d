/*
 * Backs a contact-picker list in which each row shows a name, a description, a circular avatar and
 * a checkbox, plus a letter header wherever the first letter of the sort key differs from the row
 * above. Tick state lives in a boolean array indexed by row position. The constructor seeds it
 * from the comma-separated list of earlier recipients, and notifyDataSetChanged resizes it.
 * getmCheckedData later turns the ticked rows into maps whose keys depend on type.
 */
package com.bribetor.emp.activity.contact;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** 选择人员适配器 */
public class ContactSelAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ContentValues> mData;
	private List<Map<String, Object>> mCheckedData;
	private Handler contactHandler;
	private int type;
	private boolean[] checkStatus;
    public static HashMap<Integer,Boolean> isSelected;
    private String receiverId;//已选人id
	String desc;
	String name;
	String phone;
	String photoName;
	String photoUrl;

	private static final String IMAGE_URL = "image_url";
	private static final String ID = "id";
	private static final String SID = "s_id";
	private static final String NAME = "name";
	private static final String DESC = "desc";
	private static final String SORT_KEY = "sort_key";

	public ContactSelAdapter(Context context, List<ContentValues> data,
			int type,String receiverId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = data;
		this.type = type;
		this.receiverId = receiverId;
		mCheckedData = new ArrayList<Map<String, Object>>();
		// One flag per row, indexed by position; getView and getmCheckedData both read it by
		// index, so its length must keep pace with mData.
		checkStatus = new boolean[data.size()];
		// Earlier recipients count as chosen even when their rows are never drawn.
		for (int i = 0; i < data.size(); i++) {
			checkStatus[i] = isEarlierRecipient(data.get(i));
		}
	}

	/** receiverId lists the earlier recipients as "id1,id2,"; only a whole id between commas counts. */
	private boolean isEarlierRecipient(ContentValues cv) {
		// Wrapping both sides in commas stops partial matches: receiverId "7,12," becomes
		// ",7,12,,", which contains ",12," but not ",1,".
		return receiverId != null && ("," + receiverId + ",").contains("," + cv.getAsString(ID) + ",");
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private boolean[] oldStatus;

	@Override
	public void notifyDataSetChanged() {
		// Flags are copied by index, not by contact. Going from 5 rows to 3 keeps flags 0-2, and
		// going from 3 rows to 5 leaves rows 3 and 4 unticked. The resize must happen before
		// super.notifyDataSetChanged so redrawn rows never index past the array.
		oldStatus = checkStatus.clone();
		checkStatus = new boolean[mData.size()];
		// 保留原有勾选状态，数据变少时只复制仍存在的部分
		for (int i = 0; i < oldStatus.length && i < checkStatus.length; i++) {
			checkStatus[i] = oldStatus[i];
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactHolder holder;
		final ContentValues cv = mData.get(position);
		Looper looper = Looper.myLooper();
		contactHandler = new Handler(looper);
		// Views are recycled, so every holder field is reset below for the current row.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ww_contact_sel_listitem,
					null);
			holder = new ContactHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.ck_contact);
			holder.name = (TextView) convertView.findViewById(R.id.tv_contact_name); 
			holder.desc = (TextView) convertView.findViewById(R.id.tv_contact_desc); 
			holder.photo = (ImageView) convertView
					.findViewById(R.id.iv_head_image);
			convertView.setTag(holder); 
		} else {
			holder = (ContactHolder) convertView.getTag(); 
		}
		holder.name.setText(cv.getAsString(NAME));
		holder.desc.setText(cv.getAsString(DESC)); 

		// The checkbox is set from the array on each draw, and earlier recipients are then forced
		// to ticked, so they can never be shown unticked.
		holder.checkbox.setChecked(checkStatus[position]);
		
		if(isEarlierRecipient(cv)){
			holder.checkbox.setChecked(true);
			checkStatus[position]=true;
		}
		
		CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(cv.getAsString(IMAGE_URL), holder.photo, 1, Color.WHITE);
		
		
		String currentStr = getAlpha(mData.get(position).getAsString(SORT_KEY));// 获取拼音的首字母
		// Row 0 compares with " ", which getAlpha never returns because it yields one uppercase
		// letter or "#", so the first row always shows its header; keys "anna", "alex", "bob" give
		// A, hidden, B.
		String previewStr = (position - 1) >= 0 ? getAlpha(mData
				.get(position - 1).getAsString(SORT_KEY)) : " ";// 上一项的首字母
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);// 如果与上一个不同则显示
		} else {
			holder.alpha.setVisibility(View.GONE);// 上下变两个都没有，需要把alpha设为gone。因为view存在复用性，不设置gone会导致新加载的item也有这个alph
		}

		return convertView;
	}

	public List<Map<String, Object>> getmCheckedData() {
		// Rebuilt on every call from the current flags, so the result follows row order and
		// reflects the ticks at the time of the call.
		mCheckedData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mData.size(); i++) {
			if (checkStatus[i]) {
				Map<String, Object> map = new HashMap<String, Object>();
				switch (type) {
				case 1:
					map.put("10105101203", mData.get(i)
							.getAsString(ID));
					map.put("10105101200", mData.get(i)
							.getAsString(NAME));
					map.put("10105101204", mData.get(i)
							.getAsString(DESC));
					break;
				case 2:
					map.put("10105102205", mData.get(i)
							.getAsString(ID));
					map.put("10105102200", mData.get(i)
							.getAsString(NAME));
					map.put("10105102206", mData.get(i)
							.getAsString(DESC));
					break;
				// Type 3 prefers the s_id value and falls back to the plain id when s_id is
				// absent.
				case 3:
					if (mData.get(i).getAsString(SID) != null) {
						map.put("10105103203", mData.get(i)
								.getAsString(SID));
					} else {
						map.put("10105103203", mData.get(i)
								.getAsString(ID));
					}
					map.put("10105103200", mData.get(i)
							.getAsString(NAME));
					map.put("10105103204", mData.get(i)
							.getAsString(DESC));
					break;
				// Any other type still adds an empty map for each ticked row.
				default:
					break;
				}
				mCheckedData.add(map);
			}
		}
		return mCheckedData;
	}

	/**
	 * 绘制图片类
	 * 
	 * @param iv
	 */
	public void CreatImage(ImageView iv) {
		Bitmap bitmaptemp = null;
		bitmaptemp = BitmapFactory.decodeResource(iv.getResources(),
				R.drawable.ww_avatar_default);
		iv.setImageBitmap(bitmaptemp);
	}

	public class ContactHolder {

		public TextView name;
		public TextView desc;
		public TextView alpha;
		public CheckBox checkbox;
		public ImageView photo;
		public ImageView sms;
		public ImageView dail;

	}

	/**
	 * 获取ListView的初始Alpha
	 */
	private String getAlpha(String sortKey) {
		String sortStr = sortKey;
		if (sortStr == null) {
			return "#";
		}
		if (sortStr.trim().length() == 0)
			return "#";
		char head = sortStr.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 正则表达式
		if (pattern.matcher(head + "").matches()) {// 判读首字符是否为字母
			sortStr = (head + "").toUpperCase();
		} else {
			sortStr = "#";
		}
		return sortStr;
	}

	public void setType(int type) {
		// type selects the key set that getmCheckedData uses.
		this.type = type;
		System.gc();
	}

	public boolean[] getCheckStatus() {
		// Returns the live array, not a copy, so a caller's writes change both what getView shows
		// and what getmCheckedData returns.
		return checkStatus;
	}

	public void setCheckStatus(boolean[] checkStatus) {
		// The new array needs at least getCount() entries, since rows index it directly.
		this.checkStatus = checkStatus;
	}

}
