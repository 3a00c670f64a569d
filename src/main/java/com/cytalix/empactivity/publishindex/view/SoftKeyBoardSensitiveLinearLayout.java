package com.cytalix.empactivity.publishindex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports soft keyboard show/hide by comparing its measured heights.
 */
public class SoftKeyBoardSensitiveLinearLayout extends LinearLayout {

	/**
	 * Reports keyboard state from height changes between measure passes; a listener must be set
	 * for anything to fire.
	 */
	public SoftKeyBoardSensitiveLinearLayout(Context context) {
		super(context);
	}

	public SoftKeyBoardSensitiveLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if(keyboardStateChangeListener!=null){
			int newHeight=MeasureSpec.getSize(heightMeasureSpec);
			
			// Read before super.onMeasure, so this is still the previous pass's height; calling
			// super first would make both values equal.
			int oldHeight = this.getMeasuredHeight();
			
			// A shrink reports shown and a growth hidden; a pass at the same height reports nothing.
			if(oldHeight > newHeight){
				keyboardStateChangeListener.onShown();
			}else if(oldHeight < newHeight){
				keyboardStateChangeListener.onHidden();
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private OnSoftKeyboardStateChangeListener keyboardStateChangeListener;
	
	public final void setOnSoftKeyboardListener(OnSoftKeyboardStateChangeListener listener){
		this.keyboardStateChangeListener=listener;
	}
	
	public interface OnSoftKeyboardStateChangeListener{
		
		public void onShown();
		
		public void onHidden();
		
	}
}
