package com.bribetor.emp.activity.schoolsms;

import java.io.File;

/**
 * The recorder and player of util.AudioHelper, under the name the school message screens use.
 */
public class AudioHelper extends com.bribetor.emp.util.AudioHelper {

	public AudioHelper() {
		super();
	}

	public AudioHelper(File fileDir) {
		super(fileDir);
	}
}
