package com.bribetor.emp.activity.schoolsms;

import java.io.File;

/**
 * Records and plays the voice items of notices, homework and 留言: the app's audio helper
 * (com.bribetor.emp.util.AudioHelper) under the name these screens use.
 */
public class AudioHelper extends com.bribetor.emp.util.AudioHelper {

	public AudioHelper() {
		super();
	}

	public AudioHelper(File fileDir) {
		super(fileDir);
	}
}
