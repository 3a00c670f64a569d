package com.bribetor.emp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏的下拉菜单：一列文字项，点击后关闭菜单并回调 OnItemOnClickListener
 */
public class TitlePopup extends PopupWindow {

	/**
	 * 菜单项点击
	 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private ArrayAdapter<ActionItem> adapter;
	private OnItemOnClickListener itemOnClickListener;
	private ListView listView;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xEE333333));
		final int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		adapter = new ArrayAdapter<ActionItem>(context, android.R.layout.simple_list_item_1, actionItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getTitle());
				view.setTextColor(Color.WHITE);
				view.setPadding(padding * 2, padding, padding * 2, padding);
				return view;
			}
		};
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemOnClickListener != null) {
					itemOnClickListener.onItemClick(actionItems.get(position), position);
				}
			}
		});
		setContentView(listView);
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			actionItems.add(action);
			adapter.notifyDataSetChanged();
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.itemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 在 anchor 下方显示
	 */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	/**
	 * 在 anchor 下方显示，右边与 anchor 右边对齐（图片详情右上角的更多按钮）
	 */
	public void showAlbumDetail(View anchor) {
		listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = getWidth() > 0 ? getWidth() : listView.getMeasuredWidth();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width,
				location[1] + anchor.getHeight());
	}
}
