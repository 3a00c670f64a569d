package com.bribetor.emp.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.bribetor.emp.activity.R;

/**
 * 开关按钮：选中时显示开的图，未选中时显示关的图
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked },
				getResources().getDrawable(R.drawable.lz_message_switch_on));
		drawable.addState(new int[] {}, getResources().getDrawable(R.drawable.lz_message_switch_off));
		setButtonDrawable(drawable);
	}
}
