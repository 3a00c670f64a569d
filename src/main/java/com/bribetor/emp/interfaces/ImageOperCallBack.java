/*
 * Single callback that receives an int position chosen by the caller.
 */
package com.bribetor.emp.interfaces;

public interface ImageOperCallBack {
	public void execute(int position);
}
