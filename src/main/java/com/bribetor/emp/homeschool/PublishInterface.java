/*
 * Callback with one method for asking an implementer to reload its data.
 */
package com.bribetor.emp.homeschool;

public interface PublishInterface {
	void refreshData();
}
