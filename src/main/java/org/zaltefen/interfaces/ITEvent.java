/*
 * Callback that receives the argument array supplied when its event is triggered.
 */
package org.zaltefen.interfaces;

public interface ITEvent {

	/**
	 * 接收触发事件
	 */
	public void triggerHandler(Object[] vars);
	
}
