package com.telbevio.emp.views;

/**
 * Wheel changed listener interface.
 * 监听滚动
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
	/**
	 * 滚动监听
	 * @param wheel WheelView
	 * @param oldValue 老的
	 * @param newValue 新的
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
