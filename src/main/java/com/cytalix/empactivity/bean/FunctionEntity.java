package com.cytalix.empactivity.bean;

/**
 * One publish tab: its message type id ("1" homework, "3" school SMS, "4" notice, "2" 留言) and its title.
 */
public class FunctionEntity {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
