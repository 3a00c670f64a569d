/*
 * LinearLayout that infers whether the soft keyboard is shown or hidden from changes in the height
 * its parent offers between measure passes, and reports them to a single listener. A smaller
 * height is read as the keyboard appearing and a larger one as it going away. The comparison uses
 * the height measured on the previous pass, so it must happen before the superclass measures
 * again.
 */
package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 根据高度变化监听软键盘显示与隐藏的LinearLayout
 * 
 */
public class SoftKeyBoardSensitiveLinearLayout extends LinearLayout {

    private OnSoftKeyboardStateChangeListener keyboardStateChangeListener;

    public SoftKeyBoardSensitiveLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyBoardSensitiveLinearLayout(Context context,
                                             AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no listener, no comparison is made and the view simply measures.
        if (this.keyboardStateChangeListener != null) {

            int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // Read before super.onMeasure, which overwrites the measured height; read afterwards,
            // both values would match. Example: 1200 then 700 calls onShown.
            int oldHeight = getMeasuredHeight();

            // 高度变小视为软键盘弹出
            if (oldHeight > newHeight) {

                this.keyboardStateChangeListener.onShown();

            } else if (oldHeight < newHeight) {

                // A taller height reports hidden, the first measure included, where the old height
                // is 0. A pass at the same height reports nothing.
                this.keyboardStateChangeListener.onHidden();

            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardStateChangeListener listener) {

        this.keyboardStateChangeListener = listener;

    }

    public interface OnSoftKeyboardStateChangeListener {

        void onShown();

        void onHidden();
    }
}
