package com.bribetor.emp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示（居中显示，图标在文字上方）
 */
public class TipsToast extends Toast {

	private ImageView iconView;
	private TextView textView;

	public TipsToast(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);
		iconView = new ImageView(context);
		layout.addView(iconView);
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		layout.addView(textView);
		setView(layout);
		setGravity(Gravity.CENTER, 0, 0);
	}

	/**
	 * duration：0 为 Toast.LENGTH_SHORT，1 为 Toast.LENGTH_LONG
	 */
	public static TipsToast makeText_2(Context context, String text, int duration) {
		TipsToast toast = new TipsToast(context);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}

	public void setIcon(int iconResId) {
		iconView.setImageResource(iconResId);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
