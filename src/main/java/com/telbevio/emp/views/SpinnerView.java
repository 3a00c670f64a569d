/*
 * Shows a drop-down list in a PopupWindow tied to an anchor view. The constructor inflates the
 * content once, reads the anchor's width and picks a height from the expected item count.
 * showAsDropDown places the popup directly under the anchor, while showWindow places it at a
 * computed screen offset; both play a grow animation. A list click plays a shrink animation,
 * dismisses afterwards and reports the position together with the construction-time type to the
 * registered listener. The adapter and listener should be set before the popup is shown or
 * clicked.
 */
package com.telbevio.emp.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telbevio.emp.R;

public class SpinnerView implements AdapterView.OnItemClickListener {
	public ListView listview;
	private PopupWindow popup;
	private int size = 0;
	private OnSpinnerItemSelectListener listener;
	private View parentView;
	private Context mContext;
	/**
	 * Echoed back on every selection so one listener can tell several spinners apart.
	 */
	private int type = -1;
	public SpinnerView(View v, Context c, int size, int type) {
		this.size = size;
		this.parentView = v;
		this.mContext = c;
		this.type = type;
		initView();
	}
	
	public void setAdapter(ListAdapter adapter){
		listview.setAdapter(adapter);
	}

	public void initView() {
		if (popup == null) {

			DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
			int height = dis.heightPixels / 3;

			View v = LayoutInflater.from(mContext).inflate(
					R.layout.ctb_my_popup_window, null);
			listview = (ListView) v.findViewById(R.id.popup_list);
			listview.setOnItemClickListener(this);
			popup = new PopupWindow(v);
			// The anchor width is read once here; later size changes of the anchor are not applied
			// to the popup.
			popup.setWidth(parentView.getWidth());

			// More than four items caps the height at a third of the screen, so the list scrolls;
			// for example, a 1920 px tall display gives 640 px.
			if (size > 4) {
				popup.setHeight(height);
			} else {
				popup.setHeight(LayoutParams.WRAP_CONTENT);
			}
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			// A non-null background lets the focusable, outside-touchable popup close on outside
			// touches and the back key.
			popup.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	public void showWindow() {
		if (!popup.isShowing()) {
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.ctb_scale_large);
			popup.getContentView().startAnimation(anim);
			// The y offset is the anchor's bottom edge on screen plus a 10 px gap; for example, an
			// anchor at y 200 that is 48 px tall gives 258.
			popup.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					getPopHeight() + 10);

		}
	}
	
	public void showAsDropDown(){
		if (!popup.isShowing()) {
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.ctb_scale_large);
			popup.getContentView().startAnimation(anim);
			popup.showAsDropDown(parentView, 0, 0);

		}
	}

	private int getPopHeight() {
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		return location[1] + parentView.getHeight();
	}

	public void dismiss() {
		if (popup.isShowing()) {
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.ctb_scale_small);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Posting defers the dismissal until the animation callback has returned, so
					// the window is not removed during the content view's animation pass.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							popup.dismiss();
						}
					});

				}
			});
			popup.getContentView().startAnimation(anim);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		// The popup closes first, then the listener receives the row position and this spinner's
		// type.
		listener.OnSpinnerItemSelect(position,type);
	}
	
	public void setOnSpinnerItemSelectListener(OnSpinnerItemSelectListener _listener){
		listener = _listener;
	}

	public interface OnSpinnerItemSelectListener {
		void OnSpinnerItemSelect(int position,int type);
	}
}
