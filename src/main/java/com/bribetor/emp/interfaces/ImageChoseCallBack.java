/*
 * Single callback with no arguments that implementers run when notified.
 */
package com.bribetor.emp.interfaces;

public interface ImageChoseCallBack {
	public void execute();
}
