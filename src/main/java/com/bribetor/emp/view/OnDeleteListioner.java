/*
 * Callbacks to check whether an item may be deleted, delete it, and report the delete button
 * hidden.
 */
package com.bribetor.emp.view;

public interface OnDeleteListioner {
	/**
	 * 需要删除哪个item
	 * 
	 */
	public void onDelete(int position);

	/**
	 * 是否能删除item
	 */
	public boolean isCandelete(int position);

	/**
	 * 当删除按钮隐藏后调用
	 */
	public void onBack();
}
