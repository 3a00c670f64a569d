/*
 * Callback with no arguments, invoked on a single tap-up.
 */
package com.bribetor.emp.view;

/**
 * 单击事件
 * 
 */
public interface ListViewonSingleTapUpListenner {
		public void onSingleTapUp();
}
